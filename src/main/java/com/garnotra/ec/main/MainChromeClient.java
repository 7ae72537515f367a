/*
 * Chrome client shared by the main web view and every popup it opens. It turns new-window requests
 * into popup web views stacked in the presenter's view. It routes JavaScript alerts, confirms,
 * progress and console messages to that view, and it starts downloads through the system
 * DownloadManager once DownloadStartListener's permission flow allows them. File chooser requests
 * store their callback on the presenter and open the chooser when storage access is allowed.
 * Closing a window always pops the last popup from the view, which is why downloads and denied
 * permissions close the topmost popup.
 */
package com.garnotra.ec.main;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.preferences.AppPreferences;

import com.garnotra.ec.webview.BaseWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.io.File;

class MainChromeClient extends WebChromeClient {
    /**
     * Shared with the helper callbacks, which read context, preferences, the view and the download
     * flag through it.
     */
    final MainPresenter presenter;

    MainChromeClient(MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a DownloadManager request that saves under the public Downloads directory. The name
     * comes from Content-Disposition, else from the URL's last path segment, else from URLUtil's
     * guess. It then marks the presenter's download as pending and closes the topmost popup if one
     * is showing.
     */
    final void downloadFile(String url, String contentDisposition) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        DownloadManager downloadManager = (DownloadManager) presenter.context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();

        // fix filename from "Content-Disposition" header.
        int idx = contentDisposition.toLowerCase().lastIndexOf("filename=");
        if (idx >= 0) {
            fileName = contentDisposition.substring(idx + 9);
            // Only text after a later ';' is dropped. A ';' at position 0 is not treated as a
            // separator, so the name never becomes empty here.
            idx = fileName.lastIndexOf(";");
            if (idx > 0) {
                fileName = fileName.substring(0, idx);
            }
            fileName = fileName.replace("\"", "");
        }
        // getLastPathSegment gives null for a URL with no path, such as a bare host, and in that
        // case the name is guessed from the URL.
        if (fileName == null) {
            fileName = URLUtil.guessFileName(url, null, null);
        }
        // the name alone: a path in it could place the file outside Downloads
        fileName = new File(fileName).getName();

        // get mime-type by filename
        idx = fileName.lastIndexOf(".");
        // With no dot, idx is -1 and the whole name becomes the extension; for example, 'readme'
        // looks up 'readme'. MimeTypeMap returns null for an unknown extension, and that null is
        // what setMimeType receives.
        String extension = fileName.substring(idx + 1, fileName.length());
        extension = extension.toLowerCase();
        String mime = mimeTypeMap.getMimeTypeFromExtension(extension);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription(url);
        request.setMimeType(mime);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Creates the public Downloads directory in case it is missing. mkdirs returns false when
        // the directory already exists, and that result is ignored.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        // run downloading
        downloadManager.enqueue(request);
        // Read by the presenter's download receiver. The next broadcast shows a complete or notice
        // toast and clears the flag, instead of opening the downloads screen.
        presenter.downloadPending = true;

        // Same popup lookup as the denied-permission path in DownloadPermissionCallback. Any
        // missing layout level skips the close.
        if (presenter.webViewView.getPopupContainer().getChildCount() > 0) {
            RelativeLayout popupItem = (RelativeLayout) presenter.webViewView.getNewWebViewList().get(presenter.webViewView.getNewWebViewList().size() - 1);

            MyWebView popupWebView = null;

            RelativeLayout body = (RelativeLayout) popupItem.getChildAt(0);
            if (body != null) {
                RelativeLayout webViewContainer = (RelativeLayout) body.getChildAt(1);
                if (webViewContainer != null) {
                    popupWebView = (MyWebView) webViewContainer.getChildAt(0);
                }
            }

            if (popupWebView != null) {
                onCloseWindow(popupWebView);
            }
        }
    }

    private void attachDownloadListener(MyWebView webView) {
        webView.setDownloadListener(new DownloadStartListener(this));
    }

    private BaseWebViewClient createPopupClient(WebView view) {
        return new PopupWebViewClient(this, view.getContext());
    }

    /**
     * Each popup gets its own download listener and PopupWebViewClient but this same chrome
     * client, so nested new-window requests and closes come back here.
     */
    public MyWebView createPopupWebView(WebView view) {
        MyWebView popupWebView = presenter.webViewView.createNewWebView();
        presenter.webViewView.addNewWebView(popupWebView);
        attachDownloadListener(popupWebView);
        popupWebView.setWebViewClient(createPopupClient(view));
        popupWebView.setWebChromeClient(this);

        return popupWebView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // removeNewWebView takes no argument, so what is removed does not depend on window.
        // PopupWebViewClient even passes the main web view here.
        presenter.webViewView.removeNewWebView();
        super.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console output is mirrored to the view only while the console log preference is on. The
        // super call keeps the default handling either way.
        if (presenter.preferences.isWebviewConsoleLogView()) {
            presenter.webViewView.setConsoleTextview("console_msg : " + consoleMessage.message()
                    + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Reports full progress for the opener before the popup is created and returned to
        // WebView.
        onProgressChanged(view, 100);
        MyWebView popupWebView = this.createPopupWebView(view);

        // The new WebView must be placed in the transport and the message sent before returning
        // true. This is how WebView attaches the opened window to the popup.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView the dialog is handled here. The view must then confirm or
        // cancel result, or the page's script stays blocked.
        presenter.webViewView.showJsAlert(url, message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        presenter.webViewView.showJsConfirm(message, result);

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        presenter.webViewView.updateProgress(newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before any permission check, so that onFileChooserResult can later deliver the
        // picked URIs to it.
        presenter.filePathCallback = filePathCallback;

        // On M and later the permission callback is registered first. The chooser opens now only
        // if both storage permissions are already held; otherwise false is returned, and the
        // callback only reports a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((MainActivity)presenter.context).requestFileChooserPermission(new FileChooserPermissionCallback(this));
            String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            if (!((MainActivity)presenter.context).hasPermissions(permissions)) {
                return false;
            }
            presenter.openFileChooser();
            return true;
        } else {
            // Below M there are no runtime permissions. The stored boolean under the
            // READ_EXTERNAL_STORAGE key, set true by PermissionDialogClickListener, decides
            // whether the chooser opens.
            boolean hasPermission =  (boolean)presenter.preferences.getPreference(Manifest.permission.READ_EXTERNAL_STORAGE, AppPreferences.PrefType.BOOLEAN);
            if(hasPermission) {
                presenter.openFileChooser();
                return true;
            } else {
                // The dialog's listener only records the acknowledgement, so the page's file input
                // has to be used again to reach the chooser.
                presenter.webViewView.showPermissionDialog(new PermissionDialogClickListener(this));
                return false;
            }
        }
    }
}
