/*
 * Runs the launch screen: it reads settings from the bundled www/config.json, asks for privacy
 * consent on first run, and then opens the main screen after a short delay. Consent is stored
 * under the preference key agree_user_agreement, so later launches skip the dialog and go straight
 * to postMainDelayed. That method broadcasts intent.action.agree_privacy, starts MTLAPMPlugin, and
 * after DELAY_MILLIS calls MTLUtilTools.goMain with the startPage, bootstrap and checkVersionType
 * values read from config. Separately, every launching intent, whether from onCreate or
 * onNewIntent, has its extras copied into a JSON object, which is handed by reflection to a
 * push-storage method.
 */
package com.galnovex.mtl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yongyou.youpu.receiver.AgreePrivacyReceiver;
import com.galnovex.chaoke.base.esn.BaseActivity;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.mtl.apm.MTLAPMPlugin;
import com.galnovex.mtl.common.R;
import com.galnovex.mtl.util.MTLUtilTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Set;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";
    /**
     * Filled from config by optInt, so it is 0 when the key is absent; it is passed to goMain and
     * to both web pages.
     */
    private int checkVersionType;
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check covers an activity
     * destroyed before registration ran.
     */
    private AgreePrivacyReceiver agreePrivacyReceiver;
    private static final String LOCAL_PRIVATE_URL = "file:///android_asset/www/workbench/privacy.html";
    private static final String LOCAL_USERROLE_URL = "file:///android_asset/www/workbench/userrole.html";
    /**
     * Wait, in milliseconds, between consent (or a launch with stored consent) and the jump to the
     * main screen.
     */
    private static final int DELAY_MILLIS = 920;
    /**
     * These strings stay null if the config asset is empty or unreadable, and become "" when
     * present but missing a key, because optString returns "" for absent keys.
     */
    private String startPage;
    private String bootstrap;
    private String privacyUrl;
    private String privacyTitle;
    private String userRoleUrl;
    private String userRoleName;
    private String appName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver must be listening before initViews, which may send the agree_privacy
        // broadcast at once; config must be loaded first so startPage and the other fields are set
        // before they are used.
        registerReceiver();
        loadConfigInfo();
        initViews();
        getIntentData(getIntent());
    }

    private void registerReceiver() {
        agreePrivacyReceiver = new AgreePrivacyReceiver();
        IntentFilter filter = new IntentFilter("intent.action.agree_privacy");
        registerReceiver(agreePrivacyReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unRegisterRecevier();// 注销广播
        super.onDestroy();
    }

    private void unRegisterRecevier() {
        if (agreePrivacyReceiver != null) {
            unregisterReceiver(agreePrivacyReceiver);
        }
    }

    private void loadConfigInfo() {
        try {
            String configStr = AssetsUtils.getAssetContent(this, "www/config.json");
            if (TextUtils.isEmpty(configStr)) {
                return;
            }
            JSONObject jsonObject = JsonUtil.getJsonObject(configStr);
            // If the "config" object is missing, optJSONObject returns null and the next line
            // throws; the catch logs it and the remaining fields keep their earlier values.
            JSONObject config = jsonObject.optJSONObject("config");
            startPage = config.optString("startPage");
            bootstrap = config.optString("bootstrap");
            privacyUrl = config.optString("privacyUrl");
            privacyTitle = config.optString("privacyTitle");
            userRoleUrl = config.optString("userRoleUrl");
            userRoleName = config.optString("userRoleName");
            appName = config.optString("appName");
            checkVersionType = config.optInt("checkVersionType");
        } catch (Exception e) {
            EsnLogger.e(TAG, "config error", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        // The default of false means a fresh install, or cleared preferences, always shows the
        // dialog.
        boolean agreeUserAgreement = SharedPreferencesUtil.getBoolean(this, "agree_user_agreement", false);
        if (!agreeUserAgreement) {
            dialogShow();
        } else {
            postMainDelayed();
        }
    }

    private void dialogShow() {
        // Neither the back key nor an outside tap closes the dialog, so only the agree and
        // disagree buttons leave it.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.CommonDialogStyle).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The layout is set after show so it replaces the content the AlertDialog puts in on first
        // show; findViewById below then finds the custom views.
        dialog.setContentView(R.layout.dialog_privacy);
        final TextView contentView = dialog.findViewById(R.id.contentTv);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(getResByName("AGREEMENT_TITLE"));
        final TextView agreeTv = dialog.findViewById(R.id.agreeTv);
        agreeTv.setOnClickListener(v -> {
            dialog.dismiss();
            // The flag is saved before moving on, so the next launch skips the dialog even if this
            // one is interrupted.
            SharedPreferencesUtil.saveBoolean(getAct(), "agree_user_agreement", true);
            postMainDelayed();
        });
        final TextView disAgreeTv = dialog.findViewById(R.id.disAgreeTv);
        disAgreeTv.setOnClickListener(v -> {
            // appName is the format argument; it prints as "null" when config was not loaded.
            ToastUtil.showToast(getAct(), String.format(getResByName("AGREEMENT_TOAST"), appName), Gravity.BOTTOM, 0, 0);
            // The dialog stays open while the toast is visible; after 2000 ms it is dismissed and
            // the activity closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finish();
                }
            }, 2000);
        });
        contentView.setText(getContentBuilder());
        // Without LinkMovementMethod the ClickableSpans in the content would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeTv.setText(getResByName("AGREEMENT_AGREE"));
        disAgreeTv.setText(getResByName("AGREEMENT_DISAGREE"));
    }

    private SpannableStringBuilder getContentBuilder() {
        // The result is content text, then policy text, then the clickable privacy title, then the
        // clickable user-role name, then a zero-width space, so the text ends with a character
        // outside the last link span.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResByName("AGREEMENT_CONTENT"));
        ssb.append(getResByName("AGREEMENT_POLICY"));
        // Writing back into the field lets onClick reuse the same title for the page's nav_title.
        privacyTitle = TextUtils.isEmpty(privacyTitle) ? getResByName("AGREEMENT_POLICY_NAME") : privacyTitle;
        SpannableString ss = new SpannableString(privacyTitle);
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                boolean isNetworkAvailable = MTLUtilTools.isNetworkAvailable(getAct());
                Intent intent = new Intent(getAct(), MTLWebBrowserActivity.class);
                // Offline always uses the bundled page; online uses privacyUrl only when it is
                // non-empty. For example, online with privacyUrl "" gives LOCAL_PRIVATE_URL.
                intent.putExtra("url", isNetworkAvailable ? TextUtils.isEmpty(privacyUrl) ? LOCAL_PRIVATE_URL : privacyUrl : LOCAL_PRIVATE_URL);
                intent.putExtra("extra_nav_hidden", false);
                intent.putExtra("checkVersionType", checkVersionType);
                // Angle-quote brackets are stripped for the page title, so "《Privacy》" becomes
                // "Privacy".
                intent.putExtra("nav_title", privacyTitle.replace("《", "").replace("》", ""));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                // The link is drawn in a fixed colour with no underline and no shadow, instead of
                // the default link style.
                ds.setColor(Color.parseColor("#536697"));
            }

            private void avoidHintColor(View view) {
                // A transparent highlight keeps the tapped link from flashing a background colour.
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(
                            android.R.color.transparent));
                }
            }
        };
        // The span covers the whole title, so any character of it opens the page.
        ss.setSpan(clickableSpanPrivacy, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userRoleName = TextUtils.isEmpty(userRoleName) ? getResByName("AGREEMENT_USERROME_NAME") : userRoleName;
        SpannableString ss2 = new SpannableString(userRoleName);
        ClickableSpan clickableSpanUserRole = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                boolean isNetworkAvailable = MTLUtilTools.isNetworkAvailable(getAct());
                Intent intent = new Intent(getAct(), MTLWebBrowserActivity.class);
                // Same choice as the privacy link: the bundled page when offline or when
                // userRoleUrl is empty.
                intent.putExtra("url", isNetworkAvailable ? (TextUtils.isEmpty(userRoleUrl) ? LOCAL_USERROLE_URL : userRoleUrl) : LOCAL_USERROLE_URL);
                intent.putExtra("extra_nav_hidden", false);
                intent.putExtra("checkVersionType", checkVersionType);
                intent.putExtra("nav_title", userRoleName.replace("《", "").replace("》", ""));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                ds.setColor(Color.parseColor("#536697"));
            }

            private void avoidHintColor(View view) {
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(
                            android.R.color.transparent));
                }
            }
        };
        ss2.setSpan(clickableSpanUserRole, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss).append(ss2).append("\u200B");
        return ssb;
    }

    private void postMainDelayed() {
        // Sent on both paths, first-run agreement and stored consent, so the receiver registered
        // in onCreate is told either way.
        sendBroadcast(new Intent("intent.action.agree_privacy"));
        // 初始化性能党统计插件
        MTLAPMPlugin.init(getApplication());
        // The Handler is created on the UI thread so its no-argument constructor binds to the main
        // looper.
        runOnUiThread(() -> {
            new Handler().postDelayed(() -> MTLUtilTools.goMain(getAct(), startPage, bootstrap, checkVersionType), DELAY_MILLIS);// 延时进主界面
        });
    }

    private String getResByName(String name) {
        // Returns "" when no string resource has this name.
        return getStringByRes(this, name);
    }

    /**
     * 通过资源名称获取字符串资源
     *
     * @param context
     * @param name
     * @return
     */
    private String getStringByRes(Context context, String name) {
        String str = "";
        try {
            String pkname = context.getPackageName();
            // 获取资源id
            int strId = context.getResources().getIdentifier(name, "string", pkname);
            str = getString(strId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private void getIntentData(Intent intent) {
        if (null != intent) {
            String pushMsgId = intent.getStringExtra("_push_msgId");
            String pushCmdType = intent.getStringExtra("_push_cmd_type");

            // -1 marks an intent with no notify id.
            int notifyId = intent.getIntExtra("_push_notifyId", -1);

            Bundle bundle = intent.getExtras();
            // An intent with no extras skips saving entirely, even though notifyId is known.
            if (null != bundle) {
                try {
                    // The fixed keys are put first, so any extra with the same name, such as
                    // notifyId, overwrites them. With org.json, putting a null msgId or cmdType
                    // removes that key instead of storing null.
                    JSONObject pushData = new JSONObject();
                    pushData.put("msgId", pushMsgId);
                    pushData.put("cmdType", pushCmdType);
                    pushData.put("notifyId", notifyId);
                    Set<String> bundleKeys = bundle.keySet();
                    for (String keyName : bundleKeys) {
                        // Each extra is copied as-is, whatever its type.
                        Object keyValue = bundle.get(keyName);
                        Log.e(TAG, "receive data from push, key = " + keyName + ", content = " + keyValue);
                        pushData.put(keyName, keyValue);
                    }
                    Log.i("lsz", "receive data from push, msgId = " + pushMsgId
                            + ", cmd = " + pushCmdType
                            + ", notifyId = " + notifyId);
                    if (pushData.length() != 0) {
                        // 离线推送数据存储
                        try {
                            // Looked up by name at runtime; if the class or method is absent, the
                            // exception is caught and printed and the data is not saved.
                            Class<?> PushConfiger = Class.forName("com.galnovex.mtlpush.PushMessageSpConfiger");
                            Method method = PushConfiger.getMethod("saveOffLineData", Context.class, JSONObject.class, String.class);
                            // 调用static方法传入null，当然意味着此方法是一个静态方法
                            method.invoke(null, this, pushData, "push_notify");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i(TAG, "intent = null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to an existing instance get the same push extraction as the one that
        // created it.
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Lambdas and anonymous classes call this to pass the activity where this would mean the inner
     * class.
     */
    private Activity getAct() {
        return this;
    }
}
