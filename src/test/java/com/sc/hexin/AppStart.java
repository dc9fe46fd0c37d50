/*
 * Drives the app from the launcher to the home tab under Robolectric and records each screen along
 * the way. After fixing the device location it starts the splash screen and takes each next
 * activity the app asks for. It taps the guide's start button and the privacy dialog's agree
 * button, then waits for the home tab's content before the last capture. show numbers its captures
 * in call order through count.
 */
package com.sc.hexin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start (README "Start"), not part of the test run: launches the app from its launcher
 * against the replacement server, follows it to the home tab, and for each screen it shows saves
 * a PNG under target/start/ and prints the screen's texts.
 */
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTest {

    private int count;

    @Test
    public void start() throws IOException {
        setLocation(30.6595, 104.0657, "510104");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName(app(), SplashScreenActivity.class.getName());
        // setup drives the splash through create, start and resume, so it is laid out and its size
        // is known for the capture.
        show("splash", Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get().getWindow().getDecorView());

        Activity guide = next(GuideActivity.class);
        show("guide", guide.getWindow().getDecorView());
        guide.findViewById(R.id.guide_start).performClick();

        Activity main = next(MainActivity.class);
        show("main", main.getWindow().getDecorView());
        // The privacy dialog is the latest dialog shown once MainActivity is set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.app_private_agree).performClick();

        ViewGroup carousel = main.findViewById(R.id.station_carousel).findViewById(R.id.carousel_layout_pager);
        // Waits until the station item is visible, the navigation area shows text and the
        // carousel's first page has its image, so the home capture is complete.
        waitFor(() -> main.findViewById(R.id.station_item).getVisibility() == View.VISIBLE
                && texts(main.findViewById(R.id.station_navigation)).size() > 0
                && carousel.getChildCount() > 0 && ((ImageView) carousel.getChildAt(0)).getDrawable() != null);
        show("home", main.getWindow().getDecorView());
    }

    private void show(String name, View view) throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        // The pre-increment numbers the files from 1 in capture order, for example 1-splash.png,
        // then 2-guide.png.
        File file = new File(dir, ++count + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + file + "\n" + String.join("\n", texts(view)));
    }
}
