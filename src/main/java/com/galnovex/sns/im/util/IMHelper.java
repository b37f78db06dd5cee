package com.galnovex.sns.im.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class IMHelper {
    /**
     * A view intent for a video file, or null when there is no file to play.
     */
    public static Intent getVideoFileIntent(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        return intent;
    }
}
