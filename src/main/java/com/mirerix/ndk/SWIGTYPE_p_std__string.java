/*
 * Opaque holder for a native string pointer, used by ReportRecord.Trim; the default constructor
 * holds 0.
 */
package com.mirerix.ndk;

public class SWIGTYPE_p_std__string {
  private long swigCPtr;

  public SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
    this.swigCPtr = cPtr;
  }

  public SWIGTYPE_p_std__string() {
    this.swigCPtr = 0L;
  }

  public static long getCPtr(SWIGTYPE_p_std__string obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
