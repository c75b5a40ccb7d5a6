/*
 * Declares the session-crypto plug-in: byte-buffer encryption and decryption by size, key setup,
 * and release.
 */
package axis.services.define;

/** Engine session-crypto plug-in (AxisEncrypt). */
public interface piAxisEncrypt {
	byte[] decrypt(byte[] data, int size);
	byte[] encrypt(byte[] data, int size);
	void free();
	int onEncrypt(byte[] mkey, byte[] sec, int maxSizeSec);
}
