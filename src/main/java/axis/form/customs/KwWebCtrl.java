package axis.form.customs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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
import com.mirerix.common.manager.ca.CAManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle: the constructor calls init, addControls attaches the views, and free destroys the web
 * view.
 */
public class KwWebCtrl extends KwControl {

    /**
     * Created in init and nulled in free. gourl, lu_allowScale and the POST helpers use it without
     * a null check, so they need a live view.
     */
    private MyWebView mWebview = null;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the lu_appendStr pieces until lu_commitAndBuild renders them and resets this to empty.
     */
    private String mConcatStr = "";
    /**
     * Holds the last HTML given to lu_build. While it is null, build renders nothing. addControls
     * renders it, and getQRPdfData uploads it.
     */
    private String mHtml;
    /**
     * A full-size overlay holding a centred ProgressBar. It is shown on page start and hidden on
     * page finish.
     */
    private RelativeLayout m_ProgressBarRL;

    /**
     * State of the PDF viewer reroute in onPageStarted, stepping 0→1→2→3→4→0. Each step is taken
     * on a later page start whose URL matches the step.
     */
    private  int flag_PageStarted = 0;
    /**
     * Static, so all instances share it. It is set from the "SignValues" of a successful eDDA pdf
     * response, and geteDDASignData signs it. lu_eDDAsign therefore has to follow such a response.
     */
    private static String mSignHtml;
    /**
     * Type tags passed to httpConnectionPost. They choose how the response is parsed and which
     * event name is raised.
     */
    private static int eDDA_type_pdf = 1000;
    private static int eDDA_type_sign = 2000;

    /**
     * init runs here, so the web view and overlay exist before addControls and before any lu_*
     * call.
     */
    public KwWebCtrl(Context context, fmProperties.foLayoutProperties propert, Rect customRC) {
        super(context, propert, customRC);
        init();
    }

    /**
     * mHtml is set before build runs, because build renders nothing while mHtml is null. A null
     * argument throws at toString.
     */
    public void lu_build(String html) {
        mHtml = html.toString();
        build(mHtml);
    }

    /**
     * No extra headers are sent. gourl also installs a new WebViewClient on every call.
     */
    public void lu_go(String url) {
        this.gourl(url, null);
    }

    /**
     * Each key of the LuaMap is copied into a header map. A null header, or one of any other type,
     * is ignored and nothing loads.
     */
    public void lu_goWithHeader(String url, Object header) {
        if(null != header) {
            if(header instanceof LuaMap) {

                LuaArray header_keys = ((LuaMap) header).lu_getKeys();
                Map<String, String> extraHeaders = new HashMap<>();
                for (int i = 0; i < header_keys.lu_size(); i++) {
                    String temp_key = header_keys.lu_get(i);
                    String temp_value = ((LuaMap) header).lu_get(temp_key);
                    extraHeaders.put(temp_key, temp_value);
                }
                this.gourl(url, extraHeaders);
            }
        }
    }

    /**
     * If free has nulled the view, it is recreated. The overlay is shown and hidden within this
     * one call, because loadDataWithBaseURL returns before the page renders.
     */
    private void build(String html) {

        if(mHtml != null){
            m_ProgressBarRL.setVisibility(View.VISIBLE);
            if(mWebview == null)
                init();
            mWebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            m_ProgressBarRL.setVisibility(View.INVISIBLE);
        }

    }

    // 判斷是否為禁止使用內建瀏覽器開啟的URL 若是 需開瀏覽器開啟
    private boolean openBrowser(String strUrl)
    {
        // Reads a semicolon-separated prefix list from config section "WebLink", key
        // "openbrowser". For example, the value "a;b" matches "a/page" and "b?x". An empty value
        // skips the prefix test.
        String strBro = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("WebLink", "openbrowser", "", false);
        if (!strBro.equalsIgnoreCase(""))
        {
            String[] arrayUrl = strBro.split(";");
            for (String url: arrayUrl)
            {
                if (strUrl.startsWith(url))
                    return true;
            }
        }

        // A URL whose last four characters are exactly ".pdf" (case-sensitive) also opens
        // externally. A URL shorter than four characters makes substring throw.
        String strPDF = strUrl.substring(strUrl.length()-4);
        if (strPDF.equals(".pdf"))
        {
            return true;
        }

        return false;
    }

    // 判斷URL是否在opencheck設定清單中
    private boolean openCheck(String strUrl)
    {
        // Runs the same prefix test against the "opencheck" list. A match keeps a ".pdf" URL out
        // of the viewer rewrite in onPageStarted.
        String strBro = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("WebLink", "opencheck", "", false);
        if (!strBro.equalsIgnoreCase(""))
        {
            String[] arrayUrl = strBro.split(";");
            for (String url: arrayUrl)
            {
                if (strUrl.startsWith(url))
                    return true;
            }
        }

        return false;
    }



    public void gourl(final String url, Map<String, String> header){

        Locale locale = Locale.getDefault();
        // An empty or blank url only sets mHtml to the not-found text and loads nothing. The
        // client is still installed.
        if(url.trim().equals("")){
            mHtml = "找不到網頁";
        }else {
            // pdf經由Google文件檢視器載入
            String web = url.substring(url.length()-4);
            // The suffix is lowercased with the default locale, so ".PDF" also matches here,
            // unlike in openBrowser. The raw url is appended to the viewer URL without encoding.
            if (web.toLowerCase(locale).equals(".pdf")) {
                String strNewUrl = "http://docs.google.com/gview?embedded=true&url=" + url;
                mWebview.loadUrl(strNewUrl);
            }
            else if (header != null) {
                // The header map is passed straight through, so the checkUrl sdk parameter is
                // never added on this path.
                mWebview.loadUrl(url, header);
            }
            else {
                String newUrl = checkUrl(url);
                mWebview.loadUrl(newUrl);
            }
        }

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url){
                m_ProgressBarRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                m_ProgressBarRL.setVisibility(View.VISIBLE);

                // -1 means an ordinary page. Otherwise the URL carries a "kway:" command.
                int u_Pos = url.indexOf("kway:");


                //跳转外部浏览器时
                if (openBrowser(url))
                {
                    Uri content_url = Uri.parse(url);
                    // The return skips triggerRunProc and super, so the script gets no start event
                    // for URLs sent to the external browser.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,content_url));
                    return;
                }
                else if(-1 == u_Pos) {

                    // If checkUrl changes the URL, the page is reloaded with the added "&sdk="
                    // parameter. That reload starts a page whose URL passes checkUrl unchanged, so
                    // it cannot loop.
                    String newUrl = checkUrl(url);
                    if(newUrl.equals(url)){

                        //判断google的HEAD
                        int flag1 = url.indexOf("docs.google.com/gview?embedded=true&url=");
                        int flag2 = url.indexOf("drive.google.com/viewerng/viewer?embedded=true&url=");
                        int flag3 = url.indexOf("drive.google.com/viewerng/viewer?url=");

                        //当url结尾为.pdf 且还未跳转成https时 特换成https
                        String strPDF = url.substring(url.length()-4);
                        if (strPDF.toLowerCase(locale).equals(".pdf")) {
                            // The reroute starts only when idle, when the URL is not already a
                            // viewer URL, and when opencheck does not list it. openBrowser runs
                            // first and catches an exact lowercase ".pdf" ending, so this branch
                            // sees endings such as ".PDF". flag1 was computed on the old URL, so
                            // the state stays at 1 until the viewer page itself starts.
                            if (flag_PageStarted == 0 && flag1 == -1 && flag2 == -1 && flag3 == -1 && !openCheck(url)) {
                                flag_PageStarted = 1;
                                url = "https://docs.google.com/gview?embedded=true&url=" + url;
                                mWebview.loadUrl(url);
                            }
                        }
                        // Trace: the viewer page starts with flag1 set, moving the state from 1 to
                        // 2. The embedded drive viewer starts with flag2 set, moving 2 to 3 and
                        // loading the unwrapped URL. The next start moves 3 to 4. The start after
                        // that resets to 0 and wraps its URL in the viewer again.
                        if (flag_PageStarted > 0) {
                            if (flag1 >= 0 && flag_PageStarted == 1) {
                                flag_PageStarted = 2;
                            } else if (flag2 >= 0 && flag_PageStarted == 2) {
                                //取出UTL
                                flag_PageStarted = 3;
                                String strUtl = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
                                // Strips the embedded drive viewer prefix and turns "%3D" back
                                // into "=". Other percent escapes are left as they are.
                                newUrl = url.replace(strUtl, "");
                                newUrl = newUrl.replace("%3D", "=");
                                mWebview.loadUrl(newUrl);
                            } else if (flag_PageStarted == 3) {
                                flag_PageStarted = 4;
                            } else if (flag_PageStarted == 4) {
                                flag_PageStarted = 0;//恢复初始
                                //再次使用https格式打开pdf
                                url = "https://docs.google.com/gview?embedded=true&url=" + url;
                                mWebview.loadUrl(url);
                            }
                        }
                    }else{
                        mWebview.loadUrl(newUrl);
                    }
                } else {
                    // The "kway:" URL goes to the client's own shouldOverrideUrlLoading, which
                    // raises the Webgo events. Its return value is ignored here.
                    shouldOverrideUrlLoading(view, url);
                }
                // Runs for every start not sent to the external browser, including starts that
                // have just issued another load.
                triggerRunProc("dec_OnStartwithMsg", url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            }
                            return true;
                        }
                    } catch (URISyntaxException e) { // not an intent uri
                        // A URL that cannot be parsed is handed back to the WebView by returning
                        // false.
                        return false;
                    }
                }

                //跳转外部浏览器
                if (openBrowser(url))
                {
                    Uri content_url = Uri.parse(url);
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,content_url));
                    return true;
                }

	            if(url.startsWith("js://"))
	            {
	            	String uri = url.substring(5);
	            	triggerRunProc("FromJs", uri);
	            	
	            	return true;
	            }
                
                String new_url = null;
                try {
                    // The whole URL is decoded first. A malformed percent escape throws
                    // IllegalArgumentException, which returns false so the WebView loads the URL
                    // normally.
                    new_url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }

                int u_Pos = new_url.indexOf("kway:");

                if(-1 == u_Pos) {
                    return false;
                }

                HashMap<String, String> argsMap = new HashMap<>();
                // For example, "kway:CTYPE=M;SYMB=2330;X" gives CTYPE→M and SYMB→2330. Pieces
                // without exactly one "=" (such as "X" or "a=b=c") are dropped, and a repeated key
                // keeps its last value.
                String queryString = new_url.substring(u_Pos + 5);
                String[] queryArgs = queryString.split(";");
                for (String arg : queryArgs) {
                    String[] keyValue = arg.split("=");
                    if(2 == keyValue.length)
                        argsMap.put(keyValue[0], keyValue[1]);
                }

                String Value_CTYPE = "";
                String Value_MKTT  = "";
                String Value_SYMB  = "";
                String Value_NAME  = "";
                String Value_PRICE = "";

                if(null != argsMap.get("CTYPE")){
                    Value_CTYPE = argsMap.get("CTYPE");
                }

                // Only the first character of CTYPE selects the action. Any non-empty CTYPE
                // consumes the URL (returns true), even when it is not M, H or T. A missing CTYPE
                // lets the WebView load the URL.
                if(Value_CTYPE.length() > 0) {
                    char type = Value_CTYPE.charAt(0);

                    if(null != argsMap.get("MKTT")){
                        Value_MKTT = argsMap.get("MKTT");
                    }
                    if(null != argsMap.get("SYMB")){
                        Value_SYMB = argsMap.get("SYMB");
                    }
                    if(null != argsMap.get("NAME")){
                        Value_NAME = argsMap.get("NAME");
                    }
                    if(null != argsMap.get("PRICE")){
                        Value_PRICE = argsMap.get("PRICE");
                    }

                    if (type == 'M') {

                        // 類型,市場代碼,產品代碼(股票代碼),股票名稱,股票價格
                        triggerRunProc("Webgo", "M\",\"" + Value_MKTT + "\",\"" + Value_SYMB + "\",\"" + Value_NAME + "\",\"" + Value_PRICE);
                        return true;

                    } else if (type == 'H') {

                        triggerRunProc("Webgo", "H\",\"" + Value_MKTT + "\",\"" + Value_SYMB + "\",\"" + Value_NAME + "\",\"" + Value_PRICE);
                        return true;

                    } else if (type == 'T') {

                        triggerRunProc("Webgo", "T\",\"" + Value_MKTT + "\",\"" + Value_SYMB + "\",\"" + Value_NAME + "\",\"" + Value_PRICE);
                        return true;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a file-not-found error renders the not-found text. That goes through
                // lu_build, so it also replaces mHtml.
                if(errorCode==WebViewClient.ERROR_FILE_NOT_FOUND){
                    lu_build("找不到網頁");
                }

            }
        });
    }


    // emoney的list13網址補上sdk版本參數
    private String checkUrl(String newUrl)
    {
        // A URL containing both "emoney" and "list13" and no "&sdk=" gets "&sdk=" plus the API
        // level. For example, on API 30 "…emoney…list13?a=1" becomes "…&sdk=30". The "&" is
        // appended whether or not the URL has a "?".
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        int lkeyidx_emoney = newUrl.indexOf("emoney");
        if (lkeyidx_emoney >= 0) {
            int listidx = newUrl.indexOf("list13");
            if (newUrl.indexOf("&sdk=") == -1 && listidx >= 0)
                newUrl += "&sdk=" + apiLevel;
        }

        return newUrl;
    }


    @Override
    public void addControls(final FrameLayout ll)
    {
        // After free this does nothing, so a freed control is never attached.
        if(mWebview == null)
        	return;
        
        build(mHtml);
        // The web view is added before the overlay, so the overlay draws on top of it.
        ll.addView(mWebview);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        m_ProgressBarRL.addView(new ProgressBar(m_Context), lp);
        ll.addView(m_ProgressBarRL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void init(){
    	mWebview = new MyWebView(m_Context);
        mWebview.requestFocus(View.FOCUS_DOWN);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setHorizontalScrollBarEnabled(false);

        mWebview.getSettings().setTextZoom(100);
        mWebview.clearCache(true);
        m_ProgressBarRL = new RelativeLayout(m_Context);
        m_ProgressBarRL.setVisibility(View.INVISIBLE);
    }

    @Override
    public void free() {
        if(null != mWebview) {
            // Loads a blank page before destroy, then nulls the field so build can recreate the
            // view.
            mWebview.loadUrl("about:blank");
            mWebview.destroy();
            mWebview = null;
        }
    }

    public void setDisplayZoomControls(boolean enabled){
    }

    /**
     * Enables pinch zoom. On API 11 and later the on-screen zoom buttons are kept hidden.
     */
    public void lu_allowScale(boolean e){
        mWebview.getSettings().setBuiltInZoomControls(e);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mWebview.getSettings().setDisplayZoomControls(false);
        }
    }

    /**
     * A plain WebView subclass with no overrides.
     */
    public class MyWebView extends WebView {

        public MyWebView(Context context) {
            super(context);
        }
    }

    /**
     * Returns whether a history step was taken. It returns false after free.
     */
    public boolean lu_goBack(){
        boolean canGoBack;

        if(null == mWebview)
            return false;

        canGoBack = mWebview.canGoBack();
        if(canGoBack) mWebview.goBack();
        return canGoBack;
    }

    public void lu_appendStr(String str){
        // Clearing mHtml makes build skip rendering until lu_commitAndBuild sets it again. The
        // first piece is stored directly, and later pieces are concatenated.
        mHtml = null;
        if(!mConcatStr.equals(""))
            mConcatStr = mConcatStr.concat(str);
        else
            mConcatStr = str;
    }

    public void lu_commitAndBuild(){
        // Through lu_build, the joined text also becomes mHtml, which getQRPdfData later uploads.
        lu_build(mConcatStr);
        mConcatStr = "";
    }


	
	/**
	 * lu_goWithHeaderWithPost，原生post function
	 * @param url
	 * @param header
	 * @param form
	 * @param charset
	 * @param method
	 */
    public void lu_goWithHeaderWithPost(String url, Object header, String form, String charset, int method){
        try {
            // The form is encoded with the given charset name and posted by the WebView. An
            // unknown charset prints the stack trace and loads nothing.
            mWebview.postUrl(url, form.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
	
    /**
	 * lu_goWithHeaderWithPostNoEnc，post function
	 * @param url base url
	 * @param header 請求標頭
	 * @param postData 請求內容
	 * @param result_key 回傳內容取值的key
	 */
    public void lu_goWithHeaderWithPostNoEnc(final String url, final Object header, final Object postData, final String result_key){
        // Shown on the calling thread. Each outcome path of the background task hides it again.
        BaseMyApp.getInstance().cursorListener.onShow();
        new AsyncTask<Void, Void, String>() {  
            @Override  
            public String doInBackground(Void... params) {  
            	StringBuilder sb = new StringBuilder();  
                 
            	HttpURLConnection conn = null;
            	try {  
                    //1.建立URL物件  
            		conn = (HttpURLConnection) new URL(url).openConnection();  
                    //2.設定HttpURLConnection的相關屬性  
            		if(null != header) {
						// Each header key of a LuaMap is set on the request. Any other header type
						// adds nothing.
						if(header instanceof LuaMap) {
							LuaArray header_keys = ((LuaMap) header).lu_getKeys();
							Map<String, String> extraHeaders = new HashMap<>();
							for (int i = 0; i < header_keys.lu_size(); i++) {
								String temp_key = header_keys.lu_get(i);
								String temp_value = ((LuaMap) header).lu_get(temp_key);
								extraHeaders.put(temp_key, temp_value);
								conn.setRequestProperty(temp_key, temp_value);
							}
						}
					}
                    conn.setRequestMethod("POST");  
                    conn.setDoInput(true);  
                    conn.setDoOutput(true);  
                    conn.setUseCaches(false);
                    //3.開啟一個連線，傳輸資料至伺服器
                    OutputStream os = conn.getOutputStream(); 
                    DataOutputStream dos = new DataOutputStream(os);
                    JSONObject sendBodyJson = new JSONObject();
                    if(null != postData) {
						// postData is cast to LuaMap. Another type throws ClassCastException,
						// which the outer catch reports as "Request failed".
						LuaArray data_keys = ((LuaMap) postData).lu_getKeys();
						for (int i = 0; i < data_keys.lu_size(); i++) {
							String temp_key = data_keys.lu_get(i);
							sendBodyJson.put(temp_key, ((LuaMap) postData).lu_get(temp_key));
						}
                    }
                    // The body is the JSON object in UTF-8. A null postData sends "{}".
                    dos.write(sendBodyJson.toString().getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                    os.close();
                    //4.處理回應內容
                    int response_code= conn.getResponseCode();  
                    // On a 2xx response the lines are joined without separators and parsed as
                    // JSON. The value under result_key is then sent as "post_result". A missing
                    // key throws, and the catch reports "Could not parse malformed JSON".
                    if(response_code >= 200 && response_code < 300){  
                        InputStream is = conn.getInputStream();  
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));  
                        String line ="";  
                          
                        while((line = br.readLine())!=null){  
                            sb.append(line);  
                        }
                        br.close();

                        try {
                            JSONObject object = new JSONObject(sb.toString());
                            String resault_str = object.getString(result_key);
                            triggerRunProc("post_result", resault_str);
                            BaseMyApp.getInstance().cursorListener.onHide();
                        }catch (Throwable parseError){
                            triggerRunProc("post_error", "Could not parse malformed JSON");
                            BaseMyApp.getInstance().cursorListener.onHide();
                        }
                    }  
                    else {
                        // A non-2xx code is sent followed by two empty fields. For example, 404
                        // gives 404","",".
                        String resault_str = response_code + "\",\"" + "" + "\",\"";
                        triggerRunProc("post_error", resault_str);
                        BaseMyApp.getInstance().cursorListener.onHide();
                    }
                } catch (Exception e) {  
                    e.printStackTrace();
                    triggerRunProc("post_error", "Request failed");
                    BaseMyApp.getInstance().cursorListener.onHide();
                } finally {
                	if(null != conn) {
						conn.disconnect(); // 中斷連線
					}
                }
            	
                // There is no onPostExecute, so every triggerRunProc call in this task runs on the
                // background thread.
                return null;  
            }  
        }.execute(null, null, null);  
  
    }

    // 转包 http报文
	public String lu_eDDApdf(final String url,final Object postData){
		if(null != postData)
		{
			if(postData instanceof LuaMap){
				// The JSON built from the map and mHtml is URL-encoded and sent as the "input"
				// form field with a constant "pwd" field. The result arrives later as
				// "eDDA_pdf_result", and the method returns "" at once. If encoding fails, the raw
				// JSON is sent instead.
				String new_data = getQRPdfData((LuaMap) postData);
				try {
					new_data = URLEncoder.encode(new_data,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String format = String.format("input=%s&pwd=%s",new_data,"PASSWORD_PLACEHOLDER");
				httpConnectionPost(eDDA_type_pdf, url, format);
			}
		}
		return "";
	}

	// 转包 http报文
    public String lu_eDDAsign(final String url,final Object postData){
        if(null != postData)
        {
            if(postData instanceof LuaMap){

            	// Same request shape as lu_eDDApdf, but it carries the signed fields from
            	// geteDDASignData. The result arrives as "eDDA_sign_result".
            	String new_data = geteDDASignData((LuaMap) postData);
            	try {
					new_data = URLEncoder.encode(new_data,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String format = String.format("input=%s&pwd=%s",new_data,"PASSWORD_PLACEHOLDER");
				httpConnectionPost(eDDA_type_sign, url, format);
            }
        }
        return "";
    }

    // 封装带数据eDDApdf json格式
	public String getQRPdfData(LuaMap data)
	{
		JSONObject sendBodyJson = new JSONObject();
		try {

			if(null != data) {
				LuaArray data_keys = data.lu_getKeys();
				for (int i = 0; i < data_keys.lu_size(); i++) {
					String temp_key = data_keys.lu_get(i);
					String temp_val = data.lu_get(temp_key);
					// A "Pwd" key, in any letter case, is replaced by CommonLib.sha256HashFor of
					// its value. All other entries are copied unchanged.
					if(temp_key.equalsIgnoreCase("Pwd")){
						temp_val = CommonLib.sha256HashFor(temp_val);
					}
					sendBodyJson.put(temp_key, temp_val);
				}
			}
			String html = "";
			// Single quotes become double quotes, and the page is URL-encoded here and then
			// encoded again with the whole JSON in lu_eDDApdf. mHtml must be non-null; it is null
			// after lu_appendStr until the commit, and replaceAll would then throw.
			html = URLEncoder.encode(mHtml.replaceAll("'","\""),"utf-8");

			JSONArray pdf_array = new JSONArray();
			JSONObject html_obj = new JSONObject();
			html_obj.put("PageNo",1);
			html_obj.put("PageContent",html);
			pdf_array.put(html_obj);

			// Resulting shape: the copied keys plus
			// "PageContents":[{"PageNo":1,"PageContent":"…"}].
			sendBodyJson.put("PageContents",pdf_array);

			//上传pdf明文，html格式
			return sendBodyJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A JSON or encoding failure returns "". The caller still encodes and sends that.
		return "";
	}

	// 签名
	public String geteDDASignData(LuaMap data)
	{
		String idno = "";
		JSONObject sendBodyJson = new JSONObject();
		try {

			if(null != data) {
				LuaArray data_keys = data.lu_getKeys();
				for (int i = 0; i < data_keys.lu_size(); i++) {
					String temp_key = data_keys.lu_get(i);
					String temp_val = data.lu_get(temp_key);
					// Pwd is hashed. IDNo is copied and kept for signing. PdfSignContents and
					// BankSignContent are skipped because signed versions are added below.
					// Certification is URL-encoded, and every other key is copied.
					if(temp_key.equalsIgnoreCase("Pwd")){
						temp_val = CommonLib.sha256HashFor(temp_val);
					}
					else if(temp_key.equalsIgnoreCase("IDNo")){
						idno = temp_val;
						sendBodyJson.put(temp_key, temp_val);
						continue;
					}
					else if(temp_key.equalsIgnoreCase("PdfSignContents")){
						continue;
					}
					else if(temp_key.equalsIgnoreCase("Certification")){
						temp_val = URLEncoder.encode(temp_val,"utf-8");
					}
					else if(temp_key.equalsIgnoreCase("BankSignContent")){
						continue;
					}

					sendBodyJson.put(temp_key, temp_val);
				}

				//签名
				CAManager manager = BaseMyApp.getInstance().getCAManager();

				// mSignHtml is signed as UTF-16LE bytes under idno, and the first returned entry
				// is used. If it is null, getBytes throws an exception these catches do not
				// handle. An empty result leaves out PdfSignContents.
				byte[] pdfByte = mSignHtml.getBytes("UTF-16LE");
				Vector<String> vector = new Vector<>();
				manager.getSignP7ByteData(pdfByte,vector,idno);
				if(!vector.isEmpty()) {
					String signdata = vector.get(0);
					signdata = URLEncoder.encode(signdata, "utf-8");
					JSONArray pdf_array = new JSONArray();
					JSONObject html_obj = new JSONObject();
					html_obj.put("PageNo", 1);
					html_obj.put("PageContent", signdata);
					pdf_array.put(html_obj);

					sendBodyJson.put("PdfSignContents", pdf_array);
				}

				//"BankSignContent"
				String bankSignContentStr = data.lu_get("BankSignContent");
				// The map's BankSignContent is signed the same way. If the manager returns
				// nothing, the field is left out.
				byte[] bankSignContent = bankSignContentStr.getBytes("UTF-16LE");
				Vector<String> vector1 = new Vector<>();
				manager.getSignP7ByteData(bankSignContent,vector1,idno);

				if(!vector1.isEmpty()) {
					String bankSignstrdata = URLEncoder.encode(vector1.get(0), "utf-8");
					sendBodyJson.put("BankSignContent", bankSignstrdata);
				}
			}

			// A null map gives "{}".
			return sendBodyJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

    // http转包请求
    public void httpConnectionPost(final int type,final String url, final String body){

        BaseMyApp.getInstance().cursorListener.onShow();

        new AsyncTask<Void, Void, String>() {

            @Override
            public String doInBackground(Void... params) {
                StringBuilder sb = new StringBuilder();
                HttpURLConnection conn = null;

                try {
                    //1.建立URL物件
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    //2.設定HttpURLConnection的相關屬性
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    //3.開啟一個連線，傳輸資料至伺服器
                    OutputStream os = conn.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(os);
                    // writeBytes keeps only the low byte of each char. The callers pass
                    // URL-encoded ASCII form text.
                    dos.writeBytes(body);
                    dos.flush();
                    dos.close();
                    os.close();
                    //4.處理回應內容
                    int response_code= conn.getResponseCode();

                    if(response_code >= 200 && response_code < 300){
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        String line ="";
                        while((line = br.readLine())!=null){
                            sb.append(line);
                        }
                        br.close();

                        try {

                            JSONObject object = new JSONObject(sb.toString());
                            // Both RetCode and RetMsg are required. If either is missing, the
                            // catch raises the parse-error event.
                            String retCode = object.getString("RetCode");
                            String retMsg = object.getString("RetMsg");

                            if(type == eDDA_type_pdf){

                            	// An empty RetMsg means success. Token and the first SignValues
                            	// PageContent are read, and the content is stored in mSignHtml for
                            	// the later sign request.
                            	if(retMsg.equalsIgnoreCase(""))
                            	{
									//获取Token
									String token = object.getString("Token");

									JSONArray pdf_array = object.getJSONArray("SignValues");
									if(null != pdf_array && pdf_array.length() > 0){
										JSONObject object_temp = pdf_array.getJSONObject(0);
										String pageContent = object_temp.getString("PageContent");
										mSignHtml = pageContent;
									}

									// For example, RetCode 0 with token T gives 0","","T.
									String resault_str = retCode + "\",\"" + retMsg + "\",\"" + token;
									triggerRunProc("eDDA_pdf_result", resault_str);
								}else {
									String resault_str = retCode + "\",\"" + retMsg + "\",\"";
									triggerRunProc("eDDA_pdf_result", resault_str);
									BaseMyApp.getInstance().cursorListener.onHide();
								}

                            }else if(type == eDDA_type_sign){

                                String resault_str;
                                if(retMsg.equalsIgnoreCase("")){
									// A success response must carry PDFData; otherwise getString
									// throws and the parse-error event fires instead.
									String pdfdata = object.getString("PDFData");
                                    resault_str = retCode + "\",\"" + retMsg ;
                                }else {
                                    resault_str = retCode + "\",\"" + retMsg;
                                }

                                triggerRunProc("eDDA_sign_result", resault_str);
                                BaseMyApp.getInstance().cursorListener.onHide();
                            }

                        }catch (Throwable parseError){

                            // The leading separator leaves the code field empty, so the message
                            // arrives as the second field.
                            triggerRunProc(type == eDDA_type_sign ? "eDDA_sign_result" : "eDDA_pdf_result", "\",\"Could not parse malformed JSON\",\"");
                            BaseMyApp.getInstance().cursorListener.onHide();
                        }

                    } else {
                        // Reports the code in the same form as the JSON POST helper, then throws.
                        // The outer catch only prints that exception.
                        String resault_str = response_code + "\",\"" + "" + "\",\"";
                        triggerRunProc(type == eDDA_type_sign ? "eDDA_sign_result" : "eDDA_pdf_result", resault_str);
                        BaseMyApp.getInstance().cursorListener.onHide();
                        throw new Exception("Bad authentication status: " + response_code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(null != conn) {
                        conn.disconnect(); // 中斷連線
                    }
                }

                // The result is always null. Callers learn the outcome only through the
                // triggerRunProc events.
                return null;
            }
        }.execute(null, null, null);
    }
  
}
