/*
 * onCreate builds the view and the presenter, registers the download receiver and then loads the
 * config asynchronously. Only in the loader's result are the settings applied, a default shop
 * chosen if there is no main URL, presenter.onCreate run and auto login started, so the
 * presenter's start waits for the config. Login answers go to the presenter through
 * getLoginCallback. onDestroy unregisters the receiver that onCreate registered.
 */
package com.garnotra.ec.main;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import app.AppResources;
import app.ResIds;
import app.activity.BaseActivity;
import app.config.loader.ConfigLoader;
import app.factory.ClientFactory;
import app.network.ApiClient;
import app.network.model.RequestParams;
import app.network.model.ServerResponse;
import app.preferences.AppPreferences;

import com.garnotra.ec.R;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.multishop.model.MultishopInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app's start: loads the mall's config, applies it, picks the default shop and hands the
 * screen to the presenter, which shows the main page. Auto login runs when the user asked for it.
 */
public class MainActivity extends BaseActivity {
    private AppPreferences preferences;
    private Cafe24WebViewView webViewView;
    private MainPresenter presenter;
    /**
     * Empty until the first login request; it is set before each request, so getLoginType reports
     * which one was sent.
     */
    private String loginType = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = AppPreferences.getInstance();
        webViewView = new Cafe24WebViewView(this);
        presenter = new MainPresenter(this, preferences, webViewView);

        IntentFilter downloads = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloads.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Android 13 and later take the exported flag; older versions only have the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(presenter.getDownloadReceiver(), downloads, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(presenter.getDownloadReceiver(), downloads);
        }

        new ConfigLoader().execute(new ApiClient.ResultCallback() {
            @Override
            public void onResult(ServerResponse.ServerSettings settings, JSONObject extra) {
                preferences.applyServerSettings(settings, extra);
                // When the settings give no main URL, the default shop's info supplies one.
                if (preferences.getMainUrl() == null) {
                    preferences.applyMallInfo(defaultShop());
                }
                // The presenter starts only after the config has been applied, and it receives the
                // saved state captured by the callback.
                presenter.onCreate(savedInstanceState);
                // Auto login needs the flag and both stored credentials.
                if (preferences.isAutoLoginSet() && preferences.getLoginId() != null
                        && preferences.getLoginPw() != null) {
                    loginType = "autologin";
                    preferences.requestLogin(authssl(), loginType, getLoginCallback());
                }
            }

            @Override
            public void onError(int code, String message) {
                // On a config failure the splash is hidden so the error page can be seen;
                // presenter.onCreate does not run in this case.
                hideSplashView();
                webViewView.showErrorState(code, message);
            }
        });
    }

    /**
     * Returns the first shop marked as default, or else the first shop; the list must hold at
     * least one shop.
     */
    private MultishopInfo defaultShop() {
        ArrayList<MultishopInfo> shops = preferences.getShopList();
        for (MultishopInfo shop : shops) {
            if (shop.isDefault()) {
                return shop;
            }
        }
        return shops.get(0);
    }

    /** The stored member's id and password, as the shop's login takes them. */
    private String authssl() {
        // The id "user" and the password "1234" become "user:1234", which is UTF-8 encoded and
        // then Base64-encoded without line breaks.
        String idPw = preferences.getLoginId() + ":" + preferences.getLoginPw();
        return Base64.encodeToString(idPw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new intent and not the one that started the
        // activity.
        setIntent(intent);
        presenter.handleLaunchIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 carries the file chooser's result.
        if (requestCode == 1) {
            presenter.onFileChooserResult(resultCode, data);
        } else if (requestCode == 1000) {
            // Push is turned off before the settings are synced, and the auto-login flag is passed
            // along.
            setPushEnabled(false);
            presenter.syncPushSettings(preferences.isAutoLoginSet());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history. At the first page it needs a second press, which
        // the presenter checks, to exit; otherwise it only shows a hint.
        if (webViewView.getContentWebView().canGoBack()) {
            webViewView.goBackWebView();
        } else if (presenter.isDoubleBackPress()) {
            presenter.exitApp();
        } else {
            Toast.makeText(this, AppResources.back_to_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Works only if the presenter returns the same receiver object that onCreate registered.
        unregisterReceiver(presenter.getDownloadReceiver());
        presenter.unbindCustomTabs();
        super.onDestroy();
    }

    public void hideSplashView() {
        findViewById(ResIds.splash).setVisibility(View.GONE);
    }

    public void showLoadingScreen() {
        findViewById(ResIds.loading_view).setVisibility(View.VISIBLE);
    }

    /** Asks for the storage permissions the file chooser needs; the callback gets the answer. */
    public void requestFileChooserPermission(BooleanCallback callback) {
        // STORAGE and askPermissions come from BaseActivity.
        askPermissions(STORAGE, callback);
    }

    public void sendPushSettings(RequestParams.FormParams params, ApiClient.ApiCallback callback) {
        // A client is created for each call from the current preferences.
        ClientFactory.create(preferences).requestPushSettings(params, callback);
    }

    /** "autologin" at start, "logincheckweb" after a login in the page. */
    public String getLoginType() {
        return loginType;
    }

    /** The app's member login after the page's: the presenter goes on from its answer. */
    public void onLogin(ApiClient.ApiCallback callback) {
        // Sets the type before the request, so the answer can be told apart from auto login.
        loginType = "logincheckweb";
        preferences.requestLogin(authssl(), loginType, callback);
    }

    public ApiClient.ApiCallback getLoginCallback() {
        return new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                presenter.onAutoLogin(result);
            }

            @Override
            public void onError(CommonErrorCode error) {
                // A failed login still shows a page: the last URL is loaded.
                presenter.loadLastUrl();
            }
        };
    }

    /** After logout the main page shows the mall as a guest sees it. */
    public ApiClient.ApiCallback getLogoutCallback() {
        return new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                webViewView.loadUrl(preferences.getMainUrl());
            }

            @Override
            public void onError(CommonErrorCode error) {
                webViewView.showErrorDialog(error);
            }
        };
    }

    /** Loads the page of the last event that waited for the login, else the usual first page. */
    public void handleLoginEvents(ArrayList<ServerResponse.LoginResult.LoginEvent> events) {
        // Only the last event's URL is loaded; earlier events are passed over.
        if (events.isEmpty()) {
            presenter.routeInitialPage();
        } else {
            webViewView.loadUrl(events.get(events.size() - 1).url);
        }
    }

    /** The shop-move menu: the mall's shops; a choice opens that shop's main page. */
    public void showMenu() {
        final ArrayList<MultishopInfo> shops = preferences.getShopList();
        // Names are taken in list order, so the chosen index maps straight back to its shop.
        String[] names = new String[shops.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shops.get(i).getShopName();
        }
        new AlertDialog.Builder(this)
                .setTitle(AppResources.shop_menu)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen shop's info is applied first, so getMainUrl returns that
                        // shop's main page.
                        preferences.applyMallInfo(shops.get(which));
                        webViewView.loadUrl(preferences.getMainUrl());
                    }
                })
                .show();
    }
}
