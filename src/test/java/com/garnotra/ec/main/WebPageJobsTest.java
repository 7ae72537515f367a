/*
 * Exercises the page-facing work of MainActivity: the file chooser with its storage permission and
 * camera option, downloads through DownloadManager, window.open popups, JavaScript dialogs, the
 * console view and the error page. setUp starts a fresh MainScreen on default data, and tearDown
 * stops its server. Permission prompts are answered by replaying the last request into
 * onRequestPermissionsResult. The page's file callback is captured in the picked and
 * pickedAnswered fields.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import app.AppResources;
import app.ResIds;
import app.preferences.AppPreferences;

import com.garnotra.ec.webview.MyWebView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {
    private MainScreen screen;
    /**
     * What the page's file callback last received; null means the pick was cancelled.
     */
    private Uri[] picked;
    /**
     * Set by the callback, so that a null picked can be told apart from no answer at all.
     */
    private boolean pickedAnswered;

    @Before
    public void setUp() throws Exception {
        screen = MainScreen.start();
    }

    @After
    public void tearDown() {
        screen.server.stop();
    }

    /** The user's answer to the runtime permission dialog. */
    private void answerPermission(boolean grant) {
        // Gives every permission in the last request the same result; granting also grants them in
        // the shadow application so that later permission checks pass, while denying leaves them
        // ungranted.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private boolean chooseFile() {
        // Returns the chooser's own result: false while it still waits for permission, true once
        // it has started the chooser.
        return screen.chromeClient().onShowFileChooser(screen.webView, value -> {
            picked = value;
            pickedAnswered = true;
        }, null);
    }

    /** The page opens a window (window.open); the app shows it as a popup window. */
    private MyWebView openWindow() {
        // Builds the transport and message that the WebView sends for window.open; onCreateWindow
        // puts the new MyWebView into the transport, and it is read back from there.
        WebView.WebViewTransport transport = screen.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        screen.chromeClient().onCreateWindow(screen.webView, false, true, message);
        return (MyWebView) transport.getWebView();
    }

    @Test
    public void fileChooserAsksForStorageThenHandsThePickedFileToThePage() {
        // Without storage permission the call only requests it and returns false; denying then
        // shows a toast.
        assertFalse(chooseFile());
        answerPermission(false);
        assertEquals(screen.activity.getString(AppResources.permission_denied), ShadowToast.getTextOfLatestToast());

        // a camera is there, so the chooser offers a photo too; as on a device, DCIM lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.camera", "com.example.camera.Capture"));
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.camera", "com.example.camera.Capture"), filter);
        // Granting does not open the chooser by itself, so a further call is needed; it returns
        // true and starts the chooser with request code 1.
        assertFalse(chooseFile());
        answerPermission(true);
        assertTrue(chooseFile());
        ShadowActivity.IntentForResult chooser = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1, chooser.requestCode);
        // The camera intent is offered first among the initial intents, with its output URI as an
        // extra.
        Intent[] offered = (Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(camera.getAction(), offered[0].getAction());
        Uri photo = offered[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera gets a content URI: a file URI throws on Android 7 and later
        assertEquals("content", photo.getScheme());

        // the photo taken comes back without data
        shadowOf(screen.activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        // With no data intent back, the app hands the page its own camera output URI.
        assertArrayEquals(new Uri[]{photo}, picked);

        // A gallery pick comes back as the single data URI.
        chooseFile();
        chooser = shadowOf(screen.activity).getNextStartedActivityForResult();
        shadowOf(screen.activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/7")}, picked);

        // Cancelling still answers the callback, but with null.
        pickedAnswered = false;
        chooseFile();
        chooser = shadowOf(screen.activity).getNextStartedActivityForResult();
        shadowOf(screen.activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertTrue(pickedAnswered);
        assertNull(picked);
    }

    @Test
    public void downloadGoesToTheDownloadManagerUnderItsDispositionName() {
        Context context = screen.activity;
        // The download first requests storage permission; once it is granted, one request is
        // queued, titled from the Content-Disposition filename and typed by the mime type.
        shadowOf(screen.webView).getDownloadListener().onDownloadStart(screen.mainUrl() + "/file/download.php?no=3",
                "agent", "attachment; filename=catalog.pdf", "application/pdf", 1024);
        answerPermission(true);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("catalog.pdf", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());
        assertEquals("application/pdf", shadowOf(shadowOf(manager).getRequest(0)).getMimeType().toString());

        // the download manager says it is done, then the user taps its notification
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling delivers the broadcasts to the app's receivers, which toast on completion and, on
        // a notification tap, open the downloads list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(AppResources.download_complete), ShadowToast.getTextOfLatestToast());
        context.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(AppResources.download_open), ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, screen.nextStarted().getAction());

        // a quoted name with a folder is saved by its plain name in Downloads
        shadowOf(screen.webView).getDownloadListener().onDownloadStart(screen.mainUrl() + "/file/download.php?no=4",
                "agent", "attachment; filename=\"manuals/guide.pdf\"", "application/pdf", 1024);
        // No further permission answer is given, since it was granted before; the destination is
        // the public Downloads directory joined with guide.pdf.
        ShadowDownloadManager.ShadowRequest named = shadowOf(shadowOf(manager).getRequest(1));
        assertEquals("guide.pdf", named.getTitle().toString());
        assertEquals("application/pdf", named.getMimeType().toString());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(downloads, "guide.pdf").getPath(), named.getDestination().getPath());
        // a link with neither a path nor a name in its header is downloaded too
        shadowOf(screen.webView).getDownloadListener().onDownloadStart(screen.mainUrl() + "/?download=5",
                "agent", "attachment", "application/octet-stream", 1024);
        // A bare attachment header on a URL without a file path still queues a request, the third.
        assertEquals(3, shadowOf(manager).getRequestCount());
    }

    @Test
    public void deniedDownloadClosesThePopupWindowItCameFrom() {
        // Opening a window adds one child to the popup container; denying the download's
        // permission removes it again and shows a toast.
        ViewGroup container = screen.activity.findViewById(ResIds.popup_container);
        MyWebView popup = openWindow();
        assertEquals(1, container.getChildCount());
        shadowOf(popup).getDownloadListener().onDownloadStart(screen.mainUrl() + "/file/a.zip", "agent",
                "attachment; filename=a.zip", "application/zip", 10);
        answerPermission(false);

        assertEquals(0, container.getChildCount());
        assertEquals(screen.activity.getString(AppResources.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupWindowShowsItsPageCarriesAppLinksAndClosesOnCertificationResults() {
        ViewGroup container = screen.activity.findViewById(ResIds.popup_container);
        MyWebView popup = openWindow();
        assertEquals(1, container.getChildCount());
        // Each page start in the popup shows that page's URL as the popup title.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, screen.mainUrl() + "/member/certify.html", null);
        TextView title = container.findViewById(ResIds.popup_title);
        assertEquals(screen.mainUrl() + "/member/certify.html", title.getText().toString());

        // an app link inside the popup goes to the app
        shadowOf(popup).getWebViewClient().onPageStarted(popup, "market://details?id=com.example.pass", null);
        assertEquals("market://details?id=com.example.pass", screen.nextStarted().getDataString());

        // the certification's result page closes the window
        shadowOf(popup).getWebViewClient().onPageFinished(popup, screen.mainUrl() + "/MauthResult/ok.html");
        // A finished URL with the /MauthResult/ path counts as the result page.
        assertEquals(0, container.getChildCount());

        // and the close button closes one the user is done with
        openWindow();
        screen.tap(container.findViewById(ResIds.popup_close));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void pageDialogsConsoleAndErrorPage() {
        final boolean[] confirmed = new boolean[1];
        // One receiver backs both JsResults and records whichever answered last: the cancelled
        // confirm leaves false, and only the alert's OK sets true.
        JsResult.ResultReceiver page = r -> confirmed[0] = r.getResult();
        JsResult question = new JsResult(page);
        screen.chromeClient().onJsConfirm(screen.webView, screen.mainUrl(), "Delete the item?", question);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the item?", shadowOf(dialog).getMessage().toString());
        screen.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(shadowOf(question).wasCancelled());

        screen.chromeClient().onJsAlert(screen.webView, screen.mainUrl(), "Added to cart", new JsResult(page));
        screen.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(confirmed[0]);

        TextView console = screen.activity.findViewById(ResIds.console_text);
        ConsoleMessage message = new ConsoleMessage("cart loaded", "app.js", 12, ConsoleMessage.MessageLevel.LOG);
        screen.chromeClient().onConsoleMessage(message);
        assertEquals(View.GONE, console.getVisibility());
        AppPreferences.getInstance().setWebviewConsoleLogView(true);
        screen.chromeClient().onConsoleMessage(message);
        assertEquals("console_msg : cart loaded -- From line 12 of app.js", console.getText().toString());

        // A load error shows the error container; its reload button hides it and reloads the
        // WebView exactly once more.
        screen.presenter.getWebViewClient().onReceivedError(screen.webView, -2, "net::ERR_NAME_NOT_RESOLVED", screen.mainUrl());
        View error = screen.activity.findViewById(ResIds.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());
        int reloads = shadowOf(screen.webView).getReloadInvocations();
        screen.tap(screen.activity.findViewById(ResIds.error_reload));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(reloads + 1, shadowOf(screen.webView).getReloadInvocations());
    }
}
