package com.calnovia.bimgis;

import android.os.Looper;

import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test's backend: starts the stand-in server in stubs/backend, points the app at it through the
 * proxy settings, and stops it after the test. Use as {@code @Rule public TestBackend backend = new TestBackend();}.
 */
public class TestBackend extends ExternalResource {

    /**
     * Public so tests can read issued codes, stored users and received requests from the server.
     * It is set in before(), so it is null outside a running test.
     */
    public BackendServer server;

    @Override
    protected void before() {
        server = BackendServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Leaves the app as a login does: the user's token stored and the user loaded into UserCache. */
    public void login(String username) {
        // Clears the cached user so the wait below cannot pass on the one left from an earlier
        // login.
        UserCache.setUser(null);
        App.getInstance().setToken(server.login(username));
        // The callback is ignored; the wait on the cache checks the outcome.
        UserCache.updateUser(null, (successful, message) -> { });
        waitFor(() -> UserCache.getLoginUser() != null);
    }

    /** Runs the main looper until the condition holds: answers come from the network's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. fail() throws, which also ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // Callbacks from network threads are posted to the main looper and run only when it is
            // idled here. The short sleep gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
