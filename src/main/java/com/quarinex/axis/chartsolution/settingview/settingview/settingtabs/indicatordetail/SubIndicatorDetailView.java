/*
 * Builds the detail panel for one chart indicator's settings: a title bar with a close button,
 * above a content area that holds an editor for that indicator. The constructor reads the
 * indicator settings map from ChartSettings, then builds the title bar and then the content area.
 * A caller then passes an indicator key to setIndicatorView, which looks up that key's display
 * titles in the settings map and sets the title text. It then either creates a dedicated view or
 * builds a status map and hands it to a SubIndicatorDetailCommonView through bindData. Title
 * changes raised by the volume editor come back through onTitleChanged, which updates the title
 * view and passes the text on to an outside listener.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;

import java.util.ArrayList;
import java.util.HashMap;

import chart.store.ChartSettings;

import app.chart.display.ThemeManager;
import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

/**
 * Implements the volume view's title listener so that editor can rename this panel. The panel also
 * declares its own nested OnTitleChangeListener, which it uses to pass the same text further out.
 */
public class SubIndicatorDetailView extends FrameLayout implements SubIndicatorDetailTradeVolumeView.OnTitleChangeListener
{
	/**
	 * Holds the indicator editor. setIndicatorView adds children to it and never removes any, so
	 * each call stacks one more view on top of the earlier ones.
	 */
	public FrameLayout contentLayout;
	/**
	 * Shows the indicator title. It starts empty, is set in setIndicatorView, and is replaced
	 * whenever onTitleChanged fires.
	 */
	public TextView titleView;
	/**
	 * When tapped, hands the whole panel to AxChartSetting for removal. Its box sits over the
	 * right end of the title bar.
	 */
	public Button closeButton;
	/**
	 * Optional outside listener, null until setOnSubIndicatorListBtnTitleChangeListener is called.
	 * onTitleChanged skips it while it is null.
	 */
	public OnTitleChangeListener titleChangeListener;

	/**
	 * Indicator settings tree taken from ChartSettings in the constructor. setIndicatorView reads
	 * the IndicatorSub and IndicatorOverray nodes from it and, for OVERRAY_NET, a title text.
	 */
	public HashMap<String, Object> settings = null;

	public SubIndicatorDetailView(Context context)
	{
		super(context);
		// Fetched before any UI is built, because nothing in the two init methods reads it; it is
		// only used later, by setIndicatorView.
		settings = ChartSettings.getInstance().getIndicatorSetting();
		initTitleBar();
		// Runs after initTitleBar, so the content layout is the last child of this FrameLayout and
		// is drawn above the title children. They don't overlap, because the content starts at y
		// 76, where the 76-high title bar ends.
		initContentLayout();
	}

	/**
	 * Called by SubIndicatorDetailTradeVolumeView once setIndicatorView has registered this panel
	 * for SUB_VOLUME. The new text replaces the title first and is then forwarded unchanged to the
	 * outside listener, if one is set.
	 */
	@Override
	public void onTitleChanged(String title)
	{
		titleView.setText(title);

		if (titleChangeListener != null)
			titleChangeListener.onTitleChanged(title);
	}

	/**
	 * Registers the single outside title listener. A second call replaces the first, and passing
	 * null stops forwarding.
	 */
	public void setOnSubIndicatorListBtnTitleChangeListener(OnTitleChangeListener titleChangeListener)
	{
		this.titleChangeListener = titleChangeListener;
	}

	/**
	 * Builds the content area below the title bar. Its height depends on the status bar height, so
	 * getContext() must be an Activity; any other Context fails the cast below with
	 * ClassCastException.
	 */
	public void initContentLayout()
	{
		// Creates a fresh layout on each call, so calling this method again would add a second
		// content layout and repoint the field to it.
		contentLayout = new FrameLayout(this.getContext());
		contentLayout.setVisibility(View.VISIBLE);
		// Uses the same theme colour key that initTitleBar uses for the title text colour.
		contentLayout.setBackgroundColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
      	this.addView(contentLayout);
      		
		// The window is needed only to measure how tall the status bar is, using the three sources
		// tried below in turn.
		Window win = ((Activity)getContext()).getWindow();
	    Rect r = new Rect();
	    // Fills r with the visible part of the window. Only r.top is used, as the last fallback
	    // below.
	    win.getDecorView().getWindowVisibleDisplayFrame(r);
	    // Looks up the platform dimension by name; this is the first of the three sources for the
	    // height.
	    int statusbarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
	    // A zero here means the dimension resolved to zero pixels, so the content view's top is
	    // tried next. That top is itself zero if layout has not run yet.
	    if(statusbarHeight == 0) {  // fall back to the content view's top
			statusbarHeight = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    }
	    // Reached with a zero height only when both earlier sources gave zero, so adding to zero
	    // makes the result simply r.top.
	    if (statusbarHeight == 0) statusbarHeight += r.top;  //상태바(정보표시)의 높이
		r.height();

		// Places the content at x 0, y 76, with width 640, directly under the 76-high title bar
		// and as wide as it. The height is the status bar height scaled by ScreenScaler.dpToRatio
		// and truncated to int, plus 844; for example, a scaled value of 38.6 becomes 38 and gives
		// a height of 882.
		AppUtils.placeView(contentLayout, 0, 76, 640, (int)ScreenScaler.dpToRatio(statusbarHeight, false) + 844);
	}

	/**
	 * Creates the title text and the close button and positions them in the same coordinate space
	 * as the content area. The constructor calls it before initContentLayout.
	 */
	public void initTitleBar()
	{
	  	titleView = new TextView(this.getContext());
	  	titleView.setVisibility(View.VISIBLE);
	  	// Starts empty; setIndicatorView fills it once a key is chosen.
	  	titleView.setText("");
	  	titleView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_title"));
	  	// titleTextSize is a compile-time constant, so its declaration further down the class does
	  	// not affect this use during construction.
	  	titleView.setTextSize(ScreenScaler.dpToPx(titleTextSize));
	  	titleView.setGravity(Gravity.CENTER);
	  	// Loads the typeface from the app's assets each time a panel is built; nothing here caches
	  	// it.
	  	titleView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/ARIAL.TTF"));
        titleView.setTextColor(ThemeManager.getInstance().resolveInt("chart_control_tab_chosen_color", ""));
		this.addView(titleView);

      	closeButton = new Button(this.getContext());
      	closeButton.setVisibility(View.VISIBLE);
      	closeButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("btn_title_close"));
      	// The anonymous listener captures the enclosing panel, so a tap removes this panel and not
      	// just the button.
      	closeButton.setOnClickListener(new OnClickListener()
      	{
      		@Override
      		public void onClick(View view)
      		{
      			// Hands this whole panel to the AxChartSetting singleton for removal. This class
      			// does not clear its own fields or its listener on close.
      			AxChartSetting.getInstance().removeFromContainer(SubIndicatorDetailView.this);
      		}
      	});
		this.addView(closeButton);

		// The title spans x 0 to 640 and the close button spans x 560 to 641, so the button's box
		// lies over the right end of the title's box. Both are 76 high.
		AppUtils.placeView(titleView, 0, 0, 640, 76);
		AppUtils.placeView(closeButton, 560, 0, 81, 76);
	}

	/**
	 * The title's text size, passed in initTitleBar.
	 */
	public static final int titleTextSize = 28;



	/**
	 * Chooses and builds the editor for one indicator key. It first decides whether the key is an
	 * overlay or a sub-indicator, loads that group's title lists from settings and sets the title.
	 * A chain of exact string comparisons then picks a branch. Most branches build a status map
	 * and bind it to a SubIndicatorDetailCommonView, while a few keys get dedicated views. A key
	 * that matches no branch leaves indicatorView null, so only the title changes.
	 */
	public void setIndicatorView(String key )
	{
		// Only one pair of title lists gets filled: variableTitles and appearanceTitles for
		// sub-indicators, the overlay pair otherwise. Each branch reads one pair, so a key must
		// resolve to the matching group, or its branch reads a null list and throws
		// NullPointerException.
		View indicatorView = null;
		HashMap<String, Object> dataNode = null;
		String title = "";
		ArrayList<String> variableTitles = null;
		ArrayList<String> appearanceTitles = null;
		ArrayList<String> overlayVariableTitles = null;
		ArrayList<String> overlayAppearanceTitles = null;

		//지표이름찾기
		String overlayTitle = String.valueOf(AxChartSetting.getOverlayTitle(key));

		// String.valueOf turns a null overlay title into the text null, so any key without an
		// overlay title is treated as a sub-indicator. For example, a key such as SUB_RSI with no
		// overlay title takes this branch and fills variableTitles.
		if(overlayTitle.equals("null")) //오버레이, 보조지표 구분
		{
			// Reads the IndicatorSub node, then from it the lists at
			// key/VariablesSetting/VariableTitleTexts and key/AppearanceSetting/OptionTitleTexts.
			// These lists supply the row names bound below.
			dataNode = (HashMap<String, Object>) ChartSettings.getInstance().getNestedValue(settings,new String[]{ "IndicatorSub"});
			title = AxChartSetting.getSubIndicatorTitle(key);
			variableTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(dataNode, new String[]{key, "VariablesSetting", "VariableTitleTexts"});
			appearanceTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(dataNode, new String[]{key, "AppearanceSetting", "OptionTitleTexts"});
		}
		else
		{
			// Makes the same lookups under IndicatorOverray. The title comes from a second
			// getOverlayTitle call rather than from the converted overlayTitle string, so it is
			// the raw returned value.
			dataNode = (HashMap<String, Object>) ChartSettings.getInstance().getNestedValue(settings,new String[]{ "IndicatorOverray"});
			title = AxChartSetting.getOverlayTitle(key);
			overlayVariableTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(dataNode, new String[]{key, "VariablesSetting", "VariableTitleTexts"});
			overlayAppearanceTitles = (ArrayList<String>) ChartSettings.getInstance().getNestedValue(dataNode, new String[]{key, "AppearanceSetting", "OptionTitleTexts"});
		}

		// Set before any branch runs, so a key that matches no branch still shows its group title.
		// For SUB_VOLUME, the title may later be replaced through onTitleChanged.
		titleView.setText(title);

		// SUB_VOLUME uses its own view. The listener is registered before buildUi, so any title
		// change raised during the build already reaches onTitleChanged.
		if(key.equals("SUB_VOLUME"))
		{
			SubIndicatorDetailTradeVolumeView view = new SubIndicatorDetailTradeVolumeView(getContext());
			view.setOnTitleChangeListener(this);
			view.buildUi();
			indicatorView = view;
		}else if(key.equals("SUB_MACD"))
		{
			// The status map is the input handed to bindData. strKey names the indicator and
			// signal is a flag. variables is a list of row maps, each with a name and optional
			// limits. appearance is a list of row maps, each with a name and its own strKey. MACD
			// needs at least two variable titles and one appearance title, and both variable rows
			// carry max 300.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_MACD");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			data.put("max", 300);
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			data.put("max", 300);
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_MACD");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}else if(key.equals("SUB_MACD_OSC"))
		{
			// Only this key sets hideSignalAppearance. Its single appearance row has a fixed name
			// and all three hide flags. It also carries a colors list named from appearanceTitles
			// 0 and 1, so two appearance titles are needed.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_MACD_OSC");
			status.put("signal", true);
			status.put("hideSignalAppearance", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "SAR");
			data.put("strKey", "SUB_MACD_OSC");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);


			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if (key.equals("SUB_SFAST"))
		{
			// The second variable title labels the signal through customSignalName and gets no
			// variable row of its own. So two titles are read, but only one variable row is built.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey",  "SUB_SFAST");
			status.put("signal", true);
			status.put("customSignalName", variableTitles.get(1));

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_SFAST");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_SSLOW"))
		{
			// Needs three variable titles: indices 0 and 1 become rows, and index 2 names the
			// signal through customSignalName.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey",  "SUB_SSLOW");
			status.put("signal", true);
			status.put("customSignalName", variableTitles.get(2));

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_SSLOW");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_RSI"))
		{
			// Uses the one-variable, one-appearance shape that several keys below share. It takes
			// index 0 of each title list and sets signal to true.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_RSI");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_RSI");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_CCI"))
		{
			// Same shape as SUB_RSI: one variable row, one appearance row and signal true, so one
			// title is read from each list.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_CCI");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_CCI");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_ABRATIO"))
		{
			// Puts no signal entry. The two appearance rows get the strKeys SUB_ABRATIO/A and
			// SUB_ABRATIO/B, so each row is keyed separately from the other.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_ABRATIO");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_ABRATIO/A");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(1));
			data.put("strKey", "SUB_ABRATIO/B");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_DMI"))
		{
			// Builds one variable row but two appearance rows, keyed with /PLUS and /MINUS
			// suffixes. There is no signal entry, and two appearance titles must exist.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_DMI");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_DMI/PLUS");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(1));
			data.put("strKey", "SUB_DMI/MINUS");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_MFI"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_MFI");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_MFI");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_MOMENTUM"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_MOMENTUM");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_MOMENTUM");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_NVI"))
		{
			// Stores an empty variables list rather than leaving the key out, so bindData receives
			// zero variable rows. Only one appearance title is read.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_NVI");
			status.put("signal", true);
			status.put("variables", new ArrayList<HashMap<String, Object>>());

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_NVI");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_OBV"))
		{
			// Same shape as SUB_NVI: zero variable rows, one appearance row, and signal true.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_OBV");
			status.put("signal", true);
			status.put("variables", new ArrayList<HashMap<String, Object>>());

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_OBV");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_SONAR"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_SONAR");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_SONAR");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_SONAMOMENTUM"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_SONAMOMENTUM");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_SONAMOMENTUM");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_STDEV"))
		{
			// Like SUB_RSI, but with no signal entry in the status map.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_STDEV");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_STDEV");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_ADLINE"))
		{
			// Same shape as SUB_NVI: an empty variables list and one appearance row read from
			// index 0.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_ADLINE");
			status.put("signal", true);
			status.put("variables", new ArrayList<HashMap<String, Object>>());

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_ADLINE");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_PRICE_OSC"))
		{
			// Same colour-pair layout as SUB_MACD_OSC, with the fixed row name PO and without
			// hideSignalAppearance.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_PRICE_OSC");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "PO");
			data.put("strKey", "SUB_PRICE_OSC");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_PRICE_ROC"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_PRICE_ROC");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_PRICE_ROC");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_STOCHASTIC_OSC"))
		{
			// The only branch here that stores signal as false, rather than true or leaving it
			// out. It reads three variable titles and two appearance titles.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_STOCHASTIC_OSC");
			status.put("signal", false);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(2));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "SAR");
			data.put("strKey", "SUB_STOCHASTIC_OSC");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_KD_LINE"))
		{
			// Same split as SUB_SSLOW: variable titles 0 and 1 become rows, and title 2 names the
			// signal.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_KD_LINE");
			status.put("signal", true);
			status.put("customSignalName", variableTitles.get(2));

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_KD_LINE");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_TRIX"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_TRIX");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_TRIX");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_VR"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_VR");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_VR");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_WILLIAMSR"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_WILLIAMSR");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_WILLIAMSR");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_PSYCHOLOGY"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_PSYCHOLOGY");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_PSYCHOLOGY");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_DISPARITY"))
		{
			// A dedicated view that fills itself through its reload call instead of a status map,
			// so no title list is read for this key.
			SubIndicatorDetailDisparityView view = new SubIndicatorDetailDisparityView(getContext());
			view.reload();
			indicatorView = view;
		}
		else if(key.equals("SUB_ADX"))
		{
			// Three appearance rows, keyed SUB_ADX/DMI_PLUS, SUB_ADX/DMI_MINUS and plain SUB_ADX
			// in that order, so at least three appearance titles are needed. There is no signal
			// entry.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_ADX");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_ADX/DMI_PLUS");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(1));
			data.put("strKey", "SUB_ADX/DMI_MINUS");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(2));
			data.put("strKey", "SUB_ADX");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_CHAIKINS_OSC"))
		{
			// Colour-pair layout with the fixed row name CO. Two variable titles and two
			// appearance titles are read.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_CHAIKINS_OSC");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "CO");
			data.put("strKey", "SUB_CHAIKINS_OSC");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_MASS_INDEX"))
		{
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_MASS_INDEX");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_MASS_INDEX");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_REVERSE"))
		{
			// One variable row and one appearance row, with no signal entry.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_REVERSE");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", appearanceTitles.get(0));
			data.put("strKey", "SUB_REVERSE");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("SUB_VOLUME_OSC"))
		{
			// Colour-pair layout with the fixed row name Volume OSC. Two variable titles and two
			// appearance titles are read.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "SUB_VOLUME_OSC");
			status.put("signal", true);

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", variableTitles.get(1));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "Volume OSC");
			data.put("strKey", "SUB_VOLUME_OSC");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", appearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_MA"))
		{
			// A dedicated moving-average view populated by reload, with no status map built here.
			SubIndicatorDetailMovingAverageView view = new SubIndicatorDetailMovingAverageView(getContext());
			view.reload();
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_ENVELOPE"))
		{
			// From here on the overlay title lists are read. Only the second variable row carries
			// max 30 with displayScale 0.1. The three appearance rows are keyed /UPPER, the bare
			// key and /LOWER, in that order.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_ENVELOPE");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(1));
			data.put("max", 30);
			data.put("displayScale", 0.1);
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_ENVELOPE/UPPER");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_ENVELOPE");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(2));
			data.put("strKey", "OVERRAY_ENVELOPE/LOWER");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_BOLLINGER_BAND"))
		{
			// Same shape as OVERRAY_ENVELOPE, with the same max and displayScale on the second
			// variable row and the same upper, middle and lower keys.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_BOLLINGER_BAND");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(1));
			data.put("max", 30);
			data.put("displayScale", 0.1);
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_BOLLINGER_BAND/UPPER");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_BOLLINGER_BAND");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(2));
			data.put("strKey", "OVERRAY_BOLLINGER_BAND/LOWER");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_PRICECHANNEL"))
		{
			// One variable row and two appearance rows, keyed /UPPER and /LOWER, so two appearance
			// titles are needed.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_PRICECHANNEL");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_PRICECHANNEL/UPPER");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_PRICECHANNEL/LOWER");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_DEMARK"))
		{
			// The appearance titles fill the list that is stored under appearance, so this status
			// map has no variables key at all. Two appearance titles are needed.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_DEMARK");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_DEMARK/UPPER");
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_DEMARK/LOWER");
			variables.add(data);
			status.put("appearance", variables);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_ZIGZAG"))
		{
			// The single variable has max 1 with displayScale 0.01. The one appearance row hides
			// only visibility and has one colour entry, so only one appearance title is read.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_ZIGZAG");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			data.put("max", 1);
			data.put("displayScale", 0.01);
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "ZIGZAG");
			data.put("strKey", "OVERRAY_ZIGZAG");
			data.put("hideVisible", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", overlayAppearanceTitles.get(0));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_MA"))
		{
			indicatorView = null;
		}
		else if(key.equals("OVERRAY_ILMOK"))
		{
			// Needs at least five titles in each overlay list, since each title becomes a row. The
			// appearance rows are keyed CHANGE, BASE, ESCORT, PRECEDE1 and PRECEDE2, in list
			// order.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_ILMOK");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(1));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(2));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(3));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(4));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_ILMOK/CHANGE");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_ILMOK/BASE");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(2));
			data.put("strKey", "OVERRAY_ILMOK/ESCORT");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(3));
			data.put("strKey", "OVERRAY_ILMOK/PRECEDE1");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(4));
			data.put("strKey", "OVERRAY_ILMOK/PRECEDE2");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_PARABOLIC_SAR"))
		{
			// Custom Signal Name이 존재한다...
			HashMap<String, Object> status = new HashMap<String, Object>();
			// Puts no signal entry. Both variable rows get max 2 with displayScale 0.01, and the
			// single appearance row uses the colour-pair layout under the fixed name SAR.
			status.put("strKey", "OVERRAY_PARABOLIC_SAR");
			status.put("customSignalName", "Fast%D");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			data.put("max", 2);
			data.put("displayScale", 0.01);
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(1));
			data.put("max", 2);
			data.put("displayScale", 0.01);
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			data.put("name", "SAR");
			data.put("strKey", "OVERRAY_PARABOLIC_SAR");
			data.put("hideVisible", true);
			data.put("hideThickness", true);
			data.put("hideDash", true);

			ArrayList<HashMap<String, Object>> colors = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> colorData = new HashMap<String, Object>();
			colorData.put("name", overlayAppearanceTitles.get(0));
			colors.add(colorData);
			colorData = new HashMap<String, Object>();
			colorData.put("name", overlayAppearanceTitles.get(1));
			colors.add(colorData);
			data.put("colors", colors);

			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_PIVOT"))
		{
			// Puts no variables entry. Five appearance rows read titles 0 to 4 and are keyed
			// RESIST2, RESIST1, the bare key, SUPPORT1 and SUPPORT2, in that order.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_PIVOT");

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(0));
			data.put("strKey", "OVERRAY_PIVOT/RESIST2");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(1));
			data.put("strKey", "OVERRAY_PIVOT/RESIST1");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(2));
			data.put("strKey", "OVERRAY_PIVOT");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(3));
			data.put("strKey", "OVERRAY_PIVOT/SUPPORT1");
			appearance.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayAppearanceTitles.get(4));
			data.put("strKey", "OVERRAY_PIVOT/SUPPORT2");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_NET"))
		{
			// Three variable rows come from the overlay titles. The single appearance row takes
			// its name from a separate settings path instead of the option title list.
			HashMap<String, Object> status = new HashMap<String, Object>();
			status.put("strKey", "OVERRAY_NET");

			ArrayList<HashMap<String, Object>> variables = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(0));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(1));
			variables.add(data);
			data = new HashMap<String, Object>();
			data.put("name", overlayVariableTitles.get(2));
			variables.add(data);
			status.put("variables", variables);

			ArrayList<HashMap<String, Object>> appearance = new ArrayList<HashMap<String, Object>>();
			data = new HashMap<String, Object>();
			// Reads IndicatorOverray/OVERRAY_NET/TitleText from the whole settings tree;
			// String.valueOf turns a missing entry into the text null, which then becomes the row
			// name.
			data.put("name", String.valueOf(ChartSettings.getInstance().getNestedValue(settings, new String[]{"IndicatorOverray", "OVERRAY_NET", "TitleText"})));
			data.put("strKey", "OVERRAY_NET");
			appearance.add(data);
			status.put("appearance", appearance);

			SubIndicatorDetailCommonView view = new SubIndicatorDetailCommonView(getContext());
			view.bindData(status);
			indicatorView = view;
		}
		else if(key.equals("OVERRAY_SELLING_BAR"))
		{
			// A dedicated view that builds its own sections through buildSections, with no status
			// map built here.
			SubIndicatorDetailSellingBarView view = new SubIndicatorDetailSellingBarView(getContext());
			view.buildSections();
			indicatorView = view;
		}

		// Null when no branch matched, in which case contentLayout is left as it was.
		if(indicatorView != null)
			contentLayout.addView(indicatorView);
	}

	/**
	 * The panel's own title callback, separate from the volume view's interface that this class
	 * implements. onTitleChanged forwards each title to it.
	 */
	public interface OnTitleChangeListener
	{
		public void onTitleChanged(String title);
	}
}
