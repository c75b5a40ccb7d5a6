/*
 * Builds and drives the settings page for the OVERRAY_MA indicator. The top section holds a column
 * of variable sliders. Starting at y 740 are eight appearance rows, each with a visibility check
 * box, a value label, a color button, a thickness box and a line-style drop-down. loadSettings
 * reads the variable values and each line's LineOptions from AxChartSetting's chartChannel, lays
 * out the controls and shows the values on them. Control changes go straight back to the channel
 * through saveSliderValue and saveSettings. originalValues and lineSettingsCopy keep what was
 * loaded, so restoreSliderValues and restoreControls can return to it.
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
 * Detail page for OVERRAY_MA, with variable sliders and fixed appearance rows. Line i is stored
 * under buildKey(indicatorKey, i). Position i in every control list belongs to that line.
 */
public class SubIndicatorDetailMovingAverageView extends SubIndicatorDetailCommonView
        implements AxColorSettingButton.ColorSettingListener {

    /**
     * Live values from the channel, and may be null. saveSliderValue does nothing while it is.
     */
    public ArrayList<Number> sliderValues;
    /**
     * Load-time copy of sliderValues. It stays null, or keeps its earlier contents, whenever the
     * channel returns no list.
     */
    public ArrayList<Number> originalValues;

    /**
     * The LineOptions objects fetched from the channel. saveSettings edits them in place.
     */
    public ArrayList<LineOptions> lineSettings;
    /**
     * Copies taken with LineOptions' copy constructor at load time. restoreControls returns the
     * rows to them.
     */
    public ArrayList<LineOptions> lineSettingsCopy;

    public HashMap<String, Object> settingsMap = null;

    public ArrayList<String> detailTitles = null;
    /**
     * Entry 0 is the prefix of every value label, both when rows are built and whenever a slider
     * moves.
     */
    public ArrayList<String> valueLabelTexts = null;

    /**
     * One label per appearance row. Slider index i addresses the label of row i.
     */
    public ArrayList<TextView> valueLabels = new ArrayList<>();

    public SubIndicatorDetailMovingAverageView(Context context) {
        super(context);

        settingsMap = ChartSettings.getInstance().getIndicatorSetting();

        // Read from the top level of the settings map. Entry 0 titles the slider section and entry
        // 1 the appearance section.
        detailTitles = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "DetailTitles"
        });

        valueLabelTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorOverray", "OVERRAY_MA", "AppearanceSetting", "OptionTitleTexts"
        });

        indicatorKey = "OVERRAY_MA";

        // The layout is 1800 high so the eight rows fit under the sliders; the last row starts at
        // y 1376.
        AppUtils.placeInLinear(pageLayout, 0, 0, 640, 1800);

    }

    @Override
    public void onColorChanged(int i) {
        saveSettings(i);
    }

    @Override
    public void onColorPaletteDismissed(int i) {

    }

    @Override
    public void loadSettings() {

        if (indicatorKey.equals(""))
            return;

        if (AxChartSetting.getInstance().chartChannel == null)
            return;

        sliderValues = AxChartSetting.getInstance().chartChannel.getChartDataValues(indicatorKey);

        // A missing list does not stop the build below. The snapshot is only refreshed when the
        // channel returned a list.
        if (sliderValues != null) {
            originalValues = new ArrayList<Number>();
            originalValues.addAll(sliderValues);
        }

        // Both builders must run before setIndexWithIndexArray and applySettings, which look up
        // the sliders, labels and row controls by index.
        addSliderControls();
        addRowControls();

        // Returns at once when sliderValues is null.
        setIndexWithIndexArray(sliderValues);

        int i;
        int cnt = 0;

        // The line count follows the snapshot, or is 0 while it is null, even though eight rows
        // are always built.
        if (originalValues != null)
            cnt = originalValues.size();

        lineSettingsCopy = new ArrayList<LineOptions>();
        lineSettings = new ArrayList<LineOptions>();

        for (i=0; i<cnt; i++) {

            // For i = 0 the key is "OVERRAY_MA+1".
            LineOptions opt = AxChartSetting.getInstance().chartChannel.getChartDataObject(buildKey(indicatorKey,i));

            // The copy is taken before applySettings and before any later saveSettings call edits
            // opt.
            LineOptions opt_copy = new LineOptions(opt);

            lineSettingsCopy.add(opt_copy);
            lineSettings.add(opt);

            applySettings(opt, i);
        }

    }

    @Override
    public void restoreControls() {

        int i, cnt;
        // Runs in two passes. First the snapshots are shown on the controls. Then saveSettings
        // reads each row's controls back into its live object and writes it to the channel. The
        // second pass relies on the first, because saveSettings reads only from the controls.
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

        // Puts the sliders and labels back to the load-time values. Each slider is then saved, so
        // sliderValues and the channel follow.
        setIndexWithIndexArray(originalValues);

        int i;
        for (i=0; i<sliderList.size(); i++) {
            saveSliderValue(sliderList.get(i));
        }

    }

    @Override
    public void saveSliderValue(AxButtonSlider slider) {

        if (AxChartSetting.getInstance().chartChannel == null) return;

        if (sliderValues == null) return;

        // The slider index is also the position in sliderValues and valueLabels.
        int index = slider.getIndex();
        Number value = slider.getSliderValue();

        // Stored as a double and sent as a whole list. The label shows only the integer part.
        sliderValues.set(index, value.doubleValue());

        AxChartSetting.getInstance().chartChannel.setChartValues(indicatorKey, sliderValues);

        valueLabels.get(index).setText(String.format("%s %d",
                valueLabelTexts.get(0), value.intValue()));
    }

    @Override
    public void saveSettings(int key_index) {

        if (AxChartSetting.getInstance().chartChannel == null) return;

        // key_index must be valid in lineSettings and in every control list.
        LineOptions opt = lineSettings.get(key_index);

        AxCheckBox checkBox_ = checkBoxes.get(key_index);

        opt.visible = checkBox_.getChosen();

        AxColorSettingButton axColorSettingButton_ = colorButtons.get(key_index);

        ArrayList<String> colorValues = new ArrayList<>();
        colorValues.add(axColorSettingButton_.getColor());

        opt.colors = colorValues;

        AxThicknessSelectBox axThicknessSelectBox_ = thicknessBoxes.get(key_index);

        // Item 0 saves width 1, and item 3 saves width 4.
        opt.width = axThicknessSelectBox_.getSelectedIndex()+1;

        AxDropDownList axDropDownList_ = dropDownLists.get(key_index);

        ArrayList<Float> pattern = new ArrayList<>();

        // Item 0 means solid and saves an empty pattern. Any other item saves four 2.0 entries,
        // read back by applySettings as item 1.
        if (axDropDownList_.getSelectedIndex() != 0) {
            pattern.add(2.0f);
            pattern.add(2.0f);
            pattern.add(2.0f);
            pattern.add(2.0f);
        }

        // opt.label is not touched here and keeps its loaded value.
        opt.dashPattern = pattern;


        AxChartSetting.getInstance().chartChannel.setChartDataObject(buildKey(indicatorKey,key_index), opt);

    }

    @Override
    public void applySettings(LineOptions opt, int i) {

        // A null object leaves this row's controls as built.
        if (opt == null) return;

        AxCheckBox checkBox_ = checkBoxes.get(i);

        if (checkBox_ != null) {
            checkBox_.setChosen(opt.visible);
        }

        if ((opt.colors != null) || (opt.defaultColors != null)) {

            // Defaults and user colors go to mergeValues together. The single color button shows
            // the first merged entry.
            ArrayList<String> mergedColor = ThemeManager.getInstance().mergeValues(opt.defaultColors,opt.colors);

            AxColorSettingButton axColorSettingButton_ = colorButtons.get(i);

            if (axColorSettingButton_ != null) {
                axColorSettingButton_.setColor(mergedColor.get(0));
            }

        }

        AxThicknessSelectBox axThicknessSelectBox_ = thicknessBoxes.get(i);

        if (axThicknessSelectBox_ != null) {
            // The cast happens before the subtraction: width 3 selects item 2, and width 2.5
            // becomes 2 and selects item 1.
            axThicknessSelectBox_.selectItem((int)opt.width-1);
        }

        AxDropDownList axDropDownList_ = dropDownLists.get(i);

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

        // The count comes from indexArray, so sliderList and valueLabels each need at least as
        // many entries as there are values.
        int cnt = indexArray.size();
        int i;

        for (i=0; i<cnt; i++) {
            AxButtonSlider axButtonSlider_ = sliderList.get(i);

            // The position is the stored value divided by the display scale. A stored 25 with a
            // scale of 2 gives 12.5, which is truncated to 12, while the label shows 25.
            double sliderPosition = indexArray.get(i).floatValue() / axButtonSlider_.getDisplayScale();

            axButtonSlider_.setSliderValue((int)sliderPosition);


            valueLabels.get(i).setText(String.format("%s %d", valueLabelTexts.get(0), indexArray.get(i).intValue()));

        }

    }

    public void addRowControls() {

        // The section title sits at y 740. After the +76 step below, the first row is at 816 and
        // each later row is 80 further down.
        int i, ofsY = 740;

        AxResettableTitle axResettableTitle = new AxResettableTitle(getContext());
        axResettableTitle.setTitleText(detailTitles.get(1));
        axResettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0f));
        axResettableTitle.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        axResettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        axResettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        axResettableTitle.setGubn(AxResettableTitle.GUBN_1);
        axResettableTitle.setOnResetListener(this);

        pageLayout.addView(axResettableTitle);

        AppUtils.placeView(axResettableTitle, 0, ofsY, 640, 60);

        ofsY += 76;

        // Always eight rows, whatever the loaded count. sliderValues.get(i) below therefore needs
        // at least eight entries.
        int cnt = 8;

        for (i=0; i<cnt; i++) {

            final AxCheckBox axCheckBox = new AxCheckBox(getContext());
            axCheckBox.setIndex(i);
            axCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AxCheckBox checkBox = (AxCheckBox)view;
                    checkBox.setChosen(!checkBox.getChosen());

                    // The box toggles itself and then saves the row given by the index set above.
                    saveSettings(checkBox.getIndex());

                }
            });
            pageLayout.addView(axCheckBox);

            AppUtils.placeView(axCheckBox, 16, 12+ofsY, 34, 34);

            checkBoxes.add(axCheckBox);

            Number sliderValue = sliderValues.get(i);
            TextView valueLabel = new TextView(getContext());
            valueLabel.setText(String.format("%s %d", valueLabelTexts.get(0), sliderValue.intValue()));
            valueLabel.setTextSize(ScreenScaler.dpToPx(28.0f));
            valueLabel.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            valueLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            pageLayout.addView(valueLabel);
            AppUtils.placeView(valueLabel,60, ofsY, 170, 60);

            valueLabels.add(valueLabel);

            AxColorSettingButton axColorSettingButton = new AxColorSettingButton(getContext());
            axColorSettingButton.setIndex(i);
            axColorSettingButton.setOnSetColorListener(this);
            // The palette is attached to pageLayout at ofsY+50, just under this row.
            axColorSettingButton.attachPalette(pageLayout,ofsY+50);
            pageLayout.addView(axColorSettingButton);

            AppUtils.placeView(axColorSettingButton,244,16+ofsY,80,24);

            colorButtons.add(axColorSettingButton);

            AxThicknessSelectBox thicknessSelectBox = new AxThicknessSelectBox(getContext());
            thicknessSelectBox.setIndex(i);
            thicknessSelectBox.setOnSetSelectIndexListener(this);
            // The thickness list opens at ofsY+53, below the 50-high box placed at ofsY+3.
            thicknessSelectBox.attachDropDown(pageLayout,342,ofsY+53);
            pageLayout.addView(thicknessSelectBox);
            AppUtils.placeView(thicknessSelectBox,342,3+ofsY,136,50);

            thicknessBoxes.add(thicknessSelectBox);

            // The line-style item texts are looked up again for each row.
            ArrayList<String> lineValues = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                    "IndicatorOverray", "OVERRAY_MA", "AppearanceSetting", "LineOptions","LineValues"
            });

            AxDropDownList axDropDownList = new AxDropDownList(getContext());
            axDropDownList.setIndex(i);
            axDropDownList.setOnSetSelectIndexListener(this);
            axDropDownList.attachItems(lineValues,pageLayout,486,ofsY+53);
            pageLayout.addView(axDropDownList);

            AppUtils.placeView(axDropDownList,486,3+ofsY,136,50);

            dropDownLists.add(axDropDownList);

            ofsY += 80;

        }
    }

    public void addSliderControls() {
        // Sliders start at y 90 in steps of 80. With eight sliders the last ends at 90 + 7×80 + 74
        // = 724, just above the row title at 740.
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

        ArrayList<String> variableTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settingsMap, new String[] {
                "IndicatorOverray", "OVERRAY_MA", "VariablesSetting", "VariableTitleTexts"
        });

        int cnt = variableTitleTexts.size();

        for (i=0; i<cnt; i++) {

            AxButtonSlider axButtonSlider = new AxButtonSlider(getContext());
            axButtonSlider.setName(variableTitleTexts.get(i));
            // No starting position is set here; setIndexWithIndexArray places each slider once
            // values are loaded.
            axButtonSlider.setRange(0,300);
            axButtonSlider.setIndex(i);
            axButtonSlider.setOnSetSliderValueListener(this);
            AppUtils.placeView(axButtonSlider,15,ofsY,610,74);
            pageLayout.addView(axButtonSlider);

            sliderList.add(axButtonSlider);

            ofsY += 80;

        }

    }

    public void reload() {
        // Clears the old controls, then reruns loadSettings, which adds them again.
        clearControls();
        // loadSettings appends to valueLabels, so the list is emptied here to keep slider index i
        // pointing at the label of row i.
        valueLabels.clear();
        loadSettings();
    }

    // 지표 이름과 1부터 시작하는 라인 번호로 설정 키 생성
    public String buildKey(String name,int index) {
        // Index 7 gives "OVERRAY_MA+8", the key of the last of the eight rows.
        return String.format("%s+%d",name,index+1);
    }

}
