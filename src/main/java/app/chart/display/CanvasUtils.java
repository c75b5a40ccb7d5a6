package app.chart.display;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;

import chart.geometry.Bounds;
import chart.geometry.Candle;
import chart.geometry.Point;

/**
 * @class public class CanvasUtils
 * @brief 다양한 선을 그리고 도형을 그리는 유틸리티 클래스 입니다.
 */
public class CanvasUtils {
    	
	/**
	 * @fn		public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param left 사각형의 왼쪽 좌표값 입니다.
	 * @param top 사각형의 위쪽 좌표값 입니다.
	 * @param right 사각형의 오른쪽 좌표값 입니다.
	 * @param bottom 사각형의 아래쪽 좌표값 입니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 */
	public static void drawRect(Canvas canvas,float left, float top, float right, float bottom, Paint paint) {
		Path path = new Path();
		path.moveTo(left, top);
		// A quadTo whose control point equals its start point draws a straight edge, so these four
		// calls trace the rectangle's outline back to the start corner.
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, paint);
	}

	/**
	 * @fn		public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Bounds region, Paint paint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param left 사각형의 왼쪽 좌표값 입니다.
	 * @param top 사각형의 위쪽 좌표값 입니다.
	 * @param right 사각형의 오른쪽 좌표값 입니다.
	 * @param bottom 사각형의 아래쪽 좌표값 입니다.
	 * @param region 사각형을 그릴 영역입니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 */
	public static void drawRect(Canvas canvas,float left, float top, float right, float bottom, Bounds region, Paint paint) {
		// save and restore bracket the clip so it doesn't limit any drawing done after this call.
		canvas.save();
		canvas.clipRect(region.toRect());
		
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, paint);
		
		canvas.restore();
	}

	/**
	 * @fn		public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Path pPath, Paint pPaint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param left 사각형의 왼쪽 좌표값 입니다.
	 * @param top 사각형의 위쪽 좌표값 입니다.
	 * @param right 사각형의 오른쪽 좌표값 입니다.
	 * @param bottom 사각형의 아래쪽 좌표값 입니다.
	 * @param pPath 사각형의 정보가 저장될 Path 입니다.
	 * @param pPaint 사각형을 그리기 위한 페인트 입니다.
	 */
	public static void drawRect(Canvas canvas,float left, float top, float right, float bottom, Path pPath, Paint pPaint) {
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, pPaint);
		
		// pPath is replaced, not appended to, and must not be null.
		pPath.set(path);
	}
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint, int fillColor, int strokeColor)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param left 사각형의 왼쪽 좌표값 입니다.
	 * @param top 사각형의 위쪽 좌표값 입니다.
	 * @param right 사각형의 오른쪽 좌표값 입니다.
	 * @param bottom 사각형의 아래쪽 좌표값 입니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 * @param fillColor 사각형을 채울 색상값을 정의합니다
	 * @param strokeColor 사각형의 선 색상값을 정의합니다. 
	 */
	public static void drawRect(Canvas canvas,float left, float top, float right, float bottom, Paint paint, int fillColor, int strokeColor) {
		// Colour, style and width are captured first so both passes can change them and the caller
		// still gets the paint back unchanged.
		int 	nOriginalColor = paint.getColor();
		Paint.Style	style = paint.getStyle();
		float strokeWidth = paint.getStrokeWidth();
		
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);

		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		// The outline is always 2 units wide, whatever the paint's width. Colour, style and width
		// are restored below so the caller's paint is left as it was.
		paint.setStrokeWidth(2);
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);

		paint.setColor(nOriginalColor);
		paint.setStyle(style);
		paint.setStrokeWidth(strokeWidth);
		
		path.reset();
	}
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Path pPath, Paint pPaint, int fillColor, int strokeColor)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param left 사각형의 왼쪽 좌표값 입니다.
	 * @param top 사각형의 위쪽 좌표값 입니다.
	 * @param right 사각형의 오른쪽 좌표값 입니다.
	 * @param bottom 사각형의 아래쪽 좌표값 입니다.
	 * @param pPath 사각형 좌표 정보가 저장될 Path 입니다.
	 * @param pPaint 사각형을 그리기 위한 페인트 입니다.
	 * @param fillColor 사각형을 채울 색상값을 정의합니다.
	 * @param strokeColor 사각형의 선 색상값을 정의합니다.
	 */
	public static void drawRect(Canvas canvas,float left, float top, float right, float bottom, Path pPath, Paint pPaint, int fillColor, int strokeColor) {
		int 	nOriginalColor = pPaint.getColor();
		Paint.Style	style = pPaint.getStyle();
		float 	strokeWidth = pPaint.getStrokeWidth();
		
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		
		pPaint.setColor(fillColor);
		pPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, pPaint);

		// In this variant the outline is 1 unit wide.
		pPaint.setStrokeWidth(1);
		pPaint.setColor(strokeColor);
		pPaint.setStyle(Paint.Style.STROKE);

		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, pPaint);

		// pPath may be null here, whereas the seven-argument variant calls set on it directly.
		if (pPath != null)
			pPath.set(path);
		
		pPaint.setColor(nOriginalColor);
		pPaint.setStyle(style);
		pPaint.setStrokeWidth(strokeWidth);
	}
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, Bounds rect, Paint paint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 사각형의 x,y 정보를 갖고있습니다.
	 */
	public static void drawRect(Canvas canvas, Bounds rect, Paint paint) {
		// Bounds coordinates are narrowed to float, the type that Path and Canvas take.
		float left = (float) rect.left;
		float top = (float) rect.top;
		float right = (float) rect.right;
		float bottom = (float) rect.bottom;
		
		drawRect(canvas, left, top, right, bottom, paint);
	}
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, Bounds rect, Bounds region, Paint paint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 사각형의 x,y 정보를 갖고있습니다.
	 * @param region 사각형을 그릴 영역입니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 */
	public static void drawRect(Canvas canvas, Bounds rect, Bounds region, Paint paint) {
		float left = (float) rect.left;
		float top = (float) rect.top;
		float right = (float) rect.right;
		float bottom = (float) rect.bottom;
		
		drawRect(canvas, left, top, right, bottom, region, paint);
	}	
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, Bounds rect, Paint paint, int fillColor, int strokeColor)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 사각형의 x,y 정보를 갖고있습니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 * @param fillColor 사각형을 채울 색상값을 정의합니다.
	 * @param strokeColor 사각형의 선 색상값을 정의합니다.
	 */
	public static void drawRect(Canvas canvas, Bounds rect, Paint paint, int fillColor, int strokeColor) {
		float left = (float) rect.left;
		float top = (float) rect.top;
		float right = (float) rect.right;
		float bottom = (float) rect.bottom;
		
		drawRect(canvas, left, top, right, bottom, paint, fillColor, strokeColor);
	}
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, Bounds rect, Path pPath, Paint paint)
	 * @brief 사각형을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 사각형의 x,y 정보를 갖고있습니다.
	 * @param pPath 사각형의 정보가 저장될 Path 입니다.
	 * @param paint 사각형을 그리기 위한 페인트 입니다.
	 */
	public static void drawRect(Canvas canvas, Bounds rect, Path pPath, Paint paint) {
		float left = (float) rect.left;
		float top = (float) rect.top;
		float right = (float) rect.right;
		float bottom = (float) rect.bottom;
		
		drawRect(canvas, left, top, right, bottom, pPath, paint);
	}	
	
	/**
	 * @fn		public static void drawRect(Canvas canvas, Bounds rect, Path pPath, Paint paint, int fillColor, int strokeColor)
	 * @brief 사각형을 그립니다.
	 */
	public static void drawRect(Canvas canvas, Bounds rect, Path pPath, Paint paint, int fillColor, int strokeColor) {
		float left = (float) rect.left;
		float top = (float) rect.top;
		float right = (float) rect.right;
		float bottom = (float) rect.bottom;
		
		drawRect(canvas, left, top, right, bottom, pPath, paint, fillColor, strokeColor);
	}
	
	/**
	 * @fn		public static void drawHandle(Canvas canvas, Bounds rectRegion, Point centerPt, double nRadius, Path pPath, Paint paint)
	 * @brief 원을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rectRegion 원을 그릴 영역입니다.
	 * @param centerPt 원의 중심에 위치할 x,y 좌표값입니다.
	 * @param nRadius 반지름 입니다.
	 * @param pPath 원의 정보가 저장될 path 입니다.
	 * @param paint 원을 그리기 위한 페인트 입니다.
	 */
	public static void drawHandle(Canvas canvas, Bounds rectRegion, Point centerPt, double nRadius, Path pPath, Paint paint) {
		canvas.save();
		canvas.clipRect(rectRegion.toRect());
		
		Path path = new Path();
		path.addCircle((float)centerPt.x, (float)centerPt.y, (float)nRadius, Direction.CW);
		canvas.drawPath(path, paint);
				
		// pPath is overwritten with the full circle, not just the part left visible by the clip.
		pPath.set(path);
		
		canvas.restore();
	}	
	
	/**
	 * @fn		public static void drawOval(Canvas canvas, Bounds rectRegion, Bounds rect, Path pPath, Paint paint)
	 * @brief 타원을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rectRegion 원을 그릴 영역입니다.
	 * @param rect 타원을 그리기 위한 영역입니다.
	 * @param pPath 타원 정보가 저장될 path 입니다.
	 * @param paint 타원을 그리기 위한 페인트 입니다.
	 */
	public static void drawOval(Canvas canvas, Bounds rectRegion, Bounds rect, Path pPath, Paint paint) {
		canvas.save();
		canvas.clipRect(rectRegion.toRect());
		
		Path path = new Path();
		path.addOval(rect.toRectF(), Direction.CW);
		canvas.drawPath(path, paint);
				
		pPath.set(path);
		
		canvas.restore();
	}	
	
	/**
	 * @fn		public static void drawX(Canvas canvas, Bounds rect, Path pPath, Paint paint)
	 * @brief X자 모양의 선을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect X자를 그릴 사각형 영역입니다.
	 * @param pPath X자 모양의 선 정보가 저장될 Path 입니다.
	 * @param paint X자 모양의 선을 그리기 위한 페인트입니다.
	 */
	public static void drawX(Canvas canvas, Bounds rect, Path pPath, Paint paint) {
		Path path = new Path();
		
		path.moveTo((float) rect.left, (float) rect.top);
		path.lineTo((float) rect.right, (float) rect.bottom);
		canvas.drawPath(path, paint);
				
		// set replaces whatever pPath held before; the second diagonal is appended after it.
		pPath.set(path);
		
		path.moveTo((float) rect.right, (float) rect.top);
		path.lineTo((float) rect.left, (float) rect.bottom);
		canvas.drawPath(path, paint);
		
		pPath.addPath(path);
	}
	
	/**
	 * @fn		public static void drawLine(Canvas canvas, Bounds rect, Point[] points, Path pPath, Paint paint)
	 * @brief X축, Y축에 대한 점으로 구성된 선을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 선을 그릴 영역입니다.
	 * @param points 선을 구성하는 점의 좌표 정보입니다. y값이 -1e20인 점에서 선이 끝납니다.
	 * @param pPath 선 정보가 저장될 Path 입니다.
	 * @param paint 선을 그리기 위한 페인트입니다.
	 */
	public static void drawLine(Canvas canvas,  Bounds rect, Point[] points, Path pPath, Paint paint) {		
		// Segments are appended to pPath without resetting it, and the whole of pPath is drawn, so
		// anything it already held is drawn too.
		pPath.moveTo((float) points[0].x, (float) points[0].y);
		
		for (int i = 1; i < points.length; i++){			
			// The sentinel y of -1e20 is matched exactly and ends the line there, so later points
			// are ignored. Index 0 is read unconditionally, so points must not be empty.
			if (points[i].y == -1e20)
				break;
			
			// Using the previous point as the control point makes each segment a straight line
			// between neighbouring points.
			pPath.quadTo((float)points[i-1].x, (float)points[i-1].y ,(float)points[i].x, (float)points[i].y);
		}
		
		canvas.save();
		// Only the drawing is clipped to rect; pPath keeps the unclipped coordinates.
		canvas.clipRect(rect.toRect());
		canvas.drawPath(pPath, paint);
		canvas.restore();
	}
	
	/**
	 * @fn		public static void drawStyledCandle(Canvas canvas, Bounds rect, Candle candle, Path pPath, Paint paint, Style rectStyle)
	 * @brief 캔들을 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 캔들을 그릴 영역입니다.
	 * @param candle 캔들 x,y 좌표 정보, 시가, 고가, 저가, 종가, 너비에 대한 정보가 담겨있습니다.
	 * @param pPath 캔들 정보가 저장될 Path 입니다.
	 * @param paint 캔들을 그리기 위한 페인트입니다.
	 * @param rectStyle 캔들 몸통 부분의 스타일입니다.
	 */
	public static void drawStyledCandle(Canvas canvas, Bounds rect, Candle candle, Path pPath, Paint paint, Paint.Style rectStyle) {
		Path path = new Path();

		int 	nOriginalColor = paint.getColor(); 
		float 	fWidth = paint.getStrokeWidth();
		Paint.Style style = paint.getStyle();
		
		// Wicks are always stroked 1 unit wide. The caller's width, colour and style are restored
		// before returning.
		paint.setStrokeWidth(1);
		paint.setStyle(Style.STROKE);

		// Each wick stops at a body edge: the high joins the smaller of open and close, and the
		// low joins the larger.
		path.moveTo((float) candle.x, (float) candle.highY);
		path.lineTo((float) candle.x, (float) Math.min(candle.openY, candle.closeY));
		path.moveTo((float) candle.x, (float) candle.lowY);
		path.lineTo((float) candle.x, (float) Math.max(candle.openY, candle.closeY));
		
		canvas.save();
		canvas.clipRect(rect.toRect());
		canvas.drawPath(path, paint);
		
		// Open and close are compared exactly. When they are equal the body has no height, so a
		// flat line of the candle width is drawn instead; for example, x 100 and width 8 give a
		// line from 96 to 104.
		if(candle.openY == candle.closeY) {
			path.moveTo((float)candle.x - (float)candle.width / 2, (float)candle.closeY);
			path.lineTo((float)candle.x + (float)candle.width / 2, (float)candle.closeY);
			canvas.drawPath(path, paint);
		} else {
			// rectStyle applies only to the body, which is drawn under the same clip as the wicks.
			paint.setStyle(rectStyle);
			drawRect(canvas, candle.toBounds(), paint);
		}
		
		// pPath receives only the wick path, plus the flat line when open equals close; the body
		// rectangle is drawn but never added. pPath may be null.
		if (pPath != null) 
			pPath.addPath(path);		
		
		paint.setStrokeWidth(fWidth);
		paint.setColor(nOriginalColor);
		paint.setStyle(style);
		
		canvas.restore();
	}
	
	/**
	 * @fn		public static void drawCandle(Canvas canvas, Bounds rect, Candle candle, Path path, Paint paint)
	 * @brief 막대바를 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rect 막대바를 그릴 영역입니다.
	 * @param candle 막대바 x,y 좌표 정보, 시가, 고가, 저가, 종가, 너비에 대한 정보가 담겨있습니다.
	 * @param path 막대바 정보가 저장될 Path 입니다.
	 * @param paint 막대바를 그리기 위한 페인트입니다.
	 */
	public static void drawCandle(Canvas canvas,  Bounds rect, Candle candle, Path path, Paint paint) { 		
		Path pathLine = new Path();
		Style style = paint.getStyle();
		int 	nOriginalColor = paint.getColor(); 
		
		paint.setStyle(Paint.Style.STROKE);

		pathLine.moveTo((float) candle.x, (float) candle.highY);
		// The vertical line runs one unit past low; for example, low 200 ends at 201.
		pathLine.lineTo((float) candle.x, (float) candle.lowY + 1);
		
		canvas.save();
		canvas.clipRect(rect.toRect());
		canvas.drawPath(pathLine, paint);
		// The caller's path is only appended to, never reset.
		path.addPath(pathLine);
		pathLine.reset();
		
		// Close is marked by a tick to the right and open by a tick to the left, each half the
		// candle width long; for example, width 10 gives 5-unit ticks.
		pathLine.moveTo((float) candle.x, (float) candle.closeY);
		pathLine.lineTo((float) candle.x + (float) candle.width / 2, (float) candle.closeY);
		canvas.drawPath(pathLine, paint);	
		 path.addPath(pathLine);
		pathLine.reset();
		
		pathLine.moveTo((float) candle.x, (float) candle.openY);
		pathLine.lineTo((float) candle.x - (float) candle.width / 2, (float) candle.openY);
		canvas.drawPath(pathLine, paint);
		
		path.addPath(pathLine);
		
		paint.setStyle(style);
		paint.setColor(nOriginalColor);
		
		canvas.restore();
	}
		
	/**
	 * @fn		public static void drawText(Canvas canvas, String strText, float left, float top, Paint paint, Align align)
	 * @brief 글씨를 그립니다.
	 * @param canvas 도화지입니다.
	 * @param strText 그릴 문자열이 담겨있습니다.
	 * @param left 글씨가 출력될 위치의 x좌표입니다.
	 * @param top 글씨가 출력될 위치의 y좌표입니다.
	 * @param paint 글씨를 그리기 위한 페인트입니다.
	 * @param align 글씨 출력시 기준이 되는 정렬입니다.
	 */
	public static void drawText(Canvas canvas, String strText, float left, float top, Paint paint, Align align) {
		Align org = paint.getTextAlign();
		Style 	style = paint.getStyle(); 
		// FILL is forced so the text stays solid even when the caller's paint is set to STROKE.
		// Style and align are put back afterwards.
		paint.setStyle(Style.FILL);
		paint.setTextAlign(align);
		// The y argument is passed to Canvas.drawText as the text baseline, not the top of the
		// glyphs. align decides whether left marks the start, centre or end of the text.
		canvas.drawText (strText, left, top, paint);
		paint.setStyle(style);
		paint.setTextAlign(org);
	}
	
	/**
	 * @fn		public static void drawArc(Canvas canvas, Bounds rectCircle, float fStartAngle, float fSweepAngle, Paint paint, Path pPath)
	 * @brief 호를 그립니다.
	 * @param canvas 도화지입니다.
	 * @param rectCircle 원형을 그릴 영역입니다.
	 * @param fStartAngle 시작 각도입니다.
	 * @param fSweepAngle 시작 각도부터 그릴 각도의 크기입니다.
	 * @param paint 호를 그리기 위한 페인트입니다.
	 * @param pPath 호 정보가 저장될 Path 입니다.
	 */
	public static void drawArc(Canvas canvas, Bounds rectCircle, float fStartAngle, float fSweepAngle, Paint paint, Path pPath) {
		// addArc appends to pPath without resetting it, and the whole of pPath is drawn with no
		// clip. Angles are in degrees, measured clockwise from the positive x axis.
		pPath.addArc(rectCircle.toRectF(), fStartAngle, fSweepAngle);
		canvas.drawPath(pPath, paint);
	}					
}
