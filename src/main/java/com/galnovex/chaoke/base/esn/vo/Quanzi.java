/*
 * A read-only list entry with getters only. isAdmin turns the int isadmin into a boolean where any
 * value above 0 counts, unlike LoginInfo's flags, which need exactly 1.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * One of the member's spaces, as the server lists them (read with Gson).
 */
public class Quanzi {
    private int qzId;
    private String shortName;
    private String tenantId;
    private String productLineCode;
    private int isadmin;

    public int getQzId() {
        return qzId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getProductLineCode() {
        return productLineCode;
    }

    public boolean isAdmin() {
        return isadmin > 0;
    }
}
