/*
 * Declares eight static native methods, each taking and returning a String and marked with KeepIt.
 * Their implementation lives in native code loaded elsewhere.
 */
package com.cyvenor.fusion.common;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * 加解密
 */
public class Cryptography {

    @KeepIt
    public native static String O00oo000O0o0(String pubK);

    @KeepIt
    public native static String O00oo00O00o0(String priK);

    @KeepIt
    public native static String O00oo00O0Oo0(String priK);

    @KeepIt
    public native static String O00oo00OO0o0(String deKey);

    @KeepIt
    public native static String O00oo00o0Oo0(String enKey);

    @KeepIt
    public native static String O00oo00oOOo0(String priK);

    @KeepIt
    public native static String O00oo0o0OOo0(String deS);

    @KeepIt
    public native static String O00oo0oO0Oo0(String pubK);
}
