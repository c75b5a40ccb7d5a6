/*
 * Draws repeating vertical ticks defined by two anchor points. The index gap between the anchors
 * sets the spacing, the lines repeat across the series, and each line carries a date or time
 * label. Drawing also builds the hit shapes: each tick adds a strip 10 pixels wide to areaPath,
 * and when handles are shown firstPath and secondPath each get a handle at one anchor. hitTest
 * uses the paths left by the last draw, testing the first handle before the second, and records
 * the one that was hit in selectedPointIndex.
 */
package app.chart.ticks;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import java.util.HashMap;

import app.chart.display.CanvasUtils;
import chart.geometry.ChartLine;
import chart.geometry.Point;

public class BottomTickLayer extends EstimateDrawing
{
    public Path firstPath = new Path();
    public Path secondPath = new Path();

    public BottomTickLayer(final ChartNode node, final Paint paint)
    {
        super(node, paint);
        // 2点で構成されるので最初から存在する。
        super.selectedPointIndex = 1;
    }

    @Override
    public void draw(final Canvas canvas)
    {
        // Nothing is drawn, not even the base drawing, unless units exist and exactly two anchors
        // are set.
        if (super.dataSet.getSeries().getUnits() == null)
        {
            return;
        }
        if (super.model.points.size() != 2)
        {
            return;
        }
        super.draw(canvas);

        firstPath.reset();
        secondPath.reset();
        // This save is matched by the restore on the zero-spacing exit and by the one at the end.
        canvas.save();
        canvas.clipRect(super.visibleRange.toRect());

        // アンカーポイントを実体に変換
        EstimatePoint point0 = super.model.points.get(0);
        // For example, anchors at indexes 7 and 3 give spacing 4 and start 3 % 4 = 3, so ticks
        // fall on 3, 7, 11 and onward below count, lining up with both anchors.
        EstimatePoint point1 = super.model.points.get(1);

        // 間隔は選択した2点の間隔で取得
        int spacing = Math.abs(point0.index - point1.index);
        // A spacing of 0 means both anchors share an index, which would make the modulo below
        // divide by zero; the canvas is restored before returning so the clip does not stay on it.
        if( spacing == 0 )
        {
            // 異常な引き方
            canvas.restore();
            return;
        }

        // 表示位置を決定（指定の間隔で決定する）
        int start = Math.min(point0.index, point1.index) % spacing;

        // ライン作成
        ChartLine line = super.model.lineStyle;
        // 配置
        for (int i = start; i < super.count; i = i + spacing)
        {
            // 綺麗な線分
            line.begin(paint2);

            // ラインの作成
            Point[] points = new Point[2];
            // Each tick is a vertical segment at index i reaching from the top of the visible
            // range to its bottom.
            points[0] = new Point();
            points[0].x = getXAt(i);
            points[0].y = super.visibleRange.top;

            points[1] = new Point();
            points[1].x = getXAt(i);
            points[1].y = super.visibleRange.bottom;
            // A new path for each tick collects the segment; the two lineTo calls below close it
            // into a strip extending 10 pixels to the right, and the strip is appended to
            // areaPath.
            Path areaPathTmp = new Path();

            // 配置
            CanvasUtils.drawLine(canvas, super.visibleRange, points, areaPathTmp, paint2);
            // 矩形の辺を作成
            areaPathTmp.lineTo((float)points[1].x + 10, (float)points[1].y);
            areaPathTmp.lineTo((float)points[0].x + 10, (float)points[0].y);
            areaPathTmp.close();

            areaPath.addPath(areaPathTmp);
            // The tick font is read from the parent config on every pass and applied to paint2;
            // its color is then replaced with labelColor.
            HashMap<String, Object> font = (HashMap<String, Object>) super.config.getParentAttribute("view_manager_bottom_tick_font");
            ChartJsonStore.getInstance().mapToTextStyle(font).applyTo(paint2);

            // フォント色を設定
            paint2.setColor(super.labelColor);

            String label = "";

            // 文字列の取得（時間or日付データから）
            if(super.dataSet.getInterval() >= 361 && super.dataSet.getInterval() < 366)
            {
                // For intervals from 361 to 365 the label uses the unit's date: the characters at
                // indexes 4 and 5, a slash, then the rest, so 12345678 gives 56/78.
                String date = super.dataSet.getSeries().getUnits()[i].date;
                label = date.substring(4, 6) + "/" + date.substring(6);
            }
            else
            {
                String time = super.dataSet.getSeries().getUnits()[i].time;
                // Otherwise the first four characters of the unit's time are split in half, so
                // 1234 gives 12:34.
                label = time.substring(0, 2) + ":" + time.substring(2, 4);
            }

            // The measured width centers the label on the tick: it starts half its width left of
            // the tick's x and sits on the bottom edge of the visible range.
            float fontWidth = paint2.measureText(label);
            // 文字列の描画
            CanvasUtils.drawText(canvas, label, (float)getXAt(i) - (fontWidth / 2), (float)super.visibleRange.bottom, paint2, Paint.Align.LEFT);
        }

        // 制限ハンドルを表示
        if (super.showHandles)
        {
            // paint2 is switched to FILL only while the handles are drawn, and its style is
            // restored afterwards.
            Paint.Style style = super.paint2.getStyle();
            super.paint2.setStyle(Paint.Style.FILL);

            Point point = new Point();
            // Each handle sits at its anchor's x, halfway between the top and bottom of the
            // visible range, with size 10, and is recorded in its own path for hitTest.
            point.x = getXAt(point0.index);
            point.y = (super.visibleRange.top + super.visibleRange.bottom) / 2.0;
            CanvasUtils.drawHandle(canvas, super.visibleRange, point, 10, firstPath, super.paint2);

            point.x = getXAt(point1.index);
            point.y = (super.visibleRange.top + super.visibleRange.bottom) / 2.0;
            CanvasUtils.drawHandle(canvas, super.visibleRange, point, 10, secondPath, super.paint2);

            super.paint2.setStyle(style);
        }
        line.end(paint2);
        canvas.restore();
    }

    @Override
    public int getType()
    {
        return 51;
    }

    @Override
    public boolean hitTest(Region region)
    {
        Region handleRegion = new Region();

        // 最初の頂点セレクト
        handleRegion.setPath(firstPath, new Region(super.visibleRange.toRect()));
        // The first handle is tested first, so where the two handles overlap the first anchor
        // wins; the test runs on a copy, so region is narrowed only after a hit.
        if (!region.quickReject(handleRegion) && new Region(region).op(handleRegion, Region.Op.INTERSECT))
        {
            region.op(handleRegion, Region.Op.INTERSECT);
            super.selectedPointIndex = 0;
            return true;
        }
        // 二回目の頂点セレクト
        handleRegion.setPath(secondPath, new Region(super.visibleRange.toRect()));
        if (!region.quickReject(handleRegion) && region.op(handleRegion, Region.Op.INTERSECT))
        {
            super.selectedPointIndex = 1;
            return true;
        }

        // Neither handle path overlaps the region, so the selection is left unchanged.
        return false;
    }
}
