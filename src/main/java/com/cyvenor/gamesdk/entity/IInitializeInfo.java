/*
 * Setters for the app ID and game version given at initialization.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 初始化参数model
 */
public interface IInitializeInfo {

    public void setAppId(String appId);

    public void setGameVersion(String gameVersion);

}
