/*
 * Builds chart query requests for one symbol and parses the Big5-encoded chart reply into
 * AxChartData. The setters fill instance state. setMarket picks m_nUnit, the row used in the
 * QInputs, IndexCode and CInputs code tables, and m_nType picks the column within IndexCode and
 * CInputs. GetTRInfo turns that state into a tab-separated key=value request, while GetGrpHeader
 * and GetGoopGrpHeader build the grid request header and need m_pInput set first. parseReceiveData
 * splits the reply into a quote block, an 80-character grid header and data rows, and fills quote
 * data, paging flags and bars.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

import android.util.Log;

import axis.form.customs.KwChartView;

import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.GEnv;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.unit.CommYYMM;
import com.mirerix.common.struct.StructManager;
import com.mirerix.gphone.activity.MyApp;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartSiseData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.charttrparser.CommonFunction;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One instance holds the settings for one chart request and is reused to parse its reply;
 * parseReceiveData overwrites the type, tick and today's date it stores.
 */
public class KwTRInfo {

    /**
     * Chart type values as tested by the m_nType switches below: 0 tick, 1 minute, 2 day, 3 week,
     * 4 month.
     */
    public class ChartSymbolDefine {
        public static final int CHART_TYPE_TICK = 0;
        public static final int CHART_TYPE_MINUTE = 1;
        public static final int CHART_TYPE_DAY = 2;
        public static final int CHART_TYPE_WEEK = 3;
        public static final int CHART_TYPE_MONTH = 4;
    }

    /**
     * Period indexes accepted by setTick; the number in each name is the tick count setTick
     * stores, e.g. CHART_TICK_20 is index 8 and yields 20.
     */
    public class ChartPeriodDefine
    {
        public static final int CHART_TICK_1 = 0;
        public static final int CHART_TICK_2 = 1;
        public static final int CHART_TICK_3 = 2;
        public static final int CHART_TICK_5 = 3;
        public static final int CHART_TICK_10 = 4;
        public static final int CHART_TICK_15 = 5;
        public static final int CHART_TICK_60 = 6;
        public static final int CHART_TICK_120 = 7;
        public static final int CHART_TICK_20 = 8;
        public static final int CHART_TICK_30 = 9;
        public static final int CHART_TICK_90 = 10;
        public static final int CHART_TICK_240 = 11;
    }

    public class ChartIndicatorDefine
    {
        public static final int CHART_INDICATOR_BAR_VOLUME = 0;
        public static final int CHART_INDICATOR_LINE_DISPARTY = 1;
        public static final int CHART_INDICATOR_LINE_OBV = 2;
        public static final int CHART_INDICATOR_LINE_MACD = 3;
        public static final int CHART_INDICATOR_LINE_RSI = 4;
        public static final int CHART_INDICATOR_LINE_SFAST = 5;
        public static final int CHART_INDICATOR_LINE_SSLOW = 6;
    }

    /**
     * Upper bound of the field loops over QInputs and CInputs rows; a QInputs row has 13 codes
     * before its "" end marker, so all 13 are taken.
     */
    static final private int CHART_MAX_FIELD = 13;

    /**
     * Market letter given to setMarket; only 'I', 'S', 'F', 'O' and 'U' change m_nUnit.
     */
    private char m_cMarket;
	/**
	 * Row index 0..4 into the code tables, one of the GU_ values; stays 0 (GU_CODE) until
	 * setMarket sees a known letter.
	 */
	private int m_nUnit;

	/**
	 * Passed to KwChartView.setPriceTickBarFormat so the price format reaches the matching chart.
	 */
	private int mTRSubKey = 0;
	/**
	 * Sent as "1" or "0" only in the day, week and month stock request built by GetTRInfo.
	 */
	private boolean m_bRestore = false;
	/**
	 * Sent in future and U-market requests for minute and longer types; their tick requests send 0
	 * instead.
	 */
	private int m_continue = 0;
	private int m_nDataCount = 200;
	private int m_nFullDataCount = 600;
	/**
	 * Chart type 0..4 as in ChartSymbolDefine, default 2; also the column index into IndexCode and
	 * CInputs, so a value outside 0..4 makes the header builders index out of range.
	 */
	private int m_nType = 2;
	/**
	 * Holds the real tick count after setTick, not the period index.
	 */
	private int m_nTick = 0;
    public int m_nData_Tick = 0;
	/**
	 * Today's date as yyyyMMdd, refreshed by parseReceiveData and compared against row dates and
	 * the reference field.
	 */
	String m_today;
    private String total_volume = "";

	/**
	 * Date of construction in yyyyMMdd form, set by both constructors.
	 */
	private String m_queryDate;

    private int n_quote = 1;
    public boolean b_debug_log = false;
	
	/**
	 * Row indexes into QInputs, IndexCode and CInputs, in the order the table rows are listed.
	 */
	static final private int GU_CODE = 0;
	static final private int GU_INDEX = 1;
	static final private int GU_FUTURE = 2;
	static final private int GU_OPTION = 3;	
	static final private int GU_RFUT = 4;

	private String m_Symbol;

	/**
	 * Source of m_nTRDataCount for the grid header; must be set through setKwTRInput before either
	 * header builder runs.
	 */
	public TRInput m_pInput;
	
	/**
	 * Field codes per market row, indexed by m_nUnit; the rows share the same last four digits
	 * column by column and differ only in a prefix, each ending with a "" marker.
	 */
	static String QInputs[][] = {
			{"1402","1400","1130","1422","1131","1132","1124","1133","1134","1406","1407","1405","1601",""},
			{"21402","21400","21130","21422","21131","21132","21124","21133","21134","21406","21407","21405","21601",""},
			{"31402","31400","31130","31422","31131","31132","31124","31133","31134","31406","31407","31405","31601",""},
			{"41402","41400","41130","41422","41131","41132","41124","41133","41134","41406","41407","41405","41601",""},
			{"71402","71400","71130","71422","71131","71132","71124","71133","71134","71406","71407","71405","71601",""},
	};

	/**
	 * Grid symbol per [m_nUnit][m_nType]; in every row the day, week and month columns hold the
	 * same code.
	 */
	static String IndexCode[][] = {

			{"6999","7999","8999","8999","8999",},
			{"26999","27999","28999","28999","28999",},
			{"36999","37999","38999","38999","38999",},
			{"46999","47999","48999","48999","48999",},
			{"76999","77999","78999","78999","78999",},
    };
	
	/**
	 * Grid field codes per [m_nUnit][m_nType]; every row has eight codes followed by the "" marker
	 * whose index becomes the header column count.
	 */
	static String CInputs[][][] = {
			
			{ 
				{"6122","6123","6130","6131","6132","6124","6133","6422",""},
				{"7122","7123","7130","7131","7132","7124","7133","7422",""},
				{"8122","8123","8130","8131","8132","8124","8133","8422",""},
				{"8122","8123","8130","8131","8132","8124","8133","8422",""},
				{"8122","8123","8130","8131","8132","8124","8133","8422",""},
			},
			
			{
				{"26122","26123","26130","26131","26132","26124","26134","26422",""},
				{"27122","27123","27130","27131","27132","27124","27134","27422",""},
				{"28122","28123","28130","28131","28132","28124","28134","28422",""},
				{"28122","28123","28130","28131","28132","28124","28134","28422",""},
				{"28122","28123","28130","28131","28132","28124","28134","28422",""},
			},
				
			{                                                                  
				{"36122","36123","36130","36131","36132","36124","36133","36448",""},
				{"37122","37123","37130","37131","37132","37124","37133","37448",""},
				{"38122","38123","38130","38131","38132","38124","38133","38448",""},
				{"38122","38123","38130","38131","38132","38124","38133","38448",""},
				{"38122","38123","38130","38131","38132","38124","38133","38448",""},
			},

			{
				{"46122","46123","46130","46131","46132","46124","46133","46422",""},
				{"47122","47123","47130","47131","47132","47124","47133","47422",""},
				{"48122","48123","48130","48131","48132","48124","48133","48422",""},
				{"48122","48123","48130","48131","48132","48124","48133","48422",""},
				{"48122","48123","48130","48131","48132","48124","48133","48422",""},
			},
			
			{
				{"76122","76123","76130","76131","76132","76124","76133","76422",""},
				{"77122","77123","77130","77131","77132","77124","77133","77422",""},
				{"78122","78123","78130","78131","78132","78124","78133","78422",""},
				{"78122","78123","78130","78131","78132","78124","78133","78422",""},
				{"78122","78123","78130","78131","78132","78124","78133","78448",""},
			},
	};

	/**
	 * Records today's date at construction; the sub key stays 0.
	 */
	public KwTRInfo() {
        Calendar tCalendar = Calendar.getInstance();
        SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        m_queryDate = tSimpleDateFormat.format(tCalendar.getTime());
	}
	
	/**
	 * Same as the default constructor but also stores the sub key used for the price format in
	 * setChartSiseData.
	 */
	public KwTRInfo(int subkey) {
        Calendar tCalendar = Calendar.getInstance();
        SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        m_queryDate = tSimpleDateFormat.format(tCalendar.getTime());
        mTRSubKey = subkey;
	}
	
	public void setRestore(boolean restore) {
		m_bRestore = restore;
	}
		
	public void setContinue(int conti) {
		m_continue = conti;
	}
	
	/**
	 * Indexes outside 0..11 match no case and are kept unchanged as the tick count, e.g.
	 * setTick(6) stores 60 while setTick(25) stores 25.
	 */
	public void setTick(int nTick) {
    	m_nTick = nTick;
    	// map the tick period index to the actual tick count
    	switch(m_nTick) {
		case 0: m_nTick = 1; break;
		case 1: m_nTick = 2; break;
		case 2: m_nTick = 3; break;
		case 3: m_nTick = 5; break;
		case 4: m_nTick = 10; break;
		case 5: m_nTick = 15; break;
		case 6: m_nTick = 60; break;
		case 7: m_nTick = 120; break;
		case 8: m_nTick = 20; break;
		case 9: m_nTick = 30; break;
		case 10: m_nTick = 90; break;
        case 11: m_nTick = 240; break;
		}
	}
	
	public void setType(int type) {
		m_nType = type;
	}
	
	/**
	 * Any other letter leaves m_nUnit at its earlier value, so requests keep the previous market's
	 * codes.
	 */
	public void setMarket(char market) {
		m_cMarket = market;
		switch(m_cMarket) {
			case 'I':
				m_nUnit = GU_INDEX;
				break;
			case 'S':
				m_nUnit = GU_CODE;
				break;
			case 'F':
				m_nUnit = GU_FUTURE;
				break;
			case 'O':
				m_nUnit = GU_OPTION;
				break;
			case 'U':
				m_nUnit = GU_RFUT;
				break;
		}
	}
	
	public void setSymbol(String symbol) {
		m_Symbol = symbol;
	}


    /**
     * The symbol needs at least four characters: the first three name the commodity and the fourth
     * gives month = letter - 'A' + 1, e.g. 'C' gives 3.
     */
    public int getFutureSymbolMonthIndex(String symbol){
        int month = symbol.charAt(3)- 'A' + 1;
        String mcomm = "F"+ symbol.substring(0,3);

        // Fetches the year-month list for "F" plus the three-character prefix; with month 3, a
        // list whose first entry does not end in 03 but whose second does returns 1, and no list
        // or no match returns -1.
        FutureManager tFutureManager = (FutureManager) MyApp.getMyApp().getCodeManager().getMarketManager("F");
        ArrayList<CommYYMM> p_yymmArray = tFutureManager.getCommYearMonth(mcomm);
        if(p_yymmArray!=null){
            for (int i=0; i<p_yymmArray.size(); i++) {
                // Integer.valueOf throws NumberFormatException if getYYYYMM is not numeric.
                int yymm = Integer.valueOf(p_yymmArray.get(i).getYYYYMM());
                if(yymm % 100 == month)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Type 0 gives 366, type 3 gives 362 and type 4 gives 363; type 1 returns 1 itself, and type 2
     * or any other value keeps the default 361.
     */
    public int getTimePeroid(){
    	int i=361;
        switch(m_nType) {
            case 0:
                i = 366;
                break;
            case 1:
                i = m_nType;
				break;
            case 3:
            	i=362;
            	break;
            case 4:
                i=363;
                break;

        }

        return i;
    }
	
	/**
	 * True for the tick and minute types, the two that send m_nTick in GetTRInfo.
	 */
	private boolean isFullQuery() {
		return (m_nType == 0 || m_nType == 1);
	}


    /**
     * Maps types 0..4 to 5, 4, 1, 2, 3; the header builders write the result as the character with
     * that code, not as a digit.
     */
    private int getHTSType(){
    	int i=1;
        switch(m_nType) {
            case 0:
                i=5;
                break;
            case 1:
            	i=4;
                break;
            case 3:
                i=2;
                break;
            case 4:
                i=3;
                break;
        }

        return i;

    }
	
	private String MakeInputSymbol() {
        String str = "";
        for( int ii=0; ii<CHART_MAX_FIELD; ii++ ) {
            if( QInputs[m_nUnit][ii] == "" )
                break;
            str += String.format( "%s%c", QInputs[m_nUnit][ii], '\u0013');
        }
        return str;
    }
	
	/**
	 * Same join with a tab after each code, including the last; it forms the tail of every
	 * GetTRInfo request.
	 */
	private String MakeGoopInputSymbol() {
        String str = "";
        for( int ii=0; ii<CHART_MAX_FIELD; ii++ ) {
            if( QInputs[m_nUnit][ii] == "" )
                break;
            str += String.format( "%s%c", QInputs[m_nUnit][ii], '\t');
        }
        return str;


    }

	/**
	 * Produces key=value pairs joined by tabs, followed by the field list; keys depend on m_nUnit
	 * and m_nType, and the tick and minute types send m_nTick. For a stock tick query with symbol
	 * "ABC" and tick 5 the text starts "1011=ABC\t6014=5\t". %s prints the int keys through
	 * toString, so the locale adds no digit grouping.
	 */
	public byte[] GetTRInfo() {
        String data = null;
        if(b_debug_log) Log.i("jimmy", "GetTRInfo() m_nTick is "+ m_nTick);
        switch(m_nUnit) {
        case GU_CODE:
            switch(m_nType) {
            case 0:
                data = String.format(Locale.getDefault(),"%s%c%s%c%s%c%s%c%s", 1011, '=', m_Symbol , '\t', 6014, '=', m_nTick , '\t', MakeGoopInputSymbol());
                break;
            case 1:
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", 1011, '=', m_Symbol, '\t', 7015, '=', m_nTick, '\t', MakeGoopInputSymbol());
                break;
            default:
                // Day, week and month stock requests send the restore flag in place of the tick
                // count.
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", 1011, '=', m_Symbol, '\t', 8013, '=', m_bRestore ? "1" : "0", '\t',MakeGoopInputSymbol());
                break;
            }
            break;
        case GU_INDEX:
            switch(m_nType) {
            case 0:
            	data = String.format(Locale.getDefault(),"%s%c%s%c%s%c%s%c%s", 21011, '=', m_Symbol , '\t', 26014, '=', m_nTick , '\t', MakeGoopInputSymbol());
                break;
            case 1:
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", 21011, '=', m_Symbol, '\t', 27015, '=', m_nTick, '\t', MakeGoopInputSymbol());
                break;
            default:
                // The index request for longer types carries only the symbol and the field list.
                data = String.format(Locale.getDefault(), "%s%c%s%c%s", 21011, '=', m_Symbol, '\t' ,MakeGoopInputSymbol());
                break;
            }
            break;
        case GU_FUTURE:
            switch(m_nType) {
            case 0:
                // The future tick request always sends 0 for continuation, whereas minute and
                // longer types send m_continue.
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", 31011, '=', m_Symbol, '\t', 31016, '=', 3, '\t', 36014, '=', m_nTick, '\t', 36666, '=', 0, '\t', MakeGoopInputSymbol());
                break;
            case 1:
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", 31011, '=', m_Symbol, '\t', 31016, '=', 3, '\t', 37015, '=', m_nTick, '\t', 37666, '=', m_continue, '\t', MakeGoopInputSymbol());

                break;
            default:
                // Longer future types pass the fixed value "99999999" under their type key in
                // place of a tick count.
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", 31011, '=', m_Symbol, '\t', 31016, '=', 3, '\t', 38012, '=', "99999999", '\t', 38666, '=', m_continue, '\t', MakeGoopInputSymbol());
                break;
            }
            break;
        case GU_RFUT:
            switch(m_nType) {
                case 0:
                    data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", 71011, '=', m_Symbol, '\t',  76014, '=', m_nTick, '\t', 76666, '=', 0, '\t', MakeGoopInputSymbol());
                    break;
                case 1:
                    data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", 71011, '=', m_Symbol, '\t', 77015, '=', m_nTick, '\t', 77666, '=', m_continue, '\t', MakeGoopInputSymbol());
                    break;
                default:
                    data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", 71011, '=', m_Symbol, '\t', 78012, '=', "99999999", '\t', 78666, '=', m_continue, '\t', MakeGoopInputSymbol());
                    break;
            }
            break;
        case GU_OPTION:
            switch(m_nType) {
            case 0:
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", 41011, '=', m_Symbol, '\t', 41016, '=', 3, '\t', 46014, '=', m_nTick, '\t', MakeGoopInputSymbol());
                break;
            case 1:
            	data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", 41011, '=', m_Symbol, '\t', 41016, '=', 3, '\t', 47015, '=', m_nTick, '\t', MakeGoopInputSymbol());
                break;
            default:
                // Option requests for longer types still append m_nTick under a separate key after
                // the fixed "99999999".
                data = String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", 41011, '=', m_Symbol, '\t', 41016, '=', 3, '\t', 48012, '=', "99999999", '\t', 48016, '=', m_nTick, '\t', MakeGoopInputSymbol());
                    break;
            }
            break;
        }
        // The request is encoded as Big5, the same charset parseReceiveData decodes with.
        return CommonLib.StringToBytes(data,"Big5");
    }	

	public byte[] GetGrpHeader() {
    	String outSymbol = "";
        StructManager sm= new StructManager(GEnv.dataH.class);
        int nCol = 0;
        
        String dataSymbol = String.format("?%s%c", IndexCode[m_nUnit][m_nType], '\u007f');
            for( int ii=0; ii<CHART_MAX_FIELD; ii++ ) {
                    // The "" marker ends the list, and its index becomes the column count.
                    if( CInputs[m_nUnit][m_nType][ii] == "" ) {
                	nCol = ii;
                        outSymbol += String.format( "%c", '\u0013');
                                break;
                        }
                        outSymbol += String.format( "%s%c", CInputs[m_nUnit][m_nType][ii], '\n');
            }
        
        
            // Reads m_pInput, so setKwTRInput must have been called first.
            sm.setValue(GEnv.dataH.count.ordinal(), String.format("%06d", m_pInput.m_nTRDataCount));
            sm.setValue(GEnv.dataH.ncol.ordinal(), String.format("%02d", nCol));
    
            // option '!' (33): full data request
            sm.setValue(GEnv.dataH.option.ordinal(), String.format("%-8c", 33));

            // %c turns the numeric type code into the control character of that value.
            sm.setValue(GEnv.dataH.dindex.ordinal(), String.format("%c", getHTSType()));
    
        // The three parts are Big5-encoded and joined in the order symbol, struct, fields.
        return (CommonLib.AppendBytes(CommonLib.AppendBytes(CommonLib.StringToBytes(dataSymbol, "Big5"), sm.toNBytes("Big5")), CommonLib.StringToBytes(outSymbol, "Big5")));

	}	
	
	public byte[] GetGoopGrpHeader() {
    	String outSymbol = "";
        StructManager sm= new StructManager(GEnv.dataH.class);
        int nCol = 0;
        
        String dataSymbol = String.format("%c%s%c", '\t', IndexCode[m_nUnit][m_nType], '?');
            for( int ii=0; ii<CHART_MAX_FIELD; ii++ ) {
                    if( CInputs[m_nUnit][m_nType][ii] == "" ) {
                	nCol = ii;
                        outSymbol += String.format( "%c", '\u001b');
                                break;
                        }
                        outSymbol += String.format( "%s%c", CInputs[m_nUnit][m_nType][ii], '\t');
            }
        
        
            sm.setValue(GEnv.dataH.count.ordinal(), String.format("%06d", m_pInput.m_nTRDataCount));
            sm.setValue(GEnv.dataH.ncol.ordinal(), String.format("%02d", nCol));
    
            // option '!' (33): full data request
            sm.setValue(GEnv.dataH.option.ordinal(), String.format("%-8c", 33));

            sm.setValue(GEnv.dataH.dindex.ordinal(), String.format("%c", getHTSType()));
    
        return (CommonLib.AppendBytes(CommonLib.AppendBytes(CommonLib.StringToBytes(dataSymbol, "Big5"), sm.toNBytes("Big5")), CommonLib.StringToBytes(outSymbol, "Big5")));

	}	
	
	/**
	 * Expects a tab-separated quote block ending at '!', then '@', an 80-character grid header and
	 * newline-separated data rows. A reply that is empty, contains "Failed to" or has 100
	 * characters or fewer is ignored, leaving arrChartData untouched.
	 */
	public void parseReceiveData( byte[] byteData, AxChartData arrChartData, int type, int tick) {
		if( byteData == null )
			return;

        if(b_debug_log) Log.i("jimmy", "parseReceiveData");

		// The passed type and tick replace the values set earlier, so later GetTRInfo calls use
		// them too.
		m_nType = type;
		m_nTick = tick;

        String data="";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Refreshed on every call so the date checks below compare against the current day.
        m_today = dateFormat.format(calendar.getTime());

        try {
            // If Big5 is unsupported, data stays "" and the length check returns.
            data = new String(byteData, "Big5");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if( data.length() == 0 || data.indexOf("Failed to") != -1 ||
                data.length() <= 100 ) {
            return;
        }

        // Cleared before setChartSiseData stores the new raw volume text.
        total_volume = "";
        // '!' ends the quote block, '@' starts the 80-byte grid header
        int pos = data.indexOf('!');
        int grid_header_index;

        if( data.length() >= pos ) {
            // Everything before '!' is the quote block; setChartSiseData reads at least its first
            // 13 tab-separated fields.
            String subdata = data.substring(0, pos);
            ArrayList<String> arrOutput = new ArrayList<String>();
            CommonFunction.ParsingCharString(subdata, arrOutput, '\t');
            setChartSiseData(arrChartData, arrOutput);
            // The 80 characters after '@' are the grid header; the reply must hold at least that
            // many after it or substring throws.
            grid_header_index = data.indexOf('@');
            setBaseDataAndNext(arrChartData,
                    data.substring(grid_header_index + 1,
                            grid_header_index + 1 + 80));
            // Rows are split from the text after '@', which begins with the 80-character grid
            // header.
            data = data.substring(grid_header_index + 1);

            String strDate = "";
            String strTime = "";
            String strOpen = "";
            String strHigh = "";
            String strLow = "";
            String strClose = "";
            String strVol = "";

            String[] kData = data.split("\n");
            if (kData.length - 1 >= 0)
            {
                // The last piece after the final newline is not used, so a reply ending in '\n'
                // drops only its empty tail.
                int nCount = kData.length - 1;
                UnitData[] arrUnitData = new UnitData[nCount];
                for (int ii = 0; ii < nCount; ii++) {
                    // Rows are read from the end backwards: with pieces r0, r1, r2 and a tail,
                    // ii=0 reads r2 and ii=2 reads r0, so arrUnitData lists rows in reverse reply
                    // order.
                    String[] arrRow = kData[nCount - 1 - ii].split("\t");

                    // The column variables are declared outside the loop, so a row with fewer
                    // columns keeps the previous row's values for the missing ones.
                    int arr_length = arrRow.length;
                    if (0 < arr_length)
                        strDate = arrRow[0].trim();

                    if (1 < arr_length)
                        strTime = arrRow[1].trim();

                    // A price field of two characters or fewer becomes empty and later 0; a longer
                    // one drops its first character, e.g. "+1234.5" gives "1234.5".
                    if (2 < arr_length) {
                        if (arrRow[2].length() <= 2)
                            strOpen = "";
                        else
                            strOpen = arrRow[2].substring(1).trim();
                    }

                    if (3 < arr_length) {
                        if (arrRow[3].length() <= 2)
                            strHigh = "";
                        else
                            strHigh = (arrRow[3].substring(1)).trim();
                    }

                    if (4 < arr_length) {
                        if (arrRow[4].length() <= 2)
                            strLow = "";
                        else
                            strLow = arrRow[4].substring(1).trim();
                    }

                    if (5 < arr_length) {
                        if (arrRow[5].length() <= 2)
                            strClose = "";
                        else
                            strClose = arrRow[5].substring(1).trim();
                    }

                    // Volume is taken whole, without dropping a first character or trimming.
                    if (6 < arr_length)
                        strVol = arrRow[6];

                    UnitData unitData = new UnitData();

                    // Slots 0..4 hold open, high, low, close and volume; slots 5 and 6 stay 0.
                    double[] arrData = new double[7];
                    for (int jj = 0; jj < 7; jj++)
                        arrData[jj] = 0.f;

                    unitData.m_strDate = strDate;

                    // A time of one character or fewer is stored as "0".
                    if (strTime.length() <= 1) strTime = "0";

                    unitData.m_strTime = strTime;

                    // Values are parsed as float and widened, so they carry float precision; a
                    // non-numeric value throws NumberFormatException.
                    arrData[1] = (strHigh.length() == 0) ? 0.f : Float.parseFloat(strHigh);
                    arrData[0] = (strOpen.length() == 0) ? 0.f : Float.parseFloat(strOpen);
                    arrData[2] = (strLow.length() == 0) ? 0.f : Float.parseFloat(strLow);
                    arrData[3] = (strClose.length() == 0) ? 0.f : Float.parseFloat(strClose);
                    arrData[4] = (strVol.length() == 0) ? 0.f : Float.parseFloat(strVol);

                    unitData.m_arrData = arrData;
                    if (ii < arrUnitData.length)
                        arrUnitData[ii] = unitData;
                }

                // Nothing is stored when no rows were parsed.
                if ((arrUnitData.length == 0) || (arrUnitData[0] == null)) ;
                else {
                    // With no existing bars, the parsed rows become the data set.
                    if ((arrChartData.getChartDataFormat().getUnitData() == null) || (arrChartData.getChartDataFormat().getUnitData().length == 0))
                        arrChartData.getChartDataFormat().setUnitData(arrUnitData);
                    else {
                        // Checks the second-to-last parsed row, or the only row when there is one;
                        // with five rows the index is 3.
                        int index = 0;
                        if (arrUnitData.length >= 2)
                            index = arrUnitData.length - 2;

                        // If that row is not dated today the data set is replaced; otherwise the
                        // rows go to appendUnitData with false.
                        if (!arrUnitData[index].m_strDate.equalsIgnoreCase(m_today))
                            arrChartData.getChartDataFormat().setUnitData(arrUnitData);
                        else
                            arrChartData.getChartDataFormat().appendUnitData(arrUnitData, false);
                    }
                }
            }
        }

	}

    
	/**
	 * The value is trimmed first. A value containing '#' becomes "0". Values of two characters or
	 * fewer are returned unchanged. Longer ones lose their first character and are trimmed, e.g.
	 * "+12.5" gives "12.5" while "-3" stays "-3".
	 */
	private String SetString(String str)
	{
		str = str.trim();
		
		if( str.indexOf("#") != -1 )
			str = "0";
		else if(str.length() <= 2)
			str= str;
		else
			str = str.substring(1).trim();
		
		return str;
	}
	
	/**
	 * Reads arrOutput positions 0 code name, 2 open, 3 close, 4 high, 5 low, 7 volume, 9 upper, 10
	 * lower, 11 reference value and 12 decimal digits; fewer than 13 entries make get throw
	 * IndexOutOfBoundsException.
	 */
	private void setChartSiseData(AxChartData arrChartData, ArrayList<String> arrOutput){
		arrChartData.setCodeName(arrOutput.get(0).toString());
		String nOpen = SetString(arrOutput.get(2).toString());
		String nHigh =SetString(arrOutput.get(4).toString());
		String nLow= SetString(arrOutput.get(5).toString());
		String nClose= SetString(arrOutput.get(3).toString());
		String nChange= SetString(arrOutput.get(6).toString());
		String nVolumn= (arrOutput.get(7).toString());
		String nUpDown= (arrOutput.get(8).toString());
		String nUpper= SetString(arrOutput.get(9).toString());
		String nLower = SetString(arrOutput.get(10).toString());
		String nStandar=(arrOutput.get(11).toString());
		// The digit count builds the price format, e.g. 2 gives "%.02f", which shows two decimals.
		int idigit = ComStrLib.stringToInt(arrOutput.get(12), 2);
		String formatStr = "%.0" + idigit + "f";

		// The format is sent only when a chart view instance exists, keyed by mTRSubKey.
		KwChartView chart = KwChartView.getInstance();
		if( chart != null )
			chart.setPriceTickBarFormat(mTRSubKey, formatStr);

		// A reference field equal to today's date or to "#" is replaced by the close price;
		// otherwise it goes through SetString like the prices.
		if(!nStandar.equalsIgnoreCase(m_today) && !nStandar.equalsIgnoreCase("#"))
			nStandar=SetString(nStandar);
		else
			nStandar=nClose;
		// The raw volume text is kept before an empty field is turned into "0".
		total_volume = nVolumn;

		AxChartSiseData pSiseData= new AxChartSiseData();
		// Empty price and volume fields are parsed as 0; other non-numeric text makes
		// Double.parseDouble throw.
		if(nOpen.length() ==0)
			nOpen="0";
		pSiseData.m_dOpen = Double.parseDouble(nOpen);
		if(nHigh.length() ==0)
			nHigh="0";
		pSiseData.m_dHigh = Double.parseDouble(nHigh);
		if(nLow.length() ==0)
			nLow="0";
		pSiseData.m_dLow = Double.parseDouble(nLow);
		if(nClose.length() ==0)
			nClose="0";
		pSiseData.m_dClose = Double.parseDouble(nClose);
		if(nVolumn.length() ==0)
			nVolumn="0";
		pSiseData.m_dVolume = Double.parseDouble(nVolumn);
		if(nUpper.length() ==0)
			nUpper="0";
		pSiseData.m_dUpper = Double.parseDouble(nUpper);
		if(nLower.length() ==0)
			nLower="0";
		pSiseData.m_dLower = Double.parseDouble(nLower);

		// An empty reference value leaves m_dStanard at its default.
		if(nStandar.length() ==0) ;
		else
			pSiseData.m_dStanard = Double.parseDouble(nStandar);
		arrChartData.setChartSiseData(pSiseData);
	}

	/**
	 * Parses the 80-character grid header into the dataH struct and copies its paging state into
	 * arrChartData: save becomes the next key, option sets the base-data flag and xpos sets
	 * whether more data follows.
	 */
	private void setBaseDataAndNext(AxChartData arrChartData, String grid_head_str){
		StructManager sm= new StructManager(GEnv.dataH.class);
        // getBytes here uses the platform default charset, not Big5.
        sm.parse(grid_head_str.getBytes());
        sm.getValue(GEnv.dataH.count.ordinal());
        sm.getValue(GEnv.dataH.ncol.ordinal());
        sm.getValue(GEnv.dataH.dindex.ordinal());
        sm.getValue(GEnv.dataH.ltic.ordinal());
        String optionValue=sm.getValue(GEnv.dataH.option.ordinal());
        sm.getValue(GEnv.dataH.rcode.ordinal());
        sm.getValue(GEnv.dataH.ikey.ordinal());
        String xposValue=sm.getValue(GEnv.dataH.xpos.ordinal());
        sm.getValue(GEnv.dataH.save.ordinal());
        // option and xpos must be non-empty, because the checks below read their first byte; an
        // option other than '"' or '!' leaves the base-data flag unchanged.
        arrChartData.setNextKey(sm.getValue(GEnv.dataH.save.ordinal()));

        // option '"' (34): next data, '!' (33): full data
        if (optionValue.getBytes()[0] == 34)
        	arrChartData.setBaseData(false);
        else if (optionValue.getBytes()[0] == 33)
        	arrChartData.setBaseData(true);

        // Any xpos other than gridHGraph.statEND marks that more data can be requested.
        if (xposValue.getBytes()[0] == gridHGraph.statEND)
        	arrChartData.setNext(false);
        else
        	arrChartData.setNext(true);
	}
	
	/**
	 * Must be called before GetGrpHeader or GetGoopGrpHeader, which read m_nTRDataCount from this
	 * input.
	 */
	public void setKwTRInput(TRInput input) {
		m_pInput = input;
	}
	
}
