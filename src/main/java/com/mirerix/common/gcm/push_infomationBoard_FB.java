package com.mirerix.common.gcm;

/**
 * <pre>
 * 推播廣播資訊 使用Fix Length Pocket
 * 
 * 詳細內容：
 * 
 * ecod     header node	amount=4
 * 
 * emsg     emsg node		len=80
 * </pre>
 */

public class push_infomationBoard_FB {

	/**
	 * Header widths: ecod takes 4 and emsg 80, 84 in all.
	 */
	public static enum mod {
		ecod(4), emsg(80);
		private int m_len = 0;

		mod(int len) {
			m_len = len;
		}

		public int getLen() {
			return m_len;
		}
	}

	/**
	 * Body widths: msgid 48 plus msttype 1, 49 in all.
	 */
	public static enum mid {
		msgid(48),// 消息id
		msttype(1);// 是否从openfire同步消息id:0则从openfire同步，1则不

		private int m_len = 0;

		mid(int len) {
			m_len = len;
		}

		public int getLen() {
			return m_len;
		}
	}
}
