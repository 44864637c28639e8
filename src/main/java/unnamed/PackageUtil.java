/*
 * Reads package metadata through PackageManager. On failure each method returns a fallback instead
 * of throwing: -1 for a version code, an empty string for a version name, and null for a label.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static int getVersionCode(Context context, String pkgName) {
        // -1 is returned for null arguments and for any lookup failure; an unknown package prints
        // a stack trace, and other exceptions are dropped silently.
        int versionCode = -1;
        if (context == null || pkgName == null) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SHARED_LIBRARY_FILES);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return versionCode;
    }

    public static String getAppLabel(Context context, String pkg) {
        if (pkg == null) {
            return null;
        }
        String label = null;
        // context is not null-checked; a null context throws inside this try and so also yields
        // null.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            if (info != null) {
                label = pm.getApplicationLabel(info).toString();
            }
        } catch (Exception e) {

        }
        return label;
    }

    /**
     * Passes null so the two-argument form looks up this app's own package info.
     */
    public static boolean isUpdatedApp(Context context) {
        return isUpdatedApp(context, null);
    }

    public static boolean isUpdatedApp(Context context, PackageInfo info) {
        if (info == null) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no info can be obtained the app is treated as updated.
        if (info == null) {
            return true;
        }
        // Updated means the last update time is later than the first install time; equal times
        // mean it was installed and never updated.
        return info.lastUpdateTime > info.firstInstallTime;
    }

    public static String getVersionName(Context context, String pkgName) {
        // Null arguments and lookup failures give this empty string rather than null.
        String versionName = "";
        if (context == null || pkgName == null) {
            return versionName;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SHARED_LIBRARY_FILES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return versionName;
    }
}
