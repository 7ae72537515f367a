/*
 * Receives the storage permission result requested from onShowFileChooser and only reports a
 * denial with a toast. A grant does nothing here, because onShowFileChooser opens the chooser
 * itself once the permissions are held.
 */
package com.garnotra.ec.main;

import android.widget.Toast;

import app.AppResources;
import app.activity.BaseActivity;

class FileChooserPermissionCallback implements BaseActivity.BooleanCallback {
    final MainChromeClient chromeClient;

    FileChooserPermissionCallback(MainChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onResult(Boolean isGranted) {
        if (!isGranted) {
            //permission denied, add a toast
            Toast.makeText(chromeClient.presenter.context, chromeClient.presenter.context.getString(AppResources.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
