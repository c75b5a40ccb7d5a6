/*
 * Draws one horizontal reference line across the visible area, at a price taken from the current
 * quote, with a title label above its right end. The assistance_id attribute read at construction
 * selects the price and the label: the previous close (reference), or today's close, open, high or
 * low, each taken as an absolute value. Styling comes from the base class: line width from the
 * node attribute, color from the first merged color and font size from the stored property data.
 */
package overlay;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;


import java.util.HashMap;

import chart.store.ChartNode;
import chart.constants.AssistanceNames;
import app.chart.QuoteRecord;
import chart.geometry.Point;
import chart.geometry.TextStyle;
import app.chart.display.CanvasUtils;
import app.chart.display.AppUtils;
import chart.store.ChartSettings;

// 기준선
public class AssistanceStandardPriceLine extends AssistanceBase
{

	private int m_nID;

	public AssistanceStandardPriceLine(ChartNode pNode, Paint pPaint)
	{
		super(pNode, pPaint);

		// assistance_id must be present and numeric. It selects the price in drawGraph and is also
		// what getCode returns.
		m_nID = ((Number) config.getAttribute("assistance_id")).intValue();

		// Label texts are looked up in this root map under a per-line key followed by TitleText.
		strInfoHash = ChartSettings.getInstance().getBoardRoot();
	}

	private  HashMap<String, Object> strInfoHash;

	@Override
	public void drawGraph(Canvas pCanvas)
	{
		QuoteRecord chartSiseData = this.dataSet.getQuote();
		String strLabel = "";
		if (chartSiseData == null)
			return;

		// The value stays -1E20 only when the ID matches none of the five cases, and in that case
		// nothing is drawn.
		double dPrice = -1E20;

		// 기준선 전일종가
		if (m_nID == AssistanceNames.YESTERDAY_CLOSE_ID)
		{
			dPrice = Math.abs(chartSiseData.reference);
			strLabel =   (String)ChartSettings.getInstance().getNestedValue(strInfoHash, new String[] { "ASSISTANCE_YESTERDAY_CLOSE" ,"TitleText" });		
		}
		// 기준선 당일종가
		if (m_nID == AssistanceNames.TODAY_CLOSE_ID)
		{
			dPrice = Math.abs(chartSiseData.close);
			strLabel = (String) ChartSettings.getInstance().getNestedValue(strInfoHash, new String[] { "ASSISTANCE_TODAY_CLOSE", "TitleText" });
		}
		// 기준선 당일시가
		if (m_nID == AssistanceNames.TODAY_OPEN_ID)
		{
			dPrice = Math.abs(chartSiseData.open);
			strLabel = (String)ChartSettings.getInstance().getNestedValue(strInfoHash, new String[] { "ASSISTANCE_TODAY_OPEN" ,"TitleText" });
		}
		// 기준선 당일고가
		if (m_nID == AssistanceNames.TODAY_HIGH_ID)
		{
			dPrice = Math.abs(chartSiseData.high);
			strLabel =(String) ChartSettings.getInstance().getNestedValue(strInfoHash, new String[] { "ASSISTANCE_TODAY_HIGH", "TitleText" });
		}
		// 기준선 당일저가
		if (m_nID == AssistanceNames.TODAY_LOW_ID)
		{
			dPrice = Math.abs(chartSiseData.low);
			strLabel = (String) ChartSettings.getInstance().getNestedValue(strInfoHash, new String[] { "ASSISTANCE_TODAY_LOW", "TitleText" });
		}

		if (dPrice == -1E20)
			return;

		
		// Converts the price into a vertical pixel position on the chart.
		double dPos = valueToY(dPrice);

		float fStrokeWidth = ((Number) config.getAttribute("assistance_line_width")).floatValue(); // 선굵기
		paint.setStrokeWidth(fStrokeWidth);
		paint.setColor(AppUtils.parseColor(m_arrAssistanceColor.get(0))); // 색상지정
		paint.setStyle(Paint.Style.STROKE);
		setDashOption();

		Point[] arrPoint = new Point[] { new Point(visibleRange.left, dPos), new Point(visibleRange.right, dPos) };
		Path pPath = new Path();

		CanvasUtils.drawLine(pCanvas, visibleRange, arrPoint, pPath, paint);

		TextStyle pFont = new TextStyle();
		// The font size is stored unscaled, so 12 at density 2 gives 24.
		pFont.fontSize = m_pAssistancePropertyData.maximum*AxChartChannel.density;
		pFont.fontColor = AppUtils.parseColor(m_arrAssistanceColor.get(0));

		
		// The dash is cleared before the text is drawn, so the pattern does not carry over past
		// the line.
		restoreDashOption();
		
		// This is measured before pFont.apply, so it uses the paint's text size at this point. The
		// label is right-aligned to the visible right edge, one such height above the line.
		int textHeight =  (int) paint.getFontSpacing();		
		paint.setColor(pFont.fontColor);
		paint.setStyle(Paint.Style.FILL);
		pFont.apply(paint);
		CanvasUtils.drawText(pCanvas,strLabel, (float)visibleRange.right , (float)(dPos - textHeight) , paint , Paint.Align.RIGHT);

	}

	@Override
	public int getCode()
	{
		return m_nID;
	}

	@Override
	public void destroyAssistance()
	{
		
	}

}
