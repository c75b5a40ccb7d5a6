/*
 * Defines integer codes for chart intervals and an enum that gives a fixed length to each named
 * data-header field.
 */
package com.mirerix.common.control.kwdailychart;

public class GEnv {
    public static final int GI_DAY = 0x0001;
    public static final int GI_WEEK = 0x0002;
    public static final int GI_MONTH = 0x0003;
    public static final int GI_MINUTE = 0x0004;
    public static final int GI_TICK = 0x0005;

    public enum dataH {
        count(6), ncol(2), dindex(1), ltic(4), option(8), rcode(16), ikey(1),
        xpos(1), save(80);

        /**
         * Set only by the constructor, so each field's length stays fixed.
         */
        private int m_len = 0;

        dataH(int len) {
            m_len = len;
        }

        public int getLen() {
            return m_len;
        }

    }
}
