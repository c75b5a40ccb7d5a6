/*
 * Holds an order's input fields per order type, validates them and passes results on, leaving
 * packet building and sending to subclasses. lu_setType picks the current type. lu_checkValid and
 * lu_getInputColumeName walk that type's row of getInputItems, a list of BASE_INPUT ordinals ended
 * by -1. Quantity and price problems go to dec_OnErroratIndexwithMsg, which, like sendTR and the
 * completion callback, is forwarded to the wrapped IBaseOrder. The lu_do methods record the
 * account, set the type and hand over to the subclass's sendOrder or sendMultiOrder.
 */
package com.mirerix.common.control.kworder;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.OptionManager;

import java.util.HashMap;

public abstract class BaseOrder implements IBaseOrder,ICustomOrder {
	
	/**
	 * The ordinals are the int order types kept in m_OrderType and used as map keys and rows of
	 * getInputItems(), so do not reorder.
	 */
	public enum ODRDER_TYPE
	{
		ODRDER_STKODER,
		ODRDER_STKWITHDRAW,
		ODRDER_STKMODIFYV,
		ODRDER_FUTODER,
		ODRDER_FUTWITHDRAW,
		ODRDER_FUTMODIFYV,
		ODRDER_FUTMODIFYP,
		ODRDER_PREODER,
		ODRDER_APPLY,
		ODRDER_PAYMENT,
		ODRDER_PAYMENT_2,
		ORDER_FUTODER_2,
		ODRDER_STKMODIFYP,
	}
	
	/**
	 * name() is the key in each input LuaMap, and the ordinal is what getInputItems rows hold, so
	 * reordering shifts every row. m_Msg is the error text sent when a required field is empty.
	 */
	public enum BASE_INPUT
	{
		Func("INPUT_Func"),
		Omkt("INPUT_Omkt"),
		Mktt("INPUT_Mktt"),
		Cmbf("INPUT_Cmbf"),
		Account("下單帳號尚未選取"),
		Osrc("INPUT_Osrc"),
		Seqno("尚未選取刪改單目標--原委託流水號"),
		OderNo("尚未選取刪改單目標--委託書號"),
		Buys("INPUT_Buys"),
		Symb("商品尚未輸入"),
		Prcf("INPUT_Prcf"),
		OPrc("委託價格尚未輸入"),
		OQty("委託數量尚未輸入"),
		OKnd("INPUT_OKnd"),
		OType("INPUT_OType"),
		Cond("INPUT_Cond"),
		Buy2("INPUT_Buy2"),
		Symb2("INPUT_Symb2"),
		Rbhno("INPUT_Rbhno"),
		Mpid("INPUT_Mpid"),
		WebID("INPUT_WebID"),
		Trdu("INPUT_Trdu"),
		adat("INPUT_adat"),
		gpid("INPUT_gpid"),
		okey("NPUT_okey")
		;
		public String m_Msg = "";
		private BASE_INPUT(String msg) {
			m_Msg = msg;
		}
		
	}
	

	
	/**
	 * This is the current order type as an ODRDER_TYPE ordinal, where -1 means none is set. The
	 * checks treat values outside the enum's range as invalid.
	 */
	private int m_OrderType = -1 ;
	
	/**
	 * The key is the order type as a decimal string, e.g. "3" for ODRDER_FUTODER. The LuaMap
	 * handed to lu_setInputMapwithType is stored itself.
	 */
	public HashMap<String,LuaMap> m_InputMaps = new HashMap<String,LuaMap>();
	/**
	 * This receives every forwarded callback and sendTR call; if it is null, those calls throw
	 * NullPointerException.
	 */
	private IBaseOrder m_KwOrder = null ;
	
	public BaseOrder(IBaseOrder kwo) {
		m_KwOrder = kwo ;
		lu_getYYMMDDwithYtagMtagDtag("年", "月", "日");
	}
	
	/**
	 * Returns true when the price passes or needs no check; otherwise it reports the problem and
	 * returns false. The pattern accepts signed decimals such as "-.5", "12." and "3.25", but
	 * rejects "1e3" and "".
	 */
	private boolean checkOPrc()
	{
		if (m_OrderType<0 || m_OrderType>=ODRDER_TYPE.values().length)
			return false;

		LuaMap map = (LuaMap)lu_getInputMapwithType(m_OrderType);
		String strOMkt = "" ;
		String strOType = "" ;
		if (map!=null)
		{
			strOMkt = map.lu_get(BASE_INPUT.Omkt.name());
			strOType = map.lu_get(BASE_INPUT.OType.name());			
		}
		else
			return false; 

		if (strOMkt.equals("F") || strOMkt.equals("O"))
			if (strOType.equals("M") || strOType.equals("P"))
				return true; //期權 OType 為 M 或 P 時不檢查價格
		
		String strOPrc = map.lu_get(BASE_INPUT.OPrc.name());
		if (m_OrderType == ODRDER_TYPE.ODRDER_STKODER.ordinal())
		{
			String strPrcf = map.lu_get(BASE_INPUT.Prcf.name());
			if (map.lu_get(BASE_INPUT.OKnd.name()).equals("P"))
				return true; //盤後不檢查
			else if ( strPrcf.equals("1") || strPrcf.equals("5") || strPrcf.equals("9"))
				return true; //市價或範圍市價不檢查
		}
		
		// A malformed ORDER_FUTODER_2 price ends the check here. The next branch lets that type in
		// without retesting the pattern, so it only ever sees a well-formed price.
		if ( m_OrderType == ODRDER_TYPE.ORDER_FUTODER_2.ordinal() && !CommonLib.RegExpresswithPattern(strOPrc, "^-?\\.[0-9]+$|^-?[0-9]+\\.?[0-9]*$"))
		{
			BaseMyApp.getInstance().getWizard();
			dec_OnErroratIndexwithMsg(-1, "複式單 委託價格不合法["+strOPrc+"]");
			return false;
		}

		if ( (m_OrderType == ODRDER_TYPE.ORDER_FUTODER_2.ordinal() || 
			CommonLib.RegExpresswithPattern(strOPrc, "^-?\\.[0-9]+$|^-?[0-9]+\\.?[0-9]*$")))
		{
			try
			{
				float f = Float.parseFloat(strOPrc);
				// The price must be above zero only when Cond is "2": "0" fails there, while with
				// any other Cond a price such as "-3" passes.
				if (lu_getInputDatawithTypewithKey(m_OrderType, BASE_INPUT.Cond.name()).equals("2"))
				{
					if (  f > 0 )
						return true;
					else
					{
						dec_OnErroratIndexwithMsg(-1, "委託價格不合法["+strOPrc+"]");
						return false;
					}
				}
			}
			catch(Exception ner)
			{
				dec_OnErroratIndexwithMsg(-1, "委託價格不合法["+strOPrc+"]");
				return false;
			}
		}
		else
		{
			BaseMyApp.getInstance().getWizard();
			dec_OnErroratIndexwithMsg(-1, "委託價格不合法["+strOPrc+"]");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the largest quantity allowed for the current type, or 0 when no limit applies, as
	 * with an empty symbol, no type set or a type outside the listed groups. Stock types give 999
	 * when OKnd is "2" and 499 otherwise.
	 */
	private int getMaxOQty()
	{
		
		int 限制委託股數 = 0 ;
		if (m_OrderType>=0)
		{


			LuaMap map = (LuaMap)lu_getInputMapwithType(m_OrderType);
			if (map!=null)
			{

			}
			else
				return 0;
						
			if (m_OrderType==ODRDER_TYPE.ODRDER_STKODER.ordinal()  ||
				m_OrderType==ODRDER_TYPE.ODRDER_STKMODIFYV.ordinal() ||
				m_OrderType==ODRDER_TYPE.ODRDER_PREODER.ordinal())
			{
				String strSymb = lu_getInputDatawithTypewithKey(m_OrderType, BASE_INPUT.values()[BASE_INPUT.Symb.ordinal()].name());
				if (strSymb.length()>0)
				{
					
					if ( map.lu_get(BASE_INPUT.OKnd.name()).equals("2"))
					{
						限制委託股數 = 999; //盤後零股
					}
					else
					{
						限制委託股數 = 499; //非盤後以1000為單位
					}
					
				}
			}
			else if (m_OrderType == ODRDER_TYPE.ODRDER_FUTODER.ordinal() ||
				m_OrderType == ODRDER_TYPE.ODRDER_FUTMODIFYV.ordinal() ||
				m_OrderType == ODRDER_TYPE.ORDER_FUTODER_2.ordinal() )
			{
				String symb = lu_getInputDatawithTypewithKey(m_OrderType,BASE_INPUT.values()[ BASE_INPUT.Symb.ordinal()].name() ); 
				if (symb.length()>0)
				{
					String strOMkt = map.lu_get(BASE_INPUT.Omkt.name());
					// The symbol needs at least three characters, because its first three name the
					// commodity class the market manager looks up.
					String prodClass = symb.substring(0, 3);
					String marketKind = "";
					MarketManager marketManager = BaseMyApp.getInstance().getCodeManager().getMarketManager(strOMkt);
					if(strOMkt.equals("F") && marketManager instanceof FutureManager){
						marketKind = ((FutureManager) marketManager).getCommType(prodClass);
					}
					if(strOMkt.equals("O") && marketManager instanceof OptionManager){
						marketKind = ((OptionManager) marketManager).getCommType(prodClass);
					}

					// marketKind stays "" when Omkt is neither F nor O, or when the manager is of
					// another class. So a kind other than "S" gives 100 for Omkt "F" and 200 for
					// anything else, while kind "S" gives 499.
					if (!marketKind.equals("S"))
					{
						if (strOMkt.equals("F"))
							限制委託股數 = 100;
						else
							限制委託股數 = 200;
					}
					else
						限制委託股數 = 499;
				}
			}
		}
		return 限制委託股數;
	}
	
	/**
	 * The check is skipped when getMaxOQty gives 0. Otherwise the trimmed text must be digits only
	 * and lie between the minimum and the limit. With a limit of 499, "500" fails, and a digit
	 * string too long for an int becomes -1 and fails too.
	 */
	private boolean checkOQty(String strOQty)
	{
		int 限制委託股數 = getMaxOQty();
		if ( 限制委託股數 > 0 )
		{
			String sOQty =strOQty.trim();
			KwLog.d("Dev...", this, "@checkOQty strOQty:"+sOQty +",m_OrderType:"+ getOrderTypeName());
			if (CommonLib.RegExpresswithPattern(sOQty,"^[0-9]+$")  )
			{					
				int nOQty;
				try {
					nOQty = Integer.valueOf(sOQty);
				} catch (NumberFormatException e) {
					nOQty = -1;
				}
				int minQty = 1 ;
				// Modify-volume types accept 0, so "0" passes for ODRDER_STKMODIFYV but fails for
				// ODRDER_STKODER.
				if (m_OrderType ==
						ODRDER_TYPE.ODRDER_STKMODIFYV.ordinal() ||
					m_OrderType==
						ODRDER_TYPE.ODRDER_FUTMODIFYV.ordinal())
				{
					minQty = 0 ;
				}
				KwLog.d("Dev...", this, "@checkOQty strOQty:"+sOQty +",minQty:"+ minQty);
					
				if (nOQty>=minQty && nOQty<=限制委託股數)
					return true;
				
			}

			dec_OnErroratIndexwithMsg(-1, "委託數量不合法，必須介於 1 ~ "+限制委託股數+"["+sOQty+"]");
			return false;
		}
		
		return true;
	}
	
	private String getOrderTypeName()
	{
		for ( ODRDER_TYPE OT : ODRDER_TYPE.values())
		{
			if (OT.ordinal() == m_OrderType)
				return OT.name();
				
		}
		return "";	
	}
	
	@Override
	public void dec_OnCompleteatIndexwithMsg(int type, String msg) {
		m_KwOrder.dec_OnCompleteatIndexwithMsg(type, msg);
	}

	@Override
	public void dec_OnErroratIndexwithMsg(int type, String msg) {
		m_KwOrder.dec_OnErroratIndexwithMsg(type, msg);
	}

	/**
	 * Never returns null: a null key, a type with no stored map or a missing key all give "", so
	 * callers can call equals on the result directly.
	 */
	@Override
	public String lu_getInputDatawithTypewithKey(int type, String key) {

		String value = "";
		if (m_InputMaps==null || key==null)
		{
			return value;
		}
		
		LuaMap om = m_InputMaps.get(""+type);
		if (om!=null && om.lu_get(key)!=null)
			return om.lu_get(key);
		
		return value;
	}

	@Override
	public Object lu_getInputMapwithType(int type) {
		if (m_InputMaps != null){
			return m_InputMaps.get(""+type)==null?new LuaMap(): m_InputMaps.get(""+type);
		}else{
			return new LuaMap();
		}
	}

	@Override
	public String lu_getOutputDatawithIndexwithName(int index, String name) {
		return getOutputDatawithIndexwithName(index,name)	;	
	}
	
	@Override
	public LuaMap lu_getOutputMapwithIndex(int index) {
		return getOutputMapwithIndex(index);
	}
	
	@Override
	public int lu_getOutputSize() {
		return getOutputSize();
	}

	@Override
	public int lu_getType() {
		return m_OrderType;
	}

	@Override
	public void lu_setType(int type) {
		m_OrderType = type;
	}

	@Override
	public String lu_getYYMMDDwithYtagMtagDtag(String lang_tag0, String lang_tag1, String lang_tag2) {
		return CommonLib.getYYMMDDwithYtagMtagDtag("","","");
	}

	@Override
	public void lu_setInputMapwithType(Object object, int type) {

		if (object==null || !(object instanceof LuaMap))
			return ;

		LuaMap inputrMap = (LuaMap)object;
		LuaArray array = inputrMap.lu_getKeys();
		for (int i=0; i<array.lu_size(); i++)
		{
			if (m_InputMaps==null)
			{
				m_InputMaps = new HashMap<String,LuaMap>();
			}
		}
		m_InputMaps.put(""+type, inputrMap);
		
	}
	
	/**
	 * Steps a quantity by addValue and clamps it to the current limit. With a limit of 499, "10"
	 * and -20 give "1", "490" and +20 give "499", and "5" and -5 give "5", since a zero result
	 * keeps the original. A limit of 0 gives "0".
	 */
	@Override
	public String lu_setOQtywithOrignwithaddValue(String origiQty,	int addValue) {
		int 限制委託股數 = getMaxOQty();

		int nOriginQty =  CommonLib.stringToInt(origiQty, 0);
		int nNewQty = nOriginQty+addValue;
		if (限制委託股數==0)
		{
			return "" + 0;
		}
		else if (nNewQty==0)
		{
			return "" + nOriginQty;
		}
		else if ( nNewQty<限制委託股數 )
		{
			if ( nNewQty<=0 )
			{
				nNewQty = 1 ;
			}
			return "" + nNewQty;
		}
		else if ( nNewQty>限制委託股數 )
		{
			return "" + 限制委託股數;	
		}
		
		return "" + nNewQty;
	}

	@Override
	public boolean sendTR(int func,int ls_func, String host, byte[] buffer, int len){
		return m_KwOrder.sendTR(func, ls_func, host, buffer, len);
	}
	
	public  abstract String getOutputDatawithIndexwithName(int index, String name);
	public  abstract LuaMap getOutputMapwithIndex(int index);
	public  abstract int getOutputSize();
	/**
	 * There must be one row per ODRDER_TYPE ordinal. Each row ends with -1 unless it fills all
	 * BASE_INPUT.values().length slots; otherwise the loops below index past its end.
	 */
	public  abstract int[][] getInputItems();
	
	/**
	 * For an out-of-range type, only the subclass's extra columns are returned. Otherwise a row
	 * {8, 9, -1} puts "Buys" and "Symb" first, and appendToBaseColumeName then adds its own
	 * columns.
	 */
	@Override
	public Object lu_getInputColumeName() {
		LuaArray array = new LuaArray();
		if (m_OrderType<0 || m_OrderType>=ODRDER_TYPE.values().length)
			return appendToBaseColumeName(array);
		
		for (int index =0; index<BASE_INPUT.values().length; index++)
		{
			int inputItem = getInputItems()[m_OrderType][index];
			if (inputItem==-1)
				break;
			
			array.lu_add(BASE_INPUT.values()[inputItem].name());
		}
		
		return appendToBaseColumeName(array);
	}

	/**
	 * Walks the current row in order and stops at the first failure, so at most one error is
	 * reported per call. Empty values count as missing except those allowed below, and a filled
	 * OQty or OPrc is checked further.
	 */
	@Override
	public boolean lu_checkValid() {
		 if (m_OrderType<0 || m_OrderType>=ODRDER_TYPE.values().length )
		 {
		 	dec_OnErroratIndexwithMsg(-1, "Please check Order Type");
		    return false;
		 }

		 boolean ret = true ;

		 String value = "";
		 String strOMKT = lu_getInputDatawithTypewithKey(m_OrderType,BASE_INPUT.Omkt.name());

		 for (int index =0; index<BASE_INPUT.values().length; index++)
		 {

		 	 int inputItem = getInputItems()[m_OrderType][index];
			 if (inputItem==-1)
			     break;

			 value = lu_getInputDatawithTypewithKey(m_OrderType,BASE_INPUT.values()[inputItem].name());

			 if ( value == null ||  (value.equals("") && inputItem!=BASE_INPUT.OKnd.ordinal() && !(strOMKT.equals("F")&&strOMKT.equals("O")) ))
			 {
				 // Empty Cond, Seqno and OKnd pass, as does an empty OPrc on ODRDER_STKMODIFYV.
				 if ( inputItem!=BASE_INPUT.Cond.ordinal() && !(inputItem==BASE_INPUT.OPrc.ordinal() && m_OrderType==ODRDER_TYPE.ODRDER_STKMODIFYV.ordinal()) && inputItem!=BASE_INPUT.Seqno.ordinal() )
				 {
					dec_OnErroratIndexwithMsg(-1, BASE_INPUT.values()[inputItem].m_Msg);
					ret = false;
				 }

			 }
			 else
			 {
				 if (BASE_INPUT.OQty.ordinal()==inputItem)
				     ret = checkOQty(value);
				 if (BASE_INPUT.OPrc.ordinal()==inputItem)
				     ret = checkOPrc();
			 }

			 if (!ret)
			     break;
		 }

		return ret;
	}

	/**
	 * lu_checkValid is not called here. The type is set before sendOrder, so the input getters
	 * inside it refer to this type.
	 */
	@Override
	public void lu_doOrderwithAccountwithPasswordwithType(String account, String password, int type){
		BaseMyApp.getInstance().getCAManager().lu_setOrderAccount(account);
		lu_setType(type);
		sendOrder(account,password,type);
	}

	@Override
	public void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(String account, String password, int type, int count){
		BaseMyApp.getInstance().getCAManager().lu_setOrderAccount(account);
		lu_setType(type);
		sendMultiOrder(account, password, type, count);
	}
}
