/*
 * Integer codes that identify plugin types; PluginManager uses them as map keys, and the XML
 * config's plugin type attribute must use these numbers.
 */
package com.cyvenor.fusion.base;

public class Constants {
    // plugin type
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;
    public static final int PLUGIN_TYPE_BROWSER = 7;
    public static final int PLUGIN_TYPE_AGREEMENT = 8;


    /**
     * Private constructor, so the class only serves as a holder for static constants.
     */
    private Constants() {

    }
}
