package app.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.PlatformVersion;

/**
 * Detects whether the application is an instant app.
 */
@KeepForSdk
public class InstantAppDetector {
  /**
   * Whether the context is an instant app.
   */
  @Nullable
  public static Boolean instantAppCache;

  /**
   * The Application's {@link Context}.
   */
  public static Context appContext;

  /**
   * The answer is cached per application context, and a different context discards it and
   * recomputes. The method is synchronized so the two static fields change together.
   */
  @KeepForSdk
  public static synchronized boolean isInstantApp2(@NonNull Context context) {
    Context applicationContext = context.getApplicationContext();
    if (appContext != null && instantAppCache != null && appContext == applicationContext) {
      return instantAppCache;
    }
    // Cleared first so that a lookup which throws leaves no stale value, and the next call then
    // recomputes.
    instantAppCache = null;
    if (PlatformVersion.isAtLeastO()) {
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
