/*
 * Builds a chart settings panel as an expandable table of up to four collapsible sections (general
 * setting, data period, base lines, long click), followed by a hidden spacer used while a value is
 * being typed. The constructor loads the general settings map and adds the section buttons; each
 * section's controls are built lazily by fillPanel the first time it opens. Control callbacks
 * write changes straight to the chart channel held by the AxChartSetting singleton. Pop-ups such
 * as drop-downs, color palettes and input editors live in contentFrame, which is attached to the
 * AxChartSetting container while one is open and detached and emptied when it closes. The
 * base-line row lists must be filled by fillPanel before updateBaseLineState or saveSetting index
 * into them.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ChartData;
import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;
import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.define.ChartSymbol;
import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import chart.constants.AssistanceNames;
import chart.store.ChartSettings;

import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioResettableExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxValueInput;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 지표설정창 탭의 내용을 구성하는 그래픽 콘트롤들을 포함한다.
 */
public class GeneralSettingView extends AxExpandableTable implements AxColorSettingButton.ColorSettingListener, AxDropDownList.OnSetSelectIndexListener, AxRadioButton.RadioClickListener, AxRadioResettableExpandListButton.OpenSelectViewListener, AxValueInput.ValueInputListener {

    /**
     * 분 주기 입력콘트롤의 Index 시작값
     */
    public static final int MINUTE_INDEX_OFFSET = 0;

    // 영역별로 부분들의 Id에 Offset를 더하여 그것을 배치해서 콘트롤들의 고유한 ID를 보장한다.
    public static final int TICK_INDEX_OFFSET = 10;

    // 각 Tab들의 Index
    public static final int SETTING_TAB = 0,
                            PERIOD_TAB = 1,
                            BASE_LINE_TAB = 2,
                            LONG_CLICK_TAB = 3;

    /**
     * Static, so a change affects every instance and every panel built afterwards. Each use passes
     * it through ScreenScaler.dpToPx before it is set as a text size.
     */
    public static int subtitleTextSize = 28;

    /**
     * Created only when the general setting section is first built, so it stays null until then.
     * onRadioClick compares a clicked radio's group with this reference to tell the theme choice
     * from the long-click choice.
     */
    public RadioButtonGroup themeGroup;
    /**
     * Created only when the long-click section is first built. It is the second group onRadioClick
     * recognises.
     */
    public RadioButtonGroup longClickGroup;

    /**
     * 값 입력 중에 아래쪽 여백을 확보하기 위한 컨테이너
     */
    public FrameLayout panelContainer = null;
    /**
     * 현재 편집중인 값입력콘트롤
     */
    public AxValueInput activeInput = null;
    /**
     * 콘트롤들에 설정되어야 할 값을 저장하고 있는 Map
     */
    public HashMap<String, Object> settingsMap = null;

    /**
     * Minute inputs in creation order, so list position i holds the input whose index is i +
     * MINUTE_INDEX_OFFSET. onEditFinished reads every entry, in this order, to rebuild the minute
     * period list.
     */
    public ArrayList<AxValueInput> periodInputs = new ArrayList<AxValueInput>();
    /**
     * Tick inputs in creation order; list position i holds the input whose index is i +
     * TICK_INDEX_OFFSET.
     */
    public ArrayList<AxValueInput> tickInputs = new ArrayList<AxValueInput>();
    /**
     * This list and the next three are filled together, one entry per base-line row in the same
     * loop, so position i in each refers to the same row and to itemIds[i]. They are only appended
     * to, and fillPanel builds a section once, so each holds one entry per row.
     */
    public ArrayList<AxCheckBox> checkBoxes = new ArrayList<AxCheckBox>();
    /**
     * Per-row line-option drop-downs; the selected item decides whether saveSetting writes values
     * for the row.
     */
    public ArrayList<AxDropDownList> dropDownLists = new ArrayList<AxDropDownList>();
    /**
     * Per-row thickness selectors; the selected position plus 1 is stored as the line thickness.
     */
    public ArrayList<AxThicknessSelectBox> thicknessBoxes = new ArrayList<AxThicknessSelectBox>();
    /**
     * Per-row color buttons; their color becomes the row's single label entry in saveSetting.
     */
    public ArrayList<AxColorSettingButton> colorButtons = new ArrayList<AxColorSettingButton>();

    /**
     * Overlay frame that hosts pop-ups. Every dismiss or selection callback empties it and removes
     * it from the AxChartSetting container, so only one pop-up is shown at a time.
     */
    public FrameLayout contentFrame;

    // 데이타 항목을 설정하기 위한 Id들을 할당한다.
    public String[] itemIds;


	/**
	 * 생성자
	 * @param context	화면
	 * @param callback	확장가능한 테블형식의 콘트롤의 Listener
	 */
    public GeneralSettingView(Context context, AxExpandableTable.TabEnableListener callback) {
        // The superclass constructor runs first, so contentLayout exists before buildMenu adds
        // children to it.
        super(context);
        this.callback = callback;
        // Sized to 640 by 782 layout units with AppUtils.placeView, the same unit system used for
        // every control placed below.
        contentFrame = new FrameLayout(getContext());
        AppUtils.placeView(contentFrame, 0, 0, 640, 782);

        // Nested maps keyed by section name ("Setting", "PeriodSetting", "BaseLineSetting",
        // "LongClick"). The add*Button methods read "MainTitle" from each, and fillPanel reads
        // deeper paths for labels and value lists.
        settingsMap = ChartSettings.getInstance().getGeneralSetting();
        setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));

        // Base-line row i uses the id parsed from itemIds[i], which AssistanceNames turns into the
        // line key. The number of rows in "BaseLineSetting/Values" must not exceed this array's
        // length, or the row click handler indexes past its end.
        itemIds = new String[] { "0", "20", "21", "22", "23" };

        // The section buttons are added before the callback enables the tabs, so the tabs become
        // active only once the menu exists.
        buildMenu();
        this.callback.enableTabs();
    }


    @Override
	public void onOpenSelectView(int index) {
		// fillPanel builds the section only on its first opening. Later openings reuse the
		// existing controls.
		fillPanel(index);
        // The base-line rows are refreshed from the chart on every opening, not only on the first,
        // so lines changed elsewhere show their current color, thickness and option.
        if(index == BASE_LINE_TAB && AxChartSetting.getInstance().chartChannel != null) updateBaseLineState();
	}

    @Override
    public void onItemSelected(int index) {
        // Called by both the thickness selectors and the option drop-downs, each tagged with its
        // row index i. The overlay is closed before the row is written back.
        contentFrame.removeAllViews();
        AxChartSetting.getInstance().removeFromContainer(contentFrame);
        // Saves all three controls of the row together, not only the one that changed, because
        // saveSetting rebuilds the line data from every per-row list.
        saveSetting(index);
    }

    @Override
    public void onEditClosed() {
        // Reverses the GONE state that onInputStateChanged sets when an input turns off.
        panelContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onEditStarted(AxValueInput edit) {
        // Input editors are given contentFrame as their parent frame in fillPanel, so it has to be
        // attached for the editor to appear.
        AxChartSetting.getInstance().addToContainer(contentFrame);
    }

    @Override
    public void onColorChanged(int index) {
        // The index is the row index given by colorBtn.setIndex(i), so the new color is saved
        // together with that row's thickness and option.
        contentFrame.removeAllViews();
        AxChartSetting.getInstance().removeFromContainer(contentFrame);
        saveSetting(index);
    }

    @Override
    public void onAppendedItemSelected(int position) {
        // Only closes the overlay. Nothing is saved for an appended item.
        contentFrame.removeAllViews();
        AxChartSetting.getInstance().removeFromContainer(contentFrame);
    }

    @Override
    public void onEditFinished(int index) {
        // The overlay is closed before the channel check, so the editor disappears even when no
        // chart channel is set.
        contentFrame.removeAllViews();
        AxChartSetting.getInstance().removeFromContainer(contentFrame);

        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        ArrayList<String> periods;
        // Tick inputs are indexed from TICK_INDEX_OFFSET (10) and minute inputs from
        // MINUTE_INDEX_OFFSET (0), so this test tells the two groups apart. The minute list must
        // stay under 10 entries, or its indices would be taken for tick inputs.
        if (index >= TICK_INDEX_OFFSET) {
            periods = new ArrayList<String>();
            for (int i = 0; i < tickInputs.size(); i++) {
                AxValueInput input = tickInputs.get(i);
                // A blank or whitespace-only value is stored as "1". A non-blank value is stored
                // untrimmed. For inputs "5", "  ", "30" the saved list is ["5", "1", "30"].
                if (input.getValue().trim().equals(""))
                    periods.add("1");
                else
                    periods.add(input.getValue());
            }
            // The tick list is saved under PERIOD_TICK and the minute list under PERIOD_MINUTE, the
            // same keys fillPanel reads with getPeriodList.
            AxChartSetting.getInstance().chartChannel.setPeriodList(periods, ChartSymbol.PERIOD_TICK);
        } else {
            periods = new ArrayList<String>();
            for (int i = 0; i < periodInputs.size(); i++) {
                AxValueInput input = periodInputs.get(i);
                // Same blank-to-"1" rule as the tick branch, applied to the minute inputs.
                if (input.getValue().trim().equals(""))
                    periods.add("1");
                else
                    periods.add(input.getValue());
            }
            AxChartSetting.getInstance().chartChannel.setPeriodList(periods, ChartSymbol.PERIOD_MINUTE);
        }
    }

    @Override
    public void onDropDownOpen(AxDropDownList selectView) {
        // Always attaches the overlay, unlike onPickButtonClicked, which first checks for a
        // parent.
        AxChartSetting.getInstance().addToContainer(contentFrame);
        Rect rect = new Rect();
        selectView.getGlobalVisibleRect(rect);
        // The global top is moved up by 23 and then converted with ScreenScaler.dpToRatio, so the
        // following comparison and offsets are in the converted units.
        rect.top -= 23;
        rect.top = (int) ScreenScaler.dpToRatio(rect.top,false);
        // Lists near the bottom open above the control, lists higher up open below it. With a
        // converted top of 600 and 3 items, the list is placed at 600 + 20 - 150 = 470. With a top
        // of 300 it is placed at 360.
        if(rect.top > 500) {
            selectView.updatePosition(selectView.getInitX(), rect.top + 20 - selectView.getItemCount() * 50);
        } else {
            selectView.updatePosition(selectView.getInitX(), rect.top + 60);
        }
    }

    @Override
    public void onPickButtonClicked(AxColorSettingButton colorButton) {
        // The overlay is attached only when it has no parent, so a repeated pick does not add it a
        // second time.
        if (contentFrame.getParent() == null)
            AxChartSetting.getInstance().addToContainer(contentFrame);
        Rect rect = new Rect();
        colorButton.getGlobalVisibleRect(rect);
        rect.top -= 23;
        rect.top = (int) ScreenScaler.dpToRatio(rect.top,false);
        int y;

        // Uses the same threshold as onDropDownOpen. A converted top of 700 gives y = 700 - 30 -
        // 290 = 380, above the button; a top of 200 gives 260, below it.
        if(rect.top > 500){
            y = rect.top - 30 - 290;
        } else{
            y = rect.top + 60;
        }
        colorButton.setYPosition(y);
    }

    @Override
    public void onInputStateChanged(int index, AxValueInput input, boolean onOff, int containerHeight) {
        // Cleared first, so when the input turns off, or a null input arrives, onTouchEvent has no
        // stale editor to commit.
        activeInput = null;
        if (onOff) {
            // A height of 0 keeps the spacer's previous layout params and visibility unchanged.
            if (containerHeight != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
                panelContainer.setLayoutParams(params);
                panelContainer.setVisibility(VISIBLE);
            }
            activeInput = input;
            if (activeInput == null)
                return;
            // Computes a scroll target that puts the active input just above the spacer. The
            // result is capped at the last scroll position that still leaves the spacer at the
            // bottom of the view.
            int panelHeight = panelContainer.getLayoutParams().height;
            // Child 1 is the period section, because buildMenu adds the general setting section
            // first. Only period inputs use this listener.
            AxExpandListButton periodButton = ((AxExpandListButton) contentLayout.getChildAt(1));
            // Example: section top 100, title height 60, input bottom 400, view height 800, spacer
            // 360 gives y = 100 + 60 + 400 - 800 + 360 = 120.
            int y = periodButton.getTop() + periodButton.getTitle().getHeight() + activeInput.getBottom() - getHeight() + panelHeight;
            // With a content height of 1500, the cap is 1500 - (800 - 360) = 1060, so min(120,
            // 1060) scrolls to 120.
            scrollTo(0, Math.min(y, contentLayout.getHeight() - (getHeight() - panelHeight)));
        } else {
            // Hiding the spacer shrinks the content back to its normal height.
            panelContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onColorPaletteDismissed(int index) {
        // Closes the overlay without saving; only onColorChanged writes a color back.
        contentFrame.removeAllViews();
        AxChartSetting.getInstance().removeFromContainer(contentFrame);
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch anywhere on the table while an input is active commits it by sending a simulated
		// Enter key-down to the input's editor-action handler, using a throwaway TextView as the
		// source.
		if (activeInput != null) {
			activeInput.onEditorAction(new TextView(getContext()), EditorInfo.IME_ACTION_NONE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // Cleared so that a later touch does not commit the same input again. The touch is
            // still passed on to the superclass for scrolling.
            activeInput = null;
		}
		return super.onTouchEvent(event);
	}

    @Override
    public void onRadioClick(AxRadioButton radio) {
        // Without a channel the click is ignored entirely, and the group's checked button does not
        // change either.
        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        // The group is updated first, because the checked index read below has to reflect this
        // click.
        radio.getButtonGroup().check(radio);

        if (radio.getButtonGroup().equals(themeGroup)) {
            // The checked position is compared with ThemeManager.defaultTheme. Any other position
            // stores alternateTheme, which holds only for two-button groups like the one fillPanel
            // builds.
            if (radio.getButtonGroup().getCheckedIndex() == ThemeManager.defaultTheme)
                AxChartSetting.getInstance().chartChannel.setChartSettingThemeState(ThemeManager.defaultTheme);
            else
                AxChartSetting.getInstance().chartChannel.setChartSettingThemeState(ThemeManager.alternateTheme);
        } else if (radio.getButtonGroup().equals(longClickGroup)) {
            // Position 0 is the off radio, added to the group first in fillPanel, so it stores
            // false; any other position stores true.
            if (radio.getButtonGroup().getCheckedIndex() == 0)
                AxChartSetting.getInstance().chartChannel.setChartSettingLongClickOption(false);
            else
                AxChartSetting.getInstance().chartChannel.setChartSettingLongClickOption(true);
        }
    }

    /**
	 * 지표설정 블록에 롱클릭 설정 버튼을 얹는다.
	 */
	public void addLongClickButton() {
		// Each of the four add*Button methods returns on the same condition, so with no channel
		// the table gets only the spacer. fillPanel's getChildAt(index) needs the sections at
		// positions 0 to 3.
		if (AxChartSetting.getInstance().chartChannel == null)
			return;

		AxExpandListButton tab = new AxExpandListButton(getContext());

		tab.setVisibility(View.VISIBLE);
		// A missing "LongClick" map throws here; a missing "MainTitle" shows the text "null",
		// because String.valueOf prints null that way.
		tab.setTitleText(String.valueOf(((HashMap) settingsMap.get("LongClick")).get("MainTitle")));
		tab.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
		tab.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The font asset is loaded again on every call, as in the other section builders.
		tab.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
		tab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
		// This index is passed back to onOpenSelectView. It must equal the button's child
		// position, because fillPanel looks the section up by that position.
		tab.setIndex(LONG_CLICK_TAB);
        tab.setOnOpenSelectViewListener(this);
        contentLayout.addView(tab);
	}

    /**
     * 지표설정 블록에 데이타주기 버튼을 얹는다.
     */
    public void addPeriodButton() {
        // No section is added without a channel, as in addLongClickButton.
        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        AxExpandListButton tab = new AxExpandListButton(getContext());

        tab.setVisibility(View.VISIBLE);
        // The title comes from "PeriodSetting/MainTitle" in the settings map.
        tab.setTitleText(String.valueOf(((HashMap) settingsMap.get("PeriodSetting")).get("MainTitle")));
        tab.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
        tab.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tab.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        tab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        // Child position 1, which onInputStateChanged also relies on.
        tab.setIndex(PERIOD_TAB);

        tab.setOnOpenSelectViewListener(this);

        contentLayout.addView(tab);
    }

    /**
     * 지표설정 블록에 평상설정 버튼을 얹는다.
     */
    public void addSettingButton() {
        // Same channel guard as the other section builders.
        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        AxExpandListButton tab = new AxExpandListButton(getContext());

        tab.setVisibility(View.VISIBLE);
        // The title comes from "Setting/MainTitle".
        tab.setTitleText(String.valueOf(((HashMap) settingsMap.get("Setting")).get("MainTitle")));
        tab.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
        tab.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tab.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        tab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        // Child position 0, the first section buildMenu adds.
        tab.setIndex(SETTING_TAB);

        tab.setOnOpenSelectViewListener(this);

        contentLayout.addView(tab);
    }

    /**
     * 지표설정 블록에 기본선 버튼을 얹는다.
     */
    public void addBaseLineButton() {
        // Same channel guard as the other section builders.
        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        AxExpandListButton tab = new AxExpandListButton(getContext());

        tab.setVisibility(View.VISIBLE);
        // The title comes from "BaseLineSetting/MainTitle".
        tab.setTitleText(String.valueOf(((HashMap) settingsMap.get("BaseLineSetting")).get("MainTitle")));
        tab.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
        tab.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tab.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        tab.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        // Child position 2; opening it also triggers updateBaseLineState.
        tab.setIndex(BASE_LINE_TAB);

        tab.setOnOpenSelectViewListener(this);

        contentLayout.addView(tab);
    }

	/**
	 * 평상설정(Setting), 데이타주기(Period), 기본선(BaseLine), 롱클릭(LongClick)에 해당한 메뉴를 구성하기 위한 콘트롤들을 보여준다.
	 * @param index Tab의 Index
	 */
	public void fillPanel(int index) {
        // A section that already has content is left alone, so its controls are built once and the
        // per-row and input lists never get duplicate entries.
        if (((AxExpandListButton)contentLayout.getChildAt(index)).getContentView().getChildCount() != 0)
            return;

        // Default panel; every case replaces it. It is used unchanged, with height 0, only for an
        // index that matches no case.
        FrameLayout panel = new SettingLayout(getContext());
        panel.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));

        int panelHeight = 0;
        switch (index) {
        case SETTING_TAB:
        	ArrayList<AxRadioButton> themeRadios = new ArrayList<AxRadioButton>();
        	ArrayList<AxCheckBox> settingCheckBoxes = new ArrayList<AxCheckBox>();
            // The SETTING_TAB case creates a fresh panel, sized to 640 by 320 layout units.
            panel = new SettingLayout(getContext());
            AppUtils.placeView(panel, 0, 0, 640, 320);

            panelHeight = 320;

            TextView header = new TextView(getContext());
            // getNestedValue walks the key path through the nested maps, here Setting, then Theme,
            // then TitleText.
            header.setText(String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "Setting", "Theme", "TitleText" })));
            header.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            header.setTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            header.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            header.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            panel.addView(header);

            AxRadioButton radio_red_blue = new AxRadioButton(getContext());
            AxRadioButton radio_black_white = new AxRadioButton(getContext());
            themeGroup = new RadioButtonGroup();
            themeGroup.addButton(radio_red_blue);
            themeGroup.addButton(radio_black_white);

            // Needs at least two entries: position 0 labels the first button in the group and
            // position 1 the second.
            ArrayList<String> themeItems = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "Setting", "Theme", "Values" });
            radio_red_blue.setButtonGroup(themeGroup);
            radio_red_blue.setTitleText(themeItems.get(0));
            radio_red_blue.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            radio_red_blue.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            radio_red_blue.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),
                                                                     "font/ARIAL.TTF"));
            radio_red_blue.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            radio_red_blue.setOnClickRadioBtnListener(this);
            themeRadios.add(radio_red_blue);

            radio_black_white.setButtonGroup(themeGroup);
            radio_black_white.setTitleText(themeItems.get(1));
            radio_black_white.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            radio_black_white.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            radio_black_white.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(),"font/ARIAL.TTF"));
            radio_black_white.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            radio_black_white.setOnClickRadioBtnListener(this);
            themeRadios.add(radio_black_white);

            // The stored theme state picks the checked button. Any value other than defaultTheme
            // checks the alternateTheme position.
            int themeState = AxChartSetting.getInstance().chartChannel.getChartSettingThemeState();
            if (themeState == ThemeManager.defaultTheme) {
                themeGroup.setCheckedIndex(ThemeManager.defaultTheme);
            } else {
                themeGroup.setCheckedIndex(ThemeManager.alternateTheme);
            }

            panel.addView(radio_black_white);
            panel.addView(radio_red_blue);

            TextView upperLowerBarHeader = new TextView(getContext());
            upperLowerBarHeader.setText(String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "Setting", "UpperLowerBar", "TitleText" })));
            upperLowerBarHeader.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            upperLowerBarHeader.setTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            upperLowerBarHeader.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            upperLowerBarHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            panel.addView(upperLowerBarHeader);

            AxCheckBox upperLowerBarCheckBox = new AxCheckBox(getContext());
            upperLowerBarCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AxCheckBox checkBox = (AxCheckBox) v;

                    // The current state is read before the toggle. An unchosen box calls
                    // addAssistance and a chosen one removes the indicator. The box then flips its
                    // own state without rereading the chart.
                    if (checkBox.getChosen() == false)
                        AxChartSetting.getInstance().chartChannel.addAssistance(ChartDefine.CHART_ALL, "ASSISTANCE_UPPER_LOWER_BAR");
                    else
                        AxChartSetting.getInstance().chartChannel.removeIndicatorByKey(ChartDefine.CHART_ALL, "ASSISTANCE_UPPER_LOWER_BAR");

                    AxChartSetting.getInstance().chartChannel.invalidate();
                    checkBox.setChosen(!checkBox.getChosen());
                }
            });
            settingCheckBoxes.add(upperLowerBarCheckBox);
            // The initial state comes from whether an overlay exists for the current selection,
            // while a click adds or removes the bar for CHART_ALL.
            upperLowerBarCheckBox.setChosen(AxChartSetting.getInstance().chartChannel.getRegionOverlay(ChartDefine.CHART_CURRENT_SELECT, "", "ASSISTANCE_UPPER_LOWER_BAR") == null ? false : true);
            panel.addView(upperLowerBarCheckBox);

            TextView adjustPriceHeader = new TextView(getContext());
            adjustPriceHeader.setText(String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "Setting", "AdjustPrice", "TitleText" })));
            adjustPriceHeader.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            adjustPriceHeader.setTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            adjustPriceHeader.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            adjustPriceHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            panel.addView(adjustPriceHeader);

            AxCheckBox adjustPriceCheckBox = new AxCheckBox(getContext());
            adjustPriceCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AxCheckBox checkBox = (AxCheckBox) v;

                    // Writes the negation of the shown state to every chart. The box is then set
                    // from the value read back from the current selection, not flipped locally.
                    AxChartSetting.getInstance().chartChannel.setChartProperty(ChartDefine.CHART_ALL, "", "view_manager_modified_price", !checkBox.getChosen());

                    checkBox.setChosen((Boolean) AxChartSetting.getInstance().chartChannel.getChartProperty(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_modified_price"));

                    // Raises the static touch flag on AxChartSetting after the property change.
                    AxChartSetting.touchEnabled = true;
                }
            });
            settingCheckBoxes.add(adjustPriceCheckBox);
            // The box starts from the stored property for the current selection.
            adjustPriceCheckBox.setChosen((Boolean) AxChartSetting.getInstance().chartChannel.getChartProperty(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_modified_price"));
            panel.addView(adjustPriceCheckBox);

            TextView rightPriceHeader = new TextView(getContext());
            rightPriceHeader.setText(String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "Setting", "RightCurrPrice", "TitleText" })));
            rightPriceHeader.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            rightPriceHeader.setTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            rightPriceHeader.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            rightPriceHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            panel.addView(rightPriceHeader);

            AxCheckBox rightPriceTickWidthCheckBox = new AxCheckBox(getContext());
            rightPriceTickWidthCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AxCheckBox checkBox = (AxCheckBox) v;

                    // Same write-then-read-back pattern as the price adjustment box, for the right
                    // price tick width property.
                    AxChartSetting.getInstance().chartChannel.setChartProperty(ChartDefine.CHART_ALL, "", "view_manager_right_price_tick_width", !checkBox.getChosen());

                    checkBox.setChosen((Boolean) AxChartSetting.getInstance().chartChannel.getChartProperty(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_right_price_tick_width"));

                    AxChartSetting.touchEnabled = true;
                }
            });
            settingCheckBoxes.add(rightPriceTickWidthCheckBox);
            rightPriceTickWidthCheckBox.setChosen((Boolean) AxChartSetting.getInstance().chartChannel.getChartProperty(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_right_price_tick_width"));
            panel.addView(rightPriceTickWidthCheckBox);

            // Rows sit at y = 10, 90, 170 and 250, 80 apart. Each 34-high box sits at y + 13,
            // which centres it in the 60-high header row: (60 - 34) / 2 = 13.
            AppUtils.placeView(panel, 0, 0, 640, 320);

            AppUtils.placeView(header, 20, 10, 180, 60);
            AppUtils.placeView(radio_red_blue, 200, 10, 200, 60);
            AppUtils.placeView(radio_black_white, 400, 10, 200, 60);
            AppUtils.placeView(upperLowerBarHeader, 20, 90, 180, 60);
            AppUtils.placeView(upperLowerBarCheckBox, 215, 103, 34, 34);
            AppUtils.placeView(adjustPriceHeader, 20, 170, 180, 60);
            AppUtils.placeView(adjustPriceCheckBox, 215, 183, 34, 34);
            AppUtils.placeView(rightPriceHeader, 20, 250, 180, 60);
            AppUtils.placeView(rightPriceTickWidthCheckBox, 215, 263, 34, 34);
            break;
        case PERIOD_TAB:
            // The period panel is 640 by 580, with minute inputs on the left and tick inputs on
            // the right.
            panel = new SettingLayout(getContext());
            AppUtils.placeView(panel, 0, 0, 640, 580);

            panelHeight = 580;

            String periodHeaderText = String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "PeriodSetting", "MinutePeriod", "TitleText" }));
            TextView periodHeader = new TextView(getContext());
            periodHeader.setText(periodHeaderText);
            periodHeader.setTextColor(Color.BLACK);
            periodHeader.setGravity(Gravity.CENTER);
            periodHeader.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
            panel.addView(periodHeader);
            
            String tickPeriodHeaderText = String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "PeriodSetting", "TickPeriod", "TitleText" }));
            TextView periodTickHeader = new TextView(getContext());
            periodTickHeader.setText(tickPeriodHeaderText);
            periodTickHeader.setTextColor(Color.BLACK);
            periodTickHeader.setGravity(Gravity.CENTER);
            periodTickHeader.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting02"));
            panel.addView(periodTickHeader);
            AppUtils.placeView(panel, 0, 0, 640, 580);
            // The two column headers split the 640 width into two halves of 320.
            AppUtils.placeView(periodHeader, 0, 0, 320, 60);
            AppUtils.placeView(periodTickHeader, 320, 0, 320, 60);
            

            // Current values come from the chart and titles from the settings map. The chart list
            // must have at least as many entries as the title list, since it is read by the same
            // i.
            ArrayList<String> curMiniInters = AxChartSetting.getInstance().chartChannel.getPeriodList(ChartSymbol.PERIOD_MINUTE);
            ArrayList<String> miniInters = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "PeriodSetting", "MinutePeriod", "Values" });
            for (int i = 0; i < miniInters.size(); i++) {

                AxValueInput edit = new AxValueInput(getContext());
                edit.setTitleText(miniInters.get(i));
                edit.setTitleGravity(Gravity.CENTER);
                edit.setTitleTextColor(Color.BLACK);
                edit.setValueInit(curMiniInters.get(i));
                edit.setValueTextColor(Color.BLACK);
                edit.setValueGravity(Gravity.CENTER);
                // Minute inputs get indices 0, 1, 2 and so on, which onEditFinished sends to the
                // minute list.
                edit.setIndex(i + MINUTE_INDEX_OFFSET);
                // The editor for this input is shown inside contentFrame.
                edit.setParentFrameLayout(contentFrame);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit.setOnSetValueListener(this);

                panel.addView(edit);
                // Rows step by 70 from y = 80: the third input (i = 2) is placed at y = 220.
                AppUtils.placeView(edit, 40, 80 + i * 70, 240, 120);
                periodInputs.add(edit);
            }

            ArrayList<String> curTickInters = AxChartSetting.getInstance().chartChannel.getPeriodList(ChartSymbol.PERIOD_TICK);
            ArrayList<String> tickInters = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "PeriodSetting", "TickPeriod", "Values" });
            for (int i = 0; i < tickInters.size(); i++) {
                AxValueInput edit = new AxValueInput(getContext());
                edit.setTitleText(tickInters.get(i));
                edit.setTitleGravity(Gravity.CENTER);
                edit.setTitleTextColor(Color.BLACK);
                // As with the minute inputs, the chart's tick list must be at least as long as the
                // tick title list.
                edit.setValueInit(curTickInters.get(i));
                edit.setValueTextColor(Color.BLACK);
                edit.setValueGravity(Gravity.CENTER);
                // Tick inputs start at 10: the first gets index 10, which onEditFinished routes to
                // the tick list.
                edit.setIndex(i + TICK_INDEX_OFFSET);
                edit.setParentFrameLayout(contentFrame);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit.setOnSetValueListener(this);

                panel.addView(edit);
                // The right-hand column starts at x = 360.
                AppUtils.placeView(edit, 360, 80 + i * 70, 240, 120);
                tickInputs.add(edit);
            }
            break;
        case BASE_LINE_TAB:
            if (AxChartSetting.getInstance().chartChannel == null) {
                return;
            }
            // Row labels; each label makes one row with a check box, a color button, a thickness
            // selector and an option drop-down.
            ArrayList<String> baseLineList = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "BaseLineSetting", "Values" });
            // Items offered by every row's option drop-down. saveSetting treats item 0 and every
            // other item differently.
            ArrayList<String> subOptions = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[] { "BaseLineSetting", "LineValues" });

            panel = new SettingLayout(getContext());
            panel.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
            for (int i = 0; i < baseLineList.size(); i++) {
                final AxCheckBox baseLineCheckBox = new AxCheckBox(getContext());
                // The tag holds the row index, which the click handler reads back to pick the
                // matching itemIds entry.
                baseLineCheckBox.setTag(i);
                baseLineCheckBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	AxCheckBox checkBox = (AxCheckBox) v;
                        // The id is parsed on every click from the row's itemIds entry and then
                        // turned into the assistance line name.
                        int baseLineId = Integer.parseInt(itemIds[(Integer) checkBox.getTag()]);
                        String baseLineName = AssistanceNames.getInstance().getName(baseLineId);

                        // The state before the click decides the action: unchosen adds the line
                        // for the current selection, chosen removes it.
                        if (checkBox.getChosen() == false)
                            AxChartSetting.getInstance().chartChannel.addAssistance(ChartDefine.CHART_CURRENT_SELECT, baseLineName);
                        else
                            AxChartSetting.getInstance().chartChannel.removeIndicatorByKey(ChartDefine.CHART_CURRENT_SELECT, baseLineName);

                        // After the add or remove, the box is set from whether an overlay now
                        // exists, not by flipping its own state.
                        checkBox.setChosen(AxChartSetting.getInstance().chartChannel.getRegionOverlay(ChartDefine.CHART_CURRENT_SELECT, "", baseLineName) == null ? false : true);
                    }
                });
                panel.addView(baseLineCheckBox);
                checkBoxes.add(baseLineCheckBox);

                TextView textView = new TextView(getContext());
                textView.setText(baseLineList.get(i));
                textView.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
                textView.setTextSize(ScreenScaler.dpToPx(subtitleTextSize));
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                panel.addView(textView);

                AxColorSettingButton colorBtn = new AxColorSettingButton(getContext());
                colorBtn.setIndex(i);
                colorBtn.setOnSetColorListener(this);
                // The palette offset grows per row: i = 0 gives 20, i = 1 gives 110, i = 2 gives
                // 200.
                colorBtn.attachPalette(contentFrame, i * 70 + (i + 1) * 20);
                panel.addView(colorBtn);
                colorButtons.add(colorBtn);

                AxThicknessSelectBox thicknessBox = new AxThicknessSelectBox(getContext());
                thicknessBox.setIndex(i);
                thicknessBox.setOnSetSelectIndexListener(this);
                // The thickness drop-down opens at x = 325 and y = (i + 1) * 70 + (i - 1) * 10: i
                // = 0 gives 60, i = 1 gives 140.
                thicknessBox.attachDropDown(contentFrame, 325, (i + 1) * 70 + (i - 1) * 10);
                panel.addView(thicknessBox);
                thicknessBoxes.add(thicknessBox);

                thicknessBox.getGlobalVisibleRect(new Rect());

                AxDropDownList dropDownList = new AxDropDownList(getContext());
                dropDownList.setIndex(i);
                dropDownList.setOnSetSelectIndexListener(this);
                // The option drop-down opens at x = 485 and y = (i + 1) * 70 + i * 10: i = 0 gives
                // 70, i = 1 gives 150.
                dropDownList.attachItems(subOptions, contentFrame, 485, (i + 1) * 70 + i * 10);
                panel.addView(dropDownList);
                dropDownLists.add(dropDownList);

                // Rows are 70 high with 10 between them: i = 0 gives 10, i = 1 gives 90, i = 2
                // gives 170.
                int top = (i + 1) * 10 + i * 70;

                AppUtils.placeView(baseLineCheckBox, 0, top, 70, 70);
                AppUtils.placeView(textView, 0 + 75, top, 150, 70);
                // The color button uses its own top, (i + 1) * 15 + i * 70: i = 0 gives 15, i = 1
                // gives 100.
                AppUtils.placeView(colorBtn, 235, (i + 1) * 15 + i * 70, 85, 70);
                AppUtils.placeView(thicknessBox, 325, top, 140, 70);
                AppUtils.placeView(dropDownList, 485, top, 140, 70);
            }

            // The panel height is fixed at 400, whatever the row count. Five rows end exactly
            // there: the last top is 5 * 10 + 4 * 70 = 330, plus 70 gives 400.
            AppUtils.placeView(panel, 0, 0, 640, 400);
            panelHeight = 400;
            break;
        case LONG_CLICK_TAB:
            // Same early return as the base-line case; no panel is set.
            if (AxChartSetting.getInstance().chartChannel == null)
                return;

            ArrayList<AxRadioButton> longClickRadios = new ArrayList<AxRadioButton>();

            panel = new SettingLayout(getContext());
            panel.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_setting_base_background_color", ""));
            AppUtils.placeView(panel, 0, 0, 640, 160);

            // Needs at least two entries: position 0 labels the off radio and position 1 the on
            // radio.
            ArrayList<String> longClickItems = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"LongClick", "Values"});

            AxRadioButton longClickOffRadio = new AxRadioButton(getContext());
            AxRadioButton longClickOnRadio = new AxRadioButton(getContext());
            longClickGroup = new RadioButtonGroup();
            longClickGroup.addButton(longClickOffRadio);
            longClickGroup.addButton(longClickOnRadio);

            longClickOffRadio.setButtonGroup(longClickGroup);
            longClickOffRadio.setTitleText(longClickItems.get(0));
            longClickOffRadio.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            longClickOffRadio.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            longClickOffRadio.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            longClickOffRadio.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            longClickOffRadio.setOnClickRadioBtnListener(this);
            longClickRadios.add(longClickOffRadio);

            longClickOnRadio.setButtonGroup(longClickGroup);
            longClickOnRadio.setTitleText(longClickItems.get(1));
            longClickOnRadio.setTitleTextSize(ScreenScaler.dpToPx(subtitleTextSize));
            longClickOnRadio.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            longClickOnRadio.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            longClickOnRadio.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            longClickOnRadio.setOnClickRadioBtnListener(this);
            longClickRadios.add(longClickOnRadio);

            // A stored true checks position 1 and false checks position 0, the same mapping
            // onRadioClick uses when writing.
            if (AxChartSetting.getInstance().chartChannel.getChartSettingLongClickOption() == true) {
                longClickGroup.setCheckedIndex(1);
            } else {
                longClickGroup.setCheckedIndex(0);
            }

            panel.addView(longClickOffRadio);
            panel.addView(longClickOnRadio);

            AppUtils.placeView(panel, 0, 0, 640, 160);
            // The two radios are stacked 80 apart at y = 10 and 90, inside the 160-high panel.
            AppUtils.placeView(longClickOffRadio, 20, 10, 280, 60);
            AppUtils.placeView(longClickOnRadio, 20, 90, 280, 60);
            
            panelHeight = 160;
            break;
        }

        ((AxExpandListButton)contentLayout.getChildAt(index)).setContent(panel, panelHeight);
    }

    /**
     * 평상설정, 데이타주기, 기본선, 롱클릭 버튼과 입력용 여백 컨테이너를 구성한다.
     */
    public void buildMenu() {
        addSettingButton();
        addPeriodButton();
        addBaseLineButton();
        // child 3, the index LONG_CLICK_TAB opens
        addLongClickButton();

        // Raw display height in pixels from the default display.
        int displayHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // The spacer takes 45% of the display: a 1920-pixel display gives (int) (1920 * 0.45) =
        // 864.
        int editContainerHeight = (int) (displayHeight * 0.45);

        // Added after the four sections, so it is the last child. It stays GONE until an input
        // turns on, when its extra height lets onInputStateChanged scroll the input above it.
        panelContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams panel_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editContainerHeight);
        panelContainer.setLayoutParams(panel_params);
        panelContainer.setBackgroundColor(Color.WHITE);
        contentLayout.addView(panelContainer);
        panelContainer.setVisibility(GONE);
    }

    /**
     * Shows the stored line settings on the base line rows. It must run after the base line panel
     * is built, because it indexes the per-row lists. Items with no assistance line in the chart
     * are left unchanged.
     */
    public void updateBaseLineState() {
        int i, length, id;
        String key;
        length = itemIds.length;
        for (i = 0; i < length; i++) {
            // Loops over all itemIds entries, so checkBoxes and the other row lists must have an
            // entry for every id whose line exists.
            id = Integer.parseInt(itemIds[i]);
            key = AssistanceNames.getInstance().getName(id);
            ChartData source = AxChartSetting.getInstance().chartChannel.getAssistanceLine(key);
            if (source == null)
                continue;
            // The overlay lookup uses the same key as the line lookup above.
            ChartData regionOverlay = AxChartSetting.getInstance().chartChannel.getRegionOverlay(ChartDefine.CHART_CURRENT_SELECT, "", key);
            // If an overlay exists for this view (CHART_CURRENT_SELECT), it is shown instead of the
            // base one, and the check box reflects whether it exists.
            if (regionOverlay == null) {
                checkBoxes.get(i).setChosen(false);
            } else {
                checkBoxes.get(i).setChosen(true);
                source = regionOverlay;
            }

            // The color shown is the first entry of the list ThemeManager.mergeValues builds from
            // the line's tooltips and labels.
            colorButtons.get(i).setColor(ThemeManager.getInstance().mergeValues(source.tooltips, source.labels).get(0));
            // Thickness is stored in minimum, starting at 1, so a minimum of 1 selects item 0.
            // This is the inverse of the + 1 in saveSetting.
            thicknessBoxes.get(i).selectItem((int) source.minimum - 1);

            // Any non-empty values list selects option 1 and an empty or null one selects option
            // 0, so only options 0 and 1 survive a save and reload.
            if (source.values != null && source.values.size() > 0)
                dropDownLists.get(i).selectItem(1);
            else
                dropDownLists.get(i).selectItem(0);
        }
    }

    /**
     * Reverses updateBaseLineState. Index is the row index, and the assistance line for that key
     * must exist. The labels become a single color entry and the thickness is the selected index
     * plus 1.
     */
    public void saveSetting(int index) {
        // A line that is not in the chart gives null here, and the field writes below then throw.
        int id = Integer.parseInt(itemIds[index]);
        String key = AssistanceNames.getInstance().getName(id);
        ChartData data = AxChartSetting.getInstance().chartChannel.getAssistanceLine(key);
        // The labels list is replaced, not edited, so any earlier labels are dropped and only the
        // chosen color remains.
        data.labels = new ArrayList<String>();
        data.labels.add(0, colorButtons.get(index).getColor());
        // Example: selected thickness item 2 stores minimum 3.
        data.minimum = thicknessBoxes.get(index).getSelectedIndex() + 1;

        // Option 0 stores an empty values list. Any other option stores four entries of 2.0, which
        // updateBaseLineState reads back as option 1.
        if (dropDownLists.get(index).getSelectedIndex() == 0) {
            data.values = new ArrayList<Double>();
        } else {
            data.values = new ArrayList<Double>();
            data.values.add(2d);
            data.values.add(2d);
            data.values.add(2d);
            data.values.add(2d);
        }
        // The edited data is written back to the channel under the same key it was read from.
        AxChartSetting.getInstance().chartChannel.saveAssistanceLine(key, data);
    }

	/**
	 * FrameLayout used for every section panel, with an optional value map. The map is null until
	 * setValues is called, so calling getValue before that throws a NullPointerException.
	 */
	public class SettingLayout extends FrameLayout {

        public static final String FILL_KEY = "fill";
        public static final String TYPE_KEY = "type";
        public static final String COLOR_KEY = "color";
        public static final String THICKNESS_KEY = "thickness";
        public static final String OPTION_KEY = "option";

        /**
         * Assigned by reference in setValues; changes made to the caller's map are visible here.
         */
        public HashMap<String, Object> values;

        public SettingLayout(Context context) {
            super(context);
        }

        /**
         * Returns null for an absent key, as HashMap.get does.
         */
        public Object getValue(String key) {
            return values.get(key);
        }

        public void setValues(HashMap<String, Object> values) {
            this.values = values;
        }
	}
}
