/*
 * Java handle to a native sequence of report records. Elements are added, read and replaced by
 * index through NDKLibraryJNI, with records passed by their raw address. delete frees the sequence
 * only when this wrapper owns it, and get returns non-owning record wrappers.
 */
package com.mirerix.ndk;

public class ReportVector {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public ReportVector(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(ReportVector obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        NDKLibraryJNI.delete_ReportVector(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void clear() {
    NDKLibraryJNI.ReportVector_clear(this.swigCPtr, this);
  }

  public void add(ReportRecord x) {
    // Sends both the record's address and the record object; a null record becomes address 0L.
    NDKLibraryJNI.ReportVector_add(this.swigCPtr, this, ReportRecord.getCPtr(x), x);
  }

  public ReportRecord get(int i) {
    // The returned wrapper is built with ownership false, so calling delete on it only zeroes its
    // own pointer and never frees vector storage.
    return new ReportRecord(NDKLibraryJNI.ReportVector_get(this.swigCPtr, this, i), false);
  }

  public void set(int i, ReportRecord val) {
    NDKLibraryJNI.ReportVector_set(this.swigCPtr, this, i, ReportRecord.getCPtr(val), val);
  }

  /**
   * Size and capacity come back as Java long values read from native code.
   */
  public long size() {
    return NDKLibraryJNI.ReportVector_size(this.swigCPtr, this);
  }

  public long capacity() {
    return NDKLibraryJNI.ReportVector_capacity(this.swigCPtr, this);
  }

  public void reserve(long n) {
    NDKLibraryJNI.ReportVector_reserve(this.swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NDKLibraryJNI.ReportVector_isEmpty(this.swigCPtr, this);
  }

  public ReportVector() {
    this(NDKLibraryJNI.new_ReportVector__SWIG_0(), true);
  }

  public ReportVector(long n) {
    this(NDKLibraryJNI.new_ReportVector__SWIG_1(n), true);
  }
}
