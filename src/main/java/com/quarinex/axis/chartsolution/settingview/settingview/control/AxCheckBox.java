/*
 * A Button used as a check box. Its state shows only through a swap between the "checkbox" and
 * "checkbox_dn" drawables, both loaded once in the constructor. Nothing here toggles it on click;
 * callers call setChosen themselves.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

public class AxCheckBox extends Button {

    public boolean chosen = false;
    public int index = 0;

    public Drawable checkedDrawable = null ;
    public Drawable normalDrawable = null;

    public AxCheckBox(Context context) {
        super(context);

        normalDrawable = ResourceManager.getInstance().getDrawable("checkbox");
        checkedDrawable = ResourceManager.getInstance().getDrawable("checkbox_dn");

        setBackgroundDrawable(normalDrawable);
    }

    public boolean getChosen()
    {
        return chosen;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Both the flag and the background are set every time, even when the value is unchanged.
     */
    public void setChosen(boolean chosen)
    {
        this.chosen = chosen;

        if (chosen)
            this.setBackgroundDrawable(checkedDrawable);
        else
            this.setBackgroundDrawable(normalDrawable);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
