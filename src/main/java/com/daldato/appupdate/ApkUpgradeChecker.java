/*
 * Compares a downloaded APK with the installed app and returns a status code. It returns 0 when
 * the file has the same package name and a higher versionCode, 2 when the installed version is
 * equal or newer, and 3 when the package names differ. It returns 1 when the file can't be parsed
 * or the installed package can't be looked up.
 */
package com.daldato.appupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApkUpgradeChecker {

    private static final boolean debug = DebugFlags.DEBUG;

    public static int checkUpgrade(Context context, String saveToFile) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();

        PackageInfo pi = pm.getPackageArchiveInfo(saveToFile, 16384);
        // Success to download
        if (pi != null) {
            if (packageName.equals(pi.packageName)) {
                try {
                    PackageInfo downLoad = pm.getPackageInfo(packageName, 0);
                    if (downLoad != null) {
                        // Check version
                        if (downLoad.versionCode < pi.versionCode) {
                            if (debug)
                                Log.i("AndroidUtils", "New version name:" + pi.versionName);
                            return 0;
                        } else {
                            if (debug)
                                Log.w("AndroidUtils", "Current version is newer, no need to upgrade");
                            return 2;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            } else {
                if (debug)
                    Log.w("AndroidUtils", "Package name mismatches");
                return 3;
            }
        }

        // Reached when the archive can't be parsed, when getPackageInfo returns null, or after
        // NameNotFoundException is caught.
        return 1;
    }
}
