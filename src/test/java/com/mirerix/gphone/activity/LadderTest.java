package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static com.mirerix.gphone.activity.OrderTest.book;
import static com.mirerix.gphone.activity.OrderTest.tap;
import static com.mirerix.gphone.activity.OrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import axis.form.customs.FbFlashOrderNew;
import axis.form.customs.SlideToUnlock;

import com.galsaro.securities.custom.fast.RowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import stubs.server.Market;
import stubs.server.Orders;

/**
 * The fast-order ladder page (FbFlashOrderNew, FastView) of the started, logged-in app. FastView
 * sizes its header text by measuring it, which needs real text metrics (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LadderTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	@Test
	public void ladderShowsPricesAroundTheLastTradeAndATappedPriceIsOrderedAfterTheSlide() throws Exception {
		LoginTest.openPage(9200, "KWPOD92M.Ladder1");
		FbFlashOrderNew ladder = (FbFlashOrderNew) find("KWPOD92M.Ladder1");
		// the snapshot (pibofast) builds the ladder from the day's limits, centred on the last price
		waitFor(() -> price(ladder, "585") >= 0, "the ladder's rows");
		assertTrue(price(ladder, "644") >= 0 && price(ladder, "527") >= 0);
		assertEquals("市價", row(ladder, 0).getText(2));
		assertEquals(price(ladder, "585"), ladder.mView.getPosition());

		// locked until the user slides the bar to the end
		SlideToUnlock lock = child(ladder.mView.getParent(), SlideToUnlock.class);
		assertNotNull(lock);
		SeekBar bar = child(lock, SeekBar.class);
		bar.setProgress(200);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertNull(child(ladder.mView.getParent(), SlideToUnlock.class));

		// a tap on the buy cell of 584 (what FastView hands on) sends the order at that price
		type("KWPOD92M.EditQty", "2");
		ladder.getItemEvent("584", "B");
		waitFor(() -> !book("F0200-1234567").isEmpty(), "the ladder's order in the book");
		Orders.Order o = book("F0200-1234567").get(0);
		assertEquals("B", o.buys);
		assertEquals(584.0, o.price, 0);
		assertEquals(2000, o.qty);	// the 2 lots typed just before the tap
		waitFor(() -> (o.odno + "委託成功").equals(text("KWPOD92M.LblResult")), "the order number on the ladder page");
		// the working order shows on its price row (report push), and the ladder is locked again
		waitFor(() -> "2".equals(row(ladder, price(ladder, "584")).getText(0)), "the working order on the ladder");
		assertNotNull(child(ladder.mView.getParent(), SlideToUnlock.class));

		// dragged to its end (AbsListView.scrollListBy, as a drag scrolls it), the last row shows whole above the bottom bar
		ListView list = child(ladder.mView, ListView.class);
		for (int i = 0; i < 20 && list.canScrollList(1); i++)
			list.scrollListBy(list.getHeight() / 2);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		int gap = LoginTest.aboveTheBar(list.getChildAt(list.getChildCount() - 1));
		assertTrue("gap " + gap, gap >= 0);
	}

	@Test
	public void etfLadderHasRowsAtItsLastPriceAndBid() throws Exception {
		LoginTest.openPage(9200, "KWPOD92M.Ladder1");
		FbFlashOrderNew ladder = (FbFlashOrderNew) find("KWPOD92M.Ladder1");
		waitFor(() -> price(ladder, "585") >= 0, "the ladder's rows");
		type("KWPOD92M.EditSymb", "0050");
		tap("KWPOD92M.BtnGo");
		// an ETF from 50 up ticks 0.05 (tab/PriceUnit.ini ETF4), as the market moves it
		Market.Quote q = StartApp.server.market.get("0050");
		waitFor(() -> price(ladder, String.format(Locale.US, "%.2f", q.last)) >= 0, "the row of 0050's last price");
		assertTrue(price(ladder, String.format(Locale.US, "%.2f", q.bid(0))) >= 0);
	}

	private static RowData row(FbFlashOrderNew ladder, int index) {
		ListView list = child(ladder.mView, ListView.class);
		return (RowData) list.getAdapter().getItem(index);
	}

	/** The row of a price, -1 when the ladder has none. */
	private static int price(FbFlashOrderNew ladder, String price) {
		ListView list = child(ladder.mView, ListView.class);
		if (list == null || list.getAdapter() == null)
			return -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (price.equals(((RowData) list.getAdapter().getItem(i)).getText(2)))
				return i;
		return -1;
	}

	private static <T> T child(Object view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T t = child(((ViewGroup) view).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}
}
