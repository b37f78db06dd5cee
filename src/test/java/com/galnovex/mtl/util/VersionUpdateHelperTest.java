/*
 * Drives the shared VersionUpdateHelper singleton from JSON version data and checks the dialog it
 * shows: its title, its message, whether it has a cancel button, and what the update button does.
 * show points the helper at a fresh activity, sets a no-op cancel handler, shows the dialog and
 * returns the latest one. Because the helper is shared, the @After dismisses any dialog still
 * showing so it cannot carry into the next test.
 */
package com.galnovex.mtl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateHelperTest {

    @After
    public void dismissTheSharedHelpersDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * setContext comes before showUpdateView because the dialog is built on that activity.
     */
    private Dialog show(Activity activity, String json) throws Exception {
        VersionUpdateHelper helper = VersionUpdateHelper.getInstance();
        helper.setContext(activity);
        helper.setmCancelOnClick((d, which) -> { });
        helper.showUpdateView(new JSONObject(json));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateButtonOpensTheDownloadInABrowserAndClosesTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity, "{\"version\":\"2.1\",\"description\":\"修复问题\",\"downloadUrl\":\"https://example.com/app.apk\"}");
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The message is "最新版本：" plus the version, a line break, and then the description.
        assertEquals("最新版本：2.1\n修复问题", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_negative).getVisibility());

        // The update button opens downloadUrl with ACTION_VIEW and finishes the activity that
        // showed the dialog.
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app.apk", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aForcedUpdateSaysSoAndHasNoCancelButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "optional":1 marks a forced update; it adds a line between the version and the
        // description and hides the cancel button.
        Dialog dialog = show(activity, "{\"version\":\"3.0\",\"optional\":1,\"description\":\"d\"}");
        assertEquals("最新版本：3.0\n本次更新为强制更新\nd", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
    }
}
