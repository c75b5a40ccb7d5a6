/*
 * Builds and sends a futures conditional-order transaction, then turns the server's reply into one
 * map per returned record. sendOrder checks the account, password and type, discards earlier
 * results and calls send_conditionorder. send_conditionorder reads the input map for the current
 * type and fills a header, a record-count block and one input packet, with field order set by the
 * ordinal table in FBInputItem. It joins the three and sends them on the trade session, tagged
 * with TR_POHOCDER. onReceive handles only replies with that tag: it parses the header, then
 * parses nrec output packets into m_OutputData, which the getOutput accessors read with guards for
 * null lists and bad indexes.
 */
package com.mirerix.common.control.kwconditionorder;

import axis.form.customs.KwConditionOrder;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kworder.Order.condition_inpkt;
import com.mirerix.common.control.kworder.Order.ord_header;
import com.mirerix.common.control.kworder.Order.ord_nrec;
import com.mirerix.common.control.kworder.Order.ord_out_head;
import com.mirerix.common.control.kworder.Order.ord_outpkt;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.struct.StructManager;

import java.util.ArrayList;

/**
 * <PRE>
 * 期貨條件單智慧單下單物件.
 * -------------------------------------------------------------
 */
public class FBConditionOrder extends BaseConditionOrder
{
    /**
     * Passed to sendTR as the tag of every order, and onReceive only processes a reply whose aExt2
     * equals it, so both uses must keep the same value.
     */
    private final int TR_POHOCDER		= 1; //期貨條件單下單
    
    /**
     * Holds parsed reply records, one LuaMap per output packet keyed by ord_outpkt constant names;
     * sendOrder sets it to null before each send and onReceive recreates it.
     */
    public ArrayList<LuaMap> m_OutputData = new ArrayList<LuaMap>();
    
    public FBConditionOrder(KwConditionOrder aView)
    {
        super(aView);
    }
    
    /**
     * Static holder of the order in which input fields are copied into the condition packet.
     */
    public static class FBInputItem
    {
        /**
         * One row per order type, indexed by lu_getType() in send_conditionorder, so with a single
         * row the type must be 0. Entries are BASE_CDT_INPUT ordinals and -1 ends the row, so new
         * fields go before the -1. The order matters: the Buys and OQty cases read packet values
         * (cmbf, omkt) that earlier entries must already have set.
         */
        public static int[][] BaseInputItems = {{BASE_CDT_INPUT.Func.ordinal(),
            												 BASE_CDT_INPUT.Omkt.ordinal(),
            												 BASE_CDT_INPUT.Mktt.ordinal(),
            												 BASE_CDT_INPUT.Cmbf.ordinal(),
            												 BASE_CDT_INPUT.Bhno.ordinal(),
            												 BASE_CDT_INPUT.Dash.ordinal(),
            												 BASE_CDT_INPUT.Acno.ordinal(),
            												 BASE_CDT_INPUT.Osrc.ordinal(),
            												 BASE_CDT_INPUT.Oseq.ordinal(),
            												 BASE_CDT_INPUT.Odno.ordinal(),
            												 BASE_CDT_INPUT.Buys.ordinal(),
            												 BASE_CDT_INPUT.Symb.ordinal(),
            												 BASE_CDT_INPUT.Prcf.ordinal(),
            												 BASE_CDT_INPUT.OPrc.ordinal(),
            												 BASE_CDT_INPUT.OQty.ordinal(),
            												 BASE_CDT_INPUT.OKnd.ordinal(),
            												 BASE_CDT_INPUT.OType.ordinal(),
            												 BASE_CDT_INPUT.Cond.ordinal(),
            												 BASE_CDT_INPUT.Buy2.ordinal(),
            												 BASE_CDT_INPUT.Symb2.ordinal(),            												 
            												 BASE_CDT_INPUT.Cset.ordinal(),
            												 BASE_CDT_INPUT.Time.ordinal(),
            												 BASE_CDT_INPUT.Time_1.ordinal(),
            												 BASE_CDT_INPUT.Unit.ordinal(),
            												 BASE_CDT_INPUT.Inte.ordinal(),
            												 BASE_CDT_INPUT.Deal.ordinal(),
            												 BASE_CDT_INPUT.Volu.ordinal(),
            												 BASE_CDT_INPUT.Mpid.ordinal(),
            												 BASE_CDT_INPUT.Cpsy.ordinal(),
            												 BASE_CDT_INPUT.Mtco.ordinal(),
            												 BASE_CDT_INPUT.Dash2.ordinal(),
            												 BASE_CDT_INPUT.Emcu.ordinal(),
            												 BASE_CDT_INPUT.Mtif.ordinal(),
            												 BASE_CDT_INPUT.Mtii.ordinal(),
            												 BASE_CDT_INPUT.Mtcl.ordinal(),
            												 BASE_CDT_INPUT.Cdts.ordinal(),
            												 BASE_CDT_INPUT.Cdtb.ordinal(),
            												 BASE_CDT_INPUT.date.ordinal(),
            												 BASE_CDT_INPUT.date1.ordinal(),
            												 -1}};
      
        /**
         * Private so the holder is only used through its static members.
         */
        private FBInputItem()
        {
        }
        
        /**
         * Function: getInputItems
         * 依據不同的下單類別 (Buy / Sell / ...) 取用適當的 Input 型別設定 
         * 此部份的資料是條件單實際輸入欄位 而決定對應到系統設定型式 (BASE_CDT_INPUT)
         * 不得更動此處的順序
         */
        public static int[][] getInputItems()
        {
        	// Returns the shared array itself, not a copy, so a change made through the result
        	// changes the field order for every instance.
        	return BaseInputItems;
        }
       
    } 
    
	private static final int n_certify=0;
	private static final int n_svpd=0;
  
    /**
     * 取得輸入資料, 無資料時回傳預設值
     */
    private String getInputData(LuaMap aMap, String aKey, String aDefault)
    {
        // Falls back to aDefault when the map is null or the key is absent. For example, a missing
        // Cmbf gives "", so a following equals("2") is false instead of throwing on null.
        return aMap != null && aMap.lu_get(aKey) != null ? aMap.lu_get(aKey) : aDefault;
    }
  
    /**
     * Config the Input Items need to send TR
	 * 此處為條件單系統設定ID陣列
	 * 此陣列中資料與 BaseConditionOrder.BASE_CDT_INPUT 為對映
	 * 若欲增加條件單欄位, 請於 BaseInputItems(Input Items) 順序尾端加上適當的系統內部自定的(依照 
	 * BaseConditionOrder.BASE_CDT_INPUT 的列舉) 定義號碼即可
	 **/
    @Override
  	public int[][] getInputItems()
  	{
  		// Delegates to the static table so every instance uses the same field order.
  		return FBInputItem.getInputItems();
  	}
  	
    /**
     * Function: getOutputDatawithIndexwithName
     * 取得資料數據庫
     * @param aIndex,index於m_OutputData中的索引位置, aName: key欄位的名稱
     * @return aValue: 欄位值
     */
    @Override
    public String getOutputDatawithIndexwithName(int aIndex, String aName)
    {
        LuaMap _tmpLuaMap = lu_getOutputMapwithIndex(aIndex);
        // Converts a missing field to "" so callers never receive null for a name that is not
        // present.
        return _tmpLuaMap.lu_get(aName) == null ? "" : _tmpLuaMap.lu_get(aName);		
    }
    
    /**
     * Function: getOutputMapwithIndex
     * 取得資料數據庫
     * @param aIndex,index於m_OutputData中的索引位置
     * @return map: 傳回整筆資料數據庫
     */
    @Override
    public LuaMap getOutputMapwithIndex(int aIndex)
    {
        // An out-of-range index or a null list yields a fresh empty LuaMap that is not stored, so
        // writes to it are lost. For example, with two records, index 2 or -1 returns an empty
        // map.
        return (m_OutputData == null ||
               aIndex < 0 ||
               aIndex >= m_OutputData.size()) ? new LuaMap()
                                    : m_OutputData.get(aIndex);
    }

    /**
     * Function: getOutputSize
     * @return Size: 回傳資料筆數
     */
    @Override
    public int getOutputSize()
    {
        // Reports 0 while the list is null, which is the state between sendOrder and the first
        // reply.
        return m_OutputData == null ? 0 : m_OutputData.size();
    }	
	
    /**
     * Function: lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber
     * 多組下單
     * 
     * @param aAccount: 帳號
     * @param aPassword: 密碼
     * @param aType: 下單類別 
     * @param aNumber: 多組下單數字
     */
    @Override
    public void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(
            String aAccount, 
            String aPassword,
            int aType,
            int aNumber 
            )
    {
    }  	
	
    /** 
     * Function: onResult
     * 發送失敗時的回傳
     */
    public void onResult(String aValue)
    {
        // Send failures use index -1, the same index onReceive uses for a rejected reply, so
        // listeners cannot tell them apart by index.
        dec_OnErroratIndexwithMsg(-1, aValue);
    }

    /**
     * <PRE>
     * 收到交易資料之callback function.
     * </PRE>
     * 
     * @param aData 收回的封包
     * @param aExt 發送時帶的參數(Ext)
     * @param aExt2 發送時帶的參數(Ext2)
     */
    @Override
    public void onReceive(byte[] aData, int aExt, int aExt2)
    {
        // Needed because sendOrder nulls the list; records from further replies keep accumulating
        // until the next sendOrder.
        if (m_OutputData == null) m_OutputData = new ArrayList<LuaMap>();
        // Replies carrying any other tag are ignored here.
        if (aExt2 == TR_POHOCDER)
        {
            // Logs the raw reply decoded as Big5, together with both tags.
            KwLog.i("dev", this, "@onReceive Data:" 
                    + CommonLib.StrFromEncoded(aData, 0, aData.length, "Big5") 
                    + ",userID:" + aExt+",session:" + aExt2);

            StructManager recStruct = new StructManager(ord_out_head.class);
            
            // parse consumes the header and returns the remaining bytes, which become the input of
            // the first record parse below.
            byte[] _tmpByte = recStruct.parse(aData);
            
            String _strErrorCode = recStruct.getValue(ord_out_head.MD_ERRD.ordinal());
            String _strErrorMsg = recStruct.getValue(ord_out_head.MD_ERRM.ordinal());
            
            // "0000" in the header error code means success; any other code rejects the whole
            // reply without storing records.
            if (_strErrorCode.equals("0000"))
            {
                // A missing or non-numeric record count becomes 0, so the loop adds nothing and no
                // completion callback fires.
                int _recordNumber = CommonLib.stringToInt(recStruct.getValue(ord_out_head.nrec.ordinal()), 0);   // 回應的筆數
                for (int _index=0; _index < _recordNumber; _index++)
                {
                    LuaMap _tmpMap = new LuaMap();
                    StructManager _rec = new StructManager(ord_outpkt.class);
                    // Each parse consumes exactly one record and returns the rest, so records must
                    // be read strictly in sequence.
                    _tmpByte = _rec.parse(_tmpByte);
                    for(ord_outpkt outItem:ord_outpkt.values())
                    {
                    	// Keys are the enum constant names, the same names
                    	// getOutputDatawithIndexwithName expects in aName.
                    	_tmpMap.lu_put(outItem.name(), _rec.getValue(outItem.ordinal()));
                    }
                    m_OutputData.add(_tmpMap);
                    // _index counts within this reply and matches the position in m_OutputData
                    // only when the list was empty beforehand, as it is after sendOrder; every
                    // record gets the header's message.
                    dec_OnCompleteatIndexwithMsg(_index, _strErrorMsg);
                }
            }
            else
            {
                // One error callback at index -1 covers the whole reply, using the server's
                // message.
                dec_OnErroratIndexwithMsg(-1, _strErrorMsg);
            }
        }
    }

    /**
     * <PRE>
     * 清除物件時所作的動作.
     * </PRE>
     */
    @Override
    public void release()
    {
    }

    /**
     * 多組下單
     * @param aAccount: 帳號
     * @param aPassword: 密碼
     * @param aType: 下單類別 
     * @param aNumber: 多組下單數字
     */
    @Override
    public void sendMultiOrder(String aAccount, String aPassword, int aType,
        int aNumber)
    {
    }

    /**
     * 發送條件單下單資料
     * @param aAccount: 帳號
     * @param aPassword: 密碼
     * @param aType: 下單類別 
     */
    @Override
    public void sendOrder(String aAccount, String aPassword, int aType)
    {
        // A null or empty account or password, or a negative type, sends nothing and triggers no
        // callback.
        if (aAccount != null && aAccount.equals("") == false &&
            aPassword != null && aPassword.equals("") == false &&
            aType >= 0)
        {
            if (m_OutputData != null)
            {
                // Clearing and nulling makes getOutputSize return 0 until the new reply arrives.
                m_OutputData.clear();
                m_OutputData = null;
            }
            send_conditionorder();
        }
    }

    /**
     * Function: send_conditionorder
     * 條件單下單, 同步直接 send
     */
    private void send_conditionorder()
    {
    	// All packet values below come from this map, looked up by BASE_CDT_INPUT constant names.
    	LuaMap _changeOrderMap = (LuaMap)lu_getInputMapwithType(lu_getType());
    	
        StructManager headerStruct = new StructManager(ord_header.class);
        StructManager nrecStruct = new StructManager(ord_nrec.class);
        StructManager inpktStruct = new StructManager(condition_inpkt.class);
        
        // Client date and time with empty separators; the date is also reused for the Mtii and
        // Mtcl fields.
        String _strCldt = CommonLib.getYYMMDDwithYtagMtagDtag("", "", "");
        String _strCltm = CommonLib.getHHMMSSwithHtagMtagStag("", "", "");
        
        headerStruct.setValue(ord_header.cldt.ordinal(), _strCldt+"");
        headerStruct.setValue(ord_header.cltm.ordinal(), _strCltm);
        headerStruct.setValue(ord_header.ekey.ordinal(), "0");
        headerStruct.setValue(ord_header.catp.ordinal(), "O");
        headerStruct.setValue(ord_header.svpd.ordinal(), "0");
        headerStruct.setValue(ord_header.acpo.ordinal(), "106");
        headerStruct.setValue(ord_header.acln.ordinal(), "13");
        headerStruct.setValue(ord_header.caxx.ordinal(), "");
        headerStruct.setValue(ord_header.memb.ordinal(), "N");
        headerStruct.setValue(ord_header.nlin.ordinal(), "#");
        // mpid comes from the user input, while the remaining header values are fixed or come from
        // the app's login and connection state.
        headerStruct.setValue(ord_header.mpid.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Mpid.name()));
        headerStruct.setValue(ord_header.usid.ordinal(), BaseMyApp.getInstance().getAccountManager().getLoginID());
        // Takes the IP from the QUOTE connection's attributes, although the order itself is sent
        // on the TRADE session.
        headerStruct.setValue(ord_header.ipad.ordinal(), BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.QUOTE).getIP());
        headerStruct.setValue(ord_header.srcx.ordinal(), "30993");
        headerStruct.setValue(ord_header.xxxx.ordinal(), "");
        
        // Declares that exactly one input packet follows the header.
        nrecStruct.setValue(ord_nrec.nrec.ordinal(), "0001");
        
        BASE_CDT_INPUT [] _inputItems = BASE_CDT_INPUT.values();

        // 此處欄位輸入欄位共用, 並非個別產生
        String _cond_qty = "";
        // Bounded by the enum's size, but the loop normally ends at the -1 sentinel. Each j is an
        // ordinal mapped back to its constant through _inputItems[j].
        for (int i = 0 ; i < _inputItems.length; i++)
        {
        	int j = getInputItems()[lu_getType()][i];
        	
        	if (j == -1) break;
        	
        	// Most cases copy the input value of the same name into the matching packet field.
        	// Enum values not listed in the table never reach the switch.
        	switch (_inputItems[j])
        	{
                case Func:
                	inpktStruct.setValue(condition_inpkt.func.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Func.name()));
                	break;
                    
                case Omkt:
                	inpktStruct.setValue(condition_inpkt.omkt.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Omkt.name()));
                	break;
                	
                case Mktt:
                	inpktStruct.setValue(condition_inpkt.mktt.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Mktt.name()));
                	break;

                case Cmbf:
                	inpktStruct.setValue(condition_inpkt.cmbf.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Cmbf.name()));
                	break;
                	
                case Bhno:
                	inpktStruct.setValue(condition_inpkt.bhno.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Bhno.name()));
                	break;
                	
                case Dash:
                	inpktStruct.setValue(condition_inpkt.dash.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Dash.name()));
                	break;
                	
                case Acno:
                	inpktStruct.setValue(condition_inpkt.acno.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Acno.name()));
                	break;
                	
                case Osrc:
                	inpktStruct.setValue(condition_inpkt.osrc.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Osrc.name()));
                	break;
                	
                case Oseq:
                	inpktStruct.setValue(condition_inpkt.oseq.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Oseq.name()));
                	break;
                	
                case Odno:
                	inpktStruct.setValue(condition_inpkt.odno.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Odno.name()));
                	break;
                	
                case Buys:
                	inpktStruct.setValue(condition_inpkt.buys.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Buys.name()));
                	
              		// Reads cmbf from the packet, not from the map, so it works only because Cmbf
              		// comes before Buys in the table. With cmbf "2", buy2 is prefilled here, and
              		// the later Buy2 entry overwrites it with the raw map value.
              		if ((inpktStruct.getValue(condition_inpkt.cmbf.ordinal()).equals("2")))
              		{
              			inpktStruct.setValue(condition_inpkt.buy2.ordinal(), getInputData(_changeOrderMap,BASE_CDT_INPUT.Buy2.name(),""));
              		}
            		break;
                	
                case Symb:
                	inpktStruct.setValue(condition_inpkt.symb.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Symb.name()));

              		// Unlike the Buys case, this reads Cmbf from the input map, so it does not
              		// depend on table order; the later Symb2 entry writes sym2 again.
              		if (getInputData(_changeOrderMap,BASE_CDT_INPUT.Cmbf.name(),"").equals("2"))
              		{
              			inpktStruct.setValue(condition_inpkt.sym2.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Symb2.name()));
              		}
                	break;
                	
                case Prcf:
                	inpktStruct.setValue(condition_inpkt.prcf.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Prcf.name()));
                	break;
                	
                case OPrc:
            		// OType is read from the map, so this works even though OType appears later in
            		// the table.
            		String _oType = _changeOrderMap.lu_get(BASE_CDT_INPUT.OType.name());

            		// For OType "M" or "P" the oprc field is left unset, so any OPrc value the
            		// user entered is not sent.
            		if (_oType.equals("M") || _oType.equals("P"))
            		{
            			// ignore
            		}
            		else
            		{
            			inpktStruct.setValue(condition_inpkt.oprc.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.OPrc.name()));	
            		}
            		break;
                	
                case OQty:
                	// && binds tighter than ||, so the test is: omkt F, or omkt O, or (omkt S and
                	// (OKnd "2" or Mktt "R")). For example, omkt S with OKnd "1" and Mktt "X"
                	// fails, so _cond_qty stays "" and oqty is sent empty.
                	if (inpktStruct.getValue(condition_inpkt.omkt.ordinal()).equals("F") ||
                		inpktStruct.getValue(condition_inpkt.omkt.ordinal()).equals("O") ||
                		inpktStruct.getValue(condition_inpkt.omkt.ordinal()).equals("S") &&
                		(getInputData(_changeOrderMap,BASE_CDT_INPUT.OKnd.name(), "").equals("2") ||  getInputData(_changeOrderMap,BASE_CDT_INPUT.Mktt.name(), "").equals("R")))
            		{
            			// Only this path sets a quantity, trimmed of surrounding spaces.
            			_cond_qty= getInputData(_changeOrderMap,BASE_CDT_INPUT.OQty.name(),"").trim();
            		}
                	// Written on every pass, so oqty is "" whenever the market test above fails.
                	inpktStruct.setValue(condition_inpkt.oqty.ordinal(), _cond_qty);
                	break;

                case OKnd:
               		inpktStruct.setValue(condition_inpkt.oknd.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.OKnd.name()));
                	break;
                	
                case OType:
                	inpktStruct.setValue(condition_inpkt.otyp.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.OType.name()));
                	break;
                	
                case Cond:
                	inpktStruct.setValue(condition_inpkt.cond.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Cond.name()));
                	break;
                	
                case Buy2:
                	inpktStruct.setValue(condition_inpkt.buy2.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Buy2.name()));
                	break;
                	
                case Symb2:
                	inpktStruct.setValue(condition_inpkt.sym2.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Symb2.name()));
                	break;
                	
                case Cset:
                	inpktStruct.setValue(condition_inpkt.cset.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Cset.name()));
                	break;
                	
                case Time:
                	inpktStruct.setValue(condition_inpkt.time.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Time.name()));
                	break;
                	
                case Time_1:
                	inpktStruct.setValue(condition_inpkt.time_1.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Time_1.name()));
                	break;
                	
                case Inte:
                	inpktStruct.setValue(condition_inpkt.inte.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Inte.name()));
                	break;
                	
                case Unit:
                	inpktStruct.setValue(condition_inpkt.unit.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Unit.name()));
                	break;              	
                	
                case Deal:
                	inpktStruct.setValue(condition_inpkt.deal.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Deal.name()));
                	break;
                	
                case Volu:
                	inpktStruct.setValue(condition_inpkt.volu.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Volu.name()));
                	break;
                	
                case Cpsy:
                	inpktStruct.setValue(condition_inpkt.cpsy.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Cpsy.name()));
                	break;
                	
                case Mtco:
                	inpktStruct.setValue(condition_inpkt.mtco.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Mtco.name()));
                	break;
                	
                case Dash2:
                	inpktStruct.setValue(condition_inpkt.dash2.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Dash2.name()));
                	break;
                	
                case Emcu:
                	inpktStruct.setValue(condition_inpkt.emcu.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Emcu.name()));
                	break;
                	
                case Mtif:
                	inpktStruct.setValue(condition_inpkt.mtif.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.Mtif.name()));
                	break;
                	
                case Mtii:
                	// Both Mtii and Mtcl ignore user input and take the client date computed
                	// above.
                	inpktStruct.setValue(condition_inpkt.mtii.ordinal(),_strCldt +"");
                	break;
                	
                case Mtcl:
                	inpktStruct.setValue(condition_inpkt.mtcl.ordinal(),_strCldt +"");
                	break;
                	
                case Cdts:
                    inpktStruct.setValue(condition_inpkt.cdts.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Cdts.name()));
                    break;
                    
            	case Cdtb:
            		inpktStruct.setValue(condition_inpkt.cdtb.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.Cdtb.name()));
            		break;
            		
            	case date:
            		inpktStruct.setValue(condition_inpkt.date.ordinal(),_changeOrderMap.lu_get(BASE_CDT_INPUT.date.name()));
            		break;
            		
            	case date1:
            		inpktStruct.setValue(condition_inpkt.date_1.ordinal(), _changeOrderMap.lu_get(BASE_CDT_INPUT.date1.name()));
            		break;
            	
                // Covers table entries handled elsewhere, such as Mpid, which goes into the header
                // instead of the input packet.
                default:
                	break;
        	}	
        }
        
        // The end marker is set after the loop, so it is present whatever the table contains.
        inpktStruct.setValue(condition_inpkt.ends.ordinal(), "X");
         
        // The packet layout is header, then record count, then the input packet, in that order.
        byte [] mAllByte =CommonLib.AppendBytes(headerStruct.toNBytes(), nrecStruct.toNBytes());
        mAllByte =CommonLib.AppendBytes(mAllByte, inpktStruct.toNBytes());

        if (mAllByte != null)
        {
            // Sends on the TRADE session with the TR name "pohocodr" and the TR_POHOCDER tag that
            // onReceive checks for.
            sendTR(BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.TRADE).getSession(), 
               TR_POHOCDER, // 期貨條件單下單
               "pohocodr", 
               mAllByte, 
               3);
        }
    }
            	
    /**
     * <PRE>
     * 送單動作.
     * </PRE>
     * @param aSendData 送出的資料
     * @param aTradeType 交易類別
     * @param aTrName TR 名稱
     */
    public void sendToServer(byte[] aSendData, int aTradeType, String aTrName)
    {
        // A null payload or TR name returns silently, with no error callback.
        if (aSendData == null || aTrName == null)
        {
            return;
        }
        // Uses the same session and final argument as send_conditionorder, but onReceive only
        // parses replies whose tag equals TR_POHOCDER.
        sendTR(BaseMyApp.getInstance().getConnectManager().getAttributes(ConnectKey.TRADE).getSession(), aTradeType, aTrName, aSendData, 3);
    }

	/**
	 * Returns the caller's array unchanged, so this order type adds no extra column names.
	 */
	@Override
	public LuaArray appendToBaseColumeName(LuaArray aColumoSourece)
	{
		// base setting , don't add any column
		return aColumoSourece;
	}
}
