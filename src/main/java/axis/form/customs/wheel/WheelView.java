/*
 * Keeps one row view per visible slot and rebuilds all of them from the adapter whenever the
 * current item, the adapter, its data or the view size changes. m_current is shared by the touch
 * handler, scroll and rebuild, and is kept within the item list. The wheel intercepts every touch,
 * so its row views never receive touches and all drags and taps are handled here.
 */
package axis.form.customs.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import axis.form.customs.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * A vertical picker: shows VISIBLE_ITEMS items with the current one in the middle row. A vertical drag moves the
 * current item by one per row height dragged (a scroll: started/finished listeners); a tap on a row clicks that
 * item. setCurrentItem(i, true) and scroll() also report a scroll; setCurrentItem(i, false) does not.
 */
public class WheelView extends LinearLayout {

	public static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter m_adapter;
	/**
	 * Kept in 0..count-1 by moveTo. rebuild also lowers it when the list shrinks. It is 0 when the
	 * list is empty.
	 */
	private int m_current = 0;
	private final ArrayList<OnWheelScrollListener> m_scrollListeners = new ArrayList<OnWheelScrollListener>();
	private final ArrayList<OnWheelClickedListener> m_clickListeners = new ArrayList<OnWheelClickedListener>();
	/**
	 * Y position of the last ACTION_DOWN. ACTION_UP measures the drag from it.
	 */
	private float m_downY;
	/**
	 * Set once a move passes half a row height. It decides whether ACTION_UP scrolls or clicks.
	 */
	private boolean m_dragging;

	private final DataSetObserver m_observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * The old adapter is unregistered first, so its later data changes no longer rebuild this
	 * wheel.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		if (m_adapter != null)
			m_adapter.unregisterDataSetObserver(m_observer);
		m_adapter = adapter;
		if (m_adapter != null)
			m_adapter.registerDataSetObserver(m_observer);
		rebuild();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return m_adapter;
	}

	public int getCurrentItem() {
		return m_current;
	}

	public void setCurrentItem(int index, boolean animated) {
		if (animated)
			scroll(index - m_current, 0);
		else
			moveTo(index);
	}

	/** Moves the current item by items (clamped to the list) as one scroll. */
	public void scroll(int items, int time) {
		// Listeners are called on a copy, so one may add listeners while it is being notified.
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(m_scrollListeners))
			l.onScrollingStarted(this);
		moveTo(m_current + items);
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(m_scrollListeners))
			l.onScrollingFinished(this);
	}

	public void addScrollingListener(OnWheelScrollListener l) {
		m_scrollListeners.add(l);
	}

	public void addClickingListener(OnWheelClickedListener l) {
		m_clickListeners.add(l);
	}

	private int count() {
		return m_adapter == null ? 0 : m_adapter.getItemsCount();
	}

	private void moveTo(int index) {
		int n = count();
		// With n = 10, an index of 12 becomes 9 and -3 becomes 0.
		m_current = n == 0 ? 0 : Math.max(0, Math.min(n - 1, index));
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		int n = count();
		if (n == 0)
			return;
		if (m_current >= n)
			m_current = n - 1;
		// Before layout the height is 0, so rows wrap their content. The rebuild posted from
		// onSizeChanged later sets each row to a fifth of the real height, for example 250 / 5 =
		// 50.
		int rowH = getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : LayoutParams.WRAP_CONTENT;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			// With m_current = 0 the rows show indices -2 to 2. The two out-of-range rows get item
			// 0's view and are hidden with INVISIBLE, so they still take up space and keep the
			// current item centred.
			int index = m_current - VISIBLE_ITEMS / 2 + row;
			View v = m_adapter.getItem(index >= 0 && index < n ? index : 0, null, this);
			if (index < 0 || index >= n)
				v.setVisibility(INVISIBLE);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, rowH));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posting runs the rebuild after the current layout pass, when getHeight() already returns
		// the new size.
		post(new Runnable() {
			@Override
			public void run() {
				rebuild();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The minimum of 1 keeps the divisions below defined when the wheel has no height yet.
		int rowH = Math.max(1, getHeight() / VISIBLE_ITEMS);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_downY = ev.getY();
			m_dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - m_downY) > rowH / 2)
				m_dragging = true;
			return true;
		case MotionEvent.ACTION_UP:
			if (m_dragging) {
				// Dragging upward gives a positive count, which moves to later items. With rowH =
				// 50, going from y 200 to 90 gives round(2.2) = 2.
				int items = Math.round((m_downY - ev.getY()) / rowH);
				if (items != 0)
					scroll(items, 0);
			} else {
				// A tap maps its row to an item relative to the middle row. With rowH = 50, y =
				// 160 is row 3, which is m_current + 1.
				int index = m_current - VISIBLE_ITEMS / 2 + (int) (ev.getY() / rowH);
				if (index >= 0 && index < count())
					for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(m_clickListeners))
						l.onItemClicked(this, index);
			}
			return true;
		default:
			return true;
		}
	}
}
