/*
 * Checks two custom views on a bare Activity. The carousel pages forward by itself once started
 * with two images, and the transition view shows its button after a failure when its attributes
 * ask for it.
 */
package com.sc.hexin.tool.view;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.AppTest;
import com.sc.hexin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ToolViewsTest extends AppTest {

    @Test
    public void carouselBuiltInCodeAdvancesOnItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselLayout carousel = new CarouselLayout(activity);
        activity.setContentView(carousel);
        // Started before the data is set; the test then only waits for page 1, with no swipe.
        carousel.setStart(true);
        carousel.setDataSource(Arrays.asList("{base}/static/a.png", "{base}/static/b.png"));
        ViewPager pager = carousel.findViewById(R.id.carousel_layout_pager);
        waitFor(() -> pager.getCurrentItem() == 1);
        // Stops the automatic paging before the test ends.
        carousel.onStopCarousel();
    }

    @Test
    public void transitionShowsTheButtonTheLayoutAsksFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute buttonVisible is set to visible, as a layout file would give it.
        TransitionView view = new TransitionView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonVisible, "visible").build());
        view.onFail();
        assertEquals(View.VISIBLE, view.findViewById(R.id.transition_button).getVisibility());
    }
}
