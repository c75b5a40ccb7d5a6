/*
 * Pads every series in one list of an AxChartDataList to the length of the longest series in that
 * list. The first pass finds the longest series, starting from the one at position base. The
 * second pass left-pads every other series with filler rows whose dates and times come from that
 * longest series.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataParser {	
	/**
	 * The entry at base must exist and have non-null unit data, because its length is read without
	 * a check.
	 */
	public static void updateChartDatawithBaseIndexwithBaseData(AxChartDataList data, int base, boolean bBase) {
		int nMaxIndex = base;
		AxChartData pCompareCandleData = data.getChartData(bBase, base);
		int nCount = pCompareCandleData.getChartDataFormat().getUnitData().length;
		boolean bChange = false;
		for(int i = 0; i < data.getChartDataSize(bBase); i++) {
			AxChartData candleData2 = data.getChartData(bBase, i);
			int count = 0;
			if(candleData2 != null)
				count = candleData2.getChartDataFormat().getUnitData().length;
			// Any length difference sets bChange, even for a shorter entry; only a longer one
			// becomes the new reference. When all lengths match, nothing is rebuilt.
			if(nCount != count) {
				if(nCount < count) {
					nMaxIndex = i;
					pCompareCandleData = candleData2;
					nCount = count;
				}
				bChange = true;
			}
		}
		
		if(bChange) {
			for(int i = 0; i < data.getChartDataSize(bBase); i++) {
				if(i != nMaxIndex && data.getChartData(bBase, i) != null) {
					int nSize = data.getChartData(bBase, i).getChartDataFormat().getUnitData().length;
					int nGap = pCompareCandleData.getChartDataFormat().getUnitData().length - nSize;
					UnitData[] pAddData = data.getChartData(bBase, i).getChartDataFormat().getUnitData();
					UnitData[] arrUnitdata = new UnitData[pAddData.length + nGap];
					for(int j = 0; j < nGap; j++) {
						UnitData pUnitData = new UnitData();
						// Each filler row holds one value per title column.
						double[] arrData = new double[data.getChartData(bBase, i).getChartDataFormat().getTitle().size()];
						for(int k = 0; k < data.getChartData(bBase, i).getChartDataFormat().getTitle().size(); k++) {
							// DATA_OPTION_EXTEND columns repeat the series' last real value, so a
							// last close of 120 fills every filler row with 120. Other options, or
							// an empty series, get 0.0.
							if(nSize > 0 && data.getChartData(bBase, i).getChartDataFormat().getTitle().get(k).dataOption == AxChartDataTitleFormat.DATA_OPTION_EXTEND) {
								arrData[k] = data.getChartData(bBase, i).getChartDataFormat().getUnitData()[nSize - 1].m_arrData[k];
							}
							else {
								arrData[k] = 0.0;
							}
						}
						pUnitData.m_arrData = arrData;
						// With a reference of 10 rows and an entry of 7, nGap is 3. The padding
						// rows take dates from reference rows 0..2, and the old rows land at 3..9.
						pUnitData.m_strDate = pCompareCandleData.getChartDataFormat().getUnitData()[j].m_strDate;
						pUnitData.m_strTime = pCompareCandleData.getChartDataFormat().getUnitData()[j].m_strTime;
						arrUnitdata[j] = pUnitData;
					}
					for(int j = 0; j < pAddData.length; j++) {
						arrUnitdata[nGap + j] = pAddData[j];
					}
					data.getChartData(bBase, i).getChartDataFormat().setUnitData(arrUnitdata);
				}
			}
		}
	}
}
