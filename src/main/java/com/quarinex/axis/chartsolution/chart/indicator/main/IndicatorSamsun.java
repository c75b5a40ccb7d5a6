/*
 * Turns the price series into bars, each stored as a start and end price, and keeps the level that
 * the next reversal must cross so the label can show it. calculate walks the fourth value of each
 * source unit from the start position. It adds a bar for each further move in the current
 * direction, and adds a reversal bar only when the move passes the start of the third-latest bar,
 * or, with fewer bars stored, the extreme end of the latest four bars. calculateMaxMin then widens
 * the range over both ends of each bar.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorSamsun extends IndicatorStick {
	/**
	 * INC, EMPTY and DEC match the 1, 0 and -1 that getState returns, so its result can be
	 * switched on directly.
	 */
	private final int INC = 1;
	private final int EMPTY = 0;
	private final int DEC = -1;

	private double m_dStandardPrice;

	public IndicatorSamsun(AxChartNode node, Paint paint, int nDataIndex, int arrIndex) {
		super(node, paint, nDataIndex, arrIndex);
		// The ID minus its last digit selects the text group, so 110 stays 110; the titles must be
		// loaded before setIndicatorIndex, whose addDataFormat reads two of them.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "DataText"});
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "LabelText"});
		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	public void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		titleArray.add(dataTitleFormat);

		AxChartDataTitleFormat dataTitleFormat1 = new AxChartDataTitleFormat();
		dataTitleFormat1.label = strDataTitle.get(1);
		titleArray.add(dataTitleFormat1);

		m_pData.setTitle(titleArray);
	}

	@Override
	public void calculate() {
		ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
		UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
		if (pUnitData == null) {
			m_pData.setUnitData(null);
			return;
		}
		int nDataCount = pUnitData.length;
		if (nDataCount == 0) {
			m_pData.setUnitData(null);
			return;
		}
		double[] pSamsun = m_pChartData.getChartDataFormat().getRawData(3);
		int start = getStartPosition(pSamsun);

		// At least two prices from the start are needed for one comparison; with 10 units and a
		// start of 9 there is nothing to build.
		if (start > nDataCount - 2) {
			m_pData.setUnitData(null);
			return;
		}
		if (start <= nDataCount - 2) {
			int IncLvl = EMPTY;
			int DecLvl = EMPTY;
			// DnBuf and UpBuf hold the start prices of the latest three bars in each direction,
			// and DecLvl and IncLvl count how many are stored; LastVal is the start of the newest
			// bar, where a reversal bar begins.
			double[] DnBuf = new double[3];
			double[] UpBuf = new double[3];
			double LastVal = 0;
			int CurState = EMPTY;
			double UpSwitch = 0;
			double DnSwitch = 0;
			String strDate;

			UnitData unit = pUnitData[start];
			double PreVal = unit.m_arrData[3];
			int idx;
			for (idx = start + 1; idx < nDataCount; idx++) {
				unit = pUnitData[idx];
				double CurVal = unit.m_arrData[3];
				// When a move against the current direction does not cross the switch level,
				// PreVal is kept, so later prices are still compared with the last bar end.
				switch (getState(PreVal, CurVal)) {
				case EMPTY:
					PreVal = CurVal;
					break;
				case DEC:
					switch (CurState) {
					case DEC: // 일치할경우 계속 틱을 생성한다.
					case EMPTY: // 한번도 생성되지 않은 상태이다 즉, 현재 막 시작하였고 기준치와 같이 감소하여 기준선 이하에 계속 틱을 생성한다.
					{
						// The buffer fills up to three entries, then slides so slot 0 holds the
						// start of the third-latest down bar.
						if (DecLvl != 3) {
							DnBuf[DecLvl] = PreVal;
							LastVal = PreVal;
							DecLvl++;
						} else {
							DnBuf[0] = DnBuf[1];
							DnBuf[1] = DnBuf[2];
							DnBuf[2] = PreVal;
							LastVal = PreVal;
						}
						strDate = pUnitData[idx].m_strDate;
						String strTime = pUnitData[idx].m_strTime;
						pCalculateData.add(addBarData(strDate, strTime, PreVal, CurVal));
						PreVal = CurVal;
						CurState = DEC;
						break;
					}
					// Example: prices 10, 11, 12, 13 give up bars 10-11, 11-12 and 12-13 and UpBuf
					// {10, 11, 12}; a drop to 12 does not pass 10 and adds nothing, while a later
					// 9 adds a down bar from LastVal 12 to 9.
					case INC: // 상승 후 하락
						if (IncLvl == 3)
							DnSwitch = UpBuf[0];
						else
							DnSwitch = getSwitchLevel(pCalculateData, false);

						if (DnSwitch > CurVal) // 하락 발생
						{
							DecLvl = 1;
							strDate = pUnitData[idx].m_strDate;
							String strTime = pUnitData[idx].m_strTime;
							pCalculateData.add(addBarData(strDate, strTime, LastVal, CurVal));
							DnBuf[0] = LastVal;
							PreVal = CurVal;
							CurState = DEC;
						}
						break;
					}
					break;
				case INC:
					switch (CurState) {
					case DEC:
						if (DecLvl == 3)
							UpSwitch = DnBuf[0];
						else
							UpSwitch = getSwitchLevel(pCalculateData, true);
						if (UpSwitch < CurVal) {
							IncLvl = 1;
							strDate = pUnitData[idx].m_strDate;
							String strTime = pUnitData[idx].m_strTime;

							pCalculateData.add(addBarData(strDate, strTime, LastVal, CurVal));
							UpBuf[0] = LastVal;
							PreVal = CurVal;
							CurState = INC;
						}
						break;
					case INC:
					case EMPTY:
						if (IncLvl != 3) {
							LastVal = PreVal;
							UpBuf[IncLvl] = PreVal;
							IncLvl++;
						} else {

							UpBuf[0] = UpBuf[1];
							UpBuf[1] = UpBuf[2];
							UpBuf[2] = PreVal;
							LastVal = PreVal;
						}
						strDate = pUnitData[idx].m_strDate;
						String strTime = pUnitData[idx].m_strTime;
						pCalculateData.add(addBarData(strDate, strTime, PreVal, CurVal));
						PreVal = CurVal;
						CurState = INC;
						break;
					}

					break;
				}
			}

			// The label shows the level a turn must cross, taken from the bars as they stand at
			// the end.
			if (CurState == DEC)
				m_dStandardPrice = DecLvl == 3 ? DnBuf[0] : getSwitchLevel(pCalculateData, true);
			else if (CurState == INC)
				m_dStandardPrice = IncLvl == 3 ? UpBuf[0] : getSwitchLevel(pCalculateData, false);
			else
				m_dStandardPrice = DnSwitch;

			m_pData.setUnitData(pCalculateData.toArray(new UnitData[0]));

			// Bars have their own index range, so the listener gets 0 to the bar count rather than
			// source positions.
			mListener.onSetBaseSIndexwithEIndexwithCount(0, pCalculateData.size(), pCalculateData.size());
		} else {
			m_pData.setUnitData(null);
		}
	}

	private int getState(double PreVal, double CurVal) {
		if (PreVal > CurVal)
			return -1;
		if (PreVal < CurVal)
			return 1;

		return 0;
	}

	/**
	 * Highest (bMax) or lowest bar end among up to four latest bars.
	 */
	private double getSwitchLevel(ArrayList<UnitData> data, boolean bMax) {
		// With an empty list the loop does not run and the sentinel is returned; with six bars it
		// reads indices 5 down to 2.
		int index = data.size() - 1;
		int size = index;
		// Beyond any price, so the first bar's end always replaces it.
		double ret = bMax ? -100000000000000000000.0D : 100000000000000000000.0D;
		while (index != -1 && index >= size - 3) {
			double[] d = data.get(index).m_arrData;
			// Both ends count because an up bar ends high while a down bar starts high.
			ret = bMax ? Math.max(ret, Math.max(d[0], d[1])) : Math.min(ret, Math.min(d[0], d[1]));
			index--;
		}
		return ret;
	}

	 /**
	  * Widens the inherited range over both ends of every bar, not only the visible ones.
	  */
	 public void calculateMaxMin() {
		super.calculateMaxMin();
		
		double[][] arrData = m_pData.getMultiRawData();
		if (arrData != null) {
			for(int i = 0 ; i< arrData.length; i++){
					double dMax = Math.max(arrData[i][0], arrData[i][1]);
					double dMin = Math.min(arrData[i][0], arrData[i][1]);
					
					m_dMax = Math.max(m_dMax, dMax);
					m_dMin = Math.min(m_dMin, dMin);
			}
		}
	}

	/**
	 * The order of the two prices gives the direction: an up bar ends above its start, a down bar
	 * below.
	 */
	private UnitData addBarData(String strDate, String strTime, double price1, double price2) {
		UnitData unitData = new UnitData();

		double[] dData = new double[2];
		dData[0] = price1;
		dData[1] = price2;
		unitData.m_arrData = dData;
		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;
		return unitData;
	}

	@Override
	public int getIndicatorID() {
		return 110;
	}

	@Override
	public String getLabel() {
		// Prints the reversal level with the chart's number format, in brackets after the first
		// label text.
		double dPrice = m_dStandardPrice;
		String strPrice = String.format(getFormat(), dPrice);
		String strLabel = String.format(" %s[%s]", strLabelText.get(0), strPrice);
		return strLabel;
	}

	@Override
	protected void setIndicatorIndex() {
		m_bAbstractTick = false;

		addDataFormat();
	}
}
