/*
 * Length tables: each enum constant stores a length given at declaration and returned by getLen,
 * so PVSUnit curr is 12 and PVStat nvol is 3.
 */
package com.mirerix.common.control.PriceVolume;

public class Price_Volume
{
	public static int MAX_R = 128 ;

	public enum Null{
		Null(1);

		private int m_len ;
		private Null(int len){
			m_len = len ;
		}
		public int getLen(){ return m_len ;}
	}

	public enum PVSUnit{
		curr(12),
		cvol(9) ;

		private int m_len ;
		private PVSUnit(int len){
			m_len = len ;
		}
		public int getLen(){ return m_len ;}
	}

	public enum PVStat{
		basp(12),
		open(12),
		curr(12),
		nvol(3);

		private int m_len ;
		private PVStat(int len){
			m_len = len ;
		}
		public int getLen(){ return m_len ;}
	}
}
