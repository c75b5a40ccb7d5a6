/*
 * Draws a touch crosshair over a daily chart, plus a rounded box that lists time, open, high, low,
 * close and volume or amount for the point under the finger. The data arrives as String maps from
 * IChartInfoBoardViewDataSource: lastTickInfoForInfoView fills the box before the first drag, and
 * infoView fills it for each drag position after that. Touch moves store a new m_point, which
 * posts a redraw, and onDraw then chooses between the initial board and the box board. Once a
 * second tag is set, two tabs drawn above the box let a tap switch the box between the primary
 * keys and the "Assist" keys. The data source must be set before the first draw.
 */
package com.mirerix.common.control.kwdailychart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.mirerix.common.control.kwdailychart.DailyChart;
import com.mirerix.common.control.kwdailychart.UIOffsetMake;
import com.mirerix.common.control.kwdailychart.data_model.MarketInfo;
import com.mirerix.common.control.kwdailychart.graphic_object.PaletteColor;

import java.util.HashMap;

public class ChartInfoBoardView extends View {
	/**
	 * Selects which size calculateBoardSize computes and which routine onDraw uses after the
	 * initial board.
	 */
	public enum DISPLAY_MODE {
		BANNER, BOX
	};

	/**
	 * Subtracted from the raw touch position in ACTION_MOVE. A touch at (100, 300) becomes the
	 * point (102, 275), so the crosshair sits 25 px above the fingertip.
	 */
	private static UIOffsetMake OFFSET_FINGER_TIP_COMPENSATE = new UIOffsetMake(
			-2f, 25f);

	/**
	 * Keys into the maps returned by the data source. drawBoxInfo reads the "Assist" set while the
	 * second tag is active, and the plain set otherwise.
	 */
	public static final String KEY_IB_ASSIST_DATE = "Assist Date";
	public static final String KEY_IB_ASSIST_DIGIT = "Assist Digit";
	public static final String KEY_IB_ASSIST_MARKET_TYPE = "Assist Market Type";
	public static final String KEY_IB_ASSIST_PRICE_CLOSE = "Assist Price Close";
	public static final String KEY_IB_ASSIST_PRICE_HIGH = "Assist Price High";
	public static final String KEY_IB_ASSIST_PRICE_LOW = "Assist Price Low";
	public static final String KEY_IB_ASSIST_PRICE_OPEN = "Assist Price Open";
	public static final String KEY_IB_ASSIST_TIME = "Assist Time";
	public static final String KEY_IB_ASSIST_VOLUME = "Assist Volume";
    public static final String KEY_IB_DATE = "Date";
	public static final String KEY_IB_DIGIT = "Digit";
	public static final String KEY_IB_MARKET_TYPE = "Market Type";
	public static final String KEY_IB_PRICE_CLOSE = "Price Close";
	public static final String KEY_IB_PRICE_HIGH = "Price High";
	public static final String KEY_IB_PRICE_LOW = "Price Low";
	public static final String KEY_IB_PRICE_OPEN = "Price Open";
    public static final String KEY_IB_TIME = "Time";
	public static final String KEY_IB_VOLUME = "Volume";

	/**
	 * Distance in pixels on each side of the last x that had data; within it,
	 * drawBoxInformationBoard keeps showing that earlier data.
	 */
	private static final int NO_DATA_EXPECTED_RANGE = 5;
	private static final float SPACE_MARGIN_HEIGHT = 5f;
	private static final float SPACE_MARGIN_WIDTH = 1f;
	private static final float SPACE_TAG_MARGIN_WIDTH = 3.5f;
	/**
	 * Sentinel for "no remembered x". It is compared with != and is safe because -1f is stored and
	 * read back exactly.
	 */
	private static final float X_POINT_RESET = -1f;

	/**
	 * Cached last-tick map for the initial board. It is fetched lazily and dropped by
	 * setInitDraw(false) on the first drag.
	 */
	private HashMap<String, String> m_InitDicInfo = null;
	private PaletteColor m_color = null;
	private IChartInfoBoardViewDataSource m_dataSource;
	private DISPLAY_MODE m_displayMode;
	private PointF m_point;
	private Paint m_paintBackground;
	private Paint m_paintCrossLine;
	private Paint m_paintBoard;
	private Paint m_paintTag;
	/**
	 * When true, drawBoxInfo reads the plain keys; when false, and tags exist, it reads the
	 * "Assist" keys. Each tap on the tag or board area flips it.
	 */
	private boolean m_firstTagActived;
	private RectF m_firstTagSize;
	private RectF m_secondTagSize;
	private RectF m_billboardSize;
	/**
	 * Bounds of the sample label measured in calculateBoardSize. Its height is also the line pitch
	 * of the six text rows in drawBoxInfo.
	 */
	private Rect m_textSignSize;
	/**
	 * Tap area in view coordinates, rebuilt by drawTagsonTopOfRect to cover both tags and the
	 * board.
	 */
	private RectF m_touchEnableArea;
	private HashMap<String, String> m_lastPointDictionary;
	/**
	 * True while the crosshair x is snapped to m_lastXPointHasData because the data source
	 * returned nothing near it.
	 */
	private boolean m_beingholded;
	private float m_lastXPointHasData;
	private String m_firstTag;
	private String m_secondTag;
	/**
	 * True until the first ACTION_MOVE; while true, onDraw shows the last-tick board instead of
	 * following the finger.
	 */
	private boolean m_bShowInitInformation;

	public ChartInfoBoardView(Context context) {
		super(context);
		m_color = new PaletteColor(context);
		m_point = new PointF();

		m_paintBoard = new Paint();
		m_paintTag = new Paint();
		m_paintBackground = new Paint();
		m_paintBackground.setStyle(m_paintBackground.getStyle().FILL);
		m_paintBackground.setAntiAlias(true);
		m_paintCrossLine = new Paint();
		m_paintCrossLine.setStyle(m_paintCrossLine.getStyle().STROKE);
		m_paintCrossLine.setAntiAlias(true);

		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"font/ARIAL.TTF");
		m_paintBoard.setAntiAlias(true);
		m_paintBoard.setTypeface(typeFace);
		// This second setTypeface call replaces the asset font set just above, so board text is
		// drawn in the default bold face.
		m_paintBoard.setTypeface(Typeface.DEFAULT_BOLD);
		m_paintBoard.setTextAlign(Paint.Align.LEFT);
		m_paintBoard.setStyle(m_paintBoard.getStyle().FILL);

		m_paintTag.setAntiAlias(true);
		m_paintTag.setTypeface(typeFace);
		m_paintTag.setTypeface(Typeface.DEFAULT_BOLD);
		m_paintTag.setTextAlign(Paint.Align.LEFT);
		m_paintTag.setStyle(m_paintTag.getStyle().FILL);

		m_firstTagSize = new RectF();
		m_secondTagSize = new RectF();

		m_billboardSize = new RectF();
		m_textSignSize = new Rect();

		m_touchEnableArea = new RectF();
		m_lastPointDictionary = new HashMap<String, String>();

		// The display mode must be set before setFontSize, because setFontSize calls
		// calculateBoardSize, which reads the mode.
		setDisplayMode(ChartInfoBoardView.DISPLAY_MODE.BOX);
		setTagFontSize(11f);
		setBackgroundColor(Color.TRANSPARENT);
		setInfoBoardBackgroundColor(Color.argb(153, 0, 0, 0));
		// This also sizes m_billboardSize; setSecondTag later uses that width, so the font size
		// must be set first.
		setFontSize(DailyChart.m_minFontSizeOfScale);
		m_beingholded = false;
		setLastXPointHasData(X_POINT_RESET);
		setCrossLineColor(m_color.getCrossLineColor());
		m_firstTag = "";
		m_secondTag = "";
		setFirstTagActived(false);
		m_bShowInitInformation = true;

		// Returns true for every event so the view keeps receiving the whole gesture. ACTION_DOWN
		// does nothing, UP inside the tap area toggles the tag, and MOVE drives the crosshair.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF newPoint;

				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (m_touchEnableArea.contains(event.getX(), event.getY()) == true) {
						setFirstTagActived(!isFirstTagActived());
						postInvalidate();
					}
				}

				else if (MotionEvent.ACTION_MOVE == event.getAction()) {
					// The first drag ends the initial board for good and frees the cached
					// last-tick map.
					setInitDraw(false);
					// A new PointF is created each time, so setPoint sees a changed reference and
					// value, and posts a redraw.
					newPoint = new PointF(event.getX()
							- OFFSET_FINGER_TIP_COMPENSATE.m_x, event.getY()
							- OFFSET_FINGER_TIP_COMPENSATE.m_y);
					ChartInfoBoardView.this.setPoint(newPoint);
				}
				return true;
			}
		});
	}

	/**
	 * Sizes the board from a sample label in the current board font. In BOX mode, bounds of 80×12
	 * px give a board of 88 × 79.2 px: 10% wider, and six rows at 1.1 times the text height.
	 */
	private void calculateBoardSize() {
		if (getDisplayMode().equals(ChartInfoBoardView.DISPLAY_MODE.BANNER)) {
			m_paintBoard.getTextBounds("金額:1234.0", 0, 9, m_textSignSize);
			m_billboardSize.set(0, 0, m_textSignSize.width() * 2.1f,
					m_textSignSize.height() * 1.2f);
		} else if (getDisplayMode().equals(
				ChartInfoBoardView.DISPLAY_MODE.BOX)) {
			// The sample holds 11 chars, so the whole string is measured.
			m_paintBoard.getTextBounds("日期:99/12/31", 0, 11, m_textSignSize);
			m_billboardSize.set(
					0,
					0,
					m_textSignSize.width() * 1.1f,
					m_textSignSize.height() * 1.1f * 6f);
		}
	}

	private void drawBannerInformationBoard(Canvas canvas) {
	}

	/**
	 * Fills six text rows inside frame. An empty map leaves all rows as empty strings, so only the
	 * box itself shows. A missing value is shown as "--".
	 */
	private void drawBoxInfo(Canvas canvas, HashMap<String, String> dicInfo,
			RectF frame) {
		String bill_1 = "";
		String bill_2 = "";
		String bill_3 = "";
		String bill_4 = "";
		String bill_5 = "";
		String bill_6 = "";

		if (dicInfo.isEmpty() == false) {
			// A non-empty m_firstTagSize only exists after setSecondTag. Without tags, this branch
			// always uses the plain keys.
			if ((m_firstTagSize.isEmpty() == false) && (isFirstTagActived() == false)) {
				String value;

				// 時間
                value = dicInfo.get(KEY_IB_ASSIST_TIME);
				bill_1 = String.format("時間 %s", value == null ? "--" : value);
				// 開
                value = dicInfo.get(KEY_IB_ASSIST_PRICE_OPEN);
                bill_2 = String.format("開 : %s", value == null ? "--" : value);
				// 高
                value = dicInfo.get(KEY_IB_ASSIST_PRICE_HIGH);
                bill_3 = String.format("高 : %s", value == null ? "--" : value);
				// 低
                value = dicInfo.get(KEY_IB_ASSIST_PRICE_LOW);
                bill_4 = String.format("低 : %s", value == null ? "--" : value);
				// 收
                value = dicInfo.get(KEY_IB_ASSIST_PRICE_CLOSE);
                bill_5 = String.format("收 : %s", value == null ? "--" : value);

				// 量 (volume)
                int marketType = Integer.valueOf(dicInfo.get(KEY_IB_ASSIST_MARKET_TYPE));
				if (marketType == MarketInfo.MARKET_TYPE.INDEX.ordinal()) {
                    value = dicInfo.get(KEY_IB_ASSIST_VOLUME);
					bill_6 = String.format("金額 : %s", value != null ?
						value : "--");
				} else {
                    value = dicInfo.get(KEY_IB_ASSIST_VOLUME);
					bill_6 = String.format("量 : %s", value != null ?
							value : "--");
				}
			} else {
				String value;

				// 時間
				value = dicInfo.get(KEY_IB_TIME);
				bill_1 = String.format("時間 %s", value != null ?
						value : "--");
				// 開
				value = dicInfo.get(KEY_IB_PRICE_OPEN);
				bill_2 = String.format("開 : %s", value != null ?
						value : "--");
				// 高
				value = dicInfo.get(KEY_IB_PRICE_HIGH);
				bill_3 = String.format("高 : %s", value != null ?
						value : "--");
				// 低
				value = dicInfo.get(KEY_IB_PRICE_LOW);
				bill_4 = String.format("低 : %s", value != null ?
						value : "--");
				// 收
				value = dicInfo.get(KEY_IB_PRICE_CLOSE);
				bill_5 = String.format("收 : %s", value != null ?
						value : "--");

				// 量 (volume)
				int marketType = Integer.valueOf(dicInfo.get(KEY_IB_MARKET_TYPE));
				if (marketType == MarketInfo.MARKET_TYPE.INDEX.ordinal()) {
					value = dicInfo.get(KEY_IB_VOLUME);
					if ((value == null) || (value.equals(""))) {
						bill_6 = String.format("金額 : %s", "--");
					} else {
						bill_6 = String.format("金額 : %.2f", Float.parseFloat(value));
					}
				} else {
					value = dicInfo.get(KEY_IB_VOLUME);
					if ((value == null) || (value.equals(""))) {
						bill_6 = String.format("量 : %s", "--");
					} else {
						bill_6 = String.format("量 : %.2f", Float.parseFloat(value));
					}
				}
			}
		}

		m_paintBoard.setShadowLayer(1, 1, 0, Color.BLACK);
		m_paintBoard.setColor(Color.WHITE);
		// Baselines are frame.top + h·(k+1) + h/5, where h is an int, so h/5 truncates. With h =
		// 12 the six rows sit at top+14, 26, 38, 50, 62 and 74.
		canvas.drawText(bill_1, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height() / 5,
				m_paintBoard);
		canvas.drawText(bill_2, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height()
				+ m_textSignSize.height() / 5, m_paintBoard);
		canvas.drawText(bill_3, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height() * 2
				+ (m_textSignSize.height() / 5), m_paintBoard);
		canvas.drawText(bill_4, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height() * 3
				+ (m_textSignSize.height() / 5), m_paintBoard);
		canvas.drawText(bill_5, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height() * 4
				+ (m_textSignSize.height() / 5), m_paintBoard);
		canvas.drawText(bill_6, frame.left + SPACE_MARGIN_WIDTH, frame.top
				+ m_textSignSize.height() + m_textSignSize.height() * 5
				+ (m_textSignSize.height() / 5), m_paintBoard);
	}

	private void drawBoxInformationBoard(Canvas canvas) {
		// Nothing, not even the crosshair, is drawn when the point lies outside the view's
		// 0..right by 0..bottom box.
		if (new RectF(0, 0, getRight(), getBottom()).contains(getPoint().x,
				getPoint().y) == false) {
			return;
		}

		HashMap<String, String> dicInfoToDraw;

		// An empty map counts as no data. Both cases fall through to the hold logic below.
		if (((dicInfoToDraw = getDataSource().infoView(this, getPoint())) == null)
				|| (dicInfoToDraw.isEmpty() == true)) {
			dicInfoToDraw = null;
			// no get new value, draw the same data point before
			if ((getLastXPointHasData() != X_POINT_RESET)
					&& (getPoint().x <= (getLastXPointHasData() + NO_DATA_EXPECTED_RANGE))
					&& (getPoint().x >= (getLastXPointHasData() - NO_DATA_EXPECTED_RANGE))) {
				// Example: the last data was at x = 120 and the pointer is at x = 123, which is
				// inside ±5. The crosshair snaps to 120 and the previous map is shown again.
				m_beingholded = true;
				// getPoint returns m_point itself, so this edits the live point in place; setPoint
				// then finds it equal and posts no further redraw.
				PointF newPoint = getPoint();
				newPoint.x = getLastXPointHasData();
				setPoint(newPoint);
				dicInfoToDraw = getLastPointDictionary();
			} else {
				if (m_beingholded == true) {
					// When leaving a hold, the point moves halfway back: last x 120 and pointer x
					// 130 give x = 125. It is edited in place, as above.
					PointF newPoint = getPoint();
					newPoint.x = getLastXPointHasData()
							+ (newPoint.x - getLastXPointHasData()) / 2;
					m_beingholded = false;
				}
				// Forgets the remembered data, so the board is hidden until infoView returns a map
				// again.
				setLastXPointHasData(X_POINT_RESET);
				setLastPointDictionary(null);
			}
		} else {
			// Stores the map and x so that small moves onto points without data keep showing this
			// data.
			setLastPointDictionary(dicInfoToDraw);
			setLastXPointHasData(getPoint().x);
		}

		if (dicInfoToDraw != null) {
			// /////////////////////////////////////// draw informationBoard
			// Info Board
			// BillBoard
			RectF rectToDraw = new RectF();
			float shapeLengthToDraw;

			// The board goes to the side away from the finger. With width 600 and a board 120 px
			// wide, a point at x = 400 gives left = 100 − 60 = 40; a point at x = 100 gives left =
			// 500 − 60 = 440. The fallbacks of 4 px and right-alignment are chosen by comparing
			// with getLeft() and getRight().
			shapeLengthToDraw = m_billboardSize.width();

			// width
			rectToDraw.left = getPoint().x > getWidth() / 2 ? (getWidth() / 6)
					- shapeLengthToDraw / 2f >= getLeft() ? (getWidth() / 6)
					- shapeLengthToDraw / 2 : 4f
					: (getWidth() / 6) * 5 - shapeLengthToDraw / 2 + 
					shapeLengthToDraw > getRight() ? getRight() 
					- (shapeLengthToDraw + 4f) : (getWidth() / 6) * 5
					- shapeLengthToDraw / 2;
			// height
			rectToDraw.top = m_firstTagSize.height() + SPACE_MARGIN_HEIGHT;
			// /// Size of BoardSize View
			rectToDraw.right = rectToDraw.left + m_billboardSize.width();
			rectToDraw.bottom = rectToDraw.top + m_billboardSize.height();

			// The background goes first so the text drawn by drawBoxInfo lands on top of it.
			drawRoundedRect(canvas, rectToDraw);
			drawBoxInfo(canvas, dicInfoToDraw, rectToDraw);
			// draw two tag on top of rect
			if (m_firstTagSize.isEmpty() == false) {
				drawTagsonTopOfRect(canvas, rectToDraw);
			}
		}

		// /////////////////////////////////////// draw crossline
		canvas.drawLine(0, getPoint().y, getRight(), getPoint().y,
				m_paintCrossLine);
		// The crosshair is drawn whether or not a board was drawn, so it still follows the finger
		// where there is no data.
		canvas.drawLine(getPoint().x, 0, getPoint().x, getBottom(),
				m_paintCrossLine);
	}

	private void drawInitInformation(Canvas canvas) {
		// If the data source returns null or an empty map, the check repeats on every draw until
		// data arrives.
		if ((m_InitDicInfo == null) || (m_InitDicInfo.isEmpty())) {
			m_InitDicInfo = new HashMap<String, String>();
			m_InitDicInfo = getDataSource().lastTickInfoForInfoView(this);
		}

		// The placement below matches drawBoxInformationBoard, so the board does not jump when the
		// first drag begins.
		if ((m_InitDicInfo != null) && (m_InitDicInfo.isEmpty() != true)) {
			// /////////////////////////////////////// draw informationBoard
			// Info Board
			// BillBoard
			RectF rectToDraw = new RectF();
			float shapeLengthToDraw;

			shapeLengthToDraw = m_billboardSize.width();

			// width
			rectToDraw.left = getPoint().x > getWidth() / 2 ? (getWidth() / 6)
					- shapeLengthToDraw / 2f >= getLeft() ? (getWidth() / 6)
					- shapeLengthToDraw / 2 : 4f
					: (getWidth() / 6) * 5 - shapeLengthToDraw / 2 + 
					shapeLengthToDraw > getRight() ? getRight() 
					- (shapeLengthToDraw + 4f) : (getWidth() / 6) * 5
					- shapeLengthToDraw / 2;
			// height
			rectToDraw.top = m_firstTagSize.height() + SPACE_MARGIN_HEIGHT;
			// /// Size of BoardSize View
			rectToDraw.right = rectToDraw.left + m_billboardSize.width();
			rectToDraw.bottom = rectToDraw.top + m_billboardSize.height();

			drawRoundedRect(canvas, rectToDraw);
			drawBoxInfo(canvas, m_InitDicInfo, rectToDraw);

			if (m_firstTagSize.isEmpty() == false) {
				drawTagsonTopOfRect(canvas, rectToDraw);
			}
		}

		// /////////////////////////////////////// draw crossline
		canvas.drawLine(0, getPoint().y, getRight(), getPoint().y,
				m_paintCrossLine);
		canvas.drawLine(getPoint().x, 0, getPoint().x, getBottom(),
				m_paintCrossLine);
	}

	/**
	 * The corner radius is 3 px. The fill uses the board background color; a copy of that paint
	 * set to gray stroke draws the border.
	 */
	private void drawRoundedRect(Canvas canvas, RectF rectToDraw) {
		canvas.drawRoundRect(rectToDraw, 3, 3, m_paintBackground);
		Paint paintStroke = new Paint(m_paintBackground);
		paintStroke.setColor(Color.GRAY);
		paintStroke.setStyle(paintStroke.getStyle().STROKE);
		canvas.drawRoundRect(rectToDraw, 3, 3, paintStroke);
	}

	/**
	 * The top corners are inset by 2 px, giving a tab shape. It is filled dark and translucent,
	 * then outlined in gray.
	 */
	private void drawRoundedTrapezoid(Canvas canvas, RectF rectToDraw) {
		Paint paint = new Paint();
		Path path = new Path();
		path.moveTo(rectToDraw.left + 2, rectToDraw.top);
		path.lineTo(rectToDraw.left, rectToDraw.bottom);
		path.lineTo(rectToDraw.right, rectToDraw.bottom);
		path.lineTo(rectToDraw.right - 2, rectToDraw.top);
		path.close();
		paint.setColor(Color.argb(229, 25, 25, 25));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	/**
	 * Places the two tabs at the top of the view, above the board: the first is inset 3.5 px from
	 * the board's left, and the second ends 10.5 px before its right. The active tab is drawn
	 * second, in white, so it overlaps the inactive gray one.
	 */
	private RectF drawTagsonTopOfRect(Canvas canvas, RectF rectToDraw) {
		RectF firstTaggedRect = new RectF();
		RectF secondTaggedRect = new RectF();
		RectF result = new RectF();

		if (m_firstTagSize.isEmpty() == false) {
			firstTaggedRect.left = rectToDraw.left + SPACE_TAG_MARGIN_WIDTH;
			firstTaggedRect.top = SPACE_MARGIN_HEIGHT;
			firstTaggedRect.right = firstTaggedRect.left
					+ m_firstTagSize.width();
			firstTaggedRect.bottom = firstTaggedRect.top
					+ m_firstTagSize.height();
			secondTaggedRect.left = rectToDraw.right
					- (SPACE_TAG_MARGIN_WIDTH * 3) - m_secondTagSize.width();
			secondTaggedRect.top = SPACE_MARGIN_HEIGHT;
			secondTaggedRect.right = secondTaggedRect.left
					+ m_secondTagSize.width();
			secondTaggedRect.bottom = secondTaggedRect.top
					+ m_secondTagSize.height();

			// two tag under it
			RectF firstBackgroundToDraw = new RectF();
			RectF secondBackgroundToDraw = new RectF();

			// The backgrounds pad each tag by 3.5 px on each side; the first is moved 1 px right
			// by SPACE_MARGIN_WIDTH.
			firstBackgroundToDraw.left = firstTaggedRect.left
					- SPACE_TAG_MARGIN_WIDTH + SPACE_MARGIN_WIDTH;
			firstBackgroundToDraw.top = firstTaggedRect.top;
			firstBackgroundToDraw.right = (firstBackgroundToDraw.left)
					+ (firstTaggedRect.width())
					+ (SPACE_TAG_MARGIN_WIDTH * 2);
			firstBackgroundToDraw.bottom = firstBackgroundToDraw.top
					+ (firstTaggedRect.height());

			secondBackgroundToDraw.left = secondTaggedRect.left
					- SPACE_TAG_MARGIN_WIDTH;
			secondBackgroundToDraw.top = secondTaggedRect.top;
			secondBackgroundToDraw.right = (secondBackgroundToDraw.left)
					+ (secondTaggedRect.width())
					+ (SPACE_TAG_MARGIN_WIDTH * 2);
			secondBackgroundToDraw.bottom = secondBackgroundToDraw.top
					+ (secondTaggedRect.height());

			// Here the first tag is active, so the plain keys are shown in drawBoxInfo.
			if (isFirstTagActived() == true) {
				drawRoundedTrapezoid(canvas, secondBackgroundToDraw);
				m_paintTag.setColor(Color.rgb(165, 165, 165));
				canvas.drawText(getSecondTag(),
						secondTaggedRect.left,
						secondTaggedRect.top + m_secondTagSize.height(),
						m_paintTag);
				drawRoundedTrapezoid(canvas, firstBackgroundToDraw);
				m_paintTag.setColor(Color.WHITE);
				canvas.drawText(getFirstTag(), firstTaggedRect.left,
						firstTaggedRect.top + m_firstTagSize.height(),
						m_paintTag);
			} else {
				drawRoundedTrapezoid(canvas, firstBackgroundToDraw);
				m_paintTag.setColor(Color.rgb(165, 165, 165));
				canvas.drawText(getFirstTag(), firstTaggedRect.left,
						firstTaggedRect.top + m_firstTagSize.height(),
						m_paintTag);
				drawRoundedTrapezoid(canvas, secondBackgroundToDraw);
				m_paintTag.setColor(Color.WHITE);
				canvas.drawText(getSecondTag(),
						secondTaggedRect.left,
						secondTaggedRect.top + m_secondTagSize.height(),
						m_paintTag);
			}

			// def rect for touch event
			m_touchEnableArea = firstTaggedRect;
			// m_touchEnableArea is the same object as firstTaggedRect, so these unions grow the
			// tap area to cover both tags and the board.
			firstTaggedRect.union(secondTaggedRect);
			m_touchEnableArea.union(rectToDraw);
		}
		// def rect for touch event
		m_touchEnableArea.union(rectToDraw);
		return result;
	}

	private HashMap<String, String> getLastPointDictionary() {
		return m_lastPointDictionary;
	}

	private float getLastXPointHasData() {
		return m_lastXPointHasData;
	}

	private boolean isFirstTagActived() {
		return m_firstTagActived;
	}

	private boolean isInitDraw() {
		return m_bShowInitInformation;
	}

	private void setFirstTagActived(boolean firstTagActived) {
		m_firstTagActived = firstTagActived;
	}

	/**
	 * Clearing the map before nulling it also empties any map the data source still holds by
	 * reference.
	 */
	private void setInitDraw(boolean initState) {
		m_bShowInitInformation = initState;

		if (m_bShowInitInformation == false) {
			if (m_InitDicInfo != null) {
				m_InitDicInfo.clear();
				m_InitDicInfo = null;
			}
		}
	}

	private void setLastPointDictionary(HashMap<String, String> lastPointdic) {
		m_lastPointDictionary = lastPointdic;
	}

	private void setLastXPointHasData(float lastXPointHasData) {
		m_lastXPointHasData = lastXPointHasData;
	}

	public int getCrossLineColor() {
		return m_paintCrossLine.getColor();
	}

	public IChartInfoBoardViewDataSource getDataSource() {
		return m_dataSource;
	}

	public DISPLAY_MODE getDisplayMode() {
		return m_displayMode;
	}

	public String getFirstTag() {
		return m_firstTag;
	}

	public float getFontSize() {
		return m_paintBoard.getTextSize();
	}

	public int getInfoBoardBackgroundColor() {
		return m_paintBackground.getColor();
	}

	public PointF getPoint() {
		return m_point;
	}

	public String getSecondTag() {
		return m_secondTag;
	}

	public float getTagFontSize() {
		return m_paintTag.getTextSize();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The initial board takes priority over the display mode until the first drag.
		if(isInitDraw() == true) {
			drawInitInformation(canvas);
		} else {
			if (getDisplayMode().equals(ChartInfoBoardView.DISPLAY_MODE.BANNER)) {
				drawBannerInformationBoard(canvas);
			} else if (getDisplayMode().equals(ChartInfoBoardView.DISPLAY_MODE.BOX)) {
				drawBoxInformationBoard(canvas);
			}
		}
	}

	public void setCrossLineColor(int color) {
		m_paintCrossLine.setColor(color);
	}

	public void setDataSource(IChartInfoBoardViewDataSource dataSource) {
		m_dataSource = dataSource;
	}

	public void setDisplayMode(DISPLAY_MODE mode) {
		m_displayMode = mode;
	}

	public void setFirstTag(String firstTag) {
		m_firstTag = firstTag;
	}

	public void setFontSize(float fontSize) {
		m_paintBoard.setTextSize(fontSize);

		calculateBoardSize();
	}

	public void setInfoBoardBackgroundColor(int color) {
		m_paintBackground.setColor(color);
	}

	/**
	 * Stores the caller's object without copying, and posts a redraw only when equals reports a
	 * change.
	 */
	public void setPoint(PointF currentPoint) {
		if (m_point.equals(currentPoint) == false) {
			m_point = currentPoint;
			postInvalidate();
		}
	}

	public void setSecondTag(String secondTag) {
		// secondTag must be non-null, since its length is measured. Passing the same text again
		// changes nothing.
		if ((m_secondTag == null) || (m_secondTag.equals(secondTag) == false)) {
			m_secondTag = null;
			m_secondTag = secondTag;

			Rect textSignSize = new Rect();
			m_paintTag
					.getTextBounds(m_secondTag, 0, m_secondTag.length(), textSignSize);
			// Both tags get half the board width and the second tag's text height. The board size
			// must already be set, and a later setFontSize or setTagFontSize does not resize the
			// tags.
			m_firstTagSize.set(0, 0, m_billboardSize.width() / 2f + 0,
					textSignSize.height());
			// Both fields now refer to one rectangle, so the two tags always share a size.
			m_secondTagSize = m_firstTagSize;
			// Setting a new second tag makes the first tag active, which shows the plain keys.
			setFirstTagActived(true);
		}
	}

	/**
	 * Sets the tag text size only; existing tag sizes are measured again only by the next
	 * setSecondTag with new text.
	 */
	public void setTagFontSize(float fontSize) {
		m_paintTag.setTextSize(fontSize);
	}

}
