/*
 * Draws a figure between two anchor bars. It scans the bars in that range for the largest value in
 * slot 1 and the smallest in slot 2 of each bar's data. Three horizontal lines are drawn between
 * the anchors' x positions at two, three and four sixths of that range. Full-height vertical lines
 * mark both anchors. Every segment is added to m_pPath, and edit-mode handles go into m_editPath1
 * and m_editPath2, which isEditTouch tests.
 */
package com.quarinex.axis.chartsolution.chart.estimate.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateTrizoneLevel extends EstimateBase {
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateTrizoneLevel(AxChartNode pNode, Paint paint)
    {
        super(pNode, paint);
    }

    public int getEstimateID()
    {
        return 84;
    }

    @Override
    public void drawGraph(Canvas canvas)
    {
        int nCount = m_pEstimateData.m_arrData.size();

        // Any count other than two skips drawing and leaves the edit paths as the last full draw
        // left them.
        if(nCount != 2)
        {
            return ;
        }

        super.drawGraph(canvas);
        canvas.save();

        // Reset each frame so handles only exist as hit areas while edit mode is drawing them.
        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat ptFrom, ptTo;

        ptFrom = m_pEstimateData.m_arrData.get(0);
        ptTo = m_pEstimateData.m_arrData.get(1);

        // Anchor order does not change the range. Bars from the earlier index up to and
        // including the later one, but not past the last bar, are scanned. The earlier index must
        // be valid in getUnitData(), or the array access throws.
        int nIndexFrom = Math.min(ptFrom.index, ptTo.index);
        int nIndexTo = Math.max(ptFrom.index, ptTo.index);

        // The earliest bar in range seeds both extremes, so the loop below starts one bar later.
        double h = m_pChartData.getChartDataFormat().getUnitData()[nIndexFrom].m_arrData[1];
        double l = m_pChartData.getChartDataFormat().getUnitData()[nIndexFrom].m_arrData[2];

        for(int i=nIndexFrom + 1; i<=nIndexTo && i<m_pChartData.getChartDataFormat().getUnitData().length; i++)
        {
            double dH, dL;
            dH = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[1];
            dL = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[2];

            h = Math.max(h, dH);
            l = Math.min(l, dL);
        }

        // The first anchor sits at the range minimum and the second at the maximum, whatever their
        // order in time. These points supply the lines' x positions and the handle locations.
        ChartPoint []pt = new ChartPoint[2];
        pt[0] = new ChartPoint();
        pt[0].x = getMidPosX(ptFrom.index);
        pt[0].y = getConvertPosition(l);

        pt[1] = new ChartPoint();
        pt[1].x = getMidPosX(ptTo.index);
        pt[1].y = getConvertPosition(h);


        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        Path path = new Path();

        // Sixths of the range, with i from 2 to 4, give lines at one third, one half and two
        // thirds. Example: h 120 and l 60 give level 10 and lines at prices 80, 90 and 100. When h
        // equals l, all three lines fall on l.
        double level = (h - l) / 6.0;

        for(int i=2; i<5; i++)
        {
            double d = i * level + l;
            d = getConvertPosition(d);

            ChartPoint []points = new ChartPoint[2];
            points[0] = new ChartPoint();
            points[0].x = pt[0].x;
            points[0].y = d;

            points[1] = new ChartPoint();
            points[1].x = pt[1].x;
            points[1].y = d;

            DrawingUtil.drawPath(canvas, m_pRect, points, path, m_paint);

            // The extra point 10 pixels below the line's end, followed by close, gives the segment
            // an area before it joins m_pPath.
            path.lineTo((float)points[1].x, (float)points[1].y + 10);
            path.close();
            m_pPath.addPath(path);
            path.reset();
        }

        // Each anchor also gets a vertical line spanning the chart rectangle from top to bottom.
        for(int i=0; i<pt.length; i++)
        {
            ChartPoint []points = new ChartPoint[2];
            points[0] = new ChartPoint();
            points[0].x = pt[i].x;
            points[0].y = m_pRect.top;

            points[1] = new ChartPoint();
            points[1].x = pt[i].x;
            points[1].y = m_pRect.bottom;

            DrawingUtil.drawPath(canvas, m_pRect, points, path, m_paint);

            path.lineTo((float)points[1].x, (float)points[1].y + 10);
            path.close();
            m_pPath.addPath(path);
            path.reset();
        }

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();

            // The handles are drawn filled, and the saved style is put back afterwards so later
            // drawing keeps its previous style.
            m_paint.setStyle(Paint.Style.FILL);
            DrawingUtil.drawCircle(canvas, m_pRect, pt[0], 10, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, pt[1], 10, m_editPath2, m_paint);
            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region clip) {
        Region rt = new Region();

        rt.setPath(m_editPath1, new Region(m_pRect.convertRect()));

        // The first handle wins when a touch covers both. op with INTERSECT leaves the overlap in
        // clip and returns true only when it is not empty.
        if (!clip.quickReject(rt)) {
            if (clip.op(rt, Region.Op.INTERSECT)) {
                m_nEditIndex = 0;
                return true;
            }
        }

        rt.setPath(m_editPath2, new Region(m_pRect.convertRect()));

        if (!clip.quickReject(rt)) {
            if (clip.op(rt, Region.Op.INTERSECT)) {
                m_nEditIndex = 1;
                return true;
            }
        }

        return false;
    }
}
