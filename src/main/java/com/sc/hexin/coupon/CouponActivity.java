/*
 * Hosts three coupon lists, one CouponFragment per coupon type, as tabs over a ViewPager, and can
 * open on a tab the caller chooses. On destroy it resets the shared CouponOverdueWindow, so a
 * dialog built for this screen is not kept after it.
 */
package com.sc.hexin.coupon;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.fragment.CouponFragment;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.base.FragmentAdapter;
import com.sc.hexin.tool.entity.FragmentEntity;
import com.sc.hexin.tool.statusar.StatusBarLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    /**
     * Tab positions. They match the order in which initView adds the discount, ticket and wash
     * fragments, so an index passed in the request_data extra lands on the matching tab.
     */
    public static final int COUPON_INDEX_DISCOUNT = 0;
    public static final int COUPON_INDEX_TICKET = 1;
    public static final int COUPON_INDEX_WASH = 2;


    private StatusBarLayout barLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private int index;
    private List<FragmentEntity> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.coupon_bar);
        tabLayout = findViewById(R.id.coupon_tab);
        viewPager = findViewById(R.id.coupon_pager);

        // This is -1 when the extra is absent, which leaves the pager on its first tab.
        index = getIntent().getIntExtra("request_data", -1);

        CouponFragment discountFragment = new CouponFragment();
        discountFragment.setType(CouponEntity.COUPON_DISCOUNT);
        dataSource.add(new FragmentEntity(getString(R.string.coupons_c), discountFragment));

        CouponFragment ticketFragment = new CouponFragment();
        ticketFragment.setType(CouponEntity.COUPON_TICKET);
        dataSource.add(new FragmentEntity(getString(R.string.coupons_t), ticketFragment));

        CouponFragment washFragment = new CouponFragment();
        washFragment.setType(CouponEntity.COUPON_WASH_CAR);
        dataSource.add(new FragmentEntity(getString(R.string.coupons_w), washFragment));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), dataSource);

        viewPager.setAdapter(adapter);
        // The limit equals the page count (3), so every fragment stays created while switching
        // tabs.
        viewPager.setOffscreenPageLimit(dataSource.size());
        tabLayout.setupWithViewPager(viewPager);
        if (index != -1) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CouponOverdueWindow.getInstance().clear();
    }
}
