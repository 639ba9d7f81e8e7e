// Stand-in for the QQ SDK logger's file settings (not served): the file is dir/name+extension.
package com.tencent.open.a;

import java.io.File;

public class b {

    final File dir;
    private final String name;
    private final String extension;

    /** the block, buffer, priority and keep-period settings are taken but not used here */
    public b(File dir, int maxFiles, int blockCount, int blockSize, String name, int bufferSize,
             int threadPriority, String extension, long keepPeriod) {
        this.dir = dir;
        this.name = name;
        this.extension = extension;
    }

    File file() {
        return new File(dir, name + extension);
    }
}
