/*
 * Registers this device's Firebase messaging token with the app's server, sends the user's
 * offline-push category settings, acknowledges received pushes and shows bulletin replies.
 * regToHTS reads the cached token and device UUID through getRegistrationId. If no usable token is
 * cached, getTokenFromGoogle fetches one, stores it and calls regToHTS again; a cached token goes
 * to regToHTSInBackground. Each request is packed into a StructManager and sent through the
 * wizard's sendTR, and the reply arrives later in a listener. The send methods all overwrite
 * m_regid, m_uuid and m_stat, and the package-named SharedPreferences file holds the token, app
 * version, UUID and confirmed user id.
 */
package com.mirerix.common.gcm;

import androidx.annotation.NonNull;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.galsaro.securities.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.manager.IMyAppManager;
import com.mirerix.common.manager.config.ConfigManager;
import com.mirerix.common.struct.StructManager;
import com.mirerix.common.wizard.KwWizard;


import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OfflinePushManager implements IMyAppManager {
	
	/**
	 * Setup-manager keys for the push flags, resolved once in the constructor from ConfigManager;
	 * the stock key is a literal instead.
	 */
	private String KEY_NOTICE_OFFLINE_FIRST_REGISTER ;
	private String KEY_NOTICE_OFFLINE_PUSH_ORPT ;
	private String KEY_NOTICE_OFFLINE_PUSH_DRPT ;
	private String KEY_NOTICE_OFFLINE_PUSH_BULL ;
	private String KEY_NOTICE_OFFLINE_PUSH_SELECT ;
	private String KEY_NOTICE_OFFLINE_PUSH_STOCK ;
	
	private String offline_category;
	/**
	 * Session id and status bits passed to every sendTR call; the session id stays 1 for the
	 * object's life.
	 */
	private int m_sessionID;
	private Context m_context;
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	public static final String PROPERTY_KEY_UUID = "openudid";

	/**
	 * Device-type code sent in every request struct.
	 */
	private static final String m_deviceType = "A"; // A: Android
	public static final String PROPERTY_USER_ID = "user_id";
	
	private String m_regid;
	private String m_uuid;
	private int m_stat;
	
	private String def_notice_flag ;
	
	public final String OFFLINEPUSH_SET_FAIL = "離線推播設定失敗";
	private String tr_pimoregx = "pimoregx";    // tr: 註冊
	private String tr_pimoparm = "pimoparm";    // tr: 修改
	private String tr_pimorack = "pimorack";    // tr: 回傳
	
	/**
	 * Captures the current activity's context, so an activity must be current when this manager is
	 * built. Flags default to "0" whenever a key has no saved value.
	 */
	public OfflinePushManager(){
		m_context = BaseMyApp.getInstance().getCurrentActivity().getContext();
		m_sessionID = 1;
		m_stat = 0;
		offline_category="Offline";
	

		KEY_NOTICE_OFFLINE_FIRST_REGISTER = ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_FIRST_REGISTER.getKey();
		KEY_NOTICE_OFFLINE_PUSH_ORPT = ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_ORPT.getKey();
		KEY_NOTICE_OFFLINE_PUSH_DRPT = ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_DRPT.getKey();
		KEY_NOTICE_OFFLINE_PUSH_BULL = ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_BULL.getKey();
		KEY_NOTICE_OFFLINE_PUSH_SELECT = ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_SELECT.getKey();
		KEY_NOTICE_OFFLINE_PUSH_STOCK = "Notice_Offline_Push_Stock";
		def_notice_flag = "0";
		
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onResume() {
		
	}
	
	/**
	 * Fetches a token only when READ_PHONE_STATE is granted and Play services are available;
	 * otherwise it returns without a callback or a log of the reason.
	 */
	public void getTokenFromGoogle(){
		KwLog.i("GCM", this, "@toRegister_TO_Google");

		m_regid = getRegistrationId(m_context)[1];
		
		int permission = BaseMyApp.getInstance().getActivityField().getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
		 if (permission == PackageManager.PERMISSION_GRANTED){
			
			 if (checkPlayServices()) {
				 FirebaseMessaging.getInstance().getToken()
				            .addOnCompleteListener(new OnCompleteListener<String>() {
							@Override
							public void onComplete(@NonNull Task<String> task) {
								// A failed token task is dropped silently, so registration stops
								// here until something calls regToHTS or this method again.
								if (!task.isSuccessful()) {
						                return;
						            }

						        String token = task.getResult();

						        // Stores the new token with an empty user id, so the confirmed
						        // user id is only written once the server accepts the
						        // registration.
						        storeRegistrationId(m_context, token,"");
						        // Re-enters regToHTS, which now finds the stored token and moves
						        // on to server registration.
						        regToHTS();
								
							}
				        });
			 }
		 }
	}
	@Override
	public void onPause() {
		
	}
	
	/**
	 * Chooses between fetching a token and registering the cached one, depending on the token that
	 * getRegistrationId returns in slot 1.
	 */
	public void regToHTS(){
		KwLog.i("GCM", this, "@regToHTS ");
		String[] regid = getRegistrationId(m_context);
		
		m_regid = regid[1];
		m_uuid = regid[2];
		String currentid = BaseMyApp.getInstance().getAccountManager().getLoginID();
		
		KwLog.d("GCM", this ,"@regToHTS "+" currentid:"+currentid);
		KwLog.d("GCM", this ,"@regToHTS "+" uuid:"+m_uuid);
		
		// getRegistrationId blanks the token when the app version changed, so an upgrade also
		// lands here and fetches a fresh token.
		if (m_regid.equals("")) {
			KwLog.i("GCM", this, "@regToHTS " + "regid is null do getTokenFromGoogle");
			
			getTokenFromGoogle();
		} 
		else if (m_regid.equals("") || m_regid.contains(":")) {
			if(!m_regid.equals("")){
				KwLog.i("GCM", this, "@regToHTS "+"first login");
				regToHTSInBackground(currentid);
			} 
		}else{
			getTokenFromGoogle();
		}
	}
	
	/**
	 * Sends the registration with the user's current five push flags. Each flag is read with
	 * default "0" and turned into a two-character code. The first character is "1" only when the
	 * saved flag equals "1", ignoring case; otherwise it is "0". The second character is fixed per
	 * category. Example: ORPT saved "1" and DRPT unsaved give "10" and "01".
	 */
	private void regToHTSInBackground(String r_currentid) {
		
		final String lu_currentid = r_currentid;
		
		final String orpt_flag_ini = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_ORPT,def_notice_flag,false );
		final String drpt_flag_ini = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_DRPT,def_notice_flag,false );
		final String bull_flag_ini = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_BULL,def_notice_flag,false );
		final String flag_stock_ini = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_STOCK,def_notice_flag,false );
		final String flag_select_ini = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_SELECT,def_notice_flag,false );
		
		// These initial values are overwritten by the if/else blocks below on every path.
		String orptsave = "00";
		String drptsave = "01";
		String bullsave = "02";
		String selectsave = "0S";
		String stocksave = "0A";	
		
		if(orpt_flag_ini.equalsIgnoreCase("1")){
			orptsave = "10";
		}else {
			orptsave = "00";
		}
		if(drpt_flag_ini.equalsIgnoreCase("1")){
			drptsave = "11";
		}else {
			drptsave = "01";
		}
		if(bull_flag_ini.equalsIgnoreCase("1")){
			bullsave = "12";
		}else {
			bullsave = "02";
		}
		if(flag_select_ini.equalsIgnoreCase("1")){
			selectsave = "1S";
		}else {
			selectsave = "0S";
		}	
		if(flag_stock_ini.equalsIgnoreCase("1")){
			stocksave = "1A";
		}else {
			stocksave = "0A";
		}	
		
		StructManager mid = new StructManager(user_token_FB.mid.class);
		mid.setValue(user_token_FB.mid.user_id.ordinal(), lu_currentid);  
		mid.setValue(user_token_FB.mid.device_type.ordinal(), m_deviceType);
		// Appending "" turns a null token into the text "null" instead of passing null to the
		// struct.
		mid.setValue(user_token_FB.mid.token.ordinal(), m_regid + "");
		mid.setValue(user_token_FB.mid.flag_idx.ordinal(), "5");
		mid.setValue(user_token_FB.mid.orpt_tosave.ordinal(), orptsave);
		mid.setValue(user_token_FB.mid.drpt_tosave.ordinal(), drptsave);
		mid.setValue(user_token_FB.mid.bull_tosave.ordinal(), bullsave);
		mid.setValue(user_token_FB.mid.select_tosave.ordinal(), selectsave);
		mid.setValue(user_token_FB.mid.stock_tosave.ordinal(), stocksave);
		
		mid.setValue(user_token_FB.mid.udid.ordinal(), m_uuid);

		byte[] sbuf = mid.toNBytes();
		// OR-ing keeps every bit already set, and nothing in this class clears m_stat, so the
		// value only grows across calls.
		m_stat = m_stat | 5;
		BaseMyApp.getInstance().getWizard().sendTR(tr_pimoregx, sbuf, sbuf.length, m_stat, m_sessionID, new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] response, int stat) {
				KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+tr_pimoregx);
				StructManager mod = new StructManager(user_token_FB.mod.class);
				mod.parse(response);

				String ecod = mod.getValue(user_token_FB.mod.ecod.ordinal());
				String emsg = mod.getValue(user_token_FB.mod.emsg.ordinal());

				String msgtemp = "";
				KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+ tr_pimoregx + " ecod:" + ecod + "; emsg:" + emsg);
				// Both "0000" and the next code persist the token together with the login id and
				// clear the first-register flag. "0002" and unknown codes only log, so the next
				// regToHTS sends the registration again.
				if (ecod.equals("0000"))
				{
					msgtemp = " 註冊成功";
					BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(KEY_NOTICE_OFFLINE_FIRST_REGISTER, "false", false);
					storeRegistrationId(m_context, m_regid, lu_currentid);
					KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+ tr_pimoregx + msgtemp);
				}
				else if(ecod.equals("0001")){
					msgtemp = " 重複註冊";
					BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(KEY_NOTICE_OFFLINE_FIRST_REGISTER, "false", false);
					storeRegistrationId(m_context, m_regid, lu_currentid);
					KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+ tr_pimoregx + msgtemp);
				}
				else if(ecod.equals("0002")){
					msgtemp = " 註冊失敗，請稍候再試";
					KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+ tr_pimoregx + msgtemp);
				}else {
					KwLog.d("dev..", this, "@regToHTSInBackground "+" onReceive "+ tr_pimoregx + "  "+"ecod:" + ecod + "; emsg:" + emsg+"; donothing");
				}
			}

			@Override
			public void onTimeOut(int stat) {
				KwLog.d("dev..", this, "@regToHTSInBackground "+" onTimeOut"+ "  "+tr_pimoregx +" 離線推播"+" 註冊無回應");
			}
		});
	}
	
	/**
	 * Always uses the application base context's package-named preferences file, whatever context
	 * is passed in.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return BaseMyApp.getInstance().getBaseContext().getSharedPreferences(BaseMyApp.getInstance().getBaseContext().getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns the installed build's versionCode. A missing package becomes an unchecked
	 * RuntimeException, so callers do not handle it.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private boolean checkPlayServices() {
		// Zero is the Play services success result; any other status, including ones the user
		// could resolve, counts as unsupported here.
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(m_context);
		if (resultCode != 0) {
			KwLog.i("GCM", this,"This device is not supported.");
			return false;
		}
		return true;
	}
	/**
	 * Writes user id, token and current app version in one editor and commits synchronously. A
	 * UUID is generated only when none is stored yet, so an existing device id is kept across
	 * re-registrations.
	 */
	private void storeRegistrationId(Context context, String regId, String user_id) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		KwLog.i("GCM", this, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_USER_ID, user_id);
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		
		String uuid_pref = prefs.getString(PROPERTY_KEY_UUID, "");
		
		if(uuid_pref.equalsIgnoreCase("")){
			String uuid = CommonLib.getUUID(context);
			
			KwLog.i("GCM", this, "Saving UUID on PREF " + uuid);
			editor.putString(PROPERTY_KEY_UUID,uuid);
		}
		
		editor.commit();
	}

	/**
	 * Returns a three-slot array: slot 0 is always "", slot 1 the cached token, slot 2 the device
	 * UUID. A missing UUID is generated and committed on first read, so slot 2 is filled after
	 * this call unless getUUID returns empty.
	 */
	public String[] getRegistrationId(Context context) {
		String[] returnstring = new String[]{"","",""};
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		String uuid_pref = prefs.getString(PROPERTY_KEY_UUID, "");
		// A missing version reads as Integer.MIN_VALUE, which will not equal a real versionCode,
		// so a token stored without a version is reported as absent.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);

		if(uuid_pref.equals("")){			
			SharedPreferences.Editor editor = prefs.edit();
			uuid_pref = CommonLib.getUUID(context);
			
			KwLog.i("GCM", this, "Saving UUID on PREF " + uuid_pref);
			editor.putString(PROPERTY_KEY_UUID, uuid_pref);
			editor.commit();
			
			returnstring[2] = uuid_pref;
		}	
		
		returnstring[0] = "";
		returnstring[1] = registrationId;
		returnstring[2] = uuid_pref;
		
		// Blanking the token after an upgrade forces regToHTS to fetch a new one instead of
		// reusing a token from an older build.
		if (registeredVersion != getAppVersion(context)) {
			KwLog.i("GCM", this, "App version changed.");
			returnstring[1] = "";
		}
			
		
		return returnstring;
	}
	
	/**
	 * Tells the server that a push with the given type and id arrived. It runs without checking
	 * that a login id or token exists, and the reply is only logged.
	 */
	public void sendAck(String msttype,String authId) {
		String[] regid = getRegistrationId(m_context);
		String currentid = BaseMyApp.getInstance().getAccountManager().getLoginID();
		m_regid = regid[1];
		m_uuid  = regid[2];
		KwLog.i("GCM", this, "@sendAck to Server");
		KwLog.d("GCM", this, "sendAck"+" uuid:"+m_uuid+"; userid:"+currentid+"; msttype:"+msttype+"; msgid:"+authId);	
		StructManager mid = new StructManager(push_message_FB.mid.class);
		mid.setValue(push_message_FB.mid.user_id.ordinal(), currentid);  
		mid.setValue(push_message_FB.mid.device_type.ordinal(), m_deviceType);
		mid.setValue(push_message_FB.mid.token.ordinal(), m_regid+"");  
		mid.setValue(push_message_FB.mid.msttype.ordinal(), msttype);  
		mid.setValue(push_message_FB.mid.msgid.ordinal(), authId);
		mid.setValue(push_message_FB.mid.udid.ordinal(), m_uuid);

		byte[] sbuf = mid.toNBytes();
		m_stat = m_stat | 5;
		// Uses the same request code as showInfomationBoardWithMsgId but a different struct
		// layout.
		BaseMyApp.getInstance().getWizard().sendTR(tr_pimorack, sbuf, sbuf.length, m_stat, m_sessionID, new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] response, int stat) {
				KwLog.d("dev..", this, "@sendAck"+" onReceive "+tr_pimorack);
				StructManager mod = new StructManager(push_message_FB.mod.class);
				mod.parse(response);

				String ecod = mod.getValue(push_message_FB.mod.ecod.ordinal());
				String emsg = mod.getValue(push_message_FB.mod.emsg.ordinal());

				String msgtemp = "";
				KwLog.d("dev..", this, "@sendAck"+" onReceive "+tr_pimorack + " ecod:" + ecod + "; emsg:" + emsg);
				if (ecod.equals("0000"))
				{
					msgtemp = " 訊息回覆成功";
					
					KwLog.d("dev..", this, "@sendAck"+" onReceive "+tr_pimorack + msgtemp);
				}
				else if(ecod.equals("0001")){
					msgtemp = " 訊息回覆失敗";
					KwLog.d("dev..", this, "@sendAck"+" onReceive "+tr_pimorack + msgtemp);
				}else {
					KwLog.d("dev..", this, "@sendAck"+" onReceive "+ tr_pimorack + "  "+"ecod:" + ecod + "; emsg:" + emsg+"; donothing");
				}
			}

			@Override
			public void onTimeOut(int stat) {
				KwLog.d("dev..", this, "@sendAck"+" onTimeOut"+ " "+tr_pimorack + " "+"回傳離線ACK無回應");
			}
		});
	
	}//public void sendAck( 
	  
	
	/**
	 * Logs the three flags and passes them to sendSet unchanged.
	 */
	public void lu_sendSetwithOrptandDrptandBull(String lu_orpt_flag,String lu_drpt_flag,String lu_bull_flag){
		KwLog.i("GCM", this, "@lu_sendSet "+"flag_orpt:"+lu_orpt_flag+"; flag_drpt"+lu_drpt_flag+"; flag_bull"+lu_bull_flag);
		sendSet(lu_orpt_flag,lu_drpt_flag,lu_bull_flag);
	}
	
	/**
	 * Sends changed ORPT, DRPT and BULL flags, plus the currently saved select flag, to the
	 * server. The flags are saved locally only after the server confirms them.
	 */
	public void sendSet(String flag_orpt,String flag_drpt,String flag_bull) {
		String currentid = BaseMyApp.getInstance().getAccountManager().getLoginID();
		
		String[] regid = getRegistrationId(m_context);
		String uid = regid[0];
		m_regid = regid[1];
		m_uuid = regid[2];
		// Without a logged-in user, a current token or a UUID there is nothing the server could
		// match, so the call ends here and sends nothing.
		if (currentid.equals("") || m_regid.equals("") || m_uuid.equals("")) {
			KwLog.i("GCM", this, "@doSet "+"do nothing"+" currentid:"+currentid+"; userid:"+uid+"; regid:"+m_regid+"; uuid:"+m_uuid);		
			return;
		}
		
		KwLog.i("GCM", this, "@doSet "+"to Server"+" currentid:"+currentid);
		
		StructManager mid = new StructManager(user_token_FB.mid.class);
		mid.setValue(user_token_FB.mid.user_id.ordinal(), currentid);  
		mid.setValue(user_token_FB.mid.device_type.ordinal(), m_deviceType);
		mid.setValue(user_token_FB.mid.token.ordinal(), m_regid+"");
		mid.setValue(user_token_FB.mid.flag_orpt.ordinal(), flag_orpt);
		mid.setValue(user_token_FB.mid.flag_drpt.ordinal(), flag_drpt);
		mid.setValue(user_token_FB.mid.flag_bull.ordinal(), flag_bull);
		mid.setValue(user_token_FB.mid.udid.ordinal(), m_uuid);
		
		// The select flag is read from saved settings, not passed in, so it is sent as whatever
		// was saved last.
		String lu_select_flag = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave(KEY_NOTICE_OFFLINE_PUSH_SELECT,def_notice_flag,false );
		mid.setValue(user_token_FB.mid.flag_select.ordinal(), lu_select_flag);
		

		byte[] sbuf = mid.toNBytes();
		m_stat = m_stat | 5;
		BaseMyApp.getInstance().getWizard().sendTR(tr_pimoparm, sbuf, sbuf.length, m_stat, m_sessionID, new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] response, int stat) {
				KwLog.d("dev..", this, "@doSet"+" onReceive "+tr_pimoparm);
				StructManager mod = new StructManager(user_token_FB.mod.class);
				mod.parse(response);

				String ecod = mod.getValue(user_token_FB.mod.ecod.ordinal());
				String emsg = mod.getValue(user_token_FB.mod.emsg.ordinal());

				String msgtemp = "";
				KwLog.d("dev..", this, "@doSet"+" onReceive "+tr_pimoparm + " ecod:" + ecod + "; emsg:" + emsg);
				// Only full success writes the three flags to the setup manager; any other code
				// leaves local settings as they were, so the UI state and the server state stay in
				// step.
				if (ecod.equals("0000"))
				{
					msgtemp = " 設定成功";
					
					KwLog.d("dev..", this, "@doSet"+" onReceive "+tr_pimoparm + msgtemp);
					
					BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(KEY_NOTICE_OFFLINE_PUSH_ORPT, flag_orpt,false);
					BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(KEY_NOTICE_OFFLINE_PUSH_DRPT, flag_drpt,false);
					BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(KEY_NOTICE_OFFLINE_PUSH_BULL, flag_bull,false);

				}else {
					KwLog.d("dev..", this, "@doSet"+" onReceive "+ tr_pimoparm + "  "+"ecod:" + ecod + "; emsg:" + emsg+"; donothing");
				}
			}

			@Override
			public void onTimeOut(int stat) {
				KwLog.d("dev..", this, "@doSet"+" onTimeOut"+ " "+tr_pimoparm +" 無回應");
			}
		});
	  }//public void sendSet(

	@Override
	public void onRelease() {
	}
	
	/**
	 * Shows a single-instance dialog titled with the app name, with one button; both click
	 * handlers do nothing, so the dialog just closes.
	 */
	private void showDialog(final String r_eMsg) {
		KwDialog dg = new KwDialog(KwDialog.TYPE.SINGLETON); 
		Activity activity = BaseMyApp.getInstance().getCurrentActivity();
		MyR.getMyR().getString();
		String temp_app_name = activity.getString(R.string.app_name);
		dg.createDialog(r_eMsg, temp_app_name, "確定", null,
				new KwDialog.OnClick() {
					@Override
					public void onNegative() {
					}
					@Override
					public void onPositive() {
					}
				});
	}
	/**
	 * Posts the toast onto the current activity's UI thread, so it can be called from request
	 * callbacks.
	 */
	private void showToast(final String msg){

		BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(BaseMyApp.getInstance().getBaseContext(), msg , Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Asks the server for the bulletin text of a pushed message and shows the reply in a dialog,
	 * using the same request code as sendAck.
	 */
	public void showInfomationBoardWithMsgId(String lu_msgid,String lu_msttype) {
		
		KwLog.i("GCM", this, "@查公告 "+"to Server");
		
		StructManager mid = new StructManager(push_infomationBoard_FB.mid.class);
		mid.setValue(push_infomationBoard_FB.mid.msgid.ordinal(), lu_msgid);  
		mid.setValue(push_infomationBoard_FB.mid.msttype.ordinal(), lu_msttype);  
		
		byte[] sbuf = mid.toNBytes();
		m_stat = m_stat | 5;
		BaseMyApp.getInstance().getWizard().sendTR(tr_pimorack, sbuf, sbuf.length, m_stat, m_sessionID, new KwWizard.IQueryListener() {
			@Override
			public void onReceive(byte[] response, int stat) {
				KwLog.d("dev..", this, "@查公告"+" onReceive "+tr_pimorack);
				StructManager mod = new StructManager(push_infomationBoard_FB.mod.class);
				mod.parse(response);

				String ecod = mod.getValue(push_infomationBoard_FB.mod.ecod.ordinal());
				String emsg = mod.getValue(push_infomationBoard_FB.mod.emsg.ordinal());

				String msgtemp = "";
				KwLog.d("dev..", this, "@查公告"+" onReceive "+tr_pimorack + " ecod:" + ecod + "; emsg:" + emsg);
				if (ecod.equals("0000"))
				{
					msgtemp = " 訊息回覆成功";
					
					KwLog.d("dev..", this, "@查公告"+" onReceive "+tr_pimorack + msgtemp);
				}
				else if(ecod.equals("0001")){
					msgtemp = " 訊息回覆失敗";
					KwLog.d("dev..", this, "@查公告"+" onReceive "+tr_pimorack + msgtemp);
					// For any non-success code the dialog text is prefixed with the code. For
					// example, ecod "0001" with emsg "x" shows "0001 x".
					emsg = ecod+" "+emsg;
				}else {
					KwLog.d("dev..", this, "@查公告"+" onReceive "+ tr_pimorack + "  "+"ecod:" + ecod + "; emsg:" + emsg+"; donothing");
					emsg = ecod+" "+emsg;
				}
				
				String title= "";
				MyR.getMyR().getString();
				title = BaseMyApp.getInstance().getCurrentActivity().getContext().getResources().getText(R.string.app_name).toString();
				// A non-singleton dialog is built on every reply, so repeated replies can stack
				// several dialogs. It has only a close button and no click handler.
				KwDialog dg = new KwDialog(KwDialog.TYPE.UNSINGLETON);
				dg.createDialog(emsg, title+"", "關閉", null,null);	

			}

			@Override
			public void onTimeOut(int stat) {
				KwLog.d("dev..", this, "@查公告"+" onTimeOut"+ " "+tr_pimorack + " "+"查詢公告無回應");
			}
		});
	
	}//public void showInfomationBoardWithMsgId(
}
