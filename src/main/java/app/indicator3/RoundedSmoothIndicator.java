/*
 * Outputs the rolling standard deviation of the closing price over the configured period, after
 * rounding each close to six decimal places. readParams reads the period from the first parameter,
 * and initPaint shows it in the legend. Periods below 1 or empty units produce no series.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.display.SeriesMath;
import app.chart.UnitData;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import java.util.ArrayList;
import java.util.Locale;
import chart.constants.IndicatorCodes;

/**
 *  스무쓰지수지표 클라스
 */

public class RoundedSmoothIndicator extends LineIndicator {

	public int period;
	
	public RoundedSmoothIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        readParams();
	}

	
	@Override
	public void initPaint() {
        String legend = dataTexts.get(0) + "[" + period + "]";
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
        if (period < 1) {
            return;
        }

        double[] baseValues = market.getColumn(3);
        double[] values = new double[dataLen];
        // Formatting with Locale.US guarantees the dot decimal separator that Double.parseDouble
        // expects; for example, 10.1234567 becomes "10.123457" and then 10.123457.
        for(int i=0; i<dataLen; ++i)
        	values[i] = Double.parseDouble(String.format(Locale.US, "%.6f", baseValues[i]));	 // 소수점 6자리까지 반올림작업을 진행한다.
		double[] smooth = SeriesMath.standardDeviation(values, period);

		indicatorData.setSingleColumn(smooth);
    }
	

    @Override
    public int getTypeId() {
        // This id also keys the legend text lookup in the constructor, after being rounded down to
        // a multiple of ten.
        return IndicatorCodes.STDEV_CODE;
    }

    
    @Override
    public void readParams() {
        period = params.get(0).intValue();
        initPaint();
    }	
}
