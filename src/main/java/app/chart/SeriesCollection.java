/*
 * Keeps two ordered lists of charts, split by each chart's isComplete state, and routes inserts,
 * removals, lookups, row updates and padding to the matching list. After each insert or removal,
 * reindexSeries rewrites every data index in the affected list, so the indexes shift with the
 * positions. Most methods take an isMain flag that selects primarySeries when true and
 * secondarySeries otherwise. As a chart data listener, it drops charts that report themselves
 * incomplete.
 */
package app.chart;

import java.util.ArrayList;

/**
 * Charts whose isComplete is true live in primarySeries and the rest in secondarySeries. Each
 * chart's data index is kept equal to its position in its list.
 */
public class SeriesCollection implements Chart.AxChartDataEventListener {

	public ArrayList<Chart> primarySeries = new ArrayList<Chart>();
	public ArrayList<Chart> secondarySeries = new ArrayList<Chart>();

	/**
	 * Complete charts are ignored; an incomplete one goes to removeSeries, which then looks only
	 * in secondarySeries.
	 */
	@Override
	public void onChartDataEvent(Chart data) {
		if (data.isComplete())
			return;
		removeSeries(data);
	}

	/**
	 * The list is picked by isComplete at call time. index must lie in 0..size of that list or
	 * ArrayList throws, and later charts shift up one and are reindexed.
	 */
	public void insertSeries(Chart data, int index) {
		boolean checker = false;
		if (data.isComplete()) {
			primarySeries.add(index, data);
			checker = true;
		} else 
			secondarySeries.add(index, data);
		reindexSeries(checker);
	}

	public void updateSeries(CategoryNode row) {
		String rowTitle = row.name;
		// A row without a name is matched by its first child's name; with no name and no children,
		// the empty title matches only charts whose code is empty.
		if (rowTitle.length() == 0 && row.children.size() >= 1)
			rowTitle = row.children.get(0).name;

		// primarySeries
		for (int index = 0; index < primarySeries.size(); index++) {
			// Every chart in either list whose code equals the title receives the row, so each
			// chart sharing a duplicate code gets it.
			if (rowTitle.equals(primarySeries.get(index).getCode()))
				primarySeries.get(index).appendData(row);
		}

		// secondarySeries
		for (int index = 0; index < secondarySeries.size(); index++) {
			if (rowTitle.equals(secondarySeries.get(index).getCode()))
				secondarySeries.get(index).appendData(row); 
									 
		}

	}

	/**
	 * Charts are cleared first, while the lists still reach them.
	 */
	public void clearAll() {
		for (Chart c : primarySeries)
			c.clear();
		for (Chart c : secondarySeries)
			c.clear();
		primarySeries.clear();
		secondarySeries.clear();
	}

	public void clearList(boolean isMain) {
		if (isMain) {
			for (Chart c : primarySeries)
				c.clear();
			primarySeries.clear();
		} else {
			for (Chart c : secondarySeries)
				c.clear();
			secondarySeries.clear();
		}
	}

	/**
	 * The two lists treat a location past the end differently. The primary list returns null,
	 * while the secondary list returns its last chart; for example, size 3 and location 5 give
	 * index 2. A location of -1 or an empty list gives null in both.
	 */
	public Chart getSeries(boolean isMain, int location) {
		if (isMain) {
			if (primarySeries.size() <= location || location == -1)
				return null;
			else
				return primarySeries.get(location);
		} else if (secondarySeries.size() == 0)
			return null;
		else if (secondarySeries.size() <= location && location != -1)
			return secondarySeries.get(secondarySeries.size() - 1);
		else if (location == -1)
			return null;
		else
			return secondarySeries.get(location);
	}

	/**
	 * Searches the list that matches the chart's current isComplete, giving -1 if the chart sits
	 * in the other list or in neither.
	 */
	public int indexOfSeries(Chart data) {
		if (data.isComplete()) 
			return primarySeries.indexOf(data);
		else 
			return secondarySeries.indexOf(data);
		 
	}

	/**
	 * Returns the first position whose code equals seriesTitle, or -1.
	 */
	public int indexOfName(boolean isMain, String seriesTitle) {
		if (isMain) {
			for (int k = 0; k < primarySeries.size(); k++)
				if (seriesTitle.equals(primarySeries.get(k).getCode()))
					return k;
			return -1;
		} else {
			for (int k = 0; k < secondarySeries.size(); k++)
				if (seriesTitle.equals(secondarySeries.get(k).getCode()))
					return k;
			return -1;
		}
	}

	/**
	 * Primary charts are searched first, so a code present in both lists yields the primary
	 * chart's style; returns null when no code matches.
	 */
	public SeriesStyle findStyle(String title) {
		for (int k = 0; k < countSeries(true); k++)
			if (getSeries(true, k).getCode().equals(title))
				return getSeries(true, k).getOptions();
		for (int k = 0; k < countSeries(false); k++)
			if (getSeries(false, k).getCode().equals(title))
				return getSeries(false, k).getOptions();
		return null;
	}

	/**
	 * Styles come primary first, then secondary, each in list order.
	 */
	public ArrayList<SeriesStyle> getAllStyles() {
		ArrayList<SeriesStyle> result = new ArrayList<SeriesStyle>();
		for (int k = 0; k < countSeries(true); k++)
			result.add(getSeries(true, k).getOptions());
		for (int k = 0; k < countSeries(false); k++)
			result.add(getSeries(false, k).getOptions());
		return result;
	}

	public int countSeries(boolean isMain) {
		if (isMain)
			return primarySeries.size();
		else
			return secondarySeries.size();
	}

	// find the longest series and pad the shorter primary series at their start
	// to the same length
	public void padSeries() {
		// With zero or one chart overall, there is nothing to line up.
		if (primarySeries.size() + secondarySeries.size() <= 1)
			return;

		int longestLength = 0;
		boolean isMain = true;
		int targetIndex = 0;
		// The strict > keeps the first of equally long series, and a secondary series is chosen
		// only when it is strictly longer than every primary one. Null unit arrays count as length
		// 0.
		for (int index = 0; index < primarySeries.size(); index++) {
			Chart current = primarySeries.get(index);
			if (current.getSeries().getUnits() != null
					&& current.getSeries().getUnits().length > longestLength) {
				longestLength = current.getSeries().getUnits().length;
				targetIndex = index;
			}
		}

		for (int k = 0; k < secondarySeries.size(); k++) {
			Chart current = secondarySeries.get(k);
			if (current.getSeries().getUnits() != null
					&& current.getSeries().getUnits().length > longestLength) {
				longestLength = current.getSeries().getUnits().length;
				targetIndex = k;
				isMain = false;
			}
		}
		// If every series is null or empty, there is nothing to pad.
		if (longestLength == 0)
			return;
		Chart longest = isMain ? primarySeries.get(targetIndex) : secondarySeries.get(targetIndex);
		UnitData[] longestTable = longest.getSeries().getUnits();
		// Pad primarySeries
		for (int k = 0; k < primarySeries.size(); k++) {
			Chart current = primarySeries.get(k);
			int x = current.getSeries().getUnits() != null ? current.getSeries().getUnits().length
					: 0;
			// Secondary series are never padded here, even when one of them set the target length.
			if (x == 0 || x >= longestLength) // skip if empty or not shorter
				continue;

			// must pad to start of series
			int padAmount = longestLength - x;

			UnitData[] origin = current.getSeries().getUnits();
			UnitData[] padded = new UnitData[longestLength];

			// copy padding data first;
			for (int padIndex = 0; padIndex < padAmount; padIndex++) {
				padded[padIndex] = new UnitData();
				// Each pad row gets six values of -1e20, whatever the series' parameter count. Its
				// date and time come from the same position in the longest series.
				padded[padIndex].values = new double[] { -1e20, -1e20, -1e20, -1e20, -1e20,
						-1e20 };
				padded[padIndex].date = longestTable[padIndex].date;
				padded[padIndex].time = longestTable[padIndex].time;
			}

			// now copy
			for (int originIndex = padAmount; originIndex < longestLength; originIndex++) {
				padded[originIndex] = origin[originIndex - padAmount];
			}

			current.getSeries().setUnits(padded);

		}

	}

	// Removes a series from the list
	public void removeSeries(Chart data) {
		// The list is chosen by the chart's current isComplete, so a chart whose state changed
		// after insertion is looked for in the other list. The chosen list is reindexed either
		// way.
		boolean checker = false;
		if (data.isComplete()) {
			primarySeries.remove(data);
			checker = true;
		} else 
			secondarySeries.remove(data);
		reindexSeries(checker);

	}

	// Removes a series at specific index,
	public void removeSeriesAt(boolean isMain, int index) {
		// index must be valid for the chosen list or ArrayList throws; the list is then reindexed.
		if(isMain)
			primarySeries.remove(index);
		else
			secondarySeries.remove(index);
		reindexSeries(isMain);

	}

	/**
	 * A chart whose code matches an existing one in its list takes that chart's place and interval
	 * and keeps the old position as its data index. Otherwise it is appended and the list
	 * reindexed. Only the first match is replaced.
	 */
	public void addOrReplace(Chart data) {
		if (data.isComplete()) {
			boolean wasAdded = false;
			String newSeriesTitle = data.getCode();
			for (int index = 0; index < primarySeries.size(); index++) {
				String existTitle = primarySeries.get(index).getCode();
				if (newSeriesTitle.equals(existTitle)) {
					wasAdded = true;
					 data.setInterval(primarySeries.get(index).getInterval());
					primarySeries.set(index, data);
					data.setDataIndex(index);
					break;
				}
			}
			if (!wasAdded) {
				primarySeries.add(data);
				data.setDataIndex(primarySeries.size() -1);  
				reindexSeries(true);
			}

		} else {
			boolean isPresent = false;
			String newSeriesTitle = data.getCode();
			for (int index = 0; index < secondarySeries.size(); index++) {
				String title = secondarySeries.get(index).getCode();
				if (newSeriesTitle.equals(title)) {
					isPresent = true;
					 data.setInterval(secondarySeries.get(index).getInterval());
					secondarySeries.set(index, data);
					data.setDataIndex(index);
					break;
				}
			}
			if (!isPresent) {
				secondarySeries.add(data);
				data.setDataIndex(secondarySeries.size() -1);  
				reindexSeries(false);
			}
		}

	}

	/**
	 * Sets each chart's data index to its position in the chosen list.
	 */
	public final void reindexSeries(boolean isMain){
		if(isMain)
			for(int k = 0; k < primarySeries.size(); k++)
				primarySeries.get(k).setDataIndex(k);
		else
			for(int k = 0; k < secondarySeries.size(); k++)
				secondarySeries.get(k).setDataIndex(k);

	}
}
