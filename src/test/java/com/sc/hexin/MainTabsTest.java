/*
 * Drives the main screen's bottom tabs and back key on a MainActivity built with Robolectric.
 * Before sign-in, the order and self tabs each start LoginActivity and leave the pager on page 0.
 * After signIn, those tabs switch the pager to pages 1 and 2, and the self page fills in the
 * nickname. The test then checks the back-key rule. A first press warns with a toast, a second
 * press more than a second later warns again, and a press within a second calls System.exit(0),
 * which is caught here through a temporary SecurityManager.
 */
package com.sc.hexin;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MainTabsTest extends AppTest {

    @Test
    public void orderAndSelfAskForLoginUntilSignedInAndBackTwiceExits() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its tabs and pager are
        // laid out and clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_view_page);
        main.findViewById(R.id.main_tab_order).performClick();
        next(LoginActivity.class);
        main.findViewById(R.id.main_tab_self).performClick();
        next(LoginActivity.class);
        // Neither guarded tab moved the pager; each only started the login screen, so the home
        // page is still shown.
        assertEquals(0, pager.getCurrentItem());

        signIn("13800000001", "123456");
        main.findViewById(R.id.main_tab_order).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_self).performClick();
        assertEquals(2, pager.getCurrentItem());
        TextView nick = main.findViewById(R.id.self_nick);
        // The nickname is filled in after the self page loads, so the check polls rather than
        // reading once.
        waitFor(() -> nick.getText().toString().equals("张三"));
        main.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A second press after more than a second only warns again; one within a second exits.
        back(main);
        Thread.sleep(1100); // MainActivity reads the real clock
        back(main);
        // Two toasts: the first press warns, and the second, 1100 ms later, is outside the
        // one-second window and warns again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager system = System.getSecurityManager();
        // The replacement turns System.exit into an exception that the test can catch. Its empty
        // checkPermission lets every other check pass, including the setSecurityManager call in
        // the finally block that puts the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press comes right after the previous one, within the second, so it must exit
            // with status 0.
            back(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
