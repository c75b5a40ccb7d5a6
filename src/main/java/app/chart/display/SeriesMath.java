/*
 * Indicator series math over double arrays: rolling highest and lowest values, simple,
 * exponential, seeded exponential, smoothed and weighted moving averages, variance and standard
 * deviation, plus the difference of two exponential averages. Every series uses -1e20 to mark "no
 * value". Leading -1e20 inputs are skipped, and output positions before the first full window are
 * filled with -1e20. Variance uses simpleMovingAverage, standardDeviation uses variance, and
 * movingAverageDifference uses exponentialMovingAverage. The remaining helpers turn HHMMSS strings
 * into minute counts, time slots and tick positions, and scale layout bounds to the display.
 */
package app.chart.display;

import chart.geometry.Bounds;

public class SeriesMath {

	/**
	 * Each output is the maximum of the period values ending at that index. For [3,1,4,1,5] with
	 * period 3, the result is [-1e20,-1e20,4,4,5]. It returns null when the input is shorter than
	 * period.
	 */
	public static double[] highest(double[] input, int period) {

		if (input.length < period) return null;

		double high = 0;
		double[] values = new double[input.length];
		
		for (int index = 0; index < period; index++) {
			values[index] = -1e20;
		}
		
		for (int index = period - 1; index < input.length; index ++) {

			high = -Double.MAX_VALUE;

			for (int period_count = index - period + 1; period_count <= index; period_count++) {
				high = Math.max(high , input[period_count]);
			}

			values[index] = high;
		}

		return values;
	}

	/**
	 * Same window as highest, taking the minimum: [3,1,4,1,5] with period 3 gives
	 * [-1e20,-1e20,1,1,1].
	 */
	public static double[] lowest(double[] input, int period) {

		if (input.length < period) return null;

		double low = 1.0e20f;
		double[] values = new double[input.length];
		
		for (int index = 0; index < period; index++) {
			values [index] = -1e20;
		}
		
		for (int index = period - 1; index < input.length; index ++) {

			low = 1.0e20f;

			for (int period_count = index - period + 1; period_count <= index; period_count++) {
				low = Math.min(low , input[period_count]);
			}

			values[index] = low;
		}

		return values;
	}


	/**
	 * An empty array gives 0/0 in float, which is NaN.
	 */
	public static float average(float[] values) {

		float sum = 0;

		if (values == null) return 0;

		for (int index = 0; index < values.length; index++) {
			sum = sum + values[index];
		}

		return sum / values.length;
	}

	/**
	 * The first value weights the window's newest input by k, the next by k(1-k), and so on, while
	 * the oldest input gets (1-k)^(period-1) without a k factor, so the weights sum to 1. With
	 * period 3, k is 0.5 and the seed is 0.25a + 0.25b + 0.5c. Each later value is input·k +
	 * previous·(1-k).
	 */
	public static double[] exponentialMovingAverage(double[] input, int period) {

		double[] values = new double[input.length];
		for ( int index = 0; index < input.length; index++) {
			values[index] = -1e20;
		}
		
		// Find the value in the beginning
		int start;

		for ( start =0 ; start < input.length ; start ++)
			if (input[start] != -1e20) break;

		// Chaeck for too few entries
		if (input.length - start < period) return null;

		double k = 2.0 / ( period + 1 );

		int index = start + period - 1;

		// Compute the first value, exponentially weighted average
		double average = Math.pow(1 - k ,period - 1) * input[start] ;

		for ( int offset = index; offset > index - period + 1 ; offset -- ) {

			average = average + Math.pow(1 - k , index - offset ) * k * input[offset];
		}

		// Store the first EMA value.
		values[index] = average;

		// Compute the rest of the EMA
		for (index = index + 1  ; index < input.length; index ++) {
			values[index] = (input[index] * k) + ( values[index - 1] * ( 1 - k ) );
		}

		return values;
	}

	/**
	 * Seeds the exponential average with the simple mean of the first period valid inputs, then
	 * applies previous·(1-k) + input·k. For [2,4,6] with period 2, k is 2/3, the seed is 3, and
	 * the next value is 3/3 + 6·2/3 = 5.
	 */
	public static double[] seededExponentialAverage(double[] input, int period) {

		double[] values = new double[input.length];

		// Find the value in the beginning
		int smaStart;
		double k = 2.0 / ( period + 1 );

		for ( smaStart = 0; smaStart < input.length; smaStart++) {
			values[smaStart] = -1e20;
			if (input[smaStart] != -1e20) break;
		}
		// Chaeck for too few entries
		if (input.length < smaStart + period) return null;

		// Compute the initial SMA, The averaging

		int index = smaStart + period; // The start of the SMA
		double sum = 0;

		for (int currentIndex = smaStart; currentIndex < index; currentIndex ++) {
			values[currentIndex] = -1e20;
			sum = sum + input[currentIndex];
		}

		values[index - 1] = sum/period;

		// Now calculate the rest of the values

		for (int currentIndex = index ; currentIndex < input.length; currentIndex ++) {

			// Calculate the next value
			values[currentIndex] = (values[currentIndex -1] * (1 - k)) + (input[currentIndex] * k );
		}

		return values;
	}

	/**
	 * Keeps a running window sum, adding the newest input and subtracting the one leaving the
	 * window. For [1,2,3,4] with period 2, the result is [-1e20,1.5,2.5,3.5].
	 */
	public static double[] simpleMovingAverage(double[] input , int period) {

		double[] values = new double[input.length];
		
		// Find the value in the beginning
		int smaStart;
		
		for ( smaStart = 0 ; smaStart < input.length ; smaStart ++) {
			values[smaStart] = -1e20;
			if (input[smaStart] != -1e20) break;
		}

		// Chaeck for too few entries
		if (input.length < smaStart + period) return null;

		// Compute the initial SMA, The averaging

		int index = smaStart + period; // The start of the SMA
		double sum = 0;

		for (int currentIndex = smaStart; currentIndex < index; currentIndex ++) {
			values[currentIndex] = -1e20;
			sum = sum + input[currentIndex];
		}

		values[index - 1] = sum/period;

		// Now calculate the rest of the SMA values

		for (int currentIndex = index ; currentIndex < input.length; currentIndex ++) {

			// Faster method. No loop
			sum = sum + input[currentIndex] - input[ currentIndex - period];
			values[currentIndex] = sum/period;
		}

		return values;
	}

	public static double[] standardDeviation(double[] input, int period) {

		if (input == null) return null;

		double[] values = variance(input, period);

		if(values == null) return null;

//		Need to take square root of each value.

		for(int index = 0; index < values.length; index++) {
			// Sentinel entries are skipped so they stay -1e20; the square root is rounded to float
			// precision.
			if (values[index] != -1e20) values[index] = (float) Math.pow(values[index], 0.5);
		}

		return values;
	}

	/**
	 * Unlike the other averages, the seed is the raw input at the end of the first window, not a
	 * mean. Each later value is previous·(period-1)/period + input/period; with period 3, previous
	 * 10 and input 16, that gives 12.
	 */
	public static double[] smoothedMovingAverage(double[] input, int period) {

		double[] values = new double[input.length];
		
		// Find the value in the beginning
		int smaStart;
		
		for ( smaStart = 0 ; smaStart < input.length ; smaStart ++) {
			values[smaStart] = -1e20;
			if (input[smaStart] != -1e20) break;
		}

		// Chaeck for too few entries
		if (input.length < smaStart + period) return null;

		int index = smaStart + period; // The start of the SMA
		
		for (int currentIndex = smaStart; currentIndex < index; currentIndex++) {
			values[currentIndex] = -1e20;
		}

		// Now calculate the rest of the values

		values[index - 1] = input[index - 1];

		for (int currentIndex = index ; currentIndex < input.length; currentIndex ++) {

			// Faster method. No loop
			values[currentIndex] = (values[currentIndex -1]) * (period - 1) / period + (input[currentIndex])/period;
		}

		return values;
	}
	
	/**
	 * Converts to zero-padded HHMMSS: 3725 becomes "010205".
	 */
	public static String secondsToTimeString(int seconds) {

		int hours = seconds/3600;
		int minutes = (seconds - (3600 * hours))/60;

		int secondsLeft = seconds % 60;

		return String.format("%2d%2d%2d", hours , minutes , secondsLeft ).replace(" ", "0");
	}

	/**
	 * Reverse of secondsToTimeString for HHMMSS digits: "010205" gives 3725. Null or empty gives
	 * 0.
	 */
	public static int timeStringToSeconds(String timeString) {
		int timeValue = 0;

		if (timeString != null && timeString.length() != 0) {
			timeValue = Integer.parseInt(timeString);
		}

		return (timeValue/10000) * 3600 + ((timeValue % 10000) / 100) * 60 + (timeValue %100);
	}

	/**
	 * Population variance of each window about that window's simple moving average, divided by
	 * period. Positions where the average is the sentinel stay -1e20.
	 */
	public static double[] variance(double[] input, int period) {

		double average[] = simpleMovingAverage(input, period);
		
		if (average == null) return null;

		double[] values = new double[average.length];
		for(int index = 0; index < values.length; index++) {
			values[index] = 0;
		}
		
		for(int index = 0; index < input.length; index++) {
			if (average[index] != -1e20) {
				for(int period_count = index - period + 1; period_count <= index; period_count++) {
					values[index] = values[index] + Math.pow(input[period_count] - average[index],2);
				}
			} else {
				values[index] = -1e20;
			}
		}

		for(int index = 0; index < values.length; index++) {
			if (values[index] != -1e20) values[index] = values[index]/period;
		}

		return values;
	}

	/**
	 * Linear weights run from 1 for the oldest to period for the newest, so the denominator is
	 * period(period+1)/2. Each step is updated without looping over the window: new =
	 * (previous·denominator + period·newest − sum of the previous window) / denominator. For
	 * [1,2,3,4] with period 3, the values are 14/6, then (14 + 12 − 6)/6 = 20/6.
	 */
	public static double[] weightedMovingAverage(double[] input, int period) {

		double[] values = new double[input.length];

		// Find the value in the beginning
		int smaStart = 0;
		double sum = 0, weightedSum = 0;
		int denominator = 0, weight;

		for ( smaStart = 0 ; smaStart < input.length; smaStart++) {
			if (input[smaStart] != -1e20) break;
		}

		for ( int index = 0; index < input.length; index++) values[index] = -1e20;

		// Check for too few entries
		if (input.length - smaStart < period) return null;

		int smaEnd = smaStart + period;

		// Compute the initial weighted average, weights start at 1

		weight = 1;
		for (int index = smaStart ; index < smaEnd; index++){
			weightedSum += input[index] * weight;
			sum = sum + input[index];
			denominator += weight;
			weight++;
		}

		values[smaEnd - 1] = weightedSum / denominator;

		for (int index = smaEnd ; index < input.length; index++) {
			values[index] = (values[index -1] * denominator + (period * input[index]) - sum) / denominator;
			sum = sum + input[index] - input[index - period];
		}
		return values;
	}

	/**
	 * Scales every bounds so that the largest right and bottom edges map to displayWidth and
	 * displayHeight, rounding half up. The third and fourth constructor arguments are the scaled
	 * width and height. The input must hold at least one element.
	 */
	public static Bounds[] scaleBounds(int displayWidth, int displayHeight, Bounds[] input) {

		Bounds[] scaledBounds = new Bounds[input.length];

		float screenWidth = (float) displayWidth;
		float screenHeight = (float) displayHeight;

		double maxBoundsX = input[0].right;
		double maxBoundsY = input[0].bottom;

		for (int index = 1; index < input.length; index++) {
			maxBoundsX = Math.max(maxBoundsX,input[index].right);
			maxBoundsY = Math.max(maxBoundsY,input[index].bottom);
		}

		double scaleFactorX = screenWidth/maxBoundsX;
		double scaleFactorY = screenHeight/maxBoundsY;

		for(int index = 0; index < input.length; index ++) {
			double left = input[index].left * scaleFactorX;
			double right = input[index].width * scaleFactorX;

			double top = input[index].top * scaleFactorY;
			double bottom = input[index].height * scaleFactorY;
			scaledBounds[index] = new Bounds((int)(left + 0.5),(int)(top + 0.5),(int)(right + 0.5),(int)(bottom + 0.5));
		}

		return scaledBounds;
	}

	/**
	 * This counts interval-minute slots from start to end inclusive, using HHMMSS strings and
	 * ignoring seconds. Interval 30 from 090000 to 153000 gives 390/30+1=14. A null string counts
	 * as 000000.
	 */
	public static int countPeriods(int interval, String start ,String end) {

		int periods = 0;

		int startTime = 0 ,startHour ,startMin, endTime = 0, endHour, endMin;

		if (start != null) {
			startTime = Integer.parseInt(start);
		}

		startHour = startTime/10000;
		startMin = (startTime%10000)/100;

		if (end != null) {
			endTime = Integer.parseInt(end);

		}

		endHour = endTime/10000;
		endMin = (endTime%10000)/100;

		periods = ((endHour * 60 + endMin) - (startHour * 60 + startMin))/interval + 1;

		return periods;
	}

	/**
	 * Makes |span| / interval slots, each interval minutes later than the previous, with the first
	 * one interval after start and the seconds of start kept. Start "090000", end "100000",
	 * interval 30 gives "93000" and "100000"; hours are not zero-padded.
	 */
	public static String[] generateTimeSlots(String start, String end, int interval) {

		int startTime = 0, endTime = 0;

		int intervalHours, intervalMins;
		String[] timeSlots;

		if (end != null) {
			endTime = Integer.parseInt(end);
		}

		endTime = (endTime/10000) * 60 + (endTime%10000)/100;

		if (start != null) {
			startTime = Integer.parseInt(start);
		}

		// Slot count from the span in minutes; the slots are built from the raw start time
		timeSlots = new String[Math.abs(endTime - ((startTime/10000) * 60 + (startTime%10000)/100))/interval];

		intervalHours = interval/60;
		intervalMins = interval%60;

		for(int i = 0; i < timeSlots.length; i++) {
			int slotMinutes = (startTime/10000) * 60 + (startTime%10000)/100 + (i + 1) * interval;
			timeSlots[i] = ((slotMinutes/60) * 10000 + (slotMinutes%60) * 100 + startTime%100) + "";
		}

		return timeSlots;
	}


	/*
	 * Going to count the number of displayed grids
	 */
	public static int countSteps(int displaySteps, int topBound) {

		int stepCount = 0;

		if(topBound == 0) return 0;

		stepCount = displaySteps/topBound;

		stepCount = stepCount >= 10 ? stepCount - 2 : stepCount - 1;

		// Reduce the count IF: Too much grid space compared to the displayed value
		if (stepCount > displaySteps / topBound) {

			stepCount = stepCount >= 10 ? stepCount - 2 : stepCount - 1;

		}

		// Keep the stepCount at least 1
		stepCount = stepCount < 1 ? 1 : stepCount;

		return stepCount;
	}
	
	/**
	 * Passes the bounds width as countSteps' displaySteps and displaySteps as its topBound; a null
	 * bounds gives 0.
	 */
	public static int stepsForBounds(Bounds bounds, int displaySteps) {
		if (bounds == null) return 0;
		else return countSteps((int) bounds.width,displaySteps);
	}

	/**
	 * Computes EMA(period2) − EMA(period1), and writes -1e20 wherever either series has no value.
	 */
	public static double[] movingAverageDifference( double[] values , int period1, int period2) {

		double values1[] = exponentialMovingAverage(values, period1);
		double values2[] = exponentialMovingAverage(values, period2);

		// Check for errors ...
		if (values1 == null || values2 == null) return null;

		double difference[] = new double[values.length];

		for (int index = 0; index < difference.length; index++) {

			if ( values1[index] != -1e20 && values2[index] != -1e20 ) {
				difference[index] = values2[index] - values1[index];
			} else {
				difference[index] = -1e20;
			}
		}

		return difference;
	}


	/**
	 * Returns which tick the current time falls in: ceil(ticks × elapsed / span), with minutes
	 * read from HHMMSS. With 090000 to 153000 and 30-minute candles there are 14 ticks; at 120000
	 * that is 14 × 180 / 390 ≈ 6.46, which rounds up to 7.
	 */
	public static int proportionalMinutes(String currentTime, String startTime, String endTime, int candleSize) {

		int end, start, current, ticks;

		double minutesPerTick = 0;

		ticks = countPeriods(candleSize, startTime, endTime);

		if (startTime != null) {
			start = Integer.parseInt(startTime);
		}
		else start = 0;
		// A missing end or current time falls back to the previous raw time value
		end = start;
		start = (start/10000) * 60 + (start%10000)/100;

		if (endTime != null) {
			end = Integer.parseInt(endTime);
		}
		current = end;
		end = (end/10000) * 60 + (end%10000)/100;

		if (currentTime != null) {
			current =  Integer.parseInt(currentTime);
		}
		current = (current/10000) * 60 + (current%10000)/100;

		minutesPerTick = (double)(ticks * (current - start))/(double)(end - start);

		minutesPerTick = Math.ceil(minutesPerTick);

		return (int) minutesPerTick;
	}
}
