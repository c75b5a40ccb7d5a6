/*
 * Builds Big5-encoded request packets for price-chart queries and turns the Big5 replies into a
 * quote record, paging flags and a table of bar units on a Chart. The setters (setMarketType,
 * setMode, setInterval, setSymbol, setOffset, setSession) fill shared fields that buildQuery,
 * buildTabRequest and buildLineRequest then read. typeIndex and mode select rows of the static
 * code tables, so both must be set before building a request. parseResponse splits a reply at '!'
 * into quote fields for applyQuoteFields, takes the 80 characters after '@' as the fixed header
 * for applyHeader, and reads the rest as newline-separated rows. The date it records in today
 * drives both the reference-price choice and whether rows replace or merge into the series.
 */
package app.futures.quote;

import axis.form.customs.KwChartView;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.GEnv;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.unit.CommYYMM;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.chart.Chart;
import app.chart.QuoteRecord;
import app.chart.UnitData;
import app.chart.display.AppUtils;
import market.feed.PacketHeader;

public class FutureQuery {

    /**
     * The KIND_ values double as row indexes into fieldCodes, totalCodes and detailCodes, so they
     * must stay 0 to 4 in the tables' row order.
     */
    public static final int KIND_STOCK = 0;
    public static final int KIND_INDEX = 1;
    public static final int KIND_FUTURES = 2;
    public static final int KIND_OPTION = 3;
    public static final int KIND_UNDERLYING = 4;

    /**
     * Bounds the code-joining loops. fieldCodes rows hold exactly 13 codes before their "" entry,
     * so joinFieldCodesTab emits all 13 and stops at the bound, not at the empty entry.
     */
    public static final int MAX_COLUMNS = 13;

    public String symbol;
    /**
     * Set by parseResponse to the current date as yyyyMMdd, then compared with the reply's
     * market-state field and with row dates.
     */
    public String today;
    /**
     * Indexes the second dimension of totalCodes and detailCodes, so only 0 to 4 are usable there;
     * 0 and 1 also switch buildQuery to its simple form.
     */
    public int mode;
    public int interval;
    /**
     * Read only by the stock query in non-simple mode, where it is sent as "1" or "0".
     */
    public boolean enabled;

    public QuerySession session;

    public int typeIndex;
    /**
     * Holds the raw last-price text of the latest reply; it is reset to "" once a reply passes the
     * length checks, so a reply that then fails the quote checks leaves it empty.
     */
    public String lastPrice;
    public char marketType;
    /**
     * Sent as the 666-key value in futures and underlying queries.
     */
    public int offset;
    public int scale;
    public int pageSize = 200;
    public int maxSize = 600;

    /**
     * Tells KwChartView which chart gets the price tick format in applyQuoteFields.
     */
    public int chartId;

    public class PeriodIndex
    {
        public static final int PERIOD_0     = 0;
        public static final int PERIOD_1     = 1;
        public static final int PERIOD_2     = 2;
        public static final int PERIOD_3     = 3;
        public static final int PERIOD_4    = 4;
    }
    public class TotalIndex
    {
        public static final int TOTAL_0     = 0;
        public static final int TOTAL_1     = 1;
        public static final int TOTAL_2     = 2;
        public static final int TOTAL_3     = 3;
        public static final int TOTAL_4     = 4;
        public static final int TOTAL_5     = 5;
        public static final int TOTAL_6        = 6;


    }
    public class FieldIndex
    {
        public static final int COLUMN_0     = 0;
        public static final int COLUMN_1     = 1;
        public static final int COLUMN_2     = 2;
        public static final int COLUMN_3     = 3;
        public static final int COLUMN_4     = 4;
        public static final int COLUMN_5     = 5;
        public static final int COLUMN_6     = 6;
        public static final int COLUMN_7     = 7;
        public static final int COLUMN_8     = 8;
        public static final int COLUMN_9     = 9;
        public static final int COLUMN_10     = 10;
        public static final int COLUMN_11     = 11;
    }
    /**
     * One row per KIND_ value in that order; each row holds 13 field codes plus a "" terminator,
     * and each code carries the kind's leading digit (none for stock, then 2, 3, 4 and 7).
     */
    public static String[][] fieldCodes =
            {{ "1402", "1400", "1130", "1422", "1131", "1132", "1124", "1133", "1134", "1406", "1407", "1405", "1601", ""},//stock
                    { "21402", "21400", "21130", "21422", "21131", "21132", "21124", "21133", "21134", "21406", "21407", "21405", "21601", ""},//index
                    { "31402", "31400", "31130", "31422", "31131", "31132", "31124", "31133", "31134", "31406", "31407", "31405", "31601", ""},//future
                    { "41402", "41400", "41130", "41422", "41131", "41132", "41124", "41133", "41134", "41406", "41407", "41405", "41601", ""},//option
                    { "71402", "71400", "71130", "71422", "71131", "71132", "71124", "71133", "71134", "71406", "71407", "71405", "71601", ""}//undrlyng
            };
    /**
     * Indexed [typeIndex][mode]; modes 2, 3 and 4 share the same code in every row, e.g. futures
     * mode 3 gives "38999".
     */
    public static String[][] totalCodes =
            {{ "6999", "7999", "8999", "8999", "8999" },
                    { "26999", "27999", "28999", "28999", "28999" },
                    { "36999", "37999", "38999", "38999", "38999" },
                    { "46999", "47999", "48999", "48999", "48999" },
                    { "76999", "77999", "78999", "78999", "78999" }
            };
    /**
     * Indexed [typeIndex][mode][column]; every row has 8 codes then a "" terminator, so the
     * request loops stop with a count of 8. Modes 2 to 4 repeat one row, except that underlying
     * mode 4 ends in 78448 rather than 78422.
     */
    public static String[][][] detailCodes =
            {{{"6122", "6123", "6130", "6131", "6132", "6124", "6133", "6422", "" },
                    {"7122", "7123", "7130", "7131", "7132", "7124", "7133", "7422", "" },
                    {"8122", "8123", "8130", "8131", "8132", "8124", "8133", "8422", "" },
                    {"8122", "8123", "8130", "8131", "8132", "8124", "8133", "8422", "" },
                    {"8122", "8123", "8130", "8131", "8132", "8124", "8133", "8422", "" }},//stock
                    {{"26122", "26123", "26130", "26131", "26132", "26124", "26134", "26422", "" },
                            {"27122", "27123", "27130", "27131", "27132", "27124", "27134", "27422", "" },
                            {"28122", "28123", "28130", "28131", "28132", "28124", "28134", "28422", "" },
                            {"28122", "28123", "28130", "28131", "28132", "28124", "28134", "28422", "" },
                            {"28122", "28123", "28130", "28131", "28132", "28124", "28134", "28422", "" }},//index
                    {{"36122", "36123", "36130", "36131", "36132", "36124", "36133", "36448", "" },
                            {"37122", "37123", "37130", "37131", "37132", "37124", "37133", "37448", "" },
                            {"38122", "38123", "38130", "38131", "38132", "38124", "38133", "38448", "" },
                            {"38122", "38123", "38130", "38131", "38132", "38124", "38133", "38448", "" },
                            {"38122", "38123", "38130", "38131", "38132", "38124", "38133", "38448", "" }},//future
                    {{"46122", "46123", "46130", "46131", "46132", "46124", "46133", "46422", "" },
                            {"47122", "47123", "47130", "47131", "47132", "47124", "47133", "47422", "" },
                            {"48122", "48123", "48130", "48131", "48132", "48124", "48133", "48422", "" },
                            {"48122", "48123", "48130", "48131", "48132", "48124", "48133", "48422", "" },
                            {"48122", "48123", "48130", "48131", "48132", "48124", "48133", "48422", "" }},//option
                    {{"76122", "76123", "76130", "76131", "76132", "76124", "76133", "76422", "" },
                            {"77122", "77123", "77130", "77131", "77132", "77124", "77133", "77422", "" },
                            {"78122", "78123", "78130", "78131", "78132", "78124", "78133", "78422", "" },
                            {"78122", "78123", "78130", "78131", "78132", "78124", "78133", "78422", "" },
                            {"78122", "78123", "78130", "78131", "78132", "78124", "78133", "78448", "" }}//undrlyng
            };
    public boolean debug;
    /**
     * Stamped once at construction as yyyyMMdd; unlike today, parseResponse does not refresh it.
     */
    public String createdDate;

    /**
     * Defaults to mode 2, which is non-simple for buildQuery and gives data index 1 and period
     * type 361.
     */
    public FutureQuery() {
        enabled = false;
        scale = 1;
        offset = 0;
        mode = 2;
        interval = 0;
        lastIndex = 0;
        lastPrice = "";
        debug = false;

        Calendar now = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        createdDate = df.format(now.getTime());
    }

    /**
     * Same defaults as the no-argument constructor, plus the chart id used for the tick-format
     * call.
     */
    public FutureQuery(int chartId) {
        enabled = false;
        scale = 1;
        offset = 0;
        mode = 2;
        interval = 0;
        lastIndex = 0;
        lastPrice = "";
        debug = false;

        Calendar now = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        createdDate = df.format(now.getTime());
        this.chartId = chartId;
    }

    /**
     * Requires setSession first, since count and endDate are read from it. The packet is the
     * total-code prefix, the fixed header in Big5, then the tab-separated detail codes ended by
     * 0x1B.
     */
    public byte[] buildTabRequest() {
        StructManager request = new StructManager(GEnv.dataH.class);
        // With typeIndex 2 and mode 2 this is a tab, "38999", then '?'.
        String total_codes = String.format("%c%s%c", '\t', totalCodes[typeIndex][mode], '?');
        String detail_codes = "";

        int nfields = 0;
        for(nfields = 0; nfields < MAX_COLUMNS; nfields++) {
            // Stops at the "" terminator: nfields ends as the number of codes appended (8 for
            // every shown row) and the terminator adds 0x1B instead of a code.
            if(detailCodes[typeIndex][mode][nfields] == "") {
                detail_codes += String.format("%c", 0x1B);
                break;
            }

            detail_codes += String.format("%s%c", detailCodes[typeIndex][mode][nfields], '\t');
        }
        // If no terminator were met inside MAX_COLUMNS, the column count would be sent as 0.
        if (nfields >= MAX_COLUMNS)
            nfields = 0;

        // Zero-padded to six digits, so a count of 200 is sent as "000200".
        request.setValue(GEnv.dataH.count.ordinal(), String.format("%06d", session.count));
        request.setValue(GEnv.dataH.ncol.ordinal(), String.format("%02d", nfields));
        // Sends '!' left-justified in eight characters, i.e. '!' followed by seven spaces.
        request.setValue(GEnv.dataH.option.ordinal(), String.format("%-8c", 0x21));
        // The end key of the last reply (its save field) asks for the page before it.
        request.setValue(GEnv.dataH.save.ordinal(), session.endDate == null ? "" : session.endDate);
        getDataIndex();
        // The data index travels as one character whose code is the number, e.g. mode 2 sends the
        // character with code 1.
        request.setValue(GEnv.dataH.dindex.ordinal(), String.format("%c", getDataIndex()));
        // Byte order matters: total codes first, then the header at its fixed length, then the
        // detail codes.
        byte[] data = CommonLib.AppendBytes(CommonLib.StringToBytes(total_codes, "Big5"), request.toNBytes("Big5"));
        data = CommonLib.AppendBytes(data, CommonLib.StringToBytes(detail_codes, "Big5"));
        return data;
    }

    /**
     * Same packet shape as buildTabRequest with other delimiters: a '?' prefix, 0x7F after the
     * total code, newline between detail codes and 0x13 at the end. With futures mode 2 the prefix
     * is "?38999" then 0x7F.
     */
    public byte[] buildLineRequest() {
        StructManager request = new StructManager(GEnv.dataH.class);
        String total_codes = String.format("?%s%c", totalCodes[typeIndex][mode], 0x7f);
        String detail_codes = "";
        int nfields = 0;
        for(nfields = 0;  nfields < MAX_COLUMNS; nfields++) {
            if (detailCodes[typeIndex][mode][nfields] == "") {
                detail_codes += String.format("%c", 0x13);
                break;
            }
            detail_codes += String.format("%s%c", detailCodes[typeIndex][mode][nfields], '\n');
        }
        if (nfields >= MAX_COLUMNS)
            nfields = 0;
        request.setValue(GEnv.dataH.count.ordinal(), String.format("%06d", session.count));
        request.setValue(GEnv.dataH.ncol.ordinal(), String.format("%02d", nfields));
        request.setValue(GEnv.dataH.option.ordinal(), String.format("%-8c", 0x21));
        request.setValue(GEnv.dataH.save.ordinal(), session.endDate == null ? "" : session.endDate);
        getDataIndex();
        request.setValue(GEnv.dataH.dindex.ordinal(), String.format("%c", getDataIndex()));
        byte[] data = CommonLib.AppendBytes(CommonLib.StringToBytes(total_codes, "Big5"), request.toNBytes("Big5"));
        data = CommonLib.AppendBytes(data, CommonLib.StringToBytes(detail_codes, "Big5"));
        return data;
    }

    /**
     * Builds a key=value request joined by tabs and ending with all field codes. The simple form
     * (mode 0 or 1) sends interval as the period value; other modes send a fixed "99999999" or,
     * for stock, the enabled flag.
     */
    public byte[] buildQuery() {

        if (debug)
            new StringBuilder().append("GetTRInfo() m_nTick is ").append(interval);

        String cmdbuf = null;

        switch (typeIndex) {
            case KIND_STOCK: {
                String tempmode;
                if (mode == 1)
                    tempmode = "7015";
                else if (mode == 0)
                    tempmode = "6014";
                else {
                    tempmode = "8013";
                }
                // Example: symbol "ABC", mode 0, interval 5 gives "1011=ABC", tab, "6014=5", tab,
                // then each stock field code followed by a tab.
                cmdbuf = !isSimpleMode() ?
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", "1011", '=', this.symbol, '\t', tempmode, '=', this.enabled ? "1" : "0", '\t', joinFieldCodesTab()) :
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", "1011", '=', this.symbol, '\t', tempmode, '=', this.interval, '\t', joinFieldCodesTab());

                break; }

            case KIND_INDEX: {
                String tempmode;
                if (mode == 1)
                    tempmode = "27015";
                else if (mode == 0)
                    tempmode = "26014";
                else {
                    tempmode = "";
                }
                // other modes send only the symbol and the field codes
                cmdbuf = !isSimpleMode() ?
                        String.format(Locale.getDefault(), "%s%c%s%c%s", "21011", '=', this.symbol, '\t', joinFieldCodesTab()) :
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s", "21011", '=', this.symbol, '\t', tempmode, '=', this.interval, '\t', joinFieldCodesTab());

                break; }

            // Futures requests always add "31016=3", then the mode key and a 666-style key
            // carrying the offset.
            case KIND_FUTURES: {
                String tempmode;
                String tempmode2;
                int tempoffset = this.offset;
                if (mode == 1) {
                    tempmode = "37015";
                    tempmode2 = "37666";
                }
                else if (mode == 0) {
                    tempmode = "36014";
                    tempmode2 = "36666";
                    // In mode 0 the simple form sends offset 0 whatever offset holds; the
                    // non-simple form below always sends this.offset.
                    tempoffset = 0;
                }
                else {
                    tempmode = "38012";
                    tempmode2 = "38666";
                }
                cmdbuf = !isSimpleMode() ?
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", "31011", '=', this.symbol, '\t', "31016", '=', 3, '\t', tempmode, '=', "99999999", '\t', tempmode2, '=', this.offset, '\t', joinFieldCodesTab()) :
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", "31011", '=', this.symbol, '\t', "31016", '=', 3, '\t', tempmode, '=', this.interval, '\t', tempmode2, '=', tempoffset, '\t', joinFieldCodesTab());

                break; }

            case KIND_OPTION: {
                String tempmode;
                if (mode == 1) {
                    tempmode = "47015";
                }
                else if (mode == 0) {
                    tempmode = "46014";
                }
                else {
                    tempmode = "48012";
                }
                // Non-simple option queries send interval under "48016"; the simple form omits
                // both that key and any offset.
                cmdbuf = !isSimpleMode() ?
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s%c%s", "41011", '=', this.symbol, '\t', "41016", '=', 3, '\t', tempmode, '=', "99999999", '\t', "48016", '=', this.interval, '\t', joinFieldCodesTab()) :
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", "41011", '=', this.symbol, '\t', "41016", '=', 3, '\t', tempmode, '=', this.interval, '\t', joinFieldCodesTab());

                break; }

            case KIND_UNDERLYING: {
                String tempmode;
                String tempmode2;
                int tempoffset = this.offset;
                if (mode == 1) {
                    tempmode = "77015";
                    tempmode2 = "77666";
                }
                else if (mode == 0) {
                    tempmode = "76014";
                    tempmode2 = "76666";
                    tempoffset = 0;
                }
                else {
                    tempmode = "78012";
                    tempmode2 = "78666";
                }
                // Same layout as futures without the "31016=3" pair; mode 0 again forces the
                // offset to 0 in the simple form.
                cmdbuf = !isSimpleMode() ?
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", "71011", '=', this.symbol, '\t', tempmode, '=', "99999999", '\t', tempmode2, '=', this.offset, '\t', joinFieldCodesTab()) :
                        String.format(Locale.getDefault(), "%s%c%s%c%s%c%s%c%s%c%s%c%s", "71011", '=', this.symbol, '\t', tempmode, '=', this.interval, '\t', tempmode2, '=', tempoffset, '\t', joinFieldCodesTab());

                break; }
            default:
                break;
        }

        // The whole command is encoded as Big5, the charset parseResponse also decodes with.
        return CommonLib.StringToBytes(cmdbuf, "Big5");
    }

    /**
     * Modes 0 and 1 are the only simple modes; they send interval directly instead of a fixed
     * period key value.
     */
    public final boolean isSimpleMode() {
        return (mode == 0) || (mode == 1);
    }
    /**
     * Each code is followed by a tab, so the result ends with a tab that separates it from
     * nothing; for every kind it holds all 13 codes.
     */
    public final String joinFieldCodesTab() {
        String result = "";
        for (int i = 0; i < MAX_COLUMNS; i++) {
            if(fieldCodes[typeIndex][i] == "")
                break;
            result += String.format("%s%c", fieldCodes[typeIndex][i], '\t');
        }
        return result;
    }

    /**
     * Same join as joinFieldCodesTab but with 0x13 after each code.
     */
    public final String joinFieldCodesCtrl() {
        String result = "";
        for (int i = 0; i < MAX_COLUMNS; i++) {
            if(fieldCodes[typeIndex][i] == "")
                break;
            result += String.format("%s%c", fieldCodes[typeIndex][i], 0x13);
        }
        return result;
    }
    /**
     * Turns a quote field into a number string: anything containing '#', or exactly one space,
     * becomes "0"; values of at most two characters are returned as given; longer values lose
     * their first character and are trimmed.
     */
    public final String normalizeValue(String value) {

        final String fail = "0";

        value.trim();

        if (value.indexOf("#") != -1)
            return fail;

        if (value.equalsIgnoreCase(" "))
            return fail;

        // Short values keep their first character, so "-5" stays "-5" while "+105.5" becomes
        // "105.5".
        if (value.length() <= 2)
            return value;

        return value.substring(1).trim();
    }

    public int lastIndex;

    /**
     * Maps a contract string to the position of its month in the futures year-month list. The
     * fourth character sets the month ('A' is 1, 'C' is 3) and the first three characters,
     * prefixed with "F", name the product. The contract must have at least four characters.
     */
    public int findContractIndex(String contract)
    {
        int i = 0;
        ArrayList<CommYYMM> commyymm = null;

        int index = contract.charAt(3) - 'A' + 1;

        String temp = "F" + contract.substring(0, 3);
        FutureManager ms = (FutureManager)BaseMyApp.getInstance().getCodeManager().getMarketManager("F");
        commyymm = ms.getCommYearMonth(temp);

        if( commyymm != null ) {
            for( i = 0; i  < commyymm.size(); i++ ) {
                // Matches only the month part: for "ABCC" the first entry whose yyyymm ends in 03
                // wins, and its list position is returned; no match or no list gives -1.
                if( Integer.valueOf(commyymm.get(i).getYYYYMM()) % 100 == index ) {
                    index = i;
                    return index;
                }
            }
        }

        return ( -1 );
    }

    /**
     * Maps mode to the value sent as the header's data-index character: 0 gives 5, 1 gives 4, 3
     * gives 2, 4 gives 3, and 2 or anything else gives 1.
     */
    public final int getDataIndex() {
        int result;

        switch (mode) {
            case 0:
                result = 5;
                break;

            case 1:
                result = 4;
                break;

            case 3:
                result = 2;
                break;

            case 4:
                result = 3;
                break;

            default:
                result = 1;
                break;
        }

        return result;
    }

    /**
     * Maps mode to a period type: 0 gives 366, 1 gives 1, 3 gives 362, 4 gives 363, and any other
     * mode gives 361.
     */
    public int getPeriodType() {
        int result;

        switch (mode) {
            case 0:
                result = 366;
                break;

            case 1:
                result = 1;
                break;

            case 3:
                result = 362;
                break;

            case 4:
                result = 363;
                break;

            default:
                result = 361;
                break;
        }

        return result;
    }

    /**
     * Returns with no chart change when buf is null, decodes to empty, contains "Failed to" or is
     * at most 100 characters. Otherwise it sets the quote, then the header flags, then the bar
     * table.
     */
    public void parseResponse(byte[] buf, Chart chart, int mode, int tick) {

        if (buf == null) {
            return;
        }

        // Overwrites mode and interval with the caller's values; tick is stored as given, without
        // the mapping setInterval applies.
        this.mode = mode;
        this.interval = tick;

        // today must be set before applyQuoteFields, which compares the market-state field with
        // it.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        today = df.format(now.getTime());

        String data = null;
        try {
            data = new String(buf, "Big5");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            data = "";
        }

        if (data.length() == 0) {
            return;
        }

        if (data.indexOf("Failed to") != -1) {
            return;
        }

        if (data.length() <= 100) {
            return;
        }

        this .lastPrice = "";

        // A '!' at position 0 or no '!' at all means there are no quote fields, so nothing further
        // is parsed.
        int utilpos1 = data.indexOf('!');

        if (utilpos1 <= 0) {
            return;
        }

        if (data.length() < utilpos1) {
            return;
        }

        String mheader = data.substring(0, utilpos1);
        ArrayList<String> mheaderData = new ArrayList<>();
        AppUtils.splitToList(mheader, mheaderData, "\t");

        // Quote fields are applied before the header and rows; if the quote checks fail, parsing
        // still goes on.
        applyQuoteFields(chart, mheaderData);

        // If there is no '@', indexOf gives -1 and the header starts at 0. The reply needs at
        // least 80 characters from that point, or substring throws.
        int pos1 = data.indexOf('@') + 1;
        int pos2 = pos1 + 80;

        String headerText = data.substring(pos1, pos2);

        applyHeader(chart, headerText);

        // The rows start after the fixed header.
        data = data.substring(pos2);
        String[] wdata = null;

        wdata = data.split("\n");
        if (wdata.length - 1 < 0) {
            return;
        }

        // One unit per split element except the last; String.split drops trailing empty strings,
        // so a reply ending in newline loses that empty part first.
        UnitData[] table = new UnitData[wdata.length - 1];
        // These locals live outside the loop, so a row with fewer columns keeps the previous row's
        // values for the missing ones.
        String date = "";
        String time = "";
        String open = "";
        String high = "";
        String low = "";
        String close = "";
        String volume = "";

        // rows are read from the last line backwards
        for (int i = 0; i < wdata.length - 1; i++) {

            // Rows are read from wdata[length-2] down to wdata[0], so the last split element is
            // never read. With 4 elements, table gets wdata[2], wdata[1], wdata[0].
            String[] ritems = wdata[wdata.length - 2 - i].split("\t");

            int dataCount = ritems.length;
            if (dataCount > 0) {
                date = ritems[0].trim();
            }

            if (1 < dataCount) {
                time = ritems[1].trim();
            }

            if (2 < dataCount) {
                // Price columns of at most two characters become empty and then 0.0; longer ones
                // lose their first character, so "+105.5" gives 105.5.
                open = ritems[2].length() <= 2 ? "" : ritems[2].substring(1).trim();
            }
            if (dataCount > 3) {
                high = ritems[3].length() <= 2 ? "" : ritems[3].substring(1).trim();
            }
            if (4 < dataCount) {
                low = ritems[4].length() <= 2 ? "" : ritems[4].substring(1).trim();
            }
            if (5 < dataCount) {
                close = ritems[5].length() <= 2 ? "" : ritems[5].substring(1).trim();
            }
            if (6 < dataCount) {
                volume = ritems[6];
            }

            UnitData unit = new UnitData();
            unit.date = date;
            // An empty or one-character time is stored as "0".
            unit.time = time.length() <= 1 ? "0" : time;
            double[] values = new double[7];
            for (int j = 0; j < 7; j++) {
                values[j] = 0.00;
            }
            // Values are parsed as float and widened, so 105.3 is stored as about 105.30000305. A
            // non-numeric column throws NumberFormatException. Slots 0 to 4 hold open, high, low,
            // close and volume; 5 and 6 stay 0.
            values[1] = (high.length() == 0 ? 0.0 : Float.parseFloat(high));
            values[0] = (open.length() == 0 ? 0.0 : Float.parseFloat(open));
            values[2] = (low.length() == 0 ? 0.0 : Float.parseFloat(low));
            values[3] = (close.length() == 0 ? 0.0 : Float.parseFloat(close));
            values[4] = (volume.length() == 0 ? 0.0 : Float.parseFloat(volume));
            unit.values = values;

            if (i < wdata.length - 1) {
                table[i] = unit;
            }

        }

        // With exactly one split element the table is empty and the series is left untouched.
        if (wdata.length - 1 == 0)
            return;

        if (table[0] == null) {
            return;
        }

        // The date checked is table[length-2], i.e. wdata[1] in reply order, or table[0] when only
        // one row exists. If that date is not today, or the series is empty, the table replaces
        // the series; otherwise it is merged in.
        if ((chart.getSeries().getUnits() == null) || (chart.getSeries().getUnits().length == 0)
                || (!table[(wdata.length - 1 >= 2 ? wdata.length - 3 : 0)].date.equalsIgnoreCase(today))) {

            chart.getSeries().setUnits(table);
        } else
            chart.getSeries().mergeUnits(table, false);
    }

    /**
     * Reads the paging state from the fixed header: the save field becomes the chart's next key,
     * the option byte sets completeness and the xpos byte decides whether more pages exist.
     */
    public final void applyHeader(Chart chart, String headerText) {
        StructManager fixheader = new StructManager(GEnv.dataH.class);

        // getBytes uses the platform default charset, not the Big5 used to decode the response.
        // The header holds 80 of dataH's 119 characters: padded, save is the 41 after xpos.
        fixheader.parse(String.format("%-" + fixheader.getTotalLen() + "s", headerText).getBytes());

        String count = fixheader.getValue(GEnv.dataH.count.ordinal());
        String nfields = fixheader.getValue(GEnv.dataH.ncol.ordinal());

        String ndxfield = fixheader.getValue(GEnv.dataH.dindex.ordinal());
        String ltime = fixheader.getValue(GEnv.dataH.ltic.ordinal());
        String option = fixheader.getValue(GEnv.dataH.option.ordinal());
        String rcode = fixheader.getValue(GEnv.dataH.rcode.ordinal());
        String ikey = fixheader.getValue(GEnv.dataH.ikey.ordinal());
        String xpos = fixheader.getValue(GEnv.dataH.xpos.ordinal());

        String separator = fixheader.getValue(GEnv.dataH.save.ordinal());
        // This next key is the value the request builders send back in the save field, via
        // session.endDate, to fetch the earlier page.
        chart.setNextKey(fixheader.getValue(GEnv.dataH.save.ordinal()));

        // Any option byte other than '"' or '!' leaves the chart's complete flag unchanged.
        if (option.getBytes()[0] == '\"')
            chart.setComplete(false);
        else if (option.getBytes()[0] == '!') {
            chart.setComplete(true);
        }

        // hasNext is false only when xpos starts with PacketHeader.EMPTY_POS; any other first byte
        // means another page can be requested.
        if (xpos.getBytes()[0] == PacketHeader.EMPTY_POS)
            chart.setHasNext(false);
        else
            chart.setHasNext(true);
    }

    /**
     * Expects the tab-split fields before '!': 0 name, 2 open, 3 close, 4 high, 5 low, 6 previous,
     * 7 last, 8 gains, 9 volume, 10 accumulated, 11 market state, and optionally 12 the decimal
     * count. With fewer than 12 fields nothing is set.
     */
    public final void applyQuoteFields(Chart chart, ArrayList<String> mheaderData) {

        if (mheaderData.size() < 12) {
            return;
        }
        chart.setCodeName(mheaderData.get(0).toString());
        // Each value must be a plain decimal after normalizeValue, or the method returns with no
        // quote set. The code name is set above regardless. The regex rejects empty strings, so
        // the empty-to-"0" fallbacks below only matter for lastp, which is not checked.
        String openp = normalizeValue(mheaderData.get(2).toString());
        if (!openp.matches("-?\\d+(\\.\\d+)?"))
            return;
        String highp = normalizeValue(mheaderData.get(4).toString());
        if (!highp.matches("-?\\d+(\\.\\d+)?"))
            return;
        String lowp = normalizeValue(mheaderData.get(5).toString());
        if (!lowp.matches("-?\\d+(\\.\\d+)?"))
            return;
        String closep = normalizeValue(mheaderData.get(3).toString());
        if (!closep.matches("-?\\d+(\\.\\d+)?"))
            return;
        String prevp = normalizeValue(mheaderData.get(6).toString());
        if (!prevp.matches("-?\\d+(\\.\\d+)?"))
            return;
        // The last price is not normalized or checked, so a non-numeric value makes
        // Double.parseDouble throw below.
        String lastp = mheaderData.get(7).toString();
        String gains = mheaderData.get(8).toString();
        String tb_vol = normalizeValue(mheaderData.get(9).toString());
        if (!tb_vol.matches("-?\\d+(\\.\\d+)?"))
            return;
        String tb_acc = normalizeValue(mheaderData.get(10).toString());
        if (!tb_acc.matches("-?\\d+(\\.\\d+)?"))
            return;
        String marketState = mheaderData.get(11).toString();
        // Builds a printf pattern from the decimal count, defaulting to 2 when field 12 is absent:
        // a count of 2 gives "%.02f", i.e. two decimals.
        String decimal = "%.0" + (mheaderData.size() > 12 ? ComStrLib.stringToInt(mheaderData.get(12), 2) : 2) + "f";
        KwChartView kwChartView = KwChartView.getInstance();
        if (kwChartView != null) {
            kwChartView.setPriceTickBarFormat(chartId, decimal);
        }
        String reference;
        // A market-state field that is neither today's date nor "#" is taken, normalized, as the
        // reference price; otherwise the close is used. If today was never set, only "#" selects
        // the close.
        if (!marketState.equalsIgnoreCase(today) && !marketState.equalsIgnoreCase("#")) {
            reference = normalizeValue(marketState);
        } else {
            reference = closep;
        }
        // Stored before the quote is built, so lastPrice holds the raw text even if parsing the
        // last price then throws.
        lastPrice = lastp;

        QuoteRecord quote = new QuoteRecord();
        quote.open = Double.parseDouble(openp.length() == 0 ? "0" : openp);
        quote.high = Double.parseDouble(highp.length() == 0 ? "0" : highp);
        quote.low = Double.parseDouble(lowp.length() == 0 ? "0" : lowp);
        quote.close = Double.parseDouble(closep.length() == 0 ? "0" : closep);
        quote.last = Double.parseDouble(lastp.length() == 0 ? "0" : lastp);
        quote.volume = Double.parseDouble(tb_vol.length() == 0 ? "0" : tb_vol);
        quote.accumulated = Double.parseDouble(tb_acc.length() == 0 ? "0" : tb_acc);
        // An empty reference leaves quote.reference at its default; a non-numeric one throws.
        if (reference.length() != 0) {
            quote.reference = Double.parseDouble(reference);
        }

        chart.setQuote(quote);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSession(QuerySession session) {
        this.session = session;
    }

    public void setMarketType(char type) {
        this.marketType = type;

        switch (type) {

            case 'S':
                typeIndex = KIND_STOCK;
                break;

            case 'U':
                typeIndex = KIND_UNDERLYING;
                break;

            case 'O':
                typeIndex = KIND_OPTION;
                break;

            case 'F':
                typeIndex = KIND_FUTURES;
                break;

            case 'I':
                typeIndex = KIND_INDEX;
                break;
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setSymbol(String code) {
        symbol = code;
    }

    /**
     * Codes 0 to 7 and 11 are replaced by mapped values, e.g. setInterval(3) stores 5 and
     * setInterval(11) stores 240.
     */
    public void setInterval(int tick) {
        this.interval = tick;

        switch (tick) {
            case 0:
                tick = 1;
                break;

            case 1:
                tick = 2;
                break;

            case 2:
                tick = 3;
                break;

            case 3:
                tick = 5;
                break;

            case 4:
                tick = 10;
                break;

            case 5:
                tick = 15;
                break;

            case 6:
                tick = 60;
                break;

            case 7:
                tick = 120;
                break;

            case 11:
                tick = 240;
                break;

            // Unmapped codes return early, so the raw value stored above stays: setInterval(9)
            // leaves interval 9.
            default:
                return;
        }

        this.interval = tick;
    }

    /**
     * Only 0 to 4 can index the code tables used by the request builders.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

}
