/*
 * Holds login results on top of AxisLogin. setLogin reads a sign reply: it saves info plus infox
 * as Big5 text under the setup key LOGIN_OINFO. It also parses trx as the timeout and takes the id
 * number and name from fixed-width fields. clear resets id and name to empty strings after the
 * base clear.
 */
package axis.services.login;

import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.services.define.AxisLedger;
import axis.services.define.AxisLogin;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.KwLog;
import com.mirerix.common.commonlib.ComStrLib;
import com.mirerix.common.commonlib.CommonLib;

import java.io.UnsupportedEncodingException;

/**
 * 登入.
 */
public class axLogin extends AxisLogin {
	/**
	 * Starts at 30 and is passed as the fallback when trx does not parse, so an unreadable value
	 * keeps the previous timeout.
	 */
	public int m_timeout = 30; // 逾回時間.
    /**
     * 身分識別號碼.
     */
    public String m_idNo;
    /**
     * 登入名.
     */
    public String m_name;

    /**
     * Ctor.
     */
    public axLogin() {
        super();
    }

    @Override
    public void getLedgerData(byte[] data){
    }

    @Override
    public AxisLedger getLedger() {
        return null;
    }

    @Override
    public void clear() {
        super.clear();
        m_idNo = new String("");
        m_name = new String("");
    }

	/**
	 * 逾回時間.
	 */
	public int getTimeout() {
		return m_timeout;
	}

    /**
     * 身分識別號碼
     */
    public String lu_getIdNo() {
        return m_idNo;
    }

    /**
     * 取名稱
     */
    @Override
    public String lu_getName() {
        return m_name;
    }

    @Override
    public void setLogin(AxisStream.axSign psign) {
    	KwLog.d("Richar...", this, "@setLogin...");
        super.setLogin(psign);
        try {
            byte[] dataInfo = CommonLib.MergeTwoBytes(psign.info,psign.infox);
            // If Big5 decoding fails, LOGIN_OINFO is not written, but the timeout, id and name are
            // still set.
            String infox = new String(dataInfo,"Big5");
            BaseMyApp.getInstance().getSetupManager().setKeywithString("LOGIN_OINFO",infox);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] trx = psign.trx;
		String timeout = axMisc.getString(trx, 0, trx.length)
				.trim();
        m_timeout = ComStrLib.stringToInt(timeout,
                m_timeout);

        // Only the first 12 bytes of sign and 20 bytes of name are used, trimmed of surrounding
        // spaces.
        m_idNo  = axMisc.getString(psign.sign, 0, 12).trim();
        m_name  = axMisc.getString(psign.name, 0, 20).trim();
    }
}// end class axLogin
