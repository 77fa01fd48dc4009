package com.pelnenia.sanxiatrip;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helpers: the stub server (loaded outside Robolectric's sandbox, so one server serves every
 * test, its data reset for each) and a wait that runs the main looper until replies arrive.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts the stub server on the port of the app's server_url setting, with fresh data.
     */
    public static void reset() {
        try {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
            server.getMethod("start", int.class).invoke(null, port);
            server.getMethod("reset").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, with real time passing for the network, until the condition holds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
