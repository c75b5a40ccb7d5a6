/*
 * Plain data holder: values with their minimum and maximum, a label, and label and tooltip lists.
 */
package app.chart;

import java.util.ArrayList;

public class ChartData {
    public double minimum;
    public ArrayList<Double> values;
    public double maximum;
    public String label;
    public ArrayList<String> labels;
    public ArrayList<String> tooltips;
}
