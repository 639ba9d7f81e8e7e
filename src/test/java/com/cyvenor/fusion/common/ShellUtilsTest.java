package com.cyvenor.fusion.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The shell commands the device ids read (getprop, cat), run through sh. */
public class ShellUtilsTest {

    @Test(timeout = 30000)
    public void commandWithMoreOutputThanThePipeHoldsReturnsAllOfIt() {
        ShellUtils.CommandResult result = ShellUtils.execCmd("head -c 200000 /dev/zero | tr '\\0' a", false);

        assertEquals(0, result.exitCode);
        assertEquals(200000, result.output.length());
    }
}
