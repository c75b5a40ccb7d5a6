/*
 * Each round gives GcmParserContextFB.parser a message text and a JSON data field that holds only
 * msgtype. It then checks the ViewId and Tabid stored for the notification, the content taken from
 * the message, and the msgtype kept under PUSH_MSGTYPE.
 */
package com.mirerix.common.gcm;

import static org.junit.Assert.assertEquals;

import com.mirerix.common.notification.KwNotification;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The msgtype of a push message picks the page (and report tab) its notification opens. */
public class GcmParserContextFBTest {

	@Test
	public void eachMessageTypeMapsToItsPage() {
		// The first seven types open their page with tab 1. SS, A and ZZ open a page with no Tabid
		// set, and ZZ goes to 50000.
		String[][] rules = {
				// msgtype, ViewId, Tabid (null = none set)
				{ "SO", "01320", "1" }, { "FO", "03330", "1" }, { "SD", "01320", "1" }, { "FD", "03330", "1" },
				{ "VO", "06200", "1" }, { "VD", "06200", "1" }, { "B", "99980", "1" }, { "SS", "01092", null },
				{ "A", "01310", null }, { "ZZ", "50000", null } };
		for (String[] rule : rules) {
			// A new parser each round keeps one type's fields from carrying into the next check.
			GcmParserContextFB p = new GcmParserContextFB();
			Map<String, String> data = new HashMap<String, String>();
			data.put("message", "text " + rule[0]);
			data.put("data", "{\"msgtype\":\"" + rule[0] + "\"}");
			p.parser("m1", null, data);
			assertEquals(rule[0], rule[1], p.getAllData().get(KwNotification.NotificationType.ViewId.name()));
			assertEquals(rule[0], rule[2], p.getAllData().get(KwNotification.NotificationType.Tabid.name()));
			assertEquals("text " + rule[0], p.getData(KwNotification.NotificationType.Content.name()));
			assertEquals(rule[0], p.getData(BaseGcmParserContext.PUSH_MSGTYPE));
		}
	}
}
