/*
 * Bound service that listens for wizard notices and turns each tab-separated notice into a
 * three-field, semicolon-separated summary. It shows the summary as a system notification or as an
 * alert dialog, depending on the Order/Notice_type profile setting. onNotice refreshes noticeType
 * before processNotice calls parseNoticeText, so the summary format and the display route use the
 * same value. onStartCommand handles notification taps by bringing MainActivity to the front and
 * broadcasting the tapped notification's type and user ID.
 */
package com.mirerix.gphone.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.gcm.IGcmParserContext;
import com.mirerix.common.notification.KwNotification;
import com.mirerix.common.wizard.KwWizard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeService extends Service implements KwWizard.INoticeListener, KwWizard.IOrderListener {

    /**
     * Action set on the bind intent in ServiceLifecycleHelper; a start command carrying it returns
     * at once.
     */
    public String wizardAddAction = "com.mirerix.gphone.activity.NoticeService.WizardAdd";

    /**
     * 0 selects a system notification and the longer field 2, 1 selects an alert dialog; with any
     * other value the summary is built but not shown.
     */
    public int noticeType = 0;

    public String codeOrderO = "O";

    public String codeModifyM = "M";

    public String codeCancelC = "C";

    public String codeModifyPriceP = "P";

    public String tagOrderNew = "1";

    public String tagModifyQty = "2";

    public String tagCancelNew = "3";

    public String tagDeal = "4";

    public String tagModifyPriceNew = "5";

    public String tagOrderAlt = "6";

    public final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public NoticeService getService() {
            return NoticeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		KwWizard recWizard = BaseMyApp.getInstance().getWizard();
		if (recWizard != null) {
			// The listener is registered only if the wizard exists when the service is created.
			recWizard.addNoticeListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		KwWizard recWizard = BaseMyApp.getInstance().getWizard();
		if (recWizard != null) {
			recWizard.removeNoticeListener(this);
		}
	}

	@Override
	public void OnError(String error) {

	}

	@Override
	public void OnCompleteat(String orderid) {

	}

	@Override
	public void onNotice(String notice) {

		// The value is re-read for every notice; a non-numeric setting makes Integer.parseInt
		// throw here before anything is parsed.
		noticeType = Integer.parseInt(BaseMyApp.getInstance()
				.getConfigManager()
				.GetProfileConfigValue("Order","Notice_type","0",false));

		processNotice(notice);
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent, no action, the binding action or no extras does nothing, and
        // START_NOT_STICKY asks the system not to recreate the service after it is killed.
        if(intent == null){
            return START_NOT_STICKY;
        }

        if(intent.getAction() == null){
            return START_NOT_STICKY;
        }

        if(intent.getAction().equalsIgnoreCase(wizardAddAction)) {
            return START_NOT_STICKY;
        }

        Bundle bundle =intent.getExtras();
        if(bundle == null){
            return START_NOT_STICKY;
        }
        String type = bundle.getString(KwNotification.Notification_TYPE);
        String userId = bundle.getString(KwNotification.Notification_USER_ID);
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TOP and REORDER_TO_FRONT
        // bring an existing MainActivity forward instead of stacking another copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mainIntent);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.setAction("Notification_Receive");
        broadcastIntent.putExtra(KwNotification.Notification_TYPE, type);
        broadcastIntent.putExtra(KwNotification.Notification_USER_ID, userId);
        sendBroadcast(broadcastIntent);

        return START_NOT_STICKY;
    }

	// The notice text is a tab-separated list of tag/value pairs
	public final String parseNoticeText(String noticeText){
		// A notice is dropped, with an empty string returned, when the 990 value has an unknown
		// prefix, an order kind is switched off in settings, or the 913 account is not found.
		StringBuilder retString = new StringBuilder();
		String[] gcmSplit = noticeText.split("\t");
		String type = "";
		String msg = "";
		String errorMsg = "";
		String status= "";
		String securityName= "";
		String orderDetail = "";
		String branchCode = "";
		// An i++ inside a branch moves i onto the value, and the loop's own increment then steps
		// to the next tag, so about one tag/value pair is used per pass; the i + 1 < length guards
		// ignore a trailing tag that has no value.
		for(int i =0; i<gcmSplit.length; i++) {
			// The 990 value's prefix sets branchCode, which decides which branch-gated tags apply
			// further down; for example "RPTR01" gives ACCNR, and an unknown prefix drops the
			// notice.
			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("990")) {

				if(gcmSplit[i+1].startsWith("RPTF")) {
					branchCode = "ACCNAF";
					i++;
				} else if(gcmSplit[i+1].startsWith("RPTS")) {
					branchCode = "ACCNAS";
					i++;
				} else if(gcmSplit[i+1].startsWith("RPTR")) {
					branchCode = "ACCNR";
					i++;
				} else if(gcmSplit[i+1].startsWith("RPTV")) {
					branchCode = "ACCNAV";
					i++;
				} else {
					return "";
				}
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("#\n900")) {
				if(gcmSplit[i+1].equalsIgnoreCase(codeOrderO)
						|| gcmSplit[i+1].equalsIgnoreCase(codeModifyM)
						|| gcmSplit[i+1].equalsIgnoreCase(codeCancelC)
						|| gcmSplit[i+1].equalsIgnoreCase(codeModifyPriceP)
						) {
					return "";
				}

				if(gcmSplit[i+1].equalsIgnoreCase(codeOrderO)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_ORDER","1",false).equalsIgnoreCase("1")) {
						status="委託";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(codeCancelC)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_CANCEL","1",false).equalsIgnoreCase("1")) {
						status="刪單";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(codeModifyM)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_MODIFY","1",false).equalsIgnoreCase("1")) {
						status="改量";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(codeModifyPriceP)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_MODIFYPRICE","1",false).equalsIgnoreCase("1")) {
						status="改價";
					} else {
						return "";
					}
				}

				// Digit values pick the status text, and each kind is shown only while its
				// Order/Notice_SEC_* profile setting is "1", the default; for example "4" with
				// Notice_SEC_DEAL set to "0" returns an empty string.
				if(gcmSplit[i+1].equalsIgnoreCase(tagOrderNew)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_ORDER","1",false).equalsIgnoreCase("1")) {
						status="委託";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(tagCancelNew)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_CANCEL","1",false).equalsIgnoreCase("1")) {
						status="刪單";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(tagModifyQty)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_MODIFY","1",false).equalsIgnoreCase("1")) {
						status="改量";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(tagModifyPriceNew)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_MODIFYPRICE","1",false).equalsIgnoreCase("1")) {
						status="改價";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(tagDeal)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_DEAL","1",false).equalsIgnoreCase("1")) {
						status="成交";
					} else {
						return "";
					}
				} else if(gcmSplit[i+1].startsWith(tagOrderAlt)) {
					if(BaseMyApp.getInstance()
							.getConfigManager().GetProfileConfigValue("Order","Notice_SEC_ORDER","1",false).equalsIgnoreCase("1")) {
						status="委託";
					} else {
						return "";
					}
				}
				// Steps past the value; status stays empty when the value matches none of the
				// codes.
				i++;
			}

			// The lookup uses whatever branchCode holds at this point, so if 990 has not come
			// before 913 the branch code is still empty.
			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("913")) {
				String userAccount = gcmSplit[i+1];
				if(!BaseMyApp.getInstance().getAccountManager().findAccount(userAccount, branchCode)){
					return "";
				}
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("951")) {
				orderDetail = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("905")) {
				type = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("904")) {
				String modlCode = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("951") && !branchCode.equalsIgnoreCase("ACCNR")) {
				orderDetail = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("953") && branchCode.equalsIgnoreCase("ACCNR")) {
				orderDetail = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("916")) {
				String curTime = gcmSplit[i+1];
				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
				Date date;
				try {
					date = sdf1.parse(curTime);
					SimpleDateFormat dft = new SimpleDateFormat("HH:mm:ss");
					dft.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("914")) {
				securityName = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("921") && branchCode.equalsIgnoreCase("ACCNR")) {
				securityName = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("924")) {
				String trustCode = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("928") && branchCode.equalsIgnoreCase("ACCNR")) {
				msg = gcmSplit[i+1];
				i++;
			}

			if( i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("929") && !branchCode.equalsIgnoreCase("ACCNR")) {
				msg = gcmSplit[i+1];
				i++;
			}

			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("940")) {
				errorMsg = gcmSplit[i+1];
				i++;
			}

			// For ACCNR notices the 950 state replaces orderDetail with a result word: 0 success,
			// 1 processing, 2 failure; other values leave it unchanged.
			if(i + 1 < gcmSplit.length && gcmSplit[i].equalsIgnoreCase("950") && branchCode.equalsIgnoreCase("ACCNR")) {
				String state = gcmSplit[i+1];

				if (state.equalsIgnoreCase("0")) {
					orderDetail = "成功";
				} else if (state.equalsIgnoreCase("1")) {
					orderDetail = "處理中";
				} else if (state.equalsIgnoreCase("2")) {
					orderDetail = "失敗";
				}

				i++;
			}
		}

		// Field 0 is the type and field 1 is the status with "回報" plus security name and order
		// detail; field 2 follows, and these separators must match the split in processNotice and
		// the indexes used by the show methods.
		retString.append(type);
		retString.append(";");
		retString.append(status);
		retString.append("回報 ");
		retString.append(" ");
		retString.append(securityName);
		retString.append(orderDetail);
		retString.append(";");

		// Only the notification format repeats status and detail in field 2; otherwise field 2
		// holds the security name and any messages.
		if (noticeType == 0) {
			retString.append(status);
			retString.append("回報 ");
			retString.append(" ");
			retString.append(orderDetail);
			retString.append("");
		}

		retString.append(securityName);

		if(!errorMsg.equalsIgnoreCase("")) {
			retString.append(" ");
			retString.append(errorMsg);
		}

		if(!msg.equalsIgnoreCase("")) {
			retString.append(" ");
			retString.append(msg);
		}

		return retString.toString();
	}

	public final void processNotice(String noticeText) {

		String payload = parseNoticeText(noticeText);
		if (payload.equalsIgnoreCase("")) {
			return;
		}

		// A limit of -1 keeps trailing empty fields, so the two separators always yield at least
		// three entries.
		String stk[] = payload.split(";", -1);
		if (noticeType == 0) {
			showNotification(stk);
		} else if (noticeType == 1) {
			showAlertDialog(stk);
		}

	}
	
	public final void showAlertDialog(String[] notice) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMyApp.getInstance().getCurrentActivity());
		// Field 1 is the title and field 2 the message; the dialog is built on the current
		// activity.
		builder.setMessage(notice[2]).setTitle(notice[1]);
		builder.setNegativeButton("關閉", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public final void showNotification(String[] notice) {
		String type = "";
		String userId = "";
		String title = "";
		String text = "";

		IGcmParserContext localParser = BaseMyApp.getInstance().getGcmParserContext();
		if(localParser == null) {
			KwLog.e("dev..", this, "getEntrance is null");
			return;
		}
		type = localParser.findViewIdwithType(notice[0]);
		// Field 1 always starts with the status followed by "回報", so it has at least two
		// characters and substring(0,2) cannot go out of range.
		userId = localParser.findTabIdwithTicktype(notice[1].substring(0,2));
		title = notice[2];
		text = notice[2];

		KwNotification notification = new KwNotification(this);
		// API 26 and later use showNotificationNew, which also receives this service; earlier
		// versions use showNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification.showNotificationNew(this, notification.Notification_ID_BASE, type, userId, title, text, null);
		} else {
			notification.showNotification(notification.Notification_ID_BASE, type, userId, title, text, null);
		}
		
	}

}
