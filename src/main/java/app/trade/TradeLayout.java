/*
 * Keeps a cache of order rows for a trade screen and keeps it current from live order notices.
 * Each row is a map from layout field name to string value, keyed by a 0-based integer index.
 * loadLayout reads a layout file that sets the widths of input, output, header and data fields.
 * formatLine uses those widths to pad an outgoing request, and parseRows uses them to split a
 * fixed-width response buffer into rows. applyOrder then parses tab-separated notices keyed by
 * numeric codes, finds the matching row, and inserts, updates or clears it through fillRow, which
 * maps codes back to field names via fieldCodes.
 */
package app.trade;

import android.content.Context;
import android.util.Pair;

import axis.common.util.axMisc;

import com.mirerix.activity.BaseMyApp;

import market.feed.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TradeLayout {
    /**
     * Selects behaviour: only kind 1 gets code mappings in initFieldCodes, matchRecord filters
     * differently for kinds 1 and 4, and applyOrder ignores every notice when kind is 4.
     */
    public int kind;
    public ArrayList<LayoutField> inputFields;
    public ArrayList<LayoutField> outputFields;
    public ArrayList<LayoutField> headerFields;
    public ArrayList<LayoutField> dataFields;
    /**
     * Row index to field map; fillRow appends at index rows.size(), so rows are expected to stay
     * densely numbered from 0.
     */
    public HashMap<Integer, HashMap<String, String>> rows;
    /**
     * Layout field name to the numeric key used in order notices, e.g. "okey" to "901".
     */
    public HashMap<String, String> fieldCodes;
    public HashMap<String, Integer> sizeIndex;
    public int count;
    public HashMap<String, HashMap<String, String>> cache;
    /**
     * When true, matchSymbol requires an exact (case-insensitive) symbol match; formatOrder sets
     * it false.
     */
    public boolean useFilter;
    /**
     * Account filter: "*" accepts all, otherwise characters 6 to 12 are compared by matchAccount.
     */
    public String accountKey;
    public String sideCode;
    public String exchangeFilter;
    public String symbolKey;
    /**
     * Name of the layout currently loaded; formatOrder reloads only when a different name arrives.
     */
    public String layoutName;
    /**
     * Chooses the quantity rule applied by isQtyValid.
     */
    public String dealMode;
    public HashMap<String, Integer> keyIndex;

    public TradeLayout(int kind, boolean useFilter) {
        this.kind = kind;
        this.useFilter = useFilter;
        // Runs after kind is assigned because the mapping it builds depends on kind.
        initFieldCodes();
    }

    /**
     * Empties the row's map but leaves its index in rows, so row numbering for later appends is
     * unchanged; the empty row no longer matches any key lookup.
     */
    public final void clearRow(int no) {
        if (rows == null || rows.isEmpty()) return;
        HashMap<String, String> carrier = rows.get(no);
        if (carrier == null) return;
        carrier.clear();
    }

    /**
     * Each inner map is cleared before the outer one, so a map previously handed out by getRow
     * also becomes empty.
     */
    public void clearRows() {
        if (rows == null || rows.isEmpty()) return;
        Iterator iter = rows.keySet().iterator();
        while (iter.hasNext()) {
            int rowno = (Integer) iter.next();
            HashMap<String, String> carrier = rows.get(rowno);
            if (carrier != null) {
                carrier.clear();
            }
        }
        rows.clear();
    }

    // Applies an order notice to the cached rows.
    // Returns the change kind ('I' insert, 'U' update, 'D' delete, 'S' skip) and the row index.
    public Pair applyOrder(String data) {
        // Relies on rows having been loaded; the find methods iterate rows directly. Result
        // defaults to 'S' with row -1 for every path that does not return earlier.
        char result = 'S';
        Integer noRow = -1;
        HashMap<String, String> hm1 = parseRecord(data);
        String account = hm1.get("904");
        String subAccount = hm1.get("918");
        String tsCode = hm1.get("950");
        String cmd = hm1.get("900");
        String okey = hm1.get("901");
        String orderNo = hm1.get("911");
        String symbol = hm1.get("920");
        if (symbol == null) return new Pair(result, noRow);
        String o_kind = hm1.get("923");
        int find_no = -1;
        // Rows are located by order key when the notice has one, otherwise by order number; both
        // lookups return a 1-based index or -1.
        if (okey.trim().length() > 0) find_no = findRowByKey(okey);
        else find_no = findRowByOrderNo(orderNo);
        // Falls back to matching the notice key against stored order numbers and keys when the
        // first lookup fails.
        if (find_no <= 0) find_no = findRowByOrderNo(okey);
        // The account check runs after the lookup, so notices for other accounts are skipped
        // without touching rows.
        if (!matchAccount(account) || kind == 4) return new Pair(result, noRow);
        // Codes 942, 943 and 957 carry order, working and dealt quantity; a blank or missing value
        // counts as 0.
        String c_order_qty = hm1.get("942");
        int i_order_qty = 0;
        if (c_order_qty != null && !c_order_qty.trim().isEmpty()) i_order_qty = Integer.parseInt(c_order_qty);
        String c_work_qty = hm1.get("943");
        int i_work_qty = 0;
        if (c_work_qty != null && !c_work_qty.trim().isEmpty()) i_work_qty = Integer.parseInt(c_work_qty);
        String c_deal_qty = hm1.get("957");
        int i_deal_qty = 0;
        if (c_deal_qty != null && !c_deal_qty.trim().isEmpty()) i_deal_qty = Integer.parseInt(c_deal_qty);
        // Converts the 1-based find result to the 0-based row index; for example a find result of
        // 3 means row 2.
        int fill_no = find_no - 1;
        // Not found: the new row will be appended at index rows.size().
        if (find_no < 0) {
            fill_no = rows.size();
        }
        // The first character of code 900 selects the notice type.
        char c_cmd = cmd.charAt(0);
        boolean ok;
        HashMap<String, String> hm;
        String c_kill_qty;
        int i_kill_qty;
        switch (c_cmd) {
            case '1':
            case '2':
            case '3':
            case '5':
                // With no existing row, only a '1' notice that passes isQtyValid creates one; '2',
                // '3' and '5' for unknown orders end as 'S'.
                if (find_no <= 0) {
                    if (c_cmd != '1' || !isQtyValid(tsCode, i_work_qty, i_order_qty, i_deal_qty)) {
                        break;
                    }
                    fillRow(c_cmd, hm1, fill_no);
                    hm = rows.get(fill_no);
                    // A freshly inserted row starts with no dealt or killed quantity.
                    i_deal_qty = 0;
                    i_kill_qty = 0;
                } else {
                    // For an existing row, the stored quantities are reloaded so this notice's
                    // amounts are applied on top of them.
                    hm = rows.get(fill_no);
                    if (hm == null) return new Pair(result, noRow);
                    c_order_qty = hm.get("o_qty");
                    if (c_order_qty != null && !c_order_qty.trim().isEmpty()) {
                        i_order_qty = Integer.parseInt(c_order_qty);
                    }
                    c_work_qty = hm.get("work_qty");
                    if (c_work_qty != null && !c_work_qty.trim().isEmpty()) {
                        i_work_qty = Integer.parseInt(c_work_qty);
                    }
                    c_deal_qty = hm.get("deal_qty");
                    if (c_deal_qty != null && !c_deal_qty.trim().isEmpty()) {
                        i_deal_qty = Integer.parseInt(c_deal_qty);
                    }
                    c_kill_qty = hm.get("kill_qty");
                    i_kill_qty = 0;
                    if (c_kill_qty != null && !c_kill_qty.trim().isEmpty()) {
                        i_kill_qty = Integer.parseInt(c_kill_qty);
                    }
                }
                if (c_cmd == '1') {
                    c_work_qty = hm1.get("943");
                    if (c_work_qty != null && !c_work_qty.trim().isEmpty()) {
                        i_work_qty = Integer.parseInt(c_work_qty);
                    }
                    // Status code "2" on a new order moves the whole order into the killed
                    // quantity, e.g. order 10 gives work 0 and kill 10.
                    if (tsCode.equalsIgnoreCase("2")) {
                        i_work_qty = 0;
                        i_kill_qty = i_order_qty;
                    }
                } else if (c_cmd == '2' || c_cmd == '3') {
                    // For '2' and '3' notices the killed amount in code 944 is added to the stored
                    // total, e.g. stored 3 plus notice 2 gives 5, while working quantity is
                    // replaced by the notice's value.
                    if (!"2".equals(tsCode)) {
                        c_kill_qty = hm1.get("944");
                        if (c_kill_qty != null && !c_kill_qty.trim().isEmpty()) {
                            i_kill_qty = i_kill_qty + Integer.parseInt(c_kill_qty);
                        }
                        c_work_qty = hm1.get("943");
                        if (c_work_qty != null && !c_work_qty.trim().isEmpty()) {
                            i_work_qty = Integer.parseInt(c_work_qty);
                        }
                    }
                }
                // The existing row is refreshed from the notice before the quantities are written,
                // so the computed quantities override whatever fillRow copied.
                if (find_no > 0) {
                    fillRow(c_cmd, hm1, fill_no);
                }
                hm.put("o_qty", String.valueOf(i_order_qty));
                hm.put("work_qty", String.valueOf(i_work_qty));
                hm.put("kill_qty", String.valueOf(i_kill_qty));
                hm.put("deal_qty", String.valueOf(i_deal_qty));
                ok = isQtyValid(tsCode, i_work_qty, i_order_qty, i_deal_qty);
                // A new row reports 'I' only when valid; an existing row that fails the quantity
                // rule is emptied and reported as 'D', otherwise 'U'.
                if (find_no <= 0) {
                    if (ok) {
                        return new Pair('I', fill_no);
                    }
                } else {
                    if (!ok) {
                        clearRow(fill_no);
                        return new Pair('D', fill_no);
                    }
                    return new Pair('U', fill_no);
                }
                break;
            // 'O' notices use the notice's own quantities with no accumulation.
            case 'O':
                ok = isQtyValid(tsCode, i_work_qty, i_order_qty, i_deal_qty);
                if (find_no <= 0) {
                    if (!ok) {
                        break;
                    }
                    return fillRow(c_cmd, hm1, fill_no);
                }
                if (!ok) {
                    clearRow(fill_no);
                    return new Pair('D', fill_no);
                }
                return fillRow(c_cmd, hm1, fill_no);
            // These notice types never change rows.
            case 'C':
            case 'P':
            case 'M':
                break;
            // '4' carries a fill: a new row is inserted only if valid, while an existing row is
            // always updated without a validity check.
            case '4':
                if (find_no <= 0) {
                    if (!isQtyValid(tsCode, i_work_qty, i_order_qty, i_deal_qty)) {
                        break;
                    }
                    fillRow(c_cmd, hm1, fill_no);
                    return new Pair('I', fill_no);
                } else {
                    hm = rows.get(fill_no);
                    if (hm == null) return new Pair(result, noRow);
                    c_order_qty = hm.get("o_qty");
                    if (c_order_qty != null && !c_order_qty.trim().isEmpty()) {
                        i_order_qty = Integer.parseInt(c_order_qty);
                    }
                    c_work_qty = hm.get("work_qty");
                    if (c_work_qty != null && !c_work_qty.trim().isEmpty()) {
                        i_work_qty = Integer.parseInt(c_work_qty);
                    }
                    c_deal_qty = hm.get("deal_qty");
                    if (c_deal_qty != null && !c_deal_qty.trim().isEmpty()) {
                        i_deal_qty = Integer.parseInt(c_deal_qty);
                    }
                    c_kill_qty = hm.get("kill_qty");
                    i_kill_qty = 0;
                    if (c_kill_qty != null && !c_kill_qty.trim().isEmpty()) {
                        i_kill_qty = Integer.parseInt(c_kill_qty);
                    }

                    // The dealt amount moves from working to dealt, e.g. stored work 10 and deal 0
                    // with code 957 = 4 gives work 6 and deal 4.
                    c_deal_qty = hm1.get("957");
                    if (c_deal_qty != null && !c_deal_qty.trim().isEmpty()) {
                        i_deal_qty = i_deal_qty + Integer.parseInt(c_deal_qty);
                        i_work_qty = i_work_qty - Integer.parseInt(c_deal_qty);
                    }
                    fillRow(c_cmd, hm1, fill_no);
                    hm.put("o_qty", String.valueOf(i_order_qty));
                    hm.put("work_qty", String.valueOf(i_work_qty));
                    hm.put("kill_qty", String.valueOf(i_kill_qty));
                    hm.put("deal_qty", String.valueOf(i_deal_qty));
                    // Code 956 updates the dealt price only when present.
                    String prc = hm1.get("956");
                    if (prc != null && !prc.trim().isEmpty()) {
                        hm.put("d_prc", prc);
                    }
                    return new Pair('U', fill_no);
                }

        }
        return new Pair(result, noRow);
    }

    /**
     * Returns -1 when the buffer is shorter than the output block, otherwise the number of rows
     * parsed (0 when parseRows returns null).
     */
    public int loadRows(byte buff[]) {
        clearRows();
        int len = getOutputLength();
        if (len > buff.length) {
            return -1;
        }
        // Parsing starts right after the output block, i.e. at the summed width of the output
        // fields.
        rows = parseRows(len, buff);
        return rows != null ? rows.size() : 0;
    }

    /**
     * Widens every filter: exchangeFilter "*" and useFilter false make matchStatus and matchSymbol
     * accept all records.
     */
    public String formatOrder(Context activity, String layoutName, String sideCode, String accountKey, String dealMode, String symbolKey, char command) {
        this.sideCode = sideCode;
        this.accountKey = accountKey;
        useFilter = false;
        this.symbolKey = "";
        if (dealMode != "4") {
            if (dealMode != "2") {
                this.dealMode = dealMode;
            } else {
                this.dealMode = "3";
            }
        } else {
            this.dealMode = "2";
        }
        exchangeFilter = "*";
        // This final assignment leaves dealMode as "0" whichever branch ran above, so isQtyValid
        // accepts every record afterwards.
        this.dealMode = "0";
        // equalsIgnoreCase returns false for a null current name, so the first call always loads.
        if (!layoutName.equalsIgnoreCase(this.layoutName)) {
            loadLayout(activity, layoutName);
        }
        this.layoutName = layoutName;
        // The request is built from the method's own arguments as semicolon-separated values, e.g.
        // "A1;0;X;Q;", and formatLine pads each value to its input width.
        String data = "";
        data = data + accountKey + ";";
        data = data + dealMode + ";";
        data = data + symbolKey + ";";
        data = data + command + ";";
        return formatLine(data);
    }

    /**
     * Returns a 1-based index matching either order_no or okey after trimming; if several rows
     * match, the one returned follows HashMap iteration order.
     */
    public int findRowByOrderNo(String orderNo) {
        if (orderNo.length() == 0) return -1;
        Iterator iter = rows.keySet().iterator();
        while (iter.hasNext()) {
            int rowno = (Integer) iter.next();
            HashMap<String, String> carrier = rows.get(rowno);
            String value = carrier.get("order_no");
            if (value != null && value.trim().equals(orderNo))
                return rowno + 1;
            value = carrier.get("okey");
            if (value != null && value.trim().equals(orderNo))
                return rowno + 1;
        }
        return -1;
    }

    /**
     * Compares trimmed values on both sides, so padded keys from fixed-width rows still match.
     */
    public int findRowByKey(String okey) {
        if (okey.trim().length() == 0) return -1;
        Iterator iter = rows.keySet().iterator();
        while (iter.hasNext()) {
            int rowno = (Integer) iter.next();
            HashMap<String, String> carrier = rows.get(rowno);
            String value = carrier.get("okey");
            if (value != null && value.trim().equals(okey.trim()))
                return rowno + 1;
        }
        return -1;
    }

    /**
     * accountKey must be at least 13 characters long for the substring call; accounts shorter than
     * 14 characters are rejected.
     */
    public final boolean matchAccount(String account) {
        if (accountKey == null) return false;
        if (accountKey == "*") return true;
        String acnt = accountKey.substring(6, 13);
        if (account.length() < 14) return false;
        // Characters 6 to 12 of the filter are compared with characters 7 to 13 of the record's
        // account.
        if (acnt.equalsIgnoreCase(account.substring(7, 14)))
            return true;
        else
            return false;
    }

    /**
     * For futures and options ('F' or 'O' market flag) the filter is checked against cmbf.
     * Otherwise it is checked against the market flag when the filter is "E", or against mkt_t for
     * any other filter.
     */
    public final boolean matchStatus(String mkt_f, String mkt_t, String cmbf) {
        if (exchangeFilter == "*") return true;
        switch (mkt_f.charAt(0)) {
            case 'F':
            case 'O':
                if (exchangeFilter != cmbf) return false;
                break;
            default:
                if (exchangeFilter == "E") {
                    if (mkt_f != exchangeFilter) {
                        return false;
                    }
                } else if (exchangeFilter != mkt_t) {
                    return false;
                }
        }
        return true;
    }

    public final boolean matchSide(String mkt_f) {
        if (sideCode == null) return false;
        if (sideCode == "*") return true;
        if (mkt_f.equalsIgnoreCase("")) return false;
        // Stock-like flags S, T, C and E collapse to 'S' and O collapses to 'F' before comparison,
        // e.g. flag "T1" passes with sideCode "S".
        char ch = mkt_f.charAt(0);
        if (ch == 'S' || ch == 'T' || ch == 'C' || ch == 'E')
            ch = 'S';
        else if (ch == 'O')
            ch = 'F';
        if (sideCode.charAt(0) == ch) return true;
        else return false;
    }

    public final boolean isKindAllowed(String o_type) {
        // Kinds 1 and 2 accept all order types; other kinds accept only types starting with '4'.
        if (kind == 1 || kind == 2 || o_type.charAt(0) == '4') {
            return true;
        }
        return false;
    }

    /**
     * Mode "0" accepts everything. Mode "1" needs positive working quantity and status "0", and
     * mode "2" rejects status "0". Any other mode, including null, requires a positive order and
     * dealt quantity with nothing still working.
     */
    public final boolean isQtyValid(String ts, int work, int order, int deal) {
        if (dealMode == "0") {
            return true;
        } else if (dealMode == "1") {
            if (work <= 0 || ts != "0") {
                return false;
            }
            return true;
        } else if (dealMode == "2") {
            if (ts == "0") {
                return false;
            }
            return true;
        } else {
            if (deal <= 0 || order <= 0 || work != 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * A null symbolKey rejects every symbol, even with the filter off.
     */
    public final boolean matchSymbol(String symbol) {
        if (symbolKey == null) return false;
        if (useFilter) {
            return symbolKey.equalsIgnoreCase(symbol);
        }
        return true;
    }

    /**
     * Returns false if any of account, o_kind, omkt, symb, statusc or cmbf is missing; blank
     * quantities count as 0.
     */
    public final boolean matchRecord(final HashMap<String, String> hm, char cmd) {
        int order_qty = 0;
        int work_qty = 0;
        int deal_qty = 0;
        String account = hm.get("account");
        if (account == null) return false;
        account = account.trim();
        String o_type = hm.get("o_kind");
        if (o_type == null) return false;
        o_type = o_type.trim();
        String mflag = hm.get("omkt");
        if (mflag == null) return false;
        mflag = mflag.trim();
        String symb = hm.get("symb");
        if (symb == null) return false;
        symb = symb.trim();
        String tscd = hm.get("statusc");
        if (tscd == null) return false;
        tscd = tscd.trim();
        String cmbf = hm.get("cmbf");
        if (cmbf == null) return false;
        cmbf = cmbf.trim();
        String c_order_qty = hm.get("o_qty");
        if (c_order_qty != null && !c_order_qty.trim().isEmpty()) {
            order_qty = Integer.parseInt(c_order_qty);
        }
        String c_work_qty = hm.get("work_qty");
        if (c_work_qty != null && !c_work_qty.trim().isEmpty()) {
            work_qty = Integer.parseInt(c_work_qty);
        }
        String c_deal_qty = hm.get("deal_qty");
        if (c_deal_qty != null && !c_deal_qty.trim().isEmpty()) {
            deal_qty = Integer.parseInt(c_deal_qty);
        }

        switch (kind) {
            case 1:
                return matchSide(mflag) && matchAccount(account) && matchStatus(mflag, o_type, cmbf) && matchSymbol(symb) && isQtyValid(tscd, work_qty, order_qty, deal_qty);
            case 4:
                // Kind 4 rejects order-lifecycle commands and applies no quantity rule; kinds
                // other than 1 and 4 accept every record.
                if (cmd == '5' || cmd == 'O' || cmd == '1' || cmd == '2' || cmd == '3') return false;
                return matchSide(mflag) && matchAccount(account) && matchStatus(mflag, o_type, cmbf) && matchSymbol(symb);
            default:
                return true;
        }
    }

    // Records are lines of tab-separated key/value pairs; a line may be further split by '\r'.
    public final HashMap<String, String> parseRecord(String data) {
        // Tokens alternate key then value, so "901\tK1\t911\t77" gives {901=K1, 911=77}. An odd
        // trailing token is dropped, a repeated key keeps its last value, and an empty string
        // yields an empty map.
        String l_lines[] = data.split("\n");
        HashMap<String, String> hm = new HashMap<String, String>();
        int i, j;
        if (l_lines.length > 0) {
            for (i = 0; i < l_lines.length; i++) {
                String l_fields[] = l_lines[i].split("\r");
                if (l_fields.length > 1) {
                    for (j = 0; j < l_fields.length; j++) {
                        String l_pairs[] = l_fields[j].split("\t");
                        for (int pos = 0; pos + 1 < l_pairs.length; pos += 2) {
                            hm.put(l_pairs[pos], l_pairs[pos + 1]);
                        }
                    }
                } else {
                    String l_pairs[] = l_lines[i].split("\t");
                    for (int pos = 0; pos + 1 < l_pairs.length; pos += 2) {
                        hm.put(l_pairs[pos], l_pairs[pos + 1]);
                    }
                }
            }
        }
        return hm;
    }

    public Pair fillRow(char cmd, HashMap<String, String> hm1, int row) {
        // Appending (row equal to rows.size()) reports 'I'; refilling an existing index reports
        // 'U'.
        char result = row == rows.size() ? 'I' : 'U';
        if (dataFields == null) return new Pair('S', row);
        if (dataFields.size() <= 0) return new Pair('S', row);
        HashMap<String, String> hm;
        if (row == rows.size()) {
            hm = new HashMap<>();
            rows.put(row, hm);
        } else {
            // An index beyond the next free slot is refused with 'S' so rows stay contiguous.
            if (rows.size() < row) {
                return new Pair('S', row);
            }
            hm = rows.get(row);
        }
        for (int j = 0; j < dataFields.size(); j++) {
            LayoutField layout = dataFields.get(j);
            String col = layout.fieldName;
            // Every layout column is made present, with "" as default, even when the notice lacks
            // it.
            if (hm.get(col) == null) {
                hm.put(col, "");
            }
            // Only columns listed in fieldCodes are copied, so for kinds other than 1 a row gets
            // only blank columns.
            String fid = fieldCodes.get(col);
            if (fid != null) {
                switch (cmd) {
                    // Amend and cancel notices keep the stored s_kind, o_prc and prc2; fills also
                    // keep o_time and okey, so the row stays findable by its original key.
                    case '2':
                    case '3':
                        if (fid == "924" || fid == "940" || fid == "998")
                            continue;
                        break;
                    case '4':
                        if (fid == "924" || fid == "940" || fid == "998" || fid == "910" || fid == "901")
                            continue;
                        break;
                }
                String clv = hm1.get(fid);
                if (clv != null) hm.put(col, clv);
            }
        }
        rows.put(row, hm);
        return new Pair(result, row);
    }


    /**
     * Called by loadLayout so a new layout does not append to the previous one's lists; rows are
     * left untouched.
     */
    public final void releaseLists() {
        if (inputFields != null) {
            inputFields.clear();
            inputFields = null;
        }
        if (outputFields != null) {
            outputFields.clear();
            outputFields = null;
        }
        if (dataFields != null) {
            dataFields.clear();
            dataFields = null;
        }
        if (headerFields != null) {
            headerFields.clear();
            headerFields = null;
        }
    }

    /**
     * With no rows a new empty map is returned that is not stored; a missing index in a non-empty
     * cache yields null.
     */
    public HashMap<String, String> getRow(int rowIndex) {
        if (rows == null || rows.isEmpty())
            return new HashMap<>();
        return rows.get(rowIndex);
    }

    public String getValue(int rowIndex, String fieldName) {
        if (rows == null || rows.isEmpty()) return "";
        HashMap<String, String> hm = rows.get(rowIndex);
        if (hm == null || hm.isEmpty()) return "";
        // Can return null when the row exists but lacks the field.
        return hm.get(fieldName);
    }

    /**
     * Each value is left-justified to its input field width and longer values are not cut. For
     * widths 3 and 5, "A;BC" gives "A  BC   ". split drops trailing empty values, so those fields
     * add no padding.
     */
    public String formatLine(String line) {
        if (inputFields == null) return "";
        String[] elems = line.split(";");
        String result = "";
        for (int i = 0; i < inputFields.size(); i++) {
            if (i < elems.length) {
                result += String.format("%-" + inputFields.get(i).length + "s", elems[i]);
            }
        }
        return result;
    }

    /**
     * Sum of all output field widths; 0 when there is no output list.
     */
    public int getOutputLength() {
        if (outputFields != null && outputFields.size() > 0) {
            int result = 0;
            for (int i = 0; i < outputFields.size(); i++) {
                result += outputFields.get(i).length;
            }
            return result;
        }
        return 0;
    }

    /**
     * Only kind 1 gets mappings; other kinds keep an empty map.
     */
    public final void initFieldCodes() {
        fieldCodes = new HashMap<>();
        if (kind == 1) {
            fieldCodes.put("omkt", "905");
            fieldCodes.put("mktt", "907");
            fieldCodes.put("cmbf", "906");
            fieldCodes.put("ts_code", "950");
            fieldCodes.put("ts_msg", "953");
            fieldCodes.put("account", "904");
            fieldCodes.put("account_sub", "918");
            fieldCodes.put("exchange", "988");
            fieldCodes.put("symb", "920");
            fieldCodes.put("scnam", "921");
            fieldCodes.put("name1", "930");
            fieldCodes.put("name2", "935");
            fieldCodes.put("o_kind", "923");
            fieldCodes.put("s_kind", "924");
            fieldCodes.put("o_type", "925");
            fieldCodes.put("buys", "927");
            fieldCodes.put("s_buys", "928");
            fieldCodes.put("o_prc", "940");
            fieldCodes.put("prc2", "998");
            fieldCodes.put("o_qty", "942");
            fieldCodes.put("d_prc", "956");
            fieldCodes.put("work_qty", "943");
            fieldCodes.put("kill_qty", "944");
            fieldCodes.put("deal_qty", "945");
            fieldCodes.put("order_no", "911");
            fieldCodes.put("o_date", "909");
            fieldCodes.put("t_date", "908");
            fieldCodes.put("o_time", "910");
            fieldCodes.put("o_src", "902");
            fieldCodes.put("o_lin", "903");
            fieldCodes.put("okey", "901");
            fieldCodes.put("err_code", "954");
            fieldCodes.put("err_msg", "955");
            fieldCodes.put("d_flag", "985");
        }
    }

    /**
     * Returns null when no header is defined or decoding fails; a blank count yields an empty map,
     * and a non-numeric count throws NumberFormatException.
     */
    public HashMap<Integer, HashMap<String, String>> parseRows(int off, byte buff[]) {
        HashMap<Integer, HashMap<String, String>> rows = new HashMap<Integer, HashMap<String, String>>();
        if (headerFields == null || headerFields.size() <= 0) return null;
        try {
            // The header holds the row count, followed by fixed-width rows.
            String cstr = ByteCodec.bytesToString(buff, off, off + headerFields.get(0).length, false).trim();
            if (cstr.equalsIgnoreCase("")) return rows;
            int cnt = Integer.parseInt(cstr);
            off = off + headerFields.get(0).length;
            if (dataFields == null || dataFields.size() <= 0) return rows;

            // Rows are stored at indices 0 to count-1, each read as consecutive fixed-width data
            // fields.
            for (int i = 0; i < cnt && off < buff.length; i++) {
                HashMap<String, String> hmp = new HashMap<String, String>();
                for (int j = 0; j < dataFields.size(); j++) {
                    LayoutField layout = dataFields.get(j);
                    String str = axMisc.getString(buff, off, layout.length);
                    hmp.put(layout.fieldName, str.trim());

                    off += layout.length;
                    // A row is stored only after its last field is read, so a row cut short by the
                    // buffer end is dropped.
                    if (j == dataFields.size() - 1) rows.put(i, hmp);

                    if (off >= buff.length) {
                        break;
                    }
                }
            }
            return rows;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Layout lines are "IN=..." or "OUT=..." with comma-separated, colon-delimited field specs.
    public void loadLayout(Context activity, String layoutName) {
        // If the file cannot be read, all field lists stay null, so formatLine returns "" and
        // getOutputLength returns 0.
        releaseLists();
        String data;
        byte bytes[] = readLayoutFile(activity, layoutName);
        if (bytes == null) return;
        try {
            data = new String(bytes, "UTF-8");
            // Removes the byte order mark so the first key compares equal to "IN" or "OUT".
            String[] lines = data.replaceAll("\uFEFF", "").split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null || lines[i].length() == 0) continue;
                int p = lines[i].indexOf("=");
                if (p == -1) continue;
                String para = lines[i].substring(0, p);
                String s = lines[i].substring(p + 1);
                // IN entries read as name:x:width[:format], with slot 1 ignored; entries starting
                // with '@' or '$' are skipped, and a non-numeric width throws.
                if (para.equals("IN")) {
                    String[] ins;
                    if (inputFields == null)
                        inputFields = new ArrayList<LayoutField>();
                    ins = s.split(",");
                    for (int j = 0; j < ins.length; j++) {
                        if (ins[j].charAt(0) == '@' || ins[j].charAt(0) == '$') {
                            continue;
                        }
                        String[] l_fields = ins[j].split(":");
                        LayoutField layout = new LayoutField();
                        layout.fieldName = l_fields[0].trim();
                        layout.length = Integer.parseInt(l_fields[2]);
                        if (l_fields.length > 3) layout.format = l_fields[3];
                        inputFields.add(layout);
                    }
                } else if (para.equals("OUT")) {
                    String[] outs;
                    outs = s.split(",");
                    // A plain OUT line also becomes the output list that sets where loadRows
                    // starts parsing rows.
                    if (outs[0].charAt(0) != '$' && outs[0].charAt(0) != '@') {
                        if (outputFields == null)
                            outputFields = new ArrayList<LayoutField>();
                        for (int j = 0; j < outs.length; j++) {
                            String[] l_fields = outs[j].split(":");
                            LayoutField layout = new LayoutField();
                            layout.fieldName = l_fields[0].trim();
                            if (l_fields.length > 2) layout.length = Integer.parseInt(l_fields[2].trim());
                            if (l_fields.length > 3) layout.format = l_fields[3].trim();
                            outputFields.add(layout);
                        }
                    }
                    int increment;
                    for (int j = 0; j < outs.length; j++) {
                        String[] l_fields = outs[j].split(":");
                        if (dataFields == null)
                            dataFields = new ArrayList<LayoutField>();
                        int pos = 0;
                        // On an '@' line every entry adds a header with width in slot 1 and name
                        // in slot 2, then data fields start at slot 3 in groups of four slots,
                        // with name first and width two slots later.
                        if (outs[0].charAt(0) == '@') {
                            if (headerFields == null)
                                headerFields = new ArrayList<LayoutField>();
                            LayoutField layout = new LayoutField();
                            layout.fieldName = l_fields[2].trim();
                            layout.length = Integer.parseInt(l_fields[1]);
                            headerFields.add(layout);
                            pos = 3;
                            increment = 4;
                        } else if (outs[0].charAt(0) == '$') {
                            if (headerFields == null)
                                headerFields = new ArrayList<LayoutField>();
                            LayoutField layout = new LayoutField();
                            layout.fieldName = l_fields[0].substring(1, l_fields[0].length());
                            layout.length = Integer.parseInt(l_fields[1]);
                            headerFields.add(layout);
                            pos = 2;
                            increment = 3;
                        } else {
                            pos = 0;
                            increment = 3;
                        }
                        // Plain entries add data fields only if an earlier OUT line already
                        // created headers.
                        if (headerFields != null) {
                            while (pos + increment <= l_fields.length) {
                                int next = pos + increment;
                                LayoutField layout = new LayoutField();
                                layout.fieldName = l_fields[pos].trim();
                                pos += 2;
                                layout.length = Integer.parseInt(l_fields[pos].trim());
                                dataFields.add(layout);
                                pos = next;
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
     * Fetches the named file under "trlayout" through the application's wizard object; a null
     * result means no layout.
     */
    public byte[] readLayoutFile(Context activity, String filename) {
        return BaseMyApp.getInstance().getWizard().readFile("trlayout", filename);
    }

    /**
     * One layout column: name, width in characters for padding or bytes for parsing, and the
     * optional fourth slot as format.
     */
    public class LayoutField {
        public String fieldName;
        public int length;
        public String format;
    }
}
