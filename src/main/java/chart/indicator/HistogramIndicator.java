/*
 * Draws each visible row as a candle through drawStyledCandle. A per-color fill flag decides
 * whether the candle is filled or outlined. The range is taken from each row's second and third
 * values. Fill flags come from the indicator_color_fill_option attribute and are padded with true
 * up to the number of colors.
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

import java.util.ArrayList;

/**
 * Indicator drawn as candlesticks whose fill or outline follows the fill options.
 */
public abstract class HistogramIndicator extends BaseIndicator {

  public HistogramIndicator(ChartNode config, Paint paint, int first, int second) {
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
      // The second value widens the maximum and the third widens the minimum. A row is skipped
      // when either one holds the -1E20 invalid marker.
      double value = indicatorData.getValues()[i][1];
      double pre = indicatorData.getValues()[i][2];
      if (value != -1E20 && pre != -1E20) {
        maxValue = Math.max(maxValue, value);
        minValue = Math.min(minValue, pre);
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

    Path p;
    Paint.Style style = Paint.Style.FILL;
    // When the attribute is missing or shorter than colors, it is filled out with true. This way
    // every color index used below has a flag.
    ArrayList<Boolean> iFillOption = (ArrayList<Boolean>) config.getAttribute("indicator_color_fill_option");

    // Missing fill options default to filled.
    if (iFillOption == null) {
      iFillOption = new ArrayList<>();
      for (int i = 0; i < colors.size(); i++) {
        iFillOption.add(true);
      }
    }
    int remainSize = colors.size() - iFillOption.size();
    if (remainSize > 0) {
      for (int i = 0; i < remainSize; i++) {
        iFillOption.add(true);
      }
    }

    for (int i = 0; i < Math.min(count, data.length) - start; i++) {
      int idx = start + i;
      double v[] = data[idx];
      p = new Path();
      Candle item = new Candle();
      item.x = getXAt(idx);
      item.openY = valueToY(v[0]);
      item.highY = valueToY(v[1]);
      item.lowY = valueToY(v[2]);
      item.closeY = valueToY(v[3]);
      item.width = (int) getBarWidth(idx);

      int colorIndex;

      // Larger y means a lower value. openY > closeY (close above open) picks index 0, openY <
      // closeY picks index 2, and equal positions pick index 4. So colors must hold at least five
      // entries.
      if (item.openY > item.closeY) {
        colorIndex = 0;
      } else if (item.openY < item.closeY) {
        colorIndex = 2;
      } else {
        colorIndex = 4;
      }
      // The style goes to drawStyledCandle as its own argument; the paint's style is not changed.
      style = iFillOption.get(colorIndex) ? Paint.Style.FILL : Paint.Style.STROKE;
      paint.setColor(AppUtils.parseColor(colors.get(colorIndex)));
      CanvasUtils.drawStyledCandle(canvas, range, item, p, paint, style);
      indicatorPath.addPath(p);
    }
  }

}
