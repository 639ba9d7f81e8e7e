/*
 * Supplies SDK settings from a metadata Bundle and a permission list parsed from the
 * mango_fusion_permissions.xml asset. loadConfig must run first: it has PluginManager load the
 * plugin config, the parameters and the metadata Bundle. Until then metaData is null, so every
 * metadata read throws NullPointerException. The permission map is parsed lazily on the first
 * getPermissionNames call and kept for later calls. status starts at -1 and is only stored and
 * returned.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.common.AssetHelper;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.permission.PermissionInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MetaDataConfig implements SdkConfig {
    private static final String TAG = MetaDataConfig.class.getSimpleName();

    private Map<String, PermissionInfo> permissions;
    /**
     * Guards the one-time load in getPermissionNames; once set it is never cleared, so a failed
     * load is not retried.
     */
    private AtomicBoolean permissionsRequested = new AtomicBoolean(false);
    private Bundle metaData;
    private MangoParameters parameters;
    private int status = -1;


    private boolean readBooleanMeta(String name, boolean defaultValue) {
        boolean value = defaultValue;
        // Any stored type is turned into text first: a Boolean true becomes "true" and parses to
        // true, while "yes", "1" or a null value (text "null") all give false. Only a missing key
        // returns defaultValue.
        if (metaData.containsKey(name)) {
            String meta = String.valueOf(metaData.get(name));
            if (meta != null) {
                value = Boolean.parseBoolean(meta);
            }
        }

        return value;
    }

    private String readStringMeta(String name) {
        // A missing key gives "", but a key stored with a null value gives the text "null", and
        // numbers come back in their decimal string form.
        return metaData.containsKey(name) ?
                String.valueOf(metaData.get(name)) :
                "";
    }

    private Map<String, PermissionInfo> loadPermissionMap(Context context) {
        Map<String, PermissionInfo> permissions = null;

        String content = AssetHelper.readAssetsFileContent(context, "mango_fusion_permissions.xml");
        // When the asset could not be read, the method returns null rather than an empty map.
        if (content == null) {
            Log.e(TAG, "# >>> [F] fail to load mango_fusion_permissions.xml");
        } else {
            XmlPullParser xmlPullParser = Xml.newPullParser();

            permissions = new HashMap<>();
            try {
                xmlPullParser.setInput(new StringReader(content));
                int event = xmlPullParser.getEventType();
                String group;
                String name;
                String permission;
                while (event != XmlPullParser.END_DOCUMENT) {
                    // Only <permission> start tags carry data; everything else is skipped.
                    if (event == XmlPullParser.START_TAG && "permission".equals(xmlPullParser.getName())) {
                        permission = xmlPullParser.getAttributeValue(null, "name");
                        name = xmlPullParser.getAttributeValue(null, "cname");
                        group = xmlPullParser.getAttributeValue(null, "group");
                        // A later entry with the same name attribute replaces an earlier one.
                        permissions.put(permission, new PermissionInfo(permission, name, group));
                        Log.d(TAG, "# >>> [F] load a dangerous permission: " + permission + ", group:" + group);
                    }

                    event = xmlPullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return permissions;
    }

    @Override
    public String getAppId() {
        return readStringMeta("MGFUSION_APPID");
    }

    @Override
    public String getAppKey() {
        return readStringMeta("MGFUSION_APPKEY");
    }

    @Override
    public String getChannelId() {
        return readStringMeta("MGFUSION_CHANNEL");
    }

    @Override
    public String getTokenUrl() {
        // Built by FusionApi from a fixed path; unlike getUrl, it reads no metadata.
        return FusionApi.getApi("fusion/sdk/user/getToken");
    }

    public String getUrl() {
        // When set, the backend.url system property overrides the MGFUSION_URL metadata entry.
        return System.getProperty("backend.url", readStringMeta("MGFUSION_URL"));
    }

    @Override
    public boolean isPermissionApplied() {
        return readBooleanMeta("MGFUSION_APPLY_PERMISSION", false);
    }

    @Override
    public String getMetaData(String key) {
        return readStringMeta(key);
    }

    @Override
    public List<String> getPermissionNames(Context context) {
        // Only the first caller loads, using its Context; later calls reuse the stored map and
        // ignore their Context.
        if (permissionsRequested.compareAndSet(false, true)) {
            permissions = loadPermissionMap(context);
        }

        List<String> permissionNames = new ArrayList<>();
        if (permissions != null) {
            // Names come out in HashMap order, not file order; a null map gives an empty list.
            for (PermissionInfo info : permissions.values()) {
                permissionNames.add(info.getPermission());
            }
        }

        return permissionNames;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void loadConfig(Application application, Context context) {
        PluginManager.getInstance().loadPluginConfig(context);
        parameters = PluginManager.getInstance().loadParameters(context);
        metaData = PluginManager.getInstance().getMetaData(context);
    }

    public HashMap<String, Boolean> getApplicationListeners() {
        HashMap<String, Boolean> listeners = new HashMap<>();
        if (metaData.containsKey("com.cyvenor.fusion.application.aggregate")) {
            // Entries are not trimmed, so "a, b" yields "a" and " b". Empty pieces are skipped,
            // and "a,,b,a" gives keys a and b.
            String[] listenerNames = metaData.getString("com.cyvenor.fusion.application.aggregate").split(",");
            for (String name : listenerNames) {
                if (!TextUtils.isEmpty(name) && !listeners.containsKey(name)) {
                    listeners.put(name, false);
                    Log.i(TAG, "# >>> [F] add a new application listener: " + name);
                }
            }
        }

        // The single application entry is added after the list, and only if the list did not
        // already name it; every listener starts mapped to false.
        if (metaData.containsKey("com.cyvenor.fusion.application")) {
            String name = metaData.getString("com.cyvenor.fusion.application");
            if (!listeners.containsKey(name)) {
                listeners.put(name, false);
                Log.i(TAG, "# >>> [F] add a game application listener:" + name);
            }
        }

        return listeners;
    }

    public MangoParameters getParameters() {
        return parameters;
    }
}
