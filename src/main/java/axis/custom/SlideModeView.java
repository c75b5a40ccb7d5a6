/*
 * A two-layer horizontal slide container. The menu view sits underneath, and a sliding layer
 * holding the main view sits on top. Opening the menu moves that layer right by gMenuWidth, and
 * closing it returns the layer to a margin of -gShadowWidth. MainMapOut and MainMapIn do this
 * either with a TranslateAnimation, whose end listener sets the flags and, where needed, the final
 * margin, or by setting the margin at once. The nested SlideRelativeLayout lets the user drag the
 * open layer back. IsMemuMode and IsMoving are shared by all of these: IsMoving makes both layers
 * swallow touches during a slide, and IsMemuMode decides whether the menu receives touches.
 */
package axis.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;

public class SlideModeView extends RelativeLayout {
	private View gMenuView, gMapView;
	private AccelerateDecelerateInterpolator gInterpolator;
	private Boolean IsMemuMode = false, IsMoving = false;
	private TranslateAnimation gTranslateAnimIn, gTranslateAnimOut;
	/**
	 * Slide durations are the distance in pixels divided by this, so a 1080-pixel slide lasts 360
	 * ms.
	 */
	private final int gRateOfMovementConstant = 3; // the rate divide to slide

	private int gMenuWidth, gShadowWidth;
	private SlideRelativeLayout gMapSlideRL;
	private RelativeLayout gMenuRL, gShadowRL;
	private RelativeLayout gMaskRL;
	/**
	 * Read by initSlideMode to choose between the animated layer stack and a plain one. MainMapIn
	 * and MainMapOut also read it, together with whether the animations were created.
	 */
	public boolean isAnimationON = false;

	public SlideModeView(Context context, View MainView, View MenuView) {
		super(context);
		// A null argument becomes an empty View, so the later addView calls always have a child.
		gMapView = MainView != null ? MainView : new View(context);
		gMenuView = MenuView != null ? MenuView : new View(context);
		initSlideMode();
	}

	private void initSlideMode() {
		// The context must be an Activity, or this cast throws. The menu width equals the display
		// width in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		gMenuWidth = metrics.widthPixels;
		// With the shadow width at zero, the closed margin reduces to 0 and the open margin to
		// gMenuWidth.
		gShadowWidth = 0;

		RelativeLayout.LayoutParams menuRLparam = new RelativeLayout.LayoutParams(
				gMenuWidth, LayoutParams.FILL_PARENT);
		// While a slide runs or the menu is closed, this container intercepts every touch, so the
		// hidden menu never reacts. Its onTouchEvent consumes anything its children leave
		// unhandled.
		gMenuRL = new RelativeLayout(getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				if (IsMoving || !IsMemuMode)
					return true;
				return super.onInterceptTouchEvent(event);
			}

			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};

		menuRLparam.setMargins(0, 0, 0, 0);
		gMenuRL.addView(gMenuView);
		// Added before gMapSlideRL, so it is drawn beneath the sliding layer.
		this.addView(gMenuRL, menuRLparam);

		RelativeLayout.LayoutParams mapParam = new RelativeLayout.LayoutParams(
				gMenuWidth + gShadowWidth, LayoutParams.FILL_PARENT);
		// The negative margin keeps the shadow strip just off-screen in the closed position.
		mapParam.leftMargin = -gShadowWidth;
		gMapSlideRL = new SlideRelativeLayout(getContext());
		this.addView(gMapSlideRL, mapParam);

		// The animated stack holds, in drawing order, a dimming mask, the shadow strip and the
		// main view. MainMapOut raises the mask above the main view, and MainMapIn raises the main
		// view again.
		if (isAnimationON) {
			RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(
					gMenuWidth, LayoutParams.FILL_PARENT);
			mainParam.setMargins(gShadowWidth, 0, 0, 0);
			gMapSlideRL.setAnimationCacheEnabled(false);
			gMaskRL = new RelativeLayout(getContext());
			gMaskRL.setBackgroundColor(Color.argb(150, 0, 0, 0));
			gMaskRL.setLayoutParams(mainParam);
			gMapSlideRL.addView(gMaskRL);

			gShadowRL = new RelativeLayout(getContext());
			gMapSlideRL.addView(gShadowRL);
			gMapSlideRL.setBackgroundDrawable(null);

			RelativeLayout.LayoutParams mainRL = new RelativeLayout.LayoutParams(
					gMapView.getLayoutParams());
			mainRL.setMargins(gShadowWidth, 0, 0, 0);
			gMapView.setLayoutParams(mainRL);
			gMapSlideRL.addView(gMapView);

			BaseActivity activity = BaseMyApp.getInstance().getCurrentActivity();
			RelativeLayout.LayoutParams shadowRLparam = new RelativeLayout.LayoutParams(
					gShadowWidth, (int) activity.scaleHeight(1096)
							- 5);
			// Shifted down 5 pixels, with its height reduced by the same 5, so its bottom edge
			// stays in place.
			shadowRLparam.setMargins(0, 5, 0, 0);
			gShadowRL.setBackgroundColor(Color.argb(50, 0, 0, 0));
			gShadowRL.setLayoutParams(shadowRLparam);

			gInterpolator = new AccelerateDecelerateInterpolator();
			// Translation is visual only. The end listener therefore commits the margin gMenuWidth
			// - gShadowWidth, so the real layout matches where the animation stopped, and then
			// clears IsMoving.
			gTranslateAnimOut = new TranslateAnimation(0, gMenuWidth, 0, 0);
			gTranslateAnimOut.setDuration(gMenuWidth / gRateOfMovementConstant);
			gTranslateAnimOut.setInterpolator(gInterpolator);
			gTranslateAnimOut.setFillEnabled(true);
			gTranslateAnimOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							new ViewGroup.MarginLayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT));
					params.setMargins(gMenuWidth - gShadowWidth, 0, 0, 0);
					gMapSlideRL.setLayoutParams(params);
					IsMemuMode = true;
					IsMoving = false;
				}
			});

			// MainMapIn sets the closed margin before starting this animation. Playing from
			// +gMenuWidth back to 0 then shows the layer sliding in from the right.
			gTranslateAnimIn = new TranslateAnimation(gMenuWidth, 0, 0, 0);
			gTranslateAnimIn.setDuration(gMenuWidth / gRateOfMovementConstant);
			gTranslateAnimIn.setInterpolator(gInterpolator);
			gTranslateAnimIn.setFillAfter(false);
			gTranslateAnimIn.setFillBefore(true);
			gTranslateAnimIn.setFillEnabled(false);
			gTranslateAnimIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					IsMemuMode = false;
					IsMoving = false;
				}
			});
		} else {
			gMapSlideRL.addView(gMapView);
		}

	}

	public boolean IsMemuMode() {
		return this.IsMemuMode;
	}

	/**
	 * The closed margin is set first, so any animation is relative to the final position. Without
	 * an animation, both flags are cleared immediately.
	 */
	public void MainMapIn() {
		this.IsMoving = true;
		gMapView.bringToFront();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		params.setMargins(-gShadowWidth, 0, 0, 0);
		gMapSlideRL.setLayoutParams(params);
		if (isAnimationON && gTranslateAnimIn != null)
			gMapSlideRL.startAnimation(gTranslateAnimIn);
		else
			IsMoving = IsMemuMode = false;
	}

	/**
	 * The mask is raised before the slide, so the main view appears dimmed while the menu opens.
	 */
	public void MainMapOut() {
		IsMoving = true;
		if (isAnimationON && gTranslateAnimOut != null) {
			gMaskRL.bringToFront();
			gMapSlideRL.startAnimation(gTranslateAnimOut);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
			params.setMargins(gMenuWidth - gShadowWidth, 0, 0, 0);
			gMapSlideRL.setLayoutParams(params);
			IsMemuMode = true;
			IsMoving = false;
		}
	}

	public class SlideRelativeLayout extends RelativeLayout {
		private int gDownRawX, gMoveRawX;
		private Boolean gIsGoBack = false, gIsInside = false;

		public SlideRelativeLayout(Context context) {
			super(context);
		}

		public SlideRelativeLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			if (IsMoving)
				return true;
			// The layer claims a gesture only when the menu is open and the down event lands right
			// of gMenuWidth in raw screen X. It records that X as the start point for the drag.
			if (event.getAction() == MotionEvent.ACTION_DOWN && IsMemuMode
					&& (event.getRawX() > (gMenuWidth))) {
				gIsInside = true;
				gDownRawX = gMoveRawX = (int) event.getRawX();
				gIsGoBack = false;
				return true;
			} else {
				gIsInside = false;
				return super.onInterceptTouchEvent(event);
			}
		}

		public boolean onTouchEvent(MotionEvent event) {
			if (IsMoving)
				return true;
			if (IsMemuMode && gIsInside) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						new ViewGroup.MarginLayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
				// The current left margin, which reflects any drag applied by earlier ACTION_MOVE
				// events.
				int left = ((RelativeLayout.LayoutParams) gMapSlideRL
						.getLayoutParams()).leftMargin;
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					
					AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
					TranslateAnimation translateAnim;
					// A last move to the right of more than 10 px sends the layer back to open.
					// For example, with gMenuWidth 1080, left 600 and no shadow, it animates 480
					// px over 160 ms. This branch returns early, so the margin changes only in the
					// end listener.
					if (gIsGoBack) {
						translateAnim = new TranslateAnimation(0,
								(gMenuWidth) - left - gShadowWidth, 0, 0);
						translateAnim.setDuration(Math.abs(gMenuWidth - left - gShadowWidth) / gRateOfMovementConstant);
						translateAnim.setInterpolator(interpolator);
						translateAnim.setFillEnabled(true);
						translateAnim
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {}
									@Override
									public void onAnimationRepeat(Animation animation) {}
									@Override
									public void onAnimationEnd(Animation animation) {
										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
												new ViewGroup.MarginLayoutParams(
														LayoutParams.FILL_PARENT,
														LayoutParams.FILL_PARENT));
										params.setMargins(gMenuWidth
												- gShadowWidth, 0, 0, 0);
										gMapSlideRL.setLayoutParams(params);
										IsMemuMode = true;
										IsMoving = false;
									}
								});
						IsMoving = true;
						gMapSlideRL.startAnimation(translateAnim);
						return true;
					} else {
						// Otherwise the layer closes. The animation starts at the current offset
						// (600 px in the example above, over 200 ms) and ends at 0. The closed
						// margin is applied at the setLayoutParams after the switch, so the
						// animation's offset, relative to that new position, keeps the layer
						// visually in place at the start.
						translateAnim = new TranslateAnimation(left
								+ gShadowWidth, 0, 0, 0);
						translateAnim.setDuration(Math.abs(left + gShadowWidth) / gRateOfMovementConstant);
						translateAnim.setInterpolator(interpolator);
						translateAnim.setFillAfter(true);
						translateAnim
								.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {}
									@Override
									public void onAnimationRepeat(Animation animation) {}
									@Override
									public void onAnimationEnd(Animation animation) {
										IsMemuMode = false;
										IsMoving = false;
									}
								});
						IsMoving = true;
						gMapView.bringToFront();
						gMapSlideRL.startAnimation(translateAnim);
						params.setMargins(-gShadowWidth, 0, 0, 0);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// This compares against the previous move's X, so only the direction of the
					// latest step decides between reopening and closing.
					gIsGoBack = (((int) event.getRawX() - gMoveRawX) > 10) ? true
							: false;
					// xOffSet is the total drag since the down event, and gMoveRawX is updated as
					// a side effect. A drag to the right clamps to the open position. A drag to
					// the left follows the finger and is clamped at closed. For example, a down at
					// 1100 and a move to 800 give -300, so the margin becomes 780 when gMenuWidth
					// is 1080.
					int xOffSet = (gMoveRawX = (int) event.getRawX())
							- gDownRawX;
					if (xOffSet >= 0) {
						params.setMargins(gMenuWidth - gShadowWidth, 0, 0, 0);
					} else {
						if (gMenuWidth + xOffSet >= 0) {
							params.setMargins(gMenuWidth + xOffSet
									- gShadowWidth, 0, 0, 0);
						} else {
							params.setMargins(-gShadowWidth, 0, 0, 0);
						}
					}
					break;
				default:
					// Other actions, such as cancel, are consumed without changing the layout.
					return true;
				}
				gMapSlideRL.setLayoutParams(params);
				return true;
			} else {
				// No tracked gesture, so standard RelativeLayout handling applies.
				return super.onTouchEvent(event);
			}
		}
	}
}
