/*
 * Hosts an intraday chart view inside a frame layout and acts as its controller: it turns the
 * current symbol and market code into a request header, sends it through the data source, and
 * feeds the Big5-decoded reply into the data center before telling the view what to show. The
 * market setters must run before chartRefresh, because the header builders switch on the market
 * type those setters derive. Live pushes arrive through alert, which merges them into the data
 * center and redraws either at once or on the next tick of a handler timer when a positive delay
 * is set. Info-board and setting overlays are added and removed as child views, and the info board
 * reads candle values back through the infoView and lastTickInfoForInfoView callbacks.
 */
package com.mirerix.common.control.kwdailychart;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import axis.common.AxisPush;
import axis.form.customs.KwInter;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.DailyChartDataCenter;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.ChartLayout;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyBase;
import com.mirerix.common.control.kwdailychart.view.ChartInfoBoardView;
import com.mirerix.common.control.kwdailychart.view.ChartSettingView;
import com.mirerix.common.control.kwdailychart.view.DailyChartView;
import com.mirerix.common.control.kwdailychart.view.IChartInfoBoardViewDataSource;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DailyChartObject extends FrameLayout implements IKwDailyChart, IChartInfoBoardViewDataSource {

  /**
   * Drawing surface for all indicators; created once in createChart and used by nearly every
   * method, so it must exist before any other call.
   */
  public DailyChartView m_chartView = null;
  /**
   * Holds the main and assist symbol data that replies and pushes are merged into.
   */
  public DailyChartDataCenter m_dataCenter = null;
  /**
   * Receives every outgoing request; it must be set with setDatasource before chartRefresh or
   * requestRTS run.
   */
  public IKwDailyChartDataSource m_datasource = null;
  /**
   * Its ordinal is passed to showMainSymbol in addCommodityWithData, so the constant order matters
   * to the view.
   */
  public enum CHART_INDICATOR_TYPE { CHART_INDICATOR_TYPE_USA, CHART_INDICATOR_TYPE_CLOSE, CHART_INDICATOR_TYPE_CLOSE_COLOR};

  private ChartInfoBoardView m_infoBoardView = null;
  /**
   * Must be set through setMainIndicatorType before the first main-symbol reply arrives, since
   * addCommodityWithData reads its ordinal.
   */
  private CHART_INDICATOR_TYPE m_chart_indicator_type;

  /**
   * Non-null only while the setting popup is on screen; both overlay builders use it as the
   * shown/hidden flag.
   */
  private ChartSettingView m_settingView = null;
  /**
   * Upper-cased symbol that decides whether a reply goes to the main series.
   */
  private String m_mainSymbol = null;
  /**
   * Upper-cased assist symbol; the empty string means no assist symbol after deleteAssistSymbol.
   */
  private String m_assistSymbol = null;
  /**
   * Symbol actually sent in the next request, which can be either the main or the assist symbol.
   */
  private String m_querySymbol = null;
  /**
   * Upper-cased market code ("S", "I", "F", "O", "U" or "SO") that chooses the request name and
   * the push parser.
   */
  private String m_queryMarket = null;
  /**
   * Derived from the market code in setQueryMarket; getTRInfo and getGrpHeader switch on it.
   */
  private MarketInfo.MARKET_TYPE m_currentMarketType = null;
  /**
   * Sent as a field in the INDEX, FUTURE and OPTION request strings.
   */
  private String m_currentDate = null;

  /**
   * Drives the optional redraw timer; alertStop cancels it and sets it to null.
   */
  public Handler mHandlerTime=new Handler();
  /**
   * Redraw period in milliseconds; at 0 the timer is not started and alert draws immediately.
   */
  private int m_iDelayTime = 0;
  /**
   * Guards the constructor from posting the timer twice; timerRun clears it each tick.
   */
  public boolean m_run = false;
  /**
   * Set by alert when a push lands while a delay is active, so timerRun draws once per tick
   * instead of once per push.
   */
  public boolean m_draw = false;
  public boolean ShowYScaleFixed = true;
  public boolean b_show_arrow = false;
  public boolean b_show_value = false;
  /**
   * Mode value written into FUTURE and OPTION requests and into the 900-candle rule of
   * addCommodityWithData; it is loaded from config when the chart view shows arrows.
   */
  private int m_mktt = 0;
  /**
   * Reset to 0 on every chartRefresh and set to 900 when a main reply exceeds 900 candles; sent in
   * the FUTURERF request.
   */
  private int m_tickcount = 0;


  /**
   * Cached so setScaleSide only relayouts and redraws on a real change.
   */
  private ChartLayout.CHART_SCALE_SIDE m_scaleSide = null;

  private Context m_Context = null;
  /**
   * Wrapper that holds the chart view; it is added as this frame's first child so overlays added
   * later draw above it.
   */
  private LinearLayout m_pLayout = null;
  /**
   * Builds the view and data center, loads the mode value from config (which needs m_chartView,
   * hence the order), then starts the timer only when a positive delay is set.
   */
  public DailyChartObject(Context context) {
    super(context);
    m_Context = context;
    createChart();

    get_Fmktt();

    if (!m_run) {
      if (0 < m_iDelayTime) {
        m_run = true;
        mHandlerTime.postDelayed(timerRun, m_iDelayTime);
      }
    }
  }

  /**
   * Reposts itself every m_iDelayTime milliseconds until alertStop removes it, batching pushes
   * into at most one draw per tick.
   */
  private final Runnable timerRun = new Runnable() {
    public void run() {
      // The flag is cleared after the draw so pushes that arrive later in the tick trigger the
      // next one.
      if (m_draw) {
        draw();
        m_draw = false;
      }
      m_run = false;
      mHandlerTime.postDelayed(this, m_iDelayTime);
    }
  };

  /**
   * Creates the view and data center only if absent and registers this object as the view's
   * controller so it can call back into it.
   */
  private void createChart() {
    if (null == m_chartView) {
      m_chartView = new DailyChartView(this.getContext());
    }
    if (null == m_dataCenter) {
      m_dataCenter = new DailyChartDataCenter();
    }

    m_chartView.setChartController(this);
    m_pLayout = new LinearLayout(this.getContext());
    addView(m_pLayout);
    m_pLayout.addView(m_chartView);
  }

  /**
   * Recomputes each main and sub indicator's max and min before invalidating, so the y scales fit
   * data that alert just merged in.
   */
  private void draw() {
    ArrayList<IndicatorDailyBase> indicators = m_chartView.getMainIndicatorArray();
    if (null != indicators) {
      for (IndicatorDailyBase ind : indicators) {
        ind.calculateMaxMin();
      }
    }
    indicators = m_chartView.getSubIndicatorsArray();
    if (null != indicators) {
      for (IndicatorDailyBase ind : indicators) {
        ind.calculateMaxMin();
      }
    }

    // postInvalidate is used rather than invalidate because the call can come from outside the UI
    // thread.
    m_chartView.postInvalidate();


  }

  /**
   * Builds the group header that follows the request string: the market's first index code and a
   * 0x7f byte, the fixed-width header fields, then the column names. Example: if the CInputs row
   * has five names before an empty entry, dIndex holds five names each ended by '\n' plus one
   * '\r', and ncol is sent as "05".
   */
  private byte[] getGrpHeader() {
    StructManager group_header = new StructManager(GEnv.dataH.class);
    byte[] bytes = null;
    // Row count asked for, sent as six digits ("000999"); FUTURERF raises it to 1440.
    int count = 999;
    int index = 0;
    switch (m_currentMarketType) {
      case INDEX:        index = DailyChart.GU_INDEX; break;
      case FUTURE:       index = DailyChart.GU_FUTURE; break;
      case OPTION:       index = DailyChart.GU_OPTION; break;
      // Any market type not listed, and STOCK itself, falls back to the stock index row.
      case FUTURERF:     index = DailyChart.GU_FUTURERF; count=1440; break;
      case STOCKODD:     index = DailyChart.GU_CODEODD; break;
      case STOCK:
      default:index = DailyChart.GU_CODE; break;
    }

    // The leading '?' and the 0x7f separator frame the code taken from the first column of the
    // chosen IndexCode row.
    String code = String.format("?%s%c", DailyChart.IndexCode[index][0], (char)0x7f);

    int ncount = 0;
    String dIndex = "";
    // Stops at the first empty entry, adding '\r' as the list terminator; ncount then equals the
    // number of names copied.
    for (ncount = 0; ncount < DailyChart.CHART_MAX_FIELD; ++ncount) {
      if (DailyChart.CInputs[index][ncount].equals("")) {
        dIndex += String.format("%c", '\r');
        break;
      } else {
        dIndex = dIndex + String.format("%s%c", DailyChart.CInputs[index][ncount], '\n');
      }
    }
    // no empty input found: column count is sent as zero without a terminator
    if (ncount >= DailyChart.CHART_MAX_FIELD) {
      ncount = 0;
    }

    // Each value is padded to a fixed width before being set on the struct, so toNBytes can lay it
    // out byte for byte.
    group_header.setValue(GEnv.dataH.count.ordinal(), String.format("%06d", count));
    group_header.setValue(GEnv.dataH.ncol.ordinal(), String.format("%02d", ncount));         //共有幾組欄位
    group_header.setValue(GEnv.dataH.option.ordinal(), String.format("%-8c", '"'));          //Y/圖形顯示方式
    group_header.setValue(GEnv.dataH.dindex.ordinal(), String.format("%c", 4)); //封包顯示種類

    // Code, struct bytes and column list are encoded in Big5 and joined in that order to form the
    // request body.
    bytes = CommonLib.StringToBytes(code, "Big5");
    bytes = CommonLib.AppendBytes(bytes, group_header.toNBytes("Big5"));
    bytes = CommonLib.AppendBytes(bytes, CommonLib.StringToBytes(dIndex, "Big5"));

    return bytes;
  }

  /**
   * Joins every QDInputs entry of the given market row, each followed by '\r'; an empty row yields
   * "".
   */
  private String makeInputSymbolInMarket(int index) {
    String header_str = "";
    int n = 0;
    for (n = 0; n < DailyChart.QDInputs[index].length; ++n) {
      header_str = header_str + String.format("%s%c", DailyChart.QDInputs[index][n], '\r');
    }
    return header_str;
  }

  /**
   * Reads the "mktt" value from ChartSetting (default "3") but applies it only when the chart view
   * shows arrows; otherwise m_mktt keeps its last value. A non-numeric stored value makes parseInt
   * throw.
   */
  private int get_Fmktt() {
    String mktt = BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("ChartSetting", "mktt", "3", false);
    if(m_chartView.b_show_arrow){
      m_mktt = Integer.parseInt(mktt);
    }
    return m_mktt;
  }

  /**
   * Saves c to config only when it differs from the stored value, and updates m_mktt only when the
   * chart view shows arrows, matching get_Fmktt.
   */
  private void set_Fmktt(int c) {
    if(m_chartView.b_show_arrow){

      int mktt = Integer.parseInt(BaseMyApp.getInstance().getConfigManager().GetSystemConfigValue("ChartSetting", "mktt", "3", false));
      // Skipping an unchanged value avoids needless config writes.
      if(c != mktt){
        BaseMyApp.getInstance().getConfigManager().SetSystemConfigValue("ChartSetting", "mktt", String.valueOf(c), false);
      }
      m_mktt = c;
    }

  }

  /**
   * Builds the request string for the current market as a chain of field code, 0x7f, value and
   * terminator, followed by the market's input list from makeInputSymbolInMarket. FUTURE and
   * OPTION separate their inner fields with the "\23" character and end with '\r'; they carry the
   * date and m_mktt, FUTURERF carries m_tickcount instead of the date, and STOCKODD sends the same
   * string as STOCK.
   */
  private byte[] getTRInfo() {
    String str_tr_code = null;
    String str_tr_info = null;
    switch (m_currentMarketType) {
      case STOCK:
        str_tr_code = "1011";
        // The stock request holds only the symbol and one flag field before the input list.
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, '\r') +
            String.format("%s%c", "6014", (char) 0x7f) + String.format("%c", (char) 0x31) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_CODE);
        break;
      case INDEX:
        str_tr_code = "21011";
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, '\r') +
            "28012" + String.format("%c", (char) 0x7f) + String.format("%s%c", m_currentDate, '\r') +
            "27015" + String.format("%c", (char) 0x7f) + String.format("%c", (char) 0x31) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_INDEX);
        break;
      case FUTURE:
        str_tr_code = "31011";
        // m_mktt is written with %d, so the mode value chosen in the setting popup goes straight
        // into this request.
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, "\23".charAt(0)) +
            "38012" + String.format("%c", (char) 0x7f) + String.format("%s%c", m_currentDate, "\23".charAt(0)) +
            "37015" + String.format("%c", (char) 0x7f) + String.format("%c", (char) 0x31) + "\23".charAt(0) +
            "31016" + String.format("%c", (char) 0x7f) + String.format("%d", m_mktt) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_FUTURE);
        break;
      case OPTION:
        str_tr_code = "41011";
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, "\23".charAt(0)) +
            "48012" + String.format("%c", (char) 0x7f) + String.format("%s%c", m_currentDate, "\23".charAt(0)) +
            "47015" + String.format("%c", (char) 0x7f) + String.format("%c", (char) 0x31) + "\23".charAt(0) +
            "41016" + String.format("%c", (char) 0x7f) + String.format("%d", m_mktt) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_OPTION);
        break;
      case FUTURERF:
        str_tr_code = "71011";
        // m_tickcount is 0 on a fresh refresh and 900 after a long reply, so the repeated request
        // differs only in this field.
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, "\23".charAt(0)) +
            "77018" + String.format("%c", (char) 0x7f) + String.format("%d", m_tickcount) + "\23".charAt(0) +
            "77015" + String.format("%c", (char) 0x7f) + String.format("%c", (char) 0x31) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_FUTURERF);
        break;
      case STOCKODD:
        str_tr_code = "1011";
        // Odd-lot requests reuse the stock code and stock input list; what differs is the request
        // name chosen in chartRefresh.
        str_tr_info = String.format("%s%c", str_tr_code, (char) 0x7f) + String.format("%s%c", m_querySymbol, '\r') +
            String.format("%s%c", "6014", (char) 0x7f) + String.format("%c", (char) 0x31) + "\r" +
            makeInputSymbolInMarket(DailyChart.GU_CODE);
        break;
    }

    // Big5 is the same encoding used to decode replies in addCommodityWithData.
    byte[] bytes = CommonLib.StringToBytes(str_tr_info, "Big5");

    return bytes;
  }

  /**
   * Request body sent by chartRefresh: the request string first, then the group header.
   */
  public byte[] getHeader() {
    byte[] bytes = getTRInfo();
    byte[] groupHeader = getGrpHeader();
    return CommonLib.AppendBytes(bytes, groupHeader);
  }

  public int getTickcount() {
    return m_tickcount;
  }

  /**
   * Maps a screen x to a minute index by its share of the main region width. Example: x 150 on a
   * 300-pixel region with 300 total minutes gives 150; the cast truncates any fraction.
   */
  private int indexInScreenPoint(PointF pt) {
    DailyChartRegion region = m_chartView.getLayout().getMainRegion();
    double minute = ((double) (pt.x / region.getDrawingRect().width()))
        * m_dataCenter.getChartMarketInformation().getTotalMinute();

    return (int) minute;
  }

  /**
   * Inverse of indexInScreenPoint, giving the x of an index with y left at 0. Example: a 600-pixel
   * region over 300 minutes gives 2 pixels per minute, so index 10 maps to x 20.
   */
  private PointF screenPointInIndex(int index) {
    DailyChartRegion region = m_chartView.getLayout().getMainRegion();
    MarketInfo market = m_dataCenter.getChartMarketInformation();
    double widthForOneMinute = region.getDrawingRect().width() / market.getTotalMinute();

    return new PointF((float)(index*widthForOneMinute), 0);
  }

  /**
   * Replaces any earlier assist symbol and requests data for the new one; the query symbol becomes
   * the assist symbol, so the reply is routed to the assist branch of addCommodityWithData.
   */
  @Override
  public void addAssistSymbol(String symbol, String market) {
    // Runs before setAssistSymbol so the old name is still available to remove its data and sub
    // indicators.
    deleteAssistSymbol(m_assistSymbol);
    setAssistSymbol(symbol);
    setQuerySymbol(symbol);
    setQueryMarket(market);
    // Clears every assist entry and every sub indicator so only the new assist symbol is shown
    // once its reply arrives.
    m_dataCenter.deleteAllAssistSymbols();
    m_chartView.removeAllSubIndicators();
    chartRefresh();
  }

  /**
   * Decodes a reply as Big5, parses it for the current market type, and stores it as the main
   * series if its symbol matches m_mainSymbol or as the assist series if it matches
   * m_assistSymbol. Returns false for null data, a decode or parse failure, or the over-900 case
   * below; a reply matching neither symbol is ignored yet returns true.
   */
  @Override
  public boolean addCommodityWithData(byte[] data) {
    if (null == data) {
      return false;
    }

    SymbolObject newSymbol      = null;
    SymbolObject oldSymbol      = null;
    int indicatorType           = 0;

    String strData = null;
    try {
      // Decoding can fail only if the charset is unavailable, which is reported as false.
      strData = new String(data, "Big5");
    } catch (UnsupportedEncodingException e) {
      return false;
    }
    newSymbol = DailyChartDataCenter.symbolObjectWithDatainMarket(strData, m_currentMarketType);
    if (null == newSymbol) {
      return false;
    }

    // Read before branching, so m_chart_indicator_type must be set even for assist replies.
    indicatorType = m_chart_indicator_type.ordinal();

    // Compared case-sensitively, which relies on setMainSymbo having stored the symbol in upper
    // case.
    if (newSymbol.getSymbol().equals(m_mainSymbol)) {
      oldSymbol = m_dataCenter.getMainSymbol();

      if (null != oldSymbol) {
        // Appends only when the same symbol already holds more than 900 candles and the mode is 2
        // with a 900 tick count, which continues the long-series case; any other reply replaces
        // the stored main series.
        if (oldSymbol.getSymbol().equalsIgnoreCase(newSymbol.getSymbol())
            && oldSymbol.getCandleData() != null
            && oldSymbol.getCandleData().size() > 900
            && m_mktt == 2 && m_tickcount == 900)
          m_dataCenter.addMainSymbol(newSymbol);
        else
          m_dataCenter.setMainSymbol(newSymbol);
      } else {
        m_dataCenter.setMainSymbol(newSymbol);
      }

      // A reply over 900 candles in mode 3, or any FUTURERF reply over 900, is stored but not
      // shown: the mode switches to 2 with a 900 tick count and false tells the caller the series
      // is incomplete.
      if (newSymbol.getCandleData().size() > 900 &&
          (m_mktt == 3 || m_currentMarketType == MarketInfo.MARKET_TYPE.FUTURERF)) {
        m_mktt = 2;
        m_tickcount = 900;
        return false;
      }

      // Shown only after the main series is stored, so the view reads the new data.
      m_chartView.showMainSymbol(indicatorType);
    } else if (newSymbol.getSymbol().equals(m_assistSymbol)) {
      // Stored before showAssistSymbol, which looks the series up by the same symbol name.
      m_dataCenter.addAssistSymbol(newSymbol);
      m_chartView.showAssistSymbol(newSymbol.getSymbol());
    }

    return true;
  }

  /**
   * Merges pushed ticks into the data center, choosing the parser by market code ("SO" has its
   * own), and redraws only when pushes is non-null and something was added.
   */
  @Override
  public void alert(String data, ArrayList<AxisPush> pushes) {
    boolean added = false;
    if (null != m_queryMarket && m_queryMarket.equalsIgnoreCase("SO")) {
      added = m_dataCenter.addingODDRTSwithData(data, pushes);
    } else {
      added = m_dataCenter.addingRTSwithData(data, pushes);
    }

    // With a positive delay the draw is deferred to timerRun through m_draw; otherwise it happens
    // at once.
    if (null != pushes && added) {
      if (0 < m_iDelayTime) {
        m_draw = true;
      } else {
        draw();
      }
    }
  }

  /**
   * Called on detach; after it the timer cannot restart because the handler reference is null.
   */
  public void alertStop(){
    if(mHandlerTime!=null) {
      mHandlerTime.removeCallbacks(timerRun);
      mHandlerTime = null;
    }
  }

  /**
   * Hides the info board and requests fresh data for the query symbol and market; it returns early
   * when either is null or empty, so both must be set beforehand.
   */
  @Override
  public void chartRefresh() {
    byte[] header = null;

    showInformationBoard(false, false);
    if (null == m_querySymbol) {
      return;
    }
    if (null == m_queryMarket) {
      return;
    }
    if (m_querySymbol.equals("") || m_queryMarket.equals("")) {
      return;
    }

    // Reset before building the header so each refresh starts with a zero tick count and the
    // config mode value.
    m_tickcount = 0;
    get_Fmktt();

    // TR Code
    header = getHeader();

    // The request name depends only on the market code: "U" and "SO" each have their own, all
    // other markets share the third. Request id 1 is used here, while requestRTS uses 2.
    if (m_queryMarket.equals("U")) {
      m_datasource.dailyChartrequestTR(this, 1, "cibgflds", header, 4);
    } else if (m_queryMarket.equals("SO")) {
      m_datasource.dailyChartrequestTR(this, 1, "ciboloop", header, 4);
    } else {
      m_datasource.dailyChartrequestTR(this, 1, "cibogoop", header, 4);
    }
  }

  /**
   * Closes the setting popup first so only one overlay shows, then lazily creates an info board
   * sized to the chart regions and wired to this object as its data source.
   */
  public ChartInfoBoardView createInfoBoardView() {
    if (null != m_settingView) {
      removeView(m_settingView);
      m_settingView = null;
    }
    if (null == m_infoBoardView) {
      m_infoBoardView = new ChartInfoBoardView(m_Context);
      RectF rect = m_chartView.getLayout().getRegionsRect();
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
      params.gravity = Gravity.TOP | Gravity.LEFT;
      // The margins are taken straight from the regions rectangle's left, top, right and bottom.
      params.setMargins((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
      m_infoBoardView.setLayoutParams(params);
      if (null != m_infoBoardView) {
        m_infoBoardView.setDataSource(this);
      }
    }

    return m_infoBoardView;
  }

  /**
   * Acts as a toggle: a second call removes an open popup. For markets other than "F" and "O"
   * there is no popup, and the call flips the view's max/min mode instead.
   */
  public void createSettingView(MotionEvent event) {
    if (m_settingView != null) {
      removeView(m_settingView);
      m_settingView = null;
      return;
    }
    // m_queryMarket must be non-null here or equalsIgnoreCase would throw.
    if(!m_queryMarket.equalsIgnoreCase("F") && !m_queryMarket.equalsIgnoreCase("O")) {
      m_chartView.setShowMaxMinMode(!m_chartView.m_showMaxMinMode);
      return;
    }

    m_settingView = new ChartSettingView(m_Context);

    // Each option's tag holds an int: 10 flips max/min mode, and any other value becomes the new
    // mode, is saved, and triggers a fresh request.
    m_settingView.settingView(m_Context, m_queryMarket, new OnClickListener() {
      @Override
      public void onClick(View v) {
        int mktt = (int) v.getTag();
        if (mktt == 10) {
          m_chartView.setShowMaxMinMode(!m_chartView.m_showMaxMinMode);
        } else {
          // Saved before chartRefresh so the new mode goes into the request header.
          set_Fmktt(mktt);
          removeView(m_settingView);
          m_settingView = null;
          chartRefresh();
        }
        removeView(m_settingView);
        m_settingView = null;
      }
    });

    // Any touch on the popup closes it without changing the mode.
    m_settingView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        removeView(m_settingView);
        m_settingView = null;
        return true;
      }
    });

    // The popup is anchored at the touch point, shifted by the regions' top-left so the margins
    // are relative to the frame. Example: a touch at (120, 80) with regions starting at (10, 20)
    // gives margins 110 and 60.
    RectF regionsRect = m_chartView.getLayout().getRegionsRect();
    Rect rect = new Rect( (int) event.getX(), (int)(event.getY()),
        (int)regionsRect.right, (int)regionsRect.bottom  );
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.leftMargin = rect.left - (int) regionsRect.left;
    params.topMargin = rect.top - (int) regionsRect.top;

    addView(m_settingView, params);
  }

  /**
   * Date string sent in INDEX, FUTURE and OPTION requests.
   */
  public String currentDate() {
    return m_currentDate;
  }

  /**
   * Removes the named assist symbol's data and sub indicators and resets m_assistSymbol to the
   * empty string, which the info-board code treats as no assist.
   */
  @Override
  public void deleteAssistSymbol(String tag) {
    m_dataCenter.deleteAssistSymbol(tag);
    m_chartView.removeSubIndicatorWithSymbolName(tag);
    m_assistSymbol = "";
  }

  /**
   * Builds the info-board values for the candle under pt: the point's x is turned into a minute
   * index and the main and assist series are searched for a candle with that exact index. The map
   * is empty if the main series has no such candle, and assist keys are added only when both
   * series have one.
   */
  @Override
  public HashMap<String, String> infoView(ChartInfoBoardView v, PointF pt) {
    HashMap<String, String> info = new HashMap<>();
    int index = indexInScreenPoint(pt);
    String mainSymboinformation = null;
    String mainSymbolTime = null;
    String mainSymbolPriceOpen = null;
    String mainSymbolPriceHigh = null;
    String mainSymbolPriceLow = null;
    String mainSymbolPriceClose = null;
    String mainSymbolVolume = null;
    String assistSymbolinformation = null;
    String assistSymbolTime = null;
    String assistSymbolPriceOpen = null;
    String assistSymbolPriceHigh = null;
    String assistSymbolPriceLow = null;
    String assistSymbolPriceClose = null;
    String assistSymbolVolume = null;

    SymbolObject main_symbol = m_dataCenter.getMainSymbol();
    // Assumes a main symbol is stored; the board is opened only after a query, which fills it.
    ArrayList<DailyCandleData> candles = main_symbol.getCandleData();

    for (DailyCandleData candle : candles) {
      if (candle.getIndex() == index) {
        mainSymboinformation = String.format("%d", main_symbol.getMarketInformation().getMarketType().ordinal());
        mainSymbolTime = candle.getTime();
        // Candle time is expected as at least six digits HHMMSS, so "093015" becomes "09:30:15"; a
        // shorter string would make substring throw.
        mainSymbolTime = mainSymbolTime.substring(0, 2) + ":" + mainSymbolTime.substring(2, 4) + ":" + mainSymbolTime.substring(4, 6);
        mainSymbolPriceOpen = String.valueOf(candle.getOpenPrice());
        mainSymbolPriceHigh = String.valueOf(candle.getHighPrice());
        mainSymbolPriceLow = String.valueOf(candle.getLowPrice());
        mainSymbolPriceClose = String.valueOf(candle.getClosePrice());
        // Index markets report traded amount with two decimals, other markets report an integer
        // volume.
        if (main_symbol.getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
          mainSymbolVolume = String.format("%.02f", candle.getAmount());
        } else {
          mainSymbolVolume = String.format("%d", candle.getVolume());
        }

        break;
      }
    }
    // A null value after the loop means no candle matched, and the empty strings keep the checks
    // below from failing on null.
    if (null == mainSymboinformation) {
      mainSymboinformation = "";
      mainSymbolTime = "";
      mainSymbolPriceOpen = "";
      mainSymbolPriceHigh = "";
      mainSymbolPriceLow = "";
      mainSymbolPriceClose = "";
      mainSymbolVolume = "";
    }

    // Looked up by m_assistSymbol, which may be "" after deleteAssistSymbol; the lookup then
    // decides whether assist values exist.
    SymbolObject assist_symbol = m_dataCenter.getAssistSymbol(m_assistSymbol);
    if (null != assist_symbol) {
      assistSymbolinformation = String.valueOf(assist_symbol.getMarketInformation().getMarketType().ordinal());
      candles = assist_symbol.getCandleData();

      for (DailyCandleData candle : candles) {
        if (index == candle.getIndex()) {
          assistSymbolTime = candle.getTime();
          assistSymbolTime = assistSymbolTime.substring(0, 2) + ":" + assistSymbolTime.substring(2, 4) + ":" + assistSymbolTime.substring(4, 6);
          assistSymbolPriceOpen = String.valueOf(candle.getOpenPrice());
          assistSymbolPriceHigh = String.valueOf(candle.getHighPrice());
          assistSymbolPriceLow = String.valueOf(candle.getLowPrice());
          assistSymbolPriceClose = String.valueOf(candle.getClosePrice());
          if (assist_symbol.getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
            assistSymbolVolume = String.format("%.02f", candle.getAmount());
          } else {
            assistSymbolVolume = String.format("%d", candle.getVolume());
          }
          break;
        }
      }
      // Volume is set in every matching branch, so null here means no assist candle matched this
      // index.
      if (null == assistSymbolVolume) {
        assistSymbolTime = "";
        assistSymbolPriceOpen = "";
        assistSymbolPriceHigh = "";
        assistSymbolPriceLow = "";
        assistSymbolPriceClose = "";
        assistSymbolVolume = "";
      }
    } else {
      assistSymbolinformation = "";
      assistSymbolTime = "";
      assistSymbolPriceOpen = "";
      assistSymbolPriceHigh = "";
      assistSymbolPriceLow = "";
      assistSymbolPriceClose = "";
      assistSymbolVolume = "";
    }

    // Prices are reformatted using the main symbol's digit count. Example: m_digit 2 builds
    // "%.02f", so 101.5 is shown as "101.50".
    if (!mainSymbolPriceClose.equals("")) {
      info.put("Market Type", mainSymboinformation);
      info.put("Time", mainSymbolTime);
      info.put("Price Open", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceOpen)));
      info.put("Price High", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceHigh)));
      info.put("Price Low", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceLow)));
      info.put("Price Close", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceClose)));
      info.put("Volume", mainSymbolVolume);

      // Assist prices and volume are also formatted with the main symbol's digit count, so the
      // assist volume gets decimals when m_digit is above zero.
      if (!assistSymbolPriceClose.equals("")) {
        info.put("Assist Market Type", assistSymbolinformation);
        info.put("Assist Time", assistSymbolTime);
        info.put("Assist Price Open", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceOpen)));
        info.put("Assist Price High", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceHigh)));
        info.put("Assist Price Low", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceLow)));
        info.put("Assist Price Close", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceClose)));
        info.put("Assist Volume", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolVolume)));
      }
    }

    return info;
  }

  /**
   * Same map layout as infoView, but filled from each symbol's last tick candle instead of a
   * candle found by screen position.
   */
  @Override
  public HashMap<String, String> lastTickInfoForInfoView(ChartInfoBoardView v) {
    HashMap<String, String> info = new HashMap<>();
    String mainSymboinformation = null;
    String mainSymbolTime = null;
    String mainSymbolPriceOpen = null;
    String mainSymbolPriceHigh = null;
    String mainSymbolPriceLow = null;
    String mainSymbolPriceClose = null;
    String mainSymbolVolume = null;
    String assistSymbolinformation = null;
    String assistSymbolTime = null;
    String assistSymbolPriceOpen = null;
    String assistSymbolPriceHigh = null;
    String assistSymbolPriceLow = null;
    String assistSymbolPriceClose = null;
    String assistSymbolVolume = null;

    DailyCandleData candle = null;
    SymbolObject main_symbol = m_dataCenter.getMainSymbol();
    // A null candle means no tick yet; the main market type is still computed, but the empty close
    // price leaves the map empty.
    candle = main_symbol.getLastTickCandleData();
    mainSymboinformation = String.format("%d", main_symbol.getMarketInformation().getMarketType().ordinal());
    if (null != candle) {
      mainSymbolTime = candle.getTime();
      mainSymbolTime = mainSymbolTime.substring(0, 2) + ":" + mainSymbolTime.substring(2, 4) + ":" + mainSymbolTime.substring(4, 6);
      mainSymbolPriceOpen = String.valueOf(candle.getOpenPrice());
      mainSymbolPriceHigh = String.valueOf(candle.getHighPrice());
      mainSymbolPriceLow = String.valueOf(candle.getLowPrice());
      mainSymbolPriceClose = String.valueOf(candle.getClosePrice());
      if (main_symbol.getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
        mainSymbolVolume = String.format("%.02f", candle.getAmount());
      } else {
        mainSymbolVolume = String.format("%d", candle.getVolume());
      }
    } else {
      mainSymbolTime = "";
      mainSymbolPriceOpen = "";
      mainSymbolPriceHigh = "";
      mainSymbolPriceLow = "";
      mainSymbolPriceClose = "";
      mainSymbolVolume = "";
    }

    // With no assist symbol, or no assist tick, all assist strings are empty and no assist keys
    // are added.
    SymbolObject assist_symbol = m_dataCenter.getAssistSymbol(m_assistSymbol);
    if (null != assist_symbol) {
      candle = assist_symbol.getLastTickCandleData();
      assistSymbolinformation = String.valueOf(assist_symbol.getMarketInformation().getMarketType().ordinal());
      if (null != candle) {
        assistSymbolTime = candle.getTime();
        assistSymbolTime = assistSymbolTime.substring(0, 2) + ":" + assistSymbolTime.substring(2, 4) + ":" + assistSymbolTime.substring(4, 6);
        assistSymbolPriceOpen = String.valueOf(candle.getOpenPrice());
        assistSymbolPriceHigh = String.valueOf(candle.getHighPrice());
        assistSymbolPriceLow = String.valueOf(candle.getLowPrice());
        assistSymbolPriceClose = String.valueOf(candle.getClosePrice());
        if (assist_symbol.getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
          assistSymbolVolume = String.format("%.02f", candle.getAmount());
        } else {
          assistSymbolVolume = String.format("%d", candle.getVolume());
        }
      } else {
        assistSymbolTime = "";
        assistSymbolPriceOpen = "";
        assistSymbolPriceHigh = "";
        assistSymbolPriceLow = "";
        assistSymbolPriceClose = "";
        assistSymbolVolume = "";
      }
    } else {
      assistSymbolinformation = "";
      assistSymbolTime = "";
      assistSymbolPriceOpen = "";
      assistSymbolPriceHigh = "";
      assistSymbolPriceLow = "";
      assistSymbolPriceClose = "";
      assistSymbolVolume = "";
    }

    // The main close price decides whether the map is filled at all, as in infoView.
    if (!mainSymbolPriceClose.equals("")) {
      info.put("Market Type", mainSymboinformation);
      info.put("Time", mainSymbolTime);
      info.put("Price Open", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceOpen)));
      info.put("Price High", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceHigh)));
      info.put("Price Low", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceLow)));
      info.put("Price Close", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(mainSymbolPriceClose)));
      info.put("Volume", mainSymbolVolume);

      if (!assistSymbolPriceClose.equals("")) {
        info.put("Assist Market Type", assistSymbolinformation);
        info.put("Assist Time", assistSymbolTime);
        info.put("Assist Price Open", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceOpen)));
        info.put("Assist Price High", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceHigh)));
        info.put("Assist Price Low", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceLow)));
        info.put("Assist Price Close", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolPriceClose)));
        info.put("Assist Volume", String.format("%.0" + main_symbol.m_digit + "f", Double.parseDouble(assistSymbolVolume)));
      }
    }

    return info;
  }

  /**
   * Loading a chart is the same as setting a new main symbol, which also sends the request.
   */
  @Override
  public void loadChartWithSymbolInMarket(String tag, String marketType) {
    setMainSymbol(tag, marketType);
  }

  /**
   * Stops the timer when the view leaves the window so it does not keep redrawing a detached
   * chart.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    alertStop();
  }

  /**
   * Asks the data source to subscribe all symbols in the data center for live pushes, using one
   * column code and request id 2.
   */
  @Override
  public void requestRTS() {
    byte[] data = null;
    ArrayList<String> symbols = m_dataCenter.getAllSymbolString();
    ArrayList<String> columns = new ArrayList<String>();

    columns.add("11011");

    // The column list has a single entry, so each symbol is subscribed for that column only.
    data = KwInter.getpoop0090InputwithColList(symbols, columns);

    m_datasource.dailyChartrequestTR(this, 2, "poop0090", data, 4);
  }

  /**
   * Stores the symbol in upper case so it matches parsed symbols and the data-center keys; a null
   * symbol would throw.
   */
  public void setAssistSymbol(String symbol) {
    String key = symbol.toUpperCase();

    if (null == m_assistSymbol|| !m_assistSymbol.equals(key)) {
      m_assistSymbol = key;
    }
  }

  @Override
  public void setChartBackgroundGradient(boolean gradient) {
    m_chartView.setHasBackgroundGradient(gradient);
  }

  @Override
  public void setChartRegionOverlaped(boolean overlaped) {
    m_chartView.setIsRegionOverlap(overlaped);
  }

  /**
   * Any positive value turns overlap on, while zero or negative turns it off.
   */
  public void setChartRegionOverlaped(int overlaped) {
    boolean overlap = false;
    if (overlaped > 0 ) {
      overlap = true;
    }
    m_chartView.setIsRegionOverlap(overlap);
  }

  public void setDatasource(IKwDailyChartDataSource k) {
    m_datasource = k;
  }

  public void setMainIndicatorType(CHART_INDICATOR_TYPE type) {
    m_chart_indicator_type = type;
  }

  /**
   * Upper-cases the main symbol so the case-sensitive match in addCommodityWithData succeeds for
   * mixed-case input.
   */
  public void setMainSymbo(String symbol) {
    String key = symbol.toUpperCase();

    if (null == m_mainSymbol|| !m_mainSymbol.equals(key)) {
      m_mainSymbol = key;
    }
  }

  /**
   * Order matters: the symbol and market are set first so chartRefresh can build the header, and
   * the old main indicators are cleared and the view redrawn so no stale series shows while the
   * reply is pending.
   */
  public void setMainSymbol(String symbol, String marketType) {
    setMainSymbo(symbol);
    setQuerySymbol(symbol);
    setQueryMarket(marketType);
    m_chartView.removeAllMainIndicators();
    m_chartView.postInvalidate();
    chartRefresh();
  }

  @Override
  public void setNumberOfSegment(int numOfAssistLine) {
    m_chartView.setNumberOfYAxisAssistLine(numOfAssistLine);
  }

  /**
   * Maps the upper-cased market code to a market type; unknown codes fall back to STOCK, and
   * nothing changes when the code is the same as before.
   */
  public void setQueryMarket(String market) {
    String key = market.toUpperCase();

    if (null == m_queryMarket|| !m_queryMarket.equals(key)) {
      m_queryMarket = key;

      MarketInfo.MARKET_TYPE marketType = MarketInfo.MARKET_TYPE.STOCK;
      if (key.equals("S")) {
        marketType = MarketInfo.MARKET_TYPE.STOCK;
      } else if (key.equals("I")) {
        marketType = MarketInfo.MARKET_TYPE.INDEX;
      } else if (key.equals("F")) {
        marketType = MarketInfo.MARKET_TYPE.FUTURE;
      } else if (key.equals("O")) {
        marketType = MarketInfo.MARKET_TYPE.OPTION;
      } else if (key.equals("U")) {
        marketType = MarketInfo.MARKET_TYPE.FUTURERF;
      } else if (key.equals("SO")) {
        marketType = MarketInfo.MARKET_TYPE.STOCKODD;
      }
      // Set only on a change, so m_currentMarketType stays null until the first call; getTRInfo
      // and getGrpHeader need it set.
      m_currentMarketType = marketType;
    }
  }

  /**
   * Upper-cases the symbol that the next request will carry; it is set by both setMainSymbol and
   * addAssistSymbol.
   */
  public void setQuerySymbol(String symbol) {
    String key = symbol.toUpperCase();

    if (null == m_querySymbol|| !m_querySymbol.equals(key)) {
      m_querySymbol = key;
    }
  }

  /**
   * Skips the relayout and redraw when the side is unchanged.
   */
  public void setScaleSide(ChartLayout.CHART_SCALE_SIDE scaleSide) {
    if (m_scaleSide != scaleSide) {
      m_scaleSide = scaleSide;
      m_chartView.getLayout().setScaleSide(m_scaleSide);
      m_chartView.postInvalidate();
    }
  }

  public void setShowArrowIndicator(boolean showArrow) {
    m_chartView.setShowArrowIndicator(showArrow);
  }

  /**
   * Hiding volume forces regions to overlap; showing it again leaves the overlap setting as it
   * was.
   */
  public void setShowVolume(boolean show) {
    if(show == false)
      setChartRegionOverlaped(true);
    m_chartView.showAssistRegion(show);
  }

  /**
   * Shows or hides the info board; the animation flag is not used. Showing creates the board only
   * when none exists, so repeated calls do not stack boards, and hiding removes it and clears the
   * reference so the next show builds a new one.
   */
  @Override
  public void showInformationBoard(boolean b, boolean animation) {

    if (null == m_chartView) {
      return;
    }

    // A board that already exists is left where it is rather than rebuilt.
    if (b) {
      if (null == m_infoBoardView) {
        createInfoBoardView();

        // set display mode
        m_infoBoardView.setDisplayMode(ChartInfoBoardView.DISPLAY_MODE.BOX);

        // set default display font size is same to drawing scale font size
        m_infoBoardView.setFontSize(m_chartView.getFontSizeOfXAxisScale());

        // The board starts on the last tick: x from its minute index and y from the main
        // indicator's position for its close price.
        DailyCandleData candle = m_dataCenter.getMainSymbol().getLastTickCandleData();
        if (null != candle) {
          // getMainIndicator must be non-null once a tick exists, since its y mapping is needed
          // here.
          IndicatorDailyBase mainIndicator = m_chartView.getMainIndicator();
          PointF pt = screenPointInIndex(candle.getIndex());
          m_infoBoardView.setPoint(new PointF(pt.x, mainIndicator.getYCoordinateInIndex(candle.getClosePrice())));
        } else {
          // With no tick yet, the board starts at the center of the regions rectangle.
          m_infoBoardView.setPoint(new PointF((m_chartView.getLayout().getRegionsRect().width() / (float)2.0),
              (m_chartView.getLayout().getRegionsRect().height() / (float)2.0)));
        }

        // The first tag names the main symbol from the data center rather than the raw query
        // string.
        m_infoBoardView.setFirstTag(m_dataCenter.getMainSymbolName());

        // The second tag is set only once the assist symbol's data is in the data center.
        if (null != m_assistSymbol && !m_assistSymbol.equals("")) {
          SymbolObject assist_symbol = m_dataCenter.getAssistSymbol(m_assistSymbol);
          if (null != assist_symbol) {
            m_infoBoardView.setSecondTag(assist_symbol.getName());
          }
        }

        // Added last, after it is sized and filled, so it draws above the chart and its first
        // frame already shows the values.
        addView(m_infoBoardView);
      }
    } else {
      // Hiding when no board exists does nothing.
      if (null != m_infoBoardView) {
        removeView(m_infoBoardView);
        m_infoBoardView = null;
      }
    }
  }
}
