/*
 * Logs every broadcast it receives and, only for the Notification_Cancelled_FB action, clears the
 * stored notification number through GcmCommon.
 */
package com.mirerix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirerix.common.KwLog;
import com.mirerix.common.gcm.GcmCommon;

public class NotificationBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        KwLog.d("robin..",this, "@onReceive");
        if("Notification_Cancelled_FB".equals(intent.getAction())) {
            GcmCommon.clearPrefNotificationNumber();
        }
    }
}
