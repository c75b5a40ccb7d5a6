/*
 * Builds a collapsible section: a header 60 tall, made of a background, an arrow and a title,
 * above a content area that starts at height 0. A tap on the header toggles chosen, swaps the
 * arrow and sets the content height to 0 or to contentHeight scaled through ScreenScaler. Opening
 * first calls the OpenSelectViewListener with this button's index. setContent supplies the
 * content, replacing what was there, and records the height to open to.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceManager;

import app.chart.display.AppUtils;
import app.chart.display.ScreenScaler;

public class AxExpandListButton extends LinearLayout {
	
	public FrameLayout headerLayout;
	public LinearLayout contentView;
	public ImageView backgroundImage, arrowImage;
	public TextView titleView;
	public Button clickButton;
	public boolean chosen = false;
	public int index = 0;
	public String arrowUpName, arrowDownName;
	/**
	 * Unscaled height passed to setContent; it is 0 until then, so opening earlier shows no
	 * content.
	 */
	public int contentHeight = 0;

	public AxRadioResettableExpandListButton.OpenSelectViewListener onOpenSelectViewListener;
	
	public AxExpandListButton(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		init();
	}
	
	public void createContentView() {
		contentView = new LinearLayout(getContext());
		// Height 0 hides the content until a header tap gives it room.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(contentParams);
		contentView.setBackgroundColor(Color.WHITE);
		addView(contentView);
	}
	
	public void createHeader() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		headerLayout = new FrameLayout(getContext());
		headerLayout.setLayoutParams(layoutParams);
		
		backgroundImage = new ImageView(getContext());
		backgroundImage.setVisibility(View.VISIBLE);
		backgroundImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable("bg_chart_setting01"));
		headerLayout.addView(backgroundImage);
		
		arrowUpName = "btn_up_en";
		arrowDownName = "btn_down";
		arrowImage = new ImageView(getContext());
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(arrowDownName));
		headerLayout.addView(arrowImage);
		
		titleView = new TextView(this.getContext());
		headerLayout.addView(titleView);
		
		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(Color.TRANSPARENT);
		clickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LinearLayout.LayoutParams contentParams;
				// Opening calls onOpenSelectViewListener without a null check, so the listener
				// must be set before the first opening tap.
				if (getChosen()) {
					setChosen(false);
					contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
				} else {
					setChosen(true);
					onOpenSelectViewListener.onOpenSelectView(index);
					contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)ScreenScaler.dpToFloat(contentHeight, false));
				}
				contentView.setLayoutParams(contentParams);
			}
		});
		
		headerLayout.addView(clickButton);
		
		// Background from 0 to 580 and arrow from 580 to 640 fill the header, which is 640 wide,
		// and the click button covers all of it.
		AppUtils.placeView(backgroundImage, 0, 0, 580, 60);
		AppUtils.placeView(arrowImage, 580, 0, 60, 60);
		AppUtils.placeView(titleView, 10, 0, 580, 60);
		AppUtils.placeView(clickButton, 0, 0, 640, 60);
		
		addView(headerLayout);
	}
	
	public void init() {
		// The header is created first, so in this vertical layout it sits above the content.
		createHeader();
		createContentView();
	}

	/**
	 * Replaces any earlier content. The new height takes effect at the next opening tap and does
	 * not resize a section that is already open.
	 */
	public void setContent(FrameLayout frameLayout, int frameLayoutHeight) {
		contentView.removeAllViews();
		contentView.addView(frameLayout);
		contentHeight = frameLayoutHeight;
	}
	
	public boolean getChosen() {
		return chosen;
	}
	
	public LinearLayout getContentView() {
		return contentView;
	}
	
	public int getIndex() {
		return index;
	}
	
	public TextView getTitle() {
		return titleView;
	}
	
	/**
	 * Changes only the flag and the arrow; the header tap handler sets the content height, so
	 * calling this alone neither shows nor hides the content.
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
		
		if (chosen) {
			arrowImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(arrowUpName));
		} else {
			arrowImage.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(arrowDownName));
		}
	}
	
	/**
	 * Replaces the built-in toggle handler, so header taps no longer open the content unless the
	 * new listener does so.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		clickButton.setOnClickListener(clickListener);
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setOnOpenSelectViewListener(AxRadioResettableExpandListButton.OpenSelectViewListener listener) {
		onOpenSelectViewListener = listener;
	}
	
	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}
	
	public void setTitleText(String titleString) {
		titleView.setText(titleString);
	}
	
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}
	
	public void setTitleTextSize(int size) {
		titleView.setTextSize(size);
	}
	
	public void setTitleTypeface(Typeface typeface) {
		titleView.setTypeface(typeface);
	}
}
