/*
 * Displays rows of transaction or static data in a scrolling grid where each cell hosts its own
 * copy of one named form map, and keeps visible cells current from real-time pushes. Each lu_send*
 * method resets or keeps the grid, records the output column list (mOut), the real-time key column
 * and the pushed field ids, then sends a request. setData later parses the reply according to its
 * type into tab-separated rows and hands them to gridAdapter. gridAdapter stores each row as a
 * column-to-value map and indexes rows by key value. On each bind it posts messages to MyHandler,
 * which writes the values into the cell form's "out"+column outputs and fires form triggers.
 * m_arrMapKey and m_arrMapLoadView link grid positions to form view IDs and are shared by the
 * adapter, the handler, lu_setdata and lu_clean.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.auth.TrLayoutParser;
import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axMisc;
import axis.form.objects.axOutput;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FbGridView extends FbBaseObject {

    /**
     * Created in the constructor before getProperties runs, because getProperties sets its
     * background colour; free sets it to null.
     */
    public GridView mView = null;
    /**
     * Created with the no-argument Handler constructor at the end of the FbGridView constructor,
     * so messages are handled on the looper of the thread that built the grid; the adapter and
     * lu_clean both rely on it being non-null.
     */
    private MyHandler mHandler = null;

    private gridAdapter mAdapter;

    /**
     * Pushed field ids kept as strings: updateRTS parses each with Integer.parseInt to read the
     * push, stores the value in the row under the same string, and MyHandler targets the output
     * named "out"+id.
     */
    private String[] mRTS;//실시간 타입  매칭
    /**
     * Name of the mOut column whose value identifies a row for pushes, e.g. "code" with rows keyed
     * "005930".
     */
    private String mRtsKey;//실시간키값
    /**
     * Positional column names: field nn of a tab-separated record is stored under mOut[nn], and
     * MyHandler writes it to the output "out"+mOut[nn].
     */
    private String[] mOut;//출력 컬럼 목록
    /**
     * Column list passed to TrLayoutParser when replies of type 1, 3 and 5 are parsed; it can
     * differ from mOut only through lu_send2FormatHeader and lu_sendFormatTr.
     */
    private String[] mTrMod; //Tr미러링

    /**
     * Stays 1 unless the ColumWidth property sets it to the layout width divided by that width,
     * never below 1.
     */
    private int mColumnNum = 1;//열 
    private int mColumnHeight = 0;//열높이
    private int mColumnWidth = 0;//열넓이
    private int mPadding = 0;//패딩들

    public String mLineColor = "232";//선색상

    private String mMapName = "";//적용시킬 맵이름
    private String mMarket = "";//마켓 코드
    private int mMapID = -1;

    private HashMap<Integer, Integer> m_arrMapKey = null;//그리드위에 올려진 Index와 해당 MAP ID(int 형태로 int형태의 index를 int형태의 MapID로 치환함)
    private HashMap<Integer, ViewGroup> m_arrMapLoadView = null;//생성된 MAP ID와 해당 뷰
    private String tag = "FbGridView";

    /**
     * Output-block values of the last type 5 reply, keyed by column; replaced on each type 5
     * reply, cleared by lu_clean and read through lu_getOutData.
     */
    private HashMap<String, String> mOutputData = null;
    /**
     * Index in mOut of the key column, overwritten whenever a parsed record contains that column;
     * updateRTStable reads the key from this index.
     */
    private int rtsColumn = 0;//realtimecolumn
    private String mTrname = "";
    /**
     * When true, records made only of tabs and whitespace are dropped during parsing; set through
     * lu_clearSpace.
     */
    private boolean clearSpace = false;

    /**
     * First visible position seen by the previous onScroll call, compared with the new one to tell
     * the scroll direction.
     */
    private int myLastVisiblePos = 0;
    /**
     * Values of Message.what understood by MyHandler; for msg_runProc the message obj carries the
     * trigger name.
     */
    private int msg_updataRTS = 2;
    private int msg_updataOut = 3;
    private int msg_runProc = 4;
    private int msg_updataMarket = 5;

    /**
     * Holds the rows as column-to-value maps (mData) and an index from key value to a
     * semicolon-separated list of row positions (mCodePosition); getView binds a row by posting
     * its values to MyHandler rather than setting them directly.
     */
    public class gridAdapter extends BaseAdapter
    {
        private Context mContext;
        private ArrayList<HashMap> mData = new ArrayList<HashMap>();
        private Rect mRect = null;
        private HashMap<String, String> mCodePosition = new HashMap<String, String>();

        /**
         * Only the size of r is kept. Creating the adapter also replaces the outer m_arrMapKey and
         * m_arrMapLoadView maps and sets mMapName.
         */
        public gridAdapter(Context c, Rect r, String mapName)
        {
            mContext = c;
            mRect = new Rect(0, 0, r.width(), r.height());
            m_arrMapKey = new HashMap<Integer, Integer>();
            mMapName = mapName;
            mData = new ArrayList<HashMap>();
            m_arrMapLoadView = new HashMap<Integer, ViewGroup>();
        }
        /**
         * Appends rows after the current ones. Indexes continue from the current size so existing
         * positions in mCodePosition stay valid: with 3 rows present and two new rows keyed "A",
         * key "A" gains "3;4".
         */
        public void addData(String[] data)
        {
            if (mData == null){
                mData = new ArrayList<HashMap>();
                mCodePosition = new HashMap<String, String>();
            }
            int arrayIndex = mData.size();
            for(int i = 0 ; i < data.length ; i++){
                // Empty lines and lines holding only the ESC character are not rows.
                if(data[i].equalsIgnoreCase("") || data[i].equalsIgnoreCase("\u001b"))continue;
                String checkSpace = data[i].replaceAll("\t","").trim();
                if(clearSpace == true && checkSpace.equalsIgnoreCase(""))continue;
                HashMap recode = new HashMap();
                String[] cols = data[i].split("\t");
                // A record with more tab fields than mOut has names is dropped whole; a shorter
                // one leaves its trailing columns absent, and getData returns "" for them.
                if(mOut.length < cols.length)continue;
                for(int nn = 0 ; nn < cols.length ; nn++){
                    String value = cols[nn].trim();
                    recode.put(mOut[nn], value);
                    // Several rows can share one key, so each new position is appended to the
                    // key's ";"-joined list instead of replacing it.
                    if (mOut[nn].equalsIgnoreCase(mRtsKey)){
                        String position = mCodePosition.get(value);
                        if (position == null){
                            mCodePosition.put(value, String.valueOf(arrayIndex));
                        }else{
                            position = position + ";" + String.valueOf(arrayIndex);
                            mCodePosition.put(value, position);
                        }
                        rtsColumn = nn;
                    }
                }
                // Advances only for kept records, so the recorded position always equals the row's
                // index in mData.
                arrayIndex += 1;
                mData.add(recode);
            }
        }
        /**
         * Leaves the view ID maps alone; lu_clean clears those itself.
         */
        public void clear(){
            mData.clear();
            mCodePosition.clear();
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Returns "" both for an index past the end and for a column the row does not hold, so
         * callers cannot tell these apart from an empty value.
         */
        public String getData(String column , int nIndex)
        {
            if (nIndex < mData.size()) {
                if (mData.get(nIndex).containsKey(column) == true) {
                    return (String) mData.get(nIndex).get(column);
                }
            }
            return "";
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each cell is a LinearLayout holding a form created by createView, with the form's view
         * ID stored as the view tag. A new cell gets a new form; a recycled cell keeps its form if
         * that ID is still registered, otherwise (after lu_clean closed it) a new form is built in
         * the same container. In every case the position is remapped to the cell's view ID before
         * the values are posted.
         */
        public View getView(int position, View contentView, ViewGroup parent) {

            int viewID = 0;
            // The form's rect is the cell size inset by mPadding on every side: a 240x120 cell
            // with padding 5 gives the rect (5,5,235,115).
            if(contentView == null){
                LinearLayout tempV = new LinearLayout(mContext);
                contentView = tempV;
                contentView.setLayoutParams(new GridView.LayoutParams(mRect.width(), mRect.height()));
                contentView.setPadding(mPadding, mPadding, mPadding, mPadding);

                Rect r = new Rect(0 + mPadding, 0 + mPadding, mRect.width() - mPadding, mRect.height() - mPadding);
                viewID = createView(r, tempV);

                // Overwriting the entry for this position keeps m_arrMapKey pointing at the cell
                // currently showing it, which updateRTS and lu_setdata rely on.
                m_arrMapKey.put(position, viewID);
                m_arrMapLoadView.put(viewID, (ViewGroup) contentView);
                contentView.setTag(viewID);
                attachForm(viewID, mMapName);
            }
            else{
                // A recycled cell always carries the Integer tag set below, so the cast holds for
                // views this adapter created.
                int oldviewID = (Integer)contentView.getTag();

                if(m_arrMapLoadView.containsKey(oldviewID) == true){
                    viewID = oldviewID;
                    m_arrMapKey.put(position, viewID);

                }else {
                    Rect r = new Rect(0 + mPadding, 0 + mPadding, mRect.width() - mPadding, mRect.height() - mPadding);
                    viewID = createView(r, (ViewGroup) contentView);

                    m_arrMapKey.put(position, viewID);
                    m_arrMapLoadView.put(viewID, (ViewGroup) contentView);
                    contentView.setTag(viewID);
                    attachForm(viewID, mMapName);
                }
            }

            // One msg_updataOut message per stored column, with arg2 as the index into mOut; the
            // outputs are filled after getView returns, when MyHandler runs.
            if(position < mData.size())
            {
                for(int i = 0 ; i < mOut.length ; i++){
                    if(mData.get(position).get(mOut[i]) != null){
                        Message m = new Message();
                        m.what = msg_updataOut;
                        m.arg1 = (Integer)contentView.getTag();
                        m.arg2 = i;//IndexNumber
                        m.obj = (String) mData.get(position).get(mOut[i]);
                        mHandler.sendMessage(m);
                    }
                }
            }

            // When a market code is configured, it is written to the cell's "out416" output on
            // every bind.
            if(!mMarket.equalsIgnoreCase("")){
                Message m = new Message();
                m.what = msg_updataMarket;
                m.arg1 = (Integer)contentView.getTag();
                mHandler.sendMessage(m);
            }

            /*RunProcedure 강제적으로 동작처리함*/

            Message m = new Message();
            // The form's "updateRTS" trigger runs on every bind, so a cell runs it even when no
            // push has arrived for its row.
            m.what = msg_runProc;
            m.arg1 = (Integer)contentView.getTag();
            m.obj = "updateRTS";
            mHandler.sendMessage(m);

            return contentView;
        }
        /**
         * column and value are parallel ";"-lists; a column without a matching value gets "". Rows
         * are inserted only before an existing index, never at the end, and nothing is redrawn.
         * The key index is cleared, so pushes reach no row until updateRTStable rebuilds it
         * (lu_refreshUI does both).
         */
        public void insertData(int index, String column , String value)
        {
            if(index < mData.size()){
                mCodePosition.clear();
                String[] columnArray = column.split(";");
                String[] valueArray = value.split(";");
                HashMap row = new HashMap();
                for(int nn = 0 ; nn < columnArray.length ; nn++){
                    if (nn < valueArray.length){
                        row.put(columnArray[nn], valueArray[nn]);
                    }else{
                        row.put(columnArray[nn], "");
                    }
                }
                mData.add(index, row);
            }
        }
        /**
         * Out-of-range indexes are ignored; the row map is changed in place and put back at the
         * same index, so row order does not change.
         */
        public void setData(String column , int index , String value)
        {
            if(index >= mData.size()){
                return;
            }
            HashMap row = mData.get(index);
            row.put(column, value);
            mData.remove(index);
            mData.add(index, row);
        }

        /**
         * Parses into a new list and key index off to the side, then swaps both in through
         * runOnUiThread. Callers post notifyDataSetChanged after calling this, and that posted
         * task runs after the swap, so the grid is notified only once the new rows are in place.
         */
        public void setData(String[] data)
        {
            final ArrayList<HashMap> newData = new ArrayList<HashMap>();
            final HashMap<String, String> newCodePosition = new HashMap<String, String>();

            int arrIndex = 0;
            for(int i = 0 ; i < data.length ; i++){
                if(data[i].equalsIgnoreCase("") || data[i].equalsIgnoreCase("\u001b"))continue;
                String checkSpace = data[i].replaceAll("\t","").trim();
                if(clearSpace == true && checkSpace.equalsIgnoreCase(""))continue;
                HashMap recode = new HashMap();
                String[] cols = data[i].split("\t");
                if(mOut.length < cols.length)continue;
                for(int nn = 0 ; nn < cols.length ; nn++){
                    String value = cols[nn].trim();
                    recode.put(mOut[nn], value);
                    if (mOut[nn].equalsIgnoreCase(mRtsKey)){
                        String position = newCodePosition.get(value);
                        if (position == null){
                            newCodePosition.put(value, String.valueOf(arrIndex));
                        }else{
                            position = position + ";" + String.valueOf(arrIndex);
                            newCodePosition.put(value, position);
                        }
                        rtsColumn = nn;
                    }
                }
                arrIndex += 1;
                newData.add(recode);
            }
            BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mData = newData;
                    mCodePosition = newCodePosition;
                }
            });
        }
        /**
         * For each row holding the pushed key, every mRTS field present in the push is compared
         * with the stored value; only changed values are stored and, for rows currently on screen,
         * sent to the row's form through msg_updataRTS. Then "updateRTSAll" fires with the row
         * index, and "updateRTS" fires on the form of an on-screen row.
         */
        public void updateRTS(String key, AxisPush pushObj)
        {
            if (mCodePosition == null )return;
            if (mData == null) return;
            if (key == null)return;
            if (pushObj == null)return;

            // With no rows or no indexed keys, the push is ignored.
            if(mCodePosition.size() > 0 && mData.size() > 0){
                if(mCodePosition.containsKey(key) == false)return;
                String stringPos = mCodePosition.get(key);
                if (stringPos == null) return;
                // A position list such as "2;7" updates rows 2 and 7.
                String[] index = stringPos.split(";");
                for(int nn = 0 ; nn < index.length ; nn++){
                    int nIndex = Integer.parseInt(index[nn]);
                    if (mData.size() < nIndex)return;
                    HashMap map = mData.get(nIndex);

                    for(int i = 0 ; i < mRTS.length ; i++){
                        // The push field id and the stored column name are the same string, so a
                        // pushed field named like an mOut column overwrites that column's value.
                        String data = pushObj.getData(Integer.parseInt(mRTS[i]));
                        if(data != null){
                            if(map.get(mRTS[i]) == null || !((String)map.get(mRTS[i])).equalsIgnoreCase(data)){
                                map.put(mRTS[i], data);
                                // Messages are limited to bound positions inside the visible
                                // range, whose view IDs m_arrMapKey holds.
                                if(mView.getFirstVisiblePosition() <= nIndex && mView.getLastVisiblePosition() >= nIndex){
                                    int viewID = m_arrMapKey.get(nIndex);
                                    Message m = new Message();
                                    m.what = msg_updataRTS;
                                    m.arg1 = viewID;
                                    m.arg2 = i;//IndexNumber
                                    m.obj = data;//data
                                    mHandler.sendMessage(m);
                                }
                            }
                        }
                    }
                    // View ID -1 addresses the grid itself; the row index is passed as the trigger
                    // argument.
                    performTrigger(-1, "updateRTSAll", index[nn]);
                    if(mView.getFirstVisiblePosition() <= nIndex && mView.getLastVisiblePosition() >= nIndex){
                        int viewID = m_arrMapKey.get(nIndex);
                        performTrigger(viewID, "updateRTS", "");
                    }
                }
            }
        }
        /**
         * Rebuilds the key index from the current rows using the column at rtsColumn, for example
         * after insertData shifted positions. Rows lacking that column are indexed under a null
         * key.
         */
        public void updateRTStable() {

            mCodePosition = new HashMap<String, String>();
            for(int nn = 0 ; nn < mData.size() ; nn++){
                if(rtsColumn < mOut.length){
                    String code = (String) mData.get(nn).get(mOut[rtsColumn]);
                    String position = mCodePosition.get(code);
                    if (position == null){
                        mCodePosition.put(code, String.valueOf(nn));
                    }else{
                        position = position + ";" + String.valueOf(nn);
                        mCodePosition.put(code, position);
                    }
                }
            }
        }
    }
    /**
     * Runs on the looper of the thread that constructed the grid and resolves each cell's outputs
     * by view ID and name through getObject; a message whose output no longer exists is dropped.
     */
    public class MyHandler extends Handler
    {
        private MyHandler(){

        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == msg_updataRTS){
                int viewID = msg.arg1;
                int index = msg.arg2;
                String value = (String)msg.obj;
                // arg2 indexes mRTS, so the output name is "out" followed by the pushed field id.
                axOutput output = (axOutput) getObject(viewID, "out" + mRTS[index]);
                if(output == null)return;
                output.setData(value, true);
            }
            else if(msg.what == msg_updataOut){
                int viewID = msg.arg1;
                int index = msg.arg2;
                String value = (String)msg.obj;
                // arg2 indexes mOut as it stands when the message is handled; lu_clean removes
                // pending messages of this kind before a new request replaces mOut.
                axOutput output = (axOutput) getObject(viewID, "out" + mOut[index]);
                if(output == null)return;
                output.setData(value, true);
            }
            else if(msg.what == msg_runProc){
                int viewID = msg.arg1;
                String procKey = (String)msg.obj;//UpdateRTS
                if(procKey != null){
                    performTrigger(viewID, procKey, "");
                }else{
                    performTrigger(viewID, "setData", "");
                }
            }else if(msg.what == msg_updataMarket){
                int viewID = msg.arg1;
                axOutput output = (axOutput) getObject(viewID, "out416");
                if(output != null){
                    output.setData(mMarket, true);
                }
            }
        }
    }

    /**
     * Builds the GridView, reads the layout properties and then sizes the cells, so the properties
     * must be parsed before the column count and cell size are set.
     */
    public FbGridView(Context c,  fmProperties.foLayoutProperties foLayout, Rect r) {
        super(c,  foLayout, r);
        mView = new GridView(c);

        GridLayout.LayoutParams createLP = new GridLayout.LayoutParams();
        createLP.height = r.height();
        createLP.width = r.width();
        createLP.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(createLP);

        getProperties(c, foLayout);
        BaseActivity act = BaseMyApp.getInstance().getCurrentActivity();
        mView.setNumColumns(mColumnNum);
        mView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Cell width is the grid width split evenly across the columns, and cell height is the
        // configured height plus padding, scaled by the activity's height scale. For example,
        // width 720 with ColumWidth=240 gives 3 columns of 240; ColumHeight=100 and Padding=10 at
        // scale 1.5 give 165.
        int width = r.width() / mColumnNum;
        int height = (int)((mColumnHeight + mPadding) * act.getHeightScale());

        Rect rect = new Rect(r.left, r.top, r.left+width, r.top+height);

        mAdapter = new gridAdapter(c, rect, mMapName);
        mView.setAdapter(mAdapter);
        // Fires "ScrollDown" while the last item is visible and the first visible item has moved
        // down since the last call, unless mDataEnd is set. Fires "ScrollUp" when the list returns
        // to item 0 from further down, unless mDataTop is set. For example, with 20 items, first
        // 12 and 8 visible, moving down from 11 fires ScrollDown.
        mView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {
                String event = "";
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount
                        && firstVisibleItem > myLastVisiblePos) {
                    // 끝까지 도달, 아래로 스크롤
                    if(mDataEnd == false){
                        event = "ScrollDown";
                        performTrigger(-1, event, "");
                    }
                }
                else if( firstVisibleItem == 0 && myLastVisiblePos > 0 ) {
                    // 처음까지 도달
                    if(mDataTop == false){
                        event = "ScrollUp";
                        performTrigger(-1, event, "");
                    }
                }
                // Stored after the checks so the next call compares against this position.
                myLastVisiblePos = firstVisibleItem;
            }
        });
        // Created after setAdapter and the listener, so any path that posts to it before this line
        // would find it null.
        mHandler = new MyHandler();
    }
    @Override
    public void clear() {
        super.clear();
        free();
    }
    @Override
    public void free() {
        lu_clean();
        mView = null;
        mAdapter = null;
        TrLayoutParser.getInstance().reset();
    }

    /**
     * m_data is a ":"-separated list of key=value pairs, e.g.
     * "ColumWidth=240:ColumHeight=100:MapName=abc:Padding=5". Unknown keys and keys without a
     * value are ignored. The background colour is applied only when m_data is non-empty.
     */
    public void getProperties(Context c, fmProperties.foLayoutProperties foLayout)
    {
        if(foLayout.m_data == null || foLayout.m_data.length() <= 0)return;
        int color = (int)AxisColor.getColor(foLayout.m_paintColor);
        mView.setBackgroundColor(color);
        String[] arrPropertis = foLayout.m_data.split(":");
        for(int i = 0 ; i < arrPropertis.length ; i++){
            String[] prop = arrPropertis[i].split("=");
            if(prop[0].equals("ColumWidth")){
                if(prop.length > 1){
                    mColumnWidth = Integer.parseInt(prop[1]);
                    // The column count comes from the layout width, not from the rect passed to
                    // the constructor.
                    mColumnNum = foLayout.m_rect.width() / mColumnWidth;
                    if(mColumnNum <= 0)mColumnNum = 1;
                }
            }
            else if(prop[0].equals("ColumHeight")){
                if(prop.length > 1){
                    mColumnHeight = Integer.parseInt(prop[1]);
                }
            }
            else if(prop[0].equals("MapName")){
                if(prop.length > 1){
                    mMapName = prop[1];
                }
            }
            else if(prop[0].equals("Padding")){
                if(prop.length > 1){
                    mPadding = Integer.parseInt(prop[1]);
                }
            }
            else if(prop[0].equals("linecolor")){
                if(prop.length > 1){
                    if (prop[1].length() > 0) mLineColor = prop[1];
                }
            }
            else if(prop[0].equals("market")){
                if(prop.length > 1){
                    if (prop[1].length() > 0) mMarket = prop[1];
                }
            }
            else if(prop[0].equals("queryRow")){
                if(prop.length > 1){
                    // Sets the inherited mRow only when a non-empty value is given.
                    if (prop[1].length() > 0) mRow = Integer.parseInt(prop[1]);
                }
            }
        }
    }
    public View getView() {
        return mView;
    }
    /**
     * Removes pending output, RTS and market messages (runProc messages stay queued), closes every
     * cell form, clears both view ID maps and the rows, and rebinds the adapter so the GridView
     * redraws with no rows. It then resets the scroll memory and the output-block values before
     * calling the superclass clear.
     */
    public void lu_clean()
    {
        mHandler.removeMessages(msg_updataOut);
        mHandler.removeMessages(msg_updataRTS);
        mHandler.removeMessages(msg_updataMarket);
        for (Map.Entry<Integer, ViewGroup> item : m_arrMapLoadView.entrySet())
        {
            closeView(item.getKey(), item.getValue());
        }
        m_arrMapLoadView.clear();
        m_arrMapKey.clear();
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mView.invalidateViews();
        // Setting the same adapter again resets the GridView's state, so no cell from before the
        // clean is shown with its closed form.
        mView.setAdapter(mAdapter);

        myLastVisiblePos = 0;

        if(mOutputData != null)mOutputData.clear();
        super.clear();
    }

    /**
     * Applies to records parsed after the call; stored rows are not filtered again.
     */
    public void lu_clearSpace(boolean bClear)
    {
        clearSpace = bClear;
    }

    public int lu_count()
    {
        if(mAdapter != null){
            return mAdapter.getCount();
        }else{
            return 0;
        }
    }

    /**
     * Reads a value from the output block of the last type 5 reply, returning "" when there is
     * none.
     */
    public String lu_getOutData(String column)
    {
        if(mOutputData != null){
            String value = mOutputData.get(column);
            if(value == null){
                return "";
            }
            return value;
        }
        return "";
    }

    /**
     * Returns "" for an out-of-range index or a missing column.
     */
    public String lu_getdata(String column , int index)
    {
        if(mAdapter != null && index < mAdapter.getCount()){
            return mAdapter.getData(column, index);
        }
        return "";
    }

    /**
     * Does nothing when the index is not below the row count; lu_refreshUI rebuilds the key index
     * and redraws afterwards.
     */
    public void lu_insert(int nIndex, String column , String data)
    {
        if(mAdapter != null){
            mAdapter.insertData(nIndex, column,data);
        }
    }

    /**
     * The key index is rebuilt on the calling thread; only the adapter notification is posted to
     * the UI thread.
     */
    public void lu_refreshUI() {
        mAdapter.updateRTStable();
        BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * pReleteValue has the form "key@f1;f2": "code@10;11" sets mRtsKey to "code" and mRTS to
     * ["10","11"]. When it is empty, the previous key and fields stay in place. Sends request type
     * 2 with the fixed TR code and cKey.
     */
    public void lu_send0090Tr(String cKey, String out, String data, String pReleteValue)
    {
        lu_clean();
        mOut = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }
        request0090TR(2, "POOP0090", data, cKey);
    }

    /**
     * Same as lu_send0090Tr, but with a caller-supplied TR name and send value.
     */
    public void lu_send0090Tr2(String tr, String send, String out, String data, String pReleteValue)
    {
        lu_clean();
        mOut = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }
        request0090TR(2, tr, data, send);
    }

    /**
     * mapID names the form that receives the output-block values when the type 5 reply arrives.
     * trOut drives output parsing while out names the grid columns. mRtsKey and mRTS are left
     * unchanged.
     */
    public void lu_send2FormatHeader(int nHeaderKey, String trName, String data, String trOut, String out, int mapID)
    {
        lu_clean();
        mMapID = mapID;
        mOut = out.split(";");
        mTrMod = trOut.split(";");
        // The TR layout in the shared TrLayoutParser instance is reloaded only when the TR name
        // differs from the last one loaded into it.
        if(TrLayoutParser.getInstance().loadedLayout.equalsIgnoreCase("") || !trName.equalsIgnoreCase(TrLayoutParser.getInstance().loadedLayout)){
            TrLayoutParser.getInstance().setContext(m_Context);
            TrLayoutParser.getInstance().reset();
            TrLayoutParser.getInstance().loadLayout(trName);
        }
        mTrname = trName;
        // The grid header is appended to the input and the whole string is encoded with the
        // platform default charset.
        requestTR2(nHeaderKey, 5, trName, (data + getGridHeader()).getBytes() , TrLayoutParser.getInstance().getOptions());
    }
    /**
     * Starts a fresh query: clears the grid, resets the paging state (mCurrPage, mHeaderSave) and
     * uses the same column list for mOut and mTrMod.
     */
    public void lu_sendFormatHeader(String trName, String data, String out, String pReleteValue , int page, int pageseq)
    {
        lu_clean();

        mOut = out.split(";");
        mTrMod = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }

        if(TrLayoutParser.getInstance().loadedLayout.equalsIgnoreCase("") || !trName.equalsIgnoreCase(TrLayoutParser.getInstance().loadedLayout)){
            TrLayoutParser.getInstance().setContext(m_Context);
            TrLayoutParser.getInstance().reset();
            TrLayoutParser.getInstance().loadLayout(trName);
        }

        mTrname = trName;
        mCurrPage = "0000";
        mHeaderSave = "";
        requestTR(4, trName, (data + getGridHeader(page, pageseq)).getBytes() , 0);
    }

    /**
     * Unlike the other senders, this one does not clear the grid or reset the paging state, so
     * existing rows and forms stay while the next page is requested with header key 4.
     */
    public void lu_sendFormatHeaderDown(String trName, String data, String out, String pReleteValue, int page, int pageseq)
    {

        mHeaderKey = 4;
        mOut = out.split(";");
        mTrMod = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }

        if(TrLayoutParser.getInstance().loadedLayout.equalsIgnoreCase("") || !trName.equalsIgnoreCase(TrLayoutParser.getInstance().loadedLayout)){
            TrLayoutParser.getInstance().setContext(m_Context);
            TrLayoutParser.getInstance().reset();
            TrLayoutParser.getInstance().loadLayout(trName);
        }

        mTrname = trName;
        requestTR(4, trName, (data + getGridHeader(page, pageseq)).getBytes() , 0);
    }

    /**
     * Clears the grid and keeps the paging state, requesting with header key 3.
     */
    public void lu_sendFormatHeaderUp(String trName, String data, String out, String pReleteValue, int page, int pageseq)
    {
        lu_clean();
        mHeaderKey = 3;
        mOut = out.split(";");
        mTrMod = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }

        if(TrLayoutParser.getInstance().loadedLayout.equalsIgnoreCase("") || !trName.equalsIgnoreCase(TrLayoutParser.getInstance().loadedLayout)){
            TrLayoutParser.getInstance().setContext(m_Context);
            TrLayoutParser.getInstance().reset();
            TrLayoutParser.getInstance().loadLayout(trName);
        }

        mTrname = trName;
        requestTR(4, trName, (data + getGridHeader(page, pageseq)).getBytes() , 0);

    }

    /**
     * cKey serves both as the layout name and the TR name, and data is sent without a grid header.
     * A non-numeric trType throws NumberFormatException after the grid has already been cleared.
     */
    public void lu_sendFormatTr(String cKey, String data, String trHeader, String out, String trOut, String RtsInfo, String trType)
    {
        lu_clean();
        mOut = out.split(";");
        mTrMod = trOut.split(";");
        if(!RtsInfo.equalsIgnoreCase("")){
            String[] parseValue = RtsInfo.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }

        if(TrLayoutParser.getInstance().loadedLayout.equalsIgnoreCase("") || !cKey.equalsIgnoreCase(TrLayoutParser.getInstance().loadedLayout)){
            TrLayoutParser.getInstance().setContext(m_Context);
            TrLayoutParser.getInstance().reset();
            TrLayoutParser.getInstance().loadLayout(cKey);
        }
        mTrname = cKey;
        int nType = Integer.parseInt(trType);
        requestTR(nType, cKey, data.getBytes() , 0);
    }

    /**
     * Starts a fresh paged query: clears the grid and resets mCurrPage and mHeaderSave before
     * sending.
     */
    public void lu_sendTr(String cKey, String current, String last, String data, String out, String inputData, String pReleteValue) {
        lu_clean();
        mOut = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }
        mCurrPage = "0000";
        mHeaderSave = "";
        requestGridOOPTR(0, cKey, current, last, data, inputData);
    }

    /**
     * Clears the grid but keeps the paging state, requesting with header key 4.
     */
    public void lu_sendTrDown(String cKey, String current, String last, String data, String out, String inputData, String pReleteValue) {
        lu_clean();
        mHeaderKey = 4;
        mOut = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }
        requestGridOOPTR(0, cKey, current, last, data, inputData);
    }

    /**
     * Clears the grid but keeps the paging state, requesting with header key 3.
     */
    public void lu_sendTrUp(String cKey, String current, String last, String data, String out, String inputData, String pReleteValue) {
        lu_clean();
        mHeaderKey = 3;
        mOut = out.split(";");
        if(!pReleteValue.equalsIgnoreCase("")){
            String[] parseValue = pReleteValue.split("@");
            mRtsKey = parseValue[0];
            mRTS = parseValue[1].split(";");
        }
        requestGridOOPTR(0, cKey, current, last, data, inputData);
    }


    /**
     * Rows are separated by ";" and fields by tabs: out "name;price" with input "A\t100;B\t200"
     * gives two rows. Empty input leaves the grid cleared and mOut unchanged.
     */
    public void lu_setStaticData(String out, String inputData)
    {
        lu_clean();
        if(inputData.equalsIgnoreCase(""))return;
        mOut = out.split(";");
        String[] data = inputData.split(";");
        mAdapter.setData(data);
        BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Updates the stored value, then writes it straight into the on-screen form, so the change
     * shows without a rebind. A null value is stored but not written to the form.
     */
    public void lu_setdata(String column , int index , String data)
    {
        if(mAdapter != null && index < mAdapter.getCount()){
            mAdapter.setData(column, index, data);
        }
        // The form is updated directly, without waiting for the next bind, when that position is
        // on screen and a view ID was recorded for it.
        if(m_arrMapKey.containsKey(index) && mView.getFirstVisiblePosition() <= index && mView.getLastVisiblePosition() >= index){
            if (data != null) {
                int viewID = (int) m_arrMapKey.get(index);
                axOutput outObj = (axOutput) getObject(viewID, "out" + column);
                if (outObj != null) {
                    outObj.setData(data, true);
                }
            }
        }
    }

    /**
     * Pushes are ignored until some request has set mRTS. From a list, only the first push is
     * used. columnName is looked up as a key value in the adapter's row index.
     */
    @Override
    public void pushObject(String columnName, ArrayList<AxisPush> arrPushData , AxisPush ap)
    {
        if (mAdapter == null)return;
        if (mRTS == null || mRTS.length == 0)return;
        if(arrPushData != null){
            AxisPush item = arrPushData.get(0);
            mAdapter.updateRTS(columnName, item);
        }
        else{
            if(ap != null){
                mAdapter.updateRTS(columnName, ap);
            }
        }
    }

    /**
     * Dispatches on the reply type. Types 1, 3, 5, 0 and 2 replace all rows, type 4 appends them,
     * and other types are ignored. Each parse ends with a posted notifyDataSetChanged followed by
     * the grid's "insert" trigger.
     */
    @Override
    public void setData(byte[] data , final int nDataLength , int nAxisTrType)
    {
        int headerLength = 0;
        switch(nAxisTrType){
            // The whole buffer is parsed as records using the mTrMod layout.
            case 1:
            {
                String[] dset = TrLayoutParser.getInstance().parseGridRecords(data, mTrMod);

                if (dset != null)
                {
                    mAdapter.setData(dset);
                    // The row list is replaced on the UI thread, before the adapter
                    // notification and the "insert" trigger posted after it.
                    BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            performTrigger(-1, "insert", "");
                        }
                    });
                }
            }break;
            // Strips the grid header before parsing; a buffer shorter than the header is ignored.
            case 3:
            {
                headerLength = getGridHeaderLength();
                if (headerLength > data.length)return;
                byte[] trdata = Arrays.copyOfRange(data, headerLength, data.length);
                String[] dset = TrLayoutParser.getInstance().parseGridRecords(trdata, mTrMod);

                if (dset != null)
                {
                    mAdapter.setData(dset);
                    BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            performTrigger(-1, "insert", "");
                        }
                    });
                }
            }break;
            // The output block is parsed by key and each value is written to the same-named object
            // of form mMapID. Records then start sumOutLength bytes into the buffer and are parsed
            // with mOut rather than mTrMod. mOutputData is replaced even when the parse yields
            // nothing.
            case 5:
            {
                HashMap<String, String> outData = TrLayoutParser.getInstance().parseOutputWithKeys(data, mTrMod);

                mOutputData = outData;
                if (outData != null && outData.size() > 0){
                    if(mMapID != -1){
                        for (String key : mOutputData.keySet()) {
                            axOutput item = (axOutput)getObject(mMapID, key);
                            if(item == null)continue;
                            item.lu_setdata(mOutputData.get(key));
                        }
                    }
                }
                int outputLength = TrLayoutParser.getInstance().sumOutLength();
                String[] dset = TrLayoutParser.getInstance().parseGridRecordsAt(outputLength ,data, mOut);

                if (dset != null)
                {
                    mAdapter.setData(dset);
                    BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            performTrigger(-1, "insert", "");
                        }
                    });
                }
            }break;
            // Saves the grid header; records start after the header and the output block, so a
            // 20-byte header and a 30-byte output block put the first record at byte 50.
            case 4:
            {
                headerLength = getGridHeaderLength();
                if (headerLength > data.length)return;
                String trdata = axMisc.getString(data, 0 ,headerLength);
                setGridHeader(trdata);
                // 그리드 헤더와 출력 영역 뒤부터 레코드가 시작됨
                int recordStart = headerLength + TrLayoutParser.getInstance().sumOutLength();
                if (recordStart > data.length)return;
                byte[] records = Arrays.copyOfRange(data, recordStart, data.length);
                String[] dset = TrLayoutParser.getInstance().parseGridRecordsAt(0, records, mOut);

                if (dset != null)
                {
                    mAdapter.addData(dset);
                    BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            performTrigger(-1, "insert", "");
                        }
                    });
                }
            }break;
            // Saves the grid header, takes the text from the header up to nDataLength, keeps only
            // what precedes the first "\r" and splits it on "\n" into tab-separated rows. A buffer
            // shorter than the header or than nDataLength is ignored.
            case 0:
            case 2:
            {
                headerLength = getGridHeaderLength();
                if (headerLength > data.length || data.length < nDataLength)return;
                String trdata = axMisc.getString(data, 0 ,headerLength);
                setGridHeader(trdata);
                String outData = axMisc.getString(data, headerLength, nDataLength-headerLength);
                String[] temp = outData.split("\r");
                if (temp.length < 1)return;
                String del = "\n";
                String[] datas = temp[0].split(del);
                mAdapter.setData(datas);
                BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        performTrigger(-1, "insert", "");
                    }
                });
            }break;
            // Any other reply type leaves the grid unchanged.
            default:
                break;
        }
    }
}
