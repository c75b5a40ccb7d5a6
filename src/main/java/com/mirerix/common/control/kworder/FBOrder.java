/*
 * Builds order and apply request packets from the input maps held by the base class, sends them on
 * the trade connection, and turns the replies into output maps. sendOrder or sendMultiOrder picks
 * a path by lu_getType(). Order types go through send_order. It puts getOrderHeader and a record
 * count in front of one ord_inpkt per input map, each filled by fillorder from that type's field
 * row in FBInputItem. The apply type goes through send_applyodr. onReceive parses the reply chosen
 * by the key code, fills m_OutputData and reports completion or error through the base class
 * callbacks. The instance also registers as a certificate-check listener when built and
 * unregisters in release.
 */
package com.mirerix.common.control.kworder;

import axis.services.auth.AxisCertify;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 下單委託，並註冊憑證檢查監聽
 */
public class FBOrder extends BaseOrder implements AxisCertify.ICheckCertifyListener {

	//=============================/TR_KEY/===============================
	private static final int Svpd = 0;
	private static final int Certify = 0;
	/**
	 * Passed as the session key with every pohooder order request; onReceive compares its code
	 * argument with this value to choose the order-reply parser.
	 */
	private final int TR_KEY_POHOODER = 1;
	private final String TR_POHOODER = "pohooder";
	/**
	 * Key for the apply request, whose reply is an apply_outpkt carrying a code and a message.
	 */
	private final int TR_KEY_AH050701 = 2;
	private final String TR_AH050701 = "ah050701";
	/**
	 * 將需要的欄位設進去
	 * @param idata		輸入欄位資訊
	 * @param odata		輸出欄位資訊
	 */
	private void fillorder(LuaMap idata,StructManager odata) {
		BASE_INPUT[] inputs = BASE_INPUT.values();
		for(int j=0;j<inputs.length;j++) {
			// The row is chosen by the current order type, not by which input map is being filled,
			// so every map in a multi-order send uses the same field list.
			int tmp_index = getInputItems()[lu_getType()][j];
			// Each row ends in -1 and the rows are shorter than the enum, so without the
			// terminator j would run past the end of the row.
			if(tmp_index == -1)
				break;
			// Some cases read fields that earlier cases wrote into odata. OQty reads omkt, so Omkt
			// must come before it in the row or the check sees the struct's unset value.
			switch(inputs[tmp_index]) {
			case Seqno:			//委託代碼
				odata.setValue(Order.ord_inpkt.oseq.ordinal(), idata.lu_get(BASE_INPUT.Seqno.name()));
				break;
			case OderNo:		//委託書號
				odata.setValue(Order.ord_inpkt.odno.ordinal(), idata.lu_get(BASE_INPUT.OderNo.name()));
				break;
			case Account:
		        odata.setValue(Order.ord_inpkt.accn.ordinal(), idata.lu_get(BASE_INPUT.Account.name()));
				break;
			case Symb:			//庫存證券商品代碼
				odata.setValue(Order.ord_inpkt.symb.ordinal(), idata.lu_get(BASE_INPUT.Symb.name()));
				// A Cmbf of "2" also copies Symb2 into sym2 here, or an empty string when the map
				// lacks it, so the second leg is set even when the row has no Symb2.
				if(getInputData(idata,BASE_INPUT.Cmbf.name(),"").equals("2")) //配對單(投資組合)
					odata.setValue(Order.ord_inpkt.sym2.ordinal(), getInputData(idata,BASE_INPUT.Symb2.name(),""));
				break;
			case Symb2: //選擇權商品
				odata.setValue(Order.ord_inpkt.sym2.ordinal(), idata.lu_get(BASE_INPUT.Symb2.name()));
				break;
			case Buys:			//B:買，S:賣
				odata.setValue(Order.ord_inpkt.buys.ordinal(), idata.lu_get(BASE_INPUT.Buys.name()));
				// Like the Symb case, this check reads Cmbf from idata, so the order of the row does
				// not affect it.
				if(getInputData(idata,BASE_INPUT.Cmbf.name(),"").equals("2")) //配對單(投資組合)
					odata.setValue(Order.ord_inpkt.buy2.ordinal(), getInputData(idata,BASE_INPUT.Buy2.name(),""));
				break;
			case Buy2: //選擇權商品
				odata.setValue(Order.ord_inpkt.buy2.ordinal(), idata.lu_get(BASE_INPUT.Buy2.name()));
				break;
			case OQty:	//委託數量
	    		String  sendqty;
				// Quantity is sent as typed for exchange codes E, F and O, and for S when OKnd is
				// "2" or Mktt is "R"; any other market multiplies it by the trading unit.
				if(odata.getValue(Order.ord_inpkt.omkt.ordinal()).equals("E") || //期貨：N 市價(MKT)  選擇權：O 零股   F 盤後  S 盤中零股
	    				odata.getValue(Order.ord_inpkt.omkt.ordinal()).equals("F") ||
	    				odata.getValue(Order.ord_inpkt.omkt.ordinal()).equals("O") ||
	    				(odata.getValue(Order.ord_inpkt.omkt.ordinal()).equals("S") && (getInputData(idata,BASE_INPUT.OKnd.name(),"").equals("2") || //零股【限價】
	    						getInputData(idata,BASE_INPUT.Mktt.name(),"").equals("R") ))) {
	    				sendqty = getInputData(idata,BASE_INPUT.OQty.name(),"").trim();
	    		} else {
	    				//數量乘上交易單位
	    				sendqty = String.format("%d", Integer.valueOf(getInputData(idata,BASE_INPUT.OQty.name(),"0").trim()) *
	    						Integer.valueOf(getInputData(idata,BASE_INPUT.Trdu.name(),"0")));
	    		}
	    		// In the multiplied branch, OQty "3" with Trdu "1000" gives "3000". A missing OQty
	    		// or Trdu defaults to "0" and gives "0". Non-numeric text makes Integer.valueOf
	    		// throw NumberFormatException, which is not caught here.
	    		odata.setValue(Order.ord_inpkt.oqty.ordinal(), sendqty);
				break;
			case OPrc:			//委託價格
				// For the three futures order types, an OType of M or P leaves oprc unset, so no
				// price is sent. OType is read from idata, so the position of OType in the row
				// does not matter.
				if((this.lu_getType() == ODRDER_TYPE.ODRDER_FUTODER.ordinal() || 
						this.lu_getType() == ODRDER_TYPE.ODRDER_FUTMODIFYP.ordinal() || 
						this.lu_getType() == ODRDER_TYPE.ORDER_FUTODER_2.ordinal()) && //期貨委託
						(idata.lu_get(BASE_INPUT.OType.name()).equals("M") 	|| //委託流程改為：市價單
						 idata.lu_get(BASE_INPUT.OType.name()).equals("P") 	)) {//委託流程改為：範圍市價單 
					break;
				}
				
				odata.setValue(Order.ord_inpkt.oprc.ordinal(), idata.lu_get(BASE_INPUT.OPrc.name()));
				break;
			case Omkt:			//交易所代碼
				odata.setValue(Order.ord_inpkt.omkt.ordinal(), idata.lu_get(BASE_INPUT.Omkt.name()));
				break;
			case OKnd:			//委託別
				odata.setValue(Order.ord_inpkt.oknd.ordinal(), idata.lu_get(BASE_INPUT.OKnd.name()));
	    		break;
			case OType:			//委託流程
				odata.setValue(Order.ord_inpkt.otyp.ordinal(), idata.lu_get(BASE_INPUT.OType.name()));
				break;
			case Mktt:
				odata.setValue(Order.ord_inpkt.mktt.ordinal(), idata.lu_get(BASE_INPUT.Mktt.name()));
				break;
			case Cmbf:			//'0',OK_COMBF_NORMAL,'1',OK_COMBF_COMBIN,'2',OK_COMBF_PAIRS
				odata.setValue(Order.ord_inpkt.cmbf.ordinal(), idata.lu_get(BASE_INPUT.Cmbf.name()));
				break;
			case Cond:			//有效類別
				odata.setValue(Order.ord_inpkt.cond.ordinal(), idata.lu_get(BASE_INPUT.Cond.name()));
				break;
			case Osrc:
				odata.setValue(Order.ord_inpkt.osrc.ordinal(), idata.lu_get(BASE_INPUT.Osrc.name()));
				break;	
			case Func:
			{
				odata.setValue(Order.ord_inpkt.func.ordinal(), idata.lu_get(BASE_INPUT.Func.name()));
				break;
			}
			// Trdu has no ord_inpkt field and is read only inside OQty as the multiplier; Mpid
			// goes into the header instead. Row entries with no case here, such as okey, adat and
			// WebID, leave the packet unchanged.
			case Trdu: 	//交易單位
				break;
			case Mpid:
				break;
			case Prcf:
				odata.setValue(Order.ord_inpkt.prcf.ordinal(), idata.lu_get(BASE_INPUT.Prcf.name()));
				break;
			}
		}
		// The terminator field is written after all row fields, for every packet whatever its
		// type.
		odata.setValue(Order.ord_inpkt.ends.ordinal(), "X");
	}
	
	/**
	 * Falls back to defaultData both when the map is null and when the key has no value; the
	 * direct lu_get calls in fillorder have no such fallback.
	 */
	private String getInputData(LuaMap input, String key, String defaultData) {
		if (input != null && input.lu_get(key) != null)
			return input.lu_get(key);
		return defaultData;
	}
	/**
	 * 組出委託電文表頭 ord_header
	 */
	private byte[] getOrderHeader() {
		// Built fresh on each call, so date and time are taken at send time; send_order calls it
		// once per request, so all records of a multi-order share one header.
		StructManager order_header = new StructManager(Order.ord_header.class);
		//===================================================/ord_header/================================
		LuaMap _LuaMap = (LuaMap)this.lu_getInputMapwithType(lu_getType());
		////取處理日期
		String nowDate = CommonLib.getYYMMDDwithYtagMtagDtag("", "", "");
		////取處理時間
		String nowTime = CommonLib.getHHMMSSwithHtagMtagStag("", "", "");
		////客戶欄位
		order_header.setValue(Order.ord_header.cldt.ordinal(), ""+nowDate); 	//CLDT客戶端送出日期
		order_header.setValue(Order.ord_header.cltm.ordinal(), nowTime); 		//CLTM客戶端送出時間
		order_header.setValue(Order.ord_header.ekey.ordinal(), "0"); 		//交易加密

		// Only the apply type is tagged "A"; every other type, futures orders included, is tagged
		// "O".
		order_header.setValue(Order.ord_header.catp.ordinal(),(lu_getType() == ODRDER_TYPE.ODRDER_APPLY.ordinal())?"A":"O");
		order_header.setValue(Order.ord_header.svpd.ordinal(),"0");

		order_header.setValue(Order.ord_header.acpo.ordinal(),"106"); //ACPO
		order_header.setValue(Order.ord_header.acln.ordinal(),"13");	//ACLN
		order_header.setValue(Order.ord_header.caxx.ordinal(),""); 	//CAXX
		order_header.setValue(Order.ord_header.memb.ordinal(),"N"); 	//MEMB
		order_header.setValue(Order.ord_header.nlin.ordinal(),"#");  	//NLIN
	    // Mpid comes from the current type's map only, not from each record's map in a multi-order
	    // send.
	    order_header.setValue(Order.ord_header.mpid.ordinal(), _LuaMap.lu_get(BASE_INPUT.Mpid.name()));
		
		// The login ID and device IP are read from the app singleton at the moment the header is
		// built.
		String usid = BaseMyApp.getInstance().getAccountManager().getLoginID();
		order_header.setValue(Order.ord_header.usid.ordinal(), usid); 	//USID

		String ip = BaseMyApp.getInstance().getConnectManager().getDeviceIPAddress(true);
		order_header.setValue(Order.ord_header.ipad.ordinal(), ip);
		
		order_header.setValue(Order.ord_header.srcx.ordinal(), "30036");

		order_header.setValue(Order.ord_header.xxxx.ordinal(), "");
		
		return order_header.toNBytes();
	}
	
	private void sendToServer(byte[] data,int sessionID,String apicode){
		// A null packet or code returns without sending, so no reply callback follows.
		if(data == null || apicode == null)
			return;
		
		ConnectManager mgr = BaseMyApp.getInstance().getConnectManager();
		
		// Always uses the TRADE connection's session. sessionID carries the TR_KEY value, and
		// onReceive switches on those same values.
		sendTR(mgr.getAttributes(ConnectKey.TRADE).getSession(),sessionID,apicode,data,3);
	}
	/**
	 * 認購(售)權證申購 ODRDER_TYPE.ODRDER_APPLY
	 * @param _LUID
	 * @param _SessionID
	 */
	private void send_applyodr(String _LUID,String _SessionID) {
		// Unlike order types, the apply packet is a single apply_ordmid after the header with no
		// record count. It is filled field by field from the current type's map rather than
		// through fillorder.
		LuaMap _LuaMap = (LuaMap)this.lu_getInputMapwithType(lu_getType());
		//========================================/ordmid/===================================
		StructManager order_ordmid = new StructManager(Order.apply_ordmid.class);
		order_ordmid.setValue(Order.apply_ordmid.func.ordinal(),_LuaMap.lu_get(BASE_INPUT.Func.name()));
		order_ordmid.setValue(Order.apply_ordmid.osrc.ordinal(),_LuaMap.lu_get(BASE_INPUT.Osrc.name()));
		order_ordmid.setValue(Order.apply_ordmid.accn.ordinal(),_LuaMap.lu_get(BASE_INPUT.Account.name()));
		order_ordmid.setValue(Order.apply_ordmid.symb.ordinal(),_LuaMap.lu_get(BASE_INPUT.Symb.name()));
		order_ordmid.setValue(Order.apply_ordmid.adat.ordinal(),_LuaMap.lu_get(BASE_INPUT.adat.name()));
		order_ordmid.setValue(Order.apply_ordmid.oprc.ordinal(),_LuaMap.lu_get(BASE_INPUT.OPrc.name()));
		order_ordmid.setValue(Order.apply_ordmid.oqty.ordinal(),_LuaMap.lu_get(BASE_INPUT.OQty.name()));
		order_ordmid.setValue(Order.apply_ordmid.omkt.ordinal(),_LuaMap.lu_get(BASE_INPUT.Omkt.name()));
		order_ordmid.setValue(Order.apply_ordmid.odno.ordinal(),_LuaMap.lu_get(BASE_INPUT.OderNo.name()));

		String ip = ConnectManager.getDeviceIPAddress(true);
		order_ordmid.setValue(Order.apply_ordmid.ipad.ordinal(), ip);
		
		byte[] send_data =	CommonLib.AppendBytes(getOrderHeader(),
				order_ordmid.toNBytes());
		// The reply is handled in onReceive under TR_KEY_AH050701.
		sendToServer(send_data,TR_KEY_AH050701,TR_AH050701);
	}
	/**
	 * 一般委託 ODRDER_TYPE.ODRDER_STKODER
	 * @param _LUID
	 * @param _SessionID
	 */
	private void send_order(String _LUID,String _SessionID,int size) {
		// size is the record count: 0 sends a single order from the current type's map, while a
		// positive size sends records from maps 0 to size-1.
		StructManager order_nrec = new StructManager(Order.ord_nrec.class);
		StructManager order_inpkt = new StructManager(Order.ord_inpkt.class);
		if(size == 0) {
			// A single order still declares one record, matching the one ord_inpkt appended below.
			order_nrec.setValue(Order.ord_nrec.nrec.ordinal(),"0001");
			
			byte[] send_data = CommonLib.AppendBytes(getOrderHeader(),order_nrec.toNBytes());
			
			fillorder((LuaMap)this.lu_getInputMapwithType(lu_getType()),order_inpkt);
			
			send_data = CommonLib.AppendBytes(send_data,order_inpkt.toNBytes());
			
			if(send_data!=null) {
				sendToServer(send_data,TR_KEY_POHOODER,TR_POHOODER);
			}
		}else {
			// The count is zero-padded to four digits, so size 12 becomes "0012"; a size above
			// 9999 gives more than four digits.
			String nrec = String.format("%04d", size);
			order_nrec.setValue(Order.ord_nrec.nrec.ordinal(),nrec);
			
			byte[] send_data = CommonLib.AppendBytes(getOrderHeader(),order_nrec.toNBytes());
			
			// Record 0 comes from map 0, not from the current type's map as in the single path.
			// Each later index j gets a fresh struct, so no field carries over between records.
			fillorder((LuaMap)this.lu_getInputMapwithType(0),order_inpkt);
			
			byte[] order_inpkt_data = order_inpkt.toNBytes();
			
			for(int j=1;j<size;j++) {
				LuaMap _LuaMap = (LuaMap)this.lu_getInputMapwithType(j);
				StructManager order_inpkttmp = new StructManager(Order.ord_inpkt.class);
				fillorder(_LuaMap,order_inpkttmp);
				order_inpkt_data = CommonLib.AppendBytes(order_inpkt_data,order_inpkttmp.toNBytes());
			}
			// Header and count go in front only after all records are joined, giving header,
			// count, record 0 through record size-1.
			order_inpkt_data = CommonLib.AppendBytes(send_data,order_inpkt_data);
			
			if(order_inpkt_data!=null) {
				sendToServer(order_inpkt_data,TR_KEY_POHOODER,TR_POHOODER);
			}
		}
	}
	
	/**
	 * The list starts empty so the getters report zero outputs before any send; release undoes the
	 * listener registration made here.
	 */
	public FBOrder(IBaseOrder baseorder) {
		super(baseorder);
		m_OutputData = new ArrayList<LuaMap>();
		AxisCertify.getInstance().addCheckCertifyListener(this);
	}

	/**
	 * 結束時要取消註冊
	 */
	@Override
	public void release() {
		AxisCertify.getInstance().removeCheckCertifyListener(this);
	}
	
	/**
	 * 線上繳費 ODRDER_TYPE.ODRDER_PAYMENT
	 * @param _LUID
	 * @param _SessionID
	 */
	private void send_payment(String _LUID,String _SessionID){
	}

	/**
	 * 回覆欄位名稱陣列
	 */
	@Override
	public LuaArray appendToBaseColumeName(LuaArray ordercolumn) {
		// Adds no columns; the base names are returned as given.
		return ordercolumn;
	}
	
	@Override
	public void onResult(String tr) {
		// Failures reported here use index -1, the same index onReceive uses for errors, since
		// they are not tied to a record.
		int seq = -1;
		dec_OnErroratIndexwithMsg(seq,tr);
	}
	
	@Override
	public void onReceive(byte[] data, int tr, int code) {
		// sendOrder and sendMultiOrder set the list to null, so the first reply after a send
		// recreates it.
		if(m_OutputData == null)
			m_OutputData = new ArrayList<LuaMap>();
		// code is matched against the TR_KEY values passed to sendToServer; any other code is
		// ignored.
		switch(code) {
			case TR_KEY_AH050701:
			{
				StructManager order_outpkt = new StructManager(Order.apply_outpkt.class);
				order_outpkt.parse(data);
				String errorcode= order_outpkt.getValue(Order.apply_outpkt.Code.ordinal());
				String errorMessage = order_outpkt.getValue(Order.apply_outpkt.Msg.ordinal());
				// A blank code after trimming means the apply succeeded; either way the server's
				// message goes to the callback with index -1.
				errorcode=errorcode.trim();
				if(errorcode.length()==0) //申購成功
				{
					dec_OnCompleteatIndexwithMsg(-1,errorMessage);
				} else {
					dec_OnErroratIndexwithMsg(-1,errorMessage);
				}
				break;
			}
			case TR_KEY_POHOODER:
			{
				KwLog.i("Dana...", this, "@onReceive Data:" + CommonLib.StrFromEncoded(data,0,data.length,"Big5") + ",userID:" + tr + ",session:" + code);
				
				StructManager ord_out_head = new StructManager(Order.ord_out_head.class);
				// parse returns the bytes after the head, which the loop below consumes one
				// ord_outpkt at a time.
				byte[] remaining = ord_out_head.parse(data);
				String MD_ERRD = ord_out_head.getValue(Order.ord_out_head.MD_ERRD.ordinal());
				String MD_ERRM = ord_out_head.getValue(Order.ord_out_head.MD_ERRM.ordinal());
				// nrec is read as an int with 0 as the default, and a count of 0 takes the error
				// branch.
				int size = CommonLib.stringToInt(ord_out_head.getValue(Order.ord_out_head.nrec.ordinal()), 0);
				if(size > 0)//表示委託成功，不會出現錯誤
				{
					// Groups order numbers by their trimmed message, joined with ";": numbers A
					// and B under message M become "A;B".
					HashMap<String,String> emsgdetail = new HashMap<String,String>();

					for(int i=0; i<size; ++i) {
						StructManager outpkt = new StructManager(Order.ord_outpkt.class);
						remaining = outpkt.parse(remaining);
						
						LuaMap _LuaMap = new LuaMap();
						for(Order.ord_outpkt outpkt_key:Order.ord_outpkt.values())
							_LuaMap.lu_put(outpkt_key.name(), outpkt.getValue(outpkt_key.ordinal()));
						
						// Every record is stored whatever its message, so after this loop the list
						// holds one map per parsed record.
						m_OutputData.add(_LuaMap);
						// The order number falls back to nseq when odno is blank.
						String MD_ENUM = outpkt.getValue(Order.ord_outpkt.odno.ordinal());
						if(MD_ENUM.trim().equalsIgnoreCase(""))
							MD_ENUM = outpkt.getValue(Order.ord_outpkt.nseq.ordinal());
						String MD_EMSG = outpkt.getValue(Order.ord_outpkt.emsg.ordinal()).trim();
						
						String orderNumbers = emsgdetail.get(MD_EMSG);
						if(orderNumbers == null)
							emsgdetail.put(MD_EMSG, MD_ENUM);
						else
							emsgdetail.put(MD_EMSG, orderNumbers + ";" + MD_ENUM);
					}
					// Builds one entry per message. Several orders sharing a message give the
					// report_ack1 text, the count, the report_ack2 text and "-"; a lone order
					// gives its number. The message itself follows either way.
					String result = "";
					Set<String> keyset = emsgdetail.keySet();
					Iterator<String> keyseti = keyset.iterator();
					// HashMap iteration order is not defined, so the order of entries in result
					// can vary between replies.
					while(keyseti.hasNext()) {
						String key = keyseti.next();
						String MD_EMSG = emsgdetail.get(key);
						String[] number = MD_EMSG.split(";");
						if(number.length > 1)
							result += BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().report_ack1) + number.length + BaseMyApp.getInstance().getCurrentActivity().getString(MyR.getMyR().getString().report_ack2) + "-";
						else
							result += MD_EMSG.trim();
						// Nothing separates the number from the message, so number N1 with message
						// M gives "N1M".
						result += key;
						// Adds ";" only when another entry follows, so result has no trailing
						// separator.
						if(keyset.size() > 1 && keyseti.hasNext())
							result += ";";
					}
					// Completion is reported with the record count as the index; the wizard gets
					// false here and true in the error branch.
					dec_OnCompleteatIndexwithMsg(size,result);
					BaseMyApp.getInstance().getWizard().notifyOrderListener(false, result);
				}
				else
				{
                    // With no records, the head's MD_ERRM text is the error message.
                    dec_OnErroratIndexwithMsg(-1,MD_ERRM);
                    BaseMyApp.getInstance().getWizard().notifyOrderListener(true, MD_ERRM);
                } 
				break;
			}
		}
	}
	/**
	 * 依委託類別送出委託
	 * @param _LUID
	 * @param _SessionID
	 */
	@Override
	public void sendOrder(String _LUID,String _SessionID,int index) {
		// A null or empty identifier, or a negative index, returns without sending and without any
		// callback; index is not used otherwise.
		if(_LUID == null || _LUID.equals("")) return;
		if(_SessionID == null || _SessionID.equals("")) return;
		
		if(index < 0) return;
		
		//送出前 清除委託結果
		if(m_OutputData != null) {
			m_OutputData.clear();
			m_OutputData = null;
		}
		// Order types are the ordinal range ODRDER_STKODER to ODRDER_PREODER plus ORDER_FUTODER_2
		// and ODRDER_STKMODIFYP, so this test depends on the enum's declaration order. Types
		// matching no branch send nothing.
		if((lu_getType()>=ODRDER_TYPE.ODRDER_STKODER.ordinal() && 
				lu_getType()<=ODRDER_TYPE.ODRDER_PREODER.ordinal()) ||
				(lu_getType() == ODRDER_TYPE.ORDER_FUTODER_2.ordinal()) ||
				lu_getType() == ODRDER_TYPE.ODRDER_STKMODIFYP.ordinal()
				) {//一般委託欄
			send_order(_LUID,_SessionID,0);
		} else if(lu_getType() == ODRDER_TYPE.ODRDER_APPLY.ordinal()) {	//申購
			send_applyodr(_LUID,_SessionID);
		} else if((lu_getType() == ODRDER_TYPE.ODRDER_PAYMENT.ordinal()))//線上繳費
        {
            send_payment(_LUID,_SessionID);
        } else if((lu_getType() == ODRDER_TYPE.ODRDER_PAYMENT_2.ordinal()))
        {
            send_payment(_LUID, _SessionID);
        }
	}

	@Override
	public void sendMultiOrder(String _LUID, String _SessionID, int index,
			int size) {
		// Same guards as sendOrder, but only order types are sent here, with size records; apply
		// and payment types send nothing.
		if(_LUID == null || _LUID.equals("")) return;
		if(_SessionID == null || _SessionID.equals("")) return;
		if(index < 0) return;
		
		//送出前 清除委託結果
		if(m_OutputData != null) {
			m_OutputData.clear();
			m_OutputData = null;
		}
		if((lu_getType()>=ODRDER_TYPE.ODRDER_STKODER.ordinal()&& 
				lu_getType()<=ODRDER_TYPE.ODRDER_PREODER.ordinal()) ||
				(lu_getType() == ODRDER_TYPE.ORDER_FUTODER_2.ordinal()) ||
				lu_getType() == ODRDER_TYPE.ODRDER_STKMODIFYP.ordinal()
				) {//一般委託欄
			send_order(_LUID,_SessionID,size);
		}
	}

	@Override
	public int[][] getInputItems() {
		// One static table serves every instance; fillorder indexes its rows by lu_getType().
		return FBInputItem.getInputItems();
	}
	
	/**
	 * Holds one LuaMap per ord_outpkt record of the last order reply, keyed by field name; null
	 * from a send until the reply arrives.
	 */
	public ArrayList<LuaMap> m_OutputData;
	
	@Override
	public String getOutputDatawithIndexwithName(int index, String name) {
		// A name with no value in the map gives an empty string instead of null.
		LuaMap _LuaMap = lu_getOutputMapwithIndex(index);
		return (_LuaMap.lu_get(name) == null)?"":_LuaMap.lu_get(name);
	}

	@Override
	public LuaMap getOutputMapwithIndex(int index) {
		// An empty map, not null, is returned when the list is null or the index is outside 0 to
		// size-1.
		if(m_OutputData == null || index < 0 || index >= m_OutputData.size()) return new LuaMap();
		return m_OutputData.get(index);
	}

	@Override
	public int getOutputSize() {
		// A null list, as right after a send, counts as zero outputs.
		if(m_OutputData == null) return 0;
		return m_OutputData.size();
	}
	/**
	 * Static field lists, one row per order type index.
	 */
	public static class  FBInputItem{
		/**
		 * Each row lists BASE_INPUT ordinals in the order fillorder writes them and must end in
		 * -1. The array is public and static and getInputItems returns it directly, so a change to
		 * it reaches every FBOrder.
		 */
		public static int[][] BaseInputItems = {
				//===========================股票當沖:ODRDER_TYPE.ODRDER_STKODER==================================================
				{BASE_INPUT.Func.ordinal(),					//交易功能
					 BASE_INPUT.Omkt.ordinal(),					//交易所代碼
					 BASE_INPUT.Account.ordinal(),
					 BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
					 BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					 BASE_INPUT.Prcf.ordinal(),
					 BASE_INPUT.OPrc.ordinal(),				//委託價格
					 BASE_INPUT.OQty.ordinal(),				//委託數量
					 BASE_INPUT.OKnd.ordinal(),					//委託別
					 BASE_INPUT.OType.ordinal(),				//委託流程
					 BASE_INPUT.Trdu.ordinal(),				//交易單位
					 BASE_INPUT.Mpid.ordinal(),
				     BASE_INPUT.Cmbf.ordinal(),
					 BASE_INPUT.Cond.ordinal(),
					 -1
				},
				//===========================取消:ODRDER_TYPE.ODRDER_CANCEL==================================================
				{ BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
				 	BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
				 	BASE_INPUT.Osrc.ordinal(),				//下單來源
				 	BASE_INPUT.Seqno.ordinal(),				//委託代碼
				 	BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
				 	BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
				 	BASE_INPUT.OQty.ordinal(),				//委託數量
				 	BASE_INPUT.OKnd.ordinal(),
				 	BASE_INPUT.OType.ordinal(),
				 	BASE_INPUT.okey.ordinal(),
				 	BASE_INPUT.Trdu.ordinal(),				//交易單位
				 	BASE_INPUT.Cond.ordinal(),
				 	BASE_INPUT.OderNo.ordinal(),
					-1
				},
				//==============================CORRECT==================================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
				 	BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
					BASE_INPUT.OderNo.ordinal(),
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.Trdu.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
					BASE_INPUT.Mpid.ordinal(),
					BASE_INPUT.Cond.ordinal(),
					BASE_INPUT.Osrc.ordinal(),				//下單來源
					-1
				},
				//==================BASE_INPUT.OPTION_FORWARD==================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Cond.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					-1
				},
				//==================OPTION_CORRECT==============================================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
				 	BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
					BASE_INPUT.OderNo.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					-1	
				},
				//==================OPTION_CANCEL==================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
					BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
					BASE_INPUT.OderNo.ordinal(),
					BASE_INPUT.Buys.ordinal(),				
					BASE_INPUT.Symb.ordinal(),			//庫存證券商品代碼
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Cond.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					-1	
				},
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
					BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
					BASE_INPUT.OderNo.ordinal(),
					BASE_INPUT.Buys.ordinal(),				
					BASE_INPUT.Symb.ordinal(),			//庫存證券商品代碼
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Cond.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					-1	
				},
				//==================OPTION_DAYCANCEL==================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼
					BASE_INPUT.Mktt.ordinal(),
					BASE_INPUT.Buys.ordinal(),				
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),			//庫存證券商品代碼
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
					BASE_INPUT.OderNo.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					BASE_INPUT.Symb2.ordinal(),		//選擇權商品
					-1	
				},
				//==================ODRDER_PRAPPLY==================
				{
					BASE_INPUT.Func.ordinal(),
					BASE_INPUT.Osrc.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.adat.ordinal(),
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.Omkt.ordinal(),				//交易所代碼
					BASE_INPUT.OderNo.ordinal(),
					-1	
				},
				//==================ODRDER_PRMODIFYP==================
				{
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.Symb2.ordinal(),		//選擇權商品
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.WebID.ordinal(),
					BASE_INPUT.Seqno.ordinal(),
					BASE_INPUT.Func.ordinal(),
					-1	
				},
				//==================ODRDER_PRFORCEP==================
				{
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.Symb2.ordinal(),		//選擇權商品
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.WebID.ordinal(),
					BASE_INPUT.Seqno.ordinal(),
					BASE_INPUT.Func.ordinal(),
					-1						
				},
				//================================ODRDER_OPTCOVERD=================================
				{
					BASE_INPUT.Func.ordinal(),
				 	BASE_INPUT.Omkt.ordinal(),				//交易所代碼				
					BASE_INPUT.Cmbf.ordinal(),
					BASE_INPUT.Account.ordinal(),
					BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
					BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
					BASE_INPUT.OPrc.ordinal(),
					BASE_INPUT.OQty.ordinal(),
					BASE_INPUT.OKnd.ordinal(),
					BASE_INPUT.OType.ordinal(),
					BASE_INPUT.Cond.ordinal(),
					BASE_INPUT.Mpid.ordinal(),
					BASE_INPUT.Buy2.ordinal(),
					BASE_INPUT.Symb2.ordinal(),		//選擇權商品
					-1	
				},
				//===========================期貨 ODRDER_TYPE.ORDER_FUTODER_2==================================================
				{BASE_INPUT.Func.ordinal(),					//交易功能
				 BASE_INPUT.Omkt.ordinal(),					//交易所代碼				
				 BASE_INPUT.Mktt.ordinal(),
				 BASE_INPUT.Cmbf.ordinal(),
				 BASE_INPUT.Account.ordinal(),
				 BASE_INPUT.Symb.ordinal(),				//庫存證券商品代碼
				 BASE_INPUT.OQty.ordinal(),				//委託數量
				 BASE_INPUT.OKnd.ordinal(),					//委託別
				 BASE_INPUT.Seqno.ordinal(),				//查詢來的結果
				 BASE_INPUT.OderNo.ordinal(),
				 BASE_INPUT.OPrc.ordinal(),				//委託價格				 
				 BASE_INPUT.Trdu.ordinal(),				//交易單位
				 BASE_INPUT.OType.ordinal(),				//委託流程
				 BASE_INPUT.Buys.ordinal(),				//B:買，S:賣
				 BASE_INPUT.Mpid.ordinal(),
			     BASE_INPUT.Cond.ordinal(),
			     BASE_INPUT.Prcf.ordinal(),
			     BASE_INPUT.Osrc.ordinal(),				//下單來源
				 -1
			},
		};

		/**
		 * Private constructor, since the class only holds the static table.
		 */
		private FBInputItem() {}

		public static int[][] getInputItems() {
			return BaseInputItems;
		}
	}
}
