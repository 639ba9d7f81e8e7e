// Stand-in for the QQ SDK logger's settings (not served): the values f.java reads.
package com.tencent.open.a;

public class c {

    /** levels written to the file: info, warn, error and the header (see f) */
    public static int b = 4 | 8 | 16 | 32;
    public static String c = "OpenSDK.File.Tracer";
    public static String d = "tencent" + java.io.File.separator + "openlogs";
    public static String e = ".log";
    /** external storage is used when it has more than this free */
    public static long f = 8L * 1024 * 1024;
    public static int g = 24;
    public static int h = 256 * 1024;
    public static int i = 8 * 1024;
    public static int m = 24;
    public static long n = 7L * 24 * 60 * 60 * 1000;
}
