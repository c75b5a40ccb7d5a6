/*
 * Builds the chart settings panel: a title bar with a close button, a row of four tabs (general,
 * chart, indicator, saved) and a content frame below them, all inside one container sized to the
 * screen. Clicking a tab disables every tab, marks that one chosen and creates its content view
 * the first time. setTabView then hides all other content, stores the tab index in preferences and
 * tells the listener. The constructor restores the stored index by clicking that tab's button.
 * Tabs are turned back on through enableTabs, the TabEnableListener callback, and the static
 * instance field points at the panel built last.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxChartSettingTabButton;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.GeneralSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SavedChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SubIndicatorView;

import java.util.HashMap;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;
import chart.store.ChartSettings;

public class AxChartSetting extends FrameLayout implements AxExpandableTable.TabEnableListener {
	/**
	 * Base sizes, passed through ScreenScaler.dpToPx before they are used as text sizes.
	 */
	public static final int TAB_TEXT_SIZE = 32;
	public static final int TITLE_TEXT_SIZE = 36;
	
	/**
	 * Tab kinds, stored as each button's view kind and saved as text such as "3" under
	 * CHARTSETTING_TAB_INDEX. The click handler ignores kinds below 1.
	 */
	public static int TAB_KIND_GENERAL = 1;
	public static int TAB_KIND_CHART = 2;
	public static int TAB_KIND_INDICATOR = 3;
	public static int TAB_KIND_SAVED = 4;
	
	/**
	 * Overwritten by every constructor call, so getInstance returns the panel built most recently,
	 * or null before the first.
	 */
	public static AxChartSetting instance;
	public Context context;
	public AxChartChannel chartChannel = null;
	public OnChartSettingViewListener settingListener;
	public static boolean touchEnabled = false;
	
	public WindowManager.LayoutParams windowParams = null;
	public LinearLayout headerLayout;
	public FrameLayout containerLayout;
	public FrameLayout contentFrame;
	public AxChartSettingTabButton generalTab;
	public AxChartSettingTabButton chartTab;
	public AxChartSettingTabButton indicatorTab;
	public AxChartSettingTabButton savedTab;
	
	public GeneralSettingView generalSettingView;
	public ChartSettingView chartSettingView;
	public SavedChartView savedChartView;
	public SubIndicatorView subIndicatorView;
	
	public ImageView titleBackground;
	public TextView titleText;
	public Button closeButton;
	
	public int offsetX = 0;
	public int offsetY = 0;	
	/**
	 * Placeholder sizes; the constructor replaces both with the screen size before any layout uses
	 * them.
	 */
	public int viewWidth = 320;
	public int viewHeight = 460;
	/**
	 * Starts as the general tab and is replaced by any stored index in the constructor.
	 */
	public int tabIndex = TAB_KIND_GENERAL;
	public OnClickListener tabClickListener;
	
	public AxChartSetting(Context context, View chartChannelView) {
		super(context);
		
		// Focus lets this view receive key events before the input method, which onKeyPreIme
		// relies on for the back key.
		setFocusableInTouchMode(true);
		requestFocus();
		// A view that is not an AxChartChannel fails here with ClassCastException. A null passes
		// the cast and leaves chartChannel null.
		chartChannel = (AxChartChannel)chartChannelView;
		
		this.context = context;
		AxChartSetting.instance = this;
		
		// The two calls differ only in their last argument; true gives the value used as the
		// width.
		viewWidth = AppUtils.getScreenSize(this.context, true, true, true);
		viewHeight = AppUtils.getScreenSize(this.context, true, true, false);
		
		// Both offsets are 0, so the container sits at the top-left of this view.
		FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(viewWidth, viewHeight);
		containerParam.setMargins(offsetX, offsetY, 0, 0);
		
		containerLayout = new FrameLayout(this.context);
		containerLayout.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
		containerLayout.setLayoutParams(containerParam);
		addView(containerLayout);
		
		// The title views go into the container before the content frame and the tabs. A frame
		// layout draws children in the order they were added, so later views paint over earlier
		// ones where they overlap.
		initTitleBar();
		initTabs();
		
		// Restores the tab chosen last time. A non-empty value such as "2" is parsed, and text
		// that is not a number makes parseInt throw NumberFormatException.
		String storedTabIndex = AppUtils.getPreference(this.context, ChartInfoDefine.appName, "CHARTSETTING_TAB_INDEX");
		
		if(storedTabIndex.length() > 0 || !storedTabIndex.equals("")){
			tabIndex = Integer.parseInt(storedTabIndex);
		}
		
		// Only an index from 1 to 4 clicks a tab button. Any other stored value leaves no tab
		// chosen and the content frame empty.
		if(tabIndex == TAB_KIND_GENERAL){
			generalTab.clickButton();
		}else if(tabIndex == TAB_KIND_CHART){
			chartTab.clickButton();
		}else if(tabIndex == TAB_KIND_INDICATOR){
			indicatorTab.clickButton();
		}else if(tabIndex == TAB_KIND_SAVED){
			savedTab.clickButton();
		}
	}

	/**
	 * Replaces the channel that was cast in the constructor.
	 */
	public void setChartChannel(AxChartChannel chartViewApi) {
		chartChannel = chartViewApi;
	}
	
	/**
	 * Both theme methods act on the shared ThemeManager, so they change the theme for every user
	 * of it, not just this panel.
	 */
	public int getThemeState() {
		return ThemeManager.getInstance().getTheme();
	}
	
	/**
	 * Returns whatever setWindowParam stored last, or null before that; this class does not apply
	 * it to any view.
	 */
	public WindowManager.LayoutParams getWindowParam() {
		return windowParams;
	}
	
	public void setOnChartSettingViewListener(OnChartSettingViewListener listener) {
		settingListener = listener;
	}
	
	public void setThemeState(int theme) {
		ThemeManager.getInstance().setTheme(theme);
	}
	
	public void setWindowParam(WindowManager.LayoutParams Param) {
		windowParams = Param;
	}
	
	public void addToContainer(View child) {
		containerLayout.addView(child);
	}
	
	/**
	 * Calls the close listener only when the back key is released, so one press closes once even
	 * though its down event also arrives. The event is passed on to super either way.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP && settingListener != null) {
					settingListener.onChartSettingViewClose();
				}
				break;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void initTabs() {
		// One frame holds all four content views; setTabView switches between them by visibility.
		contentFrame = new FrameLayout(context);
		contentFrame.setVisibility(View.VISIBLE);
		contentFrame.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
		containerLayout.addView(contentFrame);
		
		// One params object is shared by every content view created below. It gives the full
		// content width and the screen height less the 137-unit content offset.
		final LayoutParams contentViewParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_WIDTH, true), 
				viewHeight - (int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_TOP_OFFSET, false), 
				Gravity.TOP);
		
		tabClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All tabs are disabled first, before the kind check. Even an ignored click
				// therefore leaves them off until enableTabs runs.
				getGeneralTab(AxChartSetting.this).setEnabled(false);
				getChartTab(AxChartSetting.this).setEnabled(false);
				getIndicatorTab(AxChartSetting.this).setEnabled(false);
				getSavedTab(AxChartSetting.this).setEnabled(false);
				// Expects the clicked view to sit directly inside an AxChartSettingTabButton; any
				// other parent fails the cast.
				AxChartSettingTabButton tabButton = (AxChartSettingTabButton)v.getParent();
				int tabButtonIndex = tabButton.getViewKind();
				
				if (tabButtonIndex < 1) {
					return;
				}
				
				// Clearing all four before choosing one keeps exactly one tab chosen.
				clearTabChosen();
				
				tabButton.setChosen(true);
				
				// Each content view is created and added to contentFrame only on its tab's first
				// click. The frame therefore holds at most four children, and later clicks reuse
				// the existing view with its state.
				if (tabButtonIndex == TAB_KIND_GENERAL) {
					if (getGeneralSettingView(AxChartSetting.this) == null) {
						setGeneralSettingView(AxChartSetting.this, new GeneralSettingView(getSettingContext(AxChartSetting.this), AxChartSetting.this));
				        getGeneralSettingView(AxChartSetting.this).setLayoutParams(contentViewParams);
						contentFrame.addView(getGeneralSettingView(AxChartSetting.this));
					}
				} else if (tabButtonIndex == TAB_KIND_CHART) {
					if (getChartSettingView(AxChartSetting.this) == null) {
						setChartSettingView(AxChartSetting.this, new ChartSettingView(getSettingContext(AxChartSetting.this), AxChartSetting.this));
						getChartSettingView(AxChartSetting.this).setLayoutParams(contentViewParams);
						contentFrame.addView(getChartSettingView(AxChartSetting.this));
					}
				} else if (tabButtonIndex == TAB_KIND_INDICATOR) {
					if (getSubIndicatorView(AxChartSetting.this) == null) {
						setSubIndicatorView(AxChartSetting.this, new SubIndicatorView(getSettingContext(AxChartSetting.this), AxChartSetting.this));
				        getSubIndicatorView(AxChartSetting.this).setLayoutParams(contentViewParams);
				        contentFrame.addView(getSubIndicatorView(AxChartSetting.this));
					}
				} else if (tabButtonIndex == TAB_KIND_SAVED) {
					if (getSavedChartView(AxChartSetting.this) == null) {
						setSavedChartView(AxChartSetting.this, new SavedChartView(getSettingContext(AxChartSetting.this), AxChartSetting.this));
				        getSavedChartView(AxChartSetting.this).setLayoutParams(contentViewParams);
				        contentFrame.addView(getSavedChartView(AxChartSetting.this));
					}
				}
				
				// Shows the chosen view, saves the index and notifies the listener, whether or not
				// the view was just created.
				setTabView(tabButtonIndex);
			}
		};
		
		generalTab = new AxChartSettingTabButton(context);
		generalTab.setVisibility(View.VISIBLE);
		generalTab.setImgName("tab_bg_top");
		// Each tab's title is the "MainTitle" entry of its own settings section, turned into text
		// with String.valueOf.
		String tabTitle = String.valueOf(ChartSettings.getInstance().getGeneralValue("MainTitle"));
		generalTab.setTitleText(tabTitle);
		generalTab.setTitleTextSize(ScreenScaler.dpToPx(TAB_TEXT_SIZE));
		generalTab.setTitleGravity(Gravity.CENTER);
		// The font is loaded from assets once for each tab and once for the title; createFromAsset
		// throws if the file is missing.
		generalTab.setTitleTypeface(Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF"));
		// Every tab starts with the not-chosen text color.
		generalTab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_not_chosen_color", ""));
		generalTab.setViewKind(TAB_KIND_GENERAL);
		generalTab.setClickListener(tabClickListener);
		containerLayout.addView(generalTab);
		
		chartTab = new AxChartSettingTabButton(context);
		chartTab.setVisibility(View.VISIBLE);
		chartTab.setImgName("tab_bg_top");
		tabTitle = String.valueOf(ChartSettings.getInstance().getChartSettingValue("MainTitle"));
		chartTab.setTitleText(tabTitle);
		chartTab.setTitleTextSize(ScreenScaler.dpToPx(TAB_TEXT_SIZE));
		chartTab.setTitleGravity(Gravity.CENTER);
		chartTab.setTitleTypeface(Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF"));
		chartTab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_not_chosen_color", ""));
		chartTab.setViewKind(TAB_KIND_CHART);
		chartTab.setClickListener(tabClickListener);
		containerLayout.addView(chartTab);
		
		indicatorTab = new AxChartSettingTabButton(context);
		indicatorTab.setVisibility(View.VISIBLE);
		indicatorTab.setImgName("tab_bg_top");
		tabTitle = String.valueOf(ChartSettings.getInstance().getIndicatorValue("MainTitle"));
		indicatorTab.setTitleText(tabTitle);
		indicatorTab.setTitleTextSize(ScreenScaler.dpToPx(TAB_TEXT_SIZE));
		indicatorTab.setTitleGravity(Gravity.CENTER);
		indicatorTab.setTitleTypeface(Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF"));
		indicatorTab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_not_chosen_color", ""));
		indicatorTab.setViewKind(TAB_KIND_INDICATOR);
		indicatorTab.setClickListener(tabClickListener);
		containerLayout.addView(indicatorTab);
		
		savedTab = new AxChartSettingTabButton(context);
		savedTab.setVisibility(View.VISIBLE);
		savedTab.setImgName("tab_bg_top");
		tabTitle = String.valueOf(ChartSettings.getInstance().getSaveValue("MainTitle"));
		savedTab.setTitleText(tabTitle);
		savedTab.setTitleTextSize(ScreenScaler.dpToPx(TAB_TEXT_SIZE));
		savedTab.setTitleGravity(Gravity.CENTER);
		savedTab.setTitleTypeface(Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF"));
		savedTab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_not_chosen_color", ""));
		savedTab.setViewKind(TAB_KIND_SAVED);
		savedTab.setClickListener(tabClickListener);
		containerLayout.addView(savedTab);
		
		// The content frame starts 137 units down, while the tabs span 76 to 148, so the tabs
		// overlap its top by 11 units. The tabs were added after the frame, so they draw over it.
		LayoutParams contentFrameParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_WIDTH, true), 
				viewHeight - (int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_TOP_OFFSET, false),
				Gravity.TOP);
		contentFrameParams.setMargins(0, (int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_TOP_OFFSET, false), 0, 0);
		contentFrame.setLayoutParams(contentFrameParams);

		// Tabs sit side by side, each with a left margin of its position times TAB_WIDTH: 0, 160,
		// 320 and 480 base units.
		LayoutParams generalTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		// Each tab sits 76 units down, directly under the 76-unit title bar, and is 72 units tall.
		generalTabParams.setMargins(0, (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		generalTab.setLayoutParams(generalTabParams);

		LayoutParams chartTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		chartTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		chartTab.setLayoutParams(chartTabParams);

		LayoutParams indicatorTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		// Shifting left by 1 doubles the width: 160 becomes 320.
		indicatorTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH<<1, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		indicatorTab.setLayoutParams(indicatorTabParams);

		LayoutParams savedTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		savedTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH * 3, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		savedTab.setLayoutParams(savedTabParams);
    }
	
	/**
	 * Lays the title background and the title text over the same 640 by 76 area, with the close
	 * button over its right end.
	 */
	public void initTitleBar() {
		titleBackground = new ImageView(context);
		titleBackground.setVisibility(View.VISIBLE);
		titleBackground.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_title"));
		containerLayout.addView(titleBackground);
		
		titleText = new TextView(context);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(ChartSettings.getInstance().getTitle());
		titleText.setTextSize(ScreenScaler.dpToPx(TITLE_TEXT_SIZE));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/ARIAL.TTF"));
		titleText.setTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
		containerLayout.addView(titleText);
		
		closeButton = new Button(context);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("btn_title_close"));
		// Closing only notifies the listener; this panel does not remove itself, and with no
		// listener set the click does nothing.
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (settingListener != null) {
					settingListener.onChartSettingViewClose();
				}
			}
		});
		containerLayout.addView(closeButton);
		
		// placeView receives LayoutSizes values directly, while initTabs scales its values through
		// ScreenScaler itself.
		AppUtils.placeView(titleBackground, 0, 0, LayoutSizes.TITLE_WIDTH, LayoutSizes.TITLE_HEIGHT);
		AppUtils.placeView(titleText, 0, 0, LayoutSizes.TITLE_WIDTH, LayoutSizes.TITLE_HEIGHT);
		AppUtils.placeView(closeButton, LayoutSizes.CLOSE_BUTTON_X, 0, LayoutSizes.CLOSE_BUTTON_WIDTH, LayoutSizes.TITLE_HEIGHT);
    }
	
	/**
	 * Reapplies the tab and content placement from initTabs, except that the content height is a
	 * fixed 782 units instead of the screen height less 137. 137 plus 782 is 919 of the 920-unit
	 * base height.
	 */
	public void updateTabLayout() {
		LayoutParams contentFrameParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_HEIGHT, false),
				Gravity.TOP);
		contentFrameParams.setMargins(0, (int)ScreenScaler.dpToFloat(LayoutSizes.CONTENT_TOP_OFFSET, false), 0, 0);
		contentFrame.setLayoutParams(contentFrameParams);
		

		LayoutParams generalTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		generalTabParams.setMargins(0, (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		generalTab.setLayoutParams(generalTabParams);
		

		LayoutParams chartTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		chartTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		chartTab.setLayoutParams(chartTabParams);
		
		
		LayoutParams indicatorTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		indicatorTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH<<1, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		indicatorTab.setLayoutParams(indicatorTabParams);
		
		
		LayoutParams savedTabParams = new LayoutParams(
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH, true), 
				(int)ScreenScaler.dpToFloat(LayoutSizes.TAB_HEIGHT, false),
				Gravity.TOP);
		savedTabParams.setMargins((int)ScreenScaler.dpToFloat(LayoutSizes.TAB_WIDTH * 3, true), (int)ScreenScaler.dpToFloat(LayoutSizes.TAB_TOP_MARGIN, false), 0, 0);
		savedTab.setLayoutParams(savedTabParams);
	}
	
	/**
	 * Repeats the placement from initTitleBar, so initTitleBar must have created the three views
	 * first.
	 */
	public void updateTitleLayout() {
		AppUtils.placeView(titleBackground, 0, 0, LayoutSizes.TITLE_WIDTH, LayoutSizes.TITLE_HEIGHT);
		AppUtils.placeView(titleText, 0, 0, LayoutSizes.TITLE_WIDTH, LayoutSizes.TITLE_HEIGHT);
		AppUtils.placeView(closeButton, LayoutSizes.CLOSE_BUTTON_X, 0, LayoutSizes.CLOSE_BUTTON_WIDTH, LayoutSizes.TITLE_HEIGHT);
	}

	/**
	 * Has the same effect as the close button and the back key: it tells the listener, if any, and
	 * does nothing else.
	 */
	public void closeSettingView() {
		if (settingListener != null) {
			settingListener.onChartSettingViewClose();
		}
	}
	
	public void removeFromContainer(View child) {
		containerLayout.removeView(child);
	}
	
	/**
	 * Runs after every tab switch, through setTabView.
	 */
	public void notifyTabChanged() {
		if(settingListener != null) {
			settingListener.onSettingsChanged();
		}
	}

	public void setTabView(int tabIndex) {
		// Every child is hidden first, and then only the chosen tab's view is shown. That view's
		// field must already be set, or the call throws NullPointerException.
		for(int i = 0; i < contentFrame.getChildCount(); i++) {
			contentFrame.getChildAt(i).setVisibility(View.GONE);
		}
		
		if(tabIndex == TAB_KIND_GENERAL) {
			generalSettingView.setVisibility(View.VISIBLE);
		} else if(tabIndex == TAB_KIND_CHART) {
			chartSettingView.setVisibility(View.VISIBLE);
		}else if(tabIndex == TAB_KIND_INDICATOR){
			subIndicatorView.setVisibility(View.VISIBLE);
		}else if(tabIndex == TAB_KIND_SAVED){
			savedChartView.setVisibility(View.VISIBLE);
		}
		
		// The index is saved after the switch, so the next panel built opens on the same tab.
		AppUtils.saveString(context, ChartInfoDefine.appName, "CHARTSETTING_TAB_INDEX", String.format("%d", tabIndex));
		notifyTabChanged();
	}
	
	/**
	 * Clears the chosen mark on all four tabs; the caller then chooses one.
	 */
	public void clearTabChosen() {
		generalTab.setChosen(false);
		chartTab.setChosen(false);
		indicatorTab.setChosen(false);
		savedTab.setChosen(false);
	}
	
	/**
	 * Sizes in units of the 640 by 920 base layout; for example, four tabs of 160 cover the
	 * 640-unit width.
	 */
	public class LayoutSizes {
		public static final int DESIGN_HEIGHT = 920;
		public static final int SCREEN_BASE_WIDTH = 640;
		public static final int SCREEN_BASE_HEIGHT = 920;
		public static final int PANEL_WIDTH = 640;
		public static final int TITLE_HEIGHT = 76;
		/**
		 * The close button starts at 560 and is 81 wide, so it ends at 641, one unit past the
		 * 640-unit title width.
		 */
		public static final int CLOSE_BUTTON_X = 560;
		public static final int CLOSE_BUTTON_WIDTH = 81;
		public static final int TAB_TOP_MARGIN = 76;
		public static final int TAB_ROW_Y = 76;
		public static final int TAB_WIDTH = 160;
		public static final int TAB_HEIGHT = 72;
		public static final int TAB_WIDTH_SMALL = 210;
		public static final int CONTENT_TOP_OFFSET = 137;
		public static final int CONTENT_WIDTH = 640;
		public static final int CONTENT_HEIGHT = 782;
		public static final int TAB_CONTENT_WIDTH = 640;
		public static final int HALF_PANEL_WIDTH = 320;
		public static final int CHART_PANEL_WIDTH = 420;
		public static final int SETTING_PANEL_HEIGHT = 1450;
		public static final int COLUMN_WIDTH = 210;
		public static final int TITLE_WIDTH = 640;
		public static final int ROW_HEIGHT = 100;
		public static final int LIST_WIDTH = 260;
		public static final int LIST_HEIGHT = 580;
		public static final int DIALOG_WIDTH = 350;
		public static final int DIALOG_HEIGHT = 400;
		public static final int PADDING_SMALL = 60;
		public static final int ICON_SIZE = 70;
		public static final int BUTTON_WIDTH = 140;
		public static final int MARGIN_SMALL = 30;
		public static final int THUMB_SIZE = 160;
		
		public static final int INDICATOR_PANEL_WIDTH = 420;
		public static final int INDICATOR_PANEL_HEIGHT = 1350;
		public static final int SAVED_PANEL_WIDTH = 420;
		public static final int CHART_PANEL_HEIGHT = 1450;
		public static final int MAX_PANEL_HEIGHT = 1800;
		public static final int BUTTON_HEIGHT_WIDE = 140;
		public static final int CHECK_ITEM_WIDTH = 140;
		public static final int ITEM_PADDING = 60;
		public static final int ITEM_SPACING = 40;
		
		public static final int SUB_PANEL_WIDTH = INDICATOR_PANEL_WIDTH;
		public static final int SUB_PANEL_HEIGHT = 420;
		public static final int LABEL_WIDTH = 140;
		public static final int STROKE_WIDTH = 5;
		public static final int SECTION_HEIGHT = 300;
		public static final int TITLE_ICON_SIZE = 90;
	}
	
	/**
	 * onChartSettingViewClose comes from the close button, the back key and closeSettingView;
	 * onSettingsChanged follows each tab switch.
	 */
	public interface OnChartSettingViewListener {
		void onChartSettingViewClose();
		void onSettingsChanged();
	}

	/**
	 * These static accessors read and write the given panel's fields directly, with no null
	 * checks. The tab click handler reaches the panel's views through them.
	 */
	public static Context getSettingContext(AxChartSetting setting) {
		return setting.context;
	}

	public static AxChartSettingTabButton getGeneralTab(AxChartSetting setting) {
		return setting.generalTab;
	}
	
	public static GeneralSettingView getGeneralSettingView(AxChartSetting setting) {
		return setting.generalSettingView;
	}
	
	public static void setGeneralSettingView(AxChartSetting setting, GeneralSettingView view) {
		setting.generalSettingView = view;
	}
	
	public static AxChartSettingTabButton getChartTab(AxChartSetting setting) {
		return setting.chartTab;
	}
	
	public static ChartSettingView getChartSettingView(AxChartSetting setting) {
		return setting.chartSettingView;
	}
	
	public static void setChartSettingView(AxChartSetting setting, ChartSettingView view) {
		setting.chartSettingView = view;
	}
	
	public static AxChartSettingTabButton getIndicatorTab(AxChartSetting setting) {
		return setting.indicatorTab;
	}
	
	public static AxChartSettingTabButton getSavedTab(AxChartSetting setting) {
		return setting.savedTab;
	}
	
	public static SavedChartView getSavedChartView(AxChartSetting setting) {
		return setting.savedChartView;
	}
	
	public static void setSavedChartView(AxChartSetting setting, SavedChartView view) {
		setting.savedChartView = view;
	}
	
	public static SubIndicatorView getSubIndicatorView(AxChartSetting setting) {
		return setting.subIndicatorView;
	}
	
	public static void setSubIndicatorView(AxChartSetting setting, SubIndicatorView view) {
		setting.subIndicatorView = view;
	}
	
	public static String getOverlayTitle(String typeKey) {
		// The value under "IndicatorOverray" must be a HashMap, or the cast fails. The title is
		// the "TitleText" of its typeKey entry.
		HashMap<String, Object> overlayMap = (HashMap<String, Object>) ChartSettings.getInstance().getIndicatorSetting().get("IndicatorOverray");
		return String.valueOf(ChartSettings.getInstance().getNestedValue(overlayMap, new String[]{typeKey, "TitleText"}));
	}
	
	public static String getSubIndicatorTitle(String typeKey) {
		// Same lookup as getOverlayTitle, but under "IndicatorSub".
		HashMap<String, Object> subIndicatorMap = (HashMap<String, Object>) ChartSettings.getInstance().getIndicatorSetting().get("IndicatorSub");
		return String.valueOf(ChartSettings.getInstance().getNestedValue(subIndicatorMap, new String[]{typeKey, "TitleText"}));
	}
	
	public static AxChartSetting getInstance() {
		return instance;
	}

	/**
	 * Undoes the disabling done at the start of each tab click.
	 */
	@Override
	public void enableTabs() {
		generalTab.setEnabled(true);
		chartTab.setEnabled(true);
		indicatorTab.setEnabled(true);
		savedTab.setEnabled(true);
	}
}
