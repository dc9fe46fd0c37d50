package com.sc.hexin.home;

import android.app.Activity;
import android.content.Intent;

import com.sc.hexin.AppTest;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationHelpTest extends AppTest {

    private static final int[] APP_EVENTS = {3, 8, 9, 10, 11, 14};
    private static final int[] IDS = {2, 3, 4, 5, 6, 7, 10, 12, 13, 17, 18};

    private static HomeItemEntity carousel(int appEvent) {
        HomeItemEntity entity = new HomeItemEntity();
        entity.setAppEvent(appEvent);
        entity.setTarget("GS1001");
        return entity;
    }

    private static NavigationEntity navigation(int id) {
        NavigationEntity entity = new NavigationEntity();
        entity.setId(id);
        return entity;
    }

    private static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void everyEntryAsksSignedOutUsersToLogInAndUnknownOnesDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int appEvent : APP_EVENTS) {
            NavigationHelp.carousel(activity, carousel(appEvent));
            assertEquals("appEvent " + appEvent, LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        for (int id : IDS) {
            NavigationHelp.navigation(activity, navigation(id));
            assertEquals("id " + id, LoginActivity.class.getName(), started().getComponent().getClassName());
        }

        signIn("13800000001", "123456");
        NavigationHelp.carousel(activity, carousel(1));
        NavigationHelp.navigation(activity, navigation(1));
        assertNull(started());
        // 6 shares 3's page and 17 shares 13's.
        NavigationHelp.navigation(activity, navigation(6));
        assertEquals("https://m.cheduo.com/fd/index?source=h5-daishu&mobile=13800000001", started().getStringExtra("request_data"));
        NavigationHelp.navigation(activity, navigation(17));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(started().getStringExtra("request_data").startsWith("https://wx.oil.example/oilH5/index.html#/?companyCode=YOUR_COMPANY_CODE&token=h5"));
    }
}
