/*
 * Wraps a DailyChartObject as a form control. The constructor turns layout properties into chart
 * options and registers this object as the chart's data source, and the lu_ methods configure the
 * chart. lu_loadChartWithSymbolinMarket stores symbol and market, then posts the chart load.
 * Incoming packets reach setData, which hands them to the chart; when addCommodityWithData returns
 * false but the chart already has ticks, it requests again through dailyChartrequestTR with a TR
 * code chosen by market. Pushes reach the chart through pushObject, but only after a symbol has
 * been loaded.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.format.Time;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.ProcessDialog;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.control.kwdailychart.DailyChartObject;
import com.mirerix.common.control.kwdailychart.IKwDailyChartDataSource;
import com.mirerix.common.control.kwdailychart.graphic_object.ChartLayout;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;

import java.util.ArrayList;

public class KwDailyChart extends KwControl implements IKwDailyChartDataSource {
	/**
	 * Properties are looked up by their full descriptive text, so each label string is itself the
	 * key; the Y/N and numbered constants are the values compared against.
	 */
	private final String SHOW_VOLUME = "Show Volume Area (Y/N)";
	private final String SHOW_VOLUME_YES = "Y";
	private final String SHOW_VOLUME_NO = "N";

	private final String SCALE_TYPE = "Scale Type (0-def 1-LeftIn 2-LeftOut 3-RightIn 4-RightOut 5-NoScale)";
	private final String SCALE_TYPE_DEFAULT = "0";
	private final String SCALE_TYPE_LEFT_IN = "1";
	private final String SCALE_TYPE_LEFT_OUT = "2";
	private final String SCALE_TYPE_RIGHT_IN = "3";
	private final String SCALE_TYPE_RIGHT_OUT = "4";
	private final String SCALE_TYPE_NO_SCALE = "5";

	private final String SHOW_ARROW_INDICATOR = "Show Arrow Indicator (Y/N)";
	private final String SHOW_ARROW_INDICATOR_YES = "Y";
	private final String SHOW_ARROW_INDICATOR_NO = "N";

	/** The chart */
	private DailyChartObject m_dailyChart = null; // 图形控件
	private Time now = new Time(); // temp record time
	private String m_market;
	private String m_symbol;
	/** Whether to display the information bar */
	private boolean m_bInfoViewSwitch;

	/** Handler for the progress dialog */
	private Handler m_pro_handler = new Handler();
	private ProcessDialog m_ProcessDialog;
	/** Closes the progress dialog */
	private Runnable m_pro_close = new Runnable() {
		public void run() {
			if (m_ProcessDialog.isShowing()) {
				m_ProcessDialog.dismiss();
			}
		}
	};
	/** Shows the progress dialog */
	private Runnable m_pro_open = new Runnable() {
		public void run() {
			if (!m_ProcessDialog.isShowing()) {
				m_ProcessDialog.show();
			}
		}
	};

	/**
	 * Posted to the layout, so the load runs later on the UI thread. It reads m_symbol and
	 * m_market when it runs, so two quick load calls before it runs both load the second symbol.
	 */
	public final Runnable runnable = new Runnable() {

		@Override
		public void run() {

			m_dailyChart.loadChartWithSymbolInMarket(m_symbol, m_market);
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.KwControl#KwControl(android.content.Context,
	 * axis.common.fmProperties.foLayoutProperties, android.graphics.Rect)
	 */
	public KwDailyChart(Context ctx, fmProperties.foLayoutProperties layout_pro, Rect rct) {
		super(ctx, layout_pro, rct);
		if (m_dailyChart == null) {
			now.setToNow();
			m_dailyChart = new DailyChartObject(this.m_Context);

			/** get properties here */
			final boolean show_arrow_indicator = getProperties(
					SHOW_ARROW_INDICATOR, SHOW_ARROW_INDICATOR_YES)
					.equalsIgnoreCase(SHOW_ARROW_INDICATOR_YES);
			// The Y/N flags are compared case-insensitively, so 'y' counts as yes and any other
			// text counts as no; both flags default to Y when the property is absent.
			final boolean show_volume = getProperties(SHOW_VOLUME,
					SHOW_VOLUME_YES).equalsIgnoreCase(SHOW_VOLUME_YES);
			final String scale_type = getProperties(SCALE_TYPE,
					SCALE_TYPE_DEFAULT);

			// Scale type is matched by exact string: '0' (the default) and '2' both give
			// LeftSide_Outer. Any other value, such as '7' or ' 1', matches no branch, so
			// setScaleSide is never called and the chart keeps its own setting.
			if (0 == scale_type.compareTo(SCALE_TYPE_DEFAULT)) {
				m_dailyChart
						.setScaleSide(ChartLayout.CHART_SCALE_SIDE.LeftSide_Outer);
			} else if (0 == scale_type.compareTo(SCALE_TYPE_LEFT_IN)) {
				m_dailyChart.setScaleSide(ChartLayout.CHART_SCALE_SIDE.LeftSide_Inner);
			} else if (0 == scale_type.compareTo(SCALE_TYPE_LEFT_OUT)) {
				m_dailyChart
						.setScaleSide(ChartLayout.CHART_SCALE_SIDE.LeftSide_Outer);
			} else if (0 == scale_type.compareTo(SCALE_TYPE_RIGHT_IN)) {
				m_dailyChart.setScaleSide(ChartLayout.CHART_SCALE_SIDE.RightSide_Inner);
			} else if (0 == scale_type.compareTo(SCALE_TYPE_RIGHT_OUT)) {
				m_dailyChart.setScaleSide(ChartLayout.CHART_SCALE_SIDE.RightSide_Outer);
			} else if (0 == scale_type.compareTo(SCALE_TYPE_NO_SCALE)) {
				m_dailyChart.setScaleSide(ChartLayout.CHART_SCALE_SIDE.No_Scale);
			}

			m_dailyChart.setShowVolume(show_volume);
			m_dailyChart.setShowArrowIndicator(show_arrow_indicator);

			// Registering this control as the data source lets the chart send its requests through
			// dailyChartrequestTR on the QUOTE session.
			m_dailyChart.setDatasource(this);
			getLayout().addView(m_dailyChart);
			m_ProcessDialog = new ProcessDialog(m_Context);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirerix.common.control.KwControl#free()
	 */
	@Override
	public void free() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.KwControl#pushObject(java.lang.String,
	 * java.util.ArrayList, axis.common.AxisPush)
	 */
	@Override
	public void pushObject(String strSymbol, ArrayList<AxisPush> arrPushNormal,
			AxisPush arrPushAbnormal) {
		// Pushes are ignored until lu_loadChartWithSymbolinMarket has stored a symbol.
		if (m_symbol == null) {
			return;
		}
		if (arrPushNormal == null) {
			// When the normal list is null, a non-null abnormal push is wrapped in a one-element
			// list, so the chart always receives a list; when both are null, nothing is forwarded.
			if (arrPushNormal == null && arrPushAbnormal != null) {
				arrPushNormal = new ArrayList<AxisPush>();
				arrPushNormal.add(arrPushAbnormal);
			} else {
				return;
			}
		}
		m_dailyChart.alert(strSymbol, arrPushNormal);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.KwControl#setData(byte[], int, int)
	 */
	@Override
	public void setData(byte[] btArrData, int len, int iPacketType) {

		now.setToNow();
		// On a true result the information board is shown again only when showCrossLine last
		// switched it on; here the second argument is true, where showCrossLine passes false.
		if (m_dailyChart.addCommodityWithData(btArrData)) {
			if (m_bInfoViewSwitch) {
				m_dailyChart.showInformationBoard(m_bInfoViewSwitch, true);
			}
		} else {
			// A false result with a nonzero tick count posts a follow-up request built from the
			// chart's current header; with zero ticks nothing more is requested.
			if (m_dailyChart.getTickcount() != 0) {
				getLayout().post(new Runnable() {

					@Override
					public void run() {
						byte[] header = m_dailyChart.getHeader();
						// Assumes m_market was set by lu_loadChartWithSymbolinMarket; a null
						// market throws here. The chart upper-cases the market it queries.
						if (m_market.equalsIgnoreCase("U")) {
							// Market 'U' uses cibgflds, 'SO' uses ciboloop and every other market
							// uses cibogoop, each sent as packet type 1 with request type 4.
							dailyChartrequestTR(m_dailyChart, 1,
									"cibgflds", header, 4);

						} else if (m_market.equalsIgnoreCase("SO")) {
							dailyChartrequestTR(m_dailyChart, 1,
									"ciboloop", header, 4);

						} else {
							dailyChartrequestTR(m_dailyChart, 1,
									"cibogoop", header, 4);
						}

					}
				});

			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.kwdailychart.IKwDailyChartDataSource#dailyChartrequestTR(
	 * com.mirerix.common.control.kwdailychart.DailyChartObject, int,
	 * java.lang.String, byte[], int)
	 */
	@Override
	public void dailyChartrequestTR(DailyChartObject chart, int iPacketType,
			String strTR, byte[] pdata, int iRequestType) {
		now.setToNow();

		// The request goes out on the QUOTE session only when a connection manager exists and both
		// TR code and data are non-null; otherwise it is dropped without notice.
		ConnectManager mgr = BaseMyApp.getInstance().getConnectManager();

		if (mgr != null && pdata != null && strTR != null) {
			sendTR(mgr.getAttributes(ConnectKey.QUOTE).getSession(), iPacketType, strTR, pdata, iRequestType);
		}
	}

	/**
	 * Set up theme; no theme-specific settings are applied.
	 *
	 * @param strTheme
	 *            The theme name
	 */
	public void lu_setTheme(final String strTheme) {

		if (0 != strTheme.compareTo("Black")) {
			strTheme.compareTo("White");
		}

	}

	/**
	 * Set indicators
	 *
	 * @param iMainIndicatorType
	 *            Indicators 1（U.S. style），2（Profit and loss）,3（Closing
	 *            color）
	 */
	public void lu_setChartMainIndicatorType(final int iMainIndicatorType) {
		// 1-美股，2涨跌，3收盘颜色
		switch (iMainIndicatorType) {
		// 1 selects the USA type, 2 the close type and 3 the close-colour type; any other number
		// leaves the current indicator unchanged.
		case 1:
			m_dailyChart.setMainIndicatorType(DailyChartObject.CHART_INDICATOR_TYPE.CHART_INDICATOR_TYPE_USA);
			break;
		case 2:
			m_dailyChart.setMainIndicatorType(DailyChartObject.CHART_INDICATOR_TYPE.CHART_INDICATOR_TYPE_CLOSE);
			break;
		case 3:
			m_dailyChart.setMainIndicatorType(DailyChartObject.CHART_INDICATOR_TYPE.CHART_INDICATOR_TYPE_CLOSE_COLOR);
			break;

		default:
			break;
		}
	}

	/**
	 * Show crosshair
	 *
	 * @param bInfoViewSwitch
	 *            true 1 false 0
	 */
	public void lu_showCrossLine(final boolean bInfoViewSwitch) {
		showCrossLine(bInfoViewSwitch);
	}

	/**
	 * Show crosshair
	 *
	 * @param bInfoViewSwitch
	 *            true 1 false 0
	 */
	public void showCrossLine(final boolean bInfoViewSwitch) {
		// The flag is kept so that setData can show the information board again after new data is
		// accepted.
		m_bInfoViewSwitch = bInfoViewSwitch;
		m_dailyChart.showInformationBoard(bInfoViewSwitch, false);

	}

	/**
	 * Subgraph area overlay display
	 *
	 * @param isOverLap
	 *            true 1 false 0
	 */
	public void lu_overlapRegions(final boolean isOverLap) {
		overlapRegions(isOverLap);
	}

	/**
	 * Subgraph area overlay display
	 *
	 * @param isOverLap
	 *            true 1 false 0
	 */
	public void overlapRegions(final boolean isOverLap) {
		// false: 多图区域覆盖时，区域间有间隔
		m_dailyChart.setChartRegionOverlaped(isOverLap);
	}

	/**
	 * Set the background gradient
	 *
	 * @param bIFGradient
	 *            true 1 false 0
	 */
	public void lu_setChartBackgroundGradient(final boolean bIFGradient) {
		m_dailyChart.setChartBackgroundGradient(bIFGradient);

	}

	/**
	 * Add compare commodity
	 *
	 * @param strSymbol
	 *            strSymbolInLua
	 * @param strMarket
	 *            strExchangeInLua
	 */
	public void lu_addAssistSymbolinMarket(final String strSymbol,
			final String strMarket) {
		// Passed straight to the chart and not stored here, so m_symbol and m_market still name
		// the main commodity.
		m_dailyChart.addAssistSymbol(strSymbol, strMarket);

	}

	/**
	 * 指定商品加载列表
	 *
	 * @param symbol
	 *            商品市场号
	 * @param market
	 *            市场号
	 */
	public void lu_loadChartWithSymbolinMarket(final String symbol,
			final String market) {
		// Both fields are written before posting, because runnable, pushObject and setData read
		// them later.
		m_symbol = symbol;
		m_market = market;
		Handler handler = new Handler();

		getLayout().post(runnable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mirerix.common.control.KwControl#addControls(android.widget.FrameLayout)
	 */
	@Override
	public void addControls(FrameLayout view) {

	}

}
