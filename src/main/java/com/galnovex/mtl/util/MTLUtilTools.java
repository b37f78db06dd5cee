/*
 * Provides launch routing and a connectivity check for the app's start flow. goMain picks the next
 * screen from the login token and finishes the calling activity in every branch;
 * isNetworkAvailable asks the system connectivity service for the active network.
 */
package com.galnovex.mtl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.mtl.MTLWebBrowserActivity;
import com.galnovex.workmate.baselib.MainActivity;

public class MTLUtilTools {
    private static final String TAG = MTLUtilTools.class.getSimpleName();

    public static void goMain(Activity activity, String url, String activityName, int checkVersionType) {
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/test/JsapiDemo.html";
        } else {
            if (!url.toLowerCase().startsWith("http")) {
                url = "file:///android_asset/www/" + url;
            }
        }

        Intent it = null;

        // With a stored token the main screen opens directly, and none of the url or version
        // extras are passed.
        if (UserInfoManager.getInstance().getToken() != null) {
            it = new Intent(activity, MainActivity.class);
            activity.startActivity(it);
        } else {
            // activityName must be a fully qualified class name for Class.forName; an unknown one
            // opens the web screen instead.
            if (activityName != null && activityName.trim().length() > 0) {
                try {
                    it = new Intent(activity, Class.forName(activityName));
                } catch (ClassNotFoundException e) {
                    Log.e("mtl", e.getMessage());
                    it = new Intent(activity, MTLWebBrowserActivity.class);
                }
            } else {
                it = new Intent(activity, MTLWebBrowserActivity.class);
            }
            // The target screen receives the resolved url, a flag to hide its navigation bar and
            // the version check mode.
            it.putExtra("url", url);
            it.putExtra("extra_nav_hidden", true);
            it.putExtra("checkVersionType", checkVersionType);
            activity.startActivity(it);
        }
        activity.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            //获取当前活动的网络连接信息，如果连接，会返回NetworkInfo对象
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // An active network that is not yet connected counts as unavailable.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
