package app.chart;

public class SeriesAligner {

	// finds the longest series and pads the others at their start to its length
	public static void alignSeries(SeriesCollection series, int startIndex, boolean isMain) {
		Chart longestSeries = series.getSeries(isMain, startIndex);
		int longestCount = longestSeries.getSeries().getUnits().length;
		boolean needsAlignment = false;
		for (int k = 0; k < series.countSeries(isMain); k++) {
			Chart current = series.getSeries(isMain, k);

			int currentCount = current != null ? current.getSeries().getUnits().length : 0;
			if (longestCount != currentCount) {

				if (longestCount < currentCount) {
					longestSeries = current;
					longestCount = currentCount;
					startIndex = k;
				}
				needsAlignment = true;
			}
		}
		// All series already have equal length.
		if (!needsAlignment)
			return;

		for (int k = 0; k < series.countSeries(isMain); k++) {
			if (k != startIndex && series.getSeries(isMain, k) != null) {
				int alignCount = series.getSeries(isMain, k) != null ? series.getSeries(isMain, k)
						.getSeries().getUnits().length : 0;
				int padAmount = longestSeries.getSeries().getUnits().length - alignCount;
				UnitData[] origin = series.getSeries(isMain, k).getSeries().getUnits();
				UnitData[] padded = new UnitData[origin.length + padAmount];

				for (int padIndex = 0; padIndex < padAmount; padIndex++) {
					UnitData temp = new UnitData();
					double[] values = new double[series.getSeries(isMain, k).getSeries()
							.getParameters().size()];

					for (int x = 0; x < series.getSeries(isMain, k).getSeries().getParameters()
							.size(); x++) {
						// KIND_COPY values repeat the last existing row when there is one, and
						// other kinds are padded with 0.
						if (alignCount > 0 && series.getSeries(isMain, k).getSeries().getParameters().get(x).kind == SeriesParameter.KIND_COPY)
							values[x] = series.getSeries(isMain, k).getSeries().getUnits()[alignCount - 1].values[x];
						else
							values[x] = 0;
					}
					temp.values = values;
					// Pad dates come from the start of the longest series. Example:
					// longest 10 and current 7 give padAmount 3, with dates from positions 0..2.
					temp.date = longestSeries.getSeries().getUnits()[padIndex].date;
					temp.time = longestSeries.getSeries().getUnits()[padIndex].time;
					padded[padIndex] = temp;
				}

				for (int originIndex = 0; originIndex < origin.length; originIndex++) {
					padded[originIndex + padAmount] = origin[originIndex];
				}
				series.getSeries(isMain, k).getSeries().setUnits(padded);

			}
		}

	}

}
