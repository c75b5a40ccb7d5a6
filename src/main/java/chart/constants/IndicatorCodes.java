/*
 * Maps indicator and chart-type names to integer codes and back through one shared HashMap filled
 * in the constructor, which getName reads by key and getCode, getKind and getBaseCode search by
 * value. A code's last digit carries extra meaning: 9 marks a signal line, reported as the base
 * name plus "/SIGNAL", and any other non-zero digit is folded down to the code ending in 0. Names
 * may also carry "+n", which adds n to the code, or a "/part" suffix, which getBaseCode strips.
 * getInstance keeps one lazily built shared instance, but the public constructor lets callers
 * build separate ones, each with its own map.
 */
package chart.constants;

import java.util.HashMap;

public class IndicatorCodes {

    /**
     * Set only by getInstance when it finds null; being public and non-final, it can be replaced
     * or cleared from anywhere, and getInstance then builds a fresh table.
     */
    public static IndicatorCodes INSTANCE = null;
    /**
     * Code-to-name table behind every lookup; each name appears as a value once, so the linear
     * scans in getCode find at most one match whatever order HashMap iterates in. It is public and
     * mutable, so entries added or removed elsewhere change all later lookups.
     */
    public HashMap<Integer, String> intToStr = new HashMap<>();
    /**
     * The keys are written as literals rather than the *_CODE constants below, so changing a code
     * means editing both places or getCode and the constant will disagree.
     */
    public IndicatorCodes() {
        intToStr.put(900, MAIN_COMPARE_CHART_NAME);
        // -1 pairs with INDI_LIST_CODE; getKind treats it, like every code under 1000, as kind 0.
        intToStr.put(-1, KEY_INDI_LIST_NAME);
        intToStr.put(10, MAIN_CANDLE_NAME);
        intToStr.put(20, MAIN_LINE_NAME);
        intToStr.put(30, MAIN_BAR_NAME);
        intToStr.put(100, MAIN_PNF_NAME);
        intToStr.put(110, MAIN_SAMSUN_NAME);
        intToStr.put(120, MAIN_RENKO_NAME);
        intToStr.put(130, MAIN_SWING_NAME);
        intToStr.put(40, MAIN_CLOSE_SHADE_NAME);
        intToStr.put(140, MAIN_KAGI_NAME);
        intToStr.put(710, MAIN_REVERSE_CLOCK_NAME);
        intToStr.put(60, MAIN_CANDLE_VOLUME_NAME);
        intToStr.put(50, MAIN_FLOW_NAME);
        intToStr.put(70, MAIN_STAIR_NAME);
        intToStr.put(700, MAIN_VARIANCE_NAME);

        // Although inserted among the main types, 6000 is at least 4000, so getKind reports
        // "SUB_VOLUME" as kind 2, matching its SUB_ prefix.
        intToStr.put(6000, VOLUME_NAME);
        intToStr.put(1010, SELLING_BAR_NAME);
        intToStr.put(2000, MA_NAME);
        intToStr.put(2100, PARABOLIC_SAR_NAME);
        intToStr.put(2200, NET_NAME);
        intToStr.put(2300, ILMOK_NAME);
        // Sub-line entries sit just above their parent (2301 for 2300); getCode resolves their
        // full names directly, but getName folds such codes back to the parent, so getName(2301)
        // returns "OVERRAY_ILMOK", not "OVERRAY_ILMOK/BASE".
        intToStr.put(2301, ILMOK_BASE_NAME);
        intToStr.put(2302, ILMOK_CHANGE_NAME);
        intToStr.put(2303, ILMOK_ESCORT_NAME);
        intToStr.put(2304, ILMOK_PRECEDE1_NAME);
        intToStr.put(2305, ILMOK_PRECEDE2_NAME);
        intToStr.put(2306, ILMOK_INTERSECTION_NAME);
        intToStr.put(3000, ENVELOPE_NAME);
        intToStr.put(3002, ENVELOPE_LOWER_NAME);
        intToStr.put(3001, ENVELOPE_UPPER_NAME);
        intToStr.put(3100, BOLLINGER_NAME);
        intToStr.put(3102, BOLLINGER_LOWER_NAME);
        intToStr.put(3101, BOLLINGER_UPPER_NAME);
        intToStr.put(3200, PIVOT_NAME);
        intToStr.put(3201, PIVOT_RESIST1_NAME);
        intToStr.put(3202, PIVOT_RESIST2_NAME);
        intToStr.put(3203, PIVOT_SUPPORT1_NAME);
        intToStr.put(3204, PIVOT_SUPPORT2_NAME);
        intToStr.put(3300, PRICECHANNEL_NAME);
        intToStr.put(3301, PRICECHANNEL_UPPER_NAME);
        intToStr.put(3302, PRICECHANNEL_LOWER_NAME);
        intToStr.put(2400, DEMARK_NAME);
        intToStr.put(2401, DEMARK_UPPER_NAME);
        intToStr.put(2402, DEMARK_LOWER_NAME);
        intToStr.put(2500, ZIGZAG_NAME);
        // Key 9 equals SIGNAL_OFFSET and holds the suffix itself rather than an indicator name.
        intToStr.put(9, SIGNAL_SUFFIX);

        intToStr.put(4000, MACD_NAME);
        intToStr.put(4010, MACD_OSC_NAME);
        intToStr.put(4020, RSI_NAME);
        intToStr.put(4030, CCI_NAME);
        intToStr.put(4040, TRIX_NAME);
        intToStr.put(4050, ADX_NAME);
        intToStr.put(4052, ADX_DMI_MINUS_NAME);
        intToStr.put(4051, ADX_DMI_PLUS_NAME);
        intToStr.put(4060, DMI_NAME);
        intToStr.put(4062, DMI_MINUS_NAME);
        intToStr.put(4061, DMI_PLUS_NAME);
        intToStr.put(4070, REVERSE_NAME);
        intToStr.put(4080, STDEV_NAME);
        intToStr.put(4090, ADLINE_NAME);
        intToStr.put(4100, PRICE_OSC_NAME);
        intToStr.put(5000, DISPARITY_NAME);
        intToStr.put(5100, SFAST_NAME);
        intToStr.put(5110, SSLOW_NAME);
        intToStr.put(5120, ABRATIO_NAME);
        intToStr.put(5121, ABRATIO_A_NAME);
        intToStr.put(5122, ABRATIO_B_NAME);
        intToStr.put(5130, WILLIAMSR_NAME);
        intToStr.put(5140, CHAIKINS_OSC_NAME);
        intToStr.put(5150, MOMENTUM_NAME);
        intToStr.put(5160, SONAR_NAME);
        intToStr.put(5170, SONAMOMENTUM_NAME);
        intToStr.put(5180, PRICE_ROC_NAME);
        intToStr.put(5190, STOCHASTIC_OSC_NAME);
        intToStr.put(6010, VOLUME_MA_NAME);
        intToStr.put(6200, OBV_NAME);
        intToStr.put(6210, MFI_NAME);
        intToStr.put(6220, VR_NAME);
        intToStr.put(6230, VOLUME_OSC_NAME);
        intToStr.put(6240, MASS_INDEX_NAME);
        intToStr.put(7000, PSYCHOLOGY_NAME);
        intToStr.put(7010, NVI_NAME);
        intToStr.put(5210, KD_LINE_NAME);
        intToStr.put(9010, PERSONAL_NAME);
        intToStr.put(9020, FOREIGN_NAME);
        intToStr.put(9030, ORGANIZATION_NAME);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards, as
     * long as INSTANCE is not reset.
     */
    public static IndicatorCodes getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IndicatorCodes();
        }
        return INSTANCE;
    }

    /**
     * Apart from KEY_INDI_LIST and SIGNAL_SUFFIX, every name starts with MAIN_, OVERRAY_ or SUB_,
     * and these prefixes line up with getKind's ranges: MAIN_ codes are below 1000, OVERRAY_ codes
     * from 1000 to 3999, SUB_ codes 4000 and up.
     */
    public static final String MAIN_COMPARE_CHART_NAME = "MAIN_COMPARE_CHART";
    public static final String KEY_INDI_LIST_NAME = "KEY_INDI_LIST";
    public static final String MAIN_CANDLE_NAME = "MAIN_CANDLE";
    public static final String MAIN_LINE_NAME = "MAIN_LINE";
    public static final String MAIN_BAR_NAME = "MAIN_BAR";
    public static final String MAIN_PNF_NAME = "MAIN_PNF";
    public static final String MAIN_SAMSUN_NAME = "MAIN_SAMSUN";
    public static final String MAIN_RENKO_NAME = "MAIN_RENKO";
    public static final String MAIN_SWING_NAME = "MAIN_SWING";
    public static final String MAIN_CLOSE_SHADE_NAME = "MAIN_CLOSE_SHADE";
    public static final String MAIN_KAGI_NAME = "MAIN_KAGI";
    public static final String MAIN_REVERSE_CLOCK_NAME = "MAIN_REVERSE_CLOCK";
    public static final String MAIN_CANDLE_VOLUME_NAME = "MAIN_CANDLE_VOLUME";
    public static final String MAIN_FLOW_NAME = "MAIN_FLOW";
    public static final String MAIN_STAIR_NAME = "MAIN_STAIR";
    public static final String MAIN_VARIANCE_NAME = "MAIN_VARIANCE";
    public static final String VOLUME_NAME = "SUB_VOLUME";
    public static final String SELLING_BAR_NAME = "OVERRAY_SELLING_BAR";
    public static final String MA_NAME = "OVERRAY_MA";
    public static final String PARABOLIC_SAR_NAME = "OVERRAY_PARABOLIC_SAR";
    public static final String NET_NAME = "OVERRAY_NET";
    public static final String ILMOK_NAME = "OVERRAY_ILMOK";
    /**
     * Sub-line names are the parent name plus "/" and a part; getBaseCode relies on this to cut at
     * the first "/" and find the parent, so "OVERRAY_ILMOK/BASE" gives 2300.
     */
    public static final String ILMOK_BASE_NAME = "OVERRAY_ILMOK/BASE";
    public static final String ILMOK_CHANGE_NAME = "OVERRAY_ILMOK/CHANGE";
    public static final String ILMOK_ESCORT_NAME = "OVERRAY_ILMOK/ESCORT";
    public static final String ILMOK_PRECEDE1_NAME = "OVERRAY_ILMOK/PRECEDE1";
    public static final String ILMOK_PRECEDE2_NAME = "OVERRAY_ILMOK/PRECEDE2";
    public static final String ILMOK_INTERSECTION_NAME = "OVERRAY_ILMOK/INTERSECTION";
    public static final String ENVELOPE_NAME = "OVERRAY_ENVELOPE";
    public static final String ENVELOPE_LOWER_NAME = "OVERRAY_ENVELOPE/LOWER";
    public static final String ENVELOPE_UPPER_NAME = "OVERRAY_ENVELOPE/UPPER";
    public static final String BOLLINGER_NAME = "OVERRAY_BOLLINGER_BAND";
    public static final String BOLLINGER_LOWER_NAME = "OVERRAY_BOLLINGER_BAND/LOWER";
    public static final String BOLLINGER_UPPER_NAME = "OVERRAY_BOLLINGER_BAND/UPPER";
    public static final String PIVOT_NAME = "OVERRAY_PIVOT";
    public static final String PIVOT_RESIST1_NAME = "OVERRAY_PIVOT/RESIST1";
    public static final String PIVOT_RESIST2_NAME = "OVERRAY_PIVOT/RESIST2";
    public static final String PIVOT_SUPPORT1_NAME = "OVERRAY_PIVOT/SUPPORT1";
    public static final String PIVOT_SUPPORT2_NAME = "OVERRAY_PIVOT/SUPPORT2";
    public static final String PRICECHANNEL_NAME = "OVERRAY_PRICECHANNEL";
    public static final String PRICECHANNEL_UPPER_NAME = "OVERRAY_PRICECHANNEL/UPPER";
    public static final String PRICECHANNEL_LOWER_NAME = "OVERRAY_PRICECHANNEL/LOWER";
    public static final String DEMARK_NAME = "OVERRAY_DEMARK";
    public static final String DEMARK_UPPER_NAME = "OVERRAY_DEMARK/UPPER";
    public static final String DEMARK_LOWER_NAME = "OVERRAY_DEMARK/LOWER";
    public static final String ZIGZAG_NAME = "OVERRAY_ZIGZAG";
    /**
     * getName appends this to the base name for codes ending in 9, and getCode removes it again;
     * because it begins with "/", getBaseCode("SUB_RSI/SIGNAL") also cuts it off and returns 4020.
     */
    public static final String SIGNAL_SUFFIX = "/SIGNAL";
    public static final String MACD_NAME = "SUB_MACD";
    public static final String MACD_OSC_NAME = "SUB_MACD_OSC";
    public static final String RSI_NAME = "SUB_RSI";
    public static final String CCI_NAME = "SUB_CCI";
    public static final String TRIX_NAME = "SUB_TRIX";
    public static final String ADX_NAME = "SUB_ADX";
    public static final String ADX_DMI_PLUS_NAME = "SUB_ADX/DMI_PLUS";
    public static final String ADX_DMI_MINUS_NAME = "SUB_ADX/DMI_MINUS";
    public static final String DMI_NAME = "SUB_DMI";
    public static final String DMI_PLUS_NAME = "SUB_DMI/PLUS";
    public static final String DMI_MINUS_NAME = "SUB_DMI/MINUS";
    public static final String REVERSE_NAME = "SUB_REVERSE";
    public static final String STDEV_NAME = "SUB_STDEV";
    public static final String ADLINE_NAME = "SUB_ADLINE";
    public static final String PRICE_OSC_NAME = "SUB_PRICE_OSC";
    public static final String DISPARITY_NAME = "SUB_DISPARITY";
    public static final String SFAST_NAME = "SUB_SFAST";
    public static final String SSLOW_NAME = "SUB_SSLOW";
    public static final String ABRATIO_NAME = "SUB_ABRATIO";
    public static final String ABRATIO_A_NAME = "SUB_ABRATIO/A";
    public static final String ABRATIO_B_NAME = "SUB_ABRATIO/B";
    public static final String WILLIAMSR_NAME = "SUB_WILLIAMSR";
    public static final String CHAIKINS_OSC_NAME = "SUB_CHAIKINS_OSC";
    public static final String MOMENTUM_NAME = "SUB_MOMENTUM";
    public static final String SONAR_NAME = "SUB_SONAR";
    public static final String SONAMOMENTUM_NAME = "SUB_SONAMOMENTUM";
    public static final String PRICE_ROC_NAME = "SUB_PRICE_ROC";
    public static final String STOCHASTIC_OSC_NAME = "SUB_STOCHASTIC_OSC";
    public static final String VOLUME_MA_NAME = "SUB_VOLUME_MA";
    public static final String OBV_NAME = "SUB_OBV";
    public static final String MFI_NAME = "SUB_MFI";
    public static final String VR_NAME = "SUB_VR";
    public static final String VOLUME_OSC_NAME = "SUB_VOLUME_OSC";
    public static final String MASS_INDEX_NAME = "SUB_MASS_INDEX";
    public static final String PSYCHOLOGY_NAME = "SUB_PSYCHOLOGY";
    public static final String NVI_NAME = "SUB_NVI";
    public static final String KD_LINE_NAME = "SUB_KD_LINE";
    public static final String PERSONAL_NAME = "SUB_PERSONAL";
    public static final String FOREIGN_NAME = "SUB_FOREIGN";
    public static final String ORGANIZATION_NAME = "SUB_ORGANIZATION";

    /**
     * 0 is also what getCode returns when no name matches, so NONE_CODE doubles as the not-found
     * result.
     */
    public static final int INDI_LIST_CODE = -1;
    public static final int NONE_CODE = 0;
    public static final int ONE_CODE = 1;
    public static final int TWO_CODE = 2;
    public static final int MAIN_CANDLE_CODE = 10;
    public static final int MAIN_LINE_CODE = 20;
    public static final int MAIN_BAR_CODE = 30;
    public static final int MAIN_PNF_CODE = 100;
    public static final int MAIN_SAMSUN_CODE = 110;
    public static final int MAIN_RENKO_CODE = 120;
    public static final int MAIN_SWING_CODE = 130;
    public static final int MAIN_CLOSE_SHADE_CODE = 40;
    public static final int MAIN_KAGI_CODE = 140;
    public static final int MAIN_REVERSE_CLOCK_CODE = 710;
    public static final int MAIN_CANDLE_VOLUME_CODE = 60;
    public static final int MAIN_FLOW_CODE = 50;
    public static final int MAIN_STAIR_CODE= 70;
    public static final int MAIN_VARIANCE_CODE = 700;
    public static final int MAIN_COMPARE_CHART_CODE = 900;
    public static final int VOLUME_CODE = 6000;
    public static final int SELLING_BAR_CODE = 1010;
    public static final int MA_CODE = 2000;
    public static final int PARABOLIC_SAR_CODE = 2100;
    public static final int NET_CODE = 2200;
    public static final int ILMOK_CODE = 2300;
    public static final int ILMOK_BASE_CODE = 2301;
    public static final int ILMOK_CHANGE_CODE = 2302;
    public static final int ILMOK_ESCORT_CODE = 2303;
    public static final int ILMOK_PRECEDE1_CODE = 2304;
    public static final int ILMOK_PRECEDE2_CODE = 2305;
    public static final int ILMOK_INTERSECTION_CODE = 2306;
    public static final int ENVELOPE_CODE = 3000;
    public static final int ENVELOPE_UPPER_CODE = 3001;
    public static final int ENVELOPE_LOWER_CODE = 3002;
    public static final int BOLLINGER_CODE = 3100;
    public static final int BOLLINGER_UPPER_CODE = 3101;
    public static final int BOLLINGER_LOWER_CODE = 3102;
    public static final int PIVOT_CODE = 3200;
    public static final int PIVOT_RESIST1_CODE = 3201;
    public static final int PIVOT_RESIST2_CODE = 3202;
    public static final int PIVOT_SUPPORT1_CODE = 3203;
    public static final int PIVOT_SUPPORT2_CODE = 3204;
    public static final int PRICECHANNEL_CODE = 3300;
    public static final int PRICECHANNEL_UPPER_CODE = 3301;
    public static final int PRICECHANNEL_LOWER_CODE = 3302;
    public static final int DEMARK_CODE = 2400;
    public static final int DEMARK_UPPER_CODE = 2401;
    public static final int DEMARK_LOWER_CODE = 2402;
    public static final int ZIGZAG_CODE = 2500;
    public static final int MACD_CODE = 4000;
    public static final int MACD_OSC_CODE = 4010;
    public static final int RSI_CODE = 4020;
    public static final int CCI_CODE = 4030;
    public static final int TRIX_CODE = 4040;
    public static final int ADX_CODE = 4050;
    public static final int ADX_DMI_PLUS_CODE = 4051;
    public static final int ADX_DMI_MINUS_CODE = 4052;
    public static final int DMI_CODE = 4060;
    public static final int DMI_PLUS_CODE = 4061;
    public static final int DMI_MINUS_CODE = 4062;
    public static final int REVERSE_CODE = 4070;
    public static final int STDEV_CODE = 4080;
    public static final int ADLINE_CODE = 4090;
    public static final int PRICE_OSC_CODE = 4100;
    public static final int DISPARITY_CODE = 5000;
    public static final int SFAST_CODE = 5100;
    public static final int SSLOW_CODE = 5110;
    public static final int ABRATIO_CODE = 5120;
    public static final int ABRATIO_A_CODE = 5121;
    public static final int ABRATIO_B_CODE = 5122;
    public static final int WILLIAMSR_CODE = 5130;
    public static final int CHAIKINS_OSC_CODE = 5140;
    public static final int MOMENTUM_CODE = 5150;
    public static final int SONAR_CODE = 5160;
    public static final int SONAMOMENTUM_CODE = 5170;
    public static final int PRICE_ROC_CODE = 5180;
    public static final int STOCHASTIC_OSC_CODE = 5190;
    public static final int VOLUME_MA_CODE = 6010;
    public static final int OBV_CODE = 6200;
    public static final int MFI_CODE = 6210;
    public static final int VR_CODE = 6220;
    public static final int VOLUME_OSC_CODE = 6230;
    public static final int MASS_INDEX_CODE = 6240;
    public static final int PSYCHOLOGY_CODE = 7000;
    public static final int NVI_CODE = 7010;
    public static final int KD_LINE_CODE = 5210;
    public static final int PERSONAL_CODE = 9010;
    public static final int FOREIGN_CODE = 9020;
    public static final int ORGANIZATION_CODE = 9030;

    /**
     * Last decimal digit reserved for signal lines; no base code may end in 9, or getName would
     * read it as a signal and append the suffix.
     */
    public static final int SIGNAL_OFFSET = 9;

    /**
     * Classifies a name by the range of its code: below 1000 gives 0, below 4000 gives 1, anything
     * else 2. For example "MAIN_CANDLE" (10) gives 0, "OVERRAY_MA" (2000) gives 1 and
     * "SUB_RSI/SIGNAL" (4029) gives 2. An unknown name resolves to code 0 and so also gets kind 0.
     */
    public int getKind(String name) {
        int code = getCode(name);
        if (code < 1000) {
            return 0;
        } else if (code < 4000) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns the name for a code after folding its last digit; on the non-signal paths
     * HashMap.get gives null for a code with no entry.
     */
    public String getName(int code) {
        // Last digit 9 marks a signal line; any other non-zero last digit maps to its base code
        int offset =code % 10;

        if(offset == SIGNAL_OFFSET) {
            // Integer division clears the last digit: 4029 / 10 * 10 = 4020, which maps to
            // "SUB_RSI", so the result is "SUB_RSI/SIGNAL".
            code = (code / 10) * 10;
            String name = intToStr.get(code);
            return name + SIGNAL_SUFFIX;
        }else if (offset != 0) {
            // Same clearing for other digits: 2003, as produced from "OVERRAY_MA+3", becomes 2000
            // and returns "OVERRAY_MA", so the offset is dropped.
            code = (code / 10) * 10;

            return intToStr.get(code);
        } else {
            return intToStr.get(code);
        }
    }

    /**
     * Resolves a name by scanning the map's values in one of three forms, checked in this order: a
     * name containing "/SIGNAL", a "NAME+n" form, or a plain name. Returns 0 when nothing matches;
     * a null name throws at the first contains call.
     */
    public int getCode(String name) {

        if (name.contains(SIGNAL_SUFFIX)) {
            // replace removes every occurrence of the suffix, leaving the base name to search for.
            name = name.replace(SIGNAL_SUFFIX, "");

            for (int code : intToStr.keySet()) {
                if (intToStr.get(code).equals(name)) {
                    // Clears the last digit and sets it to 9: "SUB_MACD/SIGNAL" finds 4000 and
                    // returns 4009.
                    return (code / 10) * 10 + SIGNAL_OFFSET;
                }
            }
        } else if (name.contains("+")) {
            // "NAME+n" resolves to the code of NAME plus n
            int idx = name.indexOf("+");
            // Splits at the first "+": "OVERRAY_MA+3" gives offset 3 and returns 2003, while text
            // after "+" that is not an integer, such as "OVERRAY_MA+x", makes parseInt throw
            // NumberFormatException.
            int offset = Integer.parseInt(name.substring(idx + 1));
            name = name.substring(0, idx);

            for (int intKey : intToStr.keySet()) {
                if (intToStr.get(intKey).equals(name)) {
                    return intKey + offset;
                }
            }
        } else {
            // Plain names include sub-line names stored in full, such as "SUB_ADX/DMI_PLUS", which
            // matches here and returns 4051.
            for (int key : intToStr.keySet()) {
                if (intToStr.get(key).equals(name)) {
                    return key;
                }
            }
        }
        // Reached when no entry matches in any branch; 0 equals NONE_CODE and has no entry in the
        // map.
        return 0;
    }

    /**
     * Cuts the name at the first "/" or, failing that, at the first "+" before calling getCode, so
     * part, signal and offset forms all resolve to the parent: "SUB_ADX/DMI_PLUS" gives 4050,
     * "SUB_RSI/SIGNAL" gives 4020 and "OVERRAY_MA+3" gives 2000.
     */
    public int getBaseCode(String name) {
        if (name.contains("/")) {
            name = name.substring(0, name.indexOf("/"));
        } else if (name.contains("+")) {
            name = name.substring(0, name.indexOf("+"));
        }
        return getCode(name);
    }

}
