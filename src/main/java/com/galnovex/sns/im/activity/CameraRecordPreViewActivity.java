/*
 * Full-screen preview of a just-captured photo or video, set up entirely from intent extras for
 * the media path, type and orientation. The user can discard it, confirm it, or play a video in an
 * external app; confirming returns RESULT_OK with the incoming intent, so the caller gets the same
 * extras back.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.util.IMHelper;

public class CameraRecordPreViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_MEDIA_ORIENTATION = "extra_media_orientation";
    public static final String EXTRA_MEDIA_PATH = "extra_media_path";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private View cancelBtn;
    private TextView confimBtn;
    private View videoPlayBtn;

    private ImageView videoTumb;

    @Override
    protected void init(Bundle bundle) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Orientation 0 or 180 picks the vertical layout; any other value, such as 90, picks the
        // horizontal one.
        if (isShowVerticalView()) {
            setContentView(R.layout.activity_record_video_preview_vertical);
        } else {
            setContentView(R.layout.activity_record_video_preview_horizontal);
        }
        cancelBtn = findViewById(R.id.cancel_btn);
        confimBtn = findViewById(R.id.confirm_btn);
        videoPlayBtn = findViewById(R.id.video_play_btn);

        videoTumb = findViewById(R.id.media_thumb);
        cancelBtn.setOnClickListener(this);
        confimBtn.setOnClickListener(this);

        // A missing type extra defaults to 0, so media is treated as an image unless it is marked
        // as video.
        if (isVideoType()) {
            confimBtn.setText(R.string.im_use_video_tip);
            // A null thumbnail from an unreadable video leaves the view empty.
            videoTumb.setImageBitmap(buildVideoThumbnail());
            videoPlayBtn.setOnClickListener(this);
            videoPlayBtn.setVisibility(View.VISIBLE);
        } else {
            confimBtn.setText(R.string.im_use_photo_tip);
            Glide.with(this).load(getExtraMediaPath()).fitCenter().dontAnimate().into(videoTumb);
            videoPlayBtn.setVisibility(View.GONE);
        }
    }

    private Bitmap buildVideoThumbnail() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getExtraMediaPath());
                // The time is given in microseconds, and the previous sync frame is taken, so a
                // keyframe near the start is decoded.
                return retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            } catch (Exception ex) {
                // Assume this is a corrupt video file
            } finally {
                retriever.release();
            }
            return null;
        } catch (Throwable t) {
            // release() may declare a checked exception; pass it on unchanged
            throw rethrowUnchecked(t);
        }
    }

    private boolean isShowVerticalView() {
        int orientation = getIntent().getIntExtra(EXTRA_MEDIA_ORIENTATION, 0);
        return orientation == 0 || orientation == 180;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the closing transition.
        overridePendingTransition(0, 0);
    }

    private String getExtraMediaPath() {
        return getIntent().getStringExtra(EXTRA_MEDIA_PATH);
    }

    private boolean isVideoType() {
        return getIntent().getIntExtra(EXTRA_MEDIA_TYPE, 0) == TYPE_VIDEO;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
        } else if (v.getId() == R.id.confirm_btn) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (v.getId() == R.id.video_play_btn) {
            Intent intent = IMHelper.getVideoFileIntent(getExtraMediaPath());
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showShortToast(this, getString(R.string.im_no_third_app_to_beopen));
                }
            }
        }
    }

    /**
     * The cast to the type parameter is unchecked under erasure, so any throwable, checked or not,
     * leaves this method unchanged while the compiler treats it as unchecked; the declared return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
