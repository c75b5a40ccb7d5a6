/*
 * A pair of key and value strings, both null until assigned.
 */
package app.chart;

public class LabelEntry {
    public String key;
    public String value;

}
