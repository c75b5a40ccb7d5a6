/*
 * Declares the request and reply field layouts. Each constant carries its width, and its ordinal
 * serves as the field index in GridIO, so reordering the constants changes both the record layout
 * and the indices.
 */
package com.mirerix.common.control;

public interface IGridIO {

	enum GridI 
	{
		vrow(2),
		nrow(4),
		vflg(1),
		gdir(1),
		sdir(1), // scol+sdir
		scol(16),
		ikey(1),
		page(4),
		save(80);

		private int m_len;

		private GridI(int nLen) {
			m_len = nLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	enum GridO 
	{
		aflg(1),
		sdir(1), // scol+sdir
		scol(16),
		xpos(1),
		page(4),
		save(80);

		private int m_len;

		private GridO(int nLen) {
			m_len = nLen;
		}

		public int getLen() {
			return m_len;
		}
	}

	byte[] afterReceive(byte[] data);

	boolean beforeSend(boolean bNext);

	byte[] toNBytes();

}
