/*
 * Supplies the rows of a collection widget's quote list. onDataSetChanged takes the shared list in
 * WidgetProvider44.cachedQuotes and hands it to loadItems, which turns each map into a WidgetItem.
 * getViewAt then builds one row from those items, with colors from WidgetSettings. count and items
 * are the shared state: count is set from items after each load, and getCount reports it to the
 * host.
 */
package com.galsaro.securities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mirerix.common.MyR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuoteWidgetFactory implements RemoteViewsService.RemoteViewsFactory 
{
	/**
	 * Row count reported by getCount; loadItems ends by setting it to items.size(), so skipped
	 * maps are not counted.
	 */
	public int count;
	public int pageIndex;
	public Context context;
	public List<WidgetItem> items = new ArrayList<WidgetItem>();

	public QuoteWidgetFactory(Context context, Intent intent) 
	{
		this.context = context;
	}

	public void loadItems(ArrayList<HashMap<String, String>> data)
	{
		// A null list keeps the previous rows and count untouched.
		if(data == null)
			return;
		
		this.items.clear();
		// Only used as the loop bound here, because it is reassigned after the loop.
		this.count = data.size();
		for(int i=0; i<count; i++)
		{
			HashMap<String, String> item = data.get(i);
			// A map without "cname" is skipped, while a missing curr, diff or rate becomes an
			// empty string.
			if(item.get("cname") == null)
				continue;
			String cname = item.get("cname").trim();
			String curr = (item.get("curr") != null) ?item.get("curr").trim() :"";
			String diff = (item.get("diff") != null) ?item.get("diff").trim() :"";
			String rate = (item.get("rate") != null) ?item.get("rate").trim() :"";
			this.items.add(new WidgetItem(cname, curr, rate, diff));
		}
		// For example, 3 maps where one lacks "cname" give count 2.
		this.count = this.items.size();
	}
	
	@Override
	public void onCreate() 
	{
	}

	@Override
	public void onDataSetChanged() 
	{
		// A null cache keeps the rows already loaded.
		ArrayList<HashMap<String, String>> data = WidgetProvider44.cachedQuotes;
		if(data != null)
		{
			loadItems(data);
		}
	}

	
	@Override
	public void onDestroy() 
	{
		items.clear();
	}

	@Override
	public int getCount() 
	{
		new StringBuilder().append("getCount:").append(count);
		return count;
	}

	@Override
	public RemoteViews getViewAt(int position) 
	{
		// 建立一個單行的 RemoteViews
		// 第二步，取得 RemoteViews 上的元件 ID，然後設定內容
		// 這裡的內容，要對照建立好的檔案內容。
        int theme = WidgetSettings.getWidgetTheme();
        
        // position must be below count, since items.get throws for anything outside the list.
        RemoteViews rv = new RemoteViews(context.getPackageName(), MyR.getMyR().getLayout().widget44_item);
        rv.setTextViewText(MyR.getMyR().getID().lbname, items.get(position).mName);
        rv.setTextColor(MyR.getMyR().getID().lbname, (theme == 0) ? Color.WHITE : Color.BLACK);

        String curr = items.get(position).mCurr;
		// The color is taken from the first character of curr before that flag character is cut
		// off for display, so "+123.5" shows "123.5" in red.
		int currColor = WidgetSettings.changeColor(curr, theme);
		if(!curr.equalsIgnoreCase(""))
			curr = curr.substring(1);

        rv.setTextViewText(MyR.getMyR().getID().lbcurr, curr);
        rv.setTextColor(MyR.getMyR().getID().lbcurr, currColor);

		// mDiff also loses its leading flag character, and mRate is appended in parentheses, so
		// "-1.50" and "0.85%" give "1.50(0.85%)".
		String rate = items.get(position).mDiff.trim();
		if(!rate.equalsIgnoreCase(""))
			rate = rate.substring(1);
		rate = String.format("%s(%s)", rate, items.get(position).mRate);

        rv.setTextViewText(MyR.getMyR().getID().lbrate, rate);
        // the rate line takes the same color as the price
        rv.setTextColor(MyR.getMyR().getID().lbrate, currColor);

        // 設定當點擊各欄位元件時的單行內容填入 fillInIntent，也就是一個點
		// 擊事件被觸發時所送出的 Intent 內容。
        Intent fillInIntent = new Intent();
        // 在這裡可以在 fillInIntent 裡面放置額外的資料，之後就可以根據所收到的內容多
		// 放置一些跟點擊事件相關的資料
        fillInIntent.putExtra("com.galsaro.securities.WidgetProvider44.EXTRA_ITEM",position);
        // The same extras, holding only the row position under that key, are set on all three text
        // fields, so a tap on any of them reports the same row.
        Intent ri = new Intent();
        ri.putExtras(fillInIntent);
        rv.setOnClickFillInIntent(MyR.getMyR().getID().lbname, ri);
        rv.setOnClickFillInIntent(MyR.getMyR().getID().lbcurr, ri);
        rv.setOnClickFillInIntent(MyR.getMyR().getID().lbrate, ri);

        // 傳回這個物件
        return rv;
	}
	
	@Override
	public RemoteViews getLoadingView() 
	{
		// 使用預設的載入中畫面。
		return null;
	}


	@Override
	public int getViewTypeCount() 
	{
		return 4;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public boolean hasStableIds() 
	{
		return true;
	}
}
