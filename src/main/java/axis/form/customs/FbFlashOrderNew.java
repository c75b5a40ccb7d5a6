/*
 * Drives a one-touch price-ladder order screen: a FastView draws rows of prices with bid and ask
 * sizes and the user's working orders, and taps on it become orders or script triggers. Choosing a
 * symbol loads a layout into the TrLayoutParser singleton and requests a quote record, which
 * setData key 0 turns into the ladder. After that, pushObject feeds live quotes to updateRTS, and
 * 'G' pushes pass through an ActionQueue to doRTS, which updates the order report. The report is
 * loaded by lu_queryReportBySymb into a TradeOrderTable, whose rows setRowData and updateAllNotice
 * draw as per-price and total counts. Building and sending orders is handed to a BaseOrder, and
 * most results go back through performTrigger.
 */
package axis.form.customs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;

import com.galsaro.securities.R;
import com.galsaro.securities.custom.fast.FastView;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.ActionQueue;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.kworder.BaseOrder;
import com.mirerix.common.control.kworder.IBaseOrder;
import com.mirerix.common.dialog.KwDialog;
import com.mirerix.common.lua.LuaMap;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.unit.PriceUnit;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.auth.TrLayoutParser;

import app.trade.TradeOrderTable;

import com.galsaro.securities.custom.fast.ItemEventListener;

/**
 * Acts as the queue, order and item listener itself, so the FastView, the BaseOrder and the
 * ActionQueue all call back into this one object; the lu_ methods store state or forward to the
 * view or order.
 */
public class FbFlashOrderNew extends FbBaseObject implements
		ActionQueue.IActionQueue, IBaseOrder, ItemEventListener, SlideToUnlock.OnUnlockListener {
	public fmProperties.foLayoutProperties m_Prop = null;
	public Rect m_Rect = null;
	public FastView mView = null;
	private String mMapid;
	/**
	 * Overlay that blocks the ladder while it is disabled; it is non-null exactly while it sits in
	 * the view's parent.
	 */
	private SlideToUnlock mslideToUnlock = null;
	/**
	 * Number of price ticks added beyond the day's low and high when a snapshot carries no limit
	 * prices; used in setData key 0.
	 */
	private int mDiffUnit = 20;
	private BaseOrder m_Order = null;
	private LuaMap mInputMap = null;
	public String mSymb;
	public String mMarket;
	public String mLowest;
	public String mHightest;
	/**
	 * Stays -1 until lu_setInputMapwithType stores a type; it is passed with mInputMap whenever a
	 * single order is stored or sent.
	 */
	private int orderType = -1;
	private String mAccount="";
	/**
	 * Maps level keys such as buyp1 or selp3 to the price last drawn at that level, so cleanOldQty
	 * can blank exactly those cells. It is null until the first snapshot, and updateRTS does
	 * nothing before then.
	 */
	private HashMap<String, String> mPQty;
	private TradeOrderTable gJReport = null;
	/**
	 * Row count of the order report. At -1 there is no report and every loop over rows does
	 * nothing; dec_OnNotice raises it by one for each insert.
	 */
	private int tSize = -1;
	/**
	 * Shares per trading unit, used as the divisor that turns report quantities into units.
	 * setRowData and updateAllNotice force it to 1 for markets other than S; for stocks it stays 0
	 * until lu_setStockUnit sets it.
	 */
	private int outtrdu = 0;
	/**
	 * Created on the first pushData and released in lu_clear.
	 */
	private ActionQueue m_Queue = null;
    public String mCurr;
    public String mVol;
    /**
     * Number of orders prepared by the last dec_NoticeEvent; lu_doMultiOrder sends that many.
     */
    public int MultiOrderNum = 0;
    
	public FbFlashOrderNew(Context context,
			fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		m_Prop = properties;
		m_Rect = rect;
		// The view must exist before getProperties runs, because getProperties calls mView.setup
		// and creates the report table.
		mView = new FastView(context, this);
		getProperties(context, properties);
		m_Order = BaseMyApp.getInstance().createOrder(this);
	}
	
    /**
     * Blanks the quantity of each bid and ask cell recorded in mPQty, so levels that have moved
     * leave no stale sizes behind. It reads pqNum from the layout currently loaded in the parser.
     */
    private void cleanOldQty() {
    	if(mPQty == null)
    		return;
    	
    	int pqNum = TrLayoutParser.getInstance().pqNum;
    	for(int i = 1 ; i <= pqNum ; i++) {
    		String p_buy = "buyp" + Integer.toString(i);
    		String p_sel = "selp" + Integer.toString(i);
    		String prc_val = mPQty.get(p_buy);
    		if (prc_val != null) {
        		mView.setCellValue("B", prc_val, "");
    		}
    		prc_val = mPQty.get(p_sel);
    		if (prc_val != null) {
        		mView.setCellValue("S", prc_val, "");
    		}
    	}

    }
	/**
	 * Turns a semicolon list of order numbers into prepared order inputs, one per matching report
	 * row, and does nothing while no account is set. Example: value A1;A2 found at rows 3 and 5
	 * stores maps in slots 0 and 1 and builds 2;4; followed by the separator and the count 2.
	 */
	private void dec_NoticeEvent(int index, String value){
		if(mAccount.equalsIgnoreCase(""))
			return;
		
		String orderNos[] = value.split(";");
		StringBuffer strBuffer = new StringBuffer("");
		int type = 0;
		// Stocks use order type 1 and futures type 4; any other market keeps type 0.
		if(mMarket.equalsIgnoreCase("S")){
			type = 1;
		}else if(mMarket.equalsIgnoreCase("F")){
			type = 4;
		}

		
		m_Order.lu_setType(type);
		int size = 0;

		for(int i = 0; i < orderNos.length; i++){
			String odno = orderNos[i].trim();
			// Only the first 31 entries, positions 0 to 30, are considered.
			if(i >= 31){
				break;
			}
			if(!odno.equalsIgnoreCase("")){
				int rowIndex = lu_getRowwithOrno(mMarket, mAccount, odno);
				if(rowIndex > -1){
					// The row found is moved down by one before it is used, both in the trigger
					// list and in fillInput.
					rowIndex += -1;
					strBuffer.append(rowIndex);
					strBuffer.append(";");
					LuaMap inputMap = fillInput(rowIndex, type);
					m_Order.lu_setType(type);
					// size doubles as the slot index, so the maps fill slots 0, 1, 2 in order and
					// size ends as the count.
					m_Order.lu_setInputMapwithType(inputMap, size);
					size += 1;
				}
			}
		}
		
		if(size > 0){
			// Per-market switches decide whether the prepared orders go out at once or wait for
			// script; options are checked against the F4 switch even though their type stays 0.
			String s6 = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_S6", "false", false);
			String f3 = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_F3", "false", false);
			String f4 = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_F4", "false", false);

			if((s6.equalsIgnoreCase("true") && mMarket.equalsIgnoreCase("S")) || 
			(f3.equalsIgnoreCase("true") && mMarket.equalsIgnoreCase("F")) || 
			(f4.equalsIgnoreCase("true") && mMarket.equalsIgnoreCase("O"))){
				m_Order.lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(mAccount, "12345", type, size);
			}else{
				// Otherwise the row list and the count go to script, and MultiOrderNum keeps the
				// count for a later lu_doMultiOrder.
				strBuffer.append("\",\"");
				strBuffer.append(size);
				MultiOrderNum = size;
				performTrigger(-1, "dec_NoticeEvent", strBuffer.toString());
			}
		}
	}
	
	/**
	 * Applies one order-report change. Inserts raise tSize even when the index is negative;
	 * updates and deletes without a row, and unknown codes, are dropped. The row is redrawn first,
	 * then the totals for its side.
	 */
	private void dec_OnNotice(String type, int index){
    	if (index < 0 && !type.equalsIgnoreCase("I"))
    		return;

    	char noticeCode='U';
    	if(type.equalsIgnoreCase("I")){
    		tSize++;
    		noticeCode = 'I';
    	}else if(type.equalsIgnoreCase("D")){
    		noticeCode = 'D';
    	}else if(type.equalsIgnoreCase("U")){
    		noticeCode = 'U';
    	}else{
    		return;
    	}

    	setRowData(""+noticeCode, index);   	
    	updateAllNotice(index);
	}
	
	private void doRTS(String rts){
		// handleReply applies the reply text to the table and returns which kind of change it was
		// and at which row.
		Pair<Character, Integer> back = gJReport.handleReply(rts);
		char updateType = back.first;
		int index = back.second;

		String label = "" + updateType;
		dec_OnNotice(label, index);
	}
	
	/**
	 * Builds an order input map from a report row, for use as one slot of a multi-order.
	 */
	private LuaMap fillInput(int index, int type){
		HashMap<String, String> row = lu_getData(index);

		LuaMap inputMap = new LuaMap();
		// Types 1 and 4 write Func 03 and type 2 writes 02; any other type leaves Func out of the
		// map.
		String func = "03";
		if(type == 1){
			func = "03";
			inputMap.lu_put("Func", func);
		}else if(type == 2){
			func = "02";
			inputMap.lu_put("Func", func);
		}else if(type == 4){
			func = "03";
			inputMap.lu_put("Func", func);
		}

		
		
		// For stocks only E is carried over and every other market code becomes S; other markets
		// copy the row's value unchanged.
		if(mMarket.equalsIgnoreCase("S")){
			if(!row.get("omkt").equalsIgnoreCase("E")){
				inputMap.lu_put("Omkt", "S");
			}else{
				inputMap.lu_put("Omkt", "E");
			}
		}else{
			inputMap.lu_put("Omkt", row.get("omkt"));
		}
		inputMap.lu_put("Mktt", row.get("mktt"));
		inputMap.lu_put("Cmbf", row.get("cmbf"));
		inputMap.lu_put("Account", mAccount);
		inputMap.lu_put("Osrc", row.get("o_src"));
		
		inputMap.lu_put("Seqno", row.get("seq_no"));
		inputMap.lu_put("Buys", row.get("buys"));
		inputMap.lu_put("Symb", row.get("symb"));
		
		// Trading unit: outtrdu when positive, otherwise 1 for o_kind 2 rows or non-stock markets
		// and 1000 for other stock rows.
		int trdu = outtrdu;
		if(trdu <= 0){
			if(row.get("o_kind").equalsIgnoreCase("2") || !mMarket.equalsIgnoreCase("S")){
				trdu = 1;
			}else{
				trdu = 1000;
			}
		}
		inputMap.lu_put("Trdu", String.valueOf(trdu));
		// The quantity is given in units: work_qty 5000 with trdu 1000 gives OQty 5. OQty is
		// written only for types 1 and 4.
		String work_qty = row.get("work_qty");
		if(work_qty.matches("-?\\d+(\\.\\d+)?")){
			if(type == 1){
				int Oqty = Integer.parseInt(work_qty)/trdu;
				inputMap.lu_put("OQty", String.valueOf(Oqty));
			}else if(type == 4){
				int Oqty = Integer.parseInt(work_qty)/trdu;
				inputMap.lu_put("OQty", String.valueOf(Oqty));
			}
		}
		inputMap.lu_put("OKnd", row.get("o_kind"));
		inputMap.lu_put("OType", row.get("o_type"));

		inputMap.lu_put("Mpid", mMapid);
		String okey;
		// Without an order number, the sequence number identifies the order, in both OderNo and
		// okey.
		if(!row.get("order_no").equalsIgnoreCase("")){
			inputMap.lu_put("OderNo", row.get("order_no"));
			okey = row.get("order_no");
		}else{
			inputMap.lu_put("OderNo", row.get("seq_no"));
			okey = row.get("seq_no");
		}
		inputMap.lu_put("okey", okey);
		
		return inputMap;
	}
	
	/**
	 * Fills the tap-order map from a ladder price and side. For stocks it also picks OType from
	 * rdtype, which it expects to find in the map already. Example: a sell with rdtype 3 gives
	 * OType 9, while a buy with rdtype 3 gives 0.
	 */
	private void fillInput(String prc, String buys){
		mInputMap.lu_put("Symb", mSymb);
		// The later puts overwrite this one, so Buys ends up holding the tapped side.
		mInputMap.lu_put("Buys", mMarket);
		mInputMap.lu_put("OPrc", prc);
		mInputMap.lu_put("Buys", buys);
		mInputMap.lu_put("Buys", buys);
		
		// Other markets keep whatever OType the map already holds; for futures getItemEvent sets
		// it after this call.
		if(mMarket.equalsIgnoreCase("S")) {
			String rdtype = mInputMap.lu_get("rdtype");
			
			if(buys.equalsIgnoreCase("B")) {
				
				if(rdtype.equalsIgnoreCase("1")) {
					mInputMap.lu_put("OType", "3");
					
				} else if(rdtype.equalsIgnoreCase("2")) {
					mInputMap.lu_put("OType", "4");
					
				} else if(rdtype.equalsIgnoreCase("3")) {
					mInputMap.lu_put("OType", "0");
					
				} else if(rdtype.equalsIgnoreCase("4")) {
					mInputMap.lu_put("OType", "3");
					
				} else if(rdtype.equalsIgnoreCase("5")) {
					mInputMap.lu_put("OType", "7");
					
				} else {
					mInputMap.lu_put("OType", "0");
				}

			} else if(buys.equalsIgnoreCase("S")) {
				
				if(rdtype.equalsIgnoreCase("1")) {
					mInputMap.lu_put("OType", "3");
					
				} else if(rdtype.equalsIgnoreCase("2")) {
					mInputMap.lu_put("OType", "4");
					
				} else if(rdtype.equalsIgnoreCase("3")) {
					mInputMap.lu_put("OType", "9");
					
				} else if(rdtype.equalsIgnoreCase("4")) {
					mInputMap.lu_put("OType", "4");
					
				} else if(rdtype.equalsIgnoreCase("5")) {
					mInputMap.lu_put("OType", "8");
					
				} else {
					mInputMap.lu_put("OType", "0");
				}
			}
		}
	}
	
	/**
	 * Resets the parser singleton and loads the named layout into it. The parser then serves
	 * buildRecord, parseOutFields, collectPushData and pqNum until the next reset or load.
	 */
	private String getTRData(String stype) {
		TrLayoutParser.getInstance().setContext(m_Context);
		TrLayoutParser.getInstance().reset();
		TrLayoutParser.getInstance().loadLayout(stype);
		return "";
	}
	
	/**
	 * Draws one report row on the ladder when it belongs to the current symbol, turning shares
	 * into units with outtrdu.
	 */
	private void setRowData(String noticeType, int index) {

    	String symb = lu_getDatawithRowwithKey(index, "symb");
    	if(!symb.equalsIgnoreCase(mSymb)){
    		return;
    	}
    	// Other markets count in single contracts.
    	if(!mMarket.equalsIgnoreCase("S")){
    		outtrdu = 1;
    	}
    	
    	String d_flag = lu_getDatawithRowwithKey(index, "d_flag");
    	
    	if(d_flag.equalsIgnoreCase("0")){
    		return;
    	}
    	
    	// With outtrdu at 0 the quantity stays 0, so the row is treated as having nothing left to
    	// work.
    	int qty = 0;
    	String str = lu_getDatawithRowwithKey(index, "work_qty");
		if(str.matches("-?\\d+(\\.\\d+)?")){
			if(outtrdu > 0){
				int work_qty = Integer.parseInt(str);
				qty = work_qty/outtrdu;
			}
		}
    	
    	// The flag is recomputed from the remaining quantity: a positive qty marks the row live
    	// (1) and zero marks it done (0). Example: work_qty 3000 with outtrdu 1000 gives qty 3 and
    	// flag 1.
    	if(d_flag != "0"){
    		if(qty > 0){
        		d_flag = "1";
        	}else{
        		d_flag = "0";
        	}
    	}
		
    	String rtsCode = lu_getDatawithRowwithKey(index, "rtscode");
    	int d_qty = 0;
    	str = lu_getDatawithRowwithKey(index, "o_qty");
    	if(!str.equalsIgnoreCase("")){
    		d_qty = Integer.parseInt(str);
    	}

    	int kill_qty = 0;
    	str = lu_getDatawithRowwithKey(index, "kill_qty");
    	if(!str.equalsIgnoreCase("")){
    		kill_qty = Integer.parseInt(str);
    	}

    	int deal_qty = 0;
    	str = lu_getDatawithRowwithKey(index, "deal_qty");
    	if(str.matches("-?\\d+(\\.\\d+)?")){
    		if(outtrdu > 0){
    			int deal_qty2 = Integer.parseInt(str);
    			deal_qty =  deal_qty2/outtrdu;
    		}
    	}
    	
    	int bs = 4;
    	str = lu_getDatawithRowwithKey(index, "buys");
    	if(str.equalsIgnoreCase("B")){
    		bs = 0;
    	}

    	// A price that fails the number pattern and begins with a minus sign loses that sign.
    	String price = lu_getDatawithRowwithKey(index, "o_prc");
		if(!price.matches("-?\\d+(\\.\\d+)?")){
			if(price.startsWith("-")){
				price = price.substring(1);
			}
		}
		String offer_no = lu_getDatawithRowwithKey(index, "order_no").trim();
		String seq_no = lu_getDatawithRowwithKey(index, "seq_no").trim();

		// Rows with no order number are keyed by their sequence number.
		if(offer_no.equalsIgnoreCase("")){
			offer_no = seq_no;
		}
		
		if(symb.equalsIgnoreCase(mSymb)){
			// Snapshot rows (S) and inserts (I) are drawn only while live; deletes and updates are
			// applied whatever the flag.
			if((noticeType.equalsIgnoreCase("S") && d_flag.equalsIgnoreCase("1")) || 
    			(noticeType.equalsIgnoreCase("I") && d_flag.equalsIgnoreCase("1"))){
				lu_setNotice(bs, price, qty, deal_qty, offer_no, seq_no);
			}else if(noticeType.equalsIgnoreCase("D")){
				lu_deleteNotice(bs, price, qty, deal_qty, offer_no, seq_no);
			}else if(noticeType.equalsIgnoreCase("U")){
				lu_updateNotice(bs, price, qty, deal_qty, offer_no, seq_no);
			}
			
			// Stocks fire dec_NoticeDeal only when rtscode is 4, for any notice type; futures and
			// options fire for every notice except deletes.
			if((mMarket.equalsIgnoreCase("S") && rtsCode.equalsIgnoreCase("4")) ||
					(mMarket.equalsIgnoreCase("F") || 
							mMarket.equalsIgnoreCase("O")) && !noticeType.equalsIgnoreCase("D")){
				performTrigger(-1, "dec_NoticeDeal", noticeType + "\",\"" + index);
			}
		}
	}
	
    /**
     * Stores the symbol and market, loads the FAST_ layout for that market, and requests the quote
     * record for the symbol under the layout's transaction code. getTRData is called for its
     * effect of loading the layout.
     */
    private void setSymbWithMarket(String symb, String market) {

		mSymb    = symb;
		mMarket = market;

        String trcode = getTRData("FAST_" + mMarket);
        byte[] body = null;

        body = TrLayoutParser.getInstance().buildRecord("", symb).getBytes();
        requestTR(0,TrLayoutParser.getInstance().transactionCode, body, 4);
    }
    
	/**
	 * Shows a one-button dialog titled with the app name; both callbacks are empty, so it only
	 * informs the user.
	 */
	private void showDialog(String content){
		Resources resources = m_Context.getResources();
		MyR.getMyR().getString();
		String title = "" + resources.getText(R.string.app_name);

		new KwDialog(KwDialog.TYPE.SINGLETON).createDialog(content, title, "確認", null, new KwDialog.OnClick() {

			@Override
			public void onPositive() {

			}

			@Override
			public void onNegative() {
			}
		});
	}
    
	/**
	 * Sums the remaining and dealt units of every live report row for the current symbol, split by
	 * side, and writes them to the BN and SN totals as qty(deal), or blanks a side that has
	 * nothing. Example: buy rows with work_qty 3000 and 2000, deal_qty 1000 on the first and
	 * outtrdu 1000 give BN 5(1).
	 */
	private void updateAllNotice(int index){
    	
    	int s_qty = 0;
    	int s_deal = 0;
    	int b_qty = 0;
    	int b_deal = 0;
    	String noticeType = "";
    	// A negative index refreshes both sides; otherwise only the changed row's side is
    	// refreshed.
    	if(index < 0){
    		noticeType = "";
    	}else{
    		noticeType = lu_getDatawithRowwithKey(index, "buys");
    	}
    	// Stocks need a trading unit first; without one the totals are left as they are.
    	if(mMarket.equalsIgnoreCase("S") && outtrdu <= 0){
    		return;
    	}
    	if(!mMarket.equalsIgnoreCase("S")){
    		outtrdu = 1;
    	}
    	String symbol = "";
    	String buys = "";
    	int qty = 0;
    	int deal_qty = 0;
		for(int i = 0 ; i < tSize ; i++)
		{
			symbol = lu_getDatawithRowwithKey(i, "symb").trim();
			if(symbol.equalsIgnoreCase(mSymb)){
				buys = lu_getDatawithRowwithKey(i, "buys");
				if((lu_getDatawithRowwithKey(i, "d_flag").equalsIgnoreCase("0"))){
    				continue;
    			}
				String work_qty = lu_getDatawithRowwithKey(i, "work_qty");
				if(!work_qty.equalsIgnoreCase("")){
					qty = Integer.parseInt(work_qty)/outtrdu;
				}else{
					qty = 0;
				}
                deal_qty = 0;
				String w_deal_qty = lu_getDatawithRowwithKey(i, "deal_qty");
				if(!w_deal_qty.equalsIgnoreCase("")){
					// Deals are counted only for rows that still have units working.
					if(qty > 0){
						deal_qty = Integer.parseInt(w_deal_qty)/outtrdu;
					}
				}
				
				if(buys.equalsIgnoreCase("B")){
					b_qty += qty;
					b_deal += deal_qty;
				}else if(buys.equalsIgnoreCase("S")){
					s_qty += qty;
					s_deal += deal_qty;
				}
			}
		}
		
		
		if(noticeType.equalsIgnoreCase("B") || noticeType.equalsIgnoreCase("")){
			if(b_qty > 0){
				String str = b_qty + "(" + b_deal + ")";
				lu_updateAllCount("BN", str);
			}else{
				lu_updateAllCount("BN", "");
			}
		}
		if(noticeType.equalsIgnoreCase("S") || noticeType.equalsIgnoreCase("")){
			if(s_qty > 0){
				String str = s_qty + "(" + s_deal + ")";
				lu_updateAllCount("SN", str);
			}else{
				lu_updateAllCount("SN", "");
			}
		}
    	
	}

    /**
     * Applies one live quote push: redraws the bid and ask levels, forwards the total sizes and
     * the volume, and moves the ladder when the current price changes. Nothing happens before the
     * first snapshot has created mPQty.
     */
    private void updateRTS(AxisPush push){

   	HashMap<String, String> pushFields = new HashMap<String, String>();
   	pushFields = TrLayoutParser.getInstance().collectPushData(push);
   	
   	if(pushFields == null)
   		return;
   	
   	if(mPQty == null)
   		return;
   	
   	int pqNum = TrLayoutParser.getInstance().pqNum;

   	// Levels are redrawn only when the push carries a full book, marked by both best prices being
   	// present; the old sizes are blanked first.
   	if(pushFields.containsKey("buyp1") == true &&
   			pushFields.containsKey("selp1") == true) {
	   	this.cleanOldQty();
	   	
	   	for(int i = 1 ; i <= pqNum ; i++) {
	   		String p_buy = "buyp" + Integer.toString(i);
	   		String p_sel = "selp" + Integer.toString(i);
	   		String q_buy = "buyq" + Integer.toString(i);
	   		String q_sel = "selq" + Integer.toString(i);
	   		
	   		String prc_val = pushFields.get(p_buy);
	   		String prc_s = pushFields.get(p_sel);
	   		if(pushFields.containsKey(p_buy) && pushFields.containsKey(p_sel)) {
		   		if(pushFields.containsKey(q_buy) ) {
		   			String qty_val = pushFields.get(q_buy);
		   			if(!qty_val.trim().equalsIgnoreCase("") && !prc_val.trim().equalsIgnoreCase("")) {
		   				// Prices arrive with a leading character that is dropped before drawing
		   				// and recording.
		   				prc_val = prc_val.substring(1);
		   				mView.setCellValue("B", prc_val.trim(), qty_val);
		   				mPQty.put(p_buy, prc_val.trim());
		   			}
		   		}
		   		if(pushFields.containsKey(q_sel)) {
		   			String qty_val = pushFields.get(q_sel);
		   			if(!qty_val.trim().equalsIgnoreCase("") && !prc_s.trim().equalsIgnoreCase("")) {
		   				prc_s = prc_s.substring(1);
		   				mView.setCellValue("S", prc_s.trim(), qty_val);
		   				mPQty.put(p_sel, prc_s.trim());
		   			}
		   		}
		   	}
	   	}
	   
   	}
   	

   	if(pushFields.containsKey("tbyq"))
   	{
   		String qty = pushFields.get("tbyq");
   		if(qty != null)
   		mView.notifyListeners("tbyq", qty);
   	}
   	
   	if(pushFields.containsKey("tseq"))
   	{
   		String qty = pushFields.get("tseq");
   		if(qty != null)
   		mView.notifyListeners("tseq", qty);

   	}
   	
   	
   	if(pushFields.containsKey("volx"))
   	{
   		String qty = pushFields.get("volx");
   		if (qty != null) {
			// The total volume is kept so a later cvol can be shown beside it.
			mVol = qty ;
   		}
   		
   	}
   	
   	if(pushFields.containsKey("cvol"))
   	{
   		String qty = pushFields.get("cvol");
   		if(qty != null) {
	   		String cvol = (qty).toString();
			if (cvol != null) {
				cvol = cvol.substring(1).trim();
				// Shown as total(cvol): mVol 1200 and cvol +35, after its first character is
				// dropped, give 1200(35).
				String volx = mVol+"("+cvol+")"; 
	   			mView.notifyListeners("volx", volx);
			}
   		}
   	
   	}
   	
   	if(pushFields.containsKey("CURR"))
   	{
   		String curr  = pushFields.get("CURR");
   		if(curr != null)
   		{
   			curr = curr.substring(1).trim();
   			// A current price that is not a plain number ends the method; this is the last block,
   			// so nothing else is skipped.
   			if (!curr.matches("-?\\d+(\\.\\d+)?")) {
   				return ;
   			}
   			// The trigger and the repositioning happen only on a change. mCurr is null until a
   			// snapshot or lu_clear sets it, so earlier pushes do not move the ladder.
   			if (mCurr != null) {
   	   			if (!mCurr.equalsIgnoreCase(curr)) {
   	   				mCurr = curr;
   	   				performTrigger(-1, "dec_updateCurr", mCurr);
   	   				mView.setPosition(mCurr);
   	   			}
   			}
   		}
   	}
   	
    }
	
	@Override
	public void dec_OnCompleteatIndexwithMsg(int index, String msg) {
		// Two values are joined with a quote-comma-quote separator, the form every two-value
		// trigger in this class uses.
		String message = index + "\",\"" + msg;
		// With ClickToOrder_S7 on, completion messages are not passed to script.
		String autoOrderEvent = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_S7", "false", false);
		if(autoOrderEvent.equalsIgnoreCase("true")){
			
		}else{
			performTrigger(-1, "dec_OnCompleteatIndexwithMsg", message);
		}
	}

	@Override
	public void dec_OnErroratIndexwithMsg(int index, String msg) {
		String message = index + "\",\"" + msg;
		performTrigger(-1, "dec_OnErroratIndexwithMsg", message);
	}

	/**
	 * Receives the pushData and data pairs queued by pushData and hands the data to doRTS; arrays
	 * of any other length are ignored.
	 */
	@Override
	public void doActionQueue(String[] datas) {
		if(datas == null){
			return;
		}
		if(datas.length == 2){
			doRTS(datas[1]);
		}
	}

	@Override
	public void getAutoEvent(String account) {
		performTrigger(-1, "dec_OnAutoEvent", account);
	}

	@Override
	public void getAutoNoticeEvent(int index, String symb) {
		performTrigger(-1, "dec_AutoNoticeEvent", index + "\",\"" + symb);
	}

	@Override
	public void getAutoOderEvent(String index, String bs) {
		performTrigger(-1, "dec_AutoOderEvent", index + "\",\"" + bs);
	}
	
	 /**
	  * Forwards a header tap as dec_OnClick without touching the input map.
	  */
	 public void getHeaderEvent(String index, String bs) {
		performTrigger(-1, "dec_OnClick", index + "\",\"" + bs);
	}
	 
	/**
	 * Handles a tap on a ladder price: it turns the label into a price and order kind, fills
	 * mInputMap, then either sends the order at once when the market's click-to-order switch is on
	 * or asks script to confirm through dec_OnClick. Markets other than S and F skip the filling
	 * and always go to dec_OnClick.
	 */
	@Override
	public void getItemEvent(String prc, String buys) {
		String trade = "false";
		if(mMarket.equalsIgnoreCase("S")){
			trade = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_S6", "false", false);
			// The limit labels are replaced by the limit prices from the last snapshot when those
			// are known.
			if(prc.contains("漲停") && !mHightest.equalsIgnoreCase("")){
				prc = mHightest;
			}
			if(prc.contains("跌停") && !mLowest.equalsIgnoreCase("")){
				prc = mLowest;
			}
			// A market order is flagged with Prcf M and keeps the label as its price.
			if(prc.contains("市價")){
				mInputMap.lu_put("Prcf", "M");
				prc = "市價";
			}else{
				mInputMap.lu_put("Prcf", "0");
			}
			fillInput(prc, buys);
		}else if(mMarket.equalsIgnoreCase("F")){
			trade = BaseMyApp.getInstance().getConfigManager().GetProfileConfigValue("Order", "ClickToOrder_F3", "false", false);
			// For futures a numeric price makes a limit order (OType L); anything else becomes a
			// range market order (OType P), and a condition of R is changed to I.
			if(prc.matches("-?\\d+(\\.\\d+)?")){
				fillInput(prc, buys);
				mInputMap.lu_put("OType", "L");
			}else{
				prc = "範圍市價";
				fillInput("範圍市價", buys);
				mInputMap.lu_put("OType", "P");
				String cond = mInputMap.lu_get("Cond");
				if(cond != null){
					if(cond.equalsIgnoreCase("R")){
						mInputMap.lu_put("Cond", "I");
					}
				}
				
			}
		}
		
		// The map is stored in the order object on both paths, before it is either sent or handed
		// to script.
		if(m_Order != null){
			m_Order.lu_setInputMapwithType(mInputMap, orderType);
			if(trade.equalsIgnoreCase("true")){
				m_Order.lu_doOrderwithAccountwithPasswordwithType(mAccount, "12345", orderType);
			}else{
				performTrigger(-1, "dec_OnClick", prc + "\",\"" + buys);
			}
		}
	}

	@Override
	public void getNoticeEvent(int index, String value) {
		dec_NoticeEvent(index, value);
	}

	/**
	 * Builds ladder rows as price, tab, palette colour index, walking the price series between the
	 * limits from its last element to its first, with a market-price row at each end for stocks.
	 * Returns an empty list when reference is null or no price unit can be found.
	 */
	public ArrayList<String> getPrice(String symb, String market,
			String reference, String low, String high, String ndec,
			String AMinPrice) {
		ArrayList<String> boxes =  new ArrayList<String>();
		if(reference == null)
			return boxes;
		
		try
		{
			MarketManager mm = BaseMyApp.getInstance().getCodeManager().getMarketManager(market);
			if(mm != null){
				PriceUnit unit = mm.getPriceUnit(symb);
				// With no tick table for the symbol, a positive AMinPrice becomes the tick; zero
				// or negative returns an empty ladder, and null leaves unit null so the list stays
				// empty.
				if(unit == null && AMinPrice != null){
					if(Double.valueOf(AMinPrice) > 0){
						unit = new PriceUnit(AMinPrice);
					}else{
						return boxes;
					}
				}
				
				if(unit != null){
					double ref = Double.valueOf(reference);
					double limitHighPrice;
					double limitLowPrice;
					
					limitHighPrice = Double.valueOf(high);
					limitLowPrice = Double.valueOf(low);
					
					if(market.equalsIgnoreCase("S")){
						boxes.add("市價"+"\t"+ AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE);
					}
					ArrayList<Double> series = unit.getPriceSeriesFrom(limitLowPrice, limitHighPrice, ref);
					for(int i = series.size() - 1; i >= 0; i--){
						// ndec sets the decimals: with ndec 2, 101.5 is formatted as 101.50.
						String str = String.format("%."+ndec+"f", series.get(i));
						int textColor = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
						// Colour rule, within 1e-5: the low limit is the down colour; the high
						// limit or any price above reference is up; any price below reference is
						// down; the reference itself is neutral.
						if(Math.abs(series.get(i) - limitLowPrice) < 1.0e-5){
							textColor = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
						}else if(Math.abs(limitHighPrice - series.get(i)) < 1.0e-5 || (series.get(i) - ref) > 1.0e-5){
							textColor = AppEnv.UP_COLOR_INDEX_FOR_PALETTE; 
						}else if((ref - series.get(i)) > 1.0e-5){
							textColor = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
						}
						boxes.add(str+"\t"+textColor);
					}
					
					if(market.equalsIgnoreCase("S")){
						boxes.add("市價"+"\t"+ AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE);
					}
				}
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return boxes;
	}
	
	/**
	 * Parses m_data as colon-separated key=value pairs, such as header=X:ColumHeight=30:mapid=M,
	 * sets up the view with them and creates the report table. With empty m_data neither happens,
	 * and gJReport stays null.
	 */
	public void getProperties(Context context,
			fmProperties.foLayoutProperties properties) {
		
		if((properties.m_data != null && properties.m_data.length() > 0)){
			String temp[] = properties.m_data.split(":");
			String header = "";
			String foot = "";
			String fColumType = "";
			String type = "";
			String text6 = "";
			String mapIDH = "";
			String width = "";
			int ColumHeight = 0;
			int headerBack = 0;
			int headerFore = 0;
			int lineColor = 0;
			for (int i = 0; i < temp.length; i++) {
				String temp2[] = temp[i].split("=");
				if (temp2[0].equals("header")) {
					if(temp2.length > 1 && temp2[1] != null){
						header = temp2[1];
					}
				} else if (temp2[0].equals("foot")) {
					if (temp2.length > 1) {
						if(temp2[1] != null){
							foot = temp2[1];
						}
					}
				} else if (temp2[0].equals("fColumType")) {
					if(temp2[1] != null)
					fColumType = temp2[1];
				} else if (temp2[0].equals("ColumHeight")) {
					if(temp2[1] != null)
					ColumHeight = Integer.valueOf(temp2[1]);
				} else if (temp2[0].equals("width")) {
					if(temp2[1] != null)
					width = temp2[1];
				} else if (temp2[0].equals("headerBack")) {
					if(temp2[1] != null)
					headerBack = Integer.valueOf(temp2[1]);
				} else if (temp2[0].equals("headerFore")) {
					if(temp2[1] != null)
					headerFore = Integer.valueOf(temp2[1]);
				} else if (temp2[0].equals("lineColor")) {
					if(temp2[1] != null)
					lineColor = Integer.valueOf(temp2[1]);

				}  else if (temp2[0].equals("type")) {
					if (temp2[1] != null) {
						type = temp2[1];
					}
					

				}  else if (temp2[0].equals("addmap")) {
					if (temp2.length > 1) {
						if(temp2[1] != null){
							text6 = temp2[1];
						}
					}

				}  else if (temp2[0].equals("addmapH")) {
					if (temp2.length > 1) {
						mapIDH = temp2[1];
					}

				}  else if (temp2[0].equals("mapid")) {
					if (temp2.length > 1) {
						if(temp2[1] != null){
							mMapid = temp2[1];
						}
					}
				}
			}

			Rect Rect = m_Rect;
			// The ladder scale comes from the saved flashorder_scale setting, 1.0 by default.
			String scale = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave("flashorder_scale", "1.0", false);
			float scaleRate = Float.parseFloat(scale);
			mView.setup(context, Rect, properties, header, foot, fColumType, type, ColumHeight, width, headerBack, headerFore, lineColor, scaleRate);
			gJReport = new TradeOrderTable(KwReport.ReportKind.valueOf("REPORT").getValue(), true);

		}
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public boolean lu_checkValid() {
		// Without an order object the input is never valid.
		if(m_Order != null){
			return m_Order.lu_checkValid();
		}
		return false;
	}

	/**
	 * Returns the object to its state before any symbol: quotes, limits, account, order type and
	 * report count are cleared, the push queue is released, the view is reset and the parser
	 * layout is discarded. A new lu_setSymb is needed before quotes work again.
	 */
	public void lu_clear() {
		if(mPQty != null){
			mPQty.clear();
		}
		mCurr = "";
		mMarket = "";
		mSymb = "";
        mVol = "";
		mLowest = "";
		mHightest = "";
		orderType = -1;

		mAccount="";
		tSize = -1;
		if(m_Queue != null){
			m_Queue.release();
			m_Queue = null;
		}
		
		if(mView != null){
			mView.reset();
		}
		TrLayoutParser.getInstance().reset();
	}
	
	public void lu_clearAutoReport() {
		if(mView != null){
			mView.refreshTopRows();
		}
	}

	public void lu_clearReport() {
		if(mView != null){
			mView.refreshRows();
		}
	}

	public void lu_deleteAutoNotice(int index, String title, int value, String color) {
		if(mView != null){
			mView.updateRowDetail(index, title, value, color);
		}
	}

	/**
	 * Deletes use the same amount refresh as the view, given the row's final quantities.
	 */
	public void lu_deleteNotice(int bs, String prc, int qty, int deal_qty, String offer_no, String sec_no) {
		if(mView != null){
			mView.refreshCellAmount(bs, prc, qty, deal_qty, offer_no, sec_no);
		}
	}

	/**
	 * Sends the orders prepared by dec_NoticeEvent, using its count and order type 1.
	 */
	public void lu_doMultiOrder(String pwd) {
		if(m_Order != null){
			m_Order.lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(mAccount, pwd, 1, MultiOrderNum);
		}
	}
	/**
	 * This and the next IBaseOrder method do nothing here; orders go out through m_Order in
	 * lu_doMultiOrder, lu_doSingleOrder, getItemEvent and dec_NoticeEvent.
	 */
	@Override
	public void lu_doMultiOrderwithAccountwithPasswordwithTypewithNumber(
			String account, String pwd, int type, int size) {
	}

	@Override
	public void lu_doOrderwithAccountwithPasswordwithType(String account,
			String pwd, int type) {
	}
	
	/**
	 * Stores mInputMap again with orderType before sending, so the map from the last tap is the
	 * one sent.
	 */
	public void lu_doSingleOrder() {
		if(m_Order != null){
			m_Order.lu_setInputMapwithType(mInputMap, orderType);
			m_Order.lu_doOrderwithAccountwithPasswordwithType(mAccount, "12345", orderType);
		}

	}

	public HashMap<String, String> lu_getData(int index) {
		return gJReport.getRecord(index);
	}

	/**
	 * Missing fields read as an empty string, so callers compare them without null checks.
	 */
	public String lu_getDatawithRowwithKey(int index, String key) {
		String temp = gJReport.getField(index, key);
		if(temp == null){
			temp = "";
		}
		return temp;
	}

	@Override
	public Object lu_getInputColumeName() {
		return m_Order.lu_getInputColumeName();
	}

	@Override
	public String lu_getInputDatawithTypewithKey(int type, String key) {
		return m_Order.lu_getInputDatawithTypewithKey(type, key);
	}

	@Override
	public Object lu_getInputMapwithType(int type) {
		return m_Order.lu_getInputMapwithType(type);
	}

	@Override
	public String lu_getOutputDatawithIndexwithName(int type, String key) {
		return m_Order.lu_getOutputDatawithIndexwithName(type, key);
	}

	@Override
	public LuaMap lu_getOutputMapwithIndex(int index) {
		return m_Order.lu_getOutputMapwithIndex(index);
	}

	@Override
	public int lu_getOutputSize() {
		return m_Order.lu_getOutputSize();
	}

	public int lu_getReportRows() {
		return tSize;
	}

	/**
	 * Looks the order up by account and order number, then by sequence number; a negative result
	 * means it was not found.
	 */
	public int lu_getRowwithOrno(String market, String account, String orderNo) {
		
		int row = gJReport.findIndexByAccountOrder(market, account, orderNo);

		if (row < 0) {
			row = gJReport.findIndexBySeqNo(market, orderNo);
		}
		
		return row;
		
	}

	@Override
	public int lu_getType() {
		if(m_Order != null){
			return m_Order.lu_getType();
		}
		return 0;
	}

	@Override
	public String lu_getYYMMDDwithYtagMtagDtag(String ytag, String mtag,
			String dtag) {
		return m_Order.lu_getYYMMDDwithYtagMtagDtag(ytag, mtag, dtag);
	}

	
	public void lu_init(String mapIDH) {
	}

	/**
	 * Requests the PRHOXRPT order report for the account on the trade session, encoded as Big5.
	 * tSize is reset to -1 until a reply is parsed. bs, sc and type each contribute only their
	 * first character, so none may be empty. Returns false, sending nothing, when there is no
	 * connection manager.
	 */
	public boolean lu_queryReportBySymb(String market, String account, String bs, String sc, String type, String symb) {
		mAccount = account;
		tSize = -1;
		mMarket = market;
		boolean result = false;
		ConnectManager connectManager = BaseMyApp.getInstance().getConnectManager();
		if(connectManager != null){
			int session = connectManager.getAttributes(ConnectKey.TRADE).getSession();
			String str = gJReport.buildRequest(m_Context, "PRHOXRPT", market, account, bs.charAt(0), sc.charAt(0), type.charAt(0), symb);
			requestTR2(session, 0x00000002, "PRHOXRPT", CommonLib.StringToBytes(str, "Big5"), 0);
			result = true;
		}
		return result;
	}
	
	/**
	 * Passes a request with its key and two values straight to requestOOPTR on the given session.
	 */
	public void lu_sendTr(String trcode, String key, String value, String value2, int session){
		requestOOPTR(session, trcode, key, value, value2);
	}
	
	/**
	 * Top rows are the auto-notice rows; lu_updateAutoNotice and lu_deleteAutoNotice change them,
	 * and lu_clearAutoReport refreshes them.
	 */
	public void lu_setAutoNotice(int index, String title, int value, String color) {
		if(mView != null){
			mView.addTopRow(index, title, value, color);
		}
	}


	@Override
	public void lu_setCenter(boolean center) {
		if(center){
			if(mView != null){
				
				mView.setCenter(center);
			}
		}
	}
	
	public void lu_setDiffUnit(int diffUnit) {
		mDiffUnit = diffUnit;
	}
	
	/**
	 * Disabling covers the ladder with a SlideToUnlock added to the view's parent and raised to
	 * the front. It is added only once; enabling again does nothing, and the overlay leaves only
	 * through onUnlock.
	 */
	public void lu_setEnable(boolean isEnable) {
		if(isEnable == false && mslideToUnlock==null && mView != null){
			mslideToUnlock = new SlideToUnlock(m_Context);
			mslideToUnlock.setOnUnlockListener(this);
			
			// Swallow all touches so the covered view cannot be used until unlocked
			mslideToUnlock.setOnTouchListener(new View.OnTouchListener() {
				private boolean isInvalidMove = false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					return true;
				}
			});
			((ViewGroup)mView.getParent()).addView(mslideToUnlock, 0);
			mslideToUnlock.bringToFront();
		}
	}


	/**
	 * Creates the map on first use; a later value for the same key overwrites the earlier one.
	 */
	public void lu_setInput(String value, String key){
		if(mInputMap == null){
			mInputMap = new LuaMap();
		}
		mInputMap.lu_put(key, value);
	}

	/**
	 * Inputs that are not a LuaMap are ignored. The old map is cleared before it is replaced, so
	 * any other holder of that map sees it empty.
	 */
	@Override
	public void lu_setInputMapwithType(Object inputMap, int type) {
		if(inputMap != null && inputMap instanceof LuaMap){
			if(mInputMap != null){
				mInputMap.lu_clear();
			}
			
			mInputMap = (LuaMap) inputMap;
			
			orderType = type;
		}
	}

	public void lu_setNotice(int bs, String prc, int qty, int deal_qty, String offer_no, String sec_no) {
		if(mView != null){
			mView.refreshCellQuote(bs, prc, qty, deal_qty, offer_no, sec_no);
		}
	}

	@Override
	public String lu_setOQtywithOrignwithaddValue(String str, int value) {
		String temp = "";
		if(m_Order != null){
			temp = m_Order.lu_setOQtywithOrignwithaddValue(str, value);
		}
		return temp;
	}
	
	public void lu_setScale(String scale) {
		if(mView != null){
			// Float.parseFloat throws on a scale that is not a number.
			mView.setScale(Float.parseFloat(scale));
		}

	}

	/**
	 * Stock quantities and totals show only once this is positive; other markets ignore it.
	 */
	public void lu_setStockUnit(int unit) {
		outtrdu = unit;
		
	}

	public void lu_setSymb(String symb, String market) {
		setSymbWithMarket(symb, market);
	}

	@Override
	public void lu_setType(int type) {
		if(m_Order != null){
			m_Order.lu_setType(type);
		}
	}

	public void lu_updateAllCount(String noticeType, String str) {
		if(mView != null){
			mView.updateValue(noticeType, str);
		}
	}

	public void lu_updateAutoNotice(int index, String title, int value, String color) {
		if(mView != null){
			mView.updateTopRow(index, title, value, color);
		}
	}

	public void lu_updateNotice(int bs, String prc, int qty, int deal_qty, String offer_no, String sec_no) {
		if(mView != null){
			mView.refreshCellQuote(bs, prc, qty, deal_qty, offer_no, sec_no);
		}
		
	}
	@Override
	public void onQueueFinish() {}

	@Override
	public void onUnlock() {
		// Removes the overlay and clears the field, so a later lu_setEnable(false) can add a new
		// one.
		if(mslideToUnlock != null && mView!=null){
			((ViewGroup)mView.getParent()).removeView(mslideToUnlock);
			mslideToUnlock = null;
		}
	}
	
    /**
     * Queues each order-report push on the ActionQueue with the argument 50 instead of handling it
     * at once; doActionQueue later receives the pair.
     */
    @Override
    public void pushData(String data){
    	if(m_Queue == null){
    		m_Queue = new ActionQueue(this);
    	}
    	m_Queue.doAction(new String[] {"pushData", data}, 50);
    }
    
	@Override
	public void pushObject(String text,
			ArrayList<AxisPush> bulkData, AxisPush push) {
		// 'G' pushes carry order-report changes and are queued, each bulk item only when it is
		// also a 'G'; every other push is a quote and is applied only when its key matches mSymb.
		char cmd = push.getData(0).charAt(0);
		if(cmd == 'G') {
			if(bulkData != null){
				for (int i = 0; i < bulkData.size(); i++) {
					AxisPush Push = bulkData.get(i);
					cmd = Push.getData(0).charAt(0);
					if (cmd == 'G') {
						String data = CommonLib.pushToString(Push);
						pushData(data);
					}
				}
			}else{
				String data = CommonLib.pushToString(push);
				pushData(data);
			}
			return;
		}
		
		String prc_key = text.trim();
		if (!prc_key.equalsIgnoreCase(mSymb)) {
			return;
		}
		
		// Bulk items are applied in order before the main push.
		if(bulkData != null) {
			for(int i = 0 , size = bulkData.size() ; i < size ; i++) {
				AxisPush tempPush = bulkData.get(i);
				updateRTS(tempPush);
			}
		}
		updateRTS(push);
	}
	
	@Override
	public boolean sendTR(int id, int type, String code, byte[] key, int size) {
		// Always reports success; the request itself goes out through requestTR2.
		boolean result = true;
		super.requestTR2(id, type, code, key, size);
		return result;
	}
	
	/**
	 * Key 1 carries order replies, 0 the quote snapshot that builds the ladder, and 2 the order
	 * report.
	 */
	@Override
	public void setData(byte[] data, int len, int key) {
		
		switch (key)
		{
		case 1:
			{
				if(m_Order != null){
					m_Order.onReceive(data, len, key);
				}
			}
			break;
		case 0: 
			{
				// Quote fields carry a leading character that substring(1) removes. base falls
				// back to 0, and the current price falls back to base.
				HashMap<String,String> outFields = new HashMap<String, String>();
        		outFields = TrLayoutParser.getInstance().parseOutFields(data);
        		
                if(outFields != null && outFields.size() > 0)
                {
                	StringBuilder val;
                	String base;
                	String basp;
                	String unit;
                	String currPrc;
                	String highest;
                	String lowest;
                	
                	val = new StringBuilder();
            		basp = outFields.get("BASP");
            		if(basp != null && basp.length() > 1)
            		{
            			basp = basp.substring(1).trim();
            			val.append(basp);
            		}
            		else
            		{
            			val.append(0);
            		}
            		base = val.toString();   	
            		
            		val = new StringBuilder();
        			currPrc = outFields.get("CURR");
            		if(currPrc != null && currPrc.length() > 1)
            		{
            			currPrc = currPrc.substring(1).trim();
            			val.append(currPrc);
            		}
            		else
            		{
            			val.append(base);
            		}
            		currPrc = val.toString();      		
            		
            		unit = outFields.get("UNIT");

            		lowest = outFields.get("LOWEST");
            		highest = outFields.get("HIGHEST");
            		// A 9999.95 / 0.01 pair means no real limit prices were sent
            		if(lowest != null && highest != null && lowest.length() > 1 && highest.length() > 1
            				&& highest.substring(1).trim().equalsIgnoreCase("9999.95")
            				&& lowest.substring(1).trim().equalsIgnoreCase("0.01"))
            		{
            			lowest = null;
            			highest = null;
            		}           		
            		
                	if(lowest != null && lowest.length() > 1)
                	{

						lowest = lowest.substring(1).trim();

                	}
                	else
                	{
                		// Without a low limit, the day's LOW is used, capped at base, minus
                		// mDiffUnit ticks of UNIT, or times 0.8 when there is no UNIT; with no LOW
                		// the current price is used. Example: LOW 50, UNIT 0.5 and mDiffUnit 20
                		// give 50 - 10 = 40.
                		lowest = outFields.get("LOW");
                		if(lowest != null && lowest.length() > 1)
						{
							lowest = lowest.substring(1).trim();
							if(Double.valueOf(lowest).doubleValue() > Double.valueOf(base).doubleValue())
								lowest = base;

							if (unit == null)
								lowest = String.valueOf(Double.valueOf(lowest.trim()).doubleValue() * 0.8);
							else
								lowest = (Double.valueOf(lowest.trim()).doubleValue() - mDiffUnit*Double.valueOf(unit.trim()).doubleValue()) + "";
						}
						else
						{
							if (unit == null)
								lowest = String.valueOf(Double.valueOf(currPrc).doubleValue() * 0.8);
							else
								lowest = (Double.valueOf(currPrc).doubleValue() - mDiffUnit*Double.valueOf(unit.trim()).doubleValue()) + "";
						}                	
                	}            		

                	if(highest != null && highest.length() > 1)
                	{
                		highest = highest.substring(1).trim();

                	}
                	else
                	{
                		// The high side mirrors this: HIGH is raised to at least base, then
                		// mDiffUnit ticks are added, or it is multiplied by 1.12. Example: HIGH 60
                		// with UNIT 0.5 gives 70; without UNIT it gives about 67.2.
                		highest = outFields.get("HIGH");
                		if(highest != null && highest.length() > 1)
						{
							highest = highest.substring(1).trim();

							if(Double.valueOf(highest).doubleValue() < Double.valueOf(base).doubleValue())
								highest = base;

							if (unit == null)
								highest = String.valueOf(Double.valueOf(highest.trim()).doubleValue() * 1.12);
							else
								highest = (Double.valueOf(highest.trim()).doubleValue() + mDiffUnit*Double.valueOf(unit.trim()).doubleValue()) + "";
						}
						else
						{
							if (unit == null)
								highest = String.valueOf(Double.valueOf(currPrc).doubleValue() * 1.12);
							else
								highest = (Double.valueOf(currPrc).doubleValue() + mDiffUnit*Double.valueOf(unit.trim()).doubleValue()) + "";
						}
                	}                	            		
            		
                	mHightest = highest;
                	mLowest = lowest;
					// The first three characters of the symbol look up the future's commodity
					// type, so the symbol needs at least three characters.
					String snum = mSymb.substring(0, 3);

					MarketManager mm = BaseMyApp.getInstance().getCodeManager().getMarketManager(mMarket);
					String commType = "";
					if(mMarket.equals("F"))
					{
						if(mm instanceof FutureManager)
						  commType = ((FutureManager)mm).getCommType(snum);
					}
					
					ArrayList<String> listPrice = null;
					// The equity-based ladder passes commType, S, as its market, so it gains the
					// market-price rows; when the equity field is missing, no ladder is set.
					if (!commType.equalsIgnoreCase("S")) {
						String symb = mSymb;
					    listPrice = getPrice(symb, mMarket,
								base, lowest, highest,
								outFields.get("FLOAT"),unit);
    					mView.setRows(listPrice, base);
					}
					else
					{
						// Stock futures are priced by their underlying equity
						String symb = outFields.get("equity");
						if(symb != null && symb.length() > 1)
						{
							listPrice = getPrice(symb, commType,
									base, lowest, highest,
		 							outFields.get("FLOAT"),unit);
    						mView.setRows(listPrice, base);
						}
					}
				

                	mView.requestRefresh();
                	String qty = outFields.get("tbyq");
                	if(qty != null)
                	{
                   		mView.notifyListeners("tbyq", qty);
                	}
                	qty = outFields.get("tseq");
                	if(qty != null)
                	{
                		mView.notifyListeners("tseq", qty);
                	}
                	qty = outFields.get("volx");
                	if(qty != null)
                	{
                		mVol = qty ;
                	}
                	qty = outFields.get("cvol");
                	if(qty != null)
                	{
                		qty = qty.toString();
                		if (qty != null) {
							qty = qty.substring(1).trim();
							String volx = mVol+"("+qty+")";
                			mView.notifyListeners("volx", volx);
                		}
                	}
                							    
                	{
							// mPQty is rebuilt on every snapshot and records each level drawn, so
							// later pushes can blank it.
							mPQty = new HashMap<String, String>();
							int pqNum = TrLayoutParser.getInstance().pqNum;

							for (int i = 1; i <= pqNum; i++) {
								String p_buy = "buyp" + Integer.toString(i);
								String p_sel = "selp" + Integer.toString(i);
								String q_buy = "buyq" + Integer.toString(i);
								String q_sel = "selq" + Integer.toString(i);

								String prc_val = outFields.get(p_buy);
								if (prc_val != null) {
									String qty_val = outFields.get(q_buy);
									if (qty_val != null
											&& !qty_val.trim()
											.equalsIgnoreCase("")
											&& !prc_val.trim()
											.equalsIgnoreCase("")) {
										prc_val = prc_val.substring(1);
										mView.setCellValue("B", prc_val.trim(),
												qty_val);
										mPQty.put(p_buy, prc_val.trim());
									}
								}

								prc_val = outFields.get(p_sel);
								if (prc_val != null) {
									String qty_val = outFields.get(q_sel);
									if (qty_val != null
											&& !qty_val.trim()
											.equalsIgnoreCase("")
											&& !prc_val.trim()
											.equalsIgnoreCase("")) {
										prc_val = prc_val.substring(1);
										mView.setCellValue("S", prc_val.trim(),
												qty_val);
										mPQty.put(p_sel, prc_val.trim());
									}
								}
							}

						// The ladder centres on the current price when that is numeric; otherwise,
						// if it is still unpositioned, it centres on the best bid.
						if (currPrc != null) {
							if (currPrc.matches("-?\\d+(\\.\\d+)?")) {
								mCurr = currPrc;
								mView.setPosition(mCurr);
							}
						}

						if (mView.getPosition() < 0) {
							{

								String front = mPQty.get("buyp1");
								if (front != null) {
									if (front.matches("-?\\d+(\\.\\d+)?")) {
										mView.setPosition(front);
									}
								}
							}
						}
					
                	}
                }
			}

			break;
		case 2: 
			{
				if(gJReport != null){
		        	// Each report row is drawn as a snapshot notice, then the totals for both
		        	// sides are refreshed.
		        	tSize = gJReport.parseResponse(data);

		        	for(int i = 0 ; i < tSize ; i++)
		        	{
		        		setRowData("S", i);   		
		        	}
		        	
		        	updateAllNotice(-1);
				}
			}
			break;
		default:
			break;
		}
	}

}
