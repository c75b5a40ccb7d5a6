/*
 * Value holder for one row: a name plus curr, rate and diff strings, all public.
 */
package com.galsaro.securities;

public class WidgetItem {
	
	 public WidgetItem(String name, String curr ,String rate,String diff)
	 {
		 mName = name;
		 mCurr = curr;
		 mRate = rate;
		 mDiff = diff;
	 }
	 
	 public String mName;
	 public String mCurr;
	 public String mRate;
	 public String mDiff;
}
