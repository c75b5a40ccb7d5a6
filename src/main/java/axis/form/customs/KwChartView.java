/*
 * Wraps a chart channel view as a form control: it turns the chart's data requests into query
 * messages and feeds the replies and live pushes back into the chart. Chart callbacks and the
 * script-facing lu_ methods build lists of KwChartTrProperty, and requestTR turns each entry into
 * a query built through QuoteManager. requestTR sends the query through OnObjectEvent and records
 * it under its request id in m_hashChartTRProperty. setData posts each reply to MyHandler, which
 * finds the recorded entry, passes the bytes to the chart and marks the code in
 * m_hashChartRTSTable; pushObject forwards live pushes only for marked codes and only once
 * b_opening is cleared. Nothing is requested before getView sets m_bInit, and free nulls the chart
 * and handler, so it has to come last.
 */
package axis.form.customs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.lua.LuaArray;
import com.quarinex.axis.chartsolution.chart.AxChartChannel;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import market.feed.ByteCodec;
import market.feed.QuoteManager;

import app.futures.quote.FutureQuery;
import app.futures.quote.QuerySession;
import app.futures.quote.QuoteRequest;

import app.chart.display.AppUtils;
import app.chart.display.ThemeManager;

import app.chart.LineOptions;
import app.chart.SeriesStyle;

import chart.geometry.Bounds;

public class KwChartView extends KwControl
{
	private String tag = "KwChartView";
	/**
	 * Pairs a chart index (major) and a slot index (minor) with its own SeriesStyle built from the
	 * given one. Field changes made through it, such as requestTR filling an empty code, therefore
	 * don't touch the caller's object. strCode keeps the code the style had at construction.
	 */
	public class KwChartTrProperty
	{
		public int m_nMajorKey; //몇번째Chart인지
		/**
		 * Slot within the chart; requestTR sends it as the request's minor value.
		 */
		public int m_nCodeIndex;
		public SeriesStyle m_pCdp;

		public String strCode;

		public KwChartTrProperty(int nMajorKey, int nCodeIndex, SeriesStyle pCdp)
		{
			m_nMajorKey = nMajorKey;
			m_nCodeIndex = nCodeIndex;

			m_pCdp = new SeriesStyle(pCdp);
			this.strCode = m_pCdp.code;
		}

		public SeriesStyle getChartDataProperty() { return m_pCdp; }

		public int getCodeIndex() { return m_nCodeIndex; }
		
		public int getMajorKey() { return m_nMajorKey; }
	}

	/**
	 * Names the three ChartType property values; setProperties maps them to m_nChartKind 0, 1 and
	 * 2 by comparing the strings directly.
	 */
	public class ChartTypeOption
	{
		public final static String TOTAL_CHART = "TOTAL_CHART";
		public final static String MULTI_CHART = "MULTI_CHART";
		public final static String COMPARE_CHART = "COMPARE_CHART";
	}

	/**
	 * Created with no Looper argument in the constructor, so it runs on that thread; setData and
	 * ReSetTR post to it, and the chart is updated there rather than on the caller's thread.
	 */
	public class MyHandler extends Handler
	{
		private MyHandler() {}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// arg1 carries the request id and obj the reply bytes; the id is looked up by the same
			// decimal-string key requestTR stored, and replies for unknown ids are dropped.
			if(msg.what == HANDLER_KEY_RECEIVE_TR)
			{
				if(m_hashChartTRProperty == null) return;
				KwChartTrProperty ctp = m_hashChartTRProperty.get(String.format("%d", msg.arg1));
				if(ctp == null) return;
				SeriesStyle cdp = ctp.getChartDataProperty();

				m_pChart.sendTrDataWithFlag(msg.arg1, ctp.getMajorKey(), msg.obj, ctp.strCode, cdp.visible);

				// Marking the code here is what lets pushObject start forwarding live pushes for
				// it.
				m_hashChartRTSTable.put(ctp.strCode, true);
				m_pChart.invalidate();
				
			}

			else if(msg.what == HANDLER_KEY_REFRESH)
			{
				// Reloads the chart with no map name; this runs after the selected chart changes
				// and for lu_ChartReload.
				m_pChart.loadChart("",true);
				m_pChart.setEmptyBong(false);
			}
		}		
	};

	private final int HANDLER_KEY_RECEIVE_TR = 100;
	private final int HANDLER_KEY_REFRESH = 101;
	/**
	 * Number of bars asked for in each query; lu_setRequestBongCount replaces it.
	 */
	private int SEND_TR_DATACOUNT = 200;

	public Context m_context;
	private AxChartChannel m_pChart;       //차트뷰
	private Rect m_rectDraw;   // 차트뷰 rect
	private String m_strChartMapName;  // Chart 파일 이름
	/**
	 * Index of the selected chart; the touch callback changes it and lu_setMultiChartNode resets
	 * it to 0.
	 */
	private int m_nMajorKey = 0;
	private String m_strChartID; //Chart ID
	/**
	 * Period code: 1 to 360 are minute periods and 366 and above are tick periods equal to 365
	 * plus the tick count, so 370 is 5 ticks. 361, 362 and 363 are the other kinds that
	 * periodToType distinguishes.
	 */
	private int m_nRealTimePeriod = 361;
	/**
	 * Period kind chosen by lu_setChartSymbolDefine: 0 selects ticks and 1 selects minutes, and
	 * getTimePeroid turns it into a default period.
	 */
	private int m_nType = 0;
	private int m_nTick = 0;
	private String m_strCode = "";
	public boolean b_debug_log = true;
	/**
	 * Stays 0 (total chart) when the ChartType property matches none of the three names.
	 */
	private int m_nChartKind;
	private HashMap<String, KwChartTrProperty> m_hashChartTRProperty; // tr key값으로 저장됨
	/**
	 * Set when a continuation request starts and cleared when a reply arrives in setData or
	 * ReSetTR, so the chart cannot start a second one meanwhile.
	 */
	private boolean m_bProcessing = false;
	private boolean m_bInit = false;

	private String m_strSymbol;
	private String m_strMarket;

	/**
	 * m_restore and m_continue are copied onto every query, as its enabled flag and its offset.
	 */
	private boolean m_restore = false;
	private int m_continue = 0;
	private boolean m_bOnlyImage = false;
	/**
	 * While true, pushObject drops every push; lu_requestTR and lu_setMultiChartNode set it, and
	 * the next setData clears it.
	 */
	public boolean b_opening = true;
	public ArrayList<AxisPush> m_onstart_ary;
	/**
	 * Request id of the last reply; ReSetTR reposts its rebuilt data under this id.
	 */
	public int m_tr_id = 0;

	/**
	 * Codes that have received at least one reply; entries are only ever added.
	 */
	private HashMap<String,Boolean> m_hashChartRTSTable;

	private HashMap<String, String> m_strMulti;
	private ArrayList<String> m_arrCode;

	public String m_today_date;
	public String m_today_time;

	public  void SetLog(AxisPush arg1)
	{
		// 실시간 필드 조회: 시간, 가격, 단일/누적 금액, 단일/누적 거래량
		arg1.getData(DailyChart.RTS_TIME);
		arg1.getData(DailyChart.RTS_PRICE);
		arg1.getData(DailyChart.RTS_AMOUNT_SINGLE);
		arg1.getData(DailyChart.RTS_AMOUNT_TOTAL);
		arg1.getData(DailyChart.RTS_VOLUME_SINGLE);
		arg1.getData(DailyChart.RTS_VOLUME_TOTAL);
	}

	private MyHandler m_pHandler = null;
	/**
	 * Each construction overwrites it, so getInstance returns the most recently built view.
	 */
	private static KwChartView m_pCurrentView;
	public static KwChartView getInstance() {
		return m_pCurrentView;
	}
	public KwUtility m_kwutility;

	public KwChartView(Context context, fmProperties.foLayoutProperties properties, Rect rect)
	{
		super(context, properties, rect);
		m_hashChartRTSTable = new HashMap<>();
		m_hashChartTRProperty = new HashMap<String, KwChartTrProperty>();
		m_strMulti = new HashMap<>();
		m_arrCode = null;
		m_context = context;

		m_kwutility = new KwUtility(context, properties, rect);
		m_pChart = new AxChartChannel(context);
		m_pChart.setAxChartTrParserListsner(QuoteManager.getInstance());
		QuoteManager.getInstance().setContext(context);
		m_pCurrentView = this;

		m_rectDraw = rect;

		// The order here matters: setProperties sizes m_pChart from m_rectDraw, so both must exist
		// first. createChart in turn needs the chart ID and chart kind that setProperties reads.
		setProperties();
		
		createChart();

		m_pHandler = new MyHandler();

		// The information board starts off; lu_setInformationBoard switches it.
		m_pChart.setChartProperty(m_nMajorKey, "", "chartview_information_board_mode", false);

		// Only the value "White" selects defaultTheme; any other value, including the default
		// "Blue", selects alternateTheme.
		String theme = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("Display", "Theme", "Blue", false);
		if (theme.equalsIgnoreCase("White")) {
			m_pChart.setChartSettingThemeState(ThemeManager.defaultTheme);
		} else {
			m_pChart.setChartSettingThemeState(ThemeManager.alternateTheme);	
		}
		// Takes a snapshot of the current date as yyyyMMdd and the time as HHmmss; ReSetTR
		// overwrites both later.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = null;

		df = new SimpleDateFormat("yyyyMMdd");
		m_today_date = df.format(c.getTime());

		df = new SimpleDateFormat("HHmmss");
		m_today_time = df.format(c.getTime());
		
		// A broadcast with this action re-requests chart data via lu_requestTR.
		// RECEIVER_NOT_EXPORTED restricts it to broadcasts from this app, and free unregisters it.
		IntentFilter filter = new IntentFilter("OLA_ON_SERVICE_001");
		mBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lu_requestTR();
			}
		};
		m_Context.registerReceiver(mBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);


		// From Android P on, if the window reports a display cutout and the status bar height
		// resource is non-zero, the app-wide statusBarHidden flag is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// 获取 WindowInsets
			WindowInsets windowInsets = BaseMyApp.getInstance().getActivityField().getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets != null) {
				DisplayCutout displayCutout = windowInsets.getDisplayCutout();
				if (displayCutout != null) {
					displayCutout.getBoundingRects();
					displayCutout.getSafeInsetBottom();
					int titleHeightResId = BaseMyApp.getInstance().getActivityField().getResources().getIdentifier("status_bar_height", "dimen", "android");

					if (BaseMyApp.getInstance().getActivityField().getResources().getDimensionPixelSize(titleHeightResId) != 0) {

						// 屏幕刘海和上状态栏重叠
						AppUtils.statusBarHidden = true;
					}

				}
			}
		}
	}

	private BroadcastReceiver mBroadcast;
	// 속성에서 차트 종류, 파일 이름, ID, 레이아웃 설정
	private void setProperties()
	{
		// The property keys are read verbatim, including the text in parentheses.
		String chartType = getProperties("ChartType (TOTAL_CHART,MULTI_CHART,COMPARE_CHART)", ""); // 차트 종류

		m_strChartMapName = getProperties("ChartFileName", ""); // 차트 파일 이름
		m_strChartID = getProperties("ChartId", ""); //Chart ID

		if(chartType.equalsIgnoreCase("TOTAL_CHART"))
			m_nChartKind = 0;
		else if(chartType.equalsIgnoreCase("MULTI_CHART"))
			m_nChartKind = 1;
		else if(chartType.equalsIgnoreCase("COMPARE_CHART"))
			m_nChartKind = 2;

		// Layout
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rectDraw.width(), m_rectDraw.height(), Gravity.TOP|Gravity.LEFT);
		params.topMargin = m_rectDraw.top;
		params.leftMargin = m_rectDraw.left;
		m_pChart.setLayoutParams(params);

		// Only "Y" (in any case) turns on image mode; addControls uses this flag.
		String onlyImage = getProperties("OnlyImage (Y/N)", "");
		if(onlyImage.equalsIgnoreCase("Y"))
			m_bOnlyImage = true;
		else
			m_bOnlyImage = false;
	}

	/**
	 * Converts tick indexes 0 to 6 into the tick counts 1, 2, 5, 10, 15, 60 and 120 and stores any
	 * other value unchanged; for example, index 3 stores 10. commit writes to the "tickvalue"
	 * preferences synchronously.
	 */
	private void SetShareData(int nType, int nTick)
	{
		SharedPreferences.Editor editor = m_context.getSharedPreferences("tickvalue", 0).edit();
		// 틱 인덱스를 실제 틱 값으로 변환
		if(nTick == 0)
			nTick = 1;
		else if(nTick == 1)
			nTick = 2;
		else if(nTick == 2)
			nTick = 5;
		else if(nTick == 3)
			nTick = 10;
		else if(nTick == 4)
			nTick = 15;
		else if(nTick == 5)
			nTick = 60;
		else if(nTick == 6)
			nTick = 120;
		editor.putInt("type", nType);
		editor.putInt("tick", nTick);
		editor.commit();
	}

	/**
	 * Draws the view's background, or plain white when it has none, and then the view itself into
	 * a new ARGB_8888 bitmap. The view needs a non-zero size, because Bitmap.createBitmap rejects
	 * zero dimensions.
	 */
	public static Bitmap getBitmapFromView(View view)
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable background = view.getBackground();
		if(background != null)
			background.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	// 첫 실시간 데이터로 당일 봉을 만들어 TR 데이터 앞에 붙임
	private boolean ReSetTR(String strData, AxisPush push)
	{
		// The header runs to 80 characters past the first '@'; for example, '@' at index 5 gives a
		// cut at 86, and with no '@' the cut falls at 80.
		int nHeaderEnd = strData.indexOf('@') + 1 + 80;
		String strHeader = strData.substring(0, nHeaderEnd);
		// Two "0" lines are appended after the remaining body rows.
		String strBody = strData.substring(nHeaderEnd) + "0\n0\n";

		// Fields 130 to 132 give the open, high and low of the new bar; a missing field reads as
		// "0", and a zero open aborts with false.
		String strOpen = push.getData(130) == null ? "0" : push.getData(130);
		String strHigh = push.getData(131) == null ? "0" : push.getData(131);
		String strLow = push.getData(132) == null ? "0" : push.getData(132);
		String strPrice = push.getData(DailyChart.RTS_PRICE) == null ? "0" : push.getData(DailyChart.RTS_PRICE);

		if(strOpen.equalsIgnoreCase("0"))
			return false;

		// The volume column holds the total volume for market "O", the single amount for "I", and
		// the single volume for every other market; missing fields become "0".
		String strVolume = push.getData(DailyChart.RTS_VOLUME_TOTAL) != null ? push.getData(DailyChart.RTS_VOLUME_TOTAL).trim() : "0";
		if(!m_strMarket.equalsIgnoreCase("O"))
		{
			String strValue = "0";
			if(m_strMarket.equalsIgnoreCase("I"))
			{
				if(push.getData(DailyChart.RTS_AMOUNT_SINGLE) != null)
					strValue = push.getData(DailyChart.RTS_AMOUNT_SINGLE).trim();
			}
			else
			{
				if(push.getData(DailyChart.RTS_VOLUME_SINGLE) != null)
					strValue = push.getData(DailyChart.RTS_VOLUME_SINGLE).trim();
			}
			strVolume = strValue;
		}

		String[] arrLine = strBody.split("\n");
		if(arrLine.length - 2 < 0)
			return false;

		// If the first body row already starts with today's date, the data is left alone and true
		// is returned without posting anything.
		String[] arrColumn = arrLine[0].split("\t");
		String strFirstDate = arrColumn.length > 0 ? arrColumn[0].trim() : "";
		Calendar c = Calendar.getInstance();
		m_today_date = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		if(strFirstDate.equalsIgnoreCase(m_today_date))
			return true;

		// The time written into the bar is the session start: 090000 for most markets and 084500
		// for markets O and F. It replaces the push time read on this line.
		m_today_time = push.getData(DailyChart.RTS_TIME);
		// 시장별 개장 시각
		m_today_time = !m_strMarket.equalsIgnoreCase("O") && !m_strMarket.equalsIgnoreCase("F") ? "090000" : "084500";

		// The new tab-separated row holds date, time, open, high, low, current price, volume and
		// 0, and it is placed between the header and the old rows.
		String strToday = m_today_date + "\t" + m_today_time + "\t" + strOpen + "\t" + strHigh + "\t" + strLow + "\t"
				+ strPrice + "\t" + strVolume + "\t0\n";
		String strNewData = strHeader + strToday + strBody;
		try
		{
			// The rebuilt data is encoded as Big5 and posted as a reply for m_tr_id, so the
			// handler loads it exactly like a server reply.
			byte[] bytes = strNewData.getBytes("Big5");
			Message msg = new Message();
			msg.what = HANDLER_KEY_RECEIVE_TR;
			msg.arg1 = m_tr_id;
			msg.obj = bytes;
			m_pHandler.sendMessage(msg);
			m_bProcessing = false;
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void addControls(FrameLayout layout)
	{
		// The ImageView overlay exists only in image mode; otherwise m_image stays null.
		if(!m_bOnlyImage) return;

		m_image = new ImageView(m_context);
		m_image.setLayoutParams(createParams(m_rectDraw.width(), m_rectDraw.height(), 0, 0));
		m_image.setFocusable(true);
		m_image.setClickable(true);

		m_pChart.addView(m_image);
	}

	public ImageView m_image;

	// 차트 생성
	public void createChart()
	{
		// Forces software rendering above Honeycomb, and ignores any exception this raises.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				m_pChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			catch(Exception e) {}
		}

		m_pChart.setOnAxisChartChannelListener(new AxChartChannel.AxChartChannelListener() {
			@Override
			public void onChartSettingViewClose() {
				// Re-enables the rotation that lu_showSetting disabled.
				m_kwutility.lu_screenRotationEnable(true);
			}

			@Override
			public void onSendTRwithChartDataProperty(int message,  ArrayList<SeriesStyle> cdpList) {
				// m_bProcessing blocks re-entry until setData clears it, unless the first style
				// disallows sending.
				if (m_bProcessing) return;

				m_bProcessing = true;

				SeriesStyle pCdp = cdpList.get(0);
				if (pCdp.hasNext == false) {
					m_bProcessing = false;
					return;
				}

				// Each style becomes a request slot under the selected chart, with its list
				// position as the minor value. Passing true skips the id adjustment, so the ids
				// come straight from buildKey.
				ArrayList<KwChartTrProperty> ctpAry = new ArrayList<KwChartTrProperty>();
				for (int idx = 0; idx < cdpList.size(); idx++) {
					KwChartTrProperty ctp = new KwChartTrProperty(m_nMajorKey, idx, cdpList.get(idx));
					ctpAry.add(ctp);
				}

				requestTR(ctpAry, true);
			}

			@Override
			public void onRequestChartData(ArrayList<ArrayList<SeriesStyle>> dataList) {
				if (dataList == null) return;

				ArrayList<KwChartTrProperty> arrCTP = new ArrayList<KwChartTrProperty>();

				if (m_nChartKind == 0) { // 차트 종류(TOTAL_CHART)
					if (dataList.size() != 0 && dataList.get(0).size() != 0) {
						// Total chart: the current period is stamped onto the chart's first style.
						// With no current code nothing is requested; otherwise the chart's data is
						// cleared and one fresh style for m_strCode is requested.
						dataList.get(0).get(0).realTimePeriod = m_nRealTimePeriod;
					}

					if (m_strCode.length() == 0) return;

					m_pChart.clearChartDataList(m_nMajorKey);

					SeriesStyle cdp = new SeriesStyle();
					cdp.realTimePeriod = m_nRealTimePeriod;
					cdp.code = m_strCode;
					arrCTP.add(new KwChartTrProperty(m_nMajorKey, 0, cdp)); // 종목코드 저장
				}
				else if (m_nChartKind == 1) { // 차트 종류(MULTI_CHART)
					// Before getView has run, only the code and period of the selected chart's
					// first style are captured, and nothing is requested.
					if (!m_bInit) {
						for (int idx = 0; idx < dataList.size(); idx++) {
							if (dataList.get(idx).size() < 1)
								continue;

							SeriesStyle pData = dataList.get(idx).get(0);

							// Multi 차트일때 마지막 석세한 Main Key에 대해 저장 (최초 한번이기 때문에 이 부분만 의미 있음)
							if (idx == m_nMajorKey) {
								m_nRealTimePeriod = pData.realTimePeriod; // 시간정보
								m_strCode = pData.code; // 종목코드
								break;
							}
						}
						return;
					}

					// Clears the selected chart's data when there are no charts, or just one chart
					// with no styles.
					if ((dataList.size() <= 1) && ((dataList.size() == 0) ||
							((dataList.size() == 1) && (dataList.get(0).size() == 0)))) {
						m_pChart.clearChartDataList(m_nMajorKey);
					}

					// Every chart's first style that has a code is requested under that chart's
					// own index. Charts whose style has hasNext false are cleared first, and the
					// selected chart also updates m_strCode and m_nRealTimePeriod.
					for (int idx = 0; idx < dataList.size(); idx++) {
						if (dataList.get(idx).size() < 1) {
							continue;
						}

						SeriesStyle pData = dataList.get(idx).get(0);

						if (idx == m_nMajorKey) {
							m_nRealTimePeriod = pData.realTimePeriod;
							m_strCode = pData.code;
						}

						if (pData.code.length() != 0) {
							arrCTP.add(new KwChartTrProperty(idx, 0, pData));
						}

						if (pData.hasNext == false) {
							m_pChart.clearChartDataList(idx);
						}
					}

					// If no chart had a code, every chart index requests the current code; with
					// four uncoded charts, that makes requests for majors 0 to 3.
					if (arrCTP.size() == 0) {
						for (int idx = 0; idx < dataList.size(); idx++) {
							SeriesStyle cdp = new SeriesStyle();
							cdp.code = m_strCode;
							cdp.realTimePeriod = m_nRealTimePeriod;
							arrCTP.add(new KwChartTrProperty(idx, 0, cdp));
						}
					}
				}
				else if (m_nChartKind == 2) { // 차트 종류(COMPARE_CHART)
					// Compare chart before init: same capture-only path as the multi chart.
					if (!m_bInit) {
						for (int idx = 0; idx < dataList.size(); idx++) {
							if (dataList.get(idx).size() < 1)
								continue;

							SeriesStyle pData = dataList.get(idx).get(0);

							// Multi 차트일때 마지막 석세한 Main Key에 대해 저장 (최초 한번이기 때문에 이 부분만 의미 있음)
							if (idx == m_nMajorKey) {
								m_nRealTimePeriod = pData.realTimePeriod; // 시간정보
								m_strCode = pData.code; // 종목코드
								break;
							}
						}
						return;
					}

					// Only the first chart's styles are used: each gets the current period on the
					// chart's own object, and each coded one is requested with its position as
					// minor. m_strCode ends up as the last coded style's code.
					for (int idx = 0; idx < dataList.get(0).size(); idx++) {

						SeriesStyle cdp = dataList.get(0).get(idx);
						cdp.realTimePeriod = m_nRealTimePeriod;
						if (cdp.code.length() != 0) {
							arrCTP.add(new KwChartTrProperty(m_nMajorKey, idx, cdp));
							m_strCode = cdp.code;
						}
					}

					// The chart's data is cleared after the request list is built from it; if that
					// list is empty but a current code exists, one request per chart index is
					// built for that code.
					m_pChart.clearChartDataList(m_nMajorKey);

					if (arrCTP.size() == 0 && m_strCode.length() != 0) {
						for (int idx = 0; idx < dataList.size(); idx++) {
							SeriesStyle cdp = new SeriesStyle();
							cdp.code = m_strCode;
							cdp.realTimePeriod = m_nRealTimePeriod;
							arrCTP.add(new KwChartTrProperty(idx, 0, cdp));
						}
					}
				}

				if (arrCTP.size() > 0) {
					requestTR(arrCTP, false);
				}
			}

			@Override
			public void onViewManagerTouchwithChartDataProperty(int major, ArrayList<SeriesStyle> cdps) {
				if (m_nMajorKey != major) {
					m_nMajorKey = major;

					if(cdps.size()!=0){
						SeriesStyle currentChartData = new SeriesStyle(cdps.get(0));
						m_nRealTimePeriod = currentChartData.realTimePeriod;
						m_strCode = currentChartData.code;
					}
					else {
						m_nRealTimePeriod = 361;
						m_strCode = "";
					}

					Message msg = new Message();
					msg.what = HANDLER_KEY_REFRESH;
					m_pHandler.sendMessage(msg);
				}
			}

			@Override
			public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int i, String s, String s1, LineOptions obj){

			}

			@Override
			public void onSimpleChartMessage(int i, Object o) {

			}

		});



		// Region 0 gets bounds (0, 0, 0.9, 1) and region 1 gets (0.9, 0, 0.1, 1), so the two
		// fractions 0.9 and 0.1 together fill the view.
		int[] regionIndexList;
		Bounds[] fractionList;
		// 各 Region Index
		if(m_nChartKind == 0 || m_nChartKind == 1 || m_nChartKind == 2) {
			regionIndexList = new int[] {0, 1};
			fractionList = new Bounds[]{new Bounds(0.0, 0.0, 0.9, 1.0), new Bounds(0.9, 0.0, 0.1, 1.0)};

		} else {
			regionIndexList = new int[] {0};
			fractionList = new Bounds[]{new Bounds(0.0, 0.0, 1.0, 1.0)};
		}
		m_pChart.initViews(regionIndexList, fractionList);
		// ChartId must be a decimal integer; Integer.parseInt throws NumberFormatException for
		// anything else, including the empty default.
		m_pChart.setChartID(Integer.parseInt(m_strChartID));
		m_pChart.setChartType(this.m_nChartKind);

		if(m_strChartMapName != null && m_strChartMapName.length() > 0)
			m_pChart.loadChart(m_strChartMapName, false);
		else
			m_pChart.loadChart("", false);
			
		m_pChart.setEmptyBong(false);
	}

	public AxChartChannel getChart(){ return m_pChart; }

	// Request TR
	private void requestTR(ArrayList<KwChartTrProperty> arrCTP, boolean fromSendTr)
	{
		// Nothing is sent until getView has run.
		if(!m_bInit) return;

		// Multi일때 m_strCode 종목명이 없을 경우 Multi의 Major Key에 있는 내용을 List에 추가
		if(arrCTP.size() == 0)
		{
			// With nothing to request, one style for the current kind, code and period is
			// registered with the selected chart and requested.
			SeriesStyle cdp = new SeriesStyle();
			cdp.chartKind = m_nChartKind;
			cdp.code = m_strCode;
			cdp.realTimePeriod = m_nRealTimePeriod;
			m_pChart.setChartDataProperty(m_nMajorKey, cdp);

			arrCTP.add(new KwChartTrProperty(m_nMajorKey, 0, cdp));
		}

		// The modified-price flag is read from the chart property stored under key -2 and applied
		// to every query in this batch.
		boolean bFlag = (boolean)m_pChart.getChartProperty(-2, "", "view_manager_modified_price");//修正价
		for (int idx = 0; idx < arrCTP.size(); idx++)
		{

			// dataList 정보가 존재해야한다. strCode 를 가져가기 때문에
			if(arrCTP.get(idx).getChartDataProperty().visible)
				m_pChart.setChartDataProperty(arrCTP.get(idx).getMajorKey(), arrCTP.get(idx).getChartDataProperty());

			// A blank code is filled with m_strCode, and a period of 0 falls back to
			// m_nRealTimePeriod, on the entry's own style.
			String strCode = arrCTP.get(idx).getChartDataProperty().code;

			if (strCode.equals(""))
			{
				strCode = m_strCode;
				arrCTP.get(idx).getChartDataProperty().code = m_strCode;
			}

			int nRealTimePeriod = arrCTP.get(idx).getChartDataProperty().realTimePeriod;
			if(nRealTimePeriod == 0)
				nRealTimePeriod = m_nRealTimePeriod;

			// The style's nextKey becomes the query's end date, which is how continuation pages
			// are requested.
			String strEndDate = arrCTP.get(idx).getChartDataProperty().nextKey;

			// QuoteManager stores this major/minor pair as the current request, resets
			// previousValue and derives the request id from the pair.
			QuoteRequest quoteRequest = new QuoteRequest();
			quoteRequest.major = arrCTP.get(idx).getMajorKey();
			quoteRequest.minor = arrCTP.get(idx).getCodeIndex();
			QuoteManager.getInstance().setRequest(quoteRequest);
			QuoteManager.getInstance().previousValue = 0;

			int nRQID = QuoteManager.getInstance().buildKey(quoteRequest);

			// 중복 체크
			if(!fromSendTr){
				if(m_nChartKind == 0) // TOTAL_CHART
				{
					nRQID = GetTotalTRKey(nRQID);
				}
				else if(m_nChartKind == 1) // MULTI_CHART
				{
					nRQID = GetMutiTRKey(arrCTP.get(idx),nRQID);
				}else if(m_nChartKind == 2) // COMPARECHART
				{
					nRQID = GetCMPTRKey(arrCTP.get(idx),nRQID);
				}
			}
			
			// Codes for which QuoteManager finds no market are skipped without a request.
			String market = QuoteManager.getMarketType(strCode);
			if(market=="")
				continue;

			QuerySession ps = new QuerySession();
			ps.marketType = market;
			ps.code = strCode;
			ps.periodType = nRealTimePeriod;
			ps.endDate = strEndDate;
            ps.carryOver = arrCTP.get(idx).getChartDataProperty().visible;
			ps.id = nRQID;
			ps.modifiedPrice = bFlag; //修正价
			ps.count = SEND_TR_DATACOUNT;// 要求 TR DATACOUNT
			FutureQuery q = QuoteManager.getInstance().getTickSeries(ps);

			q.setSymbol(strCode);
			// a tick period (365 + n ticks) takes the code of n, as lu_setChartPeriodDefine sets it
			int ntick = periodToTick(nRealTimePeriod > 365 ? nRealTimePeriod - 365 : nRealTimePeriod);
			// For example, period 370 (5 ticks) becomes 5 and maps to tick code 3, and a 5-minute
			// period also maps to 3.
			q.setInterval(ntick);// tick

			q.setEnabled(m_restore);

			// Compare charts on markets F or U always use offset 1; everything else uses
			// m_continue.
			if((market.equalsIgnoreCase("F") || market.equalsIgnoreCase("U")) &&m_nChartKind == 2)
			{
				q.setOffset(1);
			}
			else
				q.setOffset(m_continue);
				

			q.setMarketType(market.charAt(0));// 시장 구분

			// The query mode comes from the period; see periodToType.
			int ntype = periodToType(nRealTimePeriod);
			q.setMode(ntype); //틱,분

			// The sent payload is the query bytes followed by the tab request bytes.
			byte[] bytes = CommonLib.AppendBytes(q.buildQuery(),q.buildTabRequest());
			
			KwChartTrProperty ctp = arrCTP.get(idx);
			// Recording the entry by decimal id lets the handler and setPriceTickBarFormat match
			// the reply; a repeated id replaces the earlier entry.
			m_hashChartTRProperty.put(String.format("%d", nRQID), ctp);

			// Event 134 carries six slots: slot 1 the id, slot 2 one of two service names chosen
			// by whether the market is "U", slot 3 the bytes, slot 4 their length and slot 5 the
			// value 4. Slot 0 is left null.
			Message msg = new Message();
			msg.what = 134; // TR 전송 이벤트
			AxisEvents.evArgs ev = new AxisEvents.evArgs();
			ev.m_countObj = 6;
			ev.m_obj = new Object[6];
			ev.m_obj[1] = nRQID;
			if(market=="U")
				ev.m_obj[2] = "GOOPFLDS";
			else
				ev.m_obj[2] = "PIBOGOOP";
			ev.m_obj[3] = bytes;
			ev.m_obj[4] = bytes.length;
			ev.m_obj[5] = 4;
			msg.obj = ev;

			OnObjectEvent(msg, this);

		}
	}

	/**
	 * Maps a period (with tick periods already reduced by 365) to the query's tick code; for
	 * example, 60 gives 6, 240 gives 11, 20 stays 20, and any unlisted value gives 0.
	 */
	private int periodToTick(int nRealTimePeriod)
	{
		int ntick = 0;
		switch(nRealTimePeriod)
		{
			case 366:
			case 1:
				ntick = 0;
				break;
			case 2:
				ntick = 1;
				break;
			case 3:
				ntick = 2;
				break;
			case 5:
				ntick = 3;
				break;
			case 10:
				ntick = 4;
				break;
			case 15:
				ntick = 5;
				break;
			case 20:
				ntick = 20;
				break;
			case 30:
				ntick = 30;
				break;
			case 60:
				ntick = 6;
				break;
			case 90:
				ntick = 90;
				break;
			case 120:
				ntick = 7;
				break;
			case 240:
				ntick = 11;
				break;
		}
		return ntick;
	}

	/**
	 * Maps a period to the query mode: above 365 gives 0, below 361 gives 1, 362 gives 3, 363
	 * gives 4, and 361, 364 and 365 give 2.
	 */
	private int periodToType(int nRealTimePeriod)
	{
		int ntype = 2;
		if(nRealTimePeriod > 365)
			ntype = 0;
		else if(nRealTimePeriod < 361)
			ntype = 1;
		else
		{
			if (nRealTimePeriod == 362)
				ntype = 3;
			else if (nRealTimePeriod == 363)
				ntype = 4;
		}
		return ntype;
	}

	// 중복 체크
	private int GetTotalTRKey(int nRQID)
	{
		if(m_hashChartTRProperty.size()==0) return nRQID;

		m_hashChartTRProperty.clear();
		
		return nRQID;
	}

	/**
	 * Raises the id by one for each recorded request whose code differs from this one; with
	 * recorded codes A, A and B, a request for A is raised by 1. HashMap iteration order does not
	 * change the count.
	 */
	private int GetMutiTRKey(KwChartTrProperty ctpDest, int nRQID){
		Set<String> key = m_hashChartTRProperty.keySet();

		for(Iterator<String> iterator = key.iterator(); iterator.hasNext();)
		{
			String k = iterator.next();
			KwChartTrProperty ctp =  m_hashChartTRProperty.get(k);

			if(!TextUtils.equals(ctp.getChartDataProperty().code, ctpDest.getChartDataProperty().code))
			{
				nRQID++;
			}
		}
		return nRQID;
	}


	/**
	 * Same counting as GetMutiTRKey, applied to compare charts.
	 */
	private int GetCMPTRKey(KwChartTrProperty ctpDest, int nRQID){
		Set<String> key = m_hashChartTRProperty.keySet();

		for(Iterator<String> iterator = key.iterator(); iterator.hasNext();)
		{
			String k = iterator.next();
			KwChartTrProperty ctp =  m_hashChartTRProperty.get(k);

			if(!TextUtils.equals(ctp.getChartDataProperty().code, ctpDest.getChartDataProperty().code))
			{
				nRQID++;
			}
		}
		return nRQID;
	}

	@Override
	public View getView() {
		// This flag is the gate requestTR checks; no query goes out before the container has
		// fetched the view.
		m_bInit = true;
		return m_pChart;
	}

	@Override
	public Rect getRect(boolean bOriginal)
	{
		return m_rectDraw;
	}

	@Override
	public void clear()
	{
		free();
	}

	@Override
	public void reload()
	{
		// Asks the chart to refresh its data and then redraws it.
		lu_requestTR();
		refresh();
	}

	@Override
	public void refresh()
	{
		m_pChart.invalidate();
	}

	@Override
	public void free()
	{
		// After free the chart, handler and maps are null. Of the methods shown, only lu_requestTR
		// and setPriceTickBarFormat check for that, and a second free call would hit the null
		// chart and the already-removed receiver.
		m_pChart.onChartSettingViewClose();
		m_pChart = null;
		m_strChartMapName = null;
		m_strChartID = null;

		m_hashChartTRProperty.clear();
		m_hashChartTRProperty = null;
		m_strCode = null;

		m_pHandler = null;
		m_strMulti.clear();
		m_strMulti = null;
		m_Context.unregisterReceiver(mBroadcast);

	}
	
	@Override
	public  void pushObject(String id, ArrayList<AxisPush> dataList, AxisPush data)
	{
		String symbol = id.trim();
		// The table is keyed by the untrimmed id, while the chart receives the trimmed symbol.
		if(m_hashChartRTSTable.get(id)==null){
			return;
		}
		if(b_opening) return;
		
		AxisPush pData = null;

		if(dataList!=null)
			pData = dataList.get(0);
		else if(dataList == null && data != null)
			pData = data;

		pData.getData(0).charAt(0);

		// A single list is forwarded as a whole, while a lone push is wrapped in a one-item list;
		// either is ignored when its first item has no time field.
		if(dataList!=null) {
			if(dataList.get(0).getData(DailyChart.RTS_TIME)==null) return;
			m_pChart.setChartData( dataList, symbol);
		}
		else if(dataList == null && data != null)
      	{
			if(data.getData(DailyChart.RTS_TIME)==null) return;
			ArrayList<AxisPush> datas = new ArrayList<AxisPush>();
			datas.add(data);
			m_pChart.setChartData( datas,symbol);
		}
	}

	@Override
	public void setData(byte[] buf, int len, int key)
	{
		// Only the first len bytes are copied, and the handler loads them later on its own thread.
		// Clearing m_bProcessing and b_opening re-enables continuation requests and live pushes.
		super.setData(buf, len, key);
		m_tr_id =key;

			Message msg = new Message();
	        msg.what = HANDLER_KEY_RECEIVE_TR;
	        msg.arg1 = key;
	        msg.obj = ByteCodec.copyOfRange(buf, 0, len);

	        m_pHandler.sendMessage(msg);

	        m_bProcessing = false;
			b_opening= false;
	}

	public void lu_setDefaultCode(String symbol) {
		m_strSymbol = symbol;
		// Sets the saved symbol and the current code together.
		m_strCode = symbol;
	}

	public void lu_setSymbol(String symbol) {
		m_strCode = symbol;
	}

	public void lu_setMarket(String market) {
		m_strMarket = market;
	}

	public String lu_getSymbol() {
		return m_strCode;
	}

	/**
	 * Derives the market from the current code rather than from m_strMarket.
	 */
	public String lu_getMarket()
	{  
		return QuoteManager.getMarketType(m_strCode);
	}

	/**
	 * Locks rotation while the settings view is open; onChartSettingViewClose unlocks it.
	 */
	public void lu_showSetting()
	{
		m_kwutility.lu_screenRotationEnable(false);
		m_pChart.showSettingView();
	}

	public void lu_setChartID(int chartID) {
		m_pChart.setChartID(chartID);

	}

	// 복수종목 데이타입수 제한설정
	public void lu_setRequestBongCount(String count){
		// Integer.parseInt throws on non-numeric text.
		SEND_TR_DATACOUNT = Integer.parseInt(count);
	}

	/**
	 * Lists each style of the selected chart as "code<TAB>codeName", wrapped in a LuaArray.
	 */
	public Object lu_getCompareCodeAndCodeNameList() {
		ArrayList<String> getCodeAndCodeName = new ArrayList<>();
		ArrayList<SeriesStyle> cdpList = m_pChart.getChartDataPropertyList(m_nMajorKey);	

		for(int k=0; k<cdpList.size(); k++)
		{	
			getCodeAndCodeName.add(cdpList.get(k).code + "\t" + cdpList.get(k).codeName);
		}
		return new LuaArray(getCodeAndCodeName);
	}

	public void lu_ChartReload()  {
		 // Posting the refresh makes the reload run on the handler's thread.
		 Message msg = new Message();
          msg.what = HANDLER_KEY_REFRESH;
          m_pHandler.sendMessage(msg);
	}


	public void lu_ResetSettingScreen()  {
	}

	public void lu_SelfTick(String strTick)
	{
		int nTick = Integer.parseInt(strTick);
		if(nTick == 0)
			m_nTick = 0;
		else if(nTick == 1)
			m_nTick = 1;
		else if(nTick == 2)
			m_nTick = 3;
		else if(nTick == 3)
			m_nTick = 4;
		else if(nTick == 4)
			m_nTick = 5;
		else if(nTick == 5)
			m_nTick = 6;
		else if(nTick == 6)
			m_nTick = 7;
		// The final m_nTick is the raw argument.
		m_nTick = nTick;

		// For minutes the period is the number itself; for ticks it is the number plus 365, so "5"
		// gives 370. Other kinds keep the current period.
		if(m_nType == 1)
			m_nRealTimePeriod = Integer.parseInt(strTick);
		else if(m_nType == 0)
			m_nRealTimePeriod = Integer.parseInt(strTick) + 366 - 1;
	}

	public void lu_refreshChart(String strSymbol, String strTickType, int nType)
	{
		 // TR 요청대상에 따른 처리
		if(m_nChartKind != 2 && ! AppUtils.isNumeric(strTickType))
			strTickType = m_nRealTimePeriod + "";

		KwChartTrProperty ctp;
		ArrayList<KwChartTrProperty> arrCTP = new ArrayList<KwChartTrProperty>();
		if(m_nChartKind == 0) // TOTAL_CHART
		{
			SeriesStyle cdp = new SeriesStyle();
			if(strSymbol != null && strSymbol.length() != 0) 
				m_strCode = strSymbol;

			cdp.code = m_strCode;

			// nType 0 shows the series and 1 hides it; any other value keeps the style's default.
			if(nType == 0)
				cdp.visible = true;
			else if(nType == 1)
				cdp.visible = false;

			// A non-zero tick type only stores the new period and reloads the chart, returning
			// without a direct request. Otherwise the chart is cleared and the current period is
			// requested.
			if(strTickType != null && strTickType.length() != 0 && strTickType.equals("0")==false)
			{
				int nRealTimePeriod = Integer.parseInt(strTickType);

				cdp.realTimePeriod = nRealTimePeriod;
				m_nRealTimePeriod = cdp.realTimePeriod;
				m_pChart.setChartDataProperty(m_nMajorKey, cdp);
				
				m_pChart.loadChart("",true);
				m_pChart.setEmptyBong(false);
				return;
			}
			else
				cdp.realTimePeriod = m_nRealTimePeriod;

			 ctp = new KwChartTrProperty(m_nMajorKey, 0, cdp);
			m_pChart.clearChartDataList(m_nMajorKey);
			m_pChart.setEmptyBong(false);
			arrCTP.add(ctp);
		}
		else if(m_nChartKind == 1) // MULTI_CHART
		{
			SeriesStyle pCdp = null;
			// The base style is the chart's first style, or a new one built from the current code
			// and period; the symbol and the period fall back to its values.
			int nMaorCnt = m_pChart.getChartDataPropertyList(m_nMajorKey).size();

			if (nMaorCnt == 0)
			{
				pCdp = new SeriesStyle();
				pCdp.code = m_strCode;
				pCdp.realTimePeriod = m_nRealTimePeriod;
			}

			else{
				pCdp = m_pChart.getChartDataPropertyAt(m_nMajorKey, 0);
			}
			SeriesStyle cdp = new SeriesStyle();

			if(strSymbol == null || strSymbol.length() == 0)
				strSymbol = pCdp.code;
			
			m_strCode = strSymbol;

			cdp.code = m_strCode;			
			if(strTickType != null && strTickType.length() != 0)
			{
				int nRealTimePeriod = Integer.parseInt(strTickType);
				cdp.realTimePeriod = nRealTimePeriod;
				m_nRealTimePeriod = cdp.realTimePeriod;
			}
			else
			{
				cdp.realTimePeriod = pCdp.realTimePeriod;
			}
			 ctp = new KwChartTrProperty(m_nMajorKey, 0, cdp);
			m_pChart.clearChartDataList(m_nMajorKey);
			m_pChart.setEmptyBong(false);
			arrCTP.add(ctp);
		}
		else if(m_nChartKind == 2) // COMPARE_CHART
		{
			// When a symbol is given, it is rejected if 5 codes are already compared or the code
			// is already present. Without a tick type, it is requested at the next slot. In every
			// case the method returns once the symbol has been handled, so the period change below
			// runs only with no symbol.
			if((strSymbol != null && strSymbol.length() != 0) ||
					(strTickType != null && strTickType.length() != 0))
			{
				SeriesStyle cdp = null;
				ArrayList<SeriesStyle> cdpList = m_pChart.getChartDataPropertyList(m_nMajorKey);
				int nCodeCnt = cdpList.size();

				if(nCodeCnt >= 5 && strSymbol != null && strSymbol.length() != 0)
					return;
				for(int nCnt = 0; nCnt < nCodeCnt; nCnt++)
				{
					if(strSymbol != null && strSymbol.equals(cdpList.get(nCnt).code))
						return;
				}
				if(strTickType == null || strTickType.length() == 0)
				{
					m_strCode = strSymbol;
					// 주기 정보가 없으면 현재 주기로 요청한다.
					cdp = new SeriesStyle();
					cdp.code = m_strCode;
					cdp.realTimePeriod = m_nRealTimePeriod;
					ctp = new KwChartTrProperty(m_nMajorKey, nCodeCnt, cdp);

					ArrayList<KwChartTrProperty> arrAdd = new ArrayList<KwChartTrProperty>();
					arrAdd.add(ctp);

					requestTR(arrAdd, false);
				}

				if(strSymbol != null && strSymbol.length() != 0)
					return;

				// Every compared style is copied with the new period and its paging reset, the
				// chart is cleared, and all of them are requested; three codes with "5" give
				// minors 0 to 2 at period 5.
				int realPeriod = Integer.parseInt(strTickType);
				m_nRealTimePeriod = realPeriod;

				arrCTP = new ArrayList<KwChartTrProperty>();
				for(int nCnt = 0; nCnt < cdpList.size(); nCnt++)
				{
					cdp = new SeriesStyle(cdpList.get(nCnt));
					cdp.realTimePeriod = realPeriod;

					cdp.nextKey = "";
					cdp.hasNext = false;

					ctp = new KwChartTrProperty(m_nMajorKey, nCnt, cdp);
					arrCTP.add(ctp);
				}
				m_pChart.clearChartDataList(m_nMajorKey); // 清除数据源

				if(arrCTP.size() <= 0) // 伪造数据源存在 才去请求tr 再去创建数据源
					return;
			}
			else
			{
				// With neither a symbol nor a period, every compared code is re-requested from
				// scratch at its existing period.
				ArrayList<SeriesStyle> cdpList = m_pChart.getChartDataPropertyList(m_nMajorKey);
								
				for(int nCnt = 0; nCnt < cdpList.size(); nCnt++)
				{
					SeriesStyle pCdp = cdpList.get(nCnt);					
					SeriesStyle cdp = new SeriesStyle(pCdp);					
					cdp.nextKey = "";
					cdp.hasNext = false;		
					arrCTP.add(new KwChartTrProperty(m_nMajorKey, nCnt, cdp)); // 伪造的数据源
				}
				m_pChart.clearChartDataList(m_nMajorKey); // 清除数据源
	
				if(arrCTP.size() <= 0) // 伪造数据源存在 才去请求tr 再去创建数据源
					return;
			}
		}
		else
			return;
		requestTR(arrCTP, false);
	}

	public boolean lu_saveChartwithFileNamewithDescription(String fileName, String description)
    {
        return m_pChart.saveChart(fileName,description);
    }

	public String lu_getRealTimePeriod() {
		String strTimePeriod = String.valueOf(m_nRealTimePeriod);
		return strTimePeriod;
	}

	public void lu_setContinue(int value) {
		m_continue = value;
	}

	public int lu_getContinue() {		
		return m_continue;
	}

	public void lu_setRestore(boolean value) {
		m_restore = value;
	}

	public boolean lu_getRestore() {		
		return m_restore;
	}

	public void lu_setCompareChartOption(String nPrice, String nVolume)
	{
		// The option index packs price into the low bit and volume into the rest; price 1 and
		// volume 1 give 3. An empty argument keeps its old value.
		int nOldPrice = Integer.parseInt(lu_getCompareOption(0));
		int nOldVolume = Integer.parseInt(lu_getCompareOption(1));

		int npriceVolume = nOldPrice;
		int nvolumeSet = nOldVolume;

		// 값이 없으면 기존 값으로 셋팅
		if(nPrice != null && nPrice.length() != 0)
			npriceVolume = Integer.parseInt(nPrice);
		
		// 값이 없으면 기존 값으로 셋팅
		if(nVolume != null && nVolume.length() != 0)
			nvolumeSet = Integer.parseInt(nVolume);

		int nChartOption =  npriceVolume + nvolumeSet * 2;
		LineOptions pCCOption = m_pChart.getChartDataObject("MAIN_COMPARE_CHART");

		pCCOption.optionIndex = nChartOption;
		m_pChart.setChartDataObject("MAIN_COMPARE_CHART", pCCOption);
	}

	public void lu_setCompareCode(String strCodeList)
	{
		ArrayList<KwChartTrProperty> arrCTP = new ArrayList<KwChartTrProperty>();
		// Empty entries are skipped but still use up their index, so "A\t\tB" requests minors 0
		// and 2.
		String[] arrCode = strCodeList.split("\t");

		for(int nCnt = 0; nCnt < arrCode.length; nCnt++)
		{
			if(arrCode[nCnt].equalsIgnoreCase("") == false)
			{
				SeriesStyle cdp = new SeriesStyle();
				cdp.code = arrCode[nCnt];
				cdp.realTimePeriod = m_nRealTimePeriod;
				KwChartTrProperty ctp = new KwChartTrProperty(m_nMajorKey, nCnt, cdp);
				arrCTP.add(ctp);
			}
		}
		
		m_pChart.clearChartDataList(m_nMajorKey);
		if(arrCTP.size() > 0)
			requestTR(arrCTP, false);
	}

	public void lu_setChartSymbolDefine(String strType)
	{
		// Values 0 to 4 set the kind and anything else keeps it; the period then resets to that
		// kind's default.
		int nType = Integer.parseInt(strType);
		if(nType == 0)
			m_nType = 0;
		else if(nType == 1)
			m_nType = 1;
		else if(nType == 2)
			m_nType = 2;
		else if(nType == 3)
			m_nType = 3;
		else if(nType == 4)
			m_nType = 4;

		m_nRealTimePeriod = getTimePeroid();
	}

	public int getTimePeroid()
	{
		// Kind 0 gives 366 (1 tick), kind 1 gives 1 minute, kind 3 gives 362, kind 4 gives 363,
		// and every other kind gives 361.
		int nTimePeriod = 361;
		switch(m_nType)
		{
			case 0:
				nTimePeriod = 366;
				break;
			case 1:
				nTimePeriod = 1;
				break;
			case 3:
				nTimePeriod = 362;
				break;
			case 4:
				nTimePeriod = 363;
				break;
		}
		return nTimePeriod;
	}

	public String lu_getTickPeriod(int nIdx)
	{
		// Index into the chart's list of tick periods (key 366); an index out of range throws.
		return m_pChart.getPeriodList(366).get(nIdx);
	}

	public String lu_getMinutePeriod(int nIdx)
	{
		return m_pChart.getPeriodList(1).get(nIdx);
	}

	public void lu_setChartPeriodDefine(String strType)
	{
		// Index 0 to 10 selects a period: for minutes 1, 2, 3, 5, 10, 15, 60, 120, 20, 30 and 90;
		// for ticks 365 plus the same counts, so index 4 gives 375. Other kinds keep the period.
		int nType = Integer.parseInt(strType);
		if(nType == 0)
			m_nTick = 0;
		else if(nType == 1)
			m_nTick = 1;
		else if(nType == 2)
			m_nTick = 2;
		else if(nType == 3)
			m_nTick = 3;
		else if(nType == 4)
			m_nTick = 4;
		else if(nType == 5)
			m_nTick = 5;
		else if(nType == 6)
			m_nTick = 6;
		else if(nType == 7)
			m_nTick = 7;
		else if(nType == 8)
			m_nTick = 20;
		else if(nType == 9)
			m_nTick = 30;
		else if(nType == 10)
			m_nTick = 90;

		if(m_nType == 1)
		{
			if(nType == 0)
				m_nRealTimePeriod = 1;
			else if(nType == 1)
				m_nRealTimePeriod = 2;
			else if(nType == 2)
				m_nRealTimePeriod = 3;
			else if(nType == 3)
				m_nRealTimePeriod = 5;
			else if(nType == 4)
				m_nRealTimePeriod = 10;
			else if(nType == 5)
				m_nRealTimePeriod = 15;
			else if(nType == 6)
				m_nRealTimePeriod = 60;
			else if(nType == 7)
				m_nRealTimePeriod = 120;
			else if(nType == 8)
				m_nRealTimePeriod = 20;
			else if(nType == 9)
				m_nRealTimePeriod = 30;
			else if(nType == 10)
				m_nRealTimePeriod = 90;
		}
		else if(m_nType == 0)
		{
			if(nType == 0)
				m_nRealTimePeriod = 366;
			else if(nType == 1)
				m_nRealTimePeriod = 367;
			else if(nType == 2)
				m_nRealTimePeriod = 368;
			else if(nType == 3)
				m_nRealTimePeriod = 370;
			else if(nType == 4)
				m_nRealTimePeriod = 375;
			else if(nType == 5)
				m_nRealTimePeriod = 380;
			else if(nType == 6)
				m_nRealTimePeriod = 425;
			else if(nType == 7)
				m_nRealTimePeriod = 485;
			else if(nType == 8)
				m_nRealTimePeriod = 385;
			else if(nType == 9)
				m_nRealTimePeriod = 395;
			else if(nType == 10)
				m_nRealTimePeriod = 455;
		}
	}

	public void lu_setInformationBoard(int nMode)
	{
		// Mode 0 hides the information board and 1 shows it; any other value changes nothing.
		if(nMode == 0)
			m_pChart.setChartProperty(m_nMajorKey, "", "chartview_information_board_mode", false);
		else if(nMode == 1)
			m_pChart.setChartProperty(m_nMajorKey, "", "chartview_information_board_mode", true);
	}

	public void lu_synchronizeMultiChartwithTyp(int nViewNum, int type)
	{
		m_pChart.syncCharts(nViewNum, type);
	}

	public void lu_setMultiChartNode(String strNodename)
	{		
		// Selects the first chart and blocks pushes until the next reply arrives.
		m_nMajorKey = 0;
		b_opening = true;
		m_pChart.setMultiChartNode(strNodename);
	}

	public void lu_requestTR() {
		// Pushes are blocked before the refresh, so stale live data is not applied until the next
		// reply.
		b_opening = true;

		if(m_pChart == null) return;
		m_pChart.refreshCharts();
	}


	/**
	 * Index 0 decodes the price flag (option % 2) and 1 the volume flag (option / 2); for option 3
	 * both are 1. Any other index returns "".
	 */
	public String lu_getCompareOption(int nIdx)
	{
		LineOptions pCCOption = m_pChart.getChartDataObject("MAIN_COMPARE_CHART");

		if(nIdx == 0)
		{
			int nOption = pCCOption.optionIndex;
			int nPriceOption = nOption % 2;
			return String.format("%d", nPriceOption);
		}
		else if(nIdx == 1)
		{
			int nOption = pCCOption.optionIndex;
			int nVolumeOption = nOption / 2;
			return String.format("%d", nVolumeOption);
		}
		return "";
	}

	public void lu_removeCompareCode(String strCode) {
		m_pChart.clearChartDataList(m_nMajorKey);
		ArrayList<SeriesStyle> cdpList = m_pChart.getChartDataPropertyList(m_nMajorKey);
		
		// Styles whose code differs from strCode, ignoring case, are registered again under chart
		// 0 before the refresh.
		for(int k=0; k<cdpList.size(); k++)
		{
			if(strCode.equalsIgnoreCase(cdpList.get(k).code) == false)
				m_pChart.setChartDataProperty(0, new SeriesStyle(cdpList.get(k)));
		}
		m_pChart.refreshCharts();
	}

	public boolean setPriceTickBarFormat(int trid, String pFormat)
	{
		if(m_pChart== null)
			return false;

		int majorKey = m_nMajorKey;
		// An id with no recorded request returns false; otherwise the format goes to that
		// request's chart.
		if(m_hashChartTRProperty != null){
			KwChartTrProperty ctp = m_hashChartTRProperty.get(String.format("%d", trid));
			if(ctp == null) return false;
			majorKey = ctp.getMajorKey();
		}

		m_pChart.setPriceTickFormat(pFormat, majorKey, 0);// 理论上 数据源只有可能有一个 忽略槽的概念直接index = 0有数据
		return true;
	}

}
