/*
 * Drives a home-screen widget that shows up to three quotes. setupWidget, called from onUpdate,
 * stores the Context, binds the refresh and row-tap PendingIntents and starts runQuotes. runQuotes
 * fetches the configured symbols over HTTP on a worker thread and posts the parsed list to
 * uiHandler. The handler builds fresh views, fills them through bindRows and applyTheme, and
 * pushes them as a partial update. onReceive starts a new fetch when refresh is tapped and opens
 * MainActivity when a row is tapped. The context field must be set before runQuotes runs, because
 * the handler reads it when the reply arrives.
 */
package com.galsaro.securities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyR;
import com.mirerix.gphone.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;


public class WidgetProvider extends AppWidgetProvider {
    /**
     * Set by setupWidget and onReceive. uiHandler and applyTheme both read it, so it must be
     * assigned before a fetch starts or a theme is applied.
     */
    public Context context;

    /**
     * Broadcast action sent by the refresh button and the time label. onReceive answers it by
     * fetching quotes again.
     */
    public static final String refreshItemAction = "com.galsaro.securities.WidgetProvider.REFRESH_ITEM";
    /**
     * Broadcast action sent by a tapped row. The intent carries the row number under the extra
     * "index".
     */
    public static final String extraItemAction = "com.galsaro.securities.WidgetProvider.EXTRA_ITEM";

    public final int displayMode           = 1;
    public final int defaultIndex          = 0;

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created the provider rather than on the fetch thread. msg.obj must be the list returned
     * by parseQuoteResponse.
     */
    public Handler uiHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            ArrayList<HashMap<String,String>> items = (ArrayList<HashMap<String,String>>)msg.obj;

            String packageName = getContext().getPackageName();
            // Each new RemoteViews holds only the actions set here. Rows that bindRows does not
            // reach keep what an earlier update left, and a null or empty list changes only the
            // time label.
            RemoteViews views = new RemoteViews(packageName, MyR.getMyR().getLayout().widget41);
            bindRows(views, items);
            views.setTextViewText(MyR.getMyR().getID().widget_time, WidgetSettings.currentTimeText());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            // The partial update merges into the views of every instance of this provider, not
            // just one widget id, so the click intents set in setupWidget stay in place.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(
                    new ComponentName(getContext(), WidgetProvider.class)), views);
        }
    };

    private Context getContext() {
        return context;
    }

    private Handler getHandler() {
        return uiHandler;
    }

    // http query
    public final void runQuotes(final String[][] items, final int pMode) {
        // Each call starts a new thread for the network I/O. Results reach the views only through
        // uiHandler, never from this thread.
        new Thread() {
            @Override public void run() {
                try {
                    final ArrayList<HashMap<String,String>> mItems = new ArrayList<HashMap<String,String>>();

                    StringBuilder sb = new StringBuilder();
                    // Builds one market/symbol pair per row: column 0 is the market and column 1
                    // the symbol. For {{"E","X"},{"T","Y"}} the query becomes
                    // market0=S&symb0=X&market1=T&symb1=Y, because market E is sent as S.
                    for (int i=0; i < items.length; i++) {
                        if (i != 0) sb.append("&");

                        String pMarket = items[i][0];
                        if (pMarket.equalsIgnoreCase("E")) pMarket = "S";

                        sb.append(String.format("market%d=%s", i, pMarket));
                        sb.append(String.format("&symb%d=%s", i, items[i][1]));
                    }

                    // quoteUrlFormat gets the item count first and the joined query second. With
                    // the two items above, that is 2 and the string shown.
                    final String urlString = String.format(WidgetSettings.quoteUrlFormat, items.length, sb.toString());

                    // MalformedURLException is an IOException, so a bad URL is caught here. The
                    // thread then ends and the widget keeps its current contents.
                    URL url = null;
                    try {
                        url = new URL(urlString);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return;
                    }

                    InputStreamReader isr = null;
                    BufferedReader reader = null;
                    StringBuilder dataTextBuilder = new StringBuilder();
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    try {
                        BufferedInputStream in = new BufferedInputStream(connection.getInputStream());

                        // The reply is decoded as BIG5. readLine drops the line breaks, so the
                        // lines are joined with nothing between them before parsing.
                        isr = new InputStreamReader(in, "BIG5");
                        reader = new BufferedReader(isr);

                        String line;
                        while ((line = reader.readLine()) != null) {
                            dataTextBuilder.append(line);
                        }
                        reader.close();

                        // Posting the parsed list as a message hands it to the handler's thread,
                        // so this worker never touches the views.
                        Message msg = Message.obtain();
                        msg.obj = WidgetSettings.parseQuoteResponse(dataTextBuilder.toString());
                        getHandler().sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // Applies the colour theme and, on smaller screens, smaller text sizes.
    public final void applyTheme(int pTheme, RemoteViews views, int pAlpha) {
        int whiteColor   = Color.WHITE;

        // Theme 0 uses the dark background with white row names; any other value uses the light
        // background with black names. pAlpha 0 picks widget_bg_black or widget_bg_white, and any
        // other value picks the matching "no" drawable. The title and the time stay white in both
        // themes.
        if (pTheme == 0) {
            views.setInt(MyR.getMyR().getID().widget41_back, "setBackgroundResource",
                    (pAlpha == 0) ? MyR.getMyR().getDrawable().widget_bg_black : MyR.getMyR().getDrawable().widget_bg_blackno);
            views.setTextColor(MyR.getMyR().getID().widget41_title, whiteColor);
            views.setTextColor(MyR.getMyR().getID().lbname1, whiteColor);
            views.setTextColor(MyR.getMyR().getID().lbname2, whiteColor);
            views.setTextColor(MyR.getMyR().getID().lbname3, whiteColor);
        } else {
            views.setInt(MyR.getMyR().getID().widget41_back, "setBackgroundResource",
                    (pAlpha == 0) ? MyR.getMyR().getDrawable().widget_bg_white : MyR.getMyR().getDrawable().widget_bg_whiteno);
            views.setTextColor(MyR.getMyR().getID().widget41_title, whiteColor);
            views.setTextColor(MyR.getMyR().getID().lbname1, Color.BLACK);
            views.setTextColor(MyR.getMyR().getID().lbname2, Color.BLACK);
            views.setTextColor(MyR.getMyR().getID().lbname3, Color.BLACK);
        }

        views.setTextColor(MyR.getMyR().getID().widget_time, whiteColor);

        DisplayMetrics metrics = new DisplayMetrics();

        // Screen metrics are read through the context field, so setupWidget or onReceive must have
        // set it first.
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        disp.getMetrics(metrics);

        float textSize = 0.0f;
        // Text shrinks to 10 only when density is below DENSITY_XXXHIGH (640 dpi) and the SDK is
        // newer than O (API 26). For example, a 480 dpi screen on API 28 gets 10, with rates at 8.
        // API 26, or a 640 dpi screen, keeps 16.
        if ((metrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)) {
            textSize = 10.0f;
        } else {
            textSize = 16.0f;
        }

        // A size of 16 leaves the layout's own sizes in place, so no setTextSize call is made in
        // that case.
        if (textSize != 16.0f) {
            views.setFloat(MyR.getMyR().getID().widget41_title, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().widget_time, "setTextSize", textSize);

            views.setFloat(MyR.getMyR().getID().lbname1, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbcurr1, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbrate1, "setTextSize", textSize-2.0f);

            views.setFloat(MyR.getMyR().getID().lbname2, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbcurr2, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbrate2, "setTextSize", textSize-2.0f);

            views.setFloat(MyR.getMyR().getID().lbname3, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbcurr3, "setTextSize", textSize);
            views.setFloat(MyR.getMyR().getID().lbrate3, "setTextSize", textSize-2.0f);
        }
    }

    // Sets up the widget views and the refresh click handlers.
    public final void setupWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;

        // The loop covers every instance of this provider, not only appWidgetId. With two
        // instances and onUpdate passing both ids, setupWidget runs twice and starts four fetches.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));

        for (int i=0; i < appWidgetIds.length; i++) {

            // The fetch result is applied later, through uiHandler, as a partial update on top of
            // the full views set below.
            runQuotes(WidgetSettings.loadWidgetIndex(), 1);

            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            String packageName = context.getPackageName();
            RemoteViews views = new RemoteViews(packageName, MyR.getMyR().getLayout().widget41);
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(WidgetProvider.refreshItemAction);
            // The extra holds this single appWidgetId, not an array. onReceive does not read it
            // for a refresh.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            // Request code 0 is shared by the refresh button and the time label, which send the
            // same broadcast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(MyR.getMyR().getID().btn_refresh, pendingIntent);
            views.setOnClickPendingIntent(MyR.getMyR().getID().widget_time, pendingIntent);

            // A tapped row comes back to onReceive as EXTRA_ITEM with its index.
            int[][] rows = {
                    {MyR.getMyR().getID().lbname1, MyR.getMyR().getID().lbcurr1, MyR.getMyR().getID().lbrate1},
                    {MyR.getMyR().getID().lbname2, MyR.getMyR().getID().lbcurr2, MyR.getMyR().getID().lbrate2},
                    {MyR.getMyR().getID().lbname3, MyR.getMyR().getID().lbcurr3, MyR.getMyR().getID().lbrate3}};
            for (int row = 0; row < rows.length; row++) {
                Intent item = new Intent(context, WidgetProvider.class);
                item.setAction(WidgetProvider.extraItemAction);
                item.putExtra("index", row);
                // Request code 1 + row keeps the three row PendingIntents apart. Extras are
                // ignored when PendingIntents are matched, so with one shared code
                // FLAG_UPDATE_CURRENT would leave every row carrying the last index, 2.
                PendingIntent itemIntent = PendingIntent.getBroadcast(context,
                        1 + row, item, PendingIntent.FLAG_UPDATE_CURRENT);
                // The name, price and rate labels of a row all send that row's index.
                for (int id : rows[row]) views.setOnClickPendingIntent(id, itemIntent);
            }

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }

    /**
     * Fills up to three rows from items in order and returns after the last item present. A
     * two-item list leaves row 3 as it was, and entries past the third are ignored. Each map must
     * hold non-null cname, curr, diff and rate values, or trim throws.
     */
    public final void bindRows(RemoteViews views, ArrayList<HashMap<String,String>> items) {
        if (items == null || items.size() < 1) return;

        // The theme is applied first because the price colour below also depends on pTheme.
        int pTheme = WidgetSettings.getWidgetTheme();
        applyTheme(pTheme, views, WidgetSettings.getWidgetAlpha());
        int index = 0;
        HashMap<String,String> pItem = items.get(index);

        // Label
        String cname = pItem.get("cname").trim();
        views.setTextViewText(MyR.getMyR().getID().lbname1, cname);
        // Value
        String curr = pItem.get("curr").trim();
        // changeColor sees curr with its first character, which is then dropped for display. For
        // example, "x12.5" is coloured from "x12.5" and shown as "12.5". The empty check stops
        // substring(1) from throwing on "".
        int pColor = WidgetSettings.changeColor(curr, pTheme);
        if (!curr.equalsIgnoreCase("")) curr = curr.substring(1);
        views.setTextViewText(MyR.getMyR().getID().lbcurr1, curr);
        views.setTextColor(MyR.getMyR().getID().lbcurr1, pColor);

        String diff = pItem.get("diff").trim();
        if (!diff.equalsIgnoreCase("")) diff = diff.substring(1);
        // diff loses its first character the same way, but rate is kept whole. A diff of "x0.5"
        // and a rate of "1.2" give "0.5(1.2)".
        String rate = pItem.get("rate").trim();

        String strDiff = String.format("%s(%s)", diff, rate);

        views.setTextViewText(MyR.getMyR().getID().lbrate1, strDiff);
        // The change and the rate share the price colour.
        views.setTextColor(MyR.getMyR().getID().lbrate1, pColor);

        // Rows 2 and 3 repeat the same steps on their own labels, each stopping early when the
        // list is too short.
        if (items.size() < 2) return;
        index++;

        pItem = items.get(index);

        // Label
        cname = pItem.get("cname").trim();
        views.setTextViewText(MyR.getMyR().getID().lbname2, cname);
        // Value
        curr = pItem.get("curr").trim();
        pColor = WidgetSettings.changeColor(curr, pTheme);
        if (!curr.equalsIgnoreCase("")) curr = curr.substring(1);
        views.setTextViewText(MyR.getMyR().getID().lbcurr2, curr);
        views.setTextColor(MyR.getMyR().getID().lbcurr2, pColor);

        diff = pItem.get("diff").trim();
        if (!diff.equalsIgnoreCase("")) diff = diff.substring(1);
        rate = pItem.get("rate").trim();

        strDiff = String.format("%s(%s)", diff, rate);

        views.setTextViewText(MyR.getMyR().getID().lbrate2, strDiff);
        views.setTextColor(MyR.getMyR().getID().lbrate2, pColor);

        if (items.size() < 3) return;
        index++;

        pItem = items.get(index);

        // Label
        cname = pItem.get("cname").trim();
        views.setTextViewText(MyR.getMyR().getID().lbname3, cname);
        // Value
        curr = pItem.get("curr").trim();
        pColor = WidgetSettings.changeColor(curr, pTheme);
        if (!curr.equalsIgnoreCase("")) curr = curr.substring(1);
        views.setTextViewText(MyR.getMyR().getID().lbcurr3, curr);
        views.setTextColor(MyR.getMyR().getID().lbcurr3, pColor);

        diff = pItem.get("diff").trim();
        if (!diff.equalsIgnoreCase("")) diff = diff.substring(1);
        rate = pItem.get("rate").trim();

        strDiff = String.format("%s(%s)", diff, rate);

        views.setTextViewText(MyR.getMyR().getID().lbrate3, strDiff);
        views.setTextColor(MyR.getMyR().getID().lbrate3, pColor);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as the update that
        // reaches onUpdate. The two custom actions are handled below.
        super.onReceive(context, intent);

        // A new provider instance can serve each broadcast, so the context is stored again before
        // runQuotes needs it.
        this.context = context;

        String action = intent.getAction();
        // A refresh tap only starts a fetch. The views change once uiHandler receives the result.
        if (action.equalsIgnoreCase(refreshItemAction)) {
            runQuotes(WidgetSettings.loadWidgetIndex(), 1);
        } else if (action.equalsIgnoreCase(extraItemAction)) {
            Intent extraIntent;
            ComponentName comp;
            // Both branches build the same extras, and setAction replaces ACTION_MAIN or
            // ACTION_VIEW with EXTRA_ITEM. The only difference left is the LAUNCHER category,
            // added when BaseMyApp has no instance.
            if (BaseMyApp.getInstance() == null) {
                extraIntent = new Intent(Intent.ACTION_MAIN);
                extraIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                extraIntent.setAction(WidgetProvider.extraItemAction);
                extraIntent.putExtra("widget_map", "01000");

                // index must fall inside the array that loadWidgetIndex returns, or the lookup
                // below throws.
                int index = intent.getExtras().getInt("index");

                String[][] widget = WidgetSettings.loadWidgetIndex();
                // classifyCodeUnit takes the symbol first and the market second. Its result is
                // sent as the "market" extra in place of the raw market code.
                String mship = WidgetSettings.classifyCodeUnit(widget[index][1], widget[index][0]);

                extraIntent.putExtra("market", mship);
                extraIntent.putExtra("symb", widget[index][1]);

                comp = new ComponentName(context, MainActivity.class);
            } else {
                extraIntent = new Intent(Intent.ACTION_VIEW);

                extraIntent.setAction(WidgetProvider.extraItemAction);
                extraIntent.putExtra("widget_map", "01000");

                int index = intent.getExtras().getInt("index");

                String[][] widget = WidgetSettings.loadWidgetIndex();
                String market = widget[index][0];
                String symb = widget[index][1];
                String mship = WidgetSettings.classifyCodeUnit(symb, market);

                extraIntent.putExtra("market", mship);
                extraIntent.putExtra("symb", symb);

                comp = new ComponentName(context, MainActivity.class);
            }

            extraIntent.setComponent(comp);
            // a receiver's context starts an activity only in a task of its own
            extraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(extraIntent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            setupWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
