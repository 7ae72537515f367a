package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.preferences.AppPreferences;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

/** Waiting for the app's background requests, and the mall-server stand-in. */
public final class TestSupport {

    /** Runs the main looper until done holds; requests answer on the main thread. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until a task waits on it for later, such as a retry. */
    public static void untilDelayedTask() {
        until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    /** Starts the stand-in and points the app's app store at it, as a run on this machine does. */
    public static MallServer startServer(String data) throws IOException {
        MallServer server = new MallServer(0, data);
        AppPreferences.getInstance().setAppStoreDomain(server.url());
        return server;
    }

    public static MallServer startServer() throws IOException {
        return startServer(MallServer.readData());
    }
}
