/*
 * MAsyncTask.invokeApi joins a category and a call as "/" + category.path + "/" + request.path,
 * e.g. USER with INVOKE_USER_GET_MY_ACTIVE_INFO gives "/user/getMyActiveInfo".
 */
package com.galnovex.chaoke.base.esn.contants;

/**
 * The app's constants: the summer-camp spaces and the server's API, by category and call.
 */
public class ESNConstants {
    /** The summer-camp spaces' ids, kept sorted ascending for binarySearch. */
    public static final int[] SUMMER_CAMP = {20001, 20002, 20003};

    /** A group of the server's calls; its path comes first in the call's URL. */
    public enum InvokeRequestCategory {
        USER("user");

        /**
         * Written without slashes; invokeApi adds the leading and separating ones.
         */
        public final String path;

        InvokeRequestCategory(String path) {
            this.path = path;
        }
    }

    /** One call of the server's API; its path follows the category's. */
    public enum RequestInterface {
        INVOKE_USER_GET_MY_MEMEBER_INFO_NEW("getMyMemberInfo"),
        INVOKE_USER_GET_MY_ACTIVE_INFO("getMyActiveInfo");

        /**
         * Appended after the category path and a slash.
         */
        public final String path;

        RequestInterface(String path) {
            this.path = path;
        }
    }
}
