/*
 * Coordinates quote data for charts through one lazily created shared instance. It receives push
 * and response callbacks, classifies instrument codes by market, and caches tick and minute series
 * per cache key. onData parses responses with tick settings stored in preferences, and onPush
 * turns a list of pushed records into child nodes of a chart node. priceChange, altPriceChange and
 * resetPrevious share previousValue, and getPrefs needs setContext to have run first.
 */
package market.feed;

import android.content.Context;
import android.content.SharedPreferences;

import axis.common.AxisPush;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.manager.code.MarketManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.chart.CategoryNode;
import app.chart.Chart;
import app.futures.quote.CacheService;
import app.futures.quote.FutureQuery;
import app.futures.quote.MinuteSeries;
import app.futures.quote.QuerySession;
import app.futures.quote.QuoteRequest;
import push.PushListener;

public class QuoteManager implements PushListener {
    public static final int MAX_RETRY = 5;
    public static boolean debugEnabled = false;
    /**
     * Set by the first getInstance call and returned on every later one.
     */
    public static QuoteManager instance;

    public Context context;
    public QuoteRequest request;

    /**
     * Maps a session id to the cache key last built for it by either series getter.
     */
    public HashMap<Integer, String> keyById = new HashMap<>();
    public HashMap<String, MinuteSeries> minuteSeriesByKey = new HashMap<>();
    public HashMap<String, FutureQuery> tickSeriesByKey = new HashMap<>();

    /**
     * Last price recorded by priceChange or altPriceChange; 0.0 means none, so the next call only
     * records a price.
     */
    public double previousValue = 0.0;

    public static QuoteManager getInstance() {
        if (instance == null) {
            instance = new QuoteManager();
        }
        return instance;
    }

    /**
     * Checks run in order and the first match wins. A code starting at 'A' or above that contains
     * a dot gives "U". One starting above 'A' with an "O" price unit gives "O", and one starting
     * above 'A' with five characters gives "F". Otherwise a code lacking an "S" price unit gives
     * "I", and the rest give "S". For example, "B1234" without an "O" unit gives "F".
     */
    public static String getMarketType(String str) {
        if (str == null || str.length() <= 0) {
            return "";
        }
        String result = "S";
        if (str.charAt(0) >= 'A' && str.contains(".")) {
            result = "U";
        } else if (str.charAt(0) > 'A' && hasPriceUnit("O", str)) {
            result = "O";
        } else if (str.charAt(0) > 'A' && str.length() == 5) {
            result = "F";
        } else if (!hasPriceUnit("S", str)) {
            result = "I";
        }
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("getMarket strCode:");
            sb.append(str);
            sb.append(",strResult:");
            sb.append(result);
            sb.append(",strCode.length():");
            sb.append(str.length());
        }
        return result;
    }

    public static boolean hasPriceUnit(String strMarket, String strCode) {
        // True only when the named market manager exists and has a price unit for the code.
        MarketManager pMarket = BaseMyApp.getInstance().getCodeManager().getMarketManager(strMarket);
        return pMarket != null && pMarket.getPriceUnit(strCode) != null;
    }

    @Override
    public void onData(int i, byte[] data, Chart pChart) {
        FutureQuery pLine = new FutureQuery(i);
        SharedPreferences config = this.getPrefs();
        // The tick setting applies only when the stored type is 0; any other type passes -1.
        int tickType = -1;
        if (config.getInt("type", -1) == 0) {
            tickType = config.getInt("tick", -1);
        }
        pLine.parseResponse(data, pChart, config.getInt("type", -1), tickType);
    }

    @Override
    public void onUpdate(int type, Object value, Object extra) {
    }

    @Override
    public void onNotify(int type, Object value, Object extra) {
    }

    @Override
    public void onPush(Object pushObj, CategoryNode pLine) {
        // The list must hold at least one AxisPush, because the first element is read before any
        // size check.
        ArrayList pushDetailList = (ArrayList) pushObj;
        if (pushDetailList == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Today's date labels the nodes until a record supplies its own date in field 122.
        String formatDate = simpleDateFormat.format(calendar.getTime());

        AxisPush pushDetailObj = (AxisPush) pushDetailList.get(0);
        pushDetailObj.getData(0).charAt(0);
        // Field 123 is read from the first record only, and that one time becomes the description
        // of every node built below.
        String time = pushDetailObj.getData(123);

        if (time != null) {
            // Records are walked from last to first, and a date taken from field 122 carries over
            // to later iterations. pLine's label and description end up taken from the first
            // record.
            for (int j = pushDetailList.size() - 1; j >= 0; j--) {
                CategoryNode pTemp = new CategoryNode();
                AxisPush item = (AxisPush) pushDetailList.get(j);

                if (item.getData(122) != null && item.getData(122).trim().length() > 1) {
                    formatDate = item.getData(122).trim();
                }
                pTemp.name = pLine.name;
                pTemp.label = formatDate;
                pLine.label = formatDate;
                pTemp.description = time.trim().length() <= 1 ? "" : time.trim();
                pLine.description = pTemp.description;

                // The first character of field 124 is skipped before parsing.
                if (item.getData(124) != null && item.getData(124).length() >= 1 && item.getData(124).substring(1).trim().length() != 0) {
                    pTemp.startValue = Double.parseDouble(item.getData(124).substring(1).trim());
                }

                if (item.getData(128) != null) {
                    // A value containing '#' or blank gives endValue 0.0, as does unparseable
                    // text; a negative parse becomes its absolute value, so "-12.5" gives 12.5.
                    if (item.getData(128).trim().indexOf("#") == -1 && !item.getData(128).trim().equalsIgnoreCase("")) {
                        // For "I" codes the value is parsed from field 129 instead.
                        String strEnd = getMarketType(pTemp.name.trim()).equalsIgnoreCase("I")
                                ? item.getData(129) : item.getData(128);
                        try {
                            pTemp.endValue = strEnd == null ? 0.0 : Double.parseDouble(strEnd.trim());
                        } catch (NumberFormatException e) {
                            pTemp.endValue = 0.0;
                        }
                        if (pTemp.endValue < 0.0) {
                            pTemp.endValue = Math.abs(pTemp.endValue);
                        }
                    } else {
                        pTemp.endValue = 0.0;
                    }
                }

                if (item.getData(129) != null) {
                    if (item.getData(129).trim().indexOf("#") == -1 && !item.getData(129).trim().equalsIgnoreCase("")) {
                        // stepValue is parsed without a catch, so non-numeric text here throws
                        // NumberFormatException out of onPush.
                        pTemp.stepValue = Double.parseDouble(item.getData(129).trim());
                    } else {
                        pTemp.stepValue = 0.0;
                    }
                }

                // Nodes whose endValue stayed 0.0 are dropped, including those without field 128.
                if (pTemp.endValue != 0.0) {
                    pLine.children.add(pTemp);
                }
            }
        }
    }

    /**
     * Returns field 134 minus the previous price, computed with BigDecimal from decimal strings.
     * For example, a previous 101.25 and a current "101.5" give 0.25. The first call after a reset
     * returns 0.0 and only stores the price. pPush serves only the debug comparison.
     */
    public final double priceChange(CategoryNode pPush, AxisPush pushTemp) {
        double priceChangeValue = 0.0;
        if (previousValue != 0.0) {
            BigDecimal currentPrice = new BigDecimal(pushTemp.getData(134));
            BigDecimal previousPrice = new BigDecimal(Double.toString(previousValue));
            priceChangeValue = currentPrice.subtract(previousPrice).doubleValue();
            if (priceChangeValue != pPush.endValue && debugEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("self is ");
                sb.append(priceChangeValue);
            }
        }
        previousValue = Double.parseDouble(pushTemp.getData(134));
        return priceChangeValue;
    }

    /**
     * Same as priceChange but reads field 133; both share previousValue, so alternating them
     * compares prices from different fields.
     */
    public final double altPriceChange(CategoryNode pPush, AxisPush pushTemp) {
        double priceChangeValue = 0.0;
        if (previousValue != 0.0) {
            BigDecimal currentPrice = new BigDecimal(pushTemp.getData(133));
            BigDecimal previousPrice = new BigDecimal(Double.toString(previousValue));
            priceChangeValue = currentPrice.subtract(previousPrice).doubleValue();
            if (priceChangeValue != pPush.endValue && debugEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("self is ");
                sb.append(priceChangeValue);
            }
        }
        previousValue = Double.parseDouble(pushTemp.getData(133));
        return priceChangeValue;
    }

    public final SharedPreferences getPrefs() {
        // context stays null until setContext runs.
        return context.getSharedPreferences("tickvalue", Context.MODE_PRIVATE);
    }

    /**
     * Sessions that produce the same cache key share one FutureQuery, which is re-pointed at the
     * newest session; each call also resets previousValue.
     */
    public FutureQuery getTickSeries(QuerySession session) {
        String cacheKey = buildCacheKey(session);
        FutureQuery result = tickSeriesByKey.get(cacheKey);
        resetPrevious(session);
        if (result == null) {
            result = new FutureQuery();
            result.setSession(session);
            tickSeriesByKey.put(cacheKey, result);
        } else {
            result.setSession(session);
        }
        keyById.put(session.id, cacheKey);
        return result;
    }

    public MinuteSeries getMinuteSeries(QuerySession session) {
        String cacheKey = buildCacheKey(session);
        MinuteSeries result = minuteSeriesByKey.get(cacheKey);
        resetPrevious(session);
        if (result == null) {
            result = new MinuteSeries();
            result.setSession(session);
            // Only minute series are registered with CacheService; tick series are held only in
            // tickSeriesByKey.
            CacheService.getInstance().register(cacheKey, result);
            minuteSeriesByKey.put(cacheKey, result);
        } else {
            result.setSession(session);
        }
        keyById.put(session.id, cacheKey);
        return result;
    }

    public int buildKey(QuoteRequest request) {
        // For example, major 2 and minor 3 give 20 + 100 + 3 = 123.
        return (request.major * 10) + 100 + request.minor;
    }

    // The key is a namespace chosen by the kind of code, followed by the period.
    public final String buildCacheKey(QuerySession session) {
        String cacheNamespace = "OOP_";
        String strCode = session.code;

        // Non-built-in sessions get the custom namespace whatever the code length. An
        // eight-character code starting with anything but '1' to '4' keeps the bare "OOP_" prefix.
        if (!session.builtIn) {
            cacheNamespace = "OOP_" + "CUSTOM_STOCK_";
        } else if (strCode.length() == 6 || strCode.length() == 9) {
            cacheNamespace = "OOP_" + "STOCK_";
        } else if (strCode.length() == 8) {
            char firstChar = strCode.charAt(0);
            switch (firstChar) {
                case '1':
                    cacheNamespace = "OOP_" + "FUTURE_";
                    break;
                case '2':
                    cacheNamespace = "OOP_" + "OPTION_";
                    break;
                case '3':
                    cacheNamespace = "OOP_" + "OPTION_";
                    break;
                case '4':
                    cacheNamespace = "OOP_" + "FUTURE_";
                    break;
            }
        } else {
            cacheNamespace = "OOP_" + "INDEX_";
        }

        // 361 to 363 map to day, week and month, 366 and above to tick, and anything else, 364 and
        // 365 included, to minute. A built-in "10000000" with period 361 gives "OOP_FUTURE_DAY".
        if (session.periodType == 361) {
            return cacheNamespace + "DAY";
        }
        if (session.periodType == 362) {
            return cacheNamespace + "WEEK";
        }
        if (session.periodType == 363) {
            return cacheNamespace + "MONTH";
        }
        if (session.periodType >= 366) {
            return cacheNamespace + "TICK";
        }
        return cacheNamespace + "MINUTE";
    }

    public void setContext(Context context) {
        // CacheService is initialised with the context before the context is stored for getPrefs.
        CacheService.getInstance().init(context);
        this.context = context;
    }

    public final void resetPrevious(QuerySession session) {
        previousValue = 0.0;
        // notFuture is true unless the session's market type is "F", compared ignoring case.
        session.notFuture = !session.marketType.equalsIgnoreCase("F");
    }

    public void setRequest(QuoteRequest request) {
        this.request = request;
    }
}
