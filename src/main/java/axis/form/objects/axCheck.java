/*
 * A checkbox or radio-style form control that paints its own background image or fill, a state
 * icon and a text label, and toggles its checked state on tap. The constructor calls initialize,
 * which reads insets and the content margin from the shared layout and then creates subView. The
 * subView constructor runs setProperties, which decodes flag bits, derives checked and disabled
 * image names from each base image name, loads drawables and sizes the icon. onDraw picks
 * drawables by enabled and checked state, loads any missing one lazily through getDrawable, and
 * lays them out overlaid or side by side with the text. subView is an inner class, so it reads and
 * writes the outer object's fields directly.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

public class axCheck extends axBaseObject
{	
	/**
	 * Built-in nine-patch images used by setSubProperties in overlay mode when no configured image
	 * was loaded, and reloaded by setBackColor while m_bDefaultImage is set.
	 */
	public static final String DEFAULT_NORMAL = "default/btn_default.9.png";
	public static final String DEFAULT_HIGHRIGHT = "default/btn_default_dn.9.png";
	public static final String DEFAULT_DISABLE = "default/btn_default_ds.9.png";
	/**
	 * Icon height as a multiple of the font size when no view inset rect is given, e.g. a 20 px
	 * font gives a 30 px icon.
	 */
	public static final float IMAGERATIO = 1.5f;
	
	public AxisImageManager m_Imanager = null;
	private Context m_pContext = null;
	
	/**
	 * Picks which cached drawable getDrawable fills: the first three are the background set, the
	 * ICON_ ones are the state-icon set.
	 */
	public enum ChkType
	{
		CHK,
		UNCHK,
		DISABLE,
		
		ICON_UNCHK,
		ICON_CHK,
		ICON_DISABLE
	}
	
	public boolean m_bCheck = false;
	/**
	 * Read from property bit 0x800; when set, the icon is drawn over the background and the text
	 * starts with no gap.
	 */
	public boolean m_bOverlay = false;
	public int m_nFontSize = 0;
	public boolean m_bDefaultImage = false;		// set while the built-in default images are used
	/**
	 * Icon size in pixels, used only by the side-by-side layout and computed at the end of
	 * setProperties when not in overlay mode.
	 */
	public int m_nImageHeight = 0;
	public int m_nImageWidth = 0;
	/**
	 * Checked and disabled background drawables fall back to this one when their own image fails
	 * to load, so several slots can hold the same object.
	 */
	public Drawable m_drawableUnCheck = null;
	
	public Drawable m_drawableChecked = null;
	
	public Drawable m_drawableDisable = null;
	
	public Drawable m_drawableIconUnCheck = null;
	public Drawable m_drawableIconChecked = null;
	public Drawable m_drawableIconDisable = null;
	
	private String m_strBackImage = null;
	public boolean m_bUseIconImage = false;	// set when an option image is given
	/**
	 * Set when no overlay and no icon could be loaded; the icon then comes from the platform
	 * checkbox or radio button drawables instead of files.
	 */
	private boolean m_bUseResourceImage = false;
	
	/**
	 * Chooses the platform radio button drawables over the checkbox ones when resource images are
	 * in use.
	 */
	public boolean m_bIsRadioObj = false;
	
	private String m_strText = null;
	/**
	 * Raw colour as given, kept for getTextColor; onDraw converts it with the current alpha on
	 * every frame.
	 */
	private long m_textColor = 0;
	private int m_nTextColor = Color.BLACK;
	
	private int m_nAlignment = 0;
	/**
	 * Object bounds shrunk by the insets, e.g. a 100x40 object with 5 px insets gives (5,5,95,35);
	 * the overlay icon is drawn into it.
	 */
	public Rect m_rectPadding = null;
	public float m_fContentMargin = 0;	
	/**
	 * Set when the view supplies its own inset rect; the icon is then pinned to the top-left inset
	 * and fills the height between the insets instead of being centred.
	 */
	public boolean m_bIconHeightWithMargin = false;		 
	
	private Paint m_paintBack = null;
	private Paint m_paintText = null;
	
	private String m_strUnCheckImage = null;
	private String m_strCheckImage = null;
	private String m_strDisableImage = null;
	
	private String m_strIconBackImage = null;
	private String m_strIconDownImage = null;
	private String m_strIconDisableImage = null;
	
	/**
	 * Colour multiplied into every file-loaded drawable by getDrawable.
	 */
	private int m_nBGColor = Color.WHITE;
	
	// Creation //
	public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect rect, boolean bIsRadioObj)
	{
		super(context, prop, rect);
		
		// Stored before initialize, because subView creation runs setProperties and
		// setSubProperties, which read it when picking platform drawables.
		m_bIsRadioObj = bIsRadioObj;
		
		initialize(context, prop, rect);
	}
	
	public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		// Leaves m_bIsRadioObj false, so platform drawables are the checkbox ones.
		super(context, prop, rect);
	
		initialize(context, prop, rect);
	}
	
	@Override
	public void free()
	{
		// Releases the image manager and drops all drawable, paint and text references held by
		// this object.
		super.free();
		
		if(m_Imanager!=null)
		{
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_paintBack = null;
		m_paintText = null;
		
		m_drawableUnCheck = null;
		m_drawableChecked = null;
		m_drawableDisable = null;
		
		m_drawableIconUnCheck = null;
		m_drawableIconChecked = null;
		m_drawableIconDisable = null;
		
		m_strText = null;		
	}
	
	private void initialize(Context context, fmProperties.foLayoutProperties prop, Rect rect)
	{
		// Must be set before subView is built, since setProperties uses it for getTranslate and
		// getDrawable uses it for loading.
		m_pContext = context;
		
		if(m_Imanager==null){
			m_Imanager = new AxisImageManager();
		}
		
		// Default insets for this class; setProperties replaces them when the view has its own
		// inset rect.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axCheck);
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right,
				m_Rect.height() - m_RectInsets.bottom);
		
		m_fContentMargin = AxisLayout.sharedLayout().convertToWidth(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCheck));		 		
		
		// Created last because its constructor runs setProperties, which needs the image manager,
		// insets, padding and margin set above.
		m_pView = new subView(context, prop, rect);
	}
			
	/**
	 * MULTIPLY tints each pixel by the colour, so white leaves an image unchanged; a null drawable
	 * is ignored.
	 */
	private void setColorFilter(int color, Drawable drawable)
	{
		if(drawable!=null)
		{
			drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			drawable.setAlpha((int)(1.0f * m_Prop.m_alpha));
		}
	}
	
	public void changeCheckState()
	{
		m_bCheck = !m_bCheck;
	}
	
	/**
	 * Lazy loader: each branch returns at once if its slot is already filled, so repeated onDraw
	 * calls load nothing after the first; a slot must be set to null to force a reload with a new
	 * colour.
	 */
	private void getDrawable(ChkType type, String strImage, int nColor)
	{
		if(type == ChkType.UNCHK)
		{
			if(m_drawableUnCheck!=null) return;
			
			m_drawableUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
			setColorFilter(nColor, m_drawableUnCheck);
		}
		else if(type == ChkType.CHK)
		{
			if(m_drawableChecked!=null) return;
			
			m_drawableChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
			
			if(m_drawableChecked == null)	m_drawableChecked = m_drawableUnCheck;
			setColorFilter(nColor, m_drawableChecked);
		}
		else if(type == ChkType.DISABLE)
		{
			if(m_drawableDisable!=null) return;
			
			m_drawableDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
			
			if(m_drawableDisable==null)	m_drawableDisable = m_drawableUnCheck;
			setColorFilter(nColor, m_drawableDisable);
		}
		else if(type == ChkType.ICON_UNCHK)
		{
			// The platform branch ignores strImage and nColor and scales alpha by 2.55, so 100
			// gives 255 and 50 gives 127.
			if(m_bUseResourceImage)
			{
				if(m_drawableIconUnCheck!=null) return;
				
				if(!m_bIsRadioObj)	m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_off_background);
				else 				m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_off_background);
				
				m_drawableIconUnCheck.setAlpha((int)(2.55f * m_Prop.m_alpha));
			}
			else
			{
				if(m_drawableIconUnCheck!=null) return;
				
				m_drawableIconUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
				setColorFilter(nColor, m_drawableIconUnCheck);
			}
		}
		else if(type == ChkType.ICON_CHK)
		{
			if(m_bUseResourceImage)
			{
				if(m_drawableIconChecked!=null) return;
				
				if(!m_bIsRadioObj)	m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_on_background);
				else 				m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_on_background);
				
				m_drawableIconChecked.setAlpha((int)(2.55f * m_Prop.m_alpha));
			}
			else
			{
				if(m_drawableIconChecked!=null) return;
				
				m_drawableIconChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
				
				if(m_drawableIconChecked == null)	m_drawableIconChecked = m_drawableIconUnCheck;
				setColorFilter(nColor, m_drawableIconChecked);
			}
		}
		else if(type == ChkType.ICON_DISABLE)
		{
			// Has no platform branch; onDraw never asks for the disabled icon while resource
			// images are in use.
			if(m_drawableIconDisable!=null) return;
			
			m_drawableIconDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strImage);
			
			if(m_drawableIconDisable==null)	m_drawableIconDisable = m_drawableIconUnCheck;
			setColorFilter(nColor, m_drawableIconDisable);
		}
	}
	
	/**
	 * Fills gaps left after setProperties loaded the configured images, and resets m_bDefaultImage
	 * so setBackColor re-tints only when defaults are really in use.
	 */
	public void setSubProperties(Context context, fmProperties.foLayoutProperties prop, int nColor)
	{
		m_bDefaultImage = false;
		
		// Only with an option image, no loaded background and overlay mode do the default
		// nine-patches become the background set, tinted with nColor.
		if(m_drawableUnCheck==null && m_bUseIconImage)
		{
			if(m_bOverlay)
			{
				m_strUnCheckImage = DEFAULT_NORMAL;
				m_strCheckImage = DEFAULT_HIGHRIGHT;
				m_strDisableImage = DEFAULT_DISABLE;
				m_bDefaultImage = true;
				m_nBGColor = nColor;
				
				getDrawable(ChkType.UNCHK, DEFAULT_NORMAL, nColor);		
			}
		}
		
		// With no loaded icon, overlay mode uses the default nine-patch as the icon; otherwise
		// platform drawables are used.
		if(m_drawableIconUnCheck==null)
		{
			if(m_bOverlay)
			{
				m_strIconBackImage = DEFAULT_NORMAL;
				m_strIconDownImage = DEFAULT_HIGHRIGHT;
				m_strIconDisableImage = DEFAULT_DISABLE;
				m_bDefaultImage = true;
				
				getDrawable(ChkType.ICON_UNCHK, DEFAULT_NORMAL, nColor);
			}
			else
			{
				// Must be set before the call so getDrawable takes the platform branch, which does
				// not read the path argument.
				m_bUseResourceImage = true;
				getDrawable(ChkType.ICON_UNCHK, "", nColor);
			}
		}
		
	}
	
	public void lu_setbackgroundColor(long backColor)	{	setBackColor(backColor);									}
	public void lu_settextColor(long textColor)		{	setTextColor(textColor);									}
	
	public void lu_setvisible(boolean bVisible)		{	setVisible(bVisible);										}
	public void lu_setenable(boolean bEnable)		{	setEnable(bEnable);											}

	/**
	 * Text goes through getTranslate before it is stored; postInvalidate lets this be called from
	 * a non-UI thread.
	 */
	public void lu_settext(String strText)			{	m_strText = null; m_strText = getTranslate(m_pContext, strText); ((axCheck.subView) m_pView).postInvalidate();	}
	public void lu_setchecked(boolean bCheck)		{	m_bCheck = bCheck;	 ((axCheck.subView) m_pView).postInvalidate();													}
	/**
	 * Replaces only the background set; nothing changes when the path is null or the image fails
	 * to load. Unlike getDrawable, no colour filter is applied to these loads.
	 */
	public void lu_setimage(String strBackImage)	
	{
		if(strBackImage==null)	return;
		
		Drawable drawable = m_Imanager.getImage( ((axCheck.subView)m_pView).getContext(), m_Prop.m_sdHome, strBackImage.trim());
		if(drawable==null)	return; 
			
		m_drawableUnCheck = drawable;
		m_strBackImage = null;
		m_strBackImage = strBackImage.trim();
		
		// Names containing EXTENSION9_IMAGE drop EXTENSION9_LENGTH trailing characters and take
		// the nine-patch highlight and disable suffixes; other names drop EXTENSION_LENGTH
		// characters and take the plain ones.
		if(m_strBackImage.contains(EXTENSION9_IMAGE) && m_strBackImage.length() > EXTENSION9_LENGTH)
		{
			m_strCheckImage = m_strBackImage.substring(0,m_strBackImage.length() - EXTENSION9_LENGTH) + EXTENSION9_HIGHLIGHT_IMAGE;
			m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length() - EXTENSION9_LENGTH) + EXTENSION9_DISABLE_IMAGE;
		}
		else
		{
			m_strCheckImage = m_strBackImage.substring(0,m_strBackImage.length() - EXTENSION_LENGTH) + EXTENSION_HIGHLIGHT_IMAGE;
			m_strDisableImage = m_strBackImage.substring(0,m_strBackImage.length() - EXTENSION_LENGTH) + EXTENSION_DISABLE_IMAGE;
		}
		
		m_drawableChecked = m_Imanager.getImage( ((axCheck.subView)m_pView).getContext(), m_Prop.m_sdHome , m_strCheckImage);
		// Missing variants fall back to the unchecked image so every state still draws something.
		if(m_drawableChecked == null)	m_drawableChecked = m_drawableUnCheck;

		m_drawableDisable = m_Imanager.getImage(((axCheck.subView)m_pView).getContext(), m_Prop.m_sdHome ,m_strDisableImage);
		if(m_drawableDisable == null)	m_drawableDisable = m_drawableUnCheck;
				
		((axCheck.subView) m_pView).postInvalidate();		
	}
	
	public long lu_getbackgroundColor()		{	return getBackColor();												}
	public long lu_gettextColor()			{	return getTextColor();												}
	public boolean lu_getvisible()			{	return isVisible(); 												}
	public boolean lu_getenable()			{	return isEnable();    												}	
	public String lu_gettext()				{	return m_strText;													}
	public boolean lu_getchecked()			{	return m_bCheck;													}
	public String lu_getimage()				{	return m_strBackImage;												}
	
	@Override
	public void clear()
	{
		m_strText = null;
		// Text becomes empty rather than null before refresh redraws.
		m_strText = "";
		
		refresh();
	}
	
	@Override
	public void refresh() 
	{
		m_bPressed = false;
		m_bLongPressed = false;
		
		// Cancels any pending long-press message and clears press flags so a stale long press
		// cannot fire after a refresh.
		m_handlerLongTab.removeMessages(0);
		
		// Font size is recomputed from the current property points, but the icon size from
		// setProperties is left as it was.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);
		
		super.refresh();
	}
	
 	@Override
	public void setTextColor(long textColor) 
	{
 		m_textColor = textColor;
		m_nTextColor = (int) AxisColor.getColor(textColor, m_Prop.m_alpha);
		m_paintText.setColor(m_nTextColor);
		
		((subView) this.m_pView).invalidate();
	}
	
	@Override
	public long getTextColor() {		
		return m_textColor;
	}
	
	public void lu_setInsets(int top, int left, int bottom, int right)
	{
		m_RectInsets = null;
		// Arguments arrive as top, left, bottom, right and are reordered into Rect(left, top,
		// right, bottom) before layout conversion; the padding rect is rebuilt from the result.
		m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left,top,right,bottom));
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right,
				m_Rect.height() - m_RectInsets.bottom);
		
		( (subView) this.m_pView).postInvalidate();
	}
	
	public class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect) 
		{
			super(context, prop, rect);
			
			setProperties(prop);
		}
		
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas)
		{			
			Drawable drawback = null;
			Drawable drawico = null;
			
			// Disabled wins over checked; when the view is invisible no background drawable is
			// chosen and drawback stays null.
			if(isEnable() == false && isVisible() == true)
			{
				getDrawable(ChkType.DISABLE, m_strDisableImage, m_nBGColor);
				drawback = m_drawableDisable;
			}
			else if(m_bCheck == true && isVisible() == true)
			{
				getDrawable(ChkType.CHK, m_strCheckImage, m_nBGColor);
				drawback = m_drawableChecked;
			}
			else if(isVisible() == true)
			{
				getDrawable(ChkType.UNCHK, m_strUnCheckImage, m_nBGColor);
				drawback = m_drawableUnCheck;
			}
			
			if(drawback!=null)
			{
				// Alpha is reapplied every frame since one drawable object may sit in several
				// state slots.
				drawback.setAlpha((int)(2.55f * m_Prop.m_alpha));
			}
			
			if(m_drawableIconUnCheck!=null)
			{
				// Platform icons have no disabled variant, so a disabled control using them still
				// shows its checked or unchecked icon.
				if(isEnable() == false && m_bUseResourceImage == false)
				{
					getDrawable(ChkType.ICON_DISABLE, m_strIconDisableImage, m_nBGColor);
					drawico = m_drawableIconDisable;	
				}
				else
				{
					if(m_bCheck == true)
					{
						getDrawable(ChkType.ICON_CHK, m_strIconDownImage, m_nBGColor);
						drawico = m_drawableIconChecked;			
					}
					else
					{
						getDrawable(ChkType.ICON_UNCHK, m_strIconBackImage, m_nBGColor);
						drawico = m_drawableIconUnCheck;
					}					
				}
				
				if(drawico!=null)
				{
					drawico.setAlpha((int)(2.55f * m_Prop.m_alpha));
				}
			}
			
			if(m_bOverlay)
			{
				// With an option image the background fills the object and the icon sits in the
				// padding rect; without one the icon alone fills the whole object.
				if(m_bUseIconImage)
				{
					drawback.setBounds(0, 0, m_Rect.width(), m_Rect.height());
					drawback.draw(canvas);
						
					if(drawico!=null)
					{
						drawico.setBounds(m_rectPadding);
						drawico.draw(canvas);
					}
				}
				else
				{
					if(drawico!=null)
					{
						drawico.setBounds(0, 0, m_Rect.width(), m_Rect.height());
						drawico.draw(canvas);
					}
				}
			}
			else
			{
				// background or image 
				if(drawback!=null)
				{
					// Outside overlay mode, a missing background image falls back to a fill with
					// the back colour.
					drawback.setBounds(0,	0, getWidth(), getHeight());
					drawback.draw(canvas);
				}
				else
				{
					m_paintBack.setColor(this.getBackARGB());			
					canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);	
				}				
				
				if(drawico!=null)
				{		
					int t,b,r,l;
					
					// Example without the margin flag: height 40 and icon height 30 give t=5 and
					// b=35, with the left edge at the left inset.
					if(m_bIconHeightWithMargin)
					{
						t = m_RectInsets.top;
						l = m_RectInsets.left;
						b = m_nImageHeight + m_RectInsets.top;
						r = m_nImageWidth + m_RectInsets.left;
					}
					else {
						t = (m_Rect.height() - m_nImageHeight)/2;
						l = m_RectInsets.left;
						b = (m_Rect.height() + m_nImageHeight)/2;
						r = m_nImageWidth + m_RectInsets.left;
					}
										
					drawico.setBounds(l, t, r, b);
					drawico.draw(canvas);
				}
			}
			
			// text
			float fgap = m_nImageWidth + m_fContentMargin;
			
			if(m_bOverlay)	fgap = 0;
			
			Paint pt = m_paintText;
			
			if(m_bCheck == true)
			{
				// Checked text uses m_hTextColor when it is positive, otherwise the normal text
				// colour.
				if(m_Prop.m_hTextColor > 0)	pt.setColor((int) AxisColor.getColor(m_Prop.m_hTextColor, m_Prop.m_alpha));
				else pt.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			}
			else{
				pt.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));								
			}
				
			ObjectUtils.drawTextWithInset(canvas,pt,m_strText, fgap,0,
					m_Rect.width()-fgap,m_Rect.height(),
					m_RectInsets,
					m_nAlignment,
					m_Prop.m_fontStyle,
					true);			
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A disabled control defers to the base view, so it never toggles.
			if(isEnable()==false){
				return super.onTouchEvent(event);
			}
			
			// Swallows every event while set; it is set after each click, and m_handlerClickDelay
			// is sent a message after CLICK_DELAY.
			if(m_bClickEventDisable)	return true;
			
			int action = event.getAction();
			
			switch (action) {
				
				case MotionEvent.ACTION_DOWN:
				{
					if(!m_bPressed ) {
						m_bPressed = true;
						// Starts the long-press timer; returning true makes Android deliver the
						// rest of the gesture here.
						m_handlerLongTab.sendEmptyMessageDelayed(0,LONGTAB_DELAY);
					}
					return true;
				}
				
				case MotionEvent.ACTION_MOVE:
				{
					// A move outside the bounds cancels the press and the long-press timer; a move
					// inside returns without redrawing.
					if(event.getX()<0|| event.getX()>getWidth() ||
					event.getY()<0|| event.getY()>getHeight()){		
						m_bPressed = false;
						m_bLongPressed = false;
						m_handlerLongTab.removeMessages(0);
					}
					else{
						return false;
					}
					break;
				}
				
				case MotionEvent.ACTION_UP :
				{
					m_bPressed = false;
					m_handlerLongTab.removeMessages(0);
					
					if(event.getX()<0||event.getX()>getWidth() ||
							event.getY()<0||event.getY()>getHeight())
					{
						invalidate();
						return false;
					}
					else
					{
						// If a long press was already flagged, the release only clears the flag;
						// otherwise the state toggles, event 101 is fired and further clicks are
						// blocked for CLICK_DELAY.
						if(m_bLongPressed){
							m_bLongPressed = false;
					    } else {
					    	changeCheckState();
					    	ObjectUtils.eventCall(m_pSelf, 101);	
					    	
					    	m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);					    	
					    }
					}
					break;
				}
				
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				{
					// Cancel and outside events reset all press state and drop the pending
					// long-press message.
					m_bPressed = false;
					m_bLongPressed = false;
									
					m_handlerLongTab.removeMessages(0);
					break;
				}
				
				default:
					return false;
			}
			
			invalidate();
			return false;
		}
		
		@Override
		public void setBackColor(long backColor) {
			// While default images are in use their tint depends on the back colour, so the three
			// background slots are cleared and reloaded with the new m_nBGColor; without the nulls
			// getDrawable would return early. Icon drawables are not re-tinted.
			super.setBackColor(backColor);
			
			if(m_bDefaultImage)
			{
				m_nBGColor = this.getBackARGB();
				
				m_strUnCheckImage = DEFAULT_NORMAL;
				m_strCheckImage = DEFAULT_HIGHRIGHT;
				m_strDisableImage = DEFAULT_DISABLE;
				
				m_drawableUnCheck = null;
				m_drawableChecked = null;
				m_drawableDisable = null;
				
				getDrawable(ChkType.UNCHK, m_strUnCheckImage, m_nBGColor);
				getDrawable(ChkType.CHK, m_strCheckImage, m_nBGColor);
				getDrawable(ChkType.DISABLE, m_strDisableImage, m_nBGColor);
			}
			
			this.postInvalidate();
		}
		
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop)
		{
			// Order matters: insets before padding, image names before loading, setSubProperties
			// after the configured loads so it only fills gaps, and icon size last because it
			// needs the icon drawable.
			super.setProperties(prop);	
			
			if(this.getRectInset()!=null)
			{
				// The view's own inset rect replaces the layout default and switches the icon to
				// inset-based height.
				m_RectInsets = this.getRectInset();
				m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, m_Rect.width() - m_RectInsets.right,
						m_Rect.height() - m_RectInsets.bottom);
				
				m_bIconHeightWithMargin = true;
			}
			
			// bit 0x4: checked, bit 0x800: overlay
			m_bCheck = (prop.m_properties & 4L) > 0 ? true : false;
			m_bOverlay = (prop.m_properties & 0x800L) > 0 ? true : false;
						
			if(m_Imanager==null)
				m_Imanager = new AxisImageManager();
			
			// With an option image, m_backImage becomes the background and m_optionImage the icon;
			// without one, m_backImage is used as the icon and no background names are derived.
			m_bUseIconImage = prop.m_optionImage!=null && prop.m_optionImage.trim().length() > 0;
			
			if(m_bUseIconImage)
			{
				if(prop.m_backImage!=null && prop.m_backImage.length() > EXTENSION_LENGTH)
				{
					m_strUnCheckImage = prop.m_backImage.trim(); 
					
					if(m_strUnCheckImage.contains(EXTENSION9_IMAGE) && m_strUnCheckImage.length() > EXTENSION9_LENGTH)
					{
						m_strCheckImage = m_strUnCheckImage.substring(0,m_strUnCheckImage.length() - EXTENSION9_LENGTH) + EXTENSION9_HIGHLIGHT_IMAGE;
						m_strDisableImage = m_strUnCheckImage.substring(0,m_strUnCheckImage.length() - EXTENSION9_LENGTH) + EXTENSION9_DISABLE_IMAGE;
					}
					else
					{
						m_strCheckImage = m_strUnCheckImage.substring(0,m_strUnCheckImage.length() - EXTENSION_LENGTH) + EXTENSION_HIGHLIGHT_IMAGE;
						m_strDisableImage = m_strUnCheckImage.substring(0,m_strUnCheckImage.length() - EXTENSION_LENGTH) + EXTENSION_DISABLE_IMAGE;
					}
				}
			}
			
			m_strIconBackImage = m_bUseIconImage ? prop.m_optionImage : prop.m_backImage;

			if(m_strIconBackImage!=null)m_strIconBackImage = m_strIconBackImage.trim();
			
			if(m_strIconBackImage!=null && m_strIconBackImage.trim().length() > EXTENSION_LENGTH)
			{
				if(m_strIconBackImage.contains(EXTENSION9_IMAGE) && m_strIconBackImage.length() > EXTENSION9_LENGTH)
				{
					m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length() - EXTENSION9_LENGTH) + EXTENSION9_HIGHLIGHT_IMAGE;
					m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length() - EXTENSION9_LENGTH) + EXTENSION9_DISABLE_IMAGE;
				}
				else
				{
					m_strIconDownImage = m_strIconBackImage.substring(0,m_strIconBackImage.length() - EXTENSION_LENGTH) + EXTENSION_HIGHLIGHT_IMAGE;
					m_strIconDisableImage = m_strIconBackImage.substring(0,m_strIconBackImage.length() - EXTENSION_LENGTH) + EXTENSION_DISABLE_IMAGE;
				}
			}
							
			if(prop.m_data!=null)
			{
				m_strText = null;
				m_strText = getTranslate(m_pContext, prop.m_data);
			}
			
			// Alignment is passed to drawTextWithInset: 1 normally, 0 in overlay mode.
			m_nAlignment = 1;
			
			if(m_bOverlay)	m_nAlignment = 0;
			
			m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			m_textColor = prop.m_textColor;
			m_nTextColor = (int) AxisColor.getColor(prop.m_textColor, prop.m_alpha);
			
			if(m_paintBack == null)
				m_paintBack = new Paint();
			
			m_paintBack.setColor(getBackARGB());

			Typeface tf = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);
			
			if(m_paintText == null)
				m_paintText = new Paint();
				
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setColor(m_nTextColor);

			m_paintText.setTypeface(tf);
			m_paintText.setAntiAlias(true);
			
			// lu_getimage reports this name until lu_setimage replaces it.
			m_strBackImage = m_strUnCheckImage;
			
			
			// images;
			if(m_strUnCheckImage!=null)
			{
				// Loaded eagerly and without a colour filter; getDrawable later skips these filled
				// slots.
				m_drawableUnCheck = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strUnCheckImage);					
				m_drawableChecked = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strCheckImage);				
				if(m_drawableChecked == null)	m_drawableChecked = m_drawableUnCheck;
				
				m_drawableDisable = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strDisableImage);				
				if(m_drawableDisable == null)	m_drawableDisable = m_drawableUnCheck;
			}
			
			if(m_strIconBackImage!=null)
			{
				m_drawableIconUnCheck = m_Imanager.getImage(this.getContext(), prop.m_sdHome, m_strIconBackImage);
				m_drawableIconChecked = m_Imanager.getImage(this.getContext(), prop.m_sdHome, m_strIconDownImage);
				if(m_drawableIconChecked == null)	m_drawableIconChecked = m_drawableIconUnCheck;
				
				m_drawableIconDisable = m_Imanager.getImage(this.getContext(), prop.m_sdHome, m_strIconDisableImage);				
				if(m_drawableIconDisable == null)	m_drawableIconDisable = m_drawableIconUnCheck;
			}
			
			setSubProperties(getContext(), prop, this.getBackARGB());
			
			if(m_bOverlay==false)
			{
				// Example: without the margin flag a 20 px font gives height 30; with it, height
				// 40 and insets 4+4 give 32. Width keeps the icon's aspect ratio in integer math,
				// e.g. 30*24/16 = 45.
				m_nImageHeight = m_bIconHeightWithMargin ? m_Rect.height() - (m_RectInsets.top + m_RectInsets.bottom) : (int)(m_nFontSize * IMAGERATIO);
				m_nImageWidth = (m_nImageHeight * m_drawableIconUnCheck.getMinimumWidth())/m_drawableIconUnCheck.getMinimumHeight();
			}
			
			// The view background is transparent because onDraw paints the background itself.
			this.setBackgroundColor(Color.TRANSPARENT);
			
			this.setRect(m_Rect);
		}	
	}

}
