package app.permission;

import a.i0_2;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import h3.v_2;

import j0.f_2;

/**
 * The permission checker.
 *
 */
@r2.a_2
public class PermissionChecker {
  @i0_2
  public final Context context;

  /**
   * The context is held for the checker's whole life. PermissionCheckerProvider passes the
   * application context when there is one.
   */
  public PermissionChecker(@i0_2 Context context) {
    this.context = context;
  }

  /**
   * Checks whether you have been granted a particular permission
   *
   * @param permission the name of the permission you want to check. This may be
   *                   from android.Manifest.permission or may be a third-party permission
   *                   declared by an application.
   * @return PackageManager.PERMISSION_GRANTED if you have the permission, or
   * PackageManager.PERMISSION_DENIED if not.
   * @see android.content.Context#checkCallingOrSelfPermission(String)
   */
  @r2.a_2
  public int checkSelfPermission(@i0_2 String permission) {
    // During an incoming IPC this checks the calling process, and otherwise it checks this app.
    return context.checkCallingOrSelfPermission(permission);
  }

  /**
   * Checks whether the given package has been granted a particular permission.
   *
   * @param permission the name of the permission you want to check.
   * @param pkgName    the name of the package you would like to check.
   * @return PackageManager.PERMISSION_GRANTED if you have the permission, or
   * PackageManager.PERMISSION_DENIED if not.
   */
  @r2.a_2
  public int checkPackagePermission(@i0_2 String permission, @i0_2 String pkgName) {
    return context.getPackageManager().checkPermission(permission, pkgName);
  }

  /**
   * Retrieve overall information about an application package that is
   * installed on the system.
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the
   *                    desired package.
   * @param flags       Additional option flags to modify the data returned.
   * @return Returns an ApplicationInfo containing information about the package.
   * @throws PackageManager.NameNotFoundException if no such application exits.
   * @see android.content.pm.PackageManager#getApplicationInfo(String, int)
   */
  @i0_2
  @r2.a_2
  public ApplicationInfo getAppInfo(@i0_2 String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  /**
   * Get the application label associated with application
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the
   *                    desired package.
   * @return The {@link CharSequence} returned is the label of the application matching package name.
   * @throws PackageManager.NameNotFoundException if no such application exists.
   */
  @i0_2
  @r2.a_2
  public CharSequence getAppLabel(@i0_2 String packageName)
      throws PackageManager.NameNotFoundException {
    // Flags 0 are enough, because only the basic info is needed to read the label.
    return context.getPackageManager()
        .getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
  }

  /**
   * Get the application label and the icon associated with application.
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the
   *                    desired package.
   * @return The first {@link CharSequence} in the {@link f_2} returned
   * is the label of the application matching package name, the second {@link Drawable}
   * returned is the icon of the application.
   * @throws PackageManager.NameNotFoundException if no such application exists.
   */
  @i0_2
  @r2.a_2
  public f_2<CharSequence, Drawable> getAppLabelAndIcon(@i0_2 String packageName)
      throws PackageManager.NameNotFoundException {
    // Resolved once so that the label and the icon come from the same ApplicationInfo.
    ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
    return f_2.a(context.getPackageManager().getApplicationLabel(info),
        context.getPackageManager().getApplicationIcon(info));
  }

  /**
   * Retrieve overall information about an application package that is
   * installed on the system.
   *
   * @param packageName The full name (i.e. com.google.apps.contacts) of the
   *                    desired package.
   * @param flags       Additional option flags to modify the data returned.
   * @return Returns a {@link PackageInfo} contains details about the package.
   * @throws PackageManager.NameNotFoundException if no such application exists.
   */
  @i0_2
  @r2.a_2
  public PackageInfo getPackageInfo2(@i0_2 String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Determine whether caller is instant app.
   *
   * @return the value is true if the caller is instant app, otherwise false.
   */
  @r2.a_2
  public boolean isCallerInstantApp() {
    // A call from our own uid, which includes code running outside any IPC, is answered from this
    // app's own cached status.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppDetector.isInstantApp2(context);
    }

    // Other callers are looked up only when v_2.n() holds; otherwise they count as not instant.
    if (v_2.n()) {
      String callerPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      // A uid with no name is treated as not instant.
      if (callerPackage != null) {
        return context.getPackageManager().isInstantApp(callerPackage);
      }
    }
    return false;
  }

  /**
   * Check package against uid is ok.
   *
   * @param uid     A uid that owns a package.
   * @param pkgName A valid package's name.
   * @return {@code true} if the package is owned by uid ,{@code false} else condition.
   */
  @TargetApi(19)
  public final boolean isPackageOfUid(int uid, @i0_2 String pkgName) {
    // When v_2.h() holds, ownership is checked by AppOpsManager, which throws SecurityException
    // when the uid does not own the package.
    if (v_2.h()) {
      try {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A missing service is not caught here, so the NullPointerException leaves the method.
        if (appOps == null) {
          throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        }
        appOps.checkPackage(uid, pkgName);
      } catch (SecurityException e) {
        return false;
      }
      return true;
    }

    // The fallback needs an exact, case-sensitive match against every package sharing the uid. A
    // null name or an unknown uid gives false.
    String[] packages = context.getPackageManager().getPackagesForUid(uid);
    if (pkgName != null && packages != null) {
      for (int i = 0; i < packages.length; i++) {
        if (pkgName.equals(packages[i])) {
          return true;
        }
      }
    }
    return false;
  }
}
