/*
 * Writes byte arrays to the Android verbose log as a hex dump of sixteen bytes per row plus a text
 * column, and does nothing while the static shouldLogging switch is off.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.util.Log;

public class KSDebug {

    public static boolean shouldLogging = true;
    public static String LOGKEY = "debug";

    public static void printHex(String title, byte[] data){
        if (shouldLogging){
            Log.v(LOGKEY, title);
            printHex(data);
        }
    }

    public static void printHex(byte[] data) {
        if (!shouldLogging) {
            return;
        }

        int bytesperline = 16;
        StringBuffer d = null;
        char tmp;
        int tmpLength = 0;
        // The loop runs to length inclusive so a partial last row still prints; a length that is
        // an exact multiple of 16 yields one empty final row.
        int length = data.length / bytesperline;

        Log.v(LOGKEY, data.length + "bytes");
        Log.v(LOGKEY, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
        Log.v(LOGKEY, "> ===============================================    ================");

        for (int i = 0; i <= length; i++) {
            d = new StringBuffer(16 * 5 + 3);
            tmpLength = Math.min(bytesperline, data.length - (i * bytesperline));

            for (int j = 0; j < tmpLength; j++) {
                // Masking after the shift keeps negative bytes in 0..15, so byte -1 prints as FF.
                char high = forDigit((data[i * bytesperline + j] >> 4) & 0x0F, 16);
                char low = forDigit(data[i * bytesperline + j] & 0x0F, 16);

                d.append(Character.toUpperCase(high));
                d.append(Character.toUpperCase(low));
                d.append(' ');
            }

            // Pads with 17 - tmpLength groups of three spaces so the text column lines up: a
            // 5-byte row reaches 15 + 36 = 51 characters, the same as a full row's 48 + 3.
            for (int j = bytesperline; j >= tmpLength; j--) {
                d.append("   ");
            }

            for (int j = 0; j < tmpLength; j++) {
                tmp = (char) data[i * bytesperline + j];

                if (isISOControl(tmp)) {
                    d.append('.');
                } else {
                    d.append((char) data[i * bytesperline + j]);
                }
            }

            Log.v(LOGKEY, "> " + d);
        }
    }

    /**
     * Returns '\0' rather than throwing for an out-of-range digit or radix.
     */
    public static char forDigit(int digit, int radix) {
        if ((digit >= radix) || (digit < 0)) {
            return '\0';
        }

        if ((radix < 2) || (radix > 36)) {
            return '\0';
        }

        if (digit < 10) {
            return (char) ('0' + digit);
        }

        return (char) ('a' - 10 + digit);
    }

    /**
     * A negative byte cast to char lands at 0xFF80 or above, outside both ranges, so it is printed
     * as is.
     */
    public static boolean isISOControl(char n) {
        if ((n <= 0x001F) || ((n >= 0x007F) && (n <= 0x009F))) {
            return true;
        }

        return false;
    }

}
