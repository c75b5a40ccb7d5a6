/*
 * Holds the state that every indicator shares: the value range, the bar positions and the mapping
 * between values and screen y. Subclasses widen maxValue and minValue over startIndex..endIndex,
 * then use valueToY, getXAt and getBarWidth to place shapes. sharedRanges and logScale are static,
 * so all instances read the same bar bounds and scale flag. indexAt and yToValue work in the
 * reverse direction, turning screen positions back into indices and values.
 */
package chart.indicator;

import android.graphics.Paint;

import app.chart.Chart;
import app.chart.DataMatrix;

import chart.geometry.Bounds;
import chart.storage.ChartStorage;
import chart.store.ChartNode;

/**
 * Generic class representing what an technical indicator object should implement.
 */
public class IndicatorBase {
  public Chart dataSet;
  public int count;
  /**
   * The range starts out inverted, so the first Math.max or Math.min with a real value replaces
   * it. Until then minValue is greater than maxValue.
   */
  public double maxValue = -1E20;
  public double minValue = 1E20;
  public static boolean logScale;
  public double maxPadding = 0.1;
  public double minPadding = 0.1;
  /**
   * These are per-bar screen bounds indexed by bar. They are static, so setting them once affects
   * every indicator.
   */
  public static Bounds[] sharedRanges;
  public Bounds visibleRange;
  public Bounds fullRange;

  public int startIndex = 0; // used to calculate range
  public int endIndex = 0; // used to calculate range
  public int firstIndex = 0;
  public int viewingCount = 0; // bars in view

  public int hiddenCount = 0;
  public ChartNode config;
  public Paint paint;
  public ChartStorage storage = ChartStorage.getInstance();
  public DataMatrix sourceData;

  public IndicatorBase(ChartNode config, Paint paint) {
    super();
    if (config != null) {
      config.setVisible(false);
    }
    this.paint = paint;
    this.config = config;
    this.dataSet = new Chart();
    // a missing data kind counts as 0
    if ((this.config != null && this.config.getAttribute("indicator_data_kind") != null
        ? ((Number) this.config.getAttribute("indicator_data_kind")).intValue() : 0) == 0) {
      // A data kind of 0 marks the dataset complete; any other kind marks it incomplete.
      dataSet.setComplete(true);
    } else {
      dataSet.setComplete(false);
    }
    sourceData = new DataMatrix();
  }

  public static void setLogScale(boolean logScale) {
    IndicatorBase.logScale = logScale;
  }

  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  public void setVisibleRange(Bounds visibleRange) {
    this.visibleRange = visibleRange;
  }

  public void setFullRange(Bounds fullRange) {
    this.fullRange = fullRange;
  }

  public void onUpdate() {

  }

  public void setViewingCount(int viewingCount) {
    this.viewingCount = viewingCount;
  }

  public void setConfigAndDisable(ChartNode config) {
    config.setSelected(false);
    this.config = config;
  }

  // Returns the index whose range holds x; positions outside the visible range
  // give the first or the last index.
  public int indexAt(float x) {
    if (x <= visibleRange.left) {
      return firstIndex;
    } else if (x >= visibleRange.right) {
      return count - 1;
    } else {
      // Inside the range, the scan starts at firstIndex and stops at the first bar whose left edge
      // is at or before x while the next bar's left edge is after x. If no bar matches, the scan
      // ends at count - 1. For example, with left edges 0, 10, 20 and x = 15 from firstIndex 0,
      // the result is 1.
      int i = firstIndex;
      if (i >= sharedRanges.length) {
        return 0;
      }
      for (; i < count - 1; i++) {
        if (i + 1 < sharedRanges.length && sharedRanges[i].left <= x && x < sharedRanges[i + 1].left) {
          break;
        }
      }
      return i;
    }
  }

  public int getCount() {
    return count;
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public boolean isLogScale() {
    return logScale;
  }

  public Chart getData() {
    return dataSet;
  }

  public ChartNode getConfig() {
    return config;
  }

  public Bounds getVisibleRange() {
    return visibleRange;
  }

  public double valueToY(double value) {
    double y;
    if (value == -1E20) { // invalid value
      return value; // return invalid value.
    }
    // When max equals min, the division is skipped. Zero maps to the bottom, and any other value
    // maps to the vertical middle.
    if (maxValue == minValue) {  
      y = maxValue == 0 ? visibleRange.bottom : (visibleRange.top + visibleRange.bottom) / 2;
    } else {
      //chartview_log == true means logarithmic
      boolean linear = config.getParentAttribute("chartview_log") != null
          ? !((Boolean) config.getParentAttribute("chartview_log")) : true;
      if (linear) {
        y = visibleRange.bottom - (value - minValue) * visibleRange.height / (maxValue - minValue);
      } else {
        y = visibleRange.bottom - (Math.log10(value) - Math.log10(minValue)) * visibleRange.height / (Math.log10(maxValue) - Math.log10(minValue));
      }
    }
    return y;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public double getMaxPadding() {
    return maxPadding;
  }

  /**
   * Returns the horizontal center of bar i, for example 45 for left 40 and width 10. It returns 0
   * when there is no visible range, no shared ranges, or i is past the end.
   */
  public double getXAt(int i) {
    if (visibleRange == null) {
      return 0;
    }
    if (sharedRanges == null) {
      return 0;
    }
    if (i < sharedRanges.length) {
      return (sharedRanges[i].left + sharedRanges[i].width / 2);
    }
    return 0;
  }

  public Bounds[] getSharedRanges() {
    return sharedRanges;
  }

  public int getDataCount() {
    int origCount = this.dataSet.getSeries().getUnits().length;
    return origCount - (hiddenCount > 0 ? 0 : hiddenCount);
  }

  public double getBarWidth(int index) {
    if (sharedRanges != null && sharedRanges.length > index) {
      return sharedRanges[index].width;
    }
    return 0;
  }

  public double getMinValue() {
    return minValue;
  }

  public double getMinPadding() {
    return minPadding;
  }

  /**
   * Reverses valueToY. With min 0, max 100, bottom 500 and height 400, y 400 gives back 25.
   */
  public double yToValue(double y) {
    double value;
    boolean islog;
    Object logAttribute = config.getParentAttribute("chartview_log");
    islog = logAttribute != null && (Boolean) logAttribute;
    if (!islog) {
      value = (visibleRange.bottom - y) * (maxValue - minValue) / visibleRange.height + minValue;
    } else {
      value = Math.pow(10, (visibleRange.bottom - y) * (Math.log10(maxValue) - Math.log10(minValue)) / visibleRange.height + (Math.log10(minValue)));
    }
    return value;
  }

  /**
   * Returns the first index from firstIndex below the smaller of count and the array length whose
   * value is not -1E20. If there is none, it returns the index where the scan stopped.
   */
  public int firstValidIndex(double[] data) {
    int last = data.length;
    int i = firstIndex;
    for (; i < Math.min(this.count, last); i++) {
      if (data[i] != -1E20) {
        return i;
      }
    }
    return i;
  }

  public void setCount(int mCount) {
    this.count = mCount;
  }

  public void setFirstIndex(int mFirstIndex) {
    this.firstIndex = mFirstIndex;
  }

  public void setConfig(ChartNode config) {
    this.config = config;
  }

  public void setHiddenCount(int hiddenCount) {
    this.hiddenCount = hiddenCount;
  }

  public void setSourceData(DataMatrix sourceData) {
    this.sourceData = sourceData;
  }

  public void setMaxValue(double maxValue) {
    this.maxValue = maxValue;
  }
}
