/*
 * Receives notice payloads from the wizard, parses them with the app's shared GCM parser context,
 * and shows the result either as an OS notification or as a single-button dialog. The
 * "Notice_type" profile setting chooses the display. The constructor subscribes to notices only
 * when a wizard exists. onCreate subscribes to orders without that check, so getWizard() must be
 * non-null by then. Parsed fields are read back from the shared context, so parser() must run
 * before any getData() call.
 */
package com.mirerix.common.manager.notice;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.gcm.BaseGcmParserContext;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.notification.KwNotification;
import com.mirerix.common.wizard.KwWizard;

public class NoticeManager implements KwWizard.INoticeListener, KwWizard.IOrderListener, IMyAppManager 
{
	public NoticeManager() {
        KwWizard wizard = BaseMyApp.getInstance().getWizard();
        if (wizard != null) {
            wizard.addNoticeListener(this);
        }
    }

    @Override
    public void OnError(String msg) {

    }

    @Override
    public void OnCompleteat(String apikey) {

    }

    @Override
    public void onNotice(String data) {
        notice(data);
    }

    private void notice(String data) {
        // Read from the "Order" section of the profile config and defaulting to "0", this one
        // value picks both the parse mode and the display style.
        String type = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "Notice_type", "0", false);
        BaseGcmParserContext context = BaseMyApp.getInstance().getGcmParserContext();
        if (context == null) {
            KwLog.e("jacob..", this, "getEntrance is null");
            return;
        }
        context.parser(data, type);
        // Keys are the enum constant names, so getData looks up fields such as "ViewId" and
        // "Content" that parser() has just filled in.
        String viewID = context.getData(KwNotification.NotificationType.ViewId.name());
        String tabID = context.getData(KwNotification.NotificationType.Tabid.name());
        String title = context.getData(KwNotification.NotificationType.Ticker.name());
        String message = context.getData(KwNotification.NotificationType.Content.name());
        // "0": system notification, "1": dialog
        if (type.equals("0")) {
            // A type other than "0" or "1" still parses the payload but shows nothing.
            showOS(viewID, tabID, title, message);
        } else if (type.equals("1")) {
            showDialog(title, message);
        }
    }
    private void showDialog(String title, String message) {
        // The dialog has a single close button and no listeners, so closing it only dismisses it.
        KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
        dialog.createDialog(message, title, "關閉", null, null);
    }
    private void showOS(String viewID, String tabID, String title, String message) {
        KwNotification notification = new KwNotification(BaseMyApp.getInstance().getBaseContext());
        // Every notice is shown under the notification's base ID field; the trailing argument is
        // passed as null.
        notification.showNotification(notification.Notification_ID_BASE, viewID, tabID, title, message, null);
    }
    @Override
    public void onCreate() {
        BaseMyApp.getInstance().getWizard().addOrderListener(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRelease() {

    }
}
