/*
 * Builds the on-screen layout of a grid and copies a properties record's layout settings, flags
 * and column data into the shared AxBaseGrid object. The constructor stores the grid, then
 * setInitialProperties records the initial column order and then setProperties derives sizes,
 * styles and per-column arrays, so later code reads everything from m_pGrid. addArrowImageView
 * places left and right arrow images inside the header band using the arrow sizes that
 * setProperties chose. removeArrowImageView detaches and frees those images.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.axImageView;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;

import java.util.ArrayList;

class AxGridView extends axBaseLayout {
	// [속성] 그리드
	public AxBaseGrid m_pGrid = null;
	
	public AxGridView(Context context, fmProperties.foLayoutProperties foLayoutProperties, Rect rClipRect, AxBaseGrid m_pGrid) {
		super(context, foLayoutProperties, rClipRect);
		
		// The grid must be stored before either setup call, because both write their results into
		// it.
		this.m_pGrid = m_pGrid;
		
		setInitialProperties(foLayoutProperties);
		
		setProperties(foLayoutProperties);
	}
	
	/**
	 * initialized property
	 * 
	 * @param foProp
	 */
	private void setInitialProperties(fmProperties.foLayoutProperties foProp) {
		m_pGrid.m_arrGridInfo = new ArrayList<>();
		// The item list is read here without a null check, so the constructor needs a non-null
		// m_item, unlike setProperties, which checks it.
		m_pGrid.m_arrOriginItems = (ArrayList<fmProperties.foLayoutProperties>) foProp.m_item.clone();
		
		// Column 이동을 위한 체크
		String strTemp = "";
		for (int i = 0; i < foProp.m_item.size(); i++){
			// Each column index starts out mapped to itself, which gives the starting point for
			// later column moves.
			m_pGrid.m_hashColumnOrderIndex.put(i, i);
			
			strTemp += i + ":";
			strTemp += foProp.m_item.get(i).m_head + ":";
			// Each column adds "index:head:flag", where the flag is 1 when bit 2L of its
			// properties is set. For example, heads "A" and "B" with only the second flagged give
			// "0:A:0,1:B:1".
			if ((foProp.m_item.get(i).m_properties & 2L) > 0) {
				strTemp += 1;
			} else {
				strTemp += 0;
			}

			// The comma goes between entries only, so the string has no trailing separator.
			if (i < foProp.m_item.size() - 1) {
				strTemp += ",";
			}
		}
		m_pGrid.m_strInitialInfo = strTemp;
	}
	
		
	/**
	 * 그리드 좌/우 Arrow 를 붙인다.
	 */
	public void addArrowImageView() {
		// 창크기에 맞도록...
		Rect rcClip = null;
		fmProperties.foLayoutProperties foProp = new fmProperties.foLayoutProperties();

		// 좌표 정하기
		String strPath = AxisEnvironments.sdHomePath;
		String strFilePath = m_pGrid.m_strArrowLeft;
		Drawable drwImage = axImageManager.getImage(m_pGrid.m_context, strPath, strFilePath);
		float fHeight = 0, fWidth = 0, fLeft, fTop, fRight, fBottom;
		// A configured arrow height wins; otherwise the arrow fills the header height minus
		// padding above and below.
		if (m_pGrid.m_nArrowHeight > 0)
			fHeight = m_pGrid.m_nArrowHeight;
		else
			fHeight = m_pGrid.m_nHeadTotalHeight - m_pGrid.m_nArrowPadding * 2;
		
		if (m_pGrid.m_nArrowWidth > 0) {
			fWidth = m_pGrid.m_nArrowWidth;
		}else{
			// With no image the arrow is square. Otherwise the width keeps the image's aspect
			// ratio, e.g. a 20x40 image at height 30 gives width 15.
			if(drwImage == null)
				fWidth = fHeight;
			else
				fWidth = drwImage.getMinimumWidth() * fHeight / drwImage.getMinimumHeight();
		}
		// This centres the arrow vertically in the header: a 50 header with a 30 arrow gives top
		// 10 and bottom 40.
		fTop = (m_pGrid.m_nHeadTotalHeight - fHeight) / 2;
		fBottom = fTop + fHeight;
		
		// 왼쪽 arrow 만들기
		fLeft = m_pGrid.m_nHorScrollStartX + m_pGrid.m_nArrowPadding;
		fRight = fLeft + fWidth;
		
		rcClip = new Rect((int)fLeft, (int)fTop, (int)fRight, (int)fBottom);
		// The same properties object serves both arrows, so each arrow's rect, flag and image are
		// set just before its view is built.
		foProp.m_rect = rcClip;
		foProp.m_properties = 1L;
		foProp.m_backImage = m_pGrid.m_strArrowLeft;	// 배경그림
		
		m_pGrid.m_imageArrowLeft = null;
		// The previous reference is replaced, so removeArrowImageView should run before calling
		// this again, or the older views stay in the layout.
		m_pGrid.m_imageArrowLeft = new axImageView(m_pGrid.m_context, foProp, rcClip);
		this.addView(m_pGrid.m_imageArrowLeft.getView());
		
		// 오른쪽 arrow 만들기
		fRight = m_pGrid.m_nWidth - m_pGrid.m_nArrowPadding;
		// The right arrow is measured back from the grid's right edge, so both arrows keep equal
		// padding from the sides.
		fLeft = fRight - fWidth;
		
		rcClip = new Rect((int)fLeft, (int)fTop, (int)fRight, (int)fBottom);
		foProp.m_rect = rcClip;
		foProp.m_properties = 3L;
		foProp.m_backImage = m_pGrid.m_strArrowRight;
		
		m_pGrid.m_imageArrowRight = null;
		m_pGrid.m_imageArrowRight = new axImageView(m_pGrid.m_context, foProp, rcClip);
		this.addView(m_pGrid.m_imageArrowRight.getView());
	}
	
	/**
	 * remove arrow image
	 */
	public void removeArrowImageView() {
		axBaseObject obj = m_pGrid.m_imageArrowLeft;
		if (obj != null) {
			// The view is removed from whatever parent actually holds it, which need not be this
			// layout.
			ViewGroup vgTemp = (ViewGroup)(obj.getView().getParent());
			if (vgTemp != null) {
				vgTemp.removeView(m_pGrid.m_imageArrowLeft.getView());
			}
			
			m_pGrid.m_imageArrowLeft.free();
			m_pGrid.m_imageArrowLeft = null;
		}

		// An arrow that is already null is skipped, so calling this repeatedly does nothing more.
		obj = m_pGrid.m_imageArrowRight;
		if (obj != null) {
			ViewGroup vgTemp = (ViewGroup)(obj.getView().getParent());

			if (vgTemp != null) {
				vgTemp.removeView(m_pGrid.m_imageArrowRight.getView());
			}

			m_pGrid.m_imageArrowRight.free();
			m_pGrid.m_imageArrowRight = null;
		}
	}

	/**
	 * set properties
	 */
	@Override
	public void setProperties(fmProperties.foLayoutProperties foProp) {
		super.setProperties(foProp);

		int nValidRowCount = 0;
		
		// AxGrid and other grids take arrow images and sizes from separate constant sets. The
		// sizes are scaled through the shared layout.
		if(m_pGrid instanceof AxGrid)
		{
			m_pGrid.m_strArrowLeft = AxGridValue.GRID_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRID_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int)AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRID_ARROW_HEIGHT);
		}
		else
		{
			m_pGrid.m_strArrowLeft = AxGridValue.GRIDEX_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRIDEX_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int)AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int)AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRIDEX_ARROW_HEIGHT);
		}
		
		// Bounce scrolling is on unless bit 0x1000 is set. Pull-to-refresh is on only when bit
		// 0x2000 is set.
		m_pGrid.m_bScrollBounceEffect = (foProp.m_properties & 0x1000L) > 0 ? false : true;
		m_pGrid.m_bPullToRefresh = (foProp.m_properties & 0x2000L) > 0 ? true : false;

		// 그리드의 스타일을 결정한다.
		long lSubAttr = foProp.m_subAttribute;
		// Bit 0x20 selects the DATA style, which has no header; otherwise the style is COMBINE.
		// Bits 0x100 and 0x80 turn off horizontal and vertical lines.
		m_pGrid.m_style = (lSubAttr & 0x20L) > 0 ? AxGridValue.GridStyle.DATA : AxGridValue.GridStyle.COMBINE;
		m_pGrid.m_bStripe = (lSubAttr & 0x40L) > 0 ? true : false;
		m_pGrid.m_bHorLine = (lSubAttr & 0x100L) > 0 ? false : true;
		m_pGrid.m_bVerLine = (lSubAttr & 0x80L) > 0 ? false : true;
		m_pGrid.m_bAutoSize = (lSubAttr & 0x2000L) > 0 ? true : false;
		m_pGrid.m_bInsertTop = (lSubAttr & 0x10L) > 0 ? true : false;
		m_pGrid.m_bBlinkOn = (lSubAttr & 0x10000L) > 0 ? true : false;
		m_pGrid.m_nBlinkColor = (int)AxisColor.getColor(foProp.m_bPaintColor, foProp.m_alpha);
		m_pGrid.m_nBlinkStyle = foProp.m_blinkStyle;
		m_pGrid.m_nSelectionStyle = foProp.m_selectionStyle;

		// m_nStripeRows 값에 따라 줄 수를 의미한다.
		m_pGrid.m_nStripeRows = foProp.m_selIndex;

		// 폰트 크기와 행 별 높이 그리고 보여지는 행 수
		m_pGrid.m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(foProp.m_fontSize);
		
		m_pGrid.m_nValidRowCount = nValidRowCount;
		m_pGrid.m_nVisibleRowCount = foProp.m_visibleCount;
		// Clamps to 1..99 with a default of 30, so the auto-size branch below always divides by a
		// positive count.
		if (m_pGrid.m_nVisibleRowCount <= 0)
			m_pGrid.m_nVisibleRowCount = 30; // 기본 30행
		else if (m_pGrid.m_nVisibleRowCount > 99)
			m_pGrid.m_nVisibleRowCount = 99; // 최대 99개까지만 처리한다.

		if (m_pGrid.m_bAutoSize) {
			// 그리드의 높이 자동 계산, 전체 높이를 유지하면서 데이터 행의 라인 높이를 변경한다.
			float fTotalHeight = 0;
			float fLineHeight = 0;
			
			if (m_pGrid.m_nVisibleRowCount > 0) {
				// Auto-size keeps the total body height and splits it evenly, e.g. rect height 330
				// with header 30 and 10 rows gives convertToHeight(300)/10.
				fTotalHeight = AxisLayout.sharedLayout().convertToHeight(foProp.m_rect.height() - foProp.m_headHeight);
				fLineHeight = fTotalHeight / m_pGrid.m_nVisibleRowCount;
			} else {
				if (foProp.m_cellHeight > 0) {
					fTotalHeight = AxisLayout.sharedLayout().convertToHeight(foProp.m_cellHeight);
					fLineHeight = fTotalHeight;
				} else if (foProp.m_headHeight > 0) {
					fTotalHeight = AxisLayout.sharedLayout().convertToHeight(foProp.m_headHeight);
					fLineHeight = fTotalHeight;
				} else {
					// 기본 높이
					fTotalHeight = AxisLayout.sharedLayout().convertToHeight(foProp.m_rect.height() - foProp.m_headHeight);
					fLineHeight = fTotalHeight / 10.0f;
				}
			}
			
			m_pGrid.m_nRowTotalHeight = (int)fLineHeight;
		} else {
			float fLineHeight = AxisLayout.sharedLayout().convertToHeight(foProp.m_cellHeight);
			m_pGrid.m_nRowTotalHeight = (int)fLineHeight;
		}
		
		// 그리드의 형태에 따라 처리한다.
		switch (m_pGrid.m_style) {
			case COMBINE:
				m_pGrid.m_nHeadTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(foProp.m_headHeight);
				// A COMBINE grid with no header height gets a header as tall as one data row.
				if (m_pGrid.m_nHeadTotalHeight <= 0) {
					m_pGrid.m_nHeadTotalHeight = m_pGrid.m_nRowTotalHeight;
				}
				break;
			case DATA:
				m_pGrid.m_nHeadTotalHeight = 0;
				break;
			default:
				break;
		}

		m_pGrid.m_nRowCount = foProp.m_entryCount;
		// A missing or too-large entry count becomes the 9999 maximum.
		if (m_pGrid.m_nRowCount <= 0 || m_pGrid.m_nRowCount > 9999)		// 최대 9999 행까지 처리한다.
			m_pGrid.m_nRowCount = 9999;

		// color
		m_pGrid.m_nLineColor = (int)AxisColor.getColor(foProp.m_hPaintColor, foProp.m_alpha);
		m_pGrid.m_lHeadLineColor = foProp.m_hPaintColor;
		m_pGrid.m_nHeadLineColor = m_pGrid.m_nLineColor;

		// column info
		if (foProp.m_item != null) {
			// The column array is allocated with empty slots. If m_item is null, the column count
			// keeps its earlier value.
			m_pGrid.m_nColumnCount = foProp.m_item.size();

			// 기존 메모리 버리기
			m_pGrid.m_arrColumnInfo = null;
			m_pGrid.m_arrColumnInfo = new AxGridColumnInfo[m_pGrid.m_nColumnCount];
		}

		// 고정할 컬럼
		m_pGrid.m_nFixedColumn = foProp.m_fixedColumn;
		m_pGrid.m_nFixedRow = foProp.m_fixedRow;
		// There cannot be more fixed columns than there are columns.
		if (m_pGrid.m_nFixedColumn > m_pGrid.m_nColumnCount) {
			m_pGrid.m_nFixedColumn = m_pGrid.m_nColumnCount;
		}

		// sort data
		m_pGrid.m_arrSort = null;
		m_pGrid.m_arrHeaderSort = null;
		// Sort state is rebuilt with one slot per column, which clears any earlier sorting.
		m_pGrid.m_arrSort = new int[m_pGrid.m_nColumnCount];
		m_pGrid.m_arrHeaderSort = new char[m_pGrid.m_nColumnCount];
		m_pGrid.m_strGridOrderInfo = null;

		m_pGrid.m_strGridOrderInfo = "";
	}
}
