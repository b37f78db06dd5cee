/*
 * Builds the intent that opens a local video in another app, passing the file through
 * MediaFileProvider's content URI instead of a file path.
 */
package com.galnovex.sns.im.util;

import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import java.io.File;

public class IMHelper {
    /**
     * A view intent for a video file, as a readable content URI, or null when there is no file to play.
     */
    public static Intent getVideoFileIntent(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-activity context, and the read grant lets the
        // receiving app open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(MediaFileProvider.getUri(ESNBaseApplication.getContext(), new File(path)), "video/*");
        return intent;
    }
}
