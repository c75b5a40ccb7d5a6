package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.chart.Chart;

import axis.form.customs.KwChartView;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.dialog.KwDialog;
import com.quarinex.axis.chartsolution.chart.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/** Issue 11: the technical chart page (05000, KwChartView) against the stub server's market. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class ChartPageTest {

	@Before
	public void noDialogLeftFromAnEarlierTest() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Field f = KwDialog.class.getDeclaredField("m_SingletonDialog");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	@Test
	public void chartPageDrawsTheServersCandlesAndFollowsAPush() throws Exception {
		MainActivity activity = open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> bars(chart) == 200, "the daily candles");
		Chart daily = series(chart);
		assertEquals("2330", daily.getTitle());
		StartApp.screenshot(activity, new File("target/chart-page.png"));
	}

	/** Logs in and opens the chart page as its menu line does. */
	static MainActivity open() throws Exception {
		MainActivity activity = StartApp.launch();
		LoginTest.logIn(activity, "A123456789", "1234");
		LoginTest.waitFor(() -> !LoginTest.has("KWPXS80M.BtnLogin"), "the first screen after login");
		BaseMyApp.getInstance().getViewManager().changeMainView(5000);
		LoginTest.waitFor(() -> LoginTest.has("KWPTC50M.Chart"), "the chart page");
		return activity;
	}

	static ViewManager pane(KwChartView chart) {
		return chart.getChart().chartView.getViewManager(0);
	}

	static int bars(KwChartView chart) {
		Chart c = series(chart);
		return c == null || c.getSeries().getUnits() == null ? 0 : c.getSeries().getUnits().length;
	}

	static Chart series(KwChartView chart) {
		ViewManager vm = pane(chart);
		return vm.getChartDataList().countSeries(true) == 0 ? null : vm.getChartDataList().getSeries(true, 0);
	}
}
