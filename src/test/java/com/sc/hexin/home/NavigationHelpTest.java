/*
 * Checks that NavigationHelp starts no screen for a carousel item with app event 1 and target
 * GS1001, or for a navigation entry with id 1, even for a signed-in user.
 */
package com.sc.hexin.home;

import android.app.Activity;

import com.sc.hexin.AppTest;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.home.entity.NavigationEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NavigationHelpTest extends AppTest {

    @Test
    public void unknownEntriesDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn("13800000001", "123456");
        HomeItemEntity carousel = new HomeItemEntity();
        carousel.setAppEvent(1);
        carousel.setTarget("GS1001");
        NavigationHelp.carousel(activity, carousel);
        NavigationEntity navigation = new NavigationEntity();
        navigation.setId(1);
        NavigationHelp.navigation(activity, navigation);
        // This stays null only if neither call above queued any activity intent.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
