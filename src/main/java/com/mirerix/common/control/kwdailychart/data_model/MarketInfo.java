/*
 * Turns an eight-digit HHMMHHMM session string into open and close minutes from midnight, the
 * session length and split string parts, and maps a time of day to a minute offset within that
 * session. setMarketTime must run before the minute-based methods, and any other string length
 * leaves every field unset. mergeMarketwithMarket combines two single-segment sessions into one
 * that spans the earlier open and the later close.
 */
package com.mirerix.common.control.kwdailychart.data_model;

import java.util.ArrayList;

public class MarketInfo {
	/**
	 * setMarketTime parses only strings of exactly this length.
	 */
	private static final int LENGTH_SINGLE_SEGMENT = 8;
	/**
	 * Minutes that getTotalMinute adds to the session length, e.g. 300 becomes 305.
	 */
	private static final int TIME_EXTRA_IN_DAILY_CHART = 5;
	private ArrayList<String> m_arCloseHour;
	private ArrayList<String> m_arCloseMinute;
	private ArrayList<String> m_arCloseTime;	
	private ArrayList<String> m_arOpenHour;
	private ArrayList<String> m_arOpenMinute;
	private ArrayList<String> m_arOpenTime;
	private MARKET_TYPE m_marketType;
	private int m_minutesInTotal;
	private int m_nCloseIndex1;
	private int m_nCloseIndex2;
	private int m_nOpenIndex1;	
	private int m_nOpenIndex2;
	private SEGMENT_TYPE m_segmentType;
	
	public static enum MARKET_TYPE{
		STOCK,
		INDEX,
		FUTURE,
		OPTION,
		FUTURERF,
		STOCKODD,
	};
	
	public static enum SEGMENT_TYPE{
		UNDEFINE,
		SINGLE_SEGMENT,
		DOUBLE_SEGMENT,
		TRIPLE_SEGMENT,		
	};
	
	/**
	 * Returns null unless both sessions are single-segment or UNDEFINE. The merged result has no
	 * market type set.
	 */
	public static MarketInfo mergeMarketwithMarket(MarketInfo marketA, MarketInfo marketB)
	{
		String sMarketTime;
		
		if ((marketA.getSegmentType() == SEGMENT_TYPE.SINGLE_SEGMENT || marketA.getSegmentType() == SEGMENT_TYPE.UNDEFINE) 
			&& (marketB.getSegmentType() == SEGMENT_TYPE.SINGLE_SEGMENT || marketB.getSegmentType() == SEGMENT_TYPE.UNDEFINE)) 
		{
			ArrayList<String> arOpenTime;
			if (marketA.minutesToOpenTimeFromMidnight() > marketB.minutesToOpenTimeFromMidnight()) 
			{
				arOpenTime = marketB.getOpenTime();
			}
			else{
				arOpenTime = marketA.getOpenTime();
			}
			String sOpenTime = arOpenTime.get(0);
			
			ArrayList<String> arCloseTime;
			if (marketA.minutesToCloseTimeFromMidnight() > marketB.minutesToCloseTimeFromMidnight()) 
			{
				arCloseTime = marketA.getCloseTime();	
			}
			else{
				arCloseTime = marketB.getCloseTime();
			}
			String sCloseTime = arCloseTime.get(0);			
			
			sMarketTime = sOpenTime+sCloseTime;
		}
		else{
			return null;
		}
		
		MarketInfo marketInfo = new MarketInfo();
		marketInfo.setMarketTime(sMarketTime);
		
		return marketInfo;
	}
	

	
	/**
	 * Reads sTargetTime as HHMMSS: "093015" gives 930, so hour 9, minute 30 and index 570. A time
	 * before the open is moved to the next day: with an open at 900 (15:00), "020000" becomes 1560
	 * and maps to 660. Returns 0 when no segment type was set, or for types other than single and
	 * double.
	 */
	public int getIndexAtTime(String sTargetTime)
	{
		int nTime = (int) (Float.valueOf(sTargetTime)/100);		
		int nHour = nTime/100;
		int nMinute = nTime%100;
		int nIndex = nHour*60+nMinute;
		if (nIndex < m_nOpenIndex1) 
		{
			nHour += 24;
			nIndex = nHour*60+nMinute;
		}
		
		if (m_segmentType == null)
		{
			return 0;
		}
		
		switch (m_segmentType) {
		case SINGLE_SEGMENT:
			nIndex -= m_nOpenIndex1;
			return nIndex;
			
		case DOUBLE_SEGMENT:
			if (nIndex > (m_nCloseIndex1 - m_nOpenIndex1)) 
			{
				nIndex = nIndex-m_nOpenIndex2+(m_nCloseIndex1-m_nOpenIndex1);
				return nIndex;
			}
			nIndex -= m_nOpenIndex1;
			return nIndex;
			
		default:
			break;
		}
		return 0;
	}
	
	public ArrayList<String> getCloseHour()
	{
		return m_arCloseHour;
	}
	
	public ArrayList<String> getCloseMinute()
	{
		return m_arCloseMinute;
	}
	
	public ArrayList<String> getCloseTime()
	{
		return m_arCloseTime;
	}
	
	public MARKET_TYPE getMarketType()
	{
		return m_marketType;
	}
	
	public int getMinutesInTotal()
	{
		return m_minutesInTotal;
	}
	
	public ArrayList<String> getOpenHour()
	{
		return m_arOpenHour;
	}
	
	public ArrayList<String> getOpenMinute()
	{
		return m_arOpenMinute;
	}
	
	public ArrayList<String> getOpenTime()
	{
		return m_arOpenTime;
	}
	
	public SEGMENT_TYPE getSegmentType()
	{
		return m_segmentType;
	}
	
	public int getTotalMinute()
	{
		return m_minutesInTotal + TIME_EXTRA_IN_DAILY_CHART;
	}

	
	/**
	 * Compares only the market type and the open and close minutes.
	 */
	public boolean isEqualToMarket(MarketInfo market)
	{
		if (m_marketType == market.getMarketType() && minutesToOpenTimeFromMidnight() == market.minutesToOpenTimeFromMidnight() && minutesToCloseTimeFromMidnight() == market.minutesToCloseTimeFromMidnight()) 
		{
			return true;
		}
		return false;
	}

	
	/**
	 * Accepts every market.
	 */
	public boolean isMarketValid()
	{	
		return true;
	}

	
	/**
	 * Returns -1 when no segment type is set, or for UNDEFINE and TRIPLE_SEGMENT. setMarketTime
	 * only ever assigns SINGLE_SEGMENT.
	 */
	public int minutesToCloseTimeFromMidnight()
	{
		if (m_segmentType == null) 
		{
			return -1;
		}
		int result;
		switch (m_segmentType) 
		{
			case SINGLE_SEGMENT:
				result = m_nCloseIndex1;
				break;
			case DOUBLE_SEGMENT:
				result = m_nCloseIndex2;
				break;
			case UNDEFINE:
			case TRIPLE_SEGMENT:
				result = -1;
				break;
			default:
				result = 0;
				break;
		}
		
		return result;
	}

	/**
	 * Minutes from the open to the next full hour: an open of 525 (08:45) gives 15, and an open on
	 * the hour gives 60, not 0.
	 */
	public int minutesToFirstHour()
	{
		return (60-m_nOpenIndex1%60);
	}

	
	public int minutesToOpenTimeFromMidnight()
	{
		return m_nOpenIndex1;
	}
	

	/**
	 * "08451345" gives open 8*60+45 = 525, close 13*60+45 = 825 and 300 minutes in total. A close
	 * earlier than the open wraps past midnight: "15000500" gives 300 + (1440 - 900) = 840.
	 * Non-digit text makes Integer.valueOf throw NumberFormatException.
	 */
	public void setMarketTime(String sMarketTime)
	{
		if (sMarketTime.length() == LENGTH_SINGLE_SEGMENT) 
		{
			m_segmentType = SEGMENT_TYPE.SINGLE_SEGMENT;
			int nTime = Integer.valueOf(sMarketTime).intValue();
			int nTime_OpenHHMM = nTime/10000;
			int nTime_OpenHH = nTime_OpenHHMM/100;
			int nTime_OpenMM = nTime_OpenHHMM%100;
			m_nOpenIndex1 = nTime_OpenHH*60+nTime_OpenMM;
			int nTime_CloseHHMM = nTime%10000;
			int nTime_CloseHh = nTime_CloseHHMM/100;
			int nTime_CloseMM = nTime_CloseHHMM%100;
			m_nCloseIndex1 = nTime_CloseHh*60+nTime_CloseMM;
			
			if (m_nOpenIndex1<=m_nCloseIndex1) 
			{
				m_minutesInTotal = m_nCloseIndex1-m_nOpenIndex1;
			}
			else{
				m_minutesInTotal = m_nCloseIndex1+(1440-m_nOpenIndex1);
			}
			
			// Each list holds a single entry, the substring for the one segment.
			m_arOpenTime = new ArrayList<String>();
			m_arOpenTime.add(sMarketTime.substring(0, 4));
			m_arCloseTime = new ArrayList<String>();
			m_arCloseTime.add(sMarketTime.substring(4));
			m_arOpenHour = new ArrayList<String>();
			m_arOpenHour.add(sMarketTime.substring(0, 2));
			m_arOpenMinute = new ArrayList<String>();
			m_arOpenMinute.add(sMarketTime.substring(2, 4));
			m_arCloseHour = new ArrayList<String>();
			m_arCloseHour.add(sMarketTime.substring(4, 6));
			m_arCloseMinute = new ArrayList<String>();
			m_arCloseMinute.add(sMarketTime.substring(6, 8));
		}
	}
	
	public void setMarketType(MARKET_TYPE type)
	{
		m_marketType = type;
	}
	
	

}
