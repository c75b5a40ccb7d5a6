/*
 * Drives a larger widget that lists the quotes of one portfolio in a grid whose rows come from
 * WidgetService. onUpdate binds the grid adapter, the refresh, previous and next buttons and a row
 * template, then starts runQuotes for the current portfolio. runQuotes fetches on a worker thread,
 * stores the parsed list in the static cachedQuotes, notifies the grid and partially updates the
 * header. onReceive moves the current portfolio on previous and next taps and starts a new fetch.
 * It falls back to refreshView when a portfolio has no items, and opens MainActivity on a row tap.
 */
package com.galsaro.securities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.MyR;
import com.mirerix.gphone.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class WidgetProvider44 extends AppWidgetProvider {
    /**
     * Set by onReceive and onUpdate. The worker thread reads it through getContext, and
     * refreshView reads it directly.
     */
    public Context context;

    /**
     * Same string as WidgetProvider's refresh action. Each provider's click intents name their own
     * class, so the broadcast reaches only the provider that set it.
     */
    public static final String refreshItemAction = "com.galsaro.securities.WidgetProvider.REFRESH_ITEM";
    public static final String extraItemAction = "com.galsaro.securities.WidgetProvider44.EXTRA_ITEM";

    /**
     * Previous and next portfolio actions. onReceive answers them by moving the stored portfolio
     * index, wrapping at both ends.
     */
    public static final String prevPortfolioAction = "com.galsaro.securities.WidgetProvider44.PRE_PORTF";
    public static final String nextPortfolioAction = "com.galsaro.securities.WidgetProvider44.FOR_PORTF";

    /**
     * Static, so the parsed list outlives the provider instance that filled it. runQuotes replaces
     * it, and refreshView empties it in place.
     */
    public static ArrayList<HashMap<String,String>> cachedQuotes;

    private Context getContext() {
        return context;
    }

    // http query
    public final void runQuotes(final String[][] items) {
        new Thread() {
            @Override public void run() {
                try {
                    ArrayList<HashMap<String,String>> mItems = new ArrayList<HashMap<String,String>>();

                    StringBuilder sb = new StringBuilder();
                    // The query is built as in WidgetProvider: one marketN and symbN pair per row,
                    // with market E sent as S.
                    for (int i=0; i < items.length; i++) {
                        if (i != 0) sb.append("&");

                        String pMarket = items[i][0];
                        if (pMarket.equalsIgnoreCase("E")) pMarket = "S";

                        sb.append(String.format("market%d=%s", i, pMarket));
                        sb.append(String.format("&symb%d=%s", i, items[i][1]));
                    }

                    final String urlString = String.format(WidgetSettings.quoteUrlFormat, items.length, sb.toString());

                    // A malformed URL throws MalformedURLException here, outside the inner try.
                    // The outer catch logs it, and the thread ends with nothing changed.
                    URL url = new URL(urlString);

                    InputStreamReader isr = null;
                    BufferedReader reader = null;
                    StringBuilder dataTextBuilder = new StringBuilder();
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();

                    try {
                        InputStream in = new BufferedInputStream(connection.getInputStream());

                        // The reply is decoded as BIG5. readLine drops the line breaks, so the
                        // lines are joined directly before parsing.
                        isr = new InputStreamReader(in, "BIG5");
                        reader = new BufferedReader(isr);

                        String line;
                        while ((line = reader.readLine()) != null) {
                            dataTextBuilder.append(line);
                        }
                        reader.close();

                        // Assigned before the grid is notified below, so anything the reload reads
                        // from cachedQuotes already sees the new list.
                        cachedQuotes = WidgetSettings.parseQuoteResponse(dataTextBuilder.toString());

                        // These views are built on the worker thread and sent straight to
                        // AppWidgetManager, with no handler in between.
                        String packageName = getContext().getPackageName();

                        RemoteViews mRemoteViews = new RemoteViews(packageName, MyR.getMyR().getLayout().widget44);
                        mRemoteViews.setTextViewText(MyR.getMyR().getID().widget_time, WidgetSettings.currentTimeText());

                        // The portfolio name and theme are read when the reply arrives, so a
                        // portfolio switch during the fetch shows the newer name.
                        int portfolio = WidgetSettings.getCurrentPortfolio();
                        String profName = WidgetSettings.getPortfolioFolderName(portfolio);
                        mRemoteViews.setTextViewText(MyR.getMyR().getID().widget44_prof, profName);

                        int pTheme = WidgetSettings.getWidgetTheme();
                        int pAlpha = WidgetSettings.getWidgetAlpha();
                        applyTheme(WidgetProvider44.this, pTheme, mRemoteViews, pAlpha);

                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
                        ComponentName componentName = new ComponentName(getContext(), WidgetProvider44.class);
                        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);
                        // Notifying grid_view makes the collection reload its items.
                        // partiallyUpdateAppWidget then pushes the header text and colours.
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, MyR.getMyR().getID().grid_view);
                        // The ids are fetched a second time for the partial update. Both lists
                        // cover every instance of this provider.
                        int [] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                        appWidgetManager.partiallyUpdateAppWidget(allWidgetIds, mRemoteViews);
                    } catch (IOException e) {
                        // A read failure is only logged and nothing is updated. disconnect runs in
                        // finally either way.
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

    // Static entry to setThemeColors, used from the quote thread.
    public static void applyTheme(WidgetProvider44 widgetProvider44, int pTheme, RemoteViews views, int pAlpha) {
        widgetProvider44.setThemeColors(pTheme, views, pAlpha);
    }

    public final void setThemeColors(int pTheme, RemoteViews views, int pAlpha) {
        int whiteColor   = Color.WHITE;

        // Theme 0 uses the dark background with a white portfolio name and empty text; any other
        // theme uses the light background with those two in black. pAlpha 0 picks the plain
        // background drawable, and any other value picks the "no" one. The title and the time stay
        // white.
        if (pTheme == 0) {
            views.setInt(MyR.getMyR().getID().widget41_back, "setBackgroundResource",
                    (pAlpha == 0) ? MyR.getMyR().getDrawable().widget_bg_black : MyR.getMyR().getDrawable().widget_bg_blackno);
            views.setTextColor(MyR.getMyR().getID().widget44_title, whiteColor);

            views.setTextColor(MyR.getMyR().getID().widget44_prof, whiteColor);
            views.setTextColor(MyR.getMyR().getID().empty_view, whiteColor);
        } else {
            views.setInt(MyR.getMyR().getID().widget41_back, "setBackgroundResource",
                    (pAlpha == 0) ? MyR.getMyR().getDrawable().widget_bg_white : MyR.getMyR().getDrawable().widget_bg_whiteno);
            views.setTextColor(MyR.getMyR().getID().widget44_title, whiteColor);
            views.setTextColor(MyR.getMyR().getID().empty_view, Color.BLACK);
            views.setTextColor(MyR.getMyR().getID().widget44_prof, Color.BLACK);
        }

        views.setTextColor(MyR.getMyR().getID().widget_time, whiteColor);
    }

    public final void refreshView() {
        // Redraws the header without a fetch: the time, the current portfolio name and the theme.
        // It then notifies the grid. It reads context directly, so onReceive stores it before
        // calling here.
        String packageName = context.getPackageName();
        RemoteViews views = new RemoteViews(packageName, MyR.getMyR().getLayout().widget44);

        // setup current time
        views.setTextViewText(MyR.getMyR().getID().widget_time, WidgetSettings.currentTimeText());

        int portfolio = WidgetSettings.getCurrentPortfolio();
        String profName = WidgetSettings.getPortfolioFolderName(portfolio);
        views.setTextViewText(MyR.getMyR().getID().widget44_prof, profName);

        int pTheme = WidgetSettings.getWidgetTheme();
        int pAlpha = WidgetSettings.getWidgetAlpha();
        setThemeColors(pTheme, views, pAlpha);

        // clear keeps the same list object, so every holder of a reference sees it empty. A null
        // list stays null.
        if (cachedQuotes != null) cachedQuotes.clear();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetProvider44.class);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(componentName);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, MyR.getMyR().getID().grid_view);
        int [] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        appWidgetManager.partiallyUpdateAppWidget(allWidgetIds, views);
    }

    /**
     * Handles refresh, previous, next and row-tap actions. Refresh, previous and next return after
     * starting a fetch, and reach refreshView only when loadPortfolioItems returns null. Any other
     * action returns after super.onReceive has dispatched it.
     */
    @Override public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Stored before runQuotes or refreshView, which read it later.
        this.context = context;

        String action = intent.getAction();
        if (action.equalsIgnoreCase(refreshItemAction)) {
            String[][] widget = WidgetSettings.loadPortfolioItems(WidgetSettings.getCurrentPortfolio());
            if (widget != null) {
                runQuotes(widget);
                return;
            }
        } else if (action.equalsIgnoreCase(prevPortfolioAction)) {
            int total  = WidgetSettings.getPortfolioTotal();
            int portIdx = WidgetSettings.getCurrentPortfolio();

            // Previous wraps from the first portfolio to the last. With total 3, index 2 becomes 1
            // and index 0 becomes 2. An index at or past total also lands on total - 1, and with
            // no portfolios nothing is stored.
            if (portIdx > 0 && portIdx < total) {
                portIdx--;
            } else if (total == 0) {
                return;
            } else {
                portIdx = total -1;
            }

            // The new index is saved before the items load, so the header and later refreshes use
            // it.
            WidgetSettings.setCurrentPortfolio(portIdx);
            String[][] widget = WidgetSettings.loadPortfolioItems(portIdx);
            if (widget != null) {
                runQuotes(widget);
                return;
            }
        } else if (action.equalsIgnoreCase(nextPortfolioAction)) {
            int total  = WidgetSettings.getPortfolioTotal();
            int portIdx = WidgetSettings.getCurrentPortfolio();

            // Next wraps the other way. With total 3, index 0 becomes 1 and index 2 becomes 0.
            // With total 0 the first test is 0 < -1, which is false, so the second test returns.
            if (portIdx < total-1) {
                portIdx++;
            } else if (total == 0) {
                return;
            } else {
                portIdx = 0;
            }

            WidgetSettings.setCurrentPortfolio(portIdx);
            String[][] widget = WidgetSettings.loadPortfolioItems(portIdx);
            if (widget != null) {
                runQuotes(widget);
                return;
            }
        } else {
            if (action.equalsIgnoreCase(extraItemAction)) {
                Intent extraIntent;
                ComponentName comp;
                // setAction below replaces ACTION_MAIN or ACTION_VIEW, so the two branches differ
                // only in the LAUNCHER category, added when BaseMyApp has no instance.
                if (BaseMyApp.getInstance() == null) {
                    extraIntent = new Intent(Intent.ACTION_MAIN);
                    extraIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    comp = new ComponentName(context, MainActivity.class);
                } else {
                    extraIntent = new Intent(Intent.ACTION_VIEW);

                    comp = new ComponentName(context, MainActivity.class);
                }

                extraIntent.setComponent(comp);
                // a receiver's context starts an activity only in a task of its own
                extraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                extraIntent.setAction(WidgetProvider44.extraItemAction);
                // No row index or symbol is read from the broadcast. MainActivity gets only the
                // action and this map value.
                extraIntent.putExtra("widget_map", "60000");
                context.startActivity(extraIntent);
            }
            // Every action not matched above, including a row tap, ends here without calling
            // refreshView.
            return;
        }

        refreshView();
    }

    @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Rebuilds each listed widget in full with updateAppWidget, unlike the partial updates
        // elsewhere. Each id also starts its own fetch of the current portfolio, so two ids start
        // two fetches.
        this.context = context;

        for (int widgetId : appWidgetIds) {
            // The service intent carries every id being updated, and WidgetService builds the
            // grid's factory from it.
            Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            String packageName = context.getPackageName();
            RemoteViews mRemoteViews = new RemoteViews(packageName, MyR.getMyR().getLayout().widget44);
            // Adapter setting
            mRemoteViews.setRemoteAdapter(widgetId, MyR.getMyR().getID().grid_view, serviceIntent);
            // The grid shows empty_view in place of the list while its adapter has no items.
            mRemoteViews.setEmptyView(MyR.getMyR().getID().grid_view,MyR.getMyR().getID().empty_view);

            int portfolio = WidgetSettings.getCurrentPortfolio();
            String[][] widget = WidgetSettings.loadPortfolioItems(portfolio);
            // With no items for the portfolio no fetch starts, but the header still gets the name
            // and theme below.
            if (widget != null) runQuotes(widget);

            String profName = WidgetSettings.getPortfolioFolderName(portfolio);
            mRemoteViews.setTextViewText(MyR.getMyR().getID().widget44_prof, profName);
            int pTheme = WidgetSettings.getWidgetTheme();
            int pAlpha = WidgetSettings.getWidgetAlpha();
            setThemeColors(pTheme, mRemoteViews, pAlpha);

            Intent intent = new Intent(context, WidgetProvider44.class);
            intent.setAction(WidgetProvider44.refreshItemAction);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // Request codes 0 to 3 keep the refresh, previous, next and row PendingIntents
            // separate.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(MyR.getMyR().getID().btn_refresh, pendingIntent);

            intent = new Intent(context, WidgetProvider44.class);
            intent.setAction(WidgetProvider44.prevPortfolioAction);
            pendingIntent = PendingIntent.getBroadcast(context,
                    1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(MyR.getMyR().getID().btn_prof_left, pendingIntent);

            intent = new Intent(context, WidgetProvider44.class);
            intent.setAction(WidgetProvider44.nextPortfolioAction);
            pendingIntent = PendingIntent.getBroadcast(context,
                    2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(MyR.getMyR().getID().btn_prof_right, pendingIntent);

            // QuoteWidgetFactory's fill-in intents complete this template: a tapped row comes back
            // to onReceive as EXTRA_ITEM.
            intent = new Intent(context, WidgetProvider44.class);
            intent.setAction(WidgetProvider44.extraItemAction);
            pendingIntent = PendingIntent.getBroadcast(context,
                    3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setPendingIntentTemplate(MyR.getMyR().getID().grid_view, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, mRemoteViews);
        }
    }

}
