/*
 * Receives download start events from the main web view and from popup web views. On Android M and
 * later it first passes a DownloadPermissionCallback to requestDownloadPermission. It starts the
 * download itself only if both storage permissions are already held; otherwise it returns and
 * leaves the download to that callback. Earlier versions have no runtime permissions, so they
 * download directly.
 */
package com.garnotra.ec.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.DownloadListener;

import app.activity.BaseActivity;

class DownloadStartListener implements DownloadListener {
    final MainChromeClient chromeClient;

    DownloadStartListener(MainChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

            // 권한 요청
            ((BaseActivity) chromeClient.presenter.context).requestDownloadPermission(new DownloadPermissionCallback(this, url, contentDisposition));

            if (!((BaseActivity) chromeClient.presenter.context).hasPermissions(permissions)) {
                return;
            }
            // 다운로드 시작
            chromeClient.downloadFile(url, contentDisposition);
        } else {
            // 다운로드 시작
            chromeClient.downloadFile(url, contentDisposition);
        }
    }
}
