package com.ralvenor.huanling.application;

import android.content.Context;

import com.ralvenor.huanling.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Third-party SDK set-up done when the application starts.
 */
public class UpSdkData {

    /**
     * Bugly crash reporting, under the app id the page is given.
     */
    public static void BuglyInit(Context context) {
        CrashReport.initCrashReport(context, Constants.APP_ID, BuildConfig.DEBUG);
    }
}
