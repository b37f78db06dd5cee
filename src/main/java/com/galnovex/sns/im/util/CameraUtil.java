/*
 * Stateless helpers that read Camera.Parameters or CameraInfo and return or apply one choice each:
 * zoom, focus area, rotation, sizes and frame rate. The size methods all go through nearest, which
 * prefers a matching aspect before closeness in height.
 */
package com.galnovex.sns.im.util;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Choices for the camera screen, taken from what the camera's parameters support.
 */
public class CameraUtil {
    /** Sizes whose aspect differs by less than this count as the asked aspect. */
    private static final double ASPECT_TOLERANCE = 0.1;
    /** Highest frame rate used for recording. */
    private static final int MAX_FRAME_RATE = 30;
    /** Half the side of the focus area, in the camera's -1000..1000 space. */
    private static final int FOCUS_HALF = 100;

    public static float getFingerSpacing(MotionEvent event) {
        // Distance between the first two pointers, so the event must hold at least two, as in a
        // pinch.
        return (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * One zoom step in or out, kept within 0 and the camera's maximum.
     */
    public static void handleZoom(boolean zoomIn, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int zoom = params.getZoom();
        if (zoomIn && zoom < params.getMaxZoom()) {
            zoom++;
        } else if (!zoomIn && zoom > 0) {
            zoom--;
        }
        params.setZoom(zoom);
        // Changes apply only once the parameters are set back on the camera.
        camera.setParameters(params);
    }

    /**
     * The focus area around a touch on the preview. The preview is shown turned by 90 degrees, so
     * the view's y runs along the camera's x and the view's x against the camera's y.
     */
    public static Rect calculateFocusArea(View view, float x, float y) {
        // Maps the view onto -1000..1000. A touch at 3/4 of the height gives centerX 500, and one
        // at 1/4 of the width gives centerY 500.
        int centerX = clampFocus((int)(y / view.getHeight() * 2000 - 1000));
        int centerY = clampFocus((int)(1000 - x / view.getWidth() * 2000));
        return new Rect(centerX - FOCUS_HALF, centerY - FOCUS_HALF, centerX + FOCUS_HALF, centerY + FOCUS_HALF);
    }

    private static int clampFocus(int center) {
        // Centers stay within -900..900, so the 200-wide area keeps inside the edges; for example,
        // 980 becomes 900.
        return Math.max(-1000 + FOCUS_HALF, Math.min(1000 - FOCUS_HALF, center));
    }

    /**
     * Turns the pictures for the display's rotation and the way the camera is mounted.
     */
    public static void setRotationParameter(Activity activity, int cameraId, Camera.Parameters parameters) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's turn runs the other way, so degrees are subtracted. Front 270
            // with display 90 gives 180, and back 90 with 90 also gives 180.
            parameters.setRotation((info.orientation - degrees + 360) % 360);
        } else {
            parameters.setRotation((info.orientation + degrees) % 360);
        }
    }

    public static Camera.Size getSupportedPictureSize(Camera.Parameters parameters, int width, int height) {
        return nearest(parameters.getSupportedPictureSizes(), width, height);
    }

    /**
     * The preview size for a view of width by height that shows the camera turned by degrees.
     */
    public static Camera.Size getMaxSupportedPreviewSize(int degrees, int width, int height,
        Camera.Parameters parameters) {
        // At 90 or 270 degrees the camera's sizes lie sideways to the view, so width and height
        // are swapped; a 1080x1920 view then looks for 1920x1080.
        if (degrees % 180 != 0) {
            return nearest(parameters.getSupportedPreviewSizes(), height, width);
        }
        return nearest(parameters.getSupportedPreviewSizes(), width, height);
    }

    /**
     * Cameras that list no video sizes record at the preview sizes.
     */
    public static Camera.Size getVideoSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        return nearest(sizes != null ? sizes : parameters.getSupportedPreviewSizes(), width, height);
    }

    /**
     * The highest supported rate up to 30 frames a second, or -1 when there is none.
     */
    public static int getSupportVideoRate(Camera.Parameters parameters) {
        int rate = -1;
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates != null) {
            for (int r : rates) {
                // For example, rates 15, 24, 30 and 60 give 30; a null list, or one with only
                // rates above 30, gives -1.
                if (r <= MAX_FRAME_RATE && r > rate) {
                    rate = r;
                }
            }
        }
        return rate;
    }

    /**
     * Of the sizes with the asked aspect, the one nearest the asked height; with none of that
     * aspect, the nearest in height of all.
     */
    private static Camera.Size nearest(List<Camera.Size> sizes, int width, int height) {
        double ratio = (double)width / height;
        Camera.Size best = null;
        // The second pass runs only if the first found nothing, and it ignores aspect; an empty
        // list returns null.
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Camera.Size size : sizes) {
                if (pass == 0 && Math.abs((double)size.width / size.height - ratio) > ASPECT_TOLERANCE) {
                    continue;
                }
                // Ties keep the earlier size. Asked for 1280x720 (1.78) among 1920x1080, 1280x720
                // and 640x480, the first pass skips 640x480 (1.33) and picks 1280x720, with a
                // height gap of 0.
                if (best == null || Math.abs(size.height - height) < Math.abs(best.height - height)) {
                    best = size;
                }
            }
        }
        return best;
    }
}
