/*
 * Declares the certificate plug-in contract: ID checks, error reporting and signing, with results
 * delivered to a registered OnCertifyEventListener.
 */
package axis.services.define;

/** Engine certificate plug-in (AxisCertify): ID check and signing. */
public interface piAxisCertify {

	interface OnCertifyEventListener {
		void OnCertify(int what, Object obj, int arg1, int arg2);
	}

	void certifyId(byte[] id);
	boolean certifyErr(String msg);
	void certifyEx();
	int certify(byte[] hash, byte[] sign, int maxsize);
	byte[] onCertify(byte[] id, int retry, String certid, int lttid);
	void setOnCertifyEventListener(OnCertifyEventListener listener);
}
