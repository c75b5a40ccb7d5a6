/*
 * Loads a fixed set of chart colors once, in the constructor, by passing numeric keys to
 * AxisColor.getColor and narrowing each long result to an int; the getters then just return the
 * stored values. DailyChartRegion builds one of these and takes its border, center line and Y-axis
 * assist line colors from it. The fields are public and can be reassigned after construction, so a
 * getter returns whatever value was last stored.
 */
package com.mirerix.common.control.kwdailychart.graphic_object;

import android.content.Context;

import axis.common.AxisColor;

public class PaletteColor {

    /**
     * Each color starts at 0, but the constructor assigns all seventeen fields, so 0 only shows if
     * a field is reset later.
     */
    public int n_background_gradient_start = 0;
    public int n_background_gradient_end = 0;
    public int n_border_line = 0;
    public int n_x_axis_assist_line = 0;
    public int n_y_axis_assist_line = 0;
    public int n_center_line = 0;
    public int n_cross_line = 0;
    public int n_x_axis_scale = 0;
    public int n_y_axis_scale = 0;
    public int n_x_axis_line = 0;
    public int n_y_axis_line = 0;
    public int n_text_normal = 0;
    public int n_text_red = 0;
    public int n_text_green = 0;
    public int n_text_yellow = 0;
    public int n_color_up = 0;
    public int n_color_down = 0;

    public PaletteColor(Context context){

        // read color scheme by color key
        n_background_gradient_start = (int) AxisColor.getColor(131L);
        n_background_gradient_end = (int) AxisColor.getColor(132L);
        // The (int) cast keeps the low 32 bits of the long result, which is the form
        // Paint.setColor takes when DailyChartRegion draws with these values.
        n_border_line = (int) AxisColor.getColor(133L);
        n_x_axis_assist_line = (int) AxisColor.getColor(134L);
        n_y_axis_assist_line = (int) AxisColor.getColor(135L);
        n_center_line = (int) AxisColor.getColor(136L);
        n_cross_line = (int) AxisColor.getColor(137L);
        // The X and Y scale colors are both read with the same key.
        n_x_axis_scale = (int) AxisColor.getColor(192L);
        n_y_axis_scale = (int) AxisColor.getColor(192L);
        n_x_axis_line = (int) AxisColor.getColor(140L);
        n_y_axis_line = (int) AxisColor.getColor(141L);
        n_text_normal = (int) AxisColor.getColor(142L);
        n_text_red = (int) AxisColor.getColor(143L);
        n_text_green = (int) AxisColor.getColor(144L);
        n_text_yellow = (int) AxisColor.getColor(145L);
        n_color_up = (int) AxisColor.getColor(146L);
        n_color_down = (int) AxisColor.getColor(147L);

    }

    public int getBackgroundGradientEndColor() { return n_background_gradient_end; }

    public int getBackgroundGradientStartColor() { return n_background_gradient_start; }

    /**
     * Used by DailyChartRegion for the frame rectangle it draws when its border is on.
     */
    public int getBorderLineColor() { return n_border_line; }

    public int getCenterLineColor() { return n_center_line; }

    public int getCrossLineColor() { return  n_cross_line; }

    public int getDownColor() { return n_color_down; }

    public int getTextGreenColor() { return n_text_green; }

    public int getTextNormalColor() { return n_text_normal; }

    public int getTextRedColor() { return n_text_red; }

    public int getTextYellowColor() { return n_text_yellow; }

    public int getUpColor() { return n_color_up; }

    public int getXAxisAssistLineColor() { return n_x_axis_assist_line; }

    public int getXAxisLineColor() { return n_x_axis_line; }

    public int getXAxisScaleColor() { return n_x_axis_scale; }

    /**
     * Used by DailyChartRegion for its dashed inner assist lines.
     */
    public int getYAxisAssistLineColor() { return n_y_axis_assist_line; }

    public int getYAxisLineColor() { return n_y_axis_line; }

    public int getYAxisScaleColor() { return n_y_axis_scale; }

}
