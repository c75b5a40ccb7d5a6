/*
 * Receives push messages and turns them into notifications. From API 26 on, it parses the intent
 * extras in place with the parser from getNoticeReportManager and posts the notification itself.
 * On older versions it forwards the intent to GcmIntentService under a wake lock. sendNotification
 * sorts the parsed key-value pairs into four named notification fields plus a map of everything
 * else before calling KwNotification.
 */
package com.mirerix.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.mirerix.common.KwLog;
import com.mirerix.common.gcm.BaseGcmParserContext;
import com.mirerix.common.gcm.GcmIntentService;
import com.mirerix.common.gcm.GcmParserContextFB;
import com.mirerix.common.notification.KwNotification;

import java.util.HashMap;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("jacob..", "GcmBroadcastReceiver onReceive");
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // On API 26 and above the service is not started at all; the notification is built here,
        // on the receiver's thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	Bundle extras = intent.getExtras();
        	sendNotification(context, extras, getNoticeReportManager());
        } else {
            // Start the service, keeping the device awake while it is launching.
        	startWakefulService(context, (intent.setComponent(comp)));
        }
        // The result code is set on both paths.
        setResultCode(Activity.RESULT_OK);
    }

    public void sendNotification(Context context, Bundle extras, BaseGcmParserContext NPM) {
		KwLog.d("jacob..", this, "sendNotification: "+extras.toString());
		// With a null parser, nothing is parsed and no notification is shown.
		if( NPM != null) {
			NPM.parser( extras );
			KwNotification kwnf = new KwNotification(context);
			// A field missing from the payload is passed on as an empty string.
			String getViewId="", getTabId="", getTicker="", getContent="";
			HashMap<String, String> otherhmp = new HashMap<String, String>();
			HashMap<String, String> parserHMap = NPM.getAllData();
			for(String key : parserHMap.keySet()) {
				String value = parserHMap.get(key);
				// Keys must equal the enum constant names exactly. For example, "Tabid" fills
				// getTabId, while "TabId" ends up in otherhmp.
				if( key.equals(KwNotification.NotificationType.ViewId.name()) )
					getViewId = value;
				else if( key.equals(KwNotification.NotificationType.Tabid.name()) )
					getTabId = value;
				else if( key.equals(KwNotification.NotificationType.Ticker.name()) )
					getTicker = value;
				else if( key.equals(KwNotification.NotificationType.Content.name()) )
					getContent = value;
				else
					otherhmp.put(key, value);
    		}
			kwnf.showNotificationNew(context, kwnf.Notification_ID_BASE, getViewId, getTabId, getTicker, getContent, otherhmp);
		}
	}

    /**
     * A new parser is created for each message, so no parsed data carries over from one message to
     * the next. Subclasses can override this to supply another parser.
     */
    public BaseGcmParserContext getNoticeReportManager() {
		return new GcmParserContextFB();
	}
}
