package app.chart;

public class SeriesParameter {
	public String name;
	/**
	 * Defaults to KIND_COPY.
	 */
	public int kind = 1; 
	
	//fixed - pad with 0, copy - repeat the value of the last existing row
	
	public final static int KIND_FIXED = 0;
	public final static int KIND_COPY = 1;

}
