/*
 * Base for request senders: a subclass supplies the parse object, and sendByWizard sends that
 * object's TR code, body, stat and session ID through the app-wide wizard. On reply it gives the
 * bytes and this sender to the same parse object, then runs afterReceive. putData and getData
 * share a string map that is created on first put.
 */
package com.mirerix.common.wizard;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.struct.IParse;

import java.util.HashMap;

public abstract class BaseSender {
	private HashMap<String, String> m_datas = null;

	public abstract String[] getDataName();

	public abstract IParse getParse();

	public abstract void afterReceive();

	public abstract void release();

	public void putData(String key, String data) {
		if(m_datas == null) {
			m_datas = new HashMap<String, String>();
		}
		m_datas.put(key, data);
	}

	public String getData(String key) {
		String retStr = null;
		// Before any put the map is null, so every key reads as null.
		if(m_datas != null) {
			retStr = m_datas.get(key);
		}
		return retStr;
	}

	public void sendByWizard() {
		final KwWizard kwWizard= BaseMyApp.getInstance().getWizard();
		final IParse parse = getParse();
		// With no wizard or no parse object nothing is sent and afterReceive never runs.
		if (kwWizard != null && parse != null) {
			kwWizard.sendTR(parse.getTrCode(), parse.mid(), parse.mid().length,
					parse.getStat(), parse.getSessionID(), new KwWizard.IQueryListener() {
						@Override
						public void onTimeOut(int rid) {

						}

						@Override
						public void onReceive(final byte[] byVal, int nVersion) {
							IParse parse = getParse();
							if (parse != null) {
								parse.parse(byVal, BaseSender.this);
							}
							afterReceive();
						}
					});
		}
	}
}
