/*
 * Wraps a native library behind Java methods and adds Java-side helpers: RSA key generation and
 * text encoding, Triple-DES CBC with a zero IV, hex conversion, time-zone formatting and a static
 * token check. Native methods need the library loaded, which loadLibrary does once per process and
 * records in the static libraryLoaded flag. makeCsr generates an RSA key in Java and hands every
 * CRT component to the native MakePKCS10, while generateRsaKeys keeps the encoded keys in the
 * publicKey and privateKey fields. authorize keeps static state shared by all callers: the codes
 * accepted so far and the time of the last reset.
 */
package com.welnotix.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class twcalib {
	 /**
	  * Static, so it is shared by every instance; once true, loadLibrary returns 0 without loading
	  * anything, even if libraryName has changed since.
	  */
	 public static boolean libraryLoaded;
	 /**
	  * Set by authorize: empty after a success or a skipped check, otherwise one of the codes it
	  * assigns.
	  */
	 public static String errorCode;
	 /**
	  * Only its day of the month is compared with the current one; a different day clears
	  * usedTransactionCodes and moves this to now.
	  */
	 public static Date lastAuthDate = new Date();
	 /**
	  * Transaction codes accepted since the last daily reset; a code found here makes authorize
	  * fail.
	  */
	 public static List<String> usedTransactionCodes = new ArrayList<>();
	 public static boolean skipAuthorization = false;
	 public HashMap<String, String> properties;
	 /**
	  * Handed to System.loadLibrary, which maps the name to the platform's file name for the
	  * shared library.
	  */
	 public String libraryName = "twcajniV10140U20180601";
	 /**
	  * Joins Base64 parts in the encoders; ':' is not in the Base64 alphabet, so splitting on it
	  * recovers the parts.
	  */
	 public String separator = ":";
	 /**
	  * Both key fields start empty and are filled only by generateRsaKeys.
	  */
	 public String publicKey = "";
	 public String privateKey = "";
	 /**
	  * Returned by makeCsr and generateRsaKeys when Java key generation or encoding fails.
	  */
	 public int errorKeyGeneration = 32769;
	 public int errorCsrGeneration = 32770;
	 public int errorParse = 36865;
	 public int errorSign = 36866;
	 public int errorVerify = 36867;
	 /**
	  * Returned by loadLibrary when the library cannot be loaded.
	  */
	 public int errorLibraryLoad = 36868;
	 public final int localTimeZoneOffset;

	  public twcalib() {
	    // 99 is the value formatTime treats as the device's default time zone.
	    this.localTimeZoneOffset = 99;
	  }
	  
	  /**
	   * Each component comes from BigInteger.toByteArray, so it is big-endian two's complement and
	   * may start with an extra zero byte.
	   */
	  private native int MakePKCS10(byte[] modulus, byte[] publicExponent, byte[] privateExponent, byte[] primeP, byte[] primeQ, byte[] primeExponentP, byte[] primeExponentQ, byte[] crtCoefficient, int keySize, String subject, String pin);
	  
	  public static byte[] decryptDesede(byte[] key, byte[] data) throws Exception {
	    SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
	    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
	    // Mode 2 is Cipher.DECRYPT_MODE; with NoPadding the data length must be a multiple of 8
	    // bytes or doFinal throws.
	    cipher.init(2, keySpec, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
	    return cipher.doFinal(data);
	  }
	  
	  public static String toHexString(byte[] data) throws Exception {
	    if (data != null) {
	      int length = data.length;
	      if (length > 0) {
	        StringBuilder stringBuilder = new StringBuilder();
	        for (int index = 0; index < length; index++) {
	          // Masking with 0xff stops sign extension: byte -1 becomes 255, giving "ff" rather
	          // than "ffffffff".
	          String hex = Integer.toHexString(data[index] & 0xff);
	          // Pads single digits, so byte 0x0A yields "a" and then "0a", and the whole string is
	          // uppercased at the end.
	          if (hex.length() == 1)
	            hex = "0" + hex; 
	          stringBuilder.append(hex);
	        } 
	        return stringBuilder.toString().toUpperCase();
	      } 
	    } 
	    // A null or empty array gives null, not an empty string.
	    return null;
	  }
	  
	  public static byte[] encryptDesede(byte[] key, byte[] data) throws Exception {
	    SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
	    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
	    cipher.init(1, keySpec, new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
	    return cipher.doFinal(data);
	  }
	  
	  private static native byte[] genM2Key(byte[] seed);
	  
	  // Invalid hex pairs become 0.
	  public static byte[] fromHexString(String hex) throws Exception {
	    if (hex != null) {
	      // An odd length drops the last character: "ABC" gives the single byte 0xAB, while a
	      // length under 2 returns null.
	      int length = hex.length() / 2;
	      if (length > 0) {
	        byte[] data = new byte[length];
	        for (int index = 0; index < length; index++) {
	          int offset = index * 2;
	          String pair = hex.substring(offset, offset + 2);
	          byte value = 0;
	          try {
	            // parseInt also accepts a sign, so the pair "-1" becomes byte 0xFF.
	            value = (byte) Integer.parseInt(pair, 16);
	          } catch (NumberFormatException exception) {}
	          data[index] = value;
	        } 
	        return data;
	      } 
	    } 
	    return null;
	  }
	  
	  public static boolean isAuthorizationSkipped() {
	    return skipAuthorization;
	  }
	  
	  private native void setDeviceKey(String deviceKey);
	  
	  public static void clearUsedTransactionCodes() {
	    usedTransactionCodes.clear();
	  }
	  
	  public static void setSkipAuthorization(boolean skip) {
	    twcalib.skipAuthorization = skip;
	  }
	  
	  /**
	   * Checks a 24-byte hex token (16 encrypted bytes followed by an 8-byte salt) and
	   * returns the response token for the next transaction code. Each transaction code
	   * is accepted once per day; on failure errorCode is set and the exception rethrown.
	   */
	  public static String authorize(String token) throws Exception {
	    errorCode = "";
	    try {
	      // When skipped, the empty string is returned and errorCode stays empty.
	      if (isAuthorizationSkipped())
	        return ""; 
	      if (token == null || "".equals(token.trim())) {
	        errorCode = "1501";
	        throw new Exception("\u6388\u6b0a\u5931\u6557\uff0c\u672a\u63d0\u4f9b\u9a57\u8b49\u8cc7\u8a0a");
	      } 
	      // A one-character token makes this null, so the length read below throws and the catch
	      // sets errorCode to "1505".
	      byte[] tokenBytes = fromHexString(token);
	      // Needs 48 or 49 hex characters, since an odd last character is dropped.
	      if (tokenBytes.length != 24) {
	        errorCode = "1502";
	        throw new Exception("\u6388\u6b0a\u5931\u6557\uff0c\u9a57\u8b49\u8cc7\u8a0a\u683c\u5f0f\u4e0d\u7b26");
	      } 
	      byte[] encrypted = new byte[16];
	      byte[] salt = new byte[8];
	      System.arraycopy(tokenBytes, 0, encrypted, 0, 16);
	      System.arraycopy(tokenBytes, 16, salt, 0, 8);
	      // The salt text, decoded with the default charset, both seeds the session key and must
	      // reappear inside the decrypted block.
	      String saltText = new String(salt);
	      // The native key derivation gets the salt text repeated three times; the same key
	      // decrypts the token and encrypts the reply.
	      byte[] sessionKey = genM2Key((saltText + saltText + saltText).getBytes());
	      byte[] decrypted = decryptDesede(sessionKey, encrypted);
	      String plain = new String(decrypted);
	      // Decrypted text holds the 8-character transaction code followed by the salt; text
	      // shorter than 16 characters makes substring throw, giving "1505".
	      if (!plain.substring(8, 16).equals(saltText)) {
	        errorCode = "1503";
	        throw new Exception("\u6388\u6b0a\u5931\u6557\uff0c\u4ee3\u78bc\u932f\u8aa4");
	      } 
	      String transactionCode = plain.substring(0, 8);
	      Date now = new Date();
	      // Compares day of month only, so the list resets whenever that number changes between
	      // calls.
	      if (lastAuthDate.getDate() != now.getDate()) {
	        usedTransactionCodes.clear();
	        lastAuthDate = now;
	      } 
	      if (usedTransactionCodes.contains(transactionCode)) {
	        errorCode = "1504";
	        throw new Exception("\u6388\u6b0a\u5931\u6557\uff0c\u4ea4\u6613\u78bc\u932f\u8aa4");
	      } 
	      // Recorded before parsing, so a code that fails the parse below stays marked as used.
	      usedTransactionCodes.add(transactionCode);
	      // Example: "00000041" parses to 41, becomes "42", and six zeros restore "00000042";
	      // "99999999" gives nine digits and the loop adds none.
	      String nextCode = String.valueOf(Integer.parseInt(transactionCode) + 1);
	      int padding = 8 - nextCode.length();
	      for (int index = 1; index <= padding; index++)
	        nextCode = "0" + nextCode; 
	      // Same key and zero IV as the decryption, so the reply encrypts the incremented code
	      // followed by the salt.
	      byte[] response = encryptDesede(sessionKey, (nextCode + saltText).getBytes());
	      byte[] result = new byte[24];
	      System.arraycopy(response, 0, result, 0, 16);
	      // The salt is echoed unencrypted after the 16 encrypted bytes, matching the input
	      // layout.
	      System.arraycopy(salt, 0, result, 16, 8);
	      return toHexString(result);
	    } catch (Exception exception) {
	      // Keeps a code set by an earlier check; any other failure, such as a parse or cipher
	      // error, is reported as "1505".
	      if (!"".equals(errorCode))
	        throw exception; 
	      errorCode = "1505";
	      throw exception;
	    } 
	  }
	  
	  public native int ChangePIN(String keyId, String oldPin, String newPin);
	  
	  public native int ImportCert(String certificate, String keyData, String pin, int flags);
	  
	  public native int LoadRSAKey(String keyData, String pin);
	  
	  public native int MakeCSRc(int keySize, String subject, String pin);
	  
	  public native int PKCS1Sign(byte[] data);
	  
	  public native int PKCS1SignFromHash(byte[] hash);
	  
	  public native int PKCS1Verify(byte[] data, String signature, String certificate);
	  
	  public native int PKCS7Sign(byte[] data, int flags);
	  
	  public native int PKCS7VerifyAndDecrypt(byte[] data, String pin);
	  
	  public native int ParseX509Cert(String certificate);
	  
	  public native int ResetKey();
	  
	  public native int authentication(String token);
	  
	  public int loadLibrary(Context context) {
	    // Checks the static flag, so later instances skip loading whatever name they hold.
	    if (libraryLoaded)
	      return 0; 
	    try {
	      // UnsatisfiedLinkError is an Error, not an Exception, so it is named in the catch to
	      // turn a missing library into errorLibraryLoad.
	      System.loadLibrary(this.libraryName);
	    } catch (Exception | UnsatisfiedLinkError exception) {
	      StringBuilder stringBuilder = new StringBuilder();
	      stringBuilder.append("load Exception,");
	      stringBuilder.append(exception.getMessage());
	      return this.errorLibraryLoad;
	    } 
	    libraryLoaded = true;
	    return 0;
	  }
	  
	  /**
	   * Returns errorKeyGeneration if no key of the exact size appears, errorCsrGeneration if the
	   * native call throws, otherwise the native result.
	   */
	  public int makeCsr(int keySize, String subject, String pin) {
	    RSAPrivateCrtKey rsaPrivateCrtKey = null;
	    try {
	      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
	      keyPairGenerator.initialize(keySize);
	      boolean found = false;
	      // Retry until the modulus has exactly the requested bit length.
	      for (int attempt = 0; attempt < 10; attempt++) {
	        KeyPair rsa = keyPairGenerator.generateKeyPair();
	        rsaPrivateCrtKey = (RSAPrivateCrtKey)rsa.getPrivate();
	        // A 2048-bit request can yield a modulus of 2047 bits; such keys are discarded and
	        // regenerated, up to ten attempts.
	        if (((RSAPublicKey)rsa.getPublic()).getModulus().bitLength() == keySize) {
	          found = true;
	          break;
	        } 
	      } 
	      if (!found)
	        throw new Exception("Genkey retrys more than ten times"); 
	    } catch (Exception exception) {
	      StringBuilder stringBuilder = new StringBuilder();
	      stringBuilder.append("MakeCSR Exception,");
	      stringBuilder.append(exception.getMessage());
	      return this.errorKeyGeneration;
	    } 
	    try {
	      // The native call receives every CRT component plus the size, subject and pin.
	      return MakePKCS10(rsaPrivateCrtKey.getModulus().toByteArray(), rsaPrivateCrtKey.getPublicExponent().toByteArray(), rsaPrivateCrtKey.getPrivateExponent().toByteArray(), rsaPrivateCrtKey.getPrimeP().toByteArray(), rsaPrivateCrtKey.getPrimeQ().toByteArray(), rsaPrivateCrtKey.getPrimeExponentP().toByteArray(), rsaPrivateCrtKey.getPrimeExponentQ().toByteArray(), rsaPrivateCrtKey.getCrtCoefficient().toByteArray(), keySize, subject, pin);
	    } catch (Exception exception) {
	      StringBuilder stringBuilder = new StringBuilder();
	      stringBuilder.append("MakeCSR Exception,");
	      stringBuilder.append(exception.getMessage());
	      return this.errorCsrGeneration;
	    } 
	  }
	  
	  public int pkcs1Sign(String data) {
	    // String bytes use the platform default charset, so the same text may sign differently
	    // under another charset.
	    return PKCS1Sign(data.getBytes());
	  }
	  
	  public int pkcs1SignFromHash(String hash) {
	    return PKCS1SignFromHash(hash.getBytes());
	  }
	  
	  public native int generateSessionKey(String publicKey);
	  
	  public native String getCN();
	  
	  public native String getCSR();
	  
	  public native String getCert();
	  
	  public native String getCertPolicyOID();
	  
	  public native byte[] getDecryptedPlain();
	  
	  public native int getHashType();
	  
	  public native String getHexSN();
	  
	  public native String getIssuer();
	  
	  public native String getKeySet();
	  
	  public native String getKeyUsage();
	  
	  public native String getNotafter();
	  
	  public native String getNotbefore();
	  
	  public native String getP7Signature();
	  
	  public native String getSN();
	  
	  public native byte[] getSessionDecryptData();
	  
	  public native String getSessionEncryptData();
	  
	  public native String getSessionKey();
	  
	  public native String getSignature();
	  
	  public native String getSubject();
	  
	  public native String getVersion();
	  
	  // Converts a GMT time to the given hour offset; 99 means the device's default time zone.
	  @SuppressLint({"SimpleDateFormat"})
	  public final String formatTime(String gmtTime, int hourOffset) {
	    try {
	      // Accepts offsets from -24 to 24, or 99; anything else throws and returns "".
	      if (Math.abs(hourOffset) <= 24 || hourOffset == 99) {
	        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	        // Input must be yyyyMMddHHmmss read as GMT; with offset 8, 23:00 becomes 07:00 on the
	        // following day.
	        Date date = gmtFormat.parse(gmtTime);
	        SimpleDateFormat localFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	        TimeZone timeZone = TimeZone.getDefault();
	        if (hourOffset != 99) {
	          StringBuilder stringBuilder;
	          if (hourOffset >= 0) {
	            stringBuilder = new StringBuilder();
	            stringBuilder.append("GMT+");
	            stringBuilder.append(hourOffset);
	            timeZone = TimeZone.getTimeZone(stringBuilder.toString());
	          } else {
	            stringBuilder = new StringBuilder();
	            stringBuilder.append("GMT");
	            stringBuilder.append(hourOffset);
	            // A negative offset carries its own minus sign, so -5 forms "GMT-5".
	            timeZone = TimeZone.getTimeZone(stringBuilder.toString());
	          } 
	        } 
	        localFormat.setTimeZone(timeZone);
	        return localFormat.format(date);
	      } 
	      throw new Exception("Time Zone out of bounds");
	    } catch (Exception exception) {
	      // Parse failures, a null input and out-of-range offsets all end here as an empty string.
	      return "";
	    } 
	  }
	  
	  public int generateRsaKeys(int keySize) {
	    try {
	      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
	      keyPairGenerator.initialize(keySize);
	      KeyPair rsa = keyPairGenerator.generateKeyPair();
	      RSAPublicKey rsaPublicKey = (RSAPublicKey)rsa.getPublic();
	      RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey)rsa.getPrivate();
	      // Mode 1 stores the separator-joined component form rather than the encoded key.
	      this.publicKey = encodePublicKey(rsaPublicKey, 1);
	      if ("".equals(this.publicKey))
	        return this.errorKeyGeneration; 
	      this.privateKey = encodePrivateKey(rsaPrivateCrtKey, 1);
	      if ("".equals(this.privateKey))
	        return this.errorKeyGeneration; 
	      return 0;
	    } catch (Exception exception) {
	      return this.errorKeyGeneration;
	    } 
	  }
	  
	  public native int importSessionKey(String encryptedKey, String pin);
	  
	  public String getLibraryName() {
	    return this.libraryName;
	  }
	  
	  public String getFormattedNotafter(int hourOffset) {
	    // The native value passes through formatTime, so a value not in yyyyMMddHHmmss yields "".
	    return formatTime(getNotafter(), hourOffset);
	  }
	  
	  public String getFormattedNotbefore(int hourOffset) {
	    return formatTime(getNotbefore(), hourOffset);
	  }
	  
	  public String getPrivateKey() {
	    return this.privateKey;
	  }
	  
	  public native byte[] md5(byte[] data);
	  
	  public String getPublicKey() {
	    return this.publicKey;
	  }
	  
	  // Mode 0: Base64 of the encoded key; otherwise the Base64 CRT components joined by the separator.
	  public final String encodePrivateKey(RSAPrivateCrtKey rsaPrivateCrtKey, int mode) throws Exception {
	    if (mode == 0)
	      return (new String(Base64.encode(rsaPrivateCrtKey.getEncoded(), 0), "UTF-8")).trim(); 
	    byte[] modulus = rsaPrivateCrtKey.getModulus().toByteArray();
	    byte[] publicExponent = rsaPrivateCrtKey.getPublicExponent().toByteArray();
	    byte[] privateExponent = rsaPrivateCrtKey.getPrivateExponent().toByteArray();
	    byte[] primeP = rsaPrivateCrtKey.getPrimeP().toByteArray();
	    byte[] primeQ = rsaPrivateCrtKey.getPrimeQ().toByteArray();
	    byte[] primeExponentP = rsaPrivateCrtKey.getPrimeExponentP().toByteArray();
	    byte[] primeExponentQ = rsaPrivateCrtKey.getPrimeExponentQ().toByteArray();
	    byte[] crtCoefficient = rsaPrivateCrtKey.getCrtCoefficient().toByteArray();
	    // Base64.DEFAULT wraps lines and ends with a newline, and these parts are not trimmed, so
	    // newlines stay inside the joined string.
	    String encodedModulus = new String(Base64.encode(modulus, 0), "UTF-8");
	    if ("".equals(encodedModulus))
	      return ""; 
	    String encodedPublicExponent = new String(Base64.encode(publicExponent, 0), "UTF-8");
	    if ("".equals(encodedPublicExponent))
	      return ""; 
	    String encodedPrivateExponent = new String(Base64.encode(privateExponent, 0), "UTF-8");
	    if ("".equals(encodedPrivateExponent))
	      return ""; 
	    String encodedPrimeP = new String(Base64.encode(primeP, 0), "UTF-8");
	    if ("".equals(encodedPrimeP))
	      return ""; 
	    String encodedPrimeQ = new String(Base64.encode(primeQ, 0), "UTF-8");
	    if ("".equals(encodedPrimeQ))
	      return ""; 
	    String encodedPrimeExponentP = new String(Base64.encode(primeExponentP, 0), "UTF-8");
	    if ("".equals(encodedPrimeExponentP))
	      return ""; 
	    String encodedPrimeExponentQ = new String(Base64.encode(primeExponentQ, 0), "UTF-8");
	    if ("".equals(encodedPrimeExponentQ))
	      return ""; 
	    String encodedCrtCoefficient = new String(Base64.encode(crtCoefficient, 0), "UTF-8");
	    if ("".equals(encodedCrtCoefficient))
	      return ""; 
	    // Order is modulus, public exponent, private exponent, P, Q, both prime exponents and the
	    // CRT coefficient, the same order MakePKCS10 takes.
	    StringBuilder stringBuilder = new StringBuilder();
	    stringBuilder.append(encodedModulus);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPublicExponent);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPrivateExponent);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPrimeP);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPrimeQ);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPrimeExponentP);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedPrimeExponentQ);
	    stringBuilder.append(this.separator);
	    stringBuilder.append(encodedCrtCoefficient);
	    return stringBuilder.toString();
	  }
	  
	  // Mode 0: Base64 of the encoded key; otherwise Base64 modulus and exponent joined by the separator.
	  public final String encodePublicKey(RSAPublicKey rsaPublicKey, int mode) throws Exception {
	    if (mode == 0)
	      return (new String(Base64.encode(rsaPublicKey.getEncoded(), 0), "UTF-8")).trim(); 
	    byte[] modulus = rsaPublicKey.getModulus().toByteArray();
	    byte[] publicExponent = rsaPublicKey.getPublicExponent().toByteArray();
	    // Unlike the private-key parts, both public parts are trimmed, so the result holds no
	    // newlines.
	    String encodedModulus = (new String(Base64.encode(modulus, 0), "UTF-8")).trim();
	    if (encodedModulus != null && !"".equals(encodedModulus)) {
	      String encodedExponent = (new String(Base64.encode(publicExponent, 0), "UTF-8")).trim();
	      return (encodedExponent == null || "".equals(encodedExponent)) ? "" : (encodedModulus + this.separator + encodedExponent);
	    } 
	    return "";
	  }
	  
	  public byte[] hashMd5(String text) {
	    // Text is turned into bytes with the platform default charset before the native digest.
	    return md5(text.getBytes());
	  }
	  
	  public native int sessionDecrypt(String data);
	  
	  public native int sessionEncrypt(byte[] data);
	  
	  public native int setHashType(int hashType);
	  
	  public native byte[] sha1(byte[] data);
	  
	  public native byte[] sha2(byte[] data, int bits);
	  
	  public void setLibraryName(String libraryName) {
	    // Takes effect only if loadLibrary has not yet succeeded in this process.
	    this.libraryName = libraryName;
	  }
}
