package com.sc.hexin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;
import okhttp3.Dispatcher;

import com.sc.hexin.login.entity.LoginEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: Robolectric with real drawing, the replacement API server running in-process
 * on a free port with the app pointed at it, and ways to wait for network callbacks, which
 * OkHttp's threads post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static ApiServer server;

    private static final int CREATED = 1;
    private static final int STARTED = 2;
    private static final int RESUMED = 3;

    /**
     * The activities that this test created and that are not destroyed, oldest first, each with
     * its lifecycle state.
     */
    private final Map<Activity, Integer> activities = new LinkedHashMap<>();

    /**
     * Runs before Robolectric creates the Application, whose HeXinKit.init reads the setting.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("hexin.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * Each test starts signed out: HeXinKit keeps the user in a static field, which outlives the
     * test that signed in (the preferences do not). Likewise a location client that an earlier
     * test left waiting is dropped, or LocationManagerKit would hand the next fix to its listener.
     */
    @Before
    public void signOut() {
        HeXinKit.clearUserInfo();
        LocationManagerKit.getInstance().stopLocation();
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                activities.put(activity, CREATED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activities.put(activity, STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.put(activity, RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activities.put(activity, STARTED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activities.put(activity, CREATED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Each test ends clean, so that none of its work runs while Robolectric sets up the next one:
     * it waits until OkGo has no call running or queued (their answers are posted to the main
     * looper and run here), then ends, newest first, the activities it left alive as the system
     * would (pause, stop, destroy, window removed). A carousel's timer then posts to a detached
     * view, which drops the post, and Glide clears the image loads of the destroyed screens.
     */
    @After
    public void endActivities() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> alive = new ArrayList<>(activities.keySet());
        Collections.reverse(alive);
        for (Activity activity : alive) {
            int state = activities.get(activity);
            if (state == RESUMED) {
                instrumentation.callActivityOnPause(activity);
            }
            if (state >= STARTED) {
                instrumentation.callActivityOnStop(activity);
            }
            instrumentation.callActivityOnDestroy(activity);
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("hexin.server");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Grants the location permission and sets the device's fix, with the area code that the
     * location stand-in reads from the fix's extras.
     */
    public static void setLocation(double latitude, double longitude, String adCode) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("adCode", adCode);
        location.setExtras(extras);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Starts, as the system would, the activity that the app asked for last, checks its class and
     * returns it.
     */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Signs in as LoginActivity does (the login job has its own test through the screen): the
     * token from LOGIN_PASSWORD goes into HeXinKit, and SELF_INFO fills the rest of the user.
     */
    public static void signIn(String mobile, String password) {
        Object login = request(callback -> HeXinNetworkManager.getInstance().login(mobile, password, callback));
        UserEntity user = new UserEntity();
        user.setToken(HeXinNetworkManager.getInstance().getEntity(login, LoginEntity.class).getToken());
        HeXinKit.refresh(user);
        UserEntity info = (UserEntity) request(callback -> HeXinNetworkManager.getInstance().getUserInfo(callback));
        info.setToken(user.getToken());
        HeXinKit.refresh(info);
    }

    /**
     * Installs Gaode, the map app that the navigation chooser then lists.
     */
    public static void installGaode() {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(gaode);
    }

    /**
     * Picks Gaode in the navigation chooser once it shows, and returns the URL that Gaode is sent.
     */
    public static String pickGaode() {
        String gaode = app().getString(R.string.navigation_gaode);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gaode) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gaode);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity().getDataString();
    }

    /**
     * Signs in, opens MainActivity and taps the self tab, which loads the user from the server.
     */
    public static MainActivity selfTab(String mobile, String password) {
        signIn(mobile, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_self).performClick();
        TextView nick = main.findViewById(R.id.self_nick);
        waitFor(() -> nick.getText().toString().equals(HeXinKit.getName()));
        return main;
    }

    /**
     * Makes one request through the app's HeXinNetworkManager and waits for the answer: the
     * payload, or the error code.
     */
    public static Object request(Consumer<OnCommonCallback> call) {
        Object[] data = {null};
        call.accept(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                data[0] = object;
            }

            @Override
            public void onError(int code) {
                data[0] = code;
            }
        });
        waitFor(() -> data[0] != null);
        return data[0];
    }

    /**
     * Taps, as a finger would, the visible text under root: the view showing it, or its nearest
     * ancestor that takes clicks (a list row, a dialog button).
     */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The visible view under view that shows the text, or null.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the class in the tree.
     */
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The texts of the visible TextViews under the view, in order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
