/*
 * onCreate stores the saved state, then calls init at once when no permission is missing, or
 * requests the missing ones. In that case the permission callback later calls init with the stored
 * state. Subclasses therefore build their views in init, not onCreate, since init may run only
 * after the user answers.
 */
package com.galnovex.sns.im.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the IM screens: asks for the permissions that getPermissions() names, and builds the
 * screen in init once they are all granted. A refusal closes the screen.
 */
public abstract class BaseActivity extends Activity {
    /**
     * The callback ignores results with any other request code.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    private Bundle savedState;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission callback gets no bundle, so it needs this to hand init the same state.
        savedState = savedInstanceState;
        // Made before init, so setProgressCancelable can be called from init on.
        progressDialog = new ProgressDialog(this);
        List<String> missing = new ArrayList<String>();
        for (String permission : getPermissions()) {
            // Before Android 6 permissions are granted at install.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            init(savedInstanceState);
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result means the request was interrupted, and counts as a refusal.
        boolean granted = grantResults.length > 0;
        // &= keeps granted false once any result is a refusal; for example, granted then denied
        // gives false.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            init(savedState);
        } else {
            finish();
        }
    }

    /**
     * The permissions the screen needs before init; none by default.
     */
    protected String[] getPermissions() {
        return new String[0];
    }

    protected abstract void init(Bundle savedInstanceState);

    public void setProgressCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }
}
