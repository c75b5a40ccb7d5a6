/*
 * Keeps one input LuaMap per order type, validates those inputs against per-type lists of required
 * fields that a subclass supplies, and forwards completion, error and transmit calls to the
 * wrapped KwConditionOrder. The current type in m_OrderType starts at -1 and drives every check,
 * so lu_setType or lu_doOrderwithAccountwithPasswordwithType must run before lu_checkValid,
 * lu_getInputColumeName or the quantity helper can use it. Validation problems are reported
 * through dec_OnErroratIndexwithMsg with index -1. Output access, the field-list table and actual
 * sending are left to the subclass methods.
 */
package com.mirerix.common.control.kwconditionorder;

import axis.form.customs.KwConditionOrder;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kworder.IBaseOrder;
import com.mirerix.common.control.kworder.ICustomOrder;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.OptionManager;

import java.util.HashMap;

public abstract class BaseConditionOrder implements IBaseOrder, ICustomOrder {
	/**
	 * The ordinals of these constants are the int order types held in m_OrderType and used as row
	 * indexes into getInputItems.
	 */
	public enum ODRDER_TYPE {
		ODRDER_STKODER, //證券委託
		ODRDER_STKWITHDRAW, //證券刪改單
		ODRDER_STKMODIFYV, //證券改量
		ODRDER_FUTODER, //期貨委託
		ODRDER_FUTWITHDRAW, //期貨刪改單
		ODRDER_FUTMODIFYV, //期貨改量
		ODRDER_FUTMODIFYP, //期貨改價
		ODRDER_PREODER, //預約單
		ODRDER_APPLY,//申購
		ODRDER_PAYMENT,//注資
		ODRDER_PAYMENT_2 //注資2
	};
	
	/**
	 * -1 means no type is set; the checks below treat any value outside the ODRDER_TYPE ordinal
	 * range as invalid.
	 */
	private int m_OrderType = -1;
	
	/**
	 * Keyed by the order type turned into a string, so type 3 is stored under "3".
	 */
	public HashMap<String, LuaMap> m_InputMaps = new HashMap<String, LuaMap>();
	
	private KwConditionOrder m_KwConditionOrder = null;

	public BaseConditionOrder(KwConditionOrder KwConditionOrder){
		m_KwConditionOrder = KwConditionOrder;
	}
	
	/**
	 * name() is the key looked up in the input LuaMap, getInputItems rows hold these ordinals, and
	 * m_Msg is the error text lu_checkValid reports when that field is empty.
	 */
	public static enum BASE_CDT_INPUT {
		Func("INPUT_Func"), //交易代號
		Omkt("INPUT_Omkt"), //交易商品
		Mktt("INPUT_Mktt"), //交易商品
		Cmbf("INPUT_Cmbf"), //補收保證金
		Bhno("INPUT_Bhno"), //分公司代碼
		Dash("INPUT_Dash"), //帳號-
		Acno("INPUT_Acno"), //帳號
		Osrc("INPUT_Osrc"), //委託來源
		Oseq("尚未選取刪改單目標"), //委託書號
		Odno("尚未選取刪改單目標"), //原委託書號
		Buys("INPUT_Buys"), //買賣別
		Symb("商品尚未輸入"), //商品
		Prcf("INPUT_Prcf"), //委託價格
		OPrc("委託價格尚未輸入"), //委託價格
		OQty("委託數量尚未輸入"), //委託量
		OKnd("INPUT_OKnd"), //委託條件
		OType("INPUT_OType"), //委託種類
		Cond("INPUT_Cond"), //觸發條件
		Buy2("INPUT_Buy2"), //idx2買賣別
		Symb2("INPUT_Symb2"), //idx2商品
		Mpid("INPUT_Mpid"), //idx2交易市場
		Cset("INPUT_CSet"), //呼叫策略
		Time("INPUT_Time"), //觸發時間
		Time_1("INPUT_Time_1"), //觸發時間1
		Inte("INPUT_Inte"), //間隔時間
		Unit("INPUT_Unit"), //單位
		Deal("INPUT_Deal"), //成交次數
		Volu("INPUT_Volu"), //成交量
		Cpsy("INPUT_Cpsy"), //策略代碼
		Mtco("INPUT_Mtco"), //比較符號
		Dash2("INPUT_Dash2"), //idx2帳號
		Emcu("INPUT_Emcu"), //報單連接埠
		Mtif("INPUT_Mtif"), //觸價類型if
		Mtii("INPUT_Mtii"), //觸價類型ii
		Mtcl("INPUT_Mtcl"), //觸價類型cl
		Cdts("INPUT_Cdts"),//子條件型態
		Cdtb("INPUT_Cdtb"),//條件基礎
		date("INPUT_date"),//申購日
		date1("INPUT_date1");//注資日
		
		public String m_Msg = ""; //無特殊名字對應字串
		
		BASE_CDT_INPUT(String msg) {
			m_Msg = msg;
		}
	};
	
	/**
	 * Row r lists the BASE_CDT_INPUT ordinals required for order type r, ended by -1; readers stop
	 * after values().length entries, so a row with no -1 must be at least that long.
	 */
	public abstract int[][] getInputItems();
	public abstract LuaMap getOutputMapwithIndex(int index);
	public abstract String getOutputDatawithIndexwithName(int index, String key);
	public abstract int getOutputSize();

	@Override
	public void dec_OnCompleteatIndexwithMsg(int index, String msg) {
		m_KwConditionOrder.dec_OnCompleteatIndexwithMsg(index, msg); 
	};
	@Override
	public void dec_OnErroratIndexwithMsg(int index, String msg) {
		m_KwConditionOrder.dec_OnErroratIndexwithMsg(index, msg);
	};
	
	/**
	 * A limit of 0 skips the check. Otherwise the text must be digits only and fall in 1..max, so
	 * with max 499 both "0" and "500" fail. A digit string too large for int throws, becomes -1
	 * and is rejected.
	 */
	private boolean checkOQty(String stringOQty){
		int maxOQty = getMaxOQty();
		if(maxOQty>0){
			if(!CommonLib.RegExpresswithPattern(stringOQty, "^[0-9]+$")){
				dec_OnErroratIndexwithMsg(-1, "委託數量不合法，必須介於 0 ~ "+maxOQty);
				return false;
			}
			else{
				int iQty;
				try {
					iQty = Integer.valueOf(stringOQty);
				}
				catch(NumberFormatException ex) {
					iQty = -1;
				}
				if(iQty<=0||iQty>maxOQty) {
					dec_OnErroratIndexwithMsg(-1, "委託數量不合法，必須介於 0 ~ "+maxOQty);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns 0 when no type is set, Symb is empty, or the type is not a stock order, stock volume
	 * change, preorder, futures order or futures volume change. For stock orders, stock volume
	 * changes and preorders, an OKnd starting with '2' gives 999 and anything else gives 499.
	 */
	private int getMaxOQty() {
		int maxOQty = 0;
		if(m_OrderType>=0) {
			LuaMap input = (LuaMap)lu_getInputMapwithType(m_OrderType);
			if(input==null) return maxOQty;
			String Symb = this.lu_getInputDatawithTypewithKey(m_OrderType, BASE_CDT_INPUT.values()[BASE_CDT_INPUT.Symb.ordinal()].name());
			//特殊狀況 :添加商品欄位尚未選取時，不需跳任何訊息。
			if(Symb.length()<=0) return maxOQty;
			if(m_OrderType==ODRDER_TYPE.ODRDER_STKODER.ordinal() || m_OrderType==ODRDER_TYPE.ODRDER_STKMODIFYV.ordinal() || m_OrderType==ODRDER_TYPE.ODRDER_PREODER.ordinal()) {
				// Assumes OKnd holds at least one character.
				char c = input.lu_get(BASE_CDT_INPUT.OKnd.name()).charAt(0);
				if(c=='2')
					maxOQty = 999;
				else
					maxOQty = 499;
			}
			else if(m_OrderType==ODRDER_TYPE.ODRDER_FUTODER.ordinal()||m_OrderType==ODRDER_TYPE.ODRDER_FUTMODIFYV.ordinal()) {
				String Omkt = input.lu_get(BASE_CDT_INPUT.Omkt.name());
				// The commodity type is looked up by the first three characters of Symb, so Symb
				// must be at least three characters long.
				String symbol = Symb.substring(0, 3);
				MarketManager marketManager = BaseMyApp.getInstance().getCodeManager().getMarketManager(Omkt);
				String type = "";
				if(Omkt.equals("F")&&marketManager instanceof FutureManager) {
					FutureManager futureManager = (FutureManager)marketManager;
					type = futureManager.getCommType(symbol);
				}
				if(Omkt.equals("O")&&marketManager instanceof OptionManager) {
					OptionManager optionManager = (OptionManager) marketManager;
					type = optionManager.getCommType(symbol);
				}
				// Commodity type "S" gives 499; otherwise the limit is 100 for Omkt "F" and 200
				// for any other market.
				if(type.equals("S"))
					maxOQty = 499;
				else {
					if(Omkt.equals("F"))
						maxOQty = 100;//期貨 (一般)
					else
						maxOQty = 200;
				}
			}
		}
		return maxOQty;
	}
	
	
	/**
	 * Returns false without a message if the type is out of range. Futures or options market
	 * orders (OType "M") skip the price check, and so do stock odd-lot orders and the
	 * H_OPRC/L_OPRC markers. Other values must match the number pattern, which accepts "-.5",
	 * "12", "12." and "3.25".
	 */
	private boolean checkOPrc() {
		if(m_OrderType < 0 || m_OrderType >= ODRDER_TYPE.values().length) {
			return false;
		}
		LuaMap inputLuaMap = (LuaMap)lu_getInputMapwithType(m_OrderType);
		if(inputLuaMap==null) return false;
		String Omkt = inputLuaMap.lu_get(BASE_CDT_INPUT.Omkt.name());
		String OType = inputLuaMap.lu_get(BASE_CDT_INPUT.OType.name());
		if((Omkt.equals("F")||Omkt.equals("O"))&&OType.equals("M")) {
			return true;
		}
		String _OPrc = inputLuaMap.lu_get(BASE_CDT_INPUT.values()[BASE_CDT_INPUT.OPrc.ordinal()].name());
		if(m_OrderType == ODRDER_TYPE.ODRDER_STKODER.ordinal()) {
			String OType_STK = inputLuaMap.lu_get(BASE_CDT_INPUT.OKnd.name());
			if(OType_STK.equals("P")) {
					return true; //證券類型為零股時不判斷
			}
			else if(_OPrc.equals("H_OPRC")||_OPrc.equals("L_OPRC")){//委託價格暫存 0="H_OPRC" "L_OPRC"
				return true;
			}
		}
		if(CommonLib.RegExpresswithPattern(_OPrc, "^-?\\.[0-9]+$|^-?[0-9]+\\.?[0-9]*$")){
			float fOPrc = 0;
			try{
				fOPrc = Float.parseFloat(_OPrc);
				//觸發委託卻沒有給委託價
				if(lu_getInputDatawithTypewithKey(m_OrderType, BASE_CDT_INPUT.Cond.name()).equals("2")&&fOPrc<=0){
					dec_OnErroratIndexwithMsg(-1, "委託價格不合法");
					return false;
				}
			}
			catch(Exception ex){
				dec_OnErroratIndexwithMsg(-1, "委託價格不合法");
				return false;
			}
		}
		else{
			// The invalid-input hook runs only for text that fails the number pattern, not for a
			// price rejected after parsing.
			BaseMyApp.getInstance().onInvalidInput();
			dec_OnErroratIndexwithMsg(-1, "委託價格不合法");
			return false;
		}
		return true;
	}
	
	@Override 
	 public void lu_setType(int type) {
		 m_OrderType = type;
	};
	 
	@Override 
	 public int lu_getType() {
		 return m_OrderType;
	};
	
	@Override 
	 public Object lu_getInputMapwithType(int type) {
		// With this implementation a missing map gives a fresh empty LuaMap that is not stored, so
		// callers get a non-null object but writes to it are lost.
		if(m_InputMaps!=null) {
			if(m_InputMaps.get(""+type)==null) {
				return new LuaMap();
			}
			else
				return m_InputMaps.get(""+type);
		}
		else
			return new LuaMap();
	};
	
	@Override 
	 public void lu_setInputMapwithType(Object map, int type) {
		// Stores the caller's map itself and replaces any earlier map for the same type; null or
		// non-LuaMap arguments are ignored.
		if(map!=null&&map instanceof LuaMap){
			LuaMap inputLuaMap = (LuaMap)map;
			LuaArray luaArray = inputLuaMap.lu_getKeys();
			for(int i = 0 ; i < luaArray.lu_size() ; i ++){
			}
			if(m_InputMaps==null) {
				m_InputMaps = new HashMap<String, LuaMap>();
			}
			
			m_InputMaps.put(""+type, inputLuaMap);
		}
	};
	
	
	@Override 
	 public void lu_doOrderwithAccountwithPasswordwithType(String userID, String pwd, int type) {
		
		// A non-empty message from the CA manager blocks the order before the type is even set.
		String message = BaseMyApp.getInstance().getCAManager().isCACanOder();
		if(!message.equals("")) {
			dec_OnErroratIndexwithMsg(-1, message);
			return;
		}
		lu_setType(type);
		sendOrder(userID, pwd, type);
	};
	
	@Override 
	 public boolean lu_checkValid() {
		boolean isOK = false;
		boolean hasFailed = false;
		// Every required field of the current type is checked in order up to the -1 end marker.
		// Each empty field reports its own m_Msg, so all problems are reported rather than only
		// the first.
		if(m_OrderType < 0 || m_OrderType >= ODRDER_TYPE.values().length) {
			isOK = false;
			dec_OnErroratIndexwithMsg(-1, "Please check Order Type");
			return isOK;
		}
		for(int j=0;j<BASE_CDT_INPUT.values().length;j++) {
			int index = getInputItems()[m_OrderType][j];
			if(index==-1) {
				break;
			}
			else {
				
				String data = lu_getInputDatawithTypewithKey(m_OrderType, BASE_CDT_INPUT.values()[index].name());
				if(data==null||data.equals("")) {
					isOK = false;
					hasFailed = true;
					dec_OnErroratIndexwithMsg(-1, BASE_CDT_INPUT.values()[index].m_Msg);
				}
				
				else if(BASE_CDT_INPUT.OQty.ordinal()==index) {//委託數量
					// isOK holds only the latest OQty/OPrc result, while hasFailed keeps any
					// earlier failure. A type whose list has neither field returns false.
					isOK = checkOQty(data);
					hasFailed = hasFailed || !isOK;
				}
				else if(BASE_CDT_INPUT.OPrc.ordinal()==index){//委託價格
					isOK = checkOPrc();
					hasFailed = hasFailed || !isOK;
				}
			}
		}
		return isOK && !hasFailed;
	};
	
	@Override
	public boolean sendTR(int requestID, int letterID ,String szTagID ,byte[] input, int uilen){
		return m_KwConditionOrder.sendTR(requestID, letterID, szTagID, input, uilen);
	};
	
	@Override 
	 public String lu_getInputDatawithTypewithKey(int type, String column) {
		 // Returns "" for a missing map, key or column, so callers can call equals or length
		 // without a null check.
		 if(m_InputMaps!=null&&column!=null){
			 LuaMap inputLuaMap = m_InputMaps.get(""+type);
			 if(inputLuaMap!=null&&inputLuaMap.lu_get(column)!=null){
				 return inputLuaMap.lu_get(column);
			 }
		 }
		 return "";
	};
	
	@Override  
	 public LuaMap lu_getOutputMapwithIndex(int index) {
		 return getOutputMapwithIndex(index);
	};
	@Override 
	 public String lu_getOutputDatawithIndexwithName(int index, String name) {
		 return getOutputDatawithIndexwithName(index, name);
	};
	
	@Override 
	 public Object lu_getInputColumeName(){
		 // Walks the same per-type list as lu_checkValid and collects field names. An out-of-range
		 // type adds nothing before the base names are appended.
		 LuaArray arrayElement = new LuaArray();
		if(m_OrderType >= 0 && m_OrderType < ODRDER_TYPE.values().length) {
			for(int i=0;i<BASE_CDT_INPUT.values().length;i++) {
				int index = getInputItems()[m_OrderType][i];
				if(index==-1) {
					break;
				}
				else {
					arrayElement.lu_add(BASE_CDT_INPUT.values()[index].name());
				}
			}
		}

		return appendToBaseColumeName(arrayElement);
	};
	
	@Override 
	 public int lu_getOutputSize(){
		 return getOutputSize();
	};
	
	@Override 
	 public String lu_getYYMMDDwithYtagMtagDtag(String Ytag, String Mtag, String dayTag){
		return CommonLib.getYYMMDDwithYtagMtagDtag(Ytag, Mtag, dayTag);
	};
	
	/**
	 * Clamps the adjusted quantity to the type's limit. With max 499: "10" plus -10 gives 0, which
	 * keeps "10"; "5" plus -8 gives 1; "490" plus 20 gives "499". When the limit is 0, the result
	 * is always "0".
	 */
	@Override public String lu_setOQtywithOrignwithaddValue(String sItemOQty, int addtionOQty){
		int maxOQty = getMaxOQty();
		int iItemOQty = CommonLib.stringToInt(sItemOQty, 0);
		int newOQty = iItemOQty + addtionOQty;
		if(maxOQty==0)
			return maxOQty+"";
		if(newOQty==0)//結果為0時保留原數量
			return iItemOQty+"";
		else if(newOQty>=maxOQty){//超過最大上限
			return maxOQty+"";
		}
		else if(newOQty<=0) //最小為1
			newOQty=1;
		return newOQty+"";
	};
}
