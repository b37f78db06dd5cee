/*
 * Holds one eagerly made instance; onLogout only sends the broadcast, and what gets cleared is up
 * to each receiver.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * Tells the modules plugged into the app about the member's session: on logout it sends the
 * app-internal broadcast ACTION_LOGOUT, on which they drop what they hold of the member.
 */
public class UserInjectManager {
    public static final String ACTION_LOGOUT = "com.galnovex.chaoke.action.LOGOUT";
    private static final UserInjectManager INSTANCE = new UserInjectManager();

    public static UserInjectManager getInstance() {
        return INSTANCE;
    }

    public void onLogout() {
        Context context = ESNBaseApplication.getContext();
        // setPackage limits delivery to receivers in this app's own package, so other apps never
        // get the logout.
        context.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(context.getPackageName()));
    }
}
