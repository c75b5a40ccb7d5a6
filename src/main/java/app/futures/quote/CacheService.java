package app.futures.quote;

import android.content.Context;

import java.util.HashMap;

/** The shared registry of minute series by cache key (QuoteManager registers each one it creates). */
public class CacheService {
	private static CacheService instance;

	public Context context;
	public HashMap<String, MinuteSeries> seriesByKey = new HashMap<>();

	public static CacheService getInstance() {
		if (instance == null) {
			instance = new CacheService();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void register(String key, MinuteSeries series) {
		seriesByKey.put(key, series);
	}
}
