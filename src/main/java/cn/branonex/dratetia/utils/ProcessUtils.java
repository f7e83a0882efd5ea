/*
 * Finds the name of the current process, keeping the first answer in a static field, and tells
 * whether it is the app's main process. The name comes from the ActivityManager's running-process
 * list when the current pid appears there. Failing that, it comes from /proc/<pid>/cmdline, and
 * failing both it is the empty string.
 */
package cn.branonex.dratetia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.support.clutils.utils.Logger;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtils {

    private static String processName;

    /**
     * Any non-null result, including the empty string from a failed lookup, is kept for the rest
     * of the process's life, so later calls never look again.
     */
    public static String getProcessName(Context context) {
        if (processName != null) return processName;
        return processName = readProcessName(context);
    }

    @NonNull
    private static String readProcessName(Context context) {
        int pid = android.os.Process.myPid();
        if (context != null && pid > 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                if (processInfos != null) {
                    // look up the current pid among the running processes
                    ActivityManager.RunningAppProcessInfo targetProcess = null;
                    try {
                        // Exceptions during the scan are logged, and the lookup falls through to
                        // the /proc read.
                        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                            if (process.pid == pid) {
                                targetProcess = process;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("getProcessNameInternal exception:" + e.getMessage());
                    }

                    if (targetProcess != null) {
                        return targetProcess.processName;
                    }
                }
            }

            // fall back to /proc/<pid>/cmdline
            byte[] buffer = new byte[128];
            FileInputStream in = null;

            try {
                in = new FileInputStream("/proc/" + pid + "/cmdline");

                // cmdline holds the name followed by a NUL byte and any arguments, so at most 128
                // bytes are read and the text stops at the first non-positive byte. Example: the
                // bytes of "app:push" followed by 0 give the string "app:push".
                int len = in.read(buffer);
                if (len > 0) {
                    for (int i = 0; i < len; i++) { // lots of '0' in tail , remove them
                        if (((buffer[i]) > 128) || (buffer[i]) <= 0) {
                            len = i;
                            break;
                        }
                    }

                    return new String(buffer, 0, len);
                }
            } catch (Exception e) {
                Logger.log("getProcessNameInternal exception:" + e.getMessage());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * Compares the declared application process name, or the package name when that is empty, with
     * the current process's name. Example: an app com.example running in com.example:push is not
     * the main process, and an empty lookup never matches.
     */
    public static boolean isMainProcess(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String name = null;
        if (info != null) {
            name = info.processName;
        }
        if (TextUtils.isEmpty(name)) {
            name = context.getPackageName();
        }
        String processName = getProcessName(context);
        if (processName == null || processName.length() == 0) {
            processName = "";
        }
        return name.equals(processName);
    }
}
