package app.indicator3;

import android.graphics.Paint;


import java.util.ArrayList;

import app.chart.display.SeriesMath;
import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;
import chart.store.ChartSettings;
import chart.constants.IndicatorCodes;

public class BandPercentIndicator extends LineIndicator{

	int m_n1;
	
	public BandPercentIndicator(ChartNode pNode, Paint paint, int nPrice,
			int nValueIndex) {
		super(pNode, paint, nPrice, nValueIndex);
		dataTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(
				boardTexts,
				new String[]{String.valueOf(getTypeId()-getTypeId()%10), "DataText"});
		jisuType = true;
		
		readParams();
	}

	@Override
	public void resetState() {
		UnitData[] pUnitData = dataSet.getSeries().getUnits();
		indicatorData.loadFromUnits(null);

		if(pUnitData == null)
			return;
		
		
		int nDataCount = pUnitData.length;
		
		if(nDataCount == 0)
			return;
		
		if( m_n1 < 1 )
			return;		
		double []dData = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			dData[ii] = pUnitData[ii].values[1];
		
		double []dData2 = new double[nDataCount];
		
		for(int ii=0; ii<nDataCount; ii++)
			dData2[ii] = pUnitData[ii].values[2];			
		
		// highest high and lowest low over the period
		double []dResult1 = SeriesMath.highest(dData, m_n1);
		double []dResult2 = SeriesMath.lowest(dData2, m_n1);
						
		if (dResult1 == null || dResult2 == null)
			return;
		
		double []dResult = new double[nDataCount];
		
		for(int ii=0; ii<dResult.length; ii++)
		{	
						
			if (dResult1[ii] == -1E20 || dResult2[ii] == -1E20 || dResult1[ii] == dResult2[ii])
			{						
				if (dResult1[ii] == dResult2[ii] && dResult2[ii] != -1E20)
					dResult[ii] = 0;
				else
					dResult[ii] = -1E20;				
								
				continue;
			}
			
			dResult[ii] = (100.0 * (pUnitData[ii].values[3]-dResult2[ii]))/(dResult1[ii]-dResult2[ii]);
		}
		
		indicatorData.setSingleColumn(dResult);
				
	}

	@Override
	public void initPaint() {
		
		
		String strName = dataTexts.get(0)+"["+m_n1+"]";
		
		ArrayList<SeriesParameter> titleArray = new ArrayList<SeriesParameter>();
		SeriesParameter dataTitleFormat = new SeriesParameter();
		dataTitleFormat.name = strName;
		titleArray.add(dataTitleFormat);
		indicatorData.setParameters(titleArray);
		
	}

	@Override
	public int getTypeId() {
		return IndicatorCodes.SFAST_CODE;
	}

	@Override
	public void readParams() {
		m_n1 = params.get(0).intValue();
		initPaint();		
		
	}

}
