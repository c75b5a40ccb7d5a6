/*
 * Builds a scrolling settings table with fourteen expandable radio rows, one per main chart type,
 * whose child position, TYPE_ constant and place in chartTypeKeys all match. At construction it
 * reads each type's LineOptions and values from the AxChartSetting chart channel, keeping them in
 * chartProperties and keeping new LineOptions built from them in defaultProperties for editing,
 * then selects the first current type. A row's panel of color buttons, fill checkboxes, drop-downs
 * and value inputs is built the first time the row opens and is filled through the refresh and
 * set*WithProperty methods. Control callbacks read panels back through saveChartSettings or
 * onEditFinished and send the result to the channel, and every popup shares popupContainer.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownListLarge;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioResettableExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxValueInput;

import java.util.ArrayList;
import java.util.HashMap;

import chart.store.ChartSettings;

import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

import app.chart.LineOptions;

/**
 * Acts as the listener for every control it creates. Each control is given a TYPE_ constant
 * through setIndex, and that number comes back in the callbacks. There it is both the row's child
 * position in contentLayout and the index into chartTypeKeys, chartProperties, defaultProperties
 * and defaultValues, so one number ties a control to its row, its channel key and its stored
 * settings.
 */
public class ChartSettingView extends AxExpandableTable
        implements AxColorSettingButton.ColorSettingListener,
        AxDropDownList.OnSetSelectIndexListener,
        AxRadioResettableExpandListButton.ChartTypeListener,
        AxRadioResettableExpandListButton.OpenSelectViewListener,
        AxValueInput.ValueInputListener {
    /**
     * Value input being edited, set by onInputStateChanged when an edit starts. onTouchEvent uses
     * it to finish that edit and then clears it, and every later state change clears it before
     * doing anything else.
     */
    public AxValueInput activeInput=null;
    /**
     * Spacer appended after the fourteen rows in initLayout. It stays hidden except while a value
     * is being edited. Then it adds height at the bottom of contentLayout, so onInputStateChanged
     * can scroll even the lowest row's input up into view.
     */
    public FrameLayout optionContainer=null;
    /**
     * Groups the radio buttons of all rows. Rows join it in TYPE_ order, so select(i) with a TYPE_
     * constant picks that type's row.
     */
    public RadioButtonGroup radioGroup;
    /**
     * LineOptions returned by the chart channel for each type, in chartTypeKeys order. The refresh
     * methods read these, never the edited copies, to fill a panel. The list stays null when there
     * was no channel at construction.
     */
    public ArrayList<LineOptions> chartProperties;
    /**
     * Channel keys in TYPE_ order, built at the end of initLayout. chartTypeKeys.get(TYPE_X) is
     * the key for row X, and the refresh methods find a type's position again with indexOf on its
     * key.
     */
    public ArrayList<String> chartTypeKeys;
    /**
     * Per-type value lists from getChartDataValues, in TYPE_ order. Only entry 0 of the PNF, kagi
     * and reverse clock lists is read, to seed the value input of those panels.
     */
    public ArrayList<ArrayList <Number>> defaultValues;
    /**
     * Per-type LineOptions built with new LineOptions from the channel's objects.
     * saveChartSettings and the bar and candle option handlers write control state into these
     * entries and send them to the channel under the type's key.
     */
    public ArrayList<LineOptions> defaultProperties;
    /**
     * Nested text map from ChartSettings. Row titles and option labels are looked up in it by key
     * paths: IndicatorMain, then a MAIN_ key, then a leaf such as TitleText or an options group.
     */
    public HashMap<String,Object> textResources=null;
    /**
     * Frame holding one type's controls. Besides the views themselves, its settings map keeps
     * lists of those controls grouped by role, so the save and set methods reach them by key and
     * position without walking the view tree.
     */
    public class OptionPanel extends FrameLayout{
        /**
         * Keys of the settings map. buildOptionPanel stores a list under every key, empty where a
         * type has no such control. KEY_OPTION holds the condition drop-downs, or the value inputs
         * when a panel has no condition drop-downs.
         */
        public static final String KEY_COLOR="color";
        public static final String KEY_THICKNESS="thickness";
        public static final String KEY_OPTION="option";
        public static final String KEY_FILL="fill";
        public static final String KEY_TYPE="type";
        public OptionPanel(Context context) {
            super(context);
        }
        /**
         * Stays null until setSettings runs; buildOptionPanel always sets it before it hands the
         * panel to its row.
         */
        public HashMap<String,Object> settings;
        public void setSettings(HashMap<String, Object> setting){
            settings=setting;
        }
        /**
         * Returns the list stored under key. Callers cast it to the control list type
         * buildOptionPanel stored there, so a key must be read with the type it was written with.
         */
        public Object getSetting(String key){
            return settings.get(key);
        }
    }
    /**
     * Each constant is at once a row's child position in contentLayout, fixed by the call order in
     * initLayout, and the index of that type in chartTypeKeys and the three per-type lists.
     * Changing one order without the others would send settings under the wrong key.
     */
    public static final int TYPE_CANDLE=0;
    public static final int TYPE_BAR=1;
    public static final int TYPE_LINE=2;
    public static final int TYPE_STAIR=3;
    public static final int TYPE_CLOSE_SHADE=4;
    public static final int TYPE_FLOW=5;
    public static final int TYPE_CANDLE_VOLUME=6;
    public static final int TYPE_PNF=7;
    public static final int TYPE_SAMSUN=8;
    public static final int TYPE_SWING=9;
    public static final int TYPE_RENKO=10;
    public static final int TYPE_KAGI=11;
    public static final int TYPE_VARIANCE=12;
    public static final int TYPE_REVERSE_CLOCK=13;
    /**
     * Called when a palette color changes. It closes the popup container and saves the panel, the
     * new color included, exactly as onItemSelected does for a picked drop-down item; indexes
     * outside 0..13 only close the popup.
     */
    @Override
	public void onColorChanged(int index) {
		onItemSelected(index);
	}
	/**
	 * Called when a value input starts or stops editing. On start it can resize and show the
	 * bottom spacer, remembers the input and scrolls so the input's bottom edge sits the spacer's
	 * height above the bottom of this view. On stop it hides the spacer. index is the child
	 * position of the row that holds the input.
	 */
	@Override
	public void onInputStateChanged(int index, AxValueInput axValueInput,boolean isEditStarted,int editBoxHeight) {
		// Cleared first, so a stop, or a start without an input, leaves nothing for onTouchEvent
		// to finish.
		activeInput=null;
		if(isEditStarted==true){
			// An editBoxHeight of 0 leaves the spacer's current size and visibility as they are.
			if(editBoxHeight!=0){
				LinearLayout.LayoutParams optionContParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,editBoxHeight);
				optionContainer.setLayoutParams(optionContParam);
				optionContainer.setVisibility(View.VISIBLE);
			}
			activeInput=axValueInput;
			if(activeInput==null)return;
			// Spacer height now in use; when editBoxHeight was 0 this is whatever an earlier edit
			// or initLayout set.
			int curH = optionContainer.getLayoutParams().height;

			AxRadioResettableExpandListButton btn
			=(AxRadioResettableExpandListButton)contentLayout.getChildAt(index);
			// Bottom of the input in contentLayout terms (row top, plus the row title's height,
			// plus the input's bottom inside the row) minus the view height less the spacer. A row
			// at 800 with a 60 title and an input bottom of 120, in a 1000 high view with a 400
			// spacer, gives 800+60+120-1000+400 = 380.
			double scrollToH=btn.getTop()+
				btn.getTitle().getHeight()+activeInput.getBottom()-getHeight()+curH;

			// Caps the scroll so the view never scrolls past the content. With a 2000 high layout
			// in the example above the cap is 2000-(1000-400) = 1400, so 380 stands.
			scrollToH=Math.min(scrollToH, contentLayout.getHeight()-(getHeight()-curH));
			scrollTo(0,(int)scrollToH);

		}else{
			// Once the edit ends the spacer takes no room, and the layout shrinks back to the rows
			// alone.
			optionContainer.setVisibility(View.GONE);

		}
	}
	/**
	 * Builds the rows, loads the channel state and then enables the tabs through listener.
	 * textResources must be filled before initLayout, since every add*Button call looks up its row
	 * title in it.
	 */
	public ChartSettingView(Context context,AxExpandableTable.TabEnableListener listener){
		super(context);
		textResources
			=ChartSettings.getInstance().getChartSetting();
		this.callback = listener;
		// One overlay shared by every palette, drop-down list and value editor of all panels,
		// placed at 0,0 with size 640 by 782 through AppUtils.placeView. It is attached to the
		// AxChartSetting host while one of them is open and detached afterwards.
		popupContainer
		=new FrameLayout(getContext());
		AppUtils.placeView(popupContainer, 0, 0, 640, 782);

		this.setBackgroundColor(ThemeManager
                .getInstance().resolveInt("chart_setting_base_background_color", ""));
		// initLayout has to come first: loadChannelProperties walks chartTypeKeys and
		// selectActiveType selects through radioGroup, and both are created there.
		initLayout();
		loadChannelState();

		// Called whether or not a chart channel exists, so the tabs are enabled even when nothing
		// was loaded.
		this.callback.enableTabs();

	}
	/**
	 * Assigned in the constructor before initLayout runs, so every palette and list attached in
	 * buildOptionPanel later has this container to use.
	 */
	public FrameLayout popupContainer;

	/**
	 * Appends the bar row. Its title comes from textResources, its index is TYPE_BAR so its
	 * callbacks report 1, and its radio button joins radioGroup. The row sits at child position 1
	 * only because initLayout calls this second.
	 */
	public void addBarButton() {
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		// If getNestedValue returns null, String.valueOf gives the text "null" as the title
		// instead of throwing.
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_BAR","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The format yields the asset path font/ARIAL.TTF; each row loads its own Typeface from
		// that file.
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt("chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_BAR);
		 // The row is told its group and the group gets the row's radio button; select(index)
		 // later acts on the buttons in the order they were added here.
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 // This view takes both the chart type callbacks and the open-row callbacks of the row,
		 // each with the row's index 1.
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the candle row, child 0, built like addBarButton but with the MAIN_CANDLE title and
	 * index TYPE_CANDLE; initLayout calls it first so that position and index agree.
	 */
	public void addCandleButton() {
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_CANDLE);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);

	}

	/**
	 * Appends the candle volume row with index TYPE_CANDLE_VOLUME; initLayout calls it seventh so
	 * it lands at child position 6.
	 */
	public void addCandleVolumeButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE_VOLUME","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_CANDLE_VOLUME);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the close shade row with index TYPE_CLOSE_SHADE; initLayout calls it fifth, giving
	 * child position 4.
	 */
	public void addCloseShadeButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CLOSE_SHADE","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                 "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_CLOSE_SHADE);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the flow row with index TYPE_FLOW; initLayout calls it sixth, giving child position
	 * 5.
	 */
	public void addFlowButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_FLOW","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_FLOW);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the kagi row with index TYPE_KAGI; initLayout calls it twelfth, giving child
	 * position 11.
	 */
	public void addKagiButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_KAGI","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_KAGI);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the line row with index TYPE_LINE; initLayout calls it third, giving child position
	 * 2.
	 */
	public void addLineButton() {
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_LINE","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		compoundButton.setTitleTextColor(ThemeManager
                .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
		compoundButton.setIndex(TYPE_LINE);
		compoundButton.setRadioButtonGroup(radioGroup);
		radioGroup.addButton(compoundButton.getRadioButton());
		compoundButton.setOnSetChartTypeListener(this);
		compoundButton.setOnOpenSelectViewListener(this);
		contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the PNF row with index TYPE_PNF; initLayout calls it eighth, giving child position
	 * 7.
	 */
	public void addPnfButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_PNF","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_PNF);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);
		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the Samsun row with index TYPE_SAMSUN; initLayout calls it ninth, giving child
	 * position 8.
	 */
	public void addSamsunButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_SAMSUN","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_SAMSUN);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the stair row with index TYPE_STAIR; initLayout calls it fourth, giving child
	 * position 3.
	 */
	public void addStairButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle
		= String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_STAIR","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_STAIR);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the swing row with index TYPE_SWING; initLayout calls it tenth, giving child
	 * position 9.
	 */
	public void addSwingButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_SWING","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_SWING);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);
		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the Renko row with index TYPE_RENKO; initLayout calls it eleventh, giving child
	 * position 10.
	 */
	public void addRenkoButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_RENKO","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(
                titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_RENKO);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);
		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the variance row with index TYPE_VARIANCE; initLayout calls it thirteenth, giving
	 * child position 12.
	 */
	public void addVarianceButton(){
		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(ChartSettings
				.getInstance()
				.getNestedValue(textResources,
                        new String[]{"IndicatorMain","MAIN_VARIANCE","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt(
                         "chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_VARIANCE);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);
	}

	/**
	 * Appends the reverse clock row with index TYPE_REVERSE_CLOCK; initLayout calls it last among
	 * the rows, giving child position 13, just before the spacer.
	 */
	public void addReverseClockButton(){

		AxRadioResettableExpandListButton compoundButton
		=new AxRadioResettableExpandListButton(getContext());
		compoundButton.setVisibility(View.VISIBLE);
		String rowTitle = String.valueOf(
				ChartSettings
				.getInstance().
				getNestedValue(textResources,
                        new String[]{"IndicatorMain","MAIN_REVERSE_CLOCK","TitleText"}));
		compoundButton.setTitleText(rowTitle);
		compoundButton.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
		compoundButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		compoundButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                String.format("font/%s.TTF","ARIAL")));
		 compoundButton.setTitleTextColor(ThemeManager
                 .getInstance().resolveInt("chart_setting_subtitle_color", ""));

		 compoundButton.setIndex(TYPE_REVERSE_CLOCK);
		 compoundButton.setRadioButtonGroup(radioGroup);
		 radioGroup.addButton(compoundButton.getRadioButton());
		 compoundButton.setOnSetChartTypeListener(this);
		 compoundButton.setOnOpenSelectViewListener(this);

		 contentLayout.addView(compoundButton);

	}

	/**
	 * Builds a type's option panel lazily, the first time its row is opened. Every setter and
	 * saver afterwards finds the panel as child 0 of the row's content view, so this must run
	 * before any of them for that index. index must be a valid child position of contentLayout.
	 * Returns whether it built the panel, false when the row already had one.
	 */
	public final boolean buildOptionPanel(int index){
		AxRadioResettableExpandListButton compoundButton;
		compoundButton =(AxRadioResettableExpandListButton)contentLayout.getChildAt(index);

		LinearLayout layout = compoundButton.getContentView();
		if(layout.getChildCount()!=0)return false;

		OptionPanel panel = new OptionPanel(getContext());
		panel.setBackgroundColor(ThemeManager
                .getInstance().resolveInt(
                "chart_setting_base_background_color", ""));
		// Controls are collected per role in creation order. The save and set methods pair list
		// position i with entry i of colors or fillOptions, so position in these lists is the
		// panel's row order.
		ArrayList<AxColorSettingButton> colorButtons = new ArrayList<AxColorSettingButton>();
		ArrayList<AxValueInput> textBoxes = new ArrayList<AxValueInput>();
		ArrayList<AxDropDownListLarge> conditionDropDowns =new ArrayList<AxDropDownListLarge>();
		ArrayList<AxCheckBox> fillCheckBoxes = new ArrayList<AxCheckBox>();
		ArrayList<AxThicknessSelectBox> thicknessDropdownlist
		=new ArrayList<AxThicknessSelectBox>();
		ArrayList<AxDropDownList> dropdownlist
		=new ArrayList<AxDropDownList>();
		// Panel height handed to setContent. Each case picks a fixed value for its rows, which are
		// laid out 70 apart.
		int contentH;
		switch(index){
		case TYPE_CANDLE:{
			// Candle: one row per color title with a color button, a fill label and a checkbox,
			// then two condition drop-downs whose selections are encoded into optionIndex.
			contentH=420;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE","ColorOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> fillTexts
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE","ColorOptions","OptionFillTexts"});

			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE","ConditionOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> conditionValues
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE","ConditionOptions","OptionValues"});

			// Rows step by 70. After the loop top is 70 times the number of titles; with four
			// titles it is 280, so the two condition rows follow at 280 and 350, inside the 420
			// panel.
			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_CANDLE);
				colorBtn.setOnSetColorListener(this);
				// Each palette goes into the shared popupContainer, and this view receives its
				// events with TYPE_CANDLE.
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				label = new TextView(getContext());
				// Only the first text of each fill entry is shown, and fillTexts needs at least as
				// many entries as titles, since it is read with the same i.
				label.setText(fillTexts.get(i).get(0));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 430, top, 170, 60);

				AxCheckBox checkbox = new AxCheckBox(getContext());
				checkbox.setIndex(TYPE_CANDLE);
				// The checkbox flips its own chosen state before saving, because saveChartSettings
				// reads getChosen to fill properties.fillOptions.
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AxCheckBox chk = (AxCheckBox)v;
						chk.setChosen(!chk.getChosen());
						onCandleOptionChanged();
					}
				});
				panel.addView(checkbox);
				AppUtils.placeView(checkbox, 590, top+12, 34, 34);

				fillCheckBoxes.add(checkbox);

				top+=70;
			}
			TextView label = new TextView(getContext());

			label.setText(conditionTexts.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			AxDropDownListLarge dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_CANDLE);
			dropdown.setOnSetSelectIndexListener(this);
			// Items of the first drop-down come from conditionValues entry 0. Picking item 1 in it
			// adds 10 to optionIndex.
			dropdown.attachItems(conditionValues.get(0), popupContainer, 320, top-57);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);

			// conditionDropDowns keeps creation order, first then second. readBorderColorIndex and
			// the set methods rely on get(0) and get(1) meaning these two drop-downs.
			conditionDropDowns.add(dropdown);
			top+=70;

			label = new TextView(getContext());
			label.setText(conditionTexts.get(1));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_CANDLE);
			dropdown.setOnSetSelectIndexListener(this);
			// Items of the second drop-down come from conditionValues entry 1; its item 1 or 2
			// becomes the units digit of optionIndex.
			dropdown.attachItems(conditionValues.get(1), popupContainer, 320, top-107);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);

			conditionDropDowns.add(dropdown);
			break;
		}
		case TYPE_BAR:
		{
			// Bar: the candle layout without fill labels or checkboxes, so KEY_FILL stays empty
			// and the bar branch of saveChartSettings copies colors only.
			contentH=420;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_BAR","ColorOptions","OptionTitleTexts"});

			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_BAR","ConditionOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> conditionValues
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_BAR","ConditionOptions","OptionValues"});

			int top=0;
			for(int i=0;i<titles.size();++i){

				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_BAR);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;

			}

			TextView label = new TextView(getContext());
			label.setText(conditionTexts.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			AxDropDownListLarge dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_BAR);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(0), popupContainer, 320, top-57);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);

			top+=70;
			label = new TextView(getContext());

			label.setText(conditionTexts.get(1));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_BAR);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(1), popupContainer, 320, top-107);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);
			break;
		}
		case TYPE_LINE:
		{
			// Line: a single row of one color button, a thickness box and a line-style drop-down
			// listing LineValues; only titles.get(0) is used.
			contentH=100;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
	    	ChartSettings
			.getInstance()
			.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_LINE","LineOptions","OptionTitleTexts"});

			ArrayList<String> values
			=(ArrayList<String>)
	    	ChartSettings
			.getInstance()
			.getNestedValue(textResources,
							new String[]{"IndicatorMain","MAIN_LINE","LineOptions","LineValues"});
			int left=70;
			int top=20;

			TextView label = new TextView(getContext());
			label.setText(titles.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, left, top, 170, 60);

			AxColorSettingButton colorBtn
			=new AxColorSettingButton(getContext());
			colorBtn.setIndex(TYPE_LINE);
			colorBtn.setOnSetColorListener(this);
			colorBtn.attachPalette(popupContainer,100);
			panel.addView(colorBtn);
			AppUtils.placeView(colorBtn,180+left , top+16, 80, 24);
			colorButtons.add(colorBtn);

			AxThicknessSelectBox thicknessDropdown
			=new AxThicknessSelectBox(getContext());
			thicknessDropdown.setIndex(TYPE_LINE);
			thicknessDropdown.setOnSetSelectIndexListener(this);
			// Thickness selection i is saved as width i+1, and any style selection but 0 is saved
			// as a dashed pattern.
			thicknessDropdown.attachDropDown(popupContainer,342 ,113);
			panel.addView(thicknessDropdown);
			AppUtils.placeView(thicknessDropdown, 342, top+3, 136, 50);
			thicknessDropdownlist.add(thicknessDropdown);

			AxDropDownList dropdown
			=new AxDropDownList(getContext());
			dropdown.setIndex(TYPE_LINE);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(values, popupContainer, 486, 113);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 486, top+3, 136, 50);
			dropdownlist.add(dropdown);
			break;
		}
		case TYPE_PNF:
		{
			// PNF: color rows followed by one numeric value input, which becomes the KEY_OPTION
			// entry because this panel has no condition drop-downs.
			contentH=260;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> colorTitleTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_PNF","ColorOptions","OptionTitleTexts"});

			ArrayList<String> conditionTitleTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_PNF","ConditionOptions","OptionTitleTexts"});

			int top=0;
			for(int i=0;i<colorTitleTexts.size();++i){
				TextView label = new TextView(getContext());
				label.setText(colorTitleTexts.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_PNF);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}

			AxValueInput textBox
			=new AxValueInput(getContext());
			textBox.setTitleText(conditionTitleTexts.get(0));
			textBox.setTitleTextSize((ScreenScaler.dpToPx(titleTextSize)));
			textBox.setTitleGravity(Gravity.CENTER);
			textBox.setTitleTextColor(ThemeManager
                    .getInstance().resolveInt("chart_setting_subtitle_color", ""));
			textBox.setValueTextColor(Color.BLACK);
			textBox.setValueGravity(Gravity.CENTER);
			textBox.setIndex(TYPE_PNF);
			textBox.setParentFrameLayout(popupContainer);
			textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The PNF value is a single integer digit. onEditFinished and setPnfChartWithProperty
			// parse it with Integer.parseInt.
			textBox.setMaxLength(1);
			textBox.setOnSetValueListener(this);
			panel.addView(textBox);
			AppUtils.placeView(textBox, 16, top, 240, 120);
			// textBoxes is stored under KEY_OPTION further down, where onEditFinished and
			// setPnfChartWithProperty read it as entry 0.
			textBoxes.add(textBox);
			break;
		}
		case TYPE_SAMSUN:
		{
			// Samsun: color rows each with a fill label and checkbox and nothing else, so
			// KEY_OPTION ends up holding the empty textBoxes list.
			contentH=140;

			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_SAMSUN","ColorOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> fillTexts
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_SAMSUN","ColorOptions","OptionFillTexts"});

			int coolTop=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, coolTop, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_SAMSUN);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, coolTop+16, 80, 24);

				colorButtons.add(colorBtn);

				label = new TextView(getContext());
				label.setText(fillTexts.get(i).get(0));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 430, coolTop, 170, 60);

				// This checkbox gets no index; its click handler names the type directly by
				// calling onSamsunOptionChanged.
				AxCheckBox checkbox = new AxCheckBox(getContext());
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AxCheckBox chk = (AxCheckBox)v;
						chk.setChosen(!chk.getChosen());
						onSamsunOptionChanged();
					}
				});
				panel.addView(checkbox);
				AppUtils.placeView(checkbox, 590, coolTop+12, 34, 34);

				fillCheckBoxes.add(checkbox);

				coolTop+=70;
			}
			break;
		}
		case TYPE_SWING:
		{

			// Swing: a single color row in a 70 high panel.
			contentH=70;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
			.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_SWING","LineOptions","OptionTitleTexts"});

			int top=0;
			// Only the first title gets a row, so the panel has exactly one color button, matching
			// the fixed count of 1 in the swing branch of saveChartSettings.
			for(int i=0;i<1;++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_SWING);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}
			break;
		}
		case TYPE_RENKO:
		{
			// Renko: the Samsun layout, color rows with fill checkboxes, saved through
			// onRenkoOptionChanged.
			contentH=140;

			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_RENKO","ColorOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> fillTexts
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_RENKO","ColorOptions","OptionFillTexts"});

			int coolTop=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, coolTop, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_RENKO);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, coolTop+16, 80, 24);

				colorButtons.add(colorBtn);

				label = new TextView(getContext());
				label.setText(fillTexts.get(i).get(0));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 430, coolTop, 170, 60);

				AxCheckBox checkbox = new AxCheckBox(getContext());
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AxCheckBox chk = (AxCheckBox)v;
						chk.setChosen(!chk.getChosen());
						onRenkoOptionChanged();
					}
				});
				panel.addView(checkbox);
				AppUtils.placeView(checkbox, 590, coolTop+12, 34, 34);

				fillCheckBoxes.add(checkbox);

				coolTop+=70;
			}
			break;
		}
		case TYPE_CLOSE_SHADE:
		{
			// Close shade: a color row for every LineOptions title and every LineValues text, then
			// a thickness box and a style drop-down placed at the right of the first row.
			contentH=210;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CLOSE_SHADE","LineOptions","OptionTitleTexts"});
			ArrayList<String> lineTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_CLOSE_SHADE","LineOptions","LineValues"});

			ArrayList<String> closeShadeTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_CLOSE_SHADE","ShadeOption","OptionTitleTexts"});

			// mergedTitles is titles followed by lineTexts, so the color buttons, and the colors
			// list saved from them, follow that same order.
			ArrayList<String> mergedTitles = new ArrayList<String>();
			for(int i=0;i<titles.size();++i){
				mergedTitles.add(titles.get(i));
			}

			for(int i=0;i<lineTexts.size();++i){
				mergedTitles.add(lineTexts.get(i));
			}

			int top=0;
			for(int i=0;i<mergedTitles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(mergedTitles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_CLOSE_SHADE);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}


			AxThicknessSelectBox thicknessDropdown
			=new AxThicknessSelectBox(getContext());
			thicknessDropdown.setIndex(TYPE_CLOSE_SHADE);
			thicknessDropdown.setOnSetSelectIndexListener(this);
			thicknessDropdown.attachDropDown(popupContainer, 342, 93);
			panel.addView(thicknessDropdown);
			AppUtils.placeView(thicknessDropdown, 342, 3, 136, 50);

			thicknessDropdownlist.add(thicknessDropdown);

			// The style drop-down reuses lineTexts as its items; saveChartSettings treats any
			// selection but 0 as dashed.
			AxDropDownList dropdown
			=new AxDropDownList(getContext());
			dropdown.setIndex(TYPE_CLOSE_SHADE);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(lineTexts, popupContainer,
										486, 93);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 486, 3, 136, 50);

			dropdownlist.add(dropdown);
			break;
		}
		case TYPE_FLOW:
		{
			// Flow: like close shade, but the second group of color rows comes from the
			// FillOptions titles, while the style drop-down still lists LineValues.
			contentH=140;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_FLOW","LineOptions","OptionTitleTexts"});
			ArrayList<String> lineTexts
			=(ArrayList<String>)
	    	ChartSettings
			.getInstance()
			.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_FLOW","LineOptions","LineValues"});

			ArrayList<String> fillTexts
			=(ArrayList<String>)
	    	ChartSettings
			.getInstance()
			.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_FLOW","FillOptions","OptionTitleTexts"});

			ArrayList<String> mergedTitles = new ArrayList<String>();
			for(int i=0;i<titles.size();++i){
				mergedTitles.add(titles.get(i));
			}

			for(int i=0;i<fillTexts.size();++i){
				mergedTitles.add(fillTexts.get(i));
			}


			int top=0;

			for(int i=0;i<mergedTitles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(mergedTitles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_FLOW);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}


			AxThicknessSelectBox thicknessDropdown
			=new AxThicknessSelectBox(getContext());
			thicknessDropdown.setIndex(TYPE_FLOW);
			thicknessDropdown.setOnSetSelectIndexListener(this);
			thicknessDropdown.attachDropDown(popupContainer, 342, 93);
			panel.addView(thicknessDropdown);
			AppUtils.placeView(thicknessDropdown, 342, 3, 136, 50);
			thicknessDropdownlist.add(thicknessDropdown);

			AxDropDownList dropdown
			=new AxDropDownList(getContext());
			dropdown.setIndex(TYPE_FLOW);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(lineTexts, popupContainer,
										486, 93);
			dropdownlist.add(dropdown);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 486, 3, 136, 50);
			break;
		}
		case TYPE_CANDLE_VOLUME:
		{
			// Candle volume: the same controls and layout as candle; its checkboxes save through
			// onCandleVolumeOptionChanged.
			contentH=420;

			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE_VOLUME","ColorOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> fillTexts
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE_VOLUME","ColorOptions","OptionFillTexts"});

			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE_VOLUME","ConditionOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> conditionValues
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_CANDLE_VOLUME","ConditionOptions","OptionValues"});

			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_CANDLE_VOLUME);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				label = new TextView(getContext());
				label.setText(fillTexts.get(i).get(0));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 430, top, 170, 60);

				AxCheckBox checkbox = new AxCheckBox(getContext());
				checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AxCheckBox chk = (AxCheckBox)v;
						chk.setChosen(!chk.getChosen());
						onCandleVolumeOptionChanged();
					}
				});
				panel.addView(checkbox);
				AppUtils.placeView(checkbox, 590, top+12, 34, 34);

				fillCheckBoxes.add(checkbox);

				top+=70;
			}
			TextView label = new TextView(getContext());

			label.setText(conditionTexts.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			AxDropDownListLarge dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_CANDLE_VOLUME);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(0), popupContainer, 320, top-57);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);

			conditionDropDowns.add(dropdown);
			top+=70;

			label = new TextView(getContext());
			label.setText(conditionTexts.get(1));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_CANDLE_VOLUME);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(1), popupContainer, 320, top-107);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);

			conditionDropDowns.add(dropdown);
			break;
		}
		case TYPE_STAIR:{
			// Stair: the bar layout, colors plus two condition drop-downs; the stair branch of
			// saveChartSettings reads optionIndex back through readBorderColorIndex.
			contentH=420;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_STAIR","ColorOptions","OptionTitleTexts"});
			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_BAR","ConditionOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> conditionValues
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_BAR","ConditionOptions","OptionValues"});

			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_STAIR);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}

			TextView label = new TextView(getContext());
			label.setText(conditionTexts.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			AxDropDownListLarge dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_STAIR);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(0), popupContainer, 320, top-57);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);

			top+=70;
			label = new TextView(getContext());

			label.setText(conditionTexts.get(1));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_STAIR);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(1), popupContainer, 320, top-107);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);
			break;
		}
		case TYPE_VARIANCE:{
			// Variance: the bar layout with its own MAIN_VARIANCE texts; saved like stair.
			contentH=420;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_VARIANCE","ColorOptions","OptionTitleTexts"});
			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_VARIANCE","ConditionOptions","OptionTitleTexts"});
			ArrayList<ArrayList<String>> conditionValues
			=(ArrayList<ArrayList<String>>)
        	ChartSettings
    		.getInstance()
			.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_VARIANCE","ConditionOptions","OptionValues"});

			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                		"chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_VARIANCE);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}

			TextView label = new TextView(getContext());
			label.setText(conditionTexts.get(0));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
            			"chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			AxDropDownListLarge dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_VARIANCE);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(0), popupContainer, 320, top-57);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);

			top+=70;
			label = new TextView(getContext());

			label.setText(conditionTexts.get(1));
			label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
			label.setTextColor(ThemeManager
                    .getInstance().resolveInt(
                    "chart_setting_subtitle_color", ""));
			label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			panel.addView(label);
			AppUtils.placeView(label, 16, top, 300, 60);

			dropdown = new AxDropDownListLarge(getContext());
			dropdown.setIndex(TYPE_VARIANCE);
			dropdown.setOnSetSelectIndexListener(this);
			dropdown.attachItems(conditionValues.get(1), popupContainer, 320, top-107);
			panel.addView(dropdown);
			AppUtils.placeView(dropdown, 320, top+3, 236, 50);
			conditionDropDowns.add(dropdown);
			break;
		}
		case TYPE_KAGI:{
			// Kagi: color rows and one value input that accepts decimals.
			contentH=210;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_KAGI","ColorOptions","OptionTitleTexts"});

			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
			.getNestedValue(textResources,
            		new String[]{"IndicatorMain","MAIN_KAGI","ConditionOptions","OptionTitleTexts"});

			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_KAGI);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}

			AxValueInput textBox
			=new AxValueInput(getContext());
			textBox.setTitleText(conditionTexts.get(0));
			textBox.setTitleTextSize((ScreenScaler.dpToPx(titleTextSize)));
			textBox.setTitleGravity(Gravity.CENTER);
			textBox.setTitleTextColor(ThemeManager
                    .getInstance().resolveInt("chart_setting_subtitle_color", ""));
			textBox.setValueTextColor(Color.BLACK);
			textBox.setValueGravity(Gravity.CENTER);
			textBox.setIndex(TYPE_KAGI);
			textBox.setParentFrameLayout(popupContainer);

			// Four characters at most. The two-decimal text from setKagiChartWithProperty fits
			// only for values below 10, such as 2.50.
			textBox.setMaxLength(4);
			textBox.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
			textBox.setOnSetValueListener(this);
			panel.addView(textBox);
			AppUtils.placeView(textBox, 16, top, 240, 120);
			textBoxes.add(textBox);
			break;
		}
		case TYPE_REVERSE_CLOCK:{
			// Reverse clock: color rows and a whole-number value input of up to three digits, so 0
			// to 999.
			contentH=350;
			AppUtils.placeView(panel, 0, 0, 640,contentH);
			ArrayList<String> titles
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources, new String[]{"IndicatorMain","MAIN_REVERSE_CLOCK","ColorOptions","OptionTitleTexts"});
			ArrayList<String> conditionTexts
			=(ArrayList<String>)
        	ChartSettings
    		.getInstance()
    		.getNestedValue(textResources,
                    new String[]{"IndicatorMain","MAIN_REVERSE_CLOCK","ConditionOptions","OptionTitleTexts"});

			int top=0;
			for(int i=0;i<titles.size();++i){
				TextView label = new TextView(getContext());
				label.setText(titles.get(i));
				label.setTextSize((ScreenScaler.dpToPx(titleTextSize)));
				label.setTextColor(ThemeManager
                        .getInstance().resolveInt(
                        "chart_setting_subtitle_color", ""));
				label.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				panel.addView(label);
				AppUtils.placeView(label, 16, top, 170, 60);

				AxColorSettingButton colorBtn
				=new AxColorSettingButton(getContext());
				colorBtn.setIndex(TYPE_REVERSE_CLOCK);
				colorBtn.setOnSetColorListener(this);
				colorBtn.attachPalette(popupContainer, 100);

				panel.addView(colorBtn);
				AppUtils.placeView(colorBtn, 200, top+16, 80, 24);

				colorButtons.add(colorBtn);

				top+=70;
			}

			AxValueInput textBox
			=new AxValueInput(getContext());
			textBox.setTitleText(conditionTexts.get(0));
			textBox.setTitleTextSize((ScreenScaler.dpToPx(titleTextSize)));
			textBox.setTitleGravity(Gravity.CENTER);
			textBox.setTitleTextColor(ThemeManager
                    .getInstance().
                    resolveInt(
                            "chart_setting_subtitle_color", ""));
			textBox.setValueTextColor(Color.BLACK);
			textBox.setValueGravity(Gravity.CENTER);
			textBox.setIndex(TYPE_REVERSE_CLOCK);
			textBox.setParentFrameLayout(popupContainer);

			textBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			textBox.setMaxLength(3);
			textBox.setOnSetValueListener(this);
			panel.addView(textBox);
			AppUtils.placeView(textBox, 16, top, 240, 120);
			textBoxes.add(textBox);
			break;
		}
		// Any other index gets an empty, zero-height panel with all lists empty; it still counts
		// as built for the guard above.
		default:
			contentH=0;
			break;
		}

		// Every key is present for every type, so getSetting never returns null for a built panel.
		// Methods that call get(0) depend on the type-specific lists having been filled above.
		HashMap<String,Object> settings = new HashMap<String,Object>();
		settings.put(OptionPanel.KEY_COLOR, colorButtons);
		settings.put(OptionPanel.KEY_FILL, fillCheckBoxes);
		settings.put(OptionPanel.KEY_THICKNESS, thicknessDropdownlist);
		settings.put(OptionPanel.KEY_TYPE, dropdownlist);
		settings.put(OptionPanel.KEY_OPTION, conditionDropDowns);
		// panels without condition drop-downs expose their value inputs as options
		if(conditionDropDowns.size()==0){
			settings.put(OptionPanel.KEY_OPTION, textBoxes);
		}
		panel.setSettings(settings);
		// After this the panel is child 0 of the row's content view, where the guard above and
		// every reader look for it.
		compoundButton.setContent(panel, contentH);
		return true;
	}

	/**
	 * Clears the shared popup and detaches it from the host; index is not used.
	 */
	@Override
	public void onAppendedItemSelected(int index) {
		popupContainer.removeAllViews();

		AxChartSetting.getInstance().removeFromContainer(popupContainer);
	}

	/**
	 * Dismissing a palette only tears down the popup; nothing is saved.
	 */
	@Override
	public void onColorPaletteDismissed(int index) {
		popupContainer.removeAllViews();

		AxChartSetting.getInstance().removeFromContainer(popupContainer);
	}

	/**
	 * Works out optionIndex from the bar drop-downs before saving, because the bar branch of
	 * saveChartSettings copies colors only. Selecting item 1 in the first and item 2 in the second
	 * gives 10+2 = 12.
	 */
	public void onBarOptionChanged(){
		LineOptions properties = defaultProperties.get(TYPE_BAR);

		AxRadioResettableExpandListButton btn
		=(AxRadioResettableExpandListButton)contentLayout.getChildAt(TYPE_BAR);
		LinearLayout layout = btn.getContentView();
		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxDropDownListLarge> conditions
		=(ArrayList<AxDropDownListLarge>)panel.getSetting(OptionPanel.KEY_OPTION);

		int selectedShadow = conditions.get(0).getSelectedIndex();

		int borderColorIndex=0;

		// tens digit: shadow option, units digit: border type
		if(selectedShadow==1){
			borderColorIndex+=10;
		}
		// Selections other than 1 and 2, item 0 included, add nothing to the units digit.
		int selectedType = conditions.get(1).getSelectedIndex();
		if(selectedType==1){
			borderColorIndex+=1;
		}else if(selectedType==2){
			borderColorIndex+=2;
		}

		properties.optionIndex=borderColorIndex;

		saveChartSettings(TYPE_BAR);
	}

	/**
	 * Encodes the candle drop-downs into optionIndex the same way as onBarOptionChanged, then
	 * saves; reached from every candle fill checkbox click and from onItemSelected.
	 */
	public void onCandleOptionChanged(){
		LineOptions properties = defaultProperties.get(TYPE_CANDLE);

		ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);

		AxRadioResettableExpandListButton btn
		=(AxRadioResettableExpandListButton)contentLayout.getChildAt(TYPE_CANDLE);
		LinearLayout layout = btn.getContentView();
		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxDropDownListLarge> conditions
		=(ArrayList<AxDropDownListLarge>)panel.getSetting(OptionPanel.KEY_OPTION);

		int selectedShadow = conditions.get(0).getSelectedIndex();

		int borderColorIndex=0;

		// tens digit: shadow option, units digit: border type
		if(selectedShadow==1){
			borderColorIndex+=10;
		}
		int selectedType = conditions.get(1).getSelectedIndex();
		if(selectedType==1){
			borderColorIndex+=1;
		}else if(selectedType==2){
			borderColorIndex+=2;
		}

		properties.optionIndex=borderColorIndex;
		saveChartSettings(TYPE_CANDLE);
	}

	/**
	 * Candle volume needs no work before saving: its branch of saveChartSettings reads colors,
	 * fill flags and drop-downs itself.
	 */
	public void onCandleVolumeOptionChanged(){
		saveChartSettings(TYPE_CANDLE_VOLUME);
	}

	public void onCloseShadeOptionChanged(){
		saveChartSettings(TYPE_CLOSE_SHADE);
	}

	public void onFlowOptionChanged(){
		saveChartSettings(TYPE_FLOW);
	}

	public void onKagiOptionChanged(){
		saveChartSettings(TYPE_KAGI);
	}

	/**
	 * Fills row index's panel from the loaded properties through the matching refresh method;
	 * indexes outside 0..13 do nothing.
	 */
	public final void refreshChartByIndex(int index){
		if(index==TYPE_CANDLE) {
            refreshCandleChart();
        }else if(index==TYPE_BAR) {
            refreshBarChart();
        }else if(index==TYPE_LINE) {
            refreshLineChart();
        }else if(index==TYPE_PNF) {
            refreshPnfChart();
        }else if(index==TYPE_SAMSUN) {
            refreshSamsunChart();
        }else if(index==TYPE_SWING) {
            refreshSwingChart();
        }else if(index==TYPE_RENKO) {
            refreshRenkoChart();
        }else if(index==TYPE_CLOSE_SHADE) {
            refreshCloseShadeChart();
        }else if(index==TYPE_KAGI) {
            refreshKagiChart();
        }else if(index==TYPE_REVERSE_CLOCK) {
            refreshReverseClockChart();
        }else if(index==TYPE_CANDLE_VOLUME) {
            refreshCandleVolumeChart();
        }else if(index==TYPE_FLOW) {
            refreshFlowChart();
        }else if(index==TYPE_STAIR) {
            refreshStairChart();
        }else if(index==TYPE_VARIANCE) {
            refreshVarianceChart();
        }
	}

	public void onLineOptionChanged(){
		saveChartSettings(TYPE_LINE);
	}

	public void onPnfOptionChanged(){
		saveChartSettings(TYPE_PNF);
	}

	public void onRenkoOptionChanged(){
		saveChartSettings(TYPE_RENKO);
	}

	/**
	 * Copies the current control state into the editable copy for typeIndex, held in
	 * defaultProperties, and then sends that copy to the chart channel under the type's key. The
	 * row's panel must already be built; chartProperties is never changed here.
	 */
	public void saveChartSettings(int typeIndex){
		LineOptions
		properties = defaultProperties.get(typeIndex);

		AxRadioResettableExpandListButton btn
		=(AxRadioResettableExpandListButton)contentLayout.getChildAt(typeIndex);
		LinearLayout layout = btn.getContentView();
		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;
		AxCheckBox checkBox;
		AxDropDownList dropDown;
		AxThicknessSelectBox thicknessBox;

		ArrayList<AxColorSettingButton> colorButtons;

		ArrayList<String> colors;

		ArrayList<AxCheckBox> checkBoxes;

		ArrayList<Boolean> fill;

		int colorButtonCount;
		int checkBoxCount;

		// Bar: colors only; optionIndex is expected to have been set already by
		// onBarOptionChanged.
		if(typeIndex==TYPE_BAR
				){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			// A missing or empty colors list is replaced by one blank per button so set(i) has a
			// slot. A non-empty list must already hold one entry per button, since set does not
			// grow a list.
			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

		}else if(typeIndex==TYPE_CANDLE){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

			checkBoxes = (ArrayList<AxCheckBox>)panel.getSetting(OptionPanel.KEY_FILL);

			checkBoxCount = checkBoxes.size();

			// Missing fill flags default to true, one per checkbox, and are then overwritten with
			// the checkbox states. An empty list is treated like a missing one, here and in the
			// candle volume, samsun and renko branches.
			fill=properties.fillOptions;
			if(fill==null||fill.size()==0){
				fill = new ArrayList<Boolean>();
				for(int i=0;i<checkBoxCount;++i){
					fill.add(true);
				}
				properties.fillOptions=fill;
			}

			for(int i=0;i<checkBoxCount;++i){

				checkBox=checkBoxes.get(i);
				fill.set(i, checkBox.getChosen());
			}

			properties.optionIndex=readBorderColorIndex(panel);

		}else if(typeIndex==TYPE_CANDLE_VOLUME){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

			checkBoxes = (ArrayList<AxCheckBox>)panel.getSetting(OptionPanel.KEY_FILL);

			checkBoxCount = checkBoxes.size();

			fill=properties.fillOptions;
			if(fill==null||fill.size()==0){
				fill = new ArrayList<Boolean>();
				for(int i=0;i<checkBoxCount;++i){
					fill.add(true);
				}
				properties.fillOptions=fill;
			}

			for(int i=0;i<checkBoxCount;++i){

				checkBox=checkBoxes.get(i);
				fill.set(i, checkBox.getChosen());
			}

			properties.optionIndex=readBorderColorIndex(panel);

		}else if(typeIndex==TYPE_CLOSE_SHADE){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

			thicknessBox
			= ((ArrayList<AxThicknessSelectBox>)panel.getSetting(OptionPanel.KEY_THICKNESS)).get(0);

			// Thickness selection 0, 1, 2 becomes width 1, 2, 3; setCloseChartWithProperty selects
			// width-1 to undo this.
			properties.width
				=thicknessBox.getSelectedIndex()+1;
			// The pattern is rebuilt on each save: empty for style 0, four entries of 2 for any
			// other style.
			properties.dashPattern=new ArrayList<Float>();

			dropDown
			= ((ArrayList<AxDropDownList>)panel.getSetting(OptionPanel.KEY_TYPE)).get(0);
			if(dropDown.getSelectedIndex()!=0){
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
			}
		}else if(typeIndex==TYPE_FLOW){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

			thicknessBox
			= ((ArrayList<AxThicknessSelectBox>)panel.getSetting(OptionPanel.KEY_THICKNESS)).get(0);

			properties.width
			=thicknessBox.getSelectedIndex()+1;
			properties.dashPattern=new ArrayList<Float>();

			dropDown
			= ((ArrayList<AxDropDownList>)panel.getSetting(OptionPanel.KEY_TYPE)).get(0);
			if(dropDown.getSelectedIndex()!=0){
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
			}

		}else if(typeIndex==TYPE_KAGI
				||typeIndex==TYPE_REVERSE_CLOCK
				||typeIndex==TYPE_PNF){

			// These value-input types save only their colors here; their number reaches the
			// channel through setChartValues in onEditFinished and the set methods.
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			colors = properties.colors;
			if(colors==null||colors.size()<1){
				colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					colors.add("");
				}
				properties.colors=colors;
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				colors.set(i, colorButton.getColor());
			}
		}else if(typeIndex==TYPE_LINE){
			// Line keeps a single color, so a missing list gets one blank slot for it.
			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				properties.colors.add("");
			}

			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);
			colorButton=colorButtons.get(0);
			properties.colors.set(0, colorButton.getColor());

			thicknessBox
			= ((ArrayList<AxThicknessSelectBox>)panel.getSetting(OptionPanel.KEY_THICKNESS)).get(0);
			properties.width
			=thicknessBox.getSelectedIndex()+1;

			properties.dashPattern=new ArrayList<Float>();

			dropDown
			= ((ArrayList<AxDropDownList>)panel.getSetting(OptionPanel.KEY_TYPE)).get(0);
			if(dropDown.getSelectedIndex()!=0){
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
				properties.dashPattern.add(2.f);
			}
		}else if(typeIndex==TYPE_SAMSUN
				||typeIndex==TYPE_RENKO){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			colors = properties.colors;
			if(colors==null||colors.size()<1){
				colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					colors.add("");
				}

				properties.colors=colors;
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				colors.set(i, colorButton.getColor());
			}

			checkBoxes = (ArrayList<AxCheckBox>)panel.getSetting(OptionPanel.KEY_FILL);
			checkBoxCount = checkBoxes.size();

			fill=properties.fillOptions;
			if(fill==null||fill.size()==0){
				fill = new ArrayList<Boolean>();
				for(int i=0;i<checkBoxCount;++i){
					fill.add(true);
				}
				properties.fillOptions=fill;
			}

			for(int i=0;i<checkBoxCount;++i){
				checkBox=checkBoxes.get(i);
				fill.set(i, checkBox.getChosen());
			}
		}else if(typeIndex==TYPE_SWING){
			// Swing has one color button, as built in buildOptionPanel, so the count is fixed
			// instead of read from the list.
			colorButtonCount=1;

			colors = properties.colors;
			if(colors==null||colors.size()<1){
				colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					colors.add("");
				}

				properties.colors=colors;
			}

			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}
		}else if(typeIndex==TYPE_STAIR
				||typeIndex==TYPE_VARIANCE){
			colorButtons
			=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

			colorButtonCount=colorButtons.size();

			if(properties.colors==null||properties.colors.size()<1){
				properties.colors=new ArrayList<String>();
				for(int i=0;i<colorButtonCount;++i){
					properties.colors.add("");
				}
			}

			for(int i=0;i<colorButtonCount;++i){
				colorButton=colorButtons.get(i);
				properties.colors.set(i, colorButton.getColor());
			}

			properties.optionIndex=readBorderColorIndex(panel);
		}

        // Key and list entry are both taken from typeIndex, which works only because
        // chartTypeKeys and defaultProperties share the TYPE_ order.
        AxChartSetting.getInstance().chartChannel.setChartDataObject(chartTypeKeys.get(typeIndex), properties);
	}

	/**
	 * Encodes a panel's two condition drop-downs into one number: 10 when the first selects item
	 * 1, plus 1 or 2 when the second selects item 1 or 2. It needs at least two drop-downs under
	 * KEY_OPTION, which only the candle, bar, candle volume, stair and variance panels have.
	 */
	private int readBorderColorIndex(OptionPanel panel){
		int borderColorIndex=0;
		ArrayList<AxDropDownListLarge> dropDownLargeList;

		dropDownLargeList=(ArrayList<AxDropDownListLarge>)
				panel.getSetting(OptionPanel.KEY_OPTION);

		// tens digit: shadow option, units digit: border type
		if(dropDownLargeList.get(0).getSelectedIndex()==1){
			borderColorIndex+=10;
		}
		int selectedType = dropDownLargeList.get(1).getSelectedIndex();
		if(selectedType==1){
			borderColorIndex+=1;
		}else if(selectedType==2){
			borderColorIndex+=2;
		}
		return borderColorIndex;
	}

	public void onReverseClockOptionChanged(){
		saveChartSettings(TYPE_REVERSE_CLOCK);
	}

	public void onSamsunOptionChanged(){
        saveChartSettings(TYPE_SAMSUN);
	}

	public void onStairOptionChanged(){
		saveChartSettings(TYPE_STAIR);
	}

	public void onSwingOptionChanged(){
		saveChartSettings(TYPE_SWING);
	}

	/**
	 * Attaches the shared popup to the host and moves the list next to the drop-down: above it
	 * when the drop-down sits low on screen, below it otherwise.
	 */
	@Override
	public void onDropDownOpen(AxDropDownList dropdown) {
		AxChartSetting.getInstance().addToContainer(popupContainer);

		Rect rect=new Rect();
		dropdown.getGlobalVisibleRect(rect);
		// Screen top of the drop-down, less 23, scaled by ScreenScaler.dpToRatio and truncated to
		// int.
		int scaledTop = (int)ScreenScaler.dpToRatio(rect.top-23, false);
		// Above 500 the list opens upward by 50 per item: a top of 600 with three items gives
		// 600+20-150 = 470. Otherwise it opens at top+60, so 300 gives 360.
		if(scaledTop>500){
			dropdown.updatePosition(dropdown.getInitX(),
					scaledTop
					+20
					-dropdown.getItemCount()*50
					);
		}
		else{
			dropdown.updatePosition(dropdown.getInitX(),
								scaledTop
								+60);
		}
	}

	/**
	 * Tears down the popup and, when a channel exists, parses the panel's first KEY_OPTION input
	 * and sends it as the type's single chart value. The row's panel must be built and its first
	 * option entry must be a value input.
	 */
	@Override
	public void onEditFinished(int index) {
		popupContainer.removeAllViews();
		AxChartSetting.getInstance().removeFromContainer(popupContainer);

		// Without a channel the popup is still closed, but nothing is read or sent.
		if(AxChartSetting.getInstance().chartChannel==null)return;

		AxRadioResettableExpandListButton btn
		=(AxRadioResettableExpandListButton)contentLayout.getChildAt(index);
		LinearLayout layout = btn.getContentView();
		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxValueInput> valueBoxes
		=(ArrayList<AxValueInput>)panel.getSetting(OptionPanel.KEY_OPTION);

		AxValueInput valueInput = valueBoxes.get(0);

		if(index==TYPE_PNF){

			ArrayList<Number> values;

			String value
			= valueInput.getValue();
			// An empty field counts as 0; a PNF entry of 3 is sent as the list [3].
			Integer pnfReversal = Integer.parseInt(value.equals("")?"0":value);

			values=new ArrayList<Number>();
			values.add(pnfReversal);

            AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_PNF",
                    values);

		}else if(index==TYPE_KAGI){
			ArrayList<Number> values;

			String value
			= valueInput.getValue();
			// Kagi accepts decimals, so its value is sent as a Double; an entry of 2.5 goes out as
			// [2.5].
			Double kagi = Double.parseDouble(value.equals("")?"0":value);

			values=new ArrayList<Number>();
			values.add(kagi);

            AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_KAGI",
                    values);

		}else if(index==TYPE_REVERSE_CLOCK){
			ArrayList<Number> values;

			String value
			= valueInput.getValue();
			// Reverse clock takes whole numbers, parsed and sent like the PNF value.
			Integer reverseClock = Integer.parseInt(value.equals("")?"0":value);

			values=new ArrayList<Number>();
			values.add(reverseClock);

            AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_REVERSE_CLOCK",
                    values);
		}

	}

	/**
	 * Attaches the popup only if it has no parent yet, then sets where btn's palette opens
	 * relative to the button's screen position.
	 */
	@Override
	public void onPickButtonClicked(AxColorSettingButton btn) {
		if(popupContainer.getParent()==null){
			AxChartSetting.getInstance().addToContainer(popupContainer);
		}

		Rect rect=new Rect();
		btn.getGlobalVisibleRect(rect);
		int scaledTop = (int)ScreenScaler.dpToRatio(rect.top-23, false);
		// Above 500 the palette opens 320 higher, so a top of 700 gives 380; otherwise 60 lower,
		// so 200 gives 260.
		if(scaledTop>500){
			btn.setYPosition(
					scaledTop
					-30
					-290
					);
		}
		else{
			btn.setYPosition(scaledTop
					+60);
		}
	}

	/**
	 * Nothing changes, not even the radio selection, when there is no chart channel. The restored
	 * panel is then saved, as a picked drop-down item saves it.
	 */
	@Override
	public void onReset(int index) {
		refreshChartByIndex(index);
		onItemSelected(index);
	}

	/**
	 * Selects the row's radio button and makes that type the current chart through the channel.
	 * Without a channel even the radio selection stays as it was.
	 */
	@Override
	public void onItemClick(int index) {
		if(AxChartSetting.getInstance().chartChannel==null)return;
		radioGroup.select(index);

		// index must be a TYPE_ constant, since it is used directly as a position in
		// chartTypeKeys.
		String typeString = chartTypeKeys.get(index);

		// CHART_CURRENT_SELECT is the same argument selectActiveType passes to getCurrentChartList.
		AxChartSetting.getInstance().chartChannel.setChartType(ChartDefine.CHART_CURRENT_SELECT, typeString);
	}

	/**
	 * The panel must exist before the refresh, because every set*WithProperty method reads child 0
	 * of the row's content view. Only a panel built by this opening is refreshed; one built before
	 * keeps what the user set in it.
	 */
	@Override
	public void onOpenSelectView(int index) {
		if(buildOptionPanel(index))refreshChartByIndex(index);
	}

	/**
	 * Attaches the shared popup so the value editor has somewhere to appear; onEditFinished
	 * detaches it again.
	 */
	@Override
	public void onEditStarted(AxValueInput valueInput) {
		AxChartSetting.getInstance().addToContainer(popupContainer);
	}

	/**
	 * Closes the popup, then saves the type whose drop-down item was picked; unknown indexes only
	 * close the popup.
	 */
	@Override
	public void onItemSelected(int index) {
		popupContainer.removeAllViews();
		AxChartSetting.getInstance().removeFromContainer(popupContainer);

		if(index==TYPE_CANDLE){
			onCandleOptionChanged();
        }else if(index==TYPE_BAR){
			onBarOptionChanged();
        }else if(index==TYPE_LINE){
			onLineOptionChanged();
        }else if(index==TYPE_PNF){
			onPnfOptionChanged();
        }else if(index==TYPE_SAMSUN){
			onSamsunOptionChanged();
        }else if(index==TYPE_SWING){
			onSwingOptionChanged();
        }else if(index==TYPE_RENKO){
			onRenkoOptionChanged();
        }else if(index==TYPE_CLOSE_SHADE){
			onCloseShadeOptionChanged();
        }else if(index==TYPE_KAGI){
			onKagiOptionChanged();
        }else if(index==TYPE_REVERSE_CLOCK){
			onReverseClockOptionChanged();
        }else if(index==TYPE_CANDLE_VOLUME){
			onCandleVolumeOptionChanged();
        }else if(index==TYPE_FLOW){
			onFlowOptionChanged();
        }else if(index==TYPE_STAIR){
			onStairOptionChanged();
        }else if(index==TYPE_VARIANCE){
			onVarianceOptionChanged();
        }
	}

	/**
	 * Same dispatch as onItemSelected, triggered when a value is entered.
	 */
	public void onValueEntered(int index) {
		popupContainer.removeAllViews();
		AxChartSetting.getInstance().removeFromContainer(popupContainer);

		if(index==TYPE_CANDLE){
			onCandleOptionChanged();
        }else if(index==TYPE_BAR){
			onBarOptionChanged();
        }else if(index==TYPE_LINE){
			onLineOptionChanged();
        }else if(index==TYPE_PNF){
			onPnfOptionChanged();
        }else if(index==TYPE_SAMSUN){
			onSamsunOptionChanged();
        }else if(index==TYPE_SWING){
			onSwingOptionChanged();
        }else if(index==TYPE_RENKO){
			onRenkoOptionChanged();
        }else if(index==TYPE_CLOSE_SHADE){
			onCloseShadeOptionChanged();
        }else if(index==TYPE_KAGI){
			onKagiOptionChanged();
        }else if(index==TYPE_REVERSE_CLOCK){
			onReverseClockOptionChanged();
        }else if(index==TYPE_CANDLE_VOLUME){
			onCandleVolumeOptionChanged();
        }else if(index==TYPE_FLOW){
			onFlowOptionChanged();
        }else if(index==TYPE_STAIR){
			onStairOptionChanged();
        }else if(index==TYPE_VARIANCE){
			onVarianceOptionChanged();
        }
	}

	/**
	 * Makes the bottom spacer visible at whatever height it last had.
	 */
	@Override
	public void onEditClosed() {
		optionContainer.setVisibility(View.VISIBLE);
	}

	public void onVarianceOptionChanged(){
		saveChartSettings(TYPE_VARIANCE);
	}

	/**
	 * Any touch on this view while a value is being edited first finishes that edit, through
	 * onEditorAction with IME_ACTION_NONE and an unknown key. Clearing activeInput makes this
	 * happen once per edit. The event is then passed on as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(activeInput!=null){
			activeInput.onEditorAction(
			new TextView(getContext()),EditorInfo.IME_ACTION_NONE,
			new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_UNKNOWN));
			activeInput=null;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Looks the bar position up by key, which equals TYPE_BAR because chartTypeKeys follows the
	 * row order, and fills the panel only if it has been built.
	 */
	public void refreshBarChart(){
        int index = chartTypeKeys.indexOf("MAIN_BAR");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setBarChartWithProperty(chartProperties.get(index));
        }
	}

	public void refreshCandleChart(){

        int index = chartTypeKeys.indexOf("MAIN_CANDLE");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setCandleChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * This refresh has no built-panel check, so the candle volume panel must exist before it is
	 * called; onOpenSelectView builds it first.
	 */
	public void refreshCandleVolumeChart(){

        int index = chartTypeKeys.indexOf("MAIN_CANDLE_VOLUME");

        setCandleVolumeChartWithProperty(chartProperties.get(index));
	}

	public void refreshCloseShadeChart(){

        int index = chartTypeKeys.indexOf("MAIN_CLOSE_SHADE");

        AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setCloseChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * Like refreshCandleVolumeChart, no built-panel check; the flow panel must exist before this
	 * runs.
	 */
	public void refreshFlowChart(){

        int index = chartTypeKeys.indexOf("MAIN_FLOW");

        setFlowChartWithProperty(chartProperties.get(index));
	}

	public void refreshKagiChart(){
        int index = chartTypeKeys.indexOf("MAIN_KAGI");
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
			// The kagi value comes from the values loaded at startup, not from the text box.
			// Opening the panel the first time, or resetting it, therefore sets the field to that
			// value and sends it to the channel again.
			setKagiChartWithProperty(chartProperties.get(index), defaultValues.get(TYPE_KAGI).get(0));
		}
	}

	public void refreshLineChart(){

        int index = chartTypeKeys.indexOf("MAIN_LINE");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setLineChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * Seeds the PNF input with the first loaded value; setPnfChartWithProperty then sends it to
	 * the channel again.
	 */
	public void refreshPnfChart(){

        int index = chartTypeKeys.indexOf("MAIN_PNF");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
			setPnfChartWithProperty(chartProperties.get(index), defaultValues.get(TYPE_PNF).get(0));
		}
	}

	public void refreshRenkoChart(){

        int index = chartTypeKeys.indexOf("MAIN_RENKO");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setRenkoChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * Seeds the reverse clock input with the first loaded value, which
	 * setReverseClockChartWithProperty sends to the channel again.
	 */
	public void refreshReverseClockChart(){

        int index = chartTypeKeys.indexOf("MAIN_REVERSE_CLOCK");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
			setReverseClockChartWithProperty(chartProperties.get(index), defaultValues.get(TYPE_REVERSE_CLOCK).get(0));
		}
	}

	public void refreshSamsunChart(){

        int index = chartTypeKeys.indexOf("MAIN_SAMSUN");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setSamsunChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * No built-panel check here either; the stair panel must already exist.
	 */
	public void refreshStairChart(){

        int index = chartTypeKeys.indexOf("MAIN_STAIR");

		setStairChartWithProperty(chartProperties.get(index));
	}

	public void refreshSwingChart(){

        int index = chartTypeKeys.indexOf("MAIN_SWING");

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)contentLayout.getChildAt(index));

		if(btn.getContentView().getChildCount()>0){
            setSwingChartWithProperty(chartProperties.get(index));
        }
	}

	/**
	 * No built-panel check; the variance panel must already exist.
	 */
	public void refreshVarianceChart(){

        int index = chartTypeKeys.indexOf("MAIN_VARIANCE");

		setVarianceChartWithProperty(chartProperties.get(index));
	}

	/**
	 * Creates the radio group and the fourteen rows in TYPE_ order, appends the hidden spacer
	 * after them and builds chartTypeKeys in the same order. The spacer has to come last so the
	 * row positions stay equal to the TYPE_ constants.
	 */
	public void initLayout(){
		radioGroup = new RadioButtonGroup();
		addCandleButton();
		addBarButton();
		addLineButton();
		addStairButton();
		addCloseShadeButton();
		addFlowButton();
		addCandleVolumeButton();
		addPnfButton();
		addSamsunButton();
		addSwingButton();
		addRenkoButton();
		addKagiButton();
		addVarianceButton();
		addReverseClockButton();

		WindowManager wm =(WindowManager)
				getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display =wm.getDefaultDisplay();

		// The spacer starts at 45% of the display height, for example 864 on a 1920 high display;
		// onInputStateChanged may resize it.
		int optionFrmHeight = (int)(display.getHeight()*0.45);

		optionContainer = new FrameLayout(getContext());
		FrameLayout.LayoutParams optionContParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
						optionFrmHeight);
		optionContainer.setLayoutParams(optionContParam);
		optionContainer.setBackgroundColor(Color.WHITE);

		contentLayout.addView(optionContainer);
		optionContainer.setVisibility(View.GONE);

		// Must list the keys in the same order as the add*Button calls above, since positions in
		// both are used interchangeably.
		chartTypeKeys = new ArrayList<String>();

		chartTypeKeys.add("MAIN_CANDLE");
		chartTypeKeys.add("MAIN_BAR");
		chartTypeKeys.add("MAIN_LINE");
		chartTypeKeys.add("MAIN_STAIR");
		chartTypeKeys.add("MAIN_CLOSE_SHADE");
		chartTypeKeys.add("MAIN_FLOW");
		chartTypeKeys.add("MAIN_CANDLE_VOLUME");
		chartTypeKeys.add("MAIN_PNF");
		chartTypeKeys.add("MAIN_SAMSUN");
		chartTypeKeys.add("MAIN_SWING");
		chartTypeKeys.add("MAIN_RENKO");
		chartTypeKeys.add("MAIN_KAGI");
		chartTypeKeys.add("MAIN_VARIANCE");
		chartTypeKeys.add("MAIN_REVERSE_CLOCK");
	}

	/**
	 * Loads properties first and then marks the current type; each step returns at once when there
	 * is no chart channel.
	 */
	public void loadChannelState() {
		loadChannelProperties();
		selectActiveType();
	}

	/**
	 * Fills the three per-type lists in chartTypeKeys order from the channel. Without a channel
	 * all three stay null.
	 */
	public void loadChannelProperties() {
		if(AxChartSetting.getInstance().chartChannel==null)return;

		int length = chartTypeKeys.size();
		chartProperties = new ArrayList<LineOptions>();
		defaultValues = new ArrayList<ArrayList<Number>>();
		defaultProperties = new ArrayList<LineOptions>();
		for (int i = 0; i < length; i++) {
            String typeString = chartTypeKeys.get(i);
            LineOptions lineOptions
			=AxChartSetting.getInstance().chartChannel.getChartDataObject(typeString);
            chartProperties.add(lineOptions);
            // chartProperties keeps the channel's object and defaultProperties a new LineOptions
            // built from it; saves write only to the latter.
            defaultProperties.add(new LineOptions(lineOptions));
			defaultValues.add(AxChartSetting.getInstance().chartChannel.getChartDataValues(typeString));
		}
	}

	/**
	 * Asks the channel for its current chart map and selects the first row, in TYPE_ order, whose
	 * key appears in it. If no key appears, no row is selected here.
	 */
	public void selectActiveType(){
		if(AxChartSetting.getInstance().chartChannel==null)return;

		HashMap<String,Integer> currentCharts =
                AxChartSetting.getInstance().chartChannel.getCurrentChartList(ChartDefine.CHART_CURRENT_SELECT);

		for(int i = 0; i < chartTypeKeys.size(); i++) {
			if (currentCharts.get(chartTypeKeys.get(i)) != null) {
				radioGroup.select(i);
				return;
			}
		}
	}

	/**
	 * Puts properties into the bar panel: colors by button position from the merged list, and
	 * optionIndex split back into the two drop-down selections. The merged list needs an entry for
	 * each color button.
	 */
	public void setBarChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_BAR));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		int idx;

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}

		ArrayList<AxDropDownListLarge> dropDownLarge =(ArrayList<AxDropDownListLarge>)
		panel.getSetting(OptionPanel.KEY_OPTION);

		// Tens part of optionIndex: only exactly 10 selects item 1. For 12, 12-2 = 10 selects item
		// 1; for 0 or 20 item 0 is chosen.
		idx=properties.optionIndex-properties.optionIndex%10;
		if(idx!=10){
			dropDownLarge.get(0).selectItem(0);
		}else{
			dropDownLarge.get(0).selectItem(1);
		}

		// A units digit of 1 or 2 selects that item and any other digit item 0; 12 gives item 2.
		idx = properties.optionIndex%10;
		if(idx!=1){
			if(idx!=2){
				dropDownLarge.get(1).selectItem(0);
			}else{
				dropDownLarge.get(1).selectItem(2);
			}
		}else{
			dropDownLarge.get(1).selectItem(1);
		}
	}

	/**
	 * The bar setter's work plus the fill checkboxes, for the candle panel.
	 */
	public void setCandleChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_CANDLE));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		int idx;

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
			colorButton.setColor(colors.get(i));
		}

		AxCheckBox checkBox;

		ArrayList<AxCheckBox> checkboxes =(ArrayList<AxCheckBox>)
		panel.getSetting(OptionPanel.KEY_FILL);

		for(int i=0;i<checkboxes.size();++i){
			checkBox = checkboxes.get(i);
            ArrayList<Boolean> fills = properties.fillOptions;
			// With no saved fill flags every checkbox is ticked, the same default
			// saveChartSettings uses; a non-empty list needs one flag per checkbox.
			checkBox.setChosen(fills!=null&&fills.size()> 0?fills.get(i):true);
		}

		ArrayList<AxDropDownListLarge> dropDownLarge =(ArrayList<AxDropDownListLarge>)
		panel.getSetting(OptionPanel.KEY_OPTION);

		idx=properties.optionIndex-properties.optionIndex%10;
		if(idx!=10){
			dropDownLarge.get(0).selectItem(0);
		}else{
			dropDownLarge.get(0).selectItem(1);
		}

		idx = properties.optionIndex%10;
		if(idx!=1){
			if(idx!=2){
				dropDownLarge.get(1).selectItem(0);
			}else{
				dropDownLarge.get(1).selectItem(2);
			}
		}else{
			dropDownLarge.get(1).selectItem(1);
		}
	}

	/**
	 * Same as the candle setter, for the candle volume panel.
	 */
	public void setCandleVolumeChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_CANDLE_VOLUME));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		int idx;

		AxColorSettingButton colorButton;
		ArrayList<AxColorSettingButton> colorButtons =
				(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		AxCheckBox checkBox;

		ArrayList<AxCheckBox> checkboxes =(ArrayList<AxCheckBox>)
				panel.getSetting(OptionPanel.KEY_FILL);

		ArrayList<AxDropDownListLarge> dropDownLarge =
				(ArrayList<AxDropDownListLarge>)panel.getSetting(OptionPanel.KEY_OPTION);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}

		for(int i=0;i<checkboxes.size();++i){
			checkBox = checkboxes.get(i);
            ArrayList<Boolean> fills = properties.fillOptions;
			checkBox.setChosen(fills!=null&&fills.size()> 0?fills.get(i):true);
		}

		idx=properties.optionIndex-properties.optionIndex%10;
		if(idx!=10){
			dropDownLarge.get(0).selectItem(0);
		}else{
			dropDownLarge.get(0).selectItem(1);
		}

		idx = properties.optionIndex%10;
		if(idx!=1){
			if(idx!=2){
				dropDownLarge.get(1).selectItem(0);
			}else{
				dropDownLarge.get(1).selectItem(2);
			}
		}else{
			dropDownLarge.get(1).selectItem(1);
		}
	}

	/**
	 * Sets the close shade colors, the thickness box from width and the style drop-down from
	 * dashPattern.
	 */
	public void setCloseChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_CLOSE_SHADE));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}

		AxThicknessSelectBox thicknessBox =
		((ArrayList<AxThicknessSelectBox>)panel.getSetting(OptionPanel.KEY_THICKNESS)).get(0);

		// Width 3 selects item 2, undoing the +1 in saveChartSettings; the int cast truncates any
		// fractional width.
		thicknessBox.selectItem((int)properties.width-1);

		AxDropDownList typeDropDown =
		((ArrayList<AxDropDownList>)panel.getSetting(OptionPanel.KEY_TYPE)).get(0);

        // Any non-empty dash pattern shows as item 1 whatever its entries; an empty or null one
        // shows item 0.
        ArrayList<Float> stroke = properties.dashPattern;
		if(stroke!=null&&stroke.size()> 0){
			typeDropDown.selectItem(1);
		}else{
			typeDropDown.selectItem(0);
		}

	}

	/**
	 * Same as setCloseChartWithProperty, for the flow panel.
	 */
	public void setFlowChartWithProperty(LineOptions properties) {
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_FLOW));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		ArrayList<AxThicknessSelectBox> thicknessBoxes
		=(ArrayList<AxThicknessSelectBox>)panel.getSetting(OptionPanel.KEY_THICKNESS);

		ArrayList<AxDropDownList> typeDropDowns
		=(ArrayList<AxDropDownList>)panel.getSetting(
                OptionPanel.KEY_TYPE);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}

		AxThicknessSelectBox thicknessBox
		=thicknessBoxes.get(0);

		thicknessBox.selectItem((int)properties.width-1);

		AxDropDownList typeDropDown =
		typeDropDowns.get(0);

        ArrayList<Float> stroke = properties.dashPattern;
		if(stroke!=null&&stroke.size()> 0){
			typeDropDown.selectItem(1);
		}else{
			typeDropDown.selectItem(0);
		}

	}

	/**
	 * Shows the value with two decimals (a decimal point in any locale, as the parse below and
	 * setLineChartWithProperty read it), reads the field back and sends what it holds to the
	 * channel. This way the channel gets exactly what the field shows after setValueInit has
	 * applied any limits of its own. An empty field is sent as 0.
	 */
	public void setKagiChartWithProperty(LineOptions properties, Number value){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_KAGI));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}


		ArrayList<AxValueInput> textInputs =
				(ArrayList<AxValueInput>)panel.getSetting(OptionPanel.KEY_OPTION);

		// The value is taken as a float before formatting, so it shows rounded to two decimals:
		// 2.456 appears as 2.46.
		float price = value.floatValue();

		textInputs.get(0).setValueInit(
				String.format(java.util.Locale.US,"%.2f",price));

		String valueString = textInputs.get(0).getValue();
		Float f = Float.parseFloat(valueString.equals("")?"0":valueString);

		ArrayList<Number> values = new ArrayList<Number>();
		values.add(f);
        AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_KAGI", values);
	}

	/**
	 * Line has one color button, so only the first merged color is used, then thickness and style
	 * are set as for close shade.
	 */
	public void setLineChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_LINE));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		colorButtons
		.get(0)
		.setColor(colors.get(0));

		ArrayList<AxThicknessSelectBox> thicknessInput =(ArrayList<AxThicknessSelectBox>)
		panel.getSetting(OptionPanel.KEY_THICKNESS);

		thicknessInput.get(0).selectItem((int)properties.width-1);

		ArrayList<AxDropDownList> typeDropDowns =(ArrayList<AxDropDownList>)
		panel.getSetting(OptionPanel.KEY_TYPE);

        ArrayList<Float> stroke = properties.dashPattern;
		if(stroke!=null&&stroke.size()> 0){
			typeDropDowns.get(0).selectItem(1);
		}else{
			typeDropDowns.get(0).selectItem(0);
		}

	}

	/**
	 * Returns before touching the panel when there is no channel. Otherwise it shows the colors,
	 * puts the whole-number value in the input and sends what the input then holds as the PNF
	 * value.
	 */
	public void setPnfChartWithProperty(LineOptions properties, Number value){
        if(AxChartSetting.getInstance().chartChannel ==null)return;

		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_PNF));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxColorSettingButton> colorButtons =
				(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		for(int i=0;i<colorButtons.size();++i){
			AxColorSettingButton colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}

		ArrayList<AxValueInput> textInputs =
				(ArrayList<AxValueInput>)panel.getSetting(OptionPanel.KEY_OPTION);

		// intValue drops any fraction, so 3.7 shows as 3.
		int price = value.intValue();

		textInputs.get(0).setValueInit(
				String.format("%d",price));

		String valueString = textInputs.get(0).getValue();
		Integer i = Integer.parseInt(valueString.equals("")?"0":valueString);

		ArrayList<Number> values = new ArrayList<Number>();
		values.add(i);

        AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_PNF", values);
	}

	/**
	 * Sets the Renko colors and fill checkboxes; there is nothing else on this panel.
	 */
	public void setRenkoChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_RENKO));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;
		ArrayList<AxColorSettingButton> colorButtons =
		(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
			colorButton.setColor(colors.get(i));
		}

		AxCheckBox checkBox;

		ArrayList<AxCheckBox> checkboxes =(ArrayList<AxCheckBox>)
				panel.getSetting(OptionPanel.KEY_FILL);

		for(int i=0;i<checkboxes.size();++i){
			checkBox = checkboxes.get(i);
            ArrayList<Boolean> fills = properties.fillOptions;
			checkBox.setChosen(fills!=null&&fills.size()> 0?fills.get(i):true);
		}
	}

	/**
	 * Sets the Samsun colors and fill checkboxes, as for Renko.
	 */
	public void setSamsunChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_SAMSUN));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;
		ArrayList<AxColorSettingButton> colorButtons =
		(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
			colorButton.setColor(colors.get(i));
		}

		AxCheckBox checkBox;
		ArrayList<AxCheckBox> checkboxes =(ArrayList<AxCheckBox>)
		panel.getSetting(OptionPanel.KEY_FILL);

		for(int i=0;i<checkboxes.size();++i){
			checkBox = checkboxes.get(i);
            ArrayList<Boolean> fills = properties.fillOptions;
			checkBox.setChosen(fills!=null&&fills.size()> 0?fills.get(i):true);
		}


	}

	/**
	 * Sets the stair colors and splits optionIndex into the two drop-downs, as the bar setter
	 * does.
	 */
	public void setStairChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_STAIR));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		int idx;

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		ArrayList<AxDropDownListLarge> dropDownLarge =(ArrayList<AxDropDownListLarge>)
		panel.getSetting(OptionPanel.KEY_OPTION);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
			colorButton.setColor(colors.get(i));
		}

		idx=properties.optionIndex-properties.optionIndex%10;
		if(idx!=10){
			dropDownLarge.get(0).selectItem(0);
		}else{
			dropDownLarge.get(0).selectItem(1);
		}

		idx = properties.optionIndex%10;
		if(idx!=1){
			if(idx!=2){
				dropDownLarge.get(1).selectItem(0);
			}else{
				dropDownLarge.get(1).selectItem(2);
			}
		}else{
			dropDownLarge.get(1).selectItem(1);
		}

	}

	/**
	 * Swing has one color button, so only the first merged color is used.
	 */
	public void setSwingChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_SWING));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		colorButtons
		.get(0)
		.setColor(colors.get(0));
	}

	/**
	 * Same as setStairChartWithProperty, for the variance panel.
	 */
	public void setVarianceChartWithProperty(LineOptions properties){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_VARIANCE));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		int idx;

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons =
		(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		ArrayList<AxDropDownListLarge> dropDownLarge =(ArrayList<AxDropDownListLarge>)
		panel.getSetting(OptionPanel.KEY_OPTION);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
			colorButton.setColor(colors.get(i));
		}

		idx=properties.optionIndex-properties.optionIndex%10;
		if(idx!=10){
			dropDownLarge.get(0).selectItem(0);
		}else{
			dropDownLarge.get(0).selectItem(1);
		}

		idx = properties.optionIndex%10;
		if(idx!=1){
			if(idx!=2){
				dropDownLarge.get(1).selectItem(0);
			}else{
				dropDownLarge.get(1).selectItem(2);
			}
		}else{
			dropDownLarge.get(1).selectItem(1);
		}

	}

	/**
	 * Shows the reverse clock colors, puts the whole-number value in the input, reads it back and
	 * sends it as the reverse clock value, as the PNF setter does.
	 */
	public void setReverseClockChartWithProperty(LineOptions properties, Number value){
        ArrayList<String> colors = ThemeManager.getInstance().mergeValues(properties.defaultColors, properties.colors);
		AxRadioResettableExpandListButton btn
		=((AxRadioResettableExpandListButton)
                contentLayout.getChildAt(TYPE_REVERSE_CLOCK));

		LinearLayout layout = btn.getContentView();

		OptionPanel panel = (OptionPanel)layout.getChildAt(0);

		AxColorSettingButton colorButton;

		ArrayList<AxColorSettingButton> colorButtons
		=(ArrayList<AxColorSettingButton>)panel.getSetting(OptionPanel.KEY_COLOR);

		for(int i=0;i<colorButtons.size();++i){
			colorButton = colorButtons.get(i);
			if(colorButton!=null)
				colorButton.setColor(colors.get(i));
		}


		ArrayList<AxValueInput> textInputs =
				(ArrayList<AxValueInput>)panel.getSetting(OptionPanel.KEY_OPTION);

		// intValue drops any fraction before the value is shown.
		int price = value.intValue();

		textInputs.get(0).setValueInit(
				String.format("%d",price));

		String valueString = textInputs.get(0).getValue();
		Integer i = Integer.parseInt(valueString.equals("")?"0":valueString);

		ArrayList<Number> values = new ArrayList<Number>();
		values.add(i);

        AxChartSetting.getInstance().chartChannel.setChartValues("MAIN_REVERSE_CLOCK", values);
	}

	/**
	 * Title size passed through ScreenScaler.dpToPx for every row title and panel label; static,
	 * so it is shared by every instance.
	 */
	public static int titleTextSize=28;

}
