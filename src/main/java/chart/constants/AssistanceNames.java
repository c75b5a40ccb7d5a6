/*
 * Keeps one map from reference-line id to string key and looks it up both ways: getName goes from
 * id to key, and getId goes from key to id.
 */
package chart.constants;

import java.util.HashMap;

/**
 * 보조선 종류 관련 상수 매니저
 */
public class AssistanceNames {
	
	// 전일 종가
	public static final int YESTERDAY_CLOSE_ID = 0; 
	
	// 상하한가바
	public static final int UPPER_LOWER_BAR_ID = 100; 
	
	// 당일 시작값
	public static final int TODAY_OPEN_ID = 20; 
	
	// 당일 최고값
	public static final int TODAY_HIGH_ID = 21; 
	
	// 당일 최저값
	public static final int TODAY_LOW_ID = 22; 
	
	// 당일 마감값
	public static final int TODAY_CLOSE_ID = 23; 
	
	public static final String YESTERDAY_CLOSE_KEY = "ASSISTANCE_YESTERDAY_CLOSE"; 
	public static final String TODAY_OPEN_KEY = "ASSISTANCE_TODAY_OPEN"; 
	public static final String TODAY_HIGH_KEY = "ASSISTANCE_TODAY_HIGH"; 
	public static final String TODAY_LOW_KEY = "ASSISTANCE_TODAY_LOW"; 
	public static final String TODAY_CLOSE_KEY = "ASSISTANCE_TODAY_CLOSE"; 
	public static final String UPPER_LOWER_BAR_KEY = "ASSISTANCE_UPPER_LOWER_BAR"; 
	
	/**
	 * Null until the first getInstance call creates it.
	 */
	public static AssistanceNames instance; 
	public HashMap<Integer, String> names = new HashMap<Integer, String>();
	
	/**
	 * Each of the six ids gets its own distinct key, so a reverse search matches at most one id.
	 */
	public AssistanceNames() { 
		names.put(YESTERDAY_CLOSE_ID, YESTERDAY_CLOSE_KEY);
		names.put(TODAY_OPEN_ID, TODAY_OPEN_KEY); 
		names.put(TODAY_HIGH_ID, TODAY_HIGH_KEY); 
		names.put(TODAY_LOW_ID, TODAY_LOW_KEY); 
		names.put(TODAY_CLOSE_ID, TODAY_CLOSE_KEY); 
		names.put(UPPER_LOWER_BAR_ID, UPPER_LOWER_BAR_KEY); 
	}
	
	/**
	 * @return AssistanceNames 인스턴스
	 */
	public static AssistanceNames getInstance() { 
		if (instance == null) { 
			instance = new AssistanceNames(); 
		}
		return instance; 
	}
	
	/**
	 * @return 보조선 종류 명칭
	 */
	public HashMap<Integer, String> getNames() { 
		// Returns the live map, not a copy.
		return names; 
	}
	
	/**
	 * @return 보조선 명칭
	 */
	public String getName(int type) { 
		// An id with no entry, such as 1, gives null.
		return names.get(type); 
	}
	
	/**
	 * @return 보조선 타입, 없으면 -1
	 */
	public int getId(String name) { 
		// getId("ASSISTANCE_TODAY_HIGH") gives 21. An unmatched or null name gives -1, which no id
		// here uses, whereas 0 is YESTERDAY_CLOSE_ID.
		for (int id:names.keySet()) { 
			if (names.get(id).equals(name)) { 
				return id;
			}
		}
		return -1; 
	}
}
