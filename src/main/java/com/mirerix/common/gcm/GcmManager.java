/*
 * Keeps this device's push registration in step with the logged-in user. onStart stores the
 * context and then either registers or unregisters. toRegister checks Play Services, compares the
 * stored user and registration ID with the current login, and starts background tasks. Each task
 * gets a token from GoogleCloudMessaging or uses the stored one, sends a PUT or DELETE to the push
 * server through doConnect, and records the outcome in SharedPreferences under the user, token and
 * app-version keys. onStart must run before toRegister or toUnRegister, because those read
 * m_context.
 */
package com.mirerix.common.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.galsaro.securities.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mirerix.activity.BaseActivity;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.gphone.activity.MyApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmManager {
	/**
	 * Created on first use inside the background registration task and reused afterwards.
	 */
	GoogleCloudMessaging gcm;
	
	Context m_context;
	/**
	 * Overwritten from preferences by toRegister and toUnRegister, and from the worker thread by
	 * registerInBackground.
	 */
	String regid;
	
	/**
	 * These three fields are built when the object is constructed, so a later change to the
	 * connect manager's address does not reach an existing instance.
	 */
	public String getKPNSIP = MyApp.getMyApp().getConnectManager().getKPNSIP();
	public String getKPNSPort = MyApp.getMyApp().getConnectManager().getKPNSPort();
	public String KPNSUrl = "http://" + getKPNSIP + ":" + getKPNSPort + "/kway-push-notification-service/rest/";

	AtomicInteger msgId = new AtomicInteger();

		
	private static final String m_deviceType = "A";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_USER_ID = "user_id";

	private static final Random random = new Random();
	
	public void onStart(Boolean status) {
		KwLog.i("GCM", this, "@GcmManager onStart status:" + status);
		// The context comes from the top activity, so an instance must have onStart called before
		// any method that touches preferences or Play Services.
		m_context = MyApp.getMyApp().getTopActivity().getContext();

		// A null status throws NullPointerException when it is unboxed for this comparison.
		if(status == true){
			toRegister();
		}else{
			toUnRegister();
		}
	}
	
	public void toRegister(){
			
		// Check device for Play Services APK.
		if (checkPlayServices()) {
			String[] getRString = getRegistrationId(m_context);
			String userid = getRString[0];
			regid  = getRString[1];
			String currentid = MyApp.getMyApp().getAccountManager().getLoginID();
			KwLog.d("GCM", this, "onStart currentid:" + currentid);
					
			// No stored token: register fresh for the current login.
			if(regid.equals("")){
				registerInBackground(currentid);
			}
			else if(!regid.equals("") && !userid.equals(currentid)){
				unregisterInBackground(userid, regid);
				registerInBackground(currentid);
			}
			else{
				// The same user with a token already stored needs no request.
				KwLog.i("GCM", this, "regid:" + regid);
			}   
				
		} else {
			KwLog.i("GCM", this, "No valid Google Play Services APK found.");
		}		
	}
		
	public void toUnRegister(){
		// Unlike toRegister, this path does not check Play Services first.
		String[] getRString = getRegistrationId(m_context);
		String userid = getRString[0];
		regid  = getRString[1];
		
		String currentid = MyApp.getMyApp().getAccountManager().getLoginID();
		KwLog.i("GCM", this, "toUnRegister regid:" + regid);
		KwLog.d("GCM", this, "toUnRegister currentid:" + currentid);
		
		// With no stored token there is nothing to remove, so no request is sent.
		if(!regid.equals("")){
			if(!regid.equals("") && !userid.equals(currentid)){			
				// When the stored user differs from the login, the same token is removed under
				// both user IDs.
				unregisterInBackground(userid, regid);
				unregisterInBackground(currentid, regid);
			}
			else{
				unregisterInBackground(currentid, regid);
			}               
		}	
	}
		
	private boolean checkPlayServices() {
		//Google Play Services available
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);

	    // Any result other than SUCCESS shows a dialog and stops registration.
	    if (resultCode != ConnectionResult.SUCCESS) {
	        showDialog("裝置不支援Google Play Service，無法使用離線推播!");

	        KwLog.i("GCM", this, "This device is not supported.");
	        return false;
	    }
	    return true;
	}
	
	private void registerInBackground(final String currentid){
		 new AsyncTask<Void, Void, String>() {
	            @Override
	            protected String doInBackground(Void... params) {
	                String msg = "";
	                try {
	                	if (gcm == null) {
	                        gcm = GoogleCloudMessaging.getInstance(m_context);
	                    }
	                	
	                	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	                	regid = gcm.register(SENDER_ID);
	                    msg = "Device register, registration ID=" + regid;
	                    
	                    KwLog.i("GCM", this, "msg:" + msg);
	                    
	                    KwLog.i("GCM", this, "to register Server");
	                    
	                    // The token from gcm.register is sent to the push server. It is stored
	                    // locally only after the server answers, so a failed server call leaves
	                    // the preferences unchanged.
	                    msg = registerServer(regid);

	                	// The retry-limit message is not JSON, so it is checked before parsing.
	                	// Other non-JSON replies, such as the interruption text from doConnect,
	                	// throw JSONException here and become "JSONError :...".
	                	if(!msg.equals("STOP to MAX_ATTEMPTS")){
	                		JSONObject jsObj = new JSONObject(msg);
	                		if(jsObj.has("resCode")){
	                			// "0000" and "StorageService-1001" both store the token with the
	                			// user. Any other code leaves the preferences unchanged.
	                			if(jsObj.get("resCode").equals("0000")){
	                				 storeRegistrationId(m_context, regid, currentid);
	                			}else if(jsObj.get("resCode").equals("StorageService-1001")){
	                				storeRegistrationId(m_context, regid, currentid);
	                			}
	                		}      			
	                	}
			            

	                } catch (JSONException ex) {
	                	msg = "JSONError :" + ex.getMessage();
	                } catch (IOException ex) {
	                	msg = "IOError :" + ex.getMessage();
	                	ex.printStackTrace();
	                }
	                return msg;
	            }

	            @Override
	            protected void onPostExecute(String msg) { 
	            	KwLog.i("GCM", this, "onPostExecute msg:" + msg);
	            	// Runs on the UI thread, so the dialog can be shown from here.
	            	if(msg.equals("STOP to MAX_ATTEMPTS")){
	            		showDialog("超過測試上限，離線推播註冊失敗");
	            	}
	            }
	        }.execute(null, null, null);
	}
	
	public String registerServer(final String regId){			
		String result = "";
		// The user ID is read from the account manager when the request is built.
		String userId = MyApp.getMyApp().getAccountManager().getLoginID();
		String serverUrl = KPNSUrl + "register/";	
		// The URL has the form <KPNSUrl>register/<userId>/A/<token>/. The same three values are
		// also sent as request headers.
		String NewUrl = serverUrl + userId + '/' + m_deviceType + '/' +  regId + '/';
		
		Map<String, String> requestHeader = new HashMap<String, String>();
		requestHeader.put("userId", userId);
		requestHeader.put("deviceType", m_deviceType);
		requestHeader.put("token", regId);
		
		result = doConnect("register", "PUT", NewUrl, requestHeader);

		return result;
	}
	
	public void unregisterInBackground(final String currentid, final String regid){		
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                KwLog.i("GCM", this, "unregister Server:" + msg);
                // An empty user ID sends no request and returns "do nothing".
                if(!currentid.equals("")){
                	msg = unregisterServer(currentid, regid);
                	if(!msg.equals("STOP to MAX_ATTEMPTS")){
                		try{
                			JSONObject jsObj = new JSONObject(msg);
                			if(jsObj.has("resCode")){
                				// "0000" or "1001" clear the stored token but keep the user ID.
                				// Because the token is then empty, a later toRegister registers
                				// again.
                				if(jsObj.get("resCode").equals("0000")){
                					storeRegistrationId(m_context, "",currentid);
                				}else if(jsObj.get("resCode").equals("1001")){
                					storeRegistrationId(m_context, "", currentid);
                				}
                			}                    			
                		}catch (JSONException ex) {
                			msg = "JSONError :" + ex.getMessage();
                		}
                	}
                }
                else{
                	msg = "do nothing";
                }
                
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	KwLog.i("GCM", this, "after unregister Server:" + msg);
            	if(msg.equals("STOP to MAX_ATTEMPTS")){
            		showDialog("超過測試上限，離線推播反註冊失敗");
            	}
            }
        }.execute(null, null, null);				
	}
	
	public String unregisterServer(final String currentid, final String regId){		
		String result = "";
		String userId = currentid;
		String serverUrl = KPNSUrl + "register/";	
		// The URL is built the same way as in registerServer; only the HTTP method and the user ID
		// source differ.
		String NewUrl = serverUrl + userId + '/' + m_deviceType + '/' + regId + '/';
		
		Map<String, String> requestHeader = new HashMap<String, String>();
		requestHeader.put("userId", userId);
		requestHeader.put("deviceType", m_deviceType);
		requestHeader.put("token", regId);
		
		result = doConnect("unregister", "DELETE", NewUrl, requestHeader);
		
		return result;
	}
	
	public String doConnect(final String status, final String method, final String serverUrl, Map<String, String> requestHeader){
		String msg = "doConnect Fail";
		// At most two attempts are made. The first wait before a retry is a random 2000 to 2999
		// ms.
		int MAX_ATTEMPTS = 2;
		long backoff = 2000 + random.nextInt(1000);

		HttpConnector connector = new HttpConnector();
		connector.setUrl(serverUrl);
		connector.setMethod(method);
		int i = 1;
		
		for (; i <= MAX_ATTEMPTS; i++) {
			KwLog.i("GCM", this, "Attempt #" + i + " to " + status);
			try {
				connector.setRequestHeader(requestHeader);
				// A request that returns without an IOException ends the loop, and its response
				// body is the result whatever it contains.
				msg = connector.sendRequerst();
				break;
			} catch (IOException ex) {
				KwLog.i("GCM", this, "registerServer Error :" + ex.getMessage());
				KwLog.i("GCM", this, "Failed to register on attempt " + i + ":" + ex);
				// For example, if attempt 1 fails, the thread sleeps, say, 2437 ms; if attempt 2
				// also fails, the result is "STOP to MAX_ATTEMPTS", the string callers compare
				// against to show a dialog.
				if (i == MAX_ATTEMPTS) {
					msg = "STOP to MAX_ATTEMPTS";
					break;
				}
				
				try {
					KwLog.i("GCM", this, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					KwLog.i("GCM", this, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag so code further up can still see that the thread
					// was interrupted.
					Thread.currentThread().interrupt();
					msg = "Thread interrupted: abort remaining retries!";
					break;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		
		
		return msg;
		
	}
	
	private void storeRegistrationId(Context context, String regId, String UserId) {
        // The user, token and app version are written in one commit, so they stay consistent with
        // each other. commit blocks until the write finishes, and here it runs on the background
        // task's thread.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        KwLog.i("GCM", this, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_USER_ID, UserId);
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
	}
	
	public String[] getRegistrationId(Context context) {
		// Both entries are "" when nothing has been stored, so callers can call equals on them
		// without a null check.
		String[] result = {"", ""};
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String UserId = prefs.getString(PROPERTY_USER_ID, "");
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    
	    result[0] = UserId;
	    result[1] = registrationId;
	       
	    if (UserId.equals("")) {
	        KwLog.i("GCM", this, "UserId not found.");
	    }
	    else if (registrationId.equals("")) {
	        KwLog.i("GCM", this, "Registration not found.");
	    }
	    else {
	    	// Only logs when the app was updated since the registration was stored.
	    	int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    	int currentVersion = getAppVersion(context);
	    	if (registeredVersion != currentVersion) {
	    		KwLog.i("GCM", this, "App version changed.");
	    	}
	    }
	    return result;
	}
	
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // The checked exception is rethrown unchecked, so callers need no handler.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private SharedPreferences getGcmPreferences(Context context){
	    // Always uses the preferences file named after the package, reached through MyApp's base
	    // context, whatever context is passed in.
	    return MyApp.getMyApp().getBaseContext().getSharedPreferences(MyApp.getMyApp().getBaseContext().getPackageName(),
	            Context.MODE_PRIVATE);
	}
	
	public void showDialog(String dialogmsg){
		// The single-button dialog is titled with the app name. The positive and negative
		// callbacks do nothing.
		KwDialog dialog = new KwDialog(KwDialog.TYPE.SINGLETON);
		BaseActivity topActivity = MyApp.getMyApp().getTopActivity();
		MyR.getMyR().getString();
		dialog.createDialog(
				dialogmsg, 
				topActivity.getString(R.string.app_name),
				"確定",
				null,
				new KwDialog.OnClick(){
					
				@Override
				public void onPositive() {
					
				}

				@Override
				public void onNegative() {
					
				}
		});
	}

}
