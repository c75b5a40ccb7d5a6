package app.permission;

import a.i0_2;
import a.j0_2;

import android.content.Context;

import h3.v_2;

/**
 * Detects whether the application is an instant app.
 */
@r2.a_2
public class InstantAppDetector {
  /**
   * Whether the context is an instant app.
   */
  @j0_2
  public static Boolean instantAppCache;

  /**
   * The Application's {@link Context}.
   */
  public static Context appContext;

  /**
   * The answer is cached per application context, and a different context discards it and
   * recomputes. The method is synchronized so the two static fields change together.
   */
  @r2.a_2
  public static synchronized boolean isInstantApp2(@i0_2 Context context) {
    Context applicationContext = context.getApplicationContext();
    if (appContext != null && instantAppCache != null && appContext == applicationContext) {
      return instantAppCache;
    }
    // Cleared first so that a lookup which throws leaves no stale value, and the next call then
    // recomputes.
    instantAppCache = null;
    if (v_2.n()) {
      instantAppCache = applicationContext.getPackageManager().isInstantApp();
    } else {
      // Otherwise look for the instant apps runtime class by reflection.
      try {
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        instantAppCache = true;
      } catch (ClassNotFoundException e) {
        instantAppCache = false;
      }
    }
    // Stored only once a result exists, so the cache stays paired with the context it came from.
    appContext = applicationContext;
    return instantAppCache;
  }
}
