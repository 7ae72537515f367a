/*
 * Immutable record of one payload, together with the cookie and app version that WebClient uses as
 * its key.
 */
package app.network.model;

/**
 * A web page's payload kept for the page: stored per cookie and app version.
 */
public class WebRequest {
    public final String params;
    public final String appVersion;
    public final String cookie;

    public WebRequest(String params, String appVersion, String cookie) {
        this.params = params;
        this.appVersion = appVersion;
        this.cookie = cookie;
    }
}
