/*
 * Callback contract with hooks for success, cancellation and the final result, each given the
 * returned Intent.
 */
package com.galnovex.mtl.util;

import android.content.Intent;

public interface OnActivityForResultCallback {
    /**
     * 当开启成功时的回调
     */
    void success(Integer requestCode, Intent data);

    /**
     * 当开启失败时的回调
     */
    void cancel(Intent data);

    /**
     * 当结束时的回调
     */
    void result(Integer requestCode, Intent data);
}
