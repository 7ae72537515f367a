/*
 * Sends every request through one private send method. send takes the method and URL, runs
 * exchange on a shared thread pool, turns the body or the failure into a result, and posts the
 * callback to the main thread. exchange adds the preferences' default headers and, for shop
 * requests, the shop's cookies; it writes the parameters as the body and keeps any cookies the
 * shop sets. Only the login call parses the body; the others hand back the raw text. The app store
 * calls never send or store cookies.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import app.network.model.RequestParams;
import app.network.model.ServerResponse;
import app.preferences.AppPreferences;

import com.garnotra.ec.common.CommonErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks HTTP to the app store (config, benefits) and to the shop's domain (login, logout, API).
 * Requests run on a background thread; every callback runs on the main thread. An address with
 * its own scheme is used as it is; otherwise the app store is reached over https and the shop over
 * https or http as the shop's protocol flag says.
 */
public class ApiClient {

    /**
     * For each request exactly one of the two methods is called, always on the main thread.
     */
    public interface ApiCallback {
        void onSuccess(Object result);

        void onError(CommonErrorCode error);
    }

    /** Receives the parsed config, or the error that left the app without one. */
    public interface ResultCallback {
        void onResult(ServerResponse.ServerSettings settings, JSONObject extra);

        void onError(int code, String message);
    }

    /**
     * Shared by all clients. A cached pool adds threads while requests overlap, so requests do not
     * complete in the order they were sent.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AppPreferences preferences;

    public ApiClient(AppPreferences preferences) {
        this.preferences = preferences;
    }

    /** The mall's config; the answer is the JSON text. */
    public void requestConfig(ApiCallback callback) {
        // A GET with no body. The mall id is appended to the query as it is, without URL encoding.
        send("GET", storeUrl(preferences.getAppStoreDomain()) + "/api/app/config?mall_id="
                + preferences.getMallId(), null, false, callback, false);
    }

    /** The answer is a {@link ServerResponse.LoginResult}. */
    public void requestLogin(String address, RequestParams.WebParams params, ApiCallback callback) {
        // Only this call sets the login flag, so its callback receives a LoginResult instead of
        // text. A body that is not a JSON object ends as PARSE_ERROR.
        send("POST", shopUrl(address) + "/api/app/login", params, true, callback, true);
    }

    public void requestLogout(String address, ApiCallback callback) {
        // An empty WebParams still makes this a POST, with the JSON body "{}" and a JSON content
        // type.
        send("POST", shopUrl(address) + "/api/app/logout", new RequestParams.WebParams(), true, callback, false);
    }

    /** Asks the app store for the benefit coupon named by data, once per device. */
    public void requestBenefit(String domain, String data, ApiCallback callback) {
        RequestParams.WebParams params = new RequestParams.WebParams();
        params.put("mall_id", preferences.getMallId());
        // String.valueOf turns whatever getHashedImei returns into its text form.
        params.put("device_id", String.valueOf(preferences.getHashedImei()));
        params.put("coupon", data);
        send("POST", storeUrl(domain) + "/api/app/benefit", params, false, callback, false);
    }

    /** Stores the member's or device's push settings with the shop. */
    public void requestPushSettings(RequestParams.FormParams params, ApiCallback callback) {
        send("POST", shopUrl(preferences.getApiAccessAddress()) + "/api/app/push-settings", params, true, callback, false);
    }

    /** Calls the shop's API named by api; the answer is the JSON text. */
    public void request(String api, RequestParams.WebParams params, ApiCallback callback) {
        // The api name is joined after a slash; for example, api "app/orders" calls the API
        // address + "/app/orders".
        send("POST", shopUrl(preferences.getApiAccessAddress()) + "/" + api, params, true, callback, false);
    }

    private static String withScheme(String address, boolean https) {
        return address.contains("://") ? address : (https ? "https://" : "http://") + address;
    }

    private static String storeUrl(String address) {
        return withScheme(address, true);
    }

    private String shopUrl(String address) {
        // The scheme follows isShopProtocol: true gives https, false gives http.
        return withScheme(address, preferences.isShopProtocol());
    }

    private void send(final String method, final String url, final RequestParams params,
                      final boolean withCookies, final ApiCallback callback, final boolean login) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                CommonErrorCode error = null;
                // HttpStatusException is a subclass of IOException, so it has to be caught before
                // IOException. A status error reports SERVER_ERROR; any other I/O failure reports
                // NETWORK_ERROR.
                try {
                    String body = exchange(method, url, params, withCookies);
                    result = login ? loginResult(body) : body;
                } catch (JSONException e) {
                    result = null;
                    error = CommonErrorCode.PARSE_ERROR;
                } catch (HttpStatusException e) {
                    result = null;
                    error = CommonErrorCode.SERVER_ERROR;
                } catch (IOException e) {
                    result = null;
                    error = CommonErrorCode.NETWORK_ERROR;
                }
                // Copied into final locals so the posted Runnable can read them.
                final Object answer = result;
                final CommonErrorCode failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        });
    }

    private String exchange(String method, String url, RequestParams params, boolean withCookies)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Timeouts are in milliseconds: 10 seconds to connect and 15 seconds to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            Map<String, String> headers = new HashMap<>();
            preferences.addDefaultHeaders(headers);
            if (withCookies) {
                // The cookie header is looked up by the URL's authority (host plus any port), so
                // the cookies match the host being called.
                preferences.addCookieHeader(connection.getURL().getAuthority(), headers);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // Headers whose value is null are skipped, not sent.
                if (h.getValue() != null) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // No params means no body, so requestConfig sends a plain GET.
            if (params != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (withCookies) {
                // Runs before the status check, so cookies set on an error answer are still kept.
                keepCookies(connection);
            }
            // Any status outside 200 to 299 ends the request as SERVER_ERROR, without reading the
            // body.
            if (status < 200 || status >= 300) {
                throw new HttpStatusException();
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Session cookies that the shop sets go to the WebView's cookie store, shared with the page. */
    private void keepCookies(HttpURLConnection connection) {
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which equalsIgnoreCase
            // rejects, so only real Set-Cookie headers are copied.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(connection.getURL().getProtocol() + "://"
                            + connection.getURL().getAuthority() + "/", cookie);
                }
            }
        }
    }

    /** Reads a whole stream as UTF-8 text and closes it. */
    public static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    private static ServerResponse.LoginResult loginResult(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        ServerResponse.LoginResult result = new ServerResponse.LoginResult();
        // Copies every top-level key with its value read by getString. A value getString cannot
        // return throws JSONException, which send reports as PARSE_ERROR.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, json.getString(key));
        }
        return result;
    }

    /**
     * Marks a status outside 200 to 299, so send can tell it apart from other I/O failures.
     */
    private static final class HttpStatusException extends IOException {
    }
}
