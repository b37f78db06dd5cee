/*
 * Base callback that leaves cancel and result as no-ops, so subclasses need only implement
 * success.
 */
package com.galnovex.mtl.util;

import android.content.Intent;

public abstract class SimpleOnActivityForResultCallback implements OnActivityForResultCallback {
    /**
     * 当开启失败时的回调，默认空实现
     */
    @Override
    public void cancel(Intent data) {
    }

    /**
     * 当结束时的回调，默认空实现
     */
    @Override
    public void result(Integer requestCode, Intent data) {
    }
}
