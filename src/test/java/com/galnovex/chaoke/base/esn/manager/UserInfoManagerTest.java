/*
 * Robolectric tests for the user-session singleton, run against a local HTTP stub whose answers
 * come from a members file. Persistence is checked by writing state, dropping the singleton
 * through reflection and reading the state back from a fresh instance, which has to reload it from
 * default SharedPreferences. Asynchronous calls are awaited by polling and idling the main looper.
 * Callback results go into one shared list, so assertions compare the exact order of codes and
 * values.
 */
package com.galnovex.chaoke.base.esn.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.data.UserActiveData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.inject.UserInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;
import com.galnovex.stubserver.ApiStubServer;
import com.sun.net.httpserver.HttpServer;
import com.yongyou.youpu.workbench.model.ExclusiveInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric supplies SharedPreferences, the main Looper and broadcast capture inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    private static HttpServer server;
    private String base;
    private final List<Object> got = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back; the stub file supplies
        // the responses.
        server = ApiStubServer.start(0, "stubs/com/galnovex/stubserver/members.txt");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // Requests reach the stub because its real address is saved under SERVER_KEY. Using commit
        // rather than apply writes the address before the instance is rebuilt.
        prefs().edit().putString(UrlConsts.SERVER_KEY, base).commit();
        // Clears the space cache so a list set by an earlier test cannot change names, roles or
        // permissions here.
        QzCacheManager.getInstance().setQzList(null);
        restart();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Drops the instance, as a new process would. */
    private static UserInfoManager restart() throws Exception {
        // Nulls the static INSTANCE so the next getInstance builds a new object; renaming that
        // field makes every test fail with NoSuchFieldException.
        Field f = UserInfoManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        return UserInfoManager.getInstance();
    }

    private static UserInfoManager login(String token, int muid) {
        UserInfoManager m = UserInfoManager.getInstance();
        // Every login puts the member in space 42, which later assertions treat as the current
        // space.
        m.setLoginInfo(GsonUtils.toObject("{accessToken:'" + token + "',muid:" + muid + ",qzId:42}", LoginInfo.class), true);
        return m;
    }

    /**
     * Polls up to 300 times at 10 ms each, about 3 s in all, idling the main looper every round so
     * posted callbacks run. On timeout it returns quietly, and the next assertion reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void await(int n) throws InterruptedException {
        // Each cb call adds two entries and each listener call adds one, so waiting for 4 means
        // two cb results.
        await(() -> got.size() >= n);
    }

    private <T> ResultCallback<T> cb() {
        return (code, value) -> {
            got.add(code);
            got.add(value);
        };
    }

    /**
     * Success records the data object and failure records only the code, so either outcome adds
     * one entry.
     */
    private final MAsyncTask.NewOnTaskListener listener = new MAsyncTask.NewOnTaskListener() {
        public void onSuccess(Object data) {
            got.add(data);
        }

        public void onFailure(int errorCode, String message) {
            got.add(errorCode);
        }
    };

    @Test
    public void loginStateIsSavedAndRestored() throws Exception {
        // Only the server address has been saved so far, so nothing is logged in yet.
        assertFalse(UserInfoManager.getInstance().isLoginInfoValid());
        UserInfoManager m = login("tok-1001", 1001);
        m.setTenantId("t1");
        m.setIsAdmin(true);
        m.setLeftDay(5);
        m.setLeftAlter(1);
        assertTrue(m.isLoginInfoValid());
        m = restart();
        assertTrue(m.isLoginInfoValid());
        assertEquals("tok-1001", m.getAccessToken());
        assertEquals(1001, m.getMuserId());
        assertEquals("t1", m.getTenantId());
        // setLeftAlter(1) is what makes isExpire true.
        assertTrue(m.isAdmin() && m.isExpire());
        assertEquals(5, m.getLeftDay());
    }

    @Test
    public void exclusiveInfoIsSavedAndRestored() throws Exception {
        UserInfoManager m = UserInfoManager.getInstance();
        m.setExclusiveDomain("cloud.test");
        m.setExclusiveUserInfo(GsonUtils.toObject("{userId:'u1',tenantId:'t1',wb_at:'w1'}", ExclusiveInfo.UserInfo.class));
        m.setExclusiveIpInfo(new ExclusiveInfo.IpInfo());
        m.setExclusiveAppPath("/h5");
        m = restart();
        assertEquals("cloud.test", m.getExclusiveDomain());
        assertEquals("u1", m.getExclusiveUserId());
        assertEquals("t1", m.getExclusiveTenantId());
        assertEquals("w1", m.getExclusiveWb_at());
        assertNotNull(m.getExclusiveIpInfo());
        // The login-service info was never set, yet a restored instance still returns a non-null
        // one.
        assertNotNull(m.getExclusiveYhtInfo());
        assertEquals("/h5", m.getExclusiveLoadH5Path());
    }

    @Test
    public void spaces() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        m.setQzList(new JSONArray("[{id:41,shortName:'A'},{id:42,shortName:'B'}]"));
        // The current space is 42, so the name comes from the second entry.
        assertEquals("B", m.getQzName());
        m.setQzList(Collections.singletonList(new QuanziData(new JSONObject("{id:42,shortName:'C'}"))));
        m = restart();
        assertEquals(42, m.getQzList().get(0).getId());
        m.setQzName("");
        // An empty saved name falls back to the persisted space list, which gives C here.
        assertEquals("C", m.getQzName());
        m.setQzName("");
        m.updateQzNameAsync();
        // Copied to an effectively final variable so the lambda can use it.
        UserInfoManager mm = m;
        await(() -> "C".equals(mm.getLoginInfo().getQzName()));
        assertEquals("C", m.getLoginInfo().getQzName());

        // With no product line known the default is diwork; a cached Quanzi that carries one
        // replaces it.
        assertEquals("diwork", m.getCurrentQzProductLine());
        List<Quanzi> qzs = asList(GsonUtils.toObject("{qzId:42,shortName:'D',productLineCode:'hr'}", Quanzi.class));
        QzCacheManager.getInstance().setQzList(qzs);
        m.updateCurrentQzName(qzs);
        assertEquals("D", m.getQzName());
        assertEquals("hr", m.getCurrentQzProductLine());
        // The id is compared as text, so 042 does not match 42.
        assertTrue(m.isCurrentQz("42") && !m.isCurrentQz("042"));
        assertFalse(m.isSummerSpace());
        m.setQzId(20002);
        assertTrue(m.isSummerSpace());
    }

    @Test
    public void userInfoIsSavedPerMemberAndSpace() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        assertEquals("", m.getAvatar());
        m.setUserInfo(UserData.newInstance("{muid:1001,name:'王五',avatars:['http://img.test/a.thumb.jpg']}"));
        // The user info is written in the background under a key built from member id and space
        // id, here 1001 and 42.
        await(() -> prefs().contains("user_info_1001_42"));
        m = restart();
        assertEquals("王五", m.getUserName());
        // The saved thumb avatar is returned in its middle size.
        assertEquals("http://img.test/a.middle.jpg", m.getAvatar());
        // Logging in as another member on the same instance keeps the name already loaded.
        assertEquals("王五", login("tok-1002", 1002).getUserName());
    }

    @Test
    public void sessionCodesAndLoginTime() throws Exception {
        UserInfoManager m = UserInfoManager.getInstance();
        m.setSessionCode("s1");
        m.setSocketCode("k1");
        m.updateLoginTime();
        long time = m.getLoginTime();
        m = restart();
        assertEquals("s1", m.getSessionCode());
        assertEquals("k1", m.getSocketCode());
        assertEquals(time, m.getLoginTime());
    }

    @Test
    public void switchingSpace() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        // The JSON form sets the admin, expiry, left-day and space-type flags in one call.
        m.switchSpaceAndSaveUserInfo(new JSONObject("{isadmin:1,leftDayAlter:1,leftDay:3,qzQcShow:1,qz_user_type:'1'}"));
        assertTrue(m.isQzQcShow() && m.isDealerSpaceAdmin() && m.isOnIntegrated3rd() && m.isJoinOnIntegratedQz());
        m = restart();
        assertTrue(m.isAdmin() && m.isExpire());
        assertEquals(3, m.getLeftDay());
        m.switchSpaceAndSaveUserInfo(GsonUtils.toObject("{qzId:43,tenantId:'t43',shortName:'E'}", Quanzi.class),
                GsonUtils.toObject("{qz_instance_id:'7',pattern:'2',qz_state:'1',diworkType:1,isOnCloudAccount:1}", SwitchQz.class));
        m = restart();
        assertEquals(43, m.getQzId());
        assertEquals("t43", m.getTenantId());
        assertEquals("E", m.getQzName());
        // The new space's Quanzi carries no admin flag, so the earlier admin state is gone after
        // the switch.
        assertTrue(m.isOuterSpace() && m.isDiworkQz() && m.isOnCloudAccount() && !m.isAdmin());
    }

    @Test
    public void aNonNumericInstanceIdThrowsAndSavesNothing() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        assertThrows(NumberFormatException.class, () -> m.switchSpaceAndSaveUserInfo(
                GsonUtils.toObject("{qzId:43}", Quanzi.class), GsonUtils.toObject("{qz_instance_id:'x'}", SwitchQz.class)));
        // The parse fails before the new space is saved, so the restored space is still 42.
        assertEquals(42, restart().getQzId());
    }

    @Test
    public void dealerRoles() {
        UserInfoManager m = UserInfoManager.getInstance();
        m.setQzUserRole("0");
        assertTrue(!m.isDealerSpace() && m.canSendEmail());
        m.setQzUserRole("2");
        // 0x13 and 0x03 differ only in the 0x10 bit, and only 0x13 still allows email in a dealer
        // space.
        m.setDealerModuleRole(0x13);
        assertTrue(m.isDealerSpace() && m.isDealerSpaceDealer() && !m.isDealerSpaceAdmin() && m.canSendEmail());
        m.setDealerModuleRole(0x03);
        assertFalse(m.canSendEmail());
    }

    @Test
    public void jobNumberIsAskedOnceThenCached() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        m.getJobNumber(cb());
        await(2);
        assertEquals(asList(1, "E1001"), got);
        // Removing the server address makes any new request fail, so the immediate second answer
        // can only come from the cache.
        prefs().edit().remove(UrlConsts.SERVER_KEY).commit();
        got.clear();
        m.getJobNumber(cb());
        // No await is needed, because the cached value is delivered synchronously.
        assertEquals(asList(1, "E1001"), got);
    }

    @Test
    public void invitePermission() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        // The stub answers YES for space 0 and NO for space 43.
        m.getHasInvitePermission(0, cb());
        await(2);
        m.getHasInvitePermission(43, cb());
        await(4);
        assertEquals(asList(1, UserInfoManager.Permission.YES, 1, UserInfoManager.Permission.NO), got);
        got.clear();
        m.getHasInvitePermission(0, cb());
        // The cached YES arrives at once; waiting for a third entry then times out, which shows no
        // second callback follows.
        assertEquals(asList(1, UserInfoManager.Permission.YES), got);
        await(3);
        assertEquals(2, got.size());

        got.clear();
        restart();
        login("tok-1002", 1002).getHasInvitePermission(42, cb());
        await(2);
        // Once the space cache lists 42 with isadmin set, the same member is answered YES instead
        // of NO.
        QzCacheManager.getInstance().setQzList(asList(GsonUtils.toObject("{qzId:42,isadmin:1}", Quanzi.class)));
        restart();
        login("tok-1002", 1002).getHasInvitePermission(42, cb());
        await(4);
        assertEquals(asList(1, UserInfoManager.Permission.NO, 1, UserInfoManager.Permission.YES), got);
    }

    @Test
    public void userActivity() throws Exception {
        login("tok-1001", 1001).requestUserActiveInfo(42, 1002, listener);
        await(1);
        UserActiveData data = (UserActiveData) got.get(0);
        assertEquals(3, data.getFeedCount());
        assertEquals("2024-04-20", data.getLastActiveTime());
    }

    @Test
    public void aFailedRequestReportsItsErrorCode() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        prefs().edit().putString(UrlConsts.SERVER_KEY, base + "/missing").commit();
        m.getHasInvitePermission(0, cb());
        await(2);
        prefs().edit().remove(UrlConsts.SERVER_KEY).commit();
        m.getHasInvitePermission(0, cb());
        await(4);
        m.requestUserActiveInfo(42, 1002, listener);
        await(5);
        // A bad path gives 404 and UNKNOWN, and no server address gives -1 and UNKNOWN. The
        // activity request then fails with -1, adding a single entry.
        assertEquals(asList(404, UserInfoManager.Permission.UNKNOWN, -1, UserInfoManager.Permission.UNKNOWN, -1), got);
    }

    @Test
    public void anUnknownMemberIsNotFound() throws Exception {
        login("tok-1002", 1002).getJobNumber(cb());
        await(2);
        login("tok-9", 9).getJobNumber(cb());
        await(4);
        login("tok-1001", 1001).requestUserActiveInfo(42, 9, listener);
        await(5);
        // Neither member has a job number, so both calls answer code 4 with null; the activity
        // lookup for member 9 adds a single entry, 1002.
        assertEquals(asList(4, null, 4, null, 1002), got);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        UserInfoManager m = login("tok-1001", 1001);
        prefs().edit().putBoolean("islogin", true).putString("key_login_password", "p").commit();
        AppDb db = AppDb.getInstance();
        DatabaseManager dm = DatabaseManager.getInstance();
        m.logout();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The badge count is reset to 0 before the logout broadcast goes out.
        assertEquals(ShortcutBadgerUtil.ACTION_BADGE_COUNT_UPDATE, sent.get(0).getAction());
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(UserInjectManager.ACTION_LOGOUT, sent.get(1).getAction());
        assertFalse(prefs().getBoolean("islogin", true));
        // A missing key would read as null and turn the sum into nullnull, so both values are kept
        // as empty strings.
        assertEquals("", prefs().getString("login_info", null) + prefs().getString("key_login_password", null));
        // Logout replaces the database and manager singletons as well as its own instance, and the
        // new manager is logged out.
        assertNotSame(db, AppDb.getInstance());
        assertNotSame(dm, DatabaseManager.getInstance());
        assertNotSame(m, UserInfoManager.getInstance());
        assertFalse(UserInfoManager.getInstance().isLoginInfoValid());
    }
}
