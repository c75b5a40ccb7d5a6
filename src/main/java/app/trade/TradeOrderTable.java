/*
 * Keeps an in-memory table of order rows, keyed by row index, that is first filled from a
 * fixed-width query response and then kept current by merging tab-delimited real-time replies into
 * it. loadLayout turns a layout file into input, output, header and row field lists. buildRequest
 * or buildQueryRequest set the filter state and produce the padded request string. parseResponse
 * skips the output block and reads the counted rows that follow. handleReply filters each reply,
 * finds its row through seqIndex or orderIndex, and hands it to applyResponse. queryMode is null
 * until one of the build methods runs, so one must run before parseResponse or handleReply, and
 * the two index maps must be rebuilt whenever row numbers change.
 */
package app.trade;

import android.content.Context;
import android.util.Pair;

import axis.common.util.axMisc;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.ndk.NDKLibraryConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import market.feed.ByteCodec;

public class TradeOrderTable {
    /**
     * When true, parseRecords sorts the freshly read rows by the 't' key. The constructor clears
     * it and buildQueryRequest sets it.
     */
    public boolean sortEnabled;
    /**
     * Chooses whether fieldCodes is filled (only for 1), which time field sortKey appends, and
     * which eligibility rules apply. handleReply skips every reply when this is 4.
     */
    public int tradeType;
    /**
     * Row index to field-name map. The code expects keys to run 0..n-1: applyResponse appends at
     * records.size() and removeRecord shifts later rows down to close the gap.
     */
    public HashMap<Integer, HashMap<String, String>> records;
    /**
     * Trimmed seq_no value to row index. lookupIndex checks it before orderIndex.
     */
    public HashMap<String, Integer> seqIndex;
    /**
     * account + order_no + mktt concatenated to row index. This is the fallback key when a reply
     * has no usable sequence number.
     */
    public HashMap<String, Integer> orderIndex;
    /**
     * In query modes "1" and "3", account + order_no maps to a copy of a row that was dropped for
     * failing the filters. A later reply for that order with no row index revives the copy instead
     * of starting from an empty record.
     */
    public HashMap<String, HashMap<String, String>> pendingOrders;
    /**
     * When true, matchesSymbol requires an exact symbol match and buildRequest sends "1" in the
     * filter flag slot.
     */
    public boolean filterEnabled;
    /**
     * Only the first character is compared with the normalised market letter in matchesSide. "*"
     * accepts every market.
     */
    public String side;
    public String filterAccount;
    public String symbolFilter;
    public String kindFilter;
    /**
     * "0" turns off the quantity filter and pending parking. "1", "2" and any other value pick the
     * passesQuantityFilter rule and the status check handleReply applies to unknown orders.
     */
    public String queryMode;
    /**
     * A layout is reloaded only when the requested name differs from this one, compared
     * case-insensitively.
     */
    public String lastLayoutName;
    /**
     * Fields from the IN line. formatRequest reads only their widths, in order, to pad request
     * values.
     */
    public ArrayList<FieldSpec> inputFields;
    /**
     * Fields from an OUT line whose first item has no '$' or '@' marker. Their summed widths are
     * where the row block starts in a response.
     */
    public ArrayList<FieldSpec> outputFields;
    public int bodyLength;
    /**
     * Per-row fixed-width fields, read left to right. Their names are also the record keys and the
     * lookup keys into fieldCodes.
     */
    public ArrayList<FieldSpec> rowFields;
    /**
     * Only the first entry's length is used, as the width of the row-count text at the start of
     * the row block.
     */
    public ArrayList<FieldSpec> headerFields;
    /**
     * Record field name to the numeric key that carries that field in a real-time reply.
     */
    public HashMap<String, String> fieldCodes;

    /**
     * One layout entry. length is its fixed width, and stays 0 when the layout gives none.
     */
    public class FieldSpec {
        public String name;
        public int length;
        public String format;
    }

    /**
     * tradeType must be set before initFieldCodes runs, because it decides whether the code map
     * gets any entries. queryMode and the filters stay null until a build method is called.
     */
    public TradeOrderTable(int tradeType, boolean filterEnabled) {
        this.tradeType = tradeType;
        this.filterEnabled = filterEnabled;
        initFieldCodes();
        this.sortEnabled = false;
    }

    /**
     * Adds up the widths of the output fields to get the offset of the row block. For example,
     * widths 4 and 10 give 14. With no output fields the result is 0, so the count is read from
     * the start of the buffer.
     */
    public int totalOutputLength() {
        ArrayList<FieldSpec> outputFields = this.outputFields;
        int i = 0;
        if (outputFields == null || outputFields.size() <= 0) {
            return 0;
        }
        int total = 0;
        while (i < this.outputFields.size()) {
            total += this.outputFields.get(i).length;
            i++;
        }
        return total;
    }

    /** Maps record field names to the numeric codes used in real-time replies. */
    public final void initFieldCodes() {
        HashMap<String, String> codes = new HashMap<>();
        this.fieldCodes = codes;
        // For any tradeType other than 1 the map stays empty, so applyResponse copies no reply
        // values into records and only fills missing fields with "".
        if (this.tradeType == 1) {
            codes.put("omkt", "905");
            this.fieldCodes.put("mktt", "907");
            this.fieldCodes.put("cmbf", "906");
            this.fieldCodes.put("statusc", "950");
            this.fieldCodes.put("ts_code", "952");
            this.fieldCodes.put("ts_msg", "953");
            this.fieldCodes.put("account", "904");
            this.fieldCodes.put("symb", "920");
            this.fieldCodes.put("scnam", "914");
            this.fieldCodes.put("name1", "930");
            this.fieldCodes.put("name2", "935");
            this.fieldCodes.put("o_kind", "923");
            this.fieldCodes.put("s_kind", "924");
            this.fieldCodes.put("o_type", "925");
            this.fieldCodes.put("buys", "927");
            this.fieldCodes.put("buys1", "932");
            this.fieldCodes.put("buys2", "937");
            this.fieldCodes.put("s_buys", "929");
            this.fieldCodes.put("o_prc", "940");
            this.fieldCodes.put("o_qty", "942");
            this.fieldCodes.put("work_qty", "943");
            this.fieldCodes.put("kill_qty", "944");
            this.fieldCodes.put("deal_qty", "945");
            this.fieldCodes.put("deal_amt", "958");
            this.fieldCodes.put("order_no", "911");
            this.fieldCodes.put("t_date", "908");
            this.fieldCodes.put("o_date", "909");
            this.fieldCodes.put("o_time", "910");
            this.fieldCodes.put("o_src", "902");
            this.fieldCodes.put("o_lin", "903");
            this.fieldCodes.put("a_prc", "941");
            this.fieldCodes.put("seq_no", "901");
            this.fieldCodes.put("err_code", "954");
            this.fieldCodes.put("err_msg", "955");
            this.fieldCodes.put("r_time", "916");
            this.fieldCodes.put("d_flag", "985");
            this.fieldCodes.put("c_cond", "922");
            this.fieldCodes.put("p_flag", "986");
        }
    }

    /** Reads the row count header at the offset, then the fixed-width rows, stored in reverse order. */
    public HashMap<Integer, HashMap<String, String>> parseRecords(int offset, byte[] data) {
        // Stays empty when the count is blank or not a number. In those cases the empty map is
        // returned instead of null.
        HashMap<Integer, HashMap<String, String>> result = new HashMap<>();
        ArrayList<FieldSpec> headers = this.headerFields;
        // With no header layout there is no count width, so null is returned. parseResponse stores
        // that null as records.
        if (headers == null || headers.size() <= 0) {
            return null;
        }
        try {
            // The row count is the text spanning the first header field's width, starting at
            // offset. Surrounding blanks are trimmed before parsing.
            String countText = ByteCodec.decode(data, offset, this.headerFields.get(0).length + offset, false).trim();
            if (countText.equalsIgnoreCase("")) {
                return result;
            }
            // A count that is not a number throws NumberFormatException, which is caught below.
            // Because no row has been read at that point, the result is the empty map.
            int rowCount = Integer.parseInt(countText);
            // Rows start right after the count field, each laid out as the rowFields widths one
            // after another.
            int pos = offset + this.headerFields.get(0).length;
            String[] rowTexts = new String[rowCount];
            if (this.rowFields != null && this.rowFields.size() > 0) {
                for (int row = 0; row < rowCount; row++) {
                    HashMap<String, String> rowMap = new HashMap<>();
                    for (int col = 0; col < this.rowFields.size(); col++) {
                        FieldSpec fieldSpec = this.rowFields.get(col);
                        String string = axMisc.getString(data, pos, fieldSpec.length);
                        rowMap.put(this.rowFields.get(col).name, string.trim());
                        pos += fieldSpec.length;
                        if (col == this.rowFields.size() - 1) {
                            // Rows are stored in reverse order. With a count of 3, the first row
                            // read gets key 2 and the last gets key 0. A row is stored only when
                            // its last column is read, so a row cut off by the end of the buffer
                            // is left out.
                            result.put(Integer.valueOf((rowCount - 1) - row), rowMap);
                        }
                        // The break leaves only the column loop. Any remaining row iterations
                        // start with pos at or past the end of the buffer.
                        if (pos >= data.length) {
                            break;
                        }
                    }
                }
            }
            // The 't' key is the date followed by a time field, so the sort orders rows by time. A
            // single row needs no sorting.
            if (result.size() > 1 && this.sortEnabled) {
                sortRecords(result, 0, result.size() - 1, 't');
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure discards everything read and returns null rather than a partial
            // map.
            return null;
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /** Parses a layout file of "IN=" and "OUT=" lines with comma-separated, colon-delimited field specs. */
    public void loadLayout(Context context, String layoutName) {
        // Clearing first keeps fields from the previous layout from mixing with the new one. If
        // the file is missing, all four lists stay null.
        clearLayouts();
        byte[] layoutBytes = readLayoutFile(context, layoutName);
        if (layoutBytes == null) {
            return;
        }
        try {
            // A byte-order mark is stripped before splitting. Lines are split on "\n" only, so a
            // trailing "\r" stays at the end of the last value.
            String[] lines = new String(layoutBytes, "UTF-8").replaceAll("\uFEFF", "").split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null && lines[i].length() != 0) {
                    // The key is the text before the first '='. Lines without '=' are ignored.
                    int separator = lines[i].indexOf("=");
                    if (separator != -1) {
                        String key = lines[i].substring(0, separator);
                        String value = lines[i].substring(separator + 1);
                        if (key.equals("IN")) {
                            if (this.inputFields == null) {
                                this.inputFields = new ArrayList<>();
                            }
                            String[] items = value.split(",");
                            for (int j = 0; j < items.length; j++) {
                                // IN items that start with '@' or '$' are skipped. Other items are
                                // name:x:width[:format], and the second part is not read. For
                                // example, "acct:A:10" gives field acct of width 10. An empty item
                                // would make charAt(0) throw.
                                if (items[j].charAt(0) != '@' && items[j].charAt(0) != '$') {
                                    String[] parts = items[j].split(":");
                                    FieldSpec fieldSpec = new FieldSpec();
                                    fieldSpec.name = parts[0].trim();
                                    fieldSpec.length = Integer.parseInt(parts[2]);
                                    if (parts.length > 3) {
                                        fieldSpec.format = parts[3];
                                    }
                                    this.inputFields.add(fieldSpec);
                                }
                            }
                        } else if (key.equals("OUT")) {
                            String[] items = value.split(",");
                            // The first item's marker decides what the whole OUT line is. An
                            // unmarked line also adds every item as an output field, and a width
                            // missing from an item leaves it at 0.
                            if (items[0].charAt(0) != '$' && items[0].charAt(0) != '@') {
                                if (this.outputFields == null) {
                                    this.outputFields = new ArrayList<>();
                                }
                                for (int j = 0; j < items.length; j++) {
                                    String[] parts = items[j].split(":");
                                    FieldSpec fieldSpec = new FieldSpec();
                                    fieldSpec.name = parts[0].trim();
                                    if (parts.length > 2) {
                                        fieldSpec.length = Integer.parseInt(parts[2].trim());
                                    }
                                    if (parts.length > 3) {
                                        fieldSpec.format = parts[3].trim();
                                    }
                                    this.outputFields.add(fieldSpec);
                                }
                            }
                            // Every OUT line also goes through row-field parsing, whatever its
                            // marker. rowFields is created even when nothing ends up added, so it
                            // can be non-null but empty.
                            for (int j = 0; j < items.length; j++) {
                                String[] parts = items[j].split(":");
                                if (this.rowFields == null) {
                                    this.rowFields = new ArrayList<>();
                                }
                                char marker = items[0].charAt(0);
                                int step = 3;
                                int pos;
                                // '@' item: parts[1] is the header width and parts[2] its name.
                                // Row fields then come in groups of four from parts[3], with the
                                // name first and the width two places later.
                                if (marker == '@') {
                                    if (this.headerFields == null) {
                                        this.headerFields = new ArrayList<>();
                                    }
                                    FieldSpec header = new FieldSpec();
                                    header.name = parts[2].trim();
                                    header.length = Integer.parseInt(parts[1]);
                                    this.headerFields.add(header);
                                    step = 4;
                                    pos = 3;
                                } else if (items[0].charAt(0) == '$') {
                                    if (this.headerFields == null) {
                                        this.headerFields = new ArrayList<>();
                                    }
                                    FieldSpec header = new FieldSpec();
                                    header.name = parts[0].substring(1, parts[0].length());
                                    header.length = Integer.parseInt(parts[1]);
                                    this.headerFields.add(header);
                                    step = 3;
                                    pos = 2;
                                } else {
                                    // An unmarked item is read as name:x:width groups from
                                    // parts[0]. It adds row fields only if an earlier marked line
                                    // already created headerFields.
                                    pos = 0;
                                }
                                if (this.headerFields != null) {
                                    while (true) {
                                        int next = pos + step;
                                        // A group is taken only when all of its parts are present.
                                        // A shorter trailing group is ignored, and a non-numeric
                                        // width throws NumberFormatException out of this method.
                                        if (next > parts.length) {
                                            break;
                                        }
                                        FieldSpec rowField = new FieldSpec();
                                        rowField.name = parts[pos].trim();
                                        pos += 2;
                                        rowField.length = Integer.parseInt(parts[pos].trim());
                                        this.rowFields.add(rowField);
                                        pos = next;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quicksort over the contiguous keys low..high, with the row at low as the pivot. The left
     * scan passes over keys that compare greater than the pivot and the right scan passes over
     * smaller ones, so greater keys end up in front and the range is in descending string order.
     * With 't', the latest date and time come first.
     */
    public void sortRecords(HashMap<Integer, HashMap<String, String>> recordMap, int low, int high, char sortType) {
        if (low < high) {
            int right = high + 1;
            int left = low;
            while (true) {
                int next = left + 1;
                if (next < recordMap.size()) {
                    if (sortKey(recordMap.get(Integer.valueOf(next)), sortType).compareTo(sortKey(recordMap.get(Integer.valueOf(low)), sortType)) > 0) {
                        left = next;
                        continue;
                    }
                    left = next;
                }
                while (right - 1 > -1) {
                    right--;
                    if (sortKey(recordMap.get(Integer.valueOf(right)), sortType).compareTo(sortKey(recordMap.get(Integer.valueOf(low)), sortType)) >= 0) {
                        break;
                    }
                }
                // Once the scans cross, the pivot is swapped into position right. The parts on
                // either side of it are then sorted recursively, skipping the pivot itself.
                if (left >= right) {
                    swapRecords(recordMap, low, right);
                    sortRecords(recordMap, low, right - 1, sortType);
                    right++;
                    sortRecords(recordMap, right, high, sortType);
                    return;
                }
                // Moves the out-of-place pair across the pivot before scanning further.
                swapRecords(recordMap, left, right);
            }
        }
    }

    public byte[] readLayoutFile(Context context, String layoutName) {
        // Reads the named layout from the "trlayout" area through the application's wizard.
        // loadLayout treats a null result as no layout.
        return BaseMyApp.getInstance().getWizard().readFile("trlayout", layoutName);
    }

    /** Removes a record and shifts the following records down by one index. */
    public final void removeRecord(int index) {
        HashMap<String, String> record = this.records.get(Integer.valueOf(index));
        if (record != null) {
            // Clearing the map also empties it for anyone still holding a reference to it, such as
            // a caller that read the records map directly.
            record.clear();
            this.records.remove(Integer.valueOf(index));
        }
        if (this.records.size() > 0) {
            // The loop walks a copy because records is modified inside it. For example, removing 1
            // from keys 0..3 moves 2 to 1 and 3 to 2.
            HashMap<Integer, HashMap<String, String>> copy = new HashMap<>(this.records);
            for (Integer key : copy.keySet()) {
                if (key.intValue() > index) {
                    HashMap<String, String> moved = copy.get(key);
                    Integer newKey = Integer.valueOf(key.intValue() - 1);
                    this.records.remove(key);
                    this.records.put(newKey, moved);
                }
            }
        }
        // Row numbers have changed, so both index maps must be rebuilt or they would point at the
        // wrong rows.
        rebuildIndexes();
    }

    public void clearRecords() {
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        if (recordMap != null && !recordMap.isEmpty()) {
            for (Integer key : this.records.keySet()) {
                HashMap<String, String> record = this.records.get(key);
                if (record != null) {
                    // Each row map is cleared before the outer map is. pendingOrders is left
                    // untouched here.
                    record.clear();
                }
            }
            this.records.clear();
        }
        HashMap<String, Integer> seqMap = this.seqIndex;
        if (seqMap != null && !seqMap.isEmpty()) {
            this.seqIndex.clear();
        }
        HashMap<String, Integer> orderMap = this.orderIndex;
        if (orderMap != null && !orderMap.isEmpty()) {
            this.orderIndex.clear();
        }
    }

    /**
     * Every early exit returns ('S', -1), so callers can treat 'S' as "nothing changed".
     */
    public Pair handleReply(String replyText) {
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        Character ch = 'S';
        Integer num = -1;
        if (recordMap == null) {
            return new Pair(ch, num);
        }
        // Reply keys are the numeric codes from fieldCodes, and "900" holds the reply kind. A
        // missing kind, market, status or symbol ends processing.
        HashMap<String, String> reply = parseRecordText(replyText);
        String replyKind = reply.get("900");
        if (replyKind == null) {
            return new Pair(ch, num);
        }
        String market = reply.get("905");
        if (market == null) {
            return new Pair(ch, num);
        }
        String marketType = reply.get("907");
        String account = reply.get("904");
        String status = reply.get("950");
        if (status == null) {
            return new Pair(ch, num);
        }
        String seqNo = reply.get("901");
        String orderNo = reply.get("911");
        String symbol = reply.get("920");
        if (symbol == null) {
            return new Pair(ch, num);
        }
        String orderKind = reply.get("923");
        String comboFlag = reply.get("906");
        String dealQty = reply.get("945");
        reply.get("946");
        // All filters must pass. tradeType 4 returns here whatever the reply is.
        if (!isSupportedType(replyKind) || !matchesSide(market) || !matchesAccount(account) || !matchesKind(market, orderKind, comboFlag) || !matchesSymbol(symbol) || this.tradeType == 4) {
            return new Pair(ch, num);
        }
        int index = lookupIndex(seqNo, account, orderNo, marketType);
        // A reply with no existing row is accepted in mode "0". In mode "2" it is rejected when
        // its status starts with RCODE_SUCCESS, and in every other mode it is rejected unless the
        // status starts with RCODE_SUCCESS. A rejection returns ('S', -1).
        if (index == -1 && !this.queryMode.equalsIgnoreCase("0")) {
            if (this.queryMode.equalsIgnoreCase("1")) {
                if (status.charAt(0) != NDKLibraryConstants.RCODE_SUCCESS) {
                    return new Pair(ch, index);
                }
            } else if (this.queryMode.equalsIgnoreCase("2")) {
                if (status.charAt(0) == NDKLibraryConstants.RCODE_SUCCESS) {
                    return new Pair(ch, index);
                }
            } else if (status.charAt(0) != NDKLibraryConstants.RCODE_SUCCESS) {
                return new Pair(ch, index);
            }
        }
        return applyResponse(reply, index, replyKind.charAt(0), status.charAt(0));
    }

    public int parseResponse(byte[] data) {
        // Old rows and indexes go first, so if the buffer is too short the table is left empty.
        clearRecords();
        int offset = totalOutputLength();
        // A buffer shorter than the output block returns -1, which callers can tell apart from a
        // count of 0.
        if (offset > data.length) {
            return -1;
        }
        this.records = parseRecords(offset, data);
        // rebuildIndexes tolerates a null records map, so a missing header layout still leaves the
        // indexes empty and valid.
        rebuildIndexes();
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        if (recordMap != null) {
            return recordMap.size();
        }
        return 0;
    }

    /**
     * Supplies the string compared by sortRecords. A null record sorts as "". Any sort letter not
     * listed here falls back to o_date alone.
     */
    public final String sortKey(HashMap<String, String> record, char sortType) {
        if (record == null) {
            return "";
        }
        if (sortType == 'a') {
            return record.get("account");
        }
        if (sortType == 'n') {
            return record.get("scnam");
        }
        if (sortType == 'o') {
            return record.get("order_no");
        }
        if (sortType == 's') {
            return record.get("ts_msg");
        }
        if (sortType != 't') {
            return record.get("o_date");
        }
        // For 't', the date is followed by o_time when tradeType is 1 or 2, by d_time when it is
        // 4, and by r_time otherwise. Rows are then compared as plain strings.
        int type = this.tradeType;
        if (type == 1 || type == 2) {
            return record.get("o_date") + record.get("o_time");
        } else if (type != 4) {
            return record.get("o_date") + record.get("r_time");
        } else {
            return record.get("o_date") + record.get("d_time");
        }
    }

    public String buildRequest(Context context, String layoutName, String side, String account, char busId, char insId, char buySell, String symbol) {
        this.side = side;
        this.filterAccount = account;
        this.symbolFilter = symbol;
        this.kindFilter = "*";
        // Mode "0" makes passesQuantityFilter accept every row and keeps pending parking off.
        this.queryMode = "0";
        // When lastLayoutName is null, equalsIgnoreCase returns false, so the first call always
        // loads.
        if (!layoutName.equalsIgnoreCase(this.lastLayoutName)) {
            loadLayout(context, layoutName);
        }
        this.lastLayoutName = layoutName;
        StringBuilder sb = new StringBuilder("");
        // Request order: side, account, busId, insId, buySell, symbol filter flag, symbol.
        // formatRequest pads each value to its IN field width.
        sb.append(side);
        sb.append(";");
        sb.append(account);
        sb.append(";");
        sb.append(busId);
        sb.append(";");
        sb.append(insId);
        sb.append(";");
        sb.append(buySell);
        sb.append(";");
        if (this.filterEnabled) {
            sb.append("1");
        } else {
            sb.append("0");
        }
        sb.append(";");
        sb.append(symbol);
        // formatRequest pads these values in order against the IN fields. Any value beyond the
        // number of IN fields is dropped.
        return formatRequest(sb.toString());
    }

    public String buildQueryRequest(Context context, String layoutName, String side, String account, String mode) {
        this.side = side;
        this.filterAccount = account;
        this.sortEnabled = true;
        // Turning the symbol filter off makes matchesSymbol accept every symbol, since the symbol
        // filter is empty here.
        this.filterEnabled = false;
        this.symbolFilter = "";
        this.kindFilter = "*";
        this.queryMode = mode;
        if (!layoutName.equalsIgnoreCase(this.lastLayoutName)) {
            loadLayout(context, layoutName);
        }
        this.lastLayoutName = layoutName;
        // After side, account and mode, the remaining values are fixed and are sent in their IN
        // field slots.
        return formatRequest(side + ";" + account + ";" + mode + ";*;1;0;;;30033");
    }

    /**
     * Returns the one-based position (key + 1) of the first row, in map iteration order, whose
     * account followed by order_no equals the trimmed key. It returns -1 when orderNo is empty or
     * nothing matches. The first parameter is not read.
     */
    public int findIndexByAccountOrder(String str, String account, String orderNo) {
        if (orderNo.length() == 0) {
            return -1;
        }
        String key = account.trim() + orderNo.trim();
        for (Integer num : this.records.keySet()) {
            HashMap<String, String> record = this.records.get(num);
            if ((record.get("account") + record.get("order_no")).trim().equals(key)) {
                return num.intValue() + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the one-based position of the row whose trimmed seq_no matches, ignoring case. It
     * returns -1 for a blank sequence number or when nothing matches.
     */
    public int findIndexBySeqNo(String str, String seqNo) {
        if (seqNo.trim().length() == 0) {
            return -1;
        }
        for (Integer num : this.records.keySet()) {
            if (this.records.get(num).get("seq_no").trim().equalsIgnoreCase(seqNo.trim())) {
                return num.intValue() + 1;
            }
        }
        return -1;
    }

    /**
     * Adds a newly placed row to both indexes using the reply's own values. The reply must carry
     * 904, 901 and 911, because length() is called on each.
     */
    public final void indexRecord(HashMap<String, String> reply, int index) {
        String account = reply.get("904");
        String seqNo = reply.get("901");
        String orderNo = reply.get("911");
        String marketType = reply.get("907");
        if (seqNo.length() > 0) {
            this.seqIndex.put(seqNo, Integer.valueOf(index));
        }
        if (orderNo.length() > 0 && account.length() > 0 && seqNo != orderNo) {
            this.orderIndex.put(account + orderNo + marketType, Integer.valueOf(index));
        }
    }

    /**
     * Reuses the existing maps when they have entries and allocates new ones otherwise, so after
     * this call both are non-null.
     */
    public void rebuildIndexes() {
        HashMap<String, Integer> seqMap = this.seqIndex;
        if (seqMap == null || seqMap.isEmpty()) {
            this.seqIndex = new HashMap<>();
        } else {
            this.seqIndex.clear();
        }
        HashMap<String, Integer> orderMap = this.orderIndex;
        if (orderMap == null || orderMap.isEmpty()) {
            this.orderIndex = new HashMap<>();
        } else {
            this.orderIndex.clear();
        }
        // In modes "1" and "3", every rebuild empties pendingOrders, so a parked record survives
        // only until the next rebuild. applyResponse parks records after rebuilding for this
        // reason.
        if (this.queryMode.equalsIgnoreCase("1") || this.queryMode.equalsIgnoreCase("3")) {
            HashMap<String, HashMap<String, String>> pendingMap = this.pendingOrders;
            if (pendingMap == null || pendingMap.isEmpty()) {
                this.pendingOrders = new HashMap<>();
            } else {
                this.pendingOrders.clear();
            }
        }
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        if (recordMap != null && !recordMap.isEmpty()) {
            for (Integer num : this.records.keySet()) {
                HashMap<String, String> record = this.records.get(num);
                // Every row must carry seq_no, account and order_no. Parsed rows carry all
                // rowFields names, and applyResponse fills missing ones with "". mktt is appended
                // untrimmed.
                String seqNo = record.get("seq_no").trim();
                String account = record.get("account").trim();
                String marketType = record.get("mktt");
                String orderKey = account + record.get("order_no").trim();
                if (seqNo.length() > 0) {
                    this.seqIndex.put(seqNo, num);
                }
                if (orderKey.length() > 0) {
                    this.orderIndex.put(orderKey + marketType, num);
                }
            }
        }
    }

    /**
     * The sequence number wins when it is indexed. Otherwise the trimmed account, order number and
     * market type are joined, for example "A1" + "77" + "0" gives "A1770", and looked up in
     * orderIndex. Returns -1 when neither finds a row.
     */
    public final int lookupIndex(String seqNo, String account, String orderNo, String marketType) {
        String seqKey = seqNo.trim();
        if (seqKey.length() > 0) {
            HashMap<String, Integer> seqMap = this.seqIndex;
            if (seqMap != null && !seqMap.isEmpty()) {
                Integer found = this.seqIndex.get(seqKey);
                if (found != null) {
                    return found.intValue();
                }
            }
        }
        String orderKey = account.trim() + orderNo.trim() + marketType.trim();
        if (orderKey.length() > 0) {
            HashMap<String, Integer> orderMap = this.orderIndex;
            if (orderMap != null && !orderMap.isEmpty()) {
                Integer found = this.orderIndex.get(orderKey);
                if (found != null) {
                    return found.intValue();
                }
            }
        }
        return -1;
    }

    public final boolean matchesAccount(String account) {
        String filter = this.filterAccount;
        // A null account filter, which means no build method has run, rejects everything. "*"
        // accepts any account.
        if (filter == null) {
            return false;
        }
        if (filter.equalsIgnoreCase("*")) {
            return true;
        }
        return this.filterAccount.equalsIgnoreCase(account);
    }

    /**
     * Both build methods set kindFilter to "*", so the other branches run only if it is given
     * another value. Markets starting with 'F' or 'O' compare it with comboFlag, the filter "E"
     * compares it with the market, and anything else compares it with orderKind.
     */
    public final boolean matchesKind(String market, String orderKind, String comboFlag) {
        if (this.kindFilter.equalsIgnoreCase("*")) {
            return true;
        }
        char charAt = market.charAt(0);
        if (charAt == 'F' || charAt == 'O') {
            return this.kindFilter.equalsIgnoreCase(comboFlag);
        }
        if (this.kindFilter.equalsIgnoreCase("E")) {
            return market.equalsIgnoreCase(this.kindFilter);
        }
        return this.kindFilter.equalsIgnoreCase(orderKind);
    }

    public final boolean matchesSide(String market) {
        String filter = this.side;
        if (filter == null) {
            return false;
        }
        if (filter.equalsIgnoreCase("*")) {
            return true;
        }
        // An empty market is rejected, so charAt below does not throw.
        if (market.equalsIgnoreCase("")) {
            return false;
        }
        char charAt = market.charAt(0);
        // Market letters are folded before comparing. S, T, C and E all count as 'S', and 'O'
        // counts as 'F'. So a side starting with 'F' matches markets 'F' and 'O'.
        if (charAt == 'S' || charAt == 'T' || charAt == 'C' || charAt == 'E') {
            charAt = 'S';
        }
        if (charAt == 'O') {
            charAt = 'F';
        }
        if (this.side.charAt(0) == charAt) {
            return true;
        }
        return false;
    }

    public final boolean isSupportedType(String replyKind) {
        int type = this.tradeType;
        // tradeType 1 and 2 accept every reply kind. Other types accept only kinds starting with
        // '4'.
        return type == 1 || type == 2 || replyKind.charAt(0) == '4';
    }

    /**
     * Mode "0" accepts all rows. "1" needs a positive working quantity and status "0", so working
     * 5 passes and working 0 fails. "2" needs a status other than "0". Any other mode needs
     * positive order and dealt quantities with nothing working.
     */
    public final boolean passesQuantityFilter(String status, int workQty, int orderQty, int dealQty) {
        if (this.queryMode.equalsIgnoreCase("0")) {
            return true;
        }
        if (this.queryMode.equalsIgnoreCase("1")) {
            if (workQty <= 0 || !status.equalsIgnoreCase("0")) {
                return false;
            }
            return true;
        } else if (this.queryMode.equalsIgnoreCase("2")) {
            if (status.equalsIgnoreCase("0")) {
                return false;
            }
            return true;
        } else if (dealQty <= 0 || orderQty <= 0 || workQty != 0) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean matchesSymbol(String symbol) {
        String filter = this.symbolFilter;
        if (filter == null) {
            return false;
        }
        // Without the filter flag any symbol passes, but a null symbolFilter still rejects.
        if (this.filterEnabled) {
            return filter.equalsIgnoreCase(symbol);
        }
        return true;
    }

    public final boolean isRecordEligible(HashMap<String, String> record, char replyType) {
        int orderQty;
        String accountText = record.get("account");
        if (accountText == null) {
            return false;
        }
        // A row missing any of account, o_kind, omkt, symb, statusc or cmbf is ineligible. Blank
        // quantities count as 0.
        String account = accountText.trim();
        String kindText = record.get("o_kind");
        if (kindText == null) {
            return false;
        }
        String orderKind = kindText.trim();
        String marketText = record.get("omkt");
        if (marketText == null) {
            return false;
        }
        String market = marketText.trim();
        String symbolText = record.get("symb");
        if (symbolText == null) {
            return false;
        }
        String symbol = symbolText.trim();
        String statusText = record.get("statusc");
        if (statusText == null) {
            return false;
        }
        String status = statusText.trim();
        String comboText = record.get("cmbf");
        if (comboText == null) {
            return false;
        }
        String comboFlag = comboText.trim();
        String orderQtyText = record.get("o_qty");
        if (orderQtyText == null || orderQtyText.trim().isEmpty()) {
            orderQty = 0;
        } else {
            orderQty = Integer.parseInt(orderQtyText);
        }
        String workQtyText = record.get("work_qty");
        int workQty = (workQtyText == null || workQtyText.trim().isEmpty()) ? 0 : Integer.parseInt(workQtyText);
        String dealQtyText = record.get("deal_qty");
        int dealQty = (dealQtyText == null || dealQtyText.trim().isEmpty()) ? 0 : Integer.parseInt(dealQtyText);
        int type = this.tradeType;
        // Any tradeType other than 1 and 4 accepts the row without filtering. Type 4 rejects reply
        // types 1, 2, 3, 5 and O outright and runs the four match checks on the rest. Type 1 adds
        // the quantity filter to those checks.
        if (type != 1) {
            if (type != 4) {
                return true;
            }
            if (!(replyType == '1' || replyType == '2' || replyType == '3' || replyType == '5' || replyType == 'O')) {
                if (matchesSide(market) && matchesAccount(account) && matchesKind(market, orderKind, comboFlag) && matchesSymbol(symbol)) {
                    return true;
                }
            }
            return false;
        }
        return matchesSide(market) && matchesAccount(account) && matchesKind(market, orderKind, comboFlag) && matchesSymbol(symbol)
                && passesQuantityFilter(status, workQty, orderQty, dealQty);
    }

    /** Parses tab-separated key/value pairs from lines split by newline and carriage return. */
    public final HashMap<String, String> parseRecordText(String text) {
        HashMap<String, String> result = new HashMap<>();
        String[] lines = text.split("\n");
        if (lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                String[] parts = lines[i].split("\r");
                // A line with no "\r" is tokenised whole. Otherwise each "\r" piece is tokenised
                // on its own, so a key and its value cannot straddle a "\r".
                if (parts.length <= 1) {
                    String[] tokens = lines[i].split("\t");
                    for (int j = 0; j + 1 < tokens.length; j = j + 1 + 1) {
                        result.put(tokens[j], tokens[j + 1]);
                    }
                } else {
                    for (int k = 0; k < parts.length; k++) {
                        String[] tokens = parts[k].split("\t");
                        for (int j = 0; j + 1 < tokens.length; j = j + 1 + 1) {
                            result.put(tokens[j], tokens[j + 1]);
                        }
                    }
                }
            }
        }
        return result;
    }

    public final void swapRecords(HashMap<Integer, HashMap<String, String>> recordMap, int first, int second) {
        // If either key is absent, the other key ends up mapped to null.
        HashMap<String, String> saved = recordMap.get(Integer.valueOf(first));
        recordMap.put(Integer.valueOf(first), recordMap.get(Integer.valueOf(second)));
        recordMap.put(Integer.valueOf(second), saved);
    }

    public final void clearLayouts() {
        // Each list is emptied and then nulled, so loadLayout recreates only the lists the new
        // file defines, and code still holding an old list sees it empty.
        ArrayList<FieldSpec> inputs = this.inputFields;
        if (inputs != null) {
            inputs.clear();
            this.inputFields = null;
        }
        ArrayList<FieldSpec> outputs = this.outputFields;
        if (outputs != null) {
            outputs.clear();
            this.outputFields = null;
        }
        ArrayList<FieldSpec> rows = this.rowFields;
        if (rows != null) {
            rows.clear();
            this.rowFields = null;
        }
        ArrayList<FieldSpec> headers = this.headerFields;
        if (headers != null) {
            headers.clear();
            this.headerFields = null;
        }
    }

    /**
     * Merges a real-time reply into the record list. Returns the action ('I' inserted, 'U' updated,
     * 'D' deleted, 'S' skipped) and the affected index.
     */
    public Pair applyResponse(HashMap<String, String> reply, int index, char replyType, char resultCode) {
        // For a new row, size is the append position. This equals the next free key only while
        // keys are contiguous from 0.
        int size = index < 0 ? this.records.size() : index;
        ArrayList<FieldSpec> fields = this.rowFields;
        // Without a row layout there are no fields to merge, so the reply is skipped.
        if (fields == null) {
            return new Pair<>('S', index);
        }
        if (fields.size() <= 0) {
            return new Pair<>('S', index);
        }
        HashMap<String, String> record;
        HashMap<String, String> pending;
        if (index == -1) {
            // In modes "1" and "3", a row parked earlier under account + order_no is reused so
            // that its accumulated quantities carry over. A reply without 904 is skipped.
            if (this.queryMode.equalsIgnoreCase("1") || this.queryMode.equalsIgnoreCase("3")) {
                StringBuilder sb = new StringBuilder("");
                String account = reply.get("904");
                if (account == null) {
                    return new Pair<>('S', index);
                }
                sb.append(account.trim());
                String orderNo = reply.get("911");
                if (orderNo != null) {
                    sb.append(orderNo.trim());
                }
                HashMap<String, HashMap<String, String>> pendingMap = this.pendingOrders;
                if (pendingMap != null) {
                    pending = pendingMap.get(sb.toString());
                } else {
                    pending = null;
                }
            } else {
                pending = null;
            }
            if (pending == null) {
                record = new HashMap<>();
            } else {
                record = pending;
            }
            // The row is placed before merging so that indexRecord and any later removal can work
            // by its index.
            this.records.put(Integer.valueOf(size), record);
            if (replyType == '1' || replyType == 'O') {
                record.put("rtscode", Character.toString(replyType));
            }
            indexRecord(reply, size);
        } else {
            // An index beyond the current row count is skipped rather than creating a gap.
            if (this.records.size() < index) {
                return new Pair<>('S', index);
            }
            record = this.records.get(Integer.valueOf(index));
            // For these reply types on an existing row, a failed result leaves the row untouched.
            if (replyType == '6' || replyType == 'C' || replyType == 'M' || replyType == '2' || replyType == '3') {
                if (resultCode != NDKLibraryConstants.RCODE_SUCCESS) {
                    return new Pair<>('S', index);
                }
            } else if (replyType == 'O' || replyType == '1') {
                String rtsCode = record.get("rtscode");
                // Once a row has taken a type '1' reply, later '1' or 'O' replies for it are
                // ignored. An 'O' after an 'O' is still applied and re-indexed.
                if (rtsCode != null && rtsCode.charAt(0) == '1') {
                    return new Pair<>('S', index);
                }
                indexRecord(reply, size);
            }
            pending = null;
        }
        // rtscode always ends up holding the last reply type applied, which the check above relies
        // on.
        record.put("rtscode", Character.toString(replyType));
        for (int i = 0; i < this.rowFields.size(); i++) {
            String name = this.rowFields.get(i).name;
            // Every layout field exists in the row afterwards, which rebuildIndexes and getField
            // depend on.
            if (record.get(name) == null) {
                record.put(name, "");
            }
            String code = this.fieldCodes.get(name);
            if (code != null) {
                // Fields that this kind of reply must not overwrite
                boolean skip;
                // Cancel-type replies keep o_qty, kill_qty, o_prc, o_time, s_kind, deal_qty,
                // deal_amt and a_prc as stored. For 'F' or 'O' sides, c_cond and seq_no are kept
                // too.
                if (replyType == 'C' || replyType == '3' || replyType == '6') {
                    skip = code == "942" || code == "944" || code == "940" || code == "910" || code == "924" || code == "959"
                            || code == "957" || code == "945" || code == "958" || code == "941"
                            || (this.side.charAt(0) == 'F' || this.side.charAt(0) == 'O') && (code == "922" || code == "924" || code == "901");
                } else if (replyType == 'M' || replyType == '2') {
                    // On a failed result none of the mapped fields is copied, since 951 has no
                    // field mapped to it. On success, o_qty, kill_qty, o_type, o_prc, o_time,
                    // s_kind, deal_qty, deal_amt, a_prc, o_lin and work_qty are kept, plus c_cond
                    // and seq_no for 'F' or 'O' sides.
                    skip = resultCode != NDKLibraryConstants.RCODE_SUCCESS && code != "951" || code == "942" || code == "944"
                            || code == "925" || code == "940" || code == "910" || code == "924" || code == "959" || code == "957"
                            || code == "945" || code == "958" || code == "941" || code == "903" || code == "943"
                            || (this.side.charAt(0) == 'F' || this.side.charAt(0) == 'O')
                            && (code == "922" || code == "924" || code == "901" || code == "903");
                } else if (replyType == 'O' || replyType == '1') {
                    // kill_qty, work_qty, deal_qty and a_prc are recomputed below. mktt is kept so
                    // that the old value can be compared with the reply's before it is
                    // overwritten.
                    skip = code == "944" || code == "943" || code == "945" || code == "941" || code == "907";
                } else if (replyType == 'P' || replyType == '5') {
                    // On a failed result nothing is copied. On success, o_qty, work_qty, kill_qty,
                    // seq_no, deal_qty, deal_amt, a_prc and o_lin are kept.
                    skip = resultCode != NDKLibraryConstants.RCODE_SUCCESS && code != "951" || code == "942" || code == "943"
                            || code == "944" || code == "901" || code == "959" || code == "957" || code == "945"
                            || code == "958" || code == "941" || code == "903";
                } else if (replyType == '4') {
                    // Fill replies keep the quantity, price and amount fields, because the totals
                    // below build on the stored values rather than on the reply's.
                    skip = code == "942" || code == "957" || code == "945" || code == "925" || code == "901" || code == "959"
                            || code == "903" || code == "958" || code == "941" || code == "943" || code == "940" || code == "944"
                            || (this.side.charAt(0) == 'F' || this.side.charAt(0) == 'O') && (code == "922" || code == "924");
                } else {
                    skip = false;
                }
                if (!skip) {
                    String value = reply.get(code);
                    // A code missing from the reply leaves the stored value as it was.
                    if (value != null) {
                        record.put(name, value);
                    }
                }
            }
        }
        String statusText = record.get("statusc");
        int status;
        // A non-numeric or blank status becomes -1, so none of the status-0 branches below run.
        if (statusText != null && !statusText.trim().isEmpty() && statusText.matches("-?\\d+(\\.\\d+)?")) {
            status = Integer.parseInt(statusText);
        } else {
            status = -1;
        }
        // 'I' (73) for a new record, 'U' (85) for an existing one
        int action = index == -1 ? 73 : 85;
        if (replyType == 'C' || replyType == '3') {
            // Marking the row as cancelled makes later 'O', '1' and '4' replies set work_qty to 0
            // and kill_qty to o_qty - deal_qty.
            record.put("cancel", Character.toString('3'));
            if (status == 0) {
                String replyTime = reply.get("916");
                if (replyTime != null) {
                    record.put("r_time", replyTime);
                }
                String orderQtyText = record.get("o_qty");
                int orderQty;
                if (orderQtyText != null && !orderQtyText.trim().isEmpty()) {
                    orderQty = Integer.parseInt(orderQtyText);
                } else {
                    orderQty = 0;
                }
                String dealQtyText = record.get("deal_qty");
                int dealQty = dealQtyText != null && !dealQtyText.trim().isEmpty() ? Integer.parseInt(dealQtyText) : 0;
                String killText = reply.get("944");
                String killQtyText = record.get("kill_qty");
                int killQty = (killQtyText != null && !killQtyText.trim().isEmpty() ? Integer.parseInt(killQtyText) : 0) + Integer.parseInt(killText);
                // With an order quantity, the killed amount is what was not dealt: o_qty 10 and
                // deal_qty 4 give kill_qty 6. Without one, the reply's 944 value is added to the
                // stored kill_qty. work_qty becomes 0 either way.
                record.put("kill_qty", String.valueOf(orderQty > 0 ? orderQty - dealQty : killQty));
                record.put("work_qty", String.valueOf(0));
            }
        } else if (replyType == 'M' || replyType == '2') {
            if (status == 0) {
                record.put("r_time", reply.get("916"));
                String orderQtyText = record.get("o_qty");
                int orderQty;
                if (orderQtyText != null && !orderQtyText.trim().isEmpty()) {
                    orderQty = Integer.parseInt(orderQtyText);
                } else {
                    orderQty = 0;
                }
                String workQtyText = record.get("work_qty");
                int workQty;
                if (workQtyText != null && !workQtyText.trim().isEmpty()) {
                    workQty = Integer.parseInt(workQtyText);
                } else {
                    workQty = 0;
                }
                String newWorkText = reply.get("943");
                int newWorkQty;
                if (newWorkText != null && !newWorkText.trim().isEmpty()) {
                    newWorkQty = Integer.parseInt(newWorkText);
                } else {
                    newWorkQty = 0;
                }
                String dealQtyText = record.get("deal_qty");
                int dealQty;
                if (dealQtyText != null && !dealQtyText.trim().isEmpty()) {
                    dealQty = Integer.parseInt(dealQtyText);
                } else {
                    dealQty = 0;
                }
                // For 'M', the reply's working quantity still includes dealt units, so they are
                // subtracted before comparing.
                if (replyType == 'M') {
                    newWorkQty -= dealQty;
                }
                // A reply that would raise the working quantity is ignored. For example, work 5
                // and a new value of 7 is skipped, and a row added just for this reply is removed
                // again.
                if (orderQty > 0 && newWorkQty > workQty) {
                    if (index == -1) {
                        this.records.remove(Integer.valueOf(size));
                        rebuildIndexes();
                    }
                    return new Pair<>('S', index);
                }
                // When working changes, the reply's 944 value is added to kill_qty and work_qty is
                // recomputed and floored at 0. For example, o_qty 10, kill 0 + 3 and deal 2 give
                // work 5.
                if (newWorkQty != workQty) {
                    String killText = reply.get("944");
                    int killIncrement = killText != null && !killText.trim().isEmpty() ? Integer.parseInt(killText) : 0;
                    String killQtyText = record.get("kill_qty");
                    int killQty = (killQtyText != null && !killQtyText.trim().isEmpty() ? Integer.parseInt(killQtyText) : 0) + killIncrement;
                    record.put("kill_qty", String.valueOf(killQty));
                    int remaining = orderQty - killQty - dealQty;
                    if (remaining > 0) {
                        record.put("work_qty", String.valueOf(remaining));
                    } else {
                        record.put("work_qty", String.valueOf(0));
                    }
                }
            }
        } else if (replyType == 'O' || replyType == '1') {
            String orderQtyText = record.get("o_qty");
            int orderQty;
            if (orderQtyText != null && !orderQtyText.trim().isEmpty()) {
                orderQty = Integer.parseInt(orderQtyText);
            } else {
                orderQty = 0;
            }
            String killQtyText = record.get("kill_qty");
            int killQty;
            if (killQtyText != null && !killQtyText.trim().isEmpty()) {
                killQty = Integer.parseInt(killQtyText);
            } else {
                killQty = 0;
            }
            String dealQtyText = record.get("deal_qty");
            int dealQty;
            if (dealQtyText != null && !dealQtyText.trim().isEmpty()) {
                dealQty = Integer.parseInt(dealQtyText);
            } else {
                dealQty = 0;
            }
            String marketType = reply.get("907");
            String previousType = record.get("mktt");
            // When the stored mktt equals the reply's and starts with '0', the killed amount is
            // reset before work is recomputed.
            if (previousType != null && previousType.equalsIgnoreCase(marketType) && marketType.charAt(0) == '0') {
                killQty = 0;
            }
            record.put("mktt", marketType);
            String cancel = record.get("cancel");
            // For a rejected or cancelled order work is 0. Otherwise it is o_qty - kill_qty -
            // deal_qty, so 10, 0 and 3 give 7. A cancelled order's kill becomes o_qty - deal_qty.
            record.put("work_qty", String.valueOf(cancel != null && !cancel.isEmpty() && cancel.charAt(0) == '3'
                    || resultCode != NDKLibraryConstants.RCODE_SUCCESS ? 0 : orderQty - killQty - dealQty));
            record.put("kill_qty", String.valueOf(cancel != null && !cancel.isEmpty() && cancel.charAt(0) == '3'
                    ? orderQty - dealQty : killQty));
            record.put("deal_qty", String.valueOf(dealQty));
        } else if (replyType == 'P' || replyType == '5') {
            record.put("r_time", reply.get("916"));
        } else if (replyType == '4') {
            if (status == 0) {
                // The fill time comes from 915, unlike the other reply types, which use 916.
                record.put("r_time", reply.get("915"));
                String dealText = reply.get("945");
                int dealIncrement = dealText != null && !dealText.trim().isEmpty() ? Integer.parseInt(dealText) : 0;
                String dealQtyText = record.get("deal_qty");
                // The fill's 945 quantity is added to the stored total. For example, 2 + 3 gives
                // deal_qty 5, and with o_qty 10 and kill 1 the working quantity becomes 4.
                int dealQty = (dealQtyText != null && !dealQtyText.trim().isEmpty() ? Integer.parseInt(dealQtyText) : 0) + dealIncrement;
                record.put("deal_qty", String.valueOf(dealQty));
                String orderQtyText = record.get("o_qty");
                int orderQty;
                if (orderQtyText != null && !orderQtyText.trim().isEmpty()) {
                    orderQty = Integer.parseInt(orderQtyText);
                } else {
                    orderQty = 0;
                }
                if (orderQty > 0) {
                    String killQtyText = record.get("kill_qty");
                    int killQty;
                    if (killQtyText != null && !killQtyText.trim().isEmpty()) {
                        killQty = Integer.parseInt(killQtyText);
                    } else {
                        killQty = 0;
                    }
                    int workQty = orderQty - killQty - dealQty;
                    String cancel = record.get("cancel");
                    if (cancel != null && !cancel.isEmpty() && cancel.charAt(0) == '3') {
                        killQty = orderQty - dealQty;
                        workQty = 0;
                    }
                    record.put("work_qty", String.valueOf(workQty));
                    record.put("kill_qty", String.valueOf(killQty));
                }
                double previousAmount = 0.0;
                String amountText = reply.get("958");
                double dealAmount = 0.0;
                if (amountText != null && !amountText.trim().isEmpty()) {
                    dealAmount = Double.parseDouble(amountText);
                }
                String previousAmountText = record.get("deal_amt");
                if (previousAmountText != null && !previousAmountText.trim().isEmpty()) {
                    previousAmount = Double.parseDouble(previousAmountText);
                }
                String comboFlag = record.get("cmbf");
                double totalAmount;
                // For cmbf "2", the 960 amount is added, and dealAmount is added when 932 equals
                // 937 and subtracted otherwise. For example, previous 100, leg 30 and deal 20 give
                // 150 when they are equal and 110 when they differ.
                if (comboFlag != null && comboFlag.equalsIgnoreCase("2")) {
                    String legText = reply.get("960");
                    double legAmount = 0.0;
                    if (legText != null && !legText.trim().isEmpty()) {
                        legAmount = Double.parseDouble(legText);
                    }
                    totalAmount = previousAmount + (reply.get("932").equalsIgnoreCase(reply.get("937")) ? legAmount + dealAmount
                            : legAmount - dealAmount);
                } else {
                    totalAmount = previousAmount + dealAmount;
                }
                // deal_amt is stored with four decimals for markets starting with 'F' or 'O' and
                // as a whole number for all others.
                String format = String.format("%.0f", Double.valueOf(totalAmount));
                String market = record.get("omkt");
                record.put("deal_amt", market.charAt(0) != 'F' && market.charAt(0) != 'O' ? format
                        : String.format("%.4f", Double.valueOf(totalAmount)));
                // Floating-point division, so a deal_qty of 0 yields Infinity or NaN text rather
                // than an exception. For example, total 150 over 5 gives a_prc 30.00.
                double averagePrice = totalAmount / dealQty;
                String format2 = String.format("%.2f", Double.valueOf(averagePrice));
                record.put("a_prc", market.charAt(0) == 'F' || market.charAt(0) == 'O'
                        ? String.format("%.4f", Double.valueOf(averagePrice)) : format2);
            }
        }
        // A row that fails the filters after merging is copied before it is cleared. In modes "1"
        // and "3" the copy is parked under account + order_no, replacing the contents of any
        // earlier entry.
        if (!isRecordEligible(record, replyType)) {
            HashMap<String, String> parked = new HashMap<>(record);
            String parkKey = null;
            if (this.queryMode.equalsIgnoreCase("1") || this.queryMode.equalsIgnoreCase("3")) {
                StringBuilder sb2 = new StringBuilder("");
                sb2.append(record.get("account").trim());
                sb2.append(record.get("order_no").trim());
                HashMap<String, HashMap<String, String>> pendingMap = this.pendingOrders;
                if (pendingMap != null && pendingMap.containsKey(sb2.toString())) {
                    this.pendingOrders.get(sb2.toString()).clear();
                }
                parkKey = sb2.toString();
            }
            // An existing row is removed and the rows after it shift down, which is reported as
            // 'D' with its old index. Parking comes after the removal because the rebuild inside
            // it empties pendingOrders.
            if (index != -1) {
                removeRecord(size);
                parkPending(parkKey, parked);
                return new Pair<>('D', size);
            }
            // A row created just for this reply is dropped and reported as skipped.
            record.clear();
            this.records.remove(Integer.valueOf(size));
            rebuildIndexes();
            parkPending(parkKey, parked);
            return new Pair<>('S', size);
        }
        // A revived pending row is now live, so its parked entry is removed.
        if (pending != null) {
            StringBuilder sb3 = new StringBuilder("").append(pending.get("account").trim())
                    .append(pending.get("order_no").trim());
            HashMap<String, HashMap<String, String>> pendingMap = this.pendingOrders;
            if (pendingMap != null) {
                pendingMap.remove(sb3.toString());
            }
        }
        // 73 means a new row at the append position. Otherwise the row keeps the index it was
        // found at.
        if (action != 73) {
            size = index;
        }
        this.records.put(Integer.valueOf(size), record);
        return new Pair<>((char) action, size);
    }

    private void parkPending(String key, HashMap<String, String> parked) {
        HashMap<String, HashMap<String, String>> pendingMap = this.pendingOrders;
        // Outside modes "1" and "3" the key is null, so nothing is parked.
        if (key != null && pendingMap != null) {
            pendingMap.put(key, parked);
        }
    }

    public HashMap<String, String> getRecord(int index) {
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        if (recordMap == null || recordMap.isEmpty()) {
            return new HashMap<>();
        }
        // Returns a copy, so caller edits do not reach the table. An empty table gives an empty
        // map.
        return new HashMap<>(this.records.get(Integer.valueOf(index)));
    }

    public String getField(int index, String name) {
        HashMap<Integer, HashMap<String, String>> recordMap = this.records;
        if (recordMap == null || recordMap.isEmpty()) {
            return "";
        }
        HashMap<String, String> record = this.records.get(Integer.valueOf(index));
        if (record == null || record.isEmpty()) {
            return "";
        }
        // Returns "" for an empty table or a missing or empty row, and null for a field name the
        // row does not hold.
        return record.get(name);
    }

    /** Pads each ';'-separated value to the width of the matching input field. */
    public String formatRequest(String request) {
        if (this.inputFields == null) {
            return "";
        }
        String[] split = request.split(";");
        String result = "";
        for (int i = 0; i < this.inputFields.size(); i++) {
            if (i < split.length) {
                // Each value is right-aligned in spaces to its field width, so "AB" at width 6
                // gives "    AB". Longer values are not cut, and input fields with no matching
                // value add nothing.
                result = result + String.format("%" + this.inputFields.get(i).length + "s", split[i]);
            }
        }
        return result;
    }
}
