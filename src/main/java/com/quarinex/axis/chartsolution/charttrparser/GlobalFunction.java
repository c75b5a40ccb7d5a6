/*
 * Static helpers that parse fixed-width and delimited byte records and numeric strings, build
 * space-padded byte fields, reshape number text, and colour Android TextViews by a token's leading
 * sign or code character. The parsers turn digit runs and delimiter-separated text into ints,
 * lists and maps, and the copy and padding helpers fill fixed-length byte records. The formatting
 * helpers strip signs, zeros, commas and decimals and regroup digits, and the Set*Text methods
 * build on them to choose what a view shows and in which colour. Date stepping, display scaling,
 * XOR over strings, price step lookup and reading one zip entry round it out. No mutable state is
 * shared, so the methods can be called in any order.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class GlobalFunction {
  /**
   * Market type codes compared with nCodeType in GetNextPrice; only TYPE_KOSDAQ and TYPE_ETF get
   * their own branch there, and every other value, these included, uses the general table.
   */
  private static final int TYPE_TOTAL     = 0 ;  //전체
  private static final int TYPE_KOSPI     = 1 ;  //코스피
  private static final int TYPE_KOSDAQ    = 2 ;  //코스닥
  private static final int TYPE_ETF       = 3 ;  //ETF
  private static final int TYPE_SR        = 4 ;  //SR
  
  /**
   * Reads nCount ASCII digits from start as a decimal number, weighting each by a power of ten
   * that shrinks as nCount is decremented: bytes '1','2','3' give 1*100 + 2*10 + 3 = 123. The loop
   * stops early at the array end, but the weights still follow the full width, so "12" read with
   * nCount 3 yields 120.
   */
  public static int ByteArrayToInt(byte[] arrayData, int start, int nCount){
    int ret = 0;
    int end = start + nCount;
    for(int i = start; i < end; i++){
      if(i >= arrayData.length) break;
      // Any byte outside '0'..'9' (48..57) resets the result to 0 and ends the loop, so a field
      // with a space or sign reads as 0.
      if(arrayData[i] < 48 || arrayData[i] > 57) {
        ret = 0;
        break;
      }
      // Math.pow returns a double, so each step adds in double and is cast back to int.
      ret = (int) (ret + (arrayData[i] - 48) * Math.pow(10, nCount -1));
      nCount--;
    }
    return ret;
  }
  
  //String -> Int 변환
  public static int StringToInt(String strToken){
    // An empty token gives 0. Otherwise one leading '+' or '-' is cut off before Integer.parseInt,
    // so "+12" and "-12" both yield 12, and any other non-integer text throws
    // NumberFormatException.
    int nResult = 0 ;
    if(strToken.length() > 0){
      char chrFirst = strToken.charAt(0) ;
      switch(chrFirst){
        case '+' : 
        case '-' :
          nResult = Integer.parseInt(strToken.substring(1)) ;
          break ;
        default :
          nResult = Integer.parseInt(strToken) ;
          break ;
      }
    } 
    return nResult ;
  }
  public static double StringToDouble(String strToken) {
    // Works like StringToInt but through Double.parseDouble: the sign is dropped, "-3.5" yields
    // 3.5, and empty input gives 0.
    double dResult = 0;
    if(strToken.length() <= 0) dResult = 0;
    else {
      char chrFirst = strToken.charAt(0);
      if(chrFirst == '.') strToken = "" + strToken;
      switch(chrFirst){
        case '+' :
        case '-' : dResult = Double.parseDouble(strToken.substring(1)) ; break;
        default  : dResult = Double.parseDouble(strToken); break;
      }
    }
    return dResult;
  }
  //  Char Array To Int
  public static int CharArrayToInt(char[] arrayData, int start, int nCount){
    // Same weighting as ByteArrayToInt but with no digit or bounds check: a non-digit char adds
    // its offset from '0' times its weight, and reading past the array throws
    // ArrayIndexOutOfBoundsException.
    int ret = 0;
    int end = start + nCount;
    for(int i = start; i < end; i++){
      ret = (int) (ret + (arrayData[i] - 48) * Math.pow(10, nCount -1));
      nCount--;
    }
    return ret;
  }
  
  public static byte[] ConvertStringToBytes(String src)
  {
    // The result has the string's length, and each char is cast to byte, keeping only its low 8
    // bits, so chars above 255 are not preserved.
    byte[] arrByte = new byte[src.length()];
    
    for (int i = 0; i < arrByte.length; i++){
      arrByte[i] = (byte)src.charAt(i);
    }

    return arrByte;
  }
  
  public static char[] ConvertStringToChars(String src)
  {
    char[] arrByte = new char[src.length()];
    
    for (int i = 0; i < arrByte.length; i++){
      arrByte[i] = src.charAt(i);
    }

    return arrByte;
  }
  
  public static char[] ConvertStringToChars(String src, int nCount)
  {
    // Pads with spaces up to nCount but never truncates, because the array takes the larger of the
    // two lengths: "ab" with 4 gives "ab  ", and "abcdef" with 4 keeps all 6 chars.
    int nMax = Math.max(src.length(), nCount);
    char[] arrByte = new char[nMax];
    
    for (int i = 0; i < nMax; i++){
      if(src.length() <= i)
        arrByte[i] = ' ';
      else
        arrByte[i] = src.charAt(i);
    }

    return arrByte;
  }
  
  public static byte[] ConvertStringToBytes(String src, int nCount)
  {
    // Byte form of the padded copy above: short sources are space-filled to nCount, longer ones
    // are kept whole, and each char is cast to byte.
    int nMax = Math.max(src.length(), nCount);
    byte[] arrByte = new byte[nMax];
    
    for (int i = 0; i < nMax; i++){
      if(src.length() <= i)
        arrByte[i] = ' ';
      else
        arrByte[i] = (byte)src.charAt(i);
    }

    return arrByte;
  }
  
  public static String ConvertStringToNString(String src, int nCount)
  {
    // Unlike the array versions, the result is exactly nCount chars, truncated or space-padded:
    // "abcdef" with 4 gives "abcd", and "ab" gives "ab  ". An nCount of zero or less gives an
    // empty string. SetTRByte depends on this fixed length.
    String strReturn = "";
    
    for (int i = 0; i < nCount; i++){
      if(src.length() <= i)
        strReturn += " ";
      else
        strReturn += src.charAt(i);
    }

    return strReturn;
  }

  public static int ConvertHexaStringToInt(String src)
  {
    // Each char is weighted by 16 to the power of its distance from the right end. Only lowercase
    // 'a'..'f' count as 10..15, and every other char is taken as its offset from '0', so "1f"
    // gives 1*16 + 15 = 31 while uppercase letters fall to the else branch.
    int nVal = 0;
    int nLen = src.length();
    
    for(int i=0 ; i<nLen ; i++)
    {
      char cChar = src.charAt(i);
      if('a' <= cChar && cChar <= 'f')
      {
        nVal += ((cChar - 'a' + 10) * Math.pow(16, nLen - i - 1));
      }
      else
      {
        nVal += ((cChar - '0') * Math.pow(16, nLen - i - 1));
      }
    }

    return nVal;
  }
  
  public static String ConvertByteToHexa(byte[] src, int nStartIndex, int nEndIndex){
    String strReturn = "";

    for (int i = nStartIndex; i < nEndIndex; i++)
    {
      strReturn += String.format("", src[i]);
    }

    return strReturn;
  }
  
  //  받아온 스트링을파싱
  public static void ParsingCharString(String strArray, Map<String, String> mapStrData, String strSplit){
    // Walks strArray one delimiter at a time and treats the pieces as alternating key and value:
    // even-numbered pieces become the pending key and odd-numbered ones are stored under it.
    // "A,1,B,2," puts A->1 and B->2. Text after the last delimiter is dropped, and a repeated key
    // overwrites the earlier value.
    String strData;
    int nCount = 0;
    int nNext = strArray.indexOf(strSplit);
    String strSymbol = "";
    
    while(nNext >=0){
      strData = strArray.substring(0,nNext).trim() ;
      
      if(nCount % 2 == 0)
      {
        strSymbol = strData;
      }
      else
      {
        String strPrice = strData;
        mapStrData.put(strSymbol, strPrice);
      }
      
      // Skipping nNext + 1 moves past exactly one character, so strSplit is expected to be a
      // single character here and in the list version below.
      strArray = strArray.substring(nNext + 1) ;
      nNext = strArray.indexOf(strSplit);
      nCount++;
    }
  }
  
  public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, String strSplit){
    // Appends each trimmed piece, including empty ones between adjacent delimiters, and unlike the
    // map version also adds a non-empty tail after the last delimiter. "a,b,c" gives [a, b, c] and
    // returns 3. Input with no delimiter adds nothing and returns 0, even when non-empty.
    String strData;
    int nCount = 0;
    int nNext = strArray.indexOf(strSplit) ;
    while (nNext >= 0){
      strData = strArray.substring(0, nNext).trim() ;
      arrStrData.add(strData) ;
      strArray = strArray.substring(nNext+1) ;
      nNext = strArray.indexOf(strSplit) ;
      // The tail is checked only once, when no further delimiter remains. It counts only when
      // non-blank after trimming, so a trailing "," adds no extra element.
      if (nNext < 0 && strArray.length() > 0){
        strData = strArray.substring(0, strArray.length()).trim() ;
        if (strData.length() > 0){
          arrStrData.add(strData) ;
          nCount++ ;
        }
      }
      nCount++ ;
    }
    return nCount;
  }
  
  public static int ParsingCharByte(byte[] byteArray, ArrayList<String> arrStrData, char cSplit){
    // Byte-array counterpart of the list parser. FindChar locates each cSplit, returning -10 when
    // none is left, which ends the loop like any negative index. Each piece is decoded by
    // GetString with isHangul set and then trimmed.
    String strData;
    int nCount = 0;

    int iIndex = 0;
    try {
      int nNext = FindChar(byteArray, iIndex, cSplit) ;
      while (nNext >= 0){
        strData = GetString(byteArray, iIndex, nNext, true).trim() ;
        arrStrData.add(strData) ;
        iIndex = nNext + 1;
        nNext = FindChar(byteArray, iIndex, cSplit) ;
        if (nNext < 0 && iIndex < byteArray.length){
          strData = GetString(byteArray, iIndex, byteArray.length, true).trim() ;
          if (strData.length() > 0){
            arrStrData.add(strData) ;
            nCount++ ;
          }
        }
        nCount++ ;
      }
    } catch (UnsupportedEncodingException e) {
      // On a decoding failure the stack trace is printed and the count so far is returned, with
      // arrStrData keeping every piece added before the failure.
      e.printStackTrace();
    }
    return nCount;
  }

  //  방향돠에 따라 잘라낸다
  public static String LTrimChar(String strData, char cDel){
    // Removes one leading '+' or '-', then every leading cDel, so "-00120" with '0' returns "120".
    // An input made only of cDel characters returns an empty string, which SetCommaText treats as
    // zero.
    int i;
    String strReturn;
    String strSign = "" ;
    
    if(strData.length() > 0){
      if(strData.charAt(0) == '-'){
        strData = strData.substring(1) ;
        strSign = "" ;
      } else if(strData.charAt(0) == '+'){
        strData = strData.substring(1) ;
        strSign = "" ;
      }
    }else{
      return strData;
    }
    for (i = 0; i < strData.length(); i++){
      char cChar = strData.charAt(i);
      if (cChar != cDel) break;
    }
    strReturn = strData.substring(i);
    if (strReturn.length() <= 0) return "";
    strData = strSign + strReturn;
    return strData;
  }
  
  //  두개의 byte를 합친다
  public static byte[] MergeTwoBytes( byte[] arrLeft, byte[] arrRight) // arrLeft + arrRight
  {
    // Always returns a new array. When both inputs are present it holds arrLeft followed by
    // arrRight. A null arrLeft gives a copy of arrRight, and a null arrRight gives a clone of
    // arrLeft. If both are null, reading arrRight.length throws NullPointerException.
    byte[] bs;
    if (arrLeft != null && arrRight != null){
      bs = new byte[arrLeft.length + arrRight.length];
      int i = 0, j = 0;
      for (i=0; i < arrLeft.length; i++ ){
        bs[j++] = arrLeft[i];
      }
      for (i=0; i < arrRight.length; i++){
        bs[j++] = arrRight[i];
      }
    }
    else if (arrLeft == null){
      bs = new byte[arrRight.length];
      int j = 0;
      for (int k=0; k < arrRight.length; k++){
        bs[j++] = arrRight[k];
      }
    }
    else{
      bs = arrLeft.clone();
    }

    return bs;
  }

  //  AllocMemCopy
  public static byte[] AllocMemCopy(byte[] srcArray, int srcstartIndex, int srcLength){
    // Here srcLength is an end index, not a length: srcArray[srcstartIndex..srcLength) goes into a
    // new array of srcLength - srcstartIndex bytes. Start 2 with srcLength 5 copies indexes 2, 3
    // and 4. A start beyond srcLength throws NegativeArraySizeException.
    byte[] returnArray = new byte[srcLength - srcstartIndex];
    
    int i;
    for(i = 0 ; ;i++){
      if(i + srcstartIndex>= srcLength) break;
      returnArray[i] = srcArray[srcstartIndex + i];
    }
    return returnArray;
  }
  //  MemCopy
  public static byte[] MemCopy(byte[] srcArray, int srcstartIndex, int srcLength){
    // Unlike AllocMemCopy, srcLength here is a real count: exactly srcLength bytes starting at
    // srcstartIndex go into a new array.
    byte[] returnArray = new byte[srcLength];
    
    int i;
    for(i = 0 ; ; i++){
      if(i >= srcLength) break;
      returnArray[i] = srcArray[srcstartIndex + i];
    }
    return returnArray;
  }
  //  MemCopy
  public static byte[] MemCopy(byte[] dstArray, byte[] srcArray, int dststartIndex, int srcstartIndex, int srcLength){
    // Copies src[srcstartIndex..srcLength) into dstArray starting at dststartIndex, treating
    // srcLength as an end index as AllocMemCopy does, so start 1 with srcLength 4 copies 3 bytes.
    // The caller's dstArray is changed in place and returned.
    int i;
    for(i = 0 ; ; i++){
      if(i + srcstartIndex>= srcLength) break;
      dstArray[dststartIndex + i] = srcArray[srcstartIndex + i];
    }
    return dstArray;
  }

  //  MemCopy
  public static char[] MemCopy(char[] dstArray, char[] srcArray, int dststartIndex, int srcstartIndex, int srcLength){
    // Char form of the in-place copy above, with the same end-index meaning of srcLength.
    int i;
    for(i = 0 ; ; i++){
      if(i + srcstartIndex>= srcLength) break;
      dstArray[dststartIndex + i] = srcArray[srcstartIndex + i];
    }
    return dstArray;
  }
  //  MemCopy
  public static char[] MemCopy(char[] dstArray, byte[] srcArray, int dststartIndex, int srcstartIndex, int srcLength){
    // Same in-place copy from bytes to chars. The byte-to-char cast sign-extends first, so byte
    // values above 0x7F become chars near 0xFFFF rather than 128..255.
    int i;
    for(i = 0 ; ; i++){
      if(i + srcstartIndex>= srcLength) break;
      dstArray[dststartIndex + i] = (char) srcArray[srcstartIndex + i];
    }
    return dstArray;
  }
  
  //  앞의 부호를 뺀다(정수로 변환되는 애들 숫자열의 앞 문자열을 뺀다)
  //  SubStringSign
  public static String SubStringSign(String strData){
    // Trims the text and removes one leading '+' or '-', so " -1500 " becomes "1500"; blank input
    // gives an empty string.
    String strData1 = strData.trim();
    if (strData1.equals("") || strData1.equals("")){
      strData1 = "";
    }else{
      if(strData1.length() > 0){
        if (strData1.charAt(0) == '-' || strData1.charAt(0) =='+'){
          strData1 = strData1.substring(1);
        }
      }else{
        strData1 = "";
      }
    }
    return strData1;
  }
  
  /**
   * Walks the decimal text and marks a group boundary after each index where (ii + 1) % 3 equals
   * length % 3, never after the last char. For "1234567" (nMod 1) the boundaries fall after '1'
   * and '4', giving 1|234|567. For a length divisible by 3, such as "123456", nMod is 0 and the
   * boundary falls after index 2.
   */
  public static String FormatComma(int Number) {
    String tempStr = "";
    tempStr += Number;

    String retStr = "";
    int nMod = tempStr.length()%3;

    for(int ii=0; ii<tempStr.length(); ii++) {
      if((ii+1)%3 == nMod && ii != tempStr.length()-1) {
        retStr += tempStr.charAt(ii);
        // The separator literal is appended only at those boundaries; the digits themselves are
        // copied in order.
        retStr += "";
      }else {
        retStr += tempStr.charAt(ii);
      }
    }

    return retStr;
  }
  
  public static String SignComma(String strNumber) {
    if(strNumber.length() > 0) {
      if(strNumber.charAt(0) == '+' || strNumber.charAt(0) == '-') {
        // A leading sign char is kept as is and only the remaining digits are grouped.
        return strNumber.charAt(0) + FormatComma(strNumber.substring(1));
      }else {
        return FormatComma(strNumber);
      }
    }else {
      return "";
    }
    
  }
  
  public static String FormatComma(String strNumber) {
    if(strNumber.equals("")) {
      strNumber = "";
    }else if(strNumber.length()>3 && strNumber.indexOf('.') == -1) {
      boolean bMinus = false;
      if(strNumber.charAt(0) == '-') {
        bMinus = true;
        strNumber = strNumber.substring(1);
      }
      String retStr = "";
      // Grouping uses the same boundary rule as FormatComma(int), applied to the text after any
      // '-' has been removed.
      int nMod = strNumber.length()%3;
  
      for(int ii=0; ii<strNumber.length(); ii++) {
        if((ii+1)%3 == nMod && ii != strNumber.length()-1) {
          retStr += strNumber.charAt(ii);
          retStr += "";
        }else {
          retStr += strNumber.charAt(ii);
        }
      }
      if(bMinus) {
        strNumber = "" + retStr;
      } 
      else
        strNumber = retStr;
    }
    return strNumber;
  }

  public static String FormatCommaDot(String str){
    // Splits at the first '.', groups the integer part and keeps at most the dot plus two
    // decimals: "1234.5678" gives the grouped "1234" followed by ".56". Input with no dot goes
    // straight to FormatComma.
    int i = str.indexOf('.');

    if (i == -1){
      return FormatComma(str);
    }
    else{
      String strNumber = str.substring(0, i);
      String strRest = str.substring(i);

      if(strRest.length() > 3)
        return FormatComma(strNumber) + strRest.substring(0, 3);
      else
        return FormatComma(strNumber) + strRest;
    }
  }
  
  public static String DeleteDecimal(String strSrc){
    // Cuts from the first '.' only when it is not at index 0, so ".5" is returned unchanged and
    // "12.5" becomes "12".
    int i = strSrc.indexOf('.');
    if(i>0)
      return strSrc.substring(0, i);
    else
      return strSrc;
  }
  
  public static String DeleteComma(String strSrc){
    // A null input gives an empty string rather than throwing; DeleteChar below does the same for
    // any given char.
    String s = "";
    if(strSrc != null){
      for(int i=0;i<strSrc.length();i++){
        if(strSrc.charAt(i) != ','){
          s += strSrc.charAt(i);
        }
      }
    }
    return s;
  }
  public static String DeleteChar(String strSrc, char ch){
    String s = "";
    if(strSrc != null){
      for(int i=0;i<strSrc.length();i++){
        if(strSrc.charAt(i) != ch){
          s += strSrc.charAt(i);
        }
      }
    }
    return s;
  }
  
  public static  String GetString(byte[] arrayData, int iStartIndex, int iEndIndex, boolean isHangul) throws UnsupportedEncodingException{
    // Copies the range [iStartIndex, iEndIndex) into a buffer of that size and stops at the first
    // zero byte. The rest of the buffer stays zero and is still decoded, so the returned string
    // keeps the range's full length. An end below the start throws NegativeArraySizeException.
    byte[] byteData = new byte[iEndIndex - iStartIndex];
    for(int i = 0; i < byteData.length; i++){
      if(arrayData[iStartIndex + i] == 0) break;
      byteData[i] = arrayData[iStartIndex + i];
    }
    if(isHangul) return new String(byteData, "");
    else return new String(byteData);
  }
  
  public static  String GetDeleteNullString(byte[] arrayData, int iStartIndex, int iEndIndex, boolean isHangul) throws UnsupportedEncodingException{
    byte[] byteData = new byte[iEndIndex - iStartIndex];
    for(int i = 0; i < byteData.length; i++){
      if(arrayData[iStartIndex + i] == 0) continue;
      byteData[i] = arrayData[iStartIndex + i];
    }
    if(isHangul) return new String(byteData, "");
    else return new String(byteData);
  }

  public static int FindChar(byte[] arrayData, int iStartIndex, char cChar){
    // Returns the index of the first matching byte at or after iStartIndex, or -10 when the start
    // is negative or nothing matches. Bytes compare as signed values, so only chars below 128 can
    // ever match. Callers test for a result of at least 0.
    if(iStartIndex < 0) return -10;
    
    for(int i = iStartIndex; i < arrayData.length; i++){
      if(arrayData[i] == cChar) return i;
    }
    return -10;
  }  
  
  public static int FindTab(byte[] arrayData, int iStartIndex){
    // Looks for byte 9 (tab) and returns -1 when none is found, unlike FindChar's -10.
    for(int i = iStartIndex; i < arrayData.length; i++){
      if(arrayData[i] == 9) return i;
    }
    return -1;
  }  
  
  public static int FindEnd(byte[] arrayData, int iStartIndex){
    // Looks for byte 10 (newline) and returns -1 when none is found.
    for(int i = iStartIndex; i < arrayData.length; i++){
      if(arrayData[i] == 10) return i;
    }
    return -1;
  }
  
  public static void SetPercentText(TextView pView, String strToken, boolean bSign){
    // An empty token clears the text but leaves the previous colour.
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      char chrFirst = strToken.charAt(0);
      // Unsigned tokens are shown as given in black. A '+' token is shown without its sign in red.
      // A '-' token is shown in blue, keeping its minus only when bSign is true.
      if((chrFirst != '+') && (chrFirst != '-')) {
        pView.setText(strToken + "");
        pView.setTextColor(Color.BLACK);
      }else{
        switch(chrFirst){
          case '+' :
            if(strToken.equals("")){
              pView.setText(strToken.substring(1) + "");
              pView.setTextColor(Color.BLACK);
            }else{
              pView.setText(strToken.substring(1) + "");
              pView.setTextColor(Color.RED);
            }
            break;
          case '-' :
            if(bSign)
              pView.setText(strToken + "");
            else
              pView.setText(strToken.substring(1) + "");
            pView.setTextColor(Color.BLUE);
            break;
        }
      }
    }
  }
  
  public static void SetPercentText(TextView pView, String strToken, boolean bSign, boolean bBackWhite){
    // Same sign rules as the three-argument version, but bBackWhite picks the colours: black and
    // blue on a white background, white and 0xFF518AFF otherwise. A '+' token is red either way.
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      char chrFirst = strToken.charAt(0);
      if((chrFirst != '+') && (chrFirst != '-')) {
        pView.setText(strToken + "");
        if(bBackWhite)
          pView.setTextColor(Color.BLACK);
        else
          pView.setTextColor(Color.WHITE);
      }else{
        switch(chrFirst){
          case '+' :
            if(strToken.equals("")){
              pView.setText(strToken.substring(1) + "");
              pView.setTextColor(Color.BLACK);
            }else{
              pView.setText(strToken.substring(1) + "");
              pView.setTextColor(Color.RED);
            }
            break;
          case '-' :
            if(bSign)
              pView.setText(strToken + "");
            else
              pView.setText(strToken.substring(1) + "");
            if(bBackWhite)
              pView.setTextColor(Color.BLUE);
            else
              pView.setTextColor(0xFF518AFF);
            break;
        }
      }
    }
  }
  
  public static void SetDiffText(TextView pView, String strToken, boolean bSign){
    // The first char is either a sign or a code digit '0'..'5': '+', '1' and '2' show red, '-',
    // '4' and '5' show 0xFF518AFF, and '0' and '3' show black. For those cases the text after the
    // first char is trimmed and grouped by FormatComma. Any other first char formats the whole
    // token in black, and an empty token clears the view to black.
    if(strToken.length() <= 0){
      pView.setText("");
      pView.setTextColor(Color.BLACK);
    }else{
      char chrFirst = strToken.charAt(0);
      if( ( '0' <= chrFirst && chrFirst <= '5' ) || ( chrFirst == '+' || chrFirst == '-' ) ) {
        switch(chrFirst){
          case '+' :
          case '2' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.RED);
            
            break;
          case '-' :
          case '5' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(0xFF518AFF);
            
            break;
          case '0' :
              // A token that is only "0" clears the view to black; the break keeps it from
              // reaching the formatting lines below.
              if(strToken.length() == 1){
                pView.setText("");
                pView.setTextColor(Color.BLACK);
                break;
              }
            if(strToken.equals("")){
              pView.setText("");
              pView.setTextColor(Color.BLACK);
            }
            pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.BLACK);
            break;
          case '1' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.RED);
            
            break;
          case '3' :
            pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.BLACK);
            break;
          case '4' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(0xFF518AFF);
            
            break;
        }
      }else{
        pView.setText(FormatComma(strToken));
        pView.setTextColor(Color.BLACK);
      }
    }
  }
  
  public static void SetDiffText(TextView pView, String strToken, boolean bSign, boolean bBackWhite){
    // Same code mapping as the three-argument version, with bBackWhite choosing black or white for
    // neutral codes and blue or 0xFF518AFF for falling ones; rising codes stay red. An empty token
    // clears the text without touching the colour.
    if(strToken.length() <= 0){
      pView.setText("");
    }else{
      char chrFirst = strToken.charAt(0);
      if( ( '0' <= chrFirst && chrFirst <= '5' ) || ( chrFirst == '+' || chrFirst == '-' ) ) {
        switch(chrFirst){
          case '+' :
          case '2' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.RED);
            break;
          case '-' :
          case '5' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            if(bBackWhite)
              pView.setTextColor(Color.BLUE);
            else
              pView.setTextColor(0xFF518AFF);
            break;
          case '0' :
            if(strToken.length() == 1){
              pView.setText("");
            }else if(strToken.equals("")){
              pView.setText("");
            }else{
              pView.setText(FormatComma(strToken.substring(1).trim()));
            }
            if(bBackWhite)
              pView.setTextColor(Color.BLACK);
            else
              pView.setTextColor(Color.WHITE);
            break;
          case '1' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.RED);
            break;
          case '3' :
            pView.setText(FormatComma(strToken.substring(1).trim()));
            if(bBackWhite)
              pView.setTextColor(Color.BLACK);
            else
              pView.setTextColor(Color.WHITE);
            break;
          case '4' :
            if(bSign)
              pView.setText("" + FormatComma(strToken.substring(1).trim()));
            else
              pView.setText(FormatComma(strToken.substring(1).trim()));
            if(bBackWhite)
              pView.setTextColor(Color.BLUE);
            else
              pView.setTextColor(0xFF518AFF);
            break;
        }
      }else{
        pView.setText(FormatComma(strToken));
        if(bBackWhite)
          pView.setTextColor(Color.BLACK);
        else
          pView.setTextColor(Color.WHITE);
      }
    }
  }
  
  public static void SetDiffText(TextView pViewSign, TextView pViewData, String strToken, boolean bZero, boolean bBackWhite){
    // Both views are cleared first, so every branch starts from empty text. The code char in the
    // first position sets both views' colour. Unlike the single-view versions, '3' has no case
    // here and goes to default along with any unrecognised char, getting neutral colours.
    pViewSign.setText("");
    pViewData.setText("");
    if(strToken.length() <= 0){
      if(bBackWhite){
        pViewSign.setTextColor(Color.BLACK);
        pViewData.setTextColor(Color.BLACK);
      }else{
        pViewSign.setTextColor(Color.WHITE);
        pViewData.setTextColor(Color.WHITE);
      }
    }else{
      char chrFirst = strToken.charAt(0);
      switch(chrFirst){
        case '+':
        case '2':
          pViewSign.setText("");
          pViewSign.setTextColor(Color.RED);
          
          pViewData.setText(FormatComma(strToken.substring(1).trim()));
          pViewData.setTextColor(Color.RED);
          break;
        case '-':
        case '5':
          pViewSign.setText("");
          pViewData.setText(FormatComma(strToken.substring(1).trim()));
          if(bBackWhite){
            pViewSign.setTextColor(Color.BLUE);
            pViewData.setTextColor(Color.BLUE);
          }else{
            pViewSign.setTextColor(0xFF518AFF);
            pViewData.setTextColor(0xFF518AFF);
          }
          break;
        case '0':
          if(strToken.length() == 1){
            pViewSign.setText("");
            pViewData.setText("");
          }else if(strToken.equals("")){
            pViewSign.setText("");
            pViewData.setText("");
          }else{
            pViewSign.setText("");
            pViewData.setText(FormatComma(strToken.substring(1).trim()));
          }
          if(bBackWhite){
            pViewSign.setTextColor(Color.BLACK);
            pViewData.setTextColor(Color.BLACK);
          }else{
            pViewSign.setTextColor(Color.WHITE);
            pViewData.setTextColor(Color.WHITE);
          }
          break;
        case '1':
          pViewSign.setText("");
          pViewSign.setTextColor(Color.RED);
          
          pViewData.setText(FormatComma(strToken.substring(1).trim()));
          pViewData.setTextColor(Color.RED);
          break;
        case '4':
          pViewSign.setText("");
          pViewData.setText(FormatComma(strToken.substring(1).trim()));
          if(bBackWhite){
            pViewSign.setTextColor(Color.BLUE);
            pViewData.setTextColor(Color.BLUE);
          }else{
            pViewSign.setTextColor(0xFF518AFF);
            pViewData.setTextColor(0xFF518AFF);
          }
          break;
        default :
          pViewSign.setText("");
          if(bZero)
            pViewData.setText("");
          else
            pViewData.setText("");
          if(bBackWhite){
              pViewSign.setTextColor(Color.BLACK);
              pViewData.setTextColor(Color.BLACK);
            }else{
              pViewSign.setTextColor(Color.WHITE);
              pViewData.setTextColor(Color.WHITE);
            }
            break;
      }
    }
  }
  
  public static void SetDotIndexText(TextView pView, String strToken){
    // With no '.', the token is handed to SetPriceText. Otherwise only the integer part is grouped
    // and the fraction is appended unchanged, in red for '+', blue for '-' and black when
    // unsigned. A token that starts with '.' leaves strNumber empty, so charAt(0) throws
    // StringIndexOutOfBoundsException.
    int i = strToken.indexOf('.');
    if(i == -1)
      SetPriceText(pView, strToken);
    else{
      String strNumber = strToken.substring(0, i);
      String strRest = strToken.substring(i);
      char chrFirst = strNumber.charAt(0);
      if(chrFirst != '+' && chrFirst != '-'){
        pView.setText(FormatComma(strNumber) + strRest);
        pView.setTextColor(Color.BLACK);
      }else{
        switch(chrFirst){
          case '+':
            pView.setText(FormatComma(strNumber.substring(1).trim()) + strRest);
            pView.setTextColor(Color.RED);
            break;
          case '-':
            pView.setText(FormatComma(strNumber.substring(1).trim()) + strRest);
            pView.setTextColor(Color.BLUE);
            break;
        }
      }
    }
  }
  
  public static void SetCommaText(TextView pView, String strToken) {
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      // LTrimChar drops any sign and the leading zeros, so "+0001234.50" becomes "1234.50", which
      // FormatCommaDot then shows with the grouped "1234" and ".50". A result that is empty or
      // parses to zero clears the view. Non-numeric text throws NumberFormatException from
      // Float.parseFloat. The colour is never changed here.
      String s = LTrimChar(strToken,'0');
      if(s.length() <= 0 || Float.parseFloat(s) == 0)
        pView.setText("");
      else{
        char chrFirst = s.charAt(0);
        if(chrFirst != '+' && chrFirst != '-'){
          pView.setText(FormatCommaDot(s));
        }else{
          pView.setText(FormatCommaDot(s.substring(1).trim()));
        }
      }
    }
  }
  
  public static void SetPriceText(TextView pView, String strToken){
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      char chrFirst = strToken.charAt(0);
      // Unsigned tokens show black and '+' tokens show red without the sign. For '-', the whole
      // trimmed token, minus included, is passed to FormatComma and shown in 0xFF518AFF.
      if(chrFirst != '+' && chrFirst != '-'){
        pView.setText(FormatComma(strToken));
        pView.setTextColor(Color.BLACK);
      }else{
        switch(chrFirst){
          case '+':
            pView.setText(FormatComma(strToken.substring(1).trim()));
            pView.setTextColor(Color.RED);
            break;
          case '-':
            pView.setText(FormatComma(strToken.trim()));
            pView.setTextColor(0xFF518AFF);
            break;
        }
      }
    }
  }
  
  public static void SetPriceText(TextView pView, String strToken, boolean bZero){
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      // The zero test runs only when bZero is true. Since StringToInt uses Integer.parseInt, a
      // decimal token such as "12.5" throws NumberFormatException, so this variant suits integer
      // tokens only. Unlike the two-argument version, '-' loses its sign and shows in Color.BLUE.
      if(bZero == true && StringToInt(strToken) == 0)
        pView.setText("");
      else{
        char chrFirst = strToken.charAt(0);
        if(chrFirst != '+' && chrFirst != '-'){
          pView.setText(FormatComma(strToken));
          pView.setTextColor(Color.BLACK);
        }else{
          switch(chrFirst){
            case '+':
              pView.setText(FormatComma(strToken.substring(1).trim()));
              pView.setTextColor(Color.RED);
              break;
            case '-':
              pView.setText(FormatComma(strToken.substring(1).trim()));
              pView.setTextColor(Color.BLUE);
              break;
          }
        }
      }
    }
  }
  
  public static void SetPriceTextBlack(TextView pView, String strToken){
    // Variant for dark backgrounds: unsigned text is white. An empty token only sets the colour to
    // white and leaves the existing text.
    if(strToken.length() <= 0)
        pView.setTextColor(Color.WHITE);
    else{
      char chrFirst = strToken.charAt(0);
      if(chrFirst != '+' && chrFirst != '-'){
          pView.setText(FormatComma(strToken));
          pView.setTextColor(Color.WHITE);
      }else{
          switch(chrFirst){
              case '+':
                  pView.setText(FormatComma(strToken.substring(1).trim()));
                  pView.setTextColor(Color.RED);
                  break;
              case '-':
                  pView.setText(FormatComma(strToken.substring(1).trim()));
                  pView.setTextColor(0xFF518AFF);
              break;
        }
      }
    }
  }
  
  public static void SetNormalText(TextView pView, String strToken, Boolean bNum){
    // The sign picks the colour, and bNum decides whether the rest goes through FormatComma or is
    // shown raw. bNum is a boxed Boolean, so a null value throws NullPointerException once a
    // non-empty token reaches the switch.
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      if(strToken.equals("")){
        pView.setTextColor(Color.BLACK);
        pView.setText("");
      }else{
        char chrFirst = strToken.charAt(0);
        switch(chrFirst){
          case '+' :
            if(bNum)
              pView.setText("" + FormatComma(strToken.substring(1)));
            else
              pView.setText(strToken.substring(1));
            pView.setTextColor(Color.RED);
            break;
          case '-' :
            if(bNum)
              pView.setText("" + FormatComma(strToken.substring(1)));
            else
              pView.setText(strToken.substring(1));
            pView.setTextColor(Color.BLUE);
            break;
          default :
            if(bNum)
              pView.setText("" + FormatComma(strToken));
            else
              pView.setText(strToken);
            pView.setTextColor(Color.BLACK);
            break;
        }
      }
    }
  }
  
  public static void SetNormalText(TextView pView, String strToken){
    // Always groups the digits. Unlike the Boolean version, tokens with no sign show in red rather
    // than black.
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      if(strToken.equals("")){
        pView.setTextColor(Color.BLACK);
        pView.setText("");
      }else{
        char chrFirst = strToken.charAt(0);
        switch(chrFirst){
          case '+' :
            pView.setText(FormatComma(strToken.substring(1)));
            pView.setTextColor(Color.RED);
            break;
          case '-' :
            pView.setText("" + FormatComma(strToken.substring(1)));
            pView.setTextColor(Color.BLUE);
            break;
          default :
            pView.setText(FormatComma(strToken));
            pView.setTextColor(Color.RED);
            break;
        }
      }
    }
  }

  /**
   * 손익률에 대한 처리들에 대한 함수
   * 
   * @param pView           TextView ID                             
   * @param strToken        처리할 데이터 String                                
   */
  public static void SetProfitText(TextView pView, String strToken){
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      char chrFirst = strToken.charAt(0);
      // '0' is tested before the signs, so any token starting with '0' is grouped whole in black;
      // tokens with any other non-sign first char are grouped whole in red.
      if(chrFirst == '0'){
        pView.setText(FormatComma(strToken));
        pView.setTextColor(Color.BLACK);
      }else if(chrFirst == '-'){  // 마이너스
        pView.setText(FormatComma(strToken.substring(1).trim()));
        pView.setTextColor(0xFF518AFF);
      }else if(chrFirst == '+'){  // 플러스
        pView.setText(FormatComma(strToken.substring(1).trim()));
        pView.setTextColor(Color.RED);
      }else{                      // 이외
        pView.setText(FormatComma(strToken.trim()));
        pView.setTextColor(Color.RED);
      }
    }
  }

  public static void SetProfitPercentText(TextView pView, String strToken){
    // '+' drops its sign and shows red, and '-' keeps its minus and shows 0xFF518AFF. Any other
    // token is shown as given in red.
    if(strToken.length() <= 0)
      pView.setText("");
    else{
      char chrFirst = strToken.charAt(0);
      switch(chrFirst){
        case '+' :
          pView.setText(strToken.substring(1) + "");
          pView.setTextColor(Color.RED);
          break;
        case '-' :
          pView.setText(strToken + "");
          pView.setTextColor(0xFF518AFF);
          break;
        default :
          if(strToken.equals("")){
            pView.setText(strToken.substring(1) + "");
            pView.setTextColor(Color.BLACK);
          }else{
            pView.setText(strToken + "");
            pView.setTextColor(Color.RED);
          }
          break;
      }
    }
  }

  
  public static byte[] SetTRByte(byte[] dstArray, String strString, int dststartIndex, int srcLength, boolean bHan)
  {
    // Fills exactly srcLength bytes of dstArray from dststartIndex, truncating or space-padding
    // the text, and returns the same array after changing it in place. dstArray must hold
    // dststartIndex + srcLength bytes, or an ArrayIndexOutOfBoundsException is thrown.
    String strTR;
    if(bHan)
    {
      byte changeEncodeByte[] = new byte[0];
      try
      {
        // If getBytes throws, changeEncodeByte stays empty and the whole field is filled with
        // spaces. A multi-byte encoding can split a char where the field is cut.
        changeEncodeByte = strString.getBytes("");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }

      for(int i = 0; i < srcLength; i++)
      {
        if(i < changeEncodeByte.length)
          dstArray[dststartIndex + i] = changeEncodeByte[i];
        else
          dstArray[dststartIndex + i] = ' ';
      }      
    }
    else
    {
      // ConvertStringToNString first fixes the text at srcLength chars, so the loop below never
      // reads past it. Each char is then cast to byte, keeping only its low 8 bits.
      strTR = ConvertStringToNString(strString, srcLength);
      for(int i = 0; i < srcLength; i++)
      {
        if(strTR.charAt(i) == ' ')
          dstArray[dststartIndex + i] = ' ';
        else
          dstArray[dststartIndex + i] = (byte) strTR.charAt(i);
      }      
    }

    return dstArray;
  }


  public static String GetTradeMonth(String strDate, int nMonths)
  {
    // strDate is read as a yyyyMMdd number: 20240315 gives year 2024, month 3 and day 15.
    // Non-numeric text throws NumberFormatException.
    int nDate = Integer.parseInt(strDate);
    int nYear = (nDate / 10000);
    int nTempDay;
    int nMonth = ((nDate % 10000) / 100);
    int nDay = ((nDate % 10000) % 100);
    int nGap = nMonths;
    
    //입력 날짜에서 개월 계산
    if((nMonth - nGap) <= 0)
    {
      // Only one year is borrowed, so the result stays in 1..12 only while nMonths is at most the
      // month plus 11. March minus 3 gives 0 and wraps to December of the year before.
      nMonth = nMonth + 12 - nGap;
      nYear -= 1;
    }
    else
    {
      nMonth = nMonth - nGap;
    }

    //마지막날 조회
    if(nMonth == 2)
    {
      // Any year divisible by 4 gets 29 days in February here.
      if((nYear % 4) == 0)//2월은 4년만에 1번씩 29일이고 나머지는 28일이다.
        nTempDay = 29;
      else
        nTempDay = 28;
    }
    else
    {
      switch(nMonth)//4,6,9,11 월만 30일이고 나머지는 31일이다.
      {
        case 4:
        case 6:
        case 9:
        case 11:
          nTempDay = 30;
          break;
        default:
          nTempDay = 31;
          break;
      }
    }

    //기존 일과 개월이 짧은 달의 날짜 비교 후 표시
    if(nTempDay < nDay) nDay = nTempDay;
    
    return String.format("", nYear) + String.format("", nMonth) + String.format("", nDay);
  }
  
  public static String GetTradeDate(String strDate, int nDays)
  {
    // Parsed the same way as in GetTradeMonth. Each loop pass steps back one calendar day with no
    // weekday or holiday check, and an nDays of zero or less returns the date unchanged.
    int nDate = Integer.parseInt(strDate);
    int nYear = (nDate / 10000);
    int nMonth = ((nDate % 10000) / 100);
    int nDay = ((nDate % 10000) % 100);
    int nGap = nDays;

    for(int ii = 0; ii < nGap; ii++)
    {
      //월초일 경우
      if(nDay == 1)
      {
        //년초(1월1일)일경우
        if(nMonth == 1)
        {
          nMonth = 12;
          nYear -= 1;
        }
        else
        {
          nMonth -= 1;
        }

        //전 달이 2월일 경우
        if(nMonth == 2)
        {
          if((nYear % 4) == 0)//2월은 4년만에 1번씩 29일이고 나머지는 28일이다.
            nDay = 29;
          else
            nDay = 28;
        }
        else
        {
          switch(nMonth)//4,6,9,11월만 30이고 나머지는 31이다.
          {
            case 4:
            case 6:
            case 9:
            case 11:
              nDay = 30;
              break;
            default:
              nDay = 31;
              break;
          }
        }
      }
      else
      {
        nDay -= 1;
      }
    }
    
    return String.format("", nYear) + String.format("", nMonth) + String.format("", nDay);
  }
  
  public static int dipToInt(Context context, float number) {
    int num;
    Display display = ((WindowManager) context.getSystemService("")).getDefaultDisplay();
    
    // Displays under 480 pixels wide use the standard dip conversion. Wider ones scale the value
    // as a share of a 320-wide layout: 10 on a 720-wide display gives 10 / 320 * 720 = 22.5,
    // truncated to 22.
    if(display.getWidth() < 480)
      num =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
    else
      num =  (int) (number/320f*display.getWidth());
  
    return num;
  }
  
  public static int GetSpToInt(Context context, float number){
    
    // context is cast to Activity to read the display metrics, so any other Context throws
    // ClassCastException.
    double num = number;
    Display display = ((WindowManager) context.getSystemService("")).getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    
    // Density 1.0 at 480 pixels wide scales by 1.5, and a 600-wide display scales by 1.25; the two
    // width tests cannot both match. Any other screen returns the value unchanged, truncated
    // toward zero, so 14.7 gives 14.
    if(metrics.density == 1.0f && display.getWidth() == 480){
      num = number*1.5;
    }
    
    if(display.getWidth() == 600){
      num = number*1.25;
    }
    
    return (int)num;
  }
  
  public static String XorCriptData(String strData, String strKey){
    // Each char is XORed with the key char at the same position, cycling through the key. XOR
    // undoes itself, so running the output through again with the same key restores the input. An
    // empty key makes the modulo throw ArithmeticException.
    String strResult = "";
    for(int i=0 ; i<strData.length() ; i++){
      char chData = strData.charAt(i);
      chData = (char)(strKey.charAt(i % strKey.length()) ^ chData);
      strResult += chData;
    }
    
    return strResult;
  }
  
  public static int GetNextPrice(boolean bPlus, int nPrice, int nCodeType){
    // Returns a price step size from the thresholds below. The up direction uses strict bounds and
    // the down direction inclusive ones, so a price exactly on a boundary steps down by the
    // smaller unit: in the general table 5000 gives 10 going up but 5 going down. The TYPE_KOSDAQ
    // table stops at 100.
    if(nCodeType == TYPE_KOSDAQ){
      if(bPlus){
        if(nPrice < 1000){
          return 1;
        }else if(nPrice <5000){
          return 5;
        }else if(nPrice < 10000){
          return 10;
        }else if(nPrice < 50000){
          return 50;
        }else if (nPrice >= 50000){
          return 100;
        }
      }else{
        if(nPrice <= 1000){
          return 1;
        }else if(nPrice <= 5000){
          return 5;
        }else if(nPrice <= 10000){
          return 10;
        }else if(nPrice <= 50000){
          return 50;
        }else if (nPrice > 50000){
          return 100;
        }
      }
    }
    else if(nCodeType == TYPE_ETF)
    {
      // TYPE_ETF always uses a step of 5, whatever the price or direction.
      if(bPlus == true)
      {
        return 5;
      }
      else
      {
        return 5;
      }
    }
    else{
      // The general table, used for every type code other than TYPE_KOSDAQ and TYPE_ETF, extends
      // the same ladder with steps of 500 and 1000 above 100000.
      if(bPlus){
        if(nPrice < 1000){
          return 1;
        }else if(nPrice < 5000){
          return 5;
        }else if(nPrice < 10000){
          return 10;
        }else if(nPrice < 50000){
          return 50;
        }else if(nPrice < 100000){
          return 100;
        }else if(nPrice < 500000){
          return 500;
        }else if(nPrice >= 500000){
          return 1000;
        }
      }else{
        if(nPrice <= 1000){
          return 1;
        }else if(nPrice <= 5000){
          return 5;
        }else if(nPrice <= 10000){
          return 10;
        }else if(nPrice <= 50000){
          return 50;
        }else if(nPrice <= 100000){
          return 100;
        }else if(nPrice <= 500000){
          return 500;
        }else if(nPrice > 500000){
          return 1000;
        }
      }
    }
    return 0;
  }
  
  public static boolean isAlphabat(char chData) {      // 영어인지 아닌지를 따진다.
    // Only ASCII letters count; accented Latin letters and other scripts return false.
    if('A'<=chData&&'Z'>=chData) return true;
    if('a'<=chData&&'z'>=chData) return true;
    return false;
  }
  
  public static boolean isInitial(String strData){
    int[] initialtable = {};
    for(int i=0;i<strData.length();i++){
      char chInitial = strData.charAt(i);
      if(chInitial>=0xAC00){
        char UniVal = (char)(chInitial-0xAC00);
        if(((UniVal-UniVal%28)/28/21) >= initialtable.length || chInitial != (char)initialtable[(UniVal-UniVal%28)/28/21])
        return false;
      }
    }
    return true;
  }
  
  public static int getInitial(char chInitial){
    int[] initialtable = {};

    if(chInitial>=0xAC00){
      char UniVal = (char)(chInitial-0xAC00);
      if(((UniVal-UniVal%28)/28/21) < initialtable.length ){
        char cho = (char)initialtable[(UniVal-UniVal%28)/28/21];
        chInitial = cho;
      }
    }
    return chInitial;
  }
  
  public static boolean isNumber(String str){
    // Only ASCII digits pass, so a sign, a '.' or a space gives false, while an empty string gives
    // true because the loop never runs.
    boolean result = true;
    for(int i=0; i<str.length();i++){
      if('0'<=str.charAt(i) && '9'>=str.charAt(i)){
        result = true;
      }else{
        result = false;
        break;
      }
    }
    return result;
  }

  public static String unzipStringFromBytes(final byte[] bytes)
  {
    // Reads only the first entry, one byte at a time, and decodes it with the platform default
    // charset in out.toString().
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    try
    {
      final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
      final ZipInputStream zin = new ZipInputStream(in);
      zin.getNextEntry();
      int c = zin.read();
      while (c != -1)
      {
        out.write(c);
        c = zin.read();
      }
      zin.close();
      in.close();
      out.close();
    }
    catch (final IOException e)
    {
      // On an IOException the stack trace is printed and whatever was read before the failure is
      // still returned.
      e.printStackTrace();
    }
    
    return out.toString();
  }
}
