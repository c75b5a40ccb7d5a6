/*
 * Shows an order book as a row of price bars: mPriceNum levels, buys in the first half and sells
 * in the second. Each level is drawn by a ConfigurationView with its price, its quantity and a bar
 * sized by that level's percent share of its side's total quantity. The constructor reads
 * properties first, so the level count, orientation and font size are set before initLayout builds
 * the children. Data arrives as a BIG5 record through setData, or as push fields through
 * pushObject after lu_sendTr has stored the field lists and key. Both paths store mRTSdata and
 * call updateData, and a click switches between one row of columns and two stacked columns.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//五檔試搓

public class FbFivePrice extends FbBaseObject {
	
	
	private String tag = "FbFivePrice";
	public LinearLayout mView = null;
	
	private int mBackARGB = Color.TRANSPARENT;
	private int mforeARGB = 0;
	
	private boolean mOrientationH = true;  //direction横向
	private int mPriceNum = 10;
	private String [] mPriceOut;
	private String [] mQuaOut;
	private String mRtsKey; //設定RTS 的key值
	private Rect mRect;
    private int mFontSize;
    private LinearLayout mLeft;
    private LinearLayout mRight;
    /**
     * Prices fill the first mPriceNum slots and quantities the next mPriceNum. Within each half,
     * the first mPriceNum/2 entries are buys and the rest are sells. The array is sized from the
     * default of 10 here and is reallocated when the properties give another count.
     */
    private String [] mRTSdata = new String[mPriceNum*2];

	public FbFivePrice(final Context context, fmProperties.foLayoutProperties prop,
			Rect rect) {
		super(context, prop, rect);
		// Must be set before getProperties, which divides this width by the design rect's width to
		// scale the font.
		mRect = rect;
		getProperties(context, prop); 
		this.mView = new LinearLayout(context);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				rect.width(), 
				rect.height()); 
        this.mView.setLayoutParams(mLayoutParams);
        this.mView.setOrientation(LinearLayout.HORIZONTAL);
		initLayout(context, rect);
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle between horizontal and vertical layout
				mOrientationH = !mOrientationH;
				mView.removeAllViews();
				initLayout(context, mRect);
				// A rebuild before any data has arrived would hold null entries, so updateData is
				// skipped then.
				if (mRTSdata[0] != null)
					updateData(mRTSdata);
			}
		});
	}
	
	private void initLayout(Context context, Rect rect){
		
		if (mOrientationH) {
			// Integer division, so 500 px and 10 levels give 50 px per column, and any remainder
			// is left unused.
			int pWidth = rect.width()/mPriceNum;
			Rect itemRect = new Rect(0,0,pWidth,rect.height());
			for (int i=0;i<mPriceNum;i++){
				int bs = i<mPriceNum/2?3:2;//BS
				ConfigurationView pLayout = new ConfigurationView(context, mRTSdata[i], mRTSdata[i+mPriceNum], 0, itemRect, (int)AxisColor.getColor(bs),0);
				mView.addView(pLayout , new ViewGroup.LayoutParams(itemRect.width(), itemRect.height()));
			}
			mView.setBackgroundColor(mBackARGB);
			return;
			
		}else{
			
			mLeft = new LinearLayout(context);
			mRight = new LinearLayout(context);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					rect.width()/2, 
					rect.height());
			mLeft.setLayoutParams(mLayoutParams);
			mLeft.setOrientation(LinearLayout.VERTICAL);
			// Each of the mPriceNum/2 rows gets an equal share of the height, for example 250/5 =
			// 50 px. The initial maxsize of 10 draws a 10% placeholder bar until data arrives.
			int pHeightL = rect.height()/(mPriceNum/2);
			Rect itemRectL = new Rect(0,0,rect.width()/2,pHeightL);
			
			for (int i=0;i<mPriceNum/2;i++){
				ConfigurationView pLayout = new ConfigurationView(context, mRTSdata[i], mRTSdata[i+mPriceNum], 10, itemRectL, (int)AxisColor.getColor(3),1);
				mLeft.addView(pLayout , new ViewGroup.LayoutParams(itemRectL.width(), itemRectL.height()));
				
			}
			mView.addView(mLeft);
			mRight.setLayoutParams(mLayoutParams);
			mRight.setOrientation(LinearLayout.VERTICAL);
			
			for (int i=0;i<mPriceNum/2;i++){
				ConfigurationView pLayout = new ConfigurationView(context, mRTSdata[i], mRTSdata[i+mPriceNum], 10, itemRectL, (int)AxisColor.getColor(2),2);
				mRight.addView(pLayout , new ViewGroup.LayoutParams(itemRectL.width(), itemRectL.height()));
			}
			mView.addView(mRight);
			
		}
		
		
		
		mView.setBackgroundColor(mBackARGB);
	}
	
	private void updateData(String[] RTSdata){
		
		// Totals start at 1 rather than 0, so the percent division below never divides by zero
		// when a side is empty.
		int totalBuy = 1;
		for (int i=mPriceNum;i<(mPriceNum+mPriceNum/2);i++){
			
			if (!RTSdata[i].equalsIgnoreCase(""))
				totalBuy = totalBuy + Integer.parseInt(RTSdata[i]);
			
		}
		int totalSell = 1;
		for (int s=(mPriceNum+mPriceNum/2);s<(mPriceNum+mPriceNum);s++){
			if (!RTSdata[s].equalsIgnoreCase(""))
				totalSell = totalSell + Integer.parseInt(RTSdata[s]);
		}
		
		for (int i=0;i<mPriceNum/2;i++){
			
			// The integer division runs before Math.ceil, so the percent is truncated. Buy
			// quantities 10, 20, 30, 0, 39 give a total of 1 + 99 = 100, and the third level gets
			// 100*30/100 = 30.
			int buyP = (RTSdata[i+mPriceNum].equalsIgnoreCase(""))?0:(int) Math.ceil(100*Integer.parseInt(RTSdata[i+mPriceNum])/totalBuy);
			if(mOrientationH)
				((ConfigurationView) mView.getChildAt(i)).setValue(RTSdata[i], RTSdata[i+mPriceNum], buyP);
			else
				((ConfigurationView) mLeft.getChildAt(mPriceNum/2-1-i)).setValue(RTSdata[i], RTSdata[i+mPriceNum], buyP);
		}
		
		for (int s=mPriceNum/2;s<mPriceNum;s++){
			
			int sellP = (RTSdata[s+mPriceNum].equalsIgnoreCase(""))?0:(int) Math.ceil(100 * Integer.parseInt(RTSdata[s+mPriceNum])/totalSell);
			if(mOrientationH)
				((ConfigurationView) mView.getChildAt(s)).setValue(RTSdata[s], RTSdata[s+mPriceNum], sellP);
			else
				((ConfigurationView) mRight.getChildAt(s-mPriceNum/2)).setValue(RTSdata[s], RTSdata[s+mPriceNum], sellP);
		}
		
	}

	@Override
	public void clear() {
		free();
	}

	@Override
	public void free() {
		
	}

	@Override
	public View getView() {
		return this.mView;
	}
	
	@Override
	public void pushObject(String objKey, ArrayList<AxisPush> axisPushArr,
			AxisPush rts_push) {
		if (axisPushArr == null)
			return;
		
		if ((mPriceOut==null)||(mQuaOut==null))
			return;
		
		if (!objKey.equalsIgnoreCase(mRtsKey))
			return;
		// Takes as many quantity fields as price fields. Prices fill the first half and quantities
		// the second, matching the mRTSdata layout that updateData reads.
		String [] rtsData = new String[mPriceOut.length*2];
		for(int i=0;i<mPriceOut.length;i++){
			// Only the last three characters of each configured field name are used, parsed as the
			// numeric push field id.
			String priceKey = mPriceOut[i].substring(mPriceOut[i].length()-3);
			String updateData = rts_push.getData(Integer.parseInt(priceKey));
			// A missing price shows as empty text.
			if(updateData == null)
				updateData = "";
			rtsData[i] = updateData;
		}
		for(int j=0;j<mQuaOut.length;j++){
			String quaKey = mQuaOut[j].substring(mQuaOut[j].length()-3);
			String updateData = rts_push.getData(Integer.parseInt(quaKey));
			// A missing quantity drops the whole push, so the previous data stays on screen.
			if(updateData == null)
				return;
			rtsData[j+mPriceOut.length] = updateData;
		}
		mRTSdata = rtsData;
		
		updateData(mRTSdata);
	}
	
	@Override
	public void setData(byte raw[], int len, int key) {
		if (key != 0)
			return;
		try {
			// The -1 limit keeps trailing empty fields, so empty last levels still occupy their
			// slots.
			mRTSdata = new String(raw, "BIG5").split("\u0013", -1);
			updateData(mRTSdata);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void getProperties(final Context ctx, fmProperties.foLayoutProperties prop) {
		// Without property data, the colors keep their defaults and mFontSize stays 0.
		if (prop.m_data == null || prop.m_data.length() <= 0)
			return;
		
		mBackARGB = (int) AxisColor.getColor(prop.m_paintColor);
		mforeARGB = (int) AxisColor.getColor(prop.m_textColor);
		// m_data holds colon-separated key=value pairs, and a key without a value leaves its
		// setting unchanged.
		String prArray[] = prop.m_data.split(":");
		for (int i = 0; i < prArray.length; i++) {
			String keyValue[] = prArray[i].split("=");
			if (keyValue[0].equals("number")) {
				if (keyValue.length>1){
					mPriceNum = Integer.parseInt(keyValue[1]);
					mRTSdata = new String[mPriceNum*2]; 
				}
			}else if (keyValue[0].equals("Orientation(H/V)")) {
				if (keyValue.length>1){
					// Any value other than H, in any case, selects the vertical layout.
					mOrientationH = true;
					if (!keyValue[1].equalsIgnoreCase("H"))
						mOrientationH = false;
				}
			}
			
		}
		Double scale_w = (double) mRect.width()
				/ (double) prop.m_rect.width();

		// A non-positive ratio falls back to unscaled font size.
		if (scale_w <= 0.0) {
			scale_w = 1.0;
		}

		mFontSize = (int) (prop.m_fontSize * scale_w);
		
	}
	
	/**
	 * Stores the field lists and key that pushObject needs, then sends one request for the price
	 * fields followed by the quantity fields.
	 */
	public void lu_sendTr(String fub_no, String available, String rtsKey, String priceOut, String quaOut, int session){
		mPriceOut = priceOut.split(";");
		mQuaOut = quaOut.split(";");
		mRtsKey = rtsKey;
		String send = priceOut+";"+quaOut;
		requestOOPTR(session  , fub_no , available, rtsKey, send);
	}
	
	/**
	 * Draws one level: its price text, a bar and its quantity. mPriceLoc 0 is a column in the
	 * horizontal row, 1 is a buy row whose bar grows left, and 2 is a sell row whose bar grows
	 * right. It reads the outer view's font size and foreground color.
	 */
	public class ConfigurationView extends View {
		
		private Paint paint;
		private Paint font_Paint;
		private boolean display = true;
		private int maxSize = 0;
		private float startHeight;
		private float endHeight;
		private float TextHeight = 30;
		private String mDisplayPrice = "";
		private String mDisplayQua = "";
		private Rect mRect;
		private int mPriceLoc = 0;
		private int mRectColor = 0;

		

		public ConfigurationView(final Context context, String sPrice, String sQua, final int maxsize, Rect rect, int color, int loc) {
			super(context);
			this.maxSize = maxsize;
			this.mRect = rect;
			if(sPrice == null)
				this.mDisplayPrice = "";
			else
				this.mDisplayPrice = sPrice;
			if(sQua == null)
				this.mDisplayQua = "";
			else
				this.mDisplayQua = sQua;
			this.mRectColor = color;

			this.mPriceLoc = loc;
			
			this.paint = new Paint();
			this.font_Paint = new Paint();
			font_Paint.setColor((int) AxisColor.getColor(mforeARGB));
			
			this.init();
			
		}
		
		private void init(){
			
			if(mPriceLoc == 0)
			{
				// Here both fields are y values. With height 130 and TextHeight 30, the bar base
				// sits at 100, and a maxSize of 40 puts its top at 100 - 0.4*100 = 60.
				startHeight = mRect.height() - TextHeight;
				endHeight = startHeight - ((float) (0.01* (double) maxSize))*startHeight;
			}
			else 
			{//price left 
				if(mPriceLoc == 1)
				{
					// In rows, both fields hold x positions. With width 90, sWidth is 30 and the
					// bar's right end is at 60, and a maxSize of 50 moves its left end to 60 - 15
					// = 45. The price is drawn right of the bar and the quantity in the left
					// third.
					float sWidth = mRect.width() *1 / 3;
					startHeight = mRect.width() - sWidth;
					float max = (float) (0.01* (double) maxSize)*sWidth;
					endHeight = sWidth + sWidth - max;
				}
				else if(mPriceLoc == 2)
				{
					// Mirrors the buy row: with width 90 and a maxSize of 50, the bar starts at 30
					// and grows right to 45. The price is drawn at the left and the quantity in
					// the right third.
					float sWidth = mRect.width() *1 / 3;
					startHeight = mRect.width() / 3;
					float max = (float) (0.01* (double) maxSize)*sWidth;
					endHeight = sWidth + max;
				}
			}
			// Cleared here so onDraw paints only after the geometry above has been computed.
			display = false;
			
			// The invalidate is posted through runOnUiThread, so the redraw request runs on the UI
			// thread whatever thread calls setValue.
			BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
	   			public void run() {
	   				invalidate();
	   			}
	   		});
		}
		
		/**
		 * The first character of the trimmed price is a flag: 5 maps to the down color index, 2 to
		 * the up index, 3 to mforeARGB, and anything else to 0. As a side effect, the flag is
		 * stripped from mDisplayPrice.
		 */
		private int getColorandText(){
			
			if (mDisplayPrice==null||mDisplayPrice.trim().length()<1)
				return 0;
			String strCopy = mDisplayPrice;
			mDisplayPrice = strCopy.trim().substring(1).trim();
			
			if (strCopy.trim().charAt(0)=='5')
				return AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE;
			
			if (strCopy.trim().charAt(0)=='3')
				return mforeARGB;
			
			if (strCopy.trim().charAt(0)=='2')
				return AppEnv.UP_COLOR_INDEX_FOR_PALETTE;
			return 0;
		}

		public void setValue(String sPrice, String sQua, final int maxsize) {
			this.maxSize = maxsize;
			this.mDisplayPrice = sPrice;
			this.mDisplayQua = sQua;
			
			this.init();
			
		}
		
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (!display) {
				
				// Saved because getColorandText strips the flag. Restoring it at the end keeps the
				// flag for later redraws, instead of losing one more character on each draw.
				String rawPrice = mDisplayPrice;
				int fontColor = (int) AxisColor.getColor(getColorandText());
				font_Paint.setTextSize(mFontSize);
				font_Paint.setColor(fontColor);
				paint.setColor(mRectColor);
				if(mPriceLoc == 0)
				{
					canvas.drawText(mDisplayPrice, 0, startHeight + TextHeight, font_Paint);
					canvas.drawRect(10, endHeight, (mRect.width()) - 10, startHeight, paint);
					
				}
				else if(mPriceLoc == 1)
				{
					canvas.drawText(mDisplayPrice, startHeight, (mRect.height())-10, font_Paint);
					canvas.drawRect(endHeight, 10, startHeight, (mRect.height())-10, paint);
				}
				else if(mPriceLoc == 2)
				{
					canvas.drawText(mDisplayPrice, 0, (mRect.height())-10, font_Paint);
					canvas.drawRect(startHeight, 10, endHeight, (mRect.height())-10, paint);
				}
				
				
				mDisplayPrice = rawPrice;
				// A missing quantity or a quantity of 0 draws only the price and the bar.
				if (mDisplayQua==null || mDisplayQua.equalsIgnoreCase("0"))
					return;
				int qua_Color = (int) AxisColor.getColor(mforeARGB);
				paint.setColor(qua_Color);
				paint.setTextSize(mFontSize);
				float sWidth = mRect.width()/3;
				if(mPriceLoc == 0)
					canvas.drawText(mDisplayQua, 0,endHeight - TextHeight, paint);
				else if(mPriceLoc == 1)
					canvas.drawText(mDisplayQua, 10,(mRect.height())-10, paint);
				else if(mPriceLoc == 2)
					canvas.drawText(mDisplayQua, (mRect.width() - sWidth), (mRect.height())-10, paint);
			}
		}
	}
	
	
}
