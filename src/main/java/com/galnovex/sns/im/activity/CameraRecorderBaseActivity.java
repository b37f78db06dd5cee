/*
 * Runs a camera capture screen: it opens an android.hardware.Camera onto the VideoView's surface,
 * shows a live preview, and leaves capture-button handling to subclasses through
 * processRecordTouch. init binds the views, registers the surface callback and reads the intent's
 * op type and watermark. surfaceCreated opens the camera if none is open, starts the preview and
 * only then attaches the touch and click listeners. initCamera stores a video size and frame rate
 * in shared fields, and initRecorder reads them when it unlocks the open camera and hands it to a
 * MediaRecorder. Camera and recorder are freed in onStop and onDestroy, and the camera is reopened
 * in onRestart.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.ui.widget.ZoomProgressButton;
import com.galnovex.sns.im.util.CameraUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频
 *
 */
public abstract class CameraRecorderBaseActivity extends BaseActivity
    implements View.OnClickListener, ZoomProgressButton.ProgressListener, SurfaceHolder.Callback,
    MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, View.OnTouchListener {

    /**
     * Asks for the camera and the microphone, since initRecorder uses the camera video source and
     * the default audio source.
     */
    @Override
    protected String[] getPermissions() {
        return new String[] {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        };
    }

    public static final String TAG = "CameraRecorderBaseActivity";

    /**
     * Intent extra keys: OPTYPE holds an int that init uses to pick the tip text, and WATERMASK
     * holds a serializable WaterMask.WaterMaskParam that setPrewWatermask shows.
     */
    public static final String OPTYPE = "op_type";
    public static final String WATERMASK = "watermask";

    // 录制视频最大时长是15s
    public static final int MAX_RECORD_VIDEO_DURATION = 15 * 1000;

    /**
     * Target size handed to CameraUtil when initCamera picks picture and video sizes, and the size
     * initRecorder uses when size is still null.
     */
    public static final int VIDEO_RECORD_WIDTH = 1280;
    public static final int VIDEO_RECORD_HEIGHT = 720;

    protected ImageView backBtn;

    protected TextView recordTip;

    protected ImageView switchCameraBtn;
    protected ZoomProgressButton mZoomProgressBtn;

    protected VideoView mVideoView;

    protected ViewGroup container;

    protected Chronometer chronometer;

    protected SurfaceHolder mSurfaceHolder;

    /**
     * The facing of the camera in use; starts with the back camera.
     */
    protected int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    // 录制时间
    protected long duration = 0;

    // 是否是长按事件
    protected boolean isLongPress = false;

    protected View optPanel;

    /**
     * Video size chosen in initCamera. It stays null until initCamera reaches that step, and
     * initRecorder then records at 1280x720.
     */
    protected Camera.Size size;

    /**
     * A value of -1 means no rate was found, and initRecorder then leaves the recorder's frame
     * rate at its default.
     */
    protected int defaultVideoFrameRate = -1;

    /**
     * Focus indicator created at runtime in initFocusView. processFocus moves it to each tap and
     * the animation listener hides it when the animation ends.
     */
    protected ImageView mFocusAnimationView;
    protected Animation mFocusAnimation;

    /**
     * Snaps sensor degrees to 0, 90, 180 or 270 when the reading lies within 10 degrees of one of
     * them. Readings between the bands keep the last value, so 95 gives 90 while 45 leaves the
     * stored value unchanged.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        /**
         * Starts at 0, so a recording begun before any sensor reading gets the hint for
         * orientation 0.
         */
        private int orientation = 0;

        public MyOrientationDetector(Context context) {
            super(context);
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // The previous value is kept when the sensor cannot tell the angle, for example when
            // the device lies flat.
            if (degrees == ORIENTATION_UNKNOWN) {
                return;
            }
            if (degrees > 350 || degrees < 10) { // 350~10度都算0度
                orientation = 0;
            } else if (degrees > 80 && degrees < 100) {
                orientation = 90;
            } else if (degrees > 170 && degrees < 190) {
                orientation = 180;
            } else if (degrees > 260 && degrees < 280) {
                orientation = 270;
            } else {
                // Readings outside the four bands return here, so only snapped values reach the
                // log.
                return;
            }

            Log.i("MyOrientationDetector ", "onOrientationChanged:" + degrees);
        }

    }

    /**
     * Built by initRecorder and set back to null by releaseRecorder, so a non-null value means a
     * recorder is holding resources.
     */
    protected MediaRecorder mediaRecorder;

    /**
     * Null whenever no camera is open. switchCamera, processZoom and processFocus do nothing in
     * that state.
     */
    protected Camera mCamera;

    protected MediaPlayer shootMP;

    // 视频存储路径
    protected String videoPath;
    // 图片存储路径
    protected String photoPath;

    // 拍摄后结果界面的返回code
    public static final int REQUEST_VIDEO_PREVIEW = 1;
    public static final int REQUEST_PHOTO_PREVIEW = 2;

    /**
     * Result extra keys for the captured media's type, file path and video duration.
     */
    public static final String RESULT_MEDIA_TYPE = "media_type";
    public static final String RESULT_MEDIA_PATH = "media_path";
    public static final String RESULT_VIDEO_DURATION = "video_duration";
    /**
     * The detector tracks the sensor while the activity is resumed, but orientation copies its
     * value only once per initRecorder call, so the hint stays fixed for that recording.
     */
    protected MyOrientationDetector myOrientationDetector;
    protected int orientation = 0;
    /**
     * Holds 0 when the OPTYPE extra is absent. The values 1 and 2 each select their own tip
     * string, and any other value selects the default tip.
     */
    public int mOpType = 0;
    /**
     * Null when the intent has no WATERMASK extra, and no watermark view is shown in that case.
     */
    public WaterMask.WaterMaskParam maskParam;

    /**
     * Order matters here: setContentView must come before the findViewById calls, and container
     * must be bound before initFocusView adds the indicator to it. No camera is opened here.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_camera);

        setProgressCancelable(true);

        switchCameraBtn = findViewById(R.id.button_ChangeCamera);
        backBtn = findViewById(R.id.img_back);
        recordTip = findViewById(R.id.txt_touch_shoot);
        mVideoView = findViewById(R.id.mVideoView);
        mZoomProgressBtn = findViewById(R.id.button_capture);
        container = findViewById(R.id.container);
        chronometer = findViewById(R.id.record_timer);
        optPanel = findViewById(R.id.opt_panel);

        backBtn.setOnClickListener(this);

        initFocusView();

        mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer Android versions. Older
        // versions need it for camera preview.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        myOrientationDetector = new MyOrientationDetector(this);

        // getSerializableExtra gives null when the extra is missing, and setPrewWatermask then
        // returns at once.
        maskParam = (WaterMask.WaterMaskParam)getIntent().getSerializableExtra(WATERMASK);

        mOpType = getIntent().getIntExtra(OPTYPE, 0);
        if (mOpType == 1) {
            recordTip.setText(getResources().getString(R.string.im_photo_tip));// 照片
        } else if (mOpType == 2) {
            recordTip.setText(getResources().getString(R.string.im_video_tip));// 视频
        } else {
            recordTip.setText(getResources().getString(R.string.im_record_video_tip));// 录像
        }
        setPrewWatermask();
        // Fades the tip from fully opaque to alpha 0 over five seconds. The view keeps its place
        // in the layout.
        ObjectAnimator recordTipAa = ObjectAnimator.ofFloat(recordTip, "alpha", 1, 0);
        recordTipAa.setDuration(5000);
        recordTipAa.start();

    }

    /**
     * 水印设置
     */
    public void setPrewWatermask() {
        // An empty text list passes this check and ends with empty text on a visible view.
        if (maskParam == null || maskParam.txt == null) {
            return;
        }

        // Each location uses its own TextView in the layout. An unknown or null location falls
        // back to the center bottom view.
        if (maskParam.location == WaterMask.DefWaterMaskParam.Location.center_bottom) { // 中下
            watermarkTv = findViewById(R.id.mark_center_bottom);
            watermarkTv.setGravity(Gravity.CENTER);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.center_top) { // 中上
            watermarkTv = findViewById(R.id.mark_center_top);
            watermarkTv.setGravity(Gravity.CENTER);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.center_left) { // 中左
            watermarkTv = findViewById(R.id.mark_center_left);
            watermarkTv.setGravity(Gravity.LEFT);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.center_right) { // 中右
            watermarkTv = findViewById(R.id.mark_center_right);
            watermarkTv.setGravity(Gravity.RIGHT);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.left_top) { // 左上
            watermarkTv = findViewById(R.id.mark_left_top);
            watermarkTv.setGravity(Gravity.LEFT);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.left_bottom) { // 左下
            watermarkTv = findViewById(R.id.mark_left_bottom);
            watermarkTv.setGravity(Gravity.LEFT);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.right_top) { // 右上
            watermarkTv = findViewById(R.id.mark_right_top);
            watermarkTv.setGravity(Gravity.RIGHT);
        } else if (maskParam.location == WaterMask.DefWaterMaskParam.Location.right_bottom) { // 右下
            watermarkTv = findViewById(R.id.mark_right_bottom);
            watermarkTv.setGravity(Gravity.RIGHT);
        } else {
            watermarkTv = findViewById(R.id.mark_center_bottom);
            watermarkTv.setGravity(Gravity.CENTER);
        }

        watermarkTv.setVisibility(View.VISIBLE);
        watermarkTv.setAlpha(maskParam.textAlpha);
        watermarkTv.setTextColor(maskParam.txtColor);
        watermarkTv.setTextSize(maskParam.txtSize);
        String maskTxt = "";
        // Lines are joined with newlines and no trailing one. For example, the list a, b gives a,
        // newline, b, and a single line is used as it is.
        if (maskParam.txt.size() == 1) {
            maskTxt = maskParam.txt.get(0);
        } else {
            for (int i = 0; i < maskParam.txt.size(); i++) {
                // 最后一行不换行
                if (i == maskParam.txt.size() - 1) {
                    maskTxt += maskParam.txt.get(i);
                } else {
                    maskTxt += maskParam.txt.get(i) + "\n";
                }
            }
        }
        watermarkTv.setText(maskTxt);

    }

    /**
     * Stays null unless setPrewWatermask found text to show.
     */
    protected TextView watermarkTv;

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera for other apps while stopped; onRestart opens it again.
        releaseCamera();
        // Only the camera is reopened in onRestart, so the next recording relies on initRecorder
        // to build a new recorder.
        releaseRecorder();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reopens with the facing used last, so a switched camera stays switched. When the surface
        // is created again, surfaceCreated finds mCamera set and only restarts the preview.
        initCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is tracked only while resumed. The last value stays while paused.
        // Null while the permissions are still asked for and init has not run.
        if (myOrientationDetector != null) {
            myOrientationDetector.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null while the permissions are still asked for and init has not run.
        if (myOrientationDetector != null) {
            myOrientationDetector.disable();
        }
    }

    /**
     * Builds the tap-to-focus indicator once. It starts invisible and is shown only for the length
     * of each focus animation.
     */
    protected void initFocusView() {
        mFocusAnimationView = new ImageView(this);
        mFocusAnimationView.setVisibility(View.INVISIBLE);
        mFocusAnimationView.setImageResource(R.drawable.icon_camera_focus);

        container.addView(mFocusAnimationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        mFocusAnimation = AnimationUtils.loadAnimation(this, R.anim.focus_animation);
        mFocusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mFocusAnimationView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // An enter animation of 0 means none for the screen being revealed, while the leaving
        // screen plays activity_out_top.
        overridePendingTransition(0, R.anim.activity_out_top);
    }

    /**
     * reset returns the recorder to idle before release. Setting the field to null makes a
     * repeated call, such as onStop after the back button, do nothing.
     */
    protected void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Preview is stopped before the release. Exceptions are swallowed, so callers such as onStop
     * still go on to releaseRecorder.
     */
    protected void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Camera, recorder and the media player are freed before super.onDestroy, and each is
        // skipped when null.
        try {
            releaseCamera();
            releaseRecorder();
            if (shootMP != null) {
                shootMP.release();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * Toggles between back and front only when the device reports at least two cameras; otherwise
     * nothing changes. resetView then reopens the camera with the new facing while the button is
     * disabled.
     */
    public void switchCamera() {
        if (mCamera == null) {
            return;
        }
        if (Camera.getNumberOfCameras() >= 2) {
            switchCameraBtn.setEnabled(false);
            cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;

            resetView();// 恢复界面到初始化状态

            switchCameraBtn.setEnabled(true);
        }

    }

    /**
     * Closes any open camera, reopens it with the current cameraFacing and restarts the preview on
     * the held surface. If reopening or starting the preview throws, the error is logged and the
     * path, duration and visibility reset below still run.
     */
    protected void resetView() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }

            initCamera();
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            EsnLogger.e("video", "start preview fail " + e.getMessage());
        }

        videoPath = "";
        photoPath = "";
        duration = 0;
        // 预览之后，应该恢复回录像的初始状态。
        optPanel.setVisibility(View.VISIBLE);
        switchCameraBtn.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back button frees camera and recorder before finish, so onStop later finds both
        // null.
        int id = v.getId();
        if (id == R.id.img_back) {
            this.releaseCamera();
            this.releaseRecorder();
            this.finish();
        } else if (id == R.id.button_ChangeCamera) {
            switchCamera();
        }
    }

    /**
     * Returns true only when storage is present, a camera is open or can be opened, and prepare
     * succeeds. Only missing storage shows a toast; the other failures return false silently.
     */
    protected boolean initRecorder() {
        if (!StorageUtil.hasSDCard()) {
            ToastUtil.showShortToast(this, getString(R.string.im_no_sdcard));
            return false;
        }

        if (mCamera == null) {
            if (!initCamera()) {
                return false;
            }
        }
        mediaRecorder = new MediaRecorder();

        // MediaRecorder can drive the camera only after the app unlocks it, and setCamera must
        // follow the unlock.
        mCamera.unlock();

        mediaRecorder.setCamera(mCamera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Reads the snapped device rotation at this moment, so turning the device during the
        // recording does not change the stored hint.
        orientation = myOrientationDetector.getOrientation();
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Rotation stored in the file so players show it upright. Front camera takes the device
            // rotation from 270 and back adds it to 90, mod 360. Example: device at 90 gives 180
            // for front ((270-90+360)%360) and 180 for back.
            mediaRecorder.setOrientationHint((270 - orientation + 360) % 360);
        } else {
            // For example, a device at 270 gives (270 + 90) % 360 = 0 for the back camera.
            mediaRecorder.setOrientationHint((orientation + 90) % 360);
        }

        // MediaRecorder needs this order: sources, then the output format, then encoders, size and
        // rates, then the output file and prepare. Moving a setter across these steps makes it
        // throw IllegalStateException.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        if (size != null) {
            mediaRecorder.setVideoSize(size.width, size.height);
        } else {
            mediaRecorder.setVideoSize(VIDEO_RECORD_WIDTH, VIDEO_RECORD_HEIGHT);
        }

        // Fixed rate of 1,300,000 bits per second, whatever video size was chosen.
        mediaRecorder.setVideoEncodingBitRate(1300000);

        if (defaultVideoFrameRate != -1) {
            mediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
        }

        // Named by the current millisecond time, so each call makes a new file under the image
        // storage path. videoPath keeps that path for later use.
        videoPath = StorageUtil.getImageStoragePath(null) + "/" + System.currentTimeMillis() + ".mp4";
        mediaRecorder.setOutputFile(videoPath);

        // 设置录制视频最大时长
        mediaRecorder.setMaxDuration(MAX_RECORD_VIDEO_DURATION);

        // Errors from prepare are swallowed and show only as the false return.
        try {
            mediaRecorder.prepare();
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Touches on the capture button go to the subclass. On the preview, one finger starts a focus
     * and two or more drive pinch zoom. Returning true keeps the rest of each gesture coming to
     * this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.button_capture) {
            processRecordTouch(event);
            return true;
        } else if (v.getId() == R.id.mVideoView) {
            if (event.getPointerCount() == 1) {
                processFocus(event);
            } else {
                processZoom(event); // 多点启动将触发缩放

            }
            return true;
        }
        return false;
    }

    /**
     * The subclass handles every touch on the capture button, and onTouch ignores the value
     * returned.
     */
    protected abstract boolean processRecordTouch(MotionEvent event);

    /**
     * Finger spacing at the last zoom step. It starts at 1 and is set again each time another
     * finger goes down.
     */
    private float oldDist = 1f;

    /**
     * Compares spacing between successive move events: wider zooms in one step, narrower zooms
     * out, and equal does nothing. For example, spacing 200 then 230 zooms in once and stores 230.
     */
    private void processZoom(MotionEvent event) {
        try {
            if (mCamera != null) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: // 多点触摸
                    oldDist = CameraUtil.getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = CameraUtil.getFingerSpacing(event);
                    if (newDist > oldDist) {
                        CameraUtil.handleZoom(true, mCamera);
                    } else if (newDist < oldDist) {
                        CameraUtil.handleZoom(false, mCamera);
                    }
                    oldDist = newDist;
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only on ACTION_DOWN, so holding or dragging a finger does not refocus. It sets a focus
     * area around the tap when the device supports one, starts autofocus without a callback, then
     * restarts the indicator at the tap.
     */
    protected void processFocus(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            try {
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    // Focus areas are set only when the device reports focus area support. The
                    // weight 800 is within Camera.Area's 1..1000 range.
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        Rect focusRect = CameraUtil.calculateFocusArea(mVideoView, event.getX(), event.getY());
                        List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                        meteringAreas.add(new Camera.Area(focusRect, 800));
                        parameters.setFocusAreas(meteringAreas);
                        mCamera.setParameters(parameters);
                    }
                    mCamera.autoFocus(null);

                    // 让对焦动画都停止(当手指一直按下时，需要将前面的动画都停止)
                    mFocusAnimation.cancel();
                    mFocusAnimationView.clearAnimation();

                    // Subtracts half the indicator size to center it on the tap. For example, a
                    // tap at (300, 500) with a 100x100 view gives margins 250 and 450.
                    int x = (int)(event.getX() - (mFocusAnimationView.getWidth() / 2.0f));
                    int y = (int)(event.getY() - (mFocusAnimationView.getHeight() / 2.0f));
                    ViewGroup.MarginLayoutParams margin =
                        (ViewGroup.MarginLayoutParams)mFocusAnimationView.getLayoutParams();
                    margin.setMargins(x, y, 0, 0);
                    mFocusAnimationView.setLayoutParams(margin);

                    mFocusAnimationView.setVisibility(View.VISIBLE);
                    mFocusAnimationView.startAnimation(mFocusAnimation);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * These ZoomProgressButton callbacks are empty here, and a subclass can override them.
     */
    @Override
    public void progressStart() {}

    @Override
    public void progressEnd() {}

    @Override
    public void onBtnStartEnlarge() {}

    @Override
    public void onnEndNarrowBtn() {}

    /**
     * Returns false on any RuntimeException while opening or configuring the camera, for example
     * when the camera is busy. Rotation, picture size, preview size and other parameters go to the
     * camera in a single setParameters call.
     */
    protected boolean initCamera() {
        try {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            mCamera.lock();
            mSurfaceHolder = mVideoView.getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // The preview is always rotated 90 degrees clockwise, whatever the device orientation.
            // The recorded file's rotation is set separately in initRecorder.
            mCamera.setDisplayOrientation(90);

            Camera.Parameters param;
            param = mCamera.getParameters();

            CameraUtil.setRotationParameter(this, cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT, param);

            Camera.Size pictureSize = CameraUtil.getSupportedPictureSize(param, VIDEO_RECORD_WIDTH, VIDEO_RECORD_HEIGHT);
            param.setPictureSize(pictureSize.width, pictureSize.height);

            Camera.Size previewSize = null;

            // Before the VideoView is laid out its width and height are 0, so the screen size is
            // used as the target.
            if (mVideoView.getWidth() != 0 && mVideoView.getHeight() != 0) {
                previewSize = CameraUtil.getMaxSupportedPreviewSize(90, mVideoView.getWidth(), mVideoView.getHeight(),
                    param);
            } else {
                previewSize = CameraUtil.getMaxSupportedPreviewSize(90, SystemUtil.getScreenWidth(this),
                    SystemUtil.getScreenHeight(this), param);
            }

            param.setPreviewSize(previewSize.width, previewSize.height);

            // The video size and frame rate are only stored for initRecorder and are not applied
            // to the camera here.
            size = CameraUtil.getVideoSize(param, VIDEO_RECORD_WIDTH, VIDEO_RECORD_HEIGHT);
            defaultVideoFrameRate = CameraUtil.getSupportVideoRate(param);

            mCamera.setParameters(param);

        } catch (RuntimeException e) {
            EsnLogger.e("video", "init Camera fail " + e.getMessage());
            return false;
        }

        // 设置自动对焦
        try {
            // Focus mode is set in a separate try so that a device without FOCUS_MODE_AUTO, whose
            // setParameters throws, still returns true with the camera open.
            Camera.Parameters param;
            param = mCamera.getParameters();
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(param);
        } catch (RuntimeException e) {
        }

        return true;
    }

    /**
     * Only sets the facing. It takes effect at the next initCamera, such as in resetView or in
     * surfaceCreated when no camera is open.
     */
    protected void initCameraFace(int face) {
        cameraFacing = face;
    }

    /**
     * Opens the camera if none is open and starts the preview, then attaches the capture, switch
     * and preview listeners. Because of that order, no touch reaches the camera before the preview
     * runs.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            if (!initCamera()) {
                return;
            }
        }

        String modelName = SystemUtil.getModel();
        // For this one device model string, matched ignoring case, the camera is closed and
        // reopened with its preview started before the steps below start the preview again.
        if (!TextUtils.isEmpty(modelName) && modelName.equalsIgnoreCase("MI 8")) {

            resetView();
        }

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();

            if (mZoomProgressBtn != null) {
                mZoomProgressBtn.setOnTouchListener(this);
                mZoomProgressBtn.setProgressListener(this);
                // The button's maximum equals the recorder's maximum duration of 15 seconds.
                mZoomProgressBtn.setmMaxMillSecond(MAX_RECORD_VIDEO_DURATION);
            }
            switchCameraBtn.setOnClickListener(this);

            mVideoView.setOnTouchListener(this);

            // 触发一次对焦
            mVideoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCamera.autoFocus(null);

                    } catch (Exception e) {

                    }

                }
            }, 300);

        } catch (Exception e) {
            EsnLogger.e("video", "start preview fail " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the holder the callback passed in; the camera's preview display is not set again
        // here.
        mSurfaceHolder = holder;
    }

    /**
     * Nothing is freed when the surface goes away. The camera is released in onStop and onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

}
