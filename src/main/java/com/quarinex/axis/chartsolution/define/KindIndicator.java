/*
 * Keeps one shared two-way table between integer chart-indicator codes and their string names, and
 * sorts codes into main, overlay and sub groups. getInstance builds the single object, whose
 * constructor fills the table once. getItem turns a code into a name, and getKey turns a name back
 * into a code. A last digit of 9 maps to a "/SIGNAL" suffix, and a "+n" suffix adds n to the base
 * code. getOriginalKey reduces a name to its base code, and getIndicatorKind takes the group from
 * the range the code falls in.
 */
package com.quarinex.axis.chartsolution.define;

import java.util.HashMap;

public class KindIndicator {
    
    private static KindIndicator singleton;
    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * the table is built only once.
     */
    public static KindIndicator getInstance(){
        if ( singleton == null )
            singleton = new KindIndicator();
        return singleton;
    }
    
    
    /**
     * The group ids are KEY_INDI_LIST (-1), KEY_INDI_MAIN (0), KEY_INDI_OVERRAY (1) and
     * KEY_INDI_SUB (2); the value -1 is also stored in the table with a name of its own.
     */
    public static final int KEY_INDI_LIST = -1;
    
    /**
     * getKey returns 0 when no name matches, and 0 falls below 1000, so getIndicatorKind reports
     * an unknown name as this main group.
     */
    public static final int KEY_INDI_MAIN = 0;
    
    public static final int MAIN_COMPARE_CHART = 900;
    
    /**
     * Main chart codes all stay below 1000, which is the bound getIndicatorKind uses for the main
     * group.
     */
    public static final int MAIN_CANDLE = 10;
    public static final int MAIN_LINE = 20;
    public static final int MAIN_BAR = 30;
    public static final int MAIN_PNF = 100;
    public static final int MAIN_SAMSUN = 110;
    public static final int MAIN_RENKO = 120;
    public static final int MAIN_SWING = 130;
    public static final int MAIN_CLOSE_SHADE = 40;
    public static final int MAIN_KAGI = 140;
    public static final int MAIN_REVERSE_CLOCK = 710;
    public static final int MAIN_CANDLE_VOLUME = 60;
    public static final int MAIN_FLOW = 50;
    public static final int MAIN_STAIR = 70;
    public static final int MAIN_VARIANCE = 700;
    
    /**
     * Although it is declared with the main codes, 6000 lies in the range from 4000 up, so
     * getIndicatorKind puts it in the sub group.
     */
    public static final int SUB_VOLUME = 6000;
    
    /**
     * At 1010 this code falls in the 1000 to 3999 range and is classed as an overlay.
     */
    public static final int OVERRAY_SELLING_BAR = 1010;

    /**
     * Group id returned by getIndicatorKind for codes from 1000 to 3999.
     */
    public static final int KEY_INDI_OVERRAY = 1;

    /**
     * Each overlay base code is a multiple of ten. Its component lines use the base plus 1 to 6,
     * and signal lines use the base plus 9.
     */
    public static final int OVERRAY_MA = 2000;
    public static final int OVERRAY_PARABOLIC_SAR = 2100;
    public static final int OVERRAY_NET = 2200;
    public static final int OVERRAY_ILMOK = 2300;
    /**
     * Each component line is stored under its own code, with a name made of the base name, a slash
     * and the part, such as 2301 for "OVERRAY_ILMOK/BASE".
     */
    public static final int OVERRAY_ILMOK_BASE = 2301;
    public static final int OVERRAY_ILMOK_CHANGE = 2302;
    public static final int OVERRAY_ILMOK_ESCORT = 2303;
    public static final int OVERRAY_ILMOK_PRECEDE1 = 2304;
    public static final int OVERRAY_ILMOK_PRECEDE2 = 2305;
    public static final int OVERRAY_ILMOK_INTERSECTION = 2306;
    public static final int OVERRAY_ENVELOPE = 3000;
    /**
     * The numeric value sets the mapping, not the order of declaration: upper is 3001 and lower is
     * 3002, here and for the Bollinger band.
     */
    public static final int OVERRAY_ENVELOPE_LOWER = 3002;
    public static final int OVERRAY_ENVELOPE_UPPER = 3001;
    public static final int OVERRAY_BOLLINGER_BAND = 3100;
    public static final int OVERRAY_BOLLINGER_BAND_LOWER = 3102;
    public static final int OVERRAY_BOLLINGER_BAND_UPPER = 3101;
    public static final int OVERRAY_PIVOT = 3200;
    public static final int OVERRAY_PIVOT_RESIST1 = 3201;
    public static final int OVERRAY_PIVOT_RESIST2 = 3202;
    public static final int OVERRAY_PIVOT_SUPPORT1 = 3203;
    public static final int OVERRAY_PIVOT_SUPPORT2 = 3204;
    public static final int OVERRAY_PRICECHANNEL = 3300;
    public static final int OVERRAY_PRICECHANNEL_UPPER = 3301;
    public static final int OVERRAY_PRICECHANNEL_LOWER = 3302;
    public static final int OVERRAY_DEMARK = 2400;
    public static final int OVERRAY_DEMARK_UPPER = 2401;
    public static final int OVERRAY_DEMARK_LOWER = 2402;
    public static final int OVERRAY_ZIGZAG = 2500;
    
    /**
     * Offset added to a base code to reach its signal line. getItem reads a last digit of 9 this
     * way, so a base code must be a multiple of ten for the name to round-trip.
     */
    public static final int KEY_SIGNAL = 9;
    
    /**
     * Group id returned by getIndicatorKind for every code from 4000 upward.
     */
    public static final int KEY_INDI_SUB = 2;
    
    /**
     * Sub codes step in tens from a multiple of ten. Component lines such as 4051, 4052 and 5121
     * add 1 or 2 to their base.
     */
    public static final int SUB_MACD = 4000;
    public static final int SUB_MACD_OSC = 4010;
    public static final int SUB_RSI = 4020;
    public static final int SUB_CCI = 4030;
    public static final int SUB_TRIX = 4040;
    public static final int SUB_ADX = 4050;
    public static final int SUB_ADX_DMI_PLUS = 4051;
    public static final int SUB_ADX_DMI_MINUS = 4052;
    public static final int SUB_DMI = 4060;
    public static final int SUB_DMI_PLUS = 4061;
    public static final int SUB_DMI_MINUS = 4062;
    public static final int SUB_REVERSE = 4070;
    public static final int SUB_STDEV = 4080;
    public static final int SUB_ADLINE = 4090;
    public static final int SUB_PRICE_OSC = 4100;
    public static final int SUB_DISPARITY = 5000;
    public static final int SUB_SFAST = 5100;
    public static final int SUB_SSLOW = 5110;
    public static final int SUB_ABRATIO = 5120;
    public static final int SUB_ABRATIO_A = 5121;
    public static final int SUB_ABRATIO_B = 5122;
    public static final int SUB_WILLIAMSR = 5130;
    public static final int SUB_CHAIKINS_OSC = 5140;
    public static final int SUB_MOMENTUM = 5150;
    public static final int SUB_SONAR = 5160;
    public static final int SUB_SONAMOMENTUM = 5170;
    public static final int SUB_PRICE_ROC = 5180;
    public static final int SUB_STOCHASTIC_OSC = 5190;
    public static final int SUB_VOLUME_MA = 6010;
    public static final int SUB_OBV = 6200;
    public static final int SUB_MFI = 6210;
    public static final int SUB_VR = 6220;
    public static final int SUB_VOLUME_OSC = 6230;
    public static final int SUB_MASS_INDEX = 6240;
    public static final int SUB_PSYCHOLOGY = 7000;
    public static final int SUB_NVI = 7010;
    /**
     * 9010, 9020 and 9030 are also at least 4000, so they count as sub indicators.
     */
    public static final int SUB_PERSONAL = 9010;
    public static final int SUB_FOREIGN = 9020;
    public static final int SUB_ORGANIZATION = 9030;
    public static final int SUB_KD_LINE = 5210;
    
    
    /**
     * These names must equal the values stored in m_hash, because getKey finds a code by comparing
     * these strings exactly.
     */
    public static final String STR_KEY_INDI_LIST = "KEY_INDI_LIST";
    
    public static final String STR_MAIN_COMPARE_CHART = "MAIN_COMPARE_CHART";
    
    public static final String STR_MAIN_CANDLE = "MAIN_CANDLE";
    public static final String STR_MAIN_CANDLE_VOLUME = "MAIN_CANDLE_VOLUME";
    public static final String STR_MAIN_LINE = "MAIN_LINE";
    public static final String STR_MAIN_BAR = "MAIN_BAR";
    public static final String STR_MAIN_PNF = "MAIN_PNF";
    public static final String STR_MAIN_SAMSUN = "MAIN_SAMSUN";
    public static final String STR_MAIN_RENKO = "MAIN_RENKO";
    public static final String STR_MAIN_SWING = "MAIN_SWING";
    public static final String STR_MAIN_CLOSE_SHADE = "MAIN_CLOSE_SHADE";
    public static final String STR_MAIN_KAGI = "MAIN_KAGI";
    public static final String STR_MAIN_REVERSE_CLOCK = "MAIN_REVERSE_CLOCK";
    public static final String STR_MAIN_FLOW = "MAIN_FLOW";
    public static final String STR_MAIN_STAIR = "MAIN_STAIR";
    public static final String STR_MAIN_VARIANCE = "MAIN_VARIANCE";
    
    public static final String STR_OVERRAY_SELLING_BAR = "OVERRAY_SELLING_BAR";
    
    public static final String STR_OVERRAY_MA = "OVERRAY_MA";
    public static final String STR_OVERRAY_PARABOLIC_SAR = "OVERRAY_PARABOLIC_SAR";
    public static final String STR_OVERRAY_NET = "OVERRAY_NET";
    public static final String STR_OVERRAY_ILMOK = "OVERRAY_ILMOK";
    /**
     * The slash joins the base name to the part, and getOriginalKey cuts at the first slash to
     * recover the base code (2300 here).
     */
    public static final String STR_OVERRAY_ILMOK_BASE = "OVERRAY_ILMOK/BASE";
    public static final String STR_OVERRAY_ILMOK_CHANGE = "OVERRAY_ILMOK/CHANGE";
    public static final String STR_OVERRAY_ILMOK_ESCORT = "OVERRAY_ILMOK/ESCORT";
    public static final String STR_OVERRAY_ILMOK_PRECEDE1 = "OVERRAY_ILMOK/PRECEDE1";
    public static final String STR_OVERRAY_ILMOK_PRECEDE2 = "OVERRAY_ILMOK/PRECEDE2";
    public static final String STR_OVERRAY_ILMOK_INTERSECTION = "OVERRAY_ILMOK/INTERSECTION";
    public static final String STR_OVERRAY_ENVELOPE = "OVERRAY_ENVELOPE";
    public static final String STR_OVERRAY_ENVELOPE_LOWER = "OVERRAY_ENVELOPE/LOWER";
    public static final String STR_OVERRAY_ENVELOPE_UPPER = "OVERRAY_ENVELOPE/UPPER";
    public static final String STR_OVERRAY_BOLLINGER_BAND = "OVERRAY_BOLLINGER_BAND";
    public static final String STR_OVERRAY_BOLLINGER_BAND_LOWER = "OVERRAY_BOLLINGER_BAND/LOWER";
    public static final String STR_OVERRAY_BOLLINGER_BAND_UPPER = "OVERRAY_BOLLINGER_BAND/UPPER";
    public static final String STR_OVERRAY_PIVOT = "OVERRAY_PIVOT";
    public static final String STR_OVERRAY_PIVOT_RESIST1 = "OVERRAY_PIVOT/RESIST1";
    public static final String STR_OVERRAY_PIVOT_RESIST2 = "OVERRAY_PIVOT/RESIST2";
    public static final String STR_OVERRAY_PIVOT_SUPPORT1 = "OVERRAY_PIVOT/SUPPORT1";
    public static final String STR_OVERRAY_PIVOT_SUPPORT2 = "OVERRAY_PIVOT/SUPPORT2";
    public static final String STR_OVERRAY_PRICECHANNEL = "OVERRAY_PRICECHANNEL";
    public static final String STR_OVERRAY_PRICECHANNEL_UPPER = "OVERRAY_PRICECHANNEL/UPPER";
    public static final String STR_OVERRAY_PRICECHANNEL_LOWER = "OVERRAY_PRICECHANNEL/LOWER";
    public static final String STR_OVERRAY_DEMARK = "OVERRAY_DEMARK";
    public static final String STR_OVERRAY_DEMARK_UPPER = "OVERRAY_DEMARK/UPPER";
    public static final String STR_OVERRAY_DEMARK_LOWER = "OVERRAY_DEMARK/LOWER";
    public static final String STR_OVERRAY_ZIGZAG = "OVERRAY_ZIGZAG";
    
    /**
     * Suffix that marks a signal line. getItem appends the same text as a literal, and getKey
     * removes it before searching.
     */
    public static final String STR_KEY_SIGNAL = "/SIGNAL";
    
    public static final String STR_SUB_MACD = "SUB_MACD";
    public static final String STR_SUB_MACD_OSC = "SUB_MACD_OSC";
    public static final String STR_SUB_RSI = "SUB_RSI";
    public static final String STR_SUB_CCI = "SUB_CCI";
    public static final String STR_SUB_TRIX = "SUB_TRIX";
    public static final String STR_SUB_ADX = "SUB_ADX";
    public static final String STR_SUB_ADX_DMI_PLUS = "SUB_ADX/DMI_PLUS";
    public static final String STR_SUB_ADX_DMI_MINUS = "SUB_ADX/DMI_MINUS";
    public static final String STR_SUB_DMI = "SUB_DMI";
    public static final String STR_SUB_DMI_PLUS = "SUB_DMI/PLUS";
    public static final String STR_SUB_DMI_MINUS = "SUB_DMI/MINUS";
    public static final String STR_SUB_REVERSE = "SUB_REVERSE";
    public static final String STR_SUB_STDEV = "SUB_STDEV";
    public static final String STR_SUB_ADLINE = "SUB_ADLINE";
    public static final String STR_SUB_PRICE_OSC = "SUB_PRICE_OSC";
    public static final String STR_SUB_DISPARITY = "SUB_DISPARITY";
    public static final String STR_SUB_SFAST = "SUB_SFAST";
    public static final String STR_SUB_SSLOW = "SUB_SSLOW";
    public static final String STR_SUB_ABRATIO = "SUB_ABRATIO";
    public static final String STR_SUB_ABRATIO_A = "SUB_ABRATIO/A";
    public static final String STR_SUB_ABRATIO_B = "SUB_ABRATIO/B";
    public static final String STR_SUB_WILLIAMSR = "SUB_WILLIAMSR";
    public static final String STR_SUB_CHAIKINS_OSC = "SUB_CHAIKINS_OSC";
    public static final String STR_SUB_MOMENTUM = "SUB_MOMENTUM";
    public static final String STR_SUB_SONAR = "SUB_SONAR";
    public static final String STR_SUB_SONAMOMENTUM = "SUB_SONAMOMENTUM";
    public static final String STR_SUB_PRICE_ROC = "SUB_PRICE_ROC";
    public static final String STR_SUB_STOCHASTIC_OSC = "SUB_STOCHASTIC_OSC";
    public static final String STR_SUB_VOLUME = "SUB_VOLUME";
    public static final String STR_SUB_VOLUME_MA = "SUB_VOLUME_MA";
    public static final String STR_SUB_OBV = "SUB_OBV";
    public static final String STR_SUB_MFI = "SUB_MFI";
    public static final String STR_SUB_VR = "SUB_VR";
    public static final String STR_SUB_VOLUME_OSC = "SUB_VOLUME_OSC";
    public static final String STR_SUB_MASS_INDEX = "SUB_MASS_INDEX";
    public static final String STR_SUB_PSYCHOLOGY = "SUB_PSYCHOLOGY";
    public static final String STR_SUB_NVI = "SUB_NVI";
    public static final String STR_SUB_PERSONAL = "SUB_PERSONAL";
    public static final String STR_SUB_FOREIGN = "SUB_FOREIGN";
    public static final String STR_SUB_ORGANIZATION = "SUB_ORGANIZATION";
    public static final String STR_SUB_KD_LINE = "SUB_KD_LINE";
    
    
    
    /**
     * Maps each code to its name. A reverse lookup scans every entry, and each name is put in
     * once, so the iteration order of the HashMap never changes which code is found.
     */
    private HashMap<Integer, String> m_hash = new HashMap<Integer, String>();
    
    /**
     * Private, so getInstance is the only way to get an object, and the table is filled here once.
     */
    private KindIndicator(){
        // Each key is written as a literal that must equal the matching int constant. When adding
        // an indicator, change both the constant and this entry, or the name will not round-trip.
        m_hash.put ( 900, STR_MAIN_COMPARE_CHART);
        m_hash.put ( -1, STR_KEY_INDI_LIST);             
        m_hash.put ( 10, STR_MAIN_CANDLE);       
        m_hash.put ( 60, STR_MAIN_CANDLE_VOLUME);
        m_hash.put ( 20, STR_MAIN_LINE);         
        m_hash.put ( 30, STR_MAIN_BAR);         
        m_hash.put ( 100, STR_MAIN_PNF);           
        m_hash.put ( 110, STR_MAIN_SAMSUN);        
        m_hash.put ( 120, STR_MAIN_RENKO);        
        m_hash.put ( 130, STR_MAIN_SWING); 
        m_hash.put ( 40, STR_MAIN_CLOSE_SHADE);    
        m_hash.put ( 140, STR_MAIN_KAGI);           
        m_hash.put ( 50, STR_MAIN_FLOW);           
        m_hash.put ( 70, STR_MAIN_STAIR);
        m_hash.put ( 700, STR_MAIN_VARIANCE);        
        m_hash.put ( 710, STR_MAIN_REVERSE_CLOCK);        
        
        m_hash.put ( 6000, STR_SUB_VOLUME);               
    
        m_hash.put ( 1010, STR_OVERRAY_SELLING_BAR);          
    
        m_hash.put ( 2000, STR_OVERRAY_MA);              
        m_hash.put ( 2100, STR_OVERRAY_PARABOLIC_SAR);        
        m_hash.put ( 2200, STR_OVERRAY_NET);              
        m_hash.put ( 2300, STR_OVERRAY_ILMOK);            
        m_hash.put ( 2301, STR_OVERRAY_ILMOK_BASE);            
        m_hash.put ( 2302, STR_OVERRAY_ILMOK_CHANGE);            
        m_hash.put ( 2303, STR_OVERRAY_ILMOK_ESCORT);            
        m_hash.put ( 2304, STR_OVERRAY_ILMOK_PRECEDE1);            
        m_hash.put ( 2305, STR_OVERRAY_ILMOK_PRECEDE2);            
        m_hash.put ( 2306, STR_OVERRAY_ILMOK_INTERSECTION);
        m_hash.put ( 3000, STR_OVERRAY_ENVELOPE);         
        m_hash.put ( 3002, STR_OVERRAY_ENVELOPE_LOWER);           
        m_hash.put ( 3001, STR_OVERRAY_ENVELOPE_UPPER);           
        m_hash.put ( 3100, STR_OVERRAY_BOLLINGER_BAND);           
        m_hash.put ( 3102, STR_OVERRAY_BOLLINGER_BAND_LOWER);              
        m_hash.put ( 3101, STR_OVERRAY_BOLLINGER_BAND_UPPER);              
        m_hash.put ( 3200, STR_OVERRAY_PIVOT);              
        m_hash.put ( 3201, STR_OVERRAY_PIVOT_RESIST1);              
        m_hash.put ( 3202, STR_OVERRAY_PIVOT_RESIST2);              
        m_hash.put ( 3203, STR_OVERRAY_PIVOT_SUPPORT1);              
        m_hash.put ( 3204, STR_OVERRAY_PIVOT_SUPPORT2);              
        m_hash.put ( 3300, STR_OVERRAY_PRICECHANNEL); 
        m_hash.put ( 3301, STR_OVERRAY_PRICECHANNEL_UPPER);               
        m_hash.put ( 3302, STR_OVERRAY_PRICECHANNEL_LOWER); 
        m_hash.put ( 2400, STR_OVERRAY_DEMARK);              
        m_hash.put ( 2401, STR_OVERRAY_DEMARK_UPPER);              
        m_hash.put ( 2402, STR_OVERRAY_DEMARK_LOWER); 
        m_hash.put ( 2500, STR_OVERRAY_ZIGZAG);              
        
        // Stores the signal suffix under key 9 like any other name.
        m_hash.put ( 9, STR_KEY_SIGNAL);
        
        m_hash.put ( 4000, STR_SUB_MACD);                 
        m_hash.put ( 4010, STR_SUB_MACD_OSC);             
        m_hash.put ( 4020, STR_SUB_RSI);                  
        m_hash.put ( 4030, STR_SUB_CCI);                  
        m_hash.put ( 4040, STR_SUB_TRIX);                
        m_hash.put ( 4050, STR_SUB_ADX);                
        m_hash.put ( 4051, STR_SUB_ADX_DMI_PLUS);                
        m_hash.put ( 4052, STR_SUB_ADX_DMI_MINUS);           
        m_hash.put ( 4060, STR_SUB_DMI);                  
        m_hash.put ( 4061, STR_SUB_DMI_PLUS);            
        m_hash.put ( 4062, STR_SUB_DMI_MINUS);              
        m_hash.put ( 4070, STR_SUB_REVERSE);               
        m_hash.put ( 4080, STR_SUB_STDEV);                
        m_hash.put ( 4090, STR_SUB_ADLINE);               
        m_hash.put ( 4100, STR_SUB_PRICE_OSC); 
        m_hash.put ( 5000, STR_SUB_DISPARITY);            
        m_hash.put ( 5100, STR_SUB_SFAST);              
        m_hash.put ( 5110, STR_SUB_SSLOW);             
        m_hash.put ( 5120, STR_SUB_ABRATIO);                
        m_hash.put(5121, STR_SUB_ABRATIO_A);
        m_hash.put(5122, STR_SUB_ABRATIO_B);
        m_hash.put ( 5130, STR_SUB_WILLIAMSR);    
        m_hash.put ( 5140, STR_SUB_CHAIKINS_OSC);         
        m_hash.put ( 5150, STR_SUB_MOMENTUM);             
        m_hash.put ( 5160, STR_SUB_SONAR);    
        m_hash.put ( 5170, STR_SUB_SONAMOMENTUM);         
        m_hash.put ( 5180, STR_SUB_PRICE_ROC);     
        m_hash.put ( 5190, STR_SUB_STOCHASTIC_OSC);       
        m_hash.put ( 6010, STR_SUB_VOLUME_MA);            
        m_hash.put ( 6200, STR_SUB_OBV);
        m_hash.put ( 6210, STR_SUB_MFI);        
        m_hash.put ( 6220, STR_SUB_VR);                 
        m_hash.put ( 6230, STR_SUB_VOLUME_OSC);        
        m_hash.put ( 6240, STR_SUB_MASS_INDEX);
        m_hash.put ( 7000, STR_SUB_PSYCHOLOGY);              
        m_hash.put ( 7010, STR_SUB_NVI);                  
        m_hash.put ( 9010, STR_SUB_PERSONAL);    
        m_hash.put ( 9020, STR_SUB_FOREIGN);         
        m_hash.put ( 9030, STR_SUB_ORGANIZATION);
        m_hash.put ( 5210, STR_SUB_KD_LINE);
    }
    
    /**
     * Returns the name for a code in one of three ways. A signal code gets the base name plus
     * "/SIGNAL". An unstored code whose last digit is 1 to 8 gets the base name. Any other code is
     * looked up directly.
     */
    public String getItem ( int key ){
        String item;
        
        // a last digit of 9 marks the signal line of the indicator in the tens
        if ( key % 10 == 9 ){
            // Integer division followed by multiplication clears the last digit. For example, 4019
            // becomes 401 and then 4010, the base code.
            int nKey = key/10;
            nKey *= 10;
            
            item = m_hash.get ( nKey );
            // For key 4019, the lookup gives "SUB_MACD_OSC" and this line makes it
            // "SUB_MACD_OSC/SIGNAL", which getKey turns back into 4010 + 9 = 4019.
            item +="/SIGNAL";
        } else if ( key%10 != 0 && !m_hash.containsKey( key ) ) {
            // A last digit from 1 to 8 on a key not stored in the table yields the base name. For
            // example, getItem(2003) gives "OVERRAY_MA".
            int nKey = key/10;
            // Clears the last digit the same way as the signal branch, so 2003 becomes 2000.
            nKey *= 10;
            
            if ( key%10 == 1 ){
                item = m_hash.get ( nKey );
            } else if ( key%10 == 2 ) {
                item = m_hash.get ( nKey );
            } else {
                item = m_hash.get ( nKey );
            }
        } else {
            // A multiple of ten or a stored key is looked up as is. An absent key gives null.
            item = m_hash.get ( key );
        }
        
        return item;
    }
    
    /**
     * Gives the base code of a name by removing everything from the first "/" or, if there is
     * none, from the first "+". For example, "OVERRAY_ILMOK/BASE" and "SUB_MACD+3" give 2300 and
     * 4000. A null value throws NullPointerException.
     */
    public int getOriginalKey ( String value ){
        // The slash test comes first. A name with both characters is cut at the slash, even if "+"
        // appears before it.
        if ( value.contains( "/" ) ){
            int start = value.indexOf( "/" );
            value = value.substring( 0, start );
        } else if ( value.contains( "+" ) ){
            int start = value.indexOf( "+" );
            value = value.substring( 0, start );
        }
        
        return getKey ( value );
    }

    /**
     * Returns the code for a name, or 0 when nothing matches. The code can be a stored key, a
     * stored key plus 9 for a "/SIGNAL" name, or a stored key plus n for a "base+n" name.
     */
    public int getKey ( String value ){
        
        if ( value.contains( "/SIGNAL" ) ){
            // Removes every "/SIGNAL" in the name, then searches for what is left as a plain
            // stored name.
            String s = value.replace( "/SIGNAL", "" );
            for( Integer s1 : m_hash.keySet() ) {
                if( m_hash.get(s1).equals(s) ) {
                    
                    // For example, "OVERRAY_MA/SIGNAL" finds 2000 and returns 2009.
                    return s1.intValue() + KindIndicator.KEY_SIGNAL;
                }
            }
            
        } else if ( value.contains( "+" ) ){
            // Only the first "+" splits the name. The text after it must be a plain integer, or
            // Integer.parseInt throws NumberFormatException.
            int start = value.indexOf( "+" );
            String strIndex = value.substring( start + 1 );
            int index = Integer.parseInt( strIndex );
            for( Integer s : m_hash.keySet() ) {
                if( m_hash.get(s).equals ( value.substring( 0, start ) ) ) {
                    
                    // For example, "SUB_MACD+3" finds 4000 and returns 4003. The sum is returned
                    // even if the table does not store that code.
                    return s.intValue() + index;
                }
            }
            
        } else {
            // A name with neither suffix must match a stored name exactly. Component names such as
            // "SUB_DMI/PLUS" are found here because they are stored whole.
            for( Integer s : m_hash.keySet() ) {
                if( m_hash.get(s).equals( value ) ) {
                    return s.intValue();
                }
            }
        }

        // 0 is not a stored key, so it only ever means that no match was found. This includes a
        // signal or "+" name whose base is unknown.
        return 0;
    }
    
    /**
     * Sorts a name by the range of its code. Codes below 1000, including -1 and the 0 for an
     * unknown name, are main. Codes from 1000 to 3999 are overlay, and codes from 4000 up are sub.
     * For example, "MAIN_CANDLE" gives main, "OVERRAY_MA/SIGNAL" (2009) gives overlay and
     * "SUB_MACD+3" (4003) gives sub.
     */
    public int getIndicatorKind ( String key ) {
        
        int id = getKey( key );
        // The bounds 1000 and 4000 must stay in step with how codes are numbered above. A new code
        // placed outside its group's range would be sorted into the wrong group.
        if ( id < 1000 ) 
            return KindIndicator.KEY_INDI_MAIN;
        else if ( id < 4000 )
            return KindIndicator.KEY_INDI_OVERRAY;
        else
            return KindIndicator.KEY_INDI_SUB;

    }


}
