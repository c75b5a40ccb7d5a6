/*
 * Holds only compile-time constants for chart settings: mode numbers, spacing steps, data and size
 * limits, image folder names, index sentinels, on/off states and the string keys for setting
 * entries.
 */
package chart.constants;

/**
 * 일반적인 차트 설정에 관한 상수 정의 클래스입니다.
 */
public class ChartSettingConstants {
	
	/**
	 * The SECONDARY_MODE values reuse 1 and 2 like the PRIMARY_MODE ones, so a bare int doesn't
	 * tell which family it came from.
	 */
	public static final int SECONDARY_MODE_ONE = 1;
	public static final int SECONDARY_MODE_TWO = 2;
	public static final int SECONDARY_MODE_NONE = 0;
	public static final int PRIMARY_MODE_ONE = 1;
	public static final int PRIMARY_MODE_TWO = 2;
	
	// 항목 간의 간격
	public static final int ITEM_SPACING_SMALL = 10;
	public static final int ITEM_SPACING_MEDIUM = 20;
	public static final int ITEM_SPACING_LARGE = 30;
	public static final int ITEM_SPACING_XLARGE = 40;
	public static final int ITEM_SPACING_XXLARGE = 50;
	
	// 최대 데이터 개수
	public static final int MAX_DATA_COUNT = 5000;
	
	// 이미지 경로
	public static final String IMAGE_PATH_PREFIX = "image/";
	/**
	 * Each folder name ends in a slash, so a file name can be appended directly.
	 */
	public static final String CHART_ENGINE_IMAGE_PATH = "chart_engine_image/";
	public static final String CHART_TOOLBOX_IMAGE_PATH = "chart_toolbox_image/";
	
	// 배열 인덱스 관련 상수들
	public static final int NONE_INDEX = -1;
	/**
	 * NONE_INDEX and NOT_SET_INDEX are both -1 and can't be told apart by value. INVALID_INDEX is
	 * -2, the only other negative value.
	 */
	public static final int INVALID_INDEX = -2;
	public static final int FIRST_INDEX = 0;
	public static final int SECOND_INDEX = 1;
	public static final int NOT_SET_INDEX = -1;
	public static final int START_INDEX = 0;
	
	// 크기 관련 상수들
	public static final int SIZE_10 = 10;
	public static final int SIZE_20 = 20;
	public static final int SIZE_30 = 30;
	public static final int SIZE_31 = 31;
	public static final int SIZE_40 = 40;
	public static final int SIZE_41 = 41;
	public static final int SIZE_50 = 50;
	public static final int SIZE_51 = 51;
	
	// 상태 관련 상수들
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	public static final int STATE_ALT = 2;
	/**
	 * DEFAULT_STATE is STATE_ON (1), while INITIAL_STATE is 0, the same value as STATE_OFF.
	 */
	public static final int DEFAULT_STATE = STATE_ON;
	public static final int INITIAL_STATE = 0;
	
	// 차트 설정 키 값
	public static final String TAB_INDEX_KEY = "CHARTSETTING_TAB_INDEX";
	public static final String THEME_STATE_KEY = "CHARTSETTING_THEMA_STATE"; // 테마 설정
	public static final String MINUTE_PERIOD_KEY = "CHARTSETTING_MINUTE_PERIOD";
	public static final String TICK_PERIOD_KEY = "CHARTSETTING_TICK_PERIOD";
	public static final String INDICATOR_INDEX_KEY = "CHARTSETTING_INDICATOR_INDEX";
	public static final String FAVORITE_INDICATOR_KEY = "CHARTSETTING_FAVORITE_INDICATOR";
	
	// 기본 탭 인덱스 - 0
	public static final int DEFAULT_TAB_INDEX = 0;
}
