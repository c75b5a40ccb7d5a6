/*
 * Builds the settings page for the "OVERRAY_SELLING_BAR" overlay indicator on pageLayout, in a
 * fixed 640-wide coordinate space. The page holds a row of radio options, one value slider and a
 * column of colour buttons, each under a resettable title. buildSections must run first: it
 * creates the radio group, the slider and the colour buttons, then calls loadSettings.
 * loadSettings reads the indicator's values and LineOptions from the chart channel and keeps
 * copies as reset baselines. Slider moves push a one-element value list to the channel, and radio
 * clicks push the rebuilt LineOptions through saveSettings.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import app.chart.LineOptions;
import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

import chart.store.ChartSettings;

import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;

import java.util.ArrayList;
import java.util.HashMap;

import com.quarinex.axis.chartsolution.settingview.settingview.control.RadioButtonGroup;

/**
 * Listens to its own radio buttons, and registers itself as the reset, slider and colour listener
 * of the controls it builds.
 */
public class SubIndicatorDetailSellingBarView extends SubIndicatorDetailCommonView implements AxRadioButton.RadioClickListener
{
    /**
     * Mode numbers stored in LineOptions.optionIndex; they equal radio positions 0 to 3, so
     * saveSettings and applyLineOptions translate between the two one to one.
     */
    public static int MODE_NONE    = 0;
    public static int MODE_ONE     = 1;
    public static int MODE_TWO     = 2;
    public static int MODE_THREE   = 3;

    // Radio 버튼들
    public RadioButtonGroup radioGroup;

    // Variables 슬라이더
    public AxButtonSlider   valueSlider = null;

    // 정보리스트
    public HashMap<String, Object> settings = null;
    /**
     * Nested label lists from the indicator setting; only the first inner list is read, to label
     * the radio buttons.
     */
    public ArrayList<ArrayList<String>> optionValues = null;

    /**
     * Holds the value list from the channel after loadSettings, and is replaced by a fresh
     * one-element list on every slider change.
     */
    public ArrayList<Number>   currentValues;
    /**
     * Reset baseline copied in loadSettings; it stays null when the channel returns no values, and
     * then a reset leaves the slider where it is.
     */
    public ArrayList<Number>   originalValues;

    /**
     * Object returned by the channel; saveSettings overwrites its colors and optionIndex in place
     * before sending it back.
     */
    public LineOptions                     currentOptions;
    /**
     * Built from currentOptions at load time, before any edits, and used only as the source for
     * colour and radio resets.
     */
    public LineOptions                     savedOptions;


	public SubIndicatorDetailSellingBarView(Context context)
	{
		super(context);

        settings = ChartSettings.getInstance().getIndicatorSetting();
        // The unchecked cast relies on the settings tree storing OptionValues as a list of string
        // lists.
        optionValues = (ArrayList<ArrayList<String>>) ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "OptionValues"});

        // Set after super so loadSettings, which returns early on an empty key, reads this
        // indicator.
        indicatorKey = "OVERRAY_SELLING_BAR";
        
        // Detail 창 Layout을 넣는 배치
        AppUtils.placeInLinear(pageLayout, 0, 0, 640, 1450);
	}


    //-------------------------------------------------------------------------------
    // 현재 Slider Value값을 차트채널에 적용한다.
    @Override
    public void onSliderValueChanged(int index)
    {	
    	// Without a chart channel the slider change is not applied anywhere.
    	if(AxChartSetting.getInstance().chartChannel == null) return;

        Integer sliderValue = valueSlider.getSliderValue();

        // This indicator has a single variable, so the list always carries exactly the slider's
        // current value.
        currentValues = new ArrayList<Number>();
        currentValues.add(sliderValue);

        AxChartSetting.getInstance().chartChannel.setChartValues(indicatorKey, currentValues);
    }

    //-------------------------------------------------------------------------------
    @Override
    public void onReset(int gubn)
    {
        // Each title carries its own gubn: the variables title uses DEFAULT_GUBN, the colour title
        // GUBN_1 and the radio title GUBN_20, mapped here to slider restore, colour-only restore
        // and radio-only restore.
        if(gubn == AxResettableTitle.DEFAULT_GUBN)
        {
            restoreSliderValues();
        }
        else if(gubn == AxResettableTitle.GUBN_1)
        {
            restoreLineOptions(1);
        }
        else if(gubn == AxResettableTitle.GUBN_20)
        {
            restoreLineOptions(2);
        }
    }


    //-------------------------------------------------------------------------------
    // 현재 옵션값을 차트채널에서 역으로 얻는다.
    @Override
    public void loadSettings()
    {
        if(indicatorKey.equals("")) return;

        if(AxChartSetting.getInstance().chartChannel == null) return;

        // May return null, in which case originalValues keeps whatever it held before.
        currentValues = AxChartSetting.getInstance().chartChannel.getChartDataValues(indicatorKey);
        if(currentValues != null)
        {
            originalValues = new ArrayList<Number>();
            originalValues.addAll(currentValues);
        }

        // Positions the slider from the first loaded value; a null list leaves it at its initial
        // 0.
        setVariableWithIndexArray(currentValues);
        
        currentOptions = AxChartSetting.getInstance().chartChannel.getChartDataObject(indicatorKey);
        // Taken before applyLineOptions and before any user edit, so later resets return to the
        // state the page opened with.
        savedOptions = new LineOptions(currentOptions);
        // gubn 0 applies both the colours and the radio selection.
        applyLineOptions(currentOptions, 0);
    }

    //-------------------------------------------------------------------------------
    // 기존값, 즉 Original Values를 적용한다.
    @Override
    public void restoreSliderValues()
    {
        setVariableWithIndexArray(originalValues);
        // Sends the restored position back to the channel; the index argument is not read.
        onSliderValueChanged(0);
    }


    //-------------------------------------------------------------------------------
    @Override
    public void onRadioClick(AxRadioButton button)
    {
        if(AxChartSetting.getInstance().chartChannel == null) return;

        // Uses the button's own group, which shadows the field of the same name.
        RadioButtonGroup radioGroup = button.getButtonGroup();
        radioGroup.selectButton(button);
        // Writes the whole option state (all colours plus the radio mode), not just the changed
        // radio.
        saveSettings(0);
    }

    //-------------------------------------------------------------------------------
    // 색상값과 라디오 선택값을 현재 설정에 적용한다.
    @Override
    public void saveSettings(int _mode)
    {
        if(AxChartSetting.getInstance().chartChannel == null) return;

        ArrayList<String> colorStrings = new ArrayList<String>();
        // Colours are collected in colorButtons order, which matches the ColorTitleTexts order
        // used to build them.
        for(int i=0; i<colorButtons.size(); i++)
        {
            colorStrings.add(colorButtons.get(i).getColor());
        }

        currentOptions.colors = colorStrings;

        // Position 1 to 3 becomes the matching mode; position 0 or any other index becomes
        // MODE_NONE.
        switch(radioGroup.getSelectedIndex())
        {
            case 1:
                currentOptions.optionIndex = MODE_ONE;
                break;
            case 2:
                currentOptions.optionIndex = MODE_TWO;
                break;
            case 3:
                currentOptions.optionIndex = MODE_THREE;
                break;
            default:
                currentOptions.optionIndex = MODE_NONE;
                break;
        }

        // Hands the mutated currentOptions object back to the channel under the indicator key.
        AxChartSetting.getInstance().chartChannel.setChartDataObject(indicatorKey, currentOptions);
    }

    //-------------------------------------------------------------------------------
    // 값 배열에 따라 화면상의 변수값들의 위치를 이동시킨다.
    public void setVariableWithIndexArray(ArrayList<Number> sliderValues)
    {
        if(sliderValues != null)
        {
            // Only the first element is read, because the page has one slider.
            float sliderValue = sliderValues.get(0).floatValue();
            // Divides by the display scale to turn the stored value into a slider position; with a
            // scale of 1, 4.9 becomes 4 because the int cast truncates.
            valueSlider.setSliderValue((int)(sliderValue/(valueSlider.getDisplayScale())));
        }
    }
    
    //-------------------------------------------------------------------------------
    public void buildColorSection()
    {
        // Title text comes from the ColorSetting branch of the indicator settings.
        String title = String.valueOf(ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "ColorSetting", "TitleText"}));

        AxResettableTitle titleView = new AxResettableTitle(getContext());
        titleView.setTitleText(title);
        titleView.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        titleView.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

        titleView.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));

        int themeColor = ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", "");
        titleView.setTitleTextColor(themeColor);

        // Marks this title so its reset restores colours only.
        titleView.setGubn(AxResettableTitle.GUBN_1);

        pageLayout.addView(titleView);
        AppUtils.placeView(titleView, 0, 310, 640, 60);

        titleView.setOnResetListener(this);


        // 색상 버튼들..
        ArrayList<String> varTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "ColorSetting", "ColorTitleTexts"});

        // Colour rows start at y 386, just below the title at 310, and each row moves 80 down:
        // 386, 466, 546 and so on.
        int startPoint = 386;
        for(int i=0; i<varTitleTexts.size(); i++)
        {
            // 타이틀
            TextView label = new TextView(getContext());
            label.setText(varTitleTexts.get(i));
            label.setTextSize(ScreenScaler.dpToPx(28.0F));
            themeColor = ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", "");
            label.setTextColor(themeColor);

            label.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            pageLayout.addView(label);
            AppUtils.placeView(label, 10, startPoint, 170, 60);

            // 색상 버튼
            AxColorSettingButton colorSettingButton = new AxColorSettingButton(getContext());
            colorSettingButton.setIndex(i);
            colorSettingButton.setOnSetColorListener(this);
            // The palette opens 50 below the row's top, under its label.
            colorSettingButton.attachPalette(pageLayout, startPoint + 50);

            pageLayout.addView(colorSettingButton);
            AppUtils.placeView(colorSettingButton, 244, startPoint + 16, 80, 24);

            // The list position equals setIndex(i), so saveSettings and applyLineOptions can
            // address colours by index.
            colorButtons.add(colorSettingButton);
            startPoint += 80;
        }
    }


    //-------------------------------------------------------------------------------
    public void buildRadioSection()
    {
        // 설정값에 따라 radio 라벨들을 구성하고 radio 버튼들도 생성한다.
        AxResettableTitle titleView = new AxResettableTitle(getContext());
        String title = String.valueOf(ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "TitleText"}));
        titleView.setTitleText(title);
        titleView.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        titleView.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

        titleView.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));

        titleView.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

        // Marks this title so its reset restores the radio choice only.
        titleView.setGubn(AxResettableTitle.GUBN_20);
        titleView.setOnResetListener(this);

        pageLayout.addView(titleView);
        AppUtils.placeView(titleView, 0, 0, 640, 60);


        // Radio 버튼들..
        radioGroup = new RadioButtonGroup();

        ArrayList<String> optionValue = optionValues.get(0);
        int startPoint = 10;
        // One button per label, laid left to right at x 10, 165, 320 and so on; group order equals
        // label order, and that order defines the mode index.
        for(int i=0; i<optionValue.size(); i++)
        {
            AxRadioButton radioButton = new AxRadioButton(getContext());
            radioGroup.addButton(radioButton);
            radioButton.setButtonGroup(radioGroup);
            radioButton.setTitleText(optionValue.get(i));
            radioButton.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
            radioButton.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            radioButton.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
            radioButton.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

            radioButton.setOnClickRadioBtnListener(this);

            pageLayout.addView(radioButton);
            AppUtils.placeView(radioButton, startPoint, 70, 150, 60);
            startPoint += 155;
        }
    }
    
    //-------------------------------------------------------------------------------
    public void buildVariablesSection()
    {
        // 설정된정보로부터 타이틀 및 설정변수 갯수를 읽어들여서 UI를 형성한다.
        // 따라서 여기서는 Variables 설정 부분
        String title = String.valueOf(ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "VariablesSetting", "TitleText"}));

        AxResettableTitle titleView = new AxResettableTitle(getContext());
        titleView.setTitleText(title);
        titleView.setTitleTextSize(ScreenScaler.dpToPx(28.0F));
        titleView.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

        titleView.setTitleTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));

        titleView.setTitleTextColor(ThemeManager.getInstance().resolveInt("chart_setting_subtitle_color", ""));

        titleView.setGubn(AxResettableTitle.DEFAULT_GUBN);
        titleView.setOnResetListener(this);

        pageLayout.addView(titleView);
        AppUtils.placeView(titleView, 0, 140, 640, 60);


        // Value들...
        ArrayList<String> varTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "VariablesSetting", "VariableTitleTexts"});
        valueSlider = new AxButtonSlider(getContext());
        valueSlider.setName(varTitleTexts.get(0));
        // The slider runs from 0 to 20 and starts at 0 until loadSettings moves it.
        valueSlider.setRange(0, 20);
        valueSlider.setSliderValue(0);
        valueSlider.setOnSetSliderValueListener(this);

        pageLayout.addView(valueSlider);
        AppUtils.placeView(valueSlider, 15, 230, 610, 74);
    }


    //-------------------------------------------------------------------------------
    public void buildSections()
    {
        // The order matters: loadSettings needs the radio group, the slider and the colour buttons
        // to exist.
        buildRadioSection();
        buildVariablesSection();
        buildColorSection();
        loadSettings();
    }


    //-------------------------------------------------------------------------------
    public void restoreLineOptions(int gubn)
    {
        // Restores only the part chosen by gubn, then saves so the channel receives the restored
        // state.
        applyLineOptions(savedOptions, gubn);
        saveSettings(0);
    }
    
    public void applyLineOptions(LineOptions options, int gubn)
    {
        // Nothing is applied when the channel returned no options object.
        if(options == null)
            return;
        
        // gubn 0 comes from loading, 1 from the colour reset and 2 from the radio reset.
        if(gubn == 0 || gubn == 1)
        {
            // Color 설정
            if(options.colors != null || options.defaultColors != null)
            {
                // Combines the default colours and the stored colours through ThemeManager into
                // one list, read position by position.
                ArrayList<String> currentColorArray = ThemeManager.getInstance().mergeValues(options.defaultColors, options.colors);
                // Reads at most nine buttons and merged colours, stopping at whichever of the
                // buttons built from ColorTitleTexts or the merged entries runs out first.
                int colorCount = Math.min(9, Math.min(colorButtons.size(), currentColorArray.size()));
                for(int i=0; i<colorCount; i++)
                {
                    AxColorSettingButton colorSettingButton = colorButtons.get(i);
                    // Null entries in colorButtons are skipped rather than dereferenced.
                    if(colorSettingButton != null)
                        colorSettingButton.setColor(currentColorArray.get(i));
                }
            }
        }
        
        if(gubn == 0 || gubn == 2)
        {
            // Radio 설정
            switch(options.optionIndex)
            {
                case 1:
                    radioGroup.setSelectedIndex(1);
                    break;
                case 2:
                    radioGroup.setSelectedIndex(2);
                    break;
                case 3:
                    radioGroup.setSelectedIndex(3);
                    break;
                default:
                    radioGroup.setSelectedIndex(0);
                    break;
            }
        }
    }
}
