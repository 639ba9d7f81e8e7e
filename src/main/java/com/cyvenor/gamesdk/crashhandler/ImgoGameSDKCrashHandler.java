/*
 * Records an uncaught exception, then passes it on to the handler given to the constructor.
 * uncaughtException turns the throwable into its printed stack trace. It appends that text to a
 * time-named .crash file in the app's files directory. It then wraps the text, with the top
 * activity's class name, as JSON in a CrashInfo and gives it to CrashInfoCache. The earlier
 * handler is called in a finally block, so it still runs if recording throws.
 */
package com.cyvenor.gamesdk.crashhandler;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.main.cache.CrashInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseActivity;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.IOUtils;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImgoGameSDKCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = ImgoGameSDKCrashHandler.class.getSimpleName();

    /**
     * May be null; then uncaughtException only records the crash and passes nothing on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public ImgoGameSDKCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }


    private static class SaveCrashInfoTask implements Runnable {

        private String crashInfo;

        SaveCrashInfoTask(String crashInfo) {
            this.crashInfo = crashInfo;
        }

        @Override
        public void run() {
            RandomAccessFile randomAccessFile = null;
            try {
                File dir = ImgoGameApplicationWrapper.getFilesDir();
                // The file name uses the locale's date-time format with slashes replaced, so crashes
                // formatting to the same string share one file.
                String time = SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())).replace('/', '-');
                File crashFile = new File(dir, time + ".crash");
                if (!crashFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    crashFile.createNewFile();
                }
                // In "rwd" mode each write to the file content goes synchronously to storage, so
                // the record is not left in a buffer if the process dies right after.
                randomAccessFile = new RandomAccessFile(crashFile, "rwd");
                // Seeking to the current length makes the write an append, so a second crash in
                // the same formatted second adds to the file instead of overwriting it.
                randomAccessFile.seek(crashFile.length());
                randomAccessFile.write(crashInfo.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(randomAccessFile);
            }
        }
    }

    private void saveAndReport(Throwable ex) {
        String crashInfo = throwable2String(ex);
        //保存crashInfo信息,后续日志上报
        new SaveCrashInfoTask(crashInfo).run();
        // The file write runs on this thread, so it finishes before the previous handler
        // runs.
        BaseActivity topActivity = ActivityStack.getInstance().peek();
        // An empty name stands in when the activity stack has nothing on top.
        String topActivityName = topActivity == null ? "" : topActivity.getLocalClassName();
        CrashInfo slowSDKCommu = new CrashInfo();
        // The key keeps only the last nine digits of the millisecond clock. For example,
        // 1700000123456 % 1000000000 = 123456, so keys repeat about every 11.6 days.
        slowSDKCommu.key = String.valueOf(System.currentTimeMillis() % 1000000000L);
        StackTrace stackTrace = new StackTrace();
        stackTrace.crashInfo = crashInfo;
        stackTrace.currentAct = topActivityName;
        slowSDKCommu.reason = JsonParser.toJsonString(stackTrace);
        CrashInfoCache.getInstance().saveCrashInfo(slowSDKCommu);
    }

    @NonNull
    private static String throwable2String(Throwable ex) {
        // A null throwable yields an empty string rather than null, which keeps the @NonNull
        // contract.
        String data = "";
        if (ex != null) {
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            data = info.toString();
        }
        return data;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            saveAndReport(ex);
            ex.printStackTrace();
        } finally {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, ex);
            }
        }
    }

}
