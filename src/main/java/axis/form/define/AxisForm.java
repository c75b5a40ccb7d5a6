package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisPush;
import axis.common.fmProperties;

import java.util.ArrayList;

/**
 * Base of every screen control (customs and built-in objects). The form engine creates a control with
 * (Context, foLayoutProperties, Rect), gives it an {@link OnObjectEventListener} and adds getView() to the form.
 * A control reaches its host only through {@link #OnObjectEvent}: 101 click, 102 long click, 103 change,
 * 133 object lookup (msg.obj replaced in place), 134/146 send TR (obj = AxisEvents.evArgs), 135 run proc,
 * 151 decode/encode, 152 encrypt.
 * The constructor calls no overridable method (subclass fields are set only after super()).
 */
public abstract class AxisForm {

	/** The engine side of a control: the form that holds it. */
	public interface OnObjectEventListener {
		Object getObject(String name);
		Message OnObject(Message msg, Object self);
		int createView(Rect r, ViewGroup parent);
		void closeView(int viewKey, ViewGroup parent);
		boolean getWait();
		boolean attachForm(int viewKey, String form);
	}

	public fmProperties.foLayoutProperties m_foLayout;
	protected OnObjectEventListener m_objListener;

	public AxisForm(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		m_foLayout = prop;
	}

	public void setOnObjectEventListener(OnObjectEventListener listener) {
		m_objListener = listener;
	}

	/** Hands the event to the host; returns the host's answer (null without a host). */
	public Message OnObjectEvent(Message msg, Object self) {
		if (m_objListener == null)
			return null;
		return m_objListener.OnObject(msg, self);
	}

	/** Creates an empty view in parent for a sub-form; returns its view key (-1 without a host). */
	public int createView(Rect rect, ViewGroup parent) {
		if (m_objListener == null)
			return -1;
		return m_objListener.createView(rect, parent);
	}

	/** Loads the screen definition form into the view of viewKey. */
	public boolean attachForm(int viewKey, String form) {
		if (m_objListener == null)
			return false;
		return m_objListener.attachForm(viewKey, form);
	}

	public void closeView(int viewKey, ViewGroup parent) {
		if (m_objListener != null)
			m_objListener.closeView(viewKey, parent);
	}

	public boolean getWait() {
		return m_objListener != null && m_objListener.getWait();
	}

	public String getName() {
		return m_foLayout == null ? null : m_foLayout.m_name;
	}

	public void pushData(String data) {
	}

	public abstract void clear();
	public abstract void free();
	public abstract long getBackColor();
	public abstract int getColCount();
	public abstract String getData();
	public abstract String getGridHeader();
	public abstract int getGridHeaderLength();
	public abstract String getItemData(int row, int col);
	public abstract Rect getRect(boolean bProperty);
	public abstract int getRowCount();
	public abstract long getTextColor();
	public abstract int getValidRowCount();
	public abstract View getView();
	public abstract void insert(int row, String data);
	public abstract boolean isEnable();
	public abstract boolean isVisible();
	public abstract void pushItemData(String data, int row, int col);
	public abstract void pushObject(String key, ArrayList<AxisPush> list, AxisPush last);
	public abstract void refresh();
	public abstract void reload();
	public abstract void remove(int row);
	public abstract void setAllData(String data);
	public abstract void setBackColor(long color);
	public abstract void setData(String data, boolean append);
	public abstract void setData(byte[] buf, int len, int key);
	public abstract void setDomino();
	public abstract void setEnable(boolean enable);
	public abstract void setFocus();
	public abstract void setGridHeader(String header);
	public abstract void setItemData(String data, int row, int col, boolean append);
	public abstract void setLayout(Rect rect, boolean visible);
	public abstract void setRect(Rect rect);
	public abstract void setTextColor(long color);
	public abstract void setVisible(boolean visible);
	public abstract void timeout(int key);
}
