/*
 * Builds and drives the settings page for the SUB_DISPARITY sub-chart indicator. The top section
 * holds sliders for the numeric variables. Below it is one appearance row per loaded value, each
 * with a visibility check box, a value label, a color button, a thickness box and a line-style
 * drop-down. loadSettings reads the variable list and each line's LineOptions from
 * AxChartSetting's chartChannel, builds both sections, and then shows the loaded values on the
 * controls. Control changes are written straight back to the channel through saveSliderValue and
 * saveSettings. originalValues and lineSettingsCopy keep what was loaded, so restoreSliderValues
 * and restoreControls can return the page to its state at load time.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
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

import chart.store.ChartSettings;

import app.chart.display.ThemeManager;
import app.chart.display.ScreenScaler;
import app.chart.display.AppUtils;

import app.chart.LineOptions;

/**
 * Detail page for SUB_DISPARITY, with a slider section for its variables and one appearance row
 * per line. Line i is stored under buildKey(indicatorKey, i). Position i in checkBoxes,
 * colorButtons, thicknessBoxes, dropDownLists and valueLabels belongs to that same line.
 */
public class SubIndicatorDetailDisparityView extends SubIndicatorDetailCommonView {

    /**
     * Live variable values from the channel. saveSliderValue edits entries in place and pushes the
     * whole list back.
     */
    public ArrayList<Number> sliderValues;
    /**
     * Snapshot of sliderValues taken in loadSettings. restoreSliderValues returns the sliders to
     * it, and its size sets how many appearance rows are built.
     */
    public ArrayList<Number> originalValues;

    /**
     * The LineOptions objects fetched from the channel. saveSettings edits them in place rather
     * than replacing them.
     */
    public ArrayList<LineOptions> lineSettings;
    /**
     * Copies made with LineOptions' copy constructor at load time. restoreControls treats them as
     * the values to go back to.
     */
    public ArrayList<LineOptions> lineSettingsCopy;

    public HashMap<String, Object> settingsMap = null;

    public ArrayList<String> detailTitles = null;

    /**
     * Prefix written before the number whenever setIndexWithIndexArray or saveSliderValue updates
     * a value label.
     */
    public String valueLabelFormat = "";
    /**
     * One label per appearance row, filled by addRowControls. Slider code indexes this list by
     * slider index, so slider i rewrites the label of row i.
     */
    public ArrayList<TextView> valueLabels = new ArrayList<>();

    public SubIndicatorDetailDisparityView(Context context) {
        super(context);

        settingsMap = ChartSettings.getInstance().getIndicatorSetting();

        // Entry 0 titles the slider section and entry 1 the appearance section, so the list needs
        // at least two items.
        detailTitles = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorSub", "DetailTitles"
        });

        valueLabelFormat = String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorSub", "SUB_DISPARITY", "TitleText"
        }));

        // Set after the lookups; loadSettings returns at once while this is empty.
        indicatorKey = "SUB_DISPARITY";

    }

    @Override
    public void onColorChanged(int i) {
        // Color edits are saved as soon as they arrive, the same as the other row controls.
        saveSettings(i);
    }

    @Override
    public void loadSettings() {

        if (indicatorKey.equals(""))
            return;

        if (AxChartSetting.getInstance().chartChannel == null) return;

        // Any early return up to here leaves the page without controls, since nothing has been
        // built yet.
        sliderValues = AxChartSetting.getInstance().chartChannel.getChartDataValues(indicatorKey);

        if (sliderValues == null) return;

        // Copied before any control can change sliderValues, so later slider edits never reach the
        // snapshot.
        originalValues = new ArrayList<Number>();
        originalValues.addAll(sliderValues);

        // Both builders must run before setIndexWithIndexArray and applySettings, which look up
        // sliderList, valueLabels and the row control lists by index. addRowControls also needs
        // originalValues already set, because the row count comes from it.
        addSliderControls();
        addRowControls();

        setIndexWithIndexArray(sliderValues);

        int i;
        int cnt = originalValues.size();

        lineSettingsCopy = new ArrayList<LineOptions>();
        lineSettings = new ArrayList<LineOptions>();

        for (i=0; i<cnt; i++) {

            // Row i reads the object stored under its 1-based key, e.g. "SUB_DISPARITY+1" for i =
            // 0.
            LineOptions opt = AxChartSetting.getInstance().chartChannel.getChartDataObject(buildKey(indicatorKey,i));

            // The snapshot is taken before applySettings and before any saveSettings call can edit
            // opt.
            LineOptions opt_copy = new LineOptions(opt);

            lineSettingsCopy.add(opt_copy);
            lineSettings.add(opt);

            applySettings(opt, i);
        }

    }

    @Override
    public void restoreControls() {
        // Runs in two passes. First each snapshot is shown on its row's controls. Then
        // saveSettings reads those controls back into the live object and writes it to the
        // channel. The second pass depends on the first, since saveSettings reads only the
        // controls.
        int i, cnt;
        cnt = lineSettingsCopy.size();

        for (i=0; i<cnt; i++) {
            applySettings(lineSettingsCopy.get(i), i);
        }

        for (i=0; i<cnt; i++) {
            saveSettings(i);
        }
    }

    @Override
    public void restoreSliderValues() {

        // Moves the sliders and labels to the load-time values. The loop then passes each slider
        // through saveSliderValue, so sliderValues and the channel match the sliders again.
        setIndexWithIndexArray(originalValues);

        int i;
        for (i=0; i<sliderList.size(); i++) {
            saveSliderValue(sliderList.get(i));
        }

    }

    @Override
    public void saveSliderValue(AxButtonSlider slider) {

        if (AxChartSetting.getInstance().chartChannel == null) return;

        // The slider's index is also its position in sliderValues and in valueLabels.
        int index = slider.getIndex();
        Number value = slider.getSliderValue();

        // Stored as a double whatever type the slider returns. The label below shows only the
        // integer part, so 14.7 reads as 14.
        sliderValues.set(index, value.doubleValue());

        // The full list is sent on every change, not just the edited entry.
        AxChartSetting.getInstance().chartChannel.setChartValues(indicatorKey, sliderValues);

        valueLabels.get(index).setText(String.format("%s %d", valueLabelFormat, value.intValue()));
    }

    @Override
    public void saveSettings(int key_index) {

        if (AxChartSetting.getInstance().chartChannel == null) return;

        // key_index selects the same row in lineSettings and in each control list; all of them
        // must already hold that row.
        LineOptions opt = lineSettings.get(key_index);

        AxCheckBox checkBox_ = checkBoxes.get(key_index);

        opt.visible = checkBox_.getChosen();

        AxColorSettingButton axColorSettingButton_ = colorButtons.get(key_index);

        ArrayList<String> colorValues = new ArrayList<>();
        colorValues.add(axColorSettingButton_.getColor());

        opt.colors = colorValues;

        AxThicknessSelectBox axThicknessSelectBox_ = thicknessBoxes.get(key_index);

        // Thickness items count from 0 and widths from 1: item 0 saves width 1, and item 2 saves
        // width 3.
        opt.width = axThicknessSelectBox_.getSelectedIndex()+1;

        AxDropDownList axDropDownList_ = dropDownLists.get(key_index);

        // Item 0 of the drop-down means solid and saves an empty pattern. Any other item saves
        // four 2.0 entries, which applySettings later reads back as item 1.
        ArrayList<Float> pattern = new ArrayList<>();

        if (axDropDownList_.getSelectedIndex() != 0) {
            pattern.add(2.0f);
            pattern.add(2.0f);
            pattern.add(2.0f);
            pattern.add(2.0f);
        }

        opt.dashPattern = pattern;

        // The label is cleared on every save of this line.
        opt.label = "";

        // Written back under the same key loadSettings read it from.
        AxChartSetting.getInstance().chartChannel.setChartDataObject(buildKey(indicatorKey,key_index), opt);

    }

    @Override
    public void applySettings(LineOptions opt, int key_index) {

        // A null object from the channel leaves this row's controls exactly as they were built.
        if (opt == null) return;

        AxCheckBox checkBox_ = checkBoxes.get(key_index);

        if (checkBox_ != null) {
            checkBox_.setChosen(opt.visible);
        }

        if ((opt.colors != null) || (opt.defaultColors != null)) {

            // Both lists go to mergeValues. Only the first merged entry is shown, because each row
            // has a single color button.
            ArrayList<String> mergedColor = ThemeManager.getInstance().mergeValues(opt.defaultColors,opt.colors);

            AxColorSettingButton axColorSettingButton_ = colorButtons.get(key_index);

            if (axColorSettingButton_ != null) {
                axColorSettingButton_.setColor(mergedColor.get(0));
            }

        }

        AxThicknessSelectBox axThicknessSelectBox_ = thicknessBoxes.get(key_index);

        if (axThicknessSelectBox_ != null) {
            // This is the inverse of saveSettings: width 3 selects item 2. The cast happens before
            // the subtraction, so a width of 2.5 becomes 2 and selects item 1.
            axThicknessSelectBox_.selectItem((int)opt.width-1);
        }

        AxDropDownList axDropDownList_ = dropDownLists.get(key_index);

        if (axDropDownList_ != null) {
            // 대시 패턴이 있으면 점선 항목 선택
            if ((opt.dashPattern != null) && (opt.dashPattern.size() != 0)) {
                axDropDownList_.selectItem(1);
            } else {
                axDropDownList_.selectItem(0);
            }
        }

    }

    @Override
    public void setIndexWithIndexArray(ArrayList<Number> indexArray) {

        if (indexArray == null) return;

        int i;

        // Loops over the sliders, so indexArray needs at least sliderList.size() entries and
        // valueLabels at least as many rows.
        for (i=0; i<sliderList.size(); i++) {
            AxButtonSlider axButtonSlider_ = sliderList.get(i);

            // The stored value is divided by the slider's display scale to get its position. With
            // a scale of 2, a stored 25 gives 12.5, which is truncated to 12. The label below
            // still shows 25.
            double sliderPosition = indexArray.get(i).floatValue() / axButtonSlider_.getDisplayScale();

            axButtonSlider_.setSliderValue((int)sliderPosition);


            // Replaces the text that addRowControls built from OptionTitleTexts, using
            // valueLabelFormat instead.
            valueLabels.get(i).setText(String.format("%s %d", valueLabelFormat, indexArray.get(i).intValue()));

        }

    }

    public void addRowControls() {

        // Rows start at y 416, below the section title at 340, and step down by 80. Row 2, for
        // example, sits at 576.
        int i, ofsY = 416;

        AxResettableTitle axResettableTitle = new AxResettableTitle(getContext());
        axResettableTitle.setTitleText(detailTitles.get(1));
        axResettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0f));
        axResettableTitle.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        axResettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        axResettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        axResettableTitle.setGubn(AxResettableTitle.GUBN_1);
        axResettableTitle.setOnResetListener(this);

        pageLayout.addView(axResettableTitle);

        AppUtils.placeView(axResettableTitle, 0, 340, 640, 60);

        // One row per loaded variable value.
        int cnt = originalValues.size();

        ArrayList<String> optionTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "OptionTitleTexts"
        });

        ArrayList<String> lineValues = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "LineOptions", "LineValues"
        });

        for (i=0; i<cnt; i++) {

            final AxCheckBox axCheckBox = new AxCheckBox(getContext());
            axCheckBox.setIndex(i);
            // The box toggles its own state and then saves its row. The index set above is what
            // ties a click to its line.
            axCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AxCheckBox checkBox = (AxCheckBox)view;
                    checkBox.setChosen(!checkBox.getChosen());

                    saveSettings(checkBox.getIndex());

                }
            });
            pageLayout.addView(axCheckBox);

            AppUtils.placeView(axCheckBox, 16, 12+ofsY, 34, 34);

            checkBoxes.add(axCheckBox);

            Number sliderValue = sliderValues.get(i);
            TextView valueLabel = new TextView(getContext());
            valueLabel.setText(String.format("%s %d", optionTitleTexts.get(0), sliderValue.intValue()));
            valueLabel.setTextSize(ScreenScaler.dpToPx(28.0f));
            valueLabel.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            valueLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            pageLayout.addView(valueLabel);
            AppUtils.placeView(valueLabel,60, ofsY, 170, 60);

            valueLabels.add(valueLabel);

            AxColorSettingButton axColorSettingButton = new AxColorSettingButton(getContext());
            axColorSettingButton.setIndex(i);
            axColorSettingButton.setOnSetColorListener(this);
            // The palette is attached to pageLayout at ofsY+50, just below this row.
            axColorSettingButton.attachPalette(pageLayout,ofsY+50);
            pageLayout.addView(axColorSettingButton);

            AppUtils.placeView(axColorSettingButton,244,16+ofsY,80,24);

            colorButtons.add(axColorSettingButton);

            AxThicknessSelectBox thicknessSelectBox = new AxThicknessSelectBox(getContext());
            thicknessSelectBox.setIndex(i);
            thicknessSelectBox.setOnSetSelectIndexListener(this);
            // The thickness list opens at ofsY+53, under the 50-high box placed at ofsY+3.
            thicknessSelectBox.attachDropDown(pageLayout,342,ofsY+53);
            pageLayout.addView(thicknessSelectBox);
            AppUtils.placeView(thicknessSelectBox,342,ofsY+3,136,50);

            thicknessBoxes.add(thicknessSelectBox);

            AxDropDownList axDropDownList = new AxDropDownList(getContext());
            axDropDownList.setIndex(i);
            axDropDownList.setOnSetSelectIndexListener(this);
            axDropDownList.attachItems(lineValues,pageLayout,486,ofsY+53);
            pageLayout.addView(axDropDownList);

            AppUtils.placeView(axDropDownList,486,ofsY+3,136,50);

            dropDownLists.add(axDropDownList);

            ofsY += 80;

        }

    }

    public void addSliderControls() {
        // Sliders start at y 90, under the section title at 0, and step down by 80.
        int i, ofsY = 90;

        AxResettableTitle axResettableTitle = new AxResettableTitle(getContext());
        axResettableTitle.setTitleText(detailTitles.get(0));
        axResettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0f));
        axResettableTitle.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        axResettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        axResettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        axResettableTitle.setGubn(AxResettableTitle.DEFAULT_GUBN);
        axResettableTitle.setOnResetListener(this);

        pageLayout.addView(axResettableTitle);

        AppUtils.placeView(axResettableTitle, 0, 0, 640, 60);

        int cnt = originalValues.size();

        ArrayList<String> variableTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorSub", "SUB_DISPARITY", "VariablesSetting", "VariableTitleTexts"
        });

        // The slider count is taken from the number of VariableTitleTexts entries.
        cnt = variableTitleTexts.size();

        for (i=0; i<cnt; i++) {

            AxButtonSlider axButtonSlider = new AxButtonSlider(getContext());
            axButtonSlider.setName(variableTitleTexts.get(i));
            // Every slider gets the range 0 to 300 and starts at 0 until setIndexWithIndexArray
            // moves it.
            axButtonSlider.setRange(0,300);
            axButtonSlider.setSliderValue(0);
            axButtonSlider.setIndex(i);
            axButtonSlider.setOnSetSliderValueListener(this);
            pageLayout.addView(axButtonSlider);
            AppUtils.placeView(axButtonSlider,15,ofsY,610,74);

            sliderList.add(axButtonSlider);

            ofsY += 80;

        }

    }

    public void reload() {
        clearControls();
        // loadSettings appends to valueLabels, so without this clear, index i would still reach a
        // label from the previous build.
        valueLabels.clear();
        loadSettings();
    }

    // 지표 이름과 1부터 시작하는 라인 번호로 설정 키 생성
    public String buildKey(String name,int index) {
        // For index 2 this gives "SUB_DISPARITY+3".
        return String.format("%s+%d",name,index+1);
    }

}
