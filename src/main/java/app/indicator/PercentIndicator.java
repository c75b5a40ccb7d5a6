/*
 * Shows one series of a multi-series comparison on top of the chart library's LineIndicator,
 * either as percent change from a chosen base bar or as the raw close. The indicator_option node
 * attribute picks the mode. Options up to 1 give percent change, and higher options show the raw
 * close, with option 2 also padding the value range on both sides. The option also decides which
 * series draw the scale layers. index places this series among count series and makes its type id
 * unique.
 */
package app.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import chart.indicator.LineIndicator;
import chart.store.ChartNode;
import app.chart.SeriesParameter;
import app.chart.UnitData;

public class PercentIndicator extends LineIndicator {
    /**
     * Row whose close serves as the base in percent mode; it must be a valid row index when
     * resetState runs.
     */
    public int selected = 0;
    /**
     * Position of this series among count series; getTypeId and drawLayer use it.
     */
    public int index;
    /**
     * Number of series in the group, so the last series has index count - 1.
     */
    public int count;
    public int indicatorOption;
    public boolean expandRange;

    public PercentIndicator(ChartNode node, Paint paint, int index, int arrayIndex, int count) {
        super(node, paint, index, arrayIndex);
        this.index = index;
        this.count = count;

        // A missing attribute means option 0.
        if (node.getAttribute("indicator_option") == null) {
            this.indicatorOption = 0;
        } else {
            this.indicatorOption = ((Number) node.getAttribute("indicator_option")).intValue();
        }

        // Option 2 pads the range and uses number formats, option 3 uses number formats without
        // padding, and options up to 1 mark the values as prices. Options above 3 set none of
        // these flags here.
        switch(this.indicatorOption) {
            case 2:
                this.expandRange = true;
                this.jisuType = false;
                this.jisuType = true;
                break;
            case 3:
                this.jisuType = false;
                this.jisuType = true;
                break;
            default:
                if (this.indicatorOption <= 1) {
                    this.isPrice = true;
                }
        }

        this.tickTextRatio = 2.0D;
        this.readParams();
    }

    /**
     * Takes effect at the next resetState.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public void setMinValue(double min) {
        if (!this.expandRange) {
            super.setMinValue(min);
        } else {
            // With expandRange, the argument is ignored and the current minValue is lowered by the
            // range times getMaxPadding, capped at 1. A range of 100 to 110 with padding 0.1 gives
            // a min of 99.
            double paddingRatio = this.getMaxPadding();
            paddingRatio = Math.min(1.0D, paddingRatio);
            this.minValue -= (this.maxValue - this.minValue) * paddingRatio;
            super.setMinValue(this.minValue);
        }

    }

    @Override
    public void setMaxValue(double max) {
        if (!this.expandRange) {
            super.setMaxValue(max);
        } else {
            // Mirrors setMinValue upward. If setMinValue ran first, the range here already
            // includes its padding: 99 to 110 with padding 0.1 makes the max 111.1.
            double paddingRatio = this.getMaxPadding();
            paddingRatio = Math.min(1.0D, paddingRatio);
            this.maxValue += (this.maxValue - this.minValue) * paddingRatio;
            super.setMaxValue(this.maxValue);
        }

    }

    /**
     * A single series named after the data set's code name.
     */
    @Override
    public void initPaint() {
        ArrayList<SeriesParameter> st = new ArrayList<>();
        SeriesParameter stt = new SeriesParameter();
        stt.name = this.dataSet.getCodeName();
        st.add(stt);
        this.indicatorData.setParameters(st);
    }

    @Override
    public void resetState() {
        // Names are rebuilt on every reset, so a changed code name shows up.
        this.initPaint();
        int index = 0;
        ArrayList<UnitData> tempData = new ArrayList<>();
        UnitData[] unitData = this.dataSet.getSeries().getUnits();
        this.indicatorData.loadFromUnits(null);
        if (unitData == null) {
            return;
        }

        int length = unitData.length;
        if (length == 0) {
            this.indicatorData.loadFromUnits(null);
            return;
        }

        if (unitData[0] == null) {
            this.indicatorData.loadFromUnits(null);
            return;
        }

        // Percent mode for options up to 1, with the close at row selected as the base.
        if (this.indicatorOption <= 1) {
            double[] data = new double[length];
            index = this.selected;
            double selectedClose = unitData[index].values[3];
            // -1E20 marks a missing value; fall forward to the next usable close
            if (selectedClose == 0.0D || selectedClose == -1.0E20D) {
                for(int i = index + 1; i < length; ++i) {
                    selectedClose = unitData[i].values[3];
                    if (selectedClose != 0.0D && selectedClose != -1.0E20D) {
                        break;
                    }
                }
            }

            // When there is no usable base at or after selected, the indicator stays empty rather
            // than dividing by zero or by a missing value.
            if (selectedClose == 0.0D || selectedClose == -1.0E20D) {
                this.indicatorData.loadFromUnits(null);
                return;
            }

            for(index = 0; index < length; ++index) {
                if (unitData[index].values[3] == -1.0E20D) {
                    data[index] = -1.0E20D;
                } else {
                    // A base of 50 and a close of 55 give (55 - 50) / 50 * 100 = 10. Each unit
                    // keeps the percent in column 0 and the raw close in column 1, and missing
                    // closes stay missing.
                    data[index] = (unitData[index].values[3] - selectedClose) / selectedClose * 100.0D;
                }

                UnitData unit = new UnitData();
                unit.date = unitData[index].date;
                unit.time = unitData[index].time;
                unit.values = new double[]{data[index], unitData[index].values[3]};
                tempData.add(unit);
            }
        } else {
            for(index = 0; index < length; ++index) {
                // Other options keep one unit per source bar, built from its close, with no base.
                UnitData unit = new UnitData(unitData[index].values[3]);
                unit.date = unitData[index].date;
                unit.time = unitData[index].time;
                tempData.add(unit);
            }
        }

        this.indicatorData.loadFromUnits(tempData.toArray(new UnitData[0]));
    }

    @Override
    public void drawLayer(Canvas canvas, int index, boolean left) {
        // Both flags come from the node three levels above this config and must be non-null
        // Booleans. The method's own index and left arguments are not used.
        boolean scaleLeft = (Boolean) this.config.getParent().getParent().getParent().getAttribute("view_manager_left_price_tick_width");
        boolean scaleRight = (Boolean) this.config.getParent().getParent().getParent().getAttribute("view_manager_right_price_tick_width");
        int lastIndex;
        // With option 2, only the first and last series draw. The first draws layer 0 when the
        // right scale is on, and the last draws layer 1 when the left scale is on. With a single
        // series and the right scale on, only layer 0 is drawn.
        if (this.indicatorOption == 2) {
            if (this.index != 0 && this.index != this.count - 1) {
                return;
            }

            lastIndex = this.count - 1;
            if (this.index == 0 && scaleRight) {
                super.drawLayer(canvas, 0, true);
            } else if (this.index == lastIndex && scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, false);
            } else if (this.index == lastIndex && !scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, true);
            }
        } else if (this.indicatorOption % 2 != 0) {
            if (scaleRight) {
                super.drawLayer(canvas, 0, true);
            }

            if (scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, false);
            } else if (!scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, true);
            }
        } else {
            // With the remaining even options, such as 0 and 4, only the last series draws, using
            // the same layer rules as odd options.
            lastIndex = this.count - 1;
            if (this.index != lastIndex) {
                return;
            }

            if (scaleRight) {
                super.drawLayer(canvas, 0, true);
            }

            if (scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, false);
            } else if (!scaleRight && scaleLeft) {
                super.drawLayer(canvas, 1, true);
            }
        }

    }

    @Override
    public String getValueFormat() {
        // With jisuType set, values are plain numbers: 1234.5 shows as 1,234.50 for prices and as
        // 1,235 otherwise in an English locale. Without it, 12.345 shows as 12.35%.
        if (this.jisuType) {
            return this.isPrice ? "%,.2f" : "%,.0f";
        } else {
            return "%,.2f%%";
        }
    }

    @Override
    public int getTypeId() {
        // Index 2 gives 903, so each series in a group has its own id.
        return 901 + this.index;
    }

    @Override
    public void readParams() {
        this.initPaint();
    }
}
