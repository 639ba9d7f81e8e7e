package com.cyvenor.fusion.plugin;

public interface IPlugin {
    /**
     * Does this plugin support the api @methodName
     *
     * @param methodName api
     * @return is supported => true, otherwise false
     */
    boolean isSupportMethod(String methodName);
}
