/*
 * Java handle for a native pair of a char status and an int row. It keeps the native address and
 * an ownership flag, and forwards each getter and setter to NDKLibraryJNI. It frees the native
 * object only when it owns it.
 */
package com.mirerix.ndk;

public class NoticeStatus {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public NoticeStatus(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(NoticeStatus obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Ownership is cleared before freeing and the address is zeroed, so a repeated delete() or a
   * later finalize() never frees twice.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        NDKLibraryJNI.delete_NoticeStatus(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public NoticeStatus(char status) {
    this(NDKLibraryJNI.new_NoticeStatus__SWIG_1(status), true);
  }

  public NoticeStatus(char status, int row) {
    this(NDKLibraryJNI.new_NoticeStatus__SWIG_0(status, row), true);
  }

  public void setStatus(char value) {
    NDKLibraryJNI.NoticeStatus_status_set(this.swigCPtr, this, value);
  }

  public char getStatus() {
    return NDKLibraryJNI.NoticeStatus_status_get(this.swigCPtr, this);
  }

  public void setRow(int value) {
    NDKLibraryJNI.NoticeStatus_row_set(this.swigCPtr, this, value);
  }

  public int getRow() {
    return NDKLibraryJNI.NoticeStatus_row_get(this.swigCPtr, this);
  }

}
