/*
 * Shows a list of the chart node's indicator objects in a popup placed in an Activity's window,
 * under a 60dp title bar that has a close button. The constructor reads the indicator entries, and
 * `buildTitleBar` builds the bar and then calls `addListView`, so the bar is always added first.
 * `IndicatorAdapter` turns each entry into a row using its "indicator_id" and the shared indicator
 * settings. Tapping a row opens the detail view through the chart channel and removes the popup.
 * The close button, any key event, or a touch outside the view's bounds also remove the popup from
 * the window.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.chart.AxChartChannel;

import java.util.ArrayList;
import java.util.HashMap;

import chart.constants.IndicatorCodes;

import chart.store.ChartNode;
import chart.store.ChartSettings;

import chart.storage.ChartStorage;

import app.chart.display.ScreenScaler;
import app.chart.display.ThemeManager;

public class AxIndicatorSettingPopupView extends FrameLayout { 
    /**
     * Used to build every child view and also cast to Activity to remove the popup from its
     * window, so it must be an Activity.
     */
    public Context _context;
	/**
	 * Shared by the click handler and the adapter, so list positions match item indexes; each
	 * entry is cast to a HashMap holding a Number under "indicator_id" and optionally an
	 * "indicator_index" list.
	 */
	public ArrayList<Object> _items;
	
	public AxIndicatorSettingPopupView(Context context, ChartNode chartNode) {
		super(context);
		_context = context;
		// Read once here; later changes to the node do not reach the list.
		_items = chartNode.getObjectsByKind(ChartDefine.ENGINE_INDICATOR);
		buildTitleBar();
	}
	
	public final void addListView() {
		ListView listView = new ListView(_context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		// The top margin equals the title bar's 60dp height, so the list starts just below the bar
		// instead of under it.
		params.setMargins(0, (int)ScreenScaler.dpToFloat(60, false), 0, 0);
		listView.setLayoutParams(params);
		listView.setSelector(new PaintDrawable(Color.BLACK));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(new IndicatorAdapter(_context, _items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// Going through Number accepts Integer, Long or Double ids alike.
				int indicatorId = ((Number)((HashMap<String, Object>)_items.get(position)).get("indicator_id")).intValue();
				String indicatorName = IndicatorCodes.getInstance().getName(indicatorId);
				// kinds 1 (overlay) and 2 (sub indicator) open the indicator tab, kind 0 the chart tab
				if (IndicatorCodes.getInstance().getKind(indicatorName) == 1
						|| IndicatorCodes.getInstance().getKind(indicatorName) == 2) {
					ChartStorage.getInstance().chartChannel.showIndicatorDetailView(AxChartSetting.TAB_KIND_INDICATOR, indicatorName);
				} else if (IndicatorCodes.getInstance().getKind(indicatorName) == 0) {
					ChartStorage.getInstance().chartChannel.showIndicatorDetailView(AxChartSetting.TAB_KIND_CHART, indicatorName);
				}
				((Activity)_context).getWindow().getWindowManager().removeView(AxIndicatorSettingPopupView.this);
			}
		});
		addView(listView);
	}
	 
	public final void buildTitleBar() {
		FrameLayout titleBar = new FrameLayout(_context);
		// Throughout the file, horizontal sizes pass true to dpToFloat and vertical sizes pass
		// false.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)ScreenScaler.dpToFloat(60, false), Gravity.LEFT | Gravity.TOP);	
		params.setMargins(0, 0, 0, 0);
		// The bar colour is resolved through ThemeManager rather than set directly.
		titleBar.setBackgroundColor(ThemeManager.getInstance().resolveInt("0xff484848", ""));
		titleBar.setLayoutParams(params);
		
		// 제목 Label
		TextView titleLabel = new TextView(_context);
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
		labelParams.setMargins((int)ScreenScaler.dpToFloat(30, true), 0, 0, 0);
		titleLabel.setLayoutParams(labelParams);
		titleLabel.setBackgroundColor(Color.TRANSPARENT);
		titleLabel.setTextSize(ScreenScaler.dpToPx(20));
		titleLabel.setGravity(Gravity.CENTER_VERTICAL);
		titleLabel.setText("설정상세");
		titleLabel.setTextColor(Color.WHITE);
		titleBar.addView(titleLabel);
		
		// 닫기버튼
		Button closeButton = new Button(_context);
		// The close button is a 60dp square pinned to the right, the same height as the bar.
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams((int)ScreenScaler.dpToFloat(60, true), (int)ScreenScaler.dpToFloat(60, false), Gravity.RIGHT | Gravity.TOP);
		buttonParams.setMargins(0, 0, 0, 0);
		closeButton.setLayoutParams(buttonParams);
		closeButton.setTextSize(ScreenScaler.dpToPx(20));
		closeButton.setText("X");
		closeButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				((Activity)_context).getWindow().getWindowManager().removeView(AxIndicatorSettingPopupView.this);
			}
		});
		titleBar.addView(closeButton);
		addView(titleBar);
		// The list is added last and offset by its top margin, so it never covers the title bar.
		addListView();
	}
	
	/**
	 * Any key event, press or release and for any key, removes the popup before normal dispatch
	 * continues.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		((Activity)_context).getWindow().getWindowManager().removeView(AxIndicatorSettingPopupView.this);
		return super.dispatchKeyEvent(event);
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches reported outside 0..width and 0..height close the popup; touches inside
		// fall through to default handling.
		if( event.getX() < 0 || event.getY() < 0 || event.getX() > this.getWidth() || event.getY() > this.getHeight()) {	
			((Activity)_context).getWindow().getWindowManager().removeView(this);
		}		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Uses positions as ids and builds a new row on every getView call without reusing
	 * convertView.
	 */
	public class IndicatorAdapter extends BaseAdapter {
		public ArrayList<Object> _items;
	    public Context _context;
	    public IndicatorAdapter(Context context, ArrayList<Object> items) {
	        _context = context;
	        _items = items;
	    }
	     
	    @Override
	    public int getCount() {
	    	return _items.size();
	    }	 
	    @Override
	    public Object getItem(int position) {
	    	return _items.get(position);
	    }	 
	    @Override
	    public long getItemId(int position) {
	    	return position;
	    }	 
	     
	    @SuppressWarnings("unchecked")
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	FrameLayout frameLayout = new FrameLayout(_context);
	        frameLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int)ScreenScaler.dpToFloat(100, false)));
	        
	        HashMap<String, Object> itemInfo = (HashMap<String, Object>)_items.get(position);
	        int indicatorId = ((Number)itemInfo.get("indicator_id")).intValue();
	        String indicatorName = IndicatorCodes.getInstance().getName(indicatorId);
	        // The whole indicator settings map is fetched once so the nested lookups below can
	        // walk paths in it.
	        HashMap<String, Object> indicatorSetting = ChartSettings.getInstance().getIndicatorSetting();
	        
	        // For a kind other than 1 or 2, both strings stay empty and the kind tag shows
	        // nothing.
	        String indicatorType = "";
	        String indicatorViewKind = "";
	        switch(IndicatorCodes.getInstance().getKind(indicatorName)) {
	        case 1:
	        	indicatorType = "IndicatorOverray";
	        	indicatorViewKind = "[오버레이]";
	        	break;
	        case 2:
	        	indicatorType = "IndicatorSub";
	        	indicatorViewKind = "[보조지표]";
	        	break;
	        }
	        // The title is looked up along the path type, indicator name, "TitleText".
	        String indicatorTitle = (String)ChartSettings.getInstance().getNestedValue(indicatorSetting, new String[] {indicatorType, indicatorName, "TitleText"});
	        // A missing or empty title collapses the row to zero height instead of dropping it, so
	        // row positions still match `_items` for the click handler.
	        if (indicatorTitle == null || indicatorTitle.length() < 1) {
	        	frameLayout.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	        	return frameLayout;
	        }
	        // Variable titles and the item's "indicator_index" values are paired by position.
	        ArrayList<String> variableTitleTexts = (ArrayList<String>)ChartSettings.getInstance().getNestedValue(indicatorSetting, new String[] {indicatorType, indicatorName, "VariablesSetting", "VariableTitleTexts"});
	        ArrayList<Integer> indicatorIndex = (ArrayList<Integer>)itemInfo.get("indicator_index");
	        String indicatorValues = "";
	        
	        TextView titleLabel = new TextView(AxIndicatorSettingPopupView.this._context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
			params.setMargins((int)ScreenScaler.dpToFloat(15, true), 0, 0, 0);
			titleLabel.setLayoutParams(params);
			titleLabel.setTextSize(ScreenScaler.dpToPx(15));
			titleLabel.setText(indicatorTitle);
			titleLabel.setPaintFlags(titleLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			frameLayout.addView(titleLabel);
	        
			// For titles ["Period","Signal"] and index [20,9] the text becomes
			// "Period[20]Signal[9]" with no separator. The loop counts titles, so the index list
			// needs at least that many entries.
			if (indicatorIndex != null && variableTitleTexts != null) {
				for (int i = 0 ; i < variableTitleTexts.size() ; i++) {
					indicatorValues += variableTitleTexts.get(i) + "[" + indicatorIndex.get(i) + "]";
				}
				
				TextView valueLabel = new TextView(AxIndicatorSettingPopupView.this._context);
		        // Bottom-left placement keeps the values under the top-left title within the 100dp
		        // row.
		        FrameLayout.LayoutParams valueParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
		        valueParams.setMargins((int)ScreenScaler.dpToFloat(15, true), 0, 0, 0);
		        valueLabel.setLayoutParams(valueParams);
		        valueLabel.setTextSize(ScreenScaler.dpToPx(10));
		        valueLabel.setText(indicatorValues);
		        frameLayout.addView(valueLabel);				
			}
	        
	        TextView viewKindLabel = new TextView(AxIndicatorSettingPopupView.this._context);
	        // The kind tag sits on the right, vertically centred, 15dp from the edge.
	        FrameLayout.LayoutParams viewKindParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	        viewKindParams.setMargins(0, 0, (int)ScreenScaler.dpToFloat(15, true), 0);
	        viewKindLabel.setLayoutParams(viewKindParams);
	        viewKindLabel.setTextSize(ScreenScaler.dpToPx(13));
	        viewKindLabel.setText(indicatorViewKind);
	        frameLayout.addView(viewKindLabel);

	        return frameLayout;
	    }
	}
}
