package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

/**
 * Plain holder for a major and minor key pair. Both default to 0.
 */
public class TRScreenInformation {
	/** Major Key */
	public int m_nMajorKey;
	
	/** Minor Key */
	public int m_nMinorKey;
}
