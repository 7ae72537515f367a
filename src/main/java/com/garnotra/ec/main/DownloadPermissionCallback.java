/*
 * Handles the result of the storage permission request made when a web view starts a download. A
 * grant passes the URL and Content-Disposition to MainChromeClient.downloadFile. A denial closes
 * the topmost popup web view, if one is showing, and then shows a permission-denied toast. It
 * reaches the presenter and the view only through the listener's chromeClient.
 */
package com.garnotra.ec.main;

import android.widget.RelativeLayout;
import android.widget.Toast;

import app.AppResources;
import app.activity.BaseActivity;

import com.garnotra.ec.webview.MyWebView;

class DownloadPermissionCallback implements BaseActivity.BooleanCallback {
    final DownloadStartListener listener;
    final String url;
    final String contentDisposition;

    DownloadPermissionCallback(DownloadStartListener listener, String url, String contentDisposition) {
        this.listener = listener;
        this.url = url;
        this.contentDisposition = contentDisposition;
    }

    @Override
    public void onResult(Boolean isGranted) {
        if (isGranted) {
            listener.chromeClient.downloadFile(url, contentDisposition);
        } else {
            // A popup is open only while the popup container has children. The last entry of the
            // new-web-view list is taken as the topmost popup.
            if (listener.chromeClient.presenter.webViewView.getPopupContainer().getChildCount() > 0) {
                RelativeLayout popupItem = (RelativeLayout) listener.chromeClient.presenter.webViewView.getNewWebViewList().get(listener.chromeClient.presenter.webViewView.getNewWebViewList().size() - 1);

                MyWebView popupWebView = null;

                // The walk expects item, then body as child 0, then the container as child 1, then
                // the web view as child 0. If any level is missing, popupWebView stays null and
                // the close is skipped.
                RelativeLayout body = (RelativeLayout) popupItem.getChildAt(0);
                if (body != null) {
                    RelativeLayout webViewContainer = (RelativeLayout) body.getChildAt(1);
                    if (webViewContainer != null) {
                        popupWebView = (MyWebView) webViewContainer.getChildAt(0);
                    }
                }

                if (popupWebView != null) {
                    listener.chromeClient.onCloseWindow(popupWebView);
                }
            }

            Toast.makeText(listener.chromeClient.presenter.context, listener.chromeClient.presenter.context.getString(AppResources.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
