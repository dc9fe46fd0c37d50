/*
 * Keeps one bottom-anchored dialog that shows a coupon list for a given type in two tabs, titled
 * from the coupons_window_use and coupons_window_overdue strings. showAlertDialog builds a new
 * dialog only when the type differs from the last one; repeating the same type calls show() on the
 * dialog already built. clear() dismisses and drops the dialog and resets the remembered type, so
 * the next call rebuilds it.
 */
package com.sc.hexin.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sc.hexin.R;
import com.sc.hexin.coupon.adapter.CouponOverdueFragmentAdapter;
import com.sc.hexin.tool.entity.FragmentEntity;
import com.sc.hexin.tool.utill.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

public class CouponOverdueWindow {
    private static final String TAG = "CouponOverdueWindow";

    private static CouponOverdueWindow instance;

    private AlertDialog alertDialog;

    /**
     * The type of the dialog currently built, reset to -1 by clear().
     */
    private int oldType = -1;
    private CouponOverdueFragmentAdapter mAdapter;

    public static CouponOverdueWindow getInstance() {
        if (instance == null) {
            synchronized (CouponOverdueWindow.class) {
                instance = new CouponOverdueWindow();
            }
        }
        return instance;
    }

    public void clear() {
        oldType = -1;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Dropping the reference matters because the dialog holds the context of the screen
            // that built it.
            alertDialog = null;
        }
    }

    public void showAlertDialog(Context context, int type) {
        if (oldType != type) {
            oldType = type;

            alertDialog  = AlertDialogManager.buildWindow(context, R.layout.coupon_overdue_window);

            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.CommentWindowAnimation);
                window.setGravity(Gravity.BOTTOM);
            }

            List<FragmentEntity> dataSource = new ArrayList<>();
            dataSource.add(new FragmentEntity(context.getString(R.string.coupons_window_use)));
            dataSource.add(new FragmentEntity(context.getString(R.string.coupons_window_overdue)));

            TabLayout tabLayout = alertDialog.findViewById(R.id.coupon_overdue_tab);
            ViewPager viewPager = alertDialog.findViewById(R.id.coupon_overdue_pager);
            ImageView imageView = alertDialog.findViewById(R.id.coupon_overdue_close);

            imageView.setOnClickListener(v -> alertDialog.dismiss());

            mAdapter = new CouponOverdueFragmentAdapter(context, type, dataSource);
            // Both tabs stay created, so switching between them does not rebuild pages.
            viewPager.setOffscreenPageLimit(dataSource.size());
            viewPager.setAdapter(mAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // Each dismiss clears the adapter. The dialog itself is kept, so reopening it for the
            // same type shows it again with the same adapter.
            alertDialog.setOnDismissListener(dialog -> mAdapter.clear());
        } else  if (alertDialog != null) {
            alertDialog.show();
        }
    }
}
