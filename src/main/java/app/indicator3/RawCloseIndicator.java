/*
 * Republishes the first value of every unit unchanged, as a single column under the fixed label
 * 개인. It takes no parameters: readParams only builds the one-entry legend. resetState copies
 * values[0] of each unit into the output, so the series has as many points as there are units.
 */
package app.indicator3;

import app.chart.UnitDataSet;
import android.graphics.Paint;

import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.indicator.ColumnIndicator;
import chart.store.ChartNode;

import java.util.ArrayList;
import chart.constants.IndicatorCodes;

/**
 *  개인 지표 클라스 (첫 자료값을 그대로 보여준다)
 */

public class RawCloseIndicator extends ColumnIndicator {

	public RawCloseIndicator(ChartNode node, Paint p, int dataIndex, int arrayIndex) {
        super(node, p, dataIndex, arrayIndex);

        jisuType = true;
        // Marks the output as price-scaled; the other classes shown here never set isPrice.
        isPrice = true;
        
        readParams();
	}

	
	@Override
	public void initPaint() {
        ArrayList<SeriesParameter> params = new ArrayList<SeriesParameter>(); 
        SeriesParameter param = new SeriesParameter();
        param.name = "개인";
        params.add(param);
        indicatorData.setParameters(params);
	}
	
    /**
     * 새 자료로 갱신하는 함수
     */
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
        // Missing or empty units produce no series.
        if (dataLen == 0) {
            return;
        }
        
        double[] values = new double[dataLen];
        for (int i = 0 ; i < dataLen ; i++)
        	values[i] = -1e20;
        
        for (int i = 0 ; i < dataLen ; i++) {
        	 values[i] = units[i].values[0];
        }

        indicatorData.setSingleColumn(values);
    }
    
    @Override
    public int getTypeId() {
        return IndicatorCodes.PERSONAL_CODE;
    }
	
    @Override
    public String getLabel() {
    	return "개인";
    }

    @Override
    public void readParams() {
        initPaint();
    }	
}
