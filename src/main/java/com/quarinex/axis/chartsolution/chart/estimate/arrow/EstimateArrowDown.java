package com.quarinex.axis.chartsolution.chart.estimate.arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;

/**
 * Arrow marker drawn as a bitmap centred on the second anchor point. Only that point sets its
 * position, but exactly two points are still required.
 */
public class EstimateArrowDown extends EstimateBase {
    private Context m_pContext;
    private Path m_editPath1;

    public EstimateArrowDown(Context context, AxChartNode aNode, Paint paint) {
        super(aNode, paint);

        m_pContext = context;

        m_editPath1 = new Path();

        // Editing targets index 1, the point the image is centred on.
        m_nEditIndex = 1;
    }

    public void drawGraph(Canvas canvas) {
        // With any count other than two, nothing is drawn, not even the base drawing.
        if(m_pEstimateData.m_arrData.size() !=2) return;
        super.drawGraph(canvas);

        m_editPath1.reset();

        EstimateDataFormat data = m_pEstimateData.m_arrData.get(1);

        ChartPoint point = new ChartPoint(getMidPosX(data.index), getConvertPosition(data.price));

        try {
            Bitmap image = BitmapFactory.decodeStream(m_pContext.getAssets().open("chart_engine_image/arrow_down.png"));

            // Centres the image on the point. For example, a 24x24 image at (100, 50) gives left
            // 88 and top 38.
            ChartRect rect = new ChartRect(point.x - image.getWidth() / 2, point.y - image.getHeight() / 2, image.getWidth(), image.getHeight());

            canvas.drawBitmap(image, null, rect.convertRect(), m_paint);

            // The bitmap is decoded from assets on every draw and recycled right after drawing. Do
            // not use it past this line.
            image.recycle();

            m_pPath.addRect(rect.convertRectF(), Path.Direction.CW);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
  /**
   * Cheap quickReject first, then a real intersection test. op() replaces the caller's region with
   * the intersection.
   */
  public boolean isEditTouch(Region region) {
      Region editRegion = new Region();
      editRegion.setPath(m_editPath1, new Region(m_pRect.convertRect()));

      if (!region.quickReject(editRegion) && region.op(editRegion,Region.Op.INTERSECT) == true) return true;

      return false;
  }

  @Override
  public int getEstimateID() {
      // The IDs differ by direction: up 40, down 41, right 42, left 43.
      return 41;
  }
}
