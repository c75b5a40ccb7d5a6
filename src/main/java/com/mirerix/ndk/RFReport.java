/*
 * Java handle for a native RFReport. The constructor allocates it through new_RFReport and owns
 * it. Incoming message bytes go through the Dispatch methods, request strings come from the
 * Get*Request builders, and rows are read back with getData or getDataArray. Every call passes the
 * stored address and this wrapper to NDKLibraryJNI, so after delete() or finalization the calls
 * receive an address of zero.
 */
package com.mirerix.ndk;

public class RFReport {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public RFReport(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(RFReport obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        NDKLibraryJNI.delete_RFReport(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public RFReport(int initSize, boolean flag) {
    this(NDKLibraryJNI.new_RFReport(initSize, flag), true);
  }

  /**
   * The returned NoticeStatus is marked as owner, so its delete() or finalize() frees the native
   * status through delete_NoticeStatus. Each call creates a new owning wrapper.
   */
  public NoticeStatus DispatchNotice(byte[] pJSONData) {
    long cPtr = NDKLibraryJNI.RFReport_DispatchNotice(this.swigCPtr, this, pJSONData);
    return new NoticeStatus(cPtr, true);
  }

  public int DispatchDeal(byte[] pJSONData) {
    return NDKLibraryJNI.RFReport_DispatchDeal(this.swigCPtr, this, pJSONData);
  }

  public int DispatchReport(byte[] pJSONData) {
    return NDKLibraryJNI.RFReport_DispatchReport(this.swigCPtr, this, pJSONData);
  }

  public String GetRfOrderRequest(char type, String user, char side, String orderNo, char kind) {
    return NDKLibraryJNI.RFReport_GetRfOrderRequest(this.swigCPtr, this, type, user, side, orderNo, kind);
  }

  public String GetOrderDetailRequest(char type, String user, String orderNo) {
    return NDKLibraryJNI.RFReport_GetOrderDetailRequest(this.swigCPtr, this, type, user, orderNo);
  }

  public int DispatchOrderDetail(byte[] pJSONData) {
    return NDKLibraryJNI.RFReport_DispatchOrderDetail(this.swigCPtr, this, pJSONData);
  }

  public String GetDealRequest(char type, String user) {
    return NDKLibraryJNI.RFReport_GetDealRequest(this.swigCPtr, this, type, user);
  }

  public String GetDealDetailRequest(char type, String user, String orderNo) {
    return NDKLibraryJNI.RFReport_GetDealDetailRequest(this.swigCPtr, this, type, user, orderNo);
  }

  public int DispatchDealDetail(byte[] pJSONData) {
    return NDKLibraryJNI.RFReport_DispatchDealDetail(this.swigCPtr, this, pJSONData);
  }

  public int GetRowByOrderNo(String orderNo) {
    return NDKLibraryJNI.RFReport_GetRowByOrderNo(this.swigCPtr, this, orderNo);
  }

  public int GetRowBySeqNo(String SeqNo) {
    return NDKLibraryJNI.RFReport_GetRowBySeqNo(this.swigCPtr, this, SeqNo);
  }

  /**
   * Each call wraps the returned address in a new ReportRecord with ownership true. nPos goes to
   * the native side unchanged.
   */
  public ReportRecord getData(int nPos) {
    long cPtr = NDKLibraryJNI.RFReport_getData(this.swigCPtr, this, nPos);
    return new ReportRecord(cPtr, true);
  }

  public ReportVector getDataArray() {
    long cPtr = NDKLibraryJNI.RFReport_getDataArray(this.swigCPtr, this);
    return new ReportVector(cPtr, true);
  }

}
