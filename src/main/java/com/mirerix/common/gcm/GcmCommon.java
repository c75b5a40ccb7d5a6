/*
 * Keeps a notification counter in the "Notification_Number" preferences and holds shared GCM
 * constants. getPrefNotificationNumber increments and saves the counter, and
 * clearPrefNotificationNumber resets it.
 */
package com.mirerix.common.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.SaveKey;

public class GcmCommon {
    public static final String DEVICE_TYPE_TO_KPNS        = "Android";
    public static final String DEVICE_TYPE_TO_HTS         = "A";

    public static final String TAG = "GCM";
    public static final int MAX_ATTEMPTS = 2;
    public static final int BACKOFF_MILLI_SECONDS = 2000;

    public static int getPrefNotificationNumber(){
        return setPrefNotificationNumber("get");
    }

    public static void clearPrefNotificationNumber(){
        setPrefNotificationNumber("clear");
    }

    /**
     * Any action other than "get" writes and returns 0, which is how "clear" resets the counter.
     * With "get", a stored 3 becomes 4, which is saved and returned.
     */
    public static int setPrefNotificationNumber(String action){
        SharedPreferences prefs= BaseMyApp.getInstance().getApplicationContext().getSharedPreferences("Notification_Number", Context.MODE_PRIVATE);
        int number = 0;
        if (action.equals("get")){
            number = prefs.getInt(SaveKey.KEY_NOTIFICATION_MESSAGENUMBER, 0) + 1;
        }

        SharedPreferences.Editor editor = null;
        if (prefs != null) editor = prefs.edit();
        if (editor != null){
            editor.putInt(SaveKey.KEY_NOTIFICATION_MESSAGENUMBER, number);
            editor.commit();
        }
        return number;
    }
}
