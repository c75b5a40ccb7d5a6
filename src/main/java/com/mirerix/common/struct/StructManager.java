/*
 * Describes a fixed-width record as an ordered list of byte widths taken from an enum, holding one
 * string value per field. parse slices input into those fields in order and returns the bytes left
 * over; toNBytes goes the other way, fitting each value to its width and concatenating. Column
 * indexes equal the enum ordinals, and values persist until clear or the next parse overwrites
 * them.
 */
package com.mirerix.common.struct;

import com.mirerix.common.commonlib.CommonLib;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StructManager {
	/**
	 * One field: its byte width, set once at construction, and its current decoded value, which
	 * starts empty.
	 */
	public class LenValue {
		private int m_len = 0;
		private String m_value = "";

		public LenValue(int len, String val) {
			m_len = len;
			m_value = val;
		}

		public int getLen() {
			return m_len;
		}
		public String getValue() {
			return m_value;
		}
		public void setValue(String val) {
			m_value = val;
		}
	}

	private ArrayList<LenValue> m_StructList = new ArrayList<StructManager.LenValue>();
	/**
	 * Character set used by parse and by the toNBytes overloads without an encoding; setEncoded
	 * replaces it.
	 */
	private String m_Encoded = "Big5";

	// Builds the field layout from an enum whose constants expose getLen()
	public <T> StructManager(Class<T> enumClass) {
		T[] constants = enumClass.getEnumConstants();
		if (constants != null) {
			if (m_StructList == null) {
				m_StructList = new ArrayList<StructManager.LenValue>();
			}
			// getEnumConstants gives the constants in declaration order, so each list position
			// equals the constant's ordinal.
			for (T object : constants) {
				int v = 0;
				Class<?> c = object.getClass();
				Method m = null;
				try {
					m = c.getDeclaredMethod("getLen");
				} catch (SecurityException e) {

					e.printStackTrace();
				} catch (NoSuchMethodException e) {

					e.printStackTrace();
				}
				try {
					// When the call fails with one of the caught exceptions, the stack trace is
					// printed and the field keeps width 0.
					v = (Integer) (m.invoke(object));
				} catch (IllegalArgumentException e) {

					e.printStackTrace();
				} catch (IllegalAccessException e) {

					e.printStackTrace();
				} catch (InvocationTargetException e) {

					e.printStackTrace();
				}

				m_StructList.add(new LenValue(v, ""));
			}
		}
	}

	public void clear() {
		if (m_StructList != null) {
			for (int i = 0; i < m_StructList.size(); i++) {
				m_StructList.get(i).setValue("");
			}
		}
	}

	public byte[] colToNBytes(int col, String encoding, char filler) {
		return CommonLib.StringToNBytes(m_StructList.get(col).getValue(),
				encoding, m_StructList.get(col).getLen(), filler);
	}

	/**
	 * An out-of-range column gives 0 here and an empty string from getValue instead of an
	 * exception.
	 */
	public int getLen(int col) {
		if (m_StructList != null) {
			if (col >= 0 && col < m_StructList.size())
				return m_StructList.get(col).getLen();
		}
		return 0;
	}

	public int getSize() {
		return m_StructList.size();
	}

	public int getTotalLen() {
		int len = 0;
		if (m_StructList != null) {
			for (int i = 0; i < m_StructList.size(); i++)
				len += m_StructList.get(i).getLen();
		}
		return len;
	}

	public String getValue(int col) {
		if (m_StructList != null) {
			if (col >= 0 && col < m_StructList.size())
				return m_StructList.get(col).getValue();
		}
		return "";
	}

	// Fills the fields from the input and returns the bytes left after the last field
	public byte[] parse(byte[] input) {
		if (input == null) {
			return null;
		}

		if (m_StructList == null) {
			m_StructList = new ArrayList<StructManager.LenValue>();
		}

		byte[] retBytes = null;
		int from = 0;
		int len = 0;
		// Each field is read at the running offset: with widths 1 and 8, field 0 takes byte 0,
		// field 1 takes bytes 1 to 8, and a 12-byte input returns its last 3 bytes. An empty
		// layout returns null.
		for (int i = 0; i < m_StructList.size(); i++) {
			len = m_StructList.get(i).getLen();
			setValue(i, CommonLib.StrFromEncoded(input, from, len, m_Encoded));
			from += len;
			if (i == m_StructList.size() - 1)
				retBytes = CommonLib.copyByteBySize(input, from, input.length
						- from);
		}
		return retBytes;
	}

	public void setEncoded(String encode) {
		m_Encoded = encode;
	}

	public void setValue(int col, String value) {
		if (m_StructList != null) {
			m_StructList.get(col).setValue(value);
		}
	}

	public void setValue(int col, byte[] value) {
		setValue(col, value, "UTF8");
	}

	/**
	 * An unsupported encoding prints the error and leaves the value unchanged.
	 */
	public void setValue(int col, byte[] value, String encode) {
		try {
			setValue(col, new String(value, encode));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public byte[] toNBytes() {
		return toNBytes(m_Encoded, 'L');
	}

	public byte[] toNBytes(char filler) {
		return toNBytes(m_Encoded, filler);
	}

	public byte[] toNBytes(String encoding) {
		return toNBytes(encoding, 'L');
	}

	public byte[] toNBytes(String encoding, char filler) {
		byte[] retBytes = null;
		// Columns are appended in index order, each converted to its fixed width with filler; with
		// no columns the result stays null.
		for (int i = 0; i < m_StructList.size(); i++) {
			retBytes = CommonLib.AppendBytes(retBytes,
					colToNBytes(i, encoding, filler));
		}
		return retBytes;
	}
}
