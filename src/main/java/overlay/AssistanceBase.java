/*
 * Provides the shared plumbing for overlay lines. The constructor copies the node's assistance
 * attributes into a ChartData and builds a merged color list, and setAssistancePropertyData writes
 * a ChartData back into those attributes. Subclasses draw in drawGraph using that color list, the
 * configured dash pattern and the shared paint. After a caller uses setDashOption it must call
 * restoreDashOption, because the path effect stays on the shared Paint for every later draw.
 */
package overlay;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;


import java.util.ArrayList;
import java.util.HashMap;

import chart.indicator.IndicatorBase;
import chart.store.ChartNode;
import app.chart.ChartData;
import app.chart.Chart;
import app.chart.display.ThemeManager;

/**
 * Base for overlay lines drawn over price data. Every property lives twice, in the node attributes
 * and in ChartData, and the two must stay in step.
 */
public abstract class AssistanceBase extends IndicatorBase
{
	protected HashMap<String, Object> m_hash;
	protected ChartData m_pAssistancePropertyData;
	
	
	/**
	 * Theme merge of the assistance_color and assistance_custom_color attributes, rebuilt on every
	 * setAssistanceProperty call; subclasses read it by position.
	 */
	ArrayList<String> m_arrAssistanceColor ;

	public AssistanceBase(ChartNode pNode, Paint pPaint)
	{

		super(pNode, pPaint);

		// Both objects must exist before setAssistanceProperty(true), which writes into this
		// ChartData and replaces the color list.
		m_pAssistancePropertyData = new ChartData();
		m_arrAssistanceColor = new ArrayList<String>();
		
		setAssistanceProperty(true);

	}

	/**
	 * A null argument keeps the current data. Otherwise the old data's index and base flag carry
	 * over, so dataSet must already be set the first time this runs with real data.
	 */
	public void setSeries(Chart pCandleData)
	{
		if (pCandleData != null)
		{
			// The index and completeness flag come from the current series, so the new series
			// keeps the same position; a null dataSet here throws.
			int index = dataSet.getDataIndex();
			boolean bBase  = dataSet.isComplete();
			Chart.AxChartDataEventListener listener =  pCandleData
					.getOnAxChartDataEventListener();
			dataSet = null;
			dataSet = pCandleData;
			dataSet.setOnAxChartDataEventListener(listener);
			dataSet.setDataIndex(index);
			dataSet.setComplete(bBase);
		}

	}

	public abstract void drawGraph(Canvas pCanvas);

	public ChartData getStyleData()
	{
		return m_pAssistancePropertyData;
	}

	public void setAssistancePropertyData(ChartData pAssistancePropertyData)
	{
		// The mapping mirrors setAssistanceProperty: labels holds custom colors, tooltips holds
		// colors, minimum holds line width, maximum holds font size and values holds dash lengths.
		config.putAttribute("assistance_custom_color", pAssistancePropertyData.labels);
		config.putAttribute("assistance_color", pAssistancePropertyData.tooltips);
		config.putAttribute("assistance_line_width", pAssistancePropertyData.minimum);
		config.putAttribute("assistance_font_size", pAssistancePropertyData.maximum);
		config.putAttribute("assistance_line_dash_option", pAssistancePropertyData.values);
		config.putAttribute("assistance_label", pAssistancePropertyData.label);
		
		m_pAssistancePropertyData = null;
		m_pAssistancePropertyData = pAssistancePropertyData;

		// Passing false skips copying the attributes back into the ChartData, which was just set,
		// and only rebuilds the merged color list.
		setAssistanceProperty(false);
	
	}

	public void setAssistanceProperty(boolean bInitAssistancePropertyData)
	{
		if (bInitAssistancePropertyData)
		{
			m_pAssistancePropertyData.label = (String) config.getAttribute("assistance_label");
			m_pAssistancePropertyData.labels = (ArrayList<String>) config.getAttribute("assistance_custom_color");
			m_pAssistancePropertyData.tooltips = (ArrayList<String>) config.getAttribute("assistance_color");
			// A missing line width or font size defaults to 0 instead of being read as a number.
			if (config.getAttribute("assistance_line_width") != null)
				m_pAssistancePropertyData.minimum = ((Number) config.getAttribute("assistance_line_width")).doubleValue();
			else
				m_pAssistancePropertyData.minimum = 0d;

			if (config.getAttribute("assistance_font_size") != null)
				m_pAssistancePropertyData.maximum = ((Number) config.getAttribute("assistance_font_size")).doubleValue();

			else
				m_pAssistancePropertyData.maximum = 0d;
			
			m_pAssistancePropertyData.values = (ArrayList<Double>) config.getAttribute("assistance_line_dash_option");

		}

		m_arrAssistanceColor = null;
		m_arrAssistanceColor = ThemeManager.getInstance().mergeValues(
				(ArrayList<String>) config.getAttribute("assistance_color"),
				(ArrayList<String>) config.getAttribute("assistance_custom_color"));
	}

	public void setDashOption()
	{
		if (this.config.getAttribute("assistance_line_dash_option") == null)
		{
			paint.setPathEffect(null);
		}
		else
		{
			ArrayList<Number> arrayDash = (ArrayList<Number>) this.config.getAttribute("assistance_line_dash_option");

			// The array has a fixed four entries, so shorter lists are padded with zeros. Each
			// length is scaled by screen density: [4, 2] at density 2 gives [8, 4, 0, 0].
			float[] arrDashOption = new float[4];

			if (arrayDash.size() == 0)
			{
				for (int i = 0; i < arrDashOption.length; i++)
					arrDashOption[i] = 0;
			}
			else
			{
				for (int i = 0; i < arrayDash.size(); i++)
				{
					arrDashOption[i] = arrayDash.get(i).floatValue()*AxChartChannel.density;
				}
			}
			if(arrDashOption.length ==0){
				paint.setPathEffect(null);
			}else{
				paint.setPathEffect(new DashPathEffect(arrDashOption, 0));		
			}
			
			
		}
	}

	public void restoreDashOption()
	{
		// Clears any dash pattern from the shared Paint so that later drawing does not inherit it.
		paint.setPathEffect(null);
	}
	
	public abstract int getCode();
	
	public abstract void destroyAssistance();
	
}
