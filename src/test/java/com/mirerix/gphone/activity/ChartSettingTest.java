/*
 * Robolectric tests that drive the chart settings window end to end. Each test calls openWindow,
 * which opens the chart page, waits for 200 daily candles and taps the settings button. The test
 * then works the tabs of the AxChartSetting instance and checks what the chart stores and what its
 * ViewManager regions hold. The helpers all, row, expand and expandType find views by walking the
 * window's view tree, so the list positions the tests use come from that walk's order. The theme
 * and the chart files are shared across tests, so an @After method restores both.
 */
package com.mirerix.gphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import app.chart.LineOptions;
import app.chart.display.ThemeManager;

import axis.form.customs.KwChartView;

import chart.constants.IndicatorCodes;
import chart.indicator.BaseIndicator;
import chart.indicator.IndicatorManager;

import com.quarinex.axis.chartsolution.chart.ChartPanel;
import com.quarinex.axis.chartsolution.chart.ViewManager;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxIndicatorSettingPopupView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailMovingAverageView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailTradeVolumeView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SubIndicatorView;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBoxButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.*;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.GeneralSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The chart's settings window, opened from the chart page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h548dp-xhdpi")
public class ChartSettingTest {

	@org.junit.Rule
	public final H8AppRule app = new H8AppRule();

	/**
	 * The theme tests switch ThemeManager, a shared instance, away from the default theme. The
	 * saved-tab tests write chart files and then expect an exact row count, so each test ends by
	 * undoing both.
	 */
	@After
	public void defaultThemeAndNoChartFilesLeft() {
		ThemeManager.getInstance().setTheme(ThemeManager.defaultTheme);
		ChartPageTest.deleteChartFiles();
	}

	@Test
	public void theGeneralTabSetsTheLimitBarThemeAndLongPress() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		GeneralSettingView general = w.generalSettingView;
		// the first section: theme, limit bar, adjusted price
		expand(general, 0);
		// In section 0, the first AxCheckBox that the pre-order walk in all finds is the limit
		// bar's box. One click is enough for the chart to report a non-null overlay under that
		// key.
		AxCheckBox bar = all(general, AxCheckBox.class).get(0);
		bar.performClick();
		assertTrue(chart.getChart().getRegionOverlay(-2, "", "ASSISTANCE_UPPER_LOWER_BAR") != null);
		// the second theme: its button is added first
		all(general, AxRadioButton.class).get(0).clickButton.performClick();
		assertEquals(ThemeManager.alternateTheme, chart.getChart().getChartSettingThemeState());
		screenshot(w, "target/chart-setting-general.png");
		// the period section: the first minute period becomes 7
		expand(general, 1);
		// setValueInit only puts the text in the field. Calling onEditorAction with
		// IME_ACTION_DONE is what commits it, as a Done key press would, and only then does
		// getPeriodList show "7".
		AxValueInput minute = all(general, AxValueInput.class).get(0);
		minute.setValueInit("7");
		minute.onEditorAction(minute.valueEditText, EditorInfo.IME_ACTION_DONE, null);
		assertEquals("7", chart.getChart().getPeriodList(1).get(0));
		// the last section: a long press opens the indicator popup
		expand(general, 3);
		List<AxRadioButton> radios = all(general, AxRadioButton.class);
		// The last radio button found in section 3 is the long-press option, and clicking it turns
		// on getChartSettingLongClickOption.
		radios.get(radios.size() - 1).clickButton.performClick();
		assertTrue(chart.getChart().getChartSettingLongClickOption());
	}

	@Test
	public void theKeyboardHidingUnderAStatusBarClosesTheBlankPanelAndKeepsItsHeight() throws Exception {
		openWindow();
		GeneralSettingView general = AxChartSetting.getInstance().generalSettingView;
		expand(general, 1);
		// The period field is focused so the window treats a smaller visible frame as a keyboard
		// for this field.
		AxChartEditText field = all(general, AxValueInput.class).get(0).valueEditText;
		field.requestFocus();
		// the visible frame: 400 under the keyboard, then only the status bar's 48
		ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());
		// Both gaps are checked against the same root height. With gap 400 the panel stays
		// VISIBLE, and with gap 48 it becomes GONE. keyboardHeight still reads 400 afterwards, so
		// the second, smaller gap did not overwrite it.
		for (int gap : new int[] { 400, 48 }) {
			display.setHeight(field.getRootView().getHeight() - gap);
			// requestLayout and idle let a layout pass run on the new display height before the
			// panel's visibility is read.
			field.requestLayout();
			StartApp.idle();
			assertEquals(gap == 400 ? View.VISIBLE : View.GONE, general.panelContainer.getVisibility());
		}
		assertEquals(400, field.keyboardHeight);
	}

	@Test
	public void theChartTabChangesTheMainChartType() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		// The tab button's clickButton swaps the window's content to chartSettingView, which must
		// happen before chartSettingView's rows are touched.
		w.chartTab.clickButton();
		ChartSettingView tab = w.chartSettingView;
		// row 2 is the close line
		((AxRadioResettableExpandListButton) tab.contentLayout.getChildAt(2)).clickButton.performClick();
		StartApp.idle();
		// Region 0 is the price region, and its indicator 0 is the main chart type that the radio
		// selection replaced.
		assertEquals(IndicatorCodes.MAIN_LINE_CODE, ChartPageTest.pane(chart).chartRegions.get(0).getIndicatorList().getIndicator(0).getTypeId());
		// every type's options open on the chart's values
		for (int i = 0; i < 14; i++)
			assertTrue(expandType(tab, i).getContentView().getChildCount() > 0);
		screenshot(w, "target/chart-setting-chart.png");
	}

	@Test
	public void aColourPickedForAChartTypeIsTheOneSaved() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.chartTab.clickButton();
		// the candle row's first colour, then the palette's first swatch
		AxRadioResettableExpandListButton candle = expandType(w.chartSettingView, 0);
		// The colour is kept before picking, so both the change and the later reset can be
		// compared with it.
		AxColorSettingButton button = all(candle, AxColorSettingButton.class).get(0);
		String before = button.getColor();
		button.pickButton.performClick();
		// The palette is shown only after idle, so its swatches can be clicked from then on.
		StartApp.idle();
		button.palette.paletteButtons.get(0).performClick();
		assertTrue(!button.getColor().equals(before));
		// Equality with colors[0] of MAIN_CANDLE shows that the picked swatch was written to the
		// chart, not only to the button.
		assertEquals(button.getColor(), chart.getChart().getChartDataObject("MAIN_CANDLE").colors.get(0));
		// the palette's container is gone, so a drop-down can open in it
		AxDropDownListLarge condition = all(candle, AxDropDownListLarge.class).get(0);
		condition.clickButton.performClick();
		assertTrue(condition.largeAppendedView.isAttachedToWindow());
		// The drop-down is collapsed before the reset, so its appended view is not left attached
		// when the row resets.
		condition.collapse();
		// the row's reset puts the colour it opened with back on the chart too
		candle.resetButton.clickButton();
		assertEquals(before, button.getColor());
		assertEquals(before, chart.getChart().getChartDataObject("MAIN_CANDLE").colors.get(0));
	}

	@Test
	public void aChartTypesDropDownItemAndValueAreSaved() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.chartTab.clickButton();
		// the candle's first condition: its second item is the tens digit of optionIndex
		AxRadioResettableExpandListButton candle = expandType(w.chartSettingView, 0);
		AxDropDownListLarge condition = all(candle, AxDropDownListLarge.class).get(0);
		// Items are found inside largeAppendedView, the list the drop-down opens. Index 1 is the
		// second item.
		all(condition.largeAppendedView, AxDropDownListLarge.AxDropDownButtonLarge.class).get(1).button.performClick();
		// Integer division drops the units digit, so an optionIndex of 12 becomes 12 / 10 * 10 =
		// 10. Only the tens digit is checked.
		assertEquals(10, chart.getChart().getChartDataObject("MAIN_CANDLE").optionIndex / 10 * 10);
		// the point and figure row's reversal count
		AxRadioResettableExpandListButton pnf = expandType(w.chartSettingView, 7);
		AxValueInput reversal = all(pnf, AxValueInput.class).get(0);
		reversal.setValueInit("5");
		reversal.onEditorAction(reversal.valueEditText, EditorInfo.IME_ACTION_DONE, null);
		// values prints every number through doubleValue, so the committed "5" reads back as
		// "5.0".
		assertEquals("5.0", values(chart, "MAIN_PNF"));
		// closed and opened again, the row keeps the value and sends no other
		pnf.expandButton.clickButton();
		pnf.expandButton.clickButton();
		assertEquals("5", reversal.getValue());
		assertEquals("5.0", values(chart, "MAIN_PNF"));
	}

	@Test
	public void aFillBoxIsSavedWhenTheChartKeepsNoFillFlags() throws Exception {
		KwChartView chart = openWindow();
		// The window is closed first and reopened through the settings button. That way the new
		// window reads the volume options only after fillOptions has been emptied.
		AxChartSetting.getInstance().closeSettingView();
		LineOptions volume = chart.getChart().getChartDataObject("MAIN_CANDLE_VOLUME");
		volume.fillOptions = new ArrayList<>();
		chart.getChart().setChartDataObject("MAIN_CANDLE_VOLUME", volume);
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		AxChartSetting w = AxChartSetting.getInstance();
		w.chartTab.clickButton();
		// the candle volume row's first fill box
		all(expandType(w.chartSettingView, 6), AxCheckBox.class).get(0).performClick();
		assertEquals("[false, true]", chart.getChart().getChartDataObject("MAIN_CANDLE_VOLUME").fillOptions.toString());
	}

	@Test
	public void theKagiRowOpensInALocaleWithADecimalComma() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.chartTab.clickButton();
		String before = values(chart, "MAIN_KAGI");
		Locale locale = Locale.getDefault();
		// Under GERMANY the decimal separator is a comma. The finally block puts the previous
		// default back even if expanding throws, so later tests do not format numbers with commas.
		Locale.setDefault(Locale.GERMANY);
		try {
			expandType(w.chartSettingView, 11);
		} finally {
			Locale.setDefault(locale);
		}
		// Opening the Kagi row under that locale must write nothing different to MAIN_KAGI.
		assertEquals(before, values(chart, "MAIN_KAGI"));
	}

	@Test
	public void anIndicatorAddedFromTheIndicatorTabTakesThePeriodOfItsDetailPage() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		AxIndicatorListButton macd = row(w.subIndicatorView, "SUB_MACD");
		// One click on the row both adds MACD and ticks its box. It becomes the third region,
		// after the candles and the volume.
		macd.performClick();
		StartApp.idle();
		assertEquals(3, ChartPageTest.pane(chart).chartRegions.size());
		assertTrue(macd.checkBox.getChosen());
		screenshot(w, "target/chart-setting-indicator.png");
		// the detail page: the first period's slider one step up
		macd.detailButton.clickButton();
		AxButtonSlider slider = all(w, AxButtonSlider.class).get(0);
		// The first stored value of SUB_MACD is its first period. One press of the slider's plus
		// button raises it by exactly 1.
		int period = chart.getChart().getChartDataValues("SUB_MACD").get(0).intValue();
		slider.plusButton.performClick();
		assertEquals(period + 1, chart.getChart().getChartDataValues("SUB_MACD").get(0).intValue());
		screenshot(w, "target/chart-setting-detail.png");
		w.closeSettingView();
		StartApp.idle();
		// After the window closes, region 2's indicator carries the raised period as its first
		// parameter. The detail page's change therefore reached the indicator that was drawn, not
		// only the stored values.
		assertEquals(period + 1, ChartPageTest.pane(chart).chartRegions.get(2).getIndicatorList().getIndicator(0).getParameters().get(0).intValue());
	}

	@Test
	public void theSavedTabListsLoadsAndDeletesSavedCharts() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting.getInstance().closeSettingView();
		// The chart is changed through its own API with the window closed. "mine" is saved with
		// RSI added, and "plain" is saved after RSI is removed.
		assertTrue(chart.getChart().addIndicator(-2, "SUB_RSI"));
		StartApp.idle();
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("mine", "RSI"));
		assertTrue(chart.getChart().removeIndicatorData(-2, "SUB_RSI"));
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("plain", ""));
		StartApp.idle();
		// The window is reopened after both saves, so the saved tab lists both files.
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		AxChartSetting w = AxChartSetting.getInstance();
		w.savedTab.clickButton();
		List<AxSelectableExpandListButton> rows = all(w.savedChartView, AxSelectableExpandListButton.class);
		assertEquals(2, rows.size());
		screenshot(w, "target/chart-setting-saved.png");
		// the second row's close button, and the dialog's delete
		rows.get(1).closeButton.clickButton();
		// The deleted row was "plain", since "mine" is the only file left. The row list is rebuilt
		// too, so both the files and the rows drop to one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.idle();
		assertEquals(1, chart.getChart().getSavedFileInfoList().size());
		rows = all(w.savedChartView, AxSelectableExpandListButton.class);
		assertEquals(1, rows.size());
		assertEquals("mine", chart.getChart().getSavedFileInfoList().get(0).key);
		rows.get(0).clickButton.performClick();
		// Loading "mine" brings back its RSI region, which makes 3 regions with 200 bars. Loading
		// also detaches the window, so getParent returns null.
		LoginTest.waitFor(() -> ChartPageTest.pane(chart).chartRegions.size() == 3 && ChartPageTest.bars(chart) == 200, "the saved chart");
		assertEquals(null, w.getParent());
	}

	@Test
	public void aSavedChartsDescriptionEndsAboveItsFirstRow() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting.getInstance().closeSettingView();
		assertTrue(chart.lu_saveChartwithFileNamewithDescription("mine", "RSI"));
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		AxChartSetting w = AxChartSetting.getInstance();
		w.savedTab.clickButton();
		AxSelectableExpandListButton row = all(w.savedChartView, AxSelectableExpandListButton.class).get(0);
		row.expandButton.clickButton();
		StartApp.idle();
		// the description's background, then its text, then the first indicator row
		ViewGroup panel = (ViewGroup) row.contentLayout.getChildAt(0);
		// Children 0 and 2 of the expanded panel are the description's background and the first
		// indicator row. The background's bottom may touch the row's top but may not overlap it.
		assertTrue(panel.getChildAt(0).getBottom() <= panel.getChildAt(2).getTop());
	}

	@Test
	public void aLongPressOpensTheIndicatorPopupWhoseRowOpensTheDetailPage() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting.getInstance().closeSettingView();
		chart.getChart().setChartSettingLongClickOption(true);
		assertTrue(chart.getChart().addIndicator(-2, "SUB_RSI"));
		StartApp.idle();
		ViewManager vm = ChartPageTest.pane(chart);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no ACTION_UP. Idling the looper for 2 seconds lets the
		// press last long enough to count as a long press.
		vm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AxIndicatorSettingPopupView popup = vm.indicatorSettingPopupView;
		assertTrue(popup != null && popup.isAttachedToWindow());
		ListView list = all(popup, ListView.class).get(0);
		int rsi = -1;
		// The popup's item order is not fixed here, so the RSI position is looked up by
		// indicator_id. If RSI were missing, rsi would stay -1.
		for (int i = 0; i < popup._items.size(); i++)
			if (((Number) ((Map<?, ?>) popup._items.get(i)).get("indicator_id")).intValue() == IndicatorCodes.RSI_CODE)
				rsi = i;
		list.performItemClick(null, rsi, rsi);
		StartApp.idle();
		// Clicking the RSI item dismisses the popup and opens the settings window directly on a
		// single detail page.
		assertTrue(!popup.isAttachedToWindow());
		AxChartSetting w = AxChartSetting.getInstance();
		assertTrue(w.isAttachedToWindow());
		assertEquals(1, all(w, SubIndicatorDetailView.class).size());
		screenshot(w, "target/chart-setting-popup-detail.png");
	}

	@Test
	public void theDetailPagesResetRestoresTheValuesItOpenedWith() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		AxIndicatorListButton bands = row(w.subIndicatorView, "OVERRAY_BOLLINGER_BAND");
		bands.performClick();
		bands.detailButton.clickButton();
		// The values are read after the detail page opens, so the reset is checked against what
		// the page opened with.
		String before = values(chart, "OVERRAY_BOLLINGER_BAND");
		all(w, AxButtonSlider.class).get(0).plusButton.performClick();
		// One plus press changes only the first value, and the second value stays 2.0.
		assertEquals("21.0 2.0", values(chart, "OVERRAY_BOLLINGER_BAND"));
		all(w, AxResettableTitle.class).get(0).resetButton.clickButton();
		assertEquals(before, values(chart, "OVERRAY_BOLLINGER_BAND"));
	}

	@Test
	public void theMovingAveragesDetailPageShowsAThirdLine() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		row(w.subIndicatorView, "OVERRAY_MA").detailButton.clickButton();
		SubIndicatorDetailMovingAverageView page = all(w, SubIndicatorDetailMovingAverageView.class).get(0);
		// eight periods, the first two shown; the third one's box ticked
		assertEquals(8, page.checkBoxes.size());
		// Ticking the third box shows the third moving average, so the price region then draws 3
		// MA lines.
		page.checkBoxes.get(2).performClick();
		assertTrue(page.checkBoxes.get(2).getChosen());
		// This screenshot is of the activity through the activity field, which openWindow set,
		// rather than of the window alone.
		StartApp.screenshot(activity, new File("target/chart-setting-ma.png"));
		assertEquals(3, ChartPageTest.maLines(ChartPageTest.pane(chart)));
	}

	@Test
	public void everyIndicatorRowAddsItsIndicatorWithItsTitleAndRemovesIt() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		SubIndicatorView list = w.subIndicatorView;
		// The loop covers all 31 keys, so a row added or removed from subKeys changes this count.
		assertEquals(31, list.subKeys.size());
		for (String key : list.subKeys) {
			AxIndicatorListButton b = row(list, key);
			String title = b.titleView.getText().toString();
			// A title equal to "null" would mean a missing text was turned into a string.
			assertTrue(key + " " + title, !title.isEmpty() && !title.equals("null"));
			// the volume is on the chart from the start: its row takes it away first
			boolean on = b.checkBox.getChosen();
			int regions = ChartPageTest.pane(chart).chartRegions.size();
			for (int n = 0; n < 2; n++) {
				b.performClick();
				StartApp.idle();
				// Trace for a row that starts off: at n=0 shown is true and the count is regions +
				// 1, and at n=1 shown is false and the count is back to regions. A row that starts
				// on, such as the volume, goes to regions - 1 at n=0 and then back.
				boolean shown = on == (n == 1);
				assertEquals(key, shown, b.checkBox.getChosen());
				assertEquals(key, regions + (shown == on ? 0 : on ? -1 : 1), ChartPageTest.pane(chart).chartRegions.size());
				if (shown) {
					ViewManager vm = ChartPageTest.pane(chart);
					IndicatorManager added = vm.chartRegions.get(vm.chartRegions.size() - 1).getIndicatorList();
					// The new indicator is in the last region. Its type id with the units digit
					// dropped, for example 231 becomes 230, must be the key's base code.
					assertEquals(key, IndicatorCodes.getInstance().getCode(key), added.getIndicator(0).getTypeId() / 10 * 10);
					// and the chart draws it
					vm.draw(new Canvas(Bitmap.createBitmap(vm.getWidth(), vm.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
		}
		screenshot(w, "target/chart-setting-indicators.png");
	}

	@Test
	public void removingOneOfThreeIndicatorsLeavesTheCandlesAndTheOtherTwo() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		// RSI and CCI added, CCI's row again takes CCI away, then MACD added
		for (String key : new String[] { "SUB_RSI", "SUB_CCI", "SUB_CCI", "SUB_MACD" }) {
			// The same row, clicked twice, adds CCI and then removes it, which tests removal
			// between two other additions.
			row(w.subIndicatorView, key).performClick();
			StartApp.idle();
		}
		assertEquals(200, ChartPageTest.bars(chart));
		// RSI's and MACD's regions follow the candles' and the volume's, each with a last value
		List<ChartPanel> regions = ChartPageTest.pane(chart).chartRegions;
		// Four regions remain: candles, volume, RSI and MACD, with no gap left where CCI was.
		assertEquals(4, regions.size());
		for (int r = 2; r < 4; r++) {
			BaseIndicator i = regions.get(r).getIndicatorList().getIndicator(0);
			assertEquals(IndicatorCodes.getInstance().getCode(r == 2 ? "SUB_RSI" : "SUB_MACD"), i.getTypeId() / 10 * 10);
			assertEquals(200, i.getDataMatrix().rowCount());
			// Index 199 is the last of the 200 bars. A NaN there would mean the indicator was not
			// computed up to the newest bar.
			assertTrue(!Double.isNaN(i.getDataMatrix().getValues()[199][0]));
		}
	}

	@Test
	public void everyDetailPageChangesItsLinesAndPeriodsTheVolumesAverageToo() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		SubIndicatorView list = w.subIndicatorView;
		// the volume's page: its average's box hides the average's line
		row(list, "SUB_VOLUME").detailButton.clickButton();
		SubIndicatorDetailTradeVolumeView volume = all(w, SubIndicatorDetailTradeVolumeView.class).get(0);
		// The first box on the volume page is the average's box, and clicking it hides that line.
		volume.checkBoxes.get(0).performClick();
		StartApp.idle();
		// Region 1 is the volume region, and its indicator 1 is the average, whose type id is
		// VOLUME_MA_CODE + 1.
		BaseIndicator average = ChartPageTest.pane(chart).chartRegions.get(1).getIndicatorList().getIndicator(1);
		assertEquals(IndicatorCodes.VOLUME_MA_CODE + 1, average.getTypeId());
		assertTrue(!average.getSettings().visible);
		screenshot(w, "target/chart-setting-volume.png");
		// The page is closed before the loop, so all(w, SubIndicatorDetailView.class).get(0) later
		// finds only the page that was just opened.
		all(w, SubIndicatorDetailView.class).get(0).closeButton.performClick();
		// every other page: each line's box, on the indicator on the chart
		List<String> keys = new ArrayList<>(list.overlayKeys);
		keys.addAll(list.subKeys);
		keys.remove("SUB_VOLUME");
		for (String key : keys) {
			AxIndicatorListButton b = row(list, key);
			boolean on = b.checkBox.getChosen();
			// A row that is off is turned on first, because the page's changes are checked on the
			// indicator on the chart.
			if (!on)
				b.performClick();
			try {
				b.detailButton.clickButton();
				SubIndicatorDetailView page = all(w, SubIndicatorDetailView.class).get(0);
				for (AxCheckBox box : all(page, AxCheckBox.class)) {
					box.performClick();
					StartApp.idle();
				}
				// and its periods one step up
				for (AxButtonSlider slider : all(page, AxButtonSlider.class))
					slider.plusButton.performClick();
				// the reset buttons take them back (the chart keeps its settings for later tests)
				for (AxResettableTitle title : all(page, AxResettableTitle.class))
					title.resetButton.clickButton();
				page.closeButton.performClick();
				ViewManager vm = ChartPageTest.pane(chart);
				vm.draw(new Canvas(Bitmap.createBitmap(vm.getWidth(), vm.getHeight(), Bitmap.Config.ARGB_8888)));
			} catch (RuntimeException e) {
				throw new AssertionError(key, e);
			}
			// A row that was off is turned off again, leaving the chart as it was for the next
			// key.
			if (!on)
				b.performClick();
			StartApp.idle();
		}
	}

	@Test
	public void aFavouriteIsStillMarkedWhenTheWindowOpensAgain() throws Exception {
		openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		w.indicatorTab.clickButton();
		row(w.subIndicatorView, "SUB_CCI").favoriteButton.clickButton();
		w.closeSettingView();
		StartApp.idle();
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		// the window opens on the tab it was left at
		AxChartSetting again = AxChartSetting.getInstance();
		// The reopened window is a new instance. subIndicatorView is already built, because the
		// window opens on the indicator tab it was left at.
		assertTrue(again != w && again.subIndicatorView != null);
		// The favourite on CCI survives the new instance, while RSI, never marked, stays unmarked.
		assertTrue(row(again.subIndicatorView, "SUB_CCI").getFavorite());
		assertTrue(!row(again.subIndicatorView, "SUB_RSI").getFavorite());
	}

	@Test
	public void oneBackPressClosesTheWindow() throws Exception {
		KwChartView chart = openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		// the window's own view has the focus, so it takes the back key before the keyboard
		w.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The down event alone leaves the window attached. The window closes on the up event.
		assertTrue(w.isAttachedToWindow());
		w.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		StartApp.idle();
		assertTrue(!w.isAttachedToWindow());
		// Closing clears the chart's settingView, so the next tap on the settings button opens a
		// fresh window.
		assertEquals(null, chart.getChart().settingView);
	}

	@Test
	public void aPaletteLeftOpenWhenTheWindowClosesOpensInTheNextWindow() throws Exception {
		openWindow();
		AxChartSetting w = AxChartSetting.getInstance();
		// the base lines' section: its first colour button
		expand(w.generalSettingView, 2);
		// The palette is left open when the window closes, which is the state this test carries
		// into the next window.
		all(w.generalSettingView, AxColorSettingButton.class).get(0).pickButton.performClick();
		w.closeSettingView();
		StartApp.idle();
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		AxChartSetting again = AxChartSetting.getInstance();
		expand(again.generalSettingView, 2);
		AxColorSettingButton button = all(again.generalSettingView, AxColorSettingButton.class).get(0);
		button.pickButton.performClick();
		// In the new window the same button's palette must still open and attach.
		assertTrue(button.palette.isAttachedToWindow());
	}

	@Test
	public void theToolboxClearsEveryDrawing() throws Exception {
		MainActivity activity = ChartPageTest.open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> ChartPageTest.bars(chart) == 200, "the daily candles");
		// a drawing tool reads the bar positions of the last drawn frame
		StartApp.screenshot(activity, new File("target/chart-toolbox.png"));
		ViewManager vm = ChartPageTest.pane(chart);
		ToolBox box = chart.getChart().toolBox;
		// a trend line, then a horizontal line
		for (int n = 0; n < 2; n++) {
			// Estimate keys 10 and 11 pick the trend line and the horizontal line. Each tool is
			// chosen before its drag, and each drag adds one drawing to region 0's chart layer.
			for (ToolBoxButton b : box.buttons)
				if (b.getEstimateKey() == 10 + n)
					b.performClick();
			ChartPageTest.drag(vm, 100, 300 + n * 50, 400, 200);
		}
		assertEquals(2, vm.chartRegions.get(0).getChartLayer().size());
		// secondButton removes every drawing in one click, so the layer goes from 2 to 0.
		box.secondButton.performClick();
		assertEquals(0, vm.chartRegions.get(0).getChartLayer().size());
	}

	/**
	 * This sets the activity field, waits until 200 daily bars are loaded, then taps the settings
	 * button and idles so the window is attached before the caller uses
	 * AxChartSetting.getInstance().
	 */
	KwChartView openWindow() throws Exception {
		activity = ChartPageTest.open();
		KwChartView chart = (KwChartView) LoginTest.find("KWPTC50M.Chart");
		LoginTest.waitFor(() -> ChartPageTest.bars(chart) == 200, "the daily candles");
		LoginTest.find("KWPTC50M.BtnSet").getView().performClick();
		StartApp.idle();
		return chart;
	}

	/**
	 * Each openWindow call sets this field, so it holds the current test's activity. Only the
	 * moving-average test reads it.
	 */
	MainActivity activity;

	/**
	 * The numbers are joined with single spaces through doubleValue, so [21, 2] gives "21.0 2.0".
	 * No separator comes before the first number, because the builder is still empty then.
	 */
	static String values(KwChartView chart, String key) {
		StringBuilder sb = new StringBuilder();
		for (Number n : chart.getChart().getChartDataValues(key))
			sb.append(sb.length() == 0 ? "" : " ").append(n.doubleValue());
		return sb.toString();
	}

	static void expand(GeneralSettingView general, int section) {
		((AxExpandListButton) general.contentLayout.getChildAt(section)).clickButton.performClick();
		// Idling lets the expanded section's views be added before the caller searches them.
		StartApp.idle();
	}

	/** The chart tab's row of one chart type (0 the candle, 7 the point and figure), its options opened. */
	static AxRadioResettableExpandListButton expandType(ChartSettingView tab, int row) {
		// Unlike expand, this does not idle. Callers that need posted work to finish call
		// StartApp.idle themselves.
		AxRadioResettableExpandListButton type = (AxRadioResettableExpandListButton) tab.contentLayout.getChildAt(row);
		type.expandButton.clickButton();
		return type;
	}

	static AxIndicatorListButton row(View root, String key) {
		// Rows are matched on indicatorKey and the first match in walk order is returned. A
		// missing key fails with an AssertionError that names it.
		for (AxIndicatorListButton b : all(root, AxIndicatorListButton.class))
			if (b.indicatorKey.equals(key))
				return b;
		throw new AssertionError(key);
	}

	/**
	 * The walk is pre-order and depth first: v before its children, and children in index order.
	 * The tests' get(0) and get(size - 1) positions depend on that order.
	 */
	static <T> List<T> all(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	/** The settings window is a window of its own: it is drawn apart from the activity. */
	static void screenshot(View w, String file) throws Exception {
		// Idling first lets pending layout finish, so the width and height read next are current.
		StartApp.idle();
		// Math.max(1, …) keeps a view that was never laid out from asking createBitmap for a zero
		// size, which Android rejects.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(bitmap));
		// try-with-resources closes the file even when compress throws. For PNG, which is
		// lossless, the quality of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
