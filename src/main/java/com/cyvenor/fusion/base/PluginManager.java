/*
 * Keeps one process-wide table that maps plugin type codes to class names and builds plugin
 * objects by reflection from that table. loadPluginConfig fills the table from the asset
 * mango_fusion.xml. If that asset yields null, it falls back to the two platform classes when both
 * can be loaded. hasPlugin and createPlugin only see types already loaded, so loadPluginConfig
 * must run first; before that, every type counts as unsupported. The class also reads the manifest
 * meta-data bundle and passes the properties asset to MangoMiddleware for parsing.
 */
package com.cyvenor.fusion.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.common.AssetHelper;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class PluginManager {
    private static final String TAG = PluginManager.class.getSimpleName();

    /**
     * Type code to fully qualified class name, written only by loadPluginConfig and never cleared.
     * A type listed twice keeps the last name parsed. An XML entry without a name attribute stores
     * null, and hasPlugin still reports that type as present.
     */
    private Map<Integer, String> pluginNames = new HashMap<>();


    private PluginManager() {
    }

    /**
     * The holder class is initialised on first use, and JVM class initialisation guarantees a
     * single instance without explicit locking.
     */
    public static PluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null both for an unknown type and for a type mapped to null.
     */
    private String getPluginName(int type) {
        String pluginName = null;
        if (pluginNames.containsKey(type)) {
            pluginName = pluginNames.get(type);
        }

        return pluginName;
    }

    /**
     * True only if both platform class names resolve through Class.forName. A
     * ClassNotFoundException for either one leaves the result false.
     */
    private static boolean isPluginAvailable() {
        boolean isFound = false;
        try {
            Class<?> userClass = Class.forName("com.cyvenor.fusion.platform.ImgoUser");
            Class<?> payClass = Class.forName("com.cyvenor.fusion.platform.ImgoPay");
            if (userClass != null && payClass != null) {
                isFound = true;
            }
        } catch (ClassNotFoundException e) {
            // ignored
        }

        return isFound;
    }

    /**
     * Resolves the class for the type and calls its constructor that takes one Activity. Every
     * failure returns null after logging. Example: with no config loaded, type 2 logs an error
     * that points to the application node's android:name in AndroidManifest.xml, while type 5 only
     * logs a warning.
     */
    public Object createPlugin(int type, Activity activity) {
        Object plugin = null;
        String pluginName = "";

        Class<?> cls = null;
        try {
            if (hasPlugin(type)) {
                pluginName = getPluginName(type);
                // Catches a type that is present in the map but has a null or empty name.
                if (pluginName == null || TextUtils.isEmpty(pluginName)) {
                    return plugin;
                }
                cls = Class.forName(pluginName);
            } else if (type == Constants.PLUGIN_TYPE_USER || type == Constants.PLUGIN_TYPE_PAY) {
                Log.e(TAG, "# >>> [F] plugin " + type + " is not supported");
                Log.e(TAG, "# >>> [F] 请设置AndroidManifest.xml文件的application节点属性android:name的值");
                return plugin;
            } else {
                Log.w(TAG, "# >>> [F] plugin " + type + " is not supported");
                return plugin;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (cls != null) {
            try {
                // Needs a declared constructor whose only parameter is Activity. A class with just
                // a no-arg constructor ends in NoSuchMethodException and a null result.
                Constructor<?> constructor = cls.getDeclaredConstructor(Activity.class);
                try {
                    plugin = constructor.newInstance(activity);
                } catch (InstantiationException e) {
                    Log.e(TAG, "# >>> [F] InstantiationException: " + pluginName);
                    e.printStackTrace();

                } catch (IllegalAccessException e) {
                    Log.e(TAG, "# >>> [F] IllegalAccessException: " + pluginName);
                    e.printStackTrace();

                } catch (InvocationTargetException e) {
                    // Wraps any exception thrown inside the plugin's own constructor.
                    Log.e(TAG, "# >>> [F] InvocationTargetException: " + pluginName);
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "# >>> [F] NoSuchMethodException: " + pluginName);
                e.printStackTrace();
            }
        }

        return plugin;
    }

    /**
     * Adds to the existing map without clearing it, so a second call merges new entries with the
     * old ones.
     */
    public void loadPluginConfig(Context context) {
        String content = AssetHelper.readAssetsFileContent(context, "mango_fusion.xml");
        if (content == null) {
            if (isPluginAvailable()) {
                pluginNames.put(Constants.PLUGIN_TYPE_USER, "com.cyvenor.fusion.platform.ImgoUser");
                pluginNames.put(Constants.PLUGIN_TYPE_PAY, "com.cyvenor.fusion.platform.ImgoPay");
            } else {
                Log.e(TAG, "# >>> [F] fail to load " + "mango_fusion.xml");
            }
        } else {
            // Walks the pull events and records each start tag named plugin. Example: <plugin
            // type="2" name="a.b.Pay"/> maps 2 to "a.b.Pay". Every other tag is ignored.
            XmlPullParser parser = Xml.newPullParser();

            try {
                StringReader sr = new StringReader(content);
                parser.setInput(sr);

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if ("plugin".equals(name)) {
                                String typeStr = parser.getAttributeValue(null, "type");
                                // parseInt throws NumberFormatException on a missing or
                                // non-numeric type. That exception is not caught here, so it
                                // reaches the caller, and entries parsed before it stay in the
                                // map.
                                int type = Integer.parseInt(typeStr);

                                String pluginName = parser.getAttributeValue(null, "name");
                                pluginNames.put(type, pluginName);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }

                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasPlugin(int type) {
        return pluginNames.containsKey(type);
    }

    /**
     * Never returns null. When the package lookup fails or the manifest has no meta-data, it
     * returns an empty Bundle.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // ignored
        }

        return new Bundle();
    }

    /**
     * A null or empty properties file skips the call to parseMangoParameters.
     */
    public MangoParameters loadParameters(Context context) {
        String content = AssetHelper.readAssetsFileContent(context, "mango_fusion.properties");
        if (!TextUtils.isEmpty(content)) {
            MangoMiddleware.getInstance().parseMangoParameters(content);
        }
        return new MangoParameters();
    }


    //******************* singleton holder *******************//

    private static class SingletonHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }
}
