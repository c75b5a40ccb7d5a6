/*
 * Draws a trend line between two anchors and two speed-resistance arcs centred on the second
 * anchor. The arcs' radii are a third and two thirds of the on-screen distance between the
 * anchors. drawGraph requires exactly two anchor entries, appends each shape's outline to m_pPath
 * and, in edit mode, keeps the two handle outlines for isEditTouch.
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
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateSpeedResistanceArc extends EstimateBase {

    private Path m_editPath1 = new Path();
    private Path m_editPath2 = new Path();

    public EstimateSpeedResistanceArc(AxChartNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    public void drawGraph(Canvas canvas) {
        int size = m_pEstimateData.m_arrData.size();
        if(size != 2) {
            return;
        }

        super.drawGraph(canvas);

        canvas.save();
        // Clipping keeps the arcs, which can reach far past the anchors, inside m_pRect.
        canvas.clipRect(m_pRect.convertRect());

        m_editPath1.reset();
        m_editPath2.reset();

        EstimateDataFormat dataFrom = m_pEstimateData.m_arrData.get(0);
        EstimateDataFormat dataTo = m_pEstimateData.m_arrData.get(1);

        ChartPoint arrPoint[] = new ChartPoint[2];
        arrPoint[0] = new ChartPoint();
        // Unlike the grid drawings, both anchors are placed at their own prices, and the order is
        // not swapped.
        arrPoint[0].x = getMidPosX(dataFrom.index);
        arrPoint[0].y = getConvertPosition(dataFrom.price);
        arrPoint[1] = new ChartPoint();
        arrPoint[1].x = getMidPosX(dataTo.index);
        arrPoint[1].y = getConvertPosition(dataTo.price);

        ChartLine line = m_pEstimateData.line;
        line.setPaint(m_paint);

        // The trend line's colour comes from the shared colour manager, overriding whatever the
        // line style set.
        m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
        Path path = new Path();
        DrawingUtil.drawPath(canvas, m_pRect, arrPoint, path, m_paint);
        path.lineTo((float) arrPoint[1].x, (float) arrPoint[1].y + 10);
        path.close();

        m_pPath.addPath(path);
        path.reset();

        // The line style is applied to the paint again after the colour override, before the arcs
        // are drawn.
        line.setPaint(m_paint);
        double arrFibo[] = {0.333, 0.666};
        // dResult is the straight-line pixel distance between the anchors. Example: anchors 300 px
        // apart across and 400 px apart down give 500, so the arcs have radii 166.5 and 333.
        double dLength = arrPoint[0].x - arrPoint[1].x;
        dLength = Math.pow(dLength, 2);

        double dWidth = arrPoint[0].y - arrPoint[1].y;
        dWidth = Math.pow(dWidth, 2);
        double dResult = dLength + dWidth;
        dResult = Math.pow(dResult, 0.5);

        // arcs open upward or downward depending on the trend direction
        float dSweep = 180;
        // An equal or falling price gives a sweep of -180 and a rising price gives 180, so the
        // half-circles turn in opposite directions.
        if(dataFrom.price >= dataTo.price) {
            dSweep = -180;
        }
        for(int i =0; i<arrFibo.length; i++) {
            double dFiboResult = dResult * arrFibo[i];

            // The box reaches dFiboResult on each side of the second anchor, which keeps the arc
            // centred there.
            ChartRect chartrect = new ChartRect(arrPoint[1].x - dFiboResult, arrPoint[1].y - dFiboResult,
                    2.0 * dFiboResult, 2.0 * dFiboResult);

            DrawingUtil.drawArc(canvas, chartrect, 0.0f, dSweep, m_paint, path);

            m_pPath.addPath(path);
            path.reset();
        }

        if(m_bEditMode) {
            Paint.Style style = m_paint.getStyle();
            m_paint.setStyle(Paint.Style.FILL);

            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[0], 10, m_editPath1, m_paint);
            DrawingUtil.drawCircle(canvas, m_pRect, arrPoint[1], 10, m_editPath2, m_paint);

            m_paint.setStyle(style);
        }

        line.restore(m_paint);
        canvas.restore();
    }

    @Override
    public boolean isEditTouch(Region clip) {
        boolean bRet = true;

        Region rgn = new Region();
        rgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
        if(clip.quickReject(rgn) == true || clip.op(rgn, Region.Op.INTERSECT) == false) {
            rgn.setPath(m_editPath2, new Region(m_pRect.convertRect()));
            if(clip.quickReject(rgn) == true || clip.op(rgn, Region.Op.INTERSECT) == false) {
                bRet = false;
            } else {
                m_nEditIndex = 1;
            }
        } else {
            m_nEditIndex = 0;
        }

        return bRet;
    }

    @Override
    public int getEstimateID() {
        return 83;
    }
}
