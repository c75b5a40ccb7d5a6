/*
 * Abstract base for form objects that keeps its own copy of the layout properties and forwards
 * display state such as colour, enabled, visible and bounds to an attached axBaseViewInterface.
 * The constructor clones the given properties with cloneProperty, and reload refreshes that copy
 * later from m_foLayout. Two Handlers cooperate with the m_bPressed and m_bClickEventDisable flags
 * to report long presses and to re-enable clicks. The data and grid methods return empty defaults
 * for subclasses. The three event methods route a string through OnObjectEvent so a handler can
 * replace it.
 */
package axis.form.objects.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

public abstract class axBaseObject extends AxisForm {

	public static final long CLICK_DELAY  = 300L;
	public static final long LONGTAB_DELAY  = 500L;
	
	public static final String SIGN_MINUS = "-";
	public static final String SIGN_PLUS = "+";
	public static final String SIGN_PERCENT = "%";
	public static final String SEPERATOR_COLON = ":";
	public static final String SEPERATOR_COMMA = ",";
	public static final String SEPERATOR_NEWLINE = "\n";
	public static final String SEPERATOR_TAB = "\t";
	
	public static final String EXTENSION_IMAGE = ".png";
	public static final String EXTENSION9_IMAGE = ".9.png";
	/**
	 * Lengths of the two suffixes above: ".png" has 4 characters and ".9.png" has 6.
	 */
	public static final int EXTENSION_LENGTH = 4;
	public static final int EXTENSION9_LENGTH = 6;
	/**
	 * Highlight and disabled variants put "_dn" or "_ds" just before the plain or nine-patch
	 * suffix.
	 */
	public static final String EXTENSION_HIGHLIGHT_IMAGE = "_dn.png";
	public static final String EXTENSION9_HIGHLIGHT_IMAGE = "_dn.9.png";
	public static final String EXTENSION_DISABLE_IMAGE = "_ds.png";
	public static final String EXTENSION9_DISABLE_IMAGE = "_ds.9.png";
	public static final String EXTENSION_ICON_IMAGE = "_icon.png";
	
	public static final int BLINK_STYLE_FILL = 0;
	public static final int BLINK_STYLE_RECT = 1;
	
	/**
	 * Holds this object so the anonymous Handlers can pass the outer object to
	 * ObjectUtils.eventCall, where this would mean the Handler.
	 */
	public AxisForm m_pSelf = null;
	
	/**
	 * Private copy built by cloneProperty, so changes to the caller's property object after
	 * construction do not reach its strings, rect or item list.
	 */
	public fmProperties.foLayoutProperties m_Prop = null;
	
	/**
	 * Bounds held by reference as given; m_Prop.m_rect keeps the separately copied property rect,
	 * and getRect chooses between them.
	 */
	public Rect    m_Rect = null;
	public Rect    m_RectInsets = null;
	
	public axBaseViewInterface m_pView = null;
	
	/**
	 * m_bPressed gates the long-press handler; m_bLongPressed is set once that handler has
	 * reported the press.
	 */
	public boolean m_bPressed = false;
	public boolean m_bLongPressed = false;
	
	/**
	 * Copies each field by assignment, except strings rebuilt with new String, m_rect rebuilt as a
	 * new Rect, and m_item cloned as a shallow list whose elements stay shared; null reference
	 * fields keep whatever a new foLayoutProperties holds.
	 */
	private fmProperties.foLayoutProperties cloneProperty(fmProperties.foLayoutProperties base) {
		fmProperties.foLayoutProperties clone = new fmProperties.foLayoutProperties();
		
		clone.m_alpha 				= base.m_alpha;
		clone.m_attribute 		    = base.m_attribute;
		clone.m_autoNumber 		    = base.m_autoNumber;
		clone.m_border 		        = base.m_border;
		clone.m_bPaintColor 	    = base.m_bPaintColor;
		clone.m_cellHeight 		    = base.m_cellHeight;
		clone.m_cellKind 		    = base.m_cellKind;
		clone.m_colCount 		    = base.m_colCount;
		clone.m_dataAlignment 	    = base.m_dataAlignment;
		clone.m_digit 				= base.m_digit;
		clone.m_downColor 	        = base.m_downColor;
		clone.m_entryCount 	        = base.m_entryCount;
		clone.m_fixedColumn 	    = base.m_fixedColumn;
		clone.m_fixedRow 	        = base.m_fixedRow;
		clone.m_fontSize 	        = base.m_fontSize;
		clone.m_fontStyle 	        = base.m_fontStyle;
		clone.m_headAlignment 	    = base.m_headAlignment;
		clone.m_headHeight 	        = base.m_headHeight;
		clone.m_hPaintColor 	    = base.m_hPaintColor;
		clone.m_hTextColor 	        = base.m_hTextColor;
		clone.m_imageAlign 	        = base.m_imageAlign;
		clone.m_isEdit 	            = base.m_isEdit;
		clone.m_kind 	            = base.m_kind;
		clone.m_length 	            = base.m_length;
		clone.m_lineThick           = base.m_lineThick;
		clone.m_optionType 	        = base.m_optionType;
		clone.m_paintColor 	        = base.m_paintColor;
		clone.m_properties 	        = base.m_properties;
		clone.m_rts 	            = base.m_rts;
		clone.m_selectionStyle 	    = base.m_selectionStyle;
		clone.m_selIndex 	        = base.m_selIndex;
		clone.m_sPaintColor 	    = base.m_sPaintColor;
		clone.m_sTextColor 	        = base.m_sTextColor;
		clone.m_subAttribute 	    = base.m_subAttribute;
		clone.m_textColor 	        = base.m_textColor;
		clone.m_upColor 	        = base.m_upColor;
		clone.m_visibleCount 	    = base.m_visibleCount;
		clone.m_blinkStyle 	        = base.m_blinkStyle;
		clone.m_chartlimit 	        = base.m_chartlimit;
        
        // If the loaded fmProperties class lacks the limit-colour fields, the NoSuchFieldError is
        // caught and the plain up and down colours are used instead.
        try {
            clone.m_upLimitColor    = base.m_upLimitColor;
            clone.m_downLimitColor  = base.m_downLimitColor;
        }
        catch(NoSuchFieldError e) {
            clone.m_upLimitColor    = base.m_upColor;
            clone.m_downLimitColor  = base.m_downColor;
        }
		
		if(base.m_backImage != null)
			clone.m_backImage = new String(base.m_backImage);
		if(base.m_data != null)
			clone.m_data = new String(base.m_data);
		if(base.m_domino != null)
			clone.m_domino = new String(base.m_domino);
		if(base.m_editFormat != null)
			clone.m_editFormat = new String(base.m_editFormat);
		if(base.m_fontName != null)
			clone.m_fontName = new String(base.m_fontName);
		if(base.m_gridComboText != null)
			clone.m_gridComboText = new String(base.m_gridComboText);
		if(base.m_head != null)
			clone.m_head = new String(base.m_head);
		if(base.m_hint != null)
			clone.m_hint = new String(base.m_hint);
		if(base.m_itemImage != null)
			clone.m_itemImage = new String(base.m_itemImage);
		if(base.m_listImage != null)
			clone.m_listImage = new String(base.m_listImage);
		if(base.m_Margin != null)
			clone.m_Margin = new String(base.m_Margin);
		if(base.m_name != null)
			clone.m_name = new String(base.m_name);
		if(base.m_optionImage != null)
			clone.m_optionImage = new String(base.m_optionImage);
		if(base.m_sdHome != null)
			clone.m_sdHome = new String(base.m_sdHome);
		if(base.m_rect != null)
			clone.m_rect = new Rect(base.m_rect);
		if(base.m_item != null)
			clone.m_item = (ArrayList)base.m_item.clone();

		return clone;
	}
	
	/**
	 * Returns "" for null input; otherwise it returns the translation, or the original when the
	 * language class cannot be loaded or translate returns null.
	 */
	public String getTranslate(Context ctx, String orig) {
		
		if(orig == null)
			return "";
		
		String trans = orig;
		
		try {
			// getInstance is called with the context before the static translate call, and its
			// result is not kept.
			AxisLanguage.getInstance(ctx);
			trans = AxisLanguage.translate(orig);
		}
		catch(java.lang.NoClassDefFoundError t) {
		}
		
		if(trans == null)
			trans = orig;
		
		return trans;
	}
	
	/**
	 * The rect is stored by reference, unlike the cloned properties.
	 */
	public axBaseObject(Context ctx, fmProperties.foLayoutProperties prop, Rect rect) {
		super(ctx, prop, rect);
		
		m_pSelf = this;
		
		m_Prop = cloneProperty(prop);
		
		m_Rect = rect;
		
		try {
			// The no-argument Handler constructor binds to the current thread's Looper and throws
			// a RuntimeException on a thread without one; the catch then leaves both handlers
			// null.
			m_handlerLongTab = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					// If the press has already ended when the message arrives, no long press is
					// reported.
					if(!m_bPressed)
						return;
					
					// still pressed: report a long press
					ObjectUtils.eventCall(m_pSelf, 102);
					m_bLongPressed = true;
				}
			};
			
			m_handlerClickDelay = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					// Clears the flag that skipClickEvent reports, so clicks are handled again.
					if(m_bClickEventDisable)
						m_bClickEventDisable = false;
				}
			};
		}
		catch(RuntimeException e) {}
	}
	
	/**
	 * Returns m_pView only when the implementation is also an Android View, and returns null
	 * otherwise.
	 */
	public View getView() {
		if(m_pView != null) {
			if(m_pView instanceof View)
				return (View)m_pView;
		}
		
		return null;
	}
	
	/**
	 * After this, getName returns null and the null-checked delegates below return their defaults.
	 */
	public void free() {
		m_Rect = null;
		m_Prop = null;
		m_pView = null;
	}
	
	public void clear() {
		
	}
	
	/**
	 * Empty default: no data is held at this level.
	 */
	public String getData() {
		return null;
	}
	
    public void setData(String value, boolean append) {
    	
    }
    
    public void setData(byte[] buffer, int offset, int size) {
    	
    }
    
    public void pushData(String data) {
    	
    }
    
    public void setFocus() {
    	
    }
    
    public void setDomino() {
    	
    }
    
	public void pushItemData(String value, int rowIndex, int colIndex) {
		
	}
	
	public String getGridHeader() {
		return null;
	}
	
	public void setGridHeader(String header) {
		
	}
	
	public int getGridHeaderLength() {
		return 0;
	}
	
	public void setTextColor(long textColor) {
		
	}
	
	public long getTextColor() {
		return 0;
	}
	
	/**
	 * The colour, enable, visible and margin delegates do nothing, or return 0 or false, when no
	 * view is attached.
	 */
	public void setBackColor(long backColor) {
		if(m_pView == null)
			return;
		
		m_pView.setBackColor(backColor);
	}
	
	public long getBackColor() {
		if(m_pView == null)
			return 0;
		
		return m_pView.getBackColor();
	}
	
	public boolean isEnable() {
		if(m_pView == null)
			return false;
		
		return m_pView.isEnable();
	}
	
	public void setEnable(boolean enable) {
		if(m_pView == null)
			return;
		
		m_pView.setEnable(enable);
	}
	
	public boolean isVisible() {
		if(m_pView == null)
			return false;
		
		return m_pView.isVisible();
	}
	
	public void setVisible(boolean visible) {
		if(m_pView == null)
			return;
		
		m_pView.setVisible(visible);
	}
	
	/**
	 * Does nothing without a source layout or a view; otherwise it takes a fresh copy of
	 * m_foLayout and pushes it to the view.
	 */
	public void reload() {
		if(m_foLayout == null || m_pView == null)
			return;
		
		m_Prop = null;
		m_Prop = cloneProperty(m_foLayout);
		m_pView.setProperties(m_Prop);
	}
	
	public boolean isMargin() {
		if(m_pView == null)
			return false;
		
		return m_pView.isMargin();
	}
	
	public String getName() {
		if(m_Prop == null)
			return null;
		
		return m_Prop.m_name;
	}
	
	/**
	 * postInvalidate lets the redraw be requested from a thread other than the UI thread.
	 */
	public void refresh() {
		((View)m_pView).postInvalidate();
	}
	
	public void setLayout(Rect rect, boolean bVisible) {
		// Reads right and bottom as width and height: (10, 20, 100, 50) becomes Rect(10, 20, 110,
		// 70).
		setRect(new Rect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom));
		setVisible(bVisible);
	}
	
	public Rect getRect(boolean bProperty) {
		// true returns the rect copied from the properties, false returns the bounds last set.
		if(bProperty)
			return m_Prop.m_rect;
		else
			return m_Rect;
	}
	
	public void setRect(Rect rect) {
		m_Rect = null;
		// Stores the caller's rect by reference and forwards the same object to the view.
		m_Rect = rect;
		m_pView.setRect(rect);
	}
    
	public void timeout(int timeID) {
		
	}
	
    public void setItemData(String value, int rowIndex, int colIndex, boolean appendData) {
    	
    }
    
    public String getItemData(int rowIndex, int colIndex) {
    	return null;
    }
    
    public Message  getHitPos() {
    	return null;
    }
    
    public void setAllData(String value) {
    	
    }
    
    public void setAllCurrentData(String value) {
    	
    }
    
    public void pushObject(String page, ArrayList<AxisPush> objectList, AxisPush popup) {
    	
    }
    
    public int getColCount()
    {
    	return 0;
    }

    public int getRowCount()
    {
    	return 0;
    }

    public int getValidRowCount()
    {
    	return 0;
    }
    	
    public void remove(int index)
    {
    	
    }

    public void insert(int index, String value)
    {
    	
    }

	/**
	 * Maximum values of the builder alpha scale and the Android alpha scale.
	 */
	public static final float ALPHA_BUILDER_MAX = 100.0f;
	public static final float ALPHA_ANDROID_MAX = 255.0f;

	/**
	 * Both handlers stay null if the constructor ran on a thread without a Looper.
	 */
	public Handler m_handlerClickDelay = null;
	public Handler m_handlerLongTab = null;
	public boolean m_bClickEventDisable = false;
	
	/**
	 * Stays true from when the flag is set until the click-delay handler clears it.
	 */
	public boolean skipClickEvent() {
		return m_bClickEventDisable;
	}
	
	// the event handler may replace the data; without a result the original is kept
	public String eventDecData(String orig) {
		Message msg = new Message();
		// Event 151 with arg1 set to 1; eventEncData sends the same event with arg1 set to 0, so a
		// handler can tell decoding from encoding.
		msg.what 		= 151;
		msg.arg1 		= 1;
		msg.obj         = orig;

		msg = OnObjectEvent(msg, this);
		// An empty replacement counts as no result, so the original string is returned.
		if(msg != null && ((String)msg.obj).length() != 0)
			return (String)msg.obj;
		
		return orig;
	}
	
	/**
	 * Encoding counterpart of eventDecData: the same event and fallback rules, with arg1 set to 0.
	 */
	public String eventEncData(String orig) {
		Message msg = new Message();
		msg.what 		= 151;
		msg.arg1 		= 0;
		msg.obj         = orig;

		msg = OnObjectEvent(msg, this);
		if(msg != null && ((String)msg.obj).length() != 0)
			return (String)msg.obj;
		
		return orig;
	}
	
	/**
	 * Sends event 152, with the caller's type in arg1 and arg2 fixed at 1, and falls back to the
	 * original when the result is null or empty.
	 */
	public String evente2eEncData(String orig, int type) {
		Message msg = new Message();
		msg.what 		= 152;
		msg.arg1 		= type;
		msg.arg2 		= 1;
		msg.obj         = orig;

		msg = OnObjectEvent(msg, this);
		if(msg != null && ((String)msg.obj).length() != 0)
			return (String)msg.obj;
		
		return orig;
	}

}
