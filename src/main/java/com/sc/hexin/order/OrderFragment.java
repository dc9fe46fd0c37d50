/*
 * Builds a tabbed order screen: four OrderItemFragment pages, each given a status value (-1, 0, 1,
 * 6), are wrapped in FragmentEntity with a tab title and shown in a ViewPager linked to a
 * TabLayout. The same list of entries is later used to pass this fragment's visibility down to
 * every page.
 */
package com.sc.hexin.order;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sc.hexin.R;
import com.sc.hexin.order.fragment.OrderItemFragment;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.base.FragmentAdapter;
import com.sc.hexin.tool.entity.FragmentEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private final List<FragmentEntity> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.order_fragment;
    }

    @Override
    protected void initView() {
        this.tabLayout = mContentView.findViewById(R.id.order_tab);
        this.viewPager = mContentView.findViewById(R.id.order_pager);
        OrderItemFragment all = new OrderItemFragment();
        // Each page filters by the value set here; 0, 1 and 6 match the payment, complete and
        // cancel cases of OrderAdapter.getStatus.
        all.setStatus(-1);
        this.dataSource.add(new FragmentEntity(getString(R.string.order_all), all));
        OrderItemFragment payment = new OrderItemFragment();
        payment.setStatus(0);
        this.dataSource.add(new FragmentEntity(getString(R.string.order_payment), payment));
        OrderItemFragment success = new OrderItemFragment();
        success.setStatus(1);
        this.dataSource.add(new FragmentEntity(getString(R.string.order_complete), success));
        OrderItemFragment cancel = new OrderItemFragment();
        cancel.setStatus(6);
        this.dataSource.add(new FragmentEntity(getString(R.string.order_cancel), cancel));
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), this.dataSource);
        this.viewPager.setAdapter(fragmentAdapter);
        // With 4 pages the limit is 4, more than the 3 neighbours any page can have, so every page
        // stays created once the pager has laid them out.
        this.viewPager.setOffscreenPageLimit(this.dataSource.size());
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Before initView runs the list is empty and nothing is forwarded; afterwards each page
        // receives the same visible value through setRootVisibleToUser.
        if (this.dataSource != null && this.dataSource.size() > 0) {
            for (FragmentEntity fragmentEntity : this.dataSource) {
                OrderItemFragment fragment = (OrderItemFragment) fragmentEntity.getFragment();
                if (fragment != null) {
                    fragment.setRootVisibleToUser(visible);
                }
            }
        }
    }

}
