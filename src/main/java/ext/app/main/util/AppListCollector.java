package ext.app.main.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This app's version, and the apps installed on the device (what UploadService sends as "appList").
 */
public class AppListCollector {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static List<Map<String, String>> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<Map<String, String>> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            Map<String, String> app = new HashMap<>();
            app.put("packageName", info.packageName);
            app.put("versionName", info.versionName);
            app.put("versionCode", String.valueOf(info.versionCode));
            app.put("firstInstallTime", String.valueOf(info.firstInstallTime));
            app.put("lastUpdateTime", String.valueOf(info.lastUpdateTime));
            if (info.applicationInfo != null) {
                app.put("appName", info.applicationInfo.loadLabel(pm).toString());
                app.put("isSystem", (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "1" : "0");
            }
            apps.add(app);
        }
        return apps;
    }
}
