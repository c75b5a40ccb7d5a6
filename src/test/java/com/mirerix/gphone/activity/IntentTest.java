package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.mirerix.activity.BaseMyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A URI naming a page and a tapped notice (Notification_Receive_FB) open that page. */
@RunWith(RobolectricTestRunner.class)
public class IntentTest {

	@Rule
	public final H8AppRule app = new H8AppRule();

	/** The intent a tapped message notice (msgtype SS) carries (KwNotification). */
	private static Intent notice() {
		// Action "Notification_Receive_FB", with the target view, its tab, the message type and
		// the text as extras.
		return new Intent("Notification_Receive_FB").putExtra("ViewId", "01092").putExtra("Tabid", "0")
				.putExtra("msgtype", "SS").putExtra("Content", "系統訊息");
	}

	/** A link to a page as a browser hands it over (with its own id as an extra). */
	private static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("galsaro://open?" + query)).putExtra("com.android.browser.application_id", "browser");
	}

	@Test
	public void uriQueryOpensThePageTheConfigNames() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		activity.onNewIntent(link("Page=Order")); // System.xml Page/Order = 01300
		waitFor(() -> has("KWPOD13M.LblTitle"), "the order page");
		// The setup key "Page" keeps the whole query text, not only the page name.
		assertEquals("Page=Order", BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefault("Page", ""));
	}

	@Test
	public void uriOpenedBeforeLoginIsKeptUntilTheLoginCompletes() throws Exception {
		MainActivity activity = StartApp.launch();
		activity.onNewIntent(link("Page=Notice"));
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS09M.LblTitle"), "the message notice page after login");
	}

	@Test
	public void linkWithoutExtrasOpenedBeforeLoginIsKeptUntilTheLoginCompletes() throws Exception {
		MainActivity activity = StartApp.launch();
		// The same link as link() would build, but without the browser extra, to show that the
		// extra is not needed.
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galsaro://open?Page=Notice")));
		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS09M.LblTitle"), "the message notice page after login");
	}

	@Test
	public void linkWithoutAQueryLeavesThePageAsItIs() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		// The current view is recorded before the link, so the assertion shows that a URI without
		// a query opened no page.
		int page = BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID();
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("galsaro://open")).putExtra("com.android.browser.application_id", "browser"));
		// Idling first lets any routing the intent would cause run before the comparison.
		StartApp.idle();
		assertEquals(page, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());
	}

	@Test
	public void noticeTappedAfterLoginOpensItsPage() throws Exception {
		MainActivity activity = LoginTest.loggedIn();
		activity.onNewIntent(notice());
		waitFor(() -> has("KWPXS09M.LblTitle"), "the message notice page");
	}

	@Test
	public void noticeTappedBeforeLoginIsKeptUntilTheLoginCompletes() throws Exception {
		MainActivity activity = StartApp.launch();
		activity.onNewIntent(notice());
		StartApp.idle();
		// Still on view 99980, the view at launch, so the notice did not leave the login screen
		// before login.
		assertEquals(99980, BaseMyApp.getInstance().getViewManager().lu_getCurrentViewID());

		LoginTest.logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS09M.LblTitle"), "the message notice page after login");
	}
}
