/*
 * Turns the closing price into a disparity series against its simple moving average over the
 * configured period. The result is either the close as a percentage of the average or, when the
 * netBias option is set, the percentage gap between them. The position argument serves both as the
 * index of the period parameter and as the offset in the type id. The constructor calls readParams
 * last, so the legend is built from that period.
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
import chart.constants.IndicatorCodes;

/**
 *  이격도지표 클라스
 */

public class NetBiasIndicator extends LineIndicator {
	/**
	 * Read from the config attribute indicator_netbias when it is present; otherwise the plain
	 * ratio is used.
	 */
	public boolean netBias = false;
	
	public int offset, period;
	
	public NetBiasIndicator(ChartNode node, Paint p, int dataIndex, int position) {
        super(node, p, dataIndex, position);

        // 표제지정
        dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(boardTexts, new String[] {
        		String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });

        jisuType = true;
        
        // Must be set before readParams, which reads params.get(offset).
        offset = position;	// 매개변수 위치
        
        // 이격도선택 갱신(순:NetBias)
        if (config.getAttribute("indicator_netbias") != null)
        netBias = (Boolean) config.getAttribute("indicator_netbias");
        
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
        // Periods below 1 produce no series.
        if (period < 1) {
            return;
        }

        double[] baseValues = market.getColumn(3);
        double[] values = SeriesMath.simpleMovingAverage(baseValues, period);
        if (values == null) {
            return;
        }

        double[] nb_values = new double[dataLen];
        
        for(int i = 0 ; i < dataLen ; i++)
        {
        	// Example: a close of 105 over an average of 100 gives 105 in plain mode and 5 in net
        	// mode; bars whose average is the -1.0e20 marker stay marked.
        	if(values[i] != -1.0e20)
            {
                if (!netBias)	// 이격도
        			nb_values[i] = units[i].values[3] * 100.0f / values[i];
                else 		// 순이격도
                    nb_values[i] = (units[i].values[3] - values[i]) / values[i] * 100.0f;
            }
            else nb_values[i] = -1.0e20;
        }
		indicatorData.setSingleColumn(nb_values);
    }

    
    @Override
    public int getTypeId() {
        return offset + IndicatorCodes.DISPARITY_CODE + 1;
    }

    
    @Override
    public void readParams() {
        period = params.get(offset).intValue();
        initPaint();
    }	
}
