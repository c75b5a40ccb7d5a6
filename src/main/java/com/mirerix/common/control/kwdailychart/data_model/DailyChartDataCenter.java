/*
 * Builds chart symbols from a server text reply and keeps one main symbol plus assist symbols
 * keyed by their symbol string. symbolObjectWithDatainMarket splits the reply into CR-terminated
 * header fields, derives the trading session as a MarketInfo, reads tab-separated history lines
 * into DailyCandleData and tracks the highest and lowest price seen. Real-time push packets are
 * routed by getSymbol to a stored symbol and appended through addRTSDataWithTime. getSymbol
 * searches the assist map only once a main symbol exists, so setMainSymbol must run before any
 * push can land.
 */
package com.mirerix.common.control.kwdailychart.data_model;

import axis.common.AxisPush;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.control.kwdailychart.GEnv;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo.MARKET_TYPE;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class DailyChartDataCenter {
	/**
	 * Symbols starting with this prefix get fixed ±99999 price limits when parsed and are excluded
	 * from max/min mode.
	 */
	private static final String COMMODITY_JPM_FUTURES = "TAX";
	private SymbolObject m_mainSymbol;
	/**
	 * Assist symbols keyed by their symbol string; adding a symbol again replaces the earlier
	 * entry.
	 */
	private HashMap<String, SymbolObject> m_assistSymbols = new HashMap<String, SymbolObject>();
	
	/**
	 * Returns null for an unsupported market type, for a reply with fewer CR-terminated header
	 * fields than the type's QDInputs entry, for an empty market time, or for a history block
	 * shorter than the fixed-length header struct. Assumes at least nine header fields, since
	 * field 8 is read as the symbol.
	 */
	public static SymbolObject symbolObjectWithDatainMarket(String strData, MARKET_TYPE eType)
	{
		//parsing...
		int nQDInputsIndex = -1;
		switch(eType)
		{
			case STOCK:
			case STOCKODD:
				nQDInputsIndex = DailyChart.GU_CODE;
				break;
			case FUTURE:
				nQDInputsIndex = DailyChart.GU_FUTURE;
				break;
			case OPTION:
				nQDInputsIndex = DailyChart.GU_OPTION;
				break;
			case INDEX:
				nQDInputsIndex = DailyChart.GU_INDEX;
				break;
			case FUTURERF:
				nQDInputsIndex = DailyChart.GU_FUTURERF;
				break;
			default:
				return null;
		}
		
		StructManager smQDInput = new StructManager(GEnv.dataH.class);
		int nQDInputNum = DailyChart.QDInputs[nQDInputsIndex].length;
		String[] arQDInput = new String[nQDInputNum];
		String sFirstQDInput = strData;
		// Each pass stores the text before the next '\r' in arQDInput[i] and continues with the
		// text after it, e.g. "08451330\r+55.0\r..." gives field 0 "08451330" and field 1 "+55.0".
		// Whatever follows the last field stays in strData as the history block.
		for (int i = 0; i < nQDInputNum; i++) 
		{	
			int nPosEndCR = sFirstQDInput.indexOf('\r');
			
			if (nPosEndCR<0) 
			{
				return null;
			}
			
			if (sFirstQDInput.length()<nPosEndCR) 
			{
				return null;
			}
			
			sFirstQDInput = sFirstQDInput.substring(0, nPosEndCR);
			arQDInput[i] = sFirstQDInput;
			sFirstQDInput = strData.substring(nPosEndCR+1);
			strData = sFirstQDInput;			
		}
		//=======================================
		
		
		MarketInfo marketInfo = new MarketInfo();
		String sMarketTime;
		// Derivative markets send open and close times in separate fields, so the first and last
		// header fields are joined into the HHMMHHMM form that setMarketTime expects. Other
		// markets send the whole string in field 0.
		if (nQDInputsIndex == DailyChart.GU_FUTURE || nQDInputsIndex == DailyChart.GU_OPTION || nQDInputsIndex == DailyChart.GU_FUTURERF) 
		{
			sMarketTime = arQDInput[0] + arQDInput[nQDInputNum-1];
		}
		else{
			sMarketTime = arQDInput[0];
		}
		
		if (sMarketTime != null)
		{
			if (sMarketTime.equals("")) {
				return null;
			}
		}	
		
		marketInfo.setMarketTime(sMarketTime);
		marketInfo.setMarketType(eType);
		
		if (marketInfo.isMarketValid() == false)
			return null;
		int mapSize = 9;
		if(marketInfo.getMarketType() == MARKET_TYPE.STOCK && nQDInputNum > 12)
		{
			mapSize = 11;
		}
		HashMap<String, String> hsAttr = new HashMap<String, String>(mapSize);
		String sSymbol = arQDInput[8];
		hsAttr.put("symbol", sSymbol);
		// Price fields start with a sign character, so the first character is dropped before
		// trimming: "+55.0 " becomes "55.0".
		String limitUp = arQDInput[1].substring(1).trim();
		hsAttr.put("Limit Up", sSymbol.startsWith(COMMODITY_JPM_FUTURES) ? String.format("%f", 99999.0f) : limitUp);
		String limitDown = arQDInput[2].substring(1).trim();
		hsAttr.put("Limit Down", sSymbol.startsWith(COMMODITY_JPM_FUTURES) ? String.format("%f", -99999.0f) : limitDown);
		hsAttr.put("Even Price",arQDInput[3].substring(1).trim());
		hsAttr.put("digit", arQDInput[4]);
		hsAttr.put("name", arQDInput[5]);
		
		// Max and min both start from the even-price field, with an empty value read as 0. Each
		// parsed high and low below can widen them.
		String sMaxPrice = arQDInput[3].substring(1).trim();
		if (sMaxPrice.equalsIgnoreCase("")) {
			sMaxPrice = "0";
		}
		double dMaxPrice = Double.parseDouble(sMaxPrice);
		
		String sMinPrice = arQDInput[3].substring(1).trim();
		if (sMinPrice.equalsIgnoreCase("")) {
			sMinPrice = "0";
		}
		double dMinPrice = Double.parseDouble(sMinPrice);

		
		//每日歷史資料格式: 日期 <TAB> 時間 <TAB> 開盤價 <TAB> 最高價 <TAB> 最低價 <TAB> 最後價 <TAB> 累計量 <CRLF>
		String sHistoryData = strData;
		// The fixed-length header struct fills the start of the remaining text and the last two
		// characters are dropped, so anything shorter than the header plus two characters holds no
		// history.
		if (sHistoryData.length()-2 < smQDInput.getTotalLen()) 
		{
			return null;
		}
		
		String sCutOtherData = sHistoryData.substring(smQDInput.getTotalLen(), sHistoryData.length()-2);
		String[] arHistoryData = sCutOtherData.split("\n");
		ArrayList<DailyCandleData> arCandleData = new ArrayList<DailyCandleData>(arHistoryData.length-1);
		
		int nHistoryIndex = 0;
		// Reads from the next-to-last piece back to the first, so candles come out in reverse text
		// order and the last split piece is skipped; with four pieces, indices 2, 1 and 0 are
		// read. The first line with fewer than seven columns, or with an empty time or price
		// column, ends parsing and keeps the candles already added.
		for (int i = 0; i < arHistoryData.length-1; i++) 
		{
			nHistoryIndex = arHistoryData.length-2-i;
			String[] arHistoryInput = arHistoryData[nHistoryIndex].split("\t");
			//control length of output
			if (arHistoryInput.length<7) 
			{
				break;
			}
			
			sHistoryData = arHistoryInput[0].trim();
			
			if (sHistoryData.length() > 8) 
			{
				sHistoryData = sHistoryData.substring(sHistoryData.length() - 8);
			}
			
			String sDate = sHistoryData;
			
			if (arHistoryInput[1].length()>0) 
			{
				sHistoryData = arHistoryInput[1].trim();
			}
			else{
				break;
			}
			String sTime = sHistoryData;
			
			if (arHistoryInput[2].length()>0) 
			{
				sHistoryData = arHistoryInput[2].substring(1, arHistoryInput[2].length()).trim();
			}
			else{
				break;
			}
			String sOpenPrice = sHistoryData;
			
			if (arHistoryInput[3].length()>0) 
			{
				sHistoryData = arHistoryInput[3].substring(1, arHistoryInput[3].length()).trim();
			}
			else{
				break;
			}			
			String sHighPrice = sHistoryData;
			
			
			if (arHistoryInput[4].length()>0) 
			{
				sHistoryData = arHistoryInput[4].substring(1, arHistoryInput[4].length()).trim();
			}
			else{
				break;
			}			
			String sLowPrice = sHistoryData;
			
			if (arHistoryInput[5].length()>0) 
			{
				sHistoryData = arHistoryInput[5].substring(1, arHistoryInput[5].length()).trim();
			}
			else{
				break;
			}			
			String sLastPrice = sHistoryData;
			
			String sAmount = "0";
			String sVolume = "0";
			
			// For index markets the seventh column is the amount and volume stays 0; for all other
			// markets it is the volume and amount stays 0.
			if (marketInfo.getMarketType() == MARKET_TYPE.INDEX) 
			{
				sAmount = arHistoryInput[6];
			}
			else{
				sVolume = arHistoryInput[6];
			}
			
			// A blank low or high is skipped for the max/min tracking only; the candle still
			// receives the 0 fallback from stringToFloat.
			if (sLowPrice.trim().equalsIgnoreCase("") == false) 
			{
				double dLowPrice = Double.parseDouble(sLowPrice);
				//update the min price compare with system input
				if (dLowPrice < dMinPrice) {
					sMinPrice = sLowPrice;
					dMinPrice = dLowPrice;
				}
			}
			
			if (sHighPrice.trim().equalsIgnoreCase("") == false)
			{
				double dHighPrice = Double.parseDouble(sHighPrice);
				//update the max price compare with system input
				if (dHighPrice > dMaxPrice) {
					sMaxPrice = sHighPrice;
					dMaxPrice = dHighPrice;
				}
			}
			
			// Unparsable numbers fall back to the 0 passed to CommonLib's converters. The close
			// price is taken from the last-price column.
			DailyCandleData candle = new DailyCandleData(sDate, sTime, 
					CommonLib.stringToFloat(sOpenPrice, 0), 
					CommonLib.stringToFloat(sLastPrice, 0), 
					CommonLib.stringToFloat(sHighPrice, 0), 
					CommonLib.stringToFloat(sLowPrice, 0), 
					CommonLib.stringToInt(sVolume, 0), 
					CommonLib.stringToFloat(sAmount, 0));
			arCandleData.add(candle);
		}
		
		hsAttr.put("Max Price", sMaxPrice);
		hsAttr.put("Min Price", sMinPrice);
		
		// For stocks, field 10 equal to "0" marks a stop state, and field 11 selects the rising
		// label (12 or 4) or the falling label (10 or 2). Any other code adds no entry.
		if (marketInfo.getMarketType() == MARKET_TYPE.STOCK && nQDInputNum > 11 && arQDInput[10].equalsIgnoreCase("0"))
		{
			String stop_code = arQDInput[11];
			if (stop_code.equalsIgnoreCase("12") || stop_code.equalsIgnoreCase("4"))
			{
				hsAttr.put("stop type", "暫緩撮合且瞬間趨漲");
			}
			else if (stop_code.equalsIgnoreCase("10") || stop_code.equalsIgnoreCase("2"))
			{
				hsAttr.put("stop type", "暫緩撮合且瞬間趨跌");
			}
		}
		
		return (new SymbolObject(hsAttr, arCandleData, marketInfo));
	}

	/**
	 * Returns false and stores nothing for a null symbol or one whose symbol string is empty.
	 */
	public boolean addAssistSymbol(SymbolObject assistSymbol)
	{
		if (isSymbolValid(assistSymbol)) 
		{
			SymbolObject existSymbol = getAssistSymbol(assistSymbol.getSymbol());
			if (existSymbol != null) 
			{
				deleteAssistSymbol(existSymbol.getSymbol());
			}
			m_assistSymbols.put(assistSymbol.getSymbol(), assistSymbol);
			return true;
		}
		return false;
	}	
	
	/**
	 * Does nothing unless a main symbol with candles exists and the new symbol has candles.
	 * Inserts the new candles, in their order, at the front of the main symbol's own list, which
	 * is changed in place. It stops at the first new candle whose time matches the current first
	 * candle: new times A, B, C against a first candle at C give A, B, then the old list.
	 */
	public void addMainSymbol(SymbolObject newMainSymbol)
	{
		if (isSymbolValid(newMainSymbol)) 
		{
			if (m_mainSymbol == null || m_mainSymbol.getCandleData() == null || m_mainSymbol.getCandleData().size() <= 0) 
			{
				return;
			}
			
			if (newMainSymbol.getCandleData() == null || newMainSymbol.getCandleData().size() <= 0) 
			{
				return;
			}
			
			ArrayList<DailyCandleData> candleData = m_mainSymbol.getCandleData();
			DailyCandleData firstLastProfit = candleData.get(0);
			ArrayList<DailyCandleData> newCandleData = m_mainSymbol.getCandleData();		
			
			for (int i = 0; i < newMainSymbol.getCandleData().size(); i++) 
			{
				DailyCandleData candleToAdd = newMainSymbol.getCandleData().get(i);
				if (candleToAdd.getTime().equalsIgnoreCase(firstLastProfit.getTime())) 
				{
					break;
				}
				
				//insert
				newCandleData.add(i, candleToAdd);
			}
			
			m_mainSymbol.setCandleData(newCandleData);
		}
	}
	
	/**
	 * Applies one odd-lot push packet to the main or assist symbol named sSymbol. Returns false if
	 * the symbol is not found, or if the packet has neither an odd-lot time and price nor a status
	 * of "0".
	 */
	public boolean addingODDRTSwithData(String sSymbol, AxisPush pushPacket)
	{
		SymbolObject symbolObj = getSymbol(sSymbol);
		
		if (symbolObj != null) 
		{ 
			pushPacket.getData(0).charAt(0);
			
			String sTempStatus = pushPacket.getData(DailyChart.RTS_MASK);
			
			// A status of "0" maps the mask-type code to the rising or falling stop label; any
			// other status or code leaves the label empty.
			String sStopType = "";
			if(sTempStatus != null && sTempStatus.equalsIgnoreCase("0"))
			{
				String stop_code = pushPacket.getData(DailyChart.RTS_MASK_TYPE);
				if(stop_code.equalsIgnoreCase("12") || stop_code.equalsIgnoreCase("4") )
				{
					sStopType = "暫緩撮合且瞬間趨漲";
				}
				else if(stop_code.equalsIgnoreCase("10") || stop_code.equalsIgnoreCase("2") )
				{
					sStopType = "暫緩撮合且瞬間趨跌";
				}
			}
			
			if( pushPacket.getData(DailyChart.RTS_ODDTIME) != null && pushPacket.getData(DailyChart.RTS_ODDPRICE) != null )
			{
				//get sTime
				String sTempTime = pushPacket.getData(DailyChart.RTS_ODDTIME);
				//get sPrice
				String sTempPrice = pushPacket.getData(DailyChart.RTS_ODDPRICE);
				// Drops the price's first character unconditionally, whereas volume loses a
				// character only when it starts with '+' or '-'.
				sTempPrice = sTempPrice.substring(1);
				//get sVolume
				String sTempVolume = pushPacket.getData(DailyChart.RTS_ODDVOLUME_SINGLE);
				sTempVolume = removeSignFromHTSString(sTempVolume);
				//get sAmount
				String sTempAmount = pushPacket.getData(DailyChart.RTS_ODDAMOUNT_SINGLE);
				//add data
				symbolObj.addRTSDataWithTime(sTempTime, CommonLib.stringToFloat(sTempPrice, 0), CommonLib.stringToInt(sTempVolume, 0), CommonLib.stringToFloat(sTempAmount, 0), sStopType);
				return true;
			}
			else if(sTempStatus != null && sTempStatus.equalsIgnoreCase("0"))
			{
				symbolObj.setStopType(sStopType);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Stops at the first rejected packet and returns false; packets before it stay applied.
	 */
	public boolean addingODDRTSwithData(String sSymbol, ArrayList<AxisPush> arrayPush)
	{
		for (int i = 0; i < arrayPush.size(); i++) 
		{
			if(!addingODDRTSwithData(sSymbol, arrayPush.get(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * Same flow as the odd-lot variant, but reads the regular real-time time, price, volume and
	 * amount fields.
	 */
	public boolean addingRTSwithData(String sSymbol, AxisPush pushPacket)
	{
		SymbolObject symbolObj = getSymbol(sSymbol);
		if (symbolObj != null) 
		{
			pushPacket.getData(0).charAt(0);
			
			String sTempStatus = pushPacket.getData(DailyChart.RTS_MASK);
			
			String sStopType = "";
			if(sTempStatus != null && sTempStatus.equalsIgnoreCase("0"))
			{
				String stop_code = pushPacket.getData(DailyChart.RTS_MASK_TYPE);
				if(stop_code.equalsIgnoreCase("12") || stop_code.equalsIgnoreCase("4") )
				{
					sStopType = "暫緩撮合且瞬間趨漲";
				}
				else if(stop_code.equalsIgnoreCase("10") || stop_code.equalsIgnoreCase("2") )
				{
					sStopType = "暫緩撮合且瞬間趨跌";
				}
			}
			
			if( pushPacket.getData(DailyChart.RTS_TIME) != null && pushPacket.getData(DailyChart.RTS_PRICE) != null )
			{
				//get sTime
				String sTempTime = pushPacket.getData(DailyChart.RTS_TIME);
				//get sPrice
				String sTempPrice = pushPacket.getData(DailyChart.RTS_PRICE);
				sTempPrice = sTempPrice.substring(1);
				//get sVolume
				String sTempVolume = pushPacket.getData(DailyChart.RTS_VOLUME_SINGLE);
				sTempVolume = removeSignFromHTSString(sTempVolume);
				//get sAmount
				String sTempAmount = pushPacket.getData(DailyChart.RTS_AMOUNT_SINGLE);
				//add data
				symbolObj.addRTSDataWithTime(sTempTime, CommonLib.stringToFloat(sTempPrice, 0), CommonLib.stringToInt(sTempVolume, 0), CommonLib.stringToFloat(sTempAmount, 0), sStopType);
				return true;
			}
			else if(sTempStatus != null && sTempStatus.equalsIgnoreCase("0"))
			{
				symbolObj.setStopType(sStopType);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Stops at the first rejected packet and returns false; packets before it stay applied.
	 */
	public boolean addingRTSwithData(String sSymbol, ArrayList<AxisPush> arrayPush)
	{
		for (int i = 0; i < arrayPush.size(); i++) 
		{
			if(!addingRTSwithData(sSymbol, arrayPush.get(i)))
				return false;
		}
		return true;
	}
	
	public void deleteAllAssistSymbols()
	{
		m_assistSymbols.clear();		
	}
	
	public void deleteAssistSymbol(String sSymbol)
	{
		if (sSymbol != null) 
		{
			if (sSymbol.equals("") == false) 
			{
				m_assistSymbols.remove(sSymbol);
			}
		}
	}

	
	/**
	 * Lists the main symbol first, if set, then the assist keys in the HashMap's iteration order.
	 */
	public ArrayList<String> getAllSymbolString()
	{
		ArrayList<String> arrayAllSymbols = new ArrayList<String>();		
		
		if (m_mainSymbol != null) 
		{
			String sMainSymbol = m_mainSymbol.getSymbol();
			arrayAllSymbols.add(sMainSymbol);
		}
		
		Set<String> assistKeys = m_assistSymbols.keySet();
		arrayAllSymbols.addAll(assistKeys);
		
		return arrayAllSymbols;		
	}
	
	public SymbolObject getAssistSymbol(String sSymbol) 
	{
		SymbolObject assistSymbol = null;
		if (m_assistSymbols != null) 
		{
			assistSymbol = m_assistSymbols.get(sSymbol);
		}	
		return assistSymbol;
	}
	
	/**
	 * Returns the live map, so changes made by a caller alter the stored assist symbols.
	 */
	public HashMap<String, SymbolObject> getAssistSymbols()
	{
		return m_assistSymbols;
	}

	/**
	 * Returns null until a main symbol is set; the chart's session comes only from the main
	 * symbol.
	 */
	public MarketInfo getChartMarketInformation()
	{
		if (m_mainSymbol == null) 
		{
			return null;
		}
		
		return m_mainSymbol.getMarketInformation();
	}
	
	public SymbolObject getMainSymbol()
	{
		return m_mainSymbol;		
	}
	
	public String getMainSymbolName()
	{
		String symbolName = "";
		if (m_mainSymbol != null) 
		{
			symbolName = m_mainSymbol.getName();
		}
		return symbolName;		
	}
	
	/**
	 * Returns null whenever no main symbol is set, even if assist symbols are stored. Otherwise
	 * returns the main symbol on an exact match, else the assist entry, or null.
	 */
	public SymbolObject getSymbol(String sSymbol)
	{
		if (m_mainSymbol == null) 
		{
			return m_mainSymbol;
		}
		
		if (m_mainSymbol.getSymbol().equals(sSymbol)) 
		{
			return m_mainSymbol;
		}
		
		return getAssistSymbol(sSymbol); 		
	}
	
	/**
	 * Session length plus MarketInfo's extra minutes, or 0 when no main symbol is set.
	 */
	public int getTotalMinuteInCurrentMarket()
	{
		MarketInfo marketInfo = getChartMarketInformation();
		if (marketInfo != null) {
			return marketInfo.getTotalMinute();
		}
		return 0;
	}

	
	/**
	 * True for every non-INDEX market unless the symbol has the fixed-limit prefix.
	 */
	public boolean isSymbolHasMaxMinMode(SymbolObject symbolObj)
	{
		if (symbolObj.getMarketInformation().getMarketType() != MARKET_TYPE.INDEX 
				&& isSymbolJPMFutures(symbolObj) == false) 
		{
			return true;
		}
		return false;
	}

	public boolean isSymbolJPMFutures(SymbolObject symbolObj)
	{
		if (symbolObj.getSymbol().startsWith(COMMODITY_JPM_FUTURES)) 
		{
			return true;
		}
		return false;			
	}

	/**
	 * Requires a non-null object whose symbol string is not empty.
	 */
	public boolean isSymbolValid(SymbolObject symbolObj)
	{
		if (symbolObj != null && symbolObj.getSymbol().equals("") == false) 
		{
			return true;
		}
		return false;		
	}

	/**
	 * Strips one leading '+' or '-', so "-1200" becomes "1200". Blank input is returned unchanged.
	 */
	public String removeSignFromHTSString(String sHTSString)
	{
		String sTemp = sHTSString.trim();
		if (sTemp.equals("") == false) 
		{
			char cTempChar = sHTSString.charAt(0);
			if (cTempChar == '+' || cTempChar == '-') 
			{
				sHTSString = sHTSString.substring(1);
			}
		}
		return sHTSString;
	}

	/**
	 * Ignores null or empty-symbol objects and keeps the previous main symbol.
	 */
	public void setMainSymbol(SymbolObject symbolObj)
	{
		if (symbolObj != null) 
		{
			if (isSymbolValid(symbolObj)) 
			{
				m_mainSymbol = symbolObj;
			}
		}
	}
}
