package axis.common;

import android.graphics.Rect;

import java.util.ArrayList;

/** Layout properties of the objects of a form (screen definition). */
public class fmProperties {

	/**
	 * One object of a form. m_rect is the design rectangle (640x1096 units); m_data is the object's data string
	 * (`key=value:key=value` for most controls, the text for labels/outputs). Colours are palette indices or ARGB
	 * values (see AxisColor). m_alpha is 0..100. Bits: m_properties 0x2 movable, 0x4 checked, 0x800 overlay,
	 * 0x1000 no bounce, 0x2000 pull-to-refresh; m_subAttribute 0x10 insert top, 0x20 data style, 0x40 stripe,
	 * 0x80/0x100 no vertical/horizontal lines, 0x2000 autosize, 0x10000 blink.
	 */
	public static class foLayoutProperties {
		public Rect m_rect;
		public String m_name;
		public String m_data;
		public String m_sdHome;
		public String m_backImage;
		public String m_optionImage;
		public String m_fontName;
		public String m_head;
		public String m_hint;
		public String m_domino;
		public String m_editFormat;
		public String m_gridComboText;
		public String m_itemImage;
		public String m_listImage;
		public String m_Margin;
		public ArrayList<foLayoutProperties> m_item;

		public long m_properties;
		public long m_subAttribute;
		public long m_attribute;
		public long m_textColor;
		public long m_hTextColor;
		public long m_sTextColor;
		public long m_paintColor;
		public long m_hPaintColor;
		public long m_sPaintColor;
		public long m_bPaintColor;
		public long m_upColor;
		public long m_downColor;
		public long m_upLimitColor;
		public long m_downLimitColor;

		public int m_alpha = 100;
		public int m_fontSize;
		public int m_fontStyle;
		public int m_headHeight;
		public int m_cellHeight;
		public int m_visibleCount;
		public int m_entryCount;
		public int m_fixedColumn;
		public int m_fixedRow;
		public int m_selIndex;
		public int m_selectionStyle;
		public int m_blinkStyle;
		public int m_digit;
		public int m_kind;
		public int m_length;
		public int m_colCount;
		public int m_cellKind;
		public int m_dataAlignment;
		public int m_headAlignment;
		public int m_imageAlign;
		public int m_lineThick;
		public int m_optionType;
		public int m_rts;
		public int m_autoNumber;
		public int m_border;
		public int m_chartlimit;
		public boolean m_isEdit;

		public foLayoutProperties() {
		}
	}
}
