/*
 * Holds one symbol's day of candle data together with the price bounds a chart scales against. The
 * constructor takes the name, symbol, date, stop type, limit prices, max, min and even prices and
 * digit count from a string map. It derives limit prices when both arrive as zero. It then scans
 * the supplied candles for the largest volume and amount, and for the market-time indexes of the
 * candles whose high and low match the given max and min. Later ticks go through
 * addRTSDataWithTime, which extends the last candle or opens a new one and keeps the same running
 * maxima, minima and indexes current.
 */
package com.mirerix.common.control.kwdailychart.data_model;

import com.mirerix.common.commonlib.CommonLib;

import java.util.ArrayList;
import java.util.HashMap;

public class SymbolObject {
    public static final String KEY_SO_SYMBOL = "symbol";
    public static final String KEY_SO_DATE = "Date";
    public static final String KEY_SO_LIMIT_UP = "Limit Up";
    public static final String KEY_SO_LIMIT_DOWN = "Limit Down";
    public static final String KEY_SO_MAX_PRICE = "Max Price";
    public static final String KEY_SO_MIN_PRICE = "Min Price";
    public static final String KEY_SO_EVEN_PRICE = "Even Price";
    public static final String KEY_SO_NAME = "name";
    public static final String KEY_SO_STOP_TYPE = "stop type";
    public static final String KEY_SO_DIGIT = "digit";

    /**
     * Sentinel limit prices that reset assigns when both limits arrive as zero for a non-index
     * market that already has candles.
     */
    public static final float UNDEFINED_NUMBER_UP = 99999;
    public static final float UNDEFINED_NUMBER_DOWN = -99999;

    private String m_name;
    private String m_symbol;
    private String m_date;
    private String stopType;
    private float m_minPrice;
    private float m_maxPrice;
    private float m_evenPrice;
    private float m_limitUpPrice;
    private float m_limitDownPrice;
    private float m_maxAmount;
    private int m_maxVolume;
    private int m_MaxHighPriceIndex; //Global Candle Index
    private int m_MinLowPriceIndex; //Global Candle Index
    public int m_digit;
    private MarketInfo m_marketInformation;

    /**
     * Holds the very list object the caller passes in, since reset and setCandleData store the
     * reference rather than a copy. Appends from addRTSDataWithTime and clears from
     * clearCandleData are therefore seen by anyone else holding that list.
     */
    private ArrayList<DailyCandleData> m_arCandleData;

    public SymbolObject(HashMap<String, String> symbolObjectHashMap, ArrayList<DailyCandleData> candleData, MarketInfo marketInfo){
        m_arCandleData = new ArrayList<DailyCandleData>();
        // -1 means "not found yet"; reset only fills an index while it is still -1, so these must
        // be set before reset runs.
        m_MaxHighPriceIndex = -1;
        m_MinLowPriceIndex = -1;
        m_maxVolume = 0;
        reset(symbolObjectHashMap, candleData, marketInfo);
    }    

    private void reset(HashMap<String, String> symbolObjectHashMap, ArrayList<DailyCandleData> candleData, MarketInfo marketInfo){
        // An empty map skips all loading: strings stay null, prices and digit stay 0, the empty
        // list from the constructor is kept and the market info is not stored.
        if (!symbolObjectHashMap.isEmpty()){
            m_name = symbolObjectHashMap.get(KEY_SO_NAME);
            m_symbol = symbolObjectHashMap.get(KEY_SO_SYMBOL);
            m_date = symbolObjectHashMap.get(KEY_SO_DATE);
            stopType = symbolObjectHashMap.get(KEY_SO_STOP_TYPE);
            m_limitUpPrice = CommonLib.stringToFloat(symbolObjectHashMap.get(KEY_SO_LIMIT_UP), 0);
            m_limitDownPrice = CommonLib.stringToFloat(symbolObjectHashMap.get(KEY_SO_LIMIT_DOWN), 0);
            m_maxPrice = CommonLib.stringToFloat(symbolObjectHashMap.get(KEY_SO_MAX_PRICE), 0);
            m_minPrice = CommonLib.stringToFloat(symbolObjectHashMap.get(KEY_SO_MIN_PRICE), 0);
            m_evenPrice = CommonLib.stringToFloat(symbolObjectHashMap.get(KEY_SO_EVEN_PRICE), 0);
            m_digit = CommonLib.stringToInt(symbolObjectHashMap.get(KEY_SO_DIGIT), 0);

            // Limits are derived only when both are exactly zero. Index markets get plus or minus
            // 6.5% around the even price (even 1000 gives 1065 and 935). Other markets with no
            // candles get plus or minus 0.1% and 10 more (even 1000 gives 1011 and 989). Otherwise
            // the sentinels apply.
            if (m_limitUpPrice == 0 && m_limitDownPrice == 0){
                if (marketInfo.getMarketType() == MarketInfo.MARKET_TYPE.INDEX) {
                    m_limitUpPrice = m_evenPrice * 1.065f;
                    m_limitDownPrice = m_evenPrice * 0.935f;
                } else if (candleData.size() <= 0) {
                    m_limitUpPrice = (float) (m_evenPrice * 1.001 + 10);
                    m_limitDownPrice = (float) (m_evenPrice * 0.999 - 10);
                } else {
                    m_limitUpPrice = UNDEFINED_NUMBER_UP;
                    m_limitDownPrice = UNDEFINED_NUMBER_DOWN;
                }
            }

            m_arCandleData = candleData;
            for (DailyCandleData aCandleData: candleData){
                m_maxVolume = (aCandleData.getVolume() > m_maxVolume)? aCandleData.getVolume() : m_maxVolume;
                m_maxAmount = (aCandleData.getAmount() > m_maxAmount)? aCandleData.getAmount() : m_maxAmount;

                // Exact float equality picks the first candle whose high equals the supplied max
                // price. Its index comes from the market's time mapping, not its list position,
                // and stays -1 if no candle matches; the low check below works the same way.
                if (m_MaxHighPriceIndex == -1){
                    if (aCandleData.getHighPrice() == m_maxPrice){
                        m_MaxHighPriceIndex = marketInfo.getIndexAtTime(aCandleData.getTime());
                    }
                }

                if (m_MinLowPriceIndex == -1){
                    if (aCandleData.getLowPrice() == m_minPrice){
                        m_MinLowPriceIndex = marketInfo.getIndexAtTime(aCandleData.getTime());
                    }
                }
            }

            this.m_marketInformation = marketInfo;
        }
    }

    /**
     * Merges one tick into the candle list. A tick whose time shares its first four characters
     * with the last candle's time (for example "093015" and "093059", both "0930") updates that
     * candle; any other prefix starts a new single-price candle indexed by market time.
     */
    public void addRTSDataWithTime(String time, float price, int volume, float amount, String stopType){
        // The first tick seeds max and min with its own price, replacing whatever the map
        // supplied, and points both extreme indexes at its candle.
        if (getCandleData().size() == 0) {
            DailyCandleData dailyCandleData = new DailyCandleData(m_date, time, price, price, price, price, volume, amount);
            int firstIndex = m_marketInformation.getIndexAtTime(time);
            dailyCandleData.setIndex(firstIndex);
            getCandleData().add(dailyCandleData);
            m_maxPrice = price;
            m_minPrice = price;
            setMaxHighPriceIndex(firstIndex);
            setMinLowPriceIndex(firstIndex);
        } else {
            DailyCandleData lastCandleData = getCandleData().get(getCandleData().size() - 1);

            if (!lastCandleData.getTime().substring(0, 4).equals(time.substring(0, 4))){
                DailyCandleData dailyCandleData = new DailyCandleData(m_date, time, price, price, price, price, volume, amount);
                dailyCandleData.setIndex(m_marketInformation.getIndexAtTime(time));
                getCandleData().add(dailyCandleData);
            } else {
                lastCandleData.setHighPrice(price > lastCandleData.getHighPrice() ? price : lastCandleData.getHighPrice());
                lastCandleData.setLowPrice(price < lastCandleData.getLowPrice() ? price : lastCandleData.getLowPrice());
                lastCandleData.setClosePrice(price);
                lastCandleData.setVolume(lastCandleData.getVolume() + volume);
                lastCandleData.setAmount(lastCandleData.getAmount() + amount);

                // From here volume and amount hold the candle's accumulated totals, so the maxima
                // below compare whole candles rather than single ticks.
                volume = lastCandleData.getVolume();
                amount = lastCandleData.getAmount();
            }
        }

        // Checked after either branch; for a seeded first tick both tests are false because the
        // price already equals max and min.
        if (price > m_maxPrice){
            m_maxPrice = price;
            setMaxHighPriceIndex(m_marketInformation.getIndexAtTime(time));
        }
        if (price < m_minPrice){
            m_minPrice = price;
            setMinLowPriceIndex(m_marketInformation.getIndexAtTime(time));
        }

        m_maxVolume = (volume > m_maxVolume)? volume : m_maxVolume;
        m_maxAmount = (amount > m_maxAmount)? amount : m_maxAmount;
        this.stopType = stopType;
    }

    public void clearCandleData() {
        if (m_arCandleData != null) {
            m_arCandleData.clear();
        }
    }

    public ArrayList<DailyCandleData> getCandleData() {
        return m_arCandleData;
    }

    public float getEvenPrice() {
        return m_evenPrice;
    }

    /**
     * Returns null when there are no candles.
     */
    public DailyCandleData getLastTickCandleData(){
        DailyCandleData value = null;

        if (getCandleData().size() > 0) {
            value = getCandleData().get(getCandleData().size() - 1);
        }

        return value;
    }

    public float getLimitDownPrice() {
        return m_limitDownPrice;
    }

    public float getLimitUpPrice() {
        return m_limitUpPrice;
    }

    public MarketInfo getMarketInformation() {
        return m_marketInformation;
    }

    public int getMaxHighPriceIndex() {
        return m_MaxHighPriceIndex;
    }

    public float getMaxPrice() {
        return m_maxPrice;
    }

    public float getMaximumAmount() {
        return m_maxAmount;
    }

    public int getMaximumVolume() {
        return m_maxVolume;
    }

    public int getMinLowPriceIndex() {
        return m_MinLowPriceIndex;
    }

    public float getMinPrice() {
        return m_minPrice;
    }

    public String getName() {
        return m_name;
    }

    public String getStopType() {
        return stopType;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public void getSymbol(String symbol) {
        m_symbol = symbol;
    }

   
    public void setCandleData(ArrayList<DailyCandleData> candleData) {
        m_arCandleData = candleData;
    }
    
    public void setMaxHighPriceIndex(int maxHighPriceIndex) {
        this.m_MaxHighPriceIndex = maxHighPriceIndex;
    }

    public void setMinLowPriceIndex(int minLowPriceIndex) {
        this.m_MinLowPriceIndex = minLowPriceIndex;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }

}
