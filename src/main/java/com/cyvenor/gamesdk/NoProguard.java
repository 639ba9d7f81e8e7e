package com.cyvenor.gamesdk;

/**
 * 用于混淆的标签，忽略被标记的内容，以免发生代码报错
 */
public interface NoProguard {
}
