package chart.constants;

/**
 * 값 범위에 관한 상수 정의 클래스입니다.
 */
public class RangeConstants {
	// 값 범위 제한
	public static final double MIN_DOUBLE_LIMIT = -1e20; // 최소값 제한
	/**
	 * The limits are symmetric, at -1e20 and 1e20.
	 */
	public static final double MAX_DOUBLE_LIMIT = 1e20; // 최대값 제한

	
	// 데이터 개수
	public static final int ONE_VALUE = 1; // 단일 값

	// 날짜 관련 상수
	public static final int DAY_COUNT_361 = 361;
	public static final int DAY_COUNT_362 = 362;
	public static final int DAY_COUNT_363 = 363;
	public static final int DAY_COUNT_365 = 365;
	public static final int DAY_COUNT_366 = 366;
	
	// 방향 상수
	public static final int DIRECTION_NONE = 0; // 방향 없음
	/**
	 * 0 means no direction. Flat is 3, not 0, so test for DIRECTION_FLAT explicitly.
	 */
	public static final int DIRECTION_UP = 1; // 상승
	public static final int DIRECTION_DOWN = 2; // 하락
	public static final int DIRECTION_FLAT = 3; // 보합
}
