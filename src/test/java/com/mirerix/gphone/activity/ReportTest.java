package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.aboveTheBar;
import static com.mirerix.gphone.activity.LoginTest.assertWhole;
import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static com.mirerix.gphone.activity.OrderTest.tap;
import static com.mirerix.gphone.activity.OrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.server.Market;
import stubs.server.Orders;

/** The report pages list the orders of the stub server's book, and its report pushes and notices arrive live. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class ReportTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	private static String notificationText() {
		List<Notification> all = notifications();
		return all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void orderIsListedAndItsFillArrivesLiveOnThePageAndAsANotificationThatIsAcked() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnBuy");
		// the user lets deal reports be acknowledged (offline push of deals on)
		BaseMyApp.getInstance().getSetupManager().lu_setKeywithStringwithSave(
				ConfigManager.KEY_CONFIG.KEY_NOTICE_OFFLINE_PUSH_DRPT.getKey(), "1", false);
		type("KWPOD13M.EditSymb", "2330");
		type("KWPOD13M.EditPrice", "580");	// under the last price 585: the order waits
		type("KWPOD13M.EditQty", "2");
		tap("KWPOD13M.BtnBuy");
		waitFor(() -> !StartApp.server.orders.book("F0200-1234567").isEmpty(), "the order in the book");
		Orders.Order o = StartApp.server.orders.book("F0200-1234567").get(0);
		waitFor(() -> notificationText().contains("委託回報"), "the order's notification");

		BaseMyApp.getInstance().getViewManager().changeMainView(1320);
		waitFor(() -> (o.odno + " 2330台積電 買 580 2000 0").equals(text("KWPRP32M.LblRow1")), "the order on the report page");
		assertEquals("共 1 筆", text("KWPRP32M.LblCount"));
		assertEquals("", text("KWPRP32M.LblDeal1"));

		// the market comes down to the order's price: the server fills it and reports the fill
		Market.Quote q = StartApp.server.market.get("2330");
		q.last = 580;
		StartApp.server.orders.onTick(q);
		waitFor(() -> (o.odno + " 2330台積電 買 580 2000 2000").equals(text("KWPRP32M.LblRow1")), "the fill on the report page");
		assertEquals("共 1 筆", text("KWPRP32M.LblCount"));
		// and the deal list (PRHOXEXE), asked again on the report push, lists the fill
		waitFor(() -> text("KWPRP32M.LblDeal1").endsWith(o.odno + " 2330台積電 買 2000 @ 580"), "the fill in the deal list");
		waitFor(() -> notificationText().contains("成交回報"), "the fill's notification");
		// status, detail (951), name (914), then the price (940)
		assertEquals("成交回報   成交 2000 @ 580 " + o.odno + " 台積電 580", notificationText());
		// MyApp.onNotice acks the deal report through OfflinePushManager
		waitFor(() -> StartApp.server.log().contains("Q pimorack"), "the ack at the server");

		// an order that waits, then two of 0050 (the longest name) that fill at once, then the first one fills:
		// the fill that came last is on top and the first fill leaves the page, all rows whole above the bottom bar
		BaseMyApp.getInstance().getViewManager().changeMainView(1300);
		waitFor(() -> has("KWPOD13M.BtnBuy"), "the order page");
		type("KWPOD13M.EditSymb", "2330");
		type("KWPOD13M.EditPrice", "579");
		type("KWPOD13M.EditQty", "1");
		tap("KWPOD13M.BtnBuy");
		StartApp.server.market.get("0050").last = 135.5;
		type("KWPOD13M.EditSymb", "0050");
		type("KWPOD13M.EditPrice", "135.5");
		type("KWPOD13M.EditQty", "4");
		tap("KWPOD13M.BtnBuy");
		type("KWPOD13M.EditQty", "1");
		tap("KWPOD13M.BtnBuy");
		waitFor(() -> StartApp.server.orders.book("F0200-1234567").size() == 4, "the four orders in the book");
		q.last = 579;
		StartApp.server.orders.onTick(q);
		BaseMyApp.getInstance().getViewManager().changeMainView(1320);
		waitFor(() -> text("KWPRP32M.LblDeal1") != null && text("KWPRP32M.LblDeal1").endsWith(" 2330台積電 買 1000 @ 579"), "the latest fill on top");
		assertTrue(text("KWPRP32M.LblDeal2").endsWith(" 0050元大台灣50 買 1000 @ 135.50"));
		assertTrue(text("KWPRP32M.LblDeal3").endsWith(" 0050元大台灣50 買 4000 @ 135.50"));
		assertEquals("共 4 筆", text("KWPRP32M.LblCount"));
		int gap = aboveTheBar(find("KWPRP32M.LblDeal3").getView());
		assertTrue("gap " + gap, gap >= 0);
		for (String name : new String[] { "LblRow1", "LblRow2", "LblRow3", "LblRow4", "LblDeal1", "LblDeal2", "LblDeal3" })
			assertWhole(find("KWPRP32M." + name));
	}

	@Test
	public void futuresReportListsTheLatestFillFirstAndEveryLineWhole() throws Exception {
		// an option order that waits, a futures order that fills at once, then the option order fills
		LoginTest.openPage(3000, "KWPOD30M.BtnSell");
		type("KWPOD30M.EditSymb", "TXO17500C");
		type("KWPOD30M.EditPrice", "119.5");
		type("KWPOD30M.EditQty", "200");
		tap("KWPOD30M.BtnBuy");
		type("KWPOD30M.EditSymb", "TXF");
		type("KWPOD30M.EditPrice", "17400");
		type("KWPOD30M.EditQty", "2");
		tap("KWPOD30M.BtnSell");
		waitFor(() -> StartApp.server.orders.book("F0210-7654321").size() == 2, "the two orders in the book");
		Market.Quote q = StartApp.server.market.get("TXO17500C");
		q.last = 119.5;
		StartApp.server.orders.onTick(q);
		BaseMyApp.getInstance().getViewManager().changeMainView(3330);
		waitFor(() -> text("KWPRP33M.LblDeal1") != null && text("KWPRP33M.LblDeal1").endsWith(" TXO17500C台指買權17500 買 200 @ 119.50"), "the latest fill on top");
		assertTrue(text("KWPRP33M.LblDeal2").endsWith(" TXF台指期 賣 2 @ 17480"));
		for (String name : new String[] { "LblRow1", "LblRow2", "LblDeal1", "LblDeal2" })
			assertWhole(find("KWPRP33M." + name));
	}

	@Test
	public void serverNoticeIsANotificationAndABroadcastShowsItsDialogIsAckedAndCanLogOut() throws Exception {
		MainActivity activity = LoginTest.loggedIn();

		// a report notice (what=18) of the futures account becomes a notification
		StartApp.server.notice("990\tRPTF\t#\n900\t4\t913\t7654321\t951\t 成交 1 @ 17480 F0001 \t905\tF\t914\t台指期");
		waitFor(() -> "成交回報   成交 1 @ 17480 F0001 台指期".equals(notificationText()), "the notice's notification");
		// one of an account the user does not hold is dropped
		StartApp.server.notice("990\tRPTF\t#\n900\t1\t913\t9999999\t951\t 委託 \t905\tF\t914\t台指期");
		// with the profile's Notice_type 1 a notice is a dialog instead
		BaseMyApp.getInstance().getConfigManager().SetProfileConfigValue("Order", "Notice_type", "1", false);
		StartApp.server.notice("990\tRPTF\t#\n900\t1\t913\t7654321\t951\t 委託 賣 1 @ 17500 F0002 \t905\tF\t914\t台指期");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "台指期".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), "the notice's dialog");
		assertEquals("委託回報  台指期 委託 賣 1 @ 17500 F0002 ", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// one with no name, price or message leaves the dialog's message empty
		StartApp.server.notice("990\tRPTF\t#\n900\t1\t913\t7654321\t951\t 委託 賣 1 @ 17500 F0003 \t905\tF");
		waitFor(() -> "委託回報   委託 賣 1 @ 17500 F0003 ".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), "the nameless notice's dialog");
		assertEquals("", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		StartApp.server.orders.broadcast("今晚22:00系統維護", false);
		int notices = notifications().size();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "今晚22:00系統維護".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), "the broadcast's dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("公告", String.valueOf(shadowOf(dialog).getTitle()));
		assertEquals("確認", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		waitFor(() -> StartApp.server.log().contains("Q pimorack"), "the broadcast's ack at the server");
		assertEquals(notices, notifications().size());
		assertEquals("成交回報   成交 1 @ 17480 F0001 台指期", notificationText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		StartApp.server.orders.broadcast("帳號異常請重新登入", true);
		waitFor(() -> "帳號異常請重新登入".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), "the logout broadcast");
		assertEquals("登出", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void subBrokerageReportPageListsTheServersVAccountOrdersAndTheirLiveReports() throws Exception {
		LoginTest.openPage(6200, "KWPRP62M.LblCount");
		waitFor(() -> "共 2 筆".equals(text("KWPRP62M.LblCount")), "the sub-brokerage report (PRHOVRPT)");
		assertEquals("V0001 AAPL蘋果 買 195.50 10 0", text("KWPRP62M.LblRow1"));
		assertEquals("V0002 NVDA輝達 賣 128.25 5 0", text("KWPRP62M.LblRow2"));

		// orders entered and filled on the server's side arrive as their VO / VD reports
		Orders.Order o = StartApp.server.orders.enterSubBrokerage("MSFT", "微軟", "B", 410, 3);
		waitFor(() -> "共 3 筆".equals(text("KWPRP62M.LblCount")), "the new order's report");
		assertEquals(o.odno + " MSFT微軟 買 410 3 0", text("KWPRP62M.LblRow3"));
		StartApp.server.orders.fillSubBrokerage(StartApp.server.orders.book(Orders.VS_ACCOUNT).get(0), 10, 195.5);
		waitFor(() -> "V0001 AAPL蘋果 買 195.50 10 10".equals(text("KWPRP62M.LblRow1")), "the fill's report");
		assertEquals("共 3 筆", text("KWPRP62M.LblCount"));
	}
}
