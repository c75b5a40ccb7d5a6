package com.mirerix.common.gcm;

import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirerix.common.notification.KwNotification;

import java.util.HashMap;
import java.util.Map;

public class GcmIntentService extends FirebaseMessagingService {

    private static final String TAG = "GcmIntentService";


    /**
     * Each call returns a new context, so parsed fields never carry over from one message to the
     * next.
     */
    public BaseGcmParserContext getNoticeReportManager(){
        return new GcmParserContextFB();
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    public void sendNotification(String msgId, String msgtype, Map<String, String> data, BaseGcmParserContext parserContext)
    {
        // After parsing, ViewId, Tabid, Ticker and Content are pulled out by name, and every other
        // key goes into otherdata.
        if(parserContext==null) return;
        parserContext.parser(msgId, msgtype, data);

        KwNotification notification = new KwNotification(this);
        HashMap<String, String> otherdata = new HashMap<String, String>();
        HashMap<String, String> valuemap = parserContext.getAllData();
        String viewid = "";
        String tabid = "";
        String ticker = "";
        String content = "";
        for(String key: valuemap.keySet())
        {
            String value = valuemap.get(key);
            if(key.equals(KwNotification.NotificationType.ViewId.name())) viewid = value;
            else if(key.equals(KwNotification.NotificationType.Tabid.name()))  tabid = value;
            else if(key.equals(KwNotification.NotificationType.Ticker.name())) ticker = value;
            else if(key.equals(KwNotification.NotificationType.Content.name()))content = value;
            else otherdata.put(key, value);
        }
        // From Android O on, showNotificationNew is used. Both paths pass otherdata (msgId and
        // msgtype for the tap) and use the same Notification_ID_BASE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notification.showNotificationNew(this, notification.Notification_ID_BASE, viewid, tabid, ticker, content, otherdata);
        else notification.showNotification(notification.Notification_ID_BASE, viewid, tabid, ticker, content, otherdata);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Called when message is received.
     *
     * @param message The FCM message.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            // A notification is built only when the data payload is non-empty.
            sendNotification(message.getMessageId(), message.getMessageType(), message.getData(), getNoticeReportManager());
        }
        message.getSentTime();
    }

}
