/*
 * Holds the grid's cells in m_rows, which both the object methods and the inner GridCanvas share.
 * Every method that changes rows calls refresh(). The header titles and column formats are fixed
 * when the object is built. GridCanvas draws the header row and then the data rows in equal-width
 * columns, and it turns a tap into a row and column using the same row height and column width it
 * draws with.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

/**
 * Built-in grid object: rows of cells that a control fills (KwInter: setAllData with rows separated by '\n' and
 * cells by '\t', then getItemData/pushItemData by row and column). prop.m_head holds the column titles separated
 * by ',' (none = no title row), prop.m_cellHeight the row height in design units, prop.m_editFormat the format of
 * each column separated by ',' ("P": a price led by its level code 1-5, drawn without it in m_upColor for 1/2 and
 * m_downColor for 4/5). Any other cell signed '+'/'-' is drawn in m_upColor/m_downColor. A tap on a row sends click (101); getHitPos() then gives the row (arg1) and column
 * (arg2).
 */
public class AxGrid extends axBaseObject {

	/**
	 * Each entry is one row's cells, and rows may have different lengths.
	 */
	private final ArrayList<String[]> m_rows = new ArrayList<String[]>();
	private final String[] m_head;
	private final String[] m_format;
	/**
	 * Only a tap on a data row sets these.
	 */
	private int m_hitRow = -1, m_hitCol = -1;

	public AxGrid(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		// String.split drops trailing empty parts, so "A,B," gives two titles.
		m_head = (prop.m_head == null || prop.m_head.length() == 0) ? new String[0] : prop.m_head.split(",");
		// "P,,P" gives three entries, and the empty middle one leaves column 1 unformatted.
		m_format = prop.m_editFormat == null ? new String[0] : prop.m_editFormat.split(",");
		m_pView = new GridCanvas(context, m_Prop, rect);
	}

	@Override
	public void setAllData(String value) {
		m_rows.clear();
		// Empty lines are skipped, and split("\t") drops trailing empty cells. So "a\tb\n\nc\t\t"
		// gives the rows [a,b] and [c].
		if (value != null)
			for (String row : value.split("\n"))
				if (row.length() > 0)
					m_rows.add(row.split("\t"));
		refresh();
	}

	@Override
	public String getData() {
		StringBuilder sb = new StringBuilder();
		for (String[] row : m_rows)
			sb.append(String.join("\t", row)).append('\n');
		return sb.toString();
	}

	@Override
	public void clear() {
		m_rows.clear();
		refresh();
	}

	@Override
	public int getRowCount() {
		return m_rows.size();
	}

	@Override
	public int getValidRowCount() {
		return m_rows.size();
	}

	@Override
	public int getColCount() {
		// The column count is the widest of the header and all rows. A 3-title header with one
		// 5-cell row gives 5.
		int n = m_head.length;
		for (String[] row : m_rows)
			n = Math.max(n, row.length);
		return n;
	}

	@Override
	public String getItemData(int row, int col) {
		// Returns null when the row is out of range or when the column lies past that row's
		// shorter array.
		if (row < 0 || row >= m_rows.size() || col < 0 || col >= m_rows.get(row).length)
			return null;
		return m_rows.get(row)[col];
	}

	@Override
	public void setItemData(String value, int row, int col, boolean append) {
		if (row < 0 || row >= m_rows.size() || col < 0)
			return;
		String[] cells = m_rows.get(row);
		// The row is widened to fit. [a] with col 3 becomes [a,"","",""] before the trimmed value
		// goes into cell 3.
		if (col >= cells.length) {
			cells = java.util.Arrays.copyOf(cells, col + 1);
			for (int i = 0; i < cells.length; i++)
				if (cells[i] == null)
					cells[i] = "";
			m_rows.set(row, cells);
		}
		cells[col] = value == null ? "" : value.trim();
		refresh();
	}

	@Override
	public void pushItemData(String value, int row, int col) {
		setItemData(value, row, col, false);
	}

	@Override
	public void insert(int row, String value) {
		// row == size appends. Any other row outside the list is ignored, but refresh still runs.
		// A null value inserts an empty row.
		if (row >= 0 && row <= m_rows.size())
			m_rows.add(row, value == null ? new String[0] : value.split("\t"));
		refresh();
	}

	@Override
	public void remove(int row) {
		if (row >= 0 && row < m_rows.size())
			m_rows.remove(row);
		refresh();
	}

	/** The cell of the last tap: arg1 row, arg2 column (-1 before any tap). */
	@Override
	public Message getHitPos() {
		Message m = new Message();
		m.arg1 = m_hitRow;
		m.arg2 = m_hitCol;
		return m;
	}

	private class GridCanvas extends axBaseView {
		private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GridCanvas(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
			super(context, prop, rect);
			// An unset font size falls back to 20 points.
			m_paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize > 0 ? prop.m_fontSize : 20));
		}

		float rowHeight() {
			// An unset cell height falls back to 60 design units. The pixel height is at least 1,
			// because touch handling divides by it.
			int h = m_viewProp != null && m_viewProp.m_cellHeight > 0 ? m_viewProp.m_cellHeight : 60;
			return Math.max(1f, AxisLayout.sharedLayout().convertToHeight(h));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (m_viewProp == null)
				return;
			// At least one column is used, so an empty grid still gets a defined column width.
			int cols = Math.max(1, getColCount());
			float w = getWidth() / (float) cols, h = rowHeight(), y = 0;
			if (m_head.length > 0) {
				drawRow(canvas, m_head, y, w, h, false);
				y += h;
			}
			// A copy is iterated, so the drawing loop does not walk the live list.
			for (String[] row : new ArrayList<String[]>(m_rows)) {
				drawRow(canvas, row, y, w, h, true);
				y += h;
			}
		}

		private void drawRow(Canvas canvas, String[] cells, float y, float w, float h, boolean bySign) {
			for (int c = 0; c < cells.length; c++) {
				String s = cells[c] == null ? "" : cells[c];
				char sign = s.length() > 0 ? s.charAt(0) : ' ';
				// Only data rows are coloured. For a "P" column, "1500" is drawn as "500" in the
				// up colour, and "3100" is drawn as "100" in the text colour.
				if (bySign && c < m_format.length && m_format[c].trim().equals("P") && sign >= '1' && sign <= '5') {
					s = s.substring(1);
					sign = sign <= '2' ? '+' : sign >= '4' ? '-' : ' ';
				}
				long color = m_viewProp.m_textColor;
				if (bySign && sign == '+' && m_viewProp.m_upColor != 0)
					color = m_viewProp.m_upColor;
				else if (bySign && sign == '-' && m_viewProp.m_downColor != 0)
					color = m_viewProp.m_downColor;
				m_paint.setColor((int) AxisColor.getColor(color, m_viewProp.m_alpha));
				// Each cell is drawn inside its own column box, with 4 px left and right insets
				// and alignment 1.
				ObjectUtils.drawTextWithInset(canvas, m_paint, s, c * w, y, w, h, new Rect(4, 0, 4, 0), 1,
						m_viewProp.m_fontStyle, true);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			// Accepting ACTION_DOWN makes the view receive the rest of the gesture, including
			// ACTION_UP.
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			if (e.getAction() != MotionEvent.ACTION_UP)
				return super.onTouchEvent(e);
			// The header row is subtracted. With a 60 px row height and a header, y = 150 gives
			// row 1. Taps on the header or below the last row leave the hit position unchanged.
			int row = (int) (e.getY() / rowHeight()) - (m_head.length > 0 ? 1 : 0);
			if (row < 0 || row >= m_rows.size())
				return true;
			m_hitRow = row;
			m_hitCol = (int) (e.getX() / (getWidth() / (float) Math.max(1, getColCount())));
			// The hit cell is stored before the click is sent, so a handler that calls getHitPos
			// sees this tap.
			ObjectUtils.eventCall(AxGrid.this, 101);
			return true;
		}
	}
}
