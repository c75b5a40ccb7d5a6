/*
 * Fills an AxisForm grid with quote rows and keeps them current from pushes. The caller sets the
 * grid, the column ids and the commodity codes; send then builds the request with
 * getpoop0090InputwithColList and sends it on the QUOTE session under a rolling key. setData
 * accepts only the reply carrying that key, parses it with parsepoop0090oub, maps grid columns to
 * push field ids, writes the grid and fires DataRefresh. pushObject then copies pushed field
 * values into the row whose key column holds the pushed symbol, but only while no request is
 * pending and once a key column is known.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.GridIO;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Quote subscription control that fills a grid with POOP0090 data.
 */
public class KwInter extends KwControl {
    /** grid **/
    private AxisForm m_Grid = null;
    /** Code List **/
    private ArrayList<String> m_CodeList = null;
    /** Column List **/
    private ArrayList<String> m_ColList = null;
    /** RTS List **/
    private HashSet<Integer> m_RtsList = null;
    /** RTS and row col **/
    private HashMap<Integer, Integer> m_Rtshs = null;
    /** key **/
    private int m_CurrentKey = 0;

    /**
     * b_check_rts records whether the caller's column list already held m_rtu_str. b_query stays
     * true from send until a reply is fully processed. keyCol is the grid column whose id yields
     * field 400, and it is -1 until setData finds one.
     */
    private boolean b_check_rts = false;
    private boolean b_query = false;
    private String m_rtu_str = "21400";
    private int keyCol = -1;
    private int RTSlisten = -1;

    public KwInter(Context ctx, fmProperties.foLayoutProperties layout_pro, Rect rct) {
        super(ctx, layout_pro, rct);
    }

    /**
     * Builds the POOP0090 request input from the code list and column list.
     *
     * @param codelist
     *            The commodity list
     * @param columns
     *            The column list
     * @return the request bytes, or null if a list is null
     */
    public static byte[] getpoop0090InputwithColList(ArrayList<String> codelist, ArrayList<String> columns) {
        // Request layout, all Big5: the '91999$' keyword; the GridIO header with nRow and vRow set
        // to the number of codes; the column count in two bytes; the column ids, each followed by
        // a tab; a newline; the codes, each followed by a tab; and a closing ESC.
        if (codelist == null || columns == null) {
            return null;
        }
        int Vrow = codelist.size();
        GridIO gridI = new GridIO();
        gridI.nRow = Vrow;
        gridI.vRow = Vrow;
        int Vcol = columns.size();
        String collist = "";
        for (String col : columns) {
            collist = collist + col + "\t";
        }

        gridI.beforeSend(false);

        String code = "\n";
        for (String codes : codelist) {
            String[] Cs = codes.split("#");
            // Only the text before the first '#' is sent, so '2330#TW' is sent as '2330'; a code
            // without '#' is sent whole.
            if(Cs.length > 1){
                code = code + Cs[0] + "\t";
            }else{
                code = code + codes + "\t";
            }

        }
        byte[] keyWord = CommonLib.StringToBytes("91999$", "Big5");
        // The column count is written as text into a two-byte field with the 'R' option, so three
        // columns give '3'.
        byte[] Vcolsbty = CommonLib.StringToNBytes(String.valueOf(Vcol), "Big5", 2, 'R');
        byte[] collistNB = CommonLib.StringToBytes(collist, "Big5");
        byte[] codelistNB = CommonLib.StringToBytes(code + "\u001b", "Big5");

        byte[] output = new byte[keyWord.length + GridIO.getGridILength() + Vcolsbty.length + collistNB.length + codelistNB.length];
        // The buffer is prefilled with spaces (byte 32); the parts are then copied in order at a
        // running index.
        Arrays.fill(output, (byte) 32);
        int index = 0;
        System.arraycopy(keyWord, 0, output, index, keyWord.length);
        index += keyWord.length;
        System.arraycopy(gridI.toNBytes(), 0, output, index, GridIO.getGridILength());
        index += GridIO.getGridILength();
        System.arraycopy(Vcolsbty, 0, output, index, Vcolsbty.length);
        index += Vcolsbty.length;
        System.arraycopy(collistNB, 0, output, index, collistNB.length);
        index += collistNB.length;
        System.arraycopy(codelistNB, 0, output, index, codelistNB.length);
        return output;
    }

    /**
     * Parses the POOP0090 response into rows of columns.
     *
     * @param parsingData
     *            The received data
     * @return the rows, or null if the data cannot be read
     */
    public static ArrayList<ArrayList<String>> parsepoop0090oub(byte[] parsingData) {
         /* Receiving data */
        if (parsingData == null) return null;
        GridIO grdI = new GridIO();
        // afterReceive strips the grid framing, and a null result means the data could not be
        // read.
        byte[] data = grdI.afterReceive(parsingData);
        if (data == null) return null;
        String contents = CommonLib.StrFromEncoded(data, 0, data.length, "Big5");
        // String.split drops trailing empty strings, so a reply ending in newlines yields no empty
        // final rows, and the loop still skips whatever the last remaining piece is. Trailing
        // empty cells vanish the same way, so a row 'a' followed by two tabs gives one cell.
        String[] Row = contents.split("\n");

        ArrayList<ArrayList<String>> matrix = new ArrayList<ArrayList<String>>();

        // the last row is not data
        for (int i = 0; i < Row.length - 1; i++) {
            String[] Cols = Row[i].split("\t");
            ArrayList<String> cells = new ArrayList<String>();
            for (String col : Cols) {
                // Cells starting with '#-' become empty strings, so they show blank in the grid.
                if(col.startsWith("#-")){
                    col = "";
                }
                cells.add(col);
            }
            matrix.add(cells);
        }
        return matrix;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirerix.common.control.KwControl#addControls(android.widget.FrameLayout)
     */
    @Override
    public void addControls(FrameLayout view) {

    }

    /**
     * Sets only RTSlisten, the grid column whose pushes fire RTSUpdate; the field keyCol is
     * unchanged. A value of -1 or lower disables RTSUpdate.
     */
    public void lu_RTSlisten(int column) {
        this.RTSlisten = column;
    }

    /**
     * Send request POOP0090 quote subscribe a commodity
     */
    public void lu_send() {
        this.send("POOP0090");
    }

    /**
     * Send request TR Packet
     */
    public void lu_send2(String trCode) {
        this.send(trCode);
    }

    /**
     * Set the commodity list
     *
     * @param arrayListO
     */
    public void lu_setCodeList(Object arrayListO) {
        // Anything other than a LuaArray is ignored, keeping the previous code list.
        if (arrayListO instanceof LuaArray) {
            LuaArray la = (LuaArray) arrayListO;
            setCodeList(la.toNativeArray());
        }
    }

    /**
     * Set the listening field chain table
     *
     * @param arrayListO
     */
    public void lu_setColList(Object arrayListO) {
        // The argument is cast without a check, so it must be a LuaArray.
        LuaArray la = (LuaArray) arrayListO;
        ArrayList<String> colL = la.toNativeArray();
        ArrayList<String> ColLw = new ArrayList<String>();

        b_check_rts = false;
        for (int i = 0; i < colL.size(); i++) {
            ColLw.add(colL.get(i));
            if(colL.get(i).equalsIgnoreCase(m_rtu_str)){
                b_check_rts = true;
            }
        }
        // When m_rtu_str ('21400') is missing, it is inserted as the first column so that setData
        // finds an id-400 column for keyCol; for example, ['21401','21402'] becomes
        // ['21400','21401','21402'].
        if(!b_check_rts){
            ColLw.add(0,m_rtu_str);
        }
        setColList(ColLw);
    }

    /**
     * set grid
     *
     * @param obj
     *            grid
     */
    public void lu_setGrid(Object obj) {
        if (obj instanceof AxisForm) {
            setGrid((AxisForm) obj);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirerix.common.control.KwControl#free()
     */
    @Override
    public void free() {
        m_Grid = null;
        m_CodeList = null;
        m_ColList = null;
        m_Rtshs = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mirerix.common.control.KwControl#isVisible()
     */
    @Override
    public boolean isVisible() {
        // Returns false on every call; the control adds no views of its own and only feeds the
        // grid.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.mirerix.common.control.KwControl#pushObject(java.lang.String, java.util
     * .ArrayList, axis.common.AxisPush)
     */
    @Override
    public void pushObject(String strSymbol, ArrayList<AxisPush> arrPushNormal, AxisPush arrPushAbnormal) {
        super.pushObject(strSymbol, arrPushNormal, arrPushAbnormal);
        if (m_CodeList == null) {
            return;
        }
        // Pushes are skipped until a grid with rows exists, while a request is pending, and until
        // setData has found keyCol.
        if (m_Grid == null || m_Grid.getRowCount() <= 0) {
            return;
        }
        if (b_query) {
            return;
        }
        if (keyCol < 0) {
            return;
        }
        int totalRow = m_Grid.getValidRowCount();
        // Rows are matched on the key column; only the first row whose cell equals the pushed
        // symbol is updated, and then the loop breaks.
        for (int i = 0; i < totalRow; i++) {
            String code = m_Grid.getItemData(i, keyCol);
            String market = m_Grid.getItemData(i, keyCol - 1);
            if (code != null && code.equals(strSymbol)) {
                if (m_Grid.getValidRowCount() < i) {
                    return;
                }
                if (m_Rtshs == null) {
                    return;
                }
                // Each entry maps a grid column to a push field id. Values come only from the
                // abnormal push object, and a null field leaves that cell as it is. A write to the
                // RTSlisten column fires RTSUpdate with the row index as text, such as '3'.
                Iterator<Map.Entry<Integer, Integer>> iter = m_Rtshs.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, Integer> entry = iter.next();
                    Integer key = entry.getKey();
                    Integer val = entry.getValue();
                    if (arrPushAbnormal.getData(val) != null) {
                        m_Grid.pushItemData(arrPushAbnormal.getData(val), i, key);
                        if (RTSlisten > -1 && key == RTSlisten) {
                            this.triggerRunProc("RTSUpdate", "" + i);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the subscription request
     */
    public void send(String str) {
        if (m_Grid == null) {
            return;
        }
        if (m_ColList == null || m_ColList.isEmpty()) {
            return;
        }
        if (m_CodeList == null || m_CodeList.isEmpty()) {
            return;
        }
        byte[] pData = getpoop0090InputwithColList(m_CodeList, m_ColList);
        ConnectManager connectmgr = BaseMyApp.getInstance().getConnectManager();
        int sessionId = -1;
        if (connectmgr != null) {
            sessionId = connectmgr.getAttributes(ConnectKey.QUOTE).getSession();
        }
        // With no manager or no QUOTE session (-1), nothing is sent, and b_query and the key are
        // left unchanged.
        if (-1 != sessionId) {
            // The key runs 1, 2, ... 127, 0, 1 and goes out as the packet type, so setData can
            // drop replies to older requests.
            m_CurrentKey = (m_CurrentKey + 1) % 128;
            b_query = true;
            sendTR(sessionId, m_CurrentKey, str, pData, 4);
        }
    }

    /**
     * set the commodity list
     *
     * @param lists
     *            The commodity list
     */
    public void setCodeList(ArrayList<String> lists) {
        // A new list clears the column-to-field map, so pushes write nothing until setData
        // rebuilds it. The list is kept by reference, and setData may remove entries from it.
        if (lists != null && m_Rtshs != null) {
            m_Rtshs.clear();
        }
        if (lists != null) {
            m_CodeList = lists;
        }
    }

    /**
     * Set the field chain table
     *
     * @param lists
     *            Field chain table
     */
    public void setColList(ArrayList<String> lists) {
        if (lists != null) {
            m_ColList = lists;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.mirerix.common.control.KwControl#setData(byte[], int, int)
     */
    @Override
    public void setData(byte[] szData, int len, int iPacketType) {
        // Replies whose packet type is not the latest key are ignored and leave b_query set.
        if(iPacketType != m_CurrentKey){
            return;
        }
        // Only the first len bytes of the buffer are parsed.
        byte[] btTemp = new byte[len];
        System.arraycopy(szData, 0, btTemp, 0, len);
        ArrayList<ArrayList<String>> ColData = parsepoop0090oub(btTemp);
        if (ColData == null || m_CodeList == null || m_ColList == null || m_Grid == null) {
            return;
        }
        // A reply is used only when it has exactly one row per code; otherwise it is dropped and
        // b_query remains true.
        if (ColData.size() != m_CodeList.size()) {
            return;
        }
        // cols Data
        m_RtsList = new HashSet<Integer>();
        m_Rtshs = new HashMap<Integer, Integer>();
        for (int i = 0; i < m_ColList.size(); i++) {
            // Characters 2 to 4 of each column id are read as the push field id, so '21400' gives
            // 400. A nonzero value maps grid column i to that field, and the last column with
            // field 400 becomes keyCol.
            if (m_ColList.get(i).length() >= 5) {
                String rtsstr = m_ColList.get(i).substring(2, 5);
                int rts = ComStrLib.stringToInt(rtsstr.trim(), 0);
                if (rts != 0) {
                    m_RtsList.add(rts);
                    m_Rtshs.put(i, rts);
                    if(rts == 400){
                        keyCol = i;

                    }
                }
            }
        }
        // Build the grid data; empty rows are dropped
        String grideData = "";
        int row = m_CodeList.size();
        for (int i = 0; i < row; i++) {
            ArrayList<String> rowColData = ColData.get(i);
            // When the caller supplied '21400' itself and a row has fewer cells than there are
            // columns, the cell at keyCol - 1 is copied into position 1, shifting the rest right
            // by one.
            if(b_check_rts){
                if (rowColData.size() > 0 && keyCol >= 1
                        && m_ColList.size() - rowColData.size() > 0) {
                    rowColData.add(1, rowColData.get(keyCol - 1));
                }
            }
            String rowStr = "";
            for (int m = 0; m < rowColData.size(); m++) {
                rowStr += rowColData.get(m).trim() + "\t";
            }
            // A row whose cells are all blank after trimming is removed from both the code list
            // and the parsed data, and i and row step back so the next row is not skipped. For
            // example, codes A, B, C with B empty leave A and C as grid rows 0 and 1.
            if(rowStr.replace("\t", "").equalsIgnoreCase("")){
                m_CodeList.remove(i);
                ColData.remove(i);
                i -- ;
                row --;
            }else{
                grideData += rowStr + "\n";
            }
        }
        // setAllData receives rows separated by newlines with tab-separated cells; b_query is
        // cleared only after DataRefresh has been triggered.
        m_Grid.setAllData(grideData);
        // push to show
        triggerRunProc("DataRefresh", "");
        b_query = false;
    }

    /**
     * Set grid
     *
     * @param grid
     *            Grid
     */
    public void setGrid(AxisForm grid) {
        // A null grid is ignored, keeping the previous one.
        if (grid != null) {
            m_Grid = grid;
        }
    }
}
