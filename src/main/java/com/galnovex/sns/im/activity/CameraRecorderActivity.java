/*
 * A press on the capture button posts startRecording to run after the system's long-press timeout,
 * and a release before then removes it and takes a photo instead. Once recording has started, the
 * release, a max-duration report from MediaRecorder or a recorder error ends it. A written photo
 * or a stopped video releases the camera and opens CameraRecordPreViewActivity for a result.
 * onActivityResult then returns type, path and duration, or resets the screen. tapPending and
 * isLongPress together tell which case a release is in.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The capture screen: a tap on the capture button takes a photo, a press held records a video.
 * Op type 1 takes photos only and 2 videos only. Each capture opens its preview, and a confirmed
 * preview is handed back to whoever opened this screen.
 */
public class CameraRecorderActivity extends CameraRecorderBaseActivity {

    /** Set on a press and cleared once it turns into a recording. */
    private boolean tapPending;

    /**
     * Runs on the button's message queue once a press has outlasted the long-press timeout.
     * tapPending is cleared first so the coming release cannot also take a photo. Each failure
     * releases the recorder and resets the view before isLongPress is set, so the release then
     * does nothing.
     */
    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            tapPending = false;
            if (!initRecorder()) {
                releaseRecorder();
                resetView();
                return;
            }
            // Listeners are attached before start, so a report from the first moments of recording
            // still reaches onInfo or onError.
            mediaRecorder.setOnInfoListener(CameraRecorderActivity.this);
            mediaRecorder.setOnErrorListener(CameraRecorderActivity.this);
            try {
                mediaRecorder.start();
            } catch (RuntimeException e) {
                EsnLogger.e(TAG, "start record fail", e);
                releaseRecorder();
                resetView();
                return;
            }
            // Set only after start succeeded, so stopRecording is reached only for a recording
            // that is running.
            isLongPress = true;
            optPanel.setVisibility(View.GONE);
            switchCameraBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            chronometer.setVisibility(View.VISIBLE);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            mZoomProgressBtn.start();
        }
    };

    @Override
    protected boolean processRecordTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            tapPending = true;
            // With op type 1 nothing is scheduled, so even a long hold ends as a tap on release.
            if (mOpType != 1) {
                mZoomProgressBtn.postDelayed(startRecording, ViewConfiguration.getLongPressTimeout());
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release before the timeout cancels the pending start; once it has run, removing it
            // does nothing.
            mZoomProgressBtn.removeCallbacks(startRecording);
            if (isLongPress) {
                stopRecording();
            } else if (tapPending && mOpType != 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                takePhoto();
            }
            tapPending = false;
            return true;
        default:
            return false;
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            return;
        }
        if (!StorageUtil.hasSDCard()) {
            ToastUtil.showShortToast(this, getString(R.string.im_no_sdcard));
            return;
        }
        orientation = myOrientationDetector.getOrientation();
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    photoPath = StorageUtil.getImageStoragePath(null) + "/" + System.currentTimeMillis() + ".jpg";
                    try (FileOutputStream out = new FileOutputStream(photoPath)) {
                        out.write(data);
                    } catch (IOException e) {
                        EsnLogger.e(TAG, "save photo fail", e);
                        resetView();
                        return;
                    }
                    releaseCamera();
                    openPreview(REQUEST_PHOTO_PREVIEW, photoPath, CameraRecordPreViewActivity.TYPE_IMAGE);
                }
            });
        } catch (RuntimeException e) {
            EsnLogger.e(TAG, "take picture fail", e);
        }
    }

    /**
     * Reached from the release and from onInfo; isLongPress is cleared first, so whichever comes
     * second is skipped.
     */
    private void stopRecording() {
        isLongPress = false;
        chronometer.stop();
        mZoomProgressBtn.stop();
        // Milliseconds since the chronometer's base; for example, base 5000 and now 8200 give
        // 3200.
        duration = SystemClock.elapsedRealtime() - chronometer.getBase();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
            EsnLogger.e(TAG, "stop record fail", e);
            releaseRecorder();
            resetView();
            return;
        }
        releaseRecorder();
        releaseCamera();
        openPreview(REQUEST_VIDEO_PREVIEW, videoPath, CameraRecordPreViewActivity.TYPE_VIDEO);
    }

    private void openPreview(int requestCode, String path, int type) {
        Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
        intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH, path);
        intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, type);
        intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_ORIENTATION, orientation);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A confirmed preview hands the media back and closes; anything else starts over.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO_PREVIEW && requestCode != REQUEST_VIDEO_PREVIEW) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra(RESULT_MEDIA_TYPE, data.getIntExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, 0));
            result.putExtra(RESULT_MEDIA_PATH, data.getStringExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH));
            result.putExtra(RESULT_VIDEO_DURATION, duration);
            setResult(RESULT_OK, result);
            finish();
        } else {
            // A cancelled preview, or one without data, resets the view for another capture; the
            // file already written stays on storage.
            resetView();
        }
    }

    /**
     * Reaching the longest recording ends it as a release would.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && isLongPress) {
            stopRecording();
        }
    }

    /**
     * Ends a recording without a preview. Unlike stopRecording it does not release the camera; it
     * leaves the camera open and only resets the view.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        EsnLogger.e(TAG, "record error " + what + " " + extra);
        isLongPress = false;
        chronometer.stop();
        mZoomProgressBtn.stop();
        releaseRecorder();
        resetView();
    }
}
