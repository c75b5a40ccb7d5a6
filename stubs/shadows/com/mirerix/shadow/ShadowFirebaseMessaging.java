package com.mirerix.shadow;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * Stand-in for the FCM service behind com.google.firebase.messaging.FirebaseMessaging, which can't
 * be reached here (with no FirebaseApp the real getInstance() throws, and getToken() needs Google's
 * servers). getInstance() gives one FirebaseMessaging, made without its constructor; getToken()
 * completes with this process's registration token, made once in the FCM shape
 * "<instance id>:APA91b<key>".
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
	private static FirebaseMessaging instance;
	private final String token = UUID.randomUUID().toString().replace("-", "").substring(0, 22)
			+ ":APA91b" + UUID.randomUUID().toString().replace("-", "");

	@Implementation
	protected static synchronized FirebaseMessaging getInstance() throws Exception {
		if (instance == null) {
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			Object u = unsafe.get(null);
			FirebaseMessaging m = (FirebaseMessaging) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, FirebaseMessaging.class);
			// no constructor ran, so the shadow Robolectric dispatches to is set here
			Field data = FirebaseMessaging.class.getDeclaredField("__robo_data__");
			data.setAccessible(true);
			data.set(m, new ShadowFirebaseMessaging());
			instance = m;
		}
		return instance;
	}

	@Implementation
	protected Task<String> getToken() {
		return Tasks.forResult(token);
	}
}
