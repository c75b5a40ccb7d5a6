/*
 * Java bindings to routines in the native D3Des library, which is loaded once when the class is
 * first initialised.
 */
package com.mirerix.d3des;

public class D3Des {
	static {
		System.loadLibrary("D3Des");
	}
	public native int GetEncrypt(byte[] passWD, byte[] FBPwd, long nLen, int nSeqno);
	public native int GetDecrypt(byte[] passWD, byte[] FBPwd, long nLen, int nSeqno);
	public native void GetKey(int nSeqno);
	public native void GetRealKey(byte[] IDCard, int nSeqno);
}
