/*
 * Presents a tab bar as an AxisForm whose view is a RadioGroup of image buttons, built once from
 * the colon-separated key=value string in the layout properties. The constructor creates the group
 * before parsing, so initView can add buttons to it and set its orientation. A tap stores the
 * button's map name, readable through lu_hitMap, and sends event 101 with that name to
 * OnObjectEvent. The data, grid and state overrides return fixed values or do nothing, so the
 * form's behavior lies in building the buttons and in the click event.
 */
package axis.form.customs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class fbTab extends AxisForm {
    
    /**
     * Map name of the last tapped tab; it stays "" until a tap.
     */
    private String m_hitMap;
    private SubView m_pSubView;
    
    public fbTab(Context context, fmProperties.foLayoutProperties obj, Rect rect) {
        // The sub view must exist before initView runs, because parsing adds buttons to it and
        // sets its orientation.
        super(context, obj, rect);
        m_hitMap = "";
            m_pSubView = new SubView(context, rect);
        initView(context, obj);
    }
    
    private void addScrollView() {
        
    }

    @Override
    public void clear() {
    
        // After this, getView returns null.
        m_pSubView = null;
    }

    @Override
    public void free() {
    
        m_pSubView = null;
    }

    @Override
    public long getBackColor() {
    
        return 0;
    }

    @Override
    public int getColCount() {
    
        return 0;
    }

    @Override
    public String getData() {
    
        return null;
    }

    @Override
    public String getGridHeader() {
    
        return null;
    }

    @Override
    public int getGridHeaderLength() {
    
        return 0;
    }

    @Override
    public String getItemData(int nRow, int nCol) {
    
        return null;
    }

    @Override
    public Rect getRect(boolean bContainLabel) {
    
        return null;
    }

    @Override
    public int getRowCount() {
    
        return 0;
    }

    @Override
    public long getTextColor() {
    
        return 0;
    }

    @Override
    public int getValidRowCount() {
    
        return 0;
    }

    @Override
    public View getView() {
    
        return m_pSubView;
    }

    @Override
    public void insert(int nRow, String data) {
    
        
    }

    @Override
    public boolean isEnable() {
    
        return false;
    }

    @Override
    public boolean isVisible() {
    
        return false;
    }

    /**
     * Returns the map name recorded by the latest tap, or "" before any tap.
     */
    public String lu_hitMap() {
        
        return m_hitMap;
    }

    @Override
    public void pushData(String data) {
    
        
    }

    @Override
    public void pushItemData(String data, int nRow, int nCol) {
    
        
    }

    @Override
    public void pushObject(String field, ArrayList<AxisPush> objList, AxisPush o) {
    
        
    }

    @Override
    public void refresh() {
    
        
    }

    @Override
    public void reload() {
    
        
    }

    @Override
    public void remove(int nRow) {
    
        
    }

    @Override
    public void setAllData(String maps) {
    
        
    }

    @Override
    public void setBackColor(long arg0) {
    
        
    }

    @Override
    public void setData(String mapKey, boolean push) {
    
        
    }

    @Override
    public void setData(byte[] data, int len, int key) {
    
        
    }

    @Override
    public void setDomino() {
    
        
    }

    @Override
    public void setEnable(boolean enable) {
    
        
    }

    @Override
    public void setFocus() {
    
        
    }

    @Override
    public void setGridHeader(String pHeader) {
    
        
    }

    @Override
    public void setItemData(String data, int nRow, int nCol, boolean refreshRow) {
    
        
    }

    @Override
    public void setLayout(Rect rect, boolean bContainLabel) {
    
        
    }

    @Override
    public void setRect(Rect rect) {
    
        
    }

    @Override
    public void setTextColor(long arg0) {
    
        
    }

    @Override
    public void setVisible(boolean bVisible) {
    
        
    }

    @Override
    public void timeout(int nCount) {
    
        
    }
    
    private void initView(Context context, fmProperties.foLayoutProperties properties) {
        int number = 0;
        String alignment = null;
        String[] textArray = null;
        String[] imgPathArray = null;
        String[] mapNameArray = null;
        String orientationStr = null;
        int buttonwidth = 0;
        int buttonheight = 0;
        
        // parse "key=value" pairs separated by ':'
        if (properties.m_data != null && properties.m_data.length() > 0) {
            try {
                String[] data = properties.m_data.split(":");
                for (int i = 0; i < data.length; i++) {
                    String[] element = data[i].split("=");
                    // Pieces without an '=' are skipped. A value that itself contains '=' is cut
                    // there, since only the second piece of the split is read.
                    if (element.length < 2) {
                        continue;
                    }
                    if (element[0].equals("tabNumber")) {
                        if (element[1] != null) {
                            number = Integer.parseInt(element[1]);
                        }
                    } else if (element[0].equals("tabText")) {
                        if (element[1] != null) {
                            textArray = element[1].split(";");
                        }
                    } else if (element[0].equals("tabImages")) {
                        if (element[1] != null) {
                            imgPathArray = element[1].split(";");
                        }
                    } else if (element[0].equals("MapNames")) {
                        if (element[1] != null) {
                            mapNameArray = element[1].split(";");
                        }
                    } else if (element[0].equals("alignment")) {
                        if (element[1] != null) {
                            alignment = element[1];
                        }
                    } else if (element[0].equals("Orientation")) {
                        if (element[1] != null) {
                            orientationStr = element[1];
                        }
                    } else if (element[0].equals("tabWidth")) {
                        if (element[1] != null) {
                            buttonwidth = Integer.parseInt(element[1]);
                        }
                    }  else if (element[0].equals("tabHeight")) {
                        if (element[1] != null) {
                            buttonheight = Integer.parseInt(element[1]);
                        }                    
                    } 
                }
                // Buttons are built only after the whole string is read, so key order does not
                // matter. A non-numeric tabNumber, tabWidth or tabHeight throws before any button
                // is made, while a non-numeric Orientation throws after the buttons are added.
                // Both cases are caught below and only printed.
                createRadioButton(context, number, textArray, imgPathArray, mapNameArray, buttonwidth, buttonheight, properties.m_fontSize);
                m_pSubView.setViewOrientation(orientationStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
                
    }
    
    public class SubView extends RadioGroup {
        
        public SubView(Context context, Rect rect) {
            super(context);
            // Fills the form's rectangle, anchored bottom-center, with no margins and a
            // transparent background, so only the buttons show.
            RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(rect.width(), rect.height(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rp.setMargins(0, 0, 0, 0);
            setLayoutParams(rp);
            setBackgroundColor(Color.TRANSPARENT);
        }
        
        public RadioButton setButton(Context context, String text, String imgPath, String mapName, int width, int height, int fontSize) {
            RadioButton button = new RadioButton(context);
            // Looks up two images under "images/"; for example, imgPath "home" gives home.png for
            // the normal state and home_dn.png for pressed or focused. The state list matches in
            // order, so the empty state set goes last as the fallback.
            Drawable drawableNor = axImageManager.getImage(context, "images/", imgPath +".png");
            Drawable drawableSel = axImageManager.getImage(context, "images/", imgPath +"_dn.png");
            StateListDrawable shapeDrawable = new StateListDrawable();
            shapeDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableSel);
            shapeDrawable.addState(new int[] { android.R.attr.state_focused }, drawableSel);
            shapeDrawable.addState(new int[] {}, drawableNor);
            button.setBackgroundDrawable(shapeDrawable);
            // An empty state list draws no radio circle, so the background image is the button's
            // only look.
            button.setButtonDrawable(new StateListDrawable());
            button.setText(text);
            button.setTextSize(fontSize);
            // Text turns blue while pressed or focused and is white otherwise.
            button.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed}, // pressed
                            new int[]{android.R.attr.state_focused},  // focused
                            new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{Color.BLUE,Color.BLUE,Color.BLUE,Color.WHITE}
                )
            );
            // The tag carries the map name, so the shared click code can read it from whichever
            // view was clicked.
            button.setTag(mapName);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_hitMap = (String)v.getTag();
                    eventCall(101, m_hitMap);
                }
            });
            return button;
        }
        
        /**
         * Accepts 0 or 1, which RadioGroup's LinearLayout base takes as horizontal or vertical;
         * values of 2 and above are refused and return false.
         */
        public boolean setViewOrientation(String orientation) {
            int o = Integer.parseInt(orientation);
            if (o < 2) {
                setOrientation(o);
                return true;
            }
            return false;
        }
    }
    
    private void createRadioButton(Context context, int number, String[] textArray, String[] imgPathArray, String[] mapNameArray, int width, int height, int fontSize) {
        // Each of the three arrays needs at least number entries, since index i reads all of them.
        // Button i is inserted at position i with the width and height from the data and
        // bottom-center gravity.
        RadioButton[] button = new RadioButton[number];
        for (int i = 0; i < number; i++ ) {
            button[i] = m_pSubView.setButton(context, textArray[i], imgPathArray[i], mapNameArray[i], width, height, fontSize);
            LinearLayout.LayoutParams rp = new RadioGroup.LayoutParams(width, height);
            rp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            m_pSubView.addView(button[i], i, rp);
        }
    }
    
    private void eventCall(int nEvent, String str) {  
        try {
            // The event code goes in what, and the string goes in obj only when non-empty, so
            // receivers see a null obj otherwise. Any exception from the dispatch is swallowed.
            Message msg = new Message();
            msg.what = nEvent;  
            if (str != null && str.length() > 0) {
                msg.obj = str;                 
            }
            OnObjectEvent(msg, this);           
        } catch (Exception e) {}
    }
}
