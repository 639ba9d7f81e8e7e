// Stand-in for the QQ SDK logger's file tracer (not served): appends each line to the configured file.
package com.tencent.open.a;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class a extends e {

    private final b config;
    private Writer writer;

    public a(b config) {
        this.config = config;
    }

    @Override
    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable throwable) {
        try {
            if (writer == null) {
                config.dir.mkdirs();
                writer = new FileWriter(config.file(), true);
            }
            writer.write(format(level, thread, time, tag, msg, throwable));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** flush */
    public synchronized void a() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** close */
    public synchronized void b() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}
