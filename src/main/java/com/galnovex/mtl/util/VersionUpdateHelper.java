/*
 * Shows an app update prompt built from a JSON version description and sends the user to the
 * download link in a browser. A single lazily created instance holds the activity set through
 * setContext, an optional cancel listener and the dialog now on screen, so setContext must be
 * called before showUpdateView. The prompt text comes from string resources looked up by name.
 */
package com.galnovex.mtl.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.yongyou.youpu.ESNApplication;
import com.galnovex.chaoke.base.esn.view.CustomDialog;

import org.json.JSONObject;

public class VersionUpdateHelper {

    /**
     * 强制更新
     */
    public static final int UPDATE_MAST = 1;
    public static final String VERSION_NAME = "VERSION_NAME";
    private static VersionUpdateHelper instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static VersionUpdateHelper getInstance() {
        if (instance == null) {
            instance = new VersionUpdateHelper();
        }
        return instance;
    }

    private DialogInterface.OnClickListener mCancelOnClick;
    private VersionUpdateHelper() {}

    /**
     * Kept so that a new dialog can dismiss the one still showing before replacing it.
     */
    private Dialog dialog;
    private Activity context;

    public void setContext(Activity paramContext) {
        context = paramContext;
    }

    public void setmCancelOnClick(DialogInterface.OnClickListener cancelOnClick) {
        this.mCancelOnClick = cancelOnClick;
    }

    /**
     * 弹出更新对话框
     */
    public void showUpdateView(final JSONObject version) {
        // Runs on the UI thread, where dialogs must be built; the listener is copied to a local so
        // a forced update can drop it without clearing the shared field.
        context.runOnUiThread(()->{
            DialogInterface.OnClickListener mCancelOnClick = this.mCancelOnClick;
            final int optionalUpdate = version.optInt("optional", 0);
            final String releaseUrl = version.optString("downloadUrl");
            StringBuilder dialogDes = new StringBuilder();
            dialogDes.append(getResByName("MTL_UPDATE_STR_1")).append(version.optString("version")).append("\n");
            // For example {"optional":1} adds the forced-update line and removes the cancel
            // listener, so no negative button is shown and the dialog cannot be dismissed.
            if (optionalUpdate == UPDATE_MAST) {
                dialogDes.append(getResByName("MTL_UPDATE_STR_2")).append("\n");
                mCancelOnClick = null;
            }
            dialogDes.append(version.optString("description"));
            Dialog dialog = showCustomDialog(context, getResByName("MTL_UPDATE_TITLE"), dialogDes.toString(), getResByName("MTL_UPDATE_BTN"), (dialog1, which) -> openBrowser(releaseUrl), getResByName("MTL_CANCEL_BTN_TEXT"), mCancelOnClick);
            dialog.show();
        });
    }

    /**
     * 根据url跳转到浏览器
     *
     * @param url
     */
    private void openBrowser(String url) {
        Intent intent = new Intent();
        // The new-task flag is needed because the activity starts from the application context
        // rather than an activity; the current activity then closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        intent.setAction("android.intent.action.VIEW");
        ESNApplication.getContext().startActivity(intent);
        context.finish();
    }


    /**
     * 根据标题、内容和按钮生成并显示自定义对话框
     *
     */
    public Dialog showCustomDialog(Context context, String title, String message,
                                   String pbut, DialogInterface.OnClickListener pocl,
                                   String nbut, DialogInterface.OnClickListener nocl) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setGrivty(Gravity.CENTER_HORIZONTAL);
        builder.setPositiveButton(pbut, pocl);

        if (nocl != null) {
            builder.setNegativeButton(nbut, nocl);
         }

        dialog = builder.create();
        // Touching outside or pressing back does not close the dialog, so the user must press a
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.show();
        return dialog;
    }

    private String getResByName(String name) {
        return getStringByRes(context, name);
    }

    private String getStringByRes(Context context, String name) {
        try {
            String packageName = context.getPackageName();
            // getIdentifier returns 0 for an unknown name, and getString then throws, so a missing
            // resource yields an empty string.
            int resid = context.getResources().getIdentifier(name,
                    "string", packageName);
            return context.getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
