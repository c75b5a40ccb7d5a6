/*
 * Wraps a WheelView in a KwControl so a form can show a scrolling list of strings, each optionally
 * colored, and report picks to script procedures. getInstance builds the wheel once and wires both
 * listeners. addControls attaches the wheel and loads a semicolon-separated "data" property, while
 * setAllItem and lu_setAllItem replace the list later. Every list load ends in select on the
 * middle index, and every selection, whether by a finished scroll, a click or a call, runs the
 * onSelect procedure with the item text. The other public methods read m_wheelView directly, so
 * they need the wheel created first and not yet cleared by free.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.fmProperties;
import axis.form.customs.wheel.OnWheelClickedListener;
import axis.form.customs.wheel.OnWheelScrollListener;
import axis.form.customs.wheel.WheelView;
import axis.form.customs.wheel.adapters.AbstractWheelTextAdapter;

import com.mirerix.common.control.KwControl;
import com.mirerix.common.lua.LuaArray;

import java.util.ArrayList;

public class KwWheelPicker extends KwControl {

    private WheelView m_wheelView               = null;
    private OnWheelScrollListener m_wheelScrollListener   = null;
    /**
     * Index picked after each list load, set to half the item count; for example, 5 items give 2,
     * the third item, and 4 items also give 2.
     */
    private int m_initIndex                             = 0;

    /**
     * Procedure names passed to triggerRunProc; a null or empty select name turns off the select
     * notification.
     */
    private String m_scriptOnSelect = "onSelect";
    private String m_scriptOnClick = "onClick";

    public KwWheelPicker(Context context, fmProperties.foLayoutProperties obj, Rect rect) {
        super(context, obj, rect);
    }

    /**
     * Creates the wheel on the first call and returns the same one afterwards, so the listeners
     * and adapter are attached only once; after free clears it, the next call builds a new one.
     */
    private WheelView getInstance() {
        if (m_wheelView != null) {
            return m_wheelView;
        }

        m_wheelView = new WheelView(m_Context);
        
        m_wheelScrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }
            // Runs after a scroll settles and reads the item now current, so onSelect gets the
            // final value and not intermediate ones.
            public void onScrollingFinished(WheelView wheel) {
                if(m_wheelView == null) return;
                int n_index = m_wheelView.getCurrentItem();
                String strText = (String) ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemText(n_index);
                onSelect(strText);
            }
        };
        
        m_wheelView.addScrollingListener(m_wheelScrollListener);
        
        m_wheelView.addClickingListener(new OnWheelClickedListener(){
            @Override
            public void onItemClicked(WheelView wheel, final int index){
                select(index);
                String strText = (String) ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemText(index);
                triggerRunProc(m_scriptOnClick, "" + strText);
            }
        });
        
        m_wheelView.setViewAdapter(new AxArrayListWheelAdapter(m_Context));
        return m_wheelView;
    }
    
    /**
    * notify on select event
    * @param strText
    */
    private void notifyOnSelect(String strText) {
        if (m_scriptOnSelect != null && m_scriptOnSelect.length() > 0) {
            triggerRunProc(m_scriptOnSelect, "" + strText);
        }
    }
    
    /**
    * on select event notify all the subscribers
    * @param strText
    */
    private void onSelect(String strText) {
        notifyOnSelect(strText);
    }
    
    /**
     * Swaps the adapter data, then jumps to m_initIndex without animation and fires onSelect for
     * it, so each reset reports one selection.
     */
    private void reset(ArrayList<String> listItem, ArrayList<String> listColor) {
        ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).setListItem(listItem, listColor);
        select(m_initIndex);
    }
        
    @Override
    public void addControls(FrameLayout panel) {
        panel.addView(getInstance());
        // 套用scheme data
        String dataProperties = getProperties("data", "");
        // An empty property leaves the wheel with its empty adapter. For example, "A;B;C" becomes
        // [A, B, C] with index 1, so B is shown and reported. The wheel already exists at this
        // point, so setAllItem resets at once, and with no color list every item is drawn black.
        if (!"".equals(dataProperties)) {
            String[] array = dataProperties.split(";");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length; i++) {
                list.add(array[i]);
            }
            m_initIndex = array.length/2;
            setAllItem(list, null);
        }
    }

    @Override
    public void free() {
        m_wheelView = null;
        m_wheelScrollListener = null;
    }

    public int getSelectedIndex() {
        return m_wheelView.getCurrentItem();
    }

    /**
    * 设置轮询下拉数据源2
    * @param obj 轮询下拉数据
    */
    public void lu_setAllItem(Object obj) {
        // Each array entry must hold the text and a color number separated by a tab; for example,
        // "Up\t255" gives item "Up" and color string "255". Values that are not a LuaArray, and
        // empty arrays, leave the list unchanged.
        if (obj == null) return;

        if (obj instanceof LuaArray) {
            ArrayList<String> list = ((LuaArray) obj).toNativeArray();

            ArrayList<String> listItem = new ArrayList<String>();
            ArrayList<String> listColor = new ArrayList<String>();
            String[] arr;
            for (int i = 0; i < list.size(); i++) {
                arr = list.get(i).split("\t");
                listItem.add(arr[0]);
                listColor.add(arr[1]);
            }

            if (listItem.size() > 0) {
                setAllItem(listItem, listColor);
            }
        }
    }

    /**
    * 轮询至底部
    */
    public void lu_setBottom() {
        int n_number = ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemsCount();
        m_wheelView.setCurrentItem(n_number - 1, true);
    }

    /**
    * 轮询至指定Index
    * @param n_index 指定index
    */
    public void lu_setSelect(int n_index) {
        // Moves by the offset from the current item; for example, current 2 and target 5 give
        // scroll(3, 0).
        m_wheelView.scroll(n_index - m_wheelView.getCurrentItem(), 0);
    }

    /**
    * 轮询至指定位置
    * @param strText 指定值
    */
    public void lu_setToValue(String strText) {
        int nItem = ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemsCount();
        String item;

        // Linear search comparing case-insensitively. The first match wins and is set without
        // animation; no match leaves the wheel where it was.
        for (int i = 0; i < nItem; i++) {
            item = (String) ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemText(i);

            if (item.equalsIgnoreCase(strText)) {
                m_wheelView.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
    * 轮询至首页
    */
    public void lu_setTop() {
        m_wheelView.setCurrentItem(0, true);
    }

    /**
    * @param n_index 已轮询 index
    */
    public void select(int n_index) {
        // Reports the text to onSelect even when the index did not change.
        m_wheelView.setCurrentItem(n_index, false);
        String strText = (String) ((AxArrayListWheelAdapter) m_wheelView.getViewAdapter()).getItemText(n_index);
        onSelect(strText);
    }

    /**
    * 设置轮询下拉数据源
    * @param listItem 轮询下拉数据
    * @param listColor 显示颜色
    */
    public void setAllItem(final ArrayList<String> listItem, final ArrayList<String> listColor) {
        // Recomputes the middle index before the reset that uses it. When the wheel does not exist
        // yet, getInstance creates it and the reset is posted to that view to run later, so the
        // data arrives after this call returns. Otherwise the list is replaced at once.
        m_initIndex = listItem.size()/2;
        if(m_wheelView == null){
            getInstance().post(new Runnable() {
                @Override
                public void run() {
                    reset(listItem, listColor);
                }
            });
        }else{
            reset(listItem, listColor);
        }
    }

    /**
     * Holds the strings and their optional color strings as parallel lists in the same order;
     * setListItem keeps the passed lists themselves instead of copying them.
     */
    public class AxArrayListWheelAdapter extends AbstractWheelTextAdapter {
        
        private ArrayList<String> m_listItem        = null;
        private ArrayList<String> m_listItemColor   = null;
        
        public AxArrayListWheelAdapter(Context context) {
            super(context);
            m_listItem = new ArrayList<String>();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses the text view from the base adapter and fills it. With a color list, the
            // entry at the same index is parsed as a long and mapped through AxisColor; without
            // one, the text is black.
            TextView tv = (TextView) super.getItem(index, convertView, parent);
            tv.setText(m_listItem.get(index));
            tv.setPadding(10, 10, 10, 10);
            long color = 0x00;
            if (m_listItemColor != null) {
                color = Long.parseLong(m_listItemColor.get(index));
                tv.setTextColor((int) AxisColor.getColor(color));
            } else {
                tv.setTextColor(Color.BLACK);
            }
            return tv;
        }
        
        @Override
        public CharSequence getItemText(int index) {
            // An empty list yields "" for any index instead of reading a missing element.
            if (m_listItem.size() > 0) {
                return (CharSequence) m_listItem.get(index);
            }
            return "";
        }

        @Override
        public int getItemsCount() {
            return m_listItem.size();
        }

        public void setListItem(ArrayList<String> listItem, ArrayList<String> listColor) {
            m_listItem = listItem;
            m_listItemColor = listColor;
            super.notifyDataChangedEvent();
        }
    }
}
