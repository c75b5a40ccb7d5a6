/*
 * Builds a settings tab that lists overlay indicators and sub indicators as buttons under two
 * section titles, and marks each button as chosen or favorite from the chart channel's current
 * state. The constructor loads the indicator setting data, then buildLayout reads section titles
 * from it and creates one button per key. keys and buttons sit in parallel lists, matched by
 * index. Every button click, and the end of buildLayout when a chart channel exists, calls
 * refreshChosenState, which re-reads both maps and updates every button. It also updates the
 * volume button's title.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxIndicatorListButton;

import java.util.ArrayList;
import java.util.HashMap;

import chart.store.ChartSettings;

import app.chart.display.ScreenScaler;
import app.chart.display.AppUtils;
import app.chart.display.ThemeManager;

import app.chart.LineOptions;

public class SubIndicatorView extends AxExpandableTable{

	/**
	 * Given in dp and converted to pixels on each use. Because it is static and not final, a
	 * change affects every view built afterwards.
	 */
	public static int TITLE_TEXT_SIZE = 28;
	/**
	 * Holds keys in display order. Position i matches position i of overlayButtons, which
	 * refreshChosenState relies on.
	 */
	public ArrayList<String> overlayKeys;
	public ArrayList<String> subKeys;
	public ArrayList<AxIndicatorListButton> overlayButtons;
	public ArrayList<AxIndicatorListButton> subButtons;
	public HashMap<String, Object> settingData;
	/**
	 * Maps an indicator key to a number, where a missing key or 0 means the indicator is not
	 * chosen. It is replaced on each refresh.
	 */
	public HashMap<String, Integer> chosenIndicators;
	/**
	 * Stays empty until refreshChosenState picks a volume option title.
	 */
	public String volumeTitle = "";
	public SubIndicatorView(Context context, AxExpandableTable.TabEnableListener callback) {
		super(context);
		overlayKeys = new ArrayList<String>();
		subKeys = new ArrayList<String>();
		overlayButtons = new ArrayList<AxIndicatorListButton>();
		subButtons = new ArrayList<AxIndicatorListButton>();
		settingData = null;
		// Must be loaded before buildLayout, because both section titles are read from it.
		settingData = ChartSettings.getInstance().getIndicatorSetting();
		this.callback = callback;
		this.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
		buildLayout();
        
	}

	public void buildLayout()
	{
		TextView title = new TextView(getContext());
		// The leading spaces indent the section title text inside its full-width bar.
		title.setText("    " + ChartSettings.getInstance().getNestedValue(settingData, "IndicatorOverray", "TitleText"));
		title.setTextSize(ScreenScaler.dpToPx(TITLE_TEXT_SIZE));
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_indicator_subtitle_background_color", ""));
		contentLayout.addView(title);
		AppUtils.placeInLinear(title, 0, 0, 640, 60);
		
		overlayKeys.add("OVERRAY_MA");
		overlayKeys.add("OVERRAY_ILMOK");
		overlayKeys.add("OVERRAY_BOLLINGER_BAND");
		overlayKeys.add("OVERRAY_PARABOLIC_SAR");
		overlayKeys.add("OVERRAY_ENVELOPE");
		overlayKeys.add("OVERRAY_PIVOT");
		overlayKeys.add("OVERRAY_NET");
		overlayKeys.add("OVERRAY_SELLING_BAR");
		overlayKeys.add("OVERRAY_PRICECHANNEL");
		overlayKeys.add("OVERRAY_DEMARK");
		overlayKeys.add("OVERRAY_ZIGZAG");
		// Buttons are added to contentLayout right after their title, so they appear beneath it in
		// key order.
		for(int i = 0; i<overlayKeys.size(); i++)
		{
			AxIndicatorListButton indBtn = new AxIndicatorListButton(getContext());
			indBtn.setIndicatorKey(overlayKeys.get(i));
			indBtn.setOnIndicatorListButtonClickListener(new AxIndicatorListButton.IndicatorClickListener() {
				
				@Override
				public void onIndicatorKeyClick(String indicatorKey) {
				
					// The clicked key is ignored, and all buttons are redrawn from the channel
					// state.
					refreshChosenState();
					
				}
			});
			indBtn.setTitleText(AxChartSetting.getOverlayTitle(overlayKeys.get(i)));
			indBtn.setTitleTextSize(ScreenScaler.dpToPx(TITLE_TEXT_SIZE));
			indBtn.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			indBtn.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_indicator_black_title_color", ""));
			overlayButtons.add(indBtn);
			contentLayout.addView(indBtn);
		}
		
		title = new TextView(getContext());
		title.setText("    " + ChartSettings.getInstance().getNestedValue(settingData, "IndicatorSub", "TitleText"));
		title.setTextSize(ScreenScaler.dpToPx(TITLE_TEXT_SIZE));
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_indicator_subtitle_background_color", ""));
		contentLayout.addView(title);
		AppUtils.placeInLinear(title, 0, 0, 640, 60);
		
		subKeys.add("SUB_VOLUME");
		subKeys.add("SUB_MACD");
		subKeys.add("SUB_MACD_OSC");
		subKeys.add("SUB_SFAST");
		subKeys.add("SUB_SSLOW");
		subKeys.add("SUB_RSI");
		subKeys.add("SUB_CCI");
		subKeys.add("SUB_ABRATIO");
		subKeys.add("SUB_DMI");
		subKeys.add("SUB_MFI");
		subKeys.add("SUB_MOMENTUM");
		subKeys.add("SUB_NVI");
		subKeys.add("SUB_OBV");
		subKeys.add("SUB_SONAR");
		subKeys.add("SUB_SONAMOMENTUM");
		subKeys.add("SUB_STDEV");
		subKeys.add("SUB_TRIX");
		subKeys.add("SUB_VR");
		subKeys.add("SUB_WILLIAMSR");
		subKeys.add("SUB_PSYCHOLOGY");
		subKeys.add("SUB_DISPARITY");
		subKeys.add("SUB_ADX");
		subKeys.add("SUB_CHAIKINS_OSC");
		subKeys.add("SUB_MASS_INDEX");
		subKeys.add("SUB_REVERSE");
		subKeys.add("SUB_VOLUME_OSC");
		subKeys.add("SUB_ADLINE");
		subKeys.add("SUB_PRICE_ROC");
		subKeys.add("SUB_PRICE_OSC");
		subKeys.add("SUB_STOCHASTIC_OSC");
		subKeys.add("SUB_KD_LINE");
		for(int i = 0; i<subKeys.size(); i++)
		{
			AxIndicatorListButton indBtn = new AxIndicatorListButton(getContext());
			indBtn.setIndicatorKey(subKeys.get(i));
			indBtn.setOnIndicatorListButtonClickListener(new AxIndicatorListButton.IndicatorClickListener() {
				
				@Override
				public void onIndicatorKeyClick(String indicatorKey) {
					refreshChosenState();
				}
			});
			// When called from the constructor, volumeTitle is still empty. In that case this
			// button's title is only set later by refreshChosenState.
			if(subKeys.get(i).equals("SUB_VOLUME"))
			{
				if(!volumeTitle.equals(""))
				{
					indBtn.setTitleText(volumeTitle);
				}
			}
			else
			{
				indBtn.setTitleText(AxChartSetting.getSubIndicatorTitle(subKeys.get(i)));
			}
			indBtn.setTitleTextSize(ScreenScaler.dpToPx(TITLE_TEXT_SIZE));
			indBtn.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			indBtn.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_indicator_black_title_color", ""));
			subButtons.add(indBtn);
			contentLayout.addView(indBtn);
		}
		// refreshChosenState reads only from the chart channel, so it is skipped while there is
		// none.
		if(AxChartSetting.getInstance().chartChannel != null)
		{
			refreshChosenState();
		}

	}

	public void refreshChosenState()
	{
		// With no channel, buttons keep whatever chosen, favorite and title state they already
		// had.
		if(AxChartSetting.getInstance().chartChannel == null)
		{
			return;
		}
		chosenIndicators = AxChartSetting.getInstance().chartChannel.getCurrentChartList(ChartDefine.CHART_CURRENT_SELECT);
		HashMap<String, Integer> favoriteIndicators = AxChartSetting.getInstance().chartChannel.getFavoriteIndicatorKeyHash();
		for(int i = 0; i<overlayKeys.size(); i++)
		{
			AxIndicatorListButton indBtn = overlayButtons.get(i);
			
			// The null test must come first, since comparing a null Integer with 0 would unbox it
			// and throw.
			if(chosenIndicators.get(overlayKeys.get(i)) == null || chosenIndicators.get(overlayKeys.get(i)) == 0)
			{
				indBtn.setChosen(false);
			}
			else
			{
				indBtn.setChosen(true);
			}

			// Favorites follow the same rule, where missing or 0 means not a favorite.
			if(favoriteIndicators.get(overlayKeys.get(i)) == null || favoriteIndicators.get(overlayKeys.get(i)) == 0)
			{
				indBtn.setFavorite(false);
			}
			else
			{
				indBtn.setFavorite(true);
			}
		}
		for(int i = 0; i<subKeys.size(); i++)
		{
			AxIndicatorListButton indBtn = subButtons.get(i);

			if(chosenIndicators.get(subKeys.get(i)) == null || chosenIndicators.get(subKeys.get(i)) == 0)
			{
				indBtn.setChosen(false);
			}
			else
			{
				indBtn.setChosen(true);
			}
			
			if(subKeys.get(i).equals("SUB_VOLUME"))
			{
				// The volume button's title depends on the current option of the volume line, so
				// it is recomputed on every refresh.
				LineOptions lineOption = AxChartSetting.getInstance().chartChannel.getChartDataObject("SUB_VOLUME");
				ArrayList<String> option = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingData, "IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues");
				// Only the last decimal digit of optionIndex matters. For example, 15 % 10 = 5
				// selects the second option title, and 12 % 10 = 2 selects the first. The
				// OptionValues list therefore needs at least two entries.
				if(lineOption.optionIndex % 10 != 5)
				{
					indBtn.setTitleText(option.get(0));
					// Stored so that a later buildLayout call can show the same volume title.
					volumeTitle = option.get(0);
				}
				else
				{
					indBtn.setTitleText(option.get(1));
					volumeTitle = option.get(1);
				}
			}
			
			if(favoriteIndicators.get(subKeys.get(i)) == null || favoriteIndicators.get(subKeys.get(i)) == 0)
			{
				indBtn.setFavorite(false);
			}
			else
			{
				indBtn.setFavorite(true);
			}
		}
	}

}
