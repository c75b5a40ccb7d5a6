/*
 * A form control that hosts a WebView for script-driven pages and forwards what happens there to
 * the script layer as named events through triggerRunProc. Scripts navigate it with the lu_go*
 * methods, or run background form POSTs whose XML or JSON reply is flattened into a string map
 * (mResult) and read back with lu_getResult after a "get_result" or "json_result" event reports
 * "0". Page JavaScript reaches native code through WebAppInterface, exposed as "external", to send
 * transactions with sendTR or to request signatures whose result comes back through a named
 * JavaScript callback. Server data delivered to setData is handed to the page's getServerData
 * function. The constructor builds the WebView, addControls places it, and free destroys it and
 * nulls the field.
 */
package axis.form.customs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FBPostOut extends KwControl {
	private static final String TAG = "FBPostOut";
	private MyWebView mWebview = null;
	private String mHtml = null;
	private ProgressDialog mProgressDialog;
	private String mConcatStr = "";
	/**
	 * Latest flattened reply from a background request; it is replaced on the worker thread just
	 * before the success event fires, so lu_getResult should be read after that event.
	 */
	private HashMap<String, String> mResult = null;
	private static int eDDA_type_pdf = 1000;
	private static int eDDA_type_sign = 2000;
	private RelativeLayout m_ProgressBarRL;
	private static String mSignHtml;

	public FBPostOut( Context context, fmProperties.foLayoutProperties props, Rect frame ) {
		super( context, props, frame );
		init();
	}

	/**
	 * Builds the WebView, turns on JavaScript and registers WebAppInterface under the name
	 * "external", so page scripts call external.sendToServer, external.notify and the like.
	 */
	private void init() {
		mWebview = new MyWebView( m_Context );
		mWebview.requestFocus(View.FOCUS_DOWN);
		//开启JavaScript支持
		WebSettings ws = mWebview.getSettings();
		ws.setJavaScriptEnabled(true);
		mWebview.addJavascriptInterface(new WebAppInterface(m_Context), "external");

		WebSettings webSettings = mWebview.getSettings();
		// 設定無水平捲動軸
		mWebview.setHorizontalScrollBarEnabled(false);
		// 網頁預設縮放比例 100%
		webSettings.setTextZoom(100);
		// Passing true also drops disk-cached files, so every load of a page is fetched again.
		mWebview.clearCache(true);
		m_ProgressBarRL = new RelativeLayout(m_Context);
		// The overlay stays hidden here; addControls gives it its spinner and places it over the
		// WebView.
		m_ProgressBarRL.setVisibility(View.INVISIBLE);

		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// Prompts are swallowed without showing a dialog
				Uri.parse(message);
				// Cancelling the result makes the page's prompt() return null, and returning true
				// stops the WebView from showing its own dialog.
				result.cancel();
				return true;
			}
		});
		
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The in-app host prefix is read from config section "WebLink", key "home"; its
				// default is empty, and an empty value turns off the in-app branch below.
				String home = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("WebLink", "home", "", false);
				if (url.contains("$URL")) {
					int start = url.indexOf("(");
					int end = url.indexOf(")");
					String sub = url.substring(start, end);
					String f[] = sub.split(",");
					if (f.length >= 4) {
						String openUrl = f[3];
						if (openUrl.startsWith("http")) {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
							return true;
						}
					}
				} else if (!home.equals("") && url.startsWith(home)) {
					// There is no return after this load, so links under the home prefix are both
					// loaded here and reported to the script through the event below.
					view.loadUrl(url);
				} else if (url.startsWith("http")) {
					// a page off the broker's web server (WebLink/home) opens in the browser, without the bridge
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Every URL not handled above reaches the script as "dec_OnStartwithMsg" with the
				// raw URL. This includes non-http schemes, home links and $URL links with fewer
				// than four fields or no http target. Returning true means the WebView never
				// navigates on its own.
				triggerRunProc("dec_OnStartwithMsg", url);

				return true;
			}
		});

	}

	private void onError(String msg) {
		triggerRunProc("onError", msg);
	}

	@Override
	public void addControls(FrameLayout absoluteLayout) {
		if (mWebview == null)
			return;
		// The WebView is added before the overlay, so the progress layer is drawn on top of it in
		// the FrameLayout.
		absoluteLayout.addView(mWebview);

		// 顯示 Progress
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ProgressBar progressBar = new ProgressBar(m_Context);
		m_ProgressBarRL.addView(progressBar, layoutParams);
		absoluteLayout.addView(m_ProgressBarRL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void free() {
		if (mWebview != null) {
			// Loading a blank page first stops the current page before destroy. Nulling the field
			// afterwards makes addControls return early for this control.
			mWebview.loadUrl("about:blank");
			mWebview.destroy();
			mWebview = null;
		}
	}

	public class MyWebView extends WebView {

		public MyWebView(Context context) {
			super(context);
		}
	}

	public void setDisplayZoomControls(boolean b) {
	}

	/**
	 * Wraps whatever map the most recent successful background request stored.
	 */
	public Object lu_getResult() {
		return new LuaMap(mResult);
	}

	public void lu_go(String url){
		gourl(url, null);
	}

	public void gourl(String url, Map<String, String> extraHeaders){
		Locale locale = Locale.getDefault();
		// A blank or whitespace-only URL loads nothing; only mHtml is set.
		if (url.trim().equals(""))
			mHtml = "找不到網頁";
		else {
			if (extraHeaders != null)
				mWebview.loadUrl(url, extraHeaders);
			else
				mWebview.loadUrl(url);
		}
	}

	/**
	 * Posts a form body on a worker thread, parses the reply as a JSON object and reports the
	 * outcome as "json_result". A message of "0" means mResult is ready; any other message names
	 * the failure.
	 */
	public void lu_goJsonWithDataWithHead(final String url, final Object _data, final Object _header) {

		AsyncTask<Void, Void, String> Async = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... _nada) {

				HttpURLConnection urlConnection = null;
				try {
					URL mURL = new URL(url);

					urlConnection = (HttpURLConnection) mURL.openConnection();
					// Headers are applied only when they come as a LuaMap; any other type is
					// ignored.
					if(_header != null){
						if( _header instanceof LuaMap)
						{
							LuaMap lmHeaderMapData = (LuaMap)_header;
							LuaArray header_keys = lmHeaderMapData.lu_getKeys();
							Map<String,String> header = new HashMap<String, String>();
							for (int i = 0; i < header_keys.lu_size(); i++) {
								String key = header_keys.lu_get(i);
								urlConnection.setRequestProperty(key,  lmHeaderMapData.lu_get(key));

							}
						}
					}
					urlConnection.setRequestMethod("POST");
					// Both the connect and the read limit are 100000 ms, that is 100 seconds each.
					urlConnection.setConnectTimeout(100000);
					urlConnection.setReadTimeout(100000);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);

					OutputStream os = urlConnection.getOutputStream();
					DataOutputStream wr = new DataOutputStream(os);
					StringBuilder sb = new StringBuilder();
					if(_data != null)
					{
						LuaMap lmDataMap = (LuaMap)_data;
						LuaArray data_keys = lmDataMap.lu_getKeys();
						for (int i = 0; i < data_keys.lu_size(); i++) {
							// Pairs are joined in the order lu_getKeys returns them, and keys and
							// values are appended as given without encoding. For example, {a="1",
							// b="2"} gives "a=1&b=2". Null data sends an empty body.
							if(i!=0)sb.append("&");
							String key = data_keys.lu_get(i);
							String value = lmDataMap.lu_get(key);
							sb.append(key).append("=").append(value);
						}
					}
					new StringBuilder().append("mid:").append(sb.toString());
					wr.write(sb.toString().getBytes("UTF-8"));
					wr.flush();
					wr.close();
					os.close();

					// The status code is not checked here. For an error status, getInputStream
					// throws, and that surfaces as the "IOException" message.
					int responseCode = urlConnection.getResponseCode();
					InputStream is = urlConnection.getInputStream();
					if (is != null) {
						mResult = parseJson(is);
						triggerRunProc("json_result","0");
					}

					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (SocketTimeoutException e) {
					triggerRunProc("json_result","connect timout");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (UnsupportedEncodingException e) {
					triggerRunProc("json_result","Encoding error");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (ProtocolException e) {
					triggerRunProc("json_result","Protocol error");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (MalformedURLException e) {
					triggerRunProc("json_result","URLException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (IOException e) {
					triggerRunProc("json_result","IOException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (JSONException e) {
					triggerRunProc("json_result","JSONException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				}

				return null;
			}
		};
		(BaseMyApp.getInstance()).cursorListener.onShow();;//触发进入等待动画后执行
		Async.execute(null, null, null);

	}

	/**
	 * Same flow as the JSON variant, but with 10-second limits, an XML reply and "get_result" as
	 * the event name.
	 */
	public void lu_goWithDataWithHead(final String url, final Object _data, final Object _header) {

		AsyncTask<Void, Void, String> Async = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... _nada) {
				HttpURLConnection urlConnection = null;
				try {
					URL mURL = new URL(url);

					urlConnection = (HttpURLConnection) mURL.openConnection();
					if(_header != null){
						if( _header instanceof LuaMap)
						{
							LuaMap lmHeaderMapData = (LuaMap)_header;
							LuaArray header_keys = lmHeaderMapData.lu_getKeys();
							Map<String,String> header = new HashMap<String, String>();
							for (int i = 0; i < header_keys.lu_size(); i++) {
								String key = header_keys.lu_get(i);
								urlConnection.setRequestProperty(key,  lmHeaderMapData.lu_get(key));

							}
						}
					}
					urlConnection.setRequestMethod("POST");
					urlConnection.setConnectTimeout(10000);
					urlConnection.setReadTimeout(10000);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setUseCaches(false);

					OutputStream os = urlConnection.getOutputStream();
					DataOutputStream wr = new DataOutputStream(os);
					StringBuilder sb = new StringBuilder();
					if(_data != null)
					{
						LuaMap lmDataMap = (LuaMap)_data;
						LuaArray data_keys = lmDataMap.lu_getKeys();
						for (int i = 0; i < data_keys.lu_size(); i++) {
							if(i!=0)sb.append("&");
							String key = data_keys.lu_get(i);
							String value = lmDataMap.lu_get(key);
							sb.append(key).append("=").append(value);
						}
					}
					wr.write(sb.toString().getBytes("UTF-8"));
					wr.flush();
					wr.close();
					os.close();

					int responseCode = urlConnection.getResponseCode();
					// A non-200 reply is reported as, for example, "connect failed with error code
					// 500", and its body is never read.
					if (responseCode != HttpURLConnection.HTTP_OK) {
						triggerRunProc("get_result", "connect failed with error code " + responseCode);

						(BaseMyApp.getInstance()).cursorListener.onHide();;
					} else {
						InputStream is = urlConnection.getInputStream();
						if (is != null) {
							mResult = parse(is);
							triggerRunProc("get_result","0");
						}

						(BaseMyApp.getInstance()).cursorListener.onHide();;
					}
				} catch (SocketTimeoutException e) {
					triggerRunProc("get_result","connect timout");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				} catch (UnsupportedEncodingException e) {
					triggerRunProc("get_result","Encoding error");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
					e.printStackTrace();
				} catch (ProtocolException e) {
					triggerRunProc("get_result","Protocol error");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
					e.printStackTrace();
				} catch (MalformedURLException e) {
					triggerRunProc("get_result","URLException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
					e.printStackTrace();
				} catch (IOException e) {
					triggerRunProc("get_result","IOException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					triggerRunProc("get_result","XmlPullParserException");
					(BaseMyApp.getInstance()).cursorListener.onHide();;
					e.printStackTrace();
				} finally {
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
					(BaseMyApp.getInstance()).cursorListener.onHide();;
				}

				return null;
			}
		};
		(BaseMyApp.getInstance()).cursorListener.onShow();;//触发进入等待动画后执行
		Async.execute(null, null, null);

	}


	/**
	 * Copies the LuaMap headers into a Java map and loads the URL with them. A null or non-LuaMap
	 * obj loads nothing.
	 */
	public void lu_goWithHeader(String url, Object obj) {
		if(obj != null){
			if( obj instanceof LuaMap) {
				LuaMap lmHeaderMapData = (LuaMap)obj;
				LuaArray header_keys = lmHeaderMapData.lu_getKeys();
				Map<String,String> header = new HashMap<String, String>();
				for (int i = 0; i < header_keys.lu_size(); i++) {
					String key = header_keys.lu_get(i);
					header.put(key, lmHeaderMapData.lu_get(key));
				}
				gourl(url, header);
			}
		}
	}

	/**
	 * The body is postData encoded with the given charset. An unsupported charset name means
	 * nothing is posted; obj and size play no part.
	 */
	public void lu_goWithHeaderWithPost(String url, Object obj, String postData, String charset, int size) {
		try {
			byte[] data = postData.getBytes(charset);
			mWebview.postUrl(url, data);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
	}

	public HashMap<String, String> parse(InputStream in) throws IOException, XmlPullParserException {
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// nextTag moves to the first start tag, so the loop begins at START_TAG and the
			// START_DOCUMENT case is never reached.
			parser.nextTag();
			int eventType = parser.getEventType();
			HashMap<String, String> packet = new HashMap<String, String>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// 文档开始
						break;
					case XmlPullParser.START_TAG:
						// 标签开始
						// 获取名称
						name = parser.getName();
						// 根据名称做不同的处理
						if (name.equals("Result")) {
							String status = parser.getAttributeValue(null, "Code");
							// A Result element whose Code is anything but "0", or is missing,
							// aborts parsing. The caller reports this as "XmlPullParserException".
							if (!"0".equals(status)) {
								throw new XmlPullParserException("Result Code " + status);
							}

						} else if (name.equals("Data")) {
							// 获取属性个数
							int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								// 获取每个属性的名称
								String attrName = parser.getAttributeName(i);
								// 获取每个属性的值
								String attrValue = parser.getAttributeValue(i);
								// Every attribute of every Data element goes into one map, so a
								// repeated name keeps the last value. <Result Code="0"><Data a="1"
								// b="2"/></Result> yields {a=1, b=2}.
								packet.put(attrName, attrValue);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// 标签结束
						break;
				}// switch
				eventType = parser.next();
			}// while

			return packet;
		} finally {
			// The stream is closed on success and on error, so callers need not close it.
			in.close();
		}
	}
	public HashMap<String, String> parseJson(InputStream in) throws IOException, JSONException {
		try{
			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, which is harmless for JSON since newlines
				// there are only whitespace.
				body.append(line);
			}
			reader.close();
			new StringBuilder().append("parpser:").append(body);

			String key,value;
			HashMap<String,String> map = new HashMap<String,String>();
			final JSONObject jsonobj = new JSONObject( body.toString());
			final Iterator<String> it = jsonobj.keys();
			while (it.hasNext()) {
				key = it.next();
				try {
					// getString turns numbers and booleans into text, for example 5 becomes "5",
					// and nested objects or arrays into their JSON text. The value is then
					// trimmed. Keys that getString rejects are skipped rather than failing the
					// whole parse.
					value = jsonobj.getString(key).trim();
					map.put(key, value);
				} catch (JSONException eig) {

				}
			}
			return map;
		} finally {
			in.close();
		}
	}

	public class WebAppInterface {
		public Context mContext;

		/** Instantiate the interface and set the context */
		public WebAppInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public String getMsg(String msg){
			new StringBuilder().append("msg:").append(msg);
			return "msg from android";
		}

		@JavascriptInterface
		public String sendToServer(String data){
			new StringBuilder().append("sendToServer() signObj:").append(data);
			try {
				JSONObject signObj = new JSONObject(data);

				String tr = signObj.getString("tr");
				String session = signObj.getString("session");
				String userkey = signObj.getString("userkey");
				String midData = signObj.getString("midData");

				new StringBuilder().append("tr:").append(tr)
						.append(",session:").append(session)
						.append(", midData:").append(midData);

				if (tr.equalsIgnoreCase("")) {
					return "no tr";
				} else if (session.equalsIgnoreCase("")) {
					return "no session";
				} else if (userkey.equalsIgnoreCase("")) {
					return "no userkey";
				} else {
					byte[] mid = CommonLib.StringToBytes(midData, "Big5");
					int isession = Integer.parseInt(session);
					int iuserkey = Integer.parseInt(userkey);
					sendTR(isession, iuserkey, tr, mid, 0);
				}

			} catch (JSONException eig) {
				return eig.getMessage();
			}
			return "";
		}

		@JavascriptInterface
		public void notify(String data){
			new StringBuilder().append("notify() signObj:").append(data);
			JSONObject signObj = null;
			try {
				signObj = new JSONObject(data);
				String cmd = signObj.getString("cmd");
				// Only cmd "sign", in any letter case, does anything; the whole JSON text is
				// passed on to doSign.
				if(cmd.equalsIgnoreCase("sign")){
					doSign(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Runs on the WebView's thread through post, because bridge calls arrive on a different
		 * thread. result is inserted as a raw expression, so it must be a valid JavaScript literal
		 * such as JSON text. Before API 19, a javascript: URL is used instead of
		 * evaluateJavascript.
		 */
		public void sendScript(final String backFunc, final String result){
			mWebview.post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						mWebview.evaluateJavascript(backFunc + "(" + result + ");", null);
					} else {
						mWebview.loadUrl("javascript:" + backFunc + "(" + result + ");");
					}
				}
			});
		}
		@JavascriptInterface
		public void doSign(String data){
			new StringBuilder().append("doSign() signObj:").append(data);
			JSONObject signObj = null;
			try {
				signObj = new JSONObject(data);
				String tosign = signObj.getString("tosign");
				String idno = signObj.getString("idno");
				String cb = signObj.getString("cb");
				byte[] mid = CommonLib.StringToBytes(tosign, "utf-8");

				LuaMap datas = (LuaMap)(BaseMyApp.getInstance().getCAManager().lu_getSignByteData(tosign,idno));
				HashMap<String, String> nativeMap = datas.toNativeMap();
				JSONObject ret = new JSONObject(nativeMap) ;
				sendScript(cb, ret.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void setData(byte[] arg0, int len, int ukey){
		String resultToString = arg0.toString();

		new StringBuilder().append("setData() arg0:").append(resultToString).append(",len:").append(len)
				.append(", ukey:").append(ukey);
		new StringBuilder().append("setData() android.os.Build.VERSION.SDK_INT:").append(android.os.Build.VERSION.SDK_INT);

		resultToString = CommonLib.byteToString(arg0);
		new StringBuilder().append("setData() resultToString:").append(resultToString);
		try {
			// Parsing checks that the payload is JSON; a payload that is not JSON only prints a
			// stack trace and never reaches the page.
			JSONObject json = new JSONObject(resultToString);
			String result = json.toString();
			new StringBuilder().append("android json string:").append(result);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On API 19 and later, quote wraps the text as a string literal, so getServerData
				// receives a JSON string to parse. The older branch below passes the object
				// literal itself.
				final String script = "getServerData(" + JSONObject.quote(result) + ");";
				mWebview.post(new Runnable() {
					@Override
					public void run() {
						mWebview.evaluateJavascript(script, null);
					}
				});
			} else {
				final String script = "getServerData("+result+");";
				mWebview.post(new Runnable() {
					@Override
					public void run() {
						mWebview.loadUrl("javascript:"+script);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
