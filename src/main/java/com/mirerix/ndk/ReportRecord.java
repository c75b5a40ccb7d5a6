/*
 * Java handle to a native report record whose fields all live in native memory: each getter and
 * setter forwards the stored pointer and this wrapper to a matching NDKLibraryJNI method, so
 * nothing is cached on the Java side. Records are created empty, built from one of three native
 * data pointer types, or wrapped around an existing pointer with an ownership flag. The flag
 * decides whether delete, whether called directly or from finalize, frees the native record. After
 * delete the pointer is 0, and any later accessor call passes 0 to native code. ReportVector and
 * VSReport return records through the raw pointer constructor.
 */
package com.mirerix.ndk;

public class ReportRecord {
  /**
   * Address of the native record, or 0 once delete has run. Only the constructor and delete write
   * it, and every native call reads it fresh.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native record. It is public and mutable, so code
   * elsewhere can take ownership by clearing it before this object is deleted or collected.
   */
  public boolean swigCMemOwn;

  /**
   * Stores the pointer and flag without any check. A pointer of 0 gives a wrapper whose accessors
   * pass 0 straight to native code. Wrappers built here with false, such as those from
   * ReportVector.get, never free anything.
   */
  public ReportRecord(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Static so that a null record can be passed. Null maps to 0L, which is how ReportVector.add and
   * set hand a record's address to native code.
   */
  public static long getCPtr(ReportRecord obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Runs only when the garbage collector reclaims the wrapper, and its timing is not fixed.
   * Calling delete explicitly frees native memory sooner, and the later finalize call then finds
   * the pointer already 0 and does nothing.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both reach the native free.
   * Trace: with an owning pointer p, the first call clears the flag, frees p and sets the pointer
   * to 0. A second call sees 0 and returns at once.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        // The flag is cleared before the native free, so if the free throws, a retry will not try
        // to free the same record a second time.
        this.swigCMemOwn = false;
        NDKLibraryJNI.delete_ReportRecord(this.swigCPtr);
      }

      // Zeroed even when the wrapper does not own the record, so a borrowed wrapper also stops
      // pointing at the native record after delete.
      this.swigCPtr = 0L;
    }
  }

  /**
   * Passes the address held by the string holder, with null becoming 0L. Any change is made on the
   * native side, through that address.
   */
  public void Trim(SWIGTYPE_p_std__string s) {
    NDKLibraryJNI.ReportRecord_Trim(this.swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(s));
  }

  /**
   * Each accessor passes this as well as the pointer. The JNI argument keeps the wrapper reachable
   * for the length of the call, so the finalizer cannot free the record while native code is still
   * using it.
   */
  public void setSymb(String value) {
    NDKLibraryJNI.ReportRecord_symb_set(this.swigCPtr, this, value);
  }

  /**
   * Reads the native member on every call. A value set through another wrapper of the same pointer
   * shows up here immediately.
   */
  public String getSymb() {
    return NDKLibraryJNI.ReportRecord_symb_get(this.swigCPtr, this);
  }

  public void setCurr_price1(String value) {
    NDKLibraryJNI.ReportRecord_curr_price1_set(this.swigCPtr, this, value);
  }

  public String getCurr_price1() {
    return NDKLibraryJNI.ReportRecord_curr_price1_get(this.swigCPtr, this);
  }

  public void setCurr_price2(String value) {
    NDKLibraryJNI.ReportRecord_curr_price2_set(this.swigCPtr, this, value);
  }

  public String getCurr_price2() {
    return NDKLibraryJNI.ReportRecord_curr_price2_get(this.swigCPtr, this);
  }

  public void setC_cond(String value) {
    NDKLibraryJNI.ReportRecord_c_cond_set(this.swigCPtr, this, value);
  }

  public String getC_cond() {
    return NDKLibraryJNI.ReportRecord_c_cond_get(this.swigCPtr, this);
  }

  public void setOrder_no(String value) {
    NDKLibraryJNI.ReportRecord_order_no_set(this.swigCPtr, this, value);
  }

  public String getOrder_no() {
    return NDKLibraryJNI.ReportRecord_order_no_get(this.swigCPtr, this);
  }

  /**
   * Char accessors pass one Java char by value. Unlike the String getters, the matching getter
   * returns a primitive and so can never yield null.
   */
  public void setO_type(char value) {
    NDKLibraryJNI.ReportRecord_o_type_set(this.swigCPtr, this, value);
  }

  public char getO_type() {
    return NDKLibraryJNI.ReportRecord_o_type_get(this.swigCPtr, this);
  }

  public void setO_kind(char value) {
    NDKLibraryJNI.ReportRecord_o_kind_set(this.swigCPtr, this, value);
  }

  public char getO_kind() {
    return NDKLibraryJNI.ReportRecord_o_kind_get(this.swigCPtr, this);
  }

  public void setO_qty(String value) {
    NDKLibraryJNI.ReportRecord_o_qty_set(this.swigCPtr, this, value);
  }

  public String getO_qty() {
    return NDKLibraryJNI.ReportRecord_o_qty_get(this.swigCPtr, this);
  }

  public void setO_prc(String value) {
    NDKLibraryJNI.ReportRecord_o_prc_set(this.swigCPtr, this, value);
  }

  public String getO_prc() {
    return NDKLibraryJNI.ReportRecord_o_prc_get(this.swigCPtr, this);
  }

  public void setO_src(String value) {
    NDKLibraryJNI.ReportRecord_o_src_set(this.swigCPtr, this, value);
  }

  public String getO_src() {
    return NDKLibraryJNI.ReportRecord_o_src_get(this.swigCPtr, this);
  }

  public void setO_time(String value) {
    NDKLibraryJNI.ReportRecord_o_time_set(this.swigCPtr, this, value);
  }

  public String getO_time() {
    return NDKLibraryJNI.ReportRecord_o_time_get(this.swigCPtr, this);
  }

  public void setO_lin(String value) {
    NDKLibraryJNI.ReportRecord_o_lin_set(this.swigCPtr, this, value);
  }

  public String getO_lin() {
    return NDKLibraryJNI.ReportRecord_o_lin_get(this.swigCPtr, this);
  }

  /**
   * Another single-char native member, handled exactly like the other char accessors.
   */
  public void setStatusc(char value) {
    NDKLibraryJNI.ReportRecord_statusc_set(this.swigCPtr, this, value);
  }

  public char getStatusc() {
    return NDKLibraryJNI.ReportRecord_statusc_get(this.swigCPtr, this);
  }

  /**
   * Most fields, including this one, cross JNI as Strings. Any parsing into numbers is left to the
   * caller.
   */
  public void setSeq_no(String value) {
    NDKLibraryJNI.ReportRecord_seq_no_set(this.swigCPtr, this, value);
  }

  public String getSeq_no() {
    return NDKLibraryJNI.ReportRecord_seq_no_get(this.swigCPtr, this);
  }

  public void setAccount(String value) {
    NDKLibraryJNI.ReportRecord_account_set(this.swigCPtr, this, value);
  }

  public String getAccount() {
    return NDKLibraryJNI.ReportRecord_account_get(this.swigCPtr, this);
  }

  public void setAccount_sub(String value) {
    NDKLibraryJNI.ReportRecord_account_sub_set(this.swigCPtr, this, value);
  }

  public String getAccount_sub() {
    return NDKLibraryJNI.ReportRecord_account_sub_get(this.swigCPtr, this);
  }

  public void setDeal1(String value) {
    NDKLibraryJNI.ReportRecord_deal1_set(this.swigCPtr, this, value);
  }

  public String getDeal1() {
    return NDKLibraryJNI.ReportRecord_deal1_get(this.swigCPtr, this);
  }

  public void setDeal2(String value) {
    NDKLibraryJNI.ReportRecord_deal2_set(this.swigCPtr, this, value);
  }

  public String getDeal2() {
    return NDKLibraryJNI.ReportRecord_deal2_get(this.swigCPtr, this);
  }

  public void setScnam(String value) {
    NDKLibraryJNI.ReportRecord_scnam_set(this.swigCPtr, this, value);
  }

  public String getScnam() {
    return NDKLibraryJNI.ReportRecord_scnam_get(this.swigCPtr, this);
  }

  public void setP_flag(char value) {
    NDKLibraryJNI.ReportRecord_p_flag_set(this.swigCPtr, this, value);
  }

  public char getP_flag() {
    return NDKLibraryJNI.ReportRecord_p_flag_get(this.swigCPtr, this);
  }

  public void setYymm1(String value) {
    NDKLibraryJNI.ReportRecord_yymm1_set(this.swigCPtr, this, value);
  }

  public String getYymm1() {
    return NDKLibraryJNI.ReportRecord_yymm1_get(this.swigCPtr, this);
  }

  public void setYymm2(String value) {
    NDKLibraryJNI.ReportRecord_yymm2_set(this.swigCPtr, this, value);
  }

  public String getYymm2() {
    return NDKLibraryJNI.ReportRecord_yymm2_get(this.swigCPtr, this);
  }

  public void setErr_code(String value) {
    NDKLibraryJNI.ReportRecord_err_code_set(this.swigCPtr, this, value);
  }

  public String getErr_code() {
    return NDKLibraryJNI.ReportRecord_err_code_get(this.swigCPtr, this);
  }

  public void setErr_msg(String value) {
    NDKLibraryJNI.ReportRecord_err_msg_set(this.swigCPtr, this, value);
  }

  public String getErr_msg() {
    return NDKLibraryJNI.ReportRecord_err_msg_get(this.swigCPtr, this);
  }

  public void setA_prc(String value) {
    NDKLibraryJNI.ReportRecord_a_prc_set(this.swigCPtr, this, value);
  }

  public String getA_prc() {
    return NDKLibraryJNI.ReportRecord_a_prc_get(this.swigCPtr, this);
  }

  public void setIspreorder(String value) {
    NDKLibraryJNI.ReportRecord_ispreorder_set(this.swigCPtr, this, value);
  }

  public String getIspreorder() {
    return NDKLibraryJNI.ReportRecord_ispreorder_get(this.swigCPtr, this);
  }

  public void setRtscode(char value) {
    NDKLibraryJNI.ReportRecord_rtscode_set(this.swigCPtr, this, value);
  }

  public char getRtscode() {
    return NDKLibraryJNI.ReportRecord_rtscode_get(this.swigCPtr, this);
  }

  public void setS_buys(String value) {
    NDKLibraryJNI.ReportRecord_s_buys_set(this.swigCPtr, this, value);
  }

  public String getS_buys() {
    return NDKLibraryJNI.ReportRecord_s_buys_get(this.swigCPtr, this);
  }

  public void setS_kind(String value) {
    NDKLibraryJNI.ReportRecord_s_kind_set(this.swigCPtr, this, value);
  }

  public String getS_kind() {
    return NDKLibraryJNI.ReportRecord_s_kind_get(this.swigCPtr, this);
  }

  public void setA_prc2(String value) {
    NDKLibraryJNI.ReportRecord_a_prc2_set(this.swigCPtr, this, value);
  }

  public String getA_prc2() {
    return NDKLibraryJNI.ReportRecord_a_prc2_get(this.swigCPtr, this);
  }

  public void setPrc2(String value) {
    NDKLibraryJNI.ReportRecord_prc2_set(this.swigCPtr, this, value);
  }

  public String getPrc2() {
    return NDKLibraryJNI.ReportRecord_prc2_get(this.swigCPtr, this);
  }

  public void setO_date(String value) {
    NDKLibraryJNI.ReportRecord_o_date_set(this.swigCPtr, this, value);
  }

  public String getO_date() {
    return NDKLibraryJNI.ReportRecord_o_date_get(this.swigCPtr, this);
  }

  public void setWork_qty(String value) {
    NDKLibraryJNI.ReportRecord_work_qty_set(this.swigCPtr, this, value);
  }

  public String getWork_qty() {
    return NDKLibraryJNI.ReportRecord_work_qty_get(this.swigCPtr, this);
  }

  public void setDeal_qty(String value) {
    NDKLibraryJNI.ReportRecord_deal_qty_set(this.swigCPtr, this, value);
  }

  public String getDeal_qty() {
    return NDKLibraryJNI.ReportRecord_deal_qty_get(this.swigCPtr, this);
  }

  public void setDeal_amt(String value) {
    NDKLibraryJNI.ReportRecord_deal_amt_set(this.swigCPtr, this, value);
  }

  public String getDeal_amt() {
    return NDKLibraryJNI.ReportRecord_deal_amt_get(this.swigCPtr, this);
  }

  public void setKill_qty(String value) {
    NDKLibraryJNI.ReportRecord_kill_qty_set(this.swigCPtr, this, value);
  }

  public String getKill_qty() {
    return NDKLibraryJNI.ReportRecord_kill_qty_get(this.swigCPtr, this);
  }

  public void setD_time(String value) {
    NDKLibraryJNI.ReportRecord_d_time_set(this.swigCPtr, this, value);
  }

  public String getD_time() {
    return NDKLibraryJNI.ReportRecord_d_time_get(this.swigCPtr, this);
  }

  public void setD_qty(String value) {
    NDKLibraryJNI.ReportRecord_d_qty_set(this.swigCPtr, this, value);
  }

  public String getD_qty() {
    return NDKLibraryJNI.ReportRecord_d_qty_get(this.swigCPtr, this);
  }

  public void setD_prc(String value) {
    NDKLibraryJNI.ReportRecord_d_prc_set(this.swigCPtr, this, value);
  }

  public String getD_prc() {
    return NDKLibraryJNI.ReportRecord_d_prc_get(this.swigCPtr, this);
  }

  public void setDeal_qty2(String value) {
    NDKLibraryJNI.ReportRecord_deal_qty2_set(this.swigCPtr, this, value);
  }

  public String getDeal_qty2() {
    return NDKLibraryJNI.ReportRecord_deal_qty2_get(this.swigCPtr, this);
  }

  public void setDeal_amt2(String value) {
    NDKLibraryJNI.ReportRecord_deal_amt2_set(this.swigCPtr, this, value);
  }

  public String getDeal_amt2() {
    return NDKLibraryJNI.ReportRecord_deal_amt2_get(this.swigCPtr, this);
  }

  /**
   * The single-char fields below have separate native members, so setting one leaves the others as
   * they were.
   */
  public void setBuys(char value) {
    NDKLibraryJNI.ReportRecord_buys_set(this.swigCPtr, this, value);
  }

  public char getBuys() {
    return NDKLibraryJNI.ReportRecord_buys_get(this.swigCPtr, this);
  }

  public void setMktt(char value) {
    NDKLibraryJNI.ReportRecord_mktt_set(this.swigCPtr, this, value);
  }

  public char getMktt() {
    return NDKLibraryJNI.ReportRecord_mktt_get(this.swigCPtr, this);
  }

  public void setBuys1(char value) {
    NDKLibraryJNI.ReportRecord_buys1_set(this.swigCPtr, this, value);
  }

  public char getBuys1() {
    return NDKLibraryJNI.ReportRecord_buys1_get(this.swigCPtr, this);
  }

  public void setBuys2(char value) {
    NDKLibraryJNI.ReportRecord_buys2_set(this.swigCPtr, this, value);
  }

  public char getBuys2() {
    return NDKLibraryJNI.ReportRecord_buys2_get(this.swigCPtr, this);
  }

  public void setName1(String value) {
    NDKLibraryJNI.ReportRecord_name1_set(this.swigCPtr, this, value);
  }

  public String getName1() {
    return NDKLibraryJNI.ReportRecord_name1_get(this.swigCPtr, this);
  }

  public void setName2(String value) {
    NDKLibraryJNI.ReportRecord_name2_set(this.swigCPtr, this, value);
  }

  public String getName2() {
    return NDKLibraryJNI.ReportRecord_name2_get(this.swigCPtr, this);
  }

  public void setOmkt(char value) {
    NDKLibraryJNI.ReportRecord_omkt_set(this.swigCPtr, this, value);
  }

  public char getOmkt() {
    return NDKLibraryJNI.ReportRecord_omkt_get(this.swigCPtr, this);
  }

  public void setCurrency(String value) {
    NDKLibraryJNI.ReportRecord_currency_set(this.swigCPtr, this, value);
  }

  public String getCurrency() {
    return NDKLibraryJNI.ReportRecord_currency_get(this.swigCPtr, this);
  }

  public void setCancel(char value) {
    NDKLibraryJNI.ReportRecord_cancel_set(this.swigCPtr, this, value);
  }

  public char getCancel() {
    return NDKLibraryJNI.ReportRecord_cancel_get(this.swigCPtr, this);
  }

  public void setD_flag(char value) {
    NDKLibraryJNI.ReportRecord_d_flag_set(this.swigCPtr, this, value);
  }

  public char getD_flag() {
    return NDKLibraryJNI.ReportRecord_d_flag_get(this.swigCPtr, this);
  }

  public void setDuno(String value) {
    NDKLibraryJNI.ReportRecord_duno_set(this.swigCPtr, this, value);
  }

  public String getDuno() {
    return NDKLibraryJNI.ReportRecord_duno_get(this.swigCPtr, this);
  }

  public void setT_date(String value) {
    NDKLibraryJNI.ReportRecord_t_date_set(this.swigCPtr, this, value);
  }

  public String getT_date() {
    return NDKLibraryJNI.ReportRecord_t_date_get(this.swigCPtr, this);
  }

  public void setR_time(String value) {
    NDKLibraryJNI.ReportRecord_r_time_set(this.swigCPtr, this, value);
  }

  public String getR_time() {
    return NDKLibraryJNI.ReportRecord_r_time_get(this.swigCPtr, this);
  }

  public void setExchange(String value) {
    NDKLibraryJNI.ReportRecord_exchange_set(this.swigCPtr, this, value);
  }

  public String getExchange() {
    return NDKLibraryJNI.ReportRecord_exchange_get(this.swigCPtr, this);
  }

  public void setCmbf(char value) {
    NDKLibraryJNI.ReportRecord_cmbf_set(this.swigCPtr, this, value);
  }

  public char getCmbf() {
    return NDKLibraryJNI.ReportRecord_cmbf_get(this.swigCPtr, this);
  }

  public void setChtcurr(String value) {
    NDKLibraryJNI.ReportRecord_chtcurr_set(this.swigCPtr, this, value);
  }

  public String getChtcurr() {
    return NDKLibraryJNI.ReportRecord_chtcurr_get(this.swigCPtr, this);
  }

  public void setTs_code(String value) {
    NDKLibraryJNI.ReportRecord_ts_code_set(this.swigCPtr, this, value);
  }

  public String getTs_code() {
    return NDKLibraryJNI.ReportRecord_ts_code_get(this.swigCPtr, this);
  }

  public void setTs_msg(String value) {
    NDKLibraryJNI.ReportRecord_ts_msg_set(this.swigCPtr, this, value);
  }

  public String getTs_msg() {
    return NDKLibraryJNI.ReportRecord_ts_msg_get(this.swigCPtr, this);
  }

  /**
   * Forwards section, index and isTrim unchanged. No range check on index happens on the Java
   * side, so an out-of-range index is handled, or not, natively.
   */
  public String getString(String section, int index, boolean isTrim) {
    return NDKLibraryJNI.ReportRecord_getString__SWIG_0(this.swigCPtr, this, section, index, isTrim);
  }

  /**
   * Goes to its own native entry point rather than calling the three-argument form, so the
   * trimming used here is decided natively.
   */
  public String getString(String section, int index) {
    return NDKLibraryJNI.ReportRecord_getString__SWIG_1(this.swigCPtr, this, section, index);
  }

  /**
   * Allocates a fresh native record and marks this wrapper as its owner, so delete or finalize
   * will free it.
   */
  public ReportRecord() {
    this(NDKLibraryJNI.new_ReportRecord__SWIG_0(), true);
  }

  /**
   * A null holder becomes 0L. The true flag covers only the new record; the data holder has no
   * ownership flag, so this wrapper never frees it. isQuick is passed through as given.
   */
  public ReportRecord(SWIGTYPE_p__DATA data, boolean isQuick) {
    this(NDKLibraryJNI.new_ReportRecord__SWIG_1(SWIGTYPE_p__DATA.getCPtr(data), isQuick), true);
  }

  /**
   * Same pattern as the data constructor, but through the native constructor variant for the rf
   * pointer type.
   */
  public ReportRecord(SWIGTYPE_p__RFDATA rf, boolean isQuick) {
    this(NDKLibraryJNI.new_ReportRecord__SWIG_2(SWIGTYPE_p__RFDATA.getCPtr(rf), isQuick), true);
  }

  /**
   * Third variant, for the vs pointer type; the new record is again owned by this wrapper.
   */
  public ReportRecord(SWIGTYPE_p__VSDATA vs, boolean isQuick) {
    this(NDKLibraryJNI.new_ReportRecord__SWIG_3(SWIGTYPE_p__VSDATA.getCPtr(vs), isQuick), true);
  }
}
