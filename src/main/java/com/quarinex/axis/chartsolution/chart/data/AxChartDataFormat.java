/*
 * Holds one series' bars as a UnitData array together with its column titles, and returns the bars
 * as objects, as one column, or as a column-by-bar matrix. appendUnitData grows the array at
 * either end while keeping at most 5000 bars. It reads the current array's length, so setUnitData
 * or clearChartData must have set an array first.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxChartDataFormat {
    /**
     * 조회한 탭 데이타의 타이틀
     */
    private ArrayList<AxChartDataTitleFormat> m_arrTitle;
    /**
     * 조회한 탭 데이타의 봉 데이타들
     */
    private UnitData[] m_pUnitData;

    /**
     * 기본 생성자에서 Title을 생성하고 데이터는 null 값으로 만들어준다.
     */
    public AxChartDataFormat() {
        m_arrTitle = new ArrayList<AxChartDataTitleFormat>();
    }

    /**
     * 차트 유닛 데이타를 설정함
     */
    public void setUnitData(UnitData[] pUnitData) {
        m_pUnitData = null;
        m_pUnitData = pUnitData;
    }

    /**
     * With bAdd true, src goes after the current bars and the oldest current bars are dropped;
     * with false, src goes first and its earliest entries are dropped. Example: 4990 bars plus 20
     * new gives 5000 slots and nRemoveGap 10, so with true, bars 10–4989 are kept and the 20
     * follow.
     */
    public void appendUnitData(UnitData[] src, boolean bAdd) {
        if (src != null) {
            int MAX_BUFF = 5000;
            UnitData temp[] = new UnitData[Math.min(src.length + m_pUnitData.length, MAX_BUFF)];
            int nRemoveGap = Math.max(src.length + m_pUnitData.length - temp.length, 0);

            if (bAdd == true) {
                System.arraycopy(m_pUnitData, nRemoveGap, temp, 0, m_pUnitData.length - nRemoveGap);
                System.arraycopy(src, 0, temp, m_pUnitData.length - nRemoveGap, src.length);
            } else {
                System.arraycopy(src, nRemoveGap, temp, 0, src.length - nRemoveGap);
                System.arraycopy(m_pUnitData, 0, temp, src.length - nRemoveGap, m_pUnitData.length);
            }
            m_pUnitData = temp;
        }
    }

    /**
     * 해당하는 열의 데이터 값만 반환
     *
     * @param index 해당하는 열의 index number
     * @return 반환데이터 배열
     */
    public double[] getRawData(int index) {
        // Returns one value per bar from column index, or null before any array has been set.
        if (m_pUnitData == null)
            return null;

        int nDataCount = m_pUnitData.length;
        double[] rawData = new double[nDataCount];

        for (int i = 0; i < nDataCount; i++) {
            rawData[i] = m_pUnitData[i].m_arrData[index];
        }
        return rawData;
    }

    /**
     * 봉 데이타를 열 단위 2차원 배열로 변환하여 반환
     *
     * @return
     */
    public double[][] getMultiRawData() {
        if (m_pUnitData == null)
            return null;

        int nDataCount = m_pUnitData.length;

        if (m_pUnitData.length != 0) {

            // The column count comes from the first bar, so every bar needs at least that many
            // values; a null or empty array returns null.
            double[][] rawData = new double[m_pUnitData[0].m_arrData.length][nDataCount];

            for (int i = 0; i < m_pUnitData[0].m_arrData.length; i++) {

                for (int j = 0; j < nDataCount; j++) {
                    rawData[i][j] = m_pUnitData[j].m_arrData[i];
                }
            }
            return rawData;
        } else {
            return null;
        }
    }

    public UnitData[] getUnitData() {
        return m_pUnitData;
    }

    public void setTitle(ArrayList<AxChartDataTitleFormat> arrTitle) {
        m_arrTitle = null;
        m_arrTitle = arrTitle;
    }

    public ArrayList<AxChartDataTitleFormat> getTitle() {
        return m_arrTitle;
    }

    /**
     * 저장된 차트의 데이타를 클리어 시킴
     */
    public void clearChartData() {
        m_pUnitData = new UnitData[0];
        m_arrTitle.clear();
    }
}
