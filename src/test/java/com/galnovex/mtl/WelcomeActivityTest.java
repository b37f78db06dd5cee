/*
 * Checks the welcome screen's consent flow: the dialog text, what agreeing and refusing do and
 * when they do it, the skipped dialog for a returning user, the links in the dialog, storage of
 * push extras, and the web screen that agreeing opens. The timing tests depend on Robolectric's
 * paused main looper, so idle(n) moves the clock exactly n ms and runs only the work that is due
 * by then. launch, next and idle wrap the Robolectric calls that every test repeats.
 */
package com.galnovex.mtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.mtl.common.R;
import com.galnovex.mtl.util.MTLUtilTools;
import com.galnovex.workmate.baselib.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String START = "file:///android_asset/www/index.html";
    private static final String PRIVACY = "file:///android_asset/www/workbench/privacy.html";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The token sits in the UserInfoManager instance, so it is cleared here to keep a token set by
     * one test from reaching the next.
     */
    @After
    public void clearToken() {
        UserInfoManager.getInstance().setToken(null);
    }

    /**
     * Returns the controller rather than the activity so a test can deliver a new intent to the
     * running screen later.
     */
    private ActivityController<WelcomeActivity> launch(Intent intent) {
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }

    private WelcomeActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName())).get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each call removes the intent it returns, giving the next started screen or null when there
     * is none left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstLaunchAsksForConsent() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", text(dialog, R.id.titleTv));
        // The content ends with the two link titles followed by a zero-width space.
        assertTrue(text(dialog, R.id.contentTv).endsWith("请阅读《隐私政策》《用户协议》\u200B"));
        assertEquals("同意", text(dialog, R.id.agreeTv));
        assertEquals("不同意", text(dialog, R.id.disAgreeTv));
    }

    @Test
    public void agreeOpensTheStartPageAfterTheDelay() {
        WelcomeActivity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agreeTv).performClick();
        assertTrue(SharedPreferencesUtil.getBoolean(app, "agree_user_agreement", false));
        assertEquals("intent.action.agree_privacy", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The 919 ms and 920 ms checks pin the delay exactly: nothing has started at 919 ms and
        // the start page has opened at 920 ms.
        idle(919);
        assertNull(next());
        idle(1);
        Intent opened = next();
        assertEquals(MTLWebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(START, opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("extra_nav_hidden", false));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void disagreeToastsAndClosesAfterTwoSeconds() {
        WelcomeActivity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.disAgreeTv).performClick();
        assertEquals("您需要同意用户协议与隐私政策后才能使用移动工作台", ShadowToast.getTextOfLatestToast());
        // The same bracketing for closing: the screen is still open at 1999 ms and finishing at
        // 2000 ms.
        idle(1999);
        assertFalse(welcome.isFinishing());
        idle(1);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aReturningUserGoesOnWithNoDialogOrWithATokenToMain() {
        // With the stored agreement flag, launch shows no dialog and goes straight to the delayed
        // start.
        SharedPreferencesUtil.saveBoolean(app, "agree_user_agreement", true);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        idle(920);
        assertEquals(START, next().getStringExtra("url"));

        // A second launch in the same test; the earlier started intent was already taken by
        // next(), so next() now returns only this launch's target.
        UserInfoManager.getInstance().setToken("t1");
        WelcomeActivity welcome = launch();
        idle(920);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void goMainOpensTheBootstrapActivity() {
        // The activity is built but never set up; goMain only needs it as the context to start
        // from.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
        MTLUtilTools.goMain(welcome, "https://example.com/a", MainActivity.class.getName(), 0);
        Intent opened = next();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/a", opened.getStringExtra("url"));
        MTLUtilTools.goMain(welcome, "a.html", "no.Such", 0);
        assertEquals("file:///android_asset/www/a.html", next().getStringExtra("url"));
    }

    @Test
    public void linksOpenTheConfiguredUrlOnlineElseTheBundledPage() {
        // The URL is set after the dialog already exists, and the second link still opens it, so
        // the link reads the field when it is clicked.
        ReflectionHelpers.setField(launch(), "userRoleUrl", "https://example.com/u");
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.contentTv);
        // The spans come in text order, so the first opens the privacy policy and the second opens
        // the user agreement.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent opened = next();
        assertEquals(PRIVACY, opened.getStringExtra("url"));
        assertEquals("隐私政策", opened.getStringExtra("nav_title"));
        assertFalse(opened.getBooleanExtra("extra_nav_hidden", true));
        links[1].onClick(content);
        opened = next();
        assertEquals("https://example.com/u", opened.getStringExtra("url"));
        assertEquals("用户协议", opened.getStringExtra("nav_title"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the user agreement link falls back to the bundled userrole.html
        // instead of the configured URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        links[1].onClick(content);
        assertEquals("file:///android_asset/www/workbench/userrole.html", next().getStringExtra("url"));
    }

    @Test
    public void pushExtrasOfTheLaunchAndOfANewIntentAreStored() throws Exception {
        // Extras with the _push_ prefix are stored with the prefix dropped and the name in camel
        // case, so _push_msgId becomes msgId; other extras such as k keep their names, and a
        // missing notifyId is stored as -1.
        Intent push = new Intent(app, WelcomeActivity.class).putExtra("_push_msgId", "m1").putExtra("k", "v");
        ActivityController<WelcomeActivity> controller = launch(push);
        JSONObject stored = new JSONObject(SharedPreferencesUtil.getPreferences(app).getString("push_notify", "{}"));
        assertEquals("m1", stored.getString("msgId"));
        assertEquals(-1, stored.getInt("notifyId"));
        assertEquals("v", stored.getString("k"));

        // A new intent replaces the whole stored JSON, so msgId from the launch intent is no
        // longer there.
        controller.newIntent(new Intent().putExtra("_push_cmd_type", "c2"));
        stored = new JSONObject(SharedPreferencesUtil.getPreferences(app).getString("push_notify", "{}"));
        assertEquals("c2", stored.getString("cmdType"));
        assertFalse(stored.has("msgId"));
    }

    @Test
    public void webScreenLoadsItsUrlAndShowsOrHidesItsTitleBar() {
        Intent intent = new Intent(app, MTLWebBrowserActivity.class).putExtra("url", PRIVACY).putExtra("nav_title", "隐私政策");
        MTLWebBrowserActivity web = Robolectric.buildActivity(MTLWebBrowserActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(PRIVACY, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        TextView title = web.findViewById(R.id.navTitleTv);
        assertEquals("隐私政策", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        // The same intent is reused with the hide flag added, and a fresh screen built from it
        // hides the title bar.
        intent.putExtra("extra_nav_hidden", true);
        web = Robolectric.buildActivity(MTLWebBrowserActivity.class, intent).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.navTitleTv).getVisibility());
    }
}
