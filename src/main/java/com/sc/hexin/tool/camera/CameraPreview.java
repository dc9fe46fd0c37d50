/*
 * Runs a live camera preview for taking photos, with focus, torch and capture controls.
 * surfaceCreated marks the surface ready and calls startPreview. startPreview opens the camera
 * through openCamera, which sets orientation, sizes closest to 16:9 and auto focus.
 * surfaceDestroyed clears the flag and releases the camera, so the next surfaceCreated opens it
 * again. mCamera and flashOn are the shared state: stopPreview, focus, switchFlashLight and
 * takePhoto return early while mCamera is null, and flashOn is reset whenever the camera is opened
 * or released.
 */
package com.sc.hexin.tool.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview on a SurfaceView (android.hardware.Camera). The camera opens on startPreview and
 * is released when the surface goes away. Without a camera every call does nothing.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Preview and picture sizes are chosen closest to the 16:9 frame CameraActivity lays out.
     */
    private static final float RATIO = 16f / 9f;

    private Camera mCamera;
    /**
     * True only between surfaceCreated and surfaceDestroyed; startPreview may open the camera
     * earlier but waits for this flag before attaching the display.
     */
    private boolean surfaceReady;
    /**
     * Tracks the torch state set by switchFlashLight; it is cleared on open and on release.
     */
    private boolean flashOn;

    public CameraPreview(Context context) {
        super(context);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each surface change asks for a new focus pass; focus does nothing while no camera is
        // open.
        focus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is released together with the surface, and a later surfaceCreated opens it
        // again through startPreview.
        release();
    }

    /**
     * Opens the camera if needed and shows the preview once the surface exists.
     */
    public void startPreview() {
        if (mCamera == null) {
            openCamera();
        }
        // Either Camera.open failed or the surface does not exist yet; in the second case
        // surfaceCreated calls startPreview again.
        if (mCamera == null || !surfaceReady) {
            return;
        }
        try {
            // The display has to be attached before the preview starts.
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            focus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void focus() {
        if (mCamera == null) {
            return;
        }
        try {
            // The focus result is ignored; the empty callback is there only because autoFocus
            // needs one.
            mCamera.autoFocus((success, camera) -> {
            });
        } catch (Exception e) {
            // Not every camera can focus, and autoFocus fails while no preview runs.
            e.printStackTrace();
        }
    }

    /**
     * Turns the torch on or off.
     *
     * @return the new state, true when the light is on
     */
    public boolean switchFlashLight() {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // The requested mode is the opposite of flashOn: TORCH when the light is off, OFF when
            // it is on.
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            // When the device lists no flash modes or lacks this one, the state stays as it is, so
            // a camera without a flash keeps returning false.
            if (modes == null || !modes.contains(mode)) {
                return flashOn;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
            // flashOn flips only after setParameters succeeds; an exception skips the flip and the
            // old state is returned.
            flashOn = !flashOn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashOn;
    }

    /**
     * Takes a picture; the callback gets the JPEG data. Nothing happens without a camera.
     */
    public void takePhoto(Camera.PictureCallback callback) {
        if (mCamera == null) {
            return;
        }
        try {
            // The shutter and raw callbacks are null, so only the given callback runs; the Camera
            // API stops the preview after a picture is taken.
            mCamera.takePicture(null, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        flashOn = false;
        try {
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // In portrait the preview is turned 90 degrees; any other orientation uses 0.
            mCamera.setDisplayOrientation(portrait ? 90 : 0);
            Camera.Parameters parameters = mCamera.getParameters();
            // Preview and picture sizes are chosen separately, so their resolutions can differ.
            Camera.Size previewSize = bestSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = bestSize(parameters.getSupportedPictureSizes());
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus is set only when the camera lists it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            // A camera that refuses these settings still previews with its defaults.
            e.printStackTrace();
        }
    }

    /**
     * The largest size whose ratio is closest to 16:9.
     */
    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The long side is divided by the short side, so portrait and landscape sizes compare
            // alike: 1920x1080 gives 1.778 and 1280x960 gives 1.333.
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - RATIO);
            // A size wins if its ratio is closer by more than 0.01, or within 0.01 of the best and
            // larger in area; 1280x720 and 1920x1080 both differ by about 0, so 1920x1080 wins.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void release() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when release threw, so the next startPreview always tries a fresh open.
        mCamera = null;
        flashOn = false;
    }
}
