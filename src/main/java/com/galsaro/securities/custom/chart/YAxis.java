/*
 * Holds the scale settings of one vertical chart axis: its range, base value, tick interval,
 * position and number of decimals. The constructor sets the defaults and then calls reset, which
 * assigns the same values again.
 */
package com.galsaro.securities.custom.chart;

import android.graphics.Rect;

public class YAxis {
	Rect frame;
	boolean isUsed;
	float max;
	float min;
	float ext;
	float baseValue;
	boolean symmetrical;		//±0
	boolean baseValueSticky;	//設定 最大值 與最小值 是否相等於 與 中間值
	float paddingTop;
	int tickInterval;
	int pos;
	int decimal;

	
	public YAxis(){
		isUsed = false;
		max = 0;
		min = 0;
		ext = 0;
		baseValue = 0;
		baseValueSticky = false;	//設定 最大值 與最小值 是否相等於 與 中間值
		symmetrical = false;		//±0
		paddingTop = 15;
		tickInterval = 1;
		pos = 0;
		decimal = 2;
		reset();
	}
	
	
	/**
	 * Only the constructor calls this, so every axis starts with decimal 2, tickInterval 1,
	 * paddingTop 15 and the other values at zero or false.
	 */
	private void reset(){
		isUsed = false;
		decimal = 2;	
		min = 0;
		max = 0;
		ext = 0;
		baseValue = 0;		
		symmetrical = false;	//±0
		baseValueSticky = false;
		paddingTop = 15; 		
		tickInterval = 1;
		pos = 0;
	}
}
