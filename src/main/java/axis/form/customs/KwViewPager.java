/*
 * Hosts a page-swiping container for script-driven forms. The outer control lazily builds one
 * MyViewPager, forwards the paging calls to it, and turns its page events into dec_ callbacks that
 * reach scripts through triggerRunProc, with the page index passed as text. Each page is a
 * SubLayout kept in m_ViewMaps by position. The adapter creates and preloads pages, and
 * destroyItem frees pages that are neither current nor next to it. Scripts must call
 * lu_setViewCountwithDefindex to build the adapter before lu_changeViewatIndex can load a form
 * into a page that has already been instantiated.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.mirerix.common.KwLog;
import com.mirerix.common.MyGesture;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.lua.LuaViewPager;
import com.mirerix.common.onMyGestureListener;

import java.util.HashMap;
import java.util.Iterator;

import androidx.viewpager.widget.PagerAdapter;

public class KwViewPager extends KwControl implements LuaViewPager {
	private MyViewPager m_ViewPager = null;
	private Context m_Context = null;

	/**
	 * Script-supplied arrays by key; only LuaArray values are ever stored, and a later store under
	 * the same key replaces the earlier one.
	 */
	private HashMap<String, LuaArray> m_customData = new HashMap<String, LuaArray>();

	/**
	 * Views grouped on one page; 0 means one view per page, and getCount then uses the view count
	 * as is.
	 */
	private int m_OneViewCount = 0;

	public KwViewPager(Context context, fmProperties.foLayoutProperties fmProp, Rect rect) {
		super(context, fmProp, rect);
		m_Context = context;
	}

	/**
	 * The pager is created on first use, so any lu_ call or addControls can come first; m_Rect
	 * must already be set because it sizes the pager.
	 */
	private MyViewPager getInstance() {
		if (m_ViewPager == null) {
			m_ViewPager = new MyViewPager(m_Context, m_Rect);
		}
		return m_ViewPager;
	}

	@Override
	public void addControls(FrameLayout container) {
		if (container != null){
			container.addView(getInstance());
		}
	}

	/**
	 * Frees every page's form and drops the page map, but keeps the pager itself; the adapter
	 * rebuilds the map the next time a page is instantiated.
	 */
	@Override
	public void free() {
		getInstance().release();
	}

	/****************************************************** ↓ Decode Functions ↓ *********************************************************/
	@Override
	public void dec_OnIndicator(int index) {
		KwLog.d("Dana...", this, "dec_OnIndicator position:" + index);
		// The position is sent as decimal text, so page 2 reaches the script as "2".
		triggerRunProc("dec_OnIndicator", index + "");
	}

	@Override
	public void dec_OnPreloadView(int position) {
		KwLog.d("Dana...", this, "dec_OnPreloadView position:" + position);
		triggerRunProc("dec_OnPreloadView", position + "");
	}

	@Override
	public void dec_OnViewIn(int position) {
		KwLog.d("Dana...", this, "dec_OnViewIn position:" + position);
		triggerRunProc("dec_OnViewIn", position + "");
		// The indicator event always follows the view-in event for the same position.
		dec_OnIndicator(position);
	}

	@Override
	public void dec_OnViewOut(int position) {
		KwLog.d("Dana...", this, "dec_OnViewOut position:" + position);
		triggerRunProc("dec_OnViewOut", position + "");
	}

	/************************************************ ↓ LuaController Interface ↓ ********************************************************/
	public void lu_close(){
		free();
	}
	@Override
	public void lu_changeViewatIndex(String fileName, int index) {
		getInstance().changeViewwithIndex(fileName, index);
	}

	@Override
	public int lu_getCurrentIndex() {
		// Stays -1 until the first page is created or a default index is set.
		return getInstance().m_CurrIndex;
	}

	@Override
	public Object lu_getCustomData(String key) {
		// A missing key yields a new empty LuaArray that is not stored, so filling it has no
		// effect on m_customData.
		LuaArray mData = m_customData.get(key);
		if (mData == null) {
			mData = new LuaArray();
		}
		return mData;
	}

	@Override
	public String lu_getCustomDatawithKeyatIndex(String key, int index) {
		String str = "";
		// Returns "" when the key is null or unknown, or when the index falls outside 0..size-1.
		if (m_customData != null && key != null && m_customData.get(key) != null) {
			LuaArray mData = m_customData.get(key);
			if (mData != null && (index >= 0 && index < mData.lu_size())) {
				str = mData.lu_get(index);
			}
		}
		KwLog.d("Dana...", this, "@lu_getCustomDatawithKeyatIndex key:" + key + ",index:" + index + ",data:" + str);
		return str;
	}

	@Override
	public Object lu_getObjectatIndex(String objectName, int index) {
		return getInstance().getObjectatIndex(objectName, index);
	}

	@Override
	public void lu_moveToIndex(int index) {
		getInstance().moveToIndex(index);
	}

	@Override
	public void lu_setCustomDataatKey(Object mData, String key) {
		// Values that are not a LuaArray, including null, are ignored without any error.
		if ((mData instanceof LuaArray) && mData != null) {
			if (m_customData == null) {
				m_customData = new HashMap<String, LuaArray>();
			}
			if (m_customData.containsKey(key)) {
				m_customData.remove(key);
			}
			m_customData.put(key, (LuaArray) mData);
		}
	}

	@Override
	public void lu_setViewCountinOneForm(int viewCount) {
		// A negative count is clamped to 0, which makes every view take a page of its own.
		m_OneViewCount = viewCount < 0 ? 0 : viewCount;
	}

	@Override
	public void lu_setViewCountwithDefindex(int count, int defIndex) {
		getInstance().setViewCountwithIndex(count, defIndex);
	}

	/********************************************************** ↓ My ViewPager ↓ **********************************************************/
	public enum Direction{
		/**
		 * IDEL is the resting state, restored whenever scrolling comes to a stop.
		 */
		IDEL,
		RIGHT,
		LEFT
	}
	public class MyViewPager extends ViewPager{
		private MyPagerAdapter m_Adapter = null;
		/**
		 * Pages by adapter position; this map is set to null by release() and recreated by
		 * createView.
		 */
		private HashMap<Integer, SubLayout> m_ViewMaps = null;

		// gesture
		private MyGesture m_MyGesture = null;

		/**
		 * Page currently selected; -1 until a page is selected or created.
		 */
		private int m_CurrIndex = -1;
		private int m_ViewCount = 0;
		/**
		 * While true, instantiateItem rebuilds pages even if they are cached, and page selection
		 * does not fire view-in; sendPreload clears it once the current page has loaded.
		 */
		private boolean m_isFirst = true;
		/**
		 * Drag direction seen by the gesture detector, used to find which neighbour page has just
		 * left the screen.
		 */
		private Direction m_Direction = Direction.IDEL;

		public MyViewPager(Context context, Rect rect) {
			super(context);

			m_ViewMaps = new HashMap<Integer, KwViewPager.SubLayout>();

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			setLayoutParams(layoutParams);

			if (m_MyGesture == null) {
				// Scroll callbacks only record the direction and return false, so the gesture
				// never claims the touch.
				m_MyGesture = new MyGesture(new onMyGestureListener() {
					@Override
					public boolean runScrollLeft(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						m_Direction = Direction.LEFT;
						return false;
					}

					@Override
					public boolean runScrollRight(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						m_Direction = Direction.RIGHT;
						return false;
					}

					@Override
					public boolean runFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						return false;

					}

					@Override
					public boolean runFlingRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						return false;
					}
				});
			}

			this.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// On the first selection after a rebuild, view-in comes from sendPreload
					// instead, so it is not fired twice.
					m_CurrIndex = position;
					if (!m_isFirst) {
						onViewIn(m_CurrIndex);
					}

					// 通知前一個畫面
					if (m_Direction == Direction.IDEL) {
						return;
					}
					// A rightward drag moves back one page, so the page that left is at index+1; a
					// leftward drag means it was at index-1.
					if (m_Direction == Direction.RIGHT) {
						onViewOut(m_CurrIndex + 1);
					} else if (m_Direction == Direction.LEFT) {
						onViewOut(m_CurrIndex - 1);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {

					} else if (state == ViewPager.SCROLL_STATE_IDLE) {
						// Resetting to idle stops a programmatic page change (moveToIndex) from
						// reporting a stale view-out.
						m_Direction = Direction.IDEL;
					} else {}
				}
			});
		}

		public void findScrollView(FrameLayout layout, int position) {
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// The pager handles the touch first so that paging still works; the gesture detector
			// then only updates m_Direction, and its result is returned.
			super.dispatchTouchEvent(ev);
			return this.m_MyGesture.onTouchEvent(ev);
		}

		private void setViewCount(int count) {
			// number of views shown on one page
			m_OneViewCount = ComStrLib.stringToInt(getProperties("OneViewCount", "0"), 0);
			lu_setViewCountinOneForm(m_OneViewCount);
			m_ViewCount = count;
		}

		public int getViewCount(){
			return m_ViewCount;
		}

		private void setCurrentIndex(int index) {
			// Jumps without animation, so no drag direction is recorded and no view-out is fired.
			this.setCurrentItem(index, false);
		}

		public void setViewCountwithIndex(int viewCount, int index) {
			// Rebuilding tears down the old adapter: it frees every page form, removes the child
			// views and detaches the adapter before the new count is applied.
			if (m_Adapter != null) {
				this.m_CurrIndex = index;
				m_isFirst = true;
				release();
				this.removeAllViews();
				this.setAdapter(null);

				m_Adapter = null;
			}
			setViewCount(viewCount);

			if (m_Adapter == null) {
				m_Adapter = new MyPagerAdapter();
				this.setAdapter(m_Adapter);
			}
			// Selecting the default index after setAdapter makes the pager instantiate that page
			// and its neighbours, which triggers the preload and view-in events.
			setCurrentIndex(index);
		}

		public void changeViewwithIndex(String fileName, int key){
			// Only pages that are currently held in m_ViewMaps can be changed; for any other index
			// an error is logged.
			if(fileName != null && !fileName.equals("") && key != -1 && m_ViewMaps != null){
				SubLayout container = m_ViewMaps.get(key);
				if(container != null){
					if(container.getTag() != null){
						((Integer) container.getTag()).intValue();
					}

					container.changeMap(fileName);
					m_ViewMaps.put(key, container);
				}
				else{
					KwLog.e("Dana...", this, KwViewPager.this.getCtrlName() + "@changeViewwithIndex container == null , position:" + key);
				}
			}
		}

		public Object getObjectatIndex(String objectName, int pageIndex){
			if(objectName != null && !objectName.equals("") && pageIndex != -1 && m_ViewMaps != null){
				SubLayout container = m_ViewMaps.get(pageIndex);
				if(container != null){
					return container.getObject(objectName);
				}
			}
			return null;
		}

		public void moveToIndex(int index){
			// Asking for the page already shown does nothing and fires no events.
			if(m_CurrIndex == index) { return; }
			setCurrentIndex(index);
		}

		public void release(){
			if (this.m_ViewMaps != null){
				// view release
				Iterator<SubLayout> iter = m_ViewMaps.values().iterator();
				while (iter.hasNext()) {
					SubLayout layout = iter.next();
					if (layout != null) {
						layout.release();
					}
				}
				// The map is dropped, not just emptied, so lookups return null until createView
				// makes a new one.
				m_ViewMaps.clear();
				m_ViewMaps = null;
			}
		}

		private boolean touchScrollLayout(MotionEvent ev) {
			return false;
		}

		private void onViewOut(int index){
			// Wraps out-of-range neighbours: with 5 views, -1 becomes 4 and 5 becomes 0.
			if(index < 0) {
				index = m_ViewCount - 1;
			} else if(index >= m_ViewCount) {
				index = 0;
			}
			dec_OnViewOut(index);
		}
		private void onViewIn(int index){ dec_OnViewIn(index); }
		private void onPreloadView(int index){ dec_OnPreloadView(index); }

		public class MyPagerAdapter extends PagerAdapter {

			public MyPagerAdapter(){
				super();
				// A new adapter restarts the first-load sequence that sendPreload completes.
				m_isFirst = true;
			}

			private void createView(int position) {
				// The first page created sets the current index when none was given.
				if (m_CurrIndex < 0) {
					m_CurrIndex = position;
				}
				if (m_ViewMaps == null) {
					m_ViewMaps = new HashMap<Integer, SubLayout>();
				}

				SubLayout container = null;
				// An existing SubLayout is reused so that a page's loaded form survives being
				// instantiated again.
				if (m_ViewMaps.containsKey(position)) {
					container = m_ViewMaps.get(position);
				}else{
					container = new SubLayout(m_Context, m_Rect);
				}

				m_ViewMaps.put(position, container);

				// preload
				sendPreload(position);
			}

			private void sendPreload(int position){
				// Pages other than the current one only get preload; the current page gets
				// view-in, preceded by preload only during first load.
				if(m_CurrIndex != position) {
					onPreloadView(position);
					return;
				}else if (m_isFirst) {
					onPreloadView(position);
					m_isFirst = false;
				}
				onViewIn(position);
			}



			@Override
			public int getCount() {
				// pages needed when several views share one page
				if ( m_OneViewCount > 0 ) {
					// Counts pages, rounding up: 7 views at 3 per page gives 7/3 = 2 with
					// remainder 1, so 3 pages.
					return (MyViewPager.this.getViewCount() % m_OneViewCount == 0) ?
							(MyViewPager.this.getViewCount() / m_OneViewCount) :
							(MyViewPager.this.getViewCount() / m_OneViewCount) + 1;
				}
				return MyViewPager.this.getViewCount();
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// The layout is detached from any earlier parent before it is added, because a
				// view cannot have two parents.
				if ((m_ViewMaps == null) || !m_ViewMaps.containsKey(position) || m_isFirst) {
					createView(position);
				}

				SubLayout layout = m_ViewMaps.get(position);

				// add child
				if (layout.getParent() != null) {
					((ViewPager) container).removeView(layout);
				}
				((ViewPager) container).addView(layout);
				return layout;
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public int getItemPosition(Object object) {
				// pages are always recreated
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {

				if ((m_ViewMaps != null) && m_ViewMaps.containsKey(position)) {
					// Keeps the current page and its neighbours, including the ends: with 5 views
					// and the current page at 0, page 4 is kept, and page 0 is kept when the
					// current page is 4.
					if ((m_ViewMaps.get(position) != null) && (position != m_CurrIndex)) {
						if (Math.abs(position - m_CurrIndex) == 1) {
							return;
						}else if (m_CurrIndex == (m_ViewCount - 1) && position == 0) {
							return;
						}else if (m_CurrIndex == 0 && position == (m_ViewCount - 1)) {
							return;
						}
						SubLayout layout = m_ViewMaps.get(position);
						layout.release();

						m_ViewMaps.remove(position);
						// If the pager passed a different object than the cached one, it is
						// released as well, so that both forms are closed.
						boolean released = (object == layout);
						layout = (SubLayout) object;

						if (layout != null) {
							if (!released) {
								layout.release();
							}
							((ViewPager) container).removeView(layout);
						}
					}
				}
			}
		}

	}

	public class SubLayout extends FrameLayout{

		/**
		 * Key returned by createView for this page's form; used to close the form, attach a form
		 * and look up its objects.
		 */
		private int m_ViewKey = 0;

		public SubLayout(Context context, Rect rect) {
			super(context);
			if(rect != null && context != null){
				FrameLayout.LayoutParams layoutParams =
						new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP | Gravity.LEFT);
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
				setLayoutParams(layoutParams);
			}
		}

		public AxisForm getObject(String name){
			Message m = new Message();
			// The request goes through OnObjectEvent carrying the object name and the page's view
			// key; the handler's answer comes back in m.obj.
			m.what = 133;
			m.obj = name;
			m.arg1 = m_ViewKey;

			OnObjectEvent(m, KwViewPager.this);

			if(m.obj instanceof AxisForm){
				return (AxisForm)m.obj;
			}
			return null;
		}

		public void changeMap(String fileName){
			if(fileName != null){
				// The previous form is closed first, and the new one is sized to the outer
				// control's layout.
				release();
				// create view
				m_ViewKey = createView(new Rect(0, 0, KwViewPager.this.getLayout().getLayoutParams().width, KwViewPager.this.getLayout().getLayoutParams().height), SubLayout.this);

				// attach form
				attachForm(m_ViewKey, fileName);
			}
		}

		public void release(){
			// Closes the form registered under the current key; the key itself is not reset.
			closeView(m_ViewKey, this);
		}

	}
}
