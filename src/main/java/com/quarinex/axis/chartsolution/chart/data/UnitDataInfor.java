/*
 * Groups a list of label and text pairs with a float x and y coordinate and an integer position.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class UnitDataInfor {
	public ArrayList<UnitDataInforFormat> pUnitData;
	public float floatX;
	public float floatY;
	public int nPosition;
	
	public UnitDataInfor() {
		pUnitData = new ArrayList<UnitDataInforFormat>();
	}
}
