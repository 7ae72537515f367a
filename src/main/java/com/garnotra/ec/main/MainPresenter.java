/*
 * Drives the main screen. It builds the web and chrome clients and loads the start page. It then
 * chooses, in order, among the launch intent, a mall popup, the push box and a delayed push
 * recommendation. It intercepts login, logout, recentproduct and settings URLs coming from the
 * page. An auth-string login calls the server, stores the returned credentials, and resends the
 * request up to three more times when the response has none. Download, file chooser and custom-tab
 * state sit in fields shared with MainChromeClient and its helpers. onCreate must run init before
 * any page loads, because init creates webViewClient.
 */
package com.garnotra.ec.main;

import static android.app.Activity.RESULT_OK;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.AppResources;
import app.ResAnims;
import app.ResColors;
import app.ResIds;
import app.activity.BaseActivity;
import app.analytics.Analytics;
import app.network.ApiClient;
import app.network.model.RequestParams;
import app.network.model.ServerResponse.LoginResult.LoginEvent;
import app.preferences.AppPreferences;
import app.helper.PushBoxHelper;
import app.mall.MallInfo;
import app.menu.BottomMenuItem;
import app.menu.BottomMenuThemes;
import app.factory.ClientFactory;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.common.CommonLocales;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.utils.CommonUtils;
import com.garnotra.ec.utils.JsonParser;
import com.garnotra.ec.utils.SingleClickListener;
import com.garnotra.ec.webview.BaseWebViewClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Main orchestrator for the WebView-based shopping mall.
 *
 * Acts as the central controller: receives lifecycle events from {@link MainActivity},
 * delegates UI updates to {@link Cafe24WebViewView},
 * and coordinates between the WebView, navigation, push notifications, and authentication flows.
 */
public class MainPresenter implements MainContract {
    // 로그인 재시도 횟수
    int loginRetryCount;
    /**
     * Non-null only while a custom tabs service connection is held. unbindCustomTabs unbinds it
     * and clears it.
     */
    private CustomTabsServiceConnection customTabsConnection;
    /**
     * Content URI of the last photo file prepared for the camera. onFileChooserResult returns it
     * when the result comes back without a data intent.
     */
    private Uri captureImageUri;
    private WebChromeClient chromeClient;
    /**
     * Main URL captured once in init; later changes to the preference are not reflected by
     * getBaseUrl.
     */
    private String baseUrl;

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String logTag = MainActivity.class.getSimpleName();

    /**
     * Expected to be a MainActivity. Many methods cast it without a check, so any other Context
     * throws ClassCastException there.
     */
    Context context;

    // 오디오 세션
    private AudioManager audioManager;

    /** 이중 뒤로가기 종료 판정 인터벌 (ms) */
    private final int backPressIntervalMs = 3000;
    /**
     * Pending WebView file chooser callback. MainChromeClient.onShowFileChooser sets it, and
     * onFileChooserResult clears it after one answer, because WebView takes only one value per
     * request.
     */
    ValueCallback<Uri[]> filePathCallback;

    // WebView 화면
    Cafe24WebViewView webViewView;

    /**
     * Null until init runs. getWebViewClient and shareProduct read it.
     */
    private BaseWebViewClient webViewClient;

    // 다운로드 상태 알림 처리
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Resources resources = context.getResources();
            // A pending download set by MainChromeClient.downloadFile makes the first broadcast
            // report on it and clear the flag. Any broadcast while nothing is pending opens the
            // system downloads list.
            if (downloadPending) {
                // While a download is pending, any action other than download complete shows the
                // notice toast instead.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    Toast.makeText(context, resources.getString(AppResources.download_complete), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, resources.getString(AppResources.download_notice), Toast.LENGTH_SHORT).show();
                }
                downloadPending = false;
            } else {
                Toast.makeText(context, resources.getString(AppResources.download_open), Toast.LENGTH_SHORT).show();
                // NEW_TASK is needed because the receiver's context is not guaranteed to be an
                // activity.
                context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    // 다운로드 작업 Yes/No
    Boolean downloadPending = false;

    private boolean enabled = true;

    // 로그인 후 이동할 URL
    private String redirectUrl = null;

    private String pendingUrl = null;

    // Application preferences
    AppPreferences preferences;

    // last Pressed Key time
    private long lastBackPressTime = 0;

    /**
     * Created in the constructor from the preferences and the view. It is used to open live
     * shopping links from the bottom menu.
     */
    private final PushBoxHelper pushHelper;

    // 푸시박스 요청 코드
    private final int pushBoxRequestCode = 0x004;

    private final int actionRequestCode = 0x005;

    private final int extraRequestCode = 0x006;

    /**
     * Wires the view's single-click handler to onMenuClick and registers this presenter with the
     * view. Nothing loads until onCreate calls init.
     */
    public MainPresenter(@NonNull Context context, @NonNull AppPreferences preferences, @NonNull Cafe24WebViewView cafe24WebViewView) {
        this.context = context;
        this.preferences = preferences;
        this.webViewView = cafe24WebViewView;

        webViewView.setOnSingleClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onMenuClick(v);
            }
        });

        webViewView.setPresenter(this);
        pushHelper = new PushBoxHelper(preferences, cafe24WebViewView);
    }

    /**
     * Copies all launch extras so that a push notification's data reaches SettingActivity.
     * REORDER_TO_FRONT brings an existing settings activity forward instead of stacking another.
     */
    private void startSettingsWithExtras(Bundle extras) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(extras);
        ((MainActivity) context).startActivityForResult(intent, 1000);
    }

    private void openSettings() {
        Intent intent = new Intent(context, SettingActivity.class);
        ((MainActivity) context).startActivityForResult(intent, 1000);
    }

    //region 푸시 동기화
    public void syncPushSettings(boolean autoLogin) {
        // Sends the three push consent flags and the auto-login flag as 'T' or 'F', together with
        // the shop number. member_id is added only when a login ID is stored. Both callbacks are
        // empty, so the result and any error are ignored.
        RequestParams.FormParams params = new RequestParams.FormParams();
        String loginId = preferences.getLoginId();
        if (loginId != null) {
            params.put("member_id", loginId);
        }

        params.put("push_flag", preferences.isPushAccepted(PushSettingType.manual) ? "T" : "F");
        params.put("push_auto_flag", preferences.isPushAccepted(PushSettingType.purchase) ? "T" : "F");
        params.put("push_auto_promotion_flag", preferences.isPushAccepted(PushSettingType.promotion) ? "T" : "F");
        params.put("auto_login_flag", autoLogin ? "T" : "F");
        params.put("shop_no", preferences.getShopNumber());
        ((MainActivity)context).sendPushSettings(params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object responseBody) {
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
            }
        });
    }
    //endregion

    //region WebView 클라이언트
    @Override
    public BaseWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient createChromeClient() {
        return new MainChromeClient(this);
    }
    //endregion

    public BaseWebViewClient createWebViewClient() {
        // Client for the main web view. lastUrl holds the URL from the most recent onPageStarted,
        // so onPageFinished can tell whether a finish matches it.
        return new BaseWebViewClient(context) {
            private String lastUrl = "";

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                webViewView.setBottomMenuType(preferences.getBottomMenuType());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                webViewView.setLoadingState(false, preferences.getBottomMenuType());

                webViewView.setBottomMenuType(preferences.getBottomMenuType());

                // The recent-product script runs only when push is agreed and the finished URL
                // equals the last started one. A finish whose URL differs from the last start is
                // skipped.
                if (preferences.isPushAgreed()) {
                    if (!CommonUtils.getInstance().isEmpty(lastUrl) && lastUrl.equals(url)) {
                        view.loadUrl("javascript:EC_MANAGE_PRODUCT_RECENT.getRecentImageUrl()");
                    }
                }

                webViewView.setSwipeRefreshLayoutRefreshing(false);

                // Only a non-null result from Analytics.isEnabled lets the page be tracked; the
                // value itself is not read. The same check guards every analytics call in this
                // file.
                if (Analytics.isEnabled() != null) {
                    Analytics analytics = Analytics.getInstance();
                    analytics.trackPage(context, Uri.parse(url));
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded on every start, including non-http URLs, which are then handed to
                // shouldOverrideUrlLoading.
                lastUrl = url;
                if(preferences.isWebviewConsoleLogView() ) {
                    webViewView.setConsoleTextview("current_url : "+url);
                }
                webViewView.setLoadingState(true, preferences.getBottomMenuType());
                if (preferences.isBottomMenuAutoHiddenSet()) {
                    webViewView.resetViewOnPageStart();
                }

                // Blank and http(s) pages continue normally. Any other scheme reaching
                // onPageStarted goes to the override logic, and its result is ignored here.
                if (url == null || url.equals("about:blank")) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        super.onPageStarted(view, url, favicon);
                    } else {
                        shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The refresh spinner is cleared here as well as in onPageFinished, and the error
                // state then shows the code and description.
                webViewView.setSwipeRefreshLayoutRefreshing(false);
                webViewView.showErrorState(errorCode, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Custom URLs that shouldOverrideUrl consumes return true to cancel the load;
                // everything else falls through to the base client.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    //region 파일 선택기
    public void onFileChooserResult(int resultCode, Intent intent) {
        // Any exception still answers the callback with null, so the pending request is never left
        // unanswered. For example, a null captureImageUri throws here when no photo file was
        // prepared.
        try {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                // A null intent is taken as a camera capture, so the URI prepared by
                // createCaptureImageUri is returned.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    results = new Uri[]{Uri.parse(captureImageUri.toString())};
                } else {
                    String dataString = intent.getDataString();
                    // Only the intent's data URI is used, so the callback receives at most one
                    // URI.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } catch (Exception e) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * 파일 선택기 표시
     */
    public void openFileChooser() {
        // Builds a system chooser whose main option is an image picker. Camera, video and any-file
        // options are added as initial intents, and the chooser starts for result with request
        // code 1.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Handle Camera capture
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoUri = null;
            try {
                // Prepares the photo URI and remembers it in captureImageUri before the camera is
                // offered.
                photoUri = createCaptureImageUri();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(logTag, "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            } else {
                // Without a file URI the camera option is left out, rather than launched with
                // nowhere to write.
                takePictureIntent = null;
            }
        }
        takeVideoIntent.resolveActivity(context.getPackageManager());

        // Handle Files capture
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray = null;

        if(takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, takeVideoIntent, contentSelectionIntent};
        } else if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, contentSelectionIntent};
        } else {
            intentArray = new Intent[]{takeVideoIntent, contentSelectionIntent};
        }

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        ((MainActivity) context).startActivityForResult(chooserIntent, 1);
    }
    //endregion

    /**
     * OAuth 인증 시작
     * @param loginUri : 인증 정보
     */
    public void startOAuthTab(final Uri loginUri) {
        // Any earlier connection is unbound first, so at most one custom tabs connection is held.
        // Once connected, the tab opens the login_url query parameter of loginUri in the found
        // browser package, and the main web view goes back one page if it can.
        String packageName = CommonUtils.getInstance().getBrowserPackage(context);
        unbindCustomTabs();
        customTabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(context, ResColors.toolbar));
                builder.setStartAnimations(context, ResAnims.tab_enter, ResAnims.tab_exit);
                builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                CustomTabsIntent customTabsIntent = builder.build();
                // setFlags replaces the intent's existing flags with NO_HISTORY, which keeps the
                // tab out of the back stack once it is left. CLEAR_TOP is then added.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsClient.warmup(0L);

                String oauthUrl = loginUri.getQueryParameter("login_url");

                // Launch URL with Custom tab
                customTabsIntent.intent.setPackage(packageName);
                customTabsIntent.launchUrl(context, Uri.parse(oauthUrl));

                if (webViewView.getContentWebView().canGoBack()) {
                    webViewView.getContentWebView().goBack();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.e(logTag, "onServiceDisconnected : " + componentName);
            }
        };

        if (packageName == null) {
            // Web browser do not exist: nothing is bound, so nothing is to be unbound later
            customTabsConnection = null;
            Toast.makeText(context, AppResources.browser_not_found, Toast.LENGTH_SHORT).show();

            if (webViewView.getContentWebView().canGoBack()) {
                webViewView.getContentWebView().goBack();
            }
        } else {
            // The tab opens only from onCustomTabsServiceConnected after binding. The connection
            // stays in customTabsConnection until unbindCustomTabs.
            CustomTabsClient.bindCustomTabsService(context, packageName, customTabsConnection);
        }
    }

    /**
     * 관련 게스트 상태로 초기화
     */
    @Override
    public void logout() {
        // Reset User stored value
        preferences.resetUserState();
    }

    /**
     * 활성화 중인 커스텀 탭 제거
     */
    public void unbindCustomTabs() {
        // A second call does nothing, because the field is cleared after unbinding.
        if (customTabsConnection != null) {
            context.unbindService(customTabsConnection);
            customTabsConnection = null;
        }
    }

    /**
     * WebView 및 UIs 초기화
     */
    //region 초기화
    @Override
    public void init() {
        // Order matters here. Both clients must exist before setWebClients, and the user agent is
        // stored before setupWebView runs. Routing happens only after the view and bottom menu are
        // set up.
        baseUrl = preferences.getMainUrl();
        dismissSplash();

        showLoading();

        //region 푸시 토큰 설정
        String oldToken = preferences.getPushToken();
        // getInstance throws IllegalStateException when no FirebaseApp exists yet. In that case
        // the default app is initialised from the shared context before the second getInstance
        // call.
        try {
            FirebaseInstanceId.getInstance();
        } catch (IllegalStateException ex) {
            FirebaseApp.initializeApp(Cafe24SharedManager.getContext());
        }
        // The listener is tied to the activity, so it is removed if the activity stops before the
        // token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((MainActivity)context, new OnSuccessListener<InstanceIdResult>() {
          @Override
          public void onSuccess(InstanceIdResult instanceIdResult) {
            String newToken = instanceIdResult.getToken();

            if(Analytics.isEnabled() != null) {
              Analytics analytics = Analytics.getInstance();
              analytics.sendPushToken(newToken, context);
            }

            // The token is saved when none is stored, when the stored one is shorter than 10
            // characters, or when it differs from the new one. For example, an unchanged valid
            // token skips both the save and the setPushEnabled call.
            if (oldToken == null || (oldToken != null && oldToken.length() < 10) || !oldToken.equals(newToken)) {
              if (newToken != null) {
                preferences.setPushToken(newToken);

                // Only the first token save while isFirstAction is true passes true to
                // setPushEnabled. Later saves pass false.
                if (preferences.isFirstAction()) {
                  ((BaseActivity) context).setPushEnabled(true);
                  preferences.setFirstAction(false);
                } else {
                  ((BaseActivity) context).setPushEnabled(false);
                }
              }
            }
          }
        });
        //endregion

        webViewClient = createWebViewClient();
        chromeClient = createChromeClient();
        webViewView.setWebClients(webViewClient,chromeClient);
        webViewView.setMallInfo(preferences.getMallId(), preferences.getShopNumber(), preferences.getAppVersion());
        webViewView.setBottomMenuStyle(preferences.getBottomMenuType(),preferences.getBottomMenuStyleCode());
        webViewView.setBottomMenuPushIcon(preferences.getAppMode());
        preferences.setUserAgent(webViewView.getContentWebView().getSettings().getUserAgentString());
        webViewView.setupWebView();
        webViewView.setupBottomMenu();
        webViewView.setBottomTabMenuBarVisibility(preferences.isBottomMenuDisplayed());
        // Process launch Intent.
        ArrayList<LoginEvent> loginActionList = getLoginEvents(((MainActivity)context).getIntent());
        // Pending login events from the launch intent replace the initial routing, so
        // routeInitialPage does not run in that case.
        if(loginActionList != null) {
            ((MainActivity)context).handleLoginEvents(loginActionList);
        } else {
        routeInitialPage();
        }

        // Pending data is cleared after either path.
        CommonUtils.getInstance().setPendingData(null);
    }
    //endregion

    /**
     * Initial page routing.
     * Order: 1) launch intent -> 2) mall popup -> 3) push box -> 4) push recommendation
     */

    public void routeInitialPage() {
        // The first step that returns true stops the chain, and the push recommendation is
        // scheduled only if none did. handleLaunchIntent returns false only for an intent without
        // extras, after it has loaded the main URL itself.
        if( ( ! handleLaunchIntent(((MainActivity)context).getIntent() ) )
                &&  !showMallPopup()
                && !tryShowPushBox() ) {
            showPushRecommend();
        }
    }

    // URL override 로직
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returns true when the URL is consumed here. recentproduct URLs always return true, even
        // when push is not agreed or handling throws, so the web view never tries to load that
        // scheme.
        if (url == null || url.equals("about:blank")) {
            return false;
        }

        if (url.startsWith("login://") || url.startsWith("logout://")) {
            return handleLoginUrl(url);
        }
        if (url.startsWith("recentproduct://")) {
            try {
                if(preferences.isPushAgreed() ) {
                    return loadRecentProduct(url);
                }
            } catch (Exception e){
                Log.e(logTag, e.getMessage());
            }
            return true;
        }

        if (url.startsWith("settings://")) {
            openSettings();
            return true;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }

        return webViewView.getContentWebView().handleOverrideUrl(view, url);
    }

    /**
     * 팝업 표시 기록 후 푸시박스 또는 푸시 추천 표시
     * @param popupNo : 팝업 번호
     */
    @Override
    public void onMallPopupClosed(String popupNo) {
        // Stores the close time in local 'yyyy-MM-dd HH:mm:ss' form. showImagePopup reads it back
        // through getPopupShowTime for the DAY cycle.
        preferences.setPopupShowDone(true);

        Date now = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        preferences.setPopupShowTime(simpleDateFormat.format(now));
        preferences.setPopupNo(popupNo);

        if (!tryShowPushBox()) {
            showPushRecommend();
        }
    }

    @Override
    public void clearSession() {
        preferences.setAutoLoginSet(false);
        CommonUtils.getInstance().clearUserData(context);
        preferences.requestLogout(((MainActivity)context).getLogoutCallback());
    }

    // 푸시박스 진입
    @Override
    public boolean tryShowPushBox() {
        // The push box opens at start only when start-page push is on and the locale passes a
        // filter: Korean, English, Japanese or the CommonLocales default language, or Taiwan as
        // the country. showPushRecommend uses the same filter.
        if (preferences.isStartPagePushUsed()) {
            String lang = preferences.getLanguageCode();
            if (lang.equals(Locale.KOREA.getLanguage()) ||
                    lang.equals(Locale.ENGLISH.getLanguage()) ||
                    preferences.getCountryCode().equals(Locale.TAIWAN.getCountry()) ||
                    lang.equals(Locale.JAPAN.getLanguage()) ||
                    lang.equals(CommonLocales.DEFAULT.getLanguage())) {
                openPushNotiBox();
                return true;
            }
        }
        return false;
    }

    public boolean showImagePopup(MallInfo mall) {
        try {
            String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            new Intent(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Uncaught exception", e);
        }

        // A popup that was already closed is skipped when its number matches the stored one. A DAY
        // cycle shows it again once a day has passed since the stored close time. Any other cycle
        // never shows it again, and an unreadable stored time also skips it. Example: closed at
        // 09:00 yesterday and checked at 10:00 today, the close time is not after oneDayAgo (10:00
        // yesterday), so the popup shows.
        if (preferences.isPopupShowDone()) {
            if (mall.getNo() != null && mall.getNo().equals(preferences.getPopupNo())) {
                if (mall.getCycle().equals("DAY")) {
                    try {
                        Date popupShowTime = preferences.getPopupShowTime();
                        Date oneDayAgo = new Date();
                        oneDayAgo.setDate(oneDayAgo.getDate() - 1);
                        if (popupShowTime.after(oneDayAgo)) {
                            return false;
                        }
                    } catch (ParseException e) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        // The done flag stays false until onMallPopupClosed sets it and records the time.
        preferences.setPopupShowDone(false);
        webViewView.showImagePopup(mall, preferences.getMainUrl());
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // 공지 팝업 표시
    public boolean showNoticePopup(MallInfo mall) {
        // ALWAYS notices show every time and leave the stored popup number unchanged. Other
        // notices show once per popup number. That stored number is the same one image popups
        // compare against, so showing one kind changes what the other sees.
        if (mall.getDisplayType().equals("ALWAYS")) {
            preferences.setAnnounceShowDone(true);
            webViewView.showNoticeView(mall);
        } else {
            if (preferences.isAnnounceShowDone() && mall.getNo().equals(preferences.getPopupNo())) {
                return false;
            } else {
                preferences.setAnnounceShowDone(true);
                preferences.setPopupNo(mall.getNo());
                webViewView.showNoticeView(mall);
            }
        }

        return true;
    }

    // 앱 종료
    public void exitApp() {
        // Reset User stored value if not autologin mode.
        if (!preferences.isAutoLoginSet()) {
            preferences.resetUserState();
        }
        webViewView.prepareExit();
        ((MainActivity)context).moveTaskToBack(true);
        ((MainActivity)context).finish();
    }

    //region LifeCycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        init();
    }

    /**
     * 백 이벤트 처리 (이중 뒤로가기 종료)
     * @return 인터벌 안에 다시 눌렸을 시 TRUE, 아닐 시 FALSE 반환
     */
    public boolean isDoubleBackPress() {
        // The first press, or any press more than 3000 ms after the last recorded one, only
        // records the time and returns false. A press inside that window returns true without
        // updating the time. Example: presses at 10,000 and 12,500 ms; 12,500 is not above 13,000,
        // so the second returns true.
        if (System.currentTimeMillis() > lastBackPressTime + backPressIntervalMs) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }

        return true;
    }
    //endregion

    public Uri createCaptureImageUri() throws IOException {
        // Each call makes a new timestamped name, IMG_ followed by the current milliseconds and
        // .jpg, under DCIM/Pictures. Only the URI is made here; the file is not created. The
        // authority must match a FileProvider declared as package name plus '.fileprovider', or
        // getUriForFile throws IllegalArgumentException.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Pictures");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // Create camera captured image file path and name
        File captureImageFile = new File(imageStorageDir + File.separator + "IMG_"
                + System.currentTimeMillis()
                + ".jpg");

        captureImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", captureImageFile);
        return captureImageUri;
    }

    public Cafe24WebViewView getWebViewView() {
        return this.webViewView;
    }

    public BroadcastReceiver getDownloadReceiver() {
        return this.downloadReceiver;
    }
    public void openPushNotiBox() {
        // CALL_TO_FROM names the caller. The same key is read in handleLaunchIntent, where the
        // value 'PushNotiBox' just loads the main URL.
        Intent intent = new Intent(context, PushNotiBoxActivity.class);
        intent.putExtra("CALL_TO_FROM", MainActivity.class.getSimpleName());
        ((MainActivity) context).startActivityForResult(intent, pushBoxRequestCode);
    }

    public void shareProduct() {
        // evaluateJavascript returns window.iProductNo JSON-encoded, for example a number as 123
        // or a missing value as null. It is passed on as that string, together with the current
        // page name.
        webViewView.getContentWebView().evaluateJavascript("javascript:window.iProductNo", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                CommonUtils.getInstance().sendProductNo(context, "native", webViewClient.getPageName(), value);
            }
        });
    }

    /**
     * Always loads exactly one page. It returns false only for an intent without extras, so that
     * routeInitialPage can go on to popups and push prompts. Every intent with extras counts as
     * handled and suppresses them.
     */
    public boolean handleLaunchIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            webViewView.loadUrl(preferences.getMainUrl());
            return false;
        } else {
            String callTo = extras.getString("CALL_TO_FROM");
            if (callTo != null && callTo.equals("FCM")) {
                String pushLinkType = extras.getString("pushlinktype");
                String pushSendType = extras.getString("pushsendtype");
                String pushLinkUrl = extras.getString("ADDRESS");
                if ((pushSendType != null && pushSendType.equalsIgnoreCase("normal"))
                        || (pushLinkUrl != null && pushLinkUrl.contains("://coupon"))
                        || (pushLinkUrl != null && pushLinkUrl.contains("://mall_news"))
                        || (pushLinkUrl != null && pushLinkUrl.contains("://normal"))) {
                    startSettingsWithExtras(extras);
                }

                if(pushLinkType != null && pushLinkType.equals("external") && pushLinkUrl != null) {
                    webViewView.loadUrl(pushLinkUrl);
                } else if (pushLinkUrl != null) {
                    try {
                        String query = new URI(pushLinkUrl).getQuery();
                        webViewView.loadUrl(query == null ? preferences.getMainUrl() : preferences.getMainUrl() + "?" + query);
                    } catch (StringIndexOutOfBoundsException | URISyntaxException e) {
                        webViewView.loadUrl(preferences.getMainUrl());
                    }
                } else {
                    webViewView.loadUrl(preferences.getMainUrl());
                }
            } else if(callTo != null && callTo.equals("SCHEME")) {
                String schemeUri = extras.getString("URI");
                Uri uri = Uri.parse(schemeUri);
                if(uri != null) {
                    handleSchemeUri(uri, extras);
                } else {
                    webViewView.loadUrl(preferences.getMainUrl());
                }
            } else if(callTo != null && callTo.equals("PushNotiBox")) {
                webViewView.loadUrl(preferences.getMainUrl());
            } else {
                // Attempt deep linking
                Uri intentUri = intent.getData();
                if (intentUri != null) {
                    unbindCustomTabs();
                    String targetUrl = intentUri.getQueryParameter("url");
                    if (targetUrl != null && targetUrl.startsWith(preferences.getMainUrl() + "/")) {
                        webViewView.loadUrl(targetUrl);
                    } else {
                        webViewView.loadUrl(preferences.getMainUrl());
                    }
                } else {
                    webViewView.loadUrl(preferences.getMainUrl());
                }
            }
        }

        return true;
    }

    public ArrayList<LoginEvent> getLoginEvents(Intent intent) {
        // Events are read only while a login is marked in progress, which loginWithAuthString sets
        // after saving credentials. Otherwise the null return lets init route normally.
        if (preferences.isLoginInProgress()) {
            if(intent.getExtras() != null) {
                return (ArrayList<LoginEvent>)intent.getExtras().get("LOGIN_ACTION_EVENTS_LIST");
            }
        }
        return null;
    }

    public void dismissSplash() {
        ((MainActivity)context).hideSplashView();
    }

    /**
     * A login URL with the oauth_web authority opens the OAuth tab. Any other login URL needs an
     * auth_string longer than 10 characters. A shorter or missing one clears user data, requests
     * logout and returns false.
     */
    public Boolean handleLoginUrl(String url) {
        Uri uri = Uri.parse(url);

        if (url.startsWith("login://")) {
            if (uri.getAuthority().equalsIgnoreCase("oauth_web")) {
                startOAuthTab(uri);
                return true;
            }

            // The settings from the other query parameters are stored before the server request.
            // The request's success handler can then load redirectUrl and sync with the auto-login
            // flag.
            String authString = uri.getQueryParameter("auth_string");
            if (authString != null && authString.length() > 10) {
                boolean saveIdSet = false;
                // 필수 파라미터가 아님
                if (uri.getQueryParameterNames().contains("check_save_id")) {
                    // check_save_id is optional; when it is absent, the ID is not saved.
                    saveIdSet = uri.getQueryParameter("check_save_id").equals("T");
                }

                // 로그인 아이디 저장 여부
                preferences.setIdSaveSet(saveIdSet);

                // 자동로그인 여부
                preferences.setAutoLoginSet(uri.getQueryParameter("use_autologin").equals("T"));

                // 로그인 완료 후 이동할 redirect_url
                redirectUrl = uri.getQueryParameter("redirect_url");

                // 프로바이더 설정
                preferences.setProvider(uri.getQueryParameter("provider"));

                // 그룹 번호 설정
                preferences.setGroupNo(uri.getQueryParameter("group_no"));

                // 적립금 설정
                String benefitMileage = uri.getQueryParameter("benefit_mileage");
                // Mileage is marked only for a non-empty value.
                if(benefitMileage != null && benefitMileage.length() > 0 ) {
                    preferences.markBenefitMileage(benefitMileage);
                }

                // Request login with auth string
                loginWithAuthString(authString);
                // 분석 이벤트
                try {
                    // Analytics runs right after the request is sent, without waiting for its
                    // result. A join or sns_join event_tracking value tracks 'join'. Any other
                    // login tracks 'login' with the stored provider, or 'web' when none is stored.
                    // Failures here are caught so they cannot stop the true return.
                    if(Analytics.isEnabled() != null) {
                        if(uri.getQueryParameter("event_tracking") != null && (uri.getQueryParameter("event_tracking").equals("join") || uri.getQueryParameter("event_tracking").equals("sns_join"))){
                            Analytics analytics = Analytics.getInstance();
                            analytics.trackEvent("join");
                        } else{
                            JSONObject eventData = new JSONObject();
                            if(CommonUtils.getInstance().isEmpty(preferences.getProvider())) {
                                eventData.put("provider", "web");
                            } else  {
                                eventData.put("provider", preferences.getProvider());
                            }
                            Analytics analytics = Analytics.getInstance();
                            analytics.trackEventWithData("login", eventData.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else {
                CommonUtils.getInstance().clearUserData(context);
                preferences.requestLogout(((MainActivity)context).getLogoutCallback());
                return false;
            }
        } else {
            // A logout URL resets the user state locally. It then loads redirect_url and resyncs
            // push settings with the current auto-login flag, or reloads the page when no redirect
            // is given.
            preferences.resetUserState();
            redirectUrl = uri.getQueryParameter("redirect_url");
            if(redirectUrl != null ) {
                webViewView.loadUrl(redirectUrl);
                syncPushSettings(preferences.isAutoLoginSet());
            } else {
                webViewView.reload();
            }

            return true;
        }
    }

    /**
     * 푸시 추천 표시 예약
     * @return : 예약 여부 (TRUE : 예약 / FALSE : 미예약)
     */
    //region 푸시 추천 표시 시작
    @Override
    public boolean showPushRecommend() {
        // Only schedules a prompt, for a supported locale without manual push consent. A stored
        // last-show time of 0 returns false, and so does a time greater than getDaysAgo(-7), so
        // nothing is scheduled in either case.
        long lastShowTime = (long) preferences.getPreference("key_push_recommend", AppPreferences.PrefType.LONG);
        String lang = preferences.getLanguageCode();

        if(lang.equals(Locale.KOREA.getLanguage()) ||
                lang.equals(Locale.ENGLISH.getLanguage()) || preferences.getCountryCode().equals(Locale.TAIWAN.getCountry()) || lang.equals(Locale.JAPAN.getLanguage()) || lang.equals(CommonLocales.DEFAULT.getLanguage())) {
            if(!preferences.isPushAccepted(PushSettingType.manual)) {
                if(lastShowTime == 0) {
                    return false;
                } else {
                    if(lastShowTime > CommonUtils.getInstance().getDaysAgo(-7)) {
                        return false;
                    }
                }
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread. After 20 seconds consent is checked again
                // before the time is stored and the dialog shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!preferences.isPushAccepted(PushSettingType.manual)) {
                            preferences.putPreference("key_push_recommend", CommonUtils.getInstance().getCurrentTime());
                            ((BaseActivity)context).showPushRecommendDialog();
                        }
                    }
                }, 20000);
                return true;
            }
        }

        return false;
    }
    //endregion

    public void onAutoLogin(Object obj) {
        // Handle deeplink
        String loginType = ((MainActivity)context).getLoginType();
        // Automatic login runs launch-intent routing again so that a deep link still opens. Any
        // other login type just reloads.
        if (loginType.equals("autologin")) {
            handleLaunchIntent(((MainActivity)context).getIntent());
        } else {
            webViewView.reload();
        }
    }

    public void loadLastUrl() {
        // redirectUrl holds the last redirect_url taken from a login or logout URL.
        if (redirectUrl != null) {
            webViewView.loadUrl(redirectUrl);
        } else {
            // main
            webViewView.loadUrl(preferences.getMainUrl());
        }
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    //region 하단 메뉴 클릭
    public void onMenuClick(View view) {
        // Dispatch goes by substrings of the view's String tag, checked in this order, so a tag is
        // handled by the first keyword it contains. A view whose tag is empty is ignored entirely,
        // including the left menu and error reload views, which are matched by ID only after all
        // the tag checks fail.
        int viewId = view.getId();
        String tag = (String) view.getTag();

        if(CommonUtils.getInstance().isEmpty(tag)) {
            return ;
        }

        if(tag.contains("PREVIOUS")) {
            if(webViewView.getContentWebView().canGoBack()) {
                webViewView.goBackWebView();
            }
        } else if(tag.contains("NEXT")) {
            if(webViewView.getContentWebView().canGoForward()) {
                webViewView.goForwardWebView();
            }
        } else if(tag.contains("HOME")) {
            // For the style menu, stopRefreshAnimation runs only when the refresh button's tag
            // equals the current theme's tag. Both menu types then load the main URL.
            if(preferences.getBottomMenuType().equals("style")) {
                if(webViewView.getRefreshButton() != null  && webViewView.getRefreshButton().getTag() != null ) {
                    if(webViewView.getRefreshButton().getTag().equals(BottomMenuThemes.getInstance().getThemes()[webViewView.getBottomMenuThemeIndex()].getTag())) {
                        webViewView.stopRefreshAnimation();
                        webViewView.loadUrl(preferences.getMainUrl());
                        return ;
                    }
                }
                webViewView.loadUrl(preferences.getMainUrl());
            } else {
                if(webViewView.getRefreshButton() != null && webViewView.getRefreshButton().isPressed() ) {
                    webViewView.stopRefreshAnimation();
                }
                webViewView.loadUrl(preferences.getMainUrl());
            }
        } else if(tag.contains("REFRESH")) {
            if(webViewView.getRefreshButton() != null) {
                if(preferences.getBottomMenuType().equals("style")){
                    if(webViewView.getRefreshButton().getTag() != null) {
                        if(webViewView.getRefreshButton().getTag().equals(BottomMenuThemes.getInstance().getThemes()[webViewView.getBottomMenuThemeIndex()].getTag())) {
                            webViewView.stopRefreshAnimation();
                            return ;
                        }
                    }
                    webViewView.reload();
                } else {
                    // For other menu types the refresh button's tag is a Boolean marker. TRUE only
                    // stops the animation; otherwise the button is pressed, marked TRUE, and the
                    // page reloaded.
                    if(webViewView.getRefreshButton().getTag() instanceof Boolean && (Boolean)webViewView.getRefreshButton().getTag()){
                        webViewView.stopRefreshAnimation();
                    } else {
                        webViewView.getRefreshButton().setPressed(true);
                        webViewView.getRefreshButton().setTag(Boolean.TRUE);
                        webViewView.reload();
                    }
                }
            }
        } else if(tag.contains("SHARE")) {
            shareProduct();
        } else if(tag.contains("NOTIFICATION")) {
            openPushNotiBox();
        } else if(tag.contains("LINK") || tag.contains("RECENTLY_VIEWED_ITEMS") || tag.contains("LIVE_SHOPPING")) {
            // The item index is the tag's last character read as a digit, so only indexes 0 to 9
            // can be reached. For example, 'LINK3' reads item 3 of the stored bottom menu data. A
            // non-digit ending throws NumberFormatException.
            int idx = Integer.parseInt(tag.substring(tag.length()-1));
            ArrayList<BottomMenuItem> list = preferences.getBottomMenuDatas();
            if(list != null ) {
                BottomMenuItem item = list.get(idx);
                if(item != null){
                    // Live shopping opens its link through the push helper, and javascript items
                    // run their script in the page. Other items load their link under the main
                    // URL; for example, 'board/list' becomes the main URL plus '/board/list'.
                    if (tag.contains("LIVE_SHOPPING")) {
                        String linkUrl = item.getLinkUrl();
                        if (linkUrl != null) {
                            pushHelper.openUrl(linkUrl);
                        }
                    } else if (Objects.equals(item.getType(), "javascript")) {
                        String script = item.getScript();
                        if (script != null && !script.isEmpty()) {
                            webViewView.runScript(script);
                        }
                    } else {
                        if (item.getLinkUrl() != null) {
                            webViewView.loadUrl(preferences.getMainUrl() + "/" + item.getLinkUrl());
                        }
                    }
                }
            }
        } else if(tag.contains("SETTINGS")) {
            openSettings();
        } else if(viewId == ResIds.left_menu) {
            ((MainActivity) context).showMenu();
        } else if(viewId == ResIds.error_reload) {
            // Hides the error overlay before retrying. When the refresh button's tag equals the
            // current theme tag, only the animation is stopped and the reload is skipped.
            webViewView.getWebViewErrorContainer().setVisibility(View.GONE);
            if(webViewView.getRefreshButton() != null && webViewView.getRefreshButton().getTag() != null ) {
                if(webViewView.getRefreshButton().getTag().equals(BottomMenuThemes.getInstance().getThemes()[webViewView.getBottomMenuThemeIndex()].getTag())) {
                    webViewView.stopRefreshAnimation();
                    return ;
                }
            }
            webViewView.reload();
        }
    }
    //endregion

    // 로그인 응답의 자격증명 저장
    public boolean saveCredentials(Object responseBody) {
        // Expects the response as a JSON string that parses to a Map with user_id and user_pw. A
        // null parse or an empty map returns false, which makes loginWithAuthString send the
        // request again.
        String json = (String)responseBody;
        JsonParser parser = new JsonParser(json);
        Object parsed = parser.parse();
        if(parsed != null) {
            Map credentials = (Map) parsed;
            if (credentials.size() > 0) {
                preferences.setLoginId(credentials.get("user_id").toString());
                preferences.setLoginPw(credentials.get("user_pw").toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Mall popups show only for shop number '1'. No stored mall info, or a type other than IMAGE
     * or NOTICE, returns false, and routing moves on to the push box.
     */
    public boolean showMallPopup() {
        MallInfo mall = preferences.getMallInfo();
        if (mall != null) {
            if (preferences.getShopNumber().equals("1")) {
                if(mall.getType().equals("IMAGE")) {
                    return showImagePopup(mall);
                } else if(mall.getType().equals("NOTICE")) {
                    return showNoticePopup(mall);
                }
            }
        }
        return false;
    }

    public void showLoading() {
        ((MainActivity)context).showLoadingScreen();
    }

    /**
     * Always returns true, so a recentproduct URL is never loaded. Any exception during parsing or
     * display is swallowed.
     */
    public Boolean loadRecentProduct(String url) {
        try {
            Uri recentProduct = Uri.parse(url);

            String imageUrl = "";
            String color = null;
            String imageSrc = recentProduct.getQueryParameter("simg_src");
            preferences.setRecentProductImageUrl(imageSrc);
            if (!CommonUtils.getInstance().isEmpty(imageSrc)) {
                // Whitespace becomes '+', because getQueryParameter decodes a literal '+' as a
                // space. A result that is not a full web URL is instead built as a path under
                // /web/product/tiny/ from the stored raw value.
                imageUrl = imageSrc.replaceAll("\\s", "+");
                if (!Patterns.WEB_URL.matcher(imageUrl).matches()) {
                    imageUrl = preferences.getMainUrl() + "/web/product/tiny/" + preferences.getRecentProductImageUrl();
                }
                // Compares signed ARGB ints, so an opaque #000000 background (0xFF000000) is below
                // 0xFF7F7F7F and gives white, while opaque #FFFFFF (-1) gives gray.
                color = Color.parseColor("#7F7F7F") >
                        Color.parseColor(preferences.getBottomMenuBackground()) ? "white" : "gray";
            } else {
                // Without an image source, the recently viewed menu item's own image is used,
                // found by its position in the shop-front bottom bar. The color stays null.
                int position = webViewView.getCafe24ShopFrontBottomBar().indexOf("RECENTLY_VIEWED_ITEMS");
                if(position != -1) {
                    imageUrl = preferences.getBottomMenuDatas().get(position).getMenuImageUrl();
                }
            }
            webViewView.setRecentProductImage(imageUrl, color);
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * The coupon, pushbox and login hosts open settings with the extras and load the main URL
     * underneath. The web host loads its url parameter only inside the main site, as deep links
     * do. Any other host loads the main URL.
     */
    public void handleSchemeUri(Uri uri, Bundle extras) {
        String host = uri.getHost();

        if(host.equals("coupon") || host.equals("pushbox") || host.equals("login")) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtras(extras);
            ((MainActivity) context).startActivityForResult(intent, 1000);
            webViewView.loadUrl(preferences.getMainUrl());
        } else if(host.equals("web")) {
            String targetUrl = uri.getQueryParameter("url");
            if(targetUrl != null && targetUrl.startsWith(preferences.getMainUrl() + "/")) {
                webViewView.loadUrl(targetUrl);
            } else {
                webViewView.loadUrl(preferences.getMainUrl());
            }
        } else {
            webViewView.loadUrl(preferences.getMainUrl());
        }
    }

    /**
     * On a success that carries credentials, the retry count resets, login is marked in progress,
     * the redirectUrl stored by handleLoginUrl is loaded, and push settings, coupon and counters
     * are refreshed before the activity's login callback runs. With no credentials, the same auth
     * string is sent again.
     */
    public void loginWithAuthString(final String authString) {
        RequestParams.WebParams params = new RequestParams.WebParams();
        params.put("auth_string", authString);

        ClientFactory.create(preferences).request("login.auth.example", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object responseBody) {
                if(saveCredentials(responseBody)) {
                    loginRetryCount = 0;
                    preferences.setLoginInProgress(true);
                    webViewView.loadUrl(redirectUrl);
                    syncPushSettings(preferences.isAutoLoginSet());
                    preferences.checkInstallCoupon();
                    preferences.setCounters(new String[]{"/openapi/app/v2/pushhistory"}, 0);
                    ((MainActivity)context).onLogin(((MainActivity)context).getLoginCallback());
                } else {
                    // 성공으로 처리되나 로그인 데이터 없는 경우 -- 3번 까지 시도 하고 나서 에러 표시 한다.
                    if(loginRetryCount < 3 ) {
                        // Example with four empty responses in a row: counts 0, 1 and 2 each
                        // retry, and the fourth sees 3, resets to 0 and shows the login error,
                        // whose confirm clears data and logs out.
                        loginRetryCount++;
                        loginWithAuthString(authString);
                    } else {
                        loginRetryCount = 0;
                        // 로그인 실패 표시 후 확인 시 로그아웃
                        webViewView.showLoginError(context.getString(AppResources.login_failed), new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                preferences.setAutoLoginSet(false);
                                CommonUtils.getInstance().clearUserData(context);
                                preferences.requestLogout(((MainActivity)context).getLogoutCallback());
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
                // 에러 발생시 로그아웃처리 안함.
                CommonUtils.getInstance().clearCookies();
                webViewView.showErrorDialog(errorCode);
            }
        });
    }
}
