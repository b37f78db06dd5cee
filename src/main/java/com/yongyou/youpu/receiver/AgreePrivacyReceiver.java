/*
 * Reacts to the consent broadcast only by writing an info log line; it keeps no state and starts
 * no further work.
 */
package com.yongyou.youpu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.log.EsnLogger;

/**
 * Told by the welcome screen, through "intent.action.agree_privacy", that the user has consented.
 */
public class AgreePrivacyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EsnLogger.i("AgreePrivacyReceiver", "privacy agreed");
    }
}
