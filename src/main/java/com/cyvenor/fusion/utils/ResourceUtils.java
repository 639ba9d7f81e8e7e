/*
 * Looks up a resource id in the app's own package from a dotted resource string.
 */
package com.cyvenor.fusion.utils;

import android.content.Context;

/**
 * ResourcesUtil
 *
 */
public class ResourceUtils {
    /**
     * 查询资源Id
     */
    public static int resolveResourceId(Context context, String resource) {
        if (resource != null) {
            // Expects "prefix.type.name": "R.layout.main" gives type "layout" and name "main"; the
            // limit of 3 keeps later dots in the name. Anything else returns 0.
            String[] items = resource.split("\\.", 3);

            if (items.length == 3) {
                return context.getResources().getIdentifier(items[2], items[1], context.getPackageName());
            }
        }

        return 0;
    }
}
