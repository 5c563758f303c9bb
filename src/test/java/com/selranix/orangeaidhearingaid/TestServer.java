package com.selranix.orangeaidhearingaid;

import standin.AppServer;

/**
 * The one server stand-in of this JVM. ServiceGenerator and DaumServiceGenerator read their base
 * URLs once, so the first call starts it on a free port and points both system properties at it.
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
}
