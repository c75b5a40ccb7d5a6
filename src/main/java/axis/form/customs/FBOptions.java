/*
 * Shows an options chain as a horizontally slidable table, with call columns on the left, a middle
 * column, and put columns on the right, and sends and receives the TR data that fills it.
 * addControls reads layout properties and parses the TR layout file into header, count and per-row
 * field lists. It then builds a sliding frame holding a header band, a title row and an
 * OptionsListView. Requests go out through OnObjectEvent with type codes 1, 10 or 20; setData
 * routes type-10 data into a price list and type-1 data into recv_sensitivity, which rebuilds the
 * ordered row map and refreshes the list, and push records then patch single rows of that map
 * through computeData.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axMisc;
import axis.form.define.AxisForm;
import axis.form.objects.axLabel;
import axis.form.util.ObjectUtils;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwMapControl;
import com.mirerix.common.control.options.OptionsListView;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import market.feed.ByteCodec;

/**
 * Off-screen form views supply column and title geometry, and m_listMap is the one store of row
 * data that MapToList turns into list rows.
 */
public class FBOptions extends KwMapControl implements LuaOptions{
    //region variable declaration
    private ArrayList<String> boPrice = null;

    private int m_Width = 0;
    private int m_Height = 0;
    private int m_TitleHeight = 0;
    /**
     * Header band height in design units; addControls replaces it with the value scaled by screen
     * height.
     */
    private int m_HeadHeight = 80;
    private int m_RowHeight =0;

    private FrameLayout m_SlideLayout = null;
    private OptionsListView m_ListView = null;

    /**
     * Index of the middle column, set to Colnames.length / 2 in addControls; for example 11 column
     * names give 5.
     */
    private int m_MiddleIndex = -1;
    private AxisForm[] m_TitleObjs = null;

    /**
     * Keys returned by createView; free passes both to closeView.
     */
    private int m_viewKeyCol = 0;//view key value for Item
    private int m_viewKeyTitle = 0;//view key value for Title

    private axLabel MiddleLabel = null;

    /**
     * Reset to -1 whenever type-1 data rebuilds the rows.
     */
    private int m_MaskIndex = -1;
    /**
     * Set true after a push changes a row; nothing in this class resets it.
     */
    private boolean m_isUpdate = false;
    /**
     * Set true by lu_sendtr and false once UpdateAxList has handed a full row set to the list.
     */
    private boolean m_InitRefresh = true;
    /**
     * Rows in arrival order, keyed by the call code minus its last two characters; the iteration
     * order gives each row's list position, which updataItem relies on.
     */
    private LinkedHashMap<String, unitAxlist> m_listMap = new LinkedHashMap<String, unitAxlist>();

    /**
     * Header fields of the type-1 data, from OUT lines whose first value starts with neither '$'
     * nor '@'; their widths add up to getOutputLength.
     */
    public ArrayList<TRItem> m_arrOutput;
    /**
     * Row-count fields from '@' OUT lines; only the first entry's length is read, as the width of
     * the count that follows the header.
     */
    public ArrayList<TRItem> m_arrGrid;
    /**
     * Per-row columns from '@' OUT lines in data order; their display text becomes the titles and
     * their rtscode picks the push field for each column.
     */
    public ArrayList<TRItem> m_arrGridOutput;

    private String[] mOut;//set Tr param
    private String[] mOutLen;//set Tr param
    private String[] mRTS;//set Tr param

    /**
     * One slot per OptionsListView.TITLE value; createTitleView fills LEFT and RIGHT, and
     * addControls hands the array to the list view.
     */
    private FrameLayout[] m_TitleLayout = new FrameLayout[OptionsListView.TITLE.values().length];
    //endregion

    private LuaArray strikePrice;

    /**
     * Child views are built in addControls; the constructor only passes the field and rect to
     * KwMapControl.
     */
    public FBOptions(Context _Context, fmProperties.foLayoutProperties zField, Rect rect) {
        super(_Context, zField, rect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
    }

    /**
     * Logs every cell with its row and column; returns at once on null.
     */
    private void TEST_PRINTF(ArrayList<ArrayList<String>> list){
        if(list == null)return;

        for(int row = 0; row < list.size(); row++){
            ArrayList<String> arrs = list.get(row);
            for(int col = 0; col < arrs.size(); col++)
                KwLog.d("Trace...",this,"@TEST_PRINTF row:"+row+"col:"+col+",Data:"+arrs.get(col));
        }
    }

    /**
     * Copies each row of m_listMap, in insertion order, into a plain list as wide as the number of
     * grid columns, leaving missing columns null. Example: with 4 grid columns, a row holding 3
     * fields becomes [f0, f1, f2, null].
     */
    private ArrayList<ArrayList<String>> MapToList(){
        int columns[] = getColumnIndex();
        ArrayList<unitAxlist> arrHandelList = new ArrayList<>();
        if(m_listMap != null)for(Map.Entry<String, unitAxlist> entry : m_listMap.entrySet())arrHandelList.add(entry.getValue());

        ArrayList<ArrayList<String>> ArrayList = new ArrayList<>();
        for(ArrayList<String> alist : arrHandelList){
            String buf[] = new String[columns.length];
            for(int j = 0; j < columns.length; j++){
                final int target = columns[j];
                // The size check covers rows cut short when the data ended partway through a row.
                if(target != -1 && alist.size() > j && alist.get(j) != null)
                    buf[target] = alist.get(j);
            }
            ArrayList.add(new ArrayList<String>(Arrays.asList(buf)));
        }
        return ArrayList;
    }

    /**
     * Returns the display text of each grid column in order, or null when no grid columns were
     * parsed; createTitleView stops on null.
     */
    private String[] getTitleText(){
        if(m_arrGridOutput != null && m_arrGridOutput.size() > 0){
            String buf[] = new String[m_arrGridOutput.size()];
            for(int col = 0; col < m_arrGridOutput.size(); col++){
                TRItem item = m_arrGridOutput.get(col);
                buf[col] = item.display;
            }
            return buf;
        }
        return null;
    }

    /**
     * Identity mapping, so field j of a row goes to slot j; null when no grid columns were parsed.
     */
    private int[] getColumnIndex(){
        if(m_arrGridOutput != null && m_arrGridOutput.size() > 0){
            int buf[] = new int[m_arrGridOutput.size()];
            for(int col = 0; col < m_arrGridOutput.size(); col++)
                buf[col] = col;
            return buf;
        }
        return null;
    }

    /**
     * Replaces the list's whole content with the current map and clears m_InitRefresh;
     * recv_sensitivity calls it after each full rebuild.
     */
    private void UpdateAxList(){
        if(m_listMap != null && m_ListView != null){
            m_ListView.setListItem(MapToList());
            m_InitRefresh = false;
        }
    }

    private void updatetData(){
        if(m_listMap != null && m_ListView != null)m_ListView.setListData(MapToList());
    }


    /**
     * Finds the row's position by walking the map keys, which matches its position in MapToList
     * output because both follow insertion order, then redraws only that list row. Unknown keys, a
     * missing list or null data do nothing.
     */
    private void updataItem(String position, ArrayList<String> data) {
        if(m_listMap == null || m_ListView == null || data == null)return;
        if(!m_listMap.containsKey(position))return;
        int rowIndex = 0;
        for(String key : m_listMap.keySet()){
            if(key.equals(position))break;
            rowIndex++;
        }
        m_ListView.updateItemView(rowIndex,data);
    }

        /**
         * Parses type-1 data: a fixed header of getOutputLength bytes, a count whose width is the
         * first m_arrGrid length, then up to count fixed-width rows laid out by m_arrGridOutput.
         * The map and strikePrice are rebuilt from scratch, so rows absent from the data
         * disappear.
         */
        private void recv_sensitivity(byte[] data){
        try{
            ByteCodec.decode(data,0,data.length,false);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        final int dataLength = getOutputLength();

        // Data shorter than the header leaves the previous rows and strike prices as they were.
        if(dataLength > data.length){

            return;
        }

        // The map is cleared before the grid checks, so the later early exits leave it empty while
        // the list still shows what it had.
        if(m_listMap != null){
            m_listMap.clear();
            m_MaskIndex = -1;
        }
        strikePrice  = new LuaArray();
        if(m_arrGrid == null || m_arrGrid.size() <= 0)
            return;
        try{
            // offset now points past the count field; for example a 50-byte header and a 4-wide
            // count put the first row at byte 54.
            int offset = dataLength + m_arrGrid.get(0).length;
            if(offset > data.length)
                return;
            int count;
            try{
                // A count that is not a number after trimming ends parsing with the map already
                // cleared.
                count = Integer.parseInt(ByteCodec.decode(data,dataLength,offset,false).trim());
            }catch (NumberFormatException n){
                return;
            }
            if(count < 0)
                return;
            int rowLength = 0;
            for(TRItem rowItem : m_arrGridOutput)
                rowLength += rowItem.length;
            // Caps count at the number of rows the remaining bytes can start, rounding up so a
            // final partial row still counts. Example: 250 bytes left with 100-byte rows gives
            // (250 + 99) / 100 = 3.
            if(rowLength > 0)
                count = Math.min(count, (data.length - offset + rowLength - 1) / rowLength);
            String[] rowTexts = new String[count];

            // The offset check also stops at the end of data even if count promised more rows.
            for(int rowIndex = 0; rowIndex < count && offset < data.length; rowIndex++){
                unitAxlist list = new unitAxlist();
                // rowText stays empty when no c_rtcd column exists, so such rows all share one key
                // and the last one wins.
                String rowText = "";
                String callCode = "";//c_rtcd
                String putCode = "";//p_rtcd
                for(int index = 0; index < m_arrGridOutput.size(); index++){
                    TRItem item = m_arrGridOutput.get(index);
                    String fieldText = "";

                    fieldText = axMisc.getString(data,offset,item.length);
                    if(item.symbol.equalsIgnoreCase("c_rtcd")){
                        callCode = fieldText.trim();
                        // The key is the call code without its last two characters; for example
                        // "ABCDEF" gives "ABCD", and codes shorter than two characters give an
                        // empty key.
                        rowText = callCode.substring(0,Math.max(0, callCode.length()-2));
                    }
                    else if(item.symbol.equalsIgnoreCase("p_rtcd"))
                        putCode = fieldText.trim();
                    else if (item.symbol.equalsIgnoreCase("stpp"))
                        strikePrice.lu_add(fieldText);
                    // Every field, including the code and strike fields, is stored untrimmed in
                    // column order.
                    list.add(fieldText);

                    offset += item.length;

                    // A row cut off by the end of data keeps only the fields read so far;
                    // MapToList pads it with nulls.
                    if(offset >= data.length)
                        break;
                }

                list.m_RowIndex = rowIndex;
                list.m_Crtcd = callCode;
                list.m_Prtcd = putCode;
                // An equal key replaces the earlier row's value but keeps the earlier row's
                // position in the map.
                m_listMap.put(rowText, list);

            }

            // The full rebuilt set goes to the list only after every row is parsed.
            UpdateAxList();

        }catch (UnsupportedEncodingException u){
            u.printStackTrace();
        }
    }

    //region compute Data

    private void computeData(String whichT,AxisPush data){
        // Applies one push record to its row: only records whose first field starts with 'O', 'P'
        // or 'Q' are used, and the row is found by stripping the last two characters of the pushed
        // code, the same way recv_sensitivity builds keys.
        if(data == null)return;
        char c = data.getData(0).charAt(0);
        if(c != 'O' && c != 'P' && c != 'Q')
            return;//return others

        // whichT must have at least two characters.
        String rowKey = whichT.substring(0,whichT.length()-2).trim();
        if(m_listMap != null){
            // Pushes for codes not in the current row set are logged and dropped.
            unitAxlist row = m_listMap.get(rowKey);
            if(row == null)
            {
                KwLog.e("Trace...",this,"@list == null , key:"+rowKey);
                return;
            }

            // getFieldItem gives 0 when whichT equals the row's call code and one past the middle
            // when it equals the put code, so only that half of the row is touched.
            int fieldItem = getFieldItem("" + c, whichT, row);
            // Range example with 11 grid columns: a call push updates columns 0 to 5 (endRange 11
            // / 2 + 1 = 6), while a put push starts at 6, which exceeds 5, so it runs to 11 and
            // covers 6 to 10.
            int endRange = m_arrGridOutput.size() / 2 + 1;
            if (fieldItem > m_arrGridOutput.size() / 2)
                endRange = m_arrGridOutput.size();
            if (fieldItem == -1) {
                KwLog.i("Trace...", this, "@fieldItem == -1,key:" + rowKey);
                return;
            }

            for (int i = fieldItem; i < endRange; i++){
                    // rtscode names the push field index for this column; non-numeric codes and
                    // fields the push lacks leave the cell unchanged.
                    String key = m_arrGridOutput.get(i).rtscode;
                    if(CommonLib.isDigit(key)){
                        int newkey = Integer.parseInt(key);
                        if(data.getData(newkey) != null){
                            row.set(i,data.getData(newkey));
                        }
                    }
            }
            // Re-putting the same row object keeps its position, so updataItem still finds the
            // right list row.
            m_listMap.put(rowKey, row);
            updataItem(rowKey, row);
            m_isUpdate = true;
        }
    }

    /**
     * The put offset uses the row's own size, for example 11 fields give 11 / 2 + 1 = 6; a code
     * matching neither side returns -1.
     */
    private int getFieldItem(String c, String whichT, unitAxlist set){
        int fieldItem = -1;
        if (set == null)
            return fieldItem;

        if (set.m_Crtcd != null && set.m_Crtcd.equals(whichT)){
            fieldItem = 0;
        }
        else if (set.m_Prtcd != null && set.m_Prtcd.equals(whichT)){
            fieldItem = 0 + set.size() / 2 + 1;
        }
        return fieldItem;
    }

    /**
     * Moves the content with the finger: a drag of +30 px calls scrollBy(-30), which shifts the
     * content 30 px right.
     */
    private void slideLayout(float xToSlid){
        if (m_SlideLayout != null){
            m_SlideLayout.scrollBy(-1 * (int)xToSlid, 0);
            m_SlideLayout.requestLayout();
        }
    }

    /**
     * Builds the title row: titles before the middle index go into the LEFT layout at their own
     * rects, the middle title sits directly in the row, and titles from m_MiddleIndex + 2 on go
     * into the RIGHT layout. Returns null without grid columns or a list view, and needs
     * m_TitleObjs to hold at least m_MiddleIndex + 3 entries.
     */
    private FrameLayout createTitleView() {
        String[] titleArray = getTitleText();
        if(titleArray == null)
            return null;

        // The title row height follows the middle title's rect.
        int titleHeight = m_TitleObjs[m_MiddleIndex].m_foLayout.m_rect.height();
        if(m_ListView != null){
            float widTemp[] = m_ListView.getWidgetsWidth();
            FrameLayout mainlayout = new FrameLayout(m_Context);
            mainlayout.setLayoutParams(new AbsListView.LayoutParams(m_ListView.getRowWidth(),titleHeight));
            m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()] = new FrameLayout(m_Context);
            m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()].setLayoutParams(new AbsListView.LayoutParams(m_ListView.getScrollWidth(), titleHeight));

            for(int i = 0; i < m_MiddleIndex; i++){
                axLabel Label = new axLabel(m_Context, m_TitleObjs[i].m_foLayout, m_TitleObjs[i].m_foLayout.m_rect);
                Label.lu_settext(titleArray[i]);
                m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()].addView(Label.getView());
            }
            MiddleLabel = new axLabel(m_Context,m_TitleObjs[m_MiddleIndex].m_foLayout, m_TitleObjs[m_MiddleIndex].m_foLayout.m_rect);
            mainlayout.addView(MiddleLabel.getView());
            m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()] = new FrameLayout(m_Context);
            m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()].setLayoutParams(new AbsListView.LayoutParams(m_ListView.getScrollWidth(), titleHeight));
            // Right-side rects are shifted left by the first right title's left edge so they start
            // at x 0 inside RIGHT; the shift changes the title objects' own rects. For example
            // left edges 960 and 1120 become 0 and 160.
            int midval = m_TitleObjs[m_MiddleIndex + 2].m_foLayout.m_rect.left;
            for(int i = m_MiddleIndex + 2; i < m_TitleObjs.length; i++){
                Rect _Rect = m_TitleObjs[i].m_foLayout.m_rect;
                _Rect.left -= midval;
                _Rect.right -= midval;
                axLabel Label = new axLabel(m_Context, m_TitleObjs[i].m_foLayout, _Rect);
                Label.lu_settext(titleArray[i]);
                m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()].addView(Label.getView());
            }
            mainlayout.addView(m_TitleLayout[OptionsListView.TITLE.LEFT.ordinal()], createParams(m_ListView.getScrollWidth(), titleHeight, 0, 0));
            // RIGHT begins after the left scroll width plus the middle column's width.
            mainlayout.addView(m_TitleLayout[OptionsListView.TITLE.RIGHT.ordinal()], createParams(m_ListView.getScrollWidth(), titleHeight, (int) (m_ListView.getScrollWidth() + widTemp[m_MiddleIndex]), 0));
            return mainlayout;
        }
        return null;
    }

    /**
     * Builds the header band: a call background and "買權" (call) label on the left, a draggable
     * handle over the middle column, and a put background and "賣權" (put) label on the right. slide
     * is the starting content offset from addControls, so the labels and handle begin where the
     * visible window begins.
     */
    private FrameLayout createHeadView(final float slide) {
        float widTemp[] = m_ListView.getWidgetsWidth();
        FrameLayout mainlayout = new FrameLayout(m_Context);
        mainlayout.setLayoutParams(new AbsListView.LayoutParams(m_ListView.getRowWidth(),m_HeadHeight));
        float midWidth = widTemp[m_MiddleIndex];
        // Each label fills half the screen minus half the middle column; for example width 1080
        // and middle 160 give 540 - 80 = 460, so label, handle and label span 460 + 160 + 460 =
        // 1080.
        float labelWidth = m_Width/2 - midWidth / 2;
        //form the Left view
        TextView txt_Call = new TextView(m_Context);
        txt_Call.setBackgroundColor(Color.argb(255, 255, 181, 197));
        txt_Call.setLayoutParams(createParams(m_ListView.getScrollWidth(), m_HeadHeight, 0, 0));
        TextView stt_Call = new TextView(m_Context);
        stt_Call.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonLib.dip2px(21));
        stt_Call.setText("買權");
        stt_Call.setTextColor(Color.BLACK);
        stt_Call.setLayoutParams(createParams((int) labelWidth, m_HeadHeight, (int)slide, 0));
        stt_Call.setGravity(Gravity.CENTER);

        //form the middle view
        ImageView handle = new ImageView(m_Context);
        MyR.getMyR().getDrawable();
        handle.setImageResource(R.drawable.arrow_two_head);
        handle.setBackgroundColor(Color.RED);
        handle.setLayoutParams(createParams((int) midWidth, m_HeadHeight, (int) (slide + labelWidth) , 0));
        // Down records the raw x, move scrolls the sliding frame by the change since the last
        // event, and up snaps it to one of three positions; every event is consumed.
        handle.setOnTouchListener(new View.OnTouchListener() {
            public float startX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    startX = event.getRawX();
                }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                    slideLayout(event.getRawX() - startX);
                    startX = event.getRawX();
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    dispatchPosition(event);
                    startX = 0;
                }else{
                    return true;
                }
                return true;
            }
            // Snaps by where the finger lifts, in screen thirds. With width 1080 and labelWidth
            // 460: x up to 360 scrolls to 460, up to 720 returns to 0 (the starting view), and
            // beyond that scrolls to -(1080 - 620) = -460.
            private void dispatchPosition(MotionEvent event){
                int parts = m_Width/3;
                float EventX = event.getRawX();

                if(EventX <= 0 || EventX > 0 && EventX <= parts){
                    m_SlideLayout.scrollTo((int)labelWidth, 0);
                }
                else if(EventX > parts && EventX <= parts * 2){
                    m_SlideLayout.scrollTo(0, 0);
                }
                else{
                    m_SlideLayout.scrollTo(-1 * (int)(m_Width - (labelWidth + midWidth)), 0);
                }
            }
        });

        TextView txt_Put = new TextView(m_Context);
        txt_Put.setBackgroundColor(Color.argb(255, 191, 239, 255));
        txt_Put.setLayoutParams(createParams(m_ListView.getScrollWidth(), m_HeadHeight, (int)(m_ListView.getScrollWidth() + midWidth), 0));
        TextView stt_Put = new TextView(m_Context);
        stt_Put.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonLib.dip2px(21));
        stt_Put.setText("賣權");
        stt_Put.setTextColor(Color.BLACK);
        stt_Put.setGravity(Gravity.CENTER);
        stt_Put.setLayoutParams(createParams((int) labelWidth, m_HeadHeight, (int) (slide + labelWidth + midWidth), 0));

        mainlayout.addView(txt_Call);
        mainlayout.addView(stt_Call);
        mainlayout.addView(handle);
        mainlayout.addView(txt_Put);
        mainlayout.addView(stt_Put);

        return mainlayout;
    }

    //endregion

    public void parseTRLayout(String filename){
        // Reads the named layout from the "trlayout" area through the app's wizard and fills
        // m_arrOutput, m_arrGrid and m_arrGridOutput; only lines of the form OUT=... are used. The
        // lists are appended to and not reset, so parsing twice duplicates entries.
        byte[] buf = null;
        buf = BaseMyApp.getInstance().getWizard().readFile("trlayout",filename);
        if(buf == null)return;
        String[] lines = null;
        try {
            // Strips the byte-order mark so the first line's key still compares equal to "OUT".
            lines = new String(buf,"UTF-8").replaceAll("\ufeff","").split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null || lines[i].length() == 0) {
                    continue;
                }
                int hpos = lines[i].indexOf("=");
                if (hpos == -1)
                    continue;
                String head = lines[i].substring(0, hpos);
                String rest = lines[i].substring(hpos + 1);
                if (head.equals("OUT")){
                    String[] values = rest.split(",");
                    // Header values are read as symbol, a skipped segment, length and display; a
                    // missing length stays 0 and a missing display stays null.
                    if (values[0].charAt(0) != '$' && values[0].charAt(0) != '@') {
                        if (m_arrOutput == null)
                            m_arrOutput = new ArrayList<>();
                        for(int j = 0; j < values.length; j++){
                            //$TR-IN, $TR-OUT,
                            //TR-IN: sym, length, display
                            //TR-OUT: sym, rts-code, length, display
                            String[] segs = values[j].split(":");
                            TRItem item = new TRItem();

                            item.symbol = segs[0].trim();
                            if(segs.length > 2)
                                item.length = Integer.parseInt(segs[2].trim());
                            if(segs.length > 3)
                                item.display = segs[3].trim();
                            m_arrOutput.add(item);
                        }
                    }
                    TRItem item = null;
                    int step=1, start=0;
                    for(int k = 0; k < values.length; k++){
                        String[] segs = values[k].split(":");
                        if(m_arrGridOutput == null)
                            m_arrGridOutput = new ArrayList<>();

                        // The line's first character decides the format for every value in it, not
                        // each value's own first character.
                        switch (values[0].charAt(0)){
                            case '@':
                                if(m_arrGrid == null)
                                    m_arrGrid = new ArrayList<>();
                                item = new TRItem();
                                // For '@' lines, segments 1 and 2 give the count field's length
                                // and symbol, and from segment 3 on each group of four is symbol,
                                // rtscode, length and display. Example:
                                // "@G:4:cnt:a:7:10:A:b:8:6:B" adds a count field cnt of width 4
                                // and columns a (push field 7, width 10) and b (push field 8,
                                // width 6).
                                item.symbol = segs[2].trim();
                                item.length = Integer.parseInt(segs[1]);
                                m_arrGrid.add(item);
                                start = 3;
                                step = 4;
                                break;
                            default:
                                start = 0;
                                step = 1;
                                break;
                        }
                        if(m_arrGrid != null && values[0].charAt(0) == '@'){
                            // idx + step <= segs.length drops a trailing incomplete group; with 11
                            // segments, groups start at 3 and 7 only.
                            for(int idx = start; idx + step <= segs.length; idx += step){
                                item = new TRItem();
                                item.symbol = segs[idx].trim();
                                item.rtscode = segs[idx + 1].trim();
                                item.length = Integer.parseInt(segs[idx + 2].trim());
                                item.display = segs[idx + 3].trim();
                                m_arrGridOutput.add(item);
                            }
                        }

                    }
                }


            }
        }catch (UnsupportedEncodingException u){
            u.printStackTrace();
        }
    }

    @Override
    public void dec_OnClick(int index, int option, String extra) {

    }

    @Override
    public void lu_Querywithcodwithmmyywithweek(String code, String ym, String week) {

    }

    /**
     * Resets m_InitRefresh, blanks the middle title, then sends hashkey's bytes in the platform
     * default charset as a type-1 request for trname; setData routes data of type 1 to
     * recv_sensitivity. Slot 0 of the event arguments is left null.
     */
    public void lu_sendtr(String trname, String hashkey, String key, String feildData) {
        m_InitRefresh = true;
        if(MiddleLabel != null)MiddleLabel.lu_settext("");
        byte[] buf = hashkey.getBytes();
        Message msg = new Message();
        // All three senders use what 134 and a six-slot argument array: [1] data type, [2] TR
        // name, [3] bytes, [4] byte count, [5] the constant 4.
        msg.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj = new Object[arg.m_countObj];

        arg.m_obj[1] = 1;//data type
        arg.m_obj[2] = trname;//symbol name $TR-NAME
        arg.m_obj[3] = buf;//send data
        arg.m_obj[4] = buf.length;//send data length
        arg.m_obj[5] = 4;

        msg.obj = arg;
        OnObjectEvent(msg, this);
    }

    /**
     * Builds a type-10 request: each key and value joined by 0x7F and ended by 0x13, then '$',
     * gridSymbol and 0x7F, the grid header for start 30 and 50 pages, each row followed by '\n',
     * and a final '\r'. values must split into at least as many entries as keys. Example: keys
     * "a;b" and values "1;2" start the data as a, 0x7F, 1, 0x13, b, 0x7F, 2, 0x13.
     */
    public void lu_sendTr(String trname, String keys, String values, String gridSymbol, String rows) {
        String[] keyArray = keys.split(";");
        String[] valueArray = values.split(";");
        Character fieldSep = '\u007f';
        Character recordSep = '\u0013';
        String data = String.format("%s%c%s", keyArray[0], fieldSep, valueArray[0]);
        if(keyArray.length > 1){
            for(int index = 1; index < keyArray.length; index++){
                data += String.format("%c%s%c%s", recordSep, keyArray[index], fieldSep, valueArray[index]);
            }
        }
        data += String.format("%c", recordSep);
        data += String.format("%c%s%c", '$', gridSymbol, fieldSep);
        data += getGridHeader(30, 50);
        String[] rowArray = rows.split(";");
        for(int index = 0; index < rowArray.length; index++){
            data += String.format("%s%c", rowArray[index], '\n');
        }
        byte[] buf = (data + String.format("%c", '\r')).getBytes();
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj = new Object[arg.m_countObj];

        arg.m_obj[1] = 10;//data type
        arg.m_obj[2] = trname;//symbol name $TR-NAME
        arg.m_obj[3] = buf;//send data
        arg.m_obj[4] = buf.length;//send data length
        arg.m_obj[5] = 4;

        msg.obj = arg;
        OnObjectEvent(msg, this);
    }

    /**
     * Sends key, the price count right-aligned in 4 characters, then each price right-aligned in
     * 10, as a type-20 request; boPrice must already be filled by type-10 data. Example: key "K"
     * with prices "100" and "105" gives "K   2       100       105".
     */
    public void lu_sendBo(String filename, String pagePrefix, String key, String outLen, String outputDt, String rts) {
        // The three split parameter lists are only stored here.
        mOut = outLen.split(";");
        mOutLen = outputDt.split(";");
        mRTS = rts.split(";");
        String data = key + String.format("%1$4s",boPrice.size());
        for(int index = 0; index < boPrice.size(); index++){
            data += String.format("%1$10s",boPrice.get(index));
        }
        byte[] buf = data.getBytes();
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj = new Object[arg.m_countObj];

        arg.m_obj[1] = 20;//data type
        arg.m_obj[2] = filename;//symbol name $TR-NAME
        arg.m_obj[3] = buf;//send data
        arg.m_obj[4] = buf.length;//send data length
        arg.m_obj[5] = 4;

        msg.obj = arg;
        OnObjectEvent(msg, this);
    }

    @Override
    public void addControls(FrameLayout layout) {
        try{
            // Column width 160 and row height 50 are design units scaled by screen width.
            final int columnWidth = (int) BaseMyApp.getInstance().getCurrentActivity().scaleByWidth(160);
            final int rowHeight = (int) BaseMyApp.getInstance().getCurrentActivity().scaleByWidth(50);

            String rowmap = getProperties("rowmap","");
            // Form views are created off-screen (y from -150 to -50) and serve only as sources of
            // objects and rects.
            m_viewKeyCol = createView(new Rect(0, -150, 680, -50), layout);
            attachForm(m_viewKeyCol, rowmap);//加入設計介面的資訊

            String titlemap = getProperties("titlemap","");
            m_viewKeyTitle = createView(new Rect(0, -150, 680, -50), layout);
            attachForm(m_viewKeyTitle, titlemap);

            String[] Colnames = getProperties("colName","").split(";");
            String[] Titlenames = getProperties("titleName","").split(";");
            String trlayout = getProperties("trlayout","BO044611");
            parseTRLayout(trlayout);

            m_Width = m_Rect.width();
            m_Height = m_Rect.height();
            // Title height falls back to 100 via stringToInt, then is scaled by screen height like
            // the header.
            m_TitleHeight = ComStrLib.stringToInt(getProperties("titleheight","100"),100);
            m_TitleHeight = (int) BaseMyApp.getInstance().getCurrentActivity().scaleByHeight(m_TitleHeight);
            m_HeadHeight = (int) BaseMyApp.getInstance().getCurrentActivity().scaleByHeight(m_HeadHeight);
            AxisForm[] RowObjs = null;
            if(Colnames != null){

                RowObjs = new AxisForm[Colnames.length];

                for(int i = 0; i < Colnames.length; i++){
                    AxisForm obj = getObject(m_viewKeyCol, Colnames[i]);
                    if(obj == null)continue;//special situation
                    RowObjs[i] = obj;

                    // Columns are laid side by side from the first object's left edge: the first
                    // gets zero width and each next one starts at the previous right edge with
                    // columnWidth; for example left 0 and width 160 give 0-0, 0-160, 160-320.
                    if(i == 0){
                        int tempWidth = RowObjs[i].m_foLayout.m_rect.left;
                        int baseTemp = RowObjs[i].m_foLayout.m_rect.top;
                        RowObjs[i].m_foLayout.m_rect.set(tempWidth, baseTemp, tempWidth, rowHeight + baseTemp);
                    }else{
                        int tempWidth = RowObjs[i-1].m_foLayout.m_rect.right;
                        int baseTemp = RowObjs[i-1].m_foLayout.m_rect.top;
                        RowObjs[i].m_foLayout.m_rect.set(tempWidth, baseTemp, tempWidth + columnWidth, rowHeight + baseTemp);
                    }

                }
                m_MiddleIndex =  Colnames.length / 2;

                for(int j = 0; j < RowObjs.length; j++){
                    AxisForm zField = RowObjs[j];
                    if(zField == null || zField.m_foLayout == null)continue;
                    m_RowHeight = rowHeight;
                    break;
                }
            }

            if(Titlenames != null){
                m_TitleObjs = new AxisForm[Titlenames.length];

                for(int i = 0; i < Titlenames.length; i++){
                    AxisForm obj = getObject(m_viewKeyTitle, Titlenames[i]);
                    if(obj == null)continue;//special situation
                    m_TitleObjs[i] = obj;

                    // Titles use the same stacking, so title i lines up with column i.
                    if(i == 0){
                        int tempWidth = m_TitleObjs[i].m_foLayout.m_rect.left;
                        int baseTemp = m_TitleObjs[i].m_foLayout.m_rect.top;
                        m_TitleObjs[i].m_foLayout.m_rect.set(tempWidth, baseTemp, tempWidth, rowHeight + baseTemp);
                    }else{

                        int tempWidth = m_TitleObjs[i - 1].m_foLayout.m_rect.right;
                        int baseTemp = m_TitleObjs[i - 1].m_foLayout.m_rect.top;
                        m_TitleObjs[i].m_foLayout.m_rect.set(tempWidth, baseTemp, tempWidth + columnWidth, rowHeight + baseTemp);

                    }

                }
            }

            m_ListView = new OptionsListView(m_Context, RowObjs, this);
            float widTemp[] = m_ListView.getWidgetsWidth();
            // The middle width is taken from the list's widgets at index widTemp.length / 2.
            int midWidth = (int) widTemp[widTemp.length / 2];
            // Istart is how far the content is shifted left so the middle column is centred; for
            // example scroll width 800, width 1080 and middle 160 give 800 - 540 + 80 = 340, so a
            // middle column starting at x 800 appears at 460 on screen.
            float Istart = m_ListView.getScrollWidth() - m_Width / 2 + midWidth / 2;

            m_SlideLayout = new FrameLayout(m_Context);
            m_SlideLayout.setLayoutParams(createParams(m_Width, m_Height, (int) ( -1 * Istart), 0));

            //form the slideLayout---Top
            m_SlideLayout.addView(createHeadView(Istart),
                    createParams(m_ListView.getRowWidth(), m_HeadHeight, 0, 0));

            //form the slideLayout---Middle
            int Buf = m_TitleObjs[m_MiddleIndex].m_foLayout.m_rect.height();
            // The title row sits below the header at the middle title's height, and the list below
            // it gets m_Height minus m_TitleHeight and that height.
            m_SlideLayout.addView(createTitleView(),
                    createParams((int) (m_ListView.getRowWidth() + Istart), Buf, 0, m_HeadHeight));

            //form the slideLayout---Bottom
            m_SlideLayout.addView(m_ListView,
                    createParams((int) (m_ListView.getRowWidth() + Istart), m_Height - m_TitleHeight - Buf, 0, m_HeadHeight + Buf));


            layout.addView(m_SlideLayout, createParams((int) (m_ListView.getRowWidth() + Istart), m_Height, (int) (-1 * Istart), 0));
            // Must follow createTitleView, which fills the LEFT and RIGHT entries passed here.
            m_ListView.setTitleLayout(m_TitleLayout);
        }catch(NullPointerException ne){
            // Any NullPointerException during setup is logged and leaves the control partly built.
            KwLog.e("Trace...",this,"@addControls e:"+ne.getMessage());
        }
    }

    @Override
    public void clear() {
        super.clear();
        free();
    }

    @Override
    public void free() {
        // Releases the title objects, both form views, the sliding frame and the list; the title
        // array, frame and list are nulled so repeat calls skip them. Row data in m_listMap is
        // kept.
        if (m_TitleObjs != null) {
            for (int i = 0; i < m_TitleObjs.length; i++) {
                if (m_TitleObjs[i] != null)
                    m_TitleObjs[i].free();
            }
            m_TitleObjs = null;
        }

        closeView(m_viewKeyCol, getLayout());//release
        closeView(m_viewKeyTitle, getLayout());

        if(m_SlideLayout != null){
            m_SlideLayout.removeAllViews();
            m_SlideLayout = null;
        }

        if (m_ListView != null) {
            m_ListView.free();
            m_ListView = null;
        }
    }

    @Override
    public Object lu_getGridDataArrayatColumn(int code) {
        // Returns an empty LuaArray when no list exists.
        if(m_ListView != null)
            return m_ListView.lu_getGridDataArrayatColumn(code);

        return new LuaArray();
    }

    /**
     * Returns the stpp fields gathered by the last recv_sensitivity, untrimmed; the argument is
     * ignored, and the result is null until data has passed the header check.
     */
    public Object lu_getStrikePrice(int colume) {
        return strikePrice;
    }

    /**
     * Sum of the header field widths; for example fields of 10, 20 and 4 give 34, and no header
     * fields give 0.
     */
    public int getOutputLength() {
        if(m_arrOutput != null && m_arrOutput.size() > 0){
            int datalength = 0;
            for(int i = 0; i < m_arrOutput.size(); i++){
                datalength += m_arrOutput.get(i).length;
            }
            return datalength;
        }
        return 0;
    }

    @Override
    public void setData(final byte[] data, int len, int dataType) {
        // Type 10 feeds the grid header and the boPrice list, type 1 is parsed by recv_sensitivity
        // on the UI thread, and other types are ignored.
        switch(dataType){
            case 10:
                // Needs at least 103 bytes and len not beyond the array; the first 103 bytes go to
                // setGridHeader, the rest up to len is split on '\r', and its first part split on
                // '\n' gives boPrice, skipping empty and ESC lines. A non-empty list triggers
                // dec_sendNext.
                if(103 <= data.length && data.length >= len){
                    setGridHeader(axMisc.getString(data,0,103)) ;
                    String tradata = axMisc.getString(data,103,len - 103);
                    String arrData[] = tradata.split("\r");

                    if(arrData.length < 1)
                        return;
                    boPrice = new ArrayList<>();
                    String innerData[] = arrData[0].split("\n");
                    for(int index = 0; index < innerData.length; index++){
                        if(innerData[index].equalsIgnoreCase("") || innerData[index].equalsIgnoreCase("\033"))continue;
                        boPrice.add(innerData[index]);
                    }
                    if(boPrice.size() > 0)
                        triggerRunProc("dec_sendNext", "");
                }
                break;
            case 1:
                // The posted Runnable reads data later, so the array must stay unchanged until it
                // runs; parsing there keeps the view updates on the UI thread.
                BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recv_sensitivity(data);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Concatenates fixed fields in order: grid ID, start page in 2 characters (values above 100
     * become 99), total pages in 4, the BO ID from ObjectUtils.convertStringToNString with size
     * 19, reserve "0", build number "0000", and an argument field from the same call with size 79.
     * For example getGridHeader(30, 50) gives "30" then "  50".
     */
    public String getGridHeader(int startPrice,int pageNum){
        String header  = "";
        String gridid  = "";    //Grid ID
        String startgp = String.format("%2d", startPrice > 100 ? 99 : startPrice); //start page
        String totalpg = String.format("%4s", pageNum);                            //Total Pages
        String boid    = ObjectUtils.convertStringToNString("", 19, true);     //BO ID
        String reserve = String.format("%1s", 0);                                  //reserve
        String buildnum= String.format("%4s","0000");                              //Build Number
        String args    = ObjectUtils.convertStringToNString("", 79, true);     //Reserve args

        header = gridid + startgp + totalpg + boid + reserve + buildnum + args;

        return header;
    }

    /**
     * One field of a TR layout: symbol, push field index as text, byte width and title text; the
     * private constructor means only FBOptions creates them.
     */
    public class TRItem{
        public String symbol;
        public String rtscode;
        public int length;
        public String display;

        private TRItem(){}
    }

    /**
     * One list row: field strings in grid column order, plus the row number and the call and put
     * codes that computeData matches pushes against.
     */
    public class unitAxlist extends ArrayList<String>{
        public int m_RowIndex = -1;
        public String m_Crtcd = null;//CALL code
        public String m_Prtcd = null;//PUT code
    }

    @Override
    public void pushObject(final String whichT, final ArrayList<AxisPush> datalist, final AxisPush data) {
        // Hands push data to rts_option.
        rts_option(whichT, datalist, data);
    }

    public void rts_option(String whichT,ArrayList<AxisPush>datalist,AxisPush data)
    {
        // Applies each batched record first, then the single record, all against the same code
        // whichT.
        if(datalist != null)
        {
            for(AxisPush datain : datalist)
            {
                computeData(whichT, datain);
            }
        }
        if(data != null)
        {
            computeData(whichT,data);
        }

    }


}
