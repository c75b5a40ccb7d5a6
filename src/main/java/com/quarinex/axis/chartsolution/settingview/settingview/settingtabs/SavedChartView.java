/*
 * Builds the saved-chart tab of the chart settings screen. For each saved file the chart channel
 * reports, it renders a panel that lists that file's indicators and wraps the panel in an
 * expandable list button. populateList drives the work and calls addIndicatorRow once per
 * indicator record. That call lays out one row at a given y offset, sets rowHeight so the caller
 * can advance, and records in the shared lineFlags and linePositions lists where a gray separator
 * belongs. Selecting a button loads the chart by its key and closes the settings view; closing a
 * button asks for confirmation, deletes the file by index and calls refresh, which empties the
 * list and runs populateList again. Loading, deleting and populating are all skipped when the
 * shared AxChartSetting instance has no chartChannel.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxSelectableExpandListButton;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;
import chart.constants.IndicatorCodes;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;
import chart.store.ChartSettings;
import chart.storage.ChartFileEntry;

/**
 * Acts as the list-item listener for every button it creates, so onItemSelect and onItemClose
 * receive the index that populateList gave that button through setIndex.
 */
public class SavedChartView extends AxExpandableTable implements AxSelectableExpandListButton.ListItemSelectListener {
	/**
	 * Height of the row that addIndicatorRow laid out most recently: 60 for the main chart codes
	 * and 80 for every other handled code. populateList reads it right after a true return to
	 * advance its running offset, so the value only means something straight after that call.
	 */
	public int                          rowHeight        = 0;
	/**
	 * One entry per row added to the current file's panel, true where a separator line should be
	 * drawn below that row. populateList clears it at the start of each file, and it always grows
	 * together with linePositions, so equal indexes in the two lists describe the same row.
	 */
	public ArrayList<Boolean>           lineFlags        = new ArrayList<Boolean>();
	/**
	 * Y offset of the separator for the row at the same index in lineFlags. Indicator rows store
	 * their bottom edge (yPos + rowHeight); main chart rows store 0, and because their flag is
	 * false that 0 is never drawn.
	 */
	public ArrayList<Integer>           linePositions    = new ArrayList<Integer>();
	/**
	 * Saved file entries from the last populateList run. A button's index is its position in this
	 * list, which is how onItemSelect maps an index back to a chart key. The field stays null if
	 * no chart channel existed when the list was built.
	 */
	public ArrayList<ChartFileEntry>    savedFileInfos   = null;
	/**
	 * Labels for the delete confirmation dialog, read from the PopUp entry of the saved-list
	 * settings. The keys used are MainTitle, Description, Cancle and Delete. Because each lookup
	 * goes through String.valueOf, a missing key shows the text "null" rather than throwing.
	 */
	public HashMap<String,Object>       popupTexts       = null;
	/**
	 * Index of the item whose close was requested. It is kept in a field so the Delete handler,
	 * which runs later when the dialog button is pressed, can read it. It is -1 until the first
	 * close.
	 */
	public int                          selectedIndex    = -1;
	/**
	 * Running number placed in front of main chart titles within one panel, so the first main row
	 * reads "1. " followed by its title. populateList resets it to 0 for each file, so numbering
	 * restarts in every panel.
	 */
	public int                          titleCount       = 0;
	/**
	 * Sets up the tab in a fixed order: it loads the dialog labels, stores the listener, paints
	 * the base background, builds the entries and then enables the tabs. The listener must be
	 * non-null, because enableTabs is called on it unconditionally.
	 */
	public SavedChartView(Context context, AxExpandableTable.TabEnableListener listener) {
		super(context);
		// The PopUp map is read here once; later label changes in the settings are not picked up
		// until a new view is constructed.
		popupTexts = (HashMap<String, Object>)ChartSettings.getInstance().getSaveList().get("PopUp");
		this.callback = listener;
		// The same theme key, chart_setting_base_background_color, is used for each panel's
		// FrameLayout, so the tab and its panels share one color.
		this.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
		// Builds the buttons before enableTabs runs, so the tabs are enabled only once the list
		// contents exist.
		populateList();
		// This also runs when populateList returned early because there is no chart channel, so
		// the tabs are enabled over an empty list.
		this.callback.enableTabs();
	}
	@Override
	public void onItemClose(int index) {
		// Stored in the field because the Delete listener reads selectedIndex rather than this
		// parameter; the listener runs after this method has returned.
		selectedIndex = index;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(String.valueOf(popupTexts.get("MainTitle")));
		builder.setMessage(String.valueOf(popupTexts.get("Description")));
        // The positive button carries the Cancle label and does nothing, so the dialog simply
        // dismisses and the list stays as it was.
        builder.setPositiveButton(String.valueOf(popupTexts.get("Cancle")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	return;
            }
        });
		// The deleting choice sits on the negative button. It removes the saved file at
		// selectedIndex through the chart channel and then rebuilds the whole list with refresh,
		// so the indexes of the remaining buttons are recomputed from the new file list.
		builder.setNegativeButton(String.valueOf(popupTexts.get("Delete")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If the channel is null when Delete is pressed, nothing is removed and refresh is
				// not called, so the list on screen stays unchanged.
				if(AxChartSetting.getInstance().chartChannel==null) return;
				AxChartSetting.getInstance().chartChannel.removeSavedFile(selectedIndex);
				// Refresh must come after the removal so that populateList reads the shortened
				// file list; otherwise the deleted entry would still be shown with its old index.
				refresh();
			}
		});
		builder.show();
	}

	@Override
	public void onItemSelect(int index) {
		// Checked first because savedFileInfos is filled only when the channel exists; without the
		// check a missing channel would lead to reading a null list.
		if(AxChartSetting.getInstance().chartChannel == null) 
			return;
		ChartFileEntry fileEntry = savedFileInfos.get(index);
		AxChartSetting.getInstance().chartChannel.loadChart(fileEntry.key, false);
		// Closing happens only after loadChart returns. With no channel neither step runs and the
		// settings view stays open.
		AxChartSetting.getInstance().closeSettingView();
	}
	/**
	 * Lays out one summary row for a single indicator record at offset yPos inside layout and
	 * returns true. For an id whose code is not handled it returns false and adds nothing. The
	 * code string picks the branch, and its kind picks the right-hand subtitle. On a true return,
	 * rowHeight holds the height used and lineFlags and linePositions have each grown by exactly
	 * one entry; populateList relies on this to advance its offset and place separators.
	 */
	public boolean addIndicatorRow(FrameLayout layout, HashMap<String, Object> hashMap, int yPos) {
		// indicator_id may be stored as any Number subtype; intValue narrows it, so a fractional
		// value is truncated before the lookup.
		int indicatorID = ((Number)hashMap.get("indicator_id")).intValue();
		// The code returned here decides everything below. A code outside the handled set reaches
		// the final else, so the row is skipped and no space is used for it.
		String code     = IndicatorCodes.getInstance().getName(indicatorID);
		String strValue = "";
		HashMap<String, Object> chartSetting = ChartSettings.getInstance().getSaveList();
		// Subtitle labels live under SubTitles in the saved-list settings, and the Overray key is
		// used exactly as spelled there.
		HashMap<String, Object> kindTitles = (HashMap<String, Object>)chartSetting.get("SubTitles");
		String subTitle = "";
		// Kind 1 selects the Overray label, kind 2 the SubIndicator label and kind 0 the ChartType
		// label. Any other kind leaves subTitle empty, so the row is still drawn but its
		// right-hand column is blank. getKind can be called up to three times for the same code.
		if(IndicatorCodes.getInstance().getKind(code) == 1){
			subTitle = String.valueOf(kindTitles.get("Overray"));
		}else if(IndicatorCodes.getInstance().getKind(code) == 2){
			subTitle = String.valueOf(kindTitles.get("SubIndicator"));
		}else if(IndicatorCodes.getInstance().getKind(code) == 0){
			subTitle = String.valueOf(kindTitles.get("ChartType"));
		} 

		// Only the main chart branches use this map: they read their displayed title from it under
		// IndicatorMain, then the code, then TitleText.
		HashMap<String, Object> settingHashMap = ChartSettings.getInstance().getChartSetting();
		// Main chart rows are 60 tall, get their own background image and number their title with
		// titleCount. With a header present, the first such row starts at yPos 80 and covers 80 to
		// 140.
		if (code.equals("MAIN_CANDLE")) {
			this.rowHeight = 60;
			ImageView bg = new ImageView(getContext());
			bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(bg);
			// The background spans the panel's full 640 width and exactly this row's height, so it
			// does not spill into the next row, which starts at yPos + 60.
			AppUtils.placeView(bg, 0, yPos, 640, this.rowHeight);

			TextView titleTv = new TextView(getContext());
			// If the nested lookup yields null, String.valueOf makes the title read "null" instead
			// of failing.
			strValue = String.valueOf(ChartSettings.getInstance().getNestedValue(settingHashMap, new String[]{"IndicatorMain", "MAIN_CANDLE", "TitleText"}));
			// The pre-increment makes the first main row of a panel "1.", because titleCount
			// starts each panel at 0; a second main row in the same panel would read "2.".
			titleTv.setText(String.format("%d. %s",++titleCount,strValue));
			titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			// Size 14 goes through ScreenScaler.dpToPx before being set; index lines elsewhere use
			// 11, and the header and button texts use 12.
			titleTv.setTextSize(ScreenScaler.dpToPx(14));
			// Each text view loads the font/ARIAL.TTF asset when it is created; every label in
			// this tab uses that same asset.
			titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			// Text color comes from the theme key chart_setting_subtitle_color, which every label
			// in this tab shares, so changing that key restyles all rows at once.
			titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(titleTv);
			// The title column starts 20 from the left and is 480 wide; the value column below
			// starts at 510, which leaves a 10-pixel gap.
			AppUtils.placeView(titleTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			// Shows the kind subtitle picked at the top of the method; it is empty if the kind was
			// not 0, 1 or 2.
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			// The value column uses the same x of 510 in every branch, so subtitles line up down
			// the whole panel.
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			// Clears the flag of the row just above, so the separator that row would draw at this
			// row's top edge is dropped. For example, flags [true] become [false] before this row
			// appends its own entry. The size check avoids set(-1) when this is the panel's first
			// row.
			if (this.lineFlags.size() != 0) {
				this.lineFlags.set(this.lineFlags.size()-1, Boolean.valueOf(false));
			}
			// Appending false, and then 0 on the next line, keeps lineFlags and linePositions the
			// same length. This branch returns before the shared position append at the end of the
			// method, so it has to add its own position.
			this.lineFlags.add(Boolean.valueOf(false));
			// main chart rows draw no separator line
			this.linePositions.add(Integer.valueOf(0));
			// Returning here skips the common yPos + rowHeight append at the end of the method,
			// which would otherwise give this row a second position and put the two lists out of
			// step.
			return true;

		} else if (code.equals("MAIN_BAR")) {
			this.rowHeight = 60;
			ImageView bg = new ImageView(getContext());
			bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(bg);
			AppUtils.placeView(bg, 0, yPos, 640, this.rowHeight);

			TextView titleTv = new TextView(getContext());
			strValue = String.valueOf(ChartSettings.getInstance().getNestedValue(settingHashMap, new String[]{"IndicatorMain", "MAIN_BAR", "TitleText"}));
			// titleCount is shared with the other main branches, so a bar row that follows a
			// candle row in the same panel reads "2.".
			titleTv.setText(String.format("%d. %s",++titleCount,strValue));
			titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleTv.setTextSize(ScreenScaler.dpToPx(14));
			titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(titleTv);
			AppUtils.placeView(titleTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

			layout.addView(valueTv);
			// Placed at the same 510 column as every other branch; the subtitle depends only on
			// the code's kind, not on which main variant this is.
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			// The same neighbour rule as the candle branch applies: the separator of a preceding
			// indicator row would coincide with this row's top edge, so it is turned off.
			if (this.lineFlags.size() != 0) {
				this.lineFlags.set(this.lineFlags.size()-1, Boolean.valueOf(false));
			}
			this.lineFlags.add(Boolean.valueOf(false));
			this.linePositions.add(Integer.valueOf(0));
			// Returns directly, like every main branch, so the shared position append is never
			// reached from here.
			return true;

		} else if (code.equals("MAIN_LINE")) {
			this.rowHeight = 60;
			ImageView bg = new ImageView(getContext());
			bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(bg);
			AppUtils.placeView(bg, 0, yPos, 640, this.rowHeight);

			TextView titleTv = new TextView(getContext());
			// The title is looked up under the MAIN_LINE key, so each main variant can show its
			// own stored TitleText.
			strValue = String.valueOf(ChartSettings.getInstance().getNestedValue(settingHashMap, new String[]{"IndicatorMain", "MAIN_LINE", "TitleText"}));
			titleTv.setText(String.format("%d. %s",++titleCount,strValue));
			titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleTv.setTextSize(ScreenScaler.dpToPx(14));
			titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(titleTv);
			AppUtils.placeView(titleTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			// When this is the panel's first row, lineFlags is empty and only the append below
			// runs.
			if (this.lineFlags.size() != 0) {
				this.lineFlags.set(this.lineFlags.size()-1, Boolean.valueOf(false));
			}
			this.lineFlags.add(Boolean.valueOf(false));
			this.linePositions.add(Integer.valueOf(0));
			return true;

		} else if (code.equals("MAIN_PNF")) {
			this.rowHeight = 60;
			ImageView bg = new ImageView(getContext());
			bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(bg);
			AppUtils.placeView(bg, 0, yPos, 640, this.rowHeight);

			TextView titleTv = new TextView(getContext());
			// getNestedValue walks the three keys in order, and the result is shown after the
			// running number, for example "1. " followed by the stored TitleText.
			strValue = String.valueOf(ChartSettings.getInstance().getNestedValue(settingHashMap, new String[]{"IndicatorMain", "MAIN_PNF", "TitleText"}));
			titleTv.setText(String.format("%d. %s",++titleCount,strValue));
			titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleTv.setTextSize(ScreenScaler.dpToPx(14));
			titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(titleTv);
			AppUtils.placeView(titleTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			// Here too, a main row placed after an indicator row hides that row's bottom line; two
			// main rows in a row leave both flags false.
			if (this.lineFlags.size() != 0) {
				this.lineFlags.set(this.lineFlags.size()-1, Boolean.valueOf(false));
			}
			this.lineFlags.add(Boolean.valueOf(false));
			this.linePositions.add(Integer.valueOf(0));
			return true;

		} else if (code.equals("MAIN_SAMSUN")) {
			this.rowHeight = 60;
			ImageView bg = new ImageView(getContext());
			bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
			layout.addView(bg);
			AppUtils.placeView(bg, 0, yPos, 640, this.rowHeight);

			TextView titleTv = new TextView(getContext());
			strValue = String.valueOf(ChartSettings.getInstance().getNestedValue(settingHashMap, new String[]{"IndicatorMain", "MAIN_SAMSUN", "TitleText"}));
			titleTv.setText(String.format("%d. %s",++titleCount,strValue));
			titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleTv.setTextSize(ScreenScaler.dpToPx(14));
			titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(titleTv);
			AppUtils.placeView(titleTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			if (this.lineFlags.size() != 0) {
				this.lineFlags.set(this.lineFlags.size()-1, Boolean.valueOf(false));
			}
			this.lineFlags.add(Boolean.valueOf(false));
			this.linePositions.add(Integer.valueOf(0));
			// Returns true directly, so populateList advances by 60 for this row.
			return true;
		} else if(code.equals("SUB_VOLUME")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			// The name comes from AxChartSetting.getSubIndicatorTitle rather than from the
			// settings map that main rows use.
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, this.rowHeight);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			// The value view spans the full rowHeight of 80, so the subtitle is centred against
			// the whole row.
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			// True flags a separator at this row's bottom edge. The matching position, yPos + 80,
			// is appended after the if chain; the branch has to end without a return for that to
			// happen.
			this.lineFlags.add(Boolean.valueOf(true));
		} else if(code.equals("SUB_MACD")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			// indicator_index is passed straight through. If the record has none, appendIndexes
			// returns only the title, with no parentheses.
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			// The flag is true here, and the matching position is filled in by the append after
			// the chain.
			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_MACD_OSC")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			// The second line repeats the title and adds the indexes, so the first line carries
			// the plain name and the second the name with its parameters.
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_SFAST")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			// Index values are joined in the order stored in the record; they are not sorted.
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_SSLOW")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);

			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_CCI")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_ABRATIO")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_DMI")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_MOMENTUM")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_NVI")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_OBV")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_SONAR")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_STDEV")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_TRIX")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_VR")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_WILLIAMSR")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_PSYCHOLOGY")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_DISPARITY")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_ADX")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_CHAIKINS_OSC")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_MASS_INDEX")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_MFI")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_SONAMOMENTUM")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		}  else if(code.equals("SUB_RSI")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		}  else if(code.equals("SUB_REVERSE")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("SUB_VOLUME_OSC")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			nameTv.setText(AxChartSetting.getSubIndicatorTitle(code));
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getSubIndicatorTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("OVERRAY_MA")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			String strName = AxChartSetting.getOverlayTitle(code);
			nameTv.setText(strName);
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			// strValue is reused from the top of the method and reset here to the overlay title,
			// to which " (" and the filtered list are appended.
			strValue = AxChartSetting.getOverlayTitle(code);
			strValue += " (";
			// Neither list is null-checked, so a record with this code must carry both
			// indicator_index and indicator_array. The visibility values are matched to the
			// indexes by position.
			ArrayList<Object> array_indexes = (ArrayList)hashMap.get("indicator_index");
			ArrayList<Object> strFlags      = (ArrayList)hashMap.get("indicator_array");
			ArrayList<Object> div = new ArrayList<Object>();
			// Collects each entry's indicator_visible value in order. div must end up at least as
			// long as array_indexes, or the lookup below runs past its end, and each value must be
			// a Boolean for the cast below to succeed.
			for(int i = 0; i < strFlags.size(); i++){
				div.add(((HashMap<String, Object>)strFlags.get(i)).get("indicator_visible"));
			}
			// only the visible moving averages are listed
			String arrayIndexes = "";
			for(int i = 0; i < array_indexes.size(); i++){
				if(((Boolean)div.get(i)).booleanValue()){
					// A comma is added only once something has been written, so hidden entries
					// leave no stray separators. Indexes [5, 20, 60] with visibility [true, false,
					// true] give "5, 60"; if every entry is hidden, the list is empty and the
					// label ends in " ()".
					if(!arrayIndexes.equals("")){
						arrayIndexes += ", ";
					}
					// Values are narrowed with intValue, as in appendIndexes, so 5.0 shows as 5.
					arrayIndexes = String.format("%s%d", arrayIndexes, ((Number)array_indexes.get(i)).intValue());
				}
			}
			strValue += arrayIndexes;
			// Closes the bracket opened above, so the line reads for example the title followed by
			// " (5, 60)".
			strValue += ")";

			indexTv.setText(strValue);
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			// The separator flag for this overlay row; its position yPos + 80 comes from the
			// shared append.
			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("OVERRAY_ENVELOPE")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			String strName = AxChartSetting.getOverlayTitle(code);
			nameTv.setText(strName);
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			// The list is passed through unchecked, so a null indicator_index yields just the
			// overlay title on this line.
			indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			this.lineFlags.add(Boolean.valueOf(true));

		} else if(code.equals("OVERRAY_BOLLINGER_BAND")){
			this.rowHeight = 80;

			TextView nameTv = new TextView(getContext());
			String strName = AxChartSetting.getOverlayTitle(code);
			nameTv.setText(strName);
			nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameTv.setTextSize(ScreenScaler.dpToPx(14));
			nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(nameTv);
			AppUtils.placeView(nameTv, 20, yPos, 480, 50);

			TextView indexTv = new TextView(getContext());
			indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
			indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			indexTv.setTextSize(ScreenScaler.dpToPx(11));
			indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(indexTv);
			AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

			TextView valueTv = new TextView(getContext());
			valueTv.setText(subTitle);
			valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			valueTv.setTextSize(ScreenScaler.dpToPx(14));
			valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
			layout.addView(valueTv);
			AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


			// This line both flags the Bollinger row's separator and opens the OVERRAY_ILMOK
			// branch, which repeats the overlay layout with its own title.
			this.lineFlags.add(Boolean.valueOf(true));		} else if(code.equals("OVERRAY_ILMOK")){
				this.rowHeight = 80;

				TextView nameTv = new TextView(getContext());
				String strName = AxChartSetting.getOverlayTitle(code);
				nameTv.setText(strName);
				nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameTv.setTextSize(ScreenScaler.dpToPx(14));
				nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(nameTv);
				AppUtils.placeView(nameTv, 20, yPos, 480, 50);

				TextView indexTv = new TextView(getContext());
				// The same appendIndexes call as the other overlays, so indexes [9, 26] read as
				// the title followed by " (9, 26)".
				indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
				indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexTv.setTextSize(ScreenScaler.dpToPx(11));
				indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(indexTv);
				AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

				TextView valueTv = new TextView(getContext());
				valueTv.setText(subTitle);
				valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				valueTv.setTextSize(ScreenScaler.dpToPx(14));
				valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(valueTv);
				AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


				this.lineFlags.add(Boolean.valueOf(true));
			} else if(code.equals("OVERRAY_SELLING_BAR")){
				this.rowHeight = 80;

				TextView nameTv = new TextView(getContext());
				String strName = AxChartSetting.getOverlayTitle(code);
				nameTv.setText(strName);
				nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameTv.setTextSize(ScreenScaler.dpToPx(14));
				nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(nameTv);
				AppUtils.placeView(nameTv, 20, yPos, 480, 50);

				TextView indexTv = new TextView(getContext());
				indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
				indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexTv.setTextSize(ScreenScaler.dpToPx(11));
				indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(indexTv);
				AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

				TextView valueTv = new TextView(getContext());
				valueTv.setText(subTitle);
				valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				valueTv.setTextSize(ScreenScaler.dpToPx(14));
				valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(valueTv);
				AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


				this.lineFlags.add(Boolean.valueOf(true));
			} else if(code.equals("OVERRAY_PARABOLIC_SAR")){
				this.rowHeight = 80;

				TextView nameTv = new TextView(getContext());
				String strName = AxChartSetting.getOverlayTitle(code);
				nameTv.setText(strName);
				nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameTv.setTextSize(ScreenScaler.dpToPx(14));
				nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(nameTv);
				AppUtils.placeView(nameTv, 20, yPos, 480, 50);

				TextView indexTv = new TextView(getContext());
				indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
				indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexTv.setTextSize(ScreenScaler.dpToPx(11));
				indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(indexTv);
				AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

				TextView valueTv = new TextView(getContext());
				valueTv.setText(subTitle);
				valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				valueTv.setTextSize(ScreenScaler.dpToPx(14));
				valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(valueTv);
				AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


				this.lineFlags.add(Boolean.valueOf(true));
			} else if(code.equals("OVERRAY_PIVOT")){
				this.rowHeight = 80;

				TextView nameTv = new TextView(getContext());
				String strName = AxChartSetting.getOverlayTitle(code);
				nameTv.setText(strName);
				nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameTv.setTextSize(ScreenScaler.dpToPx(14));
				nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(nameTv);
				AppUtils.placeView(nameTv, 20, yPos, 480, 50);

				TextView indexTv = new TextView(getContext());
				indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
				indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexTv.setTextSize(ScreenScaler.dpToPx(11));
				indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(indexTv);
				AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

				TextView valueTv = new TextView(getContext());
				valueTv.setText(subTitle);
				valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				valueTv.setTextSize(ScreenScaler.dpToPx(14));
				valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(valueTv);
				AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


				this.lineFlags.add(Boolean.valueOf(true));
			} else if(code.equals("OVERRAY_NET")){
				this.rowHeight = 80;

				TextView nameTv = new TextView(getContext());
				String strName = AxChartSetting.getOverlayTitle(code);
				nameTv.setText(strName);
				nameTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameTv.setTextSize(ScreenScaler.dpToPx(14));
				nameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				nameTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(nameTv);
				AppUtils.placeView(nameTv, 20, yPos, 480, 50);

				TextView indexTv = new TextView(getContext());
				indexTv.setText(appendIndexes(AxChartSetting.getOverlayTitle(code), (ArrayList)hashMap.get("indicator_index")));
				indexTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				indexTv.setTextSize(ScreenScaler.dpToPx(11));
				indexTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				indexTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(indexTv);
				AppUtils.placeView(indexTv, 20, yPos + 40, 480, 40);

				TextView valueTv = new TextView(getContext());
				valueTv.setText(subTitle);
				valueTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				valueTv.setTextSize(ScreenScaler.dpToPx(14));
				valueTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				valueTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(valueTv);
				AppUtils.placeView(valueTv, 510, yPos, 140, this.rowHeight);


				this.lineFlags.add(Boolean.valueOf(true));
			} else {
				// Returns before touching lineFlags or linePositions, and populateList does not
				// add rowHeight, so no gap is left. rowHeight keeps the value from the previous
				// row, but no caller reads it after a false return.
				return false;
			}
		// Shared tail for every 80-tall branch: the separator sits at the row's bottom edge, for
		// example 140 + 80 = 220. Main branches return before reaching this, and unknown codes
		// return false above.
		this.linePositions.add(Integer.valueOf(yPos + this.rowHeight));
		return true;
	}
	/**
	 * Rebuilds one expandable button per saved file, in list order. For each file it resets the
	 * per-panel state, adds an optional header, stacks a row per recognised indicator, draws the
	 * flagged separators and hands the panel and its total height to a new button. It only appends
	 * to contentLayout, so callers that rebuild must clear it first, as refresh does.
	 */
	public void populateList() {
		// Without a channel, savedFileInfos is not touched; it stays as it was (null on first
		// construction) and no buttons are added.
		if(AxChartSetting.getInstance().chartChannel == null) 
			return;
		// The list is replaced on every run, so button indexes always refer to the file list that
		// was current when the buttons were made.
		this.savedFileInfos = AxChartSetting.getInstance().chartChannel.getSavedFileInfoList();
		for(int i = 0; i < savedFileInfos.size(); i++) {
			// Per-file state is reset before each panel: numbering restarts at 1, and the
			// separator lists describe only this panel's rows.
			titleCount = 0;
			this.lineFlags.clear();
			this.linePositions.clear();
			// Each file gets its own FrameLayout, in which children are positioned absolutely with
			// AppUtils.placeView.
			FrameLayout layout = new FrameLayout(getContext());
			layout.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color",""));
			// Running y offset inside this panel; after the loops it equals the panel's total
			// height.
			int yPosCnt = 0;
			ChartFileEntry fileEntry = savedFileInfos.get(i);
			// Indicator records for this file come from the chart info stored under the file's
			// key, filtered to ENGINE_INDICATOR objects. Each record must be a HashMap, as the
			// cast in the loop below requires.
			ArrayList<Object> array_indicators = AxChartSetting.getInstance().chartChannel.getChartInfo(fileEntry.key).getObjectsByKind(ChartDefine.ENGINE_INDICATOR);
			// A non-empty value adds a header that shows it and pushes every row down by 80; an
			// empty value starts the rows at y 0.
			if(!fileEntry.value.equals("")) {
				ImageView bg = new ImageView(getContext());
				bg.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
				layout.addView(bg);
				// The header is 80 tall.
				AppUtils.placeView(bg, 0, 0, 640, 80);

				TextView titleTv = new TextView(getContext());
				titleTv.setText(fileEntry.value);
				titleTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// Header text is size 12, smaller than the 14 used for row names.
				titleTv.setTextSize(ScreenScaler.dpToPx(12));
				titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
				titleTv.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
				layout.addView(titleTv);
				// The header text is inset 20 from the left and is 600 wide.
				AppUtils.placeView(titleTv, 20, 0, 600, 80);

				// Rows start below the header; the first row's yPos is therefore 80.
				yPosCnt = 80;
			}

			for (int j = 0; j < array_indicators.size(); j++) {
				// Rows are stacked in record order. Only rows that return true advance the offset,
				// so a skipped code leaves no empty gap.
				if (addIndicatorRow(layout, (HashMap<String,Object>)array_indicators.get(j), yPosCnt)) {
					yPosCnt += this.rowHeight;
				}
			}
			// separator lines below the flagged rows
			for (int j = 0; j < this.lineFlags.size(); j++) {
				// lineFlags and linePositions are read together here; they are the same length
				// because every successful addIndicatorRow call grows both by one.
				if (this.lineFlags.get(j).booleanValue()) {
					// A TextView filled with the theme's chart_setting_gray_line color and sized
					// 640 by 1 serves as the separator line.
					TextView line = new TextView(getContext());
					line.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_gray_line",""));
					layout.addView(line);
					// Drawn at the recorded position. For a row at 140 with height 80 the line is
					// at y 220, which is also the next row's top, and it is added after the rows
					// so it draws over them.
					AppUtils.placeView(line, 0, this.linePositions.get(j).intValue(), 640, 1);
				}
			}
			// The panel is sized to the accumulated height, for example 80 for the header plus 60
			// and 80 for two rows gives 220. With no header and no recognised rows it is 0 tall.
			AppUtils.placeView(layout, 0, 0, 640, yPosCnt);
			// One button per saved file; its expandable content is the panel built above.
			AxSelectableExpandListButton listItemButton = new AxSelectableExpandListButton(getContext());
			listItemButton.setVisibility(View.VISIBLE);
			// The key is shown as the button title and is also what onItemSelect passes to
			// loadChart.
			listItemButton.setTitleText(fileEntry.key);
			listItemButton.setTitleTextSize(ScreenScaler.dpToPx(12));
			listItemButton.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			listItemButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			listItemButton.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color",""));
			// The entry's date is shown as side text, right-aligned and vertically centred.
			listItemButton.setSideText(fileEntry.date);
			listItemButton.setSideTextSize(ScreenScaler.dpToPx(12));
			listItemButton.setSideGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			listItemButton.setSideTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
			listItemButton.setSideTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color",""));
			// The button receives the panel together with the same total height that sized it, so
			// the two values agree.
			listItemButton.setContent(layout, yPosCnt);
			// i is the entry's position in savedFileInfos; onItemSelect and onItemClose receive it
			// back and use it to look up the entry or remove the file.
			listItemButton.setIndex(i);
			// Registering this view as the listener routes both select and close events back to
			// the methods above.
			listItemButton.setOnListItemSelectListener(this);
			// Buttons are appended in saved-file order. refresh empties contentLayout before
			// calling this again, so entries are not duplicated.
			this.contentLayout.addView(listItemButton);
		}
	}
	/**
	 * Builds "name (a, b, c)" from an index list and returns the name alone when the list is null.
	 * Each element must be a Number and is narrowed with intValue. Example: "T" with [5, 20] gives
	 * "T (5, 20)"; "T" with an empty list gives "T ()".
	 */
	public String appendIndexes(String name, ArrayList<Object> index_array){
		if(index_array != null) {
			String result_string = name;
			result_string += " (";
			String index_list = "";
			for(int j = 0; j < index_array.size(); j++){
				// A comma goes before every element except the first: j = 0 writes "5", and j = 1
				// turns that into "5, 20".
				if(j != 0){
					index_list += ", ";
				}
				// %s%d appends the narrowed integer to the text collected so far, so 7.9 is
				// written as 7.
				index_list = String.format("%s%d", index_list, ((Number)index_array.get(j)).intValue());
			}
			result_string += index_list;
			result_string += ")";
			// The result always has balanced parentheses when the list is non-null, whatever its
			// length.
			return result_string;
		}else{
			// A null list gives no parentheses at all, unlike an empty list, which gives "()".
			return name;
		}
	}
	/**
	 * Rebuilds the tab after a deletion: it removes every button, then populateList reads the file
	 * list again and creates the buttons with fresh indexes. If the chart channel is null by then,
	 * the tab is left empty.
	 */
	public void refresh(){
		// Clearing must come first, since populateList only appends; without it the old buttons,
		// with indexes that no longer match the files, would stay above the new ones.
		contentLayout.removeAllViews();
		// This also replaces savedFileInfos, so later onItemSelect calls look up the shortened
		// list.
		populateList();
	}
}
