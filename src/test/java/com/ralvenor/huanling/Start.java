package com.ralvenor.huanling;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The program's start (README, build/start.sh): the stand-in server, then the app as Android starts it, run for
 * -Dstart.seconds (default 30) of its own clock. It prints each screen that comes to the front with its texts and
 * saves the front screen as target/screen.png. A person answers the app's questions on standard input: each line is
 * the text of a button to tap, tapped once such a button shows, or hint=text, typed into the edit box with that hint
 * once it shows.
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
        Queue<String> taps = new ConcurrentLinkedQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        taps.add(line.trim());
                    }
                }
            } catch (Exception ignored) {
                // no input: nobody answers
            }
        });
        input.setDaemon(true);
        input.start();

        AppHost host = AppHost.launch(true);
        for (long t = 0, end = Long.getLong("start.seconds", 30) * 1000; t < end; t += 100) {
            host.run(100);
            String next = taps.peek();
            int eq = next == null ? -1 : next.indexOf('=');
            if (next != null && (eq > 0 ? host.type(next.substring(0, eq), next.substring(eq + 1)) : host.tap(next))) {
                System.out.println("[app] " + (eq > 0 ? "typed " : "tapped ") + taps.poll());
            }
        }
        File png = new File("target/screen.png");
        host.savePng(png);
        System.out.println("[app] front screen saved as " + png.getAbsolutePath());
        System.out.println("[app] " + AppHost.describe(host.front()));
    }
}
