/*
 * Draws a figure from exactly two anchor points: a line joining them, then four more segments that
 * start at the first anchor and pass through points set a third and two thirds of the way along
 * the anchors' vertical and horizontal spans, each extended by getExtendPoint. Every segment is
 * also added to m_pPath. In edit mode, handle circles go into m_editPath1 and m_editPath2.
 * isEditTouch reads those paths, so it reflects the most recent drawGraph call.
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
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateSpeedResistanceLine extends EstimateBase {
    /**
     * Hit areas for the two anchor handles. drawGraph rebuilds them and leaves them empty outside
     * edit mode, so isEditTouch then matches nothing.
     */
    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateSpeedResistanceLine(AxChartNode pNode, Paint paint)
    {
        super(pNode, paint);
    }

    public int getEstimateID()
    {
        return 82;
    }

    @Override
    public void drawGraph(Canvas canvas)
    {
        int nCount = m_pEstimateData.m_arrData.size();

        // With any count other than two, nothing is drawn and the edit paths keep whatever an
        // earlier full draw left in them.
        if(nCount != 2) {
            return;
        }

        super.drawGraph(canvas);
        canvas.save();

        // Cleared each frame so a handle drawn earlier in edit mode does not stay touchable after
        // edit mode ends.
        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat ptFrom, ptTo;

        ptFrom = m_pEstimateData.m_arrData.get(0);
        ptTo = m_pEstimateData.m_arrData.get(1);

        ChartPoint []pt = new ChartPoint[2];
        pt[0] = new ChartPoint();
        pt[0].x = getMidPosX(ptFrom.index);
        pt[0].y = getConvertPosition(ptFrom.price);

        pt[1] = new ChartPoint();
        pt[1].x = getMidPosX(ptTo.index);
        pt[1].y = getConvertPosition(ptTo.price);


        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));

        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, pt, path, m_paint);

        // Closing back to a point 10 pixels below the second anchor gives the thin line an area
        // before it joins m_pPath. Every later segment repeats this step.
        path.lineTo((float)pt[1].x, (float)pt[1].y + 10);
        path.close();
        m_pPath.addPath(path);
        path.reset();

        line.setPaint(m_paint);
        double value[] = {0.333, 0.666};

        // Levels are measured up from the anchor with the larger screen y. Example: anchors at y
        // 100 and 400 give dHeight 300 and dHigh 400, so the level points sit at y 300.1 and
        // 200.2, both on the second anchor's x.
        double dHeight = Math.abs(pt[1].y - pt[0].y);
        double dHigh = Math.max(pt[0].y, pt[1].y);

        for(int i=0; i<value.length; i++)
        {
            ChartPoint ptLevel = new ChartPoint();
            ptLevel.x = pt[1].x;
            ptLevel.y = dHigh - (dHeight * value[i]);

            ChartPoint ptRet = getExtendPoint(pt[0], ptLevel);
            ChartPoint []pointLine = {pt[0], ptRet};

            DrawingUtil.drawPath(canvas, m_pRect, pointLine, path, m_paint);

            path.lineTo((float)pt[1].x, (float)pt[1].y + 10);
            path.close();
            m_pPath.addPath(path);
            path.reset();
        }

        // The same fractions are applied along x, with the level points on the second anchor's y.
        // Example: anchors at x 50 and 350 give level x values 250.1 and 150.2.
        dHeight = Math.abs(pt[1].x - pt[0].x);
        dHigh = Math.max(pt[0].x, pt[1].x);

        for(int i=0; i<value.length; i++)
        {
            ChartPoint ptLevel = new ChartPoint();
            ptLevel.x = dHigh - (dHeight * value[i]);
            ptLevel.y = pt[1].y;

            ChartPoint ptRet = getExtendPoint(pt[0], ptLevel);
            ChartPoint []pointLine = {pt[0], ptRet};

            DrawingUtil.drawPath(canvas, m_pRect, pointLine, path, m_paint);

            path.lineTo((float)pt[1].x, (float)pt[1].y + 10);
            path.close();
            m_pPath.addPath(path);
            path.reset();
        }

        // The paint style is saved and put back so drawing after the filled handles keeps its
        // previous style.
        if(m_bEditMode)
        {
            Paint.Style style = m_paint.getStyle();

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

        // The first handle is tested first, so a touch covering both selects index 0. Region.op
        // with INTERSECT replaces clip with the overlap and returns true only when that overlap is
        // not empty.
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
