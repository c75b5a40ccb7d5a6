/*
 * Holds one candle of a daily chart: date and time strings, open, close, high and low prices, a
 * volume and an amount. Prices, volume and amount can be changed after creation, but date and time
 * are fixed by the constructor.
 */
package com.mirerix.common.control.kwdailychart.data_model;

public class DailyCandleData {
	/**
	 * Amount traded. The parser fills it only for INDEX markets and leaves volume at 0 there.
	 */
	private float m_amount;
	private float m_closePrice;
	private String m_date;
	private float m_highPrice;
	/**
	 * Position of the candle. The constructor does not set it, so it reads 0 until setIndex
	 * assigns it.
	 */
	private int m_index;
	private float m_lowPrice;
	private float m_openPrice;
	private String m_time;
	private int m_volume;
	
	public DailyCandleData(String sDate, String sTime, float openPrice, float closePrice, float highPrice, float lowPrice, int volume, float amount)
	{
		m_date = sDate;
		m_time = sTime;
		m_openPrice = openPrice;
		m_closePrice = closePrice;
		m_highPrice = highPrice;
		m_lowPrice = lowPrice;
		m_volume = volume;
		m_amount = amount;
	}
	
	public float getAmount()
	{
		return m_amount;
	}
	
	public float getClosePrice()
	{
		return m_closePrice;
	}
	
	public String getDate()
	{
		return m_date;
	}
	
	public float getHighPrice()
	{
		return m_highPrice;
	}
	
	public int getIndex()
	{
		return m_index;
	}
	
	public float getLowPrice()
	{
		return m_lowPrice;
	}
	
	public float getOpenPrice()
	{
		return m_openPrice;
	}
	
	public String getTime()
	{
		return m_time;
	}
	
	public int getVolume()
	{
		return m_volume;
	}
	
	public void setAmount(float amt)
	{
		m_amount = amt;
	}
	
	public void setClosePrice(float closePrice)
	{
		 m_closePrice = closePrice;
	}
	
	public void setHighPrice(float highPrice)
	{
		m_highPrice = highPrice;
	}
	
	public void setIndex(int idx)
	{
		m_index = idx;
	}
	
	public void setLowPrice(float lowPrice)
	{
		m_lowPrice = lowPrice;
	}
	
	public void setOpenPrice(float openPrice)
	{
		m_openPrice = openPrice;
	}
	
	public void setVolume(int volume)
	{
		m_volume = volume;
	}

}
