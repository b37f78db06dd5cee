/*
 * Fields have only getters and are filled from the reply's JSON. hasPower is kept as text, so
 * checks compare it with the string "1", not with a number.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * The reply to the invite-permission request; hasPower "1" means the member may invite.
 */
public class InvitePermissionRespBean {
    private int errorCode;
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String hasPower;

        public String getHasPower() {
            return hasPower;
        }
    }
}
