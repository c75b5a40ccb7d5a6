/*
 * Builds and drives the settings page for the SUB_VOLUME indicator, which has a two-choice volume
 * option, five line types with three colors, value sliders, and per-MA rows of visibility, color,
 * thickness and dash style. buildUi creates the option and line-type sections first.
 * loadSeriesFromChart then reads the variable values, the volume series and each SUB_VOLUME_MA+n
 * series from the chart channel, adds the slider and MA sections, and keeps backups. Radio clicks,
 * color picks, slider moves and check toggles write back through applySettings, saveSettings and
 * saveSliderValue, and each of these pushes to the chart channel. Each section's reset button
 * reaches onReset with its own id and restores controls from the backups or from the load-time
 * values.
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
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;

import java.util.ArrayList;
import java.util.HashMap;

import chart.store.ChartSettings;

import app.chart.display.ThemeManager;
import app.chart.display.ScreenScaler;
import app.chart.display.AppUtils;

import app.chart.LineOptions;

import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;

/**
 * 보조지표 - 거래대금 지표 관련 클래스
 */
public class SubIndicatorDetailTradeVolumeView extends SubIndicatorDetailCommonView implements AxRadioButton.RadioClickListener {

    /**
     * Receives one of the two volumeOptions labels whenever the selected volume option is synced
     * from a series or clicked.
     */
    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }

    /**
     * Holds two buttons and gets group id 1, which onRadioClick checks before sending a title
     * change.
     */
    public RadioButtonGroup volumeOptionGroup;
    /**
     * Holds five buttons whose selected index 0 to 4 is stored as the tens digit of optionIndex;
     * its group id is 2.
     */
    public RadioButtonGroup lineTypeGroup;
    /**
     * The three volume color buttons carry indices -1, -2 and -3, so onColorChanged can tell them
     * apart from MA row buttons.
     */
    public AxColorSettingButton firstColorButton;
    public AxColorSettingButton secondColorButton;
    public AxColorSettingButton thirdColorButton;
    /**
     * May stay null; every notification checks it first.
     */
    public OnTitleChangeListener titleChangeListener;

    /* 설정 데이터 */
    public LineOptions volumeSeries;                            // 거래대금
    /**
     * Built from volumeSeries at load and read only by resetToSeries, so edits to volumeSeries do
     * not reach it.
     */
    public LineOptions backupSeries;                            // 거래대금 백업
    /**
     * Live MA series at positions 0..n-1, pushed under SUB_VOLUME_MA+(position+1).
     */
    public ArrayList<LineOptions> maSeries;                    // 이평선
    public ArrayList<LineOptions> maSeriesBackup;                // 이평선 백업
    /**
     * The list read from the chart channel; saveSliderValue changes it in place and sends the
     * whole list back.
     */
    public ArrayList<Number> variableValues;
    /**
     * Separate list holding the variable values from load, used by restoreSliderValues, so slider
     * edits to variableValues do not change it.
     */
    public ArrayList<Number> previousValues;

    /**
     * MODE_VOLUME and MODE_MA match the gubn given to the first two section titles and pick the
     * branch in syncControlsFromSeries; the variable and appearance titles use the literal gubn
     * values 2 and 3.
     */
    public static final int MODE_VOLUME = 0;
    public static final int MODE_MA = 1;
    public static final int MODE_OTHER = 2;
    public static final int MODE_LAST = 3;
    public final int firstStyle = 1;
    public final int secondStyle = 2;

    /**
     * Combined with "+" and a number from 1 to form each MA key, e.g. SUB_VOLUME_MA+1.
     */
    public String maKeyPrefix = "";

    /**
     * Filled once in the constructor: detailTitles gives the slider and appearance section titles
     * (index 0 and 1), and volumeOptions gives the two volume option labels.
     */
    public HashMap<String, Object> settingsMap = null;
    public ArrayList<String> detailTitles = null;
    public ArrayList<String> volumeOptions = null;

    /**
     * Reads the setting texts from the ChartSettings singleton and sets the indicator key and MA
     * prefix; it builds no controls, so buildUi must follow before any callback can fire.
     */
    public SubIndicatorDetailTradeVolumeView(Context context) {
        super(context);
        settingsMap = ChartSettings.getInstance().getIndicatorSetting();
        detailTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "DetailTitles"});
        volumeOptions = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});

        this.indicatorKey = "SUB_VOLUME";
        this.maKeyPrefix = "SUB_VOLUME_MA";

        // 지정 위치에 레이아웃 배치
        AppUtils.placeInLinear(pageLayout, 0, 0, 640, 1450);
    }

    /**
     * 설정 적용
     */
    public void applySettings() {
        // Without a chart channel nothing can be pushed, and loadSeriesFromChart stops at the same
        // check, so volumeSeries and maSeries would not be loaded.
        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }

        LineOptions series = volumeSeries;
        int style = lineTypeGroup.getSelectedIndex();

        // 타입
        if (volumeOptionGroup.getSelectedIndex() != 1) {
            series.optionIndex = 4;
        } else {
            series.optionIndex = 5;
        }
        // A selected index outside 0 to 4 adds nothing and leaves the same value as line type 0.
        switch (style) {
            case 0:
                series.optionIndex += 0;
                break;
            case 1:
                series.optionIndex += 10;
                break;
            case 2:
                series.optionIndex += 20;
                break;
            case 3:
                series.optionIndex += 30;
                break;
            case 4:
                series.optionIndex += 40;
                break;
            default:
                break;
        }

        // The three colors are taken in button order and replace the series' color list as a
        // whole.
        ArrayList<String> colors = new ArrayList<>();
        colors.add(firstColorButton.getColor());
        colors.add(secondColorButton.getColor());
        colors.add(thirdColorButton.getColor());

        series.colors = colors;

        // 변경된 색상 적용
        for (int i = 0; i < maSeries.size(); ++i) {
            LineOptions maSeriesTemp = maSeries.get(i);
            maSeriesTemp.optionIndex = series.optionIndex;
            AxChartSetting.getInstance().chartChannel.setChartDataObject(this.maKeyPrefix + "+" + (i + 1), maSeriesTemp);
        }

        // The volume series is pushed after all its MA series.
        AxChartSetting.getInstance().chartChannel.setChartDataObject(this.indicatorKey, series);
    }

    public void setOnTitleChangeListener(OnTitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    /**
     * Reverse of applySettings: decodes series.optionIndex into the controls without pushing
     * anything. MODE_VOLUME reads only the ones digit and notifies the title listener; any other
     * mode reads the tens digit and the three colors.
     */
    public void syncControlsFromSeries(LineOptions series, int mode) {
        // 설정 창 컨트롤 처리
        // 값 적용 대상에 따라 분기
        if (mode == MODE_VOLUME) {
            // Only a ones digit of 5 selects option 1, and any other digit selects option 0; e.g.
            // 25 % 10 = 5 gives option 1, 34 % 10 = 4 gives option 0.
            if (series.optionIndex % 10 == 5) {
                volumeOptionGroup.setSelectedIndex(1);
                // This return skips only the notification, because the radio selection has already
                // been set.
                if (this.titleChangeListener == null) {
                    return;
                }

                this.titleChangeListener.onTitleChanged(volumeOptions.get(1));
            } else {
                volumeOptionGroup.setSelectedIndex(0);
                if (this.titleChangeListener == null) {
                    return;
                }

                this.titleChangeListener.onTitleChanged(volumeOptions.get(0));
            }

        }
        else {
            // 라인 타입
            switch (series.optionIndex - series.optionIndex % 10) {
                default:
                    lineTypeGroup.setSelectedIndex(0);
                    break;
                case 10:
                    lineTypeGroup.setSelectedIndex(1);
                    break;
                case 20:
                    lineTypeGroup.setSelectedIndex(2);
                    break;
                case 30:
                    lineTypeGroup.setSelectedIndex(3);
                    break;
                case 40:
                    lineTypeGroup.setSelectedIndex(4);
                    break;
            }

            // 색상
            ArrayList<String> colorList = ThemeManager.getInstance().mergeValues(series.defaultColors, series.colors);
            firstColorButton.setColor(colorList.get(0));
            secondColorButton.setColor(colorList.get(1));
            thirdColorButton.setColor(colorList.get(2));

        }
    }

    /**
     * Dispatches a section reset by the gubn given to its title. 0 restores the volume option and
     * 1 restores the line type and colors, both from backupSeries. 3 restores the MA rows from
     * maSeriesBackup. Any other value, which the slider title sends as 2, restores the sliders.
     */
    @Override
    public void onReset(int gubn) {
        if (gubn == MODE_VOLUME) {
            resetToSeries(this.MODE_VOLUME);
        } else if (gubn == MODE_MA) {
            resetToSeries(this.MODE_MA);
        } else if (gubn == 3) {
            restoreControls();
        } else {
            restoreSliderValues(); //슬라이더
        }
    }

    /**
     * Any negative index comes from one of the three volume color buttons and rewrites the whole
     * volume series; an index of 0 or above names one MA appearance row.
     */
    @Override
    public void onColorChanged(int index) {
        if (index < 0) {
            applySettings();
        } else {
            saveSettings(index);
        }
    }

    /**
     * 이동평균 설정을 백업값으로 복구
     */
    @Override
    public void restoreControls() {
        // All controls are set from the backups first and only then read back by saveSettings,
        // because saveSettings takes its values from the controls, not from the backup series.
        for (int i = 0, count = this.maSeriesBackup.size(); i < count; i++) {
            applySettings(this.maSeriesBackup.get(i), i);
        }
        // Each saveSettings call writes into the live maSeries object and pushes it, so the chart
        // ends up with the backup values.
        for (int i = 0, count = this.maSeriesBackup.size(); i < count; i++) {
            saveSettings(i);
        }
    }

    @Override
    public void restoreSliderValues() {
        // previousValues is separate from variableValues, so it still holds the numbers captured
        // at load even after sliders were moved.
        setIndexWithIndexArray(this.previousValues);
        // Each slider's current value is written into variableValues and the list is sent again.
        for (int i = 0; i < sliderList.size(); ++i) {
            saveSliderValue(sliderList.get(i));
        }
    }

    /**
     * 개별 슬라이더 설정값 저장시 어떤값의 슬라이더인지 구분해서 저장
     */
    @Override
    public void saveSliderValue(AxButtonSlider sliderButton) {
        // Returns with nothing changed when there is no channel or no value list, so slider moves
        // are then kept only in the slider.
        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }
        if (this.variableValues == null) {
            return;
        }

        // The slider index set in addVariableSection is its position in variableValues.
        int index = sliderButton.getIndex();
        Integer newValue = sliderButton.getSliderValue();
        // Replaces one entry in place; e.g. slider 1 moved to 30 turns [5, 20] into [5, 30].
        this.variableValues.set(index, newValue);
        // The whole list is sent on every move, not only the changed entry.
        AxChartSetting.getInstance().chartChannel.setChartValues(this.indicatorKey, this.variableValues);
    }

    @Override
    public void onRadioClick(AxRadioButton radioButton) {
        // The group's selection is updated before getSelectedIndex is read below, so the title
        // follows the clicked button.
        radioButton.getButtonGroup().selectButton(radioButton);
        if (radioButton.getButtonGroup().getGroupId() != -1) {
            int groupId = radioButton.getButtonGroup().getGroupId();
            // 거래대금 옵션 그룹이면 제목 변경 알림
            if (groupId == 1) {
                // Any selected index other than 0 is treated as volume option 1, matching
                // applySettings.
                if (radioButton.getButtonGroup().getSelectedIndex() != 0) {
                    if (this.titleChangeListener != null)
                        this.titleChangeListener.onTitleChanged(volumeOptions.get(1));
                } else {
                    if (this.titleChangeListener != null)
                        this.titleChangeListener.onTitleChanged(volumeOptions.get(0));
                }
            }
        }
        // Every click in either group pushes the full volume series and its MA series.
        applySettings();
    }

    @Override
    public void saveSettings(int index) {

        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }

        LineOptions series = maSeries.get(index);
        series.visible = checkBoxes.get(index).getChosen();

        AxColorSettingButton colorBtn = colorButtons.get(index);
        ArrayList<String> colorList = new ArrayList<>();
        colorList.add(colorBtn.getColor());
        series.colors = colorList;

        // Thickness index 0 means width 1; applySettings(series, index) subtracts 1 back, e.g.
        // width 3 selects index 2.
        series.width = thicknessBoxes.get(index).getSelectedIndex() + 1;

        AxDropDownList dropDownList = dropDownLists.get(index);

        ArrayList<Float> dashList = new ArrayList<>();

        // 선종류가 점선, 실선에 따라
        if (dropDownList.getSelectedIndex() != 0) {
            dashList.add(2.0f);
            dashList.add(2.0f);
            dashList.add(2.0f);
            dashList.add(2.0f);
        }

        series.dashPattern = dashList;
        // Same key form as buildMaKey: index 0 goes to SUB_VOLUME_MA+1.
        AxChartSetting.getInstance().chartChannel.setChartDataObject(this.maKeyPrefix + "+" + (index+1), series);
    }


    @Override
    public void applySettings(LineOptions series, int index) {
        // 표시등
        if (series != null) {
            if (checkBoxes.size() > 0) {
                AxCheckBox checkBox = checkBoxes.get(index);
                if (checkBox != null) {
                    checkBox.setChosen(series.visible);
                }
            }

            // 색상
            if (series.colors != null || series.defaultColors != null) {
                ArrayList<String> colorList = ThemeManager.getInstance().mergeValues(series.defaultColors, series.colors);
                AxColorSettingButton colorButton = colorButtons.get(index);
                if (colorButton != null) {
                    colorButton.setColor(colorList.get(0));
                }
            }

            // 두께
            if (thicknessBoxes.size() > 0) {
                AxThicknessSelectBox thicknessSelectBox = thicknessBoxes.get(index);
                if (thicknessSelectBox != null) {
                    thicknessSelectBox.selectItem((int) series.width - 1);
                }
            }

            // 선종류
            if (dropDownLists.size() > 0) {
                AxDropDownList dropDownList = dropDownLists.get(index);
                if (dropDownList != null) {
                    if (series.dashPattern == null || series.dashPattern.size() == 0)
                        dropDownList.selectItem(0);
                    else dropDownList.selectItem(1);
                }
            }
        }
    }

    /**
     * Builds the section title with gubn 0 and two radio buttons side by side, labelled from
     * volumeOptions index 0 and 1. The group starts on index 0; syncControlsFromSeries later sets
     * it from the chart value.
     */
    public void addVolumeSection() {
        String title = String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "TitleText"}));

        AxResettableTitle resettableTitle = new AxResettableTitle(getContext());
        resettableTitle.setTitleText(title);
        resettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        resettableTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        resettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        resettableTitle.setGubn(MODE_VOLUME);
        resettableTitle.setOnResetListener(this);
        pageLayout.addView(resettableTitle);
        AppUtils.placeView(resettableTitle, 0, 0, 640, 60);

        volumeOptionGroup = new RadioButtonGroup();

        AxRadioButton volumeOption1 = new AxRadioButton(getContext());
        // The button is both added to the group and given the group, because onRadioClick reaches
        // the group through the button.
        volumeOptionGroup.addButton(volumeOption1);
        volumeOption1.setButtonGroup(volumeOptionGroup);
        volumeOption1.setTitleText(volumeOptions.get(0));
        volumeOption1.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        volumeOption1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeOption1.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        volumeOption1.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        volumeOption1.setOnClickRadioBtnListener(this);
        pageLayout.addView(volumeOption1);
        AppUtils.placeView(volumeOption1, 10, 70, 300, 60);

        AxRadioButton volumeOption2 = new AxRadioButton(getContext());
        volumeOptionGroup.addButton(volumeOption2);
        volumeOption2.setButtonGroup(volumeOptionGroup);
        volumeOption2.setTitleText(volumeOptions.get(1));
        volumeOption2.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        volumeOption2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeOption2.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        volumeOption2.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        volumeOption2.setOnClickRadioBtnListener(this);
        pageLayout.addView(volumeOption2);
        AppUtils.placeView(volumeOption2, 310, 70, 300, 60);

        volumeOptionGroup.setSelectedIndex(0);
        // Group id 1 is the value onRadioClick checks to send title changes.
        volumeOptionGroup.setGroupId(1);
    }


    /**
     * 라인 타입 및 색상 설정 영역
     */
    public void addLineTypeSection() {

        // The title below gets gubn 1, so its reset restores the line type and colors from
        // backupSeries.
        String subTitle = String.valueOf(ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "TitleText"}));

        AxResettableTitle resettableTitle = new AxResettableTitle(getContext());
        resettableTitle.setTitleText(subTitle);
        resettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        resettableTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        resettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        resettableTitle.setGubn(MODE_MA);
        resettableTitle.setOnResetListener(this);
        pageLayout.addView(resettableTitle);
        AppUtils.placeView(resettableTitle, 0, 140, 640, 60);

        // 라인 타입
        lineTypeGroup = new RadioButtonGroup();

        AxRadioButton line1 = new AxRadioButton(getContext());
        AxRadioButton line2 = new AxRadioButton(getContext());
        AxRadioButton line3 = new AxRadioButton(getContext());
        AxRadioButton line4 = new AxRadioButton(getContext());
        AxRadioButton line5 = new AxRadioButton(getContext());
        lineTypeGroup.addButton(line1);
        lineTypeGroup.addButton(line2);
        lineTypeGroup.addButton(line3);
        lineTypeGroup.addButton(line4);
        lineTypeGroup.addButton(line5);

        line1.setButtonGroup(lineTypeGroup);
        line2.setButtonGroup(lineTypeGroup);
        line3.setButtonGroup(lineTypeGroup);
        line4.setButtonGroup(lineTypeGroup);
        line5.setButtonGroup(lineTypeGroup);

        // OptionValues must hold at least five labels; their order gives the line type index 0 to
        // 4 stored in the tens digit of optionIndex.
        ArrayList<String> optionTitle = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "OptionValues"});
        line1.setTitleText(optionTitle.get(0));
        line2.setTitleText(optionTitle.get(1));
        line3.setTitleText(optionTitle.get(2));
        line4.setTitleText(optionTitle.get(3));
        line5.setTitleText(optionTitle.get(4));

        line1.setTitleTextSize(ScreenScaler.dpToPx(23.0F));
        line2.setTitleTextSize(ScreenScaler.dpToPx(23.0F));
        line3.setTitleTextSize(ScreenScaler.dpToPx(23.0F));
        line4.setTitleTextSize(ScreenScaler.dpToPx(23.0F));
        line5.setTitleTextSize(ScreenScaler.dpToPx(23.0F));

        line1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        line2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        line3.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        line4.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        line5.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        line1.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        line2.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        line3.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        line4.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        line5.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));

        line1.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        line2.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        line3.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        line4.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        line5.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

        line1.setOnClickRadioBtnListener(this);
        line2.setOnClickRadioBtnListener(this);
        line3.setOnClickRadioBtnListener(this);
        line4.setOnClickRadioBtnListener(this);
        line5.setOnClickRadioBtnListener(this);

        lineTypeGroup.setSelectedIndex(0);
        // Group id 2 gets no title handling in onRadioClick, only the push through applySettings.
        lineTypeGroup.setGroupId(2);

        pageLayout.addView(line1);
        pageLayout.addView(line2);
        pageLayout.addView(line3);
        pageLayout.addView(line4);
        pageLayout.addView(line5);

        // Two columns at x 10 and 330 with rows 70 apart; the fifth button sits alone on the third
        // row.
        AppUtils.placeView(line1, 10, 210, 300, 60);
        AppUtils.placeView(line2, 330, 210, 300, 60);
        AppUtils.placeView(line3, 10, 280, 300, 60);
        AppUtils.placeView(line4, 330, 280, 300, 60);
        AppUtils.placeView(line5, 10, 350, 350, 60);

        // 색상 변경
        TextView firstColorSectionTitle = new TextView(getContext());
        TextView secondColorSectionTitle = new TextView(getContext());
        TextView thirdColorSectionTitle = new TextView(getContext());

        // The three labels must be present, one for each volume color button placed to its right.
        ArrayList<String> colorSectionTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "ColorOptions", "OptionTitleTexts"});
        firstColorSectionTitle.setText(colorSectionTitles.get(0));
        secondColorSectionTitle.setText(colorSectionTitles.get(1));
        thirdColorSectionTitle.setText(colorSectionTitles.get(2));

        firstColorSectionTitle.setTextSize(ScreenScaler.dpToPx(28.0F));
        secondColorSectionTitle.setTextSize(ScreenScaler.dpToPx(28.0F));
        thirdColorSectionTitle.setTextSize(ScreenScaler.dpToPx(28.0F));

        firstColorSectionTitle.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        secondColorSectionTitle.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        thirdColorSectionTitle.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

        firstColorSectionTitle.setGravity(Gravity.CENTER);
        secondColorSectionTitle.setGravity(Gravity.CENTER);
        thirdColorSectionTitle.setGravity(Gravity.CENTER);


        pageLayout.addView(firstColorSectionTitle);
        pageLayout.addView(secondColorSectionTitle);
        pageLayout.addView(thirdColorSectionTitle);

        AppUtils.placeView(firstColorSectionTitle, 10, 430, 80, 40);
        AppUtils.placeView(secondColorSectionTitle, 220, 430, 80, 40);
        AppUtils.placeView(thirdColorSectionTitle, 430, 430, 80, 40);

        firstColorButton = new AxColorSettingButton(getContext());
        secondColorButton = new AxColorSettingButton(getContext());
        thirdColorButton = new AxColorSettingButton(getContext());

        // 음수 인덱스는 거래대금 색상 버튼을 뜻함
        firstColorButton.setIndex(-1);
        secondColorButton.setIndex(-2);
        thirdColorButton.setIndex(-3);

        firstColorButton.setOnSetColorListener(this);
        secondColorButton.setOnSetColorListener(this);
        thirdColorButton.setOnSetColorListener(this);

        firstColorButton.attachPalette(pageLayout, 338);
        secondColorButton.attachPalette(pageLayout, 338);
        thirdColorButton.attachPalette(pageLayout, 338);

        pageLayout.addView(firstColorButton);
        pageLayout.addView(secondColorButton);
        pageLayout.addView(thirdColorButton);

        AppUtils.placeView(firstColorButton, 110, 438, 80, 24);
        AppUtils.placeView(secondColorButton, 320, 438, 80, 24);
        AppUtils.placeView(thirdColorButton, 530, 438, 80, 24);
    }

    /**
     * Builds the slider section with gubn 2 and the MA appearance section with gubn 3, stacking
     * rows down from y 570. It is called from loadSeriesFromChart, and it fills sliderList,
     * checkBoxes, colorButtons, thicknessBoxes and dropDownLists in row order, which the
     * index-based methods rely on.
     */
    public void addVariableSection() {
        AxResettableTitle resettableTitle = new AxResettableTitle(getContext());
        resettableTitle.setTitleText(detailTitles.get(0));
        resettableTitle.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        resettableTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resettableTitle.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        resettableTitle.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        resettableTitle.setGubn(2);
        resettableTitle.setOnResetListener(this);
        pageLayout.addView(resettableTitle);
        AppUtils.placeView(resettableTitle, 0, 480, 640, 60);

        ArrayList<String> variableSettingTitleTexts = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VariablesSetting", "VariableTitleTexts"});
        // Layout example with two sliders: they sit at 570 and 650, lastY ends at 730 and becomes
        // 740 for the appearance title, and the MA rows then start at 816 and 896.
        int lastY = 570;

        for (int i = 0; i < variableSettingTitleTexts.size(); ++i) {
            AxButtonSlider slider = new AxButtonSlider(getContext());
            slider.setName(variableSettingTitleTexts.get(i));
            slider.setRange(0, 100);
            slider.setSliderValue(50);
            // The slider's index is its position in variableValues, used by saveSliderValue.
            slider.setIndex(i);
            slider.setOnSetSliderValueListener(this);
            pageLayout.addView(slider);
            AppUtils.placeView(slider, 15, lastY, 610, 74);
            sliderList.add(slider);
            lastY += 80;
        }
        lastY += 10;

        // 표시 섹션
        AxResettableTitle resettableTitleAppearance = new AxResettableTitle(getContext());
        resettableTitleAppearance.setTitleText(detailTitles.get(1));
        resettableTitleAppearance.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        resettableTitleAppearance.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        resettableTitleAppearance.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        resettableTitleAppearance.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
        resettableTitleAppearance.setGubn(3);
        resettableTitleAppearance.setOnResetListener(this);
        pageLayout.addView(resettableTitleAppearance);
        AppUtils.placeView(resettableTitleAppearance, 0, lastY, 640, 60);

        // 이평선 표시 등
        lastY += 76;

        ArrayList<String> appearanceSetting = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "OptionTitleTexts"});
        // The row count comes from OptionTitleTexts, not from the number of MA series loaded.
        for (int i = 0; i < appearanceSetting.size(); ++i) {

            AxCheckBox checkBox = new AxCheckBox(getContext());
            checkBox.setIndex(i);
            // A click flips the checkbox and saves that row right away, pushing its MA series.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxCheckBox checkBox = (AxCheckBox) v;
                    checkBox.setChosen(!checkBox.getChosen());
                    saveSettings(checkBox.getIndex());
                }
            });
            pageLayout.addView(checkBox);
            AppUtils.placeView(checkBox, 16, lastY + 12, 34, 34);
            checkBoxes.add(checkBox);

            TextView displayTextView = new TextView(getContext());
            displayTextView.setText(appearanceSetting.get(i));
            displayTextView.setTextSize(ScreenScaler.dpToPx(28.0F));
            displayTextView.setTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));
            displayTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            pageLayout.addView(displayTextView);
            AppUtils.placeView(displayTextView, 60, lastY, 170, 60);

            AxColorSettingButton colorSettingButton = new AxColorSettingButton(getContext());
            // Row buttons use non-negative indices, so onColorChanged routes them to saveSettings.
            colorSettingButton.setIndex(i);
            colorSettingButton.setOnSetColorListener(this);
            colorSettingButton.attachPalette(pageLayout, lastY + 50);
            pageLayout.addView(colorSettingButton);
            AppUtils.placeView(colorSettingButton, 244, lastY + 16, 80, 24);
            colorButtons.add(colorSettingButton);

            AxThicknessSelectBox thicknessSelectBox = new AxThicknessSelectBox(getContext());
            thicknessSelectBox.setIndex(i);
            thicknessSelectBox.setOnSetSelectIndexListener(this);
            thicknessSelectBox.attachDropDown(pageLayout, 342, lastY + 53);
            pageLayout.addView(thicknessSelectBox);
            AppUtils.placeView(thicknessSelectBox, 342, lastY + 3, 136, 50);
            thicknessBoxes.add(thicknessSelectBox);

            // The same LineValues list is fetched on every pass; item 0 is the choice saveSettings
            // stores as a solid line.
            ArrayList<String> lineValues = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(settingsMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "LineOptions", "LineValues"});
            AxDropDownList dropDownList = new AxDropDownList(getContext());
            dropDownList.setIndex(i);
            dropDownList.setOnSetSelectIndexListener(this);
            dropDownList.attachItems(lineValues, pageLayout, 486, lastY + 53);
            pageLayout.addView(dropDownList);
            AppUtils.placeView(dropDownList, 486, lastY + 3, 136, 50);
            dropDownLists.add(dropDownList);
            lastY += 80;
        }
    }

    /**
     * The order matters: the first two sections create volumeOptionGroup, lineTypeGroup and the
     * color buttons that loadSeriesFromChart passes to syncControlsFromSeries.
     */
    public void buildUi() {
        // 거래대금 옵션 변경
        addVolumeSection();
        // 거래대금 라인 타입 및 색상
        addLineTypeSection();
        // 거래대금의 모든 설정값을 불러온다.
        loadSeriesFromChart();
    }

    /**
     * Reads everything from the chart channel and builds the rest of the page. It stops early with
     * an empty indicator key or no channel, and in that case the slider and MA sections are never
     * added.
     */
    public void loadSeriesFromChart() {

        if (this.indicatorKey.equals("")) {
            return;
        }

        if (AxChartSetting.getInstance().chartChannel == null) {
            return;
        }

        // 변수 설정값
        variableValues = AxChartSetting.getInstance().chartChannel.getChartDataValues("SUB_VOLUME");
        // previousValues is replaced only when values exist; a null result keeps any earlier list.
        if (variableValues != null) {
            previousValues = new ArrayList<>();
            previousValues.addAll(this.variableValues);
        }

        // MA count
        int maCount = previousValues != null ? previousValues.size() : 0;

        // 변수 설정 추가
        addVariableSection();

        // 거래대금

        volumeSeries = AxChartSetting.getInstance().chartChannel.getChartDataObject("SUB_VOLUME");
        // The backup is taken before the controls change anything, so resetToSeries returns to the
        // loaded state.
        backupSeries = new LineOptions(volumeSeries);
        setIndexWithIndexArray(variableValues);

        // Both modes are synced: first the volume option and title, then the line type and the
        // three colors.
        syncControlsFromSeries(volumeSeries, MODE_VOLUME);
        syncControlsFromSeries(volumeSeries, MODE_MA);

        // 설정값 복구
        maSeriesBackup = new ArrayList<>();
        maSeries = new ArrayList<>();

        // 이평선
        for (int i = 0; i < maCount; ++i) {
            // The hard-coded prefix gives the same keys that applySettings and saveSettings build
            // from maKeyPrefix.
            LineOptions series = AxChartSetting.getInstance().chartChannel.getChartDataObject(buildMaKey("SUB_VOLUME_MA", i));
            // The backup is built from each series before its row controls are set, and
            // restoreControls reads it later.
            maSeriesBackup.add(new LineOptions(series));
            maSeries.add(series);
            applySettings(series, i);
        }
    }

    /**
     * "접두어+번호" 형식의 이평선 키 생성 (번호는 1부터)
     */
    public String buildMaKey(String keyPrefix, int parameterIndex) {
        // The number starts at 1; e.g. ("SUB_VOLUME_MA", 0) gives "SUB_VOLUME_MA+1".
        return String.format("%s+%d", keyPrefix, parameterIndex + 1);
    }

    /**
     * Sets the chosen mode's controls from backupSeries, then pushes the current state of all
     * volume controls, so the other mode's controls are sent unchanged.
     */
    public void resetToSeries(int mode) {
        syncControlsFromSeries(backupSeries, mode);
        applySettings();
    }
}
