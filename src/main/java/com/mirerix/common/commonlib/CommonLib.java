/*
 * Static helpers for packing and unpacking fixed-width byte and char fields, splitting delimited
 * buffers, grouping numeric strings with thousands commas, and painting those strings into a
 * TextView whose color follows a leading sign or code character. The display setters funnel
 * through FormatComma, and the splitters pair FindChar or findChar with GetString or getString,
 * which decode with different charsets. The clock getters try AdjustTime first, then a blocking
 * NTP query, then the local clock shifted to UTC+8. The only shared mutable state is
 * DEF_DIV_SCALE, the default scale of the two-argument mathDoubleDiv.
 */
package com.mirerix.common.commonlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.mirerix.singlebuilder.BaseSingleBuilder;
import trade.ObjectTable;

import axis.common.AxisPush;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.AdjustTime;
import com.mirerix.common.AppEnv;
import com.mirerix.common.KwNtpClient;
import com.mirerix.common.commonlib.resolution.BaseResolution;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 共同使用的方法 Common
 */
public class CommonLib {

    //原點後幾位
    public static int DEF_DIV_SCALE = 10;

    /**
     * Moves a leading minus aside and puts a 0 before a bare leading point, so "-.5" becomes
     * "-0.5" and ".25" becomes "0.25"; other text comes back as is and null gives an empty string.
     */
    public static String AddZero(String def) {
        String res = "", plus = "";

        if (def != null) {
            if (def.charAt(0) == '-') {
                plus = def.substring(0, 1);
                def = def.substring(1);
            }
            if (def.length() > 0 && def.charAt(0) == '.') {
                res = plus + "0";
            } else {
                res = plus;
            }
            res += def;
        }

        return res;
    }

    /**
     * size is an end index, not a length: the result holds src[offset] up to src[size - 1], so
     * AllocMemCopy(b, 2, 5) returns three bytes.
     */
    public static byte[] AllocMemCopy(byte[] src, int offset, int size) {
        byte dst[] = new byte[size - offset];

        for (int i = 0; i + offset < size; i++) {
            dst[i] = src[i + offset];
        }

        return dst;
    }

    /**
     * With a null b1 the b2 reference itself is returned, not a copy; otherwise a new array holds
     * b1 followed by b2.
     */
    public static byte[] AppendBytes(byte[] b1, byte[] b2) {
        if (b1 == null) {
            return b2;
        }
        byte[] result = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, result, 0, b1.length);
        System.arraycopy(b2, 0, result, b1.length, b2.length);
        return result;
    }

    /**
     * Each byte is read as a raw digit value, not an ASCII character, weighted by a falling power
     * of ten: bytes {1, 2, 3} with count 3 give 100 + 20 + 3 = 123. If start + count passes the
     * array end the loop never runs and 0 is returned.
     */
    public static int ByteArrayToInt(byte[] b, int start, int count) {
        int end = start + count;
        int retInt = 0;
        int count2 = count;
        while (start < end && end <= b.length) {
            retInt += b[start] * Math.pow(10, count2 - 1);
            count2--;
            start++;
        }

        return retInt;

    }

    /**
     * Same weighting as ByteArrayToInt but subtracts '0', so ASCII digits work: "407" gives 4*100
     * + 0*10 + 7 = 407. There is no end check here, so start + count must stay within the array.
     */
    public static int CharArrayToInt(char[] b, int start, int count) {
        int end = start + count;
        int countTemp = count;
        int retInt = 0;
        while (start < end) {
            retInt += (b[start] - '0') * Math.pow(10, countTemp - 1);
            countTemp--;
            start++;
        }
        return retInt;
    }

    //轉換16進位
    public static String ConvertByteToHexa(byte[] buffer, int start, int length) {
        // length acts as the end index, not a count: bytes from start up to length - 1 are written
        // as two lowercase hex digits each.
        String str = "";
        for (int ii = start; ii < length; ii++) {
            str += String.format("%02x", (buffer[ii])); //一個都加個0
        }
        return str;
    }

    /**
     * The result length is the larger of src.length and max: shorter input is padded with spaces
     * (0x20), longer input is kept whole rather than cut.
     */
    public static byte[] ConvertByteToNBytes(byte[] src, int max) {
        int maxvar = Math.max(src.length, max);
        byte[] tempByte = new byte[maxvar];
        for (int i = 0; i < maxvar; i++) {
            if (src.length <= i) {
                tempByte[i] = (byte) 0x20;
            } else {
                tempByte[i] = src[i];
            }
        }

        return tempByte;
    }

    /**
     * Each char is narrowed to its low eight bits, so only characters up to U+00FF keep their
     * value; StringToBytes encodes with a named charset instead.
     */
    public static byte[] ConvertStringToBytes(String src) {
        int srcLen = src.length();
        byte[] tempByte = new byte[srcLen];
        for (int i = 0; i < srcLen; i++) {
            tempByte[i] = (byte) src.charAt(i);
        }

        return tempByte;
    }

    //從Byte中String的開頭N個
    public static byte[] ConvertStringToBytes(String src, int max) {
        // Pads with 0x00 bytes up to max, unlike ConvertByteToNBytes and ConvertStringToChars,
        // which pad with spaces; input longer than max is kept whole.
        int maxvar = Math.max(src.length(), max);
        byte[] tempByte = new byte[maxvar];
        for (int i = 0; i < maxvar; i++) {
            if (src.length() <= i) {
                tempByte[i] = (byte) 0x00;
            } else {
                tempByte[i] = (byte) src.charAt(i);
            }
        }

        return tempByte;
    }

    public static char[] ConvertStringToChars(String src) {
        int srcLen = src.length();
        char[] tempByte = new char[srcLen];
        for (int i = 0; i < srcLen; i++) {
            tempByte[i] = src.charAt(i);
        }

        return tempByte;
    }

    /**
     * Pads with spaces up to max; as in the byte variants, a longer src is not truncated.
     */
    public static char[] ConvertStringToChars(String src, int max) {
        int maxvar = Math.max(src.length(), max);
        char[] tempByte = new char[maxvar];
        for (int i = 0; i < maxvar; i++) {
            if (src.length() <= i) {
                tempByte[i] = (char) 0x20;
            } else {
                tempByte[i] = src.charAt(i);
            }
        }

        return tempByte;
    }

    /**
     * Unlike the other padders this one always yields exactly max chars: "AB" with max 4 gives "AB
     * ", and "ABCDEF" with max 4 gives "ABCD".
     */
    public static String ConvertStringToNString(String src, int max) {
        String res = "";

        for (int i = 0; i < max; i++) {
            res = res + (src.length() <= i ? ' ' : src.charAt(i));
        }

        return res;
    }

    /**
     * Null gives an empty string; every occurrence of ch is dropped.
     */
    public static String DeleteChar(String def, char ch) {
        String res = "";

        if (def != null) {
            for (int i = 0; i < def.length(); i++) {
                if (def.charAt(i) != ch) {
                    res = res + def.charAt(i);
                }
            }
        }

        return res;
    }

    /**
     * Same as DeleteChar with ','; turns "1,234,567" back into "1234567", undoing FormatComma.
     */
    public static String DeleteComma(String def) {
        String res = "";

        if (def != null) {
            for (int i = 0; i < def.length(); i++) {
                if (def.charAt(i) != ',') {
                    res = res + def.charAt(i);
                }
            }
        }

        return res;
    }

    /**
     * Strips leading zeros after an optional sign but keeps one zero before a decimal point:
     * "-007.50" becomes "-7.50" and "00.5" becomes "0.5". If nothing is left, as with "000" or
     * "-0", the result is "0" without the sign. An empty string is returned unchanged.
     */
    public static String DeleteZero(String def) {
        String res = "";

        if (def.length() > 0) {
            int i;
            String plus = "";
            if (def.charAt(0) == '-') {
                def = def.substring(1);
                plus = "-";
            } else if (def.charAt(0) == '+') {
                def = def.substring(1);
                plus = "+";
            }

            for (i = 0; i < def.length(); i++) {
                if (def.charAt(i) == '0') {
                    continue;
                }

                // Step back onto the zero just before the point so a fraction keeps its leading 0;
                // with i == 0 the string began with the point and there is no zero to keep.
                if (def.charAt(i) == '.' && i > 0) {
                    i--;
                }

                break;
            }

            for (; i < def.length(); i++) {
                res = res + def.charAt(i);
            }

            if (res.length() <= 0) {
                res = "0";
            } else {
                res = plus + res;
            }
        } else {
            res = def;
        }

        return res;
    }

    /**
     * Returns -10, not -1, both for a negative start and for no match; the splitters only test for
     * a negative result.
     */
    public static int FindChar(byte[] strbyte, int start, char find) {
        if (start < 0) {
            return -10;
        }

        for (int i = start; i < strbyte.length; i++) {
            if (strbyte[i] == find) {
                return i;
            }
        }

        return -10;
    }

    /**
     * Index of the next newline at or after start, or -1.
     */
    public static int FindEnd(byte[] strbyte, int start) {
        for (int i = start; i < strbyte.length; i++) {
            if (strbyte[i] == '\n') {
                return i;
            }
        }

        return -1;
    }

    /**
     * Index of the next tab at or after start, or -1.
     */
    public static int FindTab(byte[] strbyte, int start) {
        for (int i = start; i < strbyte.length; i++) {
            if (strbyte[i] == '\t') {
                return i;
            }
        }

        return -1;
    }

    /**
     * Inputs shorter than 10 chars pass through; 10 to 17 chars give the first 8, a dash and the
     * next 2, dropping anything after index 10; 18 or more give four groups 8-2-5-rest, so
     * "123456789012345678" becomes "12345678-90-12345-678".
     */
    public static String FormatAccount(String acctstr) {
        String res = "", temp = "";
        if (acctstr.length() < 10) {
            res = acctstr;
        } else {
            temp = acctstr.substring(0, 8) + "-" + acctstr.substring(8, 10);
            if (acctstr.length() < 18) {
                res = temp;
            } else {
                temp = temp + "-" + acctstr.substring(10, 15) + "-" + acctstr.substring(15);
                res = temp;
            }
        }

        return res;
    }

    /**
     * Works on the digits after any minus sign. cut is the size of the first group, and a comma
     * follows each digit whose 1-based position mod 3 equals cut, except the last digit: 1234567
     * has length 7 and cut 1, so commas follow positions 1 and 4, giving "1,234,567"; -1234 gives
     * "-1,234". When the length divides by 3, cut is 0 and commas follow positions 3, 6 and so on.
     */
    public static String FormatComma(int num) {
        String temp = "";
        String res = "";

        temp = "" + num;
        if (num < 0) {
            res = "-";
            temp = temp.substring(1);
        }
        int cut = temp.length() % 3;
        for (int i = 0; i < temp.length(); i++) {
            if (((i + 1) % 3) == cut && i != temp.length() - 1) {
                res = res + temp.charAt(i);
                res = res + ",";
            } else {
                res = res + temp.charAt(i);
            }
        }

        return res;
    }

    /**
     * Same grouping as the int overload, but the text is used as given and no sign is removed, so
     * SignComma and the Set*Text methods strip the sign first. Strings of three or fewer chars and
     * any string containing a point come back unchanged, which is why FormatCommaDot splits off
     * the fraction before calling it.
     */
    public static String FormatComma(String strdata) {
        String res = "";

        if (strdata.equals("")) {
            return "";
        } else if (strdata.length() <= 3) {
            return strdata;
        }

        if (strdata.indexOf('.') != -1) {
            return strdata;
        }

        int cut = strdata.length() % 3;
        for (int i = 0; i < strdata.length(); i++) {
            if (((i + 1) % 3) == cut && i != strdata.length() - 1) {
                res = res + strdata.charAt(i);
                res = res + ",";
            } else {
                res = res + strdata.charAt(i);
            }
        }
        return res;
    }

    /**
     * Drops the fraction without rounding, then groups the integer part: "1234.99" becomes
     * "1,234".
     */
    public static String FormatCommaDeleteDot(String strdata) {
        String res = "";

        if (strdata.equals("")) {
            return "";
        }

        if (strdata.indexOf('.') != -1) {
            strdata = strdata.substring(0, strdata.indexOf('.'));
        }

        if (strdata.length() <= 3) {
            return strdata;
        }

        int cut = strdata.length() % 3;
        for (int i = 0; i < strdata.length(); i++) {
            if (((i + 1) % 3) == cut && i != strdata.length() - 1) {
                res = res + strdata.charAt(i);
                res = res + ",";
            } else {
                res = res + strdata.charAt(i);
            }
        }

        return res;
    }

    /**
     * Groups the integer part and keeps the point plus at most two fraction digits, cut not
     * rounded: "1234.5678" gives "1,234.56" while "1234.5" gives "1,234.5". Without a point it is
     * plain FormatComma.
     */
    public static String FormatCommaDot(String strdata) {
        String res = "";
        String substr1 = "";
        String substr2 = "";

        int pos_dot = strdata.indexOf('.');
        if (pos_dot == -1) {
            return FormatComma(strdata);
        }

        substr1 = strdata.substring(0, pos_dot);
        substr2 = strdata.substring(pos_dot);

        // substr2 starts with the point, so three chars are the point and two digits.
        if (substr2.length() > 3) {
            res = FormatComma(substr1) + substr2.substring(0, 3);
        } else {
            res = FormatComma(substr1) + substr2;
        }
        return res;
    }

    /**
     * Inserts points after the year and month of a yyyyMMdd string: "20230315" gives "2023.03.15";
     * anything past index 6 stays in the day part, and strings under 8 chars pass through.
     */
    public static String FormatDate(String strdata) {
        String res = "";
        if (strdata.length() < 8) {
            return strdata;
        }

        res = strdata.substring(0, 4) + "." + strdata.substring(4, 6) + "." + strdata.substring(6);

        return res;
    }

    /**
     * Decodes datas from offset up to the end index size, exclusive. mode true decodes as MS949
     * and false uses the platform default charset; getString further down slices the same way but
     * decodes UTF-8.
     */
    public static String GetString(byte[] datas, int offset, int size, boolean mode) throws UnsupportedEncodingException {
        int len = size - offset;
        byte[] newByte = new byte[len];

        for (int i = 0; i < len; i++) {
            newByte[i] = datas[offset + i];
        }

        return mode ? new String(newByte, "MS949") : new String(newByte);
    }

    /**
     * Steps back tradeDate calendar days, weekends included, one per loop pass, from a yyyyMMdd
     * number. From "20240301" with 1 the day is 1, so the month falls to 2 and, since 2024 % 4 ==
     * 0, the day becomes 29, giving "20240229". Leap years follow the divisible-by-4 test alone. A
     * zero or negative count returns the input reformatted.
     */
    public static String GetTradeDate(String currentDate, int tradeDate) {
        // The number is split arithmetically: 20240301 % 10000 = 301, so day = 1, month = 3 and
        // year = 2024.
        int year = Integer.parseInt(currentDate);
        int month = year % 10000;
        int day = month % 100;
        month = month / 100;
        year = year / 10000;

        for (int i = 0; i < tradeDate; i++) {
            if (day == 1) {
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }

                if (month == 2) {
                    day = year % 4 == 0 ? 29 : 28;
                } else {
                    day = (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
                }
            } else {
                day--;
            }
        }

        String strYear = String.format("%04d", year);
        String strMonth = String.format("%02d", month);
        String strDay = String.format("%02d", day);

        return strYear + strMonth + strDay;
    }

    /**
     * Copies src[start] up to src[end - 1] into dst starting at dstPos and returns the same dst
     * array; dst must have room for end - start entries from dstPos.
     */
    public static byte[] MemCopy(byte[] dst, byte[] src, int dstPos, int start, int end) {
        for (int i = 0; start + i < end; i++) {
            dst[dstPos + i] = src[start + i];
        }

        return dst;
    }

    /**
     * Each byte is cast straight to char, which sign-extends, so a byte of 0x80 or above becomes a
     * char in U+FF80..U+FFFF rather than U+0080..U+00FF.
     */
    public static char[] MemCopy(char[] dst, byte[] src, int dstPos, int start, int end) {
        for (int i = 0; start + i < end; i++) {
            dst[dstPos + i] = (char) src[start + i];
        }

        return dst;
    }

    public static char[] MemCopy(char[] dst, char[] src, int dstPos, int start, int end) {
        for (int i = 0; start + i < end; i++) {
            dst[dstPos + i] = src[start + i];
        }

        return dst;
    }

    /**
     * Always returns a new array, unlike AppendBytes: both present gives bytes1 then bytes2, one
     * null gives a copy of the other, and both null give an empty array.
     */
    public static byte[] MergeTwoBytes(byte[] bytes1, byte[] bytes2) {
        if (bytes1 != null && bytes2 != null) {
            byte[] bytes = new byte[bytes1.length + bytes2.length];
            int temp = 0;
            for (int i = 0; i < bytes1.length; i++) {
                bytes[temp] = bytes1[i];
                temp++;

            }
            for (int i = 0; i < bytes2.length; i++) {
                bytes[temp] = bytes2[i];
                temp++;
            }
            return bytes;

        } else {
            if (bytes2 == null) {
                return bytes1 == null ? new byte[0] : bytes1.clone();
            }
            if (bytes1 == null) {
                byte[] bytes = new byte[bytes2.length];
                for (int i = 0; i < bytes2.length; i++) {
                    bytes[i] = bytes2[i];

                }
                return bytes;
            }

            return new byte[0];
        }
    }

    //解析byte1拆成vector
    public static int ParsingCharByteArray(byte[] strbuf, ArrayList<String> v1, char fd) {
        // Splits strbuf on fd, decodes each piece as MS949, appends it to v1 and returns the
        // number of pieces added. For "a,b,c" it adds "a", "b" and "c" and returns 3. Leading or
        // inner empty fields are kept as "", but a trailing delimiter adds no final empty piece,
        // so "a,b," gives 2. With no delimiter the whole buffer is added and 1 returned.
        int ret = 0;
        int start = 0;
        int bpos = 0;
        try {
            bpos = FindChar(strbuf, start, fd);
            // FindChar reports both no match and a bad start as -10, hence the < 0 test.
            if (bpos < 0) {
                v1.add(GetString(strbuf, 0, strbuf.length, true));
                return 1;
            }

            while (bpos >= 0) {
                v1.add(GetString(strbuf, start, bpos, true));
                start = bpos + 1;
                bpos = FindChar(strbuf, start, fd);
                // After the last delimiter the tail is added within the same pass, so both the
                // piece before the delimiter and the tail are counted in that pass.
                if (bpos < 0 && start < strbuf.length) {
                    String b = GetString(strbuf, start, strbuf.length, true);
                    if (b.length() > 0) {
                        v1.add(b);
                        ret++;
                    }
                }
                ret++;
            }

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset stops the split; pieces already added stay in v1 and the
            // count reached so far is returned.
            e.printStackTrace();
        }

        return ret;

    }

    //解析strbuf1拆成vector
    public static int ParsingCharString(String strbuf, ArrayList<String> v1, String fd) {
        // String form of ParsingCharByteArray with the same counting and the same rule for a
        // trailing delimiter. Each step skips one char past the match start, which fits a
        // single-character fd.
        int ret = 0;


        int bpos = strbuf.indexOf(fd);
        if (bpos < 0) { //如果找不到符號
            v1.add(strbuf);
            return 1;
        }

        String temp = "";
        int k = 0;
        while (bpos >= 0) {
            temp = strbuf.substring(0, bpos);
            v1.add(temp);
            strbuf = strbuf.substring(bpos + 1); //後面剩餘的
            bpos = strbuf.indexOf(fd);
            if (bpos < 0 && strbuf.length() > 0) {
                v1.add(strbuf.substring(0, strbuf.length()));
                k++;
            }
            k++;
        }
        ret = k;

        return ret;

    }

    /**
     * Drops trailing zeros and, if that leaves a trailing point, puts one zero back: "12.3400"
     * gives "12.34" and "5.00" gives "5.0". Null or an all-zero string gives an empty string.
     */
    public static String RTrimZero(String src) {

        String result = "";
        if (src == null)
            return result;


        for (int i = src.length() - 1; i >= 0; i--) {
            if (src.charAt(i) != '0') {
                if (src.charAt(i) == '0') {
                    result = src.charAt(i) + result;
                } else {
                    result = src.substring(0, i + 1) + result;
                    break;
                }
            }
        }

        if (result.length() > 0 && result.charAt(result.length() - 1) == '.')
            result += "0";

        return result;
    }

    //使用正規表達
    public static boolean RegExpresswithPattern(String src, String pattern) {
        // The pattern is compiled on every call, and Matcher.matches requires all of src to match,
        // not just a part.
        boolean result = false;

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(src);
        result = m.matches();

        return result;
    }

    //根據不同的值，set不同的顏色
    public static void SetDiffText(TextView view, String data) {
        // The first char is either a sign or a code digit '0' to '5' that picks a prefix symbol
        // and a color; the rest, trimmed, is comma grouped. Codes 1 and 2 and '+' are red, 4 and 5
        // and '-' are blue, 0 and 3 are black, so "2 1500" shows the U+FF5E char then "1,500" in
        // red. Any other first char, digits 6 to 9 included, shows the whole text grouped in
        // black. An empty string clears the view.
        if (data.length() > 0) {
            char c = data.charAt(0);
            if (c < '0' || '5' < c) {  //非數字，直接顯示
                if (c != '+' && c != '-') {
                    view.setText(FormatComma(data));
                    view.setTextColor(Color.BLACK);
                    return;
                }
            }

            switch (c) {
                case '1':
                    data = data.substring(1).trim();
                    view.setText("" + '\u221F' + FormatComma(data));
                    view.setTextColor(Color.RED);
                    break;
                case '2':
                    data = data.substring(1).trim();
                    view.setText("" + '\uFF5E' + FormatComma(data));
                    view.setTextColor(Color.RED);
                    break;
                case '3':
                    data = data.substring(1).trim();
                    view.setText(FormatComma(data));
                    view.setTextColor(Color.BLACK);
                    break;
                case '4':
                    data = data.substring(1).trim();
                    view.setText("" + '\u22BF' + FormatComma(data));
                    view.setTextColor(Color.BLUE);
                    break;
                case '5':
                    data = data.substring(1).trim();
                    view.setText("" + '\u222A' + FormatComma(data));
                    view.setTextColor(Color.BLUE);
                    break;
                case '+':
                    view.setText("" + '\uFF5E' + FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.RED);
                    break;
                case '-':
                    view.setText("" + '\u222A' + FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.BLUE);
                    break;
                case '0':
                    // A lone "0" and exactly "0.00" are shown as they are; any other value
                    // starting with 0 loses that first char as a code, so "0123" shows "123".
                    if (data.length() == 1) {
                        view.setText("0");
                        view.setTextColor(Color.BLACK);
                        return;
                    } else if (data.equals("0.00")) {
                        view.setText("0.00");
                        view.setTextColor(Color.BLACK);
                        return;
                    }
                    data = data.substring(1).trim();
                    view.setText(FormatComma(data));
                    view.setTextColor(Color.BLACK);
                    break;
            }
        } else {
            view.setText("");
            view.setTextColor(Color.BLACK);
        }


    }

    /**
     * Without a point it defers to SetPriceText. Otherwise only the integer part is comma grouped
     * and the fraction, point included, is appended unchanged: "+1234.56" shows "1,234.56" in red.
     * Unsigned values keep whatever text color the view already had, since this path sets none.
     */
    public static void SetDotIndexText(TextView view, String data) {
        int pos_dot = data.indexOf('.');
        if (pos_dot == -1) {
            SetPriceText(view, data);
            return;
        }


        String substr1 = data.substring(0, pos_dot);
        String substr2 = data.substring(pos_dot);


        if (data.length() > 0) {
            char c = substr1.length() > 0 ? substr1.charAt(0) : ' ';
            if (c != '+' && c != '-') {
                view.setText(FormatComma(substr1) + substr2);
            } else {
                switch (c) {
                    case '+':
                        substr1 = substr1.substring(1).trim();
                        view.setText(FormatComma(substr1) + substr2);
                        view.setTextColor(Color.RED);

                        break;
                    case '-':
                        substr1 = substr1.substring(1).trim();
                        view.setText(FormatComma(substr1) + substr2);
                        view.setTextColor(Color.BLUE);

                        break;
                }
            }
        }
    }

    //顯示百分比
    public static void SetPercentText(TextView view, String data) {
        // Appends a percent sign. Unsigned values are black, a '+' is dropped and shown red, and a
        // '-' is kept and shown blue, so "-1.25" shows "-1.25%". An empty string clears the text
        // but leaves the color.
        if (data.length() > 0) {
            char c = data.charAt(0);
            if (c != '+' && c != '-') {
                view.setText(data + "%");
                view.setTextColor(Color.BLACK);
                return;
            }

            switch (c) {
                case '+':
                    if (data.equals("0")) {
                        view.setText(data.substring(1) + "%");
                        view.setTextColor(Color.BLACK);
                        return;
                    }

                    view.setText(data.substring(1) + "%");
                    view.setTextColor(Color.RED);

                    break;
                case '-':
                    view.setText(data + "%");
                    view.setTextColor(Color.BLUE);

                    break;
            }
        } else {
            view.setText("");
        }


    }

    /**
     * The sign is never shown; it only picks red for '+' and blue for '-', and unsigned values are
     * black, so "-1500" shows "1,500" in blue. The digits go through FormatComma, so a value with
     * a point is not grouped.
     */
    public static void SetPriceText(TextView view, String data) {
        if (data.length() > 0) {
            char c = data.charAt(0);

            if (c != '+' && c != '-') {
                view.setText(FormatComma(data));
                view.setTextColor(Color.BLACK);
                return;
            }

            switch (c) {
                case '+':
                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.RED);
                    break;
                case '-':
                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.BLUE);
                    break;
            }
        } else {
            view.setText("");
        }

    }

    /**
     * Like SetDiffText but with no prefix symbols: a leading space, sign or code digit '0' to '5'
     * is removed and only picks the color, red for '+', 1 and 2, blue for '-', 4 and 5, black for
     * a space, 0 and 3. Any other first char shows the whole string grouped in black.
     */
    public static void SetPriceTextForInterest(TextView view, String data) {
        if (data.length() > 0) {
            char c = data.charAt(0);

            if (c < '0' || '5' < c) { //非數字，直接顯示
                if (c != '+' && c != '-' && c != ' ') {

                    view.setText(FormatComma(data));
                    view.setTextColor(Color.BLACK);
                    return;
                }
            }

            if (c == ' ') {
                data = data.substring(1).trim();
                view.setText(FormatComma(data));
                view.setTextColor(Color.BLACK);
                return;
            }

            if (c == '+') {
                view.setText(FormatComma(data.substring(1).trim()));
                view.setTextColor(Color.RED);
                return;
            }
            if (c == '-') {
                view.setText(FormatComma(data.substring(1).trim()));
                view.setTextColor(Color.BLUE);
                return;
            }

            switch (c) {
                case '0':
                case '3':
                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.BLACK);
                    break;
                case '1':
                case '2':
                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.RED);
                    break;

                case '4':
                case '5':

                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.BLUE);
                    break;


            }
        } else {
            view.setText("");
        }
    }

    /**
     * Appends a percent sign: '+' is dropped and shown red, '-' is kept and shown blue, exactly
     * "0.00" is black, and any other value, unsigned ones such as "1.50" included, is red.
     */
    public static void SetProfitPercentText(TextView view, String data) {
        if (data.length() > 0) {
            char c = data.charAt(0);
            switch (c) {
                case '+':
                    data = data.substring(1) + "%";
                    view.setText(data);
                    view.setTextColor(Color.RED);
                    break;
                case '-':
                    data = data + "%";
                    view.setText(data);
                    view.setTextColor(Color.BLUE);
                    break;
                default:
                    if (data.equals("0.00")) {
                        data = data + "%";
                        view.setText(data);
                        view.setTextColor(Color.BLACK);
                        break;
                    }
                    data = data + "%";
                    view.setText(data);
                    view.setTextColor(Color.RED);
                    break;
            }


        } else {
            view.setText("");
        }
    }

    /**
     * A leading '0' is shown whole in black and a '-' is removed and shown blue; anything else is
     * red after a leading '+' is removed, so "+2500" and "2500" both show "2,500" in red.
     */
    public static void SetProfitText(TextView view, String data) {
        if (data.length() > 0) {
            char c = data.charAt(0);

            switch (c) {
                case '0':
                    view.setText(FormatComma(data));
                    view.setTextColor(Color.BLACK);
                    break;
                case '-':
                    view.setText(FormatComma(data.substring(1).trim()));
                    view.setTextColor(Color.BLUE);
                    break;
                default:
                    if (c == '+') {
                        data = data.substring(1).trim();
                    }
                    view.setText(FormatComma(data.trim()));
                    view.setTextColor(Color.RED);
                    break;
            }
        } else {
            view.setText("");
        }
    }

    //設定TR byte
    public static byte[] SetTRByte(byte[] trdata, String data, int offset, int length, boolean mode) {
        // Writes data into trdata[offset] up to trdata[offset + length - 1] as a fixed-width
        // field, space padded on the right and cut at length, and returns the same trdata. mode
        // true encodes with KSC5601 first, so the cut counts bytes, not chars; mode false narrows
        // each char to its low eight bits. If the charset is unsupported, bytes stays empty and
        // the field becomes all spaces.
        byte[] bytes = new byte[0];
        if (mode) {
            try {
                bytes = data.getBytes("KSC5601");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < length; i++) {
                if (i < bytes.length) {
                    trdata[offset + i] = bytes[i];
                } else {
                    trdata[offset + i] = (byte) 0x20;
                }
            }

        } else {
            String ConString = ConvertStringToNString(data, length);
            for (int i = 0; i < length; i++) {
                // ConvertStringToNString already pads with spaces, so both branches store 0x20 for
                // a space.
                if (ConString.charAt(i) == ' ') {
                    trdata[offset + i] = (byte) 0x20;
                } else {
                    trdata[offset + i] = (byte) ConString.charAt(i);
                }
            }
        }

        return trdata;
    }

    /**
     * Keeps a leading sign and groups the rest: "-12345" gives "-12,345". Empty input gives an
     * empty string.
     */
    public static String SignComma(String data) {
        String res = "";

        if (data.length() > 0) {
            if (data.charAt(0) == '+' || data.charAt(0) == '-') {
                res += data.charAt(0);
                data = data.substring(1);
            }
            res += FormatComma(data);
        }

        return res;
    }


    /**
     * Keeps the sign, groups the integer part and appends the fraction untouched: "+1234.5" gives
     * "+1,234.5". A string starting with the point, such as ".5", has an empty integer part and
     * yields an empty string.
     */
    public static String SignCommaDot(String strdata) {
        String res = "";
        String substr1 = "";
        String substr2 = "";

        int pos_dot = strdata.indexOf('.');
        if (pos_dot == -1) {
            return SignComma(strdata);
        }

        substr1 = strdata.substring(0, pos_dot);
        substr2 = strdata.substring(pos_dot);

        if (substr1.length() > 0) {

            if (substr1.charAt(0) == '+' || substr1.charAt(0) == '-') {
                res += substr1.charAt(0);
                substr1 = substr1.substring(1);
            }

            res += FormatComma(substr1);
            return res + substr2;
        }
        return res;
    }

    /**
     * A null encoding means UTF8. If offset + size runs past buf the copy is skipped and size zero
     * bytes are decoded instead of failing. An unsupported charset yields an empty string.
     */
    public static String StrFromEncoded(byte[] buf, int offset, int size, String strEncoding) {
        String msg = "";
        try {
            byte[] temp = new byte[size];
            if (strEncoding == null)
                strEncoding = "UTF8";

            if (offset + size <= buf.length)
                System.arraycopy(buf, offset, temp, 0, size);
            msg = new String(temp, strEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return msg;
    }

    /**
     * Returns null, not an empty array, when the charset name is not supported.
     */
    public static byte[] StringToBytes(String msg, String strEncoding) {
        byte[] b = null;

        try {
            b = msg.getBytes(strEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * An empty string gives 0; a leading point gets a 0 and a leading '+' is dropped before
     * Double.parseDouble, which still throws NumberFormatException on other text; null fails at
     * the length check.
     */
    public static double StringToDouble(String input) {
        if (input.length() <= 0) {
            return 0;
        }

        if (input.charAt(0) == '.') {
            input = "0" + input;
        }

        if (input.charAt(0) == '+') {
            input = input.substring(1);
        }

        return Double.parseDouble(input);
    }

    /**
     * Left alignment by default.
     */
    public static byte[] StringToNBytes(String src, String strEncoding, int size) {

        return StringToNBytes(src, strEncoding, size, 'L');
    }

    /**
     * Encodes src with strEncoding and fits it into exactly size bytes, padding with spaces
     * (0x20). 'L' keeps the first size bytes and pads on the right; 'R' walks both arrays from
     * their ends, so "AB" in 4 bytes becomes two spaces then "AB", and a too-long source keeps its
     * last size bytes. A null src is treated as empty.
     */
    public static byte[] StringToNBytes(String src, String strEncoding, int size, char align) {

        if (src == null) {
            src = "";
        }
        byte[] tempByte = new byte[size];

        byte[] srcBytes = null;
        try {
            srcBytes = src.getBytes(strEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int srcLen = srcBytes.length;
        int index = 0;
        int indexDest = 0;
        for (int i = 0; i < size; i++) {

            if ('R' == align) {
                index = srcLen - i - 1;
                indexDest = size - i - 1;

            } else {
                index = i;
                indexDest = i;
            }


            // i counts bytes placed so far, so in both alignments padding starts once all srcLen
            // source bytes are in.
            if (i < srcLen) {
                tempByte[indexDest] = srcBytes[index];
            } else {
                tempByte[indexDest] = (byte) 0x20;  //最後補空白
            }

        }

        return tempByte;
    }

    /**
     * Null becomes the literal text "NULL"; otherwise the whole array is decoded as Big5.
     */
    public static String byteToString(byte[] data) {
        String temp = null;

        if (data == null)
            temp = "NULL";
        else
            temp = StrFromEncoded(data, 0, data.length, "Big5");

        return temp;
    }

    /**
     * Masking with 0xFF turns negative bytes into 128..255 before toHexString, and one-digit
     * results get a leading 0, so every byte yields two lowercase hex chars: {0x0A, (byte) 0xF3}
     * gives "0af3".
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * Returns the day count from dat1 to dat2, both parsed with form, positive when dat2 is later;
     * a parse failure returns 0. calendar1 first jumps 365 days per year of difference until the
     * years agree, then the day-of-year gap is added. For dat1 20231231 and dat2 20240102 in
     * yyyyMMdd, the jump adds 365 and lands on 20241230, then 2 - 365 = -363 is added, giving 2.
     */
    public static int calculateDifference(String dat2, String dat1, String form) {
        int ret = 0;

        SimpleDateFormat forma = new SimpleDateFormat(form);

        Date date1, date2;
        try {
            date2 = forma.parse(dat2);
            date1 = forma.parse(dat1);
        } catch (ParseException e) {
            e.printStackTrace();
            return ret;
        }

        Calendar calendar1 = Calendar.getInstance();
        Calendar acalendar1 = Calendar.getInstance();
        acalendar1.setTime(date2);
        calendar1.setTime(date1);

        // A 365-day jump across a leap year can fall one day short of the target year, so the year
        // test repeats until it holds; from 20240101 to 20250101 it runs twice.
        while (calendar1.get(Calendar.YEAR) != acalendar1.get(Calendar.YEAR)) {
            int dif = (acalendar1.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)) * 365;
            ret += dif;
            calendar1.add(Calendar.DAY_OF_YEAR, dif);
        }

        if (calendar1.get(Calendar.DAY_OF_YEAR) != acalendar1.get(Calendar.DAY_OF_YEAR)) {
            int calcAmount = acalendar1.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR);
            ret += calcAmount;
            calendar1.add(Calendar.DAY_OF_YEAR, calcAmount);

        }
        return ret;


    }

    /**
     * Returns null for a null src or a non-positive byteSize. If offset + byteSize passes the end
     * of src, a zero-filled array of byteSize is returned instead of a partial copy.
     */
    public static byte[] copyByteBySize(byte src[], int offset, int byteSize) {
        byte[] result = null;

        if (src == null || byteSize <= 0) {
            return result;
        }

        result = new byte[byteSize];
        if ((offset + byteSize) <= src.length) {
            System.arraycopy(src, offset, result, 0, byteSize);
        }

        return result;
    }

    ////////////////////////////////////////////////
    //      DensityResolution begin               //
    ////////////////////////////////////////////////

    public static float dip2px(float dipValue) {
        // Converts through whatever object BaseSingleBuilder holds under the resoultion name; if
        // none is registered or it is not a BaseResolution, the value comes back unchanged.
        float result = dipValue;
        Object obj = BaseSingleBuilder.getObjInstance(AppEnv.SingleBuilderClassName.resoultion.name());
        if (obj != null && obj instanceof BaseResolution) {

            result = ((BaseResolution) obj).dip2px(dipValue);
        }

        return result;


    }

    public static float px2dip(float pxValue) {
        // Same lookup as dip2px in the other direction; with no resolution object the input is
        // returned as is.
        float result = pxValue;
        Object obj = BaseSingleBuilder.getObjInstance(AppEnv.SingleBuilderClassName.resoultion.name());
        if (obj != null && obj instanceof BaseResolution) {

            result = ((BaseResolution) obj).px2dip(pxValue);
        }

        return result;


    }

    ////////////////////////////////////////////////
    //    DensityResolution end                 //
    ////////////////////////////////////////////////

    public static boolean isDigit(String strNum) {
        // True only when Integer.parseInt accepts the text as given: there is no trimming, so "
        // 12" is false, and values beyond the int range and null are false too, as every exception
        // is caught.
        boolean ret = false;

        try {
            Integer.parseInt(strNum);
            ret = true;
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Trims, then parses; any failure, null included, returns -99.
     */
    public static int stringToInt(String strNum) {
        int ret = -99;

        try {
            ret = Integer.parseInt(strNum.trim());
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * No fallback: a null or unparsable string throws, unlike the two-argument overload.
     */
    public static float stringToFloat(String strNum) {
        float ret;

        ret = Float.parseFloat(strNum);

        return ret;
    }

    /**
     * Trims before parsing and returns def on any failure, null included.
     */
    public static float stringToFloat(String strNum, float def) {
        float ret = def;

        try {
            ret = Float.valueOf(strNum.trim());
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Trims before parsing and returns def on any failure, null included.
     */
    public static int stringToInt(String strNum, int def) {
        int ret = def;

        try {
            ret = Integer.valueOf(strNum.trim());
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Encodes input with the platform default charset, hashes it with SHA-256 and returns 64
     * lowercase hex chars through bytes2Hex, or null if the algorithm is unavailable.
     */
    public static String sha256HashFor(String input) {

        byte[] bytes = input.getBytes();
        try {
            MessageDigest hash;
            hash = MessageDigest.getInstance("SHA-256");
            hash.update(bytes);

            return bytes2Hex(hash.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

    }

    /**
     * An optional sign followed by any number of digits, so the empty string and a lone "+" or "-"
     * match as well.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Digits and points in any order after an optional sign, so "1.2.3" and "." match as well as
     * "3.14".
     */
    public static boolean isDouble(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

    public static boolean isRealString(String str) {
        boolean ret = false;

        if (str != null && !str.equals("")) {
            ret = true;
        }

        return ret;
    }

    /**
     * Walks ObjectTable.codes, at most 64 entries and stopping at the first 0, and for each code
     * lpPush has data for appends the code, a tab, the value and a terminator. Code 15 with "ABC"
     * appends "15\tABC\t"; codes with null data are skipped entirely.
     */
    public static String pushToString(AxisPush lpPush) {

        StringBuilder result = new StringBuilder();

        char enterChar;
        String insertData;

        for (int idx = 0; idx < 64; idx++) {
            if (ObjectTable.codes[idx] == 0) {
                break;
            } else {
                insertData = lpPush.getData(ObjectTable.codes[idx]);

                if (insertData != null) {
                    // Only these two codes end in a line break, a carriage return for 990 and a
                    // line feed for 991; every other code ends with a tab, so its field runs on
                    // into the next.
                    if (ObjectTable.codes[idx] == 990) {
                        enterChar = 0x0D;
                        insertData = String.format("%d%c%s%c", ObjectTable.codes[idx], '\t', insertData, enterChar);
                    } else if (ObjectTable.codes[idx] == 991) {
                        enterChar = 0x0A;
                        insertData = String.format("%d%c%s%c", ObjectTable.codes[idx], '\t', insertData, enterChar);
                    } else {
                        insertData = String.format("%d%c%s%c", ObjectTable.codes[idx], '\t', insertData, '\t');
                    }

                    result.append(insertData);
                }
            }
        }

        return result.toString();
    }

    /**
     * Builds a Date that, formatted in the device's default zone, shows the wall-clock time of
     * UTC+8. The local offset is taken off and eight hours added: on a device at UTC+9 reading
     * 12:00, the instant becomes 02:00 UTC, which displays as 11:00 locally. The offset is read
     * for the current instant, so daylight saving in the device zone is followed.
     */
    public static Date getDateTime()
    {
        Date ret = null;

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        long lTime = now.getTime();
        int offset = tz.getOffset(lTime);
        long lNow = System.currentTimeMillis();

        ret = new Date(lNow - offset + 8 * 60 * 60000);

        return ret;
    }

    /**
     * Going through Double.toString gives each operand its shortest decimal form, so 0.1 + 0.2
     * returns 0.3 rather than 0.30000000000000004.
     */
    public static double mathDoubleAdd(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Same decimal conversion as mathDoubleAdd, applied to subtraction.
     */
    public static double mathDoubleSub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same decimal conversion as mathDoubleAdd, applied to multiplication.
     */
    public static double mathDoubleMul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Divides with HALF_UP rounding at scale fraction digits, so 2 / 3 at scale 2 gives 0.67. A
     * negative scale is rejected before any work, and a zero divisor makes BigDecimal throw
     * ArithmeticException.
     */
    public static double mathDoubleDiv(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * DEF_DIV_SCALE is read at call time, so changing that public field alters every two-argument
     * division.
     */
    public static double mathDoubleDiv(double v1, double v2) {
        return mathDoubleDiv(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * Rounds HALF_UP by dividing by one at the given scale; because the operand comes from
     * Double.toString, 2.345 at scale 2 gives 2.35 rather than being pulled down by its binary
     * value.
     */
    public static double mathDoubleRound(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Same slicing as GetString, but mode true decodes as UTF-8 instead of MS949.
     */
    public static String getString(byte[] datas, int offset, int size, boolean mode) throws UnsupportedEncodingException {
        int len = size - offset;
        byte[] newByte = new byte[len];

        for (int i = 0; i < len; i++) {
            newByte[i] = datas[offset + i];
        }

        return mode ? new String(newByte, "utf8") : new String(newByte);
    }

    /**
     * Same as FindChar, including the -10 result for a bad start or no match.
     */
    public static int findChar(byte[] strbyte, int start, char find) {
        if (start < 0) {
            return -10;
        }

        for (int i = start; i < strbyte.length; i++) {
            if (strbyte[i] == find) {
                return i;
            }
        }

        return -10;
    }

    /**
     * Same splitting and counting as ParsingCharByteArray, but pieces are decoded as UTF-8 through
     * getString.
     */
    public static int parsingCharByteArray(byte[] strbuf, ArrayList<String> v1, char fd) {
        int ret = 0;
        int start = 0;
        int bpos = 0;
        try {
            bpos = findChar(strbuf, start, fd);
            if (bpos < 0) {
                v1.add(getString(strbuf, 0, strbuf.length, true));
                return 1;
            }

            while (bpos >= 0) {
                v1.add(getString(strbuf, start, bpos, true));
                start = bpos + 1;
                bpos = findChar(strbuf, start, fd);
                if (bpos < 0 && start < strbuf.length) {
                    String b = getString(strbuf, start, strbuf.length, true);
                    if (b.length() > 0) {
                        v1.add(b);
                        ret++;
                    }
                }

                ret++;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same splitting and counting as ParsingCharString.
     */
    public static int parsingCharString(String strbuf, ArrayList<String> v1, String fd) {
        int ret = 0;

        int bpos = strbuf.indexOf(fd);
        if (bpos < 0) { //如果找不到符號
            v1.add(strbuf);
            return 1;
        }

        String temp = "";
        int k = 0;
        while (bpos >= 0) {
            temp = strbuf.substring(0, bpos);
            v1.add(temp);
            strbuf = strbuf.substring(bpos + 1); //後面剩餘的
            bpos = strbuf.indexOf(fd);
            if (bpos < 0 && strbuf.length() > 0) {
                v1.add(strbuf.substring(0, strbuf.length()));
                k++;
            }
            k++;
        }
        ret = k;

        return ret;
    }

    /**
     * null counts as length 0.
     */
    public static int getStringLenth(String data) {
        int ret = 0;

        if (data != null) {
            ret = data.length();
        }

        return ret;
    }

    /**
     * Counts the chars after the point in Double.toString, so 1.25 gives 2 and 3.0 gives 1, since
     * that text always has at least one fraction digit. For values printed in exponent form, such
     * as 1.0E10, the exponent chars are counted too, giving 4.
     */
    public static int getDecimals(double num) {
        int ret = 0;
        String str = String.valueOf(num);
        if (-1 != str.indexOf(".")) {
            ret = str.length() - str.indexOf(".") - 1;
        }
        return ret;

    }

    /**
     * Scales by the app's scaledDensity, which follows the user's font size setting, and adds 0.5
     * before truncating so positive results round to nearest: 15 sp at 1.5 gives 22.5 + 0.5 = 23
     * px.
     */
    public static int sp2px(float spValue) {
        final float fontScale = BaseMyApp.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    // the first component is the alpha
    public static int iosColorToColor(float a, float r, float g, float b) {
        // Each component from 0 to 1 is scaled to 0..255 and truncated, so 0.5 becomes 127; alpha
        // comes first, as in Color.argb.
        return Color.argb((int) (255 * a), (int) (255 * r), (int) (255 * g), (int) (255 * b));
    }

    /**
     * A new Paint on each call, with only its color set.
     */
    public static Paint iosColorToPaint(float a, float r, float g, float b) {
        Paint paint = new Paint();
        paint.setColor(iosColorToColor(a, r, g, b));
        return paint;
    }

    /**
     * The time source falls back in order: the adjusted time from AdjustTime, returned as is
     * without the s tag, then an NTP query, then the UTC+8 local clock. The tags are pasted
     * unquoted into a SimpleDateFormat pattern, so letters in them are read as pattern letters;
     * with ":", ":" and "" the result looks like "13:05:09". The NTP step blocks the calling
     * thread.
     */
    public static String getHHMMSSwithHtagMtagStag(String h, String m, String s) {
        String adjtime = AdjustTime.getInstance().getAdjustedTime(h, m);
        if (adjtime != null) {
            return adjtime;
        }

        Date date = getNTPTime();
        if (date == null) {
            date = getDateTime();
        }

        SimpleDateFormat format = new SimpleDateFormat("HH" + h + "mm" + m + "ss" + s, Locale.TAIWAN);

        return format.format(date);
    }

    /**
     * Runs the query on a new thread but joins it at once, so the caller waits for it to finish.
     * The second host is asked only when requestTime reports failure for the first, each call
     * given 10000 as its timeout argument. A zero from getNtpTime means no answer and yields null,
     * which the callers take as the signal to use getDateTime.
     */
    private static Date getNTPTime() {
        Date result = null;
        final KwNtpClient client = new KwNtpClient();
        String[] iphost = new String[] {"clock.stdtime.gov.tw", "tock.stdtime.gov.tw"};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    String host = iphost[i];
                    boolean bret = client.requestTime(host, 10000);
                    if (bret) {
                        break;
                    }
                }
            }
        });

        thread.start();
        try {
            // An interrupt while waiting is only printed; the client is read anyway and may still
            // hold 0.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Read after join, so whatever the worker thread stored is visible here.
        long ntptime = client.getNtpTime();
        if (ntptime != 0) {
            result = new Date();
            result.setTime(ntptime);
        }

        return result;
    }

    /**
     * A non-null server date from AdjustTime is returned as is, and the tags are then ignored.
     * Otherwise the same NTP then UTC+8 fallback as the time getter applies, formatted by
     * Android's DateFormat with a four-digit year, so tags "/", "/" and "" produce text like
     * "2024/03/15".
     */
    public static String getYYMMDDwithYtagMtagDtag(String y, String m, String d) {
        String ret;

        String adjdate = AdjustTime.getInstance().getServerDate();
        if (adjdate != null) {
            ret = adjdate;
            return ret;
        }

        Date date = getNTPTime();
        if (date == null) {
            date = getDateTime();
        }
        ret = (String) DateFormat.format("yyyy" + y + "MM" + m + "dd" + d, date.getTime());

        return ret;
    }

    /**
     * context is unused; each call returns a new random UUID, so the value differs on every call.
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

}
