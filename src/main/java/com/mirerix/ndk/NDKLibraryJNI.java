/*
 * Declares the native entry points of the NDKLibrary shared library and loads that library when
 * the class initializes. Each wrapper class in the package keeps a raw native address as a long
 * and forwards to these static methods. Every instance-style method takes that address first and
 * the Java wrapper object second; as a JNI argument, the wrapper stays reachable for the whole
 * call. Functions named new_X return a fresh native address and delete_X releases one, so wrappers
 * pair them. The static initializer must succeed before any method here can run, which is why a
 * load failure ends the process.
 */
package com.mirerix.ndk;

public class NDKLibraryJNI {
	/**
	 * VSReport's three dispatch entry points each take the raw bytes of an incoming message.
	 * DispatchNotice hands back a native address while the other two return an int, so the calling
	 * wrapper decides how that address is wrapped and who frees it.
	 */
	public final static native long VSReport_DispatchNotice(long jarg1, VSReport jarg1_, byte[] jarg2);
	public final static native int VSReport_DispatchDeal(long jarg1, VSReport jarg1_, byte[] jarg2);
	public final static native int VSReport_DispatchReport(long jarg1, VSReport jarg1_, byte[] jarg2);
	/**
	 * Request builders pass Java strings and chars in and get a String back. The trailing char of
	 * GetvsOrderRequest is a 16-bit Java char, so at the JNI boundary the native side receives a
	 * jchar, not a one-byte C char.
	 */
	public final static native String VSReport_GetVsDealRequest(long jarg1, VSReport jarg1_, String jarg2, String jarg3, String jarg4);
	public final static native String VSReport_GetvsOrderRequest(long jarg1, VSReport jarg1_, String jarg2, String jarg3, String jarg4, char jarg5);
	/**
	 * Looks up an entry by int position and returns a native address, not field values. Whether
	 * the caller may free that address depends on the ownership flag the Java wrapper attaches;
	 * RFReport.getData, for its counterpart, attaches true.
	 */
	public final static native long VSReport_getData(long jarg1, VSReport jarg1_, int jarg2);
	/**
	 * Allocates a VSReport and returns its address. The int and boolean take the same form as the
	 * initSize and flag arguments that RFReport's constructor passes to new_RFReport.
	 */
	public final static native long new_VSReport(int jarg1, boolean jarg2);
	/**
	 * Frees the object at the given address and takes no wrapper argument, since it runs while a
	 * wrapper is being released. A second call for the same address would free it twice, which is
	 * why the wrappers shown clear their ownership flag before calling their delete function.
	 */
	public final static native void delete_VSReport(long jarg1);
	/**
	 * ReportRecord fields are exposed as get/set pairs named ReportRecord_<field>_get and _set.
	 * Text fields cross as java.lang.String and single-character fields as Java char. Each setter
	 * writes through the record's address, so every Java wrapper holding that same address sees
	 * the change.
	 */
	public final static native String ReportRecord_yymm1_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_yymm1_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native char ReportRecord_buys_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_buys_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_statusc_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_statusc_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_p_flag_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_p_flag_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_rtscode_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_rtscode_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_d_flag_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_d_flag_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_cancel_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_cancel_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_cmbf_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_cmbf_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_mktt_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_mktt_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_o_kind_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_kind_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_o_type_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_type_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_omkt_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_omkt_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native char ReportRecord_buys2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_buys2_set(long jarg1, ReportRecord jarg1_, char jarg2);
	public final static native String ReportRecord_currency_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_currency_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_chtcurr_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_chtcurr_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_a_prc_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_a_prc_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_a_prc2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_a_prc2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_curr_price1_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_curr_price1_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_curr_price2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_curr_price2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native char ReportRecord_buys1_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_buys1_set(long jarg1, ReportRecord jarg1_, char jarg2);
	/**
	 * Apart from the field accessors, Trim and getString are the only ReportRecord members here.
	 * Trim takes one more long after the record, passed as a plain value with no wrapper object
	 * beside it, unlike the address-plus-wrapper pairs used elsewhere.
	 */
	public final static native void ReportRecord_Trim(long jarg1, ReportRecord jarg1_, long jarg2);
	public final static native String ReportRecord_err_code_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_err_code_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_err_msg_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_err_msg_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_order_no_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_order_no_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_t_date_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_t_date_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_symb_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_symb_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_s_buys_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_s_buys_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal_qty_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal_qty_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal1_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal1_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_prc2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_prc2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_yymm2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_yymm2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_duno_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_duno_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal_qty2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal_qty2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_name1_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_name1_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_name2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_name2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_kill_qty_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_kill_qty_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_ts_code_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_ts_code_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_ts_msg_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_ts_msg_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_src_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_src_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_qty_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_qty_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_prc_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_prc_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_work_qty_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_work_qty_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_ispreorder_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_ispreorder_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_s_kind_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_s_kind_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_scnam_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_scnam_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_account_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_account_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_account_sub_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_account_sub_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_c_cond_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_c_cond_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_date_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_date_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_lin_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_lin_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_o_time_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_o_time_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_seq_no_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_seq_no_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_exchange_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_exchange_set(long jarg1, ReportRecord jarg1_, String jarg2);
	/**
	 * The two getString overloads differ only by the trailing boolean. The numeric suffixes give
	 * each overload its own native name, and the Java wrapper picks one by the arguments it was
	 * given.
	 */
	public final static native String ReportRecord_getString__SWIG_0(long jarg1, ReportRecord jarg1_, String jarg2, int jarg3, boolean jarg4);
	public final static native String ReportRecord_getString__SWIG_1(long jarg1, ReportRecord jarg1_, String jarg2, int jarg3);
	public final static native String ReportRecord_d_prc_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_d_prc_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_d_qty_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_d_qty_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_d_time_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_d_time_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_r_time_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_r_time_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal_amt_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal_amt_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native String ReportRecord_deal_amt2_get(long jarg1, ReportRecord jarg1_);
	public final static native void ReportRecord_deal_amt2_set(long jarg1, ReportRecord jarg1_, String jarg2);
	public final static native void delete_ReportRecord(long jarg1);
	/**
	 * There are four constructors. __SWIG_0 takes nothing, while __SWIG_1 to __SWIG_3 share one
	 * (long, boolean) Java signature, so the choice among them is made by whichever Java overload
	 * calls it, not by argument types at this level.
	 */
	public final static native long new_ReportRecord__SWIG_0();
	public final static native long new_ReportRecord__SWIG_1(long jarg1, boolean jarg2);
	public final static native long new_ReportRecord__SWIG_2(long jarg1, boolean jarg2);
	public final static native long new_ReportRecord__SWIG_3(long jarg1, boolean jarg2);
	/**
	 * ReportVector holds ReportRecord entries natively. add and set take a record address together
	 * with its wrapper, get returns an element address by int index, and clear, reserve and
	 * isEmpty act on the native storage by address alone.
	 */
	public final static native void ReportVector_clear(long jarg1, ReportVector jarg1_);
	public final static native void ReportVector_add(long jarg1, ReportVector jarg1_, long jarg2, ReportRecord jarg2_);
	public final static native long ReportVector_get(long jarg1, ReportVector jarg1_, int jarg2);
	public final static native void ReportVector_set(long jarg1, ReportVector jarg1_, int jarg2, long jarg3, ReportRecord jarg3_);
	/**
	 * size and capacity come back as long while get and set index with int. A caller looping up to
	 * the size therefore has to narrow it before using it as an index; for example, a size of 3
	 * becomes indices 0, 1 and 2 as ints.
	 */
	public final static native long ReportVector_size(long jarg1, ReportVector jarg1_);
	public final static native long ReportVector_capacity(long jarg1, ReportVector jarg1_);
	public final static native void ReportVector_reserve(long jarg1, ReportVector jarg1_, long jarg2);
	public final static native boolean ReportVector_isEmpty(long jarg1, ReportVector jarg1_);
	public final static native void delete_ReportVector(long jarg1);
	/**
	 * __SWIG_0 takes no argument, and __SWIG_1 takes a single long passed as a plain value rather
	 * than as an address-and-wrapper pair.
	 */
	public final static native long new_ReportVector__SWIG_0();
	public final static native long new_ReportVector__SWIG_1(long jarg1);
	/**
	 * RFReport has the same constructor, destructor and three dispatch calls as VSReport. It adds
	 * paired request builders and Dispatch*Detail handlers for order and deal details, row lookups
	 * by order or sequence number, and access to either one entry by position or the whole vector.
	 */
	public final static native long new_RFReport(int jarg1, boolean jarg2);
	public final static native void delete_RFReport(long jarg1);
	public final static native long RFReport_DispatchNotice(long jarg1, RFReport jarg1_, byte[] jarg2);
	public final static native int RFReport_DispatchDeal(long jarg1, RFReport jarg1_, byte[] jarg2);
	public final static native int RFReport_DispatchReport(long jarg1, RFReport jarg1_, byte[] jarg2);
	/**
	 * Argument order matches RFReport.GetRfOrderRequest: type, user, side, order number, kind. The
	 * assembled request comes back as a Java String.
	 */
	public final static native String RFReport_GetRfOrderRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, char jarg4, String jarg5, char jarg6);
	public final static native String RFReport_GetOrderDetailRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, String jarg4);
	public final static native int RFReport_DispatchOrderDetail(long jarg1, RFReport jarg1_, byte[] jarg2);
	public final static native String RFReport_GetDealRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3);
	public final static native String RFReport_GetDealDetailRequest(long jarg1, RFReport jarg1_, char jarg2, String jarg3, String jarg4);
	public final static native int RFReport_DispatchDealDetail(long jarg1, RFReport jarg1_, byte[] jarg2);
	/**
	 * Both lookups take a single string here and return an int, the same type that getData accepts
	 * as a position.
	 */
	public final static native int RFReport_GetRowByOrderNo(long jarg1, RFReport jarg1_, String jarg2);
	public final static native int RFReport_GetRowBySeqNo(long jarg1, RFReport jarg1_, String jarg2);
	public final static native long RFReport_getData(long jarg1, RFReport jarg1_, int jarg2);
	/**
	 * Returns the address of a whole ReportVector, which RFReport.getDataArray wraps with
	 * ownership true.
	 */
	public final static native long RFReport_getDataArray(long jarg1, RFReport jarg1_);
	/**
	 * CReport follows RFReport's layout with different lookups. GetRowByOrderNo takes three
	 * strings and GetRowBySeqNo two, GetOrderRequest has a seven-argument and a three-argument
	 * overload, and GetAllCount returns an int for one string and two chars.
	 */
	public final static native long new_CReport(int jarg1, boolean jarg2);
	public final static native void delete_CReport(long jarg1);
	public final static native long CReport_DispatchNotice(long jarg1, CReport jarg1_, byte[] jarg2);
	public final static native int CReport_DispatchDeal(long jarg1, CReport jarg1_, byte[] jarg2);
	public final static native int CReport_DispatchReport(long jarg1, CReport jarg1_, byte[] jarg2);
	public final static native String CReport_GetOrderRequest__SWIG_0(long jarg1, CReport jarg1_, char jarg2, String jarg3, char jarg4, char jarg5, char jarg6, String jarg7);
	public final static native String CReport_GetOrderRequest__SWIG_1(long jarg1, CReport jarg1_, char jarg2, String jarg3, char jarg4);
	public final static native String CReport_GetOrderDetailRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3, String jarg4);
	public final static native int CReport_DispatchOrderDetail(long jarg1, CReport jarg1_, byte[] jarg2);
	public final static native String CReport_GetDealRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3);
	public final static native String CReport_GetDealDetailRequest(long jarg1, CReport jarg1_, char jarg2, String jarg3, String jarg4);
	public final static native int CReport_DispatchDealDetail(long jarg1, CReport jarg1_, byte[] jarg2);
	public final static native int CReport_GetRowByOrderNo(long jarg1, CReport jarg1_, String jarg2, String jarg3, String jarg4);
	public final static native int CReport_GetRowBySeqNo(long jarg1, CReport jarg1_, String jarg2, String jarg3);
	public final static native long CReport_getData(long jarg1, CReport jarg1_, int jarg2);
	public final static native long CReport_getDataArray(long jarg1, CReport jarg1_);
	public final static native int CReport_GetAllCount(long jarg1, CReport jarg1_, String jarg2, char jarg3, char jarg4);
	/**
	 * NoticeStatus holds a char status and an int row. __SWIG_0 receives both values and __SWIG_1
	 * only the status; this matches the two-argument and one-argument Java constructors.
	 */
	public final static native long new_NoticeStatus__SWIG_0(char jarg1, int jarg2);
	public final static native long new_NoticeStatus__SWIG_1(char jarg1);
	public final static native void delete_NoticeStatus(long jarg1);
	public final static native char NoticeStatus_status_get(long jarg1, NoticeStatus jarg1_);
	public final static native void NoticeStatus_status_set(long jarg1, NoticeStatus jarg1_, char jarg2);
	public final static native int NoticeStatus_row_get(long jarg1, NoticeStatus jarg1_);
	public final static native void NoticeStatus_row_set(long jarg1, NoticeStatus jarg1_, int jarg2);
	/**
	 * Constant values are fetched from the loaded native library on each call rather than being
	 * fixed in Java. The RCODE_ and NS_ groups are chars and the STATUS_ group are strings.
	 */
	public final static native char RCODE_SUCCESS_get();
	public final static native char RCODE_PROCESSING_get();
	public final static native char RCODE_FAIL_get();
	public final static native char NS_REFRESH_get();
	public final static native char NS_INSERT_get();
	public final static native char NS_UPDATE_get();
	public final static native char NS_SKIP_get();
	public final static native char NS_DELETE_get();
	public final static native String STATUS_ALL_get();
	public final static native String STATUS_FAIL_get();
	public final static native String STATUS_ALLDEAL_get();
	public final static native String STATUS_NOTALLDEAL_get();

	static {
		try {
			// The shared C++ runtime is loaded first, so it is already in the process when
			// NDKLibrary is loaded and its dependencies are resolved.
			System.loadLibrary("c++_shared");

			System.loadLibrary("NDKLibrary");
		} catch (UnsatisfiedLinkError e) {
			// An UnsatisfiedLinkError from either load is printed to standard error and ends the
			// process with status 1, because no native method in this class could be called
			// afterwards.
			System.err.println("JNI error: " + e);
			System.exit(1);
		}
	}
}
