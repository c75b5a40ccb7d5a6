/*
 * Builds a scrollable settings page for one chart indicator. It holds numeric parameter sliders
 * and, for each appearance line, a visibility check box, color buttons, a thickness box and a dash
 * drop-down, all placed at fixed coordinates in a 640-wide frame. bindData reads a description
 * map, creates the controls, then calls loadSettings, which reads current values from
 * AxChartSetting's chartChannel into them. Control callbacks write changes back through
 * saveSliderValue and saveSettings, and the two section titles restore the values captured at
 * load. bindData must run first, because the save and apply methods read the lists it fills.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;
import app.chart.LineOptions;
import chart.store.ChartSettings;

public class SubIndicatorDetailCommonView extends ScrollView implements AxButtonSlider.OnSliderValueChangedListener, AxColorSettingButton.ColorSettingListener, AxDropDownList.OnSetSelectIndexListener, AxResettableTitle.ResetListener {
    /**
     * Size in dp, passed through ScreenScaler.dpToPx for both section titles; it is static, so
     * changing it affects every instance.
     */
    public static int titleTextSize = 28;
    /**
     * Maps from the bound "appearance" entry; rows read strKey, name, colors, hideVisible,
     * hideThickness and hideDash from them. saveSettings and applySettings read this list, so they
     * assume appearance data was bound.
     */
    public ArrayList<Object> appearances;
    /**
     * LineOptions read from chartChannel at load, one per row that has a key; saveSettings edits
     * these objects and sends them back to the channel.
     */
    public ArrayList<LineOptions> originalSettings;
    public HashMap<String, Object> rootConfig;
    /**
     * Parameter values from getChartDataValues; saveSliderValue replaces one entry in place and
     * then sends the whole list.
     */
    public ArrayList<Number> sliderValues;
    public LinearLayout contentLayout;
    public FrameLayout pageLayout;
    public ArrayList<AxButtonSlider> sliderList = new ArrayList<>();
    /**
     * checkBoxes, thicknessBoxes and dropDownLists get exactly one entry per built appearance row,
     * null when that control is hidden, so a list position equals the appearance index.
     * colorButtons instead holds one button per color line and is searched by its encoded index.
     */
    public ArrayList<AxCheckBox> checkBoxes = new ArrayList<>();
    public ArrayList<AxColorSettingButton> colorButtons = new ArrayList<>();
    public ArrayList<AxThicknessSelectBox> thicknessBoxes = new ArrayList<>();
    public ArrayList<AxDropDownList> dropDownLists = new ArrayList<>();
    /**
     * Built from each original at load and not written again here, so restoreControls can replay
     * the loaded state after saveSettings has changed originalSettings.
     */
    public ArrayList<LineOptions> workingSettings;
    public ArrayList<Object> variables = null;
    public HashMap<String, Object> detailData = null;
    public String indicatorKey = "";
    /**
     * Copy of sliderValues taken at load, used by restoreSliderValues for the parameter section
     * reset.
     */
    public ArrayList<Number> initialSliderValues;
    /**
     * When true, the slider section and the appearance section each get one extra item for the
     * signal line after the bound entries.
     */
    public boolean hasSignal;

    public SubIndicatorDetailCommonView(Context context) {
        super(context);
        this.hasSignal = false;
        this.appearances = null;
        this.rootConfig = null;
        // Root indicator config, later searched for DetailTitles and for the dash item list of
        // this indicator.
        this.rootConfig = ChartSettings.getInstance().getIndicatorSetting();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The content height is fixed at 1350, so the ScrollView scrolls whenever the page is
        // taller than the screen.
        LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1350, 1.0f);
        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(viewLayout);
        addView(this.contentLayout);
        this.pageLayout = new FrameLayout(getContext());
        this.contentLayout.addView(this.pageLayout);
        // Every placeView coordinate in bindData is given in this 640 by 1350 frame.
        AppUtils.placeInLinear(this.pageLayout, 0, 0, 640, 1350);
        setFadingEdgeLength(0);
    }

    /**
     * Reads strKey, signal, customSignalName, variables, appearance and hideSignalAppearance from
     * data, lays out the slider section and then the appearance section from the top down, and
     * finishes with loadSettings. Calling it again on the same instance appends more controls,
     * because the lists are not cleared here; clearControls does that.
     */
    public void bindData(HashMap<String, Object> data) {
        int sliderMax;
        this.detailData = data;
        if (data.get("strKey") != null) {
            this.indicatorKey = (String) data.get("strKey");
        }
        this.hasSignal = false;
        if (data.get("signal") != null) {
            this.hasSignal = ((Boolean) data.get("signal")).booleanValue();
        }
        int signalCount = this.hasSignal ? 1 : 0;
        String customSignalName = "Signal";
        if (data.get("customSignalName") != null) {
            customSignalName = (String) data.get("customSignalName");
        }
        if (data.get("variables") != null) {
            this.variables = (ArrayList) data.get("variables");
        }
        // Entry 0 titles the parameter section and entry 1 titles the appearance section.
        ArrayList<String> titleList = (ArrayList) ChartSettings.getInstance().getNestedValue(this.rootConfig, new String[]{"DetailTitles"});
        int yOffset = 0;
        if (this.variables != null) {
            AxResettableTitle titleBar = new AxResettableTitle(getContext());
            titleBar.setTitleText(titleList.get(0));
            titleBar.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
            titleBar.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleBar.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            titleBar.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            titleBar.setGubn(AxResettableTitle.DEFAULT_GUBN);
            titleBar.setOnResetListener(this);
            this.pageLayout.addView(titleBar);
            AppUtils.placeView(titleBar, 0, 0, 640, 60);
            int sliderY = 90;
            int si = 0;
            while (si < this.variables.size() + signalCount) {
                // The signal slider gets a fresh map holding only a name, so it falls back to
                // range 0 to 100 and scale 1.
                HashMap<String, Object> sliderInfo = si < this.variables.size() ? (HashMap) this.variables.get(si) : new HashMap<>();
                if (si >= this.variables.size()) {
                    sliderInfo.put("name", customSignalName);
                }
                float displayScale = 1.0f;
                if (sliderInfo.get("displayScale") != null) {
                    displayScale = ((Number) sliderInfo.get("displayScale")).floatValue();
                }
                int sliderMin = 0;
                if (sliderInfo.get("min") != null) {
                    // Bounds are divided by displayScale, so the slider moves in whole scaled
                    // steps. For example, max 5.0 with scale 0.1 gives 50, and saveSliderValue
                    // multiplies 50 by 0.1 to store 5.0 again. The int cast truncates fractions.
                    sliderMin = (int) (((Number) sliderInfo.get("min")).floatValue() / displayScale);
                }
                if (sliderInfo.get("max") != null) {
                    sliderMax = (int) (((Number) sliderInfo.get("max")).floatValue() / displayScale);
                } else {
                    sliderMax = 100;
                }
                AxButtonSlider slider = new AxButtonSlider(getContext());
                slider.setName((String) sliderInfo.get("name"));
                slider.setRange(sliderMin, sliderMax);
                slider.setDisplayScale(displayScale);
                // Starts at the midpoint. loadSettings overwrites it when the channel returns
                // stored values.
                slider.setSliderValue((sliderMax + sliderMin) / 2);
                slider.setIndex(si);
                slider.setOnSetSliderValueListener(this);
                this.pageLayout.addView(slider);
                // Sliders are 74 high and spaced 80 apart, starting at 90 below the 60-high title.
                // Three sliders sit at 90, 170 and 250, which leaves yOffset at 330.
                AppUtils.placeView(slider, 15, sliderY, 610, 74);
                this.sliderList.add(slider);
                sliderY += 80;
                si++;
            }
            yOffset = sliderY;
        }
        if (data.get("appearance") != null) {
            this.appearances = (ArrayList) data.get("appearance");
        }
        if (this.appearances != null) {
            if (this.variables != null) {
                // A 10-unit gap separates the sections only when the slider section exists.
                yOffset += 10;
            }
            AxResettableTitle display = new AxResettableTitle(getContext());
            display.setTitleText(titleList.get(1));
            display.setTitleTextSize(ScreenScaler.dpToPx(titleTextSize));
            display.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            display.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            display.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            display.setGubn(AxResettableTitle.GUBN_1);
            display.setOnResetListener(this);
            this.pageLayout.addView(display);
            AppUtils.placeView(display, 0, yOffset, 640, 60);
            // The first appearance row starts 76 below the top of the title.
            int rowY = yOffset + 76;
            int ai = 0;
            while (ai < this.appearances.size() + signalCount) {
                HashMap appearance = ai < this.appearances.size() ? (HashMap) this.appearances.get(ai) : null;
                if (ai >= this.appearances.size()) {
                    // When hideSignalAppearance is set, the signal row is skipped before any
                    // control is added, so the lists stay one per bound appearance. loadSettings
                    // skips the same row.
                    boolean hideSignal = this.detailData.get("hideSignalAppearance") != null ? ((Boolean) this.detailData.get("hideSignalAppearance")).booleanValue() : false;
                    if (hideSignal) {
                        ai++;
                        continue;
                    } else {
                        appearance = new HashMap();
                        appearance.put("name", customSignalName);
                    }
                }
                boolean hideVisible = appearance.get("hideVisible") != null ? ((Boolean) appearance.get("hideVisible")).booleanValue() : false;
                AxCheckBox visibleCheck = new AxCheckBox(getContext());
                if (!hideVisible) {
                    // The index lets the click handler pass the row's appearance index to
                    // saveSettings.
                    visibleCheck.setIndex(ai);
                    visibleCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AxCheckBox checkBox = (AxCheckBox) view;
                            checkBox.setChosen(!checkBox.getChosen());
                            SubIndicatorDetailCommonView.this.saveSettings(checkBox.getIndex());
                        }
                    });
                    this.pageLayout.addView(visibleCheck);
                    AppUtils.placeView(visibleCheck, 16, rowY + 12, 34, 34);
                } else {
                    // A null entry keeps later rows at their appearance index in checkBoxes;
                    // saveSettings and applySettings skip nulls.
                    visibleCheck = null;
                }
                this.checkBoxes.add(visibleCheck);
                ArrayList<HashMap<String, String>> colorEntries = appearance.get("colors") != null ? (ArrayList) appearance.get("colors") : null;
                // Without a colors list, the row has one color line labelled with the appearance
                // name.
                int colorCount = colorEntries != null ? colorEntries.size() : 1;
                int ci = 0;
                while (ci < colorCount) {
                    HashMap<String, String> colorEntry = colorEntries != null ? colorEntries.get(ci) : null;
                    // A color entry's own name takes precedence over the appearance name for its
                    // label.
                    String name = (String) (colorEntry != null && colorEntry.get("name") != null ? colorEntry.get("name") : appearance.get("name"));
                    TextView titleView = new TextView(getContext());
                    titleView.setText(name);
                    titleView.setTextSize(ScreenScaler.dpToPx(14.0f));
                    titleView.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    this.pageLayout.addView(titleView);
                    AppUtils.placeView(titleView, 60, rowY, 170, 60);
                    AxColorSettingButton colorBtn = new AxColorSettingButton(getContext());
                    // The encoded index lets color callbacks find both the row and the slot. Row
                    // 2, slot 1 gives ((3 * 10) + 1 + 1) * -1 = -32.
                    colorBtn.setIndex(colorButtonIndex(ai, ci));
                    colorBtn.setOnSetColorListener(this);
                    // The palette is anchored 50 below the top of this color line.
                    colorBtn.attachPalette(this.pageLayout, rowY + 50);
                    this.pageLayout.addView(colorBtn);
                    AppUtils.placeView(colorBtn, 244, rowY + 16, 80, 24);
                    this.colorButtons.add(colorBtn);
                    rowY += 80;
                    ci++;
                }
                int colorLinesHeight = colorCount * 80;
                // Colour lines advanced rowY by 80 each, so this steps back to the row's first
                // line. Thickness and dash sit beside that line. With two colours starting at 166,
                // the loop ends at 326, rowTop is 166 and the next row starts at 326.
                int rowTop = rowY - colorLinesHeight;
                boolean hideThickness = appearance.get("hideThickness") != null ? ((Boolean) appearance.get("hideThickness")).booleanValue() : false;
                AxThicknessSelectBox thicknessBox = new AxThicknessSelectBox(getContext());
                if (!hideThickness) {
                    thicknessBox.setIndex(ai);
                    thicknessBox.setOnSetSelectIndexListener(this);
                    // The drop-down area starts at rowTop + 53, just under the 50-high box placed
                    // at rowTop + 3.
                    thicknessBox.attachDropDown(this.pageLayout, 342, rowTop + 53);
                    this.pageLayout.addView(thicknessBox);
                    AppUtils.placeView(thicknessBox, 342, rowTop + 3, 136, 50);
                } else {
                    thicknessBox = null;
                }
                this.thicknessBoxes.add(thicknessBox);
                boolean hideDash = appearance.get("hideDash") != null ? ((Boolean) appearance.get("hideDash")).booleanValue() : false;
                AxDropDownList dashDropDown = new AxDropDownList(getContext());
                if (!hideDash) {
                    dashDropDown.setIndex(ai);
                    dashDropDown.setOnSetSelectIndexListener(this);
                    // Dash item names come from the indicator's entry under IndicatorOverray, or
                    // from IndicatorSub when that lookup returns null.
                    HashMap<String, Object> detailSettings = (HashMap) ChartSettings.getInstance().getNestedValue(this.rootConfig, new String[]{"IndicatorOverray", this.indicatorKey});
                    if (detailSettings == null) {
                        detailSettings = (HashMap) ChartSettings.getInstance().getNestedValue(this.rootConfig, new String[]{"IndicatorSub", this.indicatorKey});
                    }
                    ArrayList<String> dashItems = (ArrayList) ChartSettings.getInstance().getNestedValue(detailSettings, new String[]{"AppearanceSetting", "LineOptions", "LineValues"});
                    dashDropDown.attachItems(dashItems, this.pageLayout, 486, rowTop + 53);
                    this.pageLayout.addView(dashDropDown);
                    AppUtils.placeView(dashDropDown, 486, rowTop + 3, 136, 50);
                } else {
                    dashDropDown = null;
                }
                this.dropDownLists.add(dashDropDown);
                rowY = rowTop + colorLinesHeight;
                ai++;
            }
        }
        // Runs after all controls exist, because loadSettings and applySettings index the control
        // lists by row.
        loadSettings();
    }

    /**
     * Returns without changes when no indicator key was bound or no chart channel exists; in that
     * case the settings lists keep their previous values, which are null before the first load.
     */
    public void loadSettings() {
        if (this.indicatorKey.equals("")) {
            return;
        }
        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }
        this.sliderValues = AxChartSetting.getInstance().chartChannel.getChartDataValues(this.indicatorKey);
        if (this.sliderValues != null) {
            // The snapshot is a separate list, so later in-place edits to sliderValues do not
            // change the values used for reset.
            this.initialSliderValues = new ArrayList<>();
            this.initialSliderValues.addAll(this.sliderValues);
        }
        int signalCount = this.hasSignal ? 1 : 0;
        setIndexWithIndexArray(this.sliderValues);
        this.workingSettings = new ArrayList<>();
        this.originalSettings = new ArrayList<>();
        ArrayList<Object> appearanceList = this.appearances;
        int displayCount = appearanceList != null ? appearanceList.size() : 0;
        // The signal row is counted only when appearance data exists, matching the rows bindData
        // built.
        for (int ai = 0; ai < displayCount + (appearanceList != null ? signalCount : 0); ai++) {
            String indicatorSettingKey = "";
            if (ai < displayCount) {
                indicatorSettingKey = (String) ((HashMap) this.appearances.get(ai)).get("strKey");
            } else {
                boolean hideSignal = this.detailData.get("hideSignalAppearance") != null ? ((Boolean) this.detailData.get("hideSignalAppearance")).booleanValue() : false;
                if (!hideSignal) {
                    indicatorSettingKey = buildSignalKey(this.indicatorKey);
                }
            }
            // Entries are added only for non-empty keys. saveSettings looks up originalSettings by
            // appearance index, so positions line up only when each row supplies a strKey.
            if (indicatorSettingKey != null && !indicatorSettingKey.equals("")) {
                LineOptions original = AxChartSetting.getInstance().chartChannel.getChartDataObject(indicatorSettingKey);
                LineOptions working = new LineOptions(original);
                this.workingSettings.add(working);
                this.originalSettings.add(original);
                // Pushes the stored state into the row's controls; the original, not the working
                // object, is what later edits modify.
                applySettings(original, ai);
            }
        }
    }

    /**
     * Removes the page's controls and empties the lists that index them, so that loadSettings can
     * build them again.
     */
    public void clearControls() {
        pageLayout.removeAllViews();
        sliderList.clear();
        checkBoxes.clear();
        colorButtons.clear();
        thicknessBoxes.clear();
        dropDownLists.clear();
    }

    public void restoreControls() {
        // Applies every saved row to the controls first, then saves each row, so saveSettings
        // reads the restored control states and writes them to the channel.
        int count = this.workingSettings.size();
        for (int i = 0; i < count; i++) {
            applySettings(this.workingSettings.get(i), i);
        }
        for (int i = 0; i < count; i++) {
            saveSettings(i);
        }
    }

    public void restoreSliderValues() {
        // If no snapshot was taken, setIndexWithIndexArray does nothing and the loop re-saves the
        // sliders' current values.
        setIndexWithIndexArray(this.initialSliderValues);
        for (int i = 0; i < this.sliderList.size(); i++) {
            saveSliderValue(this.sliderList.get(i));
        }
    }

    public void saveSliderValue(AxButtonSlider slider) {
        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }
        if (this.sliderValues == null) {
            return;
        }
        int index = slider.getIndex();
        // Multiplies by the display scale to undo the division made in bindData, and stores the
        // result as a Float.
        Number calculatedValue = Float.valueOf(slider.getSliderValue() * slider.getDisplayScale());
        // The slider's index is its position in sliderValues; the signal slider uses
        // variables.size(), so the stored list must have an entry there.
        this.sliderValues.set(index, calculatedValue);
        AxChartSetting.getInstance().chartChannel.setChartValues(this.indicatorKey, this.sliderValues);
    }

    /**
     * index is an appearance index. Any index past the bound appearances refers to the signal row
     * and its key. The method copies control states into the original LineOptions and sends that
     * object to the channel.
     */
    public void saveSettings(int index) {
        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }
        String indicatorSettingKey = "";
        if (index < this.appearances.size()) {
            indicatorSettingKey = (String) ((HashMap) this.appearances.get(index)).get("strKey");
        } else {
            indicatorSettingKey = buildSignalKey(this.indicatorKey);
        }
        LineOptions setObj = this.originalSettings.get(index);
        // The per-row control lists are read only when rows were built.
        if (this.checkBoxes.size() > index) {
            AxCheckBox checkBox = this.checkBoxes.get(index);
            if (checkBox != null) {
                setObj.visible = checkBox.getChosen();
            }
            if (this.thicknessBoxes.get(index) != null) {
                // Thickness entry 0 stands for width 1. applySettings subtracts 1 to map back.
                setObj.width = this.thicknessBoxes.get(index).getSelectedIndex() + 1;
            }
            if (this.dropDownLists.get(index) != null) {
                AxDropDownList dropDown = this.dropDownLists.get(index);
                ArrayList<Float> pattern = new ArrayList<>();
                // Item 0 stands for a solid line with an empty pattern. Any other item stores the
                // fixed four-value pattern.
                if (dropDown.getSelectedIndex() != 0) {
                    pattern.add(Float.valueOf(2.0f));
                    pattern.add(Float.valueOf(2.0f));
                    pattern.add(Float.valueOf(2.0f));
                    pattern.add(Float.valueOf(2.0f));
                }
                setObj.dashPattern = pattern;
            }
        }
        ArrayList<HashMap<String, String>> colorEntries = null;
        int colorCount = 1;
        // The signal row has no appearance map, so it keeps a single color slot.
        if (this.appearances.size() > index) {
            if (((HashMap) this.appearances.get(index)).get("colors") != null) {
                colorEntries = (ArrayList) ((HashMap) this.appearances.get(index)).get("colors");
            }
            if (colorEntries != null) {
                colorCount = colorEntries.size();
            }
        }
        ArrayList<String> colorValues = new ArrayList<>();
        for (int ci = 0; ci < colorCount; ci++) {
            AxColorSettingButton targetButton = null;
            // Searches all buttons for the encoded index of this row and slot; if several match,
            // the last one wins.
            for (int bi = 0; this.colorButtons.size() > bi; bi++) {
                if (this.colorButtons.get(bi).getIndex() == colorButtonIndex(index, ci)) {
                    targetButton = this.colorButtons.get(bi);
                }
            }
            colorValues.add(targetButton.getColor());
        }
        setObj.colors = colorValues;
        AxChartSetting.getInstance().chartChannel.setChartDataObject(indicatorSettingKey, setObj);
    }

    /**
     * Does nothing for a null setting. Otherwise it sets each existing control of the row from the
     * setting, skipping rows whose control is null.
     */
    public void applySettings(LineOptions setting, int index) {
        if (setting == null) {
            return;
        }
        // A non-empty list means rows were built, so index is treated as a valid position in it.
        if (this.checkBoxes.size() > 0) {
            AxCheckBox checkBox = this.checkBoxes.get(index);
            if (checkBox != null) {
                checkBox.setChosen(setting.visible);
            }
        }
        if (setting.colors != null || setting.defaultColors != null) {
            // Kept across color slots: a slot without its own button reuses the last one found
            AxColorSettingButton activeBtn = null;
            ArrayList<HashMap<String, String>> colorEntries = null;
            int colorCount = 1;
            if (this.appearances.size() > index) {
                if (((HashMap) this.appearances.get(index)).get("colors") != null) {
                    colorEntries = (ArrayList) ((HashMap) this.appearances.get(index)).get("colors");
                }
                if (colorEntries != null) {
                    colorCount = colorEntries.size();
                }
            }
            // Merges default colors with stored colors through ThemeManager, and the result is
            // indexed by color slot.
            ArrayList<String> colors = ThemeManager.getInstance().mergeValues(setting.defaultColors, setting.colors);
            for (int ci = 0; ci < colorCount; ci++) {
                for (int bi = 0; this.colorButtons.size() > bi; bi++) {
                    if (this.colorButtons.get(bi).getIndex() == colorButtonIndex(index, ci)) {
                        activeBtn = this.colorButtons.get(bi);
                    }
                }
                if (activeBtn != null) {
                    activeBtn.setColor(colors.get(ci));
                }
            }
        }
        if (this.thicknessBoxes.size() > 0) {
            // This returns from the whole method, so dash handling is skipped as well when the
            // index is past the thickness list.
            if (this.thicknessBoxes.size() <= index) {
                return;
            }
            AxThicknessSelectBox selectBox = this.thicknessBoxes.get(index);
            if (selectBox != null) {
                // Reverses the +1 that saveSettings adds, so width 1 selects entry 0.
                selectBox.selectItem(((int) setting.width) - 1);
            }
        }
        if (this.dropDownLists.size() > 0) {
            AxDropDownList dropDown = this.dropDownLists.get(index);
            if (dropDown != null) {
                // A null or empty pattern selects the solid item 0; any other pattern selects item
                // 1.
                if (setting.dashPattern == null || setting.dashPattern.size() == 0) {
                    dropDown.selectItem(0);
                } else {
                    dropDown.selectItem(1);
                }
            }
        }
    }

    @Override
    public void onSliderValueChanged(int i) {
        // The slider index equals its position in sliderList because sliders were added in index
        // order.
        saveSliderValue(this.sliderList.get(i));
    }

    @Override
    public void onReset(int gubn) {
        // The parameter title was created with DEFAULT_GUBN and the appearance title with GUBN_1,
        // so each reset restores only its own section.
        if (gubn == AxResettableTitle.DEFAULT_GUBN) {
            restoreSliderValues();
        } else if (gubn == AxResettableTitle.GUBN_1) {
            restoreControls();
        }
    }

    // Encodes appearance index and color slot into a negative button index
    public int colorButtonIndex(int itemIndex, int colorIndex) {
        // The 1 is added to both parts so the result is never 0, and the whole value is made
        // negative. The decoding in toSettingIndex stays correct while colorIndex is 8 or less.
        return ((((itemIndex + 1) * 10) + colorIndex) + 1) * -1;
    }

    @Override
    public void onColorChanged(int index) {
        // Decodes the button index back to its row and saves that row.
        saveSettings(toSettingIndex(index));
    }

    @Override
    public void onPickButtonClicked(AxColorSettingButton buttonView) {
        // The page frame is added to the setting container only when it has no parent yet.
        if (this.pageLayout.getParent() == null) {
            AxChartSetting.getInstance().addToContainer(this.pageLayout);
        }
        Rect buttonRect = new Rect();
        buttonView.getGlobalVisibleRect(buttonRect);
        // The button's visible top is moved up 23 and converted with dpToRatio before the
        // threshold test.
        buttonRect.top -= 23;
        buttonRect.top = (int) ScreenScaler.dpToRatio(buttonRect.top, false);
        int offset = buttonRect.top;
        // A converted top of 600 gives 600 - 110 - 290 = 200, and a top of 300 gives 270. The
        // converted scroll position is then added to the result.
        if (offset > 500) {
            offset -= 110;
            offset -= 290;
        } else {
            offset -= 30;
        }
        float position = offset;
        ScreenScaler.getInstance();
        buttonView.setYPosition((int) (position + ScreenScaler.dpToRatio(getScrollY(), false)));
    }

    @Override
    public void onColorPaletteDismissed(int index) {
    }

    // Recovers the appearance index from a color button index
    public int toSettingIndex(int index) {
        // Example: -32 gives 32 / 10 = 3 with integer division, minus 1, which is row 2. The slot
        // part is dropped.
        return (Math.abs(index) / 10) - 1;
    }

    @Override
    public void onDropDownOpen(AxDropDownList dropDownList) {
    }

    @Override
    public void onAppendedItemSelected(int index) {
    }

    @Override
    public void onItemSelected(int index) {
        // Thickness boxes and dash lists were given their row's appearance index, so the index is
        // passed on directly.
        saveSettings(index);
    }

    public String buildSignalKey(String key) {
        // An indicator key "K" gives the signal key "K/SIGNAL".
        return String.format("%s%s", key, "/SIGNAL");
    }

    /**
     * Divides each stored value by its slider's display scale and truncates it with an int cast.
     * The list needs at least one value per slider, because position i feeds slider i.
     */
    public void setIndexWithIndexArray(ArrayList<Number> indicesLine) {
        if (indicesLine == null) {
            return;
        }
        for (int i = 0; i < this.sliderList.size(); i++) {
            AxButtonSlider slider = this.sliderList.get(i);
            int value = (int) (indicesLine.get(i).floatValue() / slider.getDisplayScale());
            slider.setSliderValue(value);
        }
    }
}
