// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not
// served here). getToken() completes at once with this install's registration token, made once
// per process in the FCM shape "<instance id>:<key>".
package com.google.firebase.messaging;

import java.util.UUID;

import u3.k_2;

public class FirebaseMessaging {

	private static FirebaseMessaging instance;
	private final String token = UUID.randomUUID().toString().replace("-", "").substring(0, 22)
			+ ":APA91b" + UUID.randomUUID().toString().replace("-", "");

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null)
			instance = new FirebaseMessaging();
		return instance;
	}

	public k_2<String> getToken() {
		return k_2.forResult(token);
	}
}
