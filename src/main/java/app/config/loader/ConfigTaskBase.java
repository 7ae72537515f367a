/*
 * Loads the mall's config in two steps. execute first reads the bundled defaults, then asks the
 * app store for the config. On success or failure it passes the answer (or null) and the defaults
 * to the subclass's loadSettings, which builds the result and reports it through the
 * ResultCallback. Because ApiClient posts its callbacks to the main thread, loadSettings runs
 * there.
 */
package app.config.loader;

import app.factory.ClientFactory;
import app.network.ApiClient;
import app.preferences.AppPreferences;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.common.CommonErrorCode;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Fetches the mall's config from the app store and hands it, with the defaults bundled in the app
 * (assets/config_defaults.json), to loadSettings. A failed fetch leaves only the defaults.
 */
public abstract class ConfigTaskBase {
    static final String DEFAULTS_ASSET = "config_defaults.json";

    /**
     * The preferences singleton, taken when the task is built. It supplies the app store domain
     * and the mall id for the request.
     */
    protected final AppPreferences appInfo = AppPreferences.getInstance();

    public abstract boolean loadSettings(String responseString, String defaults,
                                         ApiClient.ResultCallback callback);

    public void execute(final ApiClient.ResultCallback callback) {
        // Read on the calling thread before the request starts, so the asset is read even when the
        // fetch later fails.
        final String defaults = readDefaults();
        ClientFactory.create(appInfo).requestConfig(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                loadSettings((String) result, defaults, callback);
            }

            @Override
            public void onError(CommonErrorCode error) {
                // The error code is dropped: loadSettings sees only a null response next to the
                // defaults.
                loadSettings(null, defaults, callback);
            }
        });
    }

    protected void notifyError(int code, String message, ApiClient.ResultCallback callback) {
        callback.onError(code, message);
    }

    /** The config's data, with the sections the parsers chose written back into it. */
    protected JSONObject extractExtra(JSONObject response) {
        // Returns the object it is given, unchanged; subclasses may override it.
        return response;
    }

    private static String readDefaults() {
        try {
            return ApiClient.read(Cafe24SharedManager.getContext().getAssets().open(DEFAULTS_ASSET));
        } catch (IOException e) {
            // A missing or unreadable asset gives null defaults, so loadSettings can receive null
            // for both of its text arguments.
            return null;
        }
    }
}
