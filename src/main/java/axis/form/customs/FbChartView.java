/*
 * Shows one stock's chart in an FbChart view placed at the layout rectangle, filled by two chained
 * Big5 text queries and then by live ticks. lu_refreshChart sends the key-100 query, and setData
 * parses each reply synchronously before posting its key to MyHandler. On key 100, MyHandler sends
 * the key-101 query for the 8801, 8802 and 8805 series. The key-100 reply rebuilds the price,
 * volume and 5- and 20-row moving-average series, while the key-101 reply replaces the other three
 * series. pushObject appends ticks only for the code stored by lu_refreshChart, and request
 * building, parsing and pushing share m_strCode, m_today_date and the two row counts.
 */
package axis.form.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;

import com.galsaro.securities.custom.chart.FbChart;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.control.kwdailychart.GEnv;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.chart.series.ChartPane;

public class FbChartView extends FbBaseObject {
	public ImageView m_image;
	private String tag = "FbChartView";
	private FbChart m_pChart;
	/**
	 * Period code passed through periodToType when the grid header is built; 361 maps to TYPE_DAY.
	 */
	private int m_nRealTimePeriod = 361;
	private int m_nType = 0;// 1=日K,3=週K,4=月K
	private int m_nTick = 0;
	private String m_strCode = "";
	private boolean m_bProcessing = false;
	private boolean m_bInit = false;
	private boolean m_restore = false;
	private int m_continue = 0;

	private MyHandler m_pHandler = null;
	
	private final int HANDLER_KEY_RECEIVE_TR = 100;  
	public Context m_context;
	private Rect m_rectDraw;
	/**
	 * Rows asked for in the grid header, kept at Display_DATACOUNT + 60 by setProperties and
	 * lu_clean so that earlier rows exist to seed the moving averages.
	 */
	private int SEND_TR_DATACOUNT = 100;
	/**
	 * Points that fit across the view (see countplot). parseReceiveData may lower it to the number
	 * of rows received, and the lowered value stays until lu_clean or setProperties recomputes it.
	 */
	public int Display_DATACOUNT = 100;
	
	public boolean b_debug_log = false;
    public boolean b_opening = true;
	public int m_tr_id = 0;
	
	/**
	 * Formatted from the clock at construction and sent as the 8012 value in both queries.
	 */
	public String m_today_date = "";
	public String m_today_time = "";
	
	
	/**
	 * Type codes returned by periodToType and written as a single character into the header's
	 * dindex field.
	 */
	public int TYPE_DAY = 1;
	public int TYPE_WEEK = 2;
	public int TYPE_MONTH = 3;
	public int TYPE_MINUTE = 4;
	public int TYPE_TICK = 5;
	

	public FbChartView(Context context, fmProperties.foLayoutProperties prop,
			Rect rectDraw) {
		super(context, prop, rectDraw);
		this.m_context = context;
		this.m_rectDraw = rectDraw;
		
		setProperties(prop);
		
        m_pHandler = new MyHandler();
        
        // Date and time come from one Calendar reading, so both describe the same instant.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        m_today_date = dateFormat.format(cal.getTime());

        dateFormat = new SimpleDateFormat("HHmmss");
		m_today_time = dateFormat.format(cal.getTime());
	}

	/**
	 * Returns how many plot slots of 5 dp fit across the draw rectangle after reserving the width
	 * of five digits drawn at 10 dp text size. With density 2, width 720 and digits measuring 60
	 * px, this is (720 - 60) / 10 = 66. It needs m_pChart to exist already, because the density is
	 * read through it.
	 */
	private int countplot(){
        int countw = 0;
        int countp = 0;
        
        int curRank = (int)( 5 * m_pChart.getResources().getDisplayMetrics().density);
        
        int numSize = (int)( 10 * m_pChart.getResources().getDisplayMetrics().density);
		Rect nBounds = new Rect();
        Paint pNumberPainter = new Paint();
        pNumberPainter.setTextSize(numSize);
        pNumberPainter.getTextBounds("00000", 0, 5, nBounds);
        int numberWide = nBounds.width();
        countw = numberWide;
        countp = (this.m_rectDraw.width() - countw) / curRank;
        return countp;
	}

	private void setProperties(fmProperties.foLayoutProperties foPro) {
		int color;
		String sData = foPro.m_data;
		
		if (sData != null && sData.length() > 0) {
			
		}

		// The chart must be created before countplot runs, since countplot reads the density
		// through it.
		createChart(10);
		Display_DATACOUNT = countplot();
		SEND_TR_DATACOUNT = Display_DATACOUNT + 60;
		
		color = (int) AxisColor.getColor(foPro.m_sPaintColor);
		m_pChart.setColor(color);

	}

	@Override
	public void pushObject(String key, ArrayList<AxisPush> rts,
			AxisPush one) {
		// Only pushes for the code set by lu_refreshChart are kept, and the key is trimmed before
		// the comparison.
		String rtsKey = key.trim();
		if (!m_strCode.equals(rtsKey))
			return;

		if (rts == null && one == null)
			return;
		
		ArrayList<AxisPush> arrRTS;
		// A single push is wrapped in a list so both input forms share the loop below.
		if (rts == null && one != null) {
			arrRTS = new ArrayList<AxisPush>();
			arrRTS.add(one);
		} else {
			arrRTS = rts;
		}
		
		// The tick date is taken at each push, unlike m_today_date, which is set at construction.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String todayDate = dateFormat.format(cal.getTime());
	
		// The leading character of the first entry gates the whole batch, and a batch starting
		// with any other character is ignored.
		String varKey = arrRTS.get(0).getData(0);
//		利用交易碼來判定暫時沒找到常數使用
		char c = varKey.charAt(0);
		if(c != 'B' &&
		   c != 'I' &&
		   c != 'P' &&
		   c != 'V' &&
		   c != 'W')
			return;
		
		
		for (int i = arrRTS.size() - 1; i >= 0; i--) {

			AxisPush curJU = arrRTS.get(i);			
			
			String bshr_price = "";
			String bshr_total = "";
			
			bshr_price = curJU.getData(DailyChart.RTS_PRICE);
			bshr_total = curJU.getData(DailyChart.RTS_VOLUME_TOTAL);

			// Drops the first character of the price before trimming; a null or empty price skips
			// the entry.
			if(bshr_price != null){
				if(bshr_price.length() < 1) continue;
				bshr_price = bshr_price.substring(1).trim();
			}else{
				continue;
			}
			
			if(bshr_price.trim().length() == 0) continue;
			
			// Each tick needs a non-null total volume and requests its own redraw.
			if(bshr_total != null){
				bshr_total = bshr_total.trim();
				m_pChart.appendTick(bshr_price, bshr_total, todayDate);
				m_pChart.postInvalidate();
			}
		}
	}
	
	/**
	 * Logs six fields of one push at info level.
	 */
	public void SetLog(AxisPush data){
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_TIME):"+data.getData(DailyChart.RTS_TIME));
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_PRICE):"+data.getData(DailyChart.RTS_PRICE));
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_AMOUNT_SINGLE):"+data.getData(DailyChart.RTS_AMOUNT_SINGLE));
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_AMOUNT_TOTAL):"+data.getData(DailyChart.RTS_AMOUNT_TOTAL));
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_VOLUME_SINGLE):"+data.getData(DailyChart.RTS_VOLUME_SINGLE));
		Log.i(tag,"arg1.get(0).getData(DailyChart.RTS_VOLUME_TOTAL):"+data.getData(DailyChart.RTS_VOLUME_TOTAL));
	}

	/**
	 * Maps m_nType to a period code: 0 gives 366, 3 gives 362, 4 gives 363, 1 returns the type
	 * itself (1), and any other value keeps 361.
	 */
	public int getTimePeroid() {
		int nPeriod = 361;
		switch (this.m_nType) {
		case 0:
			nPeriod = 366;
			break;
		case 1:
			nPeriod = this.m_nType;
			break;
		case 3:
			nPeriod = 362;
			break;
		case 4:
			nPeriod = 363;
			break;
		}
		return nPeriod;
	}

	@Override
	public Rect getRect(boolean flag) {
		return m_rectDraw;
	}

	@Override
	public View getView() {
		m_bInit = true;
		return m_pChart;
	}

	@Override
	public void refresh() {
		if (m_pChart != null)
			m_pChart.postInvalidate();
	}

	@Override
	public void reload() {
		// clear frees the chart, code and handler, so the refresh that follows finds m_pChart null
		// and posts nothing.
		clear();
		refresh();
	}

	@Override
	public void clear() {
		free();
	}

	@Override
	public void setData(byte[] data, int length , int key) {
		super.setData(data, length, key);
		m_tr_id = key;
		if(this.b_debug_log){
			Log.i(tag,"setData arg1:"+length+",arg2:"+key);
		}
		
		this.parseReceiveData(data, length, key);
		
		android.os.Message msg = new android.os.Message();
		msg.what = HANDLER_KEY_RECEIVE_TR;
		msg.arg1 = key;
		m_pHandler.sendMessage(msg); 
		
	}
	
	@Override
	public void free() {
		m_pChart = null;
		m_strCode = null;
		m_pHandler = null;
	}
	
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler
	{
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
 
			switch (msg.what) {
				case HANDLER_KEY_RECEIVE_TR:
					if(b_debug_log){
						Log.i(tag,"MyHandler msg.arg1:"+msg.arg1);
					}
					
					// arg1 carries the reply key. Only the key-100 reply chains to the next query,
					// asking for 8122 plus 8801, 8802 and 8805, so the key-101 reply ends the
					// sequence.
					if(msg.arg1 == 100){
						String codes = String.format(Locale.getDefault(), "%s;%s",m_strCode, m_today_date);
						requestGOOPTR(101, "PIBOGOOP", null, "1011;8012", codes, "8122;8801;8802;8805");
					} 
					break;
			}
		}
	}
	
	/**
	 * Builds "col=val" pairs joined by tabs, then the plain request fields, then "\t8999?", the
	 * grid header, each response field followed by a tab, and an ESC terminator, all as Big5.
	 * pairValues must have at least as many entries as pairFields.
	 */
	private void requestGOOPTR(int key, String tr_id, String reqField, String pairFields, String pairValues, String respField){

		String[] reqCols = pairFields.split(";");
		String[] reqVals = pairValues.split(";");
		

		// Fields and values are matched by index, and extra values are ignored. For 1011;8012 with
		// code;date this gives 1011=code, a tab, then 8012=date.
		String reqParam = String.format(Locale.getDefault(), "%s%c%s", reqCols[0],
				'=', reqVals[0]);
		if(reqCols.length > 1){
			for (int j = 1; j < reqCols.length; j++) {
				reqParam = reqParam
						+ String.format(Locale.getDefault(), "%c%s%c%s", '\t', reqCols[j],
								'=', reqVals[j]);
			}
		}

		if (reqField != null) {
			String[] arrReq = reqField.split(";");
			if (arrReq.length > 0) {
				for (int i = 0; i < arrReq.length; i++) {
					reqParam += String.format(Locale.getDefault(), "%c%s",
							'\t', arrReq[i]);
				}
			}
		}

		reqParam += String.format(Locale.getDefault(), "%c%s%c", '\t', "8999",
				'?');

		byte[] reqParamBytes = CommonLib.StringToBytes(reqParam,
				"Big5");

		String[] headerParams = respField.split(";");

		// The header asks for SEND_TR_DATACOUNT rows, with one column per response field.
		byte[] headerTemplate = getGOOPGridHeader(SEND_TR_DATACOUNT,
				headerParams.length);
		reqParamBytes = CommonLib.AppendBytes(reqParamBytes, headerTemplate);

		String reqValueStr = "";
		for (int i = 0; i < headerParams.length; i++) {
			reqValueStr += String.format(Locale.getDefault(), "%s%c", headerParams[i],
					'\t');
		}

		reqValueStr += String.format(Locale.getDefault(), "%c", '\u001b');

		byte[] reqValues = CommonLib.StringToBytes(reqValueStr,
				"Big5");

		byte[] param = CommonLib.AppendBytes(reqParamBytes, reqValues);
		
		// The reply comes back through setData carrying the same key.
		requestTR(key, tr_id, param, 4);
	}
	
	/**
	 * Fills the dataH struct: count zero-padded to six digits (166 becomes 000166), column count
	 * to two digits (4 becomes 04), dindex as the character whose code is the periodToType result,
	 * and option as character 0x21 left-justified in eight characters. The struct is then
	 * serialised as Big5.
	 */
	public byte[] getGOOPGridHeader(int dataCount, int nCols) {
		
		StructManager reqData = new StructManager(GEnv.dataH.class);

		
		reqData.setValue(GEnv.dataH.count.ordinal(),
				String.format("%06d", dataCount));
		reqData.setValue(GEnv.dataH.ncol.ordinal(),
				String.format("%02d", nCols));// 欄位數
		
		 reqData.setValue(GEnv.dataH.dindex.ordinal(),
				 String.format("%c", periodToType(m_nRealTimePeriod)));
		

		
		reqData.setValue(GEnv.dataH.option.ordinal(),
				String.format("%-8c", (char) 0x21));

		return reqData.toNBytes("Big5");
	}
	
	/**
	 * Above 365 gives tick, below 361 minute, 361 day, 362 week and 363 month; 364 and 365 match
	 * no branch and stay TYPE_DAY.
	 */
	private int periodToType(int period)
	{
		int type = TYPE_DAY;
		if(period > 365){
			type = TYPE_TICK;
		}
		else if(period < 361){
			type = TYPE_MINUTE;
		}
		else if(period == 361){
			type = TYPE_DAY;
		}
		else if(period == 362){
			type = TYPE_WEEK;
		}
		else if(period == 363){
			type = TYPE_MONTH;
		}
				
		return type;
		
	}

	/**
	 * Empties the chart and recomputes both row counts, undoing any lowering of Display_DATACOUNT
	 * by an earlier short reply.
	 */
	public void lu_clean() {
		if(b_debug_log){
			Log.i(tag,"lu_cleanSEND_TR_DATACOUNT:"+SEND_TR_DATACOUNT+";Display_DATACOUNT:"+Display_DATACOUNT);
		}
		m_pChart.invalidateLayout();
		m_pChart.clearAllData();
		m_pChart.clearAllCategories();
		m_pChart.postInvalidate();
		Display_DATACOUNT = countplot();
		SEND_TR_DATACOUNT = Display_DATACOUNT + 60;
	}

	public void lu_refreshChart(String strCode, final String sPeroid, final int key) {
		if(b_debug_log){
			Log.i(tag,"refreshChart:"+strCode);
		}
		
		if (m_pChart == null)
			return;
		
		// A null or blank code leaves the stored code and the chart untouched.
		if(strCode == null || strCode.trim().isEmpty()){
			return;
		}else{
			if(strCode.length() != 0){
				m_strCode = strCode;	
			}
			// A non-blank period must parse as an integer, or parseInt throws
			// NumberFormatException.
			if(!sPeroid.trim().equalsIgnoreCase(""))
				Integer.parseInt(sPeroid.trim());
		} 
			
		// Only key 100 sends a query. It asks for sixteen plain fields, sets 8013 to 0 and
		// requests six grid columns, and the first column, 8122, becomes the category in
		// parseReceiveData.
		if(key == 100){

			String reqField = "1123;1402;1601;1124;1125;1126;1133;1130;1131;1132;1400;1420;1406;1407;1422;1158";
			String pairFields = "1011;8012;8013";
			String pairValues = String.format(Locale.getDefault(), "%s;%s;%d", strCode, m_today_date,0);
			String respField = "8122;8130;8131;8132;8124;8133";
			
			requestGOOPTR(100, "PIBOGOOP", reqField, pairFields, pairValues, respField);
		}

	}

	// Custom Function
	public void lu_setSectionHidden(boolean visible, String sectionName)
	{
		// The argument is stored as the pane's visible flag, so true shows the section; unknown
		// names are ignored.
		if(m_pChart == null) return;
		ChartPane pane = m_pChart.getSectionByName(sectionName);
	    if(pane != null)
	    	pane.visible = visible;
	}
	/**
	 * Builds a new FbChart sized to the draw rectangle, positions it with margins at the
	 * rectangle's top-left, and loads its layout from fbchart_default.json.
	 */
	public void createChart(int length){
		m_pChart = new FbChart(m_context, this.m_rectDraw, length);
		FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(this.m_rectDraw.width(), this.m_rectDraw.height(), Gravity.TOP | Gravity.LEFT);
		params.topMargin = m_rectDraw.top;
		params.leftMargin = m_rectDraw.left;
		m_pChart.setLayoutParams(params);
		String filename = "fbchart_default.json";
		m_pChart.loadFromFile(filename,"tab");
	}

	/**
	 * Fills price with whole records and vol with each record's index 4 wrapped in a one-item
	 * list, both from offset to the end so they line up with the categories.
	 */
	private void generateChartData(HashMap<String,ArrayList<Object>> map, ArrayList<ArrayList<String>> recordDataset, int offset){

		
		ArrayList<Object> priceList = new ArrayList<Object>();
		
		for (int j = offset; j < recordDataset.size(); j++) {
			priceList.add(recordDataset.get(j));
		}
		map.put("price", priceList);
		
		ArrayList<Object> volList = new ArrayList<Object>();
		
		for(int i = offset; i < recordDataset.size(); i++)
		{
			ArrayList<String> vol = new ArrayList<String>();
			ArrayList<String> record =  recordDataset.get(i);
			String volStr = record.get(4);
			vol.add(volStr);
			volList.add(vol);
		}		
		
		map.put("vol", volList);
	}
	
	private void generateMAData(HashMap<String,ArrayList<Object>> map, ArrayList<ArrayList<String>> recordDataset, int avgDays, int offset){
		// With fewer records than avgDays the method returns early, and the map gets no entry for
		// that average.
		if(recordDataset.size() < avgDays) return;
		
		ArrayList<Object> maList = new ArrayList<Object>();
		
		for (int i = offset; i < recordDataset.size(); i++) {
			ArrayList<String> ma = new ArrayList<String>();
			// A value needs avgDays records before it. For avgDays 5, i = 4 gives a blank and i =
			// 5 averages records 5 down to 1. The blanks keep the list aligned with price.
			int startIdx = i-avgDays;
			
			if (startIdx >= 0) {
				float val = 0.00f;
				for (int j = i; j > startIdx; j--) {
					val += Float.parseFloat(recordDataset.get(j).get(1));
				}
				// Rounds to two decimals: an average of 10.456 becomes 1045.6, rounds to 1046,
				// then gives 10.46.
				val = Math.round((val / avgDays) * 100)/100f;
				
				if(b_debug_log){
					Log.i(tag,"generateMAData:i:"+i+",val:"+val);
				}
				
				ma.add(String.format("%.2f", val));
				maList.add(ma);
			} else {
				ma.add("");
				maList.add(ma);
			}
			
		}
		map.put(String.format("ma%d", avgDays), maList);
	}
	
	/**
	 * A missing key yields null from get, which is what is passed on when an average was skipped
	 * for lack of records.
	 */
	private void setChartData(HashMap<String,ArrayList<Object>> map){
		m_pChart.setSeriesData(map.get("price"), "price");
		m_pChart.setSeriesData(map.get("vol"), "vol");
		m_pChart.setSeriesData(map.get("ma5"), "ma5");
		m_pChart.setSeriesData(map.get("ma20"), "ma20");
		m_pChart.setSeriesData(map.get("ma60"), "ma60");
	}
	
	/**
	 * Wraps each value from offset in a one-item list, clears the series, then adds the new list.
	 */
	private void updateChartData(ArrayList<String> recordDataset, String seriesId, int offset){
		HashMap<String,ArrayList<Object>> map = new HashMap<String, ArrayList<Object>>();		
		ArrayList<Object> rightList = new ArrayList<Object>();
		
		for (int j = offset; j < recordDataset.size(); j++) {
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(recordDataset.get(j));
			rightList.add(arr);
		}
		

		map.put(seriesId, rightList);
		m_pChart.clearData(seriesId);
		m_pChart.addData(map.get(seriesId), seriesId);
	}
	
	public void parseReceiveData(byte[] m, int size,int key) {
	
		if (m == null)
			return;
		
	

		String strData = "";
		try{
			// A decoding failure leaves the string empty, so the next check returns.
			strData = new String(m, "Big5");
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (strData.length() == 0)
			return;
		
		// A reply of 100 characters or fewer with no error text is logged as having no data.
		if (strData.indexOf("Failed to") != -1) {
			Log.e(tag, "Got Query Error : " + strData);
			return;
		} else if (strData.length() > 100) {
			
			
		} else {
			Log.e(tag, "Got Query No Data : " + strData);
			return;
		}
		
		//parsing...
		// records start 80 characters after the '@' marker
		int nData = strData.indexOf("@");
		// Skips the marker and the 80 characters after it; with no '@', indexOf gives -1 and
		// parsing starts at index 80.
		nData = nData + 80 + 1;
		String s = strData.substring(nData);
		String[] rec = s.split("\n");
		int nCount = rec.length;
		// The last piece after splitting is left out, so a reply with no newline yields 0 rows.
		nCount = nCount - 1;
		
		if(nCount < 0)
			return;
		
		// Only the key-100 reply wipes the chart, so the key-101 reply adds its series beside the
		// price data.
		if(key == 100){
			m_pChart.invalidateLayout();
			m_pChart.clearAllData();
			m_pChart.clearAllCategories();
		}
		
		String delimiter = "\t";
		int start = 0;
		if(b_debug_log){
			Log.i(tag, "parseReceiveData key:"+key+";size : "+size);
		}
		
		if(Display_DATACOUNT > nCount) Display_DATACOUNT = nCount;
		// start counts the extra rows before the displayed ones: 166 rows with 106 displayed gives
		// 60.
		start = nCount - Display_DATACOUNT;

		if(key == 100){
			  ArrayList<ArrayList<String>> chartDataset = new ArrayList<ArrayList<String>>();
			  ArrayList<String> categoryList = new ArrayList<String>();
					// Rows are read from last to first, so chartDataset holds them reversed. When
					// no row is skipped, rows below Display_DATACOUNT land at dataset positions
					// from start onward; with 166 rows and 106 shown, rows 105 to 0 become
					// positions 60 to 165, matching the offset given to the series.
					for (int i = nCount-1; i >= 0; i--) {
						
						String value = rec[i]; 
						
						String[] cols = value.split(delimiter);
						
						if(cols.length > 5) //避免 sever傳一半 app解析 會缺欄位出错
						{
							// Categories come from the rows shown, one per data row.
							if(i < Display_DATACOUNT){
								if(this.b_debug_log)Log.i(tag, " parseReceiveData :"+cols[0]+",idx:"+i+",count:"+start+",nCount:"+nCount+",Display_DATACOUNT:"+Display_DATACOUNT);
								categoryList.add(cols[0]); 
							}
							
							ArrayList<String> record = new ArrayList<String>();
							// The record keeps columns 1, 4, 2 and 3 with their first character
							// removed, then column 5. Index 1 feeds the averages and index 4 the
							// volume.
							record.add(cols[1].substring(1).trim());
							record.add(cols[4].substring(1).trim());
							record.add(cols[2].substring(1).trim());
							record.add(cols[3].substring(1).trim());
							record.add(cols[5].trim());
							chartDataset.add(record); 
						}
					}
						
					// If no displayed row is complete, the chart stays cleared and no redraw is
					// posted.
					if(categoryList.size() <= 0) return;
					
					HashMap<String,ArrayList<Object>> map = new HashMap<String, ArrayList<Object>>();
					generateChartData(map, chartDataset, start);
					// With start at 60, both the 5- and 20-row averages have full history at the
					// first displayed point.
					generateMAData(map, chartDataset, 5, start);
					generateMAData(map, chartDataset, 20, start);
					setChartData(map);
					
					m_pChart.setSeriesCategories(categoryList, "price");
					m_pChart.setSeriesCategories(categoryList, "vol");
					m_pChart.setSeriesCategories(categoryList, "ma5");
					m_pChart.setSeriesCategories(categoryList, "ma20");
						  
		  }else if(key == 101){
			  
			  ArrayList<String> categoryList = new ArrayList<String>();
			  ArrayList<String> t88Data = new ArrayList<String>();
			  ArrayList<String> t89Data = new ArrayList<String>();
			  ArrayList<String> t86Data = new ArrayList<String>();
					for (int i = nCount-1; i >= 0; i--) {
						
						String value = rec[i]; 
						
						String[] cols = value.split(delimiter);
						
						// Key-101 rows need four columns: the category, then the 8801, 8802 and
						// 8805 values, which are trimmed without removing a character.
						if(cols.length > 3) //避免 sever傳一半 app解析 會缺欄位出错
						{
							if(i < Display_DATACOUNT){
								if(b_debug_log)Log.i(tag, "idx:"+i+";kData[idx] : "+rec[i]);
								categoryList.add(cols[0]); 
							}
							t88Data.add(cols[1].trim());
							t89Data.add(cols[2].trim());
							t86Data.add(cols[3].trim());
								
						}
					}
						
					if(categoryList.size() <= 0) return;
	
					// Each series is cleared and refilled from start, so it keeps the same
					// alignment as the price data.
					updateChartData(t88Data, "8801", start);
					updateChartData(t89Data, "8802", start);
					updateChartData(t86Data, "8805", start);
					
					m_pChart.setSeriesCategories(categoryList, "8801");
					m_pChart.setSeriesCategories(categoryList, "8802");
					m_pChart.setSeriesCategories(categoryList, "8805");
						  
		  }else{
			  // Any other key leaves the chart unchanged and posts no redraw.
			  return;
		  }
		
		m_pChart.postInvalidate();
	}

}
