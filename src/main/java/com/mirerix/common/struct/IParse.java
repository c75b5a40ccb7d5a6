/*
 * Contract each registered parser meets: parse bytes with an optional sender, reset state, report
 * identifiers.
 */
package com.mirerix.common.struct;

import com.mirerix.common.wizard.BaseSender;

public interface IParse {
	public void clear();
	public int getSessionID();
	public int getStat();
	public String getTrCode();
	public byte[] mid();
	public byte[] parse(byte[] input, BaseSender sender);
}
