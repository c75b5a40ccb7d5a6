package com.mirerix.gphone.activity;

import static com.mirerix.gphone.activity.LoginTest.contract;
import static com.mirerix.gphone.activity.LoginTest.find;
import static com.mirerix.gphone.activity.LoginTest.has;
import static com.mirerix.gphone.activity.LoginTest.logIn;
import static com.mirerix.gphone.activity.LoginTest.text;
import static com.mirerix.gphone.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViews;

import axis.form.customs.FbText;
import axis.form.objects.axLabel;

import com.galsaro.securities.QuoteWidgetFactory;
import com.galsaro.securities.R;
import com.galsaro.securities.WidgetProvider;
import com.galsaro.securities.WidgetProvider44;
import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.lua.LuaArray;
import com.mirerix.common.manager.code.CodeManager;
import com.mirerix.common.manager.code.unit.SymbUnit;
import com.mirerix.common.portfolio.Fold;
import com.mirerix.common.portfolio.PortfolioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch list page (60000) after login, its server copy, and the widgets that show it. */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

	@After
	public void stopServer() throws Exception {
		StartApp.stopServer();
	}

	private static MainActivity loggedIn() throws Exception {
		MainActivity activity = StartApp.launch();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		return activity;
	}

	/** Delivers the app's own start (the widget's) to the running (singleTask) activity, as Android does. */
	private static void deliverStartedActivity(MainActivity activity) throws Exception {
		activity.onNewIntent(startedActivity());
	}

	private static Intent startedActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && MainActivity.class.getName().equals(started[0].getComponent().getClassName()), "the app opened from the widget");
		return started[0];
	}

	@Test
	public void tappedWidgetRowsOpenTheirPagesInTheApp() throws Exception {
		MainActivity activity = loggedIn();
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);

		// the grid widget on the second folder: a row tap fills the grid's template; the app opens the
		// watch list page on that folder
		PortfolioManager pm = BaseMyApp.getInstance().getPortfolioManager();
		pm.addFold(new Fold(1, "自選一"));
		pm.lu_addSymbwithMarketatFold("2330", "S", 1);
		int grid = shadowOf(widgets).createWidget(WidgetProvider44.class, R.layout.widget44);
		waitFor(() -> WidgetProvider44.cachedQuotes != null && WidgetProvider44.cachedQuotes.size() == 1, "the grid's quotes");
		WidgetProvider44.cachedQuotes = null;
		shadowOf(widgets).getViewFor(grid).findViewById(R.id.btn_prof_right).performClick();
		waitFor(() -> WidgetProvider44.cachedQuotes != null && WidgetProvider44.cachedQuotes.size() == 1
				&& "台積電".equals(WidgetProvider44.cachedQuotes.get(0).get("cname").trim()), "the second folder's quotes");
		// the home screen fills the grid with the factory's rows (RemoteViewsAdapter); a row is tapped
		GridView gridView = shadowOf(widgets).getViewFor(grid).findViewById(R.id.grid_view);
		QuoteWidgetFactory rows = new QuoteWidgetFactory(app, new Intent());
		rows.onDataSetChanged();
		RemoteViews row = rows.getViewAt(0);
		row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View rowView = row.apply(app, gridView);
		gridView.setAdapter(new BaseAdapter() {
			public int getCount() { return 1; }
			public Object getItem(int position) { return rowView; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return rowView; }
		});
		gridView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		gridView.layout(0, 0, 600, 600);
		gridView.getChildAt(0).findViewById(R.id.lbname).performClick();
		deliverStartedActivity(activity);
		waitFor(() -> "自選一".equals(text("KWPSQ60M.LblFolder")), "the watch list page on the widget's folder");
		assertEquals("2330 ", text("KWPSQ60M.LblSymbols"));

		// the index widget: its third row (a stock) opens the quote page on that symbol
		int index = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget41);
		shadowOf(widgets).getViewFor(index).findViewById(R.id.lbname3).performClick();
		Intent quotePage = startedActivity(); // page 01000 is the quote pages' (menu line and form there)
		assertEquals("01000", quotePage.getStringExtra("widget_map"));
		assertEquals("2881", quotePage.getStringExtra("symb"));
		assertEquals("S", quotePage.getStringExtra("market"));
	}

	private static void tap(String formDotName) throws Exception {
		find(formDotName).getView().performClick();
	}

	private static void add(String code) throws Exception {
		((FbText) find("KWPSQ60M.EditCode")).lu_settext(code);
		tap("KWPSQ60M.BtnAdd");
	}

	private static int count(String line) {
		int n = 0;
		for (String s : StartApp.server.log()) if (s.equals(line)) n++;
		return n;
	}

	@Test
	public void editedListSurvivesUploadClearAndDownloadLessItsExpiredSymbolAndRefreshesTheWidget() throws Exception {
		loggedIn();
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		shadowOf(widgets).createWidget(WidgetProvider44.class, R.layout.widget44);
		BaseMyApp.getInstance().getViewManager().changeMainView(60000);
		// the first login's demo folder
		waitFor(() -> "示範自選0".equals(text("KWPSQ60M.LblFolder")), "the watch list page");
		assertEquals("5201 ", text("KWPSQ60M.LblSymbols"));

		// a saved change refreshes the widget with the server's quotes of the new list
		add("2330");
		add("9999"); // a symbol the server's market doesn't list
		assertEquals("5201 2330 9999 ", text("KWPSQ60M.LblSymbols"));
		waitFor(() -> WidgetProvider44.cachedQuotes != null && WidgetProvider44.cachedQuotes.size() == 2
				&& "台積電".equals(WidgetProvider44.cachedQuotes.get(1).get("cname").trim()), "the widget's refreshed quotes");

		// two more folders; the server gets all three, one request each
		PortfolioManager pm = BaseMyApp.getInstance().getPortfolioManager();
		pm.addFold(new Fold(1, "自選一"));
		pm.addFold(new Fold(2, "自選二"));
		pm.lu_addSymbwithMarketatFold("2317", "S", 2);
		tap("KWPSQ60M.BtnUpload");
		waitFor(() -> "處理完成".equals(text("KWPSQ60M.LblState")), "the upload's end");
		assertEquals(3, StartApp.server.userData.watchLists("A123456789", "1234567").size());

		tap("KWPSQ60M.BtnClear");
		assertEquals("", text("KWPSQ60M.LblSymbols"));
		((axLabel) find("KWPSQ60M.LblState")).lu_settext("");

		// the download brings the folder back; the server's expiry answer drops 9999
		tap("KWPSQ60M.BtnDownload");
		waitFor(() -> "處理完成".equals(text("KWPSQ60M.LblState")), "the download's end");
		assertEquals("示範自選0", text("KWPSQ60M.LblFolder"));
		assertEquals("5201 2330 ", text("KWPSQ60M.LblSymbols"));
		assertEquals("[示範自選0, 自選一, 自選二]", ((LuaArray) pm.lu_getFoldNameList()).toNativeArray().toString());
		tap("KWPSQ60M.BtnPrev");
		assertEquals("2317 ", text("KWPSQ60M.LblSymbols"));
	}

	@Test
	public void nextLoginDropsExpiredSymbolsFromTheWatchListAndTheHistory() throws Exception {
		MainActivity activity = StartApp.launch();
		long tapped = System.currentTimeMillis();
		logIn(activity, "A123456789", "1234");
		waitFor(() -> has("KWPXS70M.LblText"), "the first screen after login");
		BaseMyApp.getInstance().getViewManager().changeMainView(60000);
		waitFor(() -> has("KWPSQ60M.BtnAdd"), "the watch list page");
		add("9999");
		String past = contract("TXF", -1), near = contract("TXF", 0);
		BaseMyApp.getInstance().getPortfolioManager().lu_addSymbwithMarketatFold(past, "F", 0); // last month's
		CodeManager code = BaseMyApp.getInstance().getCodeManager();
		code.setLastHistory(new SymbUnit("S", "9998", "下市股"));
		code.setLastHistory(new SymbUnit("S", "2317", "鴻海"));

		// the server drops the sessions; the app logs on again (one reconnect per 5 s) and checks its symbols
		Thread.sleep(Math.max(0, 5500 - (System.currentTimeMillis() - tapped)));
		int checks = count("Q POOP0090");
		StartApp.server.dropClients();
		waitFor(() -> count("Q POOP0090") >= checks + 2, "the expiry checks of the next login");
		// 9999 is dropped, the past futures month rolls to the nearby one of the code tables
		waitFor(() -> ("[5201, " + near + "]").equals(((LuaArray) BaseMyApp.getInstance().getPortfolioManager().lu_getSymbCodeList(0))
				.toNativeArray().toString()), "the watch list without 9999 and " + past);
		StringBuilder history = new StringBuilder();
		for (SymbUnit u : code.getHistoryList(new String[] { "S" })) history.append(u.getCode()).append(' ');
		assertEquals("5201 2317 ", history.toString());
	}
}
