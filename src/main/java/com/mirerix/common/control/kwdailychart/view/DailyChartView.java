/*
 * Draws a one-day price chart as an Android view: a gradient or white background, the chart
 * regions held by a ChartLayout, sub and main indicator graphs, hour labels along the X axis and
 * price or volume labels on the Y axes. Indicators are built by createIndicatorBySymbol against
 * the layout's regions and kept in two lists. The last main indicator supplies the price-to-Y
 * mapping used for the labels. The drawing code reads the data center of the controller passed to
 * setChartController, so the controller is set before the view draws. A tap either toggles the
 * max/min scale mode or asks the controller for its setting view.
 */
package com.mirerix.common.control.kwdailychart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.control.kwdailychart.DailyChartObject;
import com.mirerix.common.control.kwdailychart.data_model.DailyChartDataCenter;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.ChartLayout;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;
import com.mirerix.common.control.kwdailychart.graphic_object.PaletteColor;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyBase;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyClose;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyLineUSA;
import com.mirerix.common.control.kwdailychart.graphic_object.indicator.IndicatorDailyVolume;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class DailyChartView extends View {
    private float m_fontSizeOfXAxisScale;
    private float m_fontSizeOfYAxisScale;
    private DailyChartObject m_chartController = null;
    private ChartLayout m_layout = null;
    private ImageView m_chartBackgroundImage = null;
    private ArrayList<IndicatorDailyBase> m_mainIndicators = null;
    private ArrayList<IndicatorDailyBase> m_subIndicators = null;
    /**
     * When true, the main Y scale spans the main indicator's display max and min. When false, it
     * is symmetric around the even price and reaches up to the limit-up price. drawYAxisScale can
     * set it to false while drawing, and onSingleTap flips it.
     */
    public boolean m_showMaxMinMode = false;
    private boolean m_hasBorderLine = false;
    private Paint m_colorOfBorderLine = new Paint();
    private float m_widthOfBorderLine = 0;
    private boolean m_hasBackgroundGradient = false;// 是否使用渐变背景
    private Paint m_colorBackgroundGradientStart = new Paint();
    private Paint m_colorBackgroundGradientEnd = new Paint();
    private ImageView m_backgroundImage = null;
    private Paint m_colorOfShadow = new Paint();
    private Paint m_colorUp = new Paint();
    private Paint m_colorDown = new Paint();
    private boolean m_showScaleTextShadow = false;
    private boolean m_isRegionOverlap = false;
    /**
     * Starts false, so onDraw skips ASSIST regions and any main indicator placed in one until
     * showAssistRegion(true) is called.
     */
    private boolean m_showAssistRegion = false;
    private Paint m_colorOfXAxisLine = new Paint();
    private float m_widthOfXAxisLine = 0.5f;
    private Paint m_colorOfXAxisAssistLine = new Paint(); // 辅助线
    private Paint m_colorOfXAxisScale = new Paint();
    /**
     * Only stored and read back; setNumberOfXAxisAssistLine keeps it in the range 1 to 9.
     */
    private int m_numberOfXAxisAssistLine = 0;
    private Paint m_colorOfYAxisLine = new Paint();
    private float m_widthOfYAxisLine = 0;
    private Paint m_colorOfYAxisAssistLine = new Paint(); // 辅助线
    private Paint m_colorOfYAxisScale = new Paint();
    private int m_numberOfYAxisAssistLine = 0;
    private PaletteColor m_color = null;

    public boolean b_show_arrow = false; // 是否显示箭头
    public boolean b_ondraw = false;
    public Context m_context;

    /**
     * The palette is built before init because init reads every default color from it. m_context
     * is set first because init passes it to the new ChartLayout.
     */
    public DailyChartView(Context context) {
        super(context);
        this.m_context = context;
        m_color = new PaletteColor(context);
        init();
    }

    // 绘制渐变背景
    private void drawGradientBackground(Canvas canvas) {
        // A new paint and shader are made on each call. The start and end colors are read from the
        // two gradient paints at draw time, so paints replaced through the setters take effect on
        // the next frame.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 创建一个垂直渐变，参数分别为开始x,y坐标，结束x,y坐标和起止颜色
        Shader mShader = new LinearGradient(0, 0, 0, getHeight(),
                m_colorBackgroundGradientStart.getColor(),
                m_colorBackgroundGradientEnd.getColor(),
                Shader.TileMode.REPEAT);
        paint.setShader(mShader);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    // 绘制X轴坐标
    private void drawXAxisScale(Canvas canvas) {
        // Without a controller there is no market information, so the X scale is skipped entirely.
        if (m_chartController == null) {
            return;
        }
        DailyChartDataCenter dataCenter = m_chartController.m_dataCenter;
        MarketInfo marketInfo = dataCenter.getChartMarketInformation();
        if (marketInfo == null)
            return;
        RectF rectXAxis = getLayout().getxAxisRect();
        RectF rectRegion = getLayout().getRegionsRect();
        // Bottom-right corner of the X axis strip; only its x is used, to right-align the
        // close-time label.
        PointF startPoint = new PointF(rectXAxis.left + rectXAxis.width(), rectXAxis.top
                + rectXAxis.height());
        int totalMins = dataCenter.getTotalMinuteInCurrentMarket();
        // Pixels per trading minute; for example a 600 px axis over a 240-minute session gives 2.5
        // px per minute.
        float perMinWidth = rectXAxis.width() / totalMins;
        float[] dashIntervals = { 1f, 2f };

        // Hour labels are placed from the regions' left edge, so they line up with the vertical
        // lines drawn from the same edge.
        float middlePoint = rectRegion.left;
        // Holds the market's total minutes, and the last vertical line of the path below is drawn
        // at that many minutes.
        int openTime = marketInfo.getMinutesInTotal();
        int stepBetweenTwoTime;
        int startHour;

        // Only single-segment (continuous) sessions get lines and labels; other segment types
        // leave the X axis blank.
        if (marketInfo.getSegmentType() == MarketInfo.SEGMENT_TYPE.SINGLE_SEGMENT) // 连续交易
        {
            m_colorOfXAxisAssistLine.setStyle(Paint.Style.STROKE); // 设置空心
            // Dashes of 1 px on and 2 px off.
            m_colorOfXAxisAssistLine.setPathEffect(new DashPathEffect(dashIntervals, 0));
            m_colorOfXAxisAssistLine.setColor(m_color.getXAxisAssistLineColor());
            if (!b_show_arrow) {
                // Outside arrow mode the label size is forced to 13sp on every draw, overriding
                // the size set in init.
                m_colorOfXAxisScale.setTextSize(CommonLib.sp2px(13));
            }
            {
                // Offset in minutes from the open to the first whole hour; the first hour line is
                // drawn there.
                stepBetweenTwoTime = marketInfo.minutesToFirstHour();

                Path path = new Path();
                // A do-while loop, so at least one line is drawn even when the offset is already
                // past the session. With an offset of 30 and 240 total minutes, lines fall at 30,
                // 90, 150 and 210 minutes, and the loop stops at 270.
                do {
                    // 每个整点画一条竖线
                    path.moveTo(rectRegion.left + stepBetweenTwoTime * perMinWidth, rectRegion.top);
                    path.lineTo(rectRegion.left + stepBetweenTwoTime * perMinWidth,
                            rectRegion.bottom);
                    stepBetweenTwoTime += 60;
                } while ((stepBetweenTwoTime) < totalMins);
                // 在总分钟数位置画一条竖线
                path.moveTo(rectRegion.left + openTime * perMinWidth, rectRegion.top);
                path.lineTo(rectRegion.left + openTime * perMinWidth, rectRegion.bottom);

                canvas.drawPath(path, m_colorOfXAxisAssistLine);
            }
            //去掉虚线设置
            {
            // reset clears every attribute of this paint, including stroke width and anti-alias,
            // not only the dash. Style and color are then restored so the paint, which is also
            // exposed through a getter, draws solid lines afterwards.
            m_colorOfXAxisAssistLine.setPathEffect(null); 
            m_colorOfXAxisAssistLine.reset(); 
            m_colorOfXAxisAssistLine.setStyle(Paint.Style.STROKE); // 设置空心
            m_colorOfXAxisAssistLine.setColor(m_color.getXAxisAssistLineColor());
            }

            // 画X轴坐标刻度值
            {
                // Restarts at the same offset so each hour label sits on its hour line.
                stepBetweenTwoTime = marketInfo.minutesToFirstHour();
                            
                String strXAxisScale = null;
                RectF rectXScalePre = new RectF();

                // The open time is taken from the last entry of the open-hour and open-minute
                // lists and zero-padded, for example 9 and 30 give "09:30".
                int beginHour = (int) Integer.valueOf(marketInfo.getOpenHour()
                        .get(marketInfo.getOpenHour().size() - 1));
                int beginMinute = (int) Integer.valueOf(marketInfo.getOpenMinute()
                        .get(marketInfo.getOpenMinute().size() - 1));
                strXAxisScale = String.format("%02d:%02d", beginHour, beginMinute);
                Rect strRect = new Rect();
                m_colorOfXAxisScale.getTextBounds(strXAxisScale, 0, strXAxisScale.length(), strRect);
                // Box for the open label at the axis's left edge: text width wide and text height
                // plus 10 tall. It is used only for the overlap tests below.
                RectF rectPostion = new RectF(rectXAxis.left, rectXAxis.top, rectXAxis.left
                        + strRect.width(), rectXAxis.top + strRect.height() + 10);
                // Formatted with %s, so unlike the open label the close hour and minute are not
                // zero-padded.
                String closeTime = String.format("%s:%s",
                        marketInfo.getCloseHour().get(marketInfo.getCloseHour().size() - 1),
                        marketInfo.getCloseMinute().get(marketInfo.getCloseMinute().size() - 1));
                m_colorOfXAxisScale.getTextBounds(closeTime, 0, closeTime.length(), strRect);
                // Close box is right-aligned with its right edge 5 px inside the axis's right end.
                RectF closeRect = new RectF(startPoint.x - strRect.width() - 5, rectXAxis.top,
                        startPoint.x - strRect.width() - 5 + strRect.width(), rectXAxis.top
                                + strRect.height() + 10);
                // 绘制X轴第一个点
                canvas.drawText(strXAxisScale, rectPostion.left,
                        (float) (rectPostion.top + strRect.height() * 1.5), m_colorOfXAxisScale);
                // Both names refer to the open box. rectPostion is later reassigned to new
                // objects, so the open box itself is never changed.
                RectF openRect = rectPostion;
                rectXScalePre = rectPostion;

                // The first hour label is the open hour plus one. For a 09:30 open with a
                // 30-minute offset, "10" lands on the 30-minute line.
                startHour = beginHour + 1;
                do {
                    strXAxisScale = String.format("%02d", startHour);
                    m_colorOfXAxisScale.getTextBounds(strXAxisScale, 0, strXAxisScale.length(),
                            strRect);
                    // Centered horizontally on the hour line for the same step.
                    rectPostion = new RectF(middlePoint + (stepBetweenTwoTime) * perMinWidth
                            - strRect.width()/2,
                            rectXAxis.top, middlePoint + (stepBetweenTwoTime) * perMinWidth
                                    - strRect.width()/2 + strRect.width(),
                            rectXAxis.top + strRect.height() + 10); // x轴坐标刻度值要向左匹移
                    // A label is drawn only if its box overlaps neither the close label, the open
                    // label nor the last label actually drawn. Skipped labels do not become the
                    // new "previous" box.
                    if (!(RectF.intersects(closeRect, rectPostion))
                            && !(RectF.intersects(openRect, rectPostion))
                            && !(RectF.intersects(rectXScalePre, rectPostion))) {
                        canvas.drawText(strXAxisScale, rectPostion.left,
                                (float) (rectPostion.top + strRect.height() * 1.5),
                                m_colorOfXAxisScale);
                        rectXScalePre = rectPostion;
                        // Both branches advance the hour and wrap 23 to 0, so the hour text stays
                        // matched to its line whether the label was drawn or skipped.
                        if (startHour < 23) {
                            startHour++;
                        } else {
                            startHour = 0;
                        }
                    }else{
                        // 显示不下，跳过去
                        startHour = (startHour + 1) % 24;
                    }
                    // The step always advances by one hour, keeping labels in step with the lines
                    // drawn earlier.
                    stepBetweenTwoTime += 60;
                } while (stepBetweenTwoTime < totalMins);
                
                // 绘制收盘时间
                m_colorOfXAxisScale.getTextBounds(closeTime, 0, closeTime.length(), strRect);
                // Drawn last, after the hour labels, at the box reserved for it at the start.
                canvas.drawText(closeTime, closeRect.left, (float) (closeRect.top + strRect.height()
                        * 1.5), m_colorOfXAxisScale);
            }
        }
    }

    // 绘制Y轴坐标
    private void drawYAxisScale(Canvas canvas) {
        // An empty Y axis rect for the main region means there is no room for labels, so neither
        // axis gets any.
        if (m_layout.getMainRegionYAxisRect().isEmpty()) {
            return;
        }
        SymbolObject symbol = m_chartController.m_dataCenter.getMainSymbol();
        if (symbol == null) {
            return;
        }

        DailyChartRegion mainRegion = m_layout.getMainRegion();
        DailyChartRegion assistRegion = m_layout.getAssistRegion();

        // One rect is reused, first for the assist axis and then for the main axis.
        RectF rectYAxis = new RectF();
        Paint paint = new Paint();
        NumberFormat nbf = NumberFormat.getInstance();
        // Bold black text style from DailyChart on a fresh paint; the palette's normal text color
        // then replaces its color.
        Paint paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Black, paint);
        int intLineNum = 0;
        paintRectText.setColor(m_color.getTextNormalColor());

        // Assist-axis labels are drawn only when the regions are laid out separately; overlapped
        // regions share the main axis.
        if (!isRegionOverlap()) {
            // 副图的Y轴刻度
            {
                RectF assistYAxisRect = m_layout.getAssistRegionYAxisRect();
                // Spans the assist Y axis rect horizontally and the assist region's drawing rect
                // vertically.
                rectYAxis.set(assistYAxisRect.left, assistRegion.getDrawingRect().top, assistYAxisRect.left
                        + assistYAxisRect.width(), assistRegion.getDrawingRect().top
                        + assistRegion.getDrawingRect().height());
                intLineNum = assistRegion.getNumberOfInnerLine();
                // Spacing between label baselines; for example a 120 px region with 4 inner lines
                // gives 30 px.
                float lineWidth = rectYAxis.height() / intLineNum;
                float assistRegionMaxValue = 0f;
                // A zero max price is treated as no data, and only a single "0" is drawn near the
                // bottom.
                if (symbol.getMaxPrice() != 0) {
                    // Index markets label amounts with two decimals and a floor of 0.03. Other
                    // markets label volume with no decimals and a floor of 3. For a max volume of
                    // 2 with 4 lines, the floor gives a scale of 3 and labels "1", "2", "2", "3"
                    // under NumberFormat's half-even rounding.
                    if (symbol.getMarketInformation().getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
                        nbf.setMaximumFractionDigits(2);
                        nbf.setMinimumFractionDigits(2);
                        assistRegionMaxValue = symbol.getMaximumAmount();
                        if (assistRegionMaxValue < 0.03f) {
                            assistRegionMaxValue = 0.03f;
                        }
                    } else {
                        nbf.setMaximumFractionDigits(0);
                        nbf.setMinimumFractionDigits(0);
                        assistRegionMaxValue = symbol.getMaximumVolume();
                        if (assistRegionMaxValue < 3) {
                            assistRegionMaxValue = 3;
                        }
                    }
                    // Counting starts at 1, so there is no zero label. Label i is right-aligned
                    // with its baseline i spacings above the bottom, which puts the last one on
                    // the top edge.
                    for (int i = 1; i <= intLineNum; i++) {
                        String text = nbf.format(assistRegionMaxValue / intLineNum * i);
                        Rect rect = new Rect();
                        paintRectText.getTextBounds(text, 0, text.length(), rect);
                        canvas.drawText(text,
                                rectYAxis.right - rect.width(),
                                rectYAxis.top
                                        + rectYAxis.height()
                                        - Float.valueOf(i).floatValue()
                                        * lineWidth, paintRectText);
                    }
                } else {
                    Rect rect = new Rect();
                    paintRectText.getTextBounds("0", 0, 1, rect);
                    // Baseline one text height above the region bottom, right-aligned like the
                    // other labels.
                    canvas.drawText("0", rectYAxis.right -rect.width(), rectYAxis .top+ rectYAxis.height()- rect.height(), paintRectText);
                }
            }
        }
        // 主图的Y轴刻度
        IndicatorDailyBase mainIndicator = getMainIndicator();
        if (mainIndicator == null) {
            return;
        }

        RectF mainYAxisRect = m_layout.getMainRegionYAxisRect();
        // Only this rect's right edge and height are used below: the right edge to right-align
        // labels and the height to space them.
        rectYAxis.set(mainYAxisRect.left, mainRegion.getDrawingRect().left, mainYAxisRect.left
                + mainYAxisRect.width(), mainRegion.getDrawingRect().left
                + mainRegion.getDrawingRect().height());
        intLineNum = mainRegion.getNumberOfInnerLine();
        // Half the usual spacing, because the inner lines are split above and below the even
        // price. For example 200 px with 4 lines gives 25 px steps, four up and four down from the
        // center.
        float mainRegionLineWidth = rectYAxis.height() / intLineNum / 2;

        // Price labels use the symbol's own decimal count.
        nbf.setMinimumFractionDigits(symbol.m_digit);
        nbf.setMaximumFractionDigits(symbol.m_digit);
        // Y of the even (previous close) price from the main indicator; every main label is placed
        // relative to it.
        float centerY = mainIndicator.getYCoordinateInIndex(symbol.getEvenPrice());
        //判断是否为USA模式
        if ((symbol.getMaxPrice() == symbol.getLimitUpPrice() || symbol.getMinPrice() == symbol
                .getLimitDownPrice()) && symbol.getMarketInformation().getMarketType() != MarketInfo.MARKET_TYPE.OPTION) {
            m_showMaxMinMode = false;
        }
        
        // The box measured for the formatted limit-up price sets the width and height of every
        // main label and highlight box. The even-price text is formatted afterwards.
        String evenPrice = nbf.format(symbol.getLimitUpPrice());
        Rect rect = new Rect();
        paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Black, paintRectText);
        paintRectText.getTextBounds(evenPrice, 0, evenPrice.length(), rect);
        paintRectText.setColor(m_color.getTextNormalColor());
        evenPrice = nbf.format(symbol.getEvenPrice());
        float xCoordinate = rectYAxis.right - rect.width();
        // The x position is clamped to 3 px when the measured label is wider than the axis's right
        // edge.
        canvas.drawText(evenPrice, (xCoordinate<0)?3:xCoordinate, centerY + rect.height()/ 2, paintRectText);// 平盘价格

        // A flat display range (max equal to min) gets only the even-price label.
        if (mainIndicator.getDisplayMax() != mainIndicator.getDisplayMin()) {
            // 上下可显示的值（max，min）
            float displayMax;
            float displayMin;
            // In symmetric mode the span below mirrors the span above; for example even 10.00 with
            // limit-up 11.00 gives a displayMin of 9.00.
            if (m_showMaxMinMode) {
                displayMax = mainIndicator.getDisplayMax();
                displayMin = mainIndicator.getDisplayMin();
            } else // USA
            {
                displayMax = symbol.getLimitUpPrice();
                displayMin = symbol.getEvenPrice() - (symbol.getLimitUpPrice() - symbol.getEvenPrice());
            }

            // 画涨停及涨停板上的价格
            m_colorUp.setStyle(Paint.Style.FILL);
            // Upper labels step evenly from the even price toward displayMax, capped at limit-up.
            // For example even 10, max 10.8 and 4 lines give 10.2, 10.4, 10.6 and 10.8. In
            // symmetric mode the last step is set to limit-up exactly.
            for (int i = 1; i <= intLineNum; i++) {
                double finalValue = 0;
                if (i == intLineNum && !m_showMaxMinMode) {
                    finalValue = symbol.getLimitUpPrice();
                } else {
                    finalValue = symbol.getEvenPrice() + (displayMax - symbol.getEvenPrice()) / intLineNum
                            * i;
                    if (finalValue > symbol.getLimitUpPrice())
                        finalValue = symbol.getLimitUpPrice();
                }

                String strValue = nbf.format(finalValue);
                // Once a value reaches limit-up on a non-index market, it is drawn highlighted in
                // the top slot (n half-steps above the center) whatever i is, and the loop ends.
                if (finalValue == symbol.getLimitUpPrice()
                        && symbol.getMarketInformation().getMarketType() != MarketInfo.MARKET_TYPE.INDEX) { // 画涨停
                    m_colorUp.setStyle(Paint.Style.FILL);
                    paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Yellow, paintRectText);
                    paintRectText.setColor(m_color.getTextYellowColor());
                    m_colorUp.setColor(m_color.getTextRedColor());
                    // Baseline of the top slot, with a box one text height tall filled with
                    // m_colorUp, whose color was set to the palette's red text color just above.
                    float startY = rect.height() / 2 + centerY - mainRegionLineWidth * intLineNum;
                    float startX = rectYAxis.right - rect.width();
                    if (startX<0) startX = 3;
                    canvas.drawRect(startX,startY ,startX + rect.width(), startY- rect.height(), m_colorUp);
                    canvas.drawText(strValue, startX, startY, paintRectText);
                    break;
                } else {
                    m_colorUp.setStyle(Paint.Style.FILL);
                    paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Red, paintRectText);
                    paintRectText.setColor(m_color.getTextRedColor());
                    float startX = rectYAxis.right - rect.width();
                    // Ordinary upper labels are red and sit i half-steps above the even-price
                    // label.
                    canvas.drawText(strValue ,(startX<0)?3:startX, rect.height() / 2 + centerY - i * mainRegionLineWidth, paintRectText);
                }
            }

            // 画跌停及跌停板上的价格
            float lastDrawY = rect.height() / 2 + centerY;
            m_colorDown.setStyle(Paint.Style.FILL);
            for (int i = 1; i <= intLineNum; i++) {
                // Step values at or below 0.1 are not drawn as ordinary steps unless the
                // limit-down price itself is negative.
                double dMinThreshold = 0.1f;
                double finalValue = 0;
                if (i == intLineNum && !m_showMaxMinMode) {// 跌停板上的值
                    finalValue = symbol.getLimitDownPrice();
                } else {
                    finalValue = symbol.getEvenPrice()
                            - (symbol.getEvenPrice() - displayMin) / intLineNum * i;
                }
                

                // Values under limit-down are raised to it. A limit-down value on a non-index
                // market is drawn highlighted at its own step position, not forced to the bottom
                // slot.
                if (finalValue > dMinThreshold || symbol.getLimitDownPrice()<0) // 大于某一个最小值才画
                {
                    if (finalValue < symbol.getLimitDownPrice())
                        finalValue = symbol.getLimitDownPrice();
                    String strValue = nbf.format(finalValue);
                    if (finalValue == symbol.getLimitDownPrice()
                            && symbol.getMarketInformation().getMarketType() != MarketInfo.MARKET_TYPE.INDEX) { // 画跌停
                        m_colorDown.setStyle(Paint.Style.FILL);
                        // This changes m_colorUp's color, and it stays that way until the limit-up
                        // branch sets it again on a later draw.
                        m_colorUp.setColor(m_color.getUpColor());
                        paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Yellow, paintRectText);
                        paintRectText.setColor(m_color.getTextYellowColor());
                        float startY = rect.height() / 2 + centerY + i * mainRegionLineWidth;
                        float startX = rectYAxis.right- rect.width();
                        if (startX<0) startX = 3;
                        canvas.drawRect(startX,startY ,startX + rect.width(),startY - rect.height(), m_colorUp);
                        canvas.drawText(strValue, startX, startY , paintRectText);
                    } else {
                        m_colorDown.setStyle(Paint.Style.FILL);
                        // Lower labels use the green text style as given by DailyChart; no palette
                        // color is applied here.
                        paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Green, paintRectText);
                        float startX = rectYAxis.right - rect.width();
                        canvas.drawText(strValue, (startX < 0) ? 3 : startX, rect.height()/2 + centerY + i * mainRegionLineWidth, paintRectText);
                    }

                    lastDrawY = rect.height() / 2 + centerY + i * mainRegionLineWidth;
                } else {
                    // 低于最小值时，直接在跌停价位置画跌停价
                    String strValue = nbf.format(symbol.getLimitDownPrice());
                    float limitDownY = mainIndicator.getYCoordinateInIndex(symbol.getLimitDownPrice());
                    paintRectText = DailyChart.getTextPaint(DailyChart.TextType.Bold_Yellow, paintRectText);
                    paintRectText.setColor(m_color.getTextYellowColor());
                    // Keeps the label at least 1.5 text heights below the last one. With a 20 px
                    // text height and lastDrawY at 300, an indicator Y of 290 or 310 both move to
                    // 330.
                    if (limitDownY < lastDrawY) {
                        limitDownY = rect.height() * 1.5f + lastDrawY;
                    } else if (limitDownY < rect.height() * 1.5f + lastDrawY) {
                        limitDownY = rect.height() * 1.5f + lastDrawY;
                    }
                    m_colorUp.setColor(m_color.getUpColor());
                    float startX = rectYAxis.right - rect.width();
                    if (startX<0) startX = 3;
                    canvas.drawRect(startX, limitDownY, startX + rect.width(), limitDownY - rect.height(), m_colorUp);
                    canvas.drawText(strValue, startX, limitDownY, paintRectText);
                    break;
                }
            }
        }
    }

    /**
     * Sets the defaults: max/min mode on, gradient background on, no border, scale fonts at
     * DailyChart's minimum scale size, and colors from the palette. It also creates an empty
     * layout and empty indicator lists.
     */
    private void init() {
        m_showMaxMinMode = true;
        m_hasBorderLine = false;
        m_colorOfBorderLine.setColor(m_color.getBorderLineColor());
        m_widthOfBorderLine = 1f;
        m_hasBackgroundGradient = true;
        m_colorBackgroundGradientStart.setColor(m_color.getBackgroundGradientStartColor());
        m_colorBackgroundGradientEnd.setColor(m_color.getBackgroundGradientEndColor());
        m_colorOfShadow.setColor(Color.WHITE);
        m_colorUp.setColor(m_color.getTextRedColor());
        m_colorDown.setColor(m_color.getDownColor());
        m_showScaleTextShadow = true;
        m_isRegionOverlap = false;
        m_colorOfXAxisLine.setColor(m_color.getXAxisLineColor());
        m_widthOfXAxisLine = 0.5f;
        m_fontSizeOfXAxisScale = DailyChart.m_minFontSizeOfScale;
        m_colorOfXAxisScale.setColor(m_color.getXAxisScaleColor());
        m_colorOfXAxisScale.setAntiAlias(true);
        m_colorOfXAxisScale.setTextSize(DailyChart.m_minFontSizeOfScale);
        m_colorOfXAxisScale.setTypeface(Typeface.DEFAULT);
        m_colorOfXAxisAssistLine.setColor(m_color.getXAxisAssistLineColor());
        m_colorOfYAxisLine.setColor(m_color.getYAxisLineColor());
        m_widthOfYAxisLine = 0.5f;
        m_fontSizeOfYAxisScale = DailyChart.m_minFontSizeOfScale;
        m_colorOfYAxisScale.setColor(m_color.getYAxisScaleColor());
        m_colorOfYAxisAssistLine.setColor(m_color.getYAxisAssistLineColor());
        m_layout = new ChartLayout(m_context);
        m_mainIndicators = new ArrayList<IndicatorDailyBase>();
        m_subIndicators = new ArrayList<IndicatorDailyBase>();

        // The listener returns true for every event so the view keeps receiving the gesture. Any
        // ACTION_UP counts as a tap, including one that ends a drag.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // 触摸事件为抬起时，显示主分图相应更改内容
                    onSingleTap(event);
                    break;
                }
                return true;
            }
        });
    }

    /**
     * 由合约创建指标
     * 
     * @param symbolObject
     *            合约对象
     * @param indicatorType
     *            指标类型
     * @param indicatorInRegionIndex
     *            指标所在区域序号,主分图应不一样
     */
    public Object createIndicatorBySymbol(SymbolObject symbolObject, IndicatorDailyBase.Indicator_Type indicatorType,
            int indicatorInRegionIndex) {
        // Returns null without a layout, without regions, or for any type other than the three
        // handled cases.
        if (m_layout == null) {
            return null;
        }

        ArrayList<DailyChartRegion> regions = m_layout.getRegions();
        if (regions == null) {
            return null;
        }

        IndicatorDailyBase indicator = null;
        // The region index is 1-based, so 1 selects the first layout region. An index of 0 or past
        // the list size throws from ArrayList.get.
        DailyChartRegion region = regions.get(indicatorInRegionIndex - 1);

        switch (indicatorType) {
        case Line_USA:
            IndicatorDailyLineUSA indicator_Line_USA = new IndicatorDailyLineUSA(symbolObject,
                    region);
            indicator = indicator_Line_USA;
            indicator_Line_USA.setVisible(true);
            // Line and close indicators copy the view's max/min mode as it stands at creation;
            // volume indicators do not get it.
            indicator_Line_USA.setShowMaxMinMode(m_showMaxMinMode);
            break;
        case Volume:
            indicator = new IndicatorDailyVolume(symbolObject, region);
            indicator.setVisible(true);
            break;

        case Line_close:
            IndicatorDailyClose indicator_Line_close = new IndicatorDailyClose(symbolObject, region);
            indicator = indicator_Line_close;
            indicator.setVisible(true);
            indicator_Line_close.setShowMaxMinMode(m_showMaxMinMode);
            break;
        default:
            break;
        }

        return indicator;
    }

    public ImageView getBackgroundImage() {
        return m_backgroundImage;
    }

    public ImageView getChartBackgroundImage() {
        return m_chartBackgroundImage;
    }

    public DailyChartObject getChartController() {
        return m_chartController;
    }

    public Paint getColorBackgroundGradientEnd() {
        return m_colorBackgroundGradientEnd;
    }

    public Paint getColorBackgroundGradientStart() {
        return m_colorBackgroundGradientStart;
    }

    public Paint getColorDown() {
        return m_colorDown;
    }

    public Paint getColorOfBorderLine() {
        return m_colorOfBorderLine;
    }

    public Paint getColorOfShadow() {
        return m_colorOfShadow;
    }

    public Paint getColorOfXAxisAssistLine() {
        return m_colorOfXAxisAssistLine;
    }

    public Paint getColorOfXAxisLine() {
        return m_colorOfXAxisLine;
    }

    public Paint getColorOfXAxisScale() {
        return m_colorOfXAxisScale;
    }

    public Paint getColorOfYAxisAssistLine() {
        return m_colorOfYAxisAssistLine;
    }

    public Paint getColorOfYAxisLine() {
        return m_colorOfYAxisLine;
    }

    public Paint getColorOfYAxisScale() {
        return m_colorOfYAxisScale;
    }

    public Paint getColorUp() {
        return m_colorUp;
    }

    public float getFontSizeOfXAxisScale() {
        return m_fontSizeOfXAxisScale;
    }

    public float getFontSizeOfYAxisScale() {
        return m_fontSizeOfYAxisScale;
    }

    public ChartLayout getLayout() {
        return m_layout;
    }

    /**
     * 获取主图指标（主图指标集合中的最后一个）
     * 
     * @return 主图指标
     */
    public IndicatorDailyBase getMainIndicator() {
        KwLog.i("DailyChartView", this, "@getMainIndicator");
        if (m_mainIndicators == null) {
            return null;
        }
        IndicatorDailyBase mainIndicator = null;
        if (m_mainIndicators.size() > 0) {
            mainIndicator = m_mainIndicators.get(m_mainIndicators.size() - 1);
            KwLog.i("DailyChartView", this, "@getMainIndicator get:" + m_mainIndicators.size());
        }
        return mainIndicator;
    }

    /**
     * 获取主图指标集合
     * 
     * @return 主图指标集合
     */
    public ArrayList<IndicatorDailyBase> getMainIndicatorArray() {
        return m_mainIndicators;
    }

    /**
     * Starts from 0, counts the main indicator only if it is a USA line, and counts only
     * close-line indicators among the sub indicators. For example a main 3.2 with subs at 2.5 and
     * 4.1 returns 4.1.
     */
    public float getMaxPricePercentageAmongIndicators() {
        IndicatorDailyBase mainIndicator = getMainIndicator();
        if (mainIndicator == null) {
            return 0;
        }
        float maxPricePercent = 0;
        if (mainIndicator instanceof IndicatorDailyLineUSA) {
            maxPricePercent = mainIndicator.getMaxPercent();
        }
        for (IndicatorDailyBase indicatorBase : m_subIndicators) {
            if (indicatorBase instanceof IndicatorDailyClose) {
                if (indicatorBase.getMaxPercent() > maxPricePercent) {
                    maxPricePercent = indicatorBase.getMaxPercent();
                }
            }
        }

        return maxPricePercent;
    }

    public int getNumberOfXAxisAssistLine() {
        return m_numberOfXAxisAssistLine;
    }

    public int getNumberOfYAxisAssistLine() {
        return m_numberOfYAxisAssistLine;
    }

    /**
     * 获取副图指标集合
     * 
     * @return 副图指标集合
     */
    public ArrayList<IndicatorDailyBase> getSubIndicatorsArray() {
        return m_subIndicators;
    }

    public float getWidthOfBorderLine() {
        return m_widthOfBorderLine;
    }

    public float getWidthOfXAxisLine() {
        return m_widthOfXAxisLine;
    }

    public float getWidthOfYAxisLine() {
        return m_widthOfYAxisLine;
    }

    /**
     * Same list as getMainIndicatorArray, with a log line added.
     */
    public ArrayList<IndicatorDailyBase> getmainIndicators() {
        KwLog.i("DailyChartView", this, "@getmainIndicators");
        return m_mainIndicators;
    }

    public ArrayList<IndicatorDailyBase> getsubIndicators() {
        return m_subIndicators;
    }

    public boolean isHasBackgroundGradient() {
        return m_hasBackgroundGradient;
    }

    public boolean isHasBorderLine() {
        return m_hasBorderLine;
    }

    public boolean isRegionOverlap() {
        return m_isRegionOverlap;
    }

    public boolean isShowMaxMinMode() {
        return m_showMaxMinMode;
    }

    public boolean isShowScaleTextShadow() {
        return m_showScaleTextShadow;
    }

    /**
     * Paint order matters because later drawing covers earlier: background, regions, sub
     * indicators, X scale, main indicators, border, then the Y labels on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_hasBackgroundGradient) {
            drawGradientBackground(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        // 画各区域
        m_colorOfXAxisLine.setStyle(Paint.Style.FILL_AND_STROKE);
        m_colorOfYAxisLine.setStyle(Paint.Style.FILL_AND_STROKE);
        for (Object object : getLayout().getRegions()) {
            if (object instanceof DailyChartRegion) {
                DailyChartRegion region = (DailyChartRegion) object;
                // ASSIST regions are skipped while the assist region is hidden.
                if (!m_showAssistRegion
                        && region.getRegionType().equals(DailyChartRegion.REGION_TYPE.ASSIST)) {
                    continue;
                }
                region.drawRegion(canvas);
            }
        }

        // Sub indicators get the current market information before each draw. Unlike main
        // indicators, they are not filtered by region type.
        for (IndicatorDailyBase indicator : m_subIndicators) {
            if (indicator.isVisible()) {
                indicator.setMarketInformation(m_chartController.m_dataCenter
                        .getChartMarketInformation());
                indicator.drawGraph(canvas); // 重绘指标
            }
        }
        drawXAxisScale(canvas); // 画X轴坐标

        // 再画主图指标
        for (int i = 0; i < m_mainIndicators.size(); i++) {
            IndicatorDailyBase indicator = m_mainIndicators.get(i);
            if (indicator.isVisible()) {
                indicator.setMarketInformation(m_chartController.m_dataCenter
                        .getChartMarketInformation());
                // The arrow setting is pushed into each USA line indicator on every frame, so it
                // stays in sync even with indicators added after setShowArrowIndicator.
                if(indicator instanceof IndicatorDailyLineUSA)
                {
                    ((IndicatorDailyLineUSA)indicator).setShowArrowIndicator(b_show_arrow);
                }
                if (!m_showAssistRegion
                        && indicator.getRegion().getRegionType()
                                .equals(DailyChartRegion.REGION_TYPE.ASSIST)) {
                    continue;
                }
                indicator.drawGraph(canvas);
            }
        }

        // ---------画边框
        if (m_hasBorderLine) {
            m_colorOfBorderLine.setStyle(Paint.Style.STROKE);
            m_colorOfBorderLine.setStrokeWidth(m_widthOfBorderLine);
            // The border frames only the layout's main rect, at the configured width.
            canvas.drawRect(m_layout.getMainRect(), m_colorOfBorderLine);
        }
        // ---------画边框 end

        drawYAxisScale(canvas); // 画Y轴坐标
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Passes the new bounds to the layout, which the drawing code reads for its region and
        // axis rects.
        if (m_layout != null){
            m_layout.setLayout(changed, left, top, right, bottom); 
        }
    }

    /**
     * In arrow mode a tap is handed to the controller's setting view. Otherwise it requests a mode
     * toggle, which setShowMaxMinMode may refuse or override.
     */
    public void onSingleTap(MotionEvent motionEvent) {
        if (!b_show_arrow) {
            setShowMaxMinMode(!m_showMaxMinMode); // 切换主图指标显示模式
        } else {
            m_chartController.createSettingView(motionEvent);
        }
    }

    /**
     * Empties the list without calling clear on each indicator, unlike showMainSymbol.
     */
    public void removeAllMainIndicators() {
        if (m_mainIndicators != null) {
            m_mainIndicators.clear();
        }
    }

    public void removeAllSubIndicators() {
        if (m_subIndicators != null) {
            m_subIndicators.clear();
        }
    }

    /**
     * Removes every sub indicator whose symbol name equals the argument, through the iterator so
     * the list can change during the loop. When none are left, percentage mode is turned off for
     * the main indicator.
     */
    public void removeSubIndicatorWithSymbolName(String symbol) {
        if (m_subIndicators == null) {
            return;
        }
        Iterator<IndicatorDailyBase> iterator = m_subIndicators.iterator();
        while (iterator.hasNext()) {
            IndicatorDailyBase indicator = iterator.next();
            if (indicator.getSymbol().getSymbol().equals(symbol)) {
                iterator.remove();
            }
        }
        if (m_subIndicators.size() == 0) {
            setIndicatorsPercentageMode(false);
        }
    }

    public void setBackgroundImage(ImageView backgroundImage) {
        m_backgroundImage = backgroundImage;
    }

    public void setChartBackgroundImage(ImageView chartBackgroundImage) {
        // Null is ignored, so these references cannot be cleared through the setters.
        if (chartBackgroundImage != null) {
            m_chartBackgroundImage = chartBackgroundImage;
        }
    }

    public void setChartController(DailyChartObject chartController) {
        if (chartController != null) {
            m_chartController = chartController;
        }
    }

    /**
     * Replaces the paint object itself, so colors applied to the old paint in init no longer
     * apply.
     */
    public void setColorBackgroundGradientEnd(Paint colorBackgroundGradientEndColor) {
        m_colorBackgroundGradientEnd = colorBackgroundGradientEndColor;
    }

    public void setColorBackgroundGradientStart(Paint colorBackgroundGradientStartColor) {
        m_colorBackgroundGradientStart = colorBackgroundGradientStartColor;
    }

    public void setColorDown(Paint colorDown) {
        m_colorDown = colorDown;
    }

    public void setColorOfBorderLine(Paint colorOfBorderLine) {
        m_colorOfBorderLine = colorOfBorderLine;
    }

    public void setColorOfShadow(Paint colorOfShadow) {
        m_colorOfShadow = colorOfShadow;
    }

    public void setColorOfXAxisAssistLine(Paint colorOfXAxisAssistLine) {
        m_colorOfXAxisAssistLine = colorOfXAxisAssistLine;
    }

    public void setColorOfXAxisLine(Paint colorOfXAxisLine) {
        m_colorOfXAxisLine = colorOfXAxisLine;
    }

    public void setColorOfXAxisScale(Paint colorOfXAxisScale) {
        m_colorOfXAxisScale = colorOfXAxisScale;
    }

    public void setColorOfYAxisAssistLine(Paint colorOfYAxisAssistLine) {
        m_colorOfYAxisAssistLine = colorOfYAxisAssistLine;
    }

    public void setColorOfYAxisLine(Paint colorOfYAxisLine) {
        m_colorOfYAxisLine = colorOfYAxisLine;
    }

    public void setColorOfYAxisScale(Paint colorOfYAxisScale) {
        m_colorOfYAxisScale = colorOfYAxisScale;
    }

    public void setColorUp(Paint colorUp) {
        m_colorUp = colorUp;
    }

    public void setFontSizeOfXAxisScale(float fontSizeOfXAxisScale) {
        m_fontSizeOfXAxisScale = fontSizeOfXAxisScale;
    }

    public void setFontSizeOfYAxisScale(float fontSizeOfYAxisScale) {
        m_fontSizeOfYAxisScale = fontSizeOfYAxisScale;
    }

    public void setHasBackgroundGradient(boolean hasBackgroundGradient) {
        m_hasBackgroundGradient = hasBackgroundGradient;
    }

    public void setHasBorderLine(boolean hasBorderLine) {
        m_hasBorderLine = hasBorderLine;
    }

    /**
     * Does nothing when there is no main indicator, not even for the sub indicators.
     */
    public void setIndicatorsPercentageMode(boolean isPercentageMode) {
        IndicatorDailyBase mainIndicator = getMainIndicator();
        if (mainIndicator == null) {
            return;
        }
        mainIndicator.setShowPercentMode(isPercentageMode);
        for (IndicatorDailyBase item : m_subIndicators) {
            item.setShowPercentMode(isPercentageMode);
        }
    }

    public void setIsRegionOverlap(boolean isRegionOverlap) {
        if (m_layout == null) {
            return;
        }
        // Acts only on a real change: the layout is updated and a redraw is posted.
        if (m_isRegionOverlap != isRegionOverlap) {
            m_isRegionOverlap = isRegionOverlap;
            this.m_layout.setRegionOverlap(isRegionOverlap);
            postInvalidate();
        }
    }

    public void setLayout(ChartLayout layout) {
        // Null is ignored, keeping the layout created in init.
        if (layout != null) {
            m_layout = layout;
        }
    }

    /**
     * Gives the main and every sub indicator the same display max, so their percentage scales
     * match.
     */
    public void setMaxPricePercentageAmongIndicators(float maxPriceInAllIndicators) {
        IndicatorDailyBase mainIndicator = getMainIndicator();
        if (mainIndicator == null) {
            return;
        }
        mainIndicator.setDisplayMaxPercent(maxPriceInAllIndicators);
        for (IndicatorDailyBase indicatorBase : m_subIndicators) {
            indicatorBase.setDisplayMaxPercent(maxPriceInAllIndicators);
        }
    }

    /**
     * 设置X轴坐标辅助线根数, 参数范围是大于0且小于10
     */
    public void setNumberOfXAxisAssistLine(int number) {
        // Values outside 1 to 9, and repeats of the current value, are ignored.
        if (m_numberOfXAxisAssistLine != number && number > 0 && number < 10) {
            m_numberOfXAxisAssistLine = number;
        }
    }

    /**
     * 设置Y轴坐标辅助线根数
     */
    public void setNumberOfYAxisAssistLine(int number) {
        if (m_layout == null) {
            return;
        }
        // The count is stored before the region checks, so it changes even if a region is missing.
        // Both regions get the same inner-line count, which drives how many Y labels
        // drawYAxisScale draws.
        if (m_numberOfYAxisAssistLine != number && number > 0 && number < 10) {
            m_numberOfYAxisAssistLine = number;
            DailyChartRegion mainRegion = m_layout.getMainRegion();
            DailyChartRegion assistRegion = m_layout.getAssistRegion();
            if (mainRegion == null) {
                return;
            }

            if (assistRegion == null) {
                return;
            }
            getLayout().getMainRegion().setNumberOfInnerLine(m_numberOfYAxisAssistLine);
            getLayout().getAssistRegion().setNumberOfInnerLine(m_numberOfYAxisAssistLine);
            postInvalidate();
        }
    }
    
    /**
     * The redraw is posted only if some main indicator is a USA line; the flag itself is stored
     * either way.
     */
    public void setShowArrowIndicator(boolean show_arrow){
        if(show_arrow == b_show_arrow){
            return;
        }
        b_show_arrow = show_arrow;
        boolean flag = false;
        for(IndicatorDailyBase indicator:m_mainIndicators){
            if(indicator instanceof IndicatorDailyLineUSA){
                ((IndicatorDailyLineUSA)indicator).setShowArrowIndicator(b_show_arrow);
                flag = true;
            }
        }
        if(flag){
            postInvalidate();
        }
    }

    /**
     * No-op without a controller, when the value is unchanged, or when there is no main symbol.
     */
    public void setShowMaxMinMode(boolean isShowMaxMinMode) {
        if (getChartController() == null) {
            return;
        }

        if (m_showMaxMinMode != isShowMaxMinMode) {
            SymbolObject symbol = getChartController().m_dataCenter.getMainSymbol();
            if (symbol == null) {
                return;
            }
            // Symbols the data center reports as lacking max/min mode always get true, whatever
            // was requested.
            if (getChartController().m_dataCenter.isSymbolHasMaxMinMode(symbol)) {
                m_showMaxMinMode = isShowMaxMinMode;
            } else {
                m_showMaxMinMode = true;
            }

            // The field is already updated if this returns early; the indicators and the shared
            // max percent are updated only when a main indicator exists.
            IndicatorDailyBase indicatorBase = getMainIndicator();
            if (indicatorBase == null) {
                return;
            }
            indicatorBase.setShowMaxMinMode(m_showMaxMinMode);

            for (IndicatorDailyBase item : m_subIndicators) {
                item.setShowMaxMinMode(m_showMaxMinMode);
            }

            if (m_subIndicators != null) {
                // The shared max percent is recomputed because switching modes changes each
                // indicator's display range.
                float maxForIndicator = getMaxPricePercentageAmongIndicators();
                setMaxPricePercentageAmongIndicators(maxForIndicator);
            }

            postInvalidate();
        }
    }

    public void setShowScaleTextShadow(boolean showScaleTextShadow) {
        m_showScaleTextShadow = showScaleTextShadow;
    }

    /**
     * 设置副图指标集合
     * 
     * @param subIndicators
     *            副图指标集合
     */
    public void setSubIndicators(ArrayList<IndicatorDailyBase> subIndicators) {
        m_subIndicators = subIndicators;
    }

    public void setWidthOfBorderLine(float widthOfBorderLine) {
        m_widthOfBorderLine = widthOfBorderLine;
    }

    public void setWidthOfXAxisLine(float widthOfXAxisLine) {
        m_widthOfXAxisLine = widthOfXAxisLine;
    }

    public void setWidthOfYAxisLine(float widthOfYAxisLine) {
        m_widthOfYAxisLine = widthOfYAxisLine;
    }

    public void setsubIndicators(ArrayList<IndicatorDailyBase> subIndicators) {
        if (subIndicators != null) {
            m_subIndicators = subIndicators;
        }
    }

    public void showAssistRegion(boolean showAssistRegion) {
        if (showAssistRegion == m_showAssistRegion) {
            return;
        }

        m_showAssistRegion = showAssistRegion;
        // Hiding the assist region forces overlapped regions. Showing it again does not turn
        // overlap back off.
        if (!m_showAssistRegion) {
            setIsRegionOverlap(true);
        }
        postInvalidate();
    }

    // 增加辅图合约指标
    public boolean showAssistSymbol(String symbol) {
        if (m_chartController == null) {
            return false;
        }

        DailyChartDataCenter dataCenter = m_chartController.m_dataCenter;
        if (dataCenter == null) {
            return false;
        }

        SymbolObject assistSymbolObject = dataCenter.getAssistSymbol(symbol);
        if (assistSymbolObject != null) {
            IndicatorDailyClose indicator = (IndicatorDailyClose) createIndicatorBySymbol(
                    assistSymbolObject, IndicatorDailyBase.Indicator_Type.Line_close, 1);
            if (indicator != null) {
                m_subIndicators.add(indicator);
                setIndicatorsPercentageMode(true);
                float maxPrice = getMaxPricePercentageAmongIndicators();
                setMaxPricePercentageAmongIndicators(maxPrice);
                postInvalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * 显示主合约指标
     */
    public void showMainSymbol(int isShowVolumeChart) {
        if (m_chartController == null) {
            return;
        }
        if (!m_mainIndicators.isEmpty()) {
            // 清除旧的主图指标
            for (IndicatorDailyBase item : m_mainIndicators) {
                item.clear();
            }
            m_mainIndicators.clear();
        }

        SymbolObject mainSymbolObject = m_chartController.m_dataCenter.getMainSymbol();
        IndicatorDailyBase indicator = null;
        // 主图指标
        if (isShowVolumeChart == 0) {
            IndicatorDailyVolume indicatorDailyVolume = (IndicatorDailyVolume) createIndicatorBySymbol(
                    mainSymbolObject, IndicatorDailyBase.Indicator_Type.Volume, 2);
            m_mainIndicators.add(indicatorDailyVolume);
            indicator = (IndicatorDailyLineUSA) createIndicatorBySymbol(mainSymbolObject,
                    IndicatorDailyBase.Indicator_Type.Line_USA, 1);
        } else {
            IndicatorDailyVolume indicatorDailyVolume2 = (IndicatorDailyVolume) createIndicatorBySymbol(
                    mainSymbolObject, IndicatorDailyBase.Indicator_Type.Volume, 2);
            m_mainIndicators.add(indicatorDailyVolume2);
            IndicatorDailyClose indicatorDailyClose = (IndicatorDailyClose) createIndicatorBySymbol(
                    mainSymbolObject, IndicatorDailyBase.Indicator_Type.Line_close, 1);
            indicatorDailyClose.sethasGradient(true);
            indicator = indicatorDailyClose;
        }
        m_mainIndicators.add(indicator);

        // The flag can only be raised here, never lowered, and the indicators above were created
        // with its previous value.
        if (m_chartController.m_dataCenter.isSymbolHasMaxMinMode(mainSymbolObject)) {
            m_showMaxMinMode = true;
        }
        postInvalidate();
    }

    /**
     * Recomputes the region rects of the last main indicator and of every sub indicator; other
     * main indicators, such as the volume one, are not touched here.
     */
    public void updateIndicators() {
        IndicatorDailyBase mainIndicator = getMainIndicator();
        if (mainIndicator == null) {
            return;
        }
        mainIndicator.updateRegionRect();

        for (IndicatorDailyBase item : m_subIndicators) {
            item.updateRegionRect();
        }
    }
}
