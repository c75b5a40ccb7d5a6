/*
 * Opaque holder for a native rf data pointer; it never frees it, and the default holds 0.
 */
package com.mirerix.ndk;

public class SWIGTYPE_p__RFDATA {
  private long swigCPtr;

  public SWIGTYPE_p__RFDATA(long cPtr, boolean futureUse) {
    this.swigCPtr = cPtr;
  }

  public SWIGTYPE_p__RFDATA() {
    this.swigCPtr = 0L;
  }

  public static long getCPtr(SWIGTYPE_p__RFDATA obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
