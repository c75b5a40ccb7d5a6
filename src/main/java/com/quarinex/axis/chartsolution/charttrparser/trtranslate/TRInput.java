package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

/**
 * Request parameters read by TRInfo. m_strNextKey must be non-null, and empty means a first
 * request.
 */
public class TRInput {
	public int m_nTRSubKey;
	
	/** 일반 TR 데이터 여부 (false: 전략/지표 TR 데이터) */
	public boolean m_bTRData;

	/** Full Code 종목코드 */
	public String m_strCode;
	
	/** NextKey */
	public String m_strNextKey;
	
	/** 실시간/분/틱/주/일/월 */
	public int 	   m_nRealTimePeriod;
	
	/** 최대요청 데이터 개수 */
	public int 	   m_nTRDataCount;
	
	/**
	 * Only the OOP grid header reads this flag.
	 */
	public boolean m_bAdjustedPrice;
	
	public String m_market;
	
	/** 가격 데이터를 100으로 나누어 처리할지 여부 */
	public boolean m_bFloatType = false;
}
