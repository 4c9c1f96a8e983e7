package com.norrodor;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.UpdateServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update server stand-in that the app is pointed at, FileProvider's roots, and a wait on the
 * main looper.
 */
public final class TestSupport {

    private static UpdateServer server;
    private static int port;

    /** Started once, and again on the same port: MyHttpRequest keeps the address it was first given. */
    public static UpdateServer server() throws IOException {
        if (server == null) {
            server = new UpdateServer(port);
            System.setProperty("ServerIP", server.address());
            port = URI.create(server.address()).getPort();
        }
        return server;
    }

    /** Stops the stand-in, as a server that is down, until server() is called again. */
    public static void serverDown() throws IOException {
        server().stop();
        server = null;
    }

    /**
     * FileProvider keeps the external storage root it first saw, as on a phone, where it never
     * changes; Robolectric gives each test a root of its own.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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
