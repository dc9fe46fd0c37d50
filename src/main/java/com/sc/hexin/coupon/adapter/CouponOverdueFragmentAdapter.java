/*
 * Pager adapter in which every page inflates a coupon list and a transition view, then loads that
 * page's coupons. instantiateItem sets the list adapter's flags, derives a load state from the
 * coupon type and the page title, and switches the transition view between loading, empty, failure
 * and success from the callback code. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page rather than keeping old ones.
 */
package com.sc.hexin.coupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sc.hexin.R;
import com.sc.hexin.coupon.view.CouponView;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.tool.entity.FragmentEntity;
import com.sc.hexin.tool.view.TransitionView;

import java.util.List;

public class CouponOverdueFragmentAdapter extends PagerAdapter {
    private Context mContext;

    private List<FragmentEntity> dataSource;

    /**
     * Coupon type shared by every page, passed to each page's list adapter and to loadData.
     */
    private int type;

    public CouponOverdueFragmentAdapter(Context mContext, int type, List<FragmentEntity> dataSource) {
        this.mContext = mContext;
        this.type = type;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_overdue_fragment, container, false);
        final CouponView couponView = view.findViewById(R.id.coupon_overdue_item);
        final TransitionView transitionView = view.findViewById(R.id.coupon_overdue_transition);

        // If the list view has no adapter yet, these flags are skipped for that page.
        if (couponView.getAdapter() != null) {
            couponView.getAdapter().setNew(true);
            couponView.getAdapter().setOverdue(true);
            couponView.getAdapter().setType(type);
        }

        // -2 for monthly coupons, 2 otherwise, 3 for the overdue page
        int state = type == CouponEntity.COUPON_WASH_CAR ? -2 : 2;
        CharSequence title = getPageTitle(position);

        // A page titled with the overdue string resource gets state 3 whatever the type, for
        // example a wash-car page with that title loads state 3 rather than -2.
        if (TextUtils.equals(title, mContext.getString(R.string.coupons_window_overdue))) {
            state = 3;
        }

        // Transition changes are applied only while the transition view is visible.
        if (transitionView.isVisibility()) {
            transitionView.onLoader();
        }

        // code 1: empty data, code 2: failure, otherwise success
        couponView.loadData(type, state, code -> {
            if (code == 1) {
                if (transitionView.isVisibility()) {
                    transitionView.onEmpty();
                }
            } else if (code == 2) {
                if (transitionView.isVisibility()) {
                    transitionView.onFail();
                }
            } else {
                if (transitionView.isVisibility()) {
                    transitionView.onSuccess();
                    // The list is revealed only on success, and only when the transition view was
                    // still visible.
                    couponView.setVisibility(View.VISIBLE);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the FragmentEntity at that position; instantiateItem relies on it
        // to choose the load state.
        return dataSource.get(position).getTitle();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate every page on refresh instead of keeping the cached views.
        return POSITION_NONE;
    }

    public void clear() {
    }
}
