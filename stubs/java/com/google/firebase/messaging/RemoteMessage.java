// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served
// here). Holds one FCM data message as its Bundle of extras: "google.message_id",
// "message_type" and the data keys. t()/v()/x()/y() are the shrunk accessor names the app calls
// (data, message id, message type, sent time).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	/** getData(): every extra that is not one of the message's own keys. */
	public Map<String, String> t() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			if (key.startsWith("google.") || key.equals("message_type") || key.equals("from"))
				continue;
			Object value = bundle.get(key);
			if (value instanceof String)
				data.put(key, (String) value);
		}
		return data;
	}

	/** getMessageId() */
	public String v() {
		String id = bundle.getString("google.message_id");
		return id != null ? id : bundle.getString("message_id");
	}

	/** getMessageType() */
	public String x() {
		return bundle.getString("message_type");
	}

	/** getSentTime() */
	public long y() {
		return bundle.getLong("google.sent_time", 0L);
	}
}
