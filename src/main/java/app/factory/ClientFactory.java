/*
 * Builds ApiClient instances from the preferences and reports which mall id and domain requests go
 * to. getInstance initialises the preferences singleton with the given context before wrapping it.
 */
package app.factory;

import android.content.Context;

import app.network.ApiClient;
import app.preferences.AppPreferences;

/**
 * Makes the API client, and tells which mall and domain the client talks to.
 */
public final class ClientFactory {
    private final AppPreferences preferences;

    private ClientFactory(AppPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Builds a new client on every call. The clients share only the static thread pool and the
     * preferences object passed in.
     */
    public static ApiClient create(AppPreferences preferences) {
        return new ApiClient(preferences);
    }

    public static ClientFactory getInstance(Context context) {
        AppPreferences preferences = AppPreferences.getInstance();
        // Called on every getInstance, so the context is handed to the preferences each time.
        preferences.initialize(context);
        return new ClientFactory(preferences);
    }

    public String getMallId() {
        return preferences.getMallId();
    }

    /** The domain the API is reached at, or the mall's own domain before a shop is chosen. */
    public String getPrimaryDomain() {
        String address = preferences.getApiAccessAddress();
        // With no API address stored, the mall id is joined to the fixed domain suffix; for
        // example, mall id "myshop" gives "myshop" followed by that suffix.
        return address != null ? address : getMallId() + ".garnotra.com";
    }
}
