package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;

/** Test probe: a control a form names (axis.form.customs.ProbeControl); records its TR replies. */
public class ProbeControl extends FbBaseObject {
	public int key = -1;
	public String reply;

	public ProbeControl(Context context, fmProperties.foLayoutProperties p, Rect rect) {
		super(context, p, rect);
	}

	@Override
	public void setData(byte[] data, int len, int ukey) {
		key = ukey;
		reply = new String(data, 0, len);
	}
}
