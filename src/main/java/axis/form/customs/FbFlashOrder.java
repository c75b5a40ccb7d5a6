/*
 * Drives a price-ladder order view (FastView). It asks for a quote record for a symbol through the
 * shared TrLayoutParser singleton, turns the reply into a descending list of price rows coloured
 * against a reference price, fills bid and ask quantities for each level, and then applies
 * real-time pushes to the same cells. Setting a symbol or a mask resets the singleton and loads a
 * layout before the request is built and sent. setData parses with whichever layout was loaded
 * last. mPQty records which price cell each level last wrote, so the next quote can blank it
 * first. Pushes are ignored until a reply has created that map.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;

import com.galsaro.securities.custom.fast.FastView;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;
import com.mirerix.common.manager.code.FutureManager;
import com.mirerix.common.manager.code.MarketManager;
import com.mirerix.common.manager.code.unit.PriceUnit;

import java.util.ArrayList;
import java.util.HashMap;

import app.auth.TrLayoutParser;

import com.galsaro.securities.custom.fast.ItemEventListener;

public class FbFlashOrder extends FbBaseObject implements ItemEventListener, SlideToUnlock.OnUnlockListener  {

	public fmProperties.foLayoutProperties m_Prop = null;
	public Rect m_Rect = null;
	/**
	 * Maps keys "buypN" and "selpN" to the price text written for level N. It stays null until the
	 * first setData, and updateRTS treats null as "no reply yet".
	 */
	private HashMap<String, String> mPQty;
	/**
	 * Holds the last numeric current price. It is null until lu_clear runs or a reply carries a
	 * numeric CURR, and pushes only fire dec_updateCurr once it is non-null.
	 */
	public String mCurr;
	public String mSymb;
	/**
	 * Holds the latest volx text, which is later shown as "mVol(cvol)".
	 */
	public String mVol;
	public String mMarket;
	public FastView mView = null;

	private SlideToUnlock mslideToUnlock = null ;
	/**
	 * Number of price units added below the low and above the high when the reply gives no LOWEST
	 * or HIGHEST.
	 */
	private int mDiffUnit = 20;
	/**
	 * A value below 1 widens the ladder range and selects the fractional PriceUnit constructor in
	 * getPrice.
	 */
	private float m_fraction = 1f;
	/**
	 * When non-empty, this replaces the UNIT field of the reply.
	 */
	private String mRFUnit = "";
	private int m_tick = 1;

	/**
	 * Forwards the call to requestOOPTR with the type moved to the first argument.
	 */
	public void lu_sendTr(String entrust, String qty, String APCODE, String BAOWSRC, int type) {
		requestOOPTR(type,entrust,qty,APCODE,BAOWSRC);
	}
	
	@Override
	public View getView() {
		return mView;
	}
	
	public FbFlashOrder(Context context, fmProperties.foLayoutProperties Prop,Rect rect) {
		super(context, Prop,rect);
		
		m_Prop 		= Prop;
		m_Rect 		= rect;

		
        // The view must exist before getProperties, because that method ends by calling
        // mView.setup.
        mView = new com.galsaro.securities.custom.fast.FastView(context,this);

		getProperties(context,Prop);
	}

	public void getProperties(Context m_Context, fmProperties.foLayoutProperties prop) {
		if (prop.m_data!=null&&prop.m_data.length()>0) {

			// m_data is a colon-separated list of key=value pairs, for example
			// "header=H1:ColumHeight=40:type=T".
			String[] items = prop.m_data.split(":");

			String headerName = "";
			String elementTextId = "";
			String type = "";
			String width = "";
			String elements = "";
			String headerField = "";
			int ColumHeight =0;
			int headerBG = 0;
			int headerFG = 0;
			int lineColor = 0;
			
			for (int i = 0; i < items.length;i++) {
				String[] valueToCheck = items[i].split("=");
				// Only header, foot, addmap and addmapH check for a missing "=value" part; the
				// other keys index [1] directly.
				if (valueToCheck[0].equals("header")) {
					if (valueToCheck.length>1&&valueToCheck[1]!=null)
						headerName = valueToCheck[1];
				} else if (valueToCheck[0].equals("foot")) {
					if (valueToCheck.length>1&&valueToCheck[1]!=null)
						elementTextId = valueToCheck[1];
				} else if (valueToCheck[0].equals("fColumType")) {
					if (valueToCheck[1]!=null)
						elements = valueToCheck[1];
				} else if (valueToCheck[0].equals("ColumHeight")) {
					// Numeric keys go through Integer.valueOf, so a non-digit value throws
					// NumberFormatException out of the constructor.
					if (valueToCheck[1]!=null)
						ColumHeight = Integer.valueOf(valueToCheck[1]);
				} else if (valueToCheck[0].equals("width")) {
					if (valueToCheck[1]!=null)
						width = valueToCheck[1];
				} else if (valueToCheck[0].equals("headerBack")) {
					if (valueToCheck[1]!=null)
						headerBG = Integer.valueOf(valueToCheck[1]);
				} else if (valueToCheck[0].equals("headerFore")) {
					if (valueToCheck[1]!=null)
						headerFG = Integer.valueOf(valueToCheck[1]);
				} else if (valueToCheck[0].equals("lineColor")) {
					if (valueToCheck[1]!=null)
						lineColor = Integer.valueOf(valueToCheck[1]);
				} else if (valueToCheck[0].equals("type")) {
					if (valueToCheck[1]!=null)
						type = valueToCheck[1];
				} else if (valueToCheck[0].equals("addmap")) {
					if (valueToCheck.length>1&&valueToCheck[1]!=null)
						headerField = valueToCheck[1];
				} else if (valueToCheck[0].equals("addmapH")) {
					if (valueToCheck.length>1&&valueToCheck[1]!=null) {
						// addmap and addmapH both write headerField, so whichever comes later in
						// m_data wins.
						headerField = valueToCheck[1];
					}
				}
			}
			Rect rect = m_Rect;
			// The ladder scale comes from the stored setting "flashorder_scale", with "1.0" as the
			// default, and is passed to setup as a float.
			String scale = BaseMyApp.getInstance().getSetupManager().getStringForKeywithDefaultwithSave("flashorder_scale","1.0",false);
			float scaleValue = Float.parseFloat(scale);
			mView.setup(m_Context,rect, prop,headerName,elementTextId,elements,type,ColumHeight,width,headerBG,headerFG,lineColor,scaleValue);
			
		}
	}
	
	public void lu_setheader(String header, String elements) {
		
		if (mView != null) {
			mView.rebuildHeaderRow(m_Context,header,m_Rect,elements);
		}
	}
	
	public void lu_setAutoNotice(int client,String id,int order,String XMLfield) {
		if (mView != null) {
			mView.addTopRow(client,id,order,XMLfield);
		}
	}

	public void lu_deleteAutoNotice(int client,String id,int order,String XMLfield) {
		if (mView != null) {
			mView.updateRowDetail(client,id,order,XMLfield);
		}
	}

	public void lu_clearAutoReport() {
		if (mView != null) {
			mView.refreshTopRows();
		}
	}

	public void lu_setNotice(int client,String id,int order,int row,String XMLfield,String value) {
		if (mView != null) {
			mView.refreshCellQuote(client,id,order,row,XMLfield,value);
		}
	}
	
	public void lu_updateAutoNotice(int client,String id,int order,String XMLfield) {
		if (mView != null) {
			mView.updateTopRow(client,id,order,XMLfield);
		}
	}
	
	public void lu_updateNotice(int client,String id,int order,int row,String XMLfield,String value) {
		if (mView != null) {
			mView.refreshCellQuote(client,id,order,row,XMLfield,value);
		}
	}


	public void lu_deleteNotice(int client,String id,int order,int row,String XMLfield,String value) {
		if (mView != null) {
			mView.refreshCellAmount(client,id,order,row,XMLfield,value);
		}
	}
	
	public void lu_clearReport() {
		if (mView != null) {
			mView.refreshRows();
		}
	}
	
	public void lu_clear() {
		if (mPQty!=null)
			mPQty.clear();

		mCurr = "";
		mMarket = "";
		mSymb = "";
		mVol = "";
		m_fraction = 1f;
		if (mView!=null)
			mView.reset();
		TrLayoutParser.getInstance().reset();
	}
	
	@Override
	public void lu_setCenter(boolean center) {
		// Only true is forwarded; false never turns centering off.
		if (center) {
			if (mView!=null)
				mView.setCenter(center);
		}
	}
	
	public void lu_updateAllCount(String XMLField, String Value) {
		if (mView!=null)
			mView.updateValue(XMLField, Value);
	}
	
	public void lu_setSymb(String symb,String market) {
		// A plain symbol drops any fraction and unit override left by an earlier lu_setRF call.
		m_fraction = 1f;
		mRFUnit="";
		setSymbWithMarket(symb,market);
	}

	public void lu_setTick(int tick) {
		m_tick = tick;
	}


	public void lu_setDiffUnit(int unit) {
		mDiffUnit = unit;
	}
	
	public void lu_setScale(String scale) {
		if (mView != null) {
			float scaleValue = Float.parseFloat(scale);
			mView.setScale(scaleValue);
		}
	}

	public void lu_setEnable(boolean value) {
		// Builds the overlay only once. Enabling again does not remove it; only onUnlock does.
		if (value==false&&mslideToUnlock==null&&mView!=null) {
			mslideToUnlock = new SlideToUnlock(m_Context);
			mslideToUnlock.setOnUnlockListener(this);


			// The listener reports every touch on the overlay as handled.
			mslideToUnlock.setOnTouchListener(new View.OnTouchListener() {
				private boolean isInvalidMove = false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			ViewGroup viewGroup = ((ViewGroup) mView.getParent());
			// The overlay is inserted at index 0 of the view's parent, then bringToFront moves it
			// above the ladder.
			viewGroup.addView(mslideToUnlock, 0);
			mslideToUnlock.bringToFront();
		}
	}
	public void lu_setRFSymb(String symb,String market,float fraction) {
		m_fraction = fraction;
		mRFUnit="";
		// Resets tick to 1 and clears the unit override, so UNIT from the reply is used.
		m_tick=1;
		setSymbWithMarket(symb,market);
	}
	public void lu_setRFSymbUnit(String symb,String market,float fraction,String unit,int tick) {
		m_fraction = fraction;
		mRFUnit=unit;
		m_tick=tick;
		
		setSymbWithMarket(symb,market);
	}
	public void lu_setMask(String mask,String macode) {
		// Only macode is used; the mask text is not passed on.
		setMaskWithTR(mask, macode);
	}

	@Override
	public void onUnlock() {
		// Removing the overlay and nulling the field lets a later lu_setEnable(false) add a fresh
		// one.
		if (mslideToUnlock!=null&&mView!=null) {
			ViewGroup viewGroup = ((ViewGroup) mView.getParent());
			viewGroup.removeView(mslideToUnlock);
			mslideToUnlock = null;
		}
	}

	private void setSymbWithMarket(String symb,String market) {
		mSymb = symb;
		mMarket = market;
		// Layout names are built from the market, for example market "F" gives "FAST_F".
		String macode = "FAST_"+mMarket;
		getTRData(macode);
		byte[] item = TrLayoutParser.getInstance().buildRecord("", symb).getBytes();
		// Key 0 makes setData rebuild the whole price ladder from the reply.
		requestTR(0,TrLayoutParser.getInstance().transactionCode,item,4);
	}
	
	private void setMaskWithTR(String mask,String macode) {
		// Old quantity cells are blanked before the layout is replaced, because cleanOldQty reads
		// pqNum from the layout that is still loaded.
		cleanOldQty();
		getTRData(macode);
		byte[] item = TrLayoutParser.getInstance().buildRecord("", mSymb).getBytes();
		// Key 1 makes setData skip the ladder rebuild and only refresh the current price and
		// quantities.
		requestTR(1,TrLayoutParser.getInstance().transactionCode,item,4);
	
	}

	private String getTRData(String macode) {

		TrLayoutParser.getInstance().setContext(m_Context);
		// The singleton is shared, so it is reset before every load to drop the previous layout.
		TrLayoutParser.getInstance().reset();

		TrLayoutParser.getInstance().loadLayout(macode);

		String data = "";

		return data;
	}


	public String lu_getprice(String from,int offset) {
		return mView.getNeighborValue(from,offset);
	}
	public void lu_init(String null_) {
		
	}
	
	private void cleanOldQty() {
		if (mPQty==null)
			return;
		// pqNum is the number of bid and ask levels in the loaded layout.
		final int pqNum = TrLayoutParser.getInstance().pqNum;
		for (int i=1;i<=pqNum;i++) {
			
			String buyxp = "buyp"+i;
			String selxp = "selp"+i;
			String bv = mPQty.get(buyxp);
			if (bv!=null) {
				// Writing an empty quantity at the stored price clears that cell.
				mView.setCellValue("B", bv, "");
			}
			String sv = mPQty.get(selxp);
			if (sv!=null) {
				mView.setCellValue("S", sv, "");
			}
		}
	}

	public ArrayList<String> getPrice(String symbol,String market, String even, String lowest, String highest,String float_,String unit) {
		ArrayList<String> resultArray = new ArrayList<String>();
		// A missing reference price yields an empty list, so the view gets no rows.
		if (even == null) return resultArray;
		
		try {
			MarketManager marketManager = BaseMyApp.getInstance().getCodeManager().getMarketManager(market);
			if (marketManager == null) return resultArray;
			PriceUnit priceUnit = marketManager.getPriceUnit(symbol);
			// A PriceUnit from the market manager takes priority. Otherwise a positive unit builds
			// one, using the fraction form only when m_fraction is below 1.
			if (priceUnit == null && unit!=null) {
				if (Double.valueOf(unit)>0 && m_fraction<1) {
					priceUnit = new PriceUnit(unit,m_fraction);
				}
			}
			
			if (priceUnit == null && unit!=null) {
				if (Double.valueOf(unit)>0) {
					priceUnit = new PriceUnit(unit);
				}
			}
			
			if (priceUnit != null) {
				final double evenDouble = Double.valueOf(even);
				final double highestDouble = Double.valueOf(highest);
				final double lowestDouble = Double.valueOf(lowest);
				
				// For market "S" a 市價 row is placed at both the top and the bottom of the ladder.
				if (market.equalsIgnoreCase("S"))
					resultArray.add("市價"+"\t"+AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE);
			
				ArrayList<Double> priceSeries = priceUnit.getPriceSeriesFrom(lowestDouble, highestDouble, evenDouble);
				// The series is walked from its end, so rows are added in descending order. Each
				// entry is "price\tcolourIndex".
				for (int i=priceSeries.size()-1;i>=0;i--) {

					// float_ is the number of decimals, for example "2" gives "%.2f".
					String value = String.format("%."+float_+"f", priceSeries.get(i));
					int color = AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE;
					
					// With even 100, lowest 90 and highest 110: 110 and 105 are up, 100 is equal,
					// and 95 and 90 are down. Matching the lowest price is tested first.
					if (Math.abs(priceSeries.get(i)-lowestDouble)<0.00001)
						color = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
					else if (Math.abs(highestDouble-priceSeries.get(i)) < 0.00001 || priceSeries.get(i)-evenDouble > 0.00001) {
						color = AppEnv.UP_COLOR_INDEX_FOR_PALETTE;						
					}
					
					else if (evenDouble-priceSeries.get(i) > 0.00001)
						color = AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
					resultArray.add(value+"\t"+color);
				}
				
				if (market.equalsIgnoreCase("S"))
					resultArray.add("市價"+"\t"+AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE);
			}
		} catch(NumberFormatException e) {
			// A bad number stops the loop, and the rows built so far are still returned.
			e.printStackTrace();
		}
		
		return resultArray;
	}

	@Override
	public void setData(byte[] data, int len, int key) {
		final HashMap<String, String> map = TrLayoutParser.getInstance().parseOutFields(data);
		if (map == null) {
			return;
		}
		// An empty parse or a parse failure leaves the view and mPQty untouched.
		if (map.size() <=0) {
			return;
		}

		String basp = null;
		String even = null;
		String low = null;
		String high = null;
		String lowest = null;
		String highest = null;
		String unit = null;
		String float_ = null;
		String pos = null;
		if (key == 0) {
			basp = map.get("BASP");
			// Each price field carries one leading character, which substring(1) drops before
			// trimming. Without BASP, the reference price is "0".
			even = basp != null && basp.length() > 1 ? basp.substring(1).trim() : "0";
			pos = map.get("CURR");
			// Without CURR, the current position falls back to the reference price.
			pos = pos != null && pos.length() > 1 ? pos.substring(1).trim() : even;
			unit = map.get("UNIT");
			if (!mRFUnit.equals("")) {
				unit = mRFUnit;
			}
			lowest = map.get("LOWEST");
			highest = map.get("HIGHEST");
			if (lowest != null && highest != null && lowest.length()>1 && highest.length() >1) {
				// When exactly this pair is sent, both limits are discarded and the range is
				// derived from LOW and HIGH below.
				if (highest.substring(1).trim().equalsIgnoreCase("9999.95") &&
						lowest.substring(1).trim().equalsIgnoreCase("0.01")) {
					lowest = null;
					highest = null;
				}
			}
			if (lowest!=null && lowest.length() > 1)
				lowest = lowest.substring(1).trim();
			else {
				low = map.get("LOW");
				double zero;
				if (low!=null&&low.length()>1) {
					low = low.substring(1).trim();
					// The ladder starts below the smaller of LOW and the reference price. For
					// example, LOW 95, even 100, unit 0.5 and mDiffUnit 20 give 95 - 20*0.5 = 85.
					// With no unit, the start is 95*0.8 = 76.
					zero = Double.valueOf(low) > Double.valueOf(even)?Double.valueOf(even):Double.valueOf(low);
					if (unit == null) {
						zero = zero*0.8;
					} else {
						zero = zero-mDiffUnit*Double.valueOf(unit);

					}
				} else {
					// Without LOW, the current position is used as the base instead.
					zero = Double.valueOf(pos);
					if (unit == null) {
						zero = zero*0.8;
					} else {
						zero = zero-mDiffUnit*Double.valueOf(unit);

					}
				}

				lowest = Double.toString(zero);
			}
			if (highest!=null&&highest.length()>1)
				highest = highest.substring(1).trim();
			else {
				high = map.get("HIGH");
				double zero;
				if (high!=null&&high.length()>1) {
					high = high.substring(1).trim();
					// This mirrors the low side using the larger of HIGH and the reference price.
					// For example, HIGH 104, even 100 and unit 0.5 give 104 + 10 = 114. With no
					// unit, the end is 104*1.12.
					zero = Double.valueOf(high) < Double.valueOf(even)?Double.valueOf(even):Double.valueOf(high);
					if (unit==null)
						zero = zero*1.12;
					else
						zero = zero+mDiffUnit*Double.valueOf(unit);
				} else {
					zero = Double.valueOf(pos);
					if (unit==null)
						zero = zero*1.12;
					else
						zero = zero+mDiffUnit*Double.valueOf(unit);
				}
				highest = Double.toString(zero);
			}
			if (m_fraction<1.) {
				// hundred equals mDiffUnit*unit/fraction. For example, 20/(0.5/0.25) = 10. Each
				// end moves out by that much when its fractional part lies on the far side of
				// m_fraction.
				int hundred = (int) (mDiffUnit/(m_fraction/Double.valueOf(unit)));
				if (Double.valueOf(highest)-Math.floor(Double.valueOf(highest))>m_fraction)
					highest = Double.toString(Double.valueOf(highest)+hundred);
				if (Double.valueOf(lowest)-Math.floor(Double.valueOf(lowest))<m_fraction)
					lowest = Double.toString(Double.valueOf(lowest)-hundred);
			}
			String comType = "";

			// The first three characters of the symbol select the commodity type of a futures
			// symbol.
			String payAttr = mSymb.substring(0,3);

			MarketManager marketManager = BaseMyApp.getInstance().getCodeManager().getMarketManager(mMarket);
			if (mMarket.equals("F") && marketManager instanceof FutureManager) {
				FutureManager futureManager = (FutureManager) marketManager;
				comType = futureManager.getCommType(payAttr);
			}

			// For type "S" the ladder is priced from the equity field of the reply under market
			// "S". If equity is missing, no rows are set.
			if (!comType.equalsIgnoreCase("S")) {
				float_ = map.get("FLOAT");
				ArrayList<String> resultArray = getPrice(mSymb,mMarket,even, lowest, highest,float_,unit);
				mView.setRows(resultArray,even);
			} else {
				// 以標的代碼及商品類別市場取價位
				String equity = map.get("equity");
				if (equity!=null&&equity.length()>1) {
					float_ = map.get("FLOAT");
					ArrayList<String> resultArray = getPrice(equity,comType,even, lowest, highest,float_,unit);
					mView.setRows(resultArray,even);
				}
			}

			String smask = map.get("SMASK");

			String stop = map.get("STOP");

			// On market "S", SMASK and STOP are sent to the script as two quoted values joined by
			// quote-comma-quote.
			if (mMarket.equals("S")&&smask!=null)
				performTrigger(-1,"dec_OnMask",smask+"\",\""+stop);

		} else if (key == 1) {
			pos = map.get("CURR");
			// On a mask reply, a CURR of one character or fewer stays as it is. The regex check
			// below then rejects it unless it is a single digit.
			pos = pos!=null && pos.length() > 1 ? pos.substring(1).trim() : pos;
		}

		mView.requestRefresh();

		//更新量
		String buyq = map.get("tbyq");
		if (buyq != null) {
			mView.notifyListeners("tbyq", buyq);
		}
		String seq = map.get("tseq");
		if (seq != null) {
			mView.notifyListeners("tseq", seq);
		}

		String vol = map.get("volx");
		if (vol != null) {
			mVol = vol;
		}

		String cvol = map.get("cvol");
		if (cvol != null) {
			cvol = cvol.substring(1).trim();
			// The volume is shown as, for example, "1200(35)": the last volx followed by the
			// stripped cvol.
			String mergeVol = mVol+"("+cvol+")";
			mView.notifyListeners("volx", mergeVol);
		}

		//更新各檔價量
		mPQty = new HashMap<String,String>();

		final int pqNum = TrLayoutParser.getInstance().pqNum;
		for (int i=1;i<=pqNum;i++) {
			String buyxp = "buyp"+i;
			String buyp = map.get(buyxp);
			if (buyp!=null) {
				String buyxq = "buyq"+i;
				String buyQty = map.get(buyxq);
				if (buyQty!=null) {
					// A cell is written only when both the price and the quantity are non-blank.
					if (buyQty != null&&!buyQty.trim().equalsIgnoreCase("")&&!buyp.trim().equalsIgnoreCase("")) {
						buyp = buyp.substring(1).trim();
						mView.setCellValue("B", buyp, buyQty);
						mPQty.put(buyxp, buyp);
					}
				}
			}
			String selxp = "selp"+i;
			String selp = map.get(selxp);
			if (selp!=null) {
				String selxq = "selq"+i;
				String selq = map.get(selxq);
				if (selq!=null) {
					if (selq != null&&!selq.trim().equalsIgnoreCase("")&&!selp.trim().equalsIgnoreCase("")) {
						selp = selp.substring(1).trim();
						mView.setCellValue("S", selp, selq);
						mPQty.put(selxp, selp);
					}
				}
			}
		}

		// The check accepts "12", "-3" and "12.50" but rejects "" and "12.", so a bad CURR leaves
		// the position unchanged.
		if (pos!=null&&pos.matches("-?\\d+(\\.\\d+)?")) {
			mCurr = pos;
			mView.setPosition(pos);
		}

		// If the view still has no position, the best bid price (buyp1) is used instead.
		if (mView.getPosition()<0) {
			String cancharge = mPQty.get("buyp1");
			if (cancharge!=null&&cancharge.matches("-?\\d+(\\.\\d+)?")) {
				mView.setPosition(cancharge);
			}
		}
	}

	public void getHeaderEvent(String value, String xmlField) {
		// The value and the field are joined by the separator quote-comma-quote, as in the other
		// event relays below.
		performTrigger(-1,"dec_OnClick",value+"\",\""+xmlField);
	}

	@Override
	public void getItemEvent(String value, String eventValue) {
		performTrigger(-1,"dec_OnClick",value+"\",\""+eventValue);
	}
	
	@Override
	public void getNoticeEvent(int client, String event) {
		performTrigger(-1,"dec_NoticeEvent",client+"\",\""+event);
	}

	@Override
	public void getAutoEvent(String event) {
		performTrigger(-1,"dec_OnAutoEvent",event);
	}

	@Override
	public void getAutoNoticeEvent(int client, String event) {
		performTrigger(-1,"dec_AutoNoticeEvent",client+"\",\""+event);
	}

	@Override
	public void getAutoOderEvent(String event,String auxEvent) {
		performTrigger(-1,"dec_AutoOderEvent",event+"\",\""+auxEvent);
	}

	@Override
	public void pushObject(String market, ArrayList<AxisPush> pushObjectList, AxisPush pushObject) {
		// Pushes for any other symbol are dropped. The market argument is compared to mSymb after
		// trimming, ignoring case.
		if (!market.trim().equalsIgnoreCase(mSymb))
			return;
		if (pushObjectList != null) {
			for (AxisPush data:pushObjectList) {
				updateRTS(data);
			}
		}
		if (pushObject != null) {
			updateRTS(pushObject);
		}
	}


	private void updateRTS(AxisPush pushObject) {
		HashMap<String, String> nameNValue = new HashMap<String, String>();

		nameNValue = TrLayoutParser.getInstance().collectPushData(pushObject);


		if (nameNValue == null) return;

		// Pushes that arrive before the first setData are ignored.
		if (mPQty == null) return;

		if (nameNValue.containsKey("SMASK") && nameNValue.containsKey("STOP")) {
			String smask = nameNValue.get("SMASK");
			String stop = nameNValue.get("STOP");
			if (mMarket.equals("S")&&smask != null&&stop != null) {
				performTrigger(-1, "dec_OnMask", smask + "\",\"" + stop);
				// A mask push triggers dec_OnMask and skips all other updates in the same push.
				return;
			}
		}


		//更新報價

		final int pqNum = TrLayoutParser.getInstance().pqNum;
		// Levels are redrawn only when both best prices are present. Old cells are blanked first,
		// so quantities do not linger at prices that have left the book.
		if (nameNValue.containsKey("buyp1")&&nameNValue.containsKey("selp1")) {
			cleanOldQty();
			for (int j=1;j<=pqNum;j++) {
				String buyxp = "buyp"+j;
				String selxp = "selp"+j;
				String buyxq = "buyq"+j;
				String selxq = "selq"+j;
				String buyp = nameNValue.get(buyxp);
				String selp = nameNValue.get(selxp);
				// A level missing either its bid or its ask price is skipped entirely, and its
				// blanked cells stay empty.
				if (!nameNValue.containsKey(buyxp)||!nameNValue.containsKey(selxp)) continue;
				else {
					if (nameNValue.containsKey(buyxq)) {
						String buyq = nameNValue.get(buyxq);
						if (!buyq.trim().equalsIgnoreCase("")&&!buyp.trim().equalsIgnoreCase("")) {
							buyp = buyp.substring(1).trim();
							mView.setCellValue("B", buyp, buyq);
							mPQty.put(buyxp, buyp);
						}
					}
					if (nameNValue.containsKey(selxq)) {
						String selq = nameNValue.get(selxq);
						if (!selq.trim().equalsIgnoreCase("")&&!selp.trim().equalsIgnoreCase("")) {
							selp = selp.substring(1).trim();
							mView.setCellValue("S", selp, selq);
							mPQty.put(selxp, selp);
						}
					}
				}
			}
		}

		//更新委託買賣
		if (nameNValue.containsKey("tbyq")) {
			String buyq = nameNValue.get("tbyq");
			if (buyq != null) {
				mView.notifyListeners("tbyq", buyq);
			}
		}
		if (nameNValue.containsKey("tseq")) {
			String seq = nameNValue.get("tseq");
			if (seq != null) {
				mView.notifyListeners("tseq", seq);
			}
		}
		//更新volx
		if (nameNValue.containsKey("volx")) {
			String vol = nameNValue.get("volx");
			if (vol != null) {
				mVol = vol;
			}
		}
		if (nameNValue.containsKey("cvol")) {
			String cvol = nameNValue.get("cvol");
			if (cvol != null) {
				cvol = cvol.substring(1).trim();
				String mergeVol = mVol + "(" + cvol + ")";
				mView.notifyListeners("volx", mergeVol);
			}
		}
		//更新position
		if (nameNValue.containsKey("CURR")) {
			String curr = nameNValue.get("CURR");
			if (curr != null) {
				curr = curr.substring(1).trim();
				if (curr.matches("-?\\d+(\\.\\d+)?")) {//這個是check是否是數字字串
					// The script is notified and the position moved only when the price actually
					// changes, and only once mCurr is non-null.
					if (mCurr != null && mCurr.equalsIgnoreCase(curr) != true) {
						mCurr = curr;
						performTrigger(-1, "dec_updateCurr", curr);
						mView.setPosition(curr);
					}
				}
			}
		}
	}

}
