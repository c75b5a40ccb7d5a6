/*
 * Holds shared constants, string code tables for a daily chart and a helper that prepares a Paint
 * for drawing text. The string tables are two-dimensional arrays whose rows are chosen by an outer
 * index, and nothing in this class reads them. getTextPaint configures the caller's Paint in place
 * according to a TextType, using the shared font size, and returns that same Paint.
 */
package com.mirerix.common.control.kwdailychart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.mirerix.common.commonlib.CommonLib;

public class DailyChart {

    public static final int RTS_MASK_TYPE      = 321;
    public static final int RTS_MASK           = 300;
    public static final int RTS_ODDTIME        = 800;
    public static final int RTS_PRICE          = 124;
    public static final int RTS_TIME           = 123;
    public static final int RTS_ODDPRICE       = 863;
    public static final int RTS_DATE           = 122;
    public static final int RTS_AMOUNT_SINGLE  = 129;
    public static final int RTS_AMOUNT_TOTAL   = 134;
    public static final int RTS_VOLUME_TOTAL   = 133;
    public static final int RTS_VOLUME_SINGLE  = 128;
    public static final int RTS_ODDAMOUNT_SINGLE   = 877;
    public static final int RTS_ODDVOLUME_SINGLE   = 866;

    public static final int GU_CODE       = 0;
    public static final int GU_INDEX      = 1;
    public static final int GU_FUTURE     = 2;
    public static final int GU_OPTION     = 3;
    public static final int GU_FUTURERF   = 4;
    public static final int GU_CODEODD    = 5;

    /**
     * Row 0 of QDInputs holds 12 entries and the other rows 10, so this value does not match every
     * row's length.
     */
    public static final int CHART_MAX_FIELD = 11;

    private static final char GUI_TODAY = 34;
    public static final char TR_POOP0090 = 0x5;
    /**
     * Computed once when the class loads. It is public and mutable, so reassigning it changes the
     * text size of every Paint configured by getTextPaint afterwards.
     */
    public static float m_minFontSizeOfScale = CommonLib.sp2px(15);

    /////////////////////////////////  qry inputs  //////////////////////////////////////////////////////
    public static String[][] QDInputs = new String[][] {
            {"1785","1406","1407","1405","1601","1402","1131","1132","1011", "1785", "1300","1321"},
            {"21785","21406","21407","21422","21601","21402","21131","21132","21011", "21785"},
            {"31410","31406","31407","31405","31601","31402","31131","31132","31011", "31411"},
            {"41410","41406","41407","41405","41601","41402","41131","41132","41011", "41411"},
            {"71410","71406","71407","71405","71601","71402","71131","71132","71011", "71411"}
    };

    /**
     * Six rows of one entry each; the first and last rows hold the same code.
     */
    public static String[][] IndexCode = new String[][] {
            {"7999"},
            {"27999"},
            {"37999"},
            {"47999"},
            {"77999"},
            {"7999"}
    };

    /**
     * Six rows of eight entries, each ending in an empty string. The last row shares its first two
     * codes with row 0 but differs from the third code on.
     */
    public static String[][] CInputs = new String[][] {
            {"7122","7123","7130","7131","7132","7124","7133",""},                   // 주식
            {"27122","27123","27130","27131","27132","27124","27134",""},            // 업종지수
            {"37122","37123","37130","37131","37132","37124","37133",""},            // 선물
            {"47122","47123","47130","47131","47132","47124","47133",""},            // 옵션
            {"77122","77123","77130","77131","77132","77124","77133",""},            // 해외선물옵션
            {"7122","7123","7867","7868","7869","7863","7866",""}             // 시간외단일가
    };

    public enum TextType
    {
        Normal_Black, Normal_Green, Normal_Red, Bold_Black,
        Bold_Green, Bold_Red, Bold_Yellow
    }

    /**
     * Mutates and returns the Paint it is given rather than allocating one, so callers can reuse a
     * single Paint across draws; a null type throws NullPointerException from the enum switch.
     */
    public static Paint getTextPaint(TextType type, Paint paint)
    {
        // Clears any earlier stroke, alignment or shader settings so that only the properties set
        // below apply.
        paint.reset();
        switch (type)
        {
            case Normal_Black:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(Color.BLACK);

                break;
            // Uses the same color conversion call as Bold_Green, so the normal and bold greens
            // match.
            case Normal_Green:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(CommonLib.iosColorToColor(1, 0.17f, 0.54f, 0));
                break;
            case Normal_Red:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(Color.RED);

                break;
            // The bold cases use a bold sans-serif typeface instead of Typeface.DEFAULT; color and
            // size follow the same pattern as the normal cases.
            case Bold_Black:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                paint.setColor(Color.BLACK);
                break;
            case Bold_Green:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                paint.setColor(CommonLib.iosColorToColor(1, 0.17f, 0.54f, 0));
                break;
            case Bold_Red:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                paint.setColor(Color.RED);
                break;
            case Bold_Yellow:
                paint.setAntiAlias(true);
                paint.setTextSize(m_minFontSizeOfScale);
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                paint.setColor(Color.YELLOW);
                break;
        }
        return paint;
    }
}
