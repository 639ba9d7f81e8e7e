/*
 * Singleton that reads two channel strings. init must come first: it keeps the application
 * context, reloads the meta-data channel and reads the installed APK's zip comment. Before init,
 * getOriginalChannel returns "" without caching anything, and the hume channel is "".
 */
package com.cyvenor.android.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * 渠道: the original channel is the package's MGFUSION_CHANNEL meta-data; the hume channel is the
 * one a channel packer writes as the APK's zip comment.
 */
public class ChannelHelper {

    private static final String META_CHANNEL = "MGFUSION_CHANNEL";

    private Context appContext;
    /**
     * Both fields are volatile so values written in init are visible to other threads.
     */
    private volatile String originalChannel;
    private volatile String humeChannel = "";

    private ChannelHelper() {
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, and class loading makes the
         * creation thread-safe.
         */
        private static final ChannelHelper INSTANCE = new ChannelHelper();
    }

    public static ChannelHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        getOriginalChannel(true);
        ZipFile apk = null;
        try {
            // getPackageCodePath is the path of the installed APK file.
            apk = new ZipFile(appContext.getPackageCodePath());
            String comment = apk.getComment();
            humeChannel = comment == null ? "" : comment.trim();
        } catch (Exception e) {
            // Any failure to open or read the APK leaves "", so hasHumeChannel reports false.
            humeChannel = "";
        } finally {
            if (apk != null) {
                try {
                    // Errors thrown while closing are ignored, since the comment has already been
                    // read.
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public boolean hasHumeChannel() {
        return !TextUtils.isEmpty(humeChannel);
    }

    public String getHumeChannel() {
        return humeChannel;
    }

    /**
     * @param reload read the meta-data again instead of the cached value
     */
    public String getOriginalChannel(boolean reload) {
        // The meta-data is read only after init has set appContext, and only on reload or when
        // nothing is cached yet.
        if ((reload || originalChannel == null) && appContext != null) {
            try {
                ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                Object value = metaData == null ? null : metaData.get(META_CHANNEL);
                // get rather than getString is used because manifest numbers are stored as
                // integers; 1001 becomes "1001".
                originalChannel = value == null ? "" : String.valueOf(value);
            } catch (Exception e) {
                // A failure caches "", so later calls without reload do not retry.
                originalChannel = "";
            }
        }
        return originalChannel == null ? "" : originalChannel;
    }
}
