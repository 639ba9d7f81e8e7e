// Stand-in for the QQ SDK logger's helpers (not served): level check and storage size.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {

    public static class a {
        /** whether the level is among the mask's levels */
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static class b {
        /** the external storage, or null when it is not mounted */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(Environment.getExternalStorageDirectory().getPath());
        }
    }

    public static class c {
        private final String path;

        c(String path) {
            this.path = path;
        }

        /** free bytes */
        public long c() {
            return new StatFs(path).getAvailableBytes();
        }
    }
}
