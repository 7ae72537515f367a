/*
 * Handles the storage notice dialog shown below Android M by MainChromeClient.onShowFileChooser.
 * It dismisses the dialog and stores true under the READ_EXTERNAL_STORAGE key, which lets the next
 * chooser request open directly.
 */
package com.garnotra.ec.main;

import android.Manifest;
import android.content.DialogInterface;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final MainChromeClient chromeClient;

    PermissionDialogClickListener(MainChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 저장소 권한 안내 확인 기록
        chromeClient.presenter.preferences.putPreference(Manifest.permission.READ_EXTERNAL_STORAGE, true);
    }
}
