/*
 * Field layouts for a request with a single device field of length 1, and for a reply holding an
 * error code, a message and two keys of length 6; getLen returns each field's length.
 */
package com.mirerix.common.manager.connect;

public class clhovers {
	public static enum clhovers_mid  {
		device(1)   ;

		private int m_len = 0;
        private clhovers_mid(int len) {
        	m_len = len;
        }
        public int getLen() {
        	return m_len;
        }
    }
	
	public static enum clhovers_mod  {
		sECode(4),
		sEMsg(80),
		mkey(6),
		nkey (6)
		;
        private int m_len = 0;
        private clhovers_mod(int len) {
        	m_len = len;
        }
        public int getLen() {
        	return m_len;
        }
    }
}
