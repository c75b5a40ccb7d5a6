package axis.services.define;

import axis.common.AxisStream;

/** Engine login service: the engine hands it the login reply (setLogin) and scripts read it. */
public abstract class AxisLogin {

	/** The last login reply, null before a login or after clear(). */
	protected AxisStream.axSign m_sign;

	public AxisLogin() {
		clear();
	}

	public void clear() {
		m_sign = null;
	}

	public void setLogin(AxisStream.axSign sign) {
		m_sign = sign;
	}

	public abstract String lu_getName();

	public abstract void getLedgerData(byte[] data);

	public abstract AxisLedger getLedger();
}
