/*
 * Keeps one lazily created logger instance. Each message is written through e.a, and through the
 * writer b_3 as well when d.a.a(c.b, level) returns true. The static shortcuts pass fixed level
 * values from 1 to 16 into a single instance method. The writer's configuration c_3 is built once
 * at class load, with its directory chosen by c(). A header with the package name and SDK version
 * is written before the first message after an instance is created, and b() releases the writer
 * and drops the instance so the next call creates a new one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f
{

    /**
     * Built once in the static block before any instance exists, and shared by every instance the
     * constructor creates.
     */
    protected static final b c_3;
    public static f a_4 = null;
    /**
     * Set when a new instance is created and cleared once the header is written, so the header
     * appears once per instance and only after Global reports a non-empty package name.
     */
    private static boolean d_3 = false;
    protected a b_3;

    private f()
    {
        b_3 = new a(c_3);
    }

    public static f a()
    {
        if(a_4 == null)
        {
            synchronized(f.class)
            {
                if(a_4 == null)
                {
                    a_4 = new f();
                    d_3 = true;
                }
            }
        }
        return a_4;
    }

    public static final void a(String tag, String msg)
    {
        a().a(1, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable throwable)
    {
        a().a(2, tag, msg, throwable);
    }

    public static void b()
    {
        synchronized(f.class)
        {
            // a() creates an instance when none exists, so calling b() without a logger builds one
            // only to release it at once.
            a().d();
            if(a_4 != null)
            {
                a_4 = null;
            }
        }
    }

    public static final void b(String tag, String msg)
    {
        a().a(2, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable throwable)
    {
        a().a(16, tag, msg, throwable);
    }

    protected static File c()
    {
        boolean useExternal = false;
        String dirName = c.d;
        try
        {
            d.c storage = d.b.b();
            // External storage is used only when d.b.b() returns a non-null value whose c()
            // exceeds c.f. A null result or any exception falls back to the app files directory,
            // and both cases use the subdirectory c.d.
            if(storage != null && storage.c() > c.f)
            {
                useExternal = true;
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return useExternal ? new File(Environment.getExternalStorageDirectory(), dirName) : new File(Global.getFilesDir(), dirName);
    }

    public static final void c(String tag, String msg)
    {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg)
    {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg)
    {
        a().a(16, tag, msg, null);
    }

    protected void a(int level, String tag, String msg, Throwable throwable)
    {
        if(d_3)
        {
            String packageName = Global.getPackageName();
            if(!TextUtils.isEmpty(packageName))
            {
                String header = packageName + " SDK_VERSION:3.3.0";
                // If the writer has already been released while the header is still pending, the
                // method returns here and the message itself is not logged.
                if(b_3 == null)
                    return;
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
                b_3.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
                d_3 = false;
            }
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
        if(d.a.a(c.b, level) && b_3 != null)
            b_3.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, throwable);
    }

    protected void d()
    {
        if(b_3 != null)
        {
            b_3.a();
            b_3.b();
            b_3 = null;
        }
    }

    static 
    {
        int i = c.m;
        long l = c.n;
        // Runs once at class load, so the log directory stays fixed for the life of the process,
        // even after b() resets the instance.
        File file = c();
        c_3 = new b(file, i, c.g, c.h, c.c, c.i, 10, c.e, l);
    }
}
