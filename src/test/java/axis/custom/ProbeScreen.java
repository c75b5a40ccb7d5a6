/*
 * A custom screen the wizard builds by name; it stores its newest instance in last and records the
 * stream and reply text that onStream receives.
 */
package axis.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisStream;
import axis.custom.define.AxisCustom;

/** Test probe: a screen the engine builds by name (axis.custom.ProbeScreen); records its TR replies. */
public class ProbeScreen extends AxisCustom {
	public static ProbeScreen last;
	public final FrameLayout root;
	public AxisStream stream;
	public String reply;

	public ProbeScreen(Context context, Rect rect) {
		super(context, rect);
		root = new FrameLayout(context);
		last = this;
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void onStream(AxisStream s, byte[] data, int count) {
		stream = s;
		// Reads only the first count bytes, with the platform's default charset.
		reply = new String(data, 0, count);
	}
}
