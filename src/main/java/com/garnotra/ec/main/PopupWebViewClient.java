package com.garnotra.ec.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.analytics.Analytics;

import com.garnotra.ec.webview.BaseWebViewClient;

class PopupWebViewClient extends BaseWebViewClient {
    final MainChromeClient chromeClient;

    PopupWebViewClient(MainChromeClient mainChromeClient, Context context) {
        super(context);
        chromeClient = mainChromeClient;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!url.startsWith("intent://") && !url.startsWith("market://")) {
            super.onPageFinished(view, url);

            // Pages with /MauthResult/ or /IpinResult/ in the URL close the popup. The main web
            // view passed here does not choose which popup closes, because onCloseWindow always
            // removes the last one.
            if (url.contains("/MauthResult/") || url.contains("/IpinResult/")) {
                chromeClient.onCloseWindow(chromeClient.presenter.webViewView.getContentWebView());
            }
            chromeClient.presenter.webViewView.getPopupTitleCurrentUrl().setText(view.getTitle());
            if (Analytics.isEnabled() != null) {
                Analytics analytics = Analytics.getInstance();
                analytics.trackPage(chromeClient.presenter.context, Uri.parse(url));

            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (url.startsWith("intent://") || url.startsWith("market://")) {
            view.stopLoading();
            chromeClient.presenter.webViewView.getContentWebView().handleOverrideUrl(view, url);
        } else {
            super.onPageStarted(view, url, favicon);

            // The URL is shown as the title only while the title text is shorter than 5
            // characters, for example while it is still empty. A page title set by onPageFinished
            // is therefore not overwritten by later starts.
            if (chromeClient.presenter.webViewView.getPopupTitleCurrentUrl().getText().length() < 5) {
                chromeClient.presenter.webViewView.getPopupTitleCurrentUrl().setText(url);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if (url.startsWith("intent://") || url.startsWith("market://")) {
            try {
                // Blocks WebView's request thread for 300 ms before these schemes still go on to
                // the base client.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Custom URLs are handled exactly as in the main web view, including login, logout and
        // settings.
        if (chromeClient.presenter.shouldOverrideUrl(view, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
