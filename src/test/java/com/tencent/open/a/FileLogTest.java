/*
 * Creates the SDK instance with the Robolectric application, then passes four lines to f, worded
 * as a debug line, an info line, a warning and an error. It then reads OpenSDK.File.Tracer.log
 * from the directory that f.c() returns, and expects a header line followed by the last three
 * lines in call order.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The QQ SDK's logger f: once the SDK has its context, info, warning and error lines go to its log file. */
@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    @Test
    public void infoWarnAndErrorLinesGoToTheLogFileAfterItsHeader() throws Exception {
        Tencent.createInstance("1001", RuntimeEnvironment.getApplication());
        f.b("QQ", "a debug line");
        f.c("QQ", "an info line");
        f.d("QQ", "a warning");
        f.e("QQ", "an error");
        f.b();

        List<String> lines = Files.readAllLines(new File(f.c(), "OpenSDK.File.Tracer.log").toPath(), StandardCharsets.UTF_8);
        // The count is four rather than five, the header plus three lines, so the text "a debug
        // line" must not appear in the file.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).endsWith("[openSDK_LOG] com.ralvenor.huanling SDK_VERSION:3.3.0"));
        assertTrue(lines.get(1).startsWith("I/") && lines.get(1).endsWith("[QQ] an info line"));
        assertTrue(lines.get(2).startsWith("W/") && lines.get(2).endsWith("[QQ] a warning"));
        assertTrue(lines.get(3).startsWith("E/") && lines.get(3).endsWith("[QQ] an error"));
    }
}
