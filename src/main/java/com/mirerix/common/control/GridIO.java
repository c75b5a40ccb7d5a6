/*
 * Holds one grid query request and its reply as fixed-width field records, built from the GridI
 * and GridO layouts. beforeSend(false) clears both records and sets up a first query.
 * beforeSend(true) builds a follow-up query from the last reply, and returns false when the
 * reply's xpos starts with '@'. toNBytes serializes the request, and afterReceive clears the reply
 * record before parsing new data into it.
 */
package com.mirerix.common.control;

import com.mirerix.common.struct.StructManager;

public class GridIO implements IGridIO {

	public int vRow = 15;// 查询返回最大行数(显示行数）
	public int nRow = 100;// from_index 查询返回起始行数

	private StructManager structGridI = null;
	private StructManager structGridO = null;
	
	/**
	 * Total request width is the sum of the field widths, which comes to 110 for the current GridI
	 * layout. The GridO total comes to 103.
	 */
	public static int getGridILength()
	{
		int nLength = 0;
		
		for(GridI item:GridI.values())
		{
			nLength += item.getLen();
		}
		
		return nLength;
	}
	
	public static int getGridOLength()
	{
		int nLength = 0;
		
		for(GridO item:GridO.values())
		{
			nLength += item.getLen();
		}
		
		return nLength;
	}

	public GridIO() {
		structGridI = new StructManager(GridI.class);
		structGridO = new StructManager(GridO.class);
	}

	@Override
	public byte[] afterReceive(byte[] data) {
		if (structGridO == null) {
			structGridO = new StructManager(GridO.class);
		}
		structGridO.clear();

		return structGridO.parse(data);
	}

	@Override
	public boolean beforeSend(boolean bNext) {
		if (!bNext) {
			structGridO.clear();

			structGridI.clear();
			// vRow and nRow are read only here, so they must be changed before a first query to
			// take effect.
			structGridI.setValue(GridI.vrow.ordinal(), String.valueOf(vRow));
			structGridI.setValue(GridI.nrow.ordinal(), String.valueOf(nRow));
			structGridI.setValue(GridI.ikey.ordinal(), "0");
		} else {
			// xpos以'@'开头时，不继续进行
			if (structGridO.getValue(GridO.xpos.ordinal()).length() > 0
					&& structGridO.getValue(GridO.xpos.ordinal()).charAt(0) == '@')
				return false;

			// A follow-up request uses ikey "2" and echoes the page and save values from the
			// previous reply, so afterReceive must have run first.
			structGridI.setValue(GridI.ikey.ordinal(), "2");
			structGridI.setValue(GridI.page.ordinal(),
					structGridO.getValue(GridO.page.ordinal()));
			structGridI.setValue(GridI.save.ordinal(),
					structGridO.getValue(GridO.save.ordinal()));
		}

		return true;
	}

	// 首次查询
	public boolean isFirstQuery() {
		// True from a first-query reset until a follow-up sets ikey to "2".
		return structGridI.getValue(GridI.ikey.ordinal()).equals("0");
	}

	@Override
	public byte[] toNBytes() {
		return structGridI.toNBytes('R');
	}

}
