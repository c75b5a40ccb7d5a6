/*
 * A form button that wraps an Android Button. Its data string, colon-separated key=value pairs,
 * picks the state images, a transaction key and a real-time field index. Clicks go to
 * OnObjectEvent as message 101, and data from setData or push updates goes to performTrigger under
 * the name dec_btnDataEvent. The button can also toggle a draggable, pinch-scalable overlay that
 * hosts another form inside the button's parent, and can share text through a system chooser.
 */
package axis.form.customs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.widget.TextViewCompat;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class FbButton extends FbBaseObject {

	private Context m_context = null;
	
	public Button m_pView = null;
	
	/**
	 * State images. The pressed and disabled ones fall back to the normal image when their files
	 * are missing.
	 */
	private Drawable m_drawableNormal = null;
	private Drawable m_drawableHighlight = null;
	private Drawable m_drawableDisable = null;
	public boolean m_bPressed = false;
	public boolean m_bLongPressed = false;

	public AxisForm m_pSelf = null;

	public fmProperties.foLayoutProperties m_Prop = null;
	public Rect m_Rect = null;

	//
	// dragable
	//
	private int _xDelta;
	/**
	 * At ACTION_DOWN these hold the offset between the raw touch point and the overlay's margins,
	 * so ACTION_MOVE keeps the grabbed point under the finger.
	 */
	private int _yDelta;
	private MovableView movableView = null;
	/**
	 * -1 means no overlay is registered. closeMovableView calls closeView only for ids above zero.
	 */
	private int		movableViewID = -1;

	/**
	 * m_Rect and m_pView are set before getProperties because it reads both to size the button.
	 */
	public FbButton( Context context, fmProperties.foLayoutProperties prop,Rect rect ) {

		super( context, prop, rect );
		m_context = context;
		m_pSelf = this;
		m_Prop = prop;
		m_Rect = rect;

		m_pView = new Button( context );
		
		getProperties( context, prop );
	}

	@Override
	public void setData(String data, boolean bStatus) {
		// The argument joins the key and the value with a quote-comma-quote separator. For
		// example, rtskey 3 and data abc give the text 3","abc.
		performTrigger(-1, "dec_btnDataEvent", m_rtskey+"\",\""+data);
	}

	@Override
	public void clear() {
	}

	@Override
	public void free() {
		// drawable
		m_drawableNormal = null;
		m_drawableHighlight = null;
		m_drawableDisable = null;

		m_Rect = null;

		m_Prop = null;
		
		// Button
		m_pView = null;
	}

	@Override
	public String getData() {
		// Returns the configured trkey, not the button's text. It is empty when the data string
		// has no non-empty trkey.
		return m_trkey;
	}

	private String m_trkey = "";
	/**
	 * Stays 0 unless the data string supplies rtskey. It picks which field push data is read from.
	 */
	public int m_rtskey = 0;

	public void getProperties( Context context, fmProperties.foLayoutProperties prop  ) {

		String imgName = null;
		String imgName_dn = null;		
		String imgName_ds = null;

		String data = prop.m_data;
		if ( data!=null && data.length() > 0 ) {

			// For example, "image=btn.png:trkey=T1:rtskey=5". Entries without "=" give a
			// one-element array and, like unknown keys, are ignored.
			String[] arrays = prop.m_data.split(":");

			for ( int i=0; i<arrays.length; i++ ) {
				String[] vars = arrays[i].split("=");
				
				if ( vars[0].equals("image") ) {
					if ( vars.length  > 1 ) {
						imgName = vars[1];
						// Drops the last four characters, the extension, so btn.png yields
						// btn_dn.png and btn_ds.png. The name must be at least four characters
						// long or substring throws.
						imgName_dn = imgName.substring( 0, imgName.length()-4 );
						imgName_dn += "_dn.png";

						imgName_ds = imgName.substring( 0, imgName.length()-4 );
						imgName_ds += "_ds.png";
					}
				}

				if ( vars[0].equals("trkey") ) {
					if ( vars.length  > 1 ) {
						String trkey = vars[1];
						if(!trkey.equalsIgnoreCase(""))
							m_trkey = trkey;
					}
				}

				if ( vars[0].equals("rtskey") ) {
					if ( vars.length  > 1 ) {
						String rtskey = vars[1];
						// A non-numeric rtskey makes parseInt throw NumberFormatException.
						if(!rtskey.equalsIgnoreCase(""))
							m_rtskey = Integer.parseInt(rtskey);
					}
				}
			}
		}

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(m_Rect.width(), m_Rect.height() );
		m_pView.setLayoutParams(param );

		m_pView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				Message msg = new Message();
				msg.what = 101;
				FbButton.this.OnObjectEvent( msg, FbButton.this );
			}
		} );

		if ( imgName != null ) {
			m_drawableNormal = axImageManager.getImage(m_context, prop.m_sdHome, imgName);
			m_drawableHighlight = axImageManager.getImage(m_context, prop.m_sdHome, imgName_dn);
			if ( m_drawableHighlight == null )
				m_drawableHighlight = m_drawableNormal;

			m_drawableDisable = axImageManager.getImage(m_context, prop.m_sdHome, imgName_ds);
			if ( m_drawableDisable == null )
				m_drawableDisable = m_drawableNormal;

			// A StateListDrawable uses the first state set that matches. So pressed wins over
			// disabled, and the empty set must come last as the catch-all.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, m_drawableHighlight);
			states.addState(new int[] { -android.R.attr.state_enabled }, m_drawableDisable);
			states.addState(new int[] {}, m_drawableNormal);
			m_pView.setBackground(states);
		} else {
			// With no image the button shows only its text, which lu_sendbtntext sets.
			m_pView.setBackgroundColor( Color.TRANSPARENT );
		}
	}

	/**
	 * Returns the same rect whether or not absolute is requested.
	 */
	@Override
	public Rect getRect(boolean absolute) {
		return m_Rect;
	}

	@Override
	public View getView() {
		return m_pView;
	}

	@Override
	public void pushObject(String trKey,
			ArrayList<AxisPush> listPush, AxisPush push) {
		
		if ( listPush != null ) {
			// Only the first list element is read, so an empty list throws. A null value means the
			// push has no field for m_rtskey and nothing is triggered. Unlike setData, the trigger
			// uses the trKey argument.
			String value = listPush.get(0).getData(m_rtskey);
			if(value==null)	return;
			performTrigger(-1, "dec_btnDataEvent", trKey+"\",\""+value);
		} else if ( push != null ) {
			String value = push.getData(m_rtskey);
			if(value==null)	return;
			performTrigger(-1, "dec_btnDataEvent", trKey+"\",\""+value);
		}
	}

	public void lu_sendbtntext(String str, int nColor ) {
		m_pView.setText(str);
		m_pView.setTextColor((int)AxisColor.getColor(nColor));
		// Padding is cleared so auto-sizing, from 12 to 24 sp in 2 sp steps, can use the whole
		// button.
		m_pView.setPadding(0, 0, 0, 0);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(m_pView, 12, 24, 2, TypedValue.COMPLEX_UNIT_SP);
	}

	//
	// Movable View
	//
	public void lu_addMovableView( String fmName, String fix_width, String fix_height  ) {
		// Acts as a toggle: a call while the overlay exists closes it instead.
		if ( movableView == null ) {

			int width = Integer.valueOf( fix_width );
			int height = Integer.valueOf( fix_height );

			// Converts form units to screen pixels using the button's rendered size over its
			// designed size. For a 300 px button designed at 150, fix_width 200 gives 400 px.
			// Non-numeric sizes make Integer.valueOf throw.
			int bwidth = m_Rect.width()*width / m_Prop.m_rect.width();
			int bheight = m_Rect.height() *height/ m_Prop.m_rect.height();;

			Rect rect = new Rect(0, 0, bwidth, bheight);
			movableView = new MovableView( m_context, rect );

			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(bwidth, bheight);
			movableView.setLayoutParams(param);

			final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(m_context, new OnPinchListener());
			movableView.setOnTouchListener(new View.OnTouchListener() {
				private float x1 = -1, x2 = -1;
				public boolean scalemode = false;
				public final int MIN_DISTANCE = m_Rect.width() /3;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Two-finger events go to the pinch detector. Resetting x1 here makes the
					// swipe check on the final ACTION_UP measure from the last two-finger position
					// instead of the first touch.
					if ( event.getPointerCount() == 2 ) {
						x1 = event.getX();

						return scaleGestureDetector.onTouchEvent(event);
					} else {
						// Raw screen coordinates are used so moving the overlay does not shift the
						// reference frame mid-drag.
						final int X = (int) event.getRawX();
						final int Y = (int) event.getRawY();

						switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								// The cast works because the parent's addView replaced the plain
								// params set earlier with FrameLayout params. This relies on that
								// parent being a FrameLayout.
								FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) movableView.getLayoutParams();
								_xDelta = X - lParams.leftMargin;
								_yDelta = Y - lParams.topMargin;
								x1 = event.getX();
								break;
							case MotionEvent.ACTION_UP:
								x2 = event.getX();
								// a horizontal swipe wider than a third of the button closes the view
								if (Math.abs(x2 - x1) > MIN_DISTANCE ) {
									closeMovableView();
								}
								break;
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
							case MotionEvent.ACTION_POINTER_UP:
								break;
							case MotionEvent.ACTION_MOVE:
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movableView.getLayoutParams();
								layoutParams.leftMargin = X - _xDelta;
								layoutParams.topMargin = Y - _yDelta;
								view.setLayoutParams(layoutParams);
								movableView.requestLayout();
								break;
						}
					}

					return true ;
				}
			});

			// Registers the overlay and loads the form named fmName into it. The returned id is
			// kept for closeView.
			movableViewID = createView( rect, movableView );
			attachForm( movableViewID, fmName );

			((ViewGroup) m_pView.getParent()).addView( movableView, 0);
			// The overlay is inserted at index 0 and then brought to the front, so it draws over
			// its siblings.
			movableView.bringToFront();
			// above the page's buttons, which the Material theme raises (2dp, 6dp pressed)
			movableView.setElevation(8 * movableView.getResources().getDisplayMetrics().density);

		} else {
			closeMovableView();
		}
	}

	/**
	 * Scales the overlay during a pinch, relative to the finger span when the gesture began.
	 */
	public class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		public float startingSpan;
		public float startFocusX;
		public float startFocusY;
		public float endSpan;

		private OnPinchListener() {
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			startingSpan = detector.getCurrentSpan();
			startFocusX = detector.getFocusX();
			startFocusY = detector.getFocusY();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)movableView.getLayoutParams();
			int oWidth = movableView.mrect.width();
			int oHeight = movableView.mrect.height();
			// Each gesture restarts from the base rect, so scales do not accumulate. For example,
			// a span going from 200 to 300 gives 1.5, turning a 400x300 overlay into 600x450.
			float scale = detector.getCurrentSpan() / startingSpan;

			// only scales between 1x and 2x are applied
			if ( scale < 1 || scale > 2 ) {
				return false;
			} else {
				movableView.scale(scale, startFocusX, startFocusY);

				layoutParams.width = (int) (oWidth * scale);
				layoutParams.height = (int) (oHeight * scale);
				movableView.setLayoutParams(layoutParams);
			}

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

	/**
	 * A FrameLayout that draws its children scaled from its top-left corner and maps touches back
	 * through the inverse matrix. This lets hits land on the children's unscaled positions.
	 */
	public class MovableView extends FrameLayout {
		public float mScaleFactor = 1.f;
		private Matrix mScaleMatrix = new Matrix();
		private Matrix mScaleMatrixInverse = new Matrix();

		private Paint oval;
		private float[] mDispatchTouchEventWorkingArray = new float[2];

		public Rect mrect;
		/**
		 * The unscaled size, which children are always measured and laid out at.
		 */
		public float mwidth, mheight;

		public MovableView(final Context context, Rect rect) {
			super(context);

			mrect = rect;
			mwidth = mrect.width();
			mheight = mrect.height();

			mScaleMatrix.setScale( 1, 1 );
		}

		public void scale( float factor, float scaleCenterX, float scaleCenterY ) {
			mScaleFactor = factor;
			mScaleMatrix.setScale( factor, factor );
			// The inverse is recomputed on every scale so dispatchTouchEvent stays in step with
			// what is drawn.
			mScaleMatrix.invert(mScaleMatrixInverse );
			invalidate();
			requestLayout();
		}

		private float[] screenPointsToScaledPoints(float[] points) {
			mScaleMatrixInverse.mapPoints(points);
			return points;
		}

		@Override
		public void dispatchDraw(Canvas canvas) {
			canvas.save();
			canvas.scale(mScaleFactor, mScaleFactor);
			super.dispatchDraw(canvas);
			canvas.restore();
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			mDispatchTouchEventWorkingArray[0] = ev.getX();
			mDispatchTouchEventWorkingArray[1] = ev.getY();
			mDispatchTouchEventWorkingArray = screenPointsToScaledPoints(mDispatchTouchEventWorkingArray);
			// Rewrites the event in place. At scale 2, a touch at (100,50) reaches the children as
			// (50,25).
			ev.setLocation(mDispatchTouchEventWorkingArray[0], mDispatchTouchEventWorkingArray[1]);
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Every child is forced to exactly this view's unscaled size; the canvas applies the scale.
			final int w = MeasureSpec.makeMeasureSpec( (int)mwidth, MeasureSpec.EXACTLY);
			final int h = MeasureSpec.makeMeasureSpec( (int)mheight, MeasureSpec.EXACTLY);
			final int N = getChildCount();
			for (int i = 0; i < N; i++) {
				View child = getChildAt(i);
				child.measure(w, h);
			}

		}

		@Override
		public void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int N = getChildCount();
			for (int i = 0; i < N; i++) {
				View child = getChildAt(i);
				// Children ignore the overlay's own bounds and always get the unscaled box at the
				// origin.
				child.layout(0,0,(int)mwidth, (int)mheight);
			}
		}
	}

	private void closeMovableView() {

		// closeView runs only when createView produced a positive id. The id is cleared so it
		// cannot be closed twice.
		if ( movableView != null && movableViewID > 0 ) {
			closeView( movableViewID, movableView );
			movableViewID = -1;
		}

		if ( movableView != null ) {
			// The overlay lives in the button's parent, so the button must still be attached when
			// closing.
			ViewGroup parent = (ViewGroup)m_pView.getParent();
			parent.removeView(movableView);
			movableView = null;
		}

	}

	/**
	 * True from a successful lu_addMovableView until the overlay is closed by a swipe or a second
	 * call.
	 */
	public boolean lu_isMovableViewShow() {
		if ( movableView != null )
			return true;
		return false;
	}

	//
	// Share
	//
	public void lu_sendtext( String msg, String title, String chooserTitle ) {
		sendtext( msg, title, chooserTitle );
	}
	private void sendtext(String str_text, String str_title, String intentTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, str_text);

		// The subject is added only when a title is given. Null title arguments throw on
		// equalsIgnoreCase.
		if (!str_title.equalsIgnoreCase("")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, str_title);
		}

		// With an empty chooser title no activity is started, so nothing is shared.
		if(!intentTitle.equalsIgnoreCase("")) {
			m_context.startActivity(Intent.createChooser(intent, intentTitle));
		}
	}
}
