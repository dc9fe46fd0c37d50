/*
 * Shows a list of image paths as swipeable pages in a ViewPager, with a CarouselIndicatorView of
 * dots kept in step and an optional timer that advances the page. initView inflates the layout,
 * reads the XML attributes, and links the adapter, pager and indicator in both directions.
 * setDataSource then supplies the list, rebuilds the pages and dots, and starts the timer when
 * isStart is set. A java.util.Timer ticks on a background thread and posts each page change back
 * to the view's thread. Touching the pager stops the timer, and lifting the finger restarts it if
 * isStart is set.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.tool.R;
import com.sc.hexin.tool.utill.FileUtils;
import com.sc.hexin.tool.utill.GlideEngine;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselLayout extends BaseLinearLayout implements View.OnTouchListener {

    public interface OnCarouselListener{
        void onCarouselClick(int position, String item);
    }

    /**
     * Builds one ImageView per path in dataSource; the view itself is the page key, so
     * isViewFromObject compares by identity.
     */
    class CarouselViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataSource == null ? 0 : dataSource.size();
        }

        public String getItem(final int position){
            // A null list yields null; an index outside the list throws from List.get.
            return dataSource == null ? null : dataSource.get(position);
        }

        public Object instantiateItem(View container, final int position) {
            final String item = getItem(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (carouselListener != null) {
                // The listener is read when the page is built, so a listener set later reaches
                // only pages created afterwards.
                imageView.setOnClickListener(v -> carouselListener.onCarouselClick(position,  item));
            }
            // An empty or null path leaves the page blank but still counted and clickable.
            if(!TextUtils.isEmpty(item)) {
                if (FileUtils.isGif(item)) {
                    GlideEngine.loadAsGifImage(item, imageView);
                } else {
                    // Gifs use the gif loader whatever corner is; other images get rounded corners
                    // only when corner is positive, so the default of -1 or a 0 loads them square.
                    if (corner > 0) {
                        GlideEngine.loaderCircle(item, imageView, corner);
                    } else {
                        GlideEngine.loadImage(item, imageView);
                    }
                }
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // pages, so a new list replaces the old images instead of keeping stale views.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private Timer mTimer;
    private boolean isStart;
    private int stepSize,indicatorNormal,indicatorPress,corner;
    private ViewPager viewPager;
    private CarouselViewPagerAdapter pagerAdapter;
    private CarouselIndicatorView indicatorView;
    private List<String> dataSource;
    private OnCarouselListener carouselListener;

    public CarouselLayout(Context context) {
        super(context);
        // Only this constructor sets the 3000 ms step here; the attribute path gets the same
        // default from initView.
        stepSize = 3000;
    }

    public CarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.carousel_layout,this);
        viewPager = findViewById(R.id.carousel_layout_pager);
        indicatorView = findViewById(R.id.carousel_layout_indication);
        // Without XML attributes the fields keep their current values.
        if (mAttrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(mAttrs,
                    R.styleable.CarouselLayout, 0, 0);
            try {
                stepSize = a.getInteger(R.styleable.CarouselLayout_step,3000);
                isStart = a.getBoolean(R.styleable.CarouselLayout_start,false);
                corner = a.getInteger(R.styleable.CarouselLayout_corner,-1);
                // A value of -1 means no drawable was given; the checks below skip anything not
                // positive, so the indicator keeps its own bitmaps.
                indicatorNormal = a.getResourceId(R.styleable.CarouselLayout_indicatorNormal,-1);
                indicatorPress = a.getResourceId(R.styleable.CarouselLayout_indicatorPress,-1);
                float marginBottom = a.getDimension(R.styleable.CarouselLayout_indicatorMarginBottom, -1.f);
                // -1 marks an absent attribute; the cast expects the indicator to sit in a
                // FrameLayout.
                if (marginBottom != -1.f) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
                    if (params != null) {
                        params.bottomMargin = (int) marginBottom;
                        indicatorView.setLayoutParams(params);
                    }
                }
            } finally {
                a.recycle();
            }
        }
        if (indicatorNormal > 0) {
            indicatorView.setBitmapNormal(indicatorNormal);
        }
        if (indicatorPress > 0) {
            indicatorView.setBitmapSelect(indicatorPress);
        }
        viewPager.setOnTouchListener(this);
        pagerAdapter = new CarouselViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous page so the indicator can move its highlight from old to new;
            // it starts at 0 to match the pager's first item.
            int oldPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                indicatorView.playBy(oldPosition,i);
                oldPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping a dot moves the pager, which fires onPageSelected and keeps oldPosition in step.
        indicatorView.setIndicatorListener(index -> viewPager.setCurrentItem(index));
    }

    public void setStart(boolean start) {
        // Only records the flag; it takes effect on the next setDataSource or touch release, not
        // at once.
        isStart = start;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setDataSource(List<String> dataSource){
        // A null list is ignored and the previous list stays shown.
        if(dataSource == null){
            return;
        }
        this.dataSource = dataSource;
        pagerAdapter.notifyDataSetChanged();

        //初始化锚点
        if(this.dataSource.size()<=1){
            // With zero or one image there is nothing to page between, so the dots are hidden;
            // otherwise init sizes them to the list.
            indicatorView.setVisibility(GONE);
        }else {
            indicatorView.setVisibility(VISIBLE);
            indicatorView.init(this.dataSource.size());
        }

        if(isStart){
            onStartCarousel();
        }
    }

    public void setCarouselListener(OnCarouselListener listener){
        this.carouselListener = listener;
    }

    public void onStartCarousel(){
        if(dataSource == null || dataSource.size() <= 1){
            return;
        }

        // Cancelling any running timer first means this method never leaves two timers driving the
        // pager.
        if(mTimer !=null){
            onStopCarousel();
        }

        mTimer = new Timer();
        // The first tick comes after one step, then one every stepSize ms; the Timer thread must
        // not touch views, so each change is posted to the view's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps from the last page to the first: with 3 images, index 2 goes to 0
                        // and index 1 goes to 2. dataSource is read at tick time, so a list
                        // replaced by setDataSource is picked up directly.
                        int currentIndex = viewPager.getCurrentItem() == dataSource.size()-1 ?
                                0 : viewPager.getCurrentItem()+1;
                        viewPager.setCurrentItem(currentIndex);
                    }
                });
            }
        }, stepSize, stepSize);
    }

    public void onStopCarousel(){
        if (mTimer != null) {
            mTimer.cancel();
            // Cleared so onStartCarousel can tell that no timer is running; a cancelled Timer
            // cannot be scheduled again.
            mTimer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onStopCarousel();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is treated like UP so an interrupted gesture still restarts autoplay.
                if(isStart) {
                    onStartCarousel();
                }
                break;
        }
        // Returning false lets the ViewPager still handle the swipe itself.
        return false;
    }
}
