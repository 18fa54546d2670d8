package com.vallerel.moviefinder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallerel.moviefinder.host.StubServer;
import com.vallerel.moviefinder.utils.Globals;

import java.net.BindException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stub server at the address the app's setting names, and a bounded wait that
 * runs the main looper while the app's background loads finish.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        try {
            StubServer.start(URI.create(Globals.SERVER).getPort(), Paths.get("stubs/host/films.json"));
        } catch (BindException e) {
            // Already started by an earlier test class in this JVM.
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
