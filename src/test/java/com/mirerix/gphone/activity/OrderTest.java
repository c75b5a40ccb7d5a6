/*
 * Places orders through the stock (1300), futures (3000) and conditional (9100) order pages of a
 * logged-in app and checks the answer in each page's result label against the stub server's order
 * book and its log of transaction codes. Typing goes through the form controls, taps through
 * performClick, and waitForText waits for the label to hold text. Also checks the byte layout of a
 * paired order, refusals for price limits and unknown symbols, split orders, warrant subscription,
 * and input rules that stop an order before it is sent.
 */
package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axis.form.customs.FbText;
import axis.form.customs.KwOrder;


import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.Market;
import stubs.server.Orders;
import stubs.server.TradeServer;

/** Orders placed from the order pages of the started, logged-in app, answered by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	/**
	 * Sets the text through the form control, which must be an FbText, not through the Android
	 * view.
	 */
	static void type(String formDotName, String value) throws Exception {
		((FbText) find(formDotName)).lu_settext(value);
	}

	static void tap(String formDotName) throws Exception {
		find(formDotName).getView().performClick();
	}

	static String waitForText(String formDotName, String what) throws Exception {
		waitFor(() -> text(formDotName) != null && !text(formDotName).isEmpty(), what);
		return text(formDotName);
	}

	static List<Orders.Order> book(String account) {
		return StartApp.server.orders.book(account);
	}

	@Test
	public void stockBuyAndSellGetTheirOrderNumbers() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnBuy");
		type("KWPOD13M.EditSymb", "2330");
		type("KWPOD13M.EditPrice", "580");
		type("KWPOD13M.EditQty", "2");
		tap("KWPOD13M.BtnBuy");
		String buy = waitForText("KWPOD13M.LblResult", "the buy's answer");

		List<Orders.Order> book = book("F0200-1234567");
		assertEquals(1, book.size());
		Orders.Order o = book.get(0);
		assertEquals(o.odno + "委託成功", buy);
		assertEquals("B", o.buys);
		assertEquals(2000, o.qty);	// lots x trading unit 1000
		assertEquals(580.0, o.price, 0);

		type("KWPOD13M.EditPrice", "590");
		tap("KWPOD13M.BtnSell");
		// Waits for a second entry in the book and for the label to show that order's number.
		waitFor(() -> book.size() == 2 && (book.get(1).odno + "委託成功").equals(text("KWPOD13M.LblResult")), "the sell's answer");
		assertEquals("S", book.get(1).buys);
		// Both orders went through the pohooder transaction, which the server log records as Q
		// pohooder.
		assertTrue(StartApp.server.log().contains("Q pohooder"));
	}

	@Test
	public void pairedStockOrderCarriesTheSecondLegsSideAndSymbol() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnBuy");
		type("KWPOD13M.EditSymb", "2330");
		type("KWPOD13M.EditPrice", "580");
		tap("KWPOD13M.BtnBuy");
		waitForText("KWPOD13M.LblResult", "the buy's answer");

		// the same record as a pair (Cmbf 2), whose row has Cmbf after Buys
		List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
		// Wraps the server's pohooder handler: each request's bytes are recorded, then the
		// original handler answers, so replies stay the same. The list is a CopyOnWriteArrayList
		// so the handler's adds and the test's reads need no locking.
		TradeServer.TrHandler orders = StartApp.server.handler("pohooder");
		StartApp.server.handle("pohooder", (s, b) -> { sent.add(b); return orders.answer(s, b); });
		KwOrder order = (KwOrder) find("KWPOD13M.Order1");
		// Edits the order's input map of type 0 in place, then sends with type 0 as well.
		LuaMap pair = (LuaMap) order.lu_getInputMapwithType(0);
		pair.lu_put("Cmbf", "2");
		pair.lu_put("Buy2", "S");
		pair.lu_put("Symb2", "2317");
		// Sent directly on the order control with the login password, not by a button tap.
		order.lu_doOrderwithAccountwithPasswordwithType("F0200-1234567", BaseMyApp.getInstance().getAccountManager().lu_getLoginPassword(), 0);
		waitFor(() -> !sent.isEmpty(), "the paired order");
		// the record follows the 101 bytes of header and count: cmbf at 4, buy2 at 92, sym2 at 93
		assertEquals("2", TradeServer.str(sent.get(0), 101 + 4, 1));
		assertEquals("S", TradeServer.str(sent.get(0), 101 + 92, 1));
		assertEquals("2317", TradeServer.str(sent.get(0), 101 + 93, 10));
	}

	@Test
	public void futuresSellGetsItsNumberAndFillsAtTheMarket() throws Exception {
		LoginTest.openPage(3000, "KWPOD30M.BtnSell");
		type("KWPOD30M.EditSymb", "TXF");
		type("KWPOD30M.EditPrice", "17400");
		type("KWPOD30M.EditQty", "2");
		tap("KWPOD30M.BtnSell");
		String answer = waitForText("KWPOD30M.LblResult", "the sell's answer");

		List<Orders.Order> book = book("F0210-7654321");
		assertEquals(1, book.size());
		Orders.Order o = book.get(0);
		assertEquals(o.odno + "委託成功", answer);
		assertEquals("F", o.market);
		assertEquals(2, o.qty);	// contracts, as typed
		// a sell at or under the last price (17480) fills at once
		assertEquals(2, o.dealt);
		// working() is 0 once both contracts have dealt.
		assertEquals(0, o.working());
	}

	@Test
	public void conditionalOrderIsBookedUntilItsConditionAndGetsItsNumber() throws Exception {
		LoginTest.openPage(9100, "KWPOD91M.BtnBuy");
		type("KWPOD91M.EditSymb", "MXF");
		type("KWPOD91M.EditPrice", "17500");
		type("KWPOD91M.EditQty", "3");
		tap("KWPOD91M.BtnBuy");
		String answer = waitForText("KWPOD91M.LblResult", "the conditional order's answer");

		List<Orders.Order> book = book("F0210-7654321");
		assertEquals(1, book.size());
		Orders.Order o = book.get(0);
		// A conditional order is answered with its number and ' 條件單已接受', and stays conditional
		// with nothing dealt.
		assertEquals(o.odno + " 條件單已接受", answer);
		assertTrue(o.conditional);
		assertEquals(3, o.qty);
		assertEquals(0, o.dealt);	// a crossing price does not fill a waiting conditional order
		assertTrue(StartApp.server.log().contains("Q pohocodr"));
		// outside its time window a tick leaves it waiting; inside, it is sent and fills at the market
		Market.Quote q = StartApp.server.market.get("MXF");
		// Ending the window at 000000 puts the tick outside it; 000000 to 235959 covers the whole
		// day, so the next tick sends and fills it.
		o.to = "000000";
		StartApp.server.orders.onTick(q);
		assertTrue(o.conditional);
		o.from = "000000";
		o.to = "235959";
		StartApp.server.orders.onTick(q);
		assertFalse(o.conditional);
		assertEquals(3, o.dealt);

		// a field the row needs, left empty, is named and nothing is sent
		type("KWPOD91M.EditFrom", "");
		tap("KWPOD91M.BtnSell");
		assertEquals("INPUT_Time", waitForText("KWPOD91M.LblResult", "the empty time"));
		assertEquals(1, StartApp.server.log().stream().filter("Q pohocodr"::equals).count());
	}

	@Test
	public void priceOutsideTheDaysLimitsAndUnknownSymbolAreRefused() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnBuy");
		type("KWPOD13M.EditSymb", "2330");
		// 700 is above the day's upper limit of 644 named in the refusal.
		type("KWPOD13M.EditPrice", "700");
		type("KWPOD13M.EditQty", "1");
		tap("KWPOD13M.BtnBuy");
		// the header's MD_ERRM as it comes (80 bytes, space padded)
		assertEquals("委託價格超過漲跌停範圍(527~644)", waitForText("KWPOD13M.LblResult", "the refusal").trim());

		type("KWPOD13M.EditSymb", "9999");
		type("KWPOD13M.EditPrice", "50");
		tap("KWPOD13M.BtnBuy");
		waitFor(() -> "查無此商品[9999]".equals(text("KWPOD13M.LblResult").trim()), "the unknown symbol's refusal");
		// Neither refused order reached the book.
		assertTrue(book("F0200-1234567").isEmpty());
	}

	@Test
	public void splitOrderSendsOneRecordPerLotInOneTr() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnSplit");
		type("KWPOD13M.EditSymb", "2317");
		type("KWPOD13M.EditPrice", "100");
		type("KWPOD13M.EditQty", "3");
		// Quantity 3 becomes three records of 1000 shares each, yet the log shows one pohooder
		// request.
		tap("KWPOD13M.BtnSplit");
		assertEquals("共3筆委託已送出-委託成功", waitForText("KWPOD13M.LblResult", "the multi-record answer"));
		List<Orders.Order> book = book("F0200-1234567");
		assertEquals(3, book.size());
		for (Orders.Order o : book)
			assertEquals(1000, o.qty);
		assertEquals(1, StartApp.server.log().stream().filter("Q pohooder"::equals).count());
	}

	@Test
	public void warrantSubscriptionIsAnsweredWithItsNumber() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnApply");
		type("KWPOD13M.EditSymb", "030001");
		type("KWPOD13M.EditPrice", "1.5");
		type("KWPOD13M.EditQty", "10");
		tap("KWPOD13M.BtnApply");
		// The answer must be 申購成功 followed by W and four digits, sent as the ah050701 transaction.
		assertTrue(waitForText("KWPOD13M.LblResult", "the subscription's answer").trim().matches("申購成功 W\\d{4}"));
		assertTrue(StartApp.server.log().contains("Q ah050701"));
	}

	@Test
	public void inputRulesStopAnOrderBeforeItIsSent() throws Exception {
		LoginTest.openPage(1300, "KWPOD13M.BtnBuy");
		// the quantity stepper stops at the board-lot limit of 499
		type("KWPOD13M.EditSymb", "2330");
		type("KWPOD13M.EditQty", "499");
		// At 499 the plus button leaves the quantity unchanged; minus takes it to 498.
		tap("KWPOD13M.BtnPlus");
		assertEquals("499", text("KWPOD13M.EditQty"));
		tap("KWPOD13M.BtnMinus");
		assertEquals("498", text("KWPOD13M.EditQty"));

		// no price: lu_checkValid names the field, nothing goes to the server
		type("KWPOD13M.EditPrice", "");
		tap("KWPOD13M.BtnBuy");
		assertEquals("委託價格尚未輸入", waitForText("KWPOD13M.LblResult", "the missing price"));
		// a quantity over the limit
		type("KWPOD13M.EditPrice", "580");
		type("KWPOD13M.EditQty", "500");
		tap("KWPOD13M.BtnBuy");
		assertEquals("委託數量不合法，必須介於 1 ~ 499[500]", waitForText("KWPOD13M.LblResult", "the quantity rule"));
		// Neither the missing price nor the quantity of 500 produced a pohooder request.
		assertFalse(StartApp.server.log().contains("Q pohooder"));
	}
}
