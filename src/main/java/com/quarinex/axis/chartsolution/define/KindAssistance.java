/*
 * A process-wide table that maps assistance-line kind codes to string names and back. The
 * constructor fills six fixed pairs, and getItem and getKey look them up in each direction.
 */
package com.quarinex.axis.chartsolution.define;

import java.util.HashMap;

// 보조선 유형 정보를 담고있는 테이블
// singleton으로 구성
public class KindAssistance {
	public static final int ASSISTANCE_YESTERDAY_CLOSE = 0;
	public static final int ASSISTANCE_TODAY_OPEN = 20;
	public static final int ASSISTANCE_TODAY_HIGH = 21;
	public static final int ASSISTANCE_TODAY_LOW = 22;
	public static final int ASSISTANCE_TODAY_CLOSE = 23;
	// 상하 바
	public static final int ASSIST_UPPER_LOWER_BAR = 100;
	
	public static final String STR_ASSISTANCE_YESTERDAY_CLOSE = "ASSISTANCE_YESTERDAY_CLOSE";
	public static final String STR_ASSISTANCE_TODAY_OPEN = "ASSISTANCE_TODAY_OPEN";
	public static final String STR_ASSISTANCE_TODAY_HIGH = "ASSISTANCE_TODAY_HIGH";
	public static final String STR_ASSISTANCE_TODAY_LOW = "ASSISTANCE_TODAY_LOW";
	public static final String STR_ASSISTANCE_TODAY_CLOSE = "ASSISTANCE_TODAY_CLOSE";
	/**
	 * This value starts with "ASSISTANCE_", although the constant name starts with "ASSIST_".
	 */
	public static final String STR_ASSIST_UPPER_LOWER_BAR = "ASSISTANCE_UPPER_LOWER_BAR"; 
	
	private HashMap<Integer, String> m_hash;
	private static KindAssistance singleton = null;
	
	
	public static KindAssistance getInstance() {
		if (singleton == null) {
			singleton = new KindAssistance();
		}
		return singleton;
	}
	
	
	/**
	 * Private, so getInstance is the only way to get the table.
	 */
	private KindAssistance() {
		m_hash = new HashMap<Integer, String>();
		
		m_hash.put(ASSISTANCE_YESTERDAY_CLOSE, STR_ASSISTANCE_YESTERDAY_CLOSE);
		m_hash.put(ASSISTANCE_TODAY_OPEN, STR_ASSISTANCE_TODAY_OPEN);
		m_hash.put(ASSISTANCE_TODAY_HIGH, STR_ASSISTANCE_TODAY_HIGH);
		m_hash.put(ASSISTANCE_TODAY_LOW, STR_ASSISTANCE_TODAY_LOW);
		m_hash.put(ASSISTANCE_TODAY_CLOSE, STR_ASSISTANCE_TODAY_CLOSE);
		
		m_hash.put(ASSIST_UPPER_LOWER_BAR, STR_ASSIST_UPPER_LOWER_BAR);
	}
	
	
	/**
	 * Returns the live map, so changes made through it are seen by getKey and getItem.
	 */
	public HashMap<Integer, String> getHash() {
		return m_hash;
	}
	
	/**
	 * A linear scan over all entries. getKey("ASSISTANCE_TODAY_HIGH") returns 21, and an unknown
	 * or null name returns -1. Because the six names differ, at most one key can match.
	 */
	public int getKey(String value) {
		for (Integer s : m_hash.keySet()) {
			if (m_hash.get(s).equals(value))
				return s;
		}
		return -1;
	}
	
	/**
	 * Returns null for a code with no entry, such as 1.
	 */
	public String getItem(int key) {
		return m_hash.get(key);
	}
 }
