/*
 * Shows one electronic daily report in a WebView and forwards horizontal swipes to the script.
 * Script calls store the report code, date and sequence number, and lu_start sends a request built
 * from them. setData parses a buffer laid out as pibonews.mod, then grid, then grid_data records.
 * It builds the title, date, time and body text into an HTML page and loads it into the WebView.
 * Both the initial page and every reloaded page get their CSS from style(), which reads the static
 * colour fields.
 */
package axis.form.customs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.manager.connect.ConnectKey;
import com.mirerix.common.manager.connect.ConnectManager;
import com.mirerix.common.struct.StructManager;

import java.io.UnsupportedEncodingException;

public class KwNews extends KwControl {
	private MyWebView 	mWebview;
	/**
	 * Both colours are static, so every KwNews instance shares them: building a new instance
	 * overwrites the colours that style() uses for all instances.
	 */
	private static int m_nTextColor = 0;
	private static int m_nBackColor = 0;

	private String mType	= null;	//電子日報 CODE
	private String mDate	= null;	//電子日報日期
	private String mSeq		= null; //電子日報序號

	/**
	 * Holds the full HTML page. initHtml sets it to an empty body, and replaceHTML replaces it
	 * with the report content.
	 */
	private String mHtml;
	
	public KwNews(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);		
		KwNews.m_nBackColor = (int)AxisColor.getColor(prop.m_paintColor);
		KwNews.m_nTextColor = (int)AxisColor.getColor(prop.m_textColor);		
		// mHtml has not been assigned yet at this point, so every new control starts with the
		// empty styled page.
		if(this.mHtml == null) {
			this.initHtml();
		}
	}
	
	/**
	 * Passes touches through a GestureDetector so that horizontal flings become script events.
	 */
	public class MyWebView extends WebView {
		
		public GestureDetector gd;
		
		public MyWebView(Context context) {
			super(context);
			gd = new GestureDetector(context, sogl);
		}
		
		private boolean flinged;
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees each event first, so onFling can fire before the WebView handles
			// the event itself.
			gd.onTouchEvent(event);
			if(flinged) {
				flinged = false;
				return true;
			}
			return super.onTouchEvent(event);
		}
		
	    public GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener() {
	        private static final int SWIPE_THRESHOLD = 200;
	        private static final int SWIPE_VELOCITY_THRESHOLD = 200;

	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                float velocityY) {
	            boolean result = false;
	            // A fling counts only when it is mostly horizontal and both the distance and the
	            // speed exceed 200. For example, dx=-250, dy=40 and vx=-900 calls onSwipeLeft,
	            // while dx=150 calls nothing and leaves result false.
	            float diffY = e2.getY() - e1.getY();
	            float diffX = e2.getX() - e1.getX();
	            if (Math.abs(diffX) > Math.abs(diffY)) {
	                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                    if (diffX > 0) {
	                    	result = onSwipeRight();
	                    } else {
	                    	result = onSwipeLeft();
	                    }
	                }
	            }
	            return result;
	        }

	        public boolean onSwipeLeft() {
	        	KwNews.this.triggerRunProc("onSwipeLeft", "");
	        	return true;
	        }

	        public boolean onSwipeRight() {
	        	KwNews.this.triggerRunProc("onSwipeRight", "");
	        	return true;
	        }
	    }; 
	}	
		
	/**
	 * Formats a colour as "#rrggbb", with each channel shifted right by shift. For white, shift 0
	 * gives "#ffffff" and shift 1 gives 255>>1=127, which is "#7f7f7f", a half-intensity tone.
	 */
	private static String getColorString(int color, int shift) {
		return new StringBuffer("#").append(String
				.format("%02x", Color.red(color) >> shift)).append(String
				.format("%02x", Color.green(color) >> shift)).append(String
				.format("%02x", Color.blue(color) >> shift)).toString();
	}
	
	/**
	 * Creates the WebView lazily, once, and returns the same instance on every later call.
	 */
	private MyWebView getInstance() {
		if(this.mWebview != null) {
			return this.mWebview;
		}
		this.mWebview = new MyWebView(m_Context);
		this.mWebview.setVerticalScrollBarEnabled(true);
		return this.mWebview;
	}

	private void initHtml() {
		this.mHtml = 
				new StringBuilder()
				.append("<html><head>").append(this.style())
				.append("</head><body>")
				.append("</body></html>")
				.toString();		
	}
	
	/**
	 * Title, date, time and message are HTML-escaped before they are inserted. Any run of CRLF
	 * pairs in the message becomes one paragraph gap of two <br /> tags.
	 */
	private void replaceHTML(String title, String message, String date, String time) throws UnsupportedEncodingException {

		this.mHtml = 
				new StringBuilder()
				.append("<html><head>").append(this.style())
				.append("</head><body>")

				.append("<div class='cat'>")
				.append("<h2> " + TextUtils.htmlEncode(title) + "</h2><span>" + TextUtils.htmlEncode(date) + " " + TextUtils.htmlEncode(time) + "</span>")
				.append("</div><br />")
				.append(TextUtils.htmlEncode(message).replaceAll("(\\r\\n)+", "<br /><br />"))
				.append("</body></html>")
				.toString();
		
		// The page is reloaded only if addControls has already created the view. Loading is posted
		// to the current activity's UI thread because setData may run off that thread.
		if(this.mWebview != null) {
			Activity curr = BaseMyApp.getInstance().getCurrentActivity();
			curr.runOnUiThread(new Runnable() {	
				public void run() {
					KwNews.this.getInstance().loadDataWithBaseURL("file:///android_asset/", KwNews.this.mHtml, "text/html", "UTF-8", "");
				}
			});
		}
	}
	
	private String style() {
		StringBuilder sb = new StringBuilder();
		
		String backgroundColor = KwNews.getColorString(KwNews.m_nBackColor, 0);
		String textColor = KwNews.getColorString(KwNews.m_nTextColor, 0);
		String lineColor;
		// The separator line uses whichever colour is numerically larger, at half intensity, so it
		// is a dimmed version of that colour.
		if(KwNews.m_nBackColor < KwNews.m_nTextColor) {
			lineColor = KwNews.getColorString(KwNews.m_nTextColor, 1);
			new StringBuilder().append("LineColor: ").append(lineColor);
		} else {
			lineColor = KwNews.getColorString(KwNews.m_nBackColor, 1);
		}
			
	    sb
	    	.append("<style type=\"text/css\">")
	    	.append("body{")
	    	.append("color: " + textColor)
	    	.append("; background-color: " + backgroundColor)
	    	.append(";}")
	    	.append("#content\t{width: 100%;}")
	    	.append(".cat\t{border-bottom: solid 1px " + lineColor + ";}")
	    	.append(".cat span\t{font-size: 14px;}")
	    	.append(".cat h2 {font-size: 18px;}")
			.append("</style>");
		
		return sb.toString(); 
	}
	
	@Override
	public void addControls(FrameLayout layout) {
		this.getInstance().getSettings().setBuiltInZoomControls(true);
		// This first load uses an empty base URL, while reloads from replaceHTML use the asset
		// folder as the base.
		this.getInstance().loadDataWithBaseURL("", this.mHtml, "text/html", "UTF-8", "");
		layout.addView(this.getInstance());
	}
	
	private void setType(String name) {
		this.mType = name;
	}
	
	private void setDate(String date) {
		this.mDate = date;
	}
	
	private void setSeq(String seq) {
		this.mSeq = seq;
	}
	
	private void start() {
		// Nothing is sent until all three script setters have been called.
		if(this.mDate == null || this.mType == null || this.mSeq == null)
		{
			return;
		}
		
		String code = this.getProperties("txCode", "XXXXX");
		ConnectManager connectManager	= BaseMyApp.getInstance().getConnectManager();
		// If no connection manager exists, the request goes out with session -1.
		int sessionId = -1;
		if(connectManager != null)
		{
			sessionId = connectManager.getAttributes(ConnectKey.QUOTE).getSession();
		}
		
		StructManager smSend = new StructManager(pibonews.mid.class);
		smSend.setValue(pibonews.mid.seqn.ordinal(), mSeq);					//序號	
		smSend.setValue(pibonews.mid.date.ordinal(), mDate);				//日期
		smSend.setValue(pibonews.mid.type.ordinal(), mType);				//電子日報 CODE
		this.sendTR(sessionId, 0, code, smSend.toNBytes(), 0);
	}
	
	@Override
	public void setData(byte[] bytBuffer, int nLength, int nValue) {	
		// Only nLength bytes are copied, so any trailing bytes in the caller's buffer are ignored.
		if(nLength <= 0 || bytBuffer == null) return;			
		byte[] bNewBuffer = new byte[nLength];			
		System.arraycopy(bytBuffer, 0, bNewBuffer, 0, nLength);
		StructManager smRecv = new StructManager(pibonews.mod.class);
		bNewBuffer = smRecv.parse(bNewBuffer);	 //主訊息 
		
		// The header must parse into exactly four fields: date, time, title and record count.
		// Otherwise the page is left unchanged.
		if(smRecv.getSize() != 4) return;
		
		String s_date = smRecv.getValue(pibonews.mod.date.ordinal());
		String s_time = smRecv.getValue(pibonews.mod.time.ordinal()).trim();
		String s_titl = smRecv.getValue(pibonews.mod.titl.ordinal()).trim();
		String t_nrec = smRecv.getValue(pibonews.mod.nrec.ordinal()).trim();
		String s_data = "";
		// A blank record count is treated as zero, which shows the "(無內文)" placeholder instead of
		// a body.
		int t_count = (t_nrec.isEmpty())?0:Integer.parseInt(t_nrec);
		if(t_count > 0) {
			smRecv.clear();			
			StructManager smRecv2 = new StructManager(pibonews.grid.class);
			bNewBuffer = smRecv2.parse(bNewBuffer); //GriD DATA
			
			String lines = smRecv2.getValue(pibonews.grid.line.ordinal()).trim();
			int n_lines = 0;
			if (!lines.isEmpty()) n_lines = Integer.parseInt(lines);
			
			smRecv2.clear();
			StructManager smRecv3 = new StructManager(pibonews.grid_data.class);
			bNewBuffer = smRecv3.parse(bNewBuffer);
			
			// Each parse consumes one grid_data record and returns the remaining bytes. The value
			// read before each reparse is appended, so n_lines records are joined without
			// separators.
			for (int i = 0; i < n_lines ; i++ ) {
				s_data += smRecv3.getValue(pibonews.grid_data.data.ordinal());
				bNewBuffer = smRecv3.parse(bNewBuffer);
			}
		} else s_data = "(無內文)";
	
		try {
			// A date longer than 7 characters is split as 4/2/rest, so "12345678" becomes
			// "1234/56/78". A time longer than 3 characters becomes "HH:rest", so "1234" becomes
			// "12:34". Shorter values are shown as they are.
			replaceHTML(s_titl, s_data,
					(s_date.length() > 7)?
							s_date.substring(0, 4) + "/" + s_date.substring(4, 6) + "/" + s_date.substring(6) : s_date,
					(s_time.length() > 3)?
							s_time.substring(0, 2) + ":" + s_time.substring(2) : s_time); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void free() {
		this.mType = null;
		this.mDate = null;
		this.mHtml = null;
	}

	public void lu_setType(String name) {		
		this.setType(name);
	}
	
	public void lu_setDate(String date) {
		this.setDate(date);
	}

	public void lu_setSeq(String seq) {
		this.setSeq(seq);		
	}
	
	public void lu_start() {		
		this.start();
	}
		
}
