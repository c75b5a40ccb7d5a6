/*
 * Draws a single stroked line through the first value of each visible row. updateRange widens the
 * range with those values. draw maps each row to a point, strokes the points into linePath, copies
 * the result into indicatorPath and clears linePath for the next call. The paint's width, style
 * and color are saved first and restored after the stroke, all between beginLineDraw and
 * endLineDraw.
 */
package chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;

import chart.geometry.Bounds;
import chart.geometry.Point;
import chart.store.ChartNode;

/**
 * Indicator drawn as a line through the first value of each row.
 */
public abstract class LineIndicator extends BaseIndicator {

  public boolean isClosed = false;
  public Path linePath = new Path();

  public LineIndicator(ChartNode config, Paint paint, int first, int second) {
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
      if (value != -1E20) {
        maxValue = Math.max(maxValue, value);
        minValue = Math.min(minValue, value);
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

    Bounds range = visibleRange;
    int start = findStartIndex(indicatorData);
    if (start >= Math.min(count, data.length)) {
      return;
    }

    Point[] points = new Point[Math.min(count, data.length) - start];
    for (int i = 0; i < points.length; i++) {
      // Points start at the invalid marker. Since valueToY returns -1E20 unchanged, invalid rows
      // still carry the marker after mapping.
      points[i] = new Point(-1E20, -1E20);
    }

    for (int i = 0; i < points.length; i++) {
      points[i].x = getXAt(start + i);
      points[i].y = valueToY(data[start + i][0]);
    }

    float width = paint.getStrokeWidth();
    Paint.Style defaultStyle = paint.getStyle();
    int defaultColor = paint.getColor();
    beginLineDraw();
    paint.setStyle(Paint.Style.STROKE);
    // The config must hold a numeric indicator_line_width; the cast fails otherwise.
    paint.setStrokeWidth(((Number) config.getAttribute("indicator_line_width")).floatValue());
    paint.setColor(AppUtils.parseColor(colors.get(0)));
    CanvasUtils.drawLine(canvas, range, points, linePath, paint);
    paint.setStrokeWidth(width);
    paint.setColor(defaultColor);
    paint.setStyle(defaultStyle);
    // linePath is copied before it is reset, so indicatorPath keeps the line while linePath starts
    // empty on the next draw.
    indicatorPath.set(linePath);
    linePath.reset();
    endLineDraw();
  }
}
