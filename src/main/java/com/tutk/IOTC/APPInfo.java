/*
 * Checks that the app is running in an allowed process. It reads the process name from
 * /proc/<pid>/cmdline and accepts it only when it exactly matches an entry of the allow list and
 * also equals the name the ActivityManager reports for the same pid. A null or mismatched name
 * makes the check false.
 */
package com.tutk.IOTC;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class APPInfo {
    private static final String[] ALLOW_APPLICATION_ID_ARR = new String[] {
            "com.tutk.kalay"
    };

    /**
     * A null processName fails at id.equals before the ActivityManager is queried. Matching is
     * exact, so a name like "com.tutk.kalay:remote" is rejected.
     */
    private static final boolean appIdLoop(Context context, String processName) {
        boolean result = false;
        for (String id : ALLOW_APPLICATION_ID_ARR) {
            if (id.equals(processName) && getAppProcessName(context).equals(processName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static final boolean checkAPPInfo(Context context) {
        return appIdLoop(context, getProcessNameByPid());
    }

    /**
     * If the package is not found, the package name itself is returned in place of the label.
     */
    private static final String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String appName = packageName;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private static final String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // An empty name can never equal the non-empty allowed ID, so this path makes appIdLoop
        // return false.
        return "";
    }

    private static final String getProcessNameByPid() {
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            // The arguments in cmdline are NUL-separated and there is no newline, so readLine
            // returns them with the NULs. trim() removes the trailing NUL padding because it
            // strips every char at or below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable){
            throwable.printStackTrace();
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after a read failure; checkAPPInfo then returns false.
        return null;
    }
}
