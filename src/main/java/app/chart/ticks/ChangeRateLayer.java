/*
 * Draws a change-rate figure between two anchor points. A four-point bracket runs from the source
 * value at the first anchor to the second anchor's value level, across to the second anchor's x,
 * and down to the source value there. Two text lines are written near the horizontal side: the
 * index gap with both anchors' time or date stamps, and then the value difference with its percent
 * change, colored by direction. Each draw replaces areaPath with the outline and rebuilds
 * regionPath from both handles, which hitTest then checks.
 */
package app.chart.ticks;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartJsonStore;
import chart.store.ChartNode;
import chart.store.ChartSettings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import java.util.HashMap;

import app.chart.UnitData;
import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;
import chart.geometry.ChartLine;
import chart.geometry.Point;

public class ChangeRateLayer extends EstimateDrawing
{
    public Path regionPath = new Path();
    /**
     * Board root settings, read once in the constructor; on every draw the unit word for the gap
     * text is looked up in them.
     */
    public HashMap<String, Object> settings;

    public ChangeRateLayer(final ChartNode node, final Paint paint)
    {
        super(node, paint);
        // 2点で構成されるので最初から存在する。
        super.selectedPointIndex = 1;

        settings = ChartSettings.getInstance().getBoardRoot();
    }

    @Override
    public void draw(final Canvas canvas)
    {
        // Stops on null or empty units, and also unless exactly two anchors are set; both checks
        // run before the base drawing and before the canvas is saved.
        if (super.dataSet.getSeries().getUnits() == null || super.dataSet.getSeries().getUnits().length == 0)
        {
            return;
        }
        if (super.model.points.size() != 2)
        {
            return;
        }
        super.draw(canvas);
        regionPath.reset();
        canvas.save();
        canvas.clipRect(super.visibleRange.toRect());

        // クローズ終値を取得
        double[] closes;
        EstimatePoint point0 = super.model.points.get(0);
        EstimatePoint point1 = super.model.points.get(1);

        super.sourceData.getColumn(1);
        // The width of the first row chooses the column for the bracket ends: a source with one
        // column uses column 0, and any wider source uses column 1.
        if (super.sourceData.getValues()[0].length == 1)
        {
            // 系列が1本のみの場合は先頭の値を参照する
            closes = super.sourceData.getColumn(0);
        }
        else
        {
            closes = super.sourceData.getColumn(1);
        }
        // 開始点から終了点の始値からの騰落率を表示
        Point[] values = new Point[4];
        values[0] = new Point();
        values[1] = new Point();
        values[2] = new Point();
        values[3] = new Point();

        // The bracket's vertical sides stand at the two anchors' x positions; its ends lie on the
        // source values at those indexes, and its horizontal side lies at the second anchor's
        // value.
        values[0].x = getXAt(point0.index);
        values[0].y = valueToY(closes[point0.index]);

        values[1].x = getXAt(point0.index);
        values[1].y = valueToY(point1.value);

        values[2].x = getXAt(point1.index);
        values[2].y = valueToY(point1.value);

        values[3].x = getXAt(point1.index);
        values[3].y = valueToY(closes[point1.index]);

        ChartLine line = super.model.lineStyle;
        line.begin(paint2);

        Path areaPathTmp = new Path();

        // ラインの作成
        CanvasUtils.drawLine(canvas, super.visibleRange, values, areaPathTmp, paint2);
        // areaPath is replaced rather than appended to, so it holds only the outline from this
        // draw.
        areaPath.set(areaPathTmp); // ヒットテスト用のPath

        areaPathTmp.reset();

        line.end(paint2);

        // フォントの設定
        HashMap<String, Object> font = (HashMap<String, Object>) super.config.getParentAttribute("view_manager_bottom_tick_font");
        ChartJsonStore.getInstance().mapToTextStyle(font).applyTo(paint2);

        // フォント色を設定
        paint2.setColor(super.labelColor);
        // 文字列を描く
        int ascent = (int)Math.ceil(paint2.ascent());
        // ascent is negative, so the height is the rounded-up descent minus the rounded-up ascent;
        // for example, ascent -11.2 and descent 2.7 give -11 and 3, a height of 14.
        int textHeight = (int)Math.ceil(paint2.descent()) - ascent;

        // ここで値取得
        int i0 = point0.index;
        int i1 = point1.index;
        // クローズ終値
        double[] closes2 = super.sourceData.getColumn(3);
        if (super.sourceData.getValues()[0].length == 1)
        {
            // 系列が1本のみの場合は先頭の値を参照する
            closes2 = super.sourceData.getColumn(0);
        }
        else if (super.sourceData.getValues()[0].length < 4)
        { // 配列の数で判断
            closes2 = super.sourceData.getColumn(1);
        }
        double value0 = closes2[i0];
        double value1 = closes2[i1];

        // 文字列の取得
        String label0 = "";
        String label1 = "";
        // The unit word comes from the DataText setting under ESTIMATE_INTERVAL and is printed
        // right after the index count.
        String dataText = (String)ChartSettings.getInstance().getNestedValue(settings, new String[]{"ESTIMATE_INTERVAL", "DataText"});
        String result = "";
        // Intervals outside 361 to 365 format time stamps; the others format dates.
        if(super.dataSet.getInterval() < 361 || super.dataSet.getInterval() >= 366)
        {
            String[] stamps = super.sourceData.getTimes();
            String stamp0 = "";
            String stamp1 = "";
            // Source time stamps take priority; without them each unit's time field is used.
            if(stamps == null)
            {
                UnitData[] unitData = super.dataSet.getSeries().getUnits();
                stamp0 = unitData[i0].time;
                stamp1 = unitData[i1].time;
            }
            else
            {
                stamp0 = stamps[i0];
                stamp1 = stamps[i1];
            }
            // Each stamp is split after two and four characters, so 123456 becomes 12/34/56.
            label0 = stamp0.substring(0, 2) + "/" + stamp0.substring(2, 4) + "/" + stamp0.substring(4);
            label1 = stamp1.substring(0, 2) + "/" + stamp1.substring(2, 4) + "/" + stamp1.substring(4);

            // 見てくれの場合分け
            if(point0.index < point1.index)
            {
                // The first anchor's stamp always comes first and the arrow points toward the
                // later index: point0 at 3 and point1 at 8 print 5 and (stamp3->stamp8), while
                // point0 at 8 and point1 at 3 print 5 and (stamp8<-stamp3). Equal indexes take the
                // second branch and print 0.
                result = String.format("%d%s(%s->%s)", Math.max(point0.index, point1.index) - Math.min(point0.index, point1.index), dataText, label0, label1);
            }
            else
            {
                result = String.format("%d%s(%s<-%s)", point0.index - point1.index, dataText, label0, label1);
            }
        }
        else
        {
            // Date strings are preferred. When there are none, each unit's date is used instead.
            String[] stamps = super.sourceData.getDates();
            String stamp0 = "";
            String stamp1 = "";
            if(stamps == null)
            {
                UnitData[] unitData = super.dataSet.getSeries().getUnits();
                stamp0 = unitData[i0].date;
                stamp1 = unitData[i1].date;
            }
            else
            {
                stamp0 = stamps[i0];
                stamp1 = stamps[i1];
            }
            // Date stamps drop their first two characters and are split at indexes 4 and 6, so
            // 12345678 becomes 34/56/78.
            label0 = stamp0.substring(2, 4) + "/" + stamp0.substring(4, 6) + "/" + stamp0.substring(6);
            label1 = stamp1.substring(2, 4) + "/" + stamp1.substring(4, 6) + "/" + stamp1.substring(6);
            // 見てくれの場合分け
            if(point0.index < point1.index)
            {
                // Same layout as the time branch; here the count is point1 minus point0, which is
                // positive because point0 is the smaller index.
                result = String.format("%d%s(%s->%s)", point1.index - point0.index, dataText, label0, label1);
            }
            else
            {
                result = String.format("%d%s(%s<-%s)", point0.index - point1.index, dataText, label0, label1);
            }
        }

        // 一個目のテキストの上段座標（理論値）
        float textYPo = (float)(valueToY(point1.value) - textHeight - ascent);

        // 文字の描画
        CanvasUtils.drawText(canvas, result, (float)getXAt(Math.min(point0.index, point1.index)), textYPo,  paint2, Paint.Align.LEFT);

        // 2個目の文言を描く(p0-p1の)
        // 文字列の設定
        // The difference is grouped with no decimals. The ratio is shown in percent with two
        // decimals. From 200 to 210 this gives "10(5.00%)". A zero first value makes the ratio
        // Infinity or NaN.
        result = String.format("%,.0f(%,.2f%%)", value1 - value0, (value1 - value0) / value0 * 100);

        // 色の設定
        if (value0 < value1)
        {
            // The direction is judged on the values themselves: a rise such as 200 to 210 takes
            // the UPPER theme color, a fall takes LOWER.
            paint2.setColor(ThemeManager.getInstance().resolveInt("UPPER", ""));
        }
        else if (value0 > value1)
        {
            paint2.setColor(ThemeManager.getInstance().resolveInt("LOWER", ""));
        }
        else
        {
            // Equal values, and any comparison involving NaN, fall through to STEADY.
            paint2.setColor(ThemeManager.getInstance().resolveInt("STEADY", ""));
        }

        // 二個目のテキストの上段座標（理論値）
        float textYPo2 = (float)(valueToY(point1.value) - textHeight);

        // 文字の描画
        CanvasUtils.drawText(canvas, result, (float)getXAt(Math.min(point0.index, point1.index)), textYPo2,  paint2, Paint.Align.LEFT);

        // 制限ハンドルを表示
        if (super.showHandles)
        {
            // paint2 is filled only while both handles are drawn, and its style is put back
            // afterwards.
            Paint.Style style = super.paint2.getStyle();
            super.paint2.setStyle(Paint.Style.FILL);
            // 制限ハンドル描画
            CanvasUtils.drawHandle(canvas, super.visibleRange, values[1], 10, regionPath, super.paint2);
            // Both handles go into the single regionPath, so hitTest cannot tell them apart and
            // does not change selectedPointIndex.
            CanvasUtils.drawHandle(canvas, super.visibleRange, values[2], 10, regionPath, super.paint2);
            super.paint2.setStyle(style);
        }

        // Matches the save made before clipping; the early returns above all happen before that
        // save.
        canvas.restore();
    }

    @Override
    public int getType()
    {
        return 50;
    }

    @Override
    public boolean hitTest(Region region)
    {
        Region handleRegion = new Region();
        // The handle path becomes a region clipped to the visible range; on a hit, the passed
        // region is narrowed to the overlap.
        handleRegion.setPath(regionPath, new Region(super.visibleRange.toRect()));
        return !region.quickReject(handleRegion) && region.op(handleRegion, Region.Op.INTERSECT);
    }
}
