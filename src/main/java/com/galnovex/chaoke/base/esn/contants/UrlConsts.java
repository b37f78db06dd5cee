/*
 * Holds the preference key for the server address and the paths that are appended to it.
 */
package com.galnovex.chaoke.base.esn.contants;

/**
 * The server's paths. The server's address is one setting: the default preference SERVER_KEY
 * (for example "http://host:port"), which every path is put after.
 */
public class UrlConsts {
    /**
     * HttpManager.get reads this key on every call.
     */
    public static final String SERVER_KEY = "api_server";

    public static final String HAS_INVITE_PERMISSION = "/user/hasInvitePermission";
}
