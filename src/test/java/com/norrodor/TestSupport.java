package com.norrodor;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.UpdateServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update server stand-in that the app is pointed at, and a wait on the main looper.
 */
public final class TestSupport {

    private static UpdateServer server;

    /** Started once: MyHttpRequest keeps the address it was first given. */
    public static UpdateServer server() throws IOException {
        if (server == null) {
            server = new UpdateServer(0);
            System.setProperty("ServerIP", server.address());
        }
        return server;
    }

    /** Runs the main looper, as real time passes, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
