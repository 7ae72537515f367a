/*
 * The activity builds one instance, which looks up all its views at construction. The setters then
 * store the click listener, presenter, web clients, bottom-menu type and style, push mode and mall
 * info, and setupWebView and setupBottomMenu read these values, so the setters must be called
 * first. Page loads drive setLoadingState and updateProgress. Windows opened by the page stack in
 * newWebViewList, newest last, and popupTitle follows the top one. The mall's image popup reports
 * its closing to the presenter, and the JavaScript dialogs answer their JsResult.
 */
package com.garnotra.ec.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppResources;
import app.ResIds;
import app.mall.MallInfo;
import app.menu.BottomMenuItem;
import app.menu.BottomMenuThemes;
import app.preferences.AppPreferences;

import com.garnotra.ec.R;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.utils.SingleClickListener;
import com.garnotra.ec.webview.MyWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The main screen's views: splash, loading bar, the mall's WebView in a swipe-to-refresh layout,
 * the error page, the console log, the shop-move button, the bottom bar, popup windows opened by
 * the page, the mall's image and notice popups, and the dialogs.
 */
public class Cafe24WebViewView {
    /** The app's own bottom bar for tab_menu type "style": link code and label of each button. */
    private static final String[] STYLE_BUTTONS = {"PREVIOUS", "NEXT", "HOME", "REFRESH", "SHARE",
            "NOTIFICATION", "SETTINGS"};
    /**
     * Kept index-aligned with STYLE_BUTTONS: setupBottomMenu pairs entry i of each array, so both
     * must have the same length.
     */
    private static final int[] STYLE_LABELS = {AppResources.menu_previous, AppResources.menu_next,
            AppResources.menu_home, AppResources.menu_refresh, AppResources.menu_share,
            AppResources.menu_notification, AppResources.menu_settings};

    private final Activity activity;
    private final AppPreferences preferences = AppPreferences.getInstance();
    private final MyWebView contentWebView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ProgressBar loadingView;
    private final View errorContainer;
    private final TextView errorText;
    private final TextView consoleText;
    private final View leftMenu;
    private final LinearLayout bottomBar;
    private final ViewGroup popupContainer;
    private final View imagePopup;
    private final WebView imagePopupImage;
    private final View noticePopup;
    /**
     * The inflated window frames, not the WebViews, in the order they were opened; the last one is
     * on top, and both removal paths pop from the end.
     */
    private final List<View> newWebViewList = new ArrayList<>();
    /**
     * One link code for every config item, hidden ones included, so index i matches item i and the
     * index in its button's tag.
     */
    private final List<String> bottomBarLinkCodes = new ArrayList<>();
    /**
     * Carries the decoded bitmap back to the main thread, because views may only be changed there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the left menu, the error reload button and every bottom button, which are told
     * apart by their tags; set it before setupBottomMenu so the buttons get it.
     */
    private SingleClickListener clickListener;
    private MainPresenter presenter;
    private WebChromeClient chromeClient;
    private String bottomMenuType;
    private String bottomMenuStyleCode;
    private int pushIconMode;
    /**
     * Appended only in setupWebView, so a later setMallInfo call does not change the user agent of
     * a page that is already set up.
     */
    private String userAgentSuffix = "";
    /**
     * These three are filled by addButton from the link codes and cleared on each rebuild; each
     * stays null when the bar has no such button.
     */
    private View ivRefresh;
    private ImageView recentProductImage;
    private View notificationButton;
    private TextView popupTitle;

    /**
     * Views are looked up at once, so the activity must have set its layout before this runs; any
     * view that is not found comes back as null.
     */
    public Cafe24WebViewView(Activity activity) {
        this.activity = activity;
        contentWebView = activity.findViewById(ResIds.content_webview);
        swipeRefreshLayout = activity.findViewById(ResIds.swipe_refresh);
        loadingView = activity.findViewById(ResIds.loading_view);
        errorContainer = activity.findViewById(ResIds.error_container);
        errorText = activity.findViewById(ResIds.error_text);
        consoleText = activity.findViewById(ResIds.console_text);
        leftMenu = activity.findViewById(ResIds.left_menu);
        bottomBar = activity.findViewById(ResIds.bottom_bar);
        popupContainer = activity.findViewById(ResIds.popup_container);
        imagePopup = activity.findViewById(ResIds.image_popup);
        imagePopupImage = activity.findViewById(ResIds.image_popup_image);
        noticePopup = activity.findViewById(ResIds.notice_popup);
    }

    /**
     * The bottom buttons receive the same listener later, in addButton.
     */
    public void setOnSingleClickListener(SingleClickListener listener) {
        clickListener = listener;
        leftMenu.setOnClickListener(listener);
        activity.findViewById(ResIds.error_reload).setOnClickListener(listener);
    }

    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void setBottomMenuType(String type) {
        bottomMenuType = type;
    }

    /**
     * getBottomMenuThemeIndex looks the style code up, and setLoadingState compares the type with
     * "style".
     */
    public void setBottomMenuStyle(String type, String styleCode) {
        bottomMenuType = type;
        bottomMenuStyleCode = styleCode;
    }

    /** A non-zero app mode shows the notification button selected. */
    public void setBottomMenuPushIcon(int appMode) {
        pushIconMode = appMode;
    }

    /**
     * Starts with a space and ends with the three values in brackets, for example
     * "[shop1][1][2.0]", so it can be appended straight onto the base user agent.
     */
    public void setMallInfo(String mallId, String shopNumber, String appVersion) {
        userAgentSuffix = " Cafe24Plus [android] [" + mallId + "][" + shopNumber + "][" + appVersion + "]";
    }

    /**
     * The chrome client is kept because setupWebView passes it, cast to MainChromeClient, to the
     * download listener; call this before setupWebView.
     */
    public void setWebClients(WebViewClient client, WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        contentWebView.setWebViewClient(client);
        contentWebView.setWebChromeClient(chromeClient);
    }

    /** JavaScript, storage and window.open for the page; the user agent names the app and mall. */
    public void setupWebView() {
        configure(contentWebView);
        WebSettings settings = contentWebView.getSettings();
        // The user agent is the stored base string followed by the mall suffix from setMallInfo.
        settings.setUserAgentString(preferences.getUserAgent() + userAgentSuffix);
        // Accepting third-party cookies is a per-WebView setting, so it is set here on the content
        // view.
        preferences.getCookieManager().setAcceptThirdPartyCookies(contentWebView, true);
        contentWebView.setDownloadListener(new DownloadStartListener((MainChromeClient) chromeClient));
        contentWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                // Scrolling down (y above oldY) hides the bar, and scrolling up shows it: oldY 300
                // to y 420 hides it, 420 to 380 shows it again. This happens only when the bar is
                // displayed and auto-hide is on.
                if (preferences.isBottomMenuDisplayed() && preferences.isBottomMenuAutoHidden()) {
                    setBottomTabMenuBarVisibility(y <= oldY);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current page; the spinner is stopped through
                // setSwipeRefreshLayoutRefreshing(false).
                reload();
            }
        });
        // The left menu is the shop-move button.
        leftMenu.setVisibility(preferences.isDisplayShopMoveMenu() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the content view and the popup windows. Multiple-window support sends window.open
     * to the chrome client's onCreateWindow instead of replacing the current page.
     */
    private static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Type "style" shows the style's own buttons; any other type one button per displayed menu
     * item of the config, in sort order, tagged with its link code and its index in the config.
     */
    public void setupBottomMenu() {
        // Clears the old buttons, the link codes and the special-button references, so a rebuild
        // neither duplicates buttons nor keeps stale views.
        bottomBar.removeAllViews();
        bottomBarLinkCodes.clear();
        ivRefresh = null;
        recentProductImage = null;
        notificationButton = null;
        if ("style".equals(bottomMenuType)) {
            // The theme is picked by the index of the stored style code, so that code has to be
            // one BottomMenuThemes knows.
            BottomMenuThemes.Theme theme = BottomMenuThemes.getInstance().getThemes()[getBottomMenuThemeIndex()];
            bottomBar.setBackgroundColor(theme.background);
            for (int i = 0; i < STYLE_BUTTONS.length; i++) {
                // A style button's tag is its bare link code; its label comes from resources and
                // its colour is the theme's foreground.
                addButton(STYLE_BUTTONS[i], STYLE_BUTTONS[i], activity.getString(STYLE_LABELS[i]), theme.foreground);
            }
        } else {
            final ArrayList<BottomMenuItem> items = preferences.getBottomMenuDatas();
            // With no stored items the bar stays empty and keeps its old background.
            if (items == null) {
                return;
            }
            String background = preferences.getBottomMenuBackground();
            if (background != null) {
                // The stored value must be in a form Color.parseColor accepts, such as "#RRGGBB",
                // or it throws.
                bottomBar.setBackgroundColor(Color.parseColor(background));
            }
            // Every item's link code is recorded, but only displayed items go into the list of
            // indexes to show.
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                bottomBarLinkCodes.add(items.get(i).getLinkCode());
                if (items.get(i).isDisplay()) {
                    order.add(i);
                }
            }
            // Sorts the indexes by sortOrder. The sort is stable, so equal orders keep the config
            // order. For example, A(2), hidden B, C(1) gives [0,2], which sorts to [2,0], so C
            // comes before A.
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Integer.compare(items.get(a).getSortOrder(), items.get(b).getSortOrder());
                }
            });
            for (int i : order) {
                // The tag is the link code plus the config index, so "HOME" at index 3 becomes
                // "HOME3" and two items with the same code still differ.
                addButton(items.get(i).getLinkCode(), items.get(i).getLinkCode() + i, items.get(i).getTitle(), Color.BLACK);
            }
        }
        // Applied only here, so setBottomMenuPushIcon takes effect on the next rebuild.
        if (notificationButton != null) {
            notificationButton.setSelected(pushIconMode != 0);
        }
    }

    /**
     * Inflated without attaching, then appended, so buttons appear in call order. When several
     * buttons share a special link code, the last one's reference wins.
     */
    private void addButton(String linkCode, String tag, String label, int color) {
        View button = LayoutInflater.from(activity).inflate(R.layout.bottom_menu_button, bottomBar, false);
        button.setTag(tag);
        button.setOnClickListener(clickListener);
        TextView text = button.findViewById(ResIds.menu_label);
        text.setText(label);
        text.setTextColor(color);
        ImageView icon = button.findViewById(ResIds.menu_icon);
        // For refresh and recently viewed only the icon is kept; for notification the whole button
        // is kept, so it can be shown selected.
        if (linkCode.equals("REFRESH")) {
            ivRefresh = icon;
        } else if (linkCode.equals("RECENTLY_VIEWED_ITEMS")) {
            recentProductImage = icon;
        } else if (linkCode.equals("NOTIFICATION")) {
            notificationButton = button;
        }
        bottomBar.addView(button);
    }

    /** The link codes of the config's menu items, in the config's order. */
    public List<String> getCafe24ShopFrontBottomBar() {
        // Returns the live list, which is cleared and refilled on every rebuild.
        return bottomBarLinkCodes;
    }

    public void setBottomTabMenuBarVisibility(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A new page shows the bottom bar again when scrolling has hidden it. */
    public void resetViewOnPageStart() {
        setBottomTabMenuBarVisibility(preferences.isBottomMenuDisplayed());
    }

    public int getBottomMenuThemeIndex() {
        // The index into BottomMenuThemes' theme array, found from the style code.
        return BottomMenuThemes.getInstance().indexOf(bottomMenuStyleCode);
    }

    /** The refresh button's icon; while a page loads in the style bar it carries the theme's tag. */
    public View getRefreshButton() {
        return ivRefresh;
    }

    /**
     * While loading with type "style", the refresh icon carries the theme's tag. Once loading
     * stops, it loses the tag and its pressed state. Loading with any other type leaves the icon
     * as it is.
     */
    public void setLoadingState(boolean loading, String type) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (ivRefresh != null) {
            if (loading && "style".equals(type)) {
                ivRefresh.setTag(BottomMenuThemes.getInstance().getThemes()[getBottomMenuThemeIndex()].getTag());
            } else if (!loading) {
                ivRefresh.setTag(null);
                ivRefresh.setPressed(false);
            }
        }
    }

    public void stopRefreshAnimation() {
        // Stops the WebView first, then resets the loading bar and refresh icon as a finished load
        // would.
        contentWebView.stopLoading();
        setLoadingState(false, bottomMenuType);
    }

    public void updateProgress(int progress) {
        // Expects the 0 to 100 progress the chrome client reports.
        loadingView.setProgress(progress);
    }

    public void setSwipeRefreshLayoutRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setConsoleTextview(String text) {
        // The console stays hidden until the first message, and each message replaces the previous
        // one.
        consoleText.setVisibility(View.VISIBLE);
        consoleText.setText(text);
    }

    public void showErrorState(int errorCode, String description) {
        errorText.setText(description);
        errorContainer.setVisibility(View.VISIBLE);
    }

    public View getWebViewErrorContainer() {
        return errorContainer;
    }

    public MyWebView getContentWebView() {
        return contentWebView;
    }

    public void loadUrl(String url) {
        // The error page is hidden before each load, so a good load after an error is not covered
        // by it.
        errorContainer.setVisibility(View.GONE);
        contentWebView.loadUrl(url);
    }

    public void reload() {
        contentWebView.reload();
    }

    public void goBackWebView() {
        contentWebView.goBack();
    }

    public void goForwardWebView() {
        contentWebView.goForward();
    }

    public void runScript(String script) {
        // The script's result is discarded; WebView calls belong on the main thread.
        contentWebView.evaluateJavascript(script, null);
    }

    /** Stops the page and closes the popup windows before the app goes away. */
    public void prepareExit() {
        // Each pass pops the top window and destroys its WebView, until none are left.
        contentWebView.stopLoading();
        while (!newWebViewList.isEmpty()) {
            removeNewWebView();
        }
    }

    /**
     * The recent product's image on the recently-viewed button, fetched off the main thread; the
     * colour, when given, frames it.
     */
    public void setRecentProductImage(final String src, String color) {
        // The field is copied, so a rebuild of the bar during the download does not change which
        // view receives the image.
        final ImageView image = recentProductImage;
        if (image == null || src == null || src.isEmpty()) {
            return;
        }
        if (color != null) {
            // The colour must be a form Color.parseColor accepts.
            image.setBackgroundColor(Color.parseColor(color));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network read runs on its own thread, because Android does not allow network
                // access on the main thread; try-with-resources closes the stream.
                try (InputStream in = new URL(src).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The bitmap is posted to the main thread, because the ImageView may only be
                    // changed there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // no image: the button keeps its own
                }
            }
        }).start();
    }

    // region popup windows opened by the page (window.open)
    public MyWebView createNewWebView() {
        // The new view shares configure's settings and copies the content view's current user
        // agent. It is not shown until addNewWebView puts it on screen.
        MyWebView webView = new MyWebView(activity);
        configure(webView);
        webView.getSettings().setUserAgentString(contentWebView.getSettings().getUserAgentString());
        return webView;
    }

    /** A popup window: item > body > (title bar, container > the WebView). */
    public void addNewWebView(MyWebView webView) {
        // The frame is inflated without attaching, then given the WebView full size inside its
        // container.
        View item = LayoutInflater.from(activity).inflate(R.layout.popup_window, popupContainer, false);
        ViewGroup container = item.findViewById(ResIds.popup_web_container);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Close pops whichever window is last in the list, which is this one while it is on top.
        item.findViewById(ResIds.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNewWebView();
            }
        });
        popupContainer.addView(item);
        // The newest window goes last in the list, and its title view becomes the one reported.
        newWebViewList.add(item);
        popupTitle = item.findViewById(ResIds.popup_title);
    }

    public void removeNewWebView() {
        if (!newWebViewList.isEmpty()) {
            // The frame is taken off the screen, then the WebView addNewWebView put at child 0 of
            // its container is destroyed.
            View item = newWebViewList.remove(newWebViewList.size() - 1);
            popupContainer.removeView(item);
            ViewGroup container = item.findViewById(ResIds.popup_web_container);
            ((WebView) container.getChildAt(0)).destroy();
            // The title moves to the new top window; when none is left, it keeps pointing at the
            // closed one.
            if (!newWebViewList.isEmpty()) {
                popupTitle = newWebViewList.get(newWebViewList.size() - 1).findViewById(ResIds.popup_title);
            }
        }
    }

    public ViewGroup getPopupContainer() {
        return popupContainer;
    }

    /**
     * Returns the live list.
     */
    public List<View> getNewWebViewList() {
        return newWebViewList;
    }

    /** The title of the popup window on top, or of the last one closed. */
    public TextView getPopupTitleCurrentUrl() {
        return popupTitle;
    }
    // endregion

    // region the mall's popups from the config
    /** The image, a tap on it opens its link; closing it is recorded as the popup shown. */
    public void showImagePopup(final MallInfo mall, final String mainUrl) {
        // The image is shown in a WebView at the link resolved against the main URL.
        imagePopupImage.loadUrl(resolve(mainUrl, mall.getPopupImage()));
        imagePopup.setVisibility(View.VISIBLE);
        activity.findViewById(ResIds.image_popup_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link, a tap on the image does nothing and the popup stays open.
                if (mall.isUseLink()) {
                    imagePopup.setVisibility(View.GONE);
                    loadUrl(resolve(mainUrl, mall.getLinkUrl()));
                    // The presenter gets the popup's number both here and on close, so either path
                    // counts as the popup shown.
                    presenter.onMallPopupClosed(mall.getNo());
                }
            }
        });
        activity.findViewById(ResIds.image_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePopup.setVisibility(View.GONE);
                presenter.onMallPopupClosed(mall.getNo());
            }
        });
    }

    /** A link of the mall: a full address as it is, a path under the main URL. */
    private static String resolve(String mainUrl, String link) {
        // No slash is inserted between the two: a main URL ending in "com" and the link "/event"
        // give "com/event".
        return link.startsWith("http://") || link.startsWith("https://") ? link : mainUrl + link;
    }

    public void showNoticeView(MallInfo mall) {
        ((TextView) activity.findViewById(ResIds.notice_title)).setText(mall.getPopupTitle());
        ((TextView) activity.findViewById(ResIds.notice_content)).setText(mall.getNoticeContent());
        // Closing only hides the notice; the presenter is not told.
        noticePopup.setVisibility(View.VISIBLE);
        activity.findViewById(ResIds.notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.setVisibility(View.GONE);
            }
        });
    }
    // endregion

    // region dialogs
    public void showJsAlert(String url, String message, JsResult result) {
        showJsDialog(message, result, false);
    }

    public void showJsConfirm(String message, JsResult result) {
        showJsDialog(message, result, true);
    }

    /** OK confirms; a confirm's Cancel or closing cancels it, closing an alert confirms it. */
    private void showJsDialog(String message, final JsResult result, final boolean confirm) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Walk-through: an alert closed with Back reaches here as BUTTON_NEGATIVE, and
                // because !confirm is true it is still confirmed. Each JsResult must get exactly
                // one answer, or the page's script keeps waiting.
                if (which == DialogInterface.BUTTON_POSITIVE || !confirm) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, answer)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a touch outside is routed through the same listener as a Cancel
                        // press.
                        answer.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
        if (confirm) {
            // Only a confirm gets a Cancel button; an alert has OK alone.
            builder.setNegativeButton(android.R.string.cancel, answer);
        }
        builder.show();
    }

    /** The message, and the listener on OK. */
    public void showLoginError(String message, final SingleClickListener listener) {
        // The dialog cannot be cancelled, so OK is its only way out and the listener always runs.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The button exists only after show(), so its listener is set here. It dismisses the
        // dialog before calling the given listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void showErrorDialog(CommonErrorCode errorCode) {
        // The message is the resource text followed by the enum name in parentheses, for example "
        // (NETWORK_ERROR)".
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(AppResources.error_message) + " (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        // The dialog can be cancelled, and backing out does not call the listener.
        new AlertDialog.Builder(activity)
                .setMessage(AppResources.permission_storage)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
    // endregion
}
