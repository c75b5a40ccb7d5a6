/*
 * Candle chart with indicator ID 60 that turns on the static candle-volume flag in
 * ChartDrawingObject before running the inherited max/min calculation; its data, coloring and
 * drawing all come from IndicatorBongCandle.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

public class IndicatorCandleVolume extends IndicatorBongCandle {
    public IndicatorCandleVolume(AxChartNode pNode, Paint paint, int dataFormatID,int dataFormatIndex) {
        // The parent constructor calls the overridden getIndicatorID, so the DataText key used
        // here is "60".
        super(pNode, paint, dataFormatID, dataFormatIndex);
    }

    @Override
    public int getIndicatorID() {
        return 60;
    }

    @Override
    public void calculateMaxMin() {
        ChartDrawingObject.setCandleVolume(true);
        super.calculateMaxMin();
    }
}
