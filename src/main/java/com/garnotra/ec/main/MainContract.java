/*
 * The main screen's presenter contract: the calls that set up the page, supply its web client and
 * base URL, end the session, and decide whether the push box or the push recommendation is shown.
 */
package com.garnotra.ec.main;

import android.os.Bundle;

import com.garnotra.ec.webview.BaseWebViewClient;

/**
 * What the main screen's presenter does for its activity and view.
 */
interface MainContract {
    void onCreate(Bundle savedInstanceState);

    void init();

    BaseWebViewClient getWebViewClient();

    String getBaseUrl();

    boolean isEnabled();

    void logout();

    void clearSession();

    void onMallPopupClosed(String popupNo);

    boolean tryShowPushBox();

    boolean showPushRecommend();
}
