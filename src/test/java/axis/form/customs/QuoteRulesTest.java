package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;

import com.mirerix.common.control.PriceVolume.PriceVolumeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The request, reply and paging rules the quote controls rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

	private static final Charset BIG5 = Charset.forName("Big5");

	@Test
	public void quoteListRequestCarriesGridHeaderColumnsAndCodesWithoutTheirSuffix() {
		byte[] in = KwInter.getpoop0090InputwithColList(new ArrayList<String>(Arrays.asList("2330", "TXF#F", "#001")),
				new ArrayList<String>(Arrays.asList("21400", "21124")));
		String s = new String(in, BIG5);
		assertTrue(s.startsWith("91999$"));
		// GridI 110, right aligned: rows to show and rows from, ikey 0 = first query
		assertEquals(" 3   3", s.substring(6, 12));
		assertEquals('0', s.charAt(6 + 25));
		// 2-byte column count, columns ended by tabs, then the codes after a newline (the part before '#')
		assertEquals(" 2" + "21400\t21124\t" + "\n2330\tTXF\t\t\u001b", s.substring(6 + 110));
	}

	@Test
	public void quoteListReplyDropsItsLastLineAndEmptiesMarkedCells() {
		String grid = String.format("%103s", "");
		byte[] reply = (grid + "2330\t#-\t3585\t\n\t#-\t\n\u001b").getBytes(BIG5);
		ArrayList<ArrayList<String>> rows = KwInter.parsepoop0090oub(reply);
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList("2330", "", "3585"), rows.get(0));
		assertEquals(Arrays.asList("", ""), rows.get(1));
	}

	@Test
	public void gridHeaderFlagSaysWhetherMorePagesFollow() {
		FbBaseObject grid = new FbBaseObject(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect());
		// xpos (char 18) '2': more rows; the page and saved state come back with the next request
		grid.setGridHeader(String.format("%-18s2%-4s%-80s", "", "0003", "0"));
		assertFalse(grid.mDataEnd);
		assertFalse(grid.mDataTop);
		assertEquals("0003", grid.mCurrPage);
		assertTrue(grid.getGridHeader(30, 3).startsWith("30   3"));
		assertEquals("0003", grid.getGridHeader(30, 3).substring(26, 30));

		// blank: the last page, flags as they were
		grid.clear();
		grid.setGridHeader(String.format("%-18s %-4s%-80s", "", "", ""));
		assertTrue(grid.mDataEnd);
		// '@': the end of the data below the first page
		grid.setGridHeader(String.format("%-18s@%-84s", "", ""));
		assertTrue(grid.mDataEnd);
		assertFalse(grid.mDataTop);
		// a letter other than 'B': one page holds all
		grid.setGridHeader(String.format("%-18sA%-84s", "", ""));
		assertTrue(grid.mDataEnd);
		assertTrue(grid.mDataTop);
	}

	@Test
	public void priceVolumeTradesMergeByPriceAndSortByTheChosenColumn() {
		PriceVolumeAdapter a = new PriceVolumeAdapter(RuntimeEnvironment.getApplication(), new int[] { 1, 2, 3 }, 4);
		a.SetPriceVolume(new ArrayList<KwPriceVolume.PriceVolumeNode>(Arrays.asList(
				new KwPriceVolume.PriceVolumeNode(585f, 10), new KwPriceVolume.PriceVolumeNode(586f, 40))));
		a.AddRTS(new KwPriceVolume.RTS(585f, 50, 100));	// a price in the table: its volume grows
		a.AddRTS(new KwPriceVolume.RTS(584f, 20, 120));	// a new price: a new row
		assertEquals(3, a.getCount());
		assertEquals(Arrays.asList(586f, 585f, 584f), prices(a));
		assertEquals(60, a.Prctblst.get(1).Volume);
		assertEquals(100f, a.Prctblst.get(1).Percent, 0f);	// of the largest volume
		assertEquals(66f, a.Prctblst.get(0).Percent, 0f);

		a.ChangeSort(PriceVolumeAdapter.CompareMode.Percent, true);
		assertEquals(Arrays.asList(585f, 586f, 584f), prices(a));
		a.ChangeSort(PriceVolumeAdapter.CompareMode.Price, true);	// another column: highest first
		assertEquals(Arrays.asList(586f, 585f, 584f), prices(a));
		a.ChangeSort(PriceVolumeAdapter.CompareMode.Price, true);	// the same column again: lowest first
		assertEquals(Arrays.asList(584f, 585f, 586f), prices(a));
	}

	@Test
	public void priceVolumeReplyStillBeingReadWhenAnotherSymbolIsAskedForIsDroppedWithoutACrash() throws Exception {
		CountDownLatch reading = new CountDownLatch(1), cleared = new CountDownLatch(1), done = new CountDownLatch(1);
		AtomicReference<Throwable> escaped = new AtomicReference<Throwable>();
		// each parse on a thread of its own; what escapes it would kill the app
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				escaped.set(t);
			} finally {
				done.countDown();
			}
		}).start());
		KwPriceVolume pv = new KwPriceVolume(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect()) {
			int reads;

			@Override
			public byte[] readFile(Context context, String name) {
				if (reads++ == 1) {	// the second request has cleared the layout: the parse reads on meanwhile
					cleared.countDown();
					await(done);
				}
				try {
					return Files.readAllBytes(Paths.get("src/main/assets/trlayout", name));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public int getOutputLength() {	// the reply has passed its symbol check
				reading.countDown();
				await(cleared);
				return super.getOutputLength();
			}
		};
		pv.RequestPriceVolume("2330", "S");
		byte[] reply = ("2330\r" + String.format("%12s%12s%12s%3d%12s%9s", "580", "575", "585", 1, "585", "10")).getBytes(BIG5);
		pv.DispatchPriceVolumeData(reply, reply.length);
		await(reading);
		pv.RequestPriceVolume("2317", "S");
		assertNull(escaped.get());
	}

	@Test
	public void priceVolumeLayoutWithAHeaderLineAfterTheGridLineKeepsTheGridFields() {
		KwPriceVolume pv = new KwPriceVolume(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect()) {
			@Override
			public byte[] readFile(Context context, String name) {
				return "OUT=basp:N:12\nOUT=$nvol:3:curr:N:12:cvol:N:9\nOUT=high:N:12,low:N:12\n".getBytes(BIG5);
			}
		};
		pv.parseTRLayout(RuntimeEnvironment.getApplication(), "PRICEVOL");
		assertEquals(2, pv.m_arrGridOutput.size());
		assertEquals(36, pv.getOutputLength());
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static ArrayList<Float> prices(PriceVolumeAdapter a) {
		ArrayList<Float> p = new ArrayList<Float>();
		for (KwPriceVolume.PriceVolumeNode n : a.Prctblst)
			p.add(n.Price);
		return p;
	}
}
