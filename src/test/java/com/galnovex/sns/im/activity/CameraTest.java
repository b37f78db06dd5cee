/*
 * Tests the camera recorder screen, its preview screen and CameraUtil against Robolectric's
 * camera, media recorder and display shadows. device grants camera and audio, registers cameras 0
 * and 1, and mounts external storage before each test. open builds the recorder with an op type
 * and a watermark, then calls surfaceCreated on every holder callback itself, which opens the
 * camera and starts the preview. press sends one touch at (100, 200) and then runs a second of
 * main-looper time, so that work posted after a down or an up also runs.
 */
package com.galnovex.sns.im.activity;

import static android.view.MotionEvent.*;
import static com.galnovex.sns.im.activity.CameraRecordPreViewActivity.*;
import static com.galnovex.sns.im.activity.CameraRecorderBaseActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.*;
import android.widget.*;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask.DefWaterMaskParam.Location;
import com.galnovex.sns.im.util.CameraUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, AUDIO);
        // Two cameras are registered so that switching between back (0) and front (1) has
        // somewhere to go.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static CameraRecorderActivity open(int opType, Location at, String... lines) {
        WaterMask.WaterMaskParam mask = new WaterMask.WaterMaskParam();
        mask.txt = Arrays.asList(lines);
        mask.location = at;
        Intent intent = new Intent().putExtra(OPTYPE, opType).putExtra(WATERMASK, mask);
        CameraRecorderActivity a = Robolectric.buildActivity(CameraRecorderActivity.class, intent).setup().get();
        // The callbacks are called by hand because the test fires surfaceCreated itself.
        for (SurfaceHolder.Callback c : shadowOf(a.mVideoView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(a.mVideoView.getHolder());
        }
        return a;
    }

    private static void press(View v, int action) {
        // The arguments are down time, event time, action, x, y and meta state.
        v.dispatchTouchEvent(obtain(0, 0, action, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pointer 0 stays at the origin and pointer 1 sits at x = spread, so spread is the distance
     * between the two fingers. The trailing arguments are meta state 0, precisions 1 and 1, then
     * device, edge flags, source and flags, all 0.
     */
    private static MotionEvent pinch(int action, float spread) {
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        coords[1].x = spread;
        return obtain(0, 0, action, 2, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithTheTipAndTheWatermark() {
        // Op type 1 shows the tap-to-photo tip, starting fully transparent, and puts the watermark
        // lines at the right top.
        CameraRecorderActivity a = open(1, Location.right_top, "张三", "2024-05-01");
        assertTrue(shadowOf(a.mCamera).isPreviewing());
        assertEquals("轻触拍照", a.recordTip.getText().toString());
        assertEquals(0f, a.recordTip.getAlpha(), 0f);
        assertEquals("张三\n2024-05-01", ((TextView) a.findViewById(R.id.mark_right_top)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.mark_center_bottom).getVisibility());
        // The pairs are a raw angle and the orientation expected after it. 355, 95, 185 and 275
        // snap to the right angle next to them, while 45, 10 and -1 keep the previous value: 45
        // stays 90, 10 stays 180 and -1 stays 270.
        int[] turns = {355, 0, 95, 90, 45, 90, 185, 180, 10, 180, 275, 270, -1, 270};
        for (int i = 0; i < turns.length; i += 2) {
            a.myOrientationDetector.onOrientationChanged(turns[i]);
            assertEquals(turns[i + 1], a.myOrientationDetector.getOrientation());
        }

        // With no location given, the watermark appears at the centre bottom.
        a = open(2, null, "一行");
        assertEquals(View.VISIBLE, a.findViewById(R.id.mark_center_bottom).getVisibility());
    }

    @Test
    public void switchesFocusesZoomsAndGoesBack() {
        // The back camera opens first; switching releases it and starts the preview on the front
        // camera.
        CameraRecorderActivity a = open(0, null);
        Camera back = a.mCamera;
        a.switchCameraBtn.performClick();
        assertTrue(shadowOf(back).isReleased());
        Camera front = a.mCamera;
        assertTrue(shadowOf(front).isPreviewing());

        // A tap at x = 100 sets focus areas and places the focus view's left margin so that the
        // view is centred on the touch.
        press(a.mVideoView, ACTION_DOWN);
        assertNotNull(front.getParameters().getFocusAreas());
        View focus = a.mFocusAnimationView;
        assertEquals(100 - focus.getWidth() / 2, ((ViewGroup.MarginLayoutParams) focus.getLayoutParams()).leftMargin);

        Camera.Parameters p = front.getParameters();
        // These settings make zoom available, with 3 as the maximum level.
        p.set("zoom-supported", "true");
        p.set("max-zoom", "3");
        // The second finger goes down 100 px away and then moves to 200 px, and that spread raises
        // zoom by one step, from 0 to 1.
        a.mVideoView.dispatchTouchEvent(pinch(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 100));
        a.mVideoView.dispatchTouchEvent(pinch(ACTION_MOVE, 200));
        assertEquals(1, p.getZoom());

        a.backBtn.performClick();
        assertTrue(shadowOf(front).isReleased());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCameraIsFreedWhileStoppedAndOpenedOnReturn() {
        // Built without open, so surfaceCreated is called on the activity directly to get a
        // camera.
        ActivityController<CameraRecorderActivity> c = Robolectric.buildActivity(CameraRecorderActivity.class).setup();
        CameraRecorderActivity a = c.get();
        a.surfaceCreated(a.mVideoView.getHolder());
        Camera held = a.mCamera;
        // Stopping releases the held camera; restarting and resuming gives the activity a camera
        // that is not released.
        c.pause().stop();
        assertTrue(shadowOf(held).isReleased());
        c.restart().resume();
        assertFalse(shadowOf(a.mCamera).isReleased());
    }

    @Test
    public void aTapTakesAPhotoAndAHoldRecordsAVideo() {
        CameraRecorderActivity a = open(0, null);
        // A down followed by a cancel is not a tap, so no preview screen is started.
        a.mZoomProgressBtn.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 0, 0, 0));
        press(a.mZoomProgressBtn, ACTION_CANCEL);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.mZoomProgressBtn.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, 0, 0, 0));
        // A down and then an up count as a tap: a photo is taken and written to a file, and the
        // photo preview is started for a result.
        press(a.mZoomProgressBtn, ACTION_UP);
        ShadowActivity.IntentForResult photo = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(REQUEST_PHOTO_PREVIEW, photo.requestCode);
        assertTrue(new File(photo.intent.getStringExtra(EXTRA_MEDIA_PATH)).isFile());
        // Cancelling the photo preview starts the camera preview again.
        shadowOf(a).receiveResult(photo.intent, RESULT_CANCELED, null);
        assertTrue(shadowOf(a.mCamera).isPreviewing());

        // Holding for the second that press runs starts recording and hides the option panel.
        // Lifting the finger then opens the video preview, and an OK from it finishes the screen
        // with the video type as the result.
        press(a.mZoomProgressBtn, ACTION_DOWN);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.mediaRecorder).getState());
        assertEquals(View.GONE, a.optPanel.getVisibility());
        press(a.mZoomProgressBtn, ACTION_UP);
        ShadowActivity.IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(REQUEST_VIDEO_PREVIEW, video.requestCode);
        shadowOf(a).receiveResult(video.intent, RESULT_OK, video.intent);
        assertTrue(a.isFinishing());
        assertEquals(TYPE_VIDEO, shadowOf(a).getResultIntent().getIntExtra(RESULT_MEDIA_TYPE, -1));
    }

    /**
     * Records the orientation hint the activity passes to MediaRecorder in a static field, so the
     * test can read it after the shadowed call.
     */
    @Implements(MediaRecorder.class)
    public static class HintRecorder extends ShadowMediaRecorder {
        static int hint;

        @Implementation
        protected void setOrientationHint(int degrees) {
            hint = degrees;
        }
    }

    @Test
    @Config(shadows = HintRecorder.class)
    public void theVideoIsTurnedForItsCameraAndEndsOnAnErrorOrAtTheMaximum() {
        // Reset first because the static value outlives any one test.
        HintRecorder.hint = -1;
        CameraRecorderActivity a = open(0, null);
        // Worked values from this test: the front camera with the device at 90 gives hint 180, and
        // the back camera at 180 gives 270.
        a.myOrientationDetector.setOrientation(90);
        a.switchCameraBtn.performClick();
        press(a.mZoomProgressBtn, ACTION_DOWN);
        assertEquals(180, HintRecorder.hint);
        // A recorder error drops the recorder and shows the option panel again.
        a.onError(a.mediaRecorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        assertNull(a.mediaRecorder);
        assertEquals(View.VISIBLE, a.optPanel.getVisibility());

        a.switchCameraBtn.performClick();
        a.myOrientationDetector.setOrientation(180);
        press(a.mZoomProgressBtn, ACTION_DOWN);
        assertEquals(270, HintRecorder.hint);
        // Reaching the maximum duration ends recording and opens the video preview by itself, so
        // the later finger-up starts nothing more.
        a.onInfo(a.mediaRecorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(REQUEST_VIDEO_PREVIEW, shadowOf(a).getNextStartedActivityForResult().requestCode);
        press(a.mZoomProgressBtn, ACTION_UP);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void aRefusedPermissionClosesTheScreen() {
        // Audio is refused, and a single result of -1 (denied) closes the screen before its
        // container view is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AUDIO);
        CameraRecorderActivity a = Robolectric.buildActivity(CameraRecorderActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertNull(a.findViewById(R.id.container));
        assertTrue(a.isFinishing());
    }

    private static CameraRecordPreViewActivity preview(String path, int type, int orientation) {
        Intent intent = new Intent().putExtra(EXTRA_MEDIA_PATH, path).putExtra(EXTRA_MEDIA_TYPE, type)
            .putExtra(EXTRA_MEDIA_ORIENTATION, orientation);
        return Robolectric.buildActivity(CameraRecordPreViewActivity.class, intent).setup().get();
    }

    @Test
    public void thePreviewShowsConfirmsPlaysOrGoesBack() throws Exception {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        File video = new File(StorageUtil.getImageStoragePath(null), "clip.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        Bitmap frame = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        // Registers a frame for the video path, which the preview shows as the video's thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        CameraRecordPreViewActivity a = preview(video.getPath(), TYPE_VIDEO, 90);
        // The video preview uses a LinearLayout as its content view; the photo preview below does
        // not.
        assertTrue(shadowOf(a).getContentView() instanceof LinearLayout);
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) a.findViewById(R.id.media_thumb)).getDrawable()).getBitmap()));
        View play = a.findViewById(R.id.video_play_btn);
        play.performClick();
        Uri played = shadowOf(a).getNextStartedActivity().getData();
        assertEquals(ContentResolver.SCHEME_CONTENT, played.getScheme());
        ContentResolver resolver = a.getContentResolver();
        try (InputStream in = resolver.openInputStream(played)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
        // The same URI pointed at a file in the temp directory is refused with
        // FileNotFoundException.
        Uri outside = played.buildUpon().path(File.createTempFile("other", ".mp4").getPath()).build();
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(outside));
        // Once activities are checked, a view intent with no matching app fails, and the screen
        // shows a toast instead of crashing.
        shadowOf(a.getApplication()).checkActivities(true);
        play.performClick();
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.confirm_btn).performClick();
        assertEquals(video.getPath(), shadowOf(a).getResultIntent().getStringExtra(EXTRA_MEDIA_PATH));

        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        a = preview(photo.getPath(), TYPE_IMAGE, 180);
        ImageView thumb = a.findViewById(R.id.media_thumb);
        // The photo thumbnail arrives off the main thread, so the loop polls for up to five
        // seconds of real time, idling the looper so the posted result is applied.
        for (long end = System.currentTimeMillis() + 5000; thumb.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // fitCenter scales the photo to the view, keeping its shape
        assertEquals(40 * thumb.getDrawable().getIntrinsicHeight(), 30 * thumb.getDrawable().getIntrinsicWidth());
        assertFalse(shadowOf(a).getContentView() instanceof LinearLayout);
        assertEquals(View.GONE, a.findViewById(R.id.video_play_btn).getVisibility());
        a.findViewById(R.id.cancel_btn).performClick();
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private static String size(Camera.Size size) {
        return size.width + "x" + size.height;
    }

    @Test
    public void cameraUtilChoosesFromWhatTheCameraSupports() {
        // Sizes and rates are set as the parameter strings that the getters parse.
        Camera camera = Shadow.newInstanceOf(Camera.class);
        Camera.Parameters p = camera.getParameters();
        p.set("picture-size-values", "1024x768,1280x720,1920x1080");
        p.set("preview-size-values", "640x480,1280x720,1920x1080");
        // A 1400x788 request gets 1280x720 from the three picture sizes.
        assertEquals("1280x720", size(CameraUtil.getSupportedPictureSize(p, 1400, 788)));
        // At rotation 90, 720x1280 is taken as 1280x720 and matches exactly; at rotation 0, a
        // 500x500 request gets 640x480.
        assertEquals("1280x720", size(CameraUtil.getMaxSupportedPreviewSize(90, 720, 1280, p)));
        assertEquals("640x480", size(CameraUtil.getMaxSupportedPreviewSize(0, 500, 500, p)));
        // With no video sizes listed, 1920x1080 comes back. Once the list holds only 1280x720 and
        // 3840x2160, the result is 1280x720.
        assertEquals("1920x1080", size(CameraUtil.getVideoSize(p, 1920, 1080)));
        p.set("video-size-values", "1280x720,3840x2160");
        assertEquals("1280x720", size(CameraUtil.getVideoSize(p, 1920, 1080)));

        p.set("preview-frame-rate-values", "15,24,60");
        // From 15, 24 and 60 the rate chosen is 24; when only 60 is listed the result is -1.
        assertEquals(24, CameraUtil.getSupportVideoRate(p));
        p.set("preview-frame-rate-values", "60");
        assertEquals(-1, CameraUtil.getSupportVideoRate(p));

        p.set("zoom-supported", "true");
        p.set("max-zoom", "1");
        // With max-zoom 1, zooming in twice holds at 1 and zooming out twice holds at 0, so zoom
        // never leaves the range 0 to max.
        for (boolean in : new boolean[] {true, true, false, false}) {
            CameraUtil.handleZoom(in, camera);
            assertEquals(in ? 1 : 0, p.getZoom());
        }

        CameraRecorderActivity activity = open(0, null);
        View view = new View(activity);
        view.layout(0, 0, 1000, 2000);
        // The centre of a 1000x2000 view maps to a 200-unit box around (0, 0). The corner (0, 0)
        // maps to the box from (-1000, 800) to (-800, 1000), inside the ±1000 range.
        assertEquals(new Rect(-100, -100, 100, 100), CameraUtil.calculateFocusArea(view, 500, 1000));
        assertEquals(new Rect(-1000, 800, -800, 1000), CameraUtil.calculateFocusArea(view, 0, 0));

        // With the display turned 90 and each camera mounted at 90, the back camera gets rotation
        // "180" and the front camera gets "0".
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            // Each loop replaces the info for that camera id, so the facing value matches the id
            // that is passed.
            ShadowCamera.addCameraInfo(facing, info);
            CameraUtil.setRotationParameter(activity, facing, p);
            assertEquals(facing == 0 ? "180" : "0", p.get("rotation"));
        }
    }
}
