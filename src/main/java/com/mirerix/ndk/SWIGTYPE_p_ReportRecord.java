/*
 * Holds a native record pointer without owning it: it never frees anything, and the no-argument
 * constructor holds 0.
 */
package com.mirerix.ndk;

public class SWIGTYPE_p_ReportRecord {
  private long swigCPtr;

  public SWIGTYPE_p_ReportRecord(long cPtr, boolean futureUse) {
    this.swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ReportRecord() {
    this.swigCPtr = 0L;
  }

  public static long getCPtr(SWIGTYPE_p_ReportRecord obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
}
