// Stand-in for the Kuaishou Turbo SDK's config (an ad-tracking service, not served).
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public Context mContext;
    public String mAppId;
    public String mAppName;

    public TurboConfig() {
    }
}
