/*
 * Acts as the chart engine's parser listener. It caches TR descriptors keyed by a map name built
 * from the request's code, data flag and period, and records which map name each sub key uses.
 * Snapshot data goes to a fresh KwTRInfo along with tick settings read from SharedPreferences.
 * Real-time pushes become AxChartRTSData siblings of the incoming record. One instance is shared
 * through getInstance, and setContext must run before any callback that reads preferences.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import axis.common.AxisPush;

import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.unit.PriceUnit;
import com.mirerix.gphone.activity.MyApp;
import com.quarinex.axis.chartsolution.chart.AxChartTrParserListener;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.KwTRInfo;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInfo;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRInput;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRScreenInformation;
import com.quarinex.axis.chartsolution.charttrparser.trtranslate.TRTranslator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TRParser implements AxChartTrParserListener {    
    public static final int MAX_COMPARE_CHART_CODE_COUNT = 5;
    public static boolean b_debug_log = false;
    private static TRParser singleton = null;
    
    /**
     * Maps each sub key to the map name it last requested; a later request with the same sub key
     * replaces the entry.
     */
    private HashMap<Integer,String> m_hashTRTable = new HashMap<Integer,String>(); // 사용중인 TR전문 Table.
    /**
     * One TRInfo per map name, so requests with different inputs but the same map name share a
     * single instance.
     */
    private HashMap<String,TRInfo> m_hashTRInfo = new HashMap<String,TRInfo>(); // TR전문 Table.
	private HashMap<String,KwTRInfo> m_hashKwTRInfo = new HashMap<String,KwTRInfo>(); // TR전문 Table.
	public TRScreenInformation m_pInformation;

    /**
     * Previous cumulative value for the CalReal methods; 0 means no baseline yet, and every info
     * request resets it through setTRInfoFloatFlag.
     */
    public double m_buffer = 0;
    
    public static TRParser getInstance()
    {
        if(singleton == null) {
            singleton = new TRParser();
        }
        
        return singleton;
    }
    private Context m_context;

    /**
     * Also forwards the context to TRTranslator; GetShareData dereferences m_context, so this must
     * run before TR data arrives.
     */
    public void setContext(Context context)
    {
        TRTranslator.getInstance().setContext(context);
        m_context = context;
    }
    
    /**
     * Only on a cache miss is a TRInfo built and its map file loaded, so each map name is loaded
     * once; either way the input is replaced and the sub key is pointed at the map name.
     */
    public TRInfo getTRInfo (TRInput input){
		String strMapName = makeTRMapName(input);		// ITR Map Name
		TRInfo pTRInfo = m_hashTRInfo.get(strMapName);// hash id

		//float flag			
		setTRInfoFloatFlag(input);
		
		// TR전문 추가
		if (pTRInfo == null)
		{
			pTRInfo = new TRInfo();
			pTRInfo.setTRInput(input);

			// TR변환기
			TRTranslator.getInstance().loadFile(strMapName, pTRInfo);

			// TR전문 추가[hash id, inputInfo, Data, Translator]
			m_hashTRInfo.put(strMapName, pTRInfo);
		}
		else
		{
			pTRInfo.setTRInput(input);
		}

		// 사용중인 TR전문 Table.
		m_hashTRTable.put(input.m_nTRSubKey, strMapName);

		return pTRInfo;
    }

    /**
     * Same caching as getTRInfo, but kept in its own table and with no map file loaded.
     */
    public KwTRInfo getKwTRInfo(TRInput input)
    {
		String strMapName = makeTRMapName(input);		// ITR Map Name
		KwTRInfo pTRInfo = m_hashKwTRInfo.get(strMapName);// hash id
		
		//float flag			
		setTRInfoFloatFlag(input);
		
		// TR전문 추가
		if (pTRInfo == null)
		{
			pTRInfo = new KwTRInfo();
			pTRInfo.setKwTRInput(input);
			
			// TR전문 추가[hash id, inputInfo, Data ]
			m_hashKwTRInfo.put(strMapName, pTRInfo);
		}
		else
		{
			pTRInfo.setKwTRInput(input);
		}
		
		// 사용중인 TR전문 Table.
		m_hashTRTable.put(input.m_nTRSubKey, strMapName);
		
		return pTRInfo;
		 
    }
    
    /**
     * SubKey 계산
     * 
     * @param pInformation
     * @return int key
     */
    public int getTRSubKey(TRScreenInformation pInformation){
        
        // Example: major 2 and minor 3 give 20 + 100 + 3 = 123.
        int key = pInformation.m_nMajorKey * 10 + 100 + pInformation.m_nMinorKey;
    
        return key;
    }
    
    /**
     * Clearing m_buffer here restarts the running baseline on each info request. Only market F, in
     * any case, is integer.
     */
    private void setTRInfoFloatFlag(TRInput input){
	    m_buffer = 0f;
	    // "F" 마켓은 실수형아님. 나머지는 실수형.
	    if ( input.m_market.equalsIgnoreCase("F")  )
	        input.m_bFloatType =  false;
	    else 
	        input.m_bFloatType = true;	    
    }

    /**
     * Builds OOP_ + kind + period. Input without TR data is CUSTOM_STOCK_ whatever the code;
     * otherwise 6 or 9 characters is STOCK_, 8 characters is FUTURE_ for a leading 1 or 4 and
     * OPTION_ for 2 or 3, and any other length is INDEX_. An 8-character code with another leading
     * character adds no kind, giving e.g. OOP_DAY.
     */
    private String makeTRMapName(TRInput input) {
    	
    	String strResult = "";
    	String strCode = input.m_strCode;
    	
		strResult = strResult + "OOP_";
		
		if ( !input.m_bTRData )
		{
			strResult = strResult + "CUSTOM_STOCK_";
		}
		else if ( strCode.length() == 6 || strCode.length() == 9 )
		{
			strResult = strResult + "STOCK_";
		}
		else if ( strCode.length() == 8 )
		{
			char cGubn = strCode.charAt(0);

			if ( cGubn == '1' )
				strResult = strResult + "FUTURE_";
			else if ( cGubn == '2' )
				strResult = strResult + "OPTION_";
			else if ( cGubn == '3' )
				strResult = strResult + "OPTION_";
			else if ( cGubn == '4' )
				strResult = strResult + "FUTURE_";
		}
		else
		{
			strResult = strResult + "INDEX_";
		}

		// 361, 362 and 363 are day, week and month, and 366 and above is tick; everything else,
		// including 364 and 365, is minute. TR data with code 10000000 and period 366 gives
		// OOP_FUTURE_TICK.
		int nRealtimePeriod = input.m_nRealTimePeriod;

		if ( nRealtimePeriod == 361 )
		{
			strResult = strResult + "DAY";
		}
		else if ( nRealtimePeriod == 362 )
		{
			strResult = strResult + "WEEK";
		}
		else if ( nRealtimePeriod == 363 )
		{
			strResult = strResult + "MONTH";
		}
		else if ( nRealtimePeriod >= 366 )
		{
			strResult = strResult + "TICK";
		}
		else
		{
			strResult = strResult + "MINUTE";
		}

		return strResult;
    }

	@Override //차트 콜백
	public void receiveTRDatawithByteDatawithChartData(int subKey, byte[] byteData, AxChartData arrChartData) {
        if (b_debug_log) {
        	 Log.i("devlog", "receiveTRDatawithByteDatawithChartData");
        }
		// Built per response from the sub key alone, not taken from m_hashKwTRInfo.
		KwTRInfo m_info = new KwTRInfo(subKey);	
		SharedPreferences m_sf = GetShareData();
		// The tick group is read only when the stored type is 0; otherwise, or when nothing is
		// stored, -1 is passed.
		int m_group = -1;
		if(m_sf.getInt("type", -1)==0)
		{
			m_group = m_sf.getInt("tick", -1);
		}
		m_info.parseReceiveData(byteData, arrChartData, m_sf.getInt("type", -1),m_group);
	}

	@Override 
	public void receiveRTSObjectData(Object obj, AxChartRTSData pData) {//실시간 콜백.
        // Unchecked cast: the push object must be an ArrayList of AxisPush.
        ArrayList<AxisPush> arrData = (ArrayList<AxisPush>)obj;
        if(arrData != null) { //Object Data를 사용해야 하기 때문에 Copy한다.                                

            // Today's date as yyyyMMdd is used until a push supplies field 122.
            Calendar calendar = Calendar.getInstance() ;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String m_strDate = sdf.format(calendar.getTime());

            AxisPush p = arrData.get(0);
            p.getData(0).charAt(0);
            
            // The whole batch is skipped when the first element has no field 123.
            String strTemp = p.getData(123);
            
            if (strTemp != null) {
                  // Walks from last to first, so siblings are appended in reverse list order and
                  // pData's date and time end up taken from element 0. A date from field 122
                  // carries over to the elements processed after it.
                  for(int i = arrData.size()-1; i >= 0; i--) {                                
                        AxChartRTSData _pData = new AxChartRTSData();
                        AxisPush pushData = arrData.get(i);
                        if((pushData.getData(122) != null) && (pushData.getData(122).trim().length() > 1))
                            m_strDate = pushData.getData(122).trim();
                        _pData.code = pData.code;
                        _pData.date = m_strDate;
                    	pData.date = m_strDate;
                        _pData.time = pushData.getData(123).trim().length() <= 1 ? "" : pushData.getData(123).trim();
                        pData.time = pushData.getData(123).trim().length() <= 1 ? "" : pushData.getData(123).trim();
                        
                        if((pushData.getData(124) != null) && (pushData.getData(124).length() >= 1)) {
                            // The first character of field 124 is dropped before parsing; if
                            // nothing remains, price keeps its initial value.
                            if(pushData.getData(124).substring(1).trim().length() != 0)
                                _pData.price = Double.parseDouble(pushData.getData(124).substring(1).trim());
                        }
                        // When field 128 is null, volume keeps the value AxChartRTSData starts
                        // with.
                        if((pushData.getData(128) != null)) { //-----개별체결
                              if((pushData.getData(128).trim().indexOf("#") == -1) && !pushData.getData(128).trim().equalsIgnoreCase("" ) ) {
                                  
                                   
                                    // For codes of three characters or fewer, which are market I,
                                    // volume comes from field 129 instead of 128.
                                    if(getMarket(_pData.code.trim()).equalsIgnoreCase("I") ) { //------업종
                                        if((pushData.getData(129) != null) && (pushData.getData(129).trim().indexOf("#") == -1) && !pushData.getData(129).trim().equalsIgnoreCase("" ) )
                                            _pData.volume = Double.parseDouble(pushData.getData(129).trim());
                                        else
                                            _pData.volume = 0;
                                    }
                                    else {
                                    	try {
                                    		_pData.volume = Double.parseDouble(pushData.getData(128).trim());
										} catch (NumberFormatException nfe) {
											_pData.volume = 0;
										}
                                    }
                                    
                                    if(_pData.volume < 0) { //---체결량 음수값인 경우 양수로 변환
                                           _pData.volume  = Math.abs(_pData.volume );
                                    }
                               
                              } else { //체결량이 #이거나 빈 경우
                                   
                                    _pData.volume  = 0;
                              }                                    
                        }

                        
                        if((pushData.getData(129) != null)) {
                               
                              if((pushData.getData(129).trim().indexOf("#") == -1) && !pushData.getData(129).trim().equalsIgnoreCase("" ) ) {
                                     _pData.volumePrice = Double.parseDouble(pushData.getData(129).trim());
                              }
                               else {
                                     _pData.volumePrice = 0;
                               }
                               
                        }
                        
                        // Only elements with non-zero volume become siblings, so entries whose
                        // volume is # or blank are dropped.
                        if(_pData.volume != 0)
                              pData.m_arrSibling.add(_pData);

                  }
            }
      } 
	}  

    @Override
    public void receiveSimpleDatawithTRDatawithReceiveData(int subKey, Object objData, Object objReceiveData) {
    }
	
    @Override
    public void receiveSimpleRTSObjectDataTRDatawithReceiveData(int subKey,Object obj, Object objReceiveData) {
	}

    public void setTRScreenInformation(TRScreenInformation pInformation) {
		this.m_pInformation = pInformation;		
	}
    
    /**
     * Turns cumulative field 133 into a per-update delta: with no baseline it stores the value and
     * returns 0, otherwise it returns current minus previous and stores current. BigDecimal on the
     * decimal strings makes 1500.7 after 1500.3 give exactly 0.4. The comparison with pData.volume
     * only logs.
     */
    private  double CalRealVolumeSingle(AxChartRTSData pData ,AxisPush p1)
    {
        double self = 0;
        if(b_debug_log)
        	Log.i("devlog","CalRealVolumeSingle in");
        // A cumulative value of exactly 0 looks like no baseline, so the next call stores again
        // and returns 0.
        if (m_buffer == 0f) {
        	m_buffer = Double.parseDouble(p1.getData(133));
        	
        }
        else 
        {
        	BigDecimal val1 = new BigDecimal(p1.getData(133));
        	BigDecimal val2 = new BigDecimal(Double.toString(m_buffer));
        	self = val1.subtract(val2).doubleValue();
        	if(self != pData.volume)
        	{
        		if(b_debug_log)
        		Log.i("devlog","self is " + self );
        		
        	}
        	m_buffer = Double.parseDouble(p1.getData(133));
        	
        }
        return self;
    	
    }
    
    /**
     * Same delta scheme on field 134, sharing m_buffer with CalRealVolumeSingle, so alternating
     * the two would subtract one field's value from the other's.
     */
    private  double CalRealAmountSingle(AxChartRTSData pData ,AxisPush p1)
    {
        double self = 0;
        if(b_debug_log)
        	Log.i("devlog","CalRealVolumeSingle in");
        if (m_buffer == 0f) {
        	m_buffer = Double.parseDouble(p1.getData(134));
        }
        else 
        {
        	BigDecimal val1 = new BigDecimal(p1.getData(134));
        	BigDecimal val2 = new BigDecimal(Double.toString(m_buffer));
        	self = val1.subtract(val2).doubleValue();
        	if(self != pData.volume)
        	{
        		if(b_debug_log)
        			Log.i("devlog","self is " + self );
        		
        	}
        	m_buffer = Double.parseDouble(p1.getData(134));
        	
        }
        return self;
    	
    }

    private  SharedPreferences GetShareData()
	{
		// Mode 0 is Context.MODE_PRIVATE; this file holds the type and tick keys read by the TR
		// callback.
		SharedPreferences pref = m_context.getSharedPreferences("tickvalue", 0);
		return pref;
	}

    public static String getMarket(String code)
    {
        String charType = "";
        if(code.length() <= 3)
        {
            charType = "I";
        }
        else if(code.charAt(0) >= 'A' && code.contains("."))
        {
            charType = "U";
        }
        else if(code.charAt(0) > 'A' && getMarketSymb("O", code))
        {
            charType ="O";
        }
        else if(code.charAt(0) > 'A'&& code.length() <= 5)
        {
            charType ="F";
        }
        else if(getMarketSymb("S", code))
            charType = "S";
        if(b_debug_log)Log.i("TRParer", "getMarket strCode:"+code+",strResult:"+charType + ",strCode.length():"+code.length());
        return charType;
    }

    /**
     * True only when the app's code manager has a MarketManager for the market and that manager
     * returns a PriceUnit for the code.
     */
    private static boolean getMarketSymb(String market,String code)
    {
        MarketManager marketManager  = MyApp.getMyApp().getCodeManager().getMarketManager(market);
        if(marketManager != null)
        {
            PriceUnit _priceUnit = marketManager.getPriceUnit(code);
            if(_priceUnit != null)
                return true;
        }

        return false;
    }
}
