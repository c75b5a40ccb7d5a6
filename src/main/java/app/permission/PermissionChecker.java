package app.permission;

import androidx.annotation.NonNull;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.PlatformVersion;

import androidx.core.util.Pair;

/**
 * The permission checker.
 *
 */
@KeepForSdk
public class PermissionChecker {
  @NonNull
  public final Context context;

  /**
   * The context is held for the checker's whole life. PermissionCheckerProvider passes the
   * application context when there is one.
   */
  public PermissionChecker(@NonNull Context context) {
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
  @KeepForSdk
  public int checkSelfPermission(@NonNull String permission) {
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
  @KeepForSdk
  public int checkPackagePermission(@NonNull String permission, @NonNull String pkgName) {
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
  @NonNull
  @KeepForSdk
  public ApplicationInfo getAppInfo(@NonNull String packageName, int flags)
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
  @NonNull
  @KeepForSdk
  public CharSequence getAppLabel(@NonNull String packageName)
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
   * @return The first {@link CharSequence} in the {@link Pair} returned
   * is the label of the application matching package name, the second {@link Drawable}
   * returned is the icon of the application.
   * @throws PackageManager.NameNotFoundException if no such application exists.
   */
  @NonNull
  @KeepForSdk
  public Pair<CharSequence, Drawable> getAppLabelAndIcon(@NonNull String packageName)
      throws PackageManager.NameNotFoundException {
    // Resolved once so that the label and the icon come from the same ApplicationInfo.
    ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
    return Pair.create(context.getPackageManager().getApplicationLabel(info),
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
  @NonNull
  @KeepForSdk
  public PackageInfo getPackageInfo2(@NonNull String packageName, int flags)
      throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * Determine whether caller is instant app.
   *
   * @return the value is true if the caller is instant app, otherwise false.
   */
  @KeepForSdk
  public boolean isCallerInstantApp() {
    // A call from our own uid, which includes code running outside any IPC, is answered from this
    // app's own cached status.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppDetector.isInstantApp2(context);
    }

    // Other callers are looked up only when PlatformVersion.isAtLeastO() holds; otherwise they count as not instant.
    if (PlatformVersion.isAtLeastO()) {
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
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final boolean isPackageOfUid(int uid, @NonNull String pkgName) {
    // When PlatformVersion.isAtLeastKitKat() holds, ownership is checked by AppOpsManager, which throws SecurityException
    // when the uid does not own the package.
    if (PlatformVersion.isAtLeastKitKat()) {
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
