package app.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * The provider for {@link PermissionChecker}.
 *
 */
@KeepForSdk
public class PermissionCheckerProvider {
  /**
   * The single process-wide instance behind getChecker.
   */
  public static PermissionCheckerProvider instance = new PermissionCheckerProvider();

  /**
   * Permission checker.
   */
  @Nullable
  public PermissionChecker checker = null;

  /**
   * Get Checker.
   *
   * @return the {@link PermissionChecker}
   */
  @NonNull
  @KeepForSdk
  public static PermissionChecker getChecker(@NonNull Context context) {
    return instance.checkerFor(context);
  }

  @NonNull
  @VisibleForTesting
  public final synchronized PermissionChecker checkerFor(@NonNull Context context) {
    if (checker == null) {
      // Prefer the application context when there is one.
      Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      this.checker = new PermissionChecker(appContext);
    }
    return checker;
  }
}
