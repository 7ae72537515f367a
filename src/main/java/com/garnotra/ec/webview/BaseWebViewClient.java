/*
 * Subclasses inherit a context and the path of the last finished page, which is replaced on every
 * onPageFinished.
 */
package com.garnotra.ec.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web clients' base: remembers the page that finished loading last.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Context context;
    private String pageName = "";

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the path is kept; the host and query are dropped. A null URL or path stores "".
        String path = url == null ? null : Uri.parse(url).getPath();
        pageName = path == null ? "" : path;
    }

    /** The path of the last page loaded, such as /product/detail.html. */
    public String getPageName() {
        return pageName;
    }
}
