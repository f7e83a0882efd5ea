/*
 * Serves fixed answers from the JDK's built-in HTTP server on the loopback address, so download
 * tests need no outside network. answer adds a handler per path and can be chained. url builds the
 * address with the port the system picked. idleUntil pumps the Robolectric main looper while
 * background work finishes.
 */
package com.dratetia.support.testing;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback HTTP server for tests: each path answers a fixed status and body.
 */
public final class LoopbackHttp implements AutoCloseable {

    private final HttpServer server;

    public LoopbackHttp() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
    }

    public LoopbackHttp answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server that no body follows, which is used when the body is
            // empty.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The loop ends on the condition or the deadline and never throws, leaving the caller's
        // assertions to report a timeout.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their callbacks.
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
