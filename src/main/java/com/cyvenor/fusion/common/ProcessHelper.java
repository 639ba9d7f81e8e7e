/*
 * Finds the name of the running Android process and compares it with the package name to tell the
 * app's main process from its other processes; it can also end the app's processes.
 * getCurrentProcessName wraps resolveProcessName, which uses Application.getProcessName on Android
 * P and later and otherwise reads /proc/<pid>/cmdline through readCmdline. A failed name lookup
 * yields null, while the main-process checks fall back to true when they throw.
 */
package com.cyvenor.fusion.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 进程辅助函数
 */
public class ProcessHelper {

    /**
     * Reads the first line of the process's cmdline file. The kernel separates its arguments with
     * NUL bytes, not newlines, so readLine reads to the end unless an argument holds a newline.
     * trim then drops trailing NULs, since it strips every char up to U+0020. Any failure returns
     * null, and the finally block closes the reader whether or not the read succeeded.
     */
    private static String readCmdline(int pid) {
        BufferedReader cmdlineReader = null;

        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String result = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(result)) {
                result = result.trim();
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cmdlineReader) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static String resolveProcessName(Context context) {
        // From Android P on, use Application.getProcessName()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        // cmdline
        String processName = readCmdline(Process.myPid());
        // An empty result maps to null, so callers need to check for null only.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        return null;
    }

    /**
     * 获取当前Android进程的名称
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;
        try {
            processName = resolveProcessName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // Starts as true, so an exception, for example from getPackageName, treats the caller as
        // the main process. A null name from getCurrentProcessName compares unequal and gives
        // false.
        boolean isMainProcess = true;
        try {
            isMainProcess = context.getPackageName().equals(getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMainProcess;
    }

    /**
     * 是否是主进程
     *
     * @param currProcessName 可指定已知的当前进程名称
     */
    public static boolean isMainProcess(Context context, String currProcessName) {
        try {
            boolean isMainProcess = context.getPackageName().equals(currProcessName);
            // An empty name from the caller is not taken as a negative answer; the name is looked
            // up instead.
            if (TextUtils.isEmpty(currProcessName)) {
                isMainProcess = ProcessHelper.isMainProcess(context);
            }
            return isMainProcess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 杀死app所有进程
     */
    public static void killAppProcesses() {
        try {
            ActivityManager activitymanager =
                    (ActivityManager)ContextProvider.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop only this process is killed. From Lollipop on, every listed process
            // with another pid is killed first, then this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<RunningAppProcessInfo> list = activitymanager.getRunningAppProcesses();
                for (RunningAppProcessInfo pi : list) {
                    if (pi.pid != android.os.Process.myPid()) {
                        Process.killProcess(pi.pid);
                    }
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 杀死app所有进程
     */
    public static void killAppProcesses(Activity activity) {
        // With a live activity, the home screen is started first so the user leaves the app's UI
        // before the process dies. Only this process is killed here, not the app's others.
        if (null != activity && !activity.isFinishing()) {
            Intent hideAll = new Intent(Intent.ACTION_MAIN);
            hideAll.addCategory(Intent.CATEGORY_HOME);
            hideAll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(hideAll);
        }

        Process.killProcess(Process.myPid());
    }
}
