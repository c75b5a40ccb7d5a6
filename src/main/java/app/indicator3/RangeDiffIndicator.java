/*
 * Builds a running total of each bar's fifth value, weighted by where the close sits within the
 * high-low range. It then outputs the difference between a short and a long exponential average of
 * that total. readParams takes the short period from the first parameter and the long one from the
 * second, and initPaint shows both periods in the legend.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.display.SeriesMath;
import app.chart.UnitData;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 *  범위차이 지표 클라스
 */

public class RangeDiffIndicator extends ColumnIndicator {

	public int shortPeriod, longPeriod;
	
	public RangeDiffIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        readParams();
	}

	
	@Override
	public void initPaint() {
        String legend = String.format("%s[%d, %d]",  dataTexts.get(0), shortPeriod, longPeriod);
        ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>(); 
        SeriesParameter param = new SeriesParameter();
        param.name = legend;
        params.add(param);
        indicatorData.setParameters(params);
	}
	
    @Override
    public void resetState() {

        UnitDataSet market = dataSet.getSeries();
        UnitData[] units ;
        units = market.getUnits();

        int dataLen = 0;
        
        indicatorData.loadFromUnits(null);
        if (units == null) {
            return;
        }
        dataLen = units.length;
        if (dataLen == 0) {
            return;
        }
        if (shortPeriod < 1 || longPeriod < 1) {
            return;
        }
        
        double[] values = new double[dataLen];
        // Running total carried across bars; a bar whose high equals its low leaves it unchanged,
        // so values[i] repeats the previous total.
        double rangeSum = 0.0;
        for (int i = 0 ; i < dataLen ; i++) {
        	double bottomtail = 0.0, toptail = 0.0, range = 0.0;
        	
            toptail = units[i].values[3] - units[i].values[2];
            bottomtail = units[i].values[1] - units[i].values[3];
            range = units[i].values[1] - units[i].values[2];
            
        	// Close minus low, less high minus close. Example: high 12, low 8 and close 11 give 3
        	// - 1 = 2 over a range of 4, so with a fifth value of 1000 the bar adds 500.
        	double rangeDiff = toptail - bottomtail;
        	
        	double rangeValue = 0.0;
        	// A zero range would divide by zero, so that bar's contribution stays 0.
        	if (range != 0.0) {
        		rangeValue = units[i].values[4] * rangeDiff / range;
        	}

        	if (units[i].values[1] != units[i].values[2])
        	    rangeSum = rangeSum + rangeValue;
            values[i] = rangeSum;
        }
        
        double[] shortMA = SeriesMath.exponentialMovingAverage(values, shortPeriod);
        if (shortMA == null)
            return;
        double[] longMA = SeriesMath.exponentialMovingAverage(values, longPeriod);
        if (longMA == null)
            return;
        
        double[] smoothValues = new double[dataLen];
        for (int i = 0 ; i < dataLen ; i++) {
            // A marker in either average gives the -1.0e20 marker; otherwise, for example, short
            // 520 and long 480 give 40.
            if (shortMA[i] == -1.0e20 || longMA[i] == -1.0e20)
                smoothValues[i] = -1.0e20;
            else
                smoothValues[i] = shortMA[i] - longMA[i];
        }
        
        indicatorData.setSingleColumn(smoothValues);
    }

    
    @Override
    public int getTypeId() {
        return IndicatorCodes.CHAIKINS_OSC_CODE;
    }

    
    @Override
    public void readParams() {
        shortPeriod = params.get(0).intValue();
        longPeriod = params.get(1).intValue();
        initPaint();
    }	
}
