/*
 * A WebView with the two standard constructors and a helper for overridden URLs. The helper starts
 * activities through the view's own context and reports whether one was started or a fallback
 * loaded.
 */
package com.garnotra.ec.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * The mall's WebView. Links that are not web pages go to the apps that handle them.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * intent:// starts the app it names, else loads its browser_fallback_url, else opens the
     * app's store page; market://, tel:, mailto: and other schemes go to the system. Returns
     * whether the link was handled here.
     */
    public boolean handleOverrideUrl(WebView view, String url) {
        if (url.startsWith("intent:")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            // BROWSABLE plus a cleared component keep a link's intent from naming one specific
            // activity directly.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (start(intent)) {
                return true;
            }
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (fallback != null) {
                view.loadUrl(fallback);
                return true;
            }
            return intent.getPackage() != null
                    && start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
        }
        // Every other URL, http and https included, is handed to the system here; which URLs reach
        // this method is up to the caller.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean start(Intent intent) {
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // A missing handler becomes false instead of a crash.
            return false;
        }
    }
}
