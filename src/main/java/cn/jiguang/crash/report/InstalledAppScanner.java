/*
 * Lists the packages the package manager reports as installed, as AppInfo items holding only each
 * package name, in the order the manager returns them.
 */
package cn.jiguang.crash.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

public final class InstalledAppScanner {
    private InstalledAppScanner() {
    }

    // The apps the package manager lists, without system apps when skipSystemApps is set.
    public static ArrayList<AppInfo> getInstalledApps(Context context, boolean skipSystemApps) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // A package with no application info is never treated as a system app, so it stays in
            // the list even when skipping.
            if (skipSystemApps && app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.add(new AppInfo(info.packageName));
        }
        return apps;
    }
}
