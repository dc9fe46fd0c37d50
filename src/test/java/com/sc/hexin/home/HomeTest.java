/*
 * Launches MainActivity with a stored privacy flag and a fixed location, then waits for the
 * carousel, the navigation grid and the message badge to fill from server data. Signed out, the
 * taps lead to login. After sign-in, every carousel page and navigation entry is tapped in turn,
 * and the screen each one opens is compared as a short string. The test then checks how
 * WebActivity adds the token to a URL that already has a query, and what the station detail screen
 * loads and hands to navigation. tapCarousel and tapNavigation find the on-screen view for a
 * position and click it, while started() takes the next started intent and reduces it to one line.
 */
package com.sc.hexin.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.station.StationDetailActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void carouselNavigationAndBadgeComeFromServerAndTapsLeadWhereNavigationHelpSends() {
        // Stores the privacy-agreement flag before launch, so MainActivity starts as it does for a
        // user who has already agreed.
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        // The location and area code must be set before setup(), because the home requests run
        // while the activity is being created.
        setLocation(30.6595, 104.0657, "510104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager is nested inside the station_carousel layout, so it is looked up in two steps.
        ViewPager carousel = main.findViewById(R.id.station_carousel).findViewById(R.id.carousel_layout_pager);
        RecyclerView navigation = main.findViewById(R.id.station_navigation);
        TextView badge = main.findViewById(R.id.home_msg_tv);
        // All three views fill asynchronously, so the test polls until the counts match the server
        // data: 6 carousel pages, 9 navigation entries and a visible badge.
        waitFor(() -> carousel.getAdapter().getCount() == 6 && navigation.getAdapter().getItemCount() == 9
                && badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        assertTrue(texts(navigation).containsAll(Arrays.asList("加油", "洗车", "优惠券", "特惠加油")));

        // While signed out, page 1 (the station entry) and navigation entry 0 both lead to
        // LoginActivity instead of their targets.
        tapCarousel(carousel, 1);
        // started() removes the intent from the queue, so each assertion only sees the screen
        // opened by the tap just before it.
        assertEquals("LoginActivity", started());
        tapNavigation(navigation, 0);
        assertEquals("LoginActivity", started());

        signIn("13800000001", "123456");
        List<String> taps = new ArrayList<>();
        // Each page adds exactly one entry to taps, because started() consumes the intent that
        // page started.
        for (int i = 0; i < 6; i++) {
            tapCarousel(carousel, i);
            taps.add(started());
        }
        // The news pages are served by the local server, so the expected URLs carry its port.
        String base = "http://127.0.0.1:" + server.port();
        // Page 1 reads "StationDetailActivity GS1001" because started() reduces a StationEntity
        // extra to its gas id, and page 4 carries the order id 10003 from an OrderEntity.
        assertEquals(Arrays.asList("WebActivity " + base + "/h5/news/1 user U1001", "StationDetailActivity GS1001",
                "StationActivity", "CouponActivity", "OrderDetailActivity 10003",
                "WebActivity " + base + "/h5/news/2 user U1001"), taps);
        taps.clear();
        List<Intent> pages = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            tapNavigation(navigation, i);
            // Some entries may start their screen only after a request, so the test waits for an
            // intent; peeking leaves it queued for started().
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            // The intents are kept so the one for entry 5 can start a real WebActivity below.
            pages.add(shadowOf(app()).peekNextStartedActivity());
            // The token in the oil page URL differs on every run, so "h5" plus its word characters
            // is masked as "h5*".
            taps.add(started().replaceAll("token=h5\\w+", "token=h5*"));
        }
        // The last four navigation entries share this format and differ only in the path.
        String cheduo = "WebActivity https://m.cheduo.com/%s?source=h5-daishu&mobile=13800000001";
        assertEquals(Arrays.asList("StationActivity", "WashCarActivity",
                "WebActivity https://wx.portal.example/h5/lvH5/yhquan/test/index.html#/ user U1001 source",
                "WebActivity https://wx.oil.example/oilH5/index.html#/?companyCode=YOUR_COMPANY_CODE&token=h5* user U1001",
                "WebActivity https://wx.portal.example/h5/lvH5/dzquan/test/index.html#/ user U1001",
                String.format(cheduo, "cdz/index"), String.format(cheduo, "fd/index"), String.format(cheduo, "asv/index"),
                String.format(cheduo, "wz/cars_add")), taps);
        // The page already has a query: the web screen joins its token with "&".
        WebActivity web = Robolectric.buildActivity(WebActivity.class, pages.get(5)).setup().get();
        // pages.get(5) is the "cdz/index" entry; its URL already ends with "mobile=13800000001",
        // so the loaded URL gets "&token=" plus the current token.
        assertEquals("https://m.cheduo.com/cdz/index?source=h5-daishu&mobile=13800000001&token=" + HeXinKit.getToken(),
                shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // The station entry carries only the gas id; the detail screen loads GS1001 by it and
        // navigates to it.
        tapCarousel(carousel, 1);
        // This is the detail screen started by the tap on carousel page 1.
        StationDetailActivity detail = next(StationDetailActivity.class);
        // The price, grade, gun and name only appear once the screen has loaded GS1001 by its id.
        waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("92#", "7.02", "1号",
                "中国石油成都天府广场加油站")));
        TextView address = detail.findViewById(R.id.station_detail_address);
        // The actual address is passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(address.getText().toString(), address.getText().toString().endsWith("| 成都市锦江区人民东路12号"));
        // The navigation tap needs the map app that installGaode sets up, and pickGaode returns
        // the URL it was handed.
        installGaode();
        detail.findViewById(R.id.station_detail_navigation).performClick();
        String url = pickGaode();
        // The destination is 30.662/104.0712, taken from the loaded station, not the device
        // location 30.6595/104.0657.
        assertTrue(url, url.contains("&dlat=30.662&dlon=104.0712&dname=成都市锦江区人民东路12号"));
    }

    /**
     * Sets the page without animation, then polls until layout has settled and finds the child
     * whose left edge equals position times the pager width, since pages are laid out side by
     * side. For example, with a width of 1080, position 2 is the child at left 2160.
     */
    private static void tapCarousel(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        // A one-element array lets the lambda hand the found view back out.
        View[] page = {null};
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // Child positions are stale while a layout is pending, so no child is accepted
                // until isLayoutRequested is false.
                if (!pager.isLayoutRequested() && child.getLeft() == position * pager.getWidth()) {
                    page[0] = child;
                }
            }
            return page[0] != null;
        });
        page[0].performClick();
    }

    /**
     * A RecyclerView only has holders for rows it has laid out, so it scrolls first and polls
     * until the holder for the position exists.
     */
    private static void tapNavigation(RecyclerView navigation, int position) {
        navigation.scrollToPosition(position);
        waitFor(() -> navigation.findViewHolderForAdapterPosition(position) != null);
        navigation.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The screen the app asked for last, with what it hands over.
     */
    private static String started() {
        // This takes the intent off the queue; if nothing was started it is null, and the next
        // line throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Drops everything up to the last dot, so ".web.WebActivity" becomes "WebActivity".
        String out = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
        Serializable data = intent.getSerializableExtra("request_data");
        // Entities are reduced to their ids so the expected strings stay short and comparable.
        if (data instanceof StationEntity) {
            data = ((StationEntity) data).getGasId();
        } else if (data instanceof OrderEntity) {
            data = ((OrderEntity) data).getId();
        }
        // With no request_data only the name remains, for example "StationActivity".
        out += data == null ? "" : " " + data;
        out += intent.hasExtra("web_user") ? " user " + intent.getStringExtra("web_user") : "";
        // A full result looks like "WebActivity <url> user U1001 source".
        return out + (intent.getBooleanExtra("web_source", false) ? " source" : "");
    }
}
