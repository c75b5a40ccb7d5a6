/*
 * Links the certificate hooks of piAxisCertify to the app's CA manager and account manager.
 * onCertify must see an id before certify is useful: its first accepted id, which must match the
 * login ID, becomes m_id, and later ids are treated as binding strings passed to the CA manager.
 * certify then asks the CA manager to sign a hash for m_id and copies the first signature into the
 * caller's buffer. Errors go to registered listeners, or to a view-manager run procedure when none
 * was ever added. Each construction replaces the static instance that getInstance returns.
 */
package axis.services.auth;

import android.content.Context;

import axis.services.define.piAxisCertify;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.commonlib.CommonLib;
import com.mirerix.common.manager.ca.CAManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 憑證驗證.
 *
 */
public class AxisCertify implements piAxisCertify {
    static private final int L_DEST = 8*1024;
    /**
     * Set by the constructor, so it holds the most recently built instance, or null before any is
     * built.
     */
    static private AxisCertify m_AxisCertify;
    static private piAxisCertify.OnCertifyEventListener m_onWizard;

    public interface ICheckCertifyListener {
        public void onResult(String msg);
    }

    public enum cState {
        caNO, caOK, caRUN, caPWD
    }

    private cState m_state;
    /**
     * Stays null until onCertify accepts an id that matches the login ID, and is reset to null on
     * any mismatch; certify signs with whatever value it holds.
     */
    private String m_id = null; // 憑證
    private Context m_context;

    // 監聽
    private ArrayList<ICheckCertifyListener> m_listeners = null;

    /**
     * Contruction
     *
     * @param context
     */
    public AxisCertify(Context context) {
        m_context = context;
        m_state = cState.caNO;
        m_AxisCertify = this;
    }

    static public AxisCertify getInstance() {
        return m_AxisCertify;
    }

    /**
     * The fallback runs only while the list is still null. Removing listeners leaves an empty
     * list, and then a message reaches no one.
     */
    private void onNotify(String msg) {
        if(m_listeners != null) {
            for (ICheckCertifyListener listener : m_listeners) {
                listener.onResult(msg);
            }
        } else {
            BaseMyApp.getInstance().getViewManager().triggerRunProc("dec_CertifyError", msg);
        }
    }

    /**
     * 增加監聽事件.
     */
    public void addCheckCertifyListener(ICheckCertifyListener listener) {
        // Null is ignored and duplicates are kept, so a listener added twice gets each message
        // twice.
        if(listener != null) {
            if (m_listeners == null) {
                m_listeners = new ArrayList<ICheckCertifyListener>();
            }
            m_listeners.add(listener);
        }
    }

    @Override
    public void certifyId(byte[] id) {

    }

    /**
     * 驗證警告
     */
    @Override
    public boolean certifyErr(String msg) {
        return false;
    }

    /**
     * 憑證.
     */
    @Override
    public void certifyEx() {

    }

    @Override
    public int certify(byte[] hash, byte[] sign, int maxsize) {
        // Stays the hash length only when no signature is produced and the message is empty. Then
        // sign is untouched and the hash length is returned anyway.
        int copyL = hash.length;
        CAManager mCAManager = BaseMyApp.getInstance().getCAManager();
        Vector list = new Vector();
        String msg = mCAManager.getSignByteData(hash, list, m_id);
        if (!list.isEmpty()) {
            // The returned length is the length of the first signature: for a 32-byte hash and a
            // 256-byte signature, 256 bytes are copied and 256 is returned.
            copyL = ((byte[]) list.get(0)).length;
            System.arraycopy(list.get(0), 0, sign, 0, copyL);
        } else {
            // No signature plus a non-empty message counts as failure: the message is reported and
            // -1 is returned.
            if (!msg.equalsIgnoreCase("")) {
                onNotify(msg);
                return -1;
            }
        }
        return copyL;
    }

    /**
     * 接收到id
     */
    @Override
    public byte[] onCertify(byte[] id, int retry, String certid, int lttid) {
        if (id == null)return null;

        try {
            // On the first id, the Big5 text is trimmed and compared to the login ID, ignoring
            // case. On a mismatch m_id is cleared, the wizard is told, and null is returned.
            if(m_id == null) {
                m_id = new String(id, "Big5").trim();
                String cid = BaseMyApp.getInstance().getAccountManager().getLoginID();
                if (!m_id.equalsIgnoreCase(cid)) {
                    m_id = null;
                    BaseMyApp.getInstance().getWizard().onLoginCheckFail();
                    return null;
                }
            } else {
                // Later ids are binding strings; blank ones are skipped. A tab-separated one with
                // two or more parts must contain the login ID as a substring, otherwise the login
                // check fails as above.
                String bindId = CommonLib.StrFromEncoded(id,0,id.length,"Big5");
                if (!bindId.trim().equalsIgnoreCase("")) {
                    String[] parts = bindId.split("\t");
                    if(parts.length > 1) {
                        if (!bindId.contains(BaseMyApp.getInstance().getAccountManager().getLoginID())) {
                            m_id = null;
                            BaseMyApp.getInstance().getWizard().onLoginCheckFail();
                            return null;
                        }
                    }
                    BaseMyApp.getInstance().getCAManager().setAccount(bindId);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed, and the id is still returned as if it were
            // accepted.
            e.printStackTrace();
        }
        return id;
    }

    /**移除監聽事件*/
    public void removeCheckCertifyListener(ICheckCertifyListener listener) {
        if(m_listeners != null && listener != null) {
            m_listeners.remove(listener);
        }
    }

    @Override
    public void setOnCertifyEventListener(OnCertifyEventListener listener) {

    }
}
