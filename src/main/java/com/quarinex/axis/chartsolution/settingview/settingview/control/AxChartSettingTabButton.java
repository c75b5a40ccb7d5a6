/*
 * A tab button for the chart setting view. It fixes the title frame at 213x63 and the button frame
 * at 213x72, and takes its title color from two theme keys, one for chosen and one for not chosen.
 * It also carries an integer view kind tag.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;

import app.chart.display.AppUtils;
import app.chart.display.ThemeManager;

public class AxChartSettingTabButton extends AxChartButton {

    /**
     * Stays -1 until setViewKind is called.
     */
    public int viewKind = -1;

    public AxChartSettingTabButton(Context context) {
        super(context);

        AppUtils.placeView(titleView, 0, 0, 213, 63);
        AppUtils.placeView(button, 0, 0, 213, 72);
    }

    public int getViewKind()
    {
        return viewKind;
    }

    @Override
    public void setChosen(boolean chosen)
    {
        super.setChosen(chosen);

        if (chosen) {
            titleView.setTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
        } else {
            titleView.setTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_not_chosen_color", ""));
        }
    }

    public void setViewKind(int viewKind) {
        this.viewKind = viewKind;
    }
}
