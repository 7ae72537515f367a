package com.garnotra.ec.main;

import android.view.View;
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
            if (listener.chromeClient.presenter.webViewView.getWebViewContainer().getChildCount() > 0) {
                View view = (View) listener.chromeClient.presenter.webViewView.getNewWebViewList().get(listener.chromeClient.presenter.webViewView.getNewWebViewList().size() - 1);

                MyWebView newWebView = null;

                RelativeLayout parent = (RelativeLayout) view;
                RelativeLayout body = (RelativeLayout) parent.getChildAt(0);
                if (body != null) {
                    RelativeLayout webViewContainer = (RelativeLayout) body.getChildAt(1);
                    if (webViewContainer != null) {
                        newWebView = (MyWebView) webViewContainer.getChildAt(0);
                    }
                }

                if (newWebView != null) {
                    listener.chromeClient.onCloseWindow(newWebView);
                }
            }

            Toast.makeText(listener.chromeClient.presenter.context, listener.chromeClient.presenter.context.getString(AppResources.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
