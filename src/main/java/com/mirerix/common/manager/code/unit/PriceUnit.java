/*
 * Builds the list of valid tick prices between two bounds from one or more price ranges, each with
 * its own tick unit. Ranges come from an INI section or a single unit string. Each PriceRange
 * snaps prices onto its grid in integer ticks of 10^precision and walks that grid up or down.
 * PriceUnit finds the range holding the current price. It walks down through lower ranges and up
 * through higher ones, then joins both into one ascending list. The getUnit methods give the step
 * size at a price, taking the neighbouring range's unit at a boundary.
 */
package com.mirerix.common.manager.code.unit;

import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.parser.INIParser;

import java.util.ArrayList;
import java.util.Collections;

public class PriceUnit
{
	/**
	 * One band of prices sharing a tick unit, with an optional lower and upper bound and an
	 * optional fraction limit on the decimal part of listed prices.
	 */
	public class PriceRange
	{
	
		/**
		 * Tick size; the constructors derive m_Precision from its decimal count.
		 */
		private double m_Unit;
		/**
		 * Largest allowed decimal part of a listed price; the default 1.0 turns the check off,
		 * since both series only test it when below 1.
		 */
		private float m_fraction;
		public int m_scale = 10;
		/**
		 * Decimal digits used to scale prices to integers; setMin and setMax raise it to cover the
		 * bounds' decimals.
		 */
		private int m_Precision;
		/**
		 * The flags record which bounds were really given, because setMin and setMax copy a lone
		 * bound into the other field.
		 */
		private boolean m_hasMax = false;
		private boolean m_hasMin = false;
		private double m_Max = 0;
		private double m_Min = 0;

		/**
		 * Snaps price down onto the grid anchored at the upper bound, returning it unchanged when
		 * already on the grid. Example: max 10.00, unit 0.05, precision 2, price 9.93: 1000 - 993
		 * = 7, and 7 % 5 = 2, so the result is 10 - 0.05 * (floor(0.07 / 0.05) + 1) = 9.90.
		 */
		public double getGreatestPriceLowerThan(double price)
		{
			double max = getMax();
			int s = (int)Math.pow(10.0, getPrecision());
			int prMax;
			
			prMax = (int)Math.round(getMax() * s);
			double scaledPrice = Math.round(price * s);
			
			int temp = (int)(getUnit() * s);
			
			// A unit that scales to zero ticks has no grid, so the bound is returned.
			if(temp == 0)
				return max;
			if(Math.abs(prMax - scaledPrice) % temp > 0)
				return CommonLib.mathDoubleSub(getMax(), getUnit() * CommonLib.mathDoubleAdd(Math.floor(CommonLib.mathDoubleSub(getMax(), price) / getUnit()), 1.0));
			
			return price;
			
		}
		
		/**
		 * Mirror of getGreatestPriceLowerThan: snaps price up onto the grid anchored at the lower
		 * bound. Example: min 10.00, unit 0.05, price 10.07 gives 10 + 0.05 * (1 + 1) = 10.10.
		 */
		public double getLowestPriceGreaterThan(double price)
		{
			double min = getMin();
			int s = (int)Math.pow(10.0, getPrecision());
			
			int prMin = (int)Math.round(getMin() * s);
			double scaledPrice = Math.round(price * s);

			int temp = (int)(getUnit() * s);
			if(temp == 0)
				return min;
			
			if((scaledPrice - prMin) % temp > 0)
				return CommonLib.mathDoubleAdd(getMin(), getUnit() * CommonLib.mathDoubleAdd(Math.floor(CommonLib.mathDoubleSub(price, getMin()) / getUnit()), 1.0));
			
			return price;			
		}
		
		public double getMax()
		{
			return m_Max;
		}
		
		public double getMin()
		{
			return m_Min;
		}
		
		public int getPrecision() 
		{
			return m_Precision;
		}
		
		/**
		 * Lists grid prices rising from the snapped low end to the snapped high end, both ends
		 * included. Bounds may be given in either order.
		 */
		public ArrayList<Double> getPriceSeriesFromAdd(double start, double end, double price)
	    {	        
	        ArrayList<Double> arrResult = new ArrayList<Double>();
	        
	        double low = (start > end) ? end : start;
	        end = (start > end) ? start : end;
	        start = low;
	        
	        start = getLowestPriceGreaterThan(start);
	        end = getGreatestPriceLowerThan(end);	        
	        
	        int s = (int)Math.pow(10.0, getPrecision());
	        int start_i = (int)CommonLib.mathDoubleMul(start, s);
	        int end_i = (int)CommonLib.mathDoubleMul(end, s);
	        int price_i = (int)CommonLib.mathDoubleMul(price, s);
	        int unit_i = (int)CommonLib.mathDoubleMul(getUnit(), s);
	        
	        // A price strictly inside the span becomes the first value, so the walk follows that
	        // price's position instead of the snapped start.
	        if (price_i < end_i && price_i > start_i)
	        	start_i = price_i;
	        
	        for(int index = start_i; index <= end_i ; index += unit_i)
	        {
	            double temp = Double.valueOf(CommonLib.mathDoubleDiv(index, s));
	            
	            // past the allowed fraction of a whole price, jump to the next whole price
	            if(m_fraction < 1.0f && (temp - (int)temp) > m_fraction)
	            {
	                // Example: fraction 0.5, unit 0.25, s 100: index 1075 is 10.75, whose .75
	                // exceeds .5, so the walk moves to 1100 (11.0) and goes on stepping from
	                // there.
	                index = (int)Math.ceil(temp) * s;
	                temp = Double.valueOf(CommonLib.mathDoubleDiv(index, s));
	            }
	            arrResult.add(temp);
	        }
		
	        return arrResult;
	    }
	
	    /**
	     * Lists grid prices falling from the snapped high end, or from price when it lies strictly
	     * inside, down to the snapped low end. The list is descending; getPriceSubSeries reverses
	     * it.
	     */
	    public ArrayList<Double> getPriceSeriesFromSub(double start, double end, double price)
	    {
	    	ArrayList<Double> arrResult = new ArrayList<Double>();

	    	double low = (start > end) ? end : start;
	        end = (start > end) ? start : end;
	        start = low;
	        
	    	start = getLowestPriceGreaterThan(start);
	    	end = getGreatestPriceLowerThan(end);
	    	
	    	int s = (int)Math.pow(10.0, getPrecision());
	        int start_i = (int)CommonLib.mathDoubleMul(start,s);
	        int end_i = (int)CommonLib.mathDoubleMul(end,s);
	        int price_i = (int)CommonLib.mathDoubleMul(price,s);
	        int unit_i = (int)CommonLib.mathDoubleMul(getUnit(),s);
	        
	        if (price_i < end_i && price_i > start_i)
	        	end_i = price_i;
	        
	    	int index = end_i; 
	    	
	        while (index >= start_i)
	        {
	        	
	            double temp = Double.valueOf(CommonLib.mathDoubleDiv(index,s));
	            
	            // past the allowed fraction of a whole price, fall back to the last allowed step
	            if(m_fraction < 1.0f &&(temp- (int)temp) > m_fraction)
	            {
	                // Falls back to whole + fraction. Example: fraction 0.5, unit 0.25,
	                // 10.75 becomes (10.5*100) = 1050, i.e. 10.5.
	                index = (int)(((int)temp + m_fraction) * s);
	                temp = Double.valueOf(CommonLib.mathDoubleDiv(index,s));
	            }
	            
	            arrResult.add(temp);
	            index -= unit_i;   	        
	        }
	    	return arrResult;
	    }
	    
	    /**
	     * Counts whole ticks between high and low after clamping both to the range. Example: high
	     * 12, low 9, min 10, max 11, unit 0.5 gives (11 - 10) / 0.5 = 2.
	     */
	    public int getTickMax(double high, double low)
		{
			// h is high capped at max; l is low raised to min. The cast truncates to whole units.
			double h = (high < m_Max) ? high : m_Max;
			double l = (low > m_Min) ? low : m_Min;
			return (int)(CommonLib.mathDoubleSub(h, l) / getUnit());
		}
		
		public double getUnit()
		{
			return m_Unit;
		}
		
		/**
		 * A bound that was never set leaves that side open. An upper-only range therefore still
		 * accepts any lower value, although getMin returns the copied maximum.
		 */
		public boolean include(double value)
		{
			boolean bResult = true;
			bResult = (m_hasMin) ? (getMin() <= value) : bResult;
			bResult = (m_hasMax && bResult) ? (value <= getMax()) : bResult;
			return bResult;
		}
		
		public PriceRange(double unit)
		{
			m_Unit = unit;
			m_fraction = 1.f;
			m_Precision= CommonLib.getDecimals(unit);
		}
		
		public PriceRange(double unit, float fraction)
		{
			m_Unit = unit;
			m_fraction = fraction;
			m_Precision= CommonLib.getDecimals(unit);
		}
		
		/**
		 * With no minimum set, the minimum is set equal to the maximum. getUnitIndex and
		 * getUnitAdd/Sub recognise such one-sided end ranges by min == max.
		 */
		public void setMax(double max)
		{
			m_Max = max;
			m_hasMax = true;
			m_Min = (!m_hasMin) ? max : m_Min;
			m_Precision = (m_Precision < CommonLib.getDecimals(max)) ? CommonLib.getDecimals(max) : m_Precision;
		}
		
		public void setMin(double min)
		{
			m_Min = min;
			m_hasMin = true;
			m_Max = (!m_hasMax) ? min : m_Max;
			m_Precision = (m_Precision < CommonLib.getDecimals(min))  ? CommonLib.getDecimals(min) : m_Precision;
		}
	}
	
	/**
	 * Ranges in insertion order; the index-based lookups treat index - 1 and index + 1 as the next
	 * lower and next higher range.
	 */
	private ArrayList<PriceRange> m_arrRange = new ArrayList<PriceRange>();
	
	/**
	 * Reads "RangeCount" and then "Range0", "Range1"... entries, each "min,max,unit". An empty min
	 * or max leaves that side open. Entries that do not split into exactly three fields are
	 * skipped; String.split drops trailing empty fields, so the unit must be present.
	 */
	public PriceUnit(INIParser.Section section)
	{
		int rangeCount = Integer.valueOf(section.getValue("RangeCount"));
		
		int index = 0;
		
		while(index < rangeCount)
		{
			String rangeCondition = section.getValue("Range" + index);
			
			String[] rangeInformation = rangeCondition.split(",");
			
			if(3 == rangeInformation.length)
			{
				double unit = Double.valueOf(rangeInformation[2]);
				PriceRange priceRange = new PriceRange(unit);
				
				if(! rangeInformation[0].equals(""))
					priceRange.setMin(Double.valueOf(rangeInformation[0]));
				if(! rangeInformation[1].equals(""))
					priceRange.setMax(Double.valueOf(rangeInformation[1]));
								
				addRange(priceRange);
			}
			
			index++;
		}
	}
	
	public PriceUnit(String unit)
	{
		double temp = Double.valueOf(unit);
		PriceRange priceRange = new PriceRange(temp);
		addRange(priceRange);
	}
	
	public PriceUnit(String unit, float fraction)
	{
		double temp = Double.valueOf(unit);
		PriceRange priceRange = new PriceRange(temp, fraction);
		addRange(priceRange);
	}
	
	/**
	 * PriceRange does not override equals, so contains only rejects the very same instance added
	 * twice.
	 */
	private void addRange(PriceRange priceRange)
	{
		if(! m_arrRange.contains(priceRange))
			m_arrRange.add(priceRange);
	}
	
	/**
	 * Collects prices above price, starting one tick above it. When end lies beyond the current
	 * range, that range is filled up to one tick below its maximum and the walk continues at the
	 * maximum in the next range. Example: ranges 0..10 by 0.5 and 10 upward by 1, price 9, end 12:
	 * 9.5 from the first, then 10, 11, 12.
	 */
	public ArrayList<Double> getPriceAddSeries(double start, double end, double price)
	{
		ArrayList<Double> arrResult = new ArrayList<Double>();
		int startIndex, startIndexAdd;
		double startAdd;
		startIndex = getUnitIndex(price);
		
		startAdd = CommonLib.mathDoubleAdd(price, m_arrRange.get(startIndex).getUnit());
		
		
		for(startIndexAdd = startIndex; startIndexAdd < m_arrRange.size(); ++startIndexAdd)
		{
			if(!m_arrRange.get(startIndexAdd).include(startAdd))
				continue;
			
			if(m_arrRange.get(startIndexAdd).include(end))
			{
				arrResult.addAll(m_arrRange.get(startIndexAdd).getPriceSeriesFromAdd(startAdd, end, price));
				break;
			}
			else
			{
				arrResult.addAll(m_arrRange.get(startIndexAdd).getPriceSeriesFromAdd(startAdd, CommonLib.mathDoubleSub(m_arrRange.get(startIndexAdd).getMax(), m_arrRange.get(startIndexAdd).getUnit()), price));
				startAdd = m_arrRange.get(startIndexAdd).getMax();
			}
		}
		
		return arrResult;
	}

	/**
	 * Returns one ascending list: prices at or below currentPrice from getPriceSubSeries, then
	 * those above it from getPriceAddSeries. The add side starts one tick above, so the current
	 * price appears once.
	 */
	public ArrayList<Double> getPriceSeriesFrom(double startPrice, double endPrice, double currentPrice)
	{
		double lowPrice = (startPrice > endPrice) ? endPrice : startPrice;
		endPrice = (startPrice > endPrice) ? startPrice : endPrice;
		startPrice = lowPrice;
		
		ArrayList<Double> arrResult = new ArrayList<Double>();
		// with a single range, snap the current price onto its tick grid
		if(m_arrRange.size()<2)
			currentPrice = m_arrRange.get(0).getGreatestPriceLowerThan(currentPrice);
		
		arrResult.addAll(getPriceSubSeries(startPrice, endPrice, currentPrice));
		arrResult.addAll(getPriceAddSeries(startPrice, endPrice, currentPrice));
		return arrResult;
	}

	/**
	 * Mirror of getPriceAddSeries going downward from price itself. When start lies below a range,
	 * that range is filled down to its minimum. The walk then resumes one lower-range tick below
	 * that minimum, or one own tick below at index 0. The descending result is reversed into
	 * ascending order.
	 */
	public ArrayList<Double> getPriceSubSeries(double start, double end, double price)
	{
		int startIndex, startIndexSub;
		double startSub;
		startIndex = getUnitIndex(price);
		ArrayList<Double> arrResult = new ArrayList<Double>();
		
		startSub = price;
		
		for(startIndexSub = startIndex; startIndexSub >= 0; --startIndexSub)
		{
			if(!m_arrRange.get(startIndexSub).include(startSub))
				continue;
			
			if(m_arrRange.get(startIndexSub).include(start))
			{
				arrResult.addAll(m_arrRange.get(startIndexSub).getPriceSeriesFromSub(start, startSub, price));
				break;
			}
			else
			{
				arrResult.addAll(m_arrRange.get(startIndexSub).getPriceSeriesFromSub(m_arrRange.get(startIndexSub).getMin(), startSub, price));
				startSub = CommonLib.mathDoubleSub(m_arrRange.get(startIndexSub).getMin(), (startIndexSub > 0) ? m_arrRange.get(startIndexSub - 1).getUnit() : m_arrRange.get(startIndexSub).getUnit());
			}
		}
		
		Collections.reverse(arrResult);
		return arrResult;
	}
	
	/**
	 * Tick size for one step up from price. Inside a range, a step past its maximum takes the next
	 * range's unit. A min == max end range matches at or below its value when first, or at or
	 * above it when last. No match returns 0.0.
	 */
	public double getUnitAdd(double price)
	{
		int index = 0;
		double unit = 0.0f;
		while(index < m_arrRange.size())
		{
			if(1 == m_arrRange.size())
			{
				unit = m_arrRange.get(index).getUnit();
				break;
			}
			else if(m_arrRange.get(index).getMin() <= price && m_arrRange.get(index).getMax() > price)
			{
				double priceAdd = CommonLib.mathDoubleAdd(price, m_arrRange.get(index).getUnit());
				if(priceAdd > m_arrRange.get(index).getMax())
					unit = m_arrRange.get(index + 1).getUnit();
				else
					unit = m_arrRange.get(index).getUnit();
				break;
			}
			else if(m_arrRange.get(index).getMin() == m_arrRange.get(index).getMax())
			{
				if(index == 0 && price <= m_arrRange.get(index).getMax())
				{
					double priceAdd = CommonLib.mathDoubleAdd(price, m_arrRange.get(index).getUnit());
					if(priceAdd > m_arrRange.get(index).getMax())
						unit = m_arrRange.get(index + 1).getUnit();
					else
						unit = m_arrRange.get(index).getUnit();
					break;
				}
				else if(index == m_arrRange.size() - 1 && price >= m_arrRange.get(index).getMax())
				{
					unit = m_arrRange.get(index).getUnit();
					break;
				}
			}
			index++;
		}
		return unit;
	}
	
	/**
	 * Index of the range holding price, by the same rules as getUnitAdd. With a single range, or
	 * no match, it returns 0.
	 */
	public int getUnitIndex(double price)
	{
		int index;
		int unitIndex = 0;
		for(index = 0; index < m_arrRange.size(); ++index)
		{
			if(m_arrRange.size() == 1)
				continue;
			else if(m_arrRange.get(index).getMin() <= price && m_arrRange.get(index).getMax() > price)
			{
				unitIndex = index;
				break;
			}
			else if(m_arrRange.get(index).getMin() == m_arrRange.get(index).getMax())
			{
				if((index == 0 && price <= m_arrRange.get(index).getMax()) || 
						(index == m_arrRange.size() - 1 && price >= m_arrRange.get(index).getMax()))
				{
					unitIndex = index;
					break;
				}
			}
		}
		
		return unitIndex;
	}
	
	/**
	 * Tick size for one step down from price, the mirror of getUnitAdd. A step below a range's
	 * minimum takes the previous range's unit; no match returns 0.0.
	 */
	public double getUnitSub(double price)
	{
		int index = 0;
		double unit = 0.0f;
		while(index < m_arrRange.size())
		{
			if(1 == m_arrRange.size())
			{
				unit = m_arrRange.get(index).getUnit();
				break;
			}
			else if(m_arrRange.get(index).getMin() <= price && m_arrRange.get(index).getMax() > price)
			{
				double priceSub = CommonLib.mathDoubleSub(price, m_arrRange.get(index).getUnit());
				if(priceSub < m_arrRange.get(index).getMin())
					unit = m_arrRange.get(index - 1).getUnit();
				else
					unit = m_arrRange.get(index).getUnit();
				break;
			}
			else if(m_arrRange.get(index).getMin() == m_arrRange.get(index).getMax())
			{
				if(index == 0 && price <= m_arrRange.get(index).getMax())
				{
					unit = m_arrRange.get(index).getUnit();
					break;
				}
				else if(index == m_arrRange.size() - 1 && price >= m_arrRange.get(index).getMax())
				{
					double priceSub = CommonLib.mathDoubleSub(price, m_arrRange.get(index).getUnit());
					if(priceSub < m_arrRange.get(index).getMin())
						unit = m_arrRange.get(index - 1).getUnit();
					else
						unit = m_arrRange.get(index).getUnit();
					break;
				}
			}
			index++;
		}
		return unit;
	}
}
