/*
 * Keeps one shared map from string keys to ObjectTable entries and returns each entry's
 * getValue(). On a miss it asks the IndicatorSettings loader, if one is set, and stores the
 * result. The static getValue goes through a single instance that getInstance creates on first
 * use.
 */
package app.cache.values;

import java.util.HashMap;

public class ValueCache {
	public static ValueCache instance = null;

	public HashMap<String, ObjectTable> values = null;
	public IndicatorSettings loader = null;
	
	public static ValueCache getInstance() {
		if (instance == null)
			instance = new ValueCache();
		return instance;
	}
	
	public static Object getValue(String key) {
		return ValueCache.getInstance().get(key);
	}

	public void setLoader(IndicatorSettings loader) {
		this.loader = loader;
	}
	
	public void put(String key, ObjectTable object) {
		if (values == null)
			values = new HashMap<String, ObjectTable>();
		values.put(key, object);
	}
	
	public final Object get(String key) {
		Object rtn = null;
		if (values != null) {
			rtn = values.get(key);
			if (rtn != null && rtn instanceof ObjectTable)
				rtn = ((ObjectTable)rtn).getValue();
		}

		// 캐시에 없으면 loader 에서 읽어 와 캐시에 넣는다
		if ( rtn == null && loader != null) {
			ObjectTable inner = loader.load(key);
			rtn = inner;
			// An entry whose value is null is not stored, so the loader is asked again on the next
			// lookup.
			if (rtn != null && inner.getValue() != null) {
				this.put(key, inner);
				rtn = inner.getValue();
			}
		}
		return rtn;
	}
	
	public void remove(String key) {
		if (this.values != null)
			this.values.remove(key);
	}
	
}
