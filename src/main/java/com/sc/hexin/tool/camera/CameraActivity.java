/*
 * Full-screen camera screen that shows a live preview under a crop frame for one of four capture
 * types, crops the picture to that frame and saves it as a JPEG in the external cache. The type
 * from the Intent sets the orientation, preview size, frame size and frame image in onCreate. Take
 * hides the controls and captures, and a background thread crops and saves the image and then
 * shows the result bar. In that bar, ok returns the file path and cancel restarts the preview.
 */
package com.sc.hexin.tool.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.hexin.tool.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Capture types passed in under CAMERA_REQUEST_DATA; any other value gets landscape
     * orientation and the ID card frame size, with no frame image set here.
     */
    public static final int IDCARD_FRONT = 1;
    public static final int IDCARD_BACK = 2;
    public static final int COMPANY_PORTRAIT = 3;
    public static final int COMPANY_LANDSCAPE = 4;

    public static final String CAMERA_REQUEST_DATA = "request_data";
    public static final String CAMERA_RESULT_DATA = "result_data";

    private CameraPreview cameraPreview;
    private View containerView;
    private ImageView cropView;
    private ImageView flashImageView;

    private View optionView;
    private View resultView;

    private int type;

    /**
     * Named from the creation time; every capture in this activity writes to this same file.
     */
    private File mOriginalFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mOriginalFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        // A missing extra defaults to IDCARD_FRONT. Only COMPANY_PORTRAIT lets the system choose
        // the orientation, and every other type stays landscape.
        type = getIntent().getIntExtra(CAMERA_REQUEST_DATA, IDCARD_FRONT);
        if (type == COMPANY_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        cameraPreview = findViewById(R.id.camera_surface);
        RelativeLayout.LayoutParams params;
        // Example: on a 1080x1920 screen min is 1080 and max is 1080 / 9 * 16 = 1920.
        float min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // preview keeps a 16:9 ratio based on the shorter screen side
        float max = min / 9.0f * 16.0f;
        // Portrait puts the short side across the width; the other types swap the two sides so the
        // 16:9 preview lies landscape.
        if (type == COMPANY_PORTRAIT) {
            params = new RelativeLayout.LayoutParams((int) min, (int) max);
        } else {
            params = new RelativeLayout.LayoutParams((int) max, (int) min);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraPreview.setLayoutParams(params);
        containerView = findViewById(R.id.camera_crop_container);
        cropView = findViewById(R.id.camera_crop);
        if (type == COMPANY_PORTRAIT) {
            // The frame is 80% of the short side wide with a 30:43 shape, so min 1080 gives 864
            // wide and 1238 high; its container spans the full width at that height.
            int width = (int) (min * 0.8d);
            int height = (int) (width * 43f / 30f);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(width, height);
            containerView.setLayoutParams(containerParams);
            cropView.setLayoutParams(cropParams);
        } else if (type == COMPANY_LANDSCAPE) {
            // The same 30:43 frame turned sideways: min 1080 gives 864 high and 1238 wide, inside
            // a container as wide as the frame and full height.
            int height = (int) (min * 0.8d);
            int width = (int) (height * 43f / 30f);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(width, height);
            containerView.setLayoutParams(containerParams);
            cropView.setLayoutParams(cropParams);
        } else {
            // ID card frame: width is 75% of the short side and height follows 47:75, so min 1080
            // gives 810 and 1292; the params swap them, making a frame 1292 wide and 810 high.
            int width = (int) (min * 0.75d);
            int height = (int) (width * 75f / 47f);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams cropParams = new LinearLayout.LayoutParams(height, width);
            containerView.setLayoutParams(containerParams);
            cropView.setLayoutParams(cropParams);
        }
        // There is no default branch, so an unknown type keeps whatever image the layout gives the
        // crop view.
        switch (type) {
            case COMPANY_LANDSCAPE:
                cropView.setImageResource(R.drawable.camera_company_landscape);
                break;
            case COMPANY_PORTRAIT:
                cropView.setImageResource(R.drawable.camera_company);
                break;
            case IDCARD_BACK:
                cropView.setImageResource(R.drawable.camera_idcard_back);
                break;
            case IDCARD_FRONT:
                cropView.setImageResource(R.drawable.camera_idcard_front);
                break;
        }

        flashImageView = findViewById(R.id.camera_flash);
        optionView = findViewById(R.id.camera_option);
        resultView = findViewById(R.id.camera_result);

        cameraPreview.setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
        findViewById(R.id.camera_take).setOnClickListener(this);
        flashImageView.setOnClickListener(this);
        findViewById(R.id.camera_result_ok).setOnClickListener(this);
        findViewById(R.id.camera_result_cancel).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        View decorView = getWindow().getDecorView();
        // From KitKat on, immersive sticky mode hides the status and navigation bars, which come
        // back only briefly on a swipe; older versions just hide the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // The preview runs only while the activity is resumed; onPause stops it.
        if (cameraPreview != null) {
            cameraPreview.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_surface) {
            cameraPreview.focus();
        } else if (id == R.id.camera_close) {
            finish();
        } else if (id == R.id.camera_take) {
            takePhoto();
        } else if (id == R.id.camera_flash) {
            boolean isOpen = cameraPreview.switchFlashLight();
            flashImageView.setImageResource(isOpen ? R.drawable.camera_flash_on : R.drawable.camera_flash_off);
        } else if (id == R.id.camera_result_ok) {
            Intent intent = new Intent();
            // Hands the cropped JPEG's path back to the caller; mOriginalFile is set in onCreate,
            // so the empty-string branch is not taken here.
            intent.putExtra(CAMERA_RESULT_DATA, mOriginalFile == null ? "" : mOriginalFile.getPath());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.camera_result_cancel) {
            // Restores the controls and restarts the preview that the capture callback stopped;
            // the next capture overwrites the same file.
            optionView.setVisibility(View.VISIBLE);
            cameraPreview.setEnabled(true);
            resultView.setVisibility(View.GONE);
            cameraPreview.startPreview();
        }
    }

    private void takePhoto() {
        // Take and tap-to-focus are disabled so that no second capture or focus starts while this
        // one is being processed.
        optionView.setVisibility(View.GONE);
        cameraPreview.setEnabled(false);
        cameraPreview.takePhoto((data, camera) -> {
            camera.stopPreview();
            // Decoding, cropping and JPEG compression run off the UI thread, and any view changes
            // go back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // crop bounds as fractions of the preview size
                        float left, top, right, bottom;
                        // The frame's on-screen bounds become fractions of the preview, which are
                        // later scaled to the picture. In portrait, left and right come from the
                        // crop view and top and bottom from its container offset by the preview's
                        // top; other types use the reverse with the preview's left. Example: a
                        // preview 1080 wide with the crop view spanning 108 to 972 gives left 0.1
                        // and right 0.9.
                        if (type == COMPANY_PORTRAIT) {
                            left = (float) cropView.getLeft() / cameraPreview.getWidth();
                            top = (containerView.getTop() - (float) cameraPreview.getTop()) / cameraPreview.getHeight();
                            right = (float) cropView.getRight() / cameraPreview.getWidth();
                            bottom = (containerView.getBottom() - (float) cameraPreview.getTop()) / cameraPreview.getHeight();
                        } else {
                            left = (containerView.getLeft() - (float) cameraPreview.getLeft()) / cameraPreview.getWidth();
                            top = (float) cropView.getTop() / cameraPreview.getHeight();
                            right = (containerView.getRight() - (float) cameraPreview.getLeft()) / cameraPreview.getWidth();
                            bottom = (float) cropView.getBottom() / cameraPreview.getHeight();
                        }
                        // Continuing the example, a picture 3000 pixels wide is cut from x 300
                        // with a width of 3000 * 0.8 = 2400.
                        Bitmap cropBitmap = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * left), (int) (bitmap.getHeight() * top), (int) (bitmap.getWidth() * (right - left)), (int) (bitmap.getHeight() * (bottom - top)));
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mOriginalFile));
                        try {
                            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resultView.setVisibility(View.VISIBLE);
                            }
                        });
                        // A successful save returns here, so the restore block below runs only
                        // after an IOException, which includes FileNotFoundException.
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // After a failed write the controls come back and taps reach the preview
                    // again, while the camera preview itself stays stopped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionView.setVisibility(View.VISIBLE);
                            cameraPreview.setEnabled(true);
                        }
                    });
                }
            }).start();
        });
    }

}
