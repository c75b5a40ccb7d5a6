/*
 * Keeps one chart series, with its bar array in an AxChartDataFormat, its descriptive fields in an
 * AxChartDataProperty and an AxChartSiseData holder, and folds real-time updates into the bars.
 * updateData is the entry point. Periods 366 and above go to a tick-count path, 361 to 363 to a
 * path that edits only the last bar, and every other period to a time-interval path. These paths
 * edit the last bar in place, append bars through appendUnitData, or do both. Each bar's m_arrData
 * holds six values: 0 is the first price, 1 the highest, 2 the lowest, 3 the latest, 4 summed
 * volume and 5 summed volumePrice. m_nTickCount carries how full the last tick bar is from one
 * call to the next, and clearChartData hands a non-base series to the registered listener for
 * removal.
 */
package com.quarinex.axis.chartsolution.chart.data;

import com.quarinex.axis.chartsolution.util.Calculator;

public class AxChartData {
    /**
     * removeChartData calls onRemove with this instance, and only when the series is not marked as
     * base data.
     */
    public interface OnAxChartDataEventListener {
        public void onRemove(AxChartData chartData);
    }

    /**
     * 차트 데이타 포멧
     */
    private AxChartDataFormat m_pChartDataFormat;
    /**
     * 차트 데이타의 현재 순서(Index)값
     */
    private int m_nDataIndex;
    /**
     * 차트 데이타 세부 정보
     */
    private AxChartDataProperty m_pDataProperty;
    /**
     * 차트 데이타 시세 정보
     */
    private AxChartSiseData m_pDataSise;

    /**
     * Read without a null check in removeChartData, so a non-base series needs a listener before
     * clearChartData or removeChartData runs.
     */
    OnAxChartDataEventListener mListener;

    /**
     * 빈 봉(EmptyBong)을 채울지 설정하는 기준
     */
    private boolean m_bSetEmptyBong = true;

    /**
     * Starts with an empty property object and a format whose bar array is still null; the sise
     * holder stays null until setChartSiseData, and the interval and tick paths return early while
     * the bar array is null.
     */
    public AxChartData() {
        m_pDataProperty = new AxChartDataProperty();
        m_pChartDataFormat = new AxChartDataFormat();
    }

    public void setChartDataFormat(AxChartDataFormat pChartData) {
        m_pChartDataFormat = pChartData;
    }

    public AxChartDataFormat getChartDataFormat() {
        return m_pChartDataFormat;
    }

    public void setCode(String strCode) {
        m_pDataProperty.code = strCode;
    }

    public String getCode() {
        return m_pDataProperty.code;
    }

    public void setCodeName(String strCodeName) {
        m_pDataProperty.codeName = strCodeName;
    }

    public String getCodeName() {
        return m_pDataProperty.codeName;
    }

    public void setUnitData() {

    }

    public void setBeforeUnitData() {
    }

    /**
     * 빈 봉(EmptyBong)을 채울지 설정하는 기준
     * <p>
     * true 이면 표시, false 면 표시 하지 않음
     *
     * @param bEmpty boolean
     */
    public void setEmptyBong(boolean bEmpty) {
        // Read only in updateMinuteUnitData, where true inserts flat bars for skipped intervals
        // and false appends at most one bar for the new tick.
        m_bSetEmptyBong = bEmpty;
    }

    /**
     * On the tick path the whole sibling list is consumed in one call; on the other paths each
     * sibling is applied in order, and the parent update's own fields are used only to seed the
     * first bar when none exist.
     */
    public void updateData(AxChartRTSData data) {
        // Periods 366 and above group bars by a number of ticks instead of by time.
        if (m_pDataProperty.realTimePeriod >= 366) {
            updateTickUnitData(data);
        } else {
            if (m_pChartDataFormat.getUnitData() != null && m_pChartDataFormat.getUnitData().length != 0) {
                for (int i = 0; i < data.m_arrSibling.size(); i++) {
                    AxChartRTSData pData = data.m_arrSibling.get(i);
                    updateUnitData(pData);
                }
            } else {
                // No bars yet: a single bar is built from the update's own fields, with open,
                // high, low and close all at its price, replacing any empty array.
                UnitData[] arrUnitData = new UnitData[1];
                UnitData pUnitData = new UnitData();
                pUnitData.m_strDate = data.date;
                pUnitData.m_strTime = data.time;
                double arrData[] = {data.price, data.price, data.price, data.price, data.volume, data.volumePrice};
                pUnitData.m_arrData = arrData;
                arrUnitData[0] = pUnitData;
                m_pChartDataFormat.setUnitData(arrUnitData);
                // Records one tick in the seeded bar, the same starting count updateTickUnitData
                // uses when it seeds a bar.
                m_nTickCount = 1;
            }

        }

    }

    public void updateUnitData(AxChartRTSData data) {
        // Periods 361 to 363 fold every tick into the last bar; every other value, including 365,
        // goes through the interval logic with interval period × 60 (30 for 365).
        switch (m_pDataProperty.realTimePeriod) {
            case 361: //day
            case 362: // week
            case 363: // month

                updateDayUnitData(data);
                break;

            default: // minute, 90, 60 ,10 etc...

                updateMinuteUnitData(data);
                break;

        }
    }

    /**
     * Needs a non-empty bar array and never checks the date, so a tick always lands in the last
     * bar: time and close are overwritten, high and low widen to include the price, and negative
     * volume or volumePrice values are skipped rather than subtracted.
     */
    private void updateDayUnitData(AxChartRTSData data) {

        UnitData[] pUnitData = m_pChartDataFormat.getUnitData();
        UnitData currentUnitData = pUnitData[pUnitData.length - 1];

        currentUnitData.m_strTime = data.time;
        currentUnitData.m_arrData[3] = data.price;

        if (data.price > currentUnitData.m_arrData[1])
            currentUnitData.m_arrData[1] = data.price;

        if (data.price < currentUnitData.m_arrData[2])
            currentUnitData.m_arrData[2] = data.price;

        if (data.volume >= 0)
            currentUnitData.m_arrData[4] += data.volume;
        if (data.volumePrice >= 0)
            currentUnitData.m_arrData[5] += data.volumePrice;
    }

    /**
     * Ticks already collected in the last bar on the tick path; updateTickUnitData reads and
     * advances it, and setLastTickCount lets a caller set it directly.
     */
    private int m_nTickCount;

    public void setLastTickCount(int nTickCount) {
        m_nTickCount = nTickCount;
    }

    /**
     * New bars are labelled with the interval boundary that follows the tick (for period 1 the
     * boundary at or before it). The method measures the tick's distance from a reference time,
     * beforeTime, and either merges the tick into the last bar or starts new bars; a tick whose
     * date differs from the last bar's always starts a new bar.
     */
    private void updateMinuteUnitData(AxChartRTSData data) {

        UnitData[] pUnitData = m_pChartDataFormat.getUnitData();
        if (pUnitData == null) {
            return;
        }
        UnitData currentUnitData = pUnitData[pUnitData.length - 1];
        int size = pUnitData.length;

        int InterVal = 0;
        int LastIntervalSecond = 0;

        if (currentUnitData.m_strDate.equals(data.date) == true) {
            String beforeTime = "";
            // With a single bar there is no previous bar to measure from, so the reference falls
            // back to the fixed time "090000".
            if (size < 2) {
                beforeTime = "090000";
            } else if (pUnitData[size - 2].m_strDate.equals(data.date)) {

                // When the previous bar is on the same date, its time is the reference. If the
                // last two bars are more than one interval apart, the reference moves one further
                // interval back.
                beforeTime = pUnitData[size - 2].m_strTime;
                InterVal = m_pDataProperty.realTimePeriod * 60;
                if (Calculator.ToSecondTime(pUnitData[size - 1].m_strTime)
                        - Calculator.ToSecondTime(beforeTime) > InterVal) {
                    int tempTime = Calculator.ToSecondTime(beforeTime) - InterVal;

                    beforeTime = Calculator.ToHourTime(tempTime);

                }
            } else {

                // When the previous bar is on an earlier date, the last bar's own time is the
                // reference; for period 1 it is moved one interval back.
                beforeTime = pUnitData[size - 1].m_strTime;
                if (m_pDataProperty.realTimePeriod == 1) {
                    InterVal = m_pDataProperty.realTimePeriod * 60;
                    int tempTime = Calculator.ToSecondTime(beforeTime) - InterVal;
                    beforeTime = Calculator.ToHourTime(tempTime);

                }

            }
            // Elapsed time from the reference to the tick, in ToSecondTime units.
            LastIntervalSecond = Calculator.ToSecondTime(data.time)
                    - Calculator.ToSecondTime(beforeTime);

            // Same interval rule as the new-date branch below, e.g. 300 for period 5.
            if (m_pDataProperty.realTimePeriod == 365) {
                InterVal = 30;
            } else {
                InterVal = m_pDataProperty.realTimePeriod * 60;
            }

            // Period-1 bars carry their start time, so one interval is taken off to measure from
            // the last bar's start. Example: reference T, last bar at T+60, tick at T+90 gives 30,
            // below 60, so it merges; a tick at T+120 gives 60 and starts a new bar.
            if (m_pDataProperty.realTimePeriod == 1) {
                LastIntervalSecond = LastIntervalSecond - InterVal;
            }


            // The tick is still inside the last bar's interval: update close, widen high and low,
            // and add non-negative volumes in place.
            if ((InterVal > LastIntervalSecond)) {
                m_pChartDataFormat.getUnitData()[size - 1].m_arrData[3] = data.price;

                if (data.price > currentUnitData.m_arrData[1])
                    m_pChartDataFormat.getUnitData()[size - 1].m_arrData[1] = data.price;
                if (data.price < currentUnitData.m_arrData[2])
                    m_pChartDataFormat.getUnitData()[size - 1].m_arrData[2] = data.price;

                if (data.volume >= 0)
                    m_pChartDataFormat.getUnitData()[size - 1].m_arrData[4] += data.volume;
                if (data.volumePrice >= 0)
                    m_pChartDataFormat.getUnitData()[size - 1].m_arrData[5] += data.volumePrice;

            } else {

                double dOriginalPrice = 0;
                // Fill mode appends addCount = elapsed / interval bars, at least 1 here. Example,
                // period 5, reference T, last close 100, tick price 105 at T+900: addCount is 3,
                // the last bar is relabelled T+300, flat bars at 100 with zero volume are added at
                // T+600 and T+900, and a bar at T+1200 starts at 105.
                if (m_bSetEmptyBong) {
                    // 빈 Bong을 채울지 말지 설정
                    int addCount = LastIntervalSecond / InterVal;
                    /**
                     * EmptyBong을 채울 경우의 부족한 Bong을 추가해줌 예, 09:20분에 데이타가 없어 가격이 이전값 그대로 표시되는
                     * Bong을 추가한다 현재 데이타의 0번째는 이전 데이티의 마지막에 이어져서 나오기 때문에 전체 갯수-1 만큼 추가
                     */ 

                    UnitData[] pAddUnitData = new UnitData[addCount];
                    // 1. EmptyBong
                    for (int ii = 0; ii < addCount + 1; ii++) {

                        // The loop runs addCount + 1 times because step 0 only relabels the
                        // existing last bar; step ii fills pAddUnitData[ii - 1].
                        if (ii < addCount)
                            pAddUnitData[ii] = new UnitData();

                        int CompleteTime = Calculator.ToSecondTime(beforeTime)
                                + (ii + 1) * InterVal;

                        String strTemp = Calculator.ToHourTime(CompleteTime);

                        // dOriginalPrice is read at step 0, before any filler is built, so every
                        // filler repeats the last bar's close.
                        if (ii == 0) {
                            m_pChartDataFormat.getUnitData()[size - 1].m_strTime = strTemp;
                            dOriginalPrice = m_pChartDataFormat.getUnitData()[size - 1].m_arrData[3];
                        } else if (addCount == ii) {
                            // The final step holds the tick itself, with negative volumes stored
                            // as 0.
                            pAddUnitData[ii - 1].m_strTime = strTemp;
                            pAddUnitData[ii - 1].m_strDate = m_pChartDataFormat.getUnitData()[size - 1].m_strDate;

                            double arrData[] = new double[6];
                            arrData[0] = data.price;
                            arrData[1] = data.price;
                            arrData[2] = data.price;
                            arrData[3] = data.price;
                            if (data.volume > 0)
                                arrData[4] = data.volume;
                            else
                                arrData[4] = 0;
                            if (data.volumePrice > 0)
                                arrData[5] = data.volumePrice;
                            else
                                arrData[5] = 0;
                            pAddUnitData[ii - 1].m_arrData = arrData;
                        } else {
                            // A filler for an interval with no ticks: flat at the last close, zero
                            // volume, on the last bar's date.
                            pAddUnitData[ii - 1].m_strTime = strTemp;
                            pAddUnitData[ii - 1].m_strDate = m_pChartDataFormat.getUnitData()[size - 1].m_strDate;
                            double arrData[] = new double[6];
                            arrData[0] = dOriginalPrice;
                            arrData[1] = dOriginalPrice;
                            arrData[2] = dOriginalPrice;
                            arrData[3] = dOriginalPrice;
                            arrData[4] = 0D;
                            arrData[5] = 0D;
                            pAddUnitData[ii - 1].m_arrData = arrData;
                        }
                    }

                    // Fillers and the tick bar go after the existing bars; appendUnitData may drop
                    // the oldest bars to stay within its cap.
                    m_pChartDataFormat.appendUnitData(pAddUnitData, true);

                } else {

                    // No-fill mode adds at most one bar. For period 1 the last bar's time is first
                    // floored to an interval boundary.
                    if (m_pDataProperty.realTimePeriod == 1) {
                        int testTime = Calculator
                                .ToSecondTime(m_pChartDataFormat.getUnitData()[size - 1].m_strTime);
                        int temp = testTime % InterVal;
                        String strTestTime = Calculator.ToHourTime(testTime - temp);
                        m_pChartDataFormat.getUnitData()[size - 1].m_strTime = strTestTime;

                    }

                    // Label for a possible new bar: the tick time floored to the interval, plus
                    // one interval except for period 1. Example, period 5: a tick at T+130, where
                    // T is a multiple of 300, gives T+300.
                    int dataTime = Calculator.ToSecondTime(data.time);
                    int dataTemp = dataTime % InterVal;

                    dataTime = dataTime - dataTemp;
                    if (m_pDataProperty.realTimePeriod != 1) {
                        dataTime += InterVal;
                    }
                    String strTime = Calculator.ToHourTime(dataTime);
                    int i = size-1;
                    int tempInterVal;
                    tempInterVal = InterVal;

                    // Distance is measured from the last bar for period 1, whose label is its
                    // start, and otherwise from the bar before it, falling back to the last bar
                    // when only one exists.
                    if(m_pDataProperty.realTimePeriod == 1){
                        i = size-1;
                    }else if (size > 1) {
                        i = size-2;
                    }
                    // Closer than one interval: merge into the last bar; otherwise append one bar
                    // at strTime, so skipped intervals leave no bars in this mode.
                    if ((Calculator.ToSecondTime(data.time)
                            - Calculator.ToSecondTime(pUnitData[i].m_strTime)) < tempInterVal) {

                        m_pChartDataFormat.getUnitData()[size - 1].m_arrData[3] = data.price;

                        if (m_pChartDataFormat.getUnitData()[size - 1].m_arrData[1] < data.price)
                            m_pChartDataFormat.getUnitData()[size - 1].m_arrData[1] = data.price;

                        if (m_pChartDataFormat.getUnitData()[size - 1].m_arrData[2] > data.price)
                            m_pChartDataFormat.getUnitData()[size - 1].m_arrData[2] = data.price;

                        if (data.volume > 0)
                            m_pChartDataFormat.getUnitData()[size - 1].m_arrData[4] += data.volume;
                        if (data.volumePrice > 0)
                            m_pChartDataFormat.getUnitData()[size - 1].m_arrData[5] += data.volumePrice;

                    } else {

                        // 1. Bong 만들어 주기
                        UnitData[] pAddUnitData = new UnitData[1];
                        pAddUnitData[0] = new UnitData();
                        pAddUnitData[0].m_strTime = strTime;
                        pAddUnitData[0].m_strDate = m_pChartDataFormat.getUnitData()[size - 1].m_strDate;
                        double arrData[] = new double[6];
                        arrData[0] = data.price;
                        arrData[1] = data.price;
                        arrData[2] = data.price;
                        arrData[3] = data.price;
                        if (data.volume > 0)
                            arrData[4] = data.volume;
                        else
                            arrData[4] = 0;
                        if (data.volumePrice > 0)
                            arrData[5] = data.volumePrice;
                        else
                            arrData[5] = 0;
                        pAddUnitData[0].m_arrData = arrData;
                        m_pChartDataFormat.appendUnitData(pAddUnitData, true);
                    }
                }
            }
        } else { // 처음 들어오는 데이타

            // First tick of a new date. Period 365 uses a 30-second interval; every other period
            // uses period × 60.
            InterVal = m_pDataProperty.realTimePeriod == 365 ? 30 : m_pDataProperty.realTimePeriod * 60;
            // The tick time is floored to the interval and, except for period 1, one interval is
            // added, so the date's first bar is labelled like later bars; no reference time or
            // fill applies on a new date.
            int dataTime = Calculator.ToSecondTime(data.time);
            int dataTemp = dataTime % InterVal;
            dataTime = dataTime - dataTemp;
            if (m_pDataProperty.realTimePeriod != 1) {
                dataTime += InterVal;
            }
            String strTime = Calculator.ToHourTime(dataTime);

            // 1. Bong 만들어 주기
            UnitData[] pAddUnitData = new UnitData[1];
            pAddUnitData[0] = new UnitData();

            pAddUnitData[0].m_strTime = strTime;
            // The date comes from the tick, not from the last bar, because this bar opens a new
            // date.
            pAddUnitData[0].m_strDate = data.date;

            double arrData[] = new double[6];
            arrData[0] = data.price;
            arrData[1] = data.price;
            arrData[2] = data.price;
            arrData[3] = data.price;

            if (data.volume > 0)
                arrData[4] = data.volume;
            else
                arrData[4] = 0;
            if (data.volumePrice > 0)
                arrData[5] = data.volumePrice;
            else
                arrData[5] = 0;

            pAddUnitData[0].m_arrData = arrData;
            m_pChartDataFormat.appendUnitData(pAddUnitData, true);

        }

    }

    /**
     * Builds bars of nTick ticks each from the sibling list. It tops up the last bar, packs the
     * unused siblings into full bars, and puts any leftover into one partial bar whose size
     * becomes m_nTickCount. Example, nTick 5, m_nTickCount 3, nine siblings: two top up the last
     * bar, siblings 2–6 form a full bar, 7–8 a partial bar, and m_nTickCount ends at 2.
     */
    private void updateTickUnitData(AxChartRTSData data) {

        UnitData[] pUnitData = m_pChartDataFormat.getUnitData();

        if (pUnitData == null) {
            return;
        }
        UnitData[] arrUnitData;

        // With an empty array, the first sibling seeds a one-tick bar and is removed from the
        // caller's list, so later indexing starts at the next sibling; at least one sibling is
        // needed here.
        if (pUnitData.length == 0) {
            arrUnitData = new UnitData[1];
            UnitData unitData = new UnitData();
            double arrData[];

            unitData.m_strDate = data.m_arrSibling.get(0).date;
            unitData.m_strTime = data.m_arrSibling.get(0).time;

            arrData = new double[6];
            arrData[0] = data.m_arrSibling.get(0).price;
            arrData[1] = data.m_arrSibling.get(0).price;
            arrData[2] = data.m_arrSibling.get(0).price;
            arrData[3] = data.m_arrSibling.get(0).price;

            arrData[4] = data.m_arrSibling.get(0).volume;
            arrData[5] = data.m_arrSibling.get(0).volumePrice;

            unitData.m_arrData = arrData;
            m_nTickCount = 1;
            arrUnitData[0] = unitData;
            m_pChartDataFormat.setUnitData(arrUnitData);
            pUnitData = m_pChartDataFormat.getUnitData();
            data.m_arrSibling.remove(0);
        }

        int nAddCount = 0;

        int nCurrentState = 0;

        UnitData[] pAddUnitData = null;
        UnitData currentUnitData = pUnitData[pUnitData.length - 1];
        // Ticks per bar: period 366 gives 1, 370 gives 5.
        int nTick = m_pDataProperty.realTimePeriod - 366 + 1;
        int nCount = data.m_arrSibling.size();
        // Ticks still missing from the last bar; zero or less means it is full.
        int nGap = nTick - m_nTickCount;

        double dHigh, dLow, dOpen, dClose, dVolume, dVolumePrice;

        // The top-up keeps the last bar's first price and folds in up to nGap siblings; close and
        // time come from the last sibling used.
        if (nGap > 0 && nCount > 0) {

            dVolume = currentUnitData.m_arrData[4];
            dVolumePrice = currentUnitData.m_arrData[5];
            dHigh = currentUnitData.m_arrData[1];
            dLow = currentUnitData.m_arrData[2];

            for (int i = 0; i < Math.min(nGap, nCount); i++) {
                dHigh = Math.max(data.m_arrSibling.get(nCurrentState).price, dHigh);
                dLow = Math.min(data.m_arrSibling.get(nCurrentState).price, dLow);
                dVolume += data.m_arrSibling.get(nCurrentState).volume;
                dVolumePrice += data.m_arrSibling.get(nCurrentState).volumePrice;
                nCurrentState++;
            }

            // Steps back to the last sibling used so its price and time become the bar's close and
            // time; the increment at the end of the block restores the count of siblings used,
            // which is also the index of the first unused one.
            if (nCurrentState != 0) {
                nCurrentState--;
            }

            dClose = data.m_arrSibling.get(nCurrentState).price;

            currentUnitData.m_strTime = data.m_arrSibling.get(nCurrentState).time;
            currentUnitData.m_arrData[1] = dHigh;
            currentUnitData.m_arrData[2] = dLow;
            currentUnitData.m_arrData[3] = dClose;
            currentUnitData.m_arrData[4] = dVolume;
            currentUnitData.m_arrData[5] = dVolumePrice;

            // From here nCount counts only the unused siblings.
            m_nTickCount = m_nTickCount + Math.min(nGap, nCount);
            nCount = nCount - Math.min(nGap, nCount);
            nCurrentState++;
        }
        // After subtracting the siblings used, nGap stays positive only when the list ran out
        // before the last bar filled; then nothing is appended and m_nTickCount keeps the partial
        // count.
        nGap = nGap - nCurrentState;

        // The last bar is full, so its count becomes nTick. The unused siblings form nCount /
        // nTick full bars plus one partial bar for the nCount % nTick leftover.
        if (nGap <= 0) {

            m_nTickCount = nTick;
            nAddCount = nCount / nTick;

            int nRemainCount = nCount % nTick;

            pAddUnitData = new UnitData[nAddCount];
            for (int i = 0; i < nAddCount; i++) {

                UnitData newUnitData = new UnitData();
                newUnitData.m_strDate = currentUnitData.m_strDate;

                dVolume = 0;
                dVolumePrice = 0;

                // Sentinels that any real price replaces at the first comparison.
                dHigh = -1E20;
                dLow = 1E20;

                dOpen = data.m_arrSibling.get(nCurrentState).price;
                dClose = data.m_arrSibling.get(nCurrentState).price;

                for (int j = 0; j < nTick; j++) {

                    dClose = data.m_arrSibling.get(nCurrentState).price;
                    dHigh = Math.max(dClose, dHigh);
                    dLow = Math.min(dClose, dLow);

                    dVolume += data.m_arrSibling.get(nCurrentState).volume;
                    dVolumePrice += data.m_arrSibling.get(nCurrentState).volumePrice;
                    nCurrentState++;
                }

                // Back to the group's last sibling for close and time, then forward again at the
                // bottom of the loop to the next group's first sibling.
                nCurrentState--;
                dClose = data.m_arrSibling.get(nCurrentState).price;
                newUnitData.m_strTime = data.m_arrSibling.get(nCurrentState).time;

                double arrData[] = new double[6];

                arrData[0] = dOpen;
                arrData[1] = dHigh;
                arrData[2] = dLow;
                arrData[3] = dClose;
                // Summed volumes are clamped so a new bar never stores a negative total.
                arrData[4] = Math.max(dVolume, 0.);
                arrData[5] = Math.max(dVolumePrice, 0.);

                newUnitData.m_arrData = arrData;

                pAddUnitData[i] = newUnitData;

                nCurrentState++;
            }

            m_pChartDataFormat.appendUnitData(pAddUnitData, true);

            // Leftover siblings start one more bar, which a later call tops up through nGap.
            if (nRemainCount > 0) {
                pAddUnitData = new UnitData[1];
                UnitData newUnitData = new UnitData();
                newUnitData.m_strDate = currentUnitData.m_strDate;

                dVolume = 0;
                dVolumePrice = 0;

                dHigh = -1E20;
                dLow = 1E20;

                dOpen = data.m_arrSibling.get(nCurrentState).price;

                for (int j = 0; j < nRemainCount; j++) {

                    dHigh = Math.max(data.m_arrSibling.get(nCurrentState).price, dHigh);
                    dLow = Math.min(data.m_arrSibling.get(nCurrentState).price, dLow);

                    dVolume += data.m_arrSibling.get(nCurrentState).volume;
                    dVolumePrice += data.m_arrSibling.get(nCurrentState).volumePrice;

                    nCurrentState++;
                }

                nCurrentState--;
                dClose = data.m_arrSibling.get(nCurrentState).price;

                newUnitData.m_strTime = data.m_arrSibling.get(nCurrentState).time;

                double arrData[] = new double[6];

                arrData[0] = dOpen;
                arrData[1] = dHigh;
                arrData[2] = dLow;
                arrData[3] = dClose;
                arrData[4] = Math.max(dVolume, 0.);
                arrData[5] = Math.max(dVolumePrice, 0.);

                newUnitData.m_arrData = arrData;
                pAddUnitData[0] = newUnitData;

                nRemainCount--;
                // The decrement and the + 1 cancel out, so m_nTickCount ends at the leftover
                // count, e.g. 2 for two leftover siblings.
                m_nTickCount = nRemainCount + 1;
                m_pChartDataFormat.appendUnitData(pAddUnitData, true);
            }
        }

    }

    /**
     * 실시간 period 설정
     *
     * @param nPeriod
     */
    public void setRealTimePeriod(int nPeriod) {
        m_pDataProperty.realTimePeriod = nPeriod;
    }

    public int getRealtimePeriod() {
        return m_pDataProperty.realTimePeriod;
    }

    /**
     * 차트 데이타를 클리어 시킴
     */
    public void clearChartData() {
        // Empties the bars and titles, resets the property object, then asks the listener to
        // remove this series unless it is base data.
        m_pChartDataFormat.clearChartData();
        m_pDataProperty.clearChartDataProperty();
        removeChartData();

    }

    /**
     * 조회된 차트 데이타의 타입을 설정함
     *
     * @param nType 차트 데이타 종류
     */
    public void setChartCountType(int nType) {
        // Writes the same chartKind field as setChartKind.
        m_pDataProperty.chartKind = nType;
    }

    /**
     * Base 데이타인지 설정함
     *
     * @param baseData
     */
    public void setBaseData(boolean baseData) {
        m_pDataProperty.bBase = baseData;
    }

    /**
     * 데이타가 Base 데이타인지 검사
     *
     * @return
     */
    public boolean isBaseData() {
        return m_pDataProperty.bBase;
    }

    /**
     * ChartData를 Remove시킴
     */
    public void removeChartData() {
        if (!m_pDataProperty.bBase) {
            mListener.onRemove(this);
        }
    }

    /**
     * 차트 데이타에 인덱스 값을 설정함
     *
     * @param index
     */
    public void setDataIndex(int index) {
        m_nDataIndex = index;
    }

    /**
     * 인데스 값을 얻어옴
     *
     * @return
     */
    public int getDataIndex() {
        return m_nDataIndex;
    }

    /**
     * 다음키가 있는지 설정
     *
     * @param bNext
     */
    public void setNext(boolean bNext) {
        m_pDataProperty.bNext = bNext;
        // Clearing the flag also replaces the next key with a single space.
        if (bNext == false) {
            m_pDataProperty.nextKey = " ";
        }
    }

    /**
     * 다음키의 존재여부 검사
     *
     * @return
     */
    public boolean isNext() {
        return m_pDataProperty.bNext;
    }

    /**
     * AxChartData를 Remove시킬 리스너 등록
     */
    public void setOnAxChartDataEventListener(OnAxChartDataEventListener listener) {
        mListener = listener;
    }

    public OnAxChartDataEventListener getOnAxChartDataEventListener() {
        return mListener;
    }

    /**
     * 다음키 설정
     *
     * @param strKey
     */
    public void setNextKey(String strKey) {
        m_pDataProperty.nextKey = strKey;
    }

    /**
     * 다음키 반환
     *
     * @return
     */
    public String getNextKey() {
        return m_pDataProperty.nextKey;
    }

    /**
     * 데이터 종류를 설정한다.
     *
     * @param kind
     */
    public void setChartKind(int kind) {
        m_pDataProperty.chartKind = kind;
    }

    /**
     * 데이터 종류를 읽어온다.
     *
     * @return 데이터 종류
     */
    public int getChartKind() {
        return m_pDataProperty.chartKind;
    }

    public void setChartDataProperty(AxChartDataProperty cdp) {
        // Replaces the whole property object, so code, period, base and next-key values are read
        // from cdp afterwards, and setters in this class write into cdp.
        m_pDataProperty = cdp;
    }

    public AxChartDataProperty getChartDataProperty() {
        return m_pDataProperty;
    }

    /**
     * 차트 데이타 시세 정보 반환
     *
     * @return
     */
    public AxChartSiseData getChartSiseData() {
        return m_pDataSise;
    }

    public void setChartSiseData(AxChartSiseData siseData) {
        m_pDataSise = siseData;
    }
}
