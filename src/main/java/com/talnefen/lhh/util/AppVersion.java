/*
 * Reads this app's own version code from the package manager, with 0 as the result when the lookup
 * fails.
 */
package com.talnefen.lhh.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.pm.PackageInfoCompat;

public class AppVersion {
    /**
     * The version code in the manifest, or 0 when the package cannot be read.
     */
    public static long getAppVersionCode(Context context) {
        try {
            // PackageInfoCompat joins the major and minor version codes into one long on platforms
            // that have both and falls back to the int code on older ones.
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
