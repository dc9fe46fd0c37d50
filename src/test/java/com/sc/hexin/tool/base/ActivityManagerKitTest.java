/*
 * Checks the three ways ActivityManagerKit finishes the activities it was given through
 * addActivity: by class, the newest, and all.
 */
package com.sc.hexin.tool.base;

import android.app.Activity;

import com.sc.hexin.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityManagerKitTest extends AppTest {

    public static class OtherActivity extends Activity {
    }

    /**
     * The activity is only created, not started, and is registered with the kit by hand.
     */
    private static Activity open(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls).create().get();
        ActivityManagerKit.getInstance().addActivity(activity);
        return activity;
    }

    @Test
    public void finishesByClassTheNewestAndAll() {
        ActivityManagerKit kit = ActivityManagerKit.getInstance();
        Activity first = open(Activity.class);
        Activity other = open(OtherActivity.class);
        Activity second = open(Activity.class);

        // Only exact-class matches finish: OtherActivity extends Activity yet stays open.
        kit.finishActivity(Activity.class);
        assertTrue(first.isFinishing() && second.isFinishing());
        assertFalse(other.isFinishing());

        Activity newest = open(Activity.class);
        // The no-argument form finishes the activity added last and leaves the rest.
        kit.finishActivity();
        assertTrue(newest.isFinishing());
        assertFalse(other.isFinishing());

        kit.finishAllActivity();
        assertTrue(other.isFinishing());
    }
}
