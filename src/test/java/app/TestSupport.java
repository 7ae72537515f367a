/*
 * Test helpers that run the main looper until a condition holds and that start the local mall
 * server the config tests read from. startServer must run before the code under test builds its
 * requests, because it points the app-store domain in the shared preferences at that server.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.ApiClient;
import app.preferences.AppPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import mallserver.MallServer;

import org.json.JSONObject;

/** Waiting for the app's background requests, and the mall-server stand-in. */
public final class TestSupport {

    /** Runs the main looper until done holds; requests answer on the main thread. */
    public static void until(BooleanSupplier done) {
        // Ten seconds of wall time. The 5 ms sleep gives background threads time to post their
        // results before the looper is idled again.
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
        // The next scheduled time is zero while nothing waits, so this returns once a task is
        // queued for later.
        until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    /** Starts the stand-in and points the app's app store at it, as a run on this machine does. */
    public static MallServer startServer(String data) throws IOException {
        MallServer server = new MallServer(0, data);
        // The shared preferences keep this domain after the server stops; a later startServer
        // overwrites it.
        AppPreferences.getInstance().setAppStoreDomain(server.url());
        return server;
    }

    /** What the shop's login page does for a member: asks the server for a one-time auth string. */
    public static String issueAuthString(MallServer server, String userId, String userPw) throws Exception {
        // Posts the member's id and password as JSON. The reply must carry auth_string, or
        // getString throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/auth/issue").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("user_id", userId).put("user_pw", userPw).toString().getBytes("UTF-8"));
        }
        return new JSONObject(ApiClient.read(connection.getInputStream())).getString("auth_string");
    }

    /**
     * Starts the server with the data that MallServer.readData returns.
     */
    public static MallServer startServer() throws IOException {
        return startServer(MallServer.readData());
    }
}
