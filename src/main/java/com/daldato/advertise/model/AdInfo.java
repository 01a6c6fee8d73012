/*
 * Holds one ad's data and decides whether it can be used: validate checks the required fields for
 * the link type, and checkRequiredPackages builds on it to test that the listed packages are
 * installed.
 */
package com.daldato.advertise.model;

import android.content.Context;

import com.daldato.advertise.util.PackageUtils;

public class AdInfo {
    public String adId;
    public String packageName;
    public String appName;
    public int type;
    public String actionUrl;
    public String trackUrl;
    public String downloadUrl;
    public int linkType;
    public String[] requiredPackages;

    /**
     * Returns -1 when fields are missing, 0 for a complete linkType 1 ad, and 1 for any other link
     * type without further checks.
     */
    public int validate() {
        if (packageName == null) {
            return -1;
        }

        if (linkType == 1) {
            if (actionUrl == null || trackUrl == null || downloadUrl == null) {
                return -1;
            }
            if (requiredPackages == null || requiredPackages.length <= 0) {
                return -1;
            }
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Returns -1 if validate fails, 0 if a linkType 1 ad lacks an installed package, else 1.
     */
    public int checkRequiredPackages(Context ctx) {
        int re = validate();
        if (re == -1) {
            return re;
        } else if (re == 0) {
            // check whether every required package is present
            boolean isexist = true;
            for (int i = 0; i < requiredPackages.length; i++) {
                // Null entries are skipped, so an array holding only nulls passes.
                if (requiredPackages[i] == null)
                    continue;
                if (PackageUtils.getPackageInfo(ctx, requiredPackages[i]) == null) {
                    isexist = false;
                }
            }
            if (isexist) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }
}
