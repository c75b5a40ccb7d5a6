/*
 * Turns one series' closing slot (m_arrData[3]) into a compare line. For indicator_option 1 or
 * lower, or when it is missing, each row becomes the percent change from a base row; for any other
 * option the value is copied as is. The constructor stores the option in m_nID, which then picks
 * the value mode, the number format in getFormat, whether setMax and setMin widen the range, and
 * which indicator areas draw axis ticks. setStandardIndex should be called before calculate so
 * that the base row is read from the intended position.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

/**
 * <pre>
 * 서비스명 : 비교차트
 * 상세설명 :
 * </pre>
 */
public class IndicatorCompareLine extends IndicatorLine
{
    // 최고_최저가 데이터 처리 지시자
    private boolean m_bSeperateMaxMin;
    // 등락률 계산의 기준가 인덱스
    private int m_nStandardIndex = 0;
    /**
     * Position of this line among the indicator areas: drawTick compares it with 0 and with
     * m_nTotalCount - 1, and getIndicatorID is derived from it.
     */
    private int m_nIndex;
    /**
     * Number of indicator areas, so m_nTotalCount - 1 is the index of the last one.
     */
    private int m_nTotalCount;
    // getAttribute("indicator_option")을 m_nID에 저장
    private int m_nID;

    /**
     * @param node
     * @param paint
     * @param nDataIndex
     * @param arrIndex
     * @param nTotalCount - 지표 영역의 개수
     */
    public IndicatorCompareLine(AxChartNode node, Paint paint, int nDataIndex, int arrIndex, int nTotalCount)
    {
        super(node, paint, nDataIndex, arrIndex);
        m_nIndex = nDataIndex;
        m_nTotalCount = nTotalCount;
        // A missing option falls back to mode 0; any other value must be a Number, or the cast
        // below throws.
        if(node.getAttribute("indicator_option") == null)
        {
            m_nID = 0;
        }
        else
        {
            m_nID = ((Number)node.getAttribute("indicator_option")).intValue();
        }

        // Mode 2 keeps raw prices and turns on the range widening in setMax and setMin, mode 3
        // keeps raw prices without it, and modes 1 and below are flagged as index type and later
        // get percent values.
        if(m_nID == 2)
        {
            // 최고_최저가 데이터 처리
            m_bSeperateMaxMin = true;
            m_bAbstractTick = false;
            m_isPrice = true;
        }
        else if(m_nID == 3)
        {
            m_bAbstractTick = false;
            m_isPrice = true;
        }
        else if(m_nID <= 1)
        {
            // 지수 타입
            m_isJisuType = true;
        }

        // 틱 텍스트 비율을 2배로 한다
        m_dTickTextRatio = 2.0;

        // Builds the title list now, so a title exists before the first calculate.
        setIndicatorIndex();
    }

    /**
     * 지표 계산 함수
     */
    @Override
    public void calculate()
    {
        // 요약정보 추가
        addDataFormat();

        ArrayList<UnitData> pCalculateData = new ArrayList<UnitData>();
        UnitData[] pUnitData = m_pChartData.getChartDataFormat().getUnitData();
        // The output is cleared first, so every early return below leaves no stale rows from a
        // previous pass.
        m_pData.setUnitData(null);

        if(pUnitData != null)
        {
            int nDataCount = pUnitData.length;
            if(nDataCount == 0)
            {
                m_pData.setUnitData(null);
                return;
            }

            if(pUnitData[0] == null)
            {
                m_pData.setUnitData(null);
                return;
            }

            // Percent mode: each row is expressed relative to one base price.
            if(m_nID <= 1)
            {
                double[] arrData = new double[nDataCount];
                // 기준가가 0이나 -1e20일 때 처리하기 위해 이 값을 변수화 해서 비교 하기로 한다.
                double dBasePrice = pUnitData[m_nStandardIndex].m_arrData[3];
                // Zero would divide by zero and -1e20 marks an empty row, so the loop takes the
                // first later row whose value is neither.
                if(dBasePrice == 0 || dBasePrice == -1e20)
                {
                    // 기준가 이후의 유효한 값을 기준가로 사용
                    for(int i = m_nStandardIndex + 1; i < nDataCount; i++)
                    {
                        double dPrice = pUnitData[i].m_arrData[3];

                        if(dPrice != 0 && dPrice != -1e20)
                        {
                            dBasePrice = dPrice;
                            break;
                        }
                    }
                }

                // If no later row qualifies either, no percent can be formed and the series stays
                // empty.
                if(dBasePrice == 0 || dBasePrice == -1e20) // 기준가를 다시 찾았으나 여전히 유효하지 않을 경우
                {
                    m_pData.setUnitData(null);
                    return;
                }

                for(int i = 0; i < nDataCount; i++)
                {
                    double dCurrentPrice = pUnitData[i].m_arrData[3];
                    // Empty rows keep the -1e20 marker so they remain gaps instead of becoming
                    // large negative percents.
                    if(dCurrentPrice == -1e20) // 빈 값으로 등락율 계산 방지
                    {
                        arrData[i] = -1e20;
                    }
                    else
                    {
                        // Example: with a base of 200, a value of 210 gives (210 - 200) / 200 *
                        // 100 = 5.0.
                        arrData[i] = (dCurrentPrice - dBasePrice) / dBasePrice * 100;
                    }
                    UnitData unitData = new UnitData();
                    unitData.m_strDate = pUnitData[i].m_strDate;
                    unitData.m_strTime = pUnitData[i].m_strTime;
                    // Slot 0 holds the percent change and slot 1 keeps the source value.
                    unitData.m_arrData = new double[] { arrData[i], pUnitData[i].m_arrData[3] };
                    pCalculateData.add(unitData);
                }
            }
            else
            {
                // 값이 변형되지 않을 경우는 Data를 Add만 해주면 된다.
                for(int i = 0; i < nDataCount; i++)
                {
                    // Raw mode: only slot 3 of each source row is carried over, through the
                    // single-value constructor.
                    UnitData unitData = new UnitData(pUnitData[i].m_arrData[3]);
                    unitData.m_strDate = pUnitData[i].m_strDate;
                    unitData.m_strTime = pUnitData[i].m_strTime;
                    pCalculateData.add(unitData);
                }
            }

            UnitData[] arrUnit = pCalculateData.toArray(new UnitData[0]);
            m_pData.setUnitData(arrUnit);
        }
    }

    /**
     * 축 데이터 텍스트에서 사용될 정보를 정의한다.
     */
    @Override
    protected void addDataFormat()
    {
        ArrayList<AxChartDataTitleFormat> titleArray = new ArrayList<AxChartDataTitleFormat>();

        AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
        // The only title is the code name of the chart data.
        dataTitleFormat.label = m_pChartData.getCodeName();
        titleArray.add(dataTitleFormat);

        m_pData.setTitle(titleArray);
    }

    /**
     * 틱을 그린다
     * @param canvas
     * @param align
     * @param bLine
     */
    @Override
    public void drawTick(Canvas canvas, int align, boolean bLine)
    {
        // 양쪽 축을 모두 넣을 경우 총 개수를 구해서 마지막 차트에만 그린다.
        boolean bLeft = (Boolean)m_pNode.getParentNode().getParentNode().getParentNode().
            getAttribute("view_manager_left_price_tick_width");
        // Both flags are read from the node three levels up and must be present Booleans, or the
        // unboxing fails.
        boolean bRight = (Boolean)m_pNode.getParentNode().getParentNode().getParentNode().
            getAttribute("view_manager_right_price_tick_width");

        // Mode 2 draws the right axis only on the first area and the left axis only on the last;
        // with a single area and both sides on, only the right axis is drawn, because the first
        // branch wins.
        if(m_nID == 2)
        {
            if(m_nIndex == 0 || m_nIndex == (m_nTotalCount - 1))
            {
                if(m_nIndex == 0 && bRight)
                {
                    // 0번째
                    super.drawTick(canvas, 0, true);
                }
                else if(m_nIndex == (m_nTotalCount - 1) && bRight && bLeft)
                {
                    // 마지막
                    super.drawTick(canvas, 1, false);
                }
                else if(m_nIndex == (m_nTotalCount - 1) && !bRight && bLeft)
                {
                    // 마지막
                    super.drawTick(canvas, 1, true);
                }
            }
        }
        else if(m_nID % 2 != 0)
        {
            // Odd modes draw ticks on every area; the left axis is drawn with bLine false when the
            // right axis has already been drawn, and with true when it is the only side.
            if(bRight)
            {
                super.drawTick(canvas, 0, true);
            }

            if(bRight && bLeft)
            {
                super.drawTick(canvas, 1, false);
            }
            else if(!bRight && bLeft)
            {
                super.drawTick(canvas, 1, true);
            }
        }
        else
        {
            // Even modes other than 2 draw both axes only on the last area, so stacked areas do
            // not repeat them.
            if(m_nIndex == (m_nTotalCount - 1))
            {
                if(bRight)
                {
                    super.drawTick(canvas, 0, true);
                }

                if(bRight && bLeft)
                {
                    super.drawTick(canvas, 1, false);
                }
                else if(!bRight && bLeft)
                {
                    super.drawTick(canvas, 1, true);
                }
            }
        }
    }

    /**
     * 가격 형식 반환
     * @return
     */
    @Override
    public String getFormat()
    {
        // Raw-price modes use grouping with 2 decimals for index type and 0 otherwise; percent
        // modes print two decimals and a percent sign, e.g. 5.0 becomes "5.00%".
        return m_isPrice ? (m_isJisuType ? "%,.2f" : "%,.0f") : "%,.2f%%";
    }

    /**
     * 차트 영역의 최대값을 설정한다
     * @param dMax
     */
    @Override
    public void setMax(double dMax)
    {
        // Outside mode 2, the value goes straight to the base class.
        if(!m_bSeperateMaxMin)
        {
            super.setMax(dMax);
        }
        else
        {
            // 최고, 최저가에서 차트데이터가 잘 나오게 데이터 보정
            double m_dMaxMarginRatio = 1.0;

            m_dMaxMarginRatio = Math.min(m_dMaxMarginRatio, getMaxMarginRatio());  // 타입에 따른 값 보정.

            // The current range is stretched upward by its own height times a ratio capped at 1.0:
            // with min 100, max 120 and a ratio of 0.5, the max becomes 130.
            m_dMax += (m_dMax - m_dMin) * m_dMaxMarginRatio;
            super.setMax(m_dMax);
        }
    }

    /**
     * 차트 영역의 최소값을 설정한다
     * @param dMin
     */
    @Override
    public void setMin(double dMin)
    {
        if(!m_bSeperateMaxMin)
        {
            super.setMin(dMin);
        }
        else
        {
            // 최고, 최저가에서 차트데이터가 잘 나오게 데이터 보정
            double m_dMinMarginRatio = 1.0;

            m_dMinMarginRatio = Math.min(m_dMinMarginRatio, getMaxMarginRatio());
            // The height is measured from m_dMax as it stands, so the result depends on whether
            // setMax ran first: with min 100, max 130 and a ratio of 0.5, the min becomes 85.
            m_dMin -= (m_dMax - m_dMin) * m_dMinMarginRatio;
            super.setMin(m_dMin);
        }
    }

    /**
     * 차트 영역의 위치를 설정한다.
     */
    @Override
    protected void setIndicatorIndex()
    {
        // Only rebuilds the title, as the constructor and calculate both need.
        addDataFormat();
    }

    /**
     * 지표 ID를 반환한다.
     * @return
     */
    @Override
    public int getIndicatorID()
    {
        // Example: index 0 gives 901 and index 2 gives 903.
        return m_nIndex + 900 + 1;
    }

    /**
     * 기준가 인덱스를 설정한다.
     * @param index
     */
    public void setStandardIndex(int index)
    {
        // No range check here; calculate reads this row directly.
        this.m_nStandardIndex = index;
    }
}
