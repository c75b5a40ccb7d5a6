package chart.gann;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import chart.estimate.EstimateDrawing;
import chart.estimate.EstimatePoint;
import chart.store.ChartNode;
import chart.geometry.Point;
import chart.geometry.ChartLine;
import app.chart.display.CanvasUtils;


/**
 * Gann fan of nine rays from a single anchor point; selectedPointIndex stays 1 because only the
 * second stored point is ever edited.
 */
public class GannSquares extends EstimateDrawing {
	private Path m_editPath1 = new Path();

	public GannSquares(ChartNode pErrorNode, Paint pPaint) {
		super(pErrorNode, pPaint);
		selectedPointIndex = 1;
	}
	
	@Override
	public void draw(Canvas canvas){
	 	
		if(model.points.size() == 2){
			super.draw(canvas);
			m_editPath1.reset();
			
			EstimatePoint pFormat1 = model.points.get(1);
			ChartLine pLine = model.lineStyle;
			pLine.save(paint2);
			Path pathGann = new Path();
			
			Point pStart = new Point();
			pStart.x = getXAt(pFormat1.index);
			pStart.y = valueToY(pFormat1.value);
			 
			// Each ray runs 1 px right and data[j] px up, so its slope is data[j]. For example,
			// 0.125 is a shallow ray and 8 a steep one.
			double data[] = {0.125,0.25,0.333,0.5,1,2,3,4,8};
			for(int j = 0;data.length>j;j++){
				Point pEnd = new Point();
				pEnd.x = pStart.x + 1;
				pEnd.y = pStart.y - data[j];
				
				Point arrGann[] = new Point[2];
				arrGann[0] = pStart;
				arrGann[1] = clipSegment(pStart, pEnd);
					CanvasUtils.drawLine(canvas, visibleRange, arrGann, pathGann, paint2);
					// Adds a point 10 px below the ray's far end so the path added to areaPath has
					// some width, not just a line.
					pathGann.lineTo((float) arrGann[1].x, (float) arrGann[1].y + 10.0f);
					areaPath.addPath(pathGann);
					pathGann.reset();
				
			}	
			if(showHandles) {
				// The style is saved and restored so the FILL setting only applies to the handle
				// circle.
				Paint.Style styoldStyle = paint2.getStyle();
				paint2.setStyle(Paint.Style.FILL);
    			CanvasUtils.drawHandle(canvas, visibleRange, pStart, 10.0, m_editPath1, paint2);
				paint2.setStyle(styoldStyle);
			}
			pLine.restore(paint2);
		}

	}

	@Override
	public boolean hitTest(Region clip) {
		Region clip1 = new Region();
		clip1.setPath(m_editPath1, new Region(visibleRange.toRect()));
		// Region.op replaces clip with the intersection and returns true only if it is non-empty.
		if(!clip.quickReject(clip1) && clip.op(clip1, Region.Op.INTERSECT)){
			return true;
		}
		return false;
	}

	@Override
	public int getType() {
		return 70;
	}
}
