/*
 * Draws per-minute price bars joined into one line. For each candle it runs a connector from the
 * previous point to the open, then a vertical high–low stroke at the candle's minute. Each piece
 * is coloured up or down by getProperPaint. calculateMaxMin, which matches the close-line
 * indicator's, sets a range symmetric around the even price that getYCoordinateInIndex maps into
 * the region. When setShowArrowIndicator(true) is set, drawGraph also labels the session high and
 * low with arrows and centres a pause text if the symbol reports a stop type. The paints are
 * created in setupPreferences, which must run before drawing or the colour and width setters.
 */
package com.mirerix.common.control.kwdailychart.graphic_object.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;
import com.mirerix.common.draw.MyArrow;

public class IndicatorDailyLineUSA extends IndicatorDailyBase {

    private Paint m_paintDown;
    private Paint m_paintUp;

    private float m_widthLine;
    /**
     * Minute index of the last candle drawn, used to spot skipped minutes between candles.
     */
    private int   m_previousMinuteWithTick = 0;
    /**
     * Replaced by a new MyArrow bound to the given canvas on each drawPrice or drawPauseText call.
     */
    private MyArrow m_Arrow;
    /**
     * Gates both the high/low labels and the pause text at the end of drawGraph.
     */
    private boolean b_show_arrow = false;

    public IndicatorDailyLineUSA(SymbolObject symbol, DailyChartRegion region) {
        super(symbol, region);
        m_Arrow = null;
    }

    /**
     * Draws the text without an arrow at the centre of the drawing rect, at 24 sp in a translucent
     * grey.
     */
    private void drawPauseText(Canvas canvas, String strTextPause) {
        if ((canvas == null) || (strTextPause == null)) {
            return;
        }

        m_Arrow = new MyArrow(canvas);
        m_Arrow.setTextsize(CommonLib.sp2px(24.0F));
        m_Arrow.setRightLimit((int) m_drawingRect.right);
        int arrowColor = Color.argb(0x73, 0xc3, 0xc3, 0xc3);
        m_Arrow.setColor(MyArrow.PaintType.Text.ordinal(), arrowColor);
        m_Arrow.setColor(MyArrow.PaintType.Line.ordinal(), arrowColor);
        m_Arrow.getTextBounds(strTextPause).height();
        float fDrawFromX = m_drawingRect.width() / 2;
        float fDrawFromY = m_drawingRect.centerY();
        PointF pPrice = new PointF(m_drawingRect.left + fDrawFromX, fDrawFromY);
        m_Arrow.drawTextNoArrow((int) pPrice.x, (int) pPrice.y, strTextPause);
    }

    /**
     * Index 0 is the high label and is placed above its point; index 1 is the low label and is
     * placed below. m_digit sets the decimals: with 2 the format is "%.02f", so 123.456 prints as
     * "123.46".
     */
    private void drawPrice(Canvas canvas, float[] arrayPrice, PointF[] arrayCoordinate) {
        int point = getSymbol().m_digit;

        if ((canvas == null) || (arrayPrice == null) || (arrayCoordinate == null)) {
            return;
        }
        m_Arrow = new MyArrow(canvas);
        m_Arrow.setTextsize(DailyChart.m_minFontSizeOfScale);
        m_Arrow.setRightLimit((int) m_drawingRect.right);
        if (arrayCoordinate[0] != null) {
            int arrowColor = Color.argb(0xff, 0xee, 0x76, 0x00);
            m_Arrow.setColor(MyArrow.PaintType.Text.ordinal(), arrowColor);
            m_Arrow.setColor(MyArrow.PaintType.Line.ordinal(), arrowColor);
            String str = String.format("%.0" + point + "f", arrayPrice[0]);
            int iTextHeight = m_Arrow.getTextBounds(str).height();
            // Half the text height shifts the label off the point. Example: height 20 shifts it by
            // 10, and if y-20 would pass the rect top the label stays at y.
            iTextHeight /= 2;
            int labelY = (int) arrayCoordinate[0].y - iTextHeight;
            int iBottomPosY = labelY - iTextHeight;
            if (iBottomPosY < m_drawingRect.top) {
                labelY = (int) arrayCoordinate[0].y;
            }
            m_Arrow.drawArrowText((int) arrayCoordinate[0].x, labelY, str);
        }
        if (arrayCoordinate[1] != null) {
            String str = String.format("%.0" + point + "f", arrayPrice[1]);
            int arrowColor = Color.argb(0xff, 0xA0, 0x20, 0xF0);
            m_Arrow.setColor(MyArrow.PaintType.Text.ordinal(), arrowColor);
            m_Arrow.setColor(MyArrow.PaintType.Line.ordinal(), arrowColor);
            int iTextHeight = m_Arrow.getTextBounds(str).height();
            iTextHeight /= 2;
            int labelY = (int) arrayCoordinate[1].y + iTextHeight;
            int iBottomPosY = labelY + iTextHeight;
            if (iBottomPosY > m_drawingRect.bottom) {
                labelY = (int) arrayCoordinate[1].y;
            }
            m_Arrow.drawArrowText((int) arrayCoordinate[1].x, labelY, str);
        }
    }

    /**
     * A rise or an unchanged price both count as up. Only a strict fall uses the down paint.
     */
    private Paint getProperPaint(float PrevPrice, float CurrentPrice) {
        Paint paint;
        if (PrevPrice <= CurrentPrice) {
            paint = m_paintUp;
        } else {//PrevPrice > CurrentPrice
            paint = m_paintDown;
        }
        return paint;
    }

    /**
     * Same range rule as the close-line indicator. Example: even 50, max 51, min 48 gives a wider
     * move of 2 and a range of 48..52 in max/min mode.
     */
    @Override
    public void calculateMaxMin() {
        float EvenPrice = getSymbol().getEvenPrice();
        float fLimitUp = getSymbol().getLimitUpPrice();
        float fLimitDn = getSymbol().getLimitDownPrice();
        float fMax = getSymbol().getMaxPrice();
        float fMin = getSymbol().getMinPrice();
        if (fMax < EvenPrice) {
            fMax = EvenPrice;
        }
        if (fMin > EvenPrice || fMin == 0) {
            fMin = EvenPrice;
        }
        float rdsLimit1 = fLimitUp - EvenPrice;
        float rdsLimit2 = EvenPrice - fLimitDn;
        float rds1 = fMax - EvenPrice;
        float rds2 = EvenPrice - fMin;
        if (rds1 <= rds2) {
            rds1 = rds2;
        }
        if (rdsLimit1 <= rdsLimit2) {
            rdsLimit1 = rdsLimit2;
        }
        if (rds1 == 0) {
            setDisplayMax(EvenPrice + rdsLimit1);
            setDisplayMin(EvenPrice - rdsLimit1);
        } else {
            float maxPrice;
            float minPrice;
            // Max and min price depend on mode
            maxPrice = EvenPrice + rds1;
            minPrice = EvenPrice - rds1;
            if (isShowMaxMinMode()) {
                setDisplayMax(maxPrice);
                setDisplayMin(minPrice);
            } else {
                setDisplayMax(EvenPrice + rdsLimit1);
                setDisplayMin(EvenPrice - rdsLimit1);
            }
        }
        // Fit with percent mode
        float maxPercent = (getDisplayMax() - EvenPrice) / EvenPrice;
        setMaxPercent(maxPercent);
        if (getDisplayMaxPercent() > getMaxPercent() && isShowPercentMode()) {
            setDisplayMax(EvenPrice + getDisplayMaxPercent() * EvenPrice);
            setDisplayMin(EvenPrice - getDisplayMaxPercent() * EvenPrice);
        }
    }

    @Override
    public void drawGraph(Canvas canvas) {
        // The region rect is refreshed before the empty-data checks, unlike the close-line
        // indicator.
        updateRegionRect();

        if (getSymbol().getCandleData() == null) {
            return;
        }
        if (getSymbol().getCandleData().isEmpty()) {
            return;
        }
        Paint paint = m_paintUp;
        PointF pointStart = new PointF();
        PointF pointStop = new PointF();
        float yEven = getYCoordinateInIndex(getSymbol().getEvenPrice());
        pointStart.set(m_drawingRect.left, yEven);

        int numberOfMinutes = getMarketInformation().getTotalMinute();
        float widthOfMinute = m_drawingRect.width() / numberOfMinutes;

        /*** Start building */
        for (int i = 0; i < getSymbol().getCandleData().size(); i++) {
            DailyCandleData candleData = getSymbol().getCandleData().get(i);
            int min = candleData.getIndex();
            if (i == 0) {
                // When the first candle is not at minute 0, the flat even-price lead-in is drawn
                // in the up colour. The jump to the open is coloured by the even price against the
                // open.
                if (min != 0) {
                    paint = m_paintUp;
                    pointStop.set(m_drawingRect.left + (min - 1) * widthOfMinute, yEven);
                    canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
                    pointStart.set(pointStop);
                    paint = getProperPaint(getSymbol().getEvenPrice(), candleData.getOpenPrice());
                }
                m_previousMinuteWithTick = 0; // Start
            } else {
                DailyCandleData previousCandle = getSymbol().getCandleData().get(i - 1);
                // Connect to previous point if we do not have outstanding minute
                int iTmp = min - 1;
                // After a gap in minutes, the line holds the previous close up to minute min-1
                // before the connector, giving a step shape.
                if (iTmp != m_previousMinuteWithTick) {
                    float yTmp = previousCandle.getClosePrice();
                    yTmp = getYCoordinateInIndex(yTmp);
                    pointStop.set(m_drawingRect.left + iTmp * widthOfMinute, yTmp);
                    canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
                    pointStart.set(pointStop);
                }
                // The connector colour compares the previous close with this open, so a gap-up
                // open draws in the up colour.
                paint = getProperPaint(previousCandle.getClosePrice(), candleData.getOpenPrice());
            }
			/*
			 * Draw now
			 */
            float curY = getYCoordinateInIndex(candleData.getOpenPrice());
            float curX = m_drawingRect.left + min * widthOfMinute;
            pointStop.set(curX, curY);
            canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
            pointStart.set(pointStop);

            // The vertical high–low stroke at the candle's x is coloured by open against close.
            paint = getProperPaint(candleData.getOpenPrice(), candleData.getClosePrice());
            float highY = getYCoordinateInIndex(candleData.getHighPrice());
            pointStart.set(m_drawingRect.left + min * widthOfMinute, highY);
            float lowY = getYCoordinateInIndex(candleData.getLowPrice());
            pointStop.set(m_drawingRect.left + min * widthOfMinute, lowY);
            canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
            float yStop = getYCoordinateInIndex(candleData.getClosePrice());
            // Moves pointStart to the close at the same x, so the next connector leaves from this
            // candle's close.
            pointStart.set(pointStart.x, yStop);

            m_previousMinuteWithTick = min;
        }

        if (!b_show_arrow) {
            return;
        }


        // The high and low label points come from the symbol's own max and min prices and their
        // minute indexes.
        PointF pPriceH = new PointF(m_drawingRect.left + getSymbol().getMaxHighPriceIndex() * widthOfMinute, getYCoordinateInIndex(getSymbol().getMaxPrice()));
        PointF pPriceL = new PointF(m_drawingRect.left + getSymbol().getMinLowPriceIndex() * widthOfMinute, getYCoordinateInIndex(getSymbol().getMinPrice()));
        float[] fPriceArray = {getSymbol().getMaxPrice(), getSymbol().getMinPrice()};
        PointF[] pPriceArray = {pPriceH, pPriceL};
        drawPrice(canvas, fPriceArray, pPriceArray);
        // A non-null stop type is shown as centred pause text over the chart.
        String strPause = getSymbol().getStopType();
        if (strPause != null) {
            drawPauseText(canvas, strPause);
        }
    }

    public int getColorDown() {
        return m_paintDown.getColor();
    }

    public int getColorUp() {
        return m_paintUp.getColor();
    }

    public float getWidthLine() {
        return m_widthLine;
    }

    public void setColorDown(int iColor) {
        m_paintDown.setColor(iColor);
    }

    public void setColorUp(int iColor) {
        m_paintUp.setColor(iColor);
    }

    public void setShowArrowIndicator(boolean check) {
        b_show_arrow = check;
    }

    @Override
    public void setShowMaxMinMode(boolean showMaxMinMode) {
        if (m_showMaxMinMode != showMaxMinMode) {
            // Index-type markets ignore the change. Otherwise the display range is recomputed
            // straight away.
            if (!getSymbol().getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX)) {
                m_showMaxMinMode = showMaxMinMode;
                calculateMaxMin();
            }
        }

    }

    /**
     * The up and down paints always share one stroke width, and m_widthLine caches it for
     * getWidthLine.
     */
    public void setWidthLine(float iWidth) {
        m_paintUp.setStrokeWidth(iWidth);
        m_paintDown.setStrokeWidth(iWidth);
        m_widthLine = iWidth;
    }

    /**
     * Creates any missing paints first so that the colour and width setters that follow have
     * targets. It then resets percent and max/min settings before the base setup and applies the
     * default colours and a 0.8 width.
     */
    @Override
    public void setupPreferences() {
        if (m_paintUp == null) {
            m_paintUp = new Paint();
            m_paintUp.setStyle(Paint.Style.STROKE);
            m_paintUp.setAntiAlias(true);
        }
        if (m_paintDown == null) {
            m_paintDown = new Paint();
            m_paintDown.setStyle(Paint.Style.STROKE);
            m_paintDown.setAntiAlias(true);
        }
        setDisplayMaxPercent(0);
        m_showMaxMinMode = true;
        setShowPercentMode(false);
        super.setupPreferences();
        setColorUp(Color.RED);
        setColorDown(Color.rgb(43, 137, 0));
        setWidthLine(0.8f);
    }

}
