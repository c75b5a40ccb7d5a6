/*
 * Robolectric tests that log in through LoginTest's helpers, open page 7100 and drive its three
 * web controls against the web pages that StartApp.server serves. They check the URL each control
 * loads, the JavaScript bridge's calls and the script it evaluates in reply, the bodies the server
 * logs for each post, and how clicked links are routed. Each test opens the page itself through
 * openPage. stopServer runs after every test. The server's answers arrive asynchronously, so
 * checks wait on the page's event label or on the server log through waitFor before asserting.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import axis.form.customs.FBPostOut;
import axis.form.customs.KwWebCtrl;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The web page (07100, KWPBB10M) and its controls against the stub server's web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	private static MainActivity openPage() throws Exception {
		MainActivity activity = LoginTest.openPage(7100, "KWPBB10M.LblEvent");
		// Runs pending work so the page's startup, including each control's first page load, has
		// happened before the test reads its controls.
		StartApp.idle();
		return activity;
	}

	/**
	 * The shadow records the URLs loaded and the scripts evaluated on the WebView instead of
	 * rendering them, which is what every assertion below reads.
	 */
	private static ShadowWebView web(String formDotName) throws Exception {
		return shadowOf(webView(find(formDotName).getView()));
	}

	@Test
	public void eachWebControlOpensTheServersPage() throws Exception {
		openPage();
		// All three controls are expected to have loaded the same page, the server's web base URL
		// plus page.html.
		String page = StartApp.server.web.url() + "page.html";
		assertEquals(page, web("KWPBB10M.Web").getLastLoadedUrl());
		assertEquals(page, web("KWPBB10M.Bridge").getLastLoadedUrl());
		assertEquals(page, web("KWPBB10M.Post").getLastLoadedUrl());
	}

	@Test
	public void pageBridgeSendsATrAndASignatureRequestAndGetsTheAnswers() throws Exception {
		openPage();
		ShadowWebView bridge = web("KWPBB10M.Bridge");
		// The interface comes back as a plain Object, so its methods are looked up and called by
		// reflection.
		Object external = bridge.getJavascriptInterface("external");
		Method send = external.getClass().getMethod("sendToServer", String.class);

		// as the page's quote('2330') does: the TR through the app, its JSON reply back to the page
		assertEquals("", send.invoke(external, "{tr:'webquote',session:'1',userkey:'1',midData:'2330'}"));
		// The reply reaches the page asynchronously, so the test polls until the last evaluated
		// script holds the quote's name, then checks it is a getServerData( call.
		waitFor(() -> String.valueOf(bridge.getLastEvaluatedJavascript()).contains("台積電"), "the quote on the page");
		assertTrue(bridge.getLastEvaluatedJavascript().startsWith("getServerData("));
		send.invoke(external, "{tr:'webquote',session:'1',userkey:'1',midData:'9999'}");
		// An unknown symbol still gets an answer, carrying 0001.
		waitFor(() -> String.valueOf(bridge.getLastEvaluatedJavascript()).contains("0001"), "the unknown symbol's answer");
		// An empty tr is refused at once with the returned text "no tr", while an accepted request
		// returns "".
		assertEquals("no tr", send.invoke(external, "{tr:'',session:'1',userkey:'1',midData:'2330'}"));

		// as the page's sign() does: CAManager signs (or says why not) and the page's callback gets it
		external.getClass().getMethod("doSign", String.class).invoke(external, "{tosign:'abc',idno:'A123456789',cb:'signed'}");
		// The callback's name comes from the request's cb field, so "signed" yields a script
		// starting "signed({".
		waitFor(() -> String.valueOf(bridge.getLastEvaluatedJavascript()).startsWith("signed({"), "the signature callback");
		assertTrue(bridge.getLastEvaluatedJavascript(), bridge.getLastEvaluatedJavascript().contains("\"code\""));
	}

	@Test
	public void sendButtonPostsFormDataForJsonAndXmlAndAJsonBody() throws Exception {
		openPage();
		// One click sends three posts, and the label reads "post 0000" only once their answers are
		// in.
		find("KWPBB10M.BtnSend").getView().performClick();
		waitFor(() -> "post 0000".equals(text("KWPBB10M.LblEvent")), "the three posts' answers");
		assertTrue(StartApp.server.log().contains("H POST /web/post.json symbol=2330&qty=1"));
		assertTrue(StartApp.server.log().contains("H POST /web/post.xml symbol=2330&qty=1"));
		// The JSON body's key order is not fixed, so either order passes, and the full log becomes
		// the failure message.
		assertTrue(StartApp.server.log().toString(), StartApp.server.log().contains("H POST /web/post.json {\"symbol\":\"2330\",\"qty\":\"1\"}")
				|| StartApp.server.log().contains("H POST /web/post.json {\"qty\":\"1\",\"symbol\":\"2330\"}"));
	}

	@Test
	public void aJsonBodyKeepsChineseText() throws Exception {
		openPage();
		LuaMap data = new LuaMap();
		data.lu_put("name", "台積電");
		((KwWebCtrl) find("KWPBB10M.Web")).lu_goWithHeaderWithPostNoEnc(StartApp.server.web.url() + "post.json", null, data, "ecod");
		waitFor(() -> "post 0000".equals(text("KWPBB10M.LblEvent")), "the post's answer");
		// The log must hold the Chinese text itself in the JSON body, not an escaped form.
		assertTrue(StartApp.server.log().toString(), StartApp.server.log().contains("H POST /web/post.json {\"name\":\"台積電\"}"));
	}

	@Test
	public void emptyPostShowsTheServersMessage() throws Exception {
		openPage();
		((FBPostOut) find("KWPBB10M.Post")).lu_goJsonWithDataWithHead(StartApp.server.web.url() + "post.json", new LuaMap(), null);
		waitFor(() -> "json 0001 no data".equals(text("KWPBB10M.LblEvent")), "the server's message");
		// With no data the logged request ends right after the path and a space, and the page
		// shows the server's 0001 message.
		assertTrue(StartApp.server.log().contains("H POST /web/post.json "));
	}

	@Test
	public void postedFormDataKeepsItsChineseText() throws Exception {
		openPage();
		LuaMap data = new LuaMap();
		data.lu_put("name", "台積電");
		((FBPostOut) find("KWPBB10M.Post")).lu_goWithDataWithHead(StartApp.server.web.url() + "post.xml", data, null);
		waitFor(() -> StartApp.server.log().contains("H POST /web/post.xml name=台積電"), "the posted text");
	}

	@Test
	public void linksOfTheBrowserListJsAndStockLinksGoWhereTheSettingsSay() throws Exception {
		MainActivity activity = openPage();
		// Sets the WebLink openbrowser value to the outside prefix, which routes URLs under it to
		// the external browser.
		BaseMyApp.getInstance().getConfigManager().SetSystemConfigValue("WebLink", "openbrowser", "https://outside.example/", false);
		WebView view = webView(find("KWPBB10M.Web").getView());
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

		// A true return means the WebView does not load the URL itself. Robolectric keeps the
		// started Intent, so the test can check it was a VIEW of the same URL.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://outside.example/news"));
		Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://outside.example/news", browser.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, "js://refresh"));
		waitFor(() -> "js refresh".equals(text("KWPBB10M.LblEvent")), "the js link's proc");
		// onPageStarted is called directly. The page's start proc writes "start " plus the URL to
		// the label.
		client.onPageStarted(view, StartApp.server.web.url() + "page.html", null);
		waitFor(() -> ("start " + StartApp.server.web.url() + "page.html").equals(text("KWPBB10M.LblEvent")), "the page start proc");
	}

	@Test
	public void bridgeLinksStayOnTheBrokersPagesAndOpenOtherSitesInTheBrowser() throws Exception {
		MainActivity activity = openPage();
		for (String name : new String[] { "KWPBB10M.Bridge", "KWPBB10M.Post" }) {
			WebView view = webView(find(name).getView());
			android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
			// A link to the server's pages is overridden but then loaded into the same view, so it
			// becomes the last loaded URL.
			assertTrue(client.shouldOverrideUrlLoading(view, StartApp.server.web.url() + "post.json"));
			assertEquals(StartApp.server.web.url() + "post.json", shadowOf(view).getLastLoadedUrl());

			assertTrue(client.shouldOverrideUrlLoading(view, "https://outside.example/news"));
			assertEquals("https://outside.example/news", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
			// The outside link opens in the browser and leaves the view's last loaded URL
			// unchanged.
			assertEquals(StartApp.server.web.url() + "post.json", shadowOf(view).getLastLoadedUrl());
		}
	}

	/**
	 * Searches depth first through nested ViewGroups and returns the first WebView found, or null
	 * when there is none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
