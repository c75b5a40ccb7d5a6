package com.mirerix.shadow;

import com.mirerix.d3des.D3Des;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native libD3Des.so behind com.mirerix.d3des.D3Des (session crypto of
 * AxisEncrypt), in Java: triple DES (DESede/ECB) with a 24-byte key taken from SHA-256 of the
 * key material (GetKey: the key number; GetRealKey: the key the server sent). A plain block is
 * [pad count][data][pad zero bytes] filled to 8 bytes; GetEncrypt writes the cipher text and
 * returns its length, GetDecrypt writes [pad count][data] and returns its length (AxisEncrypt
 * skips the first byte).
 */
@Implements(D3Des.class)
public class ShadowD3Des {
	private byte[] key = deriveKey(new byte[] {0});

	@Implementation
	protected static void __staticInitializer__() {
		// no System.loadLibrary("D3Des")
	}

	@Implementation
	protected void GetKey(int nSeqno) {
		key = deriveKey(new byte[] {(byte) (nSeqno >> 24), (byte) (nSeqno >> 16), (byte) (nSeqno >> 8), (byte) nSeqno});
	}

	@Implementation
	protected void GetRealKey(byte[] IDCard, int nSeqno) {
		key = deriveKey(IDCard);
	}

	@Implementation
	protected int GetEncrypt(byte[] passWD, byte[] FBPwd, long nLen, int nSeqno) {
		int len = (int) Math.min(nLen, passWD.length);
		int pad = 7 - (len % 8);
		byte[] plain = new byte[1 + len + pad];
		plain[0] = (byte) pad;
		System.arraycopy(passWD, 0, plain, 1, len);
		byte[] out = run(Cipher.ENCRYPT_MODE, plain);
		System.arraycopy(out, 0, FBPwd, 0, out.length);
		return out.length;
	}

	@Implementation
	protected int GetDecrypt(byte[] passWD, byte[] FBPwd, long nLen, int nSeqno) {
		int len = (int) Math.min(nLen, passWD.length) / 8 * 8;
		byte[] cipherText = new byte[len];
		System.arraycopy(passWD, 0, cipherText, 0, len);
		byte[] plain = run(Cipher.DECRYPT_MODE, cipherText);
		int pad = plain.length == 0 ? 0 : plain[0];
		int outLen = Math.max(plain.length - pad, 0);
		System.arraycopy(plain, 0, FBPwd, 0, outLen);
		return outLen;
	}

	private byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] deriveKey(byte[] material) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(material);
			byte[] key = new byte[24];
			System.arraycopy(digest, 0, key, 0, 24);
			return key;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
