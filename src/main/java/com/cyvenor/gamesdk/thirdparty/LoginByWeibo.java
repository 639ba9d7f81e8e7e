/*
 * Declares an abstract Weibo login type that has no members.
 */
package com.cyvenor.gamesdk.thirdparty;

public abstract class LoginByWeibo {

}
