/*
 * Draws a right-pointing arrow image centred on the second of the drawing's two anchor points,
 * after the base drawing has drawn itself. Each draw rebuilds m_editPath1 as the arrow's rectangle
 * and adds the same rectangle to areaPath, so hitTest only sees the arrow where the latest draw
 * placed it.
 */
package chart.arc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;


import java.io.IOException;
import java.io.InputStream;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.Bounds;

public class FibonacciFastRetraceArcs extends EstimateDrawing {
    private Context m_pContext;
    private Path m_editPath1;

    public FibonacciFastRetraceArcs(Context context, ChartNode aNode, Paint paint) {
        super(aNode, paint);

        m_pContext = context;

        m_editPath1 = new Path();

        // The arrow marks the point at index 1, so that point starts out selected for editing.
        selectedPointIndex = 1;
    }

    public void draw(Canvas canvas) {
        // Exactly two points are needed; otherwise nothing is drawn and m_editPath1 keeps its
        // shape from the previous draw.
        if(model.points.size() !=2) return;
        super.draw(canvas);

        m_editPath1.reset();

        EstimatePoint data = model.points.get(1);

        Point point = new Point(getXAt(data.index), valueToY(data.value));

        try {
            InputStream stream = m_pContext.getAssets().open("chart_engine_image/arrow_right.png");
            Bitmap image = BitmapFactory.decodeStream(stream);
            stream.close();

            // Integer halving centres the image, so a 21 by 21 image at (100, 50) gets its corner
            // at (90, 40).
            Bounds rect = new Bounds(point.x - image.getWidth() / 2, point.y - image.getHeight() / 2, image.getWidth(), image.getHeight());

            canvas.drawBitmap(image, null, rect.toRect(), paint2);

            image.recycle();

            areaPath.addRect(rect.toRectF(), Path.Direction.CW);
            m_editPath1.addRect(rect.toRectF(), Path.Direction.CW);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
  public boolean hitTest(Region region) {
      Region editRegion = new Region();
      // The arrow is clipped to the visible range before testing. On a hit, op also replaces the
      // caller's region with the intersection.
      editRegion.setPath(m_editPath1, new Region(visibleRange.toRect()));

      if (!region.quickReject(editRegion) && region.op(editRegion,Region.Op.INTERSECT) == true) return true;

      return false;
  }

  /**
   * Fixed code that tells this drawing apart from its siblings, which return 40, 41 and 43.
   */
  @Override
  public int getType() {
      return 42;
  }
}
