/*
 * Draws a two-colour bar showing the buy share of buy and sell totals for one symbol. Values come
 * from pushed real-time data (fields m_rts1 and m_rts2) or from lu_SetBar, and BarCalc turns them
 * into a percent that MyView draws as a buy segment over a full-width sell bar. The bar is redrawn
 * only when the percent moves by more than m_interval points.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;

import com.mirerix.common.AppEnv;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.control.KwControl;

import java.util.ArrayList;

public class KwVolumeBar extends KwControl {
    private String m_symbol;
    /**
     * Both start at -99, so the first result always differs by more than any interval and is
     * drawn.
     */
    public int percent = -99;
    public int old_percent = -99;
    /**
     * Minimum change in percent points needed to trigger a redraw; lu_SetInterval keeps it within
     * 1..100.
     */
    public int m_interval = 5;
    public int width;
    public int height;
    private boolean visible = false;
    /**
     * Field ids read from pushed data as the buy and sell values.
     */
    public int m_rts1 = 281;
    public int m_rts2 = 286;

    private MyView myView;

    public class MyView extends View {
        private ShapeDrawable[] shapes = new ShapeDrawable[2];
        private int VBAR_BUY = 0;
        private int VBAR_SELL = 1;

        public MyView(Context context) {
            super(context);

            shapes[VBAR_BUY] = new ShapeDrawable( new RectShape());
            shapes[VBAR_SELL] = new  ShapeDrawable(new RectShape());

            // set default bar color
            shapes[VBAR_BUY].getPaint().setColor((int) AxisColor.getColor(AppEnv.VOLUMEBAR_BUY_COLOR_INDEX_FOR_PALETTE));
            shapes[VBAR_SELL].getPaint().setColor((int) AxisColor.getColor(AppEnv.VOLUMEBAR_SELL_COLOR_INDEX_FOR_PALETTE));

        }

        @Override
        public void onDraw(Canvas canvas) {

            int x = 0;
            int y = 0;

            // The buy width scales with percent: at 75 percent on a width of 200 it is 150.
            int buyWidth = (int)(percent * ((float)width/100));
            int buyRight = x+buyWidth;
            int sellRight = x+width;
            int bottom = y+height;

            // Until the first BarCalc, both bars get empty bounds, so nothing is drawn.
            if(visible) {
                shapes[VBAR_BUY].setBounds(x, y, buyRight, bottom);
                shapes[VBAR_SELL].setBounds(x, y, sellRight, bottom);
            }
            else {
                shapes[VBAR_BUY].setBounds(x, y, x, y);
                shapes[VBAR_SELL].setBounds(x, y, x, y);
            }
            // Sell is drawn first, across the full width, so that the buy segment covers its left
            // part.
            shapes[VBAR_SELL].draw(canvas);
            shapes[VBAR_BUY].draw(canvas);
        }
    }

    public KwVolumeBar(Context context, fmProperties.foLayoutProperties fmProp, Rect layout) {
        super(context, fmProp, layout);

        width = layout.width();
        height = layout.height();
    }

    private void BarCalc(String buy, String sell) {
        visible = true;
        // A missing side counts as zero: both blank gives 50, blank buy gives 0, blank sell gives
        // 100.
        if (buy.trim().equals("") && sell.trim().equals("")) {
            percent = 50;
        } else if (buy.trim().equals("") && !sell.trim().equals("")) {
            percent = 0;
        } else if (!buy.trim().equals("") && sell.trim().equals("")) {
            percent = 100;
        } else {
            int intBuy = ComStrLib.stringToInt(buy.trim(), 0);
            int intSell = ComStrLib.stringToInt(sell.trim(), 0);
            try {
                // Text that fails to parse becomes 0, and both at zero gives 50. The long
                // arithmetic keeps buy*100 from overflowing: buy 300 and sell 100 give 75.
                if (intBuy + intSell == 0)
                    percent = 50;
                else
                    percent = (int) (((long) intBuy * 100) / ((long) intBuy + intSell)); // 計算 買在全部成交中的% 比例
            } catch (Exception ex) {
                KwLog.d("Morgan.." , this, "Exception:" + ex.getMessage());
                visible = false;
                ex.printStackTrace();
            }
        }
        // A change of exactly m_interval is not enough: with an interval of 5, a move from 50 to
        // 55 keeps the old bar.
        if (Math.abs(percent - old_percent) > m_interval) {
            if (visible) {
                old_percent = percent;
                getBarChart();
            }
        }
    }


    private MyView getBarChart() {
        // Later calls ask for a redraw with postInvalidate, which can be called from a non-UI
        // thread.
        if(myView!=null) {
            myView.postInvalidate();
            return myView;
        } else {
            myView = new MyView(m_Context);
            return myView;
        }
    }

    @Override
    public void addControls(FrameLayout container) {
        container.addView(getBarChart());
    }

    @Override
    public void free() {
        // Only drops the reference; the next getBarChart creates a new view.
        myView = null;
    }

    @Override
    public void pushObject(String id, ArrayList<AxisPush> QueueData, AxisPush tag) {
        super.pushObject(id, QueueData, tag);
        // Ignores other symbols and pushes that carry neither field; a missing field is passed on
        // as blank.
        if (id.equals(m_symbol) && ((tag.getData(m_rts1) != null) || (tag.getData(m_rts2) != null))) {
            String buy = tag.getData(m_rts1);
            String sell = tag.getData(m_rts2);
            BarCalc(buy != null ? buy : "", sell != null ? sell : "");
        }
    }

    /************************************************ ↓ LuaController Interface ↓ ********************************************************/
    public void lu_SetSymbol(String symbol) { m_symbol = symbol; }
    public void lu_SetInterval(int interval) {
        if (interval < 1)
            interval = 1;
        else if (interval > 100)
            interval = 100;
        m_interval = interval;
    }
    public void lu_SetRTSwithTwoValue(int tag1, int tag2){
        m_rts1 = tag1;
        m_rts2 = tag2;
    }
    public void lu_SetBar(String buy, String sell) { BarCalc(buy, sell); }
}
