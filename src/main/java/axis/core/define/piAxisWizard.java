package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

/**
 * The engine as KwWizard sees it: network commands (navigateAxis), TR packets, and the screen
 * engine that hosts forms. Everything the engine reports reaches the listener as a Message on the
 * main looper.
 */
public interface piAxisWizard {

	interface OnWizardEventListener {
		void OnWizard(Message msg);
	}

	void setOnWizardEventListener(OnWizardEventListener listener);

	/** kind 1 = network, kind 2 = engine setting; data is a String, byte[], piAxisCode or null. */
	void navigateAxis(int kind, int cmd, Object data, int len, int param);

	void sendPacket(String trCode, int queryKey, byte[] buf, int len, int stat, int session);

	boolean createWizard(ViewGroup parent, Rect rect);

	boolean deleteWizard();

	boolean createLandscapeWizard(ViewGroup parent, Rect rect);

	boolean deleteLandscapeWizard();

	void setWizardLayout(int layout);

	int createView(Rect rect);

	boolean attachForm(int viewKey, String formName, int mode);

	void closeView(int viewKey);

	int createPopup(int type, int option, int modal, String formName, Rect rect);
}
