/*
 * Declares string key constants for settings, titles, texts and options; the class has no state or
 * methods, and all values are distinct, so no two constants stand for the same key.
 */
package chart.constants;

public class SettingKeys {

    /**
     * As static final String literals these are compile-time constants that Java copies into each
     * class using them, so changing a value also needs those classes recompiled.
     */
    public static final String SHADE_OPTION_KEY = "ShadeOption";
    public static final String FILL_OPTIONS_KEY = "FillOptions";

    /** Detail Data Titles */
    public static final String DETAIL_TITLES_KEY = "DetailTitles";

    /** Indicator */
    public static final String INDICATOR_OVERRAY_KEY = "IndicatorOverray";
    public static final String INDICATOR_SUB_KEY = "IndicatorSub";
    public static final String VARIABLES_SETTING_KEY = "VariablesSetting";
    public static final String VARIABLE_TITLE_TEXTS_KEY = "VariableTitleTexts";

    public static final String APPEARANCE_SETTING_KEY = "AppearanceSetting";
    /**
     * Keeps the mixed form "SELLING_BAR_Setting" exactly; it differs from the indicator name
     * "OVERRAY_SELLING_BAR" in IndicatorCodes, so passing it to getCode returns 0.
     */
    public static final String SELLING_BAR_SETTING_KEY = "SELLING_BAR_Setting";
    public static final String CONDITION_SETTING_KEY = "ConditionSetting";
    public static final String COLOR_SETTING_KEY = "ColorSetting";
    public static final String COLOR_TITLE_TEXTS_KEY = "ColorTitleTexts";

    public static final String VOLUME_SETTING_KEY = "VolumeSetting";

    /** Sub SubIndicatorPopUp */
    public static final String SUB_INDICATOR_POPUP_KEY = "SubIndicatorPopUp";
    public static final String SUB_TITLES_KEY = "SubTitles";

    /** ChartType */
    public static final String CHART_TYPE_KEY = "ChartType";

    /** Overray */
    public static final String OVERRAY_KEY = "Overray";

    /** Sub Indicator */
    public static final String SUB_INDICATOR_KEY = "SubIndicator";

    public static final String POPUP_KEY = "PopUp";
    public static final String DESCRIPTION_KEY = "Description";
    public static final String CANCLE_KEY = "Cancle";
    public static final String DELETE_KEY = "Delete";

    public static final String DATE_KEY = "Date";
    public static final String TIME_KEY = "Time";
    public static final String DATA_TEXT_KEY = "DataText";
    /**
     * This key is a separate literal from IndicatorCodes.SIGNAL_SUFFIX; only the suffix is parsed
     * by getCode and getName.
     */
    public static final String SIGNAL_TEXT_KEY = "SignalText";
    public static final String TITLE_KEY = "Title";
    public static final String LABEL_TEXT_KEY = "LabelText";

    public static final String GENERAL_SETTING_KEY = "GeneralSetting";
    public static final String INFOR_BOARD_TEXT_KEY = "InforBoardText";
    public static final String CHART_SETTING_KEY = "ChartSetting";

    /** Indicator */
    public static final String BOLLINGER_KEY = "Bollinger";
    public static final String INDICATOR_SETTING_KEY = "IndicatorSetting";

    /**
     * These keys are plain words, not the "OVERRAY_..." names used by IndicatorCodes, so
     * getCode("Bollinger") or getBaseCode("Envelope") finds no match and returns 0.
     */
    public static final String BOLLINGER_LIMIT_KEY = "BollingerLimit";
    public static final String SAVE_LIST_KEY = "SaveList";
    public static final String ENVELOPE_KEY = "Envelope";

    public static final String MAIN_TITLE_KEY = "MainTitle";
    public static final String ENVELOPE_LIMIT_KEY = "EnvelopeLimit";

    public static final String SETTING_KEY = "Setting";
    /**
     * The Ilmok keys are interleaved with unrelated ones such as PeriodSetting and Theme;
     * declaration order has no effect on any value.
     */
    public static final String ILMOK_BASE_KEY = "IlmokBase";
    public static final String PERIOD_SETTING_KEY = "PeriodSetting";
    public static final String ILMOK_CHANGE_KEY = "IlmokChange";
    public static final String BASE_LINE_SETTING_KEY = "BaseLineSetting";
    public static final String ILMOK_ESCORT_KEY = "IlmokEscort";
    public static final String LONG_CLICK_KEY = "LongClick";
    public static final String ILMOK_PRECEDE1_KEY = "IlmokPrecede1";
    public static final String THEME_KEY = "Theme";
    public static final String ILMOK_PRECEDE2_KEY = "IlmokPrecede2";

    public static final String TITLE_TEXT_KEY = "TitleText";
    public static final String VALUES_KEY = "Values";

    public static final String UPPER_LOWER_BAR_KEY = "UpperLowerBar";
    public static final String ADJUST_PRICE_KEY = "AdjustPrice";
    public static final String RIGHT_CURR_PRICE_KEY = "RightCurrPrice";
    public static final String MINUTE_PERIOD_KEY = "MinutePeriod";
    public static final String TICK_PERIOD_KEY = "TickPeriod";

    /**
     * Completes the IndicatorOverray and IndicatorSub keys declared near the top of the class,
     * using the same naming pattern.
     */
    public static final String INDICATOR_MAIN_KEY = "IndicatorMain";

    public static final String COLOR_OPTIONS_KEY = "ColorOptions";
    public static final String OPTION_TITLE_TEXTS_KEY = "OptionTitleTexts";
    public static final String OPTION_FILL_TEXTS_KEY = "OptionFillTexts";
    public static final String CONDITION_OPTIONS_KEY = "ConditionOptions";
    public static final String OPTION_VALUES_KEY = "OptionValues";
    public static final String LINE_OPTIONS_KEY = "LineOptions";
    public static final String LINE_VALUES_KEY = "LineValues";

}
