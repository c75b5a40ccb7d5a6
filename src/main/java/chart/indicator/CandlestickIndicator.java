/*
 * Works out the vertical value range from rows of open, high, low and close values and draws one
 * candle per visible row. updateRange widens the inherited minValue and maxValue, and draw then
 * maps each value to a pixel through valueToY, so the range has to be current before drawing.
 * Every candle's path is also added to indicatorPath.
 */
package chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.display.AppUtils;
import app.chart.display.CanvasUtils;

import chart.geometry.Bounds;
import chart.geometry.Candle;
import chart.store.ChartNode;

/**
 * Indicator drawn as candlesticks from rows of open, high, low and close values.
 */
public abstract class CandlestickIndicator extends BaseIndicator {

  public CandlestickIndicator(ChartNode config, Paint paint, int first, int second) {
    super(config, paint, first, second);
  }

  @Override
  public abstract void initPaint();

  @Override
  public void resetState() {
  }

  @Override
  public void updateRange() {
    super.updateRange();
    // Only high (index 1) and low (index 2) widen the range. A row where either one is the -1E20
    // invalid marker is skipped, so it cannot stretch the scale.
    for (int i = this.startIndex; i < endIndex; i++) {
      double[] row = indicatorData.getValues()[i];
      double high = row[1];
      double low = row[2];
      if (high != -1E20 && low != -1E20) {
        maxValue = Math.max(maxValue, high);
        minValue = Math.min(minValue, low);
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
    // The rows drawn run from start up to the smaller of count and the data length; if start is
    // already past that bound, nothing is drawn.
    if (start >= Math.min(count, data.length)) {
      return;
    }
    for (int i = 0; i < Math.min(count, data.length) - start; i++) {
      int idx = start + i;
      double v[] = data[idx];
      Path p = new Path();
      Candle item = new Candle();
      item.x = getXAt(idx);
      item.openY = valueToY(v[0]);
      item.highY = valueToY(v[1]);
      item.lowY = valueToY(v[2]);
      item.closeY = valueToY(v[3]);
      item.width = (int) getBarWidth(idx);
      // valueToY puts higher values at smaller y. So openY < closeY means the close is below the
      // open and uses colors[2], equal y uses colors[4], and otherwise colors[0] is kept. For
      // example, with a range of 0..20, a height of 200 and a bottom of 200, open 10 and close 12
      // give openY 100 and closeY 80, which picks colors[0].
      int fillColor = AppUtils.parseColor(colors.get(0));
      if (item.openY < item.closeY) {
        fillColor = AppUtils.parseColor(colors.get(2));
      } else if (item.openY == item.closeY) {
        fillColor = AppUtils.parseColor(colors.get(4));
      }
      paint.setColor(fillColor);
      CanvasUtils.drawCandle(canvas, range, item, p, paint);
      indicatorPath.addPath(p);
    }
  }
}
