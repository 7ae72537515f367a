/*
 * Holds the app's settings in one shared instance, partly in memory fields and partly in the
 * private preferences file "DefaultSetting", which is written through one shared editor and
 * committed after each setter. initialize must run before anything reads or writes preferences,
 * because it creates the preferences, the editor and the API client. Many string getters cache a
 * field and reread the stored value when the field is null or shorter than a set length.
 * applyServerSettings spreads a server settings response across the setters, and requestLogin and
 * requestLogout wrap ApiClient calls. A successful login, other than "logincheck", starts the
 * coupon chain: checkInstallCoupon, then the coupon callbacks, then checkPushCoupon.
 */
package app.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import app.AppResources;
import app.analytics.Analytics;
import app.factory.ClientFactory;
import app.mall.MallInfo;
import app.menu.BottomMenuItem;
import app.network.ApiClient;
import app.network.model.RequestParams;
import app.network.model.ServerResponse;
import app.network.model.WebRequest;
import app.network.web.WebClient;
import app.style.StyleConfig;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.multishop.model.MultishopInfo;
import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.utils.CafeUtils;
import com.garnotra.ec.utils.CryptoUtils;
import com.garnotra.ec.utils.JsonUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 프리퍼런스(쉐어드프리퍼런스, editor) 설정
 */
public final class AppPreferences {
    private static final String TAG = "a";
    /**
     * In-memory copy of "mall_id"; getMallId treats an empty string here as unset and reloads.
     */
    private String mallId;
    private String shopName;
    private String shopNumber;
    /**
     * Cached main URL; getMainUrl reuses it only when it is longer than 10 characters, otherwise
     * it rereads "main_url".
     */
    private String mainUrl;
    /**
     * Boxed so that null can mean "not loaded yet"; isBottomMenuDisplayed fills it from
     * preferences on first use and the setter replaces it.
     */
    private Boolean bottomMenuDisplayed;

    /**
     * Must be supplied through setConnectivityManager before isNetworkAvailable is called, since
     * that method dereferences it directly.
     */
    private ConnectivityManager connectivityManager;
    private boolean startPagePushUsed;
    private String loginButton;

    private boolean bottomMenuAutoHiddenSet;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Volatile because the Timer thread started by startLoginTimer writes it while other threads
     * read it through isTimeout.
     */
    private volatile boolean timeout;
    private String groupNo;
    private String appName;
    private String userAgent;
    private int appMode;
    private boolean displayShopMoveMenu;
    private String splashUrl;
    /**
     * Filled lazily by getCookieManager with the platform cookie store.
     */
    private CookieManager cookieManager = null;
    /**
     * Null until isBottomMenuAutoHidden loads "bottom_menu_is_auto_hidden" once;
     * setBottomMenuAutoHidden then keeps it in step with the stored value.
     */
    private Boolean bottomMenuAutoHidden;
    private String apiAccessAddress;
    private String statusBarBackgroundColor;
    private String statusBarTextColor;
    private String loginId;
    /**
     * Plain-text password kept only in memory; the stored copy under "login_pw" is the encrypted
     * form written by setLoginPw.
     */
    private String loginPw;
    private String provider;
    private boolean pushAccepted;
    private boolean idSaveSet;
    private boolean autoLoginSet;
    private String pushToken;
    private boolean updateRequired;
    private String versionUpdateType;
    private boolean scrollTransparent;
    private String hashedImei;
    private MallInfo mallInfo;
    private ArrayList<MultishopInfo> shopList;
    private ApiClient apiClient;
    /**
     * Set true on a successful login response and false on a login error or by resetUserState.
     */
    private boolean loginInProgress;
    private String serverVersion;
    private boolean firstAction;
    /**
     * Filled lazily by getAppVersion from the package's versionName; isUpdateRequired reads this
     * field directly instead of calling the getter.
     */
    private String appVersion;
    /**
     * Created lazily by saveWebRequest or getWebValue with the shared application context.
     */
    private WebClient webClient;
    private String lastMessage;
    private boolean pushAgreed;
    private String bottomMenuStyleCode;
    private String bottomMenuBackground;
    private String bottomMenuType;
    private ArrayList<BottomMenuItem> bottomMenuDatas;
    /**
     * Starts as a default StyleConfig and applyServerSettings swaps a null response value for a
     * fresh one, so getMenuConfig can promise a non-null result.
     */
    private StyleConfig menuConfig = new StyleConfig();

    /**
     * Package-private retry markers read by CouponInstallCallback and CouponPushCallback, in the
     * same package, when they decide whether to post a retry after an error.
     */
    boolean installCouponRetried = false;
    boolean pushCouponRetried = false;

    /**
     * When this receiver fires, the stored language and country are applied to the receiving
     * context again; nothing is applied unless both codes are stored. Callers register it
     * themselves through getLocaleChangeReceiver.
     */
    private final BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String language = getLanguageCode();
            String country = getCountryCode();
            if (language != null && country != null) {
                CafeUtils.getInstance().applyLocale(context, language, country);
            }
        }
    };
    /**
     * The context, editor and preferences below stay null until initialize runs; most getters
     * dereference preferences without a check.
     */
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * In-memory counts per tag, filled by setCounters; getCounter reports 0 for a tag that was
     * never set.
     */
    private HashMap<String, Integer> counters = new HashMap<>();

    /**
     * The single instance is created on the first call and returned on every later call; it still
     * needs initialize before preference access.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    private static boolean debugMode = false;
    private static AppPreferences instance;

    /**
     * Only flips keys that already exist, so a key not seeded by setBenefitMileage is never
     * created here; null is ignored. The commit runs even when no key matched, which flushes any
     * other pending edits on the shared editor.
     */
    private void setPrefTrueIfPresent(String prefKey) {
        if (prefKey != null) {
            SharedPreferences.Editor editor = getEditor();
            if (preferences.contains(prefKey)) {
                editor.putBoolean(prefKey, true);
            }
            editor.commit();
        }
    }

    /**
     * The callback keeps this instance and the coupon code so that it can retry or continue to the
     * push coupon; the target domain comes from getAppStoreDomain.
     */
    final void requestCouponInstall(final String coupon) {
        final ApiClient.ApiCallback callback = new CouponInstallCallback(this, coupon);
        apiClient.requestBenefit(getAppStoreDomain(), coupon, callback);
    }

    /**
     * Same request as the install coupon, but its callback records the push benefit instead.
     */
    final void requestCouponPush(final String coupon) {
        final ApiClient.ApiCallback callback = new CouponPushCallback(this, coupon);
        apiClient.requestBenefit(getAppStoreDomain(), coupon, callback);
    }

    /**
     * Returns null for null input and also when the crypto helper yields null, so callers treat a
     * failed decryption like a missing value.
     */
    private String decryptValue(String value) {
        if (value != null) {
            String result = CryptoUtils.getInstance().decrypt(value);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Return default application name.
     *
     * @return App Name
     */
    public static String getDefaultAppName() {
        // Reads the name resource through the shared application context holder rather than the
        // context stored by initialize.
        return Cafe24SharedManager.getAppContext().getResources().getString(AppResources.app_name);
    }

    public static void setDebugMode(boolean debugMode) {
        AppPreferences.debugMode = debugMode;
    }

    /**
     * Defaults to true until setFirstPermissionPopup has stored a value.
     */
    public boolean isFirstPermissionPopup() {
        return preferences.getBoolean("key_is_first_permission_popup", true);
    }

    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

    /**
     * Both codes must be stored; for example "ko" and "KR" give a Locale for ko_KR, while a
     * missing country gives null.
     */
    public Locale getLocale() {
        String language = preferences.getString("language_code", null);
        String country = preferences.getString("country_code", null);
        if (language == null || country == null) {
            return null;
        } else {
            return new Locale(language, country);
        }
    }

    /**
     * Rereads the stored flag on every call, so the field only mirrors the last read.
     */
    public boolean isIdSaveSet() {
        idSaveSet = preferences.getBoolean("is_id_save_set", false);
        return idSaveSet;
    }

    public void setPopupNo(String popupNo) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("popup_no", popupNo);
        editor.commit();
    }

    public String getCountryCode() {
        return preferences.getString("country_code", null);
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public void setPopupShowDone(boolean done) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("popup_show_done", done);
        editor.commit();
    }

    public String getLanguageCode() {
        return preferences.getString("language_code", null);
    }

    public void setPopupShowTime(String showTime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("popup_show_time", showTime);
        editor.commit();
    }

    /**
     * The cached address is trusted only when longer than 10 characters; a shorter or null value
     * is reread from "api_access_address" on every call, and the result, possibly null, replaces
     * the cache.
     */
    public String getApiAccessAddress() {
        if (apiAccessAddress != null && apiAccessAddress.length() > 10) {
            return apiAccessAddress;
        }
        apiAccessAddress = preferences.getString("api_access_address", null);
        return apiAccessAddress;
    }

    public boolean isDisplayShopMoveMenu() {
        return displayShopMoveMenu;
    }

    public void setMallInfo(MallInfo mallInfo) {
        this.mallInfo = mallInfo;
    }

    public String getMainUrl() {
        if (mainUrl != null && mainUrl.length() > 10) {
            return mainUrl;
        }
        mainUrl = preferences.getString("main_url", null);
        return mainUrl;
    }

    /**
     * Tells "never set" apart from "set to false", which isPushAccepted cannot do because it
     * returns false for both.
     */
    public boolean hasPushManualAcceptKey() {
        return preferences.contains("key_is_push_menual_accept");
    }

    public void setShopProtocol(boolean shopProtocol) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("shop_protocol", shopProtocol);
        editor.commit();
    }

    /**
     * Lookup order: a non-empty cached id, then an empty string if initialize has not run, then
     * the stored id, then the default id resource. The resource fallback is not cached, so it is
     * read again on each call.
     */
    public String getMallId() {
        if (mallId != null && mallId.length() > 0) {
            return mallId;
        }
        if (preferences != null) {
            mallId = preferences.getString("mall_id", null);
            if (mallId != null) {
                return mallId;
            } else {
                return context.getString(AppResources.default_mall_id);
            }
        } else {
            return "";
        }
    }

    /**
     * True only when an active network exists and it reports both available and connected; null
     * network info gives false.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    /**
     * The pushAccepted field mirrors the last value written. Only the manual, purchase and
     * promotion keys are covered by "all", so popup and etiquette keep their own settings;
     * unlisted types such as old fall to the manual key.
     */
    public void setPushAccepted(PushSettingType type, boolean value) {
        this.pushAccepted = value;
        SharedPreferences.Editor editor = getEditor();
        switch (type) {
            case manual:
                editor.putBoolean("key_is_push_menual_accept", value);
                if (!value) {
                    // putPreference commits the shared editor, so the manual key put just above is
                    // flushed here as well, before the final commit below.
                    putPreference("key_push_recommend", CafeUtils.getInstance().getPushRecommendValue());
                }
                break;
            case purchase:
                editor.putBoolean("key_is_push_auto_purchase_accept", value);
                break;
            case promotion:
                editor.putBoolean("key_is_push_auto_promotion_accept", value);
                break;
            case popup:
                editor.putBoolean("key_is_push_popup_accept", value);
                break;
            case etiquette:
                editor.putBoolean("key_is_push_etiquette_accept", value);
                break;
            case all:
                editor.putBoolean("key_is_push_menual_accept", value);
                editor.putBoolean("key_is_push_auto_purchase_accept", value);
                editor.putBoolean("key_is_push_auto_promotion_accept", value);
                break;
            default:
                editor.putBoolean("key_is_push_menual_accept", value);
                break;
        }
        editor.commit();
    }

    /**
     * Null until applyServerSettings or setShopList provides a list.
     */
    public ArrayList<MultishopInfo> getShopList() {
        return shopList;
    }

    public boolean isPopupShowDone() {
        return preferences.getBoolean("popup_show_done", false);
    }

    /**
     * Copies the single legacy "push_accept" value into the manual, purchase and promotion keys,
     * leaving popup and etiquette untouched; the result is true on every path.
     */
    public boolean migratePushSettings() {
        boolean oldTypeAccepted = isPushAccepted(PushSettingType.old);
        setPushAccepted(PushSettingType.manual, oldTypeAccepted);
        setPushAccepted(PushSettingType.purchase, oldTypeAccepted);
        setPushAccepted(PushSettingType.promotion, oldTypeAccepted);
        return true;
    }

    public BroadcastReceiver getLocaleChangeReceiver() {
        return localeChangeReceiver;
    }

    /**
     * Reads the stored flag for one type and mirrors it in pushAccepted. Every key defaults to
     * false except popup, which defaults to true.
     */
    public boolean isPushAccepted(PushSettingType type) {
        switch (type) {
            case purchase:
                pushAccepted = preferences.getBoolean("key_is_push_auto_purchase_accept", false);
                break;

            case promotion:
                pushAccepted = preferences.getBoolean("key_is_push_auto_promotion_accept", false);
                break;

            case popup:
                pushAccepted = preferences.getBoolean("key_is_push_popup_accept", true);
                break;

            case etiquette:
                pushAccepted = preferences.getBoolean("key_is_push_etiquette_accept", false);
                break;

            case all:
                // "all" is true only when the manual, purchase and promotion flags are all set;
                // the early false return leaves the pushAccepted field unchanged.
                if (!preferences.getBoolean("key_is_push_menual_accept", false) ||
                        !preferences.getBoolean("key_is_push_auto_purchase_accept", false) ||
                        !preferences.getBoolean("key_is_push_auto_promotion_accept", false)) {
                    return false;
                }
                pushAccepted = true;
                break;

            case old:
                pushAccepted = preferences.getBoolean("push_accept", false);
                break;
            // Manual has no body of its own and falls through to the default branch, which reads
            // the manual key.
            case manual:

            default:
                pushAccepted = preferences.getBoolean("key_is_push_menual_accept", false);
                break;
        }
        return pushAccepted;
    }

    public void setStartPagePushUsed(boolean startPagePushUsed) {
        this.startPagePushUsed = startPagePushUsed;
    }

    public int getAppMode() {
        return appMode;
    }

    public boolean isStartPagePushUsed() {
        return startPagePushUsed;
    }

    public void setPushSync(boolean set) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("push_sync", set);
        editor.commit();
    }

    /**
     * An empty string means no popup number has been stored.
     */
    public String getPopupNo() {
        return preferences.getString("popup_no", "");
    }

    public boolean isPushAgreed() {
        return pushAgreed;
    }

    /**
     * Updates the cache and the stored "push_token" together, so getPushToken returns this value
     * without rereading.
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("push_token", pushToken);
        editor.commit();
    }

    public Date getPopupShowTime() throws ParseException {
        String showTime = preferences.getString("popup_show_time", "");
        // The stored text must match "yyyy-MM-dd HH:mm:ss"; the empty default when nothing is
        // stored makes parse throw ParseException to the caller.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(showTime);
    }

    public boolean isSecondPushboxOpen() {
        return preferences.getBoolean("is_second_pushbox_open", false);
    }

    public void setPushAgreed(Boolean pushAgreed) {
        this.pushAgreed = pushAgreed;
    }

    public MallInfo getMallInfo() {
        return mallInfo;
    }

    public boolean isUpdatePopupFlag() {
        return preferences.getBoolean("update_popup_flag", false);
    }

    public void setRecentProductImageUrl(String url) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("key_recent_product_image_url", url);
        editor.commit();
    }

    public boolean isShopProtocol() {
        return preferences.getBoolean("shop_protocol", false);
    }

    public boolean isSqlcipherMigrated() {
        return preferences.getBoolean("key_sqlcipher_migration_flag", false);
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Rereads "push_token" when the cache is null or shorter than 5 characters; otherwise the
     * cached token is returned.
     */
    public String getPushToken() {
        if (pushToken == null || (pushToken != null && pushToken.length() < 5)) {
            pushToken = preferences.getString("push_token", null);
        }
        return pushToken;
    }

    public boolean isScrollTransparent() {
        return scrollTransparent;
    }

    public void setSplashImageUrl(String url) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("splash_img_url", url);
        editor.commit();
    }

    public String getRecentProductImageUrl() {
        return preferences.getString("key_recent_product_image_url", "");
    }

    /**
     * The first part stays whole and each later part becomes three decimal places. For example,
     * app "1.2.10" becomes 1.002010 and server "1.3.0" becomes 1.003000, so an update is required.
     * The field appVersion is used, not getAppVersion(), so it counts as 0 until set. An
     * unparsable value, or no server version, yields false.
     */
    public boolean isUpdateRequired() {
        double appVersionNumber = 0;
        if (appVersion != null) {
            StringBuffer appVersionStr = new StringBuffer();
            StringTokenizer stringTokenizer = new StringTokenizer(appVersion, ".");
            while (stringTokenizer.hasMoreElements()) {
                String part = stringTokenizer.nextToken();
                // Pads each later part with leading zeros up to three digits: "2" becomes "002"
                // and "10" becomes "010", so "2.5" builds "2.005". A part of three or more digits
                // gets no padding.
                appVersionStr.append(appVersionStr.length() == 0 ? part + "." : "000".substring(Math.min(part.length(), 3)) + part);
            }
            try {
                appVersionNumber = Double.valueOf(appVersionStr.toString());
            } catch (Exception e) {
                return false;
            }
        }
        if (serverVersion != null) {
            StringBuffer serverVersionStr = new StringBuffer();
            StringTokenizer stringTokenizer = new StringTokenizer(serverVersion, ".");
            while (stringTokenizer.hasMoreElements()) {
                String part = stringTokenizer.nextToken();
                serverVersionStr.append(serverVersionStr.length() == 0 ? part + "." : "000".substring(Math.min(part.length(), 3)) + part);
            }
            try {
                // The field is updated only when the server string parses; a parse failure returns
                // false and keeps the earlier field value.
                updateRequired = appVersionNumber < Double.valueOf(serverVersionStr.toString());
            } catch (Exception e) {
                return false;
            }
        } else {
            updateRequired = false;
        }

        return updateRequired;
    }

    public void setSecondPushboxOpen(boolean isPushBoxOpen) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_second_pushbox_open", isPushBoxOpen);
        editor.commit();
    }

    public String getProvider() {
        return provider;
    }

    public boolean isTimeout() {
        return timeout;
    }

    /**
     * Writes the cache and "server_version" together, so getServerVersion serves the new value
     * while it has at least 5 characters.
     */
    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("server_version", this.serverVersion);
        editor.commit();
    }

    public String getSplashImageUrl() {
        return preferences.getString("splash_img_url", "");
    }

    public boolean isWebviewConsoleLogView() {
        return preferences.getBoolean("key_webview_console_log_view", false);
    }

    /**
     * Picks the editor method from the runtime type of the value. A HashMap is stored as a JSON
     * object string, the form getPreference reads back for MAP; a Set is stored as a string set.
     * Any other type, null included, is only logged, but the commit still flushes pending edits.
     */
    public void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = getEditor();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof HashMap) {
            try {
                JSONObject json = new JSONObject((HashMap) value);
                editor.putString(key, json.toString());
            } catch (Exception e) {
                CafeUtils.getInstance().logError(e.toString());
            }
        } else {
            Log.d(TAG, "type error");
        }
        editor.commit();
    }

    /**
     * Rereads "server_version" when the cache is null or shorter than 5 characters; for example
     * "1.0" is reread on every call, while "1.0.0" stays cached.
     */
    public String getServerVersion() {
        if (serverVersion == null || (serverVersion != null && serverVersion.length() < 5)) {
            serverVersion = preferences.getString("server_version", null);
        }
        return serverVersion;
    }

    /**
     * setAutoLoginSet(false) runs before clearCachedAccounts so that it re-saves the current id
     * and password under the new flag: the stored password is removed and the id is kept only if
     * id saving is on. The cached fields are cleared only after that.
     */
    public void resetUserState() {
        setLoginInProgress(false);
        setAutoLoginSet(false);
        clearCachedAccounts();
        setAppInstallBenifitsReceive(false);
        setAppPushBenifitsReceive(false);
        // Resets every known benefit key to false while keeping the key set, and the empty list
        // then removes the push mileage request list.
        clearBenefitMileage(getBenefitMileage());
        putStringList("key_push_mileage_request_flag", new ArrayList<>());
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    /**
     * Returns a boxed value with a per-type default: an empty set, an empty map, 0, false or an
     * empty string. For MAP, the stored JSON object is read back with each value cast to Boolean,
     * as setMultishopInfo writes it; a malformed string only logs and yields the entries read so
     * far. An unknown type returns the type itself.
     */
    public Object getPreference(final String key, final PrefType type) {
        switch (type) {
            case SET:
                return preferences.getStringSet(key, new HashSet<String>());
            case MAP:
                Map<String, Boolean> map = new HashMap<>();
                String storedJson = preferences.getString(key, new JSONObject().toString());
                try {
                    JSONObject json = new JSONObject(storedJson);
                    Iterator<String> iterator = json.keys();

                    while (iterator.hasNext()) {
                        String mapKey = iterator.next();
                        map.put(mapKey, (Boolean) json.get(mapKey));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return map;
            case FLOAT:
                return preferences.getFloat(key, 0);
            case INT:
                return preferences.getInt(key, 0);
            case BOOLEAN:
                return preferences.getBoolean(key, false);
            case STRING:
                return preferences.getString(key, "");
            case LONG:
                return preferences.getLong(key, 0);
            default:
                Log.d(TAG, "type error");
                return type;
        }
    }

    public void applyMallInfo(MultishopInfo shopInfo) {
        setLanguageAndCountry(shopInfo.getLanguageCode(), shopInfo.getCountryCode());
        CafeUtils.getInstance().applyLocale(context, shopInfo.getLanguageCode(), shopInfo.getCountryCode());
        setMainUrl("https://" + shopInfo.getDomain());
        setShopNumber(shopInfo.getShopNumber());
        setShopProtocol(shopInfo.isShopProtocol());
        setApiAccessAddress(shopInfo.getDomain());
        setShopCurrency(shopInfo.getCurrency());
    }

    public void setShopCurrency(String currency) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("shop_currency", currency);
        editor.commit();
    }

    /**
     * The single editor created in initialize; every setter puts its values on it and commits, so
     * one commit can also flush edits another method left pending.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * A type of "logincheckweb" is sent as request mode "applogin", and any other type is sent
     * unchanged. type must not be null, because the success path compares it several times.
     */
    public void requestLogin(final String authssl, final String type,
                             final ApiClient.ApiCallback callback) {
        RequestParams.WebParams params = new RequestParams.WebParams();
        params.put("authssl", authssl);
        if (type.equals("logincheckweb")) {
            params.put("request_mode", "applogin");
        } else {
            params.put("request_mode", type);
        }

        apiClient.requestLogin(getApiAccessAddress(), params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                // Marks the login and saves the provider and group number, when non-empty, before
                // the caller's callback runs, so the callback already sees them.
                setLoginInProgress(true);
                ServerResponse.LoginResult loginResult = (ServerResponse.LoginResult) o;

                String provider = (String) loginResult.get("provider");
                if (provider != null && provider.length() > 0) {
                    setProvider(provider);
                }
                String groupNo = (String) loginResult.get("group_no");
                if (groupNo != null && groupNo.length() > 0) {
                    setGroupNo(groupNo);
                }

                callback.onSuccess(o);

                // The coupon chain starts after every login type except "logincheck".
                if (!type.equals("logincheck")) {
                    checkInstallCoupon();
                }

                // The server sends a comma-separated list of benefit keys, and each key that is
                // already known is marked true.
                String benefitMileage = (String) loginResult.get("benefit_mileage");
                if (benefitMileage != null && benefitMileage.length() > 0) {
                    markBenefitMileage(benefitMileage);
                }

                // The analytics login event is skipped for "logincheckweb" and needs a tracker;
                // the provider is logged as "native" when none was saved.
                if (!type.equals("logincheckweb")) {
                    try {
                        if (Analytics.getTracker() != null) {
                            JSONObject json = new JSONObject();
                            if (CafeUtils.getInstance().isEmpty(getProvider())) {
                                json.put("provider", "native");
                            } else {
                                json.put("provider", getProvider());
                            }

                            Analytics.getInstance().logEvent("login", json.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(CommonErrorCode error) {
                // Clears the in-progress flag before forwarding the error, leaving provider and
                // group number as they were.
                setLoginInProgress(false);
                callback.onError(error);
            }
        });
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("shop_name", this.shopName);
        editor.commit();
    }

    public String getShopCurrency() {
        return preferences.getString("shop_currency", null);
    }

    /**
     * Local user state is reset only after the server confirms the logout; on error nothing local
     * changes and the error is forwarded.
     */
    public void requestLogout(final ApiClient.ApiCallback callback) {

        apiClient.requestLogout(getApiAccessAddress(), new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                resetUserState();
                callback.onSuccess(o);
            }

            @Override
            public void onError(CommonErrorCode error) {
                callback.onError(error);
            }
        });
    }

    public void setShopNumber(final String shopNumber) {
        this.shopNumber = shopNumber;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("shop_number", this.shopNumber);
        editor.commit();
    }

    /**
     * Returns null when neither the cache nor "shop_name" holds a name; an empty cached name
     * triggers a reread.
     */
    public String getShopName() {
        if (shopName != null && shopName.length() > 0) {
            return shopName;
        }
        shopName = preferences.getString("shop_name", null);
        if (shopName != null) {
            return shopName;
        }
        return null;
    }

    /**
     * Clears only memory. The stored encrypted id and password stay, so getLoginId and getLoginPw
     * decrypt them again on their next call, and getMallId reloads the stored mall id.
     */
    public void clearCachedAccounts() {
        mallId = null;
        loginId = null;
        loginPw = null;
        provider = null;
        groupNo = null;
    }

    public void setIdSaveSet(boolean isSet) {
        this.idSaveSet = isSet;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_id_save_set", this.idSaveSet);
        editor.commit();
    }

    /**
     * When no shop number is cached or stored, two particular mall ids, compared ignoring case,
     * get "2" and every other mall gets "1".
     */
    public String getShopNumber() {
        if (shopNumber != null && shopNumber.length() > 0) {
            return shopNumber;
        }
        shopNumber = preferences.getString("shop_number", null);
        if (shopNumber != null) {
            return shopNumber;
        } else {
            if (getMallId() != null) {
                if (getMallId().equalsIgnoreCase("samplemall") || getMallId().equalsIgnoreCase("demoshop")) {
                    return "2";
                } else {
                    return "1";
                }
            } else {
                return "1";
            }
        }
    }

    /**
     * Each saved request is tagged with the current app version, the value getWebValue later
     * passes when loading.
     */
    public void saveWebRequest(String params, String cookie) {
        if (webClient == null)
            webClient = new WebClient(Cafe24SharedManager.getAppContext());

        WebRequest request = new WebRequest(params, getAppVersion(), cookie);
        webClient.save(request);
    }

    public void setUpdatePopupFlag(boolean updatePopupFlag) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("update_popup_flag", updatePopupFlag);
        editor.commit();
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setAnnounceShowDone(boolean done) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("announce_show_done", done);
        editor.commit();
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getStatusBarBackgroundColor() {
        return statusBarBackgroundColor;
    }

    /**
     * The "Receive" flags record that a coupon was already granted; the matching "Flag" setters
     * record whether the server offers it. checkInstallCoupon needs the flag on and the receive
     * mark off.
     */
    public void setAppInstallBenifitsReceive(boolean received) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_install_benifits_receive", received);
        editor.commit();
    }

    public void markSqlcipherMigrated() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_sqlcipher_migration_flag", true);
        editor.commit();
    }

    public String getStatusBarTextColor() {
        return statusBarTextColor;
    }

    public void setAppInstallBenifitsReceiveFlag(boolean flag) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_install_benifits_receive_flag", flag);
        editor.commit();
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    /**
     * Reads a list stored by putStringList as a JSON array string. A missing key or malformed JSON
     * gives an empty list, and optString turns non-string entries into text.
     */
    public ArrayList<String> getStringList(String key) {
        String listValue = preferences.getString(key, null);
        ArrayList<String> list = new ArrayList<>();
        if (listValue != null) {
            try {
                JSONArray jsonArray = new JSONArray(listValue);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return list;
    }

    public void setAppName(String appName) {
        this.appName = appName;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_app_name", this.appName);
        editor.commit();
    }

    public void setStatusBarTextColor(String statusBarTextColor) {
        this.statusBarTextColor = statusBarTextColor;
    }

    /**
     * Rereads "bottom_menu_custom_background" when the cache is null or shorter than 4 characters.
     */
    public String getBottomMenuBackground() {
        if (bottomMenuBackground == null || (bottomMenuBackground != null && bottomMenuBackground.length() < 4)) {
            bottomMenuBackground = preferences.getString("bottom_menu_custom_background", null);
        }
        return bottomMenuBackground;
    }

    public void setAppPushBenifitsReceive(boolean received) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_push_benifits_receive", received);
        editor.commit();
    }

    public void setScrollTransparent(boolean isScrollTransparent) {
        this.scrollTransparent = isScrollTransparent;
    }

    /**
     * A missing key defaults to the JSON of an empty list, so the result is then an empty list.
     * Only a conversion IOException returns null, and that path also commits the shared editor.
     */
    public ArrayList<BottomMenuItem> getBottomMenuDatas() {
        SharedPreferences.Editor editor = getEditor();
        try {
            String value = preferences.getString("bottom_menu_custom_datas", JsonUtils.getInstance().toJson(new ArrayList<BottomMenuItem>()));
            bottomMenuDatas = (ArrayList<BottomMenuItem>) JsonUtils.getInstance().fromJson(value);
            return bottomMenuDatas;
        } catch (IOException ex) {
            Log.e(TAG, "Uncaught exception", ex);
            editor.commit();
            return null;
        }
    }

    public void setAppPushBenifitsReceiveFlag(boolean flag) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_app_push_benifits_receive_flag", flag);
        editor.commit();
    }

    /**
     * An empty list is written as null, which the preferences editor treats as removing the key,
     * so getStringList then returns an empty list.
     */
    public void putStringList(String key, ArrayList<String> list) {
        SharedPreferences.Editor editor = getEditor();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i));
        }
        if (!list.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }
        editor.commit();
    }

    /**
     * Loaded from preferences only on the first call; later values come from the cache that
     * setBottomMenuAutoHidden keeps in step.
     */
    public boolean isBottomMenuAutoHidden() {
        if (bottomMenuAutoHidden == null) {
            bottomMenuAutoHidden = preferences.getBoolean("bottom_menu_is_auto_hidden", false);
        }
        return bottomMenuAutoHidden;
    }

    /**
     * An empty domain is replaced by the default store domain resource before it is stored, so
     * getAppStoreDomain always has a value.
     */
    public void setAppStoreDomain(String appStoreDomain) {
        if (CafeUtils.getInstance().isEmpty(appStoreDomain)) {
            appStoreDomain = context.getString(AppResources.default_app_store_domain);
        }
        putPreference("key_app_store_domain", appStoreDomain);
    }

    public void setBottomMenuBackground(String bottomMenuBackground) {
        this.bottomMenuBackground = bottomMenuBackground;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_custom_background", this.bottomMenuBackground);
        editor.commit();
    }

    /**
     * Defaults to true, so the bottom menu counts as shown until a value has been stored.
     */
    public boolean isBottomMenuDisplayed() {
        if (bottomMenuDisplayed == null) {
            bottomMenuDisplayed = preferences.getBoolean("bottom_menu_is_displayed", true);
        }
        return bottomMenuDisplayed;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBottomMenuDatas(ArrayList<BottomMenuItem> bottomMenuDatas) {
        this.bottomMenuDatas = bottomMenuDatas;
        SharedPreferences.Editor editor = getEditor();
        try {
            editor.putString("bottom_menu_custom_datas", JsonUtils.getInstance().toJson(bottomMenuDatas));
        } catch (IOException ex) {
            Log.e(TAG, "Uncaught exception", ex);
        }
        editor.commit();
    }

    /**
     * Rereads with a default of "tap_menu01" when the cache is null or shorter than 4 characters.
     */
    public String getBottomMenuStyleCode() {
        if (bottomMenuStyleCode == null || (bottomMenuStyleCode != null && bottomMenuStyleCode.length() < 4)) {
            bottomMenuStyleCode = preferences.getString("bottom_menu_style_code", "tap_menu01");
        }
        return bottomMenuStyleCode;
    }

    /**
     * After storing the flag, the current id and password, read from the cache or decrypted from
     * storage, are saved again, so their stored copies follow the new flag at once.
     */
    public void setAutoLoginSet(boolean isAutoLoginSet) {
        this.autoLoginSet = isAutoLoginSet;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_auto_login_set", this.autoLoginSet);
        editor.commit();
        setLoginId(getLoginId());
        setLoginPw(getLoginPw());
    }

    public void setBottomMenuAutoHidden(boolean bottomMenuAutoHidden) {
        this.bottomMenuAutoHidden = bottomMenuAutoHidden;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("bottom_menu_is_auto_hidden", this.bottomMenuAutoHidden);
        editor.commit();
    }

    /**
     * The cookie URL is built from a format resource with the domain filled in, and the header
     * gets whatever the platform cookie store returns for it, which can be null when it holds no
     * cookies.
     */
    public final void addCookieHeader(final String domain, Map<String, String> headers) {
        final String cookie = CookieManager.getInstance().getCookie(context.getString(AppResources.cookie_url, domain));
        headers.put("Cookie", cookie);
    }

    /**
     * Rereads with a default of "style" when the cache is null or shorter than 4 characters;
     * applyServerSettings branches on this value.
     */
    public String getBottomMenuType() {
        if (bottomMenuType == null || (bottomMenuType != null && bottomMenuType.length() < 4)) {
            bottomMenuType = preferences.getString("bottom_menu_type", "style");
        }
        return bottomMenuType;
    }

    public void setBottomMenuDisplayed(boolean bottomMenuDisplayed) {
        this.bottomMenuDisplayed = bottomMenuDisplayed;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("bottom_menu_is_displayed", this.bottomMenuDisplayed);
        editor.commit();
    }

    /**
     * The user agent comes from getUserAgent, so a stored custom agent wins over the built
     * fallback.
     */
    public final void addDefaultHeaders(Map<String, String> headers) {
        headers.put("user-agent", getUserAgent());
        headers.put("Accept", "application/json");
    }

    @NonNull
    public StyleConfig getMenuConfig() {
        return menuConfig;
    }

    /**
     * Splits on commas and marks each known key true; StringTokenizer skips empty tokens, so
     * "first,,second" marks only first and second. Null and empty input do nothing.
     */
    public void markBenefitMileage(String benefitKeys) {
        if (benefitKeys != null) {
            if (benefitKeys.length() > 0) {
                StringTokenizer st = new StringTokenizer(benefitKeys, ",");
                while (st.hasMoreTokens())
                    setPrefTrueIfPresent(st.nextToken());
            }
        }
    }

    public void setBottomMenuStyleCode(String bottomMenuStyleCode) {
        this.bottomMenuStyleCode = bottomMenuStyleCode;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_style_code", this.bottomMenuStyleCode);
        editor.commit();
    }

    /**
     * Rereads "version_update_type" when the cache is null or shorter than 5 characters; the
     * one-letter default "S" from applyServerSettings is therefore reread on every call.
     */
    public String getVersionUpdateType() {

        if (versionUpdateType == null || (versionUpdateType != null && versionUpdateType.length() < 5)) {
            versionUpdateType = preferences.getString("version_update_type", null);
        }

        return versionUpdateType;
    }

    /**
     * Stores the whole key set and seeds only new keys with false, so a key already marked true
     * keeps its mark across server refreshes. Null is ignored.
     */
    public void setBenefitMileage(Set<String> benefitKeys) {
        if (benefitKeys != null) {
            SharedPreferences.Editor editor = getEditor();
            editor.putStringSet("is_app_benefit_mileage", benefitKeys);
            for (String benefitKey : benefitKeys) {
                if (!preferences.contains(benefitKey)) {
                    editor.putBoolean(benefitKey, false);
                }
            }
            editor.commit();
        }
    }

    public void setBottomMenuType(String bottomMenuType) {
        this.bottomMenuType = bottomMenuType;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("bottom_menu_type", this.bottomMenuType);
        editor.commit();
    }

    /**
     * Rereads the stored agent on every call. When none is stored, it builds a fixed browser-style
     * string ending in the mall id, shop number and app version in brackets; that fallback is not
     * cached.
     */
    public String getUserAgent() {

        userAgent = preferences.getString("is_app_user_agent", null);

        if (userAgent == null) {
            return "Mozilla/5.0 (Linux; Android 6.0.1; SM-N920K Build/MMB29K; wv) "
                    + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 "
                    + "Mobile Safari/537.36 Cafe24Plus [android] ["
                    + getMallId() + "][" + getShopNumber() + "][" + getAppVersion() + "]";
        }
        return userAgent;
    }

    public void setBottomMenuAutoHiddenSet(boolean isAutoHiddenSet) {
        this.bottomMenuAutoHiddenSet = isAutoHiddenSet;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_bottom_menu_auto_hidden_set", this.bottomMenuAutoHiddenSet);
        editor.commit();
    }

    public void setMenuConfig(@NonNull StyleConfig menuConfig) {
        this.menuConfig = menuConfig;
    }

    /**
     * Requests the install coupon only when the server offers it and it has not been granted; its
     * callback then goes on to the push coupon. Otherwise the push check runs at once.
     */
    public void checkInstallCoupon() {
        if (isAppInstallBenifitsReceiveFlag() && !isAppInstallBenifitsReceive()) {
            requestCouponInstall("COUPON_FOR_INSTALLATION");
        } else {
            checkPushCoupon();
        }

    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void setVersionUpdateType(String versionUpdateType) {
        this.versionUpdateType = versionUpdateType;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("version_update_type", this.versionUpdateType);
        editor.commit();
    }

    /**
     * With the Korean language code, all three main push types must be accepted; with any other
     * language only manual acceptance counts. The coupon must also be offered by the server and
     * not yet granted.
     */
    public void checkPushCoupon() {
        PushSettingType type = PushSettingType.all;
        if (!getLanguageCode().equals(Locale.KOREA.getLanguage())) {
            type = PushSettingType.manual;
        }
        if (isPushAccepted(type) && isAppPushBenifitsReceiveFlag() && !isAppPushBenifitsReceive()) {
            requestCouponPush("COUPON_FOR_ACCEPTING_PUSH");
        }
    }

    /**
     * An empty cached id counts as missing, so the stored value is decrypted again; the result is
     * null when nothing is stored or decryption fails.
     */
    public String getLoginId() {

        if (loginId != null && loginId.length() > 0) {
            return loginId;
        }

        if (preferences.getString("login_id", null) != null) {
            loginId = decryptValue(preferences.getString("login_id", null));
        }
        if (loginId != null) {
            return loginId;
        }

        return null;
    }

    /**
     * Maps each shop number to its protocol flag and stores it as a JSON object; a null or empty
     * list stores an empty object, and with duplicate shop numbers the last shop wins.
     */
    public void setMultishopInfo(ArrayList<MultishopInfo> shopList) {
        Map<String, Boolean> multishopInfo = new HashMap<>();
        if (shopList != null && shopList.size() > 0) {
            for (MultishopInfo shop : shopList) {
                multishopInfo.put(shop.getShopNumber(), shop.isShopProtocol());
            }
        }
        putPreference("cstore_multishop_info", multishopInfo);
    }

    public void setUserAgent(String userAgent) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_app_user_agent", userAgent);
        editor.commit();
    }

    /**
     * Needs a client that saveWebRequest or getWebValue has already created.
     */
    public void closeWebClient() {
        webClient.close();
    }

    /**
     * Unlike getLoginId, an empty cached password is returned as it is rather than reloaded.
     */
    public String getLoginPw() {
        // 메모리 캐시
        if (loginPw != null) {
            return loginPw;
        }

        if (preferences.getString("login_pw", null) != null) {
            loginPw = decryptValue(preferences.getString("login_pw", null));
        }

        if (loginPw != null) {
            return loginPw;
        }

        return null;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getLoginButton() {
        return loginButton;
    }

    public void setHashedImei(String hashedImei) {
        this.hashedImei = hashedImei;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("is_hash_imei", this.hashedImei);
        editor.commit();
    }

    /**
     * The cache always takes the new id, but the encrypted copy is kept only while auto-login or
     * id saving is on; otherwise the stored id is removed.
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
        SharedPreferences.Editor editor = getEditor();
        if (isAutoLoginSet() || isIdSaveSet()) {
            editor.putString("login_id", encryptValue(this.loginId));
            editor.commit();
        } else {
            editor.remove("login_id");
            editor.commit();
        }
    }

    /**
     * Creates the client on first use; any load failure is logged and null is returned.
     */
    public String getWebValue(String cookie) {
        if (webClient == null)
            webClient = new WebClient(Cafe24SharedManager.getAppContext());

        String result = null;
        try {
            result = webClient.load(cookie, getAppVersion());
        } catch (Exception e) {
            CafeUtils.getInstance().logError(e.toString());
        }

        return result;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Null input or a null result from the crypto helper gives null, which setLoginId and
     * setLoginPw then store as the value.
     */
    public String encryptValue(String value) {
        if (value != null) {
            String result = CryptoUtils.getInstance().encrypt(value);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The password is stored encrypted only while auto-login is on, a stricter rule than for the
     * id, which id saving alone also keeps.
     */
    public void setLoginPw(String loginPw) {
        this.loginPw = loginPw;
        SharedPreferences.Editor editor = getEditor();
        if (isAutoLoginSet()) {
            editor.putString("login_pw", encryptValue(this.loginPw));
            editor.commit();
        } else {
            editor.remove("login_pw");
            editor.commit();
        }
    }

    public boolean isAnnounceShowDone() {
        return preferences.getBoolean("announce_show_done", false);
    }

    /**
     * Tags never passed to setCounters report 0.
     */
    public Integer getCounter(String tag) {
        if (counters.containsKey(tag))
            return counters.get(tag);
        else
            return 0;
    }

    public void setFirstAction(boolean isFirstAction) {
        this.firstAction = isFirstAction;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("first_action", this.firstAction);
        editor.commit();
    }

    public void setLoginButton(String loginButton) {
        this.loginButton = loginButton;
    }

    public String getAppName() {
        if (appName == null) {
            appName = preferences.getString("is_app_name", null);
        }
        return appName;
    }

    /**
     * Sets each listed key that exists back to false without removing it or the key set, so later
     * server logins can mark it again.
     */
    public void clearBenefitMileage(final Set<String> benefitKeys) {
        if (benefitKeys != null) {
            SharedPreferences.Editor editor = getEditor();
            for (String benefitKey : benefitKeys) {
                if (preferences.contains(benefitKey)) {
                    editor.putBoolean(benefitKey, false);
                }
            }
            editor.commit();
        }
    }

    public void setFirstPermissionPopup(boolean isPopup) {
        this.firstAction = isPopup;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_is_first_permission_popup", this.firstAction);
        editor.commit();
    }

    public void setWebviewConsoleLogView(Boolean isVisible) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("key_webview_console_log_view", isVisible);
        editor.commit();
    }

    /**
     * getPreference returns an empty string for a missing key, and that empty value falls back to
     * the default store domain resource.
     */
    public String getAppStoreDomain() {
        String appStoreDomain = (String) getPreference("key_app_store_domain", PrefType.STRING);
        if (CafeUtils.getInstance().isEmpty(appStoreDomain)) {
            appStoreDomain = context.getString(AppResources.default_app_store_domain);
        }

        return appStoreDomain;
    }

    /**
     * Runs once: it does nothing while preferences and an editor exist, so later contexts are
     * ignored. It must run before any preference access, because context, preferences, editor and
     * apiClient stay null until then. The request client is created last, after the preferences
     * are ready.
     */
    public void initialize(Context context) {

        if (preferences == null || getEditor() == null) {
            this.context = context;
            setEditor((preferences = context.getSharedPreferences("DefaultSetting", Context.MODE_PRIVATE)).edit());

            autoLoginSet = preferences.getBoolean("is_auto_login_set", true);

            apiClient = ClientFactory.create(this);
        }
    }

    /**
     * Both codes go in one commit, so getLocale never sees one updated without the other.
     */
    public void setLanguageAndCountry(String languageCode, String countryCode) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("language_code", languageCode);
        editor.putString("country_code", countryCode);
        editor.commit();
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The package's versionName is looked up once and cached in the field for later calls.
     */
    public String getAppVersion() {
        if (appVersion == null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.versionCode = 1;
                packageInfo.versionName = "1.0.0";
            }
        }

        return appVersion;
    }

    public boolean isAppInstallBenifitsReceive() {
        return preferences.getBoolean("is_app_install_benifits_receive", false);
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    public void applyServerSettings(Object settings, JSONObject extra) {
        // The previous version is read before it is overwritten, so a changed server version
        // clears the update popup flag and the popup can show again.
        String prevVersion = getServerVersion();
        ServerResponse.ServerSettings serverSettings = (ServerResponse.ServerSettings) settings;
        String currentVersion = serverSettings.get("current_version");
        if (prevVersion != null && !prevVersion.equals(currentVersion)) {
            setUpdatePopupFlag(false);

        }

        // A missing or literal "null" version stores the app's own version, so isUpdateRequired
        // then compares equal numbers and reports no update.
        if (currentVersion != null && !currentVersion.equals("null"))
            setServerVersion(currentVersion);
        else
            setServerVersion(getAppVersion());

        String updateType = serverSettings.get("update_type");

        // A missing or literal "null" update type is stored as "S".
        if (updateType != null && !updateType.equals("null")) {
            setVersionUpdateType(updateType);
        } else {
            setVersionUpdateType("S");
        }

        setShopName(serverSettings.get("mall_name"));
        setSplashUrl(serverSettings.get("splash"));
        setMallInfo(serverSettings.getMallInfo());

        // parseBoolean gives true only for "true", ignoring case, so a missing value hides the
        // menu.
        setBottomMenuDisplayed(Boolean.parseBoolean(serverSettings.get("is_display")));
        // A hidden menu forces auto-hide and its set flag off. For a shown menu, auto-hide on sets
        // the flag, and a change from auto-hidden to not clears it; isBottomMenuAutoHidden is read
        // before setBottomMenuAutoHidden overwrites it.
        if (!isBottomMenuDisplayed()) {
            setBottomMenuAutoHidden(false);
            setBottomMenuAutoHiddenSet(false);
        } else {
            boolean isAutoHidden = Boolean.parseBoolean(serverSettings.get("is_autohide"));
            if (isAutoHidden) {
                setBottomMenuAutoHiddenSet(true);
            } else if (isBottomMenuAutoHidden()) {
                setBottomMenuAutoHiddenSet(false);
            }
            setBottomMenuAutoHidden(isAutoHidden);
        }
        setBottomMenuType(serverSettings.get("type"));
        setBottomMenuBackground(serverSettings.get("background_color"));

        // The "style" type stores a style code; any other type stores the custom item list
        // instead.
        if (getBottomMenuType().equals("style"))
            setBottomMenuStyleCode(serverSettings.get("style_code"));
        else
            setBottomMenuDatas(serverSettings.getBottomMenuDatas());

        // Each of these server flags counts as true only when it equals "T" exactly.
        setAppInstallBenifitsReceiveFlag(serverSettings.get("installation").equals("T"));
        setAppPushBenifitsReceiveFlag(serverSettings.get("accepting_push").equals("T"));
        setBenefitMileage(serverSettings.getBenefitMileage());
        // The same shop list is persisted as a number-to-protocol map and kept in memory for
        // getShopList.
        setMultishopInfo(serverSettings.getShopList());
        setShopList(serverSettings.getShopList());
        setDisplayShopMoveMenu(serverSettings.get("display_shop_move_menu").equals("T"));
        setStartPagePushUsed(serverSettings.get("is_used").equals("T"));
        setScrollTransparent(serverSettings.get("is_scroll_transparent").equals("T"));
        setStatusBarBackgroundColor(serverSettings.get("statusbar_background_color"));
        setStatusBarTextColor(serverSettings.get("statusbar_text_color"));
        setLoginButton(serverSettings.get("login_button"));

        StyleConfig newConfig = serverSettings.getMenuConfig();
        if (newConfig == null) {
            setMenuConfig(new StyleConfig());
        } else {
            setMenuConfig(newConfig);
        }
    }

    /**
     * Returns an empty set when no benefit keys have been stored.
     */
    public Set<String> getBenefitMileage() {
        return preferences.getStringSet("is_app_benefit_mileage", new HashSet<String>());
    }

    public boolean isAppInstallBenifitsReceiveFlag() {
        return preferences.getBoolean("is_app_install_benifits_receive_flag", false);
    }

    public void setApiAccessAddress(String apiAccessAddress) {
        this.apiAccessAddress = apiAccessAddress;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("api_access_address", this.apiAccessAddress);
        editor.commit();
    }

    /**
     * Every tag gets the same count, replacing any earlier one.
     */
    public void setCounters(String[] tags, Integer count) {
        for (String tag : tags)
            this.counters.put(tag, count);
    }

    /**
     * Joins, with commas, every stored benefit key whose flag is false or missing. For keys first,
     * second and third with only second marked, the result is "first,third" in set order, or empty
     * when every key is marked.
     */
    public String getUnmarkedBenefitMileage() {
        Set<String> benefitKeys = getBenefitMileage();
        StringBuffer unmarkedKeys = new StringBuffer();
        for (String benefitKey : benefitKeys) {
            if (!preferences.getBoolean(benefitKey, false)) {
                if (unmarkedKeys.length() > 0)
                    unmarkedKeys.append(",");
                unmarkedKeys.append(benefitKey);
            }
        }
        return unmarkedKeys.toString();
    }

    public boolean isAppPushBenifitsReceive() {
        return preferences.getBoolean("is_app_push_benifits_receive", false);
    }

    /**
     * After 1000 * 60 = 60000 ms, the timer thread sets timeout, which isTimeout then reports.
     */
    public void startLoginTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timeout = true;
            }
        };
        timer.schedule(timerTask, 1000 * 60);
    }

    public CookieManager getCookieManager() {
        if (cookieManager == null)
            cookieManager = CookieManager.getInstance();

        return cookieManager;
    }

    public boolean isAppPushBenifitsReceiveFlag() {
        return preferences.getBoolean("is_app_push_benifits_receive_flag", false);
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("main_url", this.mainUrl);
        editor.commit();
    }

    /**
     * Cancels the pending task and the timer thread and clears timeout, so isTimeout stays false
     * until a new timer fires.
     */
    public void stopLoginTimer() {
        if (timerTask != null) timerTask.cancel();
        if (timer != null) timer.cancel();
        timeout = false;
    }

    /**
     * Reads back the map stored by setMultishopInfo; an empty map means no shops were stored.
     */
    public Map<String, Boolean> getMultishopInfo() {
        return (Map<String, Boolean>) getPreference("cstore_multishop_info", PrefType.MAP);
    }

    /**
     * Rereads the stored flag each call with a default of false, and gives false before initialize
     * has created preferences.
     */
    public boolean isAutoLoginSet() {
        // 자동 로그인 설정값
        if (preferences != null) {
            autoLoginSet = preferences.getBoolean("is_auto_login_set", false);
            return autoLoginSet;
        }

        return false;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
        SharedPreferences.Editor editor = getEditor();
        editor.putString("mall_id", this.mallId);
        editor.commit();
    }

    /**
     * Uses the first shop's language, or the stored language code when the shop list is empty.
     */
    public String getShopLanguageOrDefault() {
        if (shopList.isEmpty()) {
            return getLanguageCode();
        }

        return shopList.get(0).getLanguageCode();
    }

    public boolean isBottomMenuAutoHiddenSet() {
        // Rereads the stored flag on every call, refreshing the field.
        bottomMenuAutoHiddenSet = preferences.getBoolean("is_bottom_menu_auto_hidden_set", false);
        return bottomMenuAutoHiddenSet;
    }

    public void setShopList(ArrayList<MultishopInfo> shopList) {
        this.shopList = shopList;
    }

    /**
     * Loaded from "is_hash_imei" on first use; setHashedImei updates the cache and the stored copy
     * together.
     */
    public String getHashedImei() {
        if (hashedImei == null) {
            hashedImei = preferences.getString("is_hash_imei", null);
        }
        return hashedImei;
    }

    public boolean isFirstAction() {
        // Defaults to true until setFirstAction stores a value.
        firstAction = preferences.getBoolean("first_action", true);
        return firstAction;
    }

    public void setDisplayShopMoveMenu(boolean displayShopMoveMenu) {
        this.displayShopMoveMenu = displayShopMoveMenu;
    }

    /**
     * Tells getPreference which typed getter and default to use for a key.
     */
    public enum PrefType {
        BOOLEAN(0), INT(1), STRING(2), FLOAT(3), LONG(4), SET(5), MAP(6);

        private int value;

        PrefType(int value) {
            this.value = value;
        }
    }
}
