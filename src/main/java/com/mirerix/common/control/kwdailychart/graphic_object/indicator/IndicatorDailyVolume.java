/*
 * Draws a daily volume bar chart for one symbol. calculateMaxMin scans the candles to set a
 * vertical range that starts at zero. drawGraph turns each candle into a filled bar from its value
 * down to the region bottom, collects the bars in one path and draws them with the bar paint. For
 * index market types both methods use the candle amount instead of volume. The constructor calls
 * setupPreferences after the base constructor, which creates both paints and applies default
 * colours.
 */
package com.mirerix.common.control.kwdailychart.graphic_object.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.mirerix.common.control.kwdailychart.data_model.DailyCandleData;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.data_model.SymbolObject;
import com.mirerix.common.control.kwdailychart.graphic_object.DailyChartRegion;

public class IndicatorDailyVolume extends IndicatorDailyBase {
    /**
     * Bars are centred on their minute and are 1.5 slots wide, so bars of adjacent minutes overlap
     * by half a slot.
     */
    final private static float WIDTH_TICK_INFLATION_RATE = 1.5f;

    // members
    private Paint m_paintForBar;
    private Paint m_paintForBarBound;

    // constructor
    public IndicatorDailyVolume(SymbolObject symbol, DailyChartRegion region) {
        super(symbol, region);

        setupPreferences();
    }

    @Override
    public void calculateMaxMin() {
        float newMaxValue = 0;
        setDisplayMin(0.f);

        if(getSymbol().getCandleData() != null) {
            for (int index = 0; index < getSymbol().getCandleData().size(); index++) {
                DailyCandleData candle = getSymbol().getCandleData().get(index);
                newMaxValue = Math.max(getSymbol().getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX) ? candle.getAmount() : candle.getVolume(), newMaxValue);
            }

            // Floors keep a flat chart from getting a zero range: all-zero volumes give a max of
            // 3, while index amounts below 0.030 are raised to 0.030.
            if (newMaxValue < 3f && !getSymbol().getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX))
                newMaxValue = 3f;
            else if (newMaxValue < 0.030f && getSymbol().getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX))
                newMaxValue = 0.030f;
        }

        // With no candle data the range stays 0 to 0.
        setDisplayMax(newMaxValue);
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if(getSymbol().getCandleData() == null)
            return;

        updateRegionRect();

        int totalMinute = getSymbol().getMarketInformation().getTotalMinute();
        // The region width is shared evenly over the session's minutes; for example, 390 pixels
        // over 390 minutes gives a 1-pixel slot and a 1.5-pixel bar.
        float minuteWidth = m_drawingRect.width() / totalMinute;

        Path path = new Path();

        for (int index = 0; index < getSymbol().getCandleData().size(); index++) {
            if (getSymbol().getCandleData().size() < index)
                return;

            DailyCandleData candle = getSymbol().getCandleData().get(index);

            // Returning here also skips the final drawPath, so no bars are drawn in this call.
            if (candle == null)
                return;

            int minute = candle.getIndex();
            float yCenter = getYCoordinateInIndex(getMarketInformation().getMarketType().equals(MarketInfo.MARKET_TYPE.INDEX) ? candle.getAmount() : candle.getVolume());

            // bar
            RectF rectBar = new RectF();

            // For example, with minute 10 and a slot width of 2, the bar spans left+18.5 to
            // left+21.5, which is centred on left+20.
            rectBar.left = m_drawingRect.left + (float)minute * minuteWidth - (minuteWidth * WIDTH_TICK_INFLATION_RATE) / 2f;
            // The top sits at the value's y coordinate and the bottom at the region bottom, so
            // taller bars mean larger values.
            rectBar.top = yCenter;
            rectBar.right = rectBar.left + (minuteWidth * WIDTH_TICK_INFLATION_RATE);
            rectBar.bottom = m_drawingRect.bottom;

            path.addRect(rectBar, Path.Direction.CW);
        }

        // draw all
        canvas.drawPath(path, m_paintForBar);
    }

    public int getColorForBar() {
        return m_paintForBar.getColor();
    }

    public int getColorForBarBound() {
        return m_paintForBarBound.getColor();
    }

    public float getWidthBarBound() {
        return m_paintForBarBound.getStrokeWidth();
    }

    public void setColorForBar(int colorValue) {
        m_paintForBar.setColor(colorValue);
    }

    public void setColorForBarBound(int colorValue) {
        m_paintForBarBound.setColor(colorValue);
    }

    public void setWidthBarBound(float widthValue) {
        m_paintForBarBound.setStrokeWidth(widthValue);
    }

    @Override
    public void setupPreferences() {
        // The null checks let this method run again to reset the defaults without replacing the
        // existing paints.
        if(m_paintForBar == null) {
            m_paintForBar = new Paint();
            m_paintForBar.setStyle(Paint.Style.FILL);
            m_paintForBar.setAntiAlias(true);
        }

        if(m_paintForBarBound == null) {
            m_paintForBarBound = new Paint();
            m_paintForBarBound.setStyle(Paint.Style.FILL);
            m_paintForBarBound.setAntiAlias(true);
        }

        super.setupPreferences();

        setColorForBar(Color.rgb(17, 104, 137));
        setColorForBarBound(Color.BLACK);
        setWidthBarBound(0f);
    }
}
