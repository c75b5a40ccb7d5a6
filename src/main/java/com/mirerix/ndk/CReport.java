/*
 * Java proxy around a native CReport pointer. Each method forwards to NDKLibraryJNI along with
 * that pointer. When swigCMemOwn is true, the instance owns the native object, and delete frees
 * it. delete runs when called directly or from finalize, and the int/boolean constructor always
 * takes ownership. Request builders return strings, Dispatch methods consume packet bytes, and
 * DispatchNotice, getData and getDataArray wrap the returned native pointers in new owning
 * proxies.
 */
package com.mirerix.ndk;

public class CReport {
  private long swigCPtr;
  public boolean swigCMemOwn;

  public CReport(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null proxy maps to pointer 0 for native calls.
   */
  public static long getCPtr(CReport obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete, and the pointer is zeroed afterwards, so a
   * second delete or a later finalize does nothing. A non-owning instance only drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NDKLibraryJNI.delete_CReport(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CReport(int initRows, boolean dealWholeRows) {
    this(NDKLibraryJNI.new_CReport(initRows, dealWholeRows), true);
  }

  public String GetDealDetailRequest(char nsType, String consignNumber, String strSeq) {
    return NDKLibraryJNI.CReport_GetDealDetailRequest(swigCPtr, this, nsType, consignNumber, strSeq);
  }

  public String GetDealRequest(char nsType, String consignNumber) {
    return NDKLibraryJNI.CReport_GetDealRequest(swigCPtr, this, nsType, consignNumber);
  }

  public String GetOrderDetailRequest(char nsType, String consignNumber, String strSeq) {
    return NDKLibraryJNI.CReport_GetOrderDetailRequest(swigCPtr, this, nsType, consignNumber, strSeq);
  }

  public String GetOrderRequest(char nsType, String dfilter, char instrument, char buySell, char trade, String query_date) {
    // The two overloads reach separate native entry points; the short form below leaves out
    // buySell, trade and query_date.
    return NDKLibraryJNI.CReport_GetOrderRequest__SWIG_0(swigCPtr, this, nsType, dfilter, instrument, buySell, trade, query_date);
  }

  public String GetOrderRequest(char nsType, String dfilter, char instrument) {
    return NDKLibraryJNI.CReport_GetOrderRequest__SWIG_1(swigCPtr, this, nsType, dfilter, instrument);
  }

  public int DispatchOrderDetail(byte[] packet) {
    return NDKLibraryJNI.CReport_DispatchOrderDetail(swigCPtr, this, packet);
  }

  public int DispatchDealDetail(byte[] packet) {
    return NDKLibraryJNI.CReport_DispatchDealDetail(swigCPtr, this, packet);
  }

  public int DispatchReport(byte[] packet) {
    return NDKLibraryJNI.CReport_DispatchReport(swigCPtr, this, packet);
  }

  public int DispatchDeal(byte[] packet) {
    return NDKLibraryJNI.CReport_DispatchDeal(swigCPtr, this, packet);
  }

  public NoticeStatus DispatchNotice(byte[] packet) {
    // The returned wrapper owns its native memory, which is freed when that wrapper is deleted or
    // finalized.
    return new NoticeStatus(NDKLibraryJNI.CReport_DispatchNotice(swigCPtr, this, packet), true);
  }

  public int GetRowBySeqNo(String consignNumber, String strSeq) {
    return NDKLibraryJNI.CReport_GetRowBySeqNo(swigCPtr, this, consignNumber, strSeq);
  }

  public int GetRowByOrderNo(String consignNumber, String strSeq, String strDealNo) {
    return NDKLibraryJNI.CReport_GetRowByOrderNo(swigCPtr, this, consignNumber, strSeq, strDealNo);
  }

  public int GetAllCount(String dfilter, char instrument, char buySell) {
    return NDKLibraryJNI.CReport_GetAllCount(swigCPtr, this, dfilter, instrument, buySell);
  }

  public ReportRecord getData(int index) {
    // Same ownership rule as DispatchNotice, for a single record by index.
    return new ReportRecord(NDKLibraryJNI.CReport_getData(swigCPtr, this, index), true);
  }

  public ReportVector getDataArray() {
    return new ReportVector(NDKLibraryJNI.CReport_getDataArray(swigCPtr, this), true);
  }

}
