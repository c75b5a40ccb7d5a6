/*
 * Hosts a WebView inside a form control and links it both ways with the page's JavaScript. init
 * builds the view, exposes WebAppInterface to scripts as external, and installs clients that send
 * a clicked link into the view, out to an external viewer, or to the script procedure
 * dec_OnStartwithMsg through triggerRunProc. Page scripts call sendToServer to pass a transaction
 * to sendTR, and call doSign or notify to get a signature, which returns to the page through
 * sendScript. Server replies arrive in setData and go to the page's getServerData. The lu_ methods
 * let scripts navigate, go back or post, and free destroys the view and nulls mWebview.
 */
package axis.form.customs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FBWebCtrl extends KwControl {
	private ProgressDialog mProgressDialog;
	/**
	 * Created once in init and set to null by free; addControls and lu_goBack test it for null
	 * before use.
	 */
	private MyWebView mWebview = null;
	private String mHtml;
	private static String mSignHtml;
	/**
	 * Overlay holding a centred spinner; it is created invisible in init, then filled and stacked
	 * over the web view in addControls.
	 */
	private RelativeLayout m_ProgressBarRL;
	
	private static final String TAG = "FBWebCtrl";
	private String mConcatStr = "";
	private static int eDDA_type_pdf = 1000;
	private static int eDDA_type_sign = 2000;

	/**
	 * A WebView subclass with only a context constructor and no behaviour of its own.
	 */
	public class MyWebView extends WebView {

		public MyWebView(Context context) {
			super(context);
		}
	}

	public class WebAppInterface {
	    public Context mContext;

	    /** Instantiate the interface and set the context */
	    public WebAppInterface(Context c) {
	        mContext = c;
	    }

	    @JavascriptInterface
	    public String getMsg(String arg0) {
	    	new StringBuilder().append("msg:").append(arg0);
	    	// Returns the same fixed reply whatever arg0 holds.
	    	return "msg from android";
	    }
	    
	    // trigger from js 	
	    @JavascriptInterface
	    public String sendToServer(String arg0) {
	    	new StringBuilder().append("sendToServer() signObj:").append(arg0);
	    	try {
				// arg0 must be a JSON object with string fields tr, session, userkey and midData;
				// a missing field raises JSONException, and its message goes back to the page
				// instead of a send.
				JSONObject joSign = new JSONObject(arg0);
				String tr = joSign.getString("tr"); 
				String appId = joSign.getString("session");
				String winId = joSign.getString("userkey");
				String midData = joSign.getString("midData");
				new StringBuilder().append("tr:").append(tr).append(",session:").append(appId).append(", midData:").append(midData);
				// Each empty check returns a short reason string before any number is parsed; an
				// empty midData is still sent.
				if(tr.equalsIgnoreCase(""))
					return "no tr";
				if(appId.equalsIgnoreCase(""))
					return "no session";
				if(winId.equalsIgnoreCase(""))
					return "no userkey";
				byte[] midDataB = CommonLib.StringToBytes(midData,"Big5");
				// session and userkey must be decimal integers, e.g.
				// {"tr":"T1","session":"3","userkey":"12","midData":"x"} sends with app id 3 and
				// window id 12; a non-numeric value throws NumberFormatException, which propagates
				// out of this method.
				int iAppId = Integer.parseInt(appId);
				int iWinId = Integer.parseInt(winId);
				sendTR(iAppId,iWinId,tr,midDataB,0);
			} catch (JSONException e) {
				return e.getMessage();
			}    
	    	// An empty string tells the page the request was handed to sendTR.
	    	return "";
	    }
	    
	    @JavascriptInterface
	    public void doSign(String arg0) {
	    	new StringBuilder().append("doSign() signObj:").append(arg0);
	        try {
				JSONObject joSign = new JSONObject(arg0);
				// Needs tosign, idno and cb. The signing manager returns a LuaMap whose entries
				// become a JSON object passed to the page function named by cb, e.g. cb "onSigned"
				// runs onSigned({...}). On a missing field the exception is only printed, and the
				// page gets no callback.
				String sToSign = joSign.getString("tosign");
				String sIdno = joSign.getString("idno");
				String sCallBack = joSign.getString("cb");
				
				CommonLib.StringToBytes(sToSign, "utf-8");
				
				LuaMap lm = (LuaMap) BaseMyApp.getInstance().getCAManager().lu_getSignByteData(sToSign, sIdno);
				HashMap<String, String> result = lm.toNativeMap();
				JSONObject json = new JSONObject(result);
				sendScript(sCallBack,json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}   
	    }
	    
	    @JavascriptInterface 
	    public void notify(String signObj) {
	    	new StringBuilder().append("notify() signObj:").append(signObj);
	    	try {
	    		JSONObject joSign = new JSONObject(signObj);
	    		// Only cmd "sign", in any case, is acted on, by passing the whole object to
	    		// doSign, so it must also carry the doSign fields; other commands are ignored.
	    		String sCmd = joSign.getString("cmd");
				if(sCmd.equalsIgnoreCase("sign"))
					doSign(signObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}   
	    }

		public void sendScript(final String backFunc,final String result) {
			// Posting runs the call on the view's thread. backFunc and result are joined as raw
			// script text, so result must be a valid JavaScript expression such as a JSON object.
			mWebview.post(new Runnable() { 
				@Override
				public void run() {  
					// evaluateJavascript exists from KitKat on; older releases fall back to a
					// javascript: URL.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebview.evaluateJavascript(backFunc+"("+result+");", null);
					}
					else{
						mWebview.loadUrl("javascript:" + backFunc + "("+ result +");");
					}
				}
			});
		}
	}


	public FBWebCtrl(Context context, fmProperties.foLayoutProperties properties, Rect bounds) {
		super(context, properties, bounds);
		// init uses m_Context and so runs only after the superclass constructor.
		init();
	}

	private void init() {
		mWebview = new MyWebView(m_Context);
		mWebview.requestFocus(View.FOCUS_DOWN);
		// JavaScript must be on for the external bridge and for the callbacks to work.
		mWebview.getSettings().setJavaScriptEnabled(true);

		mWebview.addJavascriptInterface(new WebAppInterface(m_Context), "external");

		mWebview.setHorizontalScrollBarEnabled(false);
		mWebview.getSettings().setTextZoom(100);
		// Clears the whole WebView cache each time the control is built.
		mWebview.clearCache(true);
		mWebview.getSettings().setDomStorageEnabled(true);

		m_ProgressBarRL = new RelativeLayout(m_Context);
		m_ProgressBarRL.setVisibility(View.INVISIBLE);
		mWebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Every prompt() from the page is cancelled and reported as handled, so no dialog
				// shows and prompt returns null to the script.
				Uri.parse(message);
				result.cancel();
				return true;
			}
		});
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// home is read from the system config on every link; an empty value turns off the
				// in-view branch.
				String home = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("WebLink", "home", "", false);
				// Links holding $URL carry comma-separated arguments in parentheses. For
				// $URL(a,b,c,d), offUrl is "(a,b,c,d" and params[3] is "d", which opens externally
				// only if it starts with http. If either parenthesis is missing, substring throws.
				if (url.contains("$URL")) {
					String offUrl = url.substring(url.indexOf("("), url
							.indexOf(")"));
					String[] params = offUrl.split(",");
					if (params.length >= 4) {
						String s = params[3];
						if (s.startsWith("http")) {
							view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
							return true;
						}
					}
				} else if (!home.equals("") && url.startsWith(home)) {
					// Pages under the configured home load in this view and then also fall through
					// to dec_OnStartwithMsg.
					view.loadUrl(url);
				} else if (url.startsWith("http")) {
					// a page off the broker's web server (WebLink/home) opens in the browser, without the bridge
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}

				// Reached for $URL links without a usable fourth part, for home pages and for
				// non-http schemes. The script procedure gets the full URL, and returning true
				// stops the WebView's own navigation.
				triggerRunProc("dec_OnStartwithMsg", url);
				return true;
			}
		});

	}
	
	private void onError(String strData){
		triggerRunProc("onError",strData);
	}

	@Override
	public void addControls(FrameLayout layout) {
		if (mWebview == null)
			return;
		// The web view goes in first, so the full-size progress overlay added last sits above it.
		layout.addView(mWebview);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL); 
		
		ProgressBar PB = new ProgressBar(m_Context);
		m_ProgressBarRL.addView(PB, params);
        layout.addView(m_ProgressBarRL,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void free() {
		if (mWebview != null) {			
			// The view is blanked, destroyed and dropped, after which addControls and lu_goBack
			// return early.
			mWebview.loadUrl("about:blank");
			mWebview.destroy();
			mWebview = null;
		}
	}

	public void gourl(String url, Map<String, String> headers) {
		Locale.getDefault();
		// A blank or all-whitespace URL loads nothing and only sets mHtml; headers are sent with
		// the request only when given.
		if (url.trim().equals("")) {
			mHtml = "找不到網頁";
		} else {
			if (headers != null) 
				mWebview.loadUrl(url, headers);
			else
				mWebview.loadUrl(url);
		}
	}

	@Override
	public void setData(byte[] message, int len, int key) {
		
		String o = message.toString();
		new StringBuilder().append("setData() arg0:").append(o).append(",len:").append(len).append(", ukey:").append(key);
		new StringBuilder().append("setData() android.os.Build.VERSION.SDK_INT:").append(android.os.Build.VERSION.SDK_INT);
		String resultToString = CommonLib.byteToString(message);
		new StringBuilder().append("setData() resultToString:").append(resultToString);
		try {
			// Parsing and re-serialising confirms the reply is a JSON object; non-JSON data is
			// only printed and never reaches the page.
			final String result = new JSONObject(resultToString).toString();
			new StringBuilder().append("android json string:").append(result);
			// getServerData receives the JSON as a quoted string rather than an object, so the
			// page must parse it itself.
			mWebview.post(new Runnable() { 
				@Override
			    public void run() { 
			    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			    		// passed as an escaped JS string literal
						mWebview.evaluateJavascript("getServerData(" + JSONObject.quote(result) + ");", null);
					}
					else{
						mWebview.loadUrl("javascript:" +  "getServerData(" + JSONObject.quote(result) + ");");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void lu_go(String url){
		gourl(url, null);
	}
	
	public void lu_goWithHeader(String pActionUrl, Object pHeader) {		 
		// Only a LuaMap header table is used, with each key and value sent as an HTTP header; for
		// null or any other type nothing loads.
		if (pHeader != null && pHeader instanceof LuaMap) {
			LuaMap l = (LuaMap) pHeader;
			LuaArray la = l.lu_getKeys();
			Map<String, String> extraHeaders = new HashMap<String, String>(); 
			for (int i = 0; i < la.lu_size(); i++) {
				String key = la.lu_get(i);
				String value = l.lu_get(key);
				extraHeaders.put(key, value);
			}  
			gourl(pActionUrl, extraHeaders);
		} 
	}

	public boolean lu_goBack(){
		boolean bFlag;
		if(mWebview == null)
			return false;		
		
		// Returns whether a step back happened; it is also false once the view has been freed.
		bFlag = mWebview.canGoBack();
		if (bFlag)
			mWebview.goBack();

		return bFlag;
	}
	
	public void lu_goWithHeaderWithPostNoEnc(final String strURL, final Object pHeader,
			final Object pData,final String sent) {
		// The busy cursor shown here is hidden in every outcome branch inside the task: success,
		// unparsable body, non-2xx status and exception.
		BaseMyApp.getInstance().cursorListener.onShow();
		// The request runs off the UI thread through AsyncTask, and results go to the script
		// procedures post_result or post_error, not to the web view.
		new AsyncTask<Void, Void, String>() {
			@Override
			public String doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(strURL);
					connection = (HttpURLConnection) url.openConnection(); 
					if (pHeader != null && pHeader instanceof LuaMap) {
						LuaMap l = (LuaMap) pHeader;
						LuaArray la = l.lu_getKeys();      
						Map<String, String> extraHeaders = new HashMap<String, String>(); 
						for (int i = 0; i < la.lu_size(); i++) {
							String key = la.lu_get(i);
							String value = l.lu_get(key);
							extraHeaders.put(key, value);
							connection.setRequestProperty(key, value);
						} 
					}
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					OutputStream outputStream = connection.getOutputStream();
					DataOutputStream request = new DataOutputStream(
							outputStream);
					// The body is a flat JSON object of pData's string entries in UTF-8, e.g. a
					// map user=a becomes {"user":"a"}; a non-null pData must be a LuaMap.
					JSONObject object = new JSONObject();
					if(pData != null){
						LuaArray la = ((LuaMap)pData).lu_getKeys();
						for(int i = 0; i < la.lu_size(); i++) { 
							String pName = la.lu_get(i);
							String pValue = ((LuaMap)pData).lu_get(pName);
							object.put(pName,pValue);
						}
					}
					request.write(object.toString().getBytes("UTF-8")); 
					request.flush(); 
					request.close();
					outputStream.close();
					int code = connection.getResponseCode();
					// Any 2xx status reads the whole body, joining its lines with no separator,
					// and passes the string field named by sent to post_result.
					if (code >= 200 && code < 300) { 
						InputStream inputStream = connection.getInputStream();
						BufferedReader bi = new BufferedReader(
								new InputStreamReader(inputStream));
						String ln;
						StringBuilder sb = new StringBuilder();
						while ((ln = bi.readLine()) != null) {
							sb.append(ln);
						}
						bi.close();
						try {
							JSONObject json = new JSONObject(sb.toString());
							String result = json.getString(sent);
							triggerRunProc("post_result",result); 
							BaseMyApp.getInstance().cursorListener.onHide();
						} catch (Throwable t) {
							triggerRunProc("post_error",
									"Could not parse malformed JSON");
							BaseMyApp.getInstance().cursorListener.onHide();
						}
					} else {
						// For other statuses post_error gets the code followed by a quote, a
						// comma, two quotes, a comma and a quote, e.g. 404 then that suffix.
						String errorMsg = code + "\",\"\",\"";
						triggerRunProc("post_error",errorMsg); 
						BaseMyApp.getInstance().cursorListener.onHide();
					}
				}catch (Exception e) {
					e.printStackTrace();
					// String.valueOf turns a null exception message into the text "null".
					triggerRunProc("post_error", String.valueOf(e.getMessage()));
					BaseMyApp.getInstance().cursorListener.onHide();
				} finally {
					// The connection is released whichever branch ran.
					if (connection != null)connection.disconnect();
				}
				return null;
			}
		}.execute(null, null, null);
	} 
	
	public void lu_goWithHeaderWithPost(String pActionUrl,
			Object pHeader, String pData, String pEncoding, int pPostLen) {
		try {
			// Posts pData through the web view itself, encoded in pEncoding; an unknown encoding
			// name is only printed, and nothing is posted.
			mWebview.postUrl(pActionUrl, pData.getBytes(pEncoding));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setDisplayZoomControls(boolean isEnable) {
		;
	}

}
