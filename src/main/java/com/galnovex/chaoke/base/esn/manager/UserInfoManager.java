/*
 * Keeps the signed-in user's session state for the app in one lazily built singleton and mirrors
 * most of it into the default SharedPreferences, so it survives a restart. Login data and
 * exclusive-deployment data are JSON-serialized under the "login_info" and "exclusive_info" keys
 * and reloaded in the constructor. Profile data, the space list, session codes and login time are
 * also stored in preferences, but they are loaded lazily on first read and cached in fields. Small
 * in-memory maps cache the per-user, per-space job number and invite permission, filled from
 * network calls that report back through ResultCallback. logout wipes the stored login, releases
 * the related database singletons and drops the instance, so the next getInstance starts fresh
 * from preferences.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yongyou.youpu.workbench.model.ExclusiveInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.QuanziData;
import com.galnovex.chaoke.base.esn.data.UserActiveData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RequestHelper;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.UserInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ShortcutBadgerUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.AnnouncePermission;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.chaoke.base.esn.vo.InvitePermissionRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.SwitchQz;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    private static final String TAG = "UserInfoManager";
    public static final String GET_YHTTOKEN_VERSION = "get_yhttoken_version";

    public static final String DEFAULT_PRODUCTLINE = "diwork";
    public static final String YHT = "yht";

    /**
     * The current login record. After construction it is never null unless setLoginInfo is given
     * null, so several getters read it without a check.
     */
    private LoginInfo mLoginInfo;
    /**
     * Profile cache for getUserInfo. It is reloaded from preferences whenever its muid no longer
     * matches the login's muid.
     */
    private UserData mUserData;
    /**
     * Space list cache. It stays null until getQzList or a setQzList overload fills it.
     */
    private List<QuanziData> mQzs;
    private String mSessionCode;
    private String mSocketCode;
    private long mLoginTime;

    private ExclusiveInfo exclusiveInfo;
    /**
     * Kept only in memory, with -1 until setQunzuId is called; it is neither persisted nor reset
     * by logout other than through clearInstance.
     */
    private int qunzuId = -1;

    private AnnouncePermission announcePermission;
    private CustomizationConfig mCustomizationConfig;
    private QrcodeConfiguredParams qrcodeConfiguredParams;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile UserInfoManager INSTANCE = null;

    public static UserInfoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserInfoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserInfoManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only drops the static reference. Callers that still hold the old instance keep using its
     * state, and the next getInstance rebuilds everything from preferences.
     */
    private void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Restores login and exclusive info from preferences. A missing or unparsable value falls back
     * to an empty object, which keeps both fields non-null for the unchecked getters and setters
     * below.
     */
    private UserInfoManager() {
        String loginInfo = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).getString("login_info", null);
        mLoginInfo = GsonUtils.toObject(loginInfo, LoginInfo.class);
        if (mLoginInfo == null) {
            mLoginInfo = new LoginInfo();
        }

        String exclusivedInfo = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).getString("exclusive_info", null);
        exclusiveInfo = GsonUtils.toObject(exclusivedInfo, ExclusiveInfo.class);
        if (exclusiveInfo == null) {
            exclusiveInfo = new ExclusiveInfo("", new ExclusiveInfo.YhtInfo(), new ExclusiveInfo.UserInfo(), "", null);
        }
    }

    public void setInitRequestData() {

    }

    /**
     * With isSavePre false, the new record lives only in memory until some later call runs
     * updateLoginInfo.
     */
    public void setLoginInfo(LoginInfo info, boolean isSavePre) {
        this.mLoginInfo = info;
        if (isSavePre) {
            updateLoginInfo();
        }
    }

    public LoginInfo getLoginInfo() {
        return this.mLoginInfo;
    }

    /**
     * Falls back to the cached space list when the login has no name. The loop does not break, so
     * if several entries share the id, the last one wins, and each match is persisted through
     * setQzName.
     */
    public String getQzName() {
        String qzName = this.mLoginInfo.getQzName();
        if (TextUtils.isEmpty(qzName) && mQzs != null) {
            for (QuanziData quanzi : mQzs) {
                if (quanzi.getId() == getQzId()) {
                    qzName = quanzi.getShortName();
                    setQzName(qzName);
                }
            }
        }
        return qzName;
    }

    public void setQzName(String qzName) {
        mLoginInfo.setQzName(qzName);
        updateLoginInfo();
    }

    /**
     * Runs on the shared pool, because getQzList may read and parse preferences the first time it
     * is called.
     */
    public void updateQzNameAsync() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateQzName();
            }
        });
    }

    /**
     * Stops at the first space whose id equals the current space id. If there is no match, the
     * stored name is left unchanged.
     */
    private void updateQzName() {
        QuanziData currentQz = null;
        List<QuanziData> qzData = getQzList();
        if (qzData != null && qzData.size() > 0) {
            for (QuanziData quanzi : qzData) {
                if (quanzi.getId() == getQzId()) {
                    currentQz = quanzi;
                    break;
                }
            }
        }
        if (currentQz != null) {
            setQzName(currentQz.getShortName());
        }
    }

    public String getAccessToken() {
        return this.mLoginInfo.getAccessToken();
    }

    public String getYhtAccessTokenVersion() {
        if (this.mLoginInfo == null) {
            return "";
        } else {
            return this.mLoginInfo.getYhtAccessTokenVersion();
        }
    }

    public boolean isAdmin() {
        return mLoginInfo.isAdmin();
    }

    /**
     * True only when the space state string is exactly "1"; a null or any other value means false.
     */
    public boolean isOuterSpace() {
        return "1".equals(mLoginInfo.getQz_state());
    }


    public boolean isQzQcShow() {
        return mLoginInfo.isQzQcShow();
    }

    public void setIsQzQcShow(boolean isShow) {
        mLoginInfo.setQzQcShow(isShow);
    }

    public String getLoginEmail() {
        if (mLoginInfo == null) {
            return null;
        } else {
            return mLoginInfo.email();
        }
    }

    public void setIsAdmin(boolean isAdmin) {
        mLoginInfo.setAdmin(isAdmin);
        updateLoginInfo();
    }

    /**
     * Returns -1 as the "no login" value, so isMe(-1) is true in that case.
     */
    public int getMuserId() {
        if (this.mLoginInfo == null) {
            return -1;
        } else {
            return mLoginInfo.getMuid();
        }
    }

    /**
     * Yields "" when there is no user info, but the stored user id itself may still be null.
     */
    public String getExclusiveUserId() {
        String userId = "";
        if (this.exclusiveInfo != null && this.exclusiveInfo.getUserInfo() != null) {
            userId = this.exclusiveInfo.getUserInfo().getUserId();

        }

        return userId;
    }

    public String getExclusiveTenantId() {
        String tenantId = "";
        if (this.exclusiveInfo != null && this.exclusiveInfo.getUserInfo() != null) {
            tenantId = this.exclusiveInfo.getUserInfo().getTenantId();

        }

        return tenantId;
    }

    public String getExclusiveLoadH5Path() {
        if (this.exclusiveInfo == null) {
            return "";
        } else {
            return this.exclusiveInfo.getLoadH5Path();
        }
    }

    public String getExclusiveWb_at() {
        String wb_at = "";
        if (this.exclusiveInfo != null && this.exclusiveInfo.getUserInfo() != null) {
            wb_at = this.exclusiveInfo.getUserInfo().getWb_at();

        }

        return wb_at;
    }

    @Deprecated
    public int getUserId() {
        return mLoginInfo.getUserId();
    }

    /**
     * Depends on getUserInfo, which may rebuild the profile from preferences first.
     */
    public String getUserName() {
        return getUserInfo().getName();
    }

    /**
     * Maps a stored avatar to its middle-size variant. For example, "a/b.thumb.jpg" becomes
     * "a/b.middle.jpg", while "a/b" becomes "a/b.middle.jpg". String.replace changes every
     * occurrence of "thumb.jpg", not only the suffix.
     */
    public String getAvatar() {
        String url = getUserInfo().getAvatars()[0];
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("thumb.jpg")) {
                url = url.replace("thumb.jpg", "middle.jpg");
            } else {
                url = url + ".middle.jpg";
            }
        }
        return url;
    }

    public String getLoginName() {
        return mLoginInfo.getLoginName();
    }

    /**
     * @return 是否夏令营空间
     */
    public boolean isSummerSpace() {
        // Arrays.binarySearch gives a correct answer only when ESNConstants.SUMMER_CAMP is sorted
        // ascending; a non-negative index means the current space id is in it.
        return Arrays.binarySearch(ESNConstants.SUMMER_CAMP, getQzId()) >= 0;
    }

    public int getQzId() {
        if (this.mLoginInfo == null) {
            return -1;
        } else {
            return mLoginInfo.getQzId();
        }
    }

    public String getTenantId() {
        if (this.mLoginInfo == null) {
            return "";
        } else {
            return mLoginInfo.getTenantId();
        }
    }

    /**
     * Compares text against the decimal form of the current id. With current id 12, "12" matches,
     * but "012" and " 12" do not.
     */
    public boolean isCurrentQz(String qzId) {
        return StringUtil.isNotEmptyOrNull(qzId) && qzId.equals("" + getQzId());
    }

    /**
     * 获取当前空间的产品线
     */
    public String getCurrentQzProductLine() {
        // Falls back to DEFAULT_PRODUCTLINE both when no current space is cached and when its
        // product line code is empty.
        Quanzi currentQz = QzCacheManager.getInstance().getCurrentQz();
        if (currentQz == null) {
            return DEFAULT_PRODUCTLINE;
        }

        return TextUtils.isEmpty(currentQz.getProductLineCode()) ? DEFAULT_PRODUCTLINE : currentQz.getProductLineCode();
    }

    /**
     * Clears the DatabaseManager singleton before switching the id, so later database access is
     * opened for the new space.
     */
    public void setQzId(int qzId) {
        DatabaseManager.clearInstance();
        mLoginInfo.setQzId(qzId);
        updateLoginInfo();
    }

    public void setTenantId(String tenantId) {
        mLoginInfo.setTenantId(tenantId);
        updateLoginInfo();
    }

    public int getLeftDay() {
        return mLoginInfo.getLeftDay();
    }

    public void setLeftDay(int leftDay) {
        mLoginInfo.setLeftDay(leftDay);
        updateLoginInfo();
    }

    /**
     * A space id of 0 counts as valid, but the muid must be strictly positive; a fresh empty
     * LoginInfo only passes if its defaults meet both checks.
     */
    public boolean isLoginInfoValid() {
        if (mLoginInfo == null) {
            return false;
        }
        if (mLoginInfo.getQzId() < 0) {
            return false;
        }
        if (mLoginInfo.getMuid() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Reports the alert flag kept by LoginInfo, which setLeftAlter writes, not the day count from
     * setLeftDay.
     */
    public boolean isExpire() {
        return mLoginInfo.isLeftDayAlter();
    }

    public void setLeftAlter(int leftAlter) {
        mLoginInfo.setLeftDayAlter(leftAlter);
        updateLoginInfo();
    }

    /**
     * Like the other exclusive setters, this mutates the shared exclusiveInfo and then rewrites
     * the whole object to preferences.
     */
    public void setExclusiveDomain(String domain) {
        this.exclusiveInfo.setDomain(domain);
        updateExcluseiveInfo();
    }

    public String getExclusiveDomain() {
        return this.exclusiveInfo.getDomain();
    }

    public void setExclusiveYhtInfo(ExclusiveInfo.YhtInfo yhtInfo) {
        this.exclusiveInfo.setYhtInfo(yhtInfo);
        updateExcluseiveInfo();
    }

    public ExclusiveInfo.YhtInfo getExclusiveYhtInfo() {
        return this.exclusiveInfo.getYhtInfo();
    }

    public void setExclusiveUserInfo(ExclusiveInfo.UserInfo userInfo) {
        this.exclusiveInfo.setUserInfo(userInfo);
        updateExcluseiveInfo();
    }

    public ExclusiveInfo.UserInfo getExclusiveUserInfo() {
        return this.exclusiveInfo == null ? null : this.exclusiveInfo.getUserInfo();
    }

    public void setExclusiveIpInfo(ExclusiveInfo.IpInfo info) {
        this.exclusiveInfo.setIpInfo(info);
        updateExcluseiveInfo();
    }

    public ExclusiveInfo.IpInfo getExclusiveIpInfo() {
        return this.exclusiveInfo == null ? null : this.exclusiveInfo.getIpInfo();
    }

    public void setExclusiveAppPath(String path) {
        this.exclusiveInfo.setLoadH5Path(path);
        updateExcluseiveInfo();
    }

    /**
     * apply() writes to disk in the background, so the in-memory mLoginInfo is the source of truth
     * right after the call.
     */
    public void updateLoginInfo() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit();
        String loginInfoJson = GsonUtils.toJson(mLoginInfo);
        editor.putString("login_info", loginInfoJson).apply();
    }

    /**
     * Gives the raw JSON exactly as stored, or "" when the key is absent; logout also sets it to
     * "".
     */
    public String getLoginInfoFromPreference() {
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        return pres.getString("login_info", "");
    }

    /**
     * Serializes the whole exclusiveInfo every time, so each exclusive setter costs one full
     * write.
     */
    public void updateExcluseiveInfo() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit();
        String exclusiveInfoJson = GsonUtils.toJson(exclusiveInfo);
        editor.putString("exclusive_info", exclusiveInfoJson).apply();
    }

    /**
     * Looks up a per-user, per-space key first, such as "user_info_123_45" for muid 123 in space
     * 45. It then falls back to the shared "user_info" key, and finally to "{}". If
     * UserData.newInstance throws, the previous mUserData is returned unchanged.
     */
    public UserData getUserInfo() {
        if (null == mUserData || mUserData.getMuid() != getMuserId()) {
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            String userPresKey = "user_info" + "_" + getMuserId() + "_" + getQzId();
            String userStr = pres.getString(userPresKey, null);
            if (TextUtils.isEmpty(userStr)) {
                userStr = pres.getString("user_info", new JSONObject().toString());
            }
            try {
                mUserData = UserData.newInstance(userStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mUserData;
    }

    public void setUserInfo(UserData userData) {
        this.mUserData = userData;
        updateUserInfo();
    }

    public void updateUserInfo() {
        updateUserInfo(mUserData);
    }

    /**
     * Writes on a pool thread with commit(). It stores both the shared key and the scoped key, and
     * the space id in the scoped key is read when the task runs, not when it is queued.
     */
    private void updateUserInfo(final UserData userData) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String userStr = userData.toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit();
                editor.putString("user_info", userStr);
                editor.putString("user_info" + "_" + userData.getMuid() + "_" + getQzId(), userStr);
                editor.commit();
            }
        });
    }

    /**
     * The cache key has the form muid_spaceId, for example "123_45".
     */
    public String getUserInQzKey() {
        return getUserInfo().getMuid() + "_" + getQzId();
    }

    /**
     * A qzId of zero or less means the current space. With muid 123, a current space of 45 and
     * qzId 0, the key is "123_45"; with qzId 7 it is "123_7".
     */
    private String getUserInQzKey(int qzId) {
        return getUserInfo().getMuid() + "_" + (qzId <= 0 ? getQzId() : qzId);
    }

    /**
     * Maps a user-in-space key to a job number and is guarded by synchronizing on itself; entries
     * are never removed apart from clearInstance.
     */
    private final Map<String, String> mJobNumberMap = new HashMap<>();

    /**
     * Answers from the cache with code 1 when it can; otherwise it fetches the member info. A
     * successful parse with data caches the job number and reports 1, and any other outcome
     * reports 4 with null. The cache key is computed again inside the callback, so a space switch
     * in between stores the result under the new space.
     */
    public void getJobNumber(final ResultCallback<String> jobNumberCallback) {
        if (null == jobNumberCallback) {
            return;
        }
        synchronized (mJobNumberMap) {
            if (mJobNumberMap.containsKey(getUserInQzKey())) {
                jobNumberCallback.onResult(1, mJobNumberMap.get(getUserInQzKey()));
                return;
            }
        }
        // 若缓存中没有jobnumber，则获取jobnumber
        getMyInfo(new ResultCallback<String>() {
            @Override
            public void onResult(int resultCode, String requestJson) {
                Jmodel<User> jModel = GsonUtils.getJmodel(requestJson, User.class);
                if (RequestHelper.isOK(jModel)) {
                    User user = jModel.getData();
                    if (null == user) {
                        jobNumberCallback.onResult(4, null);
                        return;
                    }
                    synchronized (mJobNumberMap) {
                        mJobNumberMap.put(getUserInQzKey(), user.getJobNumber());
                    }
                    jobNumberCallback.onResult(1, user.getJobNumber());
                } else {
                    jobNumberCallback.onResult(4, null);
                }
            }
        });
    }

    /**
     * The listener has no error branch here and always passes code 1 with whatever JSON arrived,
     * leaving success checks to the caller.
     */
    public void getMyInfo(final ResultCallback<String> callback) {
        if (null == callback) {
            return;
        }
        MAsyncTask.OnTaskListener innerListener = new MAsyncTask.OnTaskListener() {
            @Override
            public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request, String json) {
                callback.onResult(1, json);
            }

            @Override
            public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface request) {
            }
        };
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_MY_MEMEBER_INFO_NEW, null, innerListener);
    }

    /**
     * Rebuilds the list from JSON and renames the current space when an entry matches its id. A
     * null array is stored as "", which getQzList later reads as an empty list. optJSONObject
     * yields null for non-object elements, and these go straight into the QuanziData constructor.
     */
    public void setQzList(JSONArray arr) {
        List<QuanziData> qzs = new ArrayList<>();
        if (null != arr && 0 != arr.length()) {
            for (int i = 0; i < arr.length(); i++) {
                QuanziData qz = new QuanziData(arr.optJSONObject(i));
                qzs.add(qz);
                if (qz.getId() == getQzId()) {
                    setQzName(qz.getShortName());
                }
            }
        }
        mQzs = qzs;
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        pres.edit().putString("qz_info", arr != null ? arr.toString() : "").commit();
    }

    /**
     * Parses the stored list only once. If parsing fails, mQzs becomes an empty list, and
     * preferences are not read again until a setQzList call replaces it.
     */
    public List<QuanziData> getQzList() {
        if (mQzs == null) {
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            String jsonStr = pres.getString("qz_info", null);
            List<QuanziData> qzList = new ArrayList<>();
            if (null != jsonStr && !TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray arr = new JSONArray(jsonStr);
                    for (int i = 0; i < arr.length(); i++) {
                        qzList.add(new QuanziData(arr.optJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mQzs = qzList;
        }
        return mQzs;
    }

    /**
     * Unlike the JSONArray overload, this keeps the caller's list object itself and stores it
     * through Gson. A null list would fail in the loop.
     */
    public void setQzList(List<QuanziData> qzList) {
        this.mQzs = qzList;
        for (QuanziData qz : qzList) {
            if (qz.getId() == getQzId()) {
                setQzName(qz.getShortName());
            }
        }

        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        pres.edit().putString("qz_info", GsonUtils.toJson(mQzs)).commit();
    }

    /**
     * 更新当前空间的名称
     *
     * @param qzs
     */
    public void updateCurrentQzName(List<Quanzi> qzs) {
        if (null == qzs || 0 == qzs.size()) {
            return;
        }
        for (Quanzi qz : qzs) {
            if (qz.getQzId() == getQzId()) {
                setQzName(qz.getShortName());
                break;
            }
        }
    }

    /**
     * An empty cached value counts as unloaded, so an empty string triggers a preference read on
     * every call.
     */
    public String getSessionCode() {
        if (TextUtils.isEmpty(mSessionCode)) {
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            mSessionCode = pres.getString("sesscode", null);
        }
        return mSessionCode;
    }

    public void setSessionCode(String sessCode) {
        this.mSessionCode = sessCode;
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        pres.edit().putString("sesscode", sessCode).commit();
    }

    public String getSocketCode() {
        if (TextUtils.isEmpty(mSocketCode)) {
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            mSocketCode = pres.getString("im_socket_code", null);
        }
        return mSocketCode;
    }

    /**
     * Uses a synchronous commit(), so the code is on disk before the method returns.
     */
    public void setSocketCode(String socketCode) {
        this.mSocketCode = socketCode;
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        pres.edit().putString("im_socket_code", socketCode).commit();
    }

    /**
     * Uses 0 as "not loaded"; if nothing was ever stored, each call reads preferences again.
     */
    public long getLoginTime() {
        if (mLoginTime == 0) {
            SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
            mLoginTime = pres.getLong("login_time", 0);
        }
        return mLoginTime;
    }

    public void updateLoginTime() {
        mLoginTime = System.currentTimeMillis();
        SharedPreferences pres = PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance());
        pres.edit().putLong("login_time", mLoginTime).commit();
    }



    /**
     * 请求用户企业动态
     *
     * @param memberId
     */
    public void requestUserActiveInfo(int qzId, int memberId, MAsyncTask.NewOnTaskListener newOnTaskListener) {
        Map<String, String> params = new HashMap<>();
        params.put("qz_id", String.valueOf(qzId));
        params.put("member_id", String.valueOf(memberId));

        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_MY_ACTIVE_INFO, params, 4);
        CommonDataParser jsonParser = new CommonDataParser(UserActiveData.class);
        MAsyncTask.doGet(requestModel, jsonParser,newOnTaskListener);
    }

    public void setUserAvatar(String avatar) {
        mLoginInfo.setAvatar(avatar);
        updateLoginInfo();
    }

    public int getQunzuId() {
        return qunzuId;
    }

    public void setQunzuId(int qunzuId) {
        this.qunzuId = qunzuId;
    }

    public String getQzUserRole() {
        if (mLoginInfo != null) {
            return mLoginInfo.getQz_user_type();
        } else {
            return "";
        }
    }

    /**
     * 更新用户身份类型
     *
     * @param userType qz_user_type 0：内部员工，1:经销商管理员，2:经销商销售
     */
    public void setQzUserRole(String userType) {
        mLoginInfo.setQz_user_type(userType);
    }

    /**
     * 经销商角色控制
     * 当qz_user_type=2时 表示经销商身份
     */
    public void setDealerModuleRole(int dealer_module_role_control) {
        // Like setQzUserRole, this does not persist on its own.
        mLoginInfo.setDealer_module_role_control(dealer_module_role_control);
    }

    public int getDealerModuleRole() {
        if (mLoginInfo != null) {
            return mLoginInfo.getDealer_module_role_control();
        } else {
            return 0;
        }
    }

    /**
     * 是否经销商空间场景
     */
    public boolean isDealerSpace() {
        // Any role other than exactly "0", including null or empty, counts as dealer space.
        return !"0".equals(getQzUserRole());
    }

    public boolean isDealerSpaceAdmin() {
        return "1".equals(getQzUserRole());
    }

    public boolean isDealerSpaceDealer() {
        return "2".equals(getQzUserRole());
    }

    /**
     * Non-dealers may always send. Dealers need that bit in the role mask, so with a mask of 0x12,
     * 0x12 & 0x10 = 0x10 and the result is true, while with 0x02 the result is false.
     */
    public boolean canSendEmail() {
        return !isDealerSpaceDealer() || (getDealerModuleRole() & 0x10) != 0;
    }

    /**
     * The first three setters each persist the login right away, while the last four change memory
     * only. Missing keys read as 0, except the two integration flags, which default to 1.
     */
    public void switchSpaceAndSaveUserInfo(JSONObject jsonObject) {
        setIsAdmin(jsonObject.optInt("isadmin") > 0 ? true : false);
        setLeftAlter(jsonObject.optInt("leftDayAlter"));
        setLeftDay(jsonObject.optInt("leftDay"));
        setIsQzQcShow(jsonObject.optInt("qzQcShow") > 0);
        setQzUserRole(jsonObject.optString("qz_user_type"));
        // 缺省值为1
        setOnIntegrated3rd(jsonObject.optInt("isOnIntegrated", 1));
        //#是否在中台，默认为1
        setJoinOnIntegratedQz(jsonObject.optInt("isJoinIntegratedQz", 1));
    }

    /**
     * Copies the new space and its switch response into the login record and persists once at the
     * end. Integer.parseInt throws NumberFormatException when the instance id or pattern is not
     * numeric, and it throws before anything is saved, although the fields already set stay
     * changed in memory.
     */
    public void switchSpaceAndSaveUserInfo(Quanzi qz, SwitchQz qzInfo) {

        if(getLoginInfo()==null){
            return;
        }

        getLoginInfo().setQzId(qz.getQzId());
        getLoginInfo().setTenantId(qz.getTenantId());
        getLoginInfo().setQzName(qz.getShortName());
        getLoginInfo().setQz_instance_id(Integer.parseInt(qzInfo.getQz_instance_id()));
        getLoginInfo().setQz_state(qzInfo.getQz_state());
        getLoginInfo().setPattern(Integer.parseInt(qzInfo.getPattern()));
        getLoginInfo().setIsOnCloudAccount(qzInfo.getIsOnCloudAccount());
        getLoginInfo().setIsOnFeedType(qzInfo.getIsOnFeedType());

        getLoginInfo().setAdmin(qzInfo.getIsadmin() > 0 ? true : false);
        getLoginInfo().setLeftDayAlter(qzInfo.getLeftDayAlter());
        getLoginInfo().setLeftDay(qzInfo.getLeftDay());

        getLoginInfo().setQzQcShow(qzInfo.getQzQcShow() > 0 ? true : false);
        getLoginInfo().setQz_user_type(String.valueOf(qzInfo.getQz_user_type()));

        getLoginInfo().setIsOnIntegrated(qzInfo.getIsOnIntegrated());
        getLoginInfo().setIsJoinIntegratedQz(qzInfo.getIsJoinIntegratedQz());

        getLoginInfo().setDiworkType(qzInfo.getDiworkType());

        getLoginInfo().setYhtAccessTokenVersion(qzInfo.getYhtAccessTokenVersion());
        updateLoginInfo();
    }

    /**
     * Kept only in memory and reset to false on a new instance.
     */
    private boolean multiLoginStatus;

    public boolean getMultiLoginStatus() {
        return multiLoginStatus;
    }

    public void setMultiLoginStatus(boolean multiLoginStatus) {
        this.multiLoginStatus = multiLoginStatus;
    }

    /**
     * Tri-state result values for getHasInvitePermission; UNKNOWN is used when the request or its
     * payload fails.
     */
    public static class Permission {


        public static final int UNKNOWN = 0;
        public static final int YES = 1;
        public static final int NO = 2;
    }

    /**
     * Reports a cached value at once, then always refreshes it from the network. The callback
     * fires a second time only when there was no cached value. A "hasPower" of exactly "1" maps to
     * YES, any other returned value maps to NO, and a failed request leaves the cache unchanged.
     */
    public void getHasInvitePermission(final int qzId, final ResultCallback<Integer> permissionCallback) {
        if (permissionCallback == null) {
            return;
        }
        boolean hasCache = false;
        synchronized (mHasInvitePermissionMap) {
            if (mHasInvitePermissionMap.containsKey(getUserInQzKey(qzId))) {
                permissionCallback.onResult(1, mHasInvitePermissionMap.get(getUserInQzKey(qzId)));
                hasCache = true;
            }
        }
        final boolean hasCacheFinal = hasCache;
        // 无论是否命中缓存都请求网络刷新缓存，命中缓存时不再重复回调
        requestInvitePermission(qzId, new ResultCallback<InvitePermissionRespBean>() {
            @Override
            public void onResult(int resultCode, InvitePermissionRespBean bean) {
                if (resultCode == 1 && null != bean && bean.getErrorCode() == 0 && bean.getData() != null) {
                    if (StringUtil.equals("1", bean.getData().getHasPower())) {
                        synchronized (mHasInvitePermissionMap) {
                            mHasInvitePermissionMap.put(getUserInQzKey(qzId), Permission.YES);
                        }
                        if (!hasCacheFinal) {
                            permissionCallback.onResult(1, Permission.YES);
                        }
                    } else {
                        synchronized (mHasInvitePermissionMap) {
                            mHasInvitePermissionMap.put(getUserInQzKey(qzId), Permission.NO);
                        }
                        if (!hasCacheFinal) {
                            permissionCallback.onResult(1, Permission.NO);
                        }
                    }
                } else {
                    if (!hasCacheFinal) {
                        permissionCallback.onResult(resultCode, Permission.UNKNOWN);
                    }
                }
            }
        });
    }

    public void setOnIntegrated3rd(int isOnIntegrated3rd) {
        this.mLoginInfo.setIsOnIntegrated(isOnIntegrated3rd);
    }

    public void setJoinOnIntegratedQz(int isJoinOnIntegrated) {
        this.mLoginInfo.setIsJoinIntegratedQz(isJoinOnIntegrated);
    }



    public boolean isJoinOnIntegratedQz() {
        return this.mLoginInfo.isJoinIntegratedQz();
    }

    public boolean isOnIntegrated3rd() {
        return this.mLoginInfo.isOnIntegrated();
    }


    /**
     * Invite permission cache keyed like the job number map and guarded by synchronizing on
     * itself.
     */
    private final Map<String, Integer> mHasInvitePermissionMap = new HashMap<>();

    /**
     * Sends whether the user administers the target space, as "1" or "0", along with its id. Both
     * outcomes are posted to the main handler, so callers get their callback on the main thread. A
     * JSON parse failure still reaches the callback as code 1, with whatever GsonUtils returns.
     */
    public void requestInvitePermission(final int qzId, final ResultCallback<InvitePermissionRespBean> callback) {
        if (null == callback) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        boolean isCurrentQzAdmin = QzCacheManager.getInstance().isQzAdmin(qzId);
        params.put("isAdmin", "" + (isCurrentQzAdmin ? 1 : 0));
        params.put("qz_id", String.valueOf(qzId));
        HttpParam httpParam = new HttpParam(UrlConsts.HAS_INVITE_PERMISSION, params, null);
        IHttpCallback httpCallback = new IHttpCallback() {

            @Override
            public void onSuccess(final String json, Object extra) {

                final InvitePermissionRespBean respBean = GsonUtils.toObject(json, InvitePermissionRespBean.class);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(1, respBean);
                    }
                });
            }

            @Override
            public void onError(final HttpException exception, Object extra) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(exception.getErrorCode(), null);
                    }
                });
            }
        };

        HttpManager.doGetAsync(httpParam, httpCallback);
    }

    public boolean isOnCloudAccount() {
        return getLoginInfo() != null && getLoginInfo().getIsOnCloudAccount() == 1;
    }

    public boolean isOnFeedType() {
        return getLoginInfo() != null && getLoginInfo().getIsOnFeedType() == 1;
    }

    /**
     * Kept only in memory and independent of the access token stored in the login record.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDiworkQz() {
        return getLoginInfo() != null && getLoginInfo().getDiworkType() != 0;
    }

    //清除某些本地存储的数据
    public void logout() {
        ShortcutBadgerUtil.updateBadgeCount(0);
        SharedPreferences.Editor editable = PreferenceManager
                .getDefaultSharedPreferences(ESNBaseApplication.getContext()).edit();
        editable.putBoolean("islogin", false);
        editable.commit();

        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit().putString("login_info", "").putString("key_login_password", "").apply();
        UserInjectManager.getInstance().onLogout();
        DatabaseManager.clearInstance();
        FeedInfo.clear();
        AppDb.clearInstance();
        AppPluginDb.clearInstance();
        clearInstance();
    }

    /**
     * Checks the same flag as isOnFeedType.
     */
    public boolean hasTypeInQz() {
        return getLoginInfo() != null && getLoginInfo().getIsOnFeedType() == 1;
    }

    /**
     * Defaults apply per instance, so after logout they return to "" and "0".
     */
    private String announceOrgId = "";
    private String libraryOrgId = "0";

    public String getAnnounceOrgId() {
        return announceOrgId;
    }

    public void setAnnounceOrgId(String announceOrgId) {
        this.announceOrgId = announceOrgId;
    }

    public String getLibraryOrgId() {
        return libraryOrgId;
    }

    public void setLibraryOrgId(String libraryOrgId) {
        this.libraryOrgId = libraryOrgId;
    }

    public AnnouncePermission getAnnouncePermission() {
        return announcePermission;
    }

    public void setAnnouncePermission(AnnouncePermission announcePermission) {
        this.announcePermission = announcePermission;
    }

    public CustomizationConfig getmCustomizationConfig() {
        return mCustomizationConfig;
    }

    public void setmCustomizationConfig(CustomizationConfig mCustomizationConfig) {
        this.mCustomizationConfig = mCustomizationConfig;
    }

    /**
     * Adds the token version under GET_YHTTOKEN_VERSION only when it is non-empty. Otherwise the
     * result is an empty JSON object.
     */
    private JSONObject genInitRequestData() {
        JSONObject jsonData = new JSONObject();
        String versionCode = "";
        if (this.mLoginInfo == null) {
            versionCode = "";
        } else {
            versionCode = this.mLoginInfo.getYhtAccessTokenVersion();
        }
        if (!TextUtils.isEmpty(versionCode)) {
            try {
                jsonData.put(GET_YHTTOKEN_VERSION, versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonData;
    }

    /**
     * Ignores pushes that have no token version, so an empty version never overwrites the stored
     * one. When a version is present, it is persisted right away.
     */
    private void processPush(com.alibaba.fastjson.JSONObject jsonObject) {
        EsnLogger.i(TAG, String.format("processPush jsonObject=%s", jsonObject));
        if (jsonObject == null || this.mLoginInfo == null) {
            return;
        }
        String tokenVersion = jsonObject.getString("yht_access_token_version");
        if (TextUtils.isEmpty(tokenVersion)) {
            return;
        }
        this.mLoginInfo.setYhtAccessTokenVersion(tokenVersion);
        updateLoginInfo();
        EsnLogger.i(TAG, String.format("processPush saved jsonObject=%s", jsonObject));

    }

    /**
     * Compares against getMuserId, which returns -1 when there is no login record.
     */
    public boolean isMe(int memberId) {
        return memberId == getMuserId();
    }

}
