/*
 * Carries the session: the access token and ids that requests need, and the current space's flags
 * that screens check. Values come in from the login reply. Setters let a later space switch
 * replace the space-specific values in place, while identity fields (token, muid, userId, login
 * name, email) have no setters and stay as logged in. Several server flags are kept as ints and
 * turned into booleans by their getters.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * The logged-in member and their current space, as the login reply gives them. Saved and restored
 * with Gson, so the field names are the JSON keys.
 */
public class LoginInfo {
    /**
     * Renaming any field changes its JSON key, so data saved before would read back with that
     * value at its default (0, false or null).
     */
    private String email;
    private String accessToken;
    private int qzId;
    private int muid;
    private int userId;
    private String tenantId;
    private String qzName;
    private String loginName;
    private boolean admin;
    private String qz_state;
    private boolean qzQcShow;
    private int leftDay;
    private int leftDayAlter;
    private String avatar;
    private String qz_user_type;
    private int dealer_module_role_control;
    private int qz_instance_id;
    private int pattern;
    /**
     * These four are 0/1 flags from the server. The first two are handed out as raw ints, the last
     * two as booleans that are true only for 1.
     */
    private int isOnCloudAccount;
    private int isOnFeedType;
    private int isOnIntegrated;
    private int isJoinIntegratedQz;
    private int diworkType;
    private String yhtAccessTokenVersion;

    /**
     * No get prefix; Gson fills and writes the field directly, so this name has no effect on the
     * JSON.
     */
    public String email() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public int getMuid() {
        return muid;
    }

    public int getUserId() {
        return userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getQz_state() {
        return qz_state;
    }

    public void setQz_state(String qz_state) {
        this.qz_state = qz_state;
    }

    public boolean isQzQcShow() {
        return qzQcShow;
    }

    /**
     * SwitchQz sends qzQcShow as an int, and sends qz_user_type as an int where this class holds
     * text, so a copy from it converts both.
     */
    public void setQzQcShow(boolean qzQcShow) {
        this.qzQcShow = qzQcShow;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    /**
     * Only exactly 1 counts as true; 0, 2 or any other value reads as false.
     */
    public boolean isLeftDayAlter() {
        return leftDayAlter == 1;
    }

    public void setLeftDayAlter(int leftDayAlter) {
        this.leftDayAlter = leftDayAlter;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQz_user_type() {
        return qz_user_type;
    }

    public void setQz_user_type(String qz_user_type) {
        this.qz_user_type = qz_user_type;
    }

    public int getDealer_module_role_control() {
        return dealer_module_role_control;
    }

    public void setDealer_module_role_control(int dealer_module_role_control) {
        this.dealer_module_role_control = dealer_module_role_control;
    }

    /**
     * SwitchQz carries this and pattern as strings, so copying from a switch reply has to parse
     * them into ints here.
     */
    public void setQz_instance_id(int qz_instance_id) {
        this.qz_instance_id = qz_instance_id;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }

    public void setIsOnCloudAccount(int isOnCloudAccount) {
        this.isOnCloudAccount = isOnCloudAccount;
    }

    public int getIsOnFeedType() {
        return isOnFeedType;
    }

    public void setIsOnFeedType(int isOnFeedType) {
        this.isOnFeedType = isOnFeedType;
    }

    public boolean isOnIntegrated() {
        return isOnIntegrated == 1;
    }

    public void setIsOnIntegrated(int isOnIntegrated) {
        this.isOnIntegrated = isOnIntegrated;
    }

    public boolean isJoinIntegratedQz() {
        return isJoinIntegratedQz == 1;
    }

    public void setIsJoinIntegratedQz(int isJoinIntegratedQz) {
        this.isJoinIntegratedQz = isJoinIntegratedQz;
    }

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }

    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }

    public void setYhtAccessTokenVersion(String yhtAccessTokenVersion) {
        this.yhtAccessTokenVersion = yhtAccessTokenVersion;
    }
}
