/*
 * Shows wash-car coupons in a ViewPager, one page per coupon, with a QR code built from the
 * coupon's code and a status badge, and with left and right arrow images that step one page at a
 * time. setDataSource resets the pager to the first page, refreshes the adapter, shows the arrows
 * only when there is more than one coupon, and reports the current coupon and its 1-based position
 * to the two listeners. After that, onPageSelected reports again on every page change. Both
 * listeners must be set before setDataSource, or they miss the first report.
 */
package com.sc.hexin.car.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.king.zxing.util.CodeUtils;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarCouponsEntity;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.ScreenUtil;

import java.util.List;

public class WashCarCouponsLayout extends LinearLayout {

    private ImageView       leftImageView;
    private ImageView       rightImageView;
    private ViewPager       viewPager;
    /**
     * Created once in initView. It reads dataSource directly, so any change to the list shows only
     * after notifyDataSetChanged.
     */
    private ViewPageAdapter mAdapter;

    /**
     * Null until setDataSource gets a non-null list. The reference passed in is kept as is, so the
     * adapter and the callbacks all read the caller's list.
     */
    private List<WashCarCouponsEntity> dataSource;

    private OnCouponsLayoutListener layoutListener;
    private OnCouponsIndexListener  indexListener;

    public WashCarCouponsLayout(Context context) {
        super(context);
        initView();
    }

    public WashCarCouponsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WashCarCouponsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this. Inflating with this as the root makes the arrows and the pager
     * children of this layout, so findViewById finds them here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wash_car_coupons_layout, this);
        leftImageView = findViewById(R.id.wash_car_coupons_left);
        rightImageView = findViewById(R.id.wash_car_coupons_right);
        viewPager = findViewById(R.id.wash_car_coupons_pager);

        // Stops at the first page. No null check is needed because an empty pager stays at item 0.
        leftImageView.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            if (index == 0) {
                return;
            }
            viewPager.setCurrentItem(index - 1);
        });
        rightImageView.setOnClickListener(v -> {
            if (dataSource == null) {
                return;
            }

            int index = viewPager.getCurrentItem();
            // With 3 coupons the last index is 2, so a click on page 2 does nothing.
            if (index >= dataSource.size() - 1) {
                return;
            }
            viewPager.setCurrentItem(index + 1);
        });

        mAdapter = new ViewPageAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 洗车券回调
                if (layoutListener != null) {
                    // Runs for swipes and for arrow clicks alike, and passes the coupon at the
                    // newly selected page.
                    layoutListener.onCall(dataSource.get(position));
                }

                if (indexListener != null) {
                    // The position is turned into a 1-based index, so page 0 of 4 coupons reports
                    // (1, 4).
                    indexListener.onChange(position + 1, dataSource.size());
                }

                // 设置左右按钮图片
                if (leftImageView.getVisibility() == VISIBLE) {
                    // Arrows are only visible when there are two or more coupons. At either end
                    // the normal image marks that no further step is possible, and elsewhere the
                    // press image is used.
                    leftImageView.setImageResource(position == 0 ? R.drawable.wash_car_left_normal : R.drawable.wash_car_left_press);
                }
                if (rightImageView.getVisibility() == VISIBLE) {
                    rightImageView.setImageResource(position == dataSource.size() - 1 ? R.drawable.wash_car_right_normal : R.drawable.wash_car_right_press);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置数据源
     */
    public void setDataSource(List<WashCarCouponsEntity> dataSource) {
        if (dataSource == null) {
            return;
        }
        // Moves to the first page before the list is swapped, so the new data starts at coupon 1.
        viewPager.setCurrentItem(0);
        this.dataSource = dataSource;
        mAdapter.notifyDataSetChanged();

        // A single coupon needs no paging, so both arrows are hidden.
        if (this.dataSource.size() > 1) {
            leftImageView.setVisibility(VISIBLE);
            rightImageView.setVisibility(VISIBLE);
            // The pager was just reset to page 0 and there are at least two coupons, so this picks
            // the normal left image and the press right image.
            leftImageView.setImageResource(viewPager.getCurrentItem() == 0 ? R.drawable.wash_car_left_normal : R.drawable.wash_car_left_press);
            rightImageView.setImageResource(viewPager.getCurrentItem() == this.dataSource.size() - 1 ? R.drawable.wash_car_right_normal : R.drawable.wash_car_right_press);
        } else {
            leftImageView.setVisibility(GONE);
            rightImageView.setVisibility(GONE);
        }

        // The listeners are called here as well, because setCurrentItem(0) while already on page 0
        // does not fire onPageSelected. An empty list has no coupon to report.
        if (layoutListener != null && this.dataSource.size() > 0) {
            layoutListener.onCall(this.dataSource.get(viewPager.getCurrentItem()));
        }
        if (indexListener != null) {
            // This also runs for an empty list and then reports (1, 0).
            indexListener.onChange(viewPager.getCurrentItem() + 1, this.dataSource.size());
        }
    }

    /**
     * 洗车券回调
     */
    public void setItemClickListener(OnCouponsLayoutListener layoutListener) {
        // The listener only takes effect for page changes and setDataSource calls made after it is
        // set.
        this.layoutListener = layoutListener;
    }

    public void setIndexListener(OnCouponsIndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * 洗车券选择回调
     */
    public interface OnCouponsLayoutListener {

        void onCall(WashCarCouponsEntity ticketEntity);

    }

    /**
     * 洗车券下标
     */
    public interface OnCouponsIndexListener {

        /**
         * 下标改变
         *
         * @param currentIndex 当前选择下标
         * @param totalNum     总数
         */
        void onChange(int currentIndex, int totalNum);

    }

    /**
     * Builds one page per coupon from the outer dataSource.
     */
    class ViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages until a list is set.
            return dataSource == null ? 0 : dataSource.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WashCarCouponsEntity entity = dataSource.get(position);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.wash_car_coupons_holder, container, false);
            ImageView imageView = view.findViewById(R.id.wash_car_coupons_image);
            ImageView statusView = view.findViewById(R.id.wash_car_coupons_status);

            // An empty code is replaced by "----", so a QR image is still drawn. The size is 150
            // dp converted to pixels.
            Bitmap bitmap = CodeUtils.createQRCode(TextUtils.isEmpty(entity.getYzm()) ? "----" : entity.getYzm(), ScreenUtil.dp2px(150));
            // If no bitmap is produced, the image from the holder layout stays.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

            long time = DateTimeUtil.stringToLong(entity.getDateBeginTime());
            // Whole days since the begin time, truncated by integer division. For example, 36
            // hours gives 1. A begin time in the future gives a value of zero or below.
            int overdue = (int) ((System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24));
            // Checks run in order. Status 2 or 8 gets the use badge. Status 3, -1 or 9, or more
            // than 25 whole days since the begin time, gets the overdue badge. A begin time still
            // in the future gets the effect badge. Otherwise no badge is shown.
            if (entity.getStatus() == 2 || entity.getStatus() == 8) {
                statusView.setVisibility(VISIBLE);
                statusView.setImageResource(R.drawable.wash_car_use);
            } else if (entity.getStatus() == 3 || entity.getStatus() == -1 || entity.getStatus() == 9 || overdue > 25) {
                statusView.setVisibility(VISIBLE);
                statusView.setImageResource(R.drawable.wash_car_overdue);
            } else if (time > System.currentTimeMillis()) {
                statusView.setVisibility(VISIBLE);
                statusView.setImageResource(R.drawable.wash_car_effect);
            } else {
                statusView.setVisibility(GONE);
            }

            // The pager only shows views that were added to the container here.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so a new list's QR codes and badges replace the old ones.
            return POSITION_NONE;
        }
    }

}
