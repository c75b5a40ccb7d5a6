package chart.constants;

/**
 * 가격 추세를 나타내는 상수 정의 클래스입니다.
 */
public class PriceTrendConstants {
	
	// 상승/하락/보합 추세
	public static final String UPPER_TREND = "UPPER"; // 상승 추세
	/**
	 * Trend values are plain uppercase strings, so compare them with equals rather than ==.
	 */
	public static final String LOWER_TREND = "LOWER"; // 하락 추세
	public static final String STEADY_TREND = "STEADY"; // 보합 추세
	
	// 선 타입
	public static final String LINE_TYPE = "LINE";
	/**
	 * LINE_TYPE_1 to LINE_TYPE_10 are LINE_TYPE's value with the number appended and no separator,
	 * for example "LINE3". LINE_TYPE itself carries no number.
	 */
	public static final String LINE_TYPE_1 = "LINE1";
	public static final String LINE_TYPE_2 = "LINE2";
	public static final String LINE_TYPE_3 = "LINE3";
	public static final String LINE_TYPE_4 = "LINE4";
	public static final String LINE_TYPE_5 = "LINE5";
	public static final String LINE_TYPE_6 = "LINE6";
	public static final String LINE_TYPE_7 = "LINE7";
	public static final String LINE_TYPE_8 = "LINE8";
	public static final String LINE_TYPE_9 = "LINE9";
	public static final String LINE_TYPE_10 = "LINE10";
}
