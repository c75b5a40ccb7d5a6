/*
 * Draws two 2-pixel-wide bars at the right edge of the visible area, using values from the current
 * quote. One bar spans from the volume field's position to the reference price, and the other from
 * the reference to the accumulated field's position. The bars use the first and second merged
 * colors, so the color list needs at least two entries.
 */
package overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.store.ChartNode;
import chart.constants.AssistanceNames;
import chart.geometry.Bounds;
import app.chart.display.CanvasUtils;
import app.chart.display.ThemeManager;


public class AssistanceUpperLowerBar extends AssistanceBase
{

	public AssistanceUpperLowerBar(ChartNode pNode, Paint pPaint)
	{
		super(pNode, pPaint);
	}

	@Override
	public void destroyAssistance()
	{
		// Clears the node attribute named by AssistanceNames for ID 100.
		config.putAttribute(AssistanceNames.getInstance().getNames().get(getCode()), null);
		
	}

	@Override
	public int getCode()
	{
		return AssistanceNames.UPPER_LOWER_BAR_ID;
	}

	@Override
	public void drawGraph(Canvas pCanvas)
	{
		
		if (dataSet.getQuote() != null)
		{
			double dUpper = dataSet.getQuote().volume;
			double dLower = dataSet.getQuote().accumulated;
			double dStandard = dataSet.getQuote().reference;

			double dUpperPos = valueToY(dUpper);
			double dLowerPos = valueToY(dLower);
			double dStandardPos = valueToY(dStandard);

			// The Paint is shared, so its color is saved here and restored after both bars are
			// drawn.
			int nColor = paint.getColor();
			 
			 // The last argument is the pixel difference between the two positions: upper at y 40
			 // and standard at y 100 gives 60.
			 Bounds  rect = new Bounds((visibleRange.right-2 ), (dUpperPos), ( 2 ),    (dStandardPos - dUpperPos));
				
			paint.setColor(ThemeManager.getInstance().resolveInt(m_arrAssistanceColor.get(0), ""));
			CanvasUtils.drawRect(pCanvas, rect, visibleRange, paint);

			
			 rect = new Bounds((visibleRange.right-2 ), (dStandardPos), (2 ), (dLowerPos - dStandardPos));

			paint.setColor(ThemeManager.getInstance().resolveInt(m_arrAssistanceColor.get(1), ""));
			CanvasUtils.drawRect(pCanvas, rect, visibleRange, paint);

			
			
			paint.setColor(nColor);
		}

	}
	

}
