package com.selranix.orangeaidhearingaid;

import java.util.function.BooleanSupplier;

import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the server stand-in for the tests, started once and kept. ServiceGenerator and
 * DaumServiceGenerator read their base URLs when first touched, so call {@link #get()} in @Before,
 * before any app class reaches them. A Robolectric sandbox loads its own copy of this class and of
 * the app, so each sandbox starts its own server and points its own copy of the app at it.
 */
public final class TestServer {
    private static AppServer server;

    private TestServer() {
    }

    public static synchronized AppServer get() {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("app.server.url", server.getBaseUrl());
            System.setProperty("address.server.url", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Runs the action with the server down, so the app's calls fail as with no network; then the
     * server comes back, empty, on the same port.
     */
    public static synchronized void whileDown(Runnable action) {
        int port = server.getPort();
        server.stop();
        try {
            action.run();
        } finally {
            server = AppServer.start(port);
        }
    }

    /** Runs the main looper until the condition holds (work ends on other threads), 20 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; ; Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
        }
    }
}
