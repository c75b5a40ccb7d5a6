/*
 * Each constant is fetched once, through a native getter, when the interface is initialized. Its
 * value therefore comes from the native library, and reading any of them requires NDKLibraryJNI's
 * native methods to be linked. NS_ values are chars, like CReport's nsType parameters. STATUS_
 * values are strings and RCODE_ values are chars.
 */
package com.mirerix.ndk;

public interface NDKLibraryConstants {
  public final static char NS_INSERT = NDKLibraryJNI.NS_INSERT_get();
  public final static char NS_DELETE = NDKLibraryJNI.NS_DELETE_get();
  public final static char NS_UPDATE = NDKLibraryJNI.NS_UPDATE_get();
  public final static char NS_REFRESH = NDKLibraryJNI.NS_REFRESH_get();
  public final static char NS_SKIP = NDKLibraryJNI.NS_SKIP_get();
  public final static String STATUS_ALL = NDKLibraryJNI.STATUS_ALL_get();
  public final static String STATUS_NOTALLDEAL = NDKLibraryJNI.STATUS_NOTALLDEAL_get();
  public final static String STATUS_FAIL = NDKLibraryJNI.STATUS_FAIL_get();
  public final static String STATUS_ALLDEAL = NDKLibraryJNI.STATUS_ALLDEAL_get();
  public final static char RCODE_SUCCESS = NDKLibraryJNI.RCODE_SUCCESS_get();
  public final static char RCODE_PROCESSING = NDKLibraryJNI.RCODE_PROCESSING_get();
  public final static char RCODE_FAIL = NDKLibraryJNI.RCODE_FAIL_get();
}
