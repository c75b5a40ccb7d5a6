/*
 * Base for scrolling setting tables: it fills its parent, hides scroll bars and fading edges, and
 * holds one vertical LinearLayout, contentLayout, for the rows, because a ScrollView takes a
 * single direct child. The callback field lets subclasses call a TabEnableListener, such as the
 * settings panel.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class AxExpandableTable extends ScrollView {
	public TabEnableListener callback;
	public LinearLayout contentLayout;
	
	public AxExpandableTable(Context context) {
		super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); 
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        
        // The content wraps its height, so the table scrolls once the rows grow taller than the
        // view.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);
        setFadingEdgeLength(0);
	}
	
	public interface TabEnableListener {
		public void enableTabs();
	}
}
