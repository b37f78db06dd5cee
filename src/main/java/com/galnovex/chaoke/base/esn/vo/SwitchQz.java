/*
 * Values come out exactly as the JSON gave them, with getters only: flags stay ints, and
 * qz_instance_id and pattern stay strings. Converting them for LoginInfo falls to whoever copies
 * them.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * The server's reply to switching space: the member's standing in the new space (read with Gson).
 */
public class SwitchQz {
    /**
     * Text here, though LoginInfo holds qz_instance_id and pattern as ints.
     */
    private String qz_instance_id;
    private String pattern;
    private String qz_state;
    private int isOnCloudAccount;
    private int isOnFeedType;
    /**
     * isadmin, qzQcShow and qz_user_type are ints here; LoginInfo keeps the first two as booleans
     * and the third as text.
     */
    private int isadmin;
    private int leftDayAlter;
    private int leftDay;
    private int qzQcShow;
    private int qz_user_type;
    private int isOnIntegrated;
    private int isJoinIntegratedQz;
    private int diworkType;
    private String yhtAccessTokenVersion;

    public String getQz_instance_id() {
        return qz_instance_id;
    }

    public String getPattern() {
        return pattern;
    }

    public String getQz_state() {
        return qz_state;
    }

    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }

    public int getIsOnFeedType() {
        return isOnFeedType;
    }

    public int getIsadmin() {
        return isadmin;
    }

    public int getLeftDayAlter() {
        return leftDayAlter;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public int getQzQcShow() {
        return qzQcShow;
    }

    public int getQz_user_type() {
        return qz_user_type;
    }

    public int getIsOnIntegrated() {
        return isOnIntegrated;
    }

    public int getIsJoinIntegratedQz() {
        return isJoinIntegratedQz;
    }

    public int getDiworkType() {
        return diworkType;
    }

    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }
}
