/*
 * A Button that carries a tool key and switches its background between a normal image and a
 * pressed image named by appending "_dn". Both images are loaded through ResourceManager from the
 * toolbox image folder. setImgName must be called before setChosen, since it also derives the
 * pressed name.
 */
package com.quarinex.axis.chartsolution.settingview.toolbox;

import android.content.Context;
import android.widget.Button;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

public class ToolBoxButton extends Button {
    public boolean chosen = false;
    /**
     * Stays -1 until setEstimateKey runs; ToolBox compares keys against -1 to mean no selection.
     */
    public int estimateKey = -1;
    public String imgName = null;
    public String pressedImgName = null;
    
    public ToolBoxButton(Context context) {
        super(context);
    }
    
    public boolean getChosen() {
        return chosen;
    }
    
    public int getEstimateKey() {
        return estimateKey;
    }
    
    public void setChosen(boolean chosen) {
        // Only the chosen flag and the background change here; the key and names are left
        // untouched.
        this.chosen = chosen;
        setBackgroundDrawable(chosen ? ResourceManager.getInstance().getDrawable("chart_toolbox_image/" + pressedImgName, false) : ResourceManager.getInstance()
                .getDrawable("chart_toolbox_image/" + imgName, false));
    }
    
    public void setEstimateKey(int estimateKey) {
        this.estimateKey = estimateKey;
    }
    
    public void setImgName(String imgName) {
        this.imgName = imgName;
        this.pressedImgName = String.format("%s_dn", imgName);
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable("chart_toolbox_image/" + this.imgName, false));
    }
}
