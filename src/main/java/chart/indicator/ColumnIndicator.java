/*
 * Draws one column per visible row. The column runs from the first value to zero when a row holds
 * one value, and to the second value otherwise. Each column's color and its fill-or-outline style
 * are picked by the same color index. The fill flags come from the indicator_color_fill_option
 * attribute and are padded with true so there is one flag per color. The paint's color and style
 * are saved before the loop and put back afterwards.
 */
package chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;

import chart.geometry.Bounds;
import chart.store.ChartNode;

import java.util.ArrayList;

/**
 * Indicator drawn as columns from the first value to zero or to the second value.
 */
public abstract class ColumnIndicator extends BaseIndicator {

  public ColumnIndicator(ChartNode config, Paint paint, int first, int second) {
    super(config, paint, first, second);
  }

  @Override
  public abstract void initPaint();

  @Override
  public abstract void resetState();

  @Override
  public void updateRange() {
    super.updateRange();
    for (int i = this.startIndex; i < endIndex; i++) {
      double value = indicatorData.getValues()[i][0];
      // A single-value row is measured against 0, so the range always takes in zero. A value of -3
      // gives min -3 and max 0.
      double pre = indicatorData.getValues()[i].length == 1 ? 0 : indicatorData.getValues()[i][1];
      double max = Math.max(value, pre);
      double min = Math.min(value, pre);
      if (max != -1E20 && min != -1E20) {
        maxValue = Math.max(maxValue, max);
        minValue = Math.min(minValue, min);
      }
    }
  }

  /**
   * Draws Indicator for indices.
   *
   * @param canvas the canvas to apply paint to
   **/
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    if (!drawEnabled) {
      return;
    }
    double[][] data = indicatorData.getValues();
    if (data == null) {
      return;
    }
    if (data.length == 0) {
      return;
    }

    int start = findStartIndex(indicatorData);
    if (start >= Math.min(count, data.length)) {
      return;
    }

    // The value count of the first drawn row decides, for every row, whether the base is zero or
    // the second value.
    int length = data[start].length;
    int defaultColor = paint.getColor();
    Paint.Style defaultStyle = paint.getStyle();
    paint.setStyle(Paint.Style.FILL);

    ArrayList<Boolean> iFillOption = (ArrayList<Boolean>) config.getAttribute("indicator_color_fill_option");
    // Missing fill options default to filled.
    if (iFillOption == null) {
      iFillOption = new ArrayList<>();
      for (int i = 0; i < colors.size(); i++) {
        iFillOption.add(true);
      }
    }
    // Padding keeps a flag for every color index. For example, with 3 colors and a 1-entry list,
    // two true entries are appended.
    int remainSize = colors.size() - iFillOption.size();
    if (remainSize > 0) {
      for (int i = 0; i < remainSize; i++) {
        iFillOption.add(true);
      }
    }

    for (int i = 0; i < Math.min(count, data.length) - start; i++) {
      Path p = new Path();
      int index = start + i;
      double v[] = data[index];
      int x = (int) getXAt(index);
      double y = valueToY(v[0]);
      double y1 = valueToY(0);
      if (length != 1) {
        y1 = valueToY(v[1]);
      }

      // For two-value rows, index 1 is used when the first value is drawn at or above the second,
      // and index 0 otherwise. For single-value rows, index 1 is used when the value is at or
      // below zero. A value of 5 sits above the zero line, so it takes index 0.
      int colorIdx = 1;
      if (length != 1) {
        if (!(y <= y1)) {
          colorIdx = 0;
        }
      } else {
        if (!(y >= y1)) {
          colorIdx = 0;
        }
      }
      boolean fillcolor = iFillOption.get(colorIdx);
      paint.setColor(AppUtils.parseColor(colors.get(colorIdx)));
      paint.setStyle(fillcolor ? Paint.Style.FILL : Paint.Style.STROKE);

      // The bar width is cut to an int, and the column is centered on x by subtracting half of
      // that width.
      double w = (int) getBarWidth(index);
      CanvasUtils.drawRect(canvas, new Bounds(x - w / 2, y, w, y1 - y), p, paint);
      indicatorPath.addPath(p);
    }

    paint.setStyle(defaultStyle);
    paint.setColor(defaultColor);
  }
}
