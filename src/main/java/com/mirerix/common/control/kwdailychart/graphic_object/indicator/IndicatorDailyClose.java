/*
 * Draws an intraday close-price line across the chart region and colours each stretch by whether
 * it lies above or below the vertical centre of the drawing rectangle. Stretches that cross the
 * centre are split at the point where they cross. When hasGradient is set, it also fills the area
 * between the line and the centre with fading gradients. calculateMaxMin sets a display range
 * symmetric around the even price, and drawGraph turns prices into y values with
 * getYCoordinateInIndex, so calculateMaxMin must run before drawGraph for the plot to match the
 * current data. drawGraph walks the candle list in order and carries pointStart, the current Path
 * and m_previousMinuteWithTick from one candle to the next.
 */
package com.mirerix.common.control.kwdailychart.graphic_object.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;

public class IndicatorDailyClose extends IndicatorDailyBase {
    /**
     * Passed as the y offset to setShadowLayer, so a negative value draws the line's shadow
     * slightly above the stroke.
     */
    private static final float OFFSET_SHADOW      = -1.25f;
    public               int   colorLine;
    /**
     * Minute index of the last candle drawn. It is reset to 0 at the first candle and used to spot
     * skipped minutes.
     */
    private              int   m_previousMinuteWithTick = 0;
    private Paint m_paintUp    = new Paint();
    private Paint m_paintDown  = new Paint();
    private Paint m_paintGUp   = new Paint();
    private Paint m_paintGDown = new Paint();
    /**
     * When true, drawGraph fills closed paths with m_paintGUp and m_paintGDown. When false, only
     * the coloured lines are drawn.
     */
    public boolean hasGradient = false;
    /**
     * Holds the configurable line colour, width and shadow that the getters and setters below read
     * and write.
     */
    private Paint m_paintLine;
    private boolean m_hasShadow;
    public  boolean showColor  = true;

    public IndicatorDailyClose(SymbolObject symbol, DailyChartRegion region) {
        super(symbol, region);

        m_paintLine = new Paint();
        m_paintLine.setStyle(Paint.Style.STROKE);
        m_paintLine.setAntiAlias(true);
        m_paintLine.setStrokeCap(Paint.Cap.ROUND);
        m_paintLine.setStrokeJoin(Paint.Join.ROUND);
        setupPreferences();
    }

    /**
     * Linear interpolation for where segment start→stop meets the horizontal line yEven. Example:
     * start (0,10), stop (30,40), yEven 20 gives y1=10, y2=20 and ratio 1/3, so cx=0+30·1/3=10 and
     * the result is (10,20). Callers pass points that lie on or across yEven, so y1+y2 is
     * positive. The x distance is an absolute value, so the stop point is expected to lie to the
     * right of the start.
     */
    private PointF getCrossPoint(PointF pointStart, PointF pointStop, float yEven) {
        float x1   = Math.abs(pointStart.x - pointStop.x);
        float y1   = Math.abs(pointStart.y - yEven);
        float y2   = Math.abs(pointStop.y - yEven);
        float y    = y1 / (y2 + y1);
        float cx   = pointStart.x + x1 * y;
        return new PointF(cx, yEven);
    }

    @Override
    public void calculateMaxMin() {
        // Builds a range that is symmetric around the even price, using the larger of the upward
        // and downward moves. Example: even 100, max 104, min 97 gives rds1=4 and a display range
        // of 96..104 in max/min mode. With limits 130 and 70 the limit mode gives 70..130.
        float EvenPrice = getSymbol().getEvenPrice();
        float fLimitUp  = getSymbol().getLimitUpPrice();
        float fLimitDn  = getSymbol().getLimitDownPrice();
        float fMax      = getSymbol().getMaxPrice();
        float fMin      = getSymbol().getMinPrice();
        if (fMax < EvenPrice) {
            fMax = EvenPrice;
        }
        // A minimum of 0 is treated as having no low yet, so it falls back to the even price.
        if (fMin > EvenPrice || fMin == 0) {
            fMin = EvenPrice;
        }
        float rdsLimit1 = fLimitUp - EvenPrice;
        float rdsLimit2 = EvenPrice - fLimitDn;
        float rds1      = fMax - EvenPrice;
        float rds2      = EvenPrice - fMin;
        if (rds1 <= rds2) {
            rds1 = rds2;
        }
        if (rdsLimit1 <= rdsLimit2) {
            rdsLimit1 = rdsLimit2;
        }
        // No price movement from the even price would give a zero-height range, so the limit range
        // is used whatever the mode.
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
        // Returns before updateRegionRect, so m_drawingRect keeps its previous bounds when there
        // is no data.
        if (getSymbol().getCandleData() == null) {
            return;
        }
        updateRegionRect();
        int numberOfMinutes = getMarketInformation().getTotalMinute();
        // Horizontal pixels per market minute. Example: a 390 px rect over 390 minutes gives 1 px,
        // so candle index 120 sits at left+120.
        float widthOfMinute = m_drawingRect.width() / numberOfMinutes;
        m_paintUp.setStrokeWidth(3F);
        m_paintDown.setStrokeWidth(3F);
        m_paintUp.setColor(Color.rgb(0xFF, 0x1A, 0x21));// red
        m_paintGUp.setColor(Color.rgb(0xFF, 0x1A, 0x21));// red
        m_paintDown.setColor(Color.rgb(0x0D, 0xBD, 0x0D));
        m_paintGDown.setColor(Color.rgb(0x0D, 0xBD, 0x0D));
        Paint paint = m_paintDown;
        PointF pointStart = new PointF();
        PointF pointStop = new PointF();
        Path path = new Path();
        float yEven = getYCoordinateInIndex(getSymbol().getEvenPrice());
        // The first fill path starts on the centre line so the filled area is closed against the
        // centre.
        path.moveTo(m_drawingRect.left, m_drawingRect.centerY());
        pointStart.set(m_drawingRect.left, yEven);
        path.lineTo(m_drawingRect.left, yEven);
        int upColor = Color.argb(255, 0xFF, 0x1A, 0x21);
        int upColorFaded = Color.argb(10, 0xFF, 0x1A, 0x21);
        int downColor = Color.argb(255, 0x0D, 0xBD, 0x0D);
        int downColorFaded = Color.argb(10, 0x0D, 0xBD, 0x0D);
        // Both gradients fade to alpha 10 at the centre. The down gradient runs from 20 px below
        // the bottom up to the centre, and the up gradient runs from y 0 down to the centre.
        LinearGradient downShader = new LinearGradient(0, m_drawingRect.bottom + 20, 0, m_drawingRect.centerY(), downColor, downColorFaded, Shader.TileMode.REPEAT);
        LinearGradient upShader = new LinearGradient(0, 0, 0, m_drawingRect.centerY(), upColor, upColorFaded, Shader.TileMode.REPEAT);

        m_paintGUp.setShader(upShader);
        m_paintGUp.setStyle(Paint.Style.FILL);
        m_paintGDown.setShader(downShader);
        m_paintGDown.setStyle(Paint.Style.FILL);


        // Records which side the last segment ended on. This chooses the paint for the final fill
        // after the loop.
        boolean bPrevIsUpside = false;
        for (int i = 0; i < getSymbol().getCandleData().size(); i++) {
            DailyCandleData candleData = getSymbol().getCandleData().get(i);
            // A null entry ends the walk, so any later candles are not drawn.
            if (candleData == null) {
                break;
            }
            int min = candleData.getIndex();
            if (i == 0) {
                // When the first candle is not at minute 0, a flat line is drawn at the even price
                // up to the minute before it. It is painted up only if yEven is above the centre.
                if (min != 0) {
                    pointStop.set(m_drawingRect.left + (min - 1) * widthOfMinute, yEven);
                    if (pointStop.y < m_drawingRect.centerY()) {
                        bPrevIsUpside = true;
                        paint = m_paintUp;
                    }
                    canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
                    path.lineTo(pointStop.x, pointStop.y);
                    pointStart.set(pointStop);
                }
                m_previousMinuteWithTick = 0;
            } else {
                DailyCandleData previousCandle = getSymbol().getCandleData().get(i - 1);
                // If the previous candle was not at minute min-1, the line first runs to min-1 at
                // the previous close, forming a step. Example: previous at minute 5 and current at
                // 9 draws to minute 8 at the old close, then on to minute 9 at the new close.
                int iTmp = min - 1;
                if (iTmp != m_previousMinuteWithTick) {
                    float yTmp = previousCandle.getClosePrice();
                    yTmp = getYCoordinateInIndex(yTmp);
                    pointStop.set(m_drawingRect.left + iTmp * widthOfMinute, yTmp);
                    if (pointStop.y < m_drawingRect.centerY()) {
                        paint = m_paintUp;
                    } else {
                        paint = m_paintDown;
                    }
                    canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, paint);
                    path.lineTo(pointStop.x, pointStop.y);
                    pointStart.set(pointStop);
                }
            }
            final float yStop = getYCoordinateInIndex(candleData.getClosePrice());
            final float xStop = m_drawingRect.left + min * widthOfMinute;
            pointStop.set(xStop, yStop);
            // Crossing downward on screen (larger y) across the centre: the up fill is closed at
            // the cross point, a new path starts there, and the two halves are drawn in their own
            // colours.
            if (pointStart.y < m_drawingRect.centerY() && pointStop.y >= m_drawingRect.centerY()) {
                bPrevIsUpside = false;
                PointF pointCross = getCrossPoint(pointStart, pointStop, getYCoordinateInIndex(getSymbol().getEvenPrice()));
                path.lineTo(pointCross.x, pointCross.y);
                if (hasGradient) canvas.drawPath(path, m_paintGUp);
                path.close();
                path = new Path();
                path.moveTo(pointCross.x, pointCross.y);
                path.lineTo(pointStop.x, pointStop.y);
                if (hasGradient) canvas.drawPath(path, m_paintGDown);
                canvas.drawLine(pointStart.x, pointStart.y, pointCross.x, pointCross.y, m_paintUp);
                canvas.drawLine(pointCross.x, pointCross.y, pointStop.x, pointStop.y, m_paintDown);
                pointStart.set(pointStop);
            } else if (pointStart.y > m_drawingRect.centerY() && pointStop.y <= m_drawingRect.centerY()) {
                bPrevIsUpside = true;
                PointF pointCross = getCrossPoint(pointStart, pointStop, getYCoordinateInIndex(getSymbol().getEvenPrice()));
                path.lineTo(pointCross.x, pointCross.y);
                if (hasGradient) canvas.drawPath(path, m_paintGDown);
                path.close();
                path = new Path();
                path.moveTo(pointCross.x, m_drawingRect.centerY());
                path.lineTo(pointStop.x, pointStop.y);
                if (hasGradient) canvas.drawPath(path, m_paintGUp);
                canvas.drawLine(pointStart.x, pointStart.y, pointCross.x, pointCross.y, m_paintDown);
                canvas.drawLine(pointCross.x, pointCross.y, pointStop.x, pointStop.y, m_paintUp);
                pointStart.set(pointStop);
            } else if (pointStart.y < m_drawingRect.centerY() && pointStop.y <= m_drawingRect.centerY() ||
                    pointStart.y == m_drawingRect.centerY() && pointStop.y < m_drawingRect.centerY()) {
                bPrevIsUpside = true;
                canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, m_paintUp);
                path.lineTo(pointStop.x, pointStop.y);
                pointStart.set(pointStop);
            } else if (pointStart.y > m_drawingRect.centerY() && pointStop.y >= m_drawingRect.centerY() ||
                    pointStart.y == m_drawingRect.centerY() && pointStop.y >= m_drawingRect.centerY()) {
                bPrevIsUpside = false;
                canvas.drawLine(pointStart.x, pointStart.y, pointStop.x, pointStop.y, m_paintDown);
                path.lineTo(pointStop.x, pointStop.y);
                pointStart.set(pointStop);
            } else {
                // Unhandled position: the message is built but never used
                new StringBuilder()
                        .append("pointStart.y and pointStop.y and this.getYCoordinateInIndex(this.getSymbol().getEvenPrice()) : ")
                        .append(pointStart.y).append(" || ").append(pointStop.y).append(" || ")
                        .append(getYCoordinateInIndex(getSymbol().getEvenPrice()));
            }
            // The next candle's segment starts from this candle's close whichever branch ran.
            pointStart.set(pointStop);
            m_previousMinuteWithTick = min;
        }
        // Drops the open path back to the centre line under the last point so that the final fill
        // is closed.
        path.lineTo(pointStop.x, m_drawingRect.centerY());

        if (hasGradient) {
            if (bPrevIsUpside) {
                canvas.drawPath(path, m_paintGUp);
            } else {
                canvas.drawPath(path, m_paintGDown);
            }
        }
        path.close();
    }

    public int getColorLine() {
        return m_paintLine.getColor();
    }

    public float getWidthLine() {
        return m_paintLine.getStrokeWidth();
    }

    public boolean hasShadow() {
        return m_hasShadow;
    }

    public void setColorLine(int iColor) {
        m_paintLine.setColor(iColor);
    }

    /**
     * Acts only on a change of value. Turning the shadow on needs m_paintLine; if it is null the
     * call returns early and m_hasShadow stays false.
     */
    public void setHasShadow(boolean hasShadow) {
        if (m_hasShadow != hasShadow) {
            Paint p = m_paintLine;
            if (hasShadow) {
                if (p == null) {
                    return;
                }
                p.setShadowLayer(1, 0, OFFSET_SHADOW, Color.rgb(224, 196, 117));
            } else {
                p.clearShadowLayer();
            }
            m_hasShadow = hasShadow;
        }
    }

    /**
     * Index-type markets keep their current mode. For other markets a change recomputes the
     * display range at once.
     */
    @Override
    public void setShowMaxMinMode(boolean showMaxMinMode) {
        if (m_showMaxMinMode != showMaxMinMode) {
            if (!getSymbol().getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX)) {
                m_showMaxMinMode = showMaxMinMode;
                calculateMaxMin();
            }
        }
    }

    public void setWidthLine(float iWidth) {
        m_paintLine.setStrokeWidth(iWidth);
    }

    public void sethasGradient(boolean hasGradient) {
        this.hasGradient = hasGradient;
    }

    /**
     * Called from the constructor after m_paintLine is built. It resets percent and max/min
     * settings, enables the shadow, runs the base setup, then sets the line colour and width.
     */
    @Override
    public void setupPreferences() {
        setDisplayMaxPercent(0);
        m_showMaxMinMode = true;
        setShowPercentMode(false);
        setHasShadow(true);
        super.setupPreferences();

        // Rebuilds the line paint if it is absent, so the colour and width setters below have a
        // paint to write to.
        if (m_paintLine == null) {
            m_paintLine = new Paint();
            m_paintLine.setStyle(Paint.Style.STROKE);
            m_paintLine.setAntiAlias(true);
            m_paintLine.setStrokeCap(Paint.Cap.ROUND);
            m_paintLine.setStrokeJoin(Paint.Join.ROUND);
        }
        setColorLine(Color.argb(178, 249, 221, 142));
        setWidthLine(1.5f);
    }

}
