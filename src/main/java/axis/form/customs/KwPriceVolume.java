/*
 * Shows a price-by-volume table for one symbol and keeps it current from live trades.
 * RequestPriceVolume loads the "PRICEVOL" layout into three field lists, builds a tagged request
 * for the market and sends it. The reply reaches setData, is posted to the main thread, and is
 * parsed in an AsyncTask using those lists: symbol, header prices, a row count, then rows of price
 * and volume that go to the adapter. Live pushes pass through pushObject into DispatchRTSData,
 * which adds each positive trade to the adapter. addControls must run first, since only it creates
 * the adapter.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axMisc;

import com.galsaro.securities.R;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AppEnv;
import com.mirerix.common.KwLog;
import com.mirerix.common.MyR;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.control.PriceVolume.PriceVolumeAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import market.feed.ByteCodec;

/**
 * Each instance tracks one symbol at a time. Symbol and Market are replaced on every request.
 */
public class KwPriceVolume extends KwControl{
	private final static String TAG = "KwPriceVolume";
	private Context context;
	
	/**
	 * Field keys passed to AxisPush.getData for ordinary quotes in DispatchRTSData.
	 */
	public class QUOTE_F {
		static public final int LAST = 124; 
		static public final int SIZE = 128;  
		static public final int VOLUME = 133;
	}
	
	/**
	 * Field keys used instead when Market is "SO". A non-blank TYPE field makes the push be
	 * skipped.
	 */
	public class ODDQUOTE_F {
		static public final int LAST = 863; 
		static public final int SIZE = 866;  
		static public final int VOLUME = 870;
		static public final int TYPE = 816;
	}
	
	/* *
	 * 價量資訊
	 * */
	public static class PriceVolumeNode {
		/* *
		 * 成交價格
		 * */
		public float Price;
		
		/* *
		 * 成交總量
		 * */
		public int Volume;
		
		/* *
		 * 百分比
		 * */
		public float Percent;
		
		/**
		 * Percent starts at 0, and nothing in this class sets it afterward.
		 */
		public PriceVolumeNode(float p, int v)
		{
			Price  = p;
			Volume = v;
			Percent = 0;
		}
	}
	
	/* *
	 * 即時成交資訊
	 * */
	public static class RTS {
		/* *
		 * 成交價格
		 * */
		public float Last;
		
		/* *
		 * 成交單量
		 * */
		public int Size;
		
		/* *
		 * 成交總量
		 * */
		public int Volume;
		
		public RTS(float last, int size, int volume)
		{
			Last   = last;
			Size   = size;
			Volume = volume;
		}
	}
	
	/**
	 * Root view inflated in addControls and added to the host layout.
	 */
	public View	convertView;
	
	private ListView lvPrcVol = null;
	private TextView tv_prc, tv_pct, tv_vol;
	public String Symbol = null, Market = null;
	/**
	 * Stay NaN until the first reply is parsed, then hold that reply's header values.
	 */
	public float m_basp = Float.NaN, m_open = Float.NaN, m_curr = Float.NaN; 
	private PriceVolumeAdapter PrcVolAdapter = null;
	/**
	 * Never changed in this class, so every request goes out with key 0.
	 */
	private int m_CurrentKey = 0;
	/**
	 * Holds the latest reply parse so that RequestPriceVolume can cancel it.
	 */
	private AsyncTask<Void, Void, Boolean> m_ParseTask = null;
	/**
	 * Bound to the main looper so reply parsing and push handling start on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Linear scan that returns the first match. Null, empty or no match gives -1; for example
	 * {0x41, 0x0d} searched for 0x0d gives 1.
	 */
	public int ByteArrayIndexof(byte[] array, byte v)
	{
		if (array == null || array.length == 0)
			return -1;
		
		for (int i = 0; i < array.length; i++)
			if (array[i] == v)
				return i;
		
		return -1;
	}
	
	/**
	 * One field from the layout file: symbol is its name, length its width in bytes, out an
	 * optional fourth piece.
	 */
	public class TRItem {
		public String symbol ;
		public int length; 
		public String out;
	}
	
	/**
	 * Header fields in reply order; getOutputLength sums their widths.
	 */
	public ArrayList<TRItem> m_arrOutput;
	/**
	 * Fields of one repeated row, consumed in order for each row.
	 */
	public ArrayList<TRItem> m_arrGridOutput;
	/**
	 * Only element 0 is read; its length is the width of the row-count text.
	 */
	public ArrayList<TRItem> m_arrGrid;

	
	/*
	 * * 資料回來後, 解析資料, 並更新價量表
	 * */
	public void DispatchPriceVolumeData(final byte [] data, final int length) throws Exception
	{
		// doInBackground runs off the main thread and reads the layout lists; onPostExecute runs
		// on the main thread. Each reply gets a new task.
		m_ParseTask = new AsyncTask<Void, Void, Boolean>(){
			public List<PriceVolumeNode> Prctblst = new ArrayList<PriceVolumeNode>();

			@Override
			public Boolean doInBackground(Void... params) {
				byte[] bdata = CommonLib.copyByteBySize(data, 0, length);
				if(bdata == null) return false;
				
				KwLog.d(TAG, this, "bdata len= "+ bdata.length);
				
				// The symbol ends at the first carriage return, or at the first tab if there is
				// none. A result of 0 or -1 means an empty symbol or no delimiter, and the reply
				// is rejected. For "2330\r…", checkpos is 4.
				int checkpos = KwPriceVolume.this.ByteArrayIndexof(bdata, (byte)0x0d);
					if(checkpos <= 0) {
						checkpos = KwPriceVolume.this.ByteArrayIndexof(bdata, (byte)0x09);
						if(checkpos> 0) {
						}else{
							return false;
						}

					}

				String SymbolCheck = CommonLib.StrFromEncoded(bdata, 0, checkpos, null);
				KwLog.d(TAG, this, "SymbolCheck="+SymbolCheck);
				// A reply for any symbol other than the current one is dropped.
				if (SymbolCheck.compareTo(KwPriceVolume.this.Symbol) != 0) return false;
				// Bytes after the delimiter: with length 100 and checkpos 4, 95 bytes remain.
				int len = length - checkpos - 1;
				byte[] data1 = CommonLib.copyByteBySize(bdata, checkpos+1, len);
				KwLog.d(TAG, this, "data 1 len= "+ data1.length);
				// Without a loaded header layout, nothing is parsed, yet the result is true and
				// the adapter gets an empty list.
				if(m_arrOutput!=null && m_arrOutput.size()>0) {
					try {					
						final int	outputLen = getOutputLength();
						String temp = ByteCodec.bytesToString(data1, 0, outputLen, false).trim();				// 第一段					
						String basp = "", open = "", curr = "";
						int index = 0;
						// Header fields sit back to back, each item.length bytes wide starting at
						// index. Only basp, open and curr are kept, and the walk stops once the
						// data runs out.
						for (int i = 0; i < m_arrOutput.size(); i++) {
							TRItem item = m_arrOutput.get(i);	
							temp = axMisc.getString(data1, index, item.length);
							index += item.length;
							if(item.symbol.equalsIgnoreCase("basp")) {
								basp = temp.trim();
							}
							else
							if(item.symbol.equalsIgnoreCase("open")) {
								open = temp.trim();
							}
							else
							if(item.symbol.equalsIgnoreCase("curr")) {
								curr = temp.trim();
							}
							if (index >= data1.length) break;
						}
						m_basp = CommonLib.stringToFloat(ComStrLib.rawData2NumData(basp), 0);
						m_open = CommonLib.stringToFloat(ComStrLib.rawData2NumData(open), 0);
						m_curr = CommonLib.stringToFloat(ComStrLib.rawData2NumData(curr), 0);
						// The row count follows the header. Non-digit text fails the parse, so the
						// table is left unchanged.
						String szlen = ByteCodec.bytesToString(data1, outputLen, m_arrGrid.get(0).length + outputLen,false).trim();
						if(!CommonLib.isDigit(szlen)) return false;						
						int cnt = Integer.parseInt(szlen);
						// Moves to the first row, just past the header and the count.
						index = outputLen + m_arrGrid.get(0).length;					
						
						// Declared outside the row loop, so a row that lacks curr or cvol reuses
						// the previous row's value.
						String last = "", vol = "";
						for(int i=0; i<cnt;i++) {
							for (int j = 0; j < m_arrGridOutput.size(); j++) {
								TRItem item = m_arrGridOutput.get(j);
								temp = axMisc.getString(data1, index, item.length);
								if(item.symbol.equalsIgnoreCase("curr")) {
									last = temp.trim();
								}
								else
								if(item.symbol.equalsIgnoreCase("cvol")) {
									vol = temp.trim();
								}
								index += item.length;
								// This break leaves only the field loop for the current row.
								if (index >= data1.length) break;
							}
							
							// An empty price or volume becomes "0" before conversion.
							PriceVolumeNode node = new PriceVolumeNode(Float.valueOf(ComStrLib.rawData2NumData(last.equalsIgnoreCase("") ? "0" : last)),
									Integer.valueOf(vol.equalsIgnoreCase("") ? "0" : vol));
							
							Prctblst.add(node);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}			
				return true;
			}
			
			@Override
			public void onPostExecute(Boolean result) {
				// Only a successful parse with a live adapter sets the base price and rows. The
				// list is then released either way.
				if (result && PrcVolAdapter != null) {
					PrcVolAdapter.SetBasePrice(m_basp);
					PrcVolAdapter.SetPriceVolume(Prctblst);
				}
				Prctblst = null;				
			}
			
		}.execute();		
	}
	
	/*
	 * 本商品有新的即時資訊時, 透過本 function 更新價量表
	 * */
	public void DispatchRTSData(final ArrayList<AxisPush> listPush, final AxisPush pshobj) throws Exception
	{
		// Handles a batch and a single push the same way; pshobj is used only when listPush is
		// null.
		ArrayList<AxisPush> pushList = new ArrayList<AxisPush>();
		if (listPush != null)
			pushList = new ArrayList<AxisPush>(listPush);
		else
			pushList.add(pshobj);
			
		for (AxisPush push : pushList)
		{
			final float Last;
			final int Size, Volume;
			
			// Odd-lot pushes use ODDQUOTE_F keys, and any with a non-blank TYPE are ignored.
			if (Market.equalsIgnoreCase("SO"))
			{
				Last   = CommonLib.stringToFloat(ComStrLib.rawData2NumData(push.getData(ODDQUOTE_F.LAST)), 0);
				Size   = CommonLib.stringToInt(PureSizeStr(push.getData(ODDQUOTE_F.SIZE)), 0);
				Volume = CommonLib.stringToInt(push.getData(ODDQUOTE_F.VOLUME), 0);
					
				if (Last == 0)
					continue;
					
				String strType = push.getData(ODDQUOTE_F.TYPE);
				if (strType != null && !strType.trim().equalsIgnoreCase(""))
					continue;
			}
			else
			{
				Last   = CommonLib.stringToFloat(ComStrLib.rawData2NumData(push.getData(QUOTE_F.LAST)), 0);
				Size   = CommonLib.stringToInt(PureSizeStr(push.getData(QUOTE_F.SIZE)), 0);
				Volume = CommonLib.stringToInt(push.getData(QUOTE_F.VOLUME), 0);
					
				if (Last == 0)
					continue;
			}
			
			// Only positive prices are added. Each trade gets its own empty AsyncTask so that
			// AddRTS runs in onPostExecute on the main thread.
			if(Last>0f) {
				final RTS rts = new RTS(Last, Size, Volume);
				new AsyncTask<Void, Void, Void>(){
					
					@Override
					public Void doInBackground(Void... params) {
						return null;
					}
					
					@Override
					public void onPostExecute(Void result) {
						if (PrcVolAdapter != null) {
							PrcVolAdapter.AddRTS(rts);
						}
					}					
				}.execute();
			}
		}
	}
	
	public KwPriceVolume(Context context, fmProperties.foLayoutProperties lp,
			Rect nRtActual) {
		super(context, lp, nRtActual);
		this.context = context;
	}
	
	@Override
	public void free() {
		lvPrcVol = null;
		PrcVolAdapter = null;
	}
	
	@Override
	public void addControls(FrameLayout pLayout) {
		MyR.getMyR().getLayout();
		convertView = FrameLayout.inflate(this.context, R.layout.price_volume_main, null);	
		MyR.getMyR().getID();
		lvPrcVol = (ListView)convertView.findViewById(R.id.lv_prctb);

		lvPrcVol.setCacheColorHint(Color.TRANSPARENT);
		
		// The adapter gets the palette's up, down and equal colors plus the text color.
		PrcVolAdapter = new PriceVolumeAdapter(this.context, new int[] { (int)AxisColor.getColor(AppEnv.UP_COLOR_INDEX_FOR_PALETTE), (int)AxisColor.getColor(AppEnv.DOWN_COLOR_INDEX_FOR_PALETTE), (int)AxisColor.getColor(AppEnv.EQUAL_COLOR_INDEX_FOR_PALETTE) },(int)AxisColor.getColor(AppEnv.TEXT_COLOR_INDEX_FOR_PALETTE));
		lvPrcVol.setAdapter(PrcVolAdapter);
		
		MyR.getMyR().getID();
		tv_prc = (TextView)convertView.findViewById(R.id.tv_prc);
		MyR.getMyR().getID();
		tv_pct = (TextView)convertView.findViewById(R.id.tv_pct);
		MyR.getMyR().getID();
		tv_vol = (TextView)convertView.findViewById(R.id.tv_vol);
		
		// Tapping a column header re-sorts the table by that column.
		tv_prc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				KwLog.d(TAG, this, "tv_prc onClick");
				PrcVolAdapter.ChangeSort(PriceVolumeAdapter.CompareMode.Price, true);
			}});
		
		tv_pct.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				KwLog.d(TAG, this, "tv_pct onClick");
				PrcVolAdapter.ChangeSort(PriceVolumeAdapter.CompareMode.Percent, true);
			}});
		
		tv_vol.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				KwLog.d(TAG, this, "tv_vol onClick");
				PrcVolAdapter.ChangeSort(PriceVolumeAdapter.CompareMode.Volume, true);
			}});
		
		pLayout.addView(convertView);
		
	}
	
	@Override
	public void setData(String data, boolean flag)  {
		KwLog.d(TAG, this, "setData 1 : " + data);
	}
	@Override
	public void setData(byte[] data, int length, int sessionID)  {
		KwLog.d(TAG, this, "setData 2 : Len="+length+", SessionID="+sessionID);
		if(data==null)return;	
		
		DumpHex(data,data.length);
		
		handler.post(new Runnable() {			
			public void run() {
				try {
					DispatchPriceVolumeData(data, length);
				} catch (Exception e) {
					KwLog.d(TAG, this, e.getMessage());
				}
			}
		});
		
	}
	
	@Override
	public void pushObject(final String Item, final ArrayList<AxisPush> listPush,
			final AxisPush pshobj) {
		if (Symbol == null)
			return;
		
		if (Item.compareTo(Symbol) != 0)
			return;
		
		AxisPush Push = listPush == null ? pshobj : listPush.get(0);
		String strKey = Push.getData(0);
		// throws when the push carries no internal key
		strKey.charAt(0);
		
		// With SDK_INT below 4 the dispatch is posted to the handler. Otherwise it runs on the
		// calling thread, and its exceptions are dropped without logging.
		if (Build.VERSION.SDK_INT < 4.0){
			handler.post(new Runnable() {			
				public void run() {
					try {
						DispatchRTSData(listPush,pshobj);
					} catch (Exception e) {
						KwLog.d(TAG, this, e.getMessage());
					}
				}
			});
		}
		else{
			try {
				DispatchRTSData(listPush,pshobj);
			} catch (Exception e) {

			}
		}
				
	}
	
	@Override
	public void pushData(String data) {
		KwLog.d(TAG, this, "pushData : " + data);
	}
	@Override
	public void pushItemData(String name, int aFieldID, int aKey) {
		KwLog.d(TAG, this, "pushItemData : " + name);
	}
	
	/**
	 * 取得 指定 掛牌市場的 TR ID
	 */
	public String GetTR(String mkt) { 
		String	TR = null;
		
		if( mkt == null || mkt.length() == 0 || mkt.equalsIgnoreCase("E")) TR = String.format("CIBO%sOOP", "S");
		else if( mkt.equalsIgnoreCase("U") )  TR = String.format("CIBO%sLDS", "F");
		else TR = String.format("CIBO%sOOP", mkt.charAt(0)); 
		
		return TR;
	}
	
	
	/**
	 * * 根據市場別, 取得 field 的實際 ID
	 */
	public String GetTagWithPrefix(String mkt , String tag)
	{
		String	prefixedTag = null;
		
		if( mkt == null || mkt.length() == 0 ) return tag;
		
		char c = mkt.charAt(0);  
		switch( c )
		{
			case 'S':
				prefixedTag = String.format("%s", tag);
				break;
			case 'I':
				prefixedTag = String.format("2%s", tag);
				break;
			case 'F':
				prefixedTag = String.format("3%s", tag);
				break;
			case 'U': 
				prefixedTag = String.format("7%s", tag);
				break;
			case 'O':
				prefixedTag = String.format("4%s", tag);
				break;
			default:
				prefixedTag = tag;
				break;
		}
		
		return prefixedTag;
	}
	
	/* *
	 * * 將字串前面的 +/- 過濾
	 * */
	public String PureSizeStr(String orgSizeStr)
	{
		try
		{
				if (orgSizeStr != null && orgSizeStr.length() != 0) {
					char c = orgSizeStr.charAt(0);  
					if (c == '+' || c == '-')
						return orgSizeStr.substring(1).trim();
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return orgSizeStr;
	}
	
	public void RequestPriceVolume(String symbol, String mkt)
	{
		if (PrcVolAdapter != null)
			PrcVolAdapter.clear();
		// A reply still being parsed reads the layout lists that parseTRLayout clears, so it is
		// cancelled first: its table, or the error it meets, is dropped.
		if (m_ParseTask != null)
			m_ParseTask.cancel(false);
		parseTRLayout(m_Context, "PRICEVOL");
		// Set only after the layout reloads. Replies are matched against Symbol from here on.
		Symbol = symbol;
		Market = mkt;

		String dist = null;
		String strTR = GetTR(mkt);
		
		if (mkt.equalsIgnoreCase("SO"))
			strTR = "pibopoop";

		if (mkt.equalsIgnoreCase("SO")) {
			// "SO" requests join the tags with '=' and tabs and pad the symbol to 10 chars. Others
			// join them with 0x7f and carriage returns; e.g. "S","2330" gives
			// 1011,0x7f,2330,CR,1400,CR,9640,CR.
			dist = String.format("%s%c%-10s%c%s%c%s%c", 
					GetTagWithPrefix(mkt, "1011"), 0x3d, symbol, 9, GetTagWithPrefix(mkt, "1400"), 9, GetTagWithPrefix(mkt, "9645"), 9);
		} else {
			dist = String.format("%s%c%s%c%s%c%s%c", 
					GetTagWithPrefix(mkt, "1011"), (byte)0x7f, symbol, (byte)0xd, GetTagWithPrefix(mkt, "1400"), (byte)0xd, GetTagWithPrefix(mkt, "9640"), (byte)0xd);
		}
		
		// Sent as Big5 bytes.
		byte[] tr = CommonLib.StringToBytes(
					dist,
	        		 "Big5");
		
		KwLog.d(TAG, this, "RequestPriceVolume : Symbol="+ symbol+ ", Market="+ mkt+ ", strTR="+ strTR);
		
		sendTR(0, m_CurrentKey, strTR, tr, 4);
	}
	
	/**
	 * market 為 'E' 時改以 'S' 的市場代碼送出請求
	 */
	public void lu_RequestPriceVolume(String symbol,String mkt){
		if( mkt.equalsIgnoreCase("E")){
			mkt = "S"; 
		}
		RequestPriceVolume(symbol,mkt);
	}
	
	
	/**
	 * 取得 TR 檔的 Output 字串長度
	 */
	public int getOutputLength() {
		int result = 0;
		if(this.m_arrOutput!=null && this.m_arrOutput.size()>0) {
			for (int i = 0; i < this.m_arrOutput.size(); i++) {
				TRItem item = m_arrOutput.get(i);
				result += item.length;
			}
		}
		return result;
	}
	
	/**
	 * Clears the lists first, so a missing file leaves them null. Only "OUT=" lines are used,
	 * after removing any byte-order mark.
	 */
	public void parseTRLayout( Context context, String trFilename) {
		TR_clear();
		
		byte[] buf = readFile(context, trFilename);
		if (buf == null) {
			return;
		}
		
		try {
			String text = new String(buf, "UTF-8").replaceAll("\ufeff", "");
			String[] lines = text.split("\n");
			
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] == null || lines[i].length() == 0) {
					continue;
				}
				int where = lines[i].indexOf("=");
				if (where == -1) {
					continue;
				}
				String name = lines[i].substring(0, where);
				String value  = lines[i].substring(where + 1);
								
				if( name.equals("OUT")){
					String[] pieces = value.split(",");
					// A line whose first piece starts with neither '$' nor '@' lists header fields
					// as name:x:length:out. A piece with fewer than three parts gets length 0.
					if( pieces[0].charAt(0) != '$' && pieces[0].charAt(0) != '@' ) {
						if (m_arrOutput == null) {
							m_arrOutput = new ArrayList<TRItem>();
						}
						for (int j = 0; j < pieces.length; j++) {
							String[] name_values = pieces[j].split(":");
							TRItem item = new TRItem();
							item.symbol = name_values[0].trim();
							if (name_values.length > 2)
								item.length = Integer.parseInt(name_values[2].trim());
								
							if( name_values.length > 3) item.out = name_values[3].trim();
							m_arrOutput.add(item);
						}
					}
					
					// For a '$' line each piece adds a count entry, and its triplets become row
					// fields. For example, "$cnt:4:curr:N:8:cvol:N:10" gives count width 4 plus
					// curr 8 and cvol 10.
					for (int j = 0; j < pieces.length; j++) {
						String[] name_values = pieces[j].split(":");
						if (m_arrGridOutput == null) {
							m_arrGridOutput = new ArrayList<TRItem>();						
						}
						
						int start = 0;
						int span = 1;
						if (pieces[0].charAt(0) == '$' ) {
							if (m_arrGrid == null) {
								m_arrGrid = new ArrayList<TRItem>();							
							}
							TRItem item = new TRItem();
							item.symbol = name_values[0].substring(1, name_values[0].length());
							item.length = Integer.parseInt(name_values[1]);
							m_arrGrid.add(item);
							start = 2;
							span = 3;
						}
						// each grid field is name:type:length; only the '$' line holds them
						if( m_arrGrid != null && pieces[0].charAt(0) == '$' )
						for ( int k = start; k + span <= name_values.length; k = k + span ) {
							TRItem item = new TRItem();
							item.symbol = name_values[k].trim();
							item.length = Integer.parseInt(name_values[k+2].trim());
							m_arrGridOutput.add(item);
						}
					}					
					
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Nulls the lists as well as clearing them, so the next parse rebuilds them.
	 */
	private void TR_clear() {
		if (m_arrOutput != null) {		
			m_arrOutput.clear();
			m_arrOutput = null;
		}
		if (m_arrGridOutput != null) {	
			m_arrGridOutput.clear();
			m_arrGridOutput = null;
		}
		if (m_arrGrid != null) {	
			m_arrGrid.clear();
			m_arrGrid = null;		
		}		
	}	
	
	/**
	 * The context is ignored. The file comes from the "trlayout" area through the app's wizard.
	 */
	public byte[] readFile( Context context, String name) {
		return BaseMyApp.getInstance().getWizard().readFile("trlayout", name);
	}
	
	/**
	 * Logs bytes as unsigned hex, 16 per line, so a 17th byte starts a second line and byte -1
	 * prints as 0xFF.
	 */
	public void DumpHex(byte[] data,int len){
		String stm = "";
		for(int i =0;i < len;i++){
			if(i !=0 && i%16 == 0){
				stm += "\r\n";
			}
			if(i == 0)
				stm = String.format("0x%X,", data[i]);
			else
				stm += String.format("0x%X,", data[i]);
		}
		KwLog.d(TAG, this, stm);
	}
}
