package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.contract;
import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.openPage;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import axis.form.customs.KwWheelPicker;

import com.mirerix.activity.BaseMyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;

import stubs.server.UserData;

/** The symbol page (10100) looks up each market in the code tables of the resource download. */
@RunWith(RobolectricTestRunner.class)
public class SymbolPageTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	private static void tap(String formDotName) throws Exception {
		find(formDotName).getView().performClick();
	}

	@Test
	public void eachMarketsLookUpAnswersFromTheDownloadedTablesAndPickedSymbolsCycle() throws Exception {
		StartApp.startServer(RuntimeEnvironment.getApplication());
		// the server's futures months differ from the ones the app ships: the third and fourth from now
		YearMonth now = UserData.thisMonth(), third = now.plusMonths(3), fourth = now.plusMonths(4);
		String near = contract("TXF", 3), next = contract("TXF", 4);
		File months = File.createTempFile("FMonthGroup", ".dat");
		Files.write(months.toPath(), String.format("A010002%tY%<tm0%tY%<tm0\n", third, fourth).getBytes("Big5"));
		StartApp.server.serve("tab/FMonthGroup.dat", months);
		MainActivity activity = MainActivityStartTest.start();
		StartApp.idle();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		BaseMyApp.getInstance().getViewManager().changeMainView(10100);
		waitFor(() -> has("KWPSY10M.LblInfo"), "the symbol page");

		String stock = text("KWPSY10M.LblInfo");
		assertEquals("1 上市,2 上櫃,3 興櫃;01 水泥工業,24 半導體業,28 金融保險;7566 興櫃 true;2330 502.0 501.0 500.0 499.5 499.0 498.5 498.0", stock);
		tap("KWPSY10M.BtnI");
		assertEquals("001 加權指數,101 櫃買指數,002 電子指數", text("KWPSY10M.LblInfo"));
		tap("KWPSY10M.BtnO");
		// the option months the server sends: this one and the next
		assertEquals(String.format("%tY%<tm0%<tm月,%tY%<tm0%<tm月", now, now.plusMonths(1)), text("KWPSY10M.LblInfo"));
		// and its wheel offers the first month's series
		KwWheelPicker wheel = (KwWheelPicker) find("KWPSY10M.Wheel");
		wheel.select(0);
		StartApp.idle();
		assertEquals(contract("TXO17500", 0), text("KWPSY10M.LblPicked"));
		tap("KWPSY10M.BtnU");
		assertEquals("US 美國;STK 美股", text("KWPSY10M.LblInfo"));
		tap("KWPSY10M.BtnF");
		assertEquals("TXF 臺股期貨,MXF 小型臺指;近月 " + near + ";次月 " + next, text("KWPSY10M.LblInfo"));

		// two futures picked from the wheel go to the history; the arrows cycle through it
		wheel.select(0);
		StartApp.idle(); // the wheel's choice reaches the script as a posted proc
		assertEquals(near, text("KWPSY10M.LblPicked"));
		tap("KWPSY10M.BtnPick");
		wheel.select(1);
		StartApp.idle();
		tap("KWPSY10M.BtnPick");
		assertEquals(next, BaseMyApp.getInstance().getCodeManager().getLastHistory("F").getCode());
		assertEquals(String.format("%s 臺股期貨%tm,%s 臺股期貨%tm", near, third, next, fourth), text("KWPSY10M.LblHistory"));
		tap("KWPSY10M.BtnNext");
		assertEquals(near, text("KWPSY10M.LblPicked"));
		tap("KWPSY10M.BtnNext");
		assertEquals(next, text("KWPSY10M.LblPicked"));
		tap("KWPSY10M.BtnNext");
		assertEquals(near, text("KWPSY10M.LblPicked"));
		tap("KWPSY10M.BtnPrev");
		assertEquals(next, text("KWPSY10M.LblPicked"));
	}

	@Test
	public void aStockIsPickedFromTheCodeTableAndFiledUnderStocks() throws Exception {
		openPage(10100, "KWPSY10M.Wheel");
		StartApp.idle();
		// the listed industries' stocks of the code table (SItemCategory), the middle one chosen
		assertEquals("2454", text("KWPSY10M.LblPicked"));
		((KwWheelPicker) find("KWPSY10M.Wheel")).select(0);
		StartApp.idle();
		tap("KWPSY10M.BtnPick");
		assertEquals("台積電", BaseMyApp.getInstance().getCodeManager().getLastHistory("S").getName());
		assertEquals("5201 凱衛,2330 台積電", text("KWPSY10M.LblHistory"));
	}

	@Test
	public void anotherMarketsPickIsNotFiledUnderTheMarketSwitchedTo() throws Exception {
		openPage(10100, "KWPSY10M.Wheel");
		tap("KWPSY10M.BtnI");
		((KwWheelPicker) find("KWPSY10M.Wheel")).select(1);
		StartApp.idle();
		assertEquals("101", text("KWPSY10M.LblPicked"));
		// 確定 after the switch to 股票 files the stock the wheel shows, not 101
		tap("KWPSY10M.BtnS");
		tap("KWPSY10M.BtnPick");
		assertEquals("5201 凱衛,2454 聯發科", text("KWPSY10M.LblHistory"));
	}
}
