package com.ralvenor.huanling;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start (README): the stand-in server, then the app as Android starts it, run for
 * -Dstart.seconds (default 30) of its own clock; prints each screen that comes to the front with its texts,
 * and saves the front screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void server() {
        System.out.println("[app] stand-in server at " + AppHost.startServer());
    }

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch(true);
        host.run(Long.getLong("start.seconds", 30) * 1000);
        File png = new File("target/screen.png");
        host.savePng(png);
        System.out.println("[app] front screen saved as " + png.getAbsolutePath());
        System.out.println("[app] " + AppHost.describe(host.front()));
    }
}
