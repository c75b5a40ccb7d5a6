package app.permission;

import a.i0_2;
import a.j0_2;

import android.content.Context;

import h3.d0_2;

/**
 * The provider for {@link PermissionChecker}.
 *
 */
@r2.a_2
public class PermissionCheckerProvider {
  /**
   * The single process-wide instance behind getChecker.
   */
  public static PermissionCheckerProvider instance = new PermissionCheckerProvider();

  /**
   * Permission checker.
   */
  @j0_2
  public PermissionChecker checker = null;

  /**
   * Get Checker.
   *
   * @return the {@link PermissionChecker}
   */
  @i0_2
  @r2.a_2
  public static PermissionChecker getChecker(@i0_2 Context context) {
    return instance.checkerFor(context);
  }

  @i0_2
  @d0_2
  public final synchronized PermissionChecker checkerFor(@i0_2 Context context) {
    if (checker == null) {
      // Prefer the application context when there is one.
      Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      this.checker = new PermissionChecker(appContext);
    }
    return checker;
  }
}
