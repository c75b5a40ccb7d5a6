/*
 * Java handle to a native report processor that takes raw byte buffers and builds request strings.
 * Incoming buffers go to the Dispatch methods, and records are read back by index with getData.
 * delete frees the native object when this wrapper owns it.
 */
package com.mirerix.ndk;

public class VSReport {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public VSReport(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VSReport obj) {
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
        NDKLibraryJNI.delete_VSReport(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public ReportRecord getData(int i) {
    // Unlike ReportVector.get, this wrapper is created as the owner, so deleting or collecting it
    // frees the returned native record.
    return new ReportRecord(NDKLibraryJNI.VSReport_getData(this.swigCPtr, this, i), true);
  }

  public String GetVsDealRequest(String srv, String andID, String prod) {
    return NDKLibraryJNI.VSReport_GetVsDealRequest(this.swigCPtr, this, srv, andID, prod);
  }

  public String GetvsOrderRequest(String acc, String dualACC, String kind, char type) {
    return NDKLibraryJNI.VSReport_GetvsOrderRequest(this.swigCPtr, this, acc, dualACC, kind, type);
  }

  /**
   * The byte array goes to native code as is; the int returned comes straight from native code.
   */
  public int DispatchReport(byte[] buffer) {
    return NDKLibraryJNI.VSReport_DispatchReport(this.swigCPtr, this, buffer);
  }

  public int DispatchDeal(byte[] buffer) {
    return NDKLibraryJNI.VSReport_DispatchDeal(this.swigCPtr, this, buffer);
  }

  public NoticeStatus DispatchNotice(byte[] buffer) {
    // The NoticeStatus wrapper also owns its native object, so the caller's delete or the
    // finalizer frees it.
    return new NoticeStatus(NDKLibraryJNI.VSReport_DispatchNotice(this.swigCPtr, this, buffer), true);
  }

  public VSReport(int bufferSize, boolean thread) {
    // bufferSize and thread are passed to the native constructor unchanged, and the new object is
    // owned by this wrapper.
    this(NDKLibraryJNI.new_VSReport(bufferSize, thread), true);
  }
}
