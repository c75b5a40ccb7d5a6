/*
 * Static helpers for a fixed-width record parser. They pad strings and bytes to set field widths,
 * turn digit text into numbers, and split delimited strings and byte buffers into tokens. They
 * also insert thousands separators and set Android TextView text and color by sign or leading
 * code. Byte tokens are located with FindChar and decoded by GetString as MS949, while SetTRByte
 * writes fields into a record buffer as KSC5601 or narrowed chars, padded with spaces. The
 * TextView setters all format through FormatComma(String), and SetDotIndexText hands dot-less
 * values to SetPriceText. No fields are shared, so calls need no set order.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.graphics.Color;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommonFunction {

	/**
	 * Returns a new array of at least nCount bytes: src is copied and then padded with spaces, and
	 * a longer src is kept whole rather than cut, so {'A','B'} with nCount 4 gives "AB  ".
	 */
	public static byte[] ConvertByteToNBytes(byte[] src, int nCount)
	{

		int nMax = Math.max(src.length, nCount);
		byte[] arrByte = new byte[nMax];

		for(int i=0; i<nMax; i++){
			if(src.length <= i)
				arrByte[i] = ' ';
			else
				arrByte[i] = src[i];
		}

		return arrByte;

	}

	/**
	 * Weighs each byte by a falling power of ten, so {1,2,3} read from 0 with nCount 3 gives
	 * 1*100+2*10+3 = 123; if start+nCount passes the array end, every step is skipped and 0 is
	 * returned.
	 */
	public static int ByteArrayToInt(byte[] arrayData, int start, int nCount)
    {
        int ret = 0;
        int end = start + nCount;

        for (int i = start; i < end; i++ )
        {
            // 자릿수 만큼 올리고..
            if (end <= arrayData.length)
            {
                ret += arrayData[i] * Math.pow((double)10, (double)(nCount - 1));
                // Lowering nCount gives the next byte one power of ten less.
                nCount--;
            }
        }

        return ret;
    }

	/**
	 * Subtracts 48 (the code of '0') from each char, so "123" read from 0 with nCount 3 gives 123;
	 * there is no sign handling, and reading past the array throws.
	 */
	public static int CharArrayToInt(char[] arrayData, int start, int nCount)
    {
        int ret = 0;
        int end = start + nCount;

        for (int i = start; i < end; i++ )
        {
            // 자릿수 만큼 올리고..
        	ret += (arrayData[i]-48) * Math.pow((double)10, (double)(nCount - 1));
            nCount--;
        }

        return ret;
    }

	/**
	 * Each char is narrowed to its low 8 bits rather than encoded with a charset, so only chars
	 * below 256 keep their value.
	 */
	public static byte[] ConvertStringToBytes(String src)
	{

		byte[] arrByte = new byte[src.length()];

		for(int i=0; i<arrByte.length; i++)
			arrByte[i] = (byte)src.charAt(i);

		return arrByte;

	}

	public static char[] ConvertStringToChars(String src)
	{

		char[] arrByte = new char[src.length()];

		for(int i=0; i<arrByte.length; i++)
			arrByte[i] = src.charAt(i);

		return arrByte;

	}

	/**
	 * Like the byte padder: the result has max(length, nCount) chars, with spaces after the text.
	 */
	public static char[] ConvertStringToChars(String src, int nCount)
	{

		int nMax = Math.max(src.length(), nCount);
		char[] arrByte = new char[nMax];

		for(int i=0; i<nMax; i++){
			if(src.length() <= i)
				arrByte[i] = ' ';
			else
				arrByte[i] = src.charAt(i);
		}

		return arrByte;

	}

	/**
	 * Unlike ConvertByteToNBytes, padding here is zero bytes rather than spaces, and a longer
	 * string is not cut.
	 */
	public static byte[] ConvertStringToBytes(String src, int nCount)
	{

		int nMax = Math.max(src.length(), nCount);
		byte[] arrByte = new byte[nMax];

		for(int i=0; i<nMax; i++){
			if(src.length() <= i){
				arrByte[i] =0;
			}
			else{
				arrByte[i] = (byte)src.charAt(i);
			}
		}

		return arrByte;

	}


	/**
	 * The result is always exactly nCount chars, cut or padded with spaces: "AB" with 4 gives "AB
	 * ", "ABCDE" with 3 gives "ABC", and nCount of 0 or less gives "".
	 */
	public static String ConvertStringToNString(String src, int nCount)
	{

		String strReturn = "";
		for(int i=0; i<nCount; i++){
			if(src.length() <= i){
				strReturn = strReturn + ' ';
			}
			else{
				strReturn = strReturn + src.charAt(i);
			}
		}

		return strReturn;
	}

	/**
	 * Covers start inclusive to end exclusive, two lowercase hex digits per byte; Formatter prints
	 * a negative byte as its unsigned value, so {0x0A,(byte)0xFF} gives "0aff".
	 */
	public static String ConvertByteToHexa(byte[] src, int nStartIndex, int nEndIndex)
	{
		String strReturn = "";
		for(int i=nStartIndex; i<nEndIndex; i++)
			strReturn = strReturn + String.format("%02x", src[i]);

		return strReturn;
	}

	public static int StringToInt(String strToken)
	{
		// Blank input gives 0; the decimal part is cut only when GlobalFunction.StringToDouble
		// reports zero, so "-0.00" becomes "-0" and then 0, while "1.5" reaches Integer.parseInt
		// and throws NumberFormatException.
		int nResult = 0;
		String s = strToken.trim();
		if (s.length() > 0)
		{
			/* 값이 0인 소수(예: "0.00")는 정수부만 남기고,
			 * 부호(+/-)는 제거한 뒤 정수로 변환합니다. */
			if ((s.indexOf('.') > 0) && (GlobalFunction.StringToDouble(s) == 0))
				s = s.substring(0, s.indexOf('.'));
			switch (s.charAt(0))
			{
			case '+':
			case '-':
				nResult = Integer.parseInt(s.substring(1));
				break;
			default:
				nResult = Integer.parseInt(s);
				break;
			}
		}
		return nResult;
	}
	public static double StringToDouble(String strToken)
	{
		double dResult;
		// Empty text gives 0 instead of a parse error.
		if (strToken.length() <= 0)
			dResult = 0;
		else
		{
			char chrFirst = strToken.charAt(0);

			if (chrFirst == '.')
			{
				strToken = "0" + strToken;
			}

			// The switch tests the first char saved before the "0" prefix, so ".5" is parsed as
			// "0.5", "+2.5" as "2.5", and a leading '-' is left for parseDouble.
			switch (chrFirst)
			{
			case '+':
				dResult = Double.parseDouble(strToken.substring(1));
				break;
			default:
				dResult = Double.parseDouble(strToken);
				break;
			}
		}
		return dResult;

	}

	/**
	 * Builds a new array holding left then right, so {1,2} and {3} give {1,2,3}; with one side
	 * null the other is copied, and with both null arrRight.length throws NullPointerException.
	 */
	public static byte[] MergeTwoBytes(byte[] arrLeft, byte[] arrRight){

		if(arrLeft != null && arrRight != null){

			byte[] arrReturn = new byte[arrLeft.length + arrRight.length];

			int i=0;
			for(i=0; i<arrLeft.length; i++)
				arrReturn[i] = arrLeft[i];

			for(int j=0; j<arrRight.length; j++, i++)
				arrReturn[i] = arrRight[j];

			return arrReturn;

		}else if(arrLeft == null){
			byte[] arrReturn = new byte[arrRight.length];
			for(int j=0; j<arrRight.length; j++)
				arrReturn[j] = arrRight[j];
			return arrReturn;
		}

		// Only arrRight is null here, so the left array is copied.
		return arrLeft.clone();
	}


	/**
	 * srcLength acts as an exclusive end index, not a count: start 2 with srcLength 5 returns the
	 * three bytes at 2, 3 and 4.
	 */
	public static byte[] AllocMemCopy(byte[] srcArray, int srcstartIndex, int srcLength)
	{
		byte[] returnArray = new byte[srcLength-srcstartIndex];

		for(int i=0; ((i+srcstartIndex) < srcLength); i++){
			returnArray[i] = srcArray[srcstartIndex+i];
		}

		return returnArray;
	}

	/**
	 * Uses the same end-index rule as AllocMemCopy; it writes into dstArray in place and returns
	 * that array, and the caller must make dstArray large enough.
	 */
	public static byte[] MemCopy(byte[] dstArray, byte[] srcArray, int dststartIndex, int srcstartIndex, int srcLength)
	{
		for(int i=0; ((i+srcstartIndex) < srcLength); i++){
			dstArray[dststartIndex+i] = srcArray[srcstartIndex+i];
		}

		return dstArray;
	}

	public static char[] MemCopy(char[] dstArray, char[] srcArray, int dststartIndex, int srcstartIndex, int srcLength)
	{
		for(int i=0; ((i+srcstartIndex) < srcLength); i++){
			dstArray[dststartIndex+i] = srcArray[srcstartIndex+i];
		}

		return dstArray;
	}

	public static char[] MemCopy(char[] dstArray, byte[] srcArray, int dststartIndex, int srcstartIndex, int srcLength)
	{
		for(int i=0; ((i+srcstartIndex) < srcLength); i++){
			dstArray[dststartIndex+i] = (char) srcArray[srcstartIndex+i];
		}

		return dstArray;
	}

	/**
	 * Appends tokens to the caller's list and returns how many were added; text without a
	 * separator is added whole with count 1. Empty inner tokens are kept but a trailing empty one
	 * is not, so "a,,b" gives [a, "", b] and 3, while "a,b," gives [a, b] and 2.
	 */
	public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, char chSplit)
	{
		int nCount = 0;

		int nNext = strArray.indexOf(chSplit);
		if(nNext < 0){
			nCount = 1;
			arrStrData.add(strArray);
		}else{

			while(nNext >= 0){

				String token = strArray.substring(0, nNext);
				arrStrData.add(token);

				strArray = strArray.substring(nNext+1);

				nNext = strArray.indexOf(chSplit);

				// Once no separator is left, the rest is added as the last token and counted on
				// top of the token taken in this pass.
				if(nNext < 0 && strArray.length() > 0){
					token = strArray.substring(0, strArray.length());
					arrStrData.add(token);

					nCount++;
				}
				nCount++;
			}
		}
		return nCount;
	}
	public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, String strSplit)
	{

		// Same as the char version, but the separator is matched as a whole substring: "a::b"
		// split on "::" gives [a, b] and 2.
		int nCount = 0;

		int nNext = strArray.indexOf(strSplit);
		if(nNext < 0){
			nCount = 1;
			arrStrData.add(strArray);
		}else{

			while(nNext >= 0){

				String token = strArray.substring(0, nNext);
				arrStrData.add(token);

				// 구분 문자열 길이만큼 건너뛴다.
				strArray = strArray.substring(nNext + Math.max(strSplit.length(), 1));

				nNext = strArray.indexOf(strSplit);

				if(nNext < 0 && strArray.length() > 0){
					token = strArray.substring(0, strArray.length());
					arrStrData.add(token);

					nCount++;
				}
				nCount++;
			}
		}
		return nCount;
	}


	public static int ParsingCharByteArray( byte[] byteArray, ArrayList<String> arrStrData, char cSplit )
	{
		// Splits on one byte value and decodes each token as MS949 through GetString; a trailing
		// token counts only if it decodes to a non-empty string. If the charset is missing, the
		// count so far is returned and the list may hold only some tokens.
		int nCount = 0;
		int nIndex = 0;

		try {
			int nNext = FindChar( byteArray, nIndex, cSplit );
			if( nNext < 0 )
			{
				String strToken = GetString( byteArray, nIndex, byteArray.length, true );
				arrStrData.add( strToken );

				nCount = 1;
			}
			else
			{
				// FindChar returns -10 when nothing is found, so this loop and the checks inside
				// it test for any negative value.
				while( nNext >= 0 )
				{
					String strToken = GetString( byteArray, nIndex, nNext, true );
					arrStrData.add( strToken );

					nIndex = nNext + 1;
					nNext = FindChar( byteArray, nIndex, cSplit );

					if( ( nNext < 0 ) && ( nIndex < byteArray.length ) )
					{
						strToken = GetString( byteArray, nIndex, byteArray.length, true );
						if( strToken.length() > 0 )
						{
							arrStrData.add( strToken );
							nCount = nCount + 1;
						}
					}

					nCount = nCount + 1;
				}
			}
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		return nCount;
	}

	public static int FindChar(byte[] arrayData, int iStartIndex, char cChar)
	{
		// The byte and the char are both widened to int before the compare, so a negative (high)
		// byte never equals a char; a negative start or no match returns -10.
		if( iStartIndex >= 0 )
		{
			for( int i = iStartIndex; i < arrayData.length; i++ )
			{
				if( arrayData[i] == cChar )
				{
					return i;
				}
			}
		}
		return -10;
	}
	public static int FindLastChar( byte[] arrayData, int iStartIndex, char cChar )
	{
		// The index counts chars in the decoded, trimmed text from iStartIndex, not byte offsets
		// in arrayData; it is -1 when the char is absent and 0 if decoding fails.
		int iLastIndex = 0;

		try
		{
			String sData = GetString( arrayData, iStartIndex, arrayData.length, true ).trim();
			iLastIndex = sData.lastIndexOf( cChar );
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}

		return iLastIndex;
	}
	
	
	public static String FormatDate(String strDate){

		// Eight or more chars become "1234.56.78" style, and any chars after the eighth stay in
		// the last part; shorter input comes back unchanged.
		if(strDate.length() >= 8)
			strDate = strDate.substring(0, 4) + "." + strDate.substring(4,6) + "." + strDate.substring(6);

		return strDate;
	}

	public static String FormatAccount(String strDate){

		// Ten to seventeen chars give an 8-2 split, "1234567890" becoming "12345678-90", and the
		// chars after the tenth are dropped; eighteen or more add "-" plus five chars and "-" plus
		// the rest.
		String retStr;
		if(strDate.length() < 10)
			return strDate;
		else{
			retStr = strDate.substring(0, 8) + "-" + strDate.substring(8,10);

			if(strDate.length() >= 18){
				retStr += "-" + strDate.substring(10,15) + "-" + strDate.substring(15);
			}
		}
		return retStr;
	}


	// comma 찍는 함수
	public static String FormatComma(int Number){
		// Prints the int in decimal and then adds commas, so 1234567 gives "1,234,567" and 123456
		// gives "123,456".
		String tempStr ="";
		tempStr += Number;
		String retStr = "";

		// nMod is the size of the leading partial group; a comma follows index ii whenever (ii+1)
		// % 3 equals nMod, except after the last digit. For length 7, nMod is 1, so commas follow
		// indexes 0 and 3.
		int nMod = tempStr.length() % 3;
		for(int ii=0 ; ii < tempStr.length() ; ii++){
			if((ii+1) % 3 == nMod && ii != tempStr.length() - 1){
				retStr = retStr + tempStr.charAt(ii);
				retStr = retStr + ',';
			}else{
				retStr = retStr + tempStr.charAt(ii);
			}
		}
		return retStr;
	}

	public static String SignComma(String strNumber){
		// Keeps a leading sign outside the grouping, so "-1234567" gives "-1,234,567".
		if(strNumber.length() <= 0){ // 값이 없을때
			return "";
		}
		if(strNumber.charAt(0) != '+' && strNumber.charAt(0) != '-'){//기호가 없을때
			return FormatComma(strNumber);
		}
		return strNumber.charAt(0) + FormatComma(strNumber.substring(1));//기호가 있을때
	}
	
	public static String SignCommaDot(String str){
		
		// Groups only the part before the first '.', so "+1234.5" gives "+1,234.5"; an empty
		// integer part, as in ".5", returns "".
		int i = str.indexOf('.');
		
		if(i == -1){
			
			return FormatComma(str);
		}
		else{
			String strNumber = str.substring(0, i);
			String strRest = str.substring(i);
			
			if(strNumber.length() <= 0){ // 값이 없을때
				return "";
			}
			if(strNumber.charAt(0) != '+' && strNumber.charAt(0) != '-'){//기호가 없을때
				return FormatComma(strNumber) + strRest;
			}
			return strNumber.charAt(0) + FormatComma(strNumber.substring(1)) + strRest;//기호가 있을때
		}	
	}

	/**
	 * Text that is empty, three chars or fewer, or holds a '.' comes back unchanged; "12345" has
	 * nMod 2, so a comma follows index 1, giving "12,345".
	 */
	static public String FormatComma(String strNumber){

		if(strNumber.equals("")){

		}
		else if(strNumber.length() > 3 && strNumber.indexOf('.') == -1){

			String retStr = "";
			int nMod = strNumber.length() % 3;
			for(int ii=0 ; ii < strNumber.length() ; ii++){
				if((ii+1) % 3 == nMod && ii != strNumber.length() - 1){
					retStr = retStr + strNumber.charAt(ii);
					retStr = retStr + ',';
				}else{
					retStr = retStr + strNumber.charAt(ii);
				}
			}

			strNumber = retStr;
		}
		return strNumber;
	}
	
	static public String FormatCommaDeleteDot(String strNumber){

		if(strNumber.equals("")){

		}
		else{
			// The fraction is cut, not rounded, so "12345.67" gives "12,345".
			if(strNumber.indexOf('.') != -1){
				strNumber = strNumber.substring(0, strNumber.indexOf('.'));
			}
			
			if(strNumber.length() > 3){
				
				String retStr = "";
				int nMod = strNumber.length() % 3;
				for(int ii=0 ; ii < strNumber.length() ; ii++){
					if((ii+1) % 3 == nMod && ii != strNumber.length() - 1){
						retStr = retStr + strNumber.charAt(ii);
						retStr = retStr + ',';
					}else{
						retStr = retStr + strNumber.charAt(ii);
					}
				}
				
				strNumber = retStr;
			}
		}
		return strNumber;
	}
	
	static public String FormatCommaDot(String str){
		
		int i = str.indexOf('.');
		
		if(i == -1){
			
			return FormatComma(str);
		}
		else{
			String strNumber = str.substring(0, i);
			String strRest = str.substring(i);
			
			// strRest starts with '.', so its first three chars are the point and two digits:
			// "1234.5678" gives "1,234.56".
			if(strRest.length() > 3){ // 소수점 2번째자리까지만 표시
				
				return FormatComma(strNumber) + strRest.substring(0, 3);
			}
			
			return FormatComma(strNumber)+strRest;
		}	
	}
	
	/**
	 * Removes every copy of ch; null gives "".
	 */
	static public String DeleteChar(String strSrc, char ch)
	{
		if(strSrc != null)
		{
			String strResult = "";

			for(int int_idx=0; int_idx<strSrc.length(); int_idx++)
				if(strSrc.charAt(int_idx) != ch)
					strResult = strResult + strSrc.charAt(int_idx);

			return strResult;
		}
		else
			return "";
	}
	
	static public String RTrimZero(String strSrc)
	{
		// Drops trailing '0' chars and then adds "0" if the result is empty or ends at the point,
		// so "1.2300" gives "1.23", "5.000" gives "5.0", and "000" gives "0".
		if(strSrc != null)
		{
			String strResult = "";

			for(int int_idx=strSrc.length()-1; int_idx >= 0; int_idx--)
			{
				if(strSrc.charAt(int_idx) != '0')
				{
					if(strSrc.charAt(int_idx) != '0')
					{
						strResult = strSrc.substring(0, int_idx+1) + strResult;
						break;
					}
					else
					{
						strResult = strSrc.charAt(int_idx) + strResult;
					}
				}
			}
			
			if(strResult.length() == 0 || strResult.charAt(strResult.length()-1) == '.')
			{
				strResult = strResult + "0";
			}

			return strResult;
		}
		else
			return "";
	}
	
	// '.'으로 시작하는 값 앞에 0을 붙인다.
	static public String AddZero(String strSrc)
	{
		// A leading '-' is kept apart, so "-.5" gives "-0.5"; the input needs at least one char
		// because substring(0,1) is read first.
		String strResult = "";
		if(strSrc != null)
		{
			String strDiv = "";
			
			strDiv = strSrc.substring(0, 1);
			
			if(strDiv.equals("-"))
			{
				strSrc = strSrc.substring(1);
				strResult = strDiv;
			}
			
			if(strSrc.length() > 0 && strSrc.charAt(0) == '.')
			{
				strSrc = "0" + strSrc;
			}
		}
		else
			return "";
		return strResult + strSrc;
	}
	
	/**
	 * Removes every ',', so "1,234" gives "1234"; null gives "".
	 */
	static public String DeleteComma(String strSrc)
	{
		if(strSrc != null)
		{
			String strResult = "";

			for(int int_idx=0; int_idx<strSrc.length(); int_idx++)
				if(strSrc.charAt(int_idx) != ',')
					strResult = strResult + strSrc.charAt(int_idx);

			return strResult;
		}
		else
			return "";
	}
	

	// 앞에 0을 제거하나 '0.xxx' 의 경우와 '0'인 경우는 0을 제거하지 않는다.
	static public String DeleteZero(String strData)
	{
		// The sign is set aside, the first loop stops i at the first char that is not '0', and the
		// rest is copied from i. "+007" gives "+7", "-000.5" gives "-0.5", and all zeros give "0"
		// with the sign dropped.
		if (strData.length() > 0) {
			int i = 0, n;
			char cChar;
			char cDel = '0';
			String strReturn = "";
			String strSign = "";

			if (strData.charAt(0) == '-') {
	               strData = strData.substring(1, strData.length());
	               strSign="-";
			} else if (strData.charAt(0) == '+') {
	               strData = strData.substring(1, strData.length());
	               strSign="+";
			}

			for (n = strData.length(), i = 0; i < n; i++) {
				cChar = strData.charAt(i);
				if (cChar == '.') {
					// Stepping back one keeps the single '0' before the point.
					i -= 1;
					break;
				} else if (cChar != cDel)
					break;
			}//for

			for (n = strData.length(); i < n; i++) {
				cChar = strData.charAt(i);
				strReturn += cChar;
			}//for
			if (strReturn.length() <= 0)
			{
				strData = "0";
			}
			else strData = strSign + strReturn;
		}//if
		return strData;
	}

	static public String GetString(byte[] arrayData, int iStartIndex, int iEndIndex, boolean bHan) throws UnsupportedEncodingException
	{
		// Copies start inclusive to end exclusive and decodes as MS949 when bHan is set, otherwise
		// with the platform default charset.
		byte[] byteData = new byte[iEndIndex - iStartIndex];

		for( int i=0; i<byteData.length; i++ ) byteData[i] = arrayData[iStartIndex + i];

		if( bHan )
			return new String( byteData, "MS949" );

		else
			return new String( byteData );

	}

	/**
	 * Returns the index of the first tab byte (9) from iStartIndex, or -1.
	 */
	static public int FindTab(byte[] arrayData, int iStartIndex)
	{
		for(int i=iStartIndex; i < arrayData.length; i++)
		{
			if(arrayData[i] == 9)
			{
				return i;
			}
		}
		return -1;
	} // function FindTab

	/**
	 * Returns the index of the first byte equal to 19 from iStartIndex, or -1.
	 */
	static public int FindSubSep(byte[] arrayData, int iStartIndex)
	{
		for(int i=iStartIndex; i < arrayData.length; i++)
		{
			if(arrayData[i] == 19)
			{
				return i;
			}
		}
		return -1;
	} // function FindSubSep

	/**
	 * Returns the index of the first newline byte (10) from iStartIndex, or -1.
	 */
	static public int FindEnd(byte[] arrayData, int iStartIndex)
	{
		for(int i=iStartIndex; i<arrayData.length; i++)
		{
			if(arrayData[i] == 10)
			{
				return i;
			}
		}
		return -1;
	} // function FindEnd

	static public void SetPercentText(TextView pView, String strToken)
	{
		// Empty text clears the view but leaves its color as it was.
		if (strToken.length() <= 0)  // 값이 없을때
			pView.setText("");
		else
		{
			char chrFirst = strToken.charAt(0);
			//양수 음수 처리
			if (chrFirst == '+' || chrFirst == '-')
			{
				// A '+' is dropped and shown in red, a '-' is kept and shown in blue, and unsigned
				// values are black; every case adds "%".
				switch (chrFirst)
				{
				case '+':

					if( strToken.equals("0"))
					{
						pView.setText(strToken.substring(1) + "%");
						pView.setTextColor(Color.BLACK);
					}
					else
					{
						pView.setText(strToken.substring(1) + "%");
						pView.setTextColor(Color.RED);
					}



					break;
				case '-':
					pView.setText(strToken + "%");
					pView.setTextColor(Color.BLUE);
					break;
				}
			}
			else  //기호가 없을때
			{
				pView.setText(strToken + "%");
				pView.setTextColor(Color.BLACK);
			}
		}
	}

	static public void SetDiffText(TextView pView, String strToken)
	{
		if (strToken.length() <= 0)  //값이 없을때
		{
			pView.setText("");
			pView.setTextColor(Color.BLACK);
		}
		else
		{
			char chrFirst = strToken.charAt(0);
			// The first char is a sign or a code: '+', '1' and '2' show red and '-', '4' and '5'
			// show blue, with that first char removed before commas. So "21234" gives "1,234" in
			// red, and a first char of '6' to '9' shows the whole token in black.
			if ((('0' <= chrFirst && chrFirst <= '5') || (chrFirst == '+' || chrFirst == '-')))
			{
				switch (chrFirst)
				{
				case '+':
				case '1':
				case '2': // 상승
					pView.setText("" + FormatComma(strToken.substring(1).trim()));
					pView.setTextColor(Color.RED);
					break;
				case '-':
				case '4':
				case '5': // 하락
					pView.setText("" + FormatComma(strToken.substring(1).trim()));
					pView.setTextColor(Color.BLUE);
					break;
				// "0" and "0.00" are shown as they are; any other value starting with '0' falls
				// through to the '3' case, losing its first char and showing black.
				case '0':
					if ( strToken.length() == 1)
					{
						pView.setText("0");
						pView.setTextColor(Color.BLACK);
						break;
					}



					if ( strToken.equals("0.00"))
					{
						pView.setText("0.00");
						pView.setTextColor(Color.BLACK);
						break;
					}
				case '3': // 보합
					pView.setText(FormatComma(strToken.substring(1).trim()));
					pView.setTextColor(Color.BLACK);
					break;

				}
			}

			else  // 기호가 없을 때
			{
				pView.setText(FormatComma(strToken));
				pView.setTextColor(Color.BLACK);
			}

		}
	}

	static public void SetDotIndexText(TextView pView, String strToken)
	{
		int i = strToken.indexOf('.');

		if (i == -1)
		{
			SetPriceText(pView, strToken);
		}
		else
		{

			// Only the integer part is grouped, so "+1234.56" shows "1,234.56" in red; unsigned
			// text is set without changing the color.
			String strNumber = strToken.substring(0, i);
			String strRest = strToken.substring(i);
			char chrFirst = strNumber.charAt(0);
			//양수 음수 처리
			if (chrFirst == '+' || chrFirst == '-')
			{
				switch (chrFirst)
				{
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
			else  //기호가 없을때
			{
				pView.setText(FormatComma(strNumber) + strRest);
			}

		}

	}

	static public void SetPriceText(TextView pView, String strToken)
	{
		// '+' shows red and '-' shows blue, both without the sign; unsigned values are black, and
		// empty text keeps the current color.
		if (strToken.length() <= 0)  // 값이 없을때
		{
			pView.setText("");
		}
		else
		{
			char chrFirst = strToken.charAt(0);
			//양수 음수 처리
			if (chrFirst == '+' || chrFirst == '-')
			{
				switch (chrFirst)
				{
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
			else  //기호가 없을때
			{
				pView.setText(FormatComma(strToken));
				pView.setTextColor(Color.BLACK);
			}

		}
	}

	static public void SetProfitText(TextView pView, String strToken)
	{
		if (strToken.length() <= 0)  // 값이 없을때
			pView.setText("");
		else
		{
			char chrFirst = strToken.charAt(0);
			// A leading '0' shows black, '-' shows blue, and '+' or any other first char shows
			// red; signs are removed before commas.
			if (chrFirst == '0')
			{
				pView.setText(FormatComma(strToken));
				pView.setTextColor(Color.BLACK);
			}
			else if (chrFirst == '-')
			{
				pView.setText(FormatComma(strToken.substring(1).trim()));
				pView.setTextColor(Color.BLUE);
			}
			else if (chrFirst == '+')
			{
				pView.setText(FormatComma(strToken.substring(1).trim()));
				pView.setTextColor(Color.RED);
			}
			else
			{
				pView.setText(FormatComma(strToken.trim()));
				pView.setTextColor(Color.RED); // 기호가 없을때
			}
		}
	}

	static public void SetProfitPercentText(TextView pView, String strToken)
	{
		if (strToken.length() <= 0)// 값이 없을때
			pView.setText("");
		else
		{
			char chrFirst = strToken.charAt(0);
			//양수 음수 처리
			switch (chrFirst)
			{
			case '+':
				pView.setText(strToken.substring(1) + "%");
				pView.setTextColor(Color.RED);
				break;
			case '-':
				pView.setText(strToken + "%");
				pView.setTextColor(Color.BLUE);
				break;
			default: //기호가 없을때 

				if( strToken.equals("0.00"))
				{
					pView.setText(strToken + "%");
					pView.setTextColor(Color.BLACK);
				}
				else
				{
					pView.setText(strToken + "%");
					pView.setTextColor(Color.RED);
				}



				break;
			}
		}
	}
	
	static public void SetPriceTextForInterest(TextView pView, String strToken)
	{
		if (strToken.length() <= 0)  // 값이 없을때
			pView.setText("");
		else
		{
			char chrFirst = strToken.charAt(0);
			// Like SetDiffText, but '0', '3' and a leading space are also codes: in this branch
			// the first char is always dropped, so " 1234" and "01234" both show "1,234" in black.
			if (((('0' <= chrFirst && chrFirst <= '5') || (chrFirst == '+' || chrFirst == '-')) || (chrFirst == ' ')))
			{
				switch (chrFirst)
				{
					case '1':
					case '2': // 상승
					case '+':
						pView.setText(FormatComma(strToken.substring(1).trim()));
						pView.setTextColor(Color.RED);
						break;
						
					case '4':	
					case '5': // 하락
					case '-':
						pView.setText(FormatComma(strToken.substring(1).trim()));
						pView.setTextColor(Color.BLUE);
						break;
						
					case '3':
					case '0':
						pView.setText(FormatComma(strToken.substring(1).trim()));
						pView.setTextColor(Color.BLACK);
						break;
	
					case ' ':
						pView.setText(FormatComma(strToken.substring(1).trim()));
						pView.setTextColor(Color.BLACK);
						break;
						
				}
			}
			else  //기호가 없을때
			{
				pView.setText(FormatComma(strToken));
				pView.setTextColor(Color.BLACK);
			}

		}
	}

	static public byte[] SetTRByte(byte[] dstArray, String strString, int dststartIndex, int srcLength, boolean bHan){

		// Writes exactly srcLength bytes from dststartIndex, cutting or padding with spaces; if
		// KSC5601 is missing, the empty array makes the whole field spaces.
		if(bHan){
			byte[] changeEncodeByte = new byte[0];
			try {
				changeEncodeByte = strString.getBytes("KSC5601");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			for(int i=0; i<srcLength; i++){
				if(i < changeEncodeByte.length)
					dstArray[dststartIndex+i] = changeEncodeByte[i];
				else
					dstArray[dststartIndex+i] = ' ';
			}

		}else{

			// Pads or cuts to srcLength first, so charAt(i) stays in range; each char is then
			// narrowed to its low 8 bits.
			String strTR = CommonFunction.ConvertStringToNString(strString, srcLength);

			for(int i=0; i<srcLength; i++){

				if(strTR.charAt(i) == ' '){
					dstArray[dststartIndex+i] = ' ';
				}else{
					dstArray[dststartIndex+i] = (byte) strTR.charAt(i);
				}
			}

		}

		return dstArray;
	}

	static public String DeleteSign(String strData)
	{
		// Trims and removes one leading sign, so "  -12 " gives "12"; blank input makes
		// substring(0,1) throw.
		String tempStr = strData.trim();
		if(tempStr.substring(0,1).equals("+") || tempStr.substring(0,1).equals("-"))
		{
			tempStr = tempStr.substring(1,tempStr.length());
		}
		return tempStr;
	}


	static public String GetTradeDate(String strDate, int nDays)
	{

		// strDate is an 8-digit yyyymmdd number; it is split with /10000, %10000/100 and %100.
		int nDate = Integer.parseInt(strDate);
		int nYear = nDate / 10000;
		int nMonth = (nDate % 10000) / 100;
		int nDay = (nDate % 10000) % 100;
		int nGap = nDays;
		// Steps back one calendar day per loop; from day 1 it moves to the last day of the prior
		// month, so yyyy0301 with nDays 1 gives yyyy0228, or yyyy0229 when yyyy % 4 == 0. nDays of
		// 0 or less returns the date reformatted but unchanged.
		for(int ii=0 ; ii < nGap ; ii++){
			if(nDay == 1){
				if(nMonth == 1){
					nMonth = 12;
					nYear = nYear-1;
				}
				else{
					nMonth = nMonth-1;
				}

				if(nMonth == 2){
					if(nYear%4 == 0)
						nDay = 29;
					else
						nDay = 28;
				}
				else{
					switch(nMonth){
					case 4 :
					case 6 :
					case 9 :
					case 11:
						nDay = 30;
						break;
					default:
						nDay = 31;
					}
				}
			}
			else{
				nDay = nDay - 1;
			}
		}
		return String.format("%04d",nYear)+ String.format("%02d",nMonth) + String.format("%02d",nDay);
	}

	public static boolean isNumber(String strNumber){

		// True only for non-empty digits with an optional leading '-': "-12" is true, while "-",
		// "+3" and "1.5" are false; Character.isDigit also accepts non-ASCII Unicode digits.
		boolean bRet = false;
		if ((strNumber == null) || (strNumber.length() < 1)) {
			return bRet;
		}
		if (strNumber.length() == 1){
			if (!Character.isDigit(strNumber.charAt(0))) {
				return bRet;
			}
		}
		for(int ii=0 ; ii < strNumber.length() ; ii++){
			if(ii == 0 && strNumber.charAt(ii) == '-'){
				continue;
			}
			else if (!Character.isDigit(strNumber.charAt(ii))) {
				return bRet;
			}

		}
		bRet = true;
		return bRet;

	}
}
