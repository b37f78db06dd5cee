/*
 * Plain data holder whose five fields are filled by the constructor and replaced one at a time
 * through setters, with no checks, so any of them may be null. The nested YhtInfo and IpInfo
 * declare no fields. UserInfo has only getters, so its values arrive only when Gson fills its
 * private fields from JSON.
 */
package com.yongyou.youpu.workbench.model;

/**
 * The private-cloud (exclusive) deployment the member logs into: its domain, login-service info,
 * user, addresses and the path its H5 pages load from. Saved and restored with Gson.
 */
public class ExclusiveInfo {
    private String domain;
    private YhtInfo yhtInfo;
    private UserInfo userInfo;
    private String loadH5Path;
    private IpInfo ipInfo;

    /**
     * Nothing is copied or validated; the nested objects are stored by reference.
     */
    public ExclusiveInfo(String domain, YhtInfo yhtInfo, UserInfo userInfo, String loadH5Path, IpInfo ipInfo) {
        this.domain = domain;
        this.yhtInfo = yhtInfo;
        this.userInfo = userInfo;
        this.loadH5Path = loadH5Path;
        this.ipInfo = ipInfo;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public YhtInfo getYhtInfo() {
        return yhtInfo;
    }

    public void setYhtInfo(YhtInfo yhtInfo) {
        this.yhtInfo = yhtInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public IpInfo getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(IpInfo ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getLoadH5Path() {
        return loadH5Path;
    }

    public void setLoadH5Path(String loadH5Path) {
        this.loadH5Path = loadH5Path;
    }

    /** The private cloud's login-service info. */
    public static class YhtInfo {
    }

    /** The private cloud's addresses. */
    public static class IpInfo {
    }

    /** The member as the private cloud knows them. */
    public static class UserInfo {
        /**
         * Gson matches these field names to JSON keys, as in
         * {userId:'u1',tenantId:'t1',wb_at:'w1'}. Renaming a field changes which key it reads, and
         * a missing key leaves the field null.
         */
        private String userId;
        private String tenantId;
        private String wb_at;

        public String getUserId() {
            return userId;
        }

        public String getTenantId() {
            return tenantId;
        }

        public String getWb_at() {
            return wb_at;
        }
    }
}
