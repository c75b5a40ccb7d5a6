/*
 * Application-wide constants: control characters used as separators, market and device codes, map
 * size and function codes, keys for parse objects and broadcast messages, palette indices for
 * quote colours, and default demonstration symbols. Several fields are public static but not
 * final, so other code can reassign them at run time.
 */
package com.mirerix.common;

public class AppEnv {

    public static final char lfCHAR = (char)0x0A;
    public static final char enterCHAR = (char)0x3D;
    public static final char crCHAR = (char)0x0D;
    public static final char gridSEP = (char)0x09;
    public static final char subSEP = (char)0x13;
    public static final char gridEnd = (char)0x1b;
    public static final char gdCHAR = '?';
    public static final char gnCHAR = (char)0x7F;

    public static final int msgK_POP = 145;
    public static final int msgK_DIAL = 148;

    public static final String MARKET_INDEX = "I";
    public static final String MARKET_STOCK = "S";
    public static final String MARKET_OPTION = "O";
    public static final String MARKET_FUTURE = "F";
    public static final String MARKET_WARRENT = "W";

    public static final String MARKET_RF = "U";

    public static final String MARKET_OUTBOUND = "B";

    public static final String MARKET_NONE = "X";

    public static final String MARKET_ALL = "A";

    public static final Character DEVICE_IPHONE = 'I';
    public static final Character DEVICE_IPAD = 'P';
    public static final Character DEVICE_GPHONE = 'G';
    public static final Character DEVICE_GPAD = 'T';


    /**
     * The device character joined with an empty string, giving the one-letter text "G".
     */
    public static String APP_OS = AppEnv.DEVICE_GPHONE+"";

    /**
     * Market codes in the order stock, index, future, option and RF. The literal "I" equals
     * MARKET_INDEX.
     */
    public static String[] m_MarketID = {MARKET_STOCK, "I", "F", MARKET_OPTION, MARKET_RF};


    public static final Character MAP_SIZE_MIDDLE = 'M';    //中
    /**
     * Same value as DEVICE_IPAD ('P'), so it compares equal to that device code.
     */
    public static final Character MAP_SIZE_PANEL = DEVICE_IPAD;
    public static final Character MAP_SIZE_BOTTOM = 'B';    //下
    public static final Character MAP_SIZE_FULL = 'F';      //全

    public static final Character MAP_FUNC_LOGIN = 'L';
    /**
     * Also equals DEVICE_IPAD, and so equals MAP_SIZE_PANEL as well.
     */
    public static final Character MAP_FUNC_PORTFOLIO = DEVICE_IPAD;
    public static final Character MAP_FUNC_QUOTE = 'Q';
    public static final Character MAP_FUNC_ACCOUNT = 'A';
    public static final Character MAP_FUNC_ORDER = 'O';
    public static final Character MAP_FUNC_REPORT = 'R';
    public static final Character MAP_FUNC_NEWS = 'N';
    public static final Character MAP_FUNC_INFORMATION = 'I';

    public static final Character MAP_FUNC_NONE = 'X';

    //Data Parse Fun
    public static final String ParseWhatARM = "whatARM";
    /**
     * Key that AdjustTime.getParse() passes to the parse manager.
     */
    public static final String ParseAdjustTime = "adjustTime";

    //broadcast message
    public static final String decChangeTab = "dec_ChangeTab";
    public static final String decUpdateResource = "dec_UpdateResource";
    public static final String decOnLogInError = "dec_onLogInError";
    public static final String decCertifyError = "dec_CertifyError";

    /**
     * Unlike the other message names, this one has no "dec_" prefix.
     */
    public static final String decRefresh = "Global_Refresh";
    public static final String decUpdateState = "dec_UpdateState";
    public static final String decBeforeOrient = "dec_BeforeOrient";
    public static final String decAfterOrient = "dec_AfterOrient";

    public static final String decSaveHistoryViewData = "SaveHistoryViewData";

    //quote
    public static int UP_COLOR_INDEX_FOR_PALETTE = 6;
    public static int DOWN_COLOR_INDEX_FOR_PALETTE = 7;
    public static int EQUAL_COLOR_INDEX_FOR_PALETTE = 8;
    public static int TEXT_COLOR_INDEX_FOR_PALETTE = 192;
    public static int VOLUMEBAR_BUY_COLOR_INDEX_FOR_PALETTE = 12;
    public static int VOLUMEBAR_SELL_COLOR_INDEX_FOR_PALETTE = 13;

    /**
     * Each entry pairs a folder name with a tab-separated code, name and market row; here the
     * market is "S", stock.
     */
    public static String[][] PortfolioManagerDefaultSymbo={
            {"示範自選0","5201\t示範\tS"}
    };

    /**
     * Ordered as market, code, name, the same layout as the index default below.
     */
    public static String[] HistoryCodeManagerSDefaultSymbo ={"S","5201","示範"};

    public static String[] HistoryCodeManagerIDefaultSymbo ={"I","001","加權指數"};

    public static final String RESOURCE_DOWNLOAD_FOLDER = "tab";

    public enum SingleBuilderClassName {
        resoultion,
        AlertDialog

    }

    public static final int WINK_RECONNECT = 0x99;
}
