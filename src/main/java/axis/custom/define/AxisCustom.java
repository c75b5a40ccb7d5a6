package axis.custom.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.AxisStream;

import java.util.ArrayList;

/**
 * Base of a code-made screen (KwScreen → KwLayout → SC_PhoneMain/SC_PhoneOrient). The engine creates it with
 * (Context, Rect), sets {@link #m_custom} and adds getView(); it then calls onStream for TR replies
 * (stream.unit = request key), onPush for pushes, timeout(key), onTrigger/trigger for script calls.
 * The screen reaches the engine through m_custom: OnMessage 135 = run proc, 146 = TR.
 */
public abstract class AxisCustom {

	/** The engine side of a screen. */
	public interface OnCustomEventListener {
		int createView(Rect r, ViewGroup parent);
		boolean attachForm(int viewKey, String form);
		void closeView(int viewKey, ViewGroup parent);
		boolean getWait();
		Message OnMessage(Message msg);
	}

	public OnCustomEventListener m_custom;

	public AxisCustom(Context context, Rect rect) {
	}

	public void setOnCustomEventListener(OnCustomEventListener listener) {
		m_custom = listener;
	}

	public View getView() {
		return null;
	}

	public void free() {
	}

	public void onAlert(String msg) {
	}

	public void onPush(String key, ArrayList<AxisPush> list, AxisPush last) {
	}

	public void onStream(AxisStream stream, byte[] data, int count) {
	}

	public void onTrigger(String viewCode, String runData, int type) {
	}

	public void timeout(int viewKey) {
	}

	public void trigger(String viewCode, String data) {
	}

	public void onNotice(String notice) {
	}
}
