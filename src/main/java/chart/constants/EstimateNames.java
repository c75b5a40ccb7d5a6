/*
 * Maps each drawing-tool id to its string key in one shared map and looks it up both ways: getName
 * turns an id into its key, and getId scans the values for a key and returns its id. Ids are
 * grouped by tens per tool family: lines in the 10s, horizontal, vertical and cross lines in the
 * 20s, shapes in the 30s, arrows in the 40s, intervals at 50, Fibonacci tools in the 60s, Gann
 * tools in the 70s, trizon, quadrant and speed-resistance tools in the 80s, then pitchfork at 90,
 * Elliot wave at 100 and regression at 110 and 111. The map also holds -1, NO_ESTIMATE_ID, paired
 * with the list key, so -1 is a real entry and not a not-found marker; getId signals no match with
 * 0 instead. The single instance is built on the first getInstance call.
 */
package chart.constants;

import java.util.HashMap;

/**
 * 분석도구 명 관리 매니저
 */
public class EstimateNames {

	
	// NO_ESTIMATE 
	public static final int NO_ESTIMATE_ID = -1; 
	
	/**
	 * This is the only key starting "KEY_", and the constructor pairs it with NO_ESTIMATE_ID (-1).
	 */
	public static final String ESTIMATE_LIST_KEY = "KEY_ESTIMATE_LIST"; 
	/**
	 * Every key string from here down is distinct, so getId's reverse search can match at most one
	 * id.
	 */
	public static final String ESTIMATE_LINE_KEY = "ESTIMATE_LINE";  
	public static final String ESTIMATE_EXTEND_LINE_KEY = "ESTIMATE_EXTEND_LINE"; 
	public static final String ESTIMATE_HORIZON_LINE_KEY = "ESTIMATE_HORIZON_LINE"; 
	public static final String ESTIMATE_VERTICAL_LINE_KEY = "ESTIMATE_VERTICAL_LINE"; 
	public static final String ESTIMATE_CROSS_LINE_KEY = "ESTIMATE_CROSS_LINE"; 
	public static final String ESTIMATE_CIRCLE_KEY = "ESTIMATE_CIRCLE"; 
	public static final String ESTIMATE_RECTANGLE_KEY = "ESTIMATE_RECTANGLE"; 
	public static final String ESTIMATE_TRIANGLE_KEY = "ESTIMATE_TRIANGLE"; 
	public static final String ESTIMATE_UP_ARROW_KEY = "ESTIMATE_UP_ARROW"; 
	public static final String ESTIMATE_DOWN_ARROW_KEY = "ESTIMATE_DOWN_ARROW"; 
	public static final String ESTIMATE_RIGHT_ARROW_KEY = "ESTIMATE_RIGHT_ARROW"; 
	public static final String ESTIMATE_LEFT_ARROW_KEY = "ESTIMATE_LEFT_ARROW"; 
	public static final String ESTIMATE_INTERVAL_KEY = "ESTIMATE_INTERVAL"; 
	public static final String ESTIMATE_EQUAL_INTERVAL_KEY = "ESTIMATE_EQUAL_INTERVAL"; 
	public static final String ESTIMATE_FIBONACCI_TIMEZONE_KEY = "ESTIMATE_FIBONACCI_TIMEZONE"; 
	public static final String ESTIMATE_FIBONACCI_FAN_KEY = "ESTIMATE_FIBONACCI_FAN"; 
	public static final String ESTIMATE_FIBONACCI_FAN2_KEY = "ESTIMATE_FIBONACCI_FAN2"; 
	public static final String ESTIMATE_FIBONACCI_ARC_KEY = "ESTIMATE_FIBONACCI_ARC"; 
	public static final String ESTIMATE_FIBONACCI_RETRACEMENT_KEY = "ESTIMATE_FIBONACCI_RETRACEMENT"; 
	public static final String ESTIMATE_GANN_UPPER_FAN_KEY = "ESTIMATE_GANN_UPPER_FAN"; 
	public static final String ESTIMATE_GANN_LOWER_FAN_KEY = "ESTIMATE_GANN_LOWER_FAN"; 
	public static final String ESTIMATE_GANN_LINE_KEY = "ESTIMATE_GANN_LINE"; 
	public static final String ESTIMATE_GANN_ANGLE_KEY = "ESTIMATE_GANN_ANGLE"; 
	public static final String ESTIMATE_TRIZON_LINE_KEY = "ESTIMATE_TRIZON_LINE"; 
	public static final String ESTIMATE_QUADRANT_LINE_KEY = "ESTIMATE_QUADRANT_LINE"; 
	public static final String ESTIMATE_SPEED_RESISTANCE_LINE_KEY = "ESTIMATE_SPEED_RESISTANCE_LINE"; 
	public static final String ESTIMATE_SPEED_RESISTANCE_ARC_KEY = "ESTIMATE_SPEED_RESISTANCE_ARC"; 
	public static final String ESTIMATE_TRIZON_LEVEL_KEY = "ESTIMATE_TRIZON_LEVEL"; 
	/**
	 * The constructor pairs this key with ANDREWS_PITCHFORK_ID, so lookups must use the string
	 * exactly as written here.
	 */
	public static final String ESTIMATE_ANDREWS_PICHFORK_KEY = "ESTIMATE_ANDREWS_PICHFORK"; 
	public static final String ESTIMATE_ELLIOT_WAVE_KEY = "ESTIMATE_ELLIOT_WAVE"; 
	public static final String ESTIMATE_REGRESSION_LINE_KEY = "ESTIMATE_REGRESSION_LINE"; 
	public static final String ESTIMATE_REGRESSION_CHANNEL_KEY = "ESTIMATE_REGRESSION_CHANNEL"; 
	
	
	// 추세선
	public static final int LINE_ID = 10; 
	
	// 추세선 연장선
	public static final int EXTEND_LINE_ID = 11; 
	
	// 가로선
	public static final int HORIZON_LINE_ID = 20; 
	
	// 세로선
	public static final int VERTICAL_LINE_ID = 21; 
	
	// 십자선
	public static final int CROSS_LINE_ID = 22; 
	
	// 원형
	public static final int CIRCLE_ID = 30; 
	
	// 사각형
	public static final int RECTANGLE_ID = 31; 
	
	// 삼각형
	public static final int TRIANGLE_ID = 32; 
	
	// 상승 화살표
	public static final int UP_ARROW_ID = 40; 
	
	// 하락 화살표
	public static final int DOWN_ARROW_ID = 41; 
	
	// 우 화살표
	public static final int RIGHT_ARROW_ID = 42; 
	
	// 좌 화살표
	public static final int LEFT_ARROW_ID = 43; 
	
	// 수직 간격
	public static final int INTERVAL_ID = 50; 
	
	// 수평 간격
	public static final int EQUAL_INTERVAL_ID = 51; 
	
	// 피보나치 시간대
	public static final int FIBONACCI_TIMEZONE_ID = 60; 
	
	// 피보나치 팬1
	public static final int FIBONACCI_FAN_ID = 61; 
	
	// 피보나치 팬2
	public static final int FIBONACCI_FAN2_ID = 62; 
	
	// 피보나치 아크
	public static final int FIBONACCI_ARC_ID = 63; 
	
	// 피보나치 리트리먼트
	public static final int FIBONACCI_RETRACEMENT_ID = 64; 
	
	// 간 상향 팬
	public static final int GANN_UPPER_FAN_ID = 70; 
	
	// 간 하향 팬
	public static final int GANN_LOWER_FAN_ID = 71; 
	
	// 간 라인
	public static final int GANN_LINE_ID = 72; 
	
	// 간 각도
	public static final int GANN_ANGLE_ID = 73; 
	
	// 트리즌 라인
	public static final int TRIZON_LINE_ID = 80; 
	
	// 사분면 라인
	public static final int QUADRANT_LINE_ID = 81; 
	
	// 속도 저항선
	public static final int SPEED_RESISTANCE_LINE_ID = 82; 
	
	// 속도 저항호
	public static final int SPEED_RESISTANCE_ARC_ID = 83; 
	
	// 트리즌 레벨
	public static final int TRIZON_LEVEL_ID = 84; 
	
	// 엔드류 피치포크
	public static final int ANDREWS_PITCHFORK_ID = 90; 
	
	// 엘리어트 파동
	public static final int ELLIOT_WAVE_ID = 100; 
	
	// regression line
	public static final int REGRESSION_LINE_ID = 110; 
	
	// regression channel
	public static final int REGRESSION_CHANNEL_ID = 111; 
	
	/**
	 * Null until the first getInstance call builds it.
	 */
	public static EstimateNames instance; 
	/**
	 * Keys are boxed ids and values are the key strings; the map holds 33 entries once the
	 * constructor finishes.
	 */
	public HashMap<Integer, String> names = new HashMap<Integer, String>(); 
	
	public EstimateNames() { 
		// Having -1 in the map makes getName(-1) return "KEY_ESTIMATE_LIST" rather than null.
		names.put(NO_ESTIMATE_ID, ESTIMATE_LIST_KEY); 
		
		names.put(LINE_ID, ESTIMATE_LINE_KEY); 
		names.put(EXTEND_LINE_ID, ESTIMATE_EXTEND_LINE_KEY); 
		
		names.put(HORIZON_LINE_ID, ESTIMATE_HORIZON_LINE_KEY); 
		names.put(VERTICAL_LINE_ID, ESTIMATE_VERTICAL_LINE_KEY); 
		names.put(CROSS_LINE_ID, ESTIMATE_CROSS_LINE_KEY); 
		
		names.put(CIRCLE_ID, ESTIMATE_CIRCLE_KEY); 
		names.put(RECTANGLE_ID, ESTIMATE_RECTANGLE_KEY); 
		names.put(TRIANGLE_ID, ESTIMATE_TRIANGLE_KEY); 
		
		names.put(UP_ARROW_ID, ESTIMATE_UP_ARROW_KEY); 
		names.put(DOWN_ARROW_ID, ESTIMATE_DOWN_ARROW_KEY); 
		names.put(RIGHT_ARROW_ID, ESTIMATE_RIGHT_ARROW_KEY); 
		names.put(LEFT_ARROW_ID, ESTIMATE_LEFT_ARROW_KEY); 
		
		names.put(INTERVAL_ID, ESTIMATE_INTERVAL_KEY); 
		names.put(EQUAL_INTERVAL_ID, ESTIMATE_EQUAL_INTERVAL_KEY); 
		
		names.put(FIBONACCI_TIMEZONE_ID, ESTIMATE_FIBONACCI_TIMEZONE_KEY); 
		names.put(FIBONACCI_FAN_ID, ESTIMATE_FIBONACCI_FAN_KEY); 
		names.put(FIBONACCI_FAN2_ID, ESTIMATE_FIBONACCI_FAN2_KEY); 
		names.put(FIBONACCI_ARC_ID, ESTIMATE_FIBONACCI_ARC_KEY); 
		names.put(FIBONACCI_RETRACEMENT_ID, ESTIMATE_FIBONACCI_RETRACEMENT_KEY); 
		
		names.put(GANN_UPPER_FAN_ID, ESTIMATE_GANN_UPPER_FAN_KEY); 
		names.put(GANN_LOWER_FAN_ID, ESTIMATE_GANN_LOWER_FAN_KEY); 
		names.put(GANN_LINE_ID, ESTIMATE_GANN_LINE_KEY); 
		names.put(GANN_ANGLE_ID, ESTIMATE_GANN_ANGLE_KEY); 
		
		names.put(TRIZON_LINE_ID, ESTIMATE_TRIZON_LINE_KEY); 
		names.put(QUADRANT_LINE_ID, ESTIMATE_QUADRANT_LINE_KEY); 
		names.put(SPEED_RESISTANCE_LINE_ID, ESTIMATE_SPEED_RESISTANCE_LINE_KEY); 
		names.put(SPEED_RESISTANCE_ARC_ID, ESTIMATE_SPEED_RESISTANCE_ARC_KEY); 
		names.put(TRIZON_LEVEL_ID, ESTIMATE_TRIZON_LEVEL_KEY); 
		// Id 90 is put along with the 80s group, but its place in the constructor has no effect
		// because HashMap keeps no insertion order.
		names.put(ANDREWS_PITCHFORK_ID, ESTIMATE_ANDREWS_PICHFORK_KEY); 
		
		// This 100 does not clash with the 100 used for UPPER_LOWER_BAR_ID in AssistanceNames,
		// since each class has its own map.
		names.put(ELLIOT_WAVE_ID, ESTIMATE_ELLIOT_WAVE_KEY); 
		names.put(REGRESSION_LINE_ID, ESTIMATE_REGRESSION_LINE_KEY); 
		names.put(REGRESSION_CHANNEL_ID, ESTIMATE_REGRESSION_CHANNEL_KEY); 
	}
	
	/**
	 * @return EstimateNames 인스턴스
	 */
	public static EstimateNames getInstance() { 
		// Created lazily on the first call; later calls return the same object.
		if (instance == null) { 
			instance = new EstimateNames(); 
		}
		return instance; 
	}
	
	/**
	 * @return 분석도구 이름
	 */
	public String getName(int id) { 
		// getName(30) gives "ESTIMATE_CIRCLE", while an id with no entry, such as 12, gives null.
		return names.get(id); 
	}
	
	/**
	 * @return 분석도구 이름에 해당하는 ID, 없으면 0
	 */
	public int getId(String name) { 
		// Scans entries in HashMap order; getId("ESTIMATE_GANN_LINE") gives 72. A null or unknown
		// name matches nothing, since every stored value is non-null, and falls through to the
		// return of 0.
		for (int id : names.keySet()) { 
			if (names.get(id).equals(name)) { 
				return id; 
			}
		}
		// 0 is not an id in the map, so it marks no match here; -1 can't serve that role because
		// it is NO_ESTIMATE_ID's key.
		return 0; 
	}
}
