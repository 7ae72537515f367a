/*
 * Builds a ServerSettings object from the "data" object of a settings response and hands it to a
 * ResultCallback, together with extras taken from the same object. loadSettings uses a defaults
 * string in place of a blank response and also parses the defaults' own "data" object. It then
 * runs one parser per section, each in its own try, so an exception in one section does not stop
 * the others. Most section parsers read the response first, try the defaults once when a required
 * key is missing or empty, and otherwise use hard-coded values. Whichever section they settle on
 * is written back into the response object. The theme step picks a preset or custom StyleConfig,
 * and when the response object itself cannot be parsed, control goes to fallbackLoad.
 */
package app.config.loader;

import android.util.Log;

import androidx.annotation.NonNull;

import app.AppResources;
import app.network.ApiClient;
import app.network.model.ServerResponse.ServerSettings;
import app.factory.ClientFactory;
import app.menu.BottomMenuItem;
import app.mall.MallInfo;
import app.style.ColorStyle;
import app.style.FontWeight;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;
import app.ui.theme.BlueLightTheme;
import app.ui.theme.IndigoDarkTheme;
import app.ui.theme.MinimalLightTheme;
import app.ui.theme.PurpleLightTheme;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.multishop.model.MultishopInfo;
import com.garnotra.ec.utils.CafeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * appInfo, notifyError and extractExtra are used without being declared here, so they are
 * inherited from ConfigTaskBase or a class above it. Besides the log tag, this class keeps no
 * state of its own between calls.
 */
public class ConfigLoader extends ConfigTaskBase {

    /**
     * Tag for the debug line that parseBenefit logs when the mileage array is missing.
     */
    private static final String LOG_TAG = "a";

    /** builds a custom theme from the given properties */
    private StyleConfig buildCustomTheme(JSONObject properties) {
        // optJSONObject yields null for an absent or non-object section. Each block below is then
        // skipped, and its style objects keep their defaults.
        JSONObject main_button = properties.optJSONObject("main_button");
        JSONObject menu = properties.optJSONObject("menu");
        JSONObject menu_title = properties.optJSONObject("menu_title");
        JSONObject page_header = properties.optJSONObject("page_header");
        JSONObject toggle_switch = properties.optJSONObject("toggle_switch");

        /* main button theme config */
        String background = null;
        String text_color = null;
        // Every style object is created before its section is checked, so the returned theme
        // always carries all ten components, whether or not they were populated.
        ShapeStyle shapeStyle = new ShapeStyle();
        if (main_button != null) {
            // optString with no fallback returns an empty string for a missing key, which is why
            // each setter below is guarded by isEmpty rather than by a null check.
            background = main_button.optString("background");
            text_color = main_button.optString("text_color");
            if (!background.isEmpty()) shapeStyle.setColor(background);
            if (!text_color.isEmpty()) shapeStyle.setTextColor(text_color);
            // The 10f corner radius is set only when both colours are given. A button with only a
            // background, or only a text colour, keeps the ShapeStyle's own radius.
            if (!background.isEmpty() && !text_color.isEmpty()) {
                shapeStyle.setCornerRadius(10f);
            }
        }

        /* menu theme config */
        String arrow = null;
        ColorStyle borderColorStyle = new ColorStyle();
        ImageStyle overlayImageStyle = new ImageStyle();
        TextStyle labelTextStyle = new TextStyle();
        if (menu != null) {
            // background and text_color are shared by all sections, but each block reassigns them
            // before reading them, so values from main_button never carry over into the menu
            // styles.
            background = menu.optString("background");
            arrow = menu.optString("arrow");
            text_color = menu.optString("text_color");
            if (!background.isEmpty()) borderColorStyle.setColor(background);
            if (!arrow.isEmpty()) overlayImageStyle.setColor(arrow);
            if (!text_color.isEmpty()) labelTextStyle.setTextColor(text_color);
        }

        /* menu Title theme config */
        String font_style = null;
        TextStyle hintTextStyle = new TextStyle();
        if (menu_title != null) {
            background = menu_title.optString("background");
            font_style = menu_title.optString("font_style");
            text_color = menu_title.optString("text_color");
            if (!background.isEmpty()) hintTextStyle.setColor(background);
            // The match is exact and case-sensitive: "bold" gives BOLD, while "Bold" or any other
            // non-empty value gives REGULAR. An empty value leaves the weight unset.
            if (!font_style.isEmpty()) {
                if (Objects.equals(font_style, "bold"))
                    hintTextStyle.setTextWeight(FontWeight.BOLD);
                else
                    hintTextStyle.setTextWeight(FontWeight.REGULAR);
            }
            if (!text_color.isEmpty()) hintTextStyle.setTextColor(text_color);
        }

        /* page header theme config */
        String page_header_btn = null;
        ColorStyle shadowColorStyle = new ColorStyle();
        ImageStyle badgeImageStyle = new ImageStyle();
        TextStyle captionTextStyle = new TextStyle();
        if (page_header != null) {
            background = page_header.optString("background");
            page_header_btn = page_header.optString("page_header_btn");
            text_color = page_header.optString("text_color");
            if (!background.isEmpty()) shadowColorStyle.setColor(background);
            if (!page_header_btn.isEmpty()) badgeImageStyle.setColor(page_header_btn);
            if (!text_color.isEmpty()) captionTextStyle.setTextColor(text_color);
        }

        /* toggle_switch theme config */
        String switch_active = null;
        String switch_inactive = null;
        StateColorStyle hoverColorStyle = new StateColorStyle();
        StateColorStyle focusColorStyle = new StateColorStyle();
        if (toggle_switch != null) {
            // The background colour is read from a key named toggle_switch inside the
            // toggle_switch object, not from a key named background. It is applied to both the
            // active and inactive state of the hover style.
            background = toggle_switch.optString("toggle_switch");
            switch_active = toggle_switch.optString("switch_active");
            switch_inactive = toggle_switch.optString("switch_inactive");
            if (!background.isEmpty()) {
                hoverColorStyle.applyActiveColor(background, null);
                hoverColorStyle.applyInactiveColor(background, null);
            }
            // Active and inactive colours go to the focus style separately, so either one may be
            // given alone. The second argument is null in every call.
            if (!switch_active.isEmpty()) focusColorStyle.applyActiveColor(switch_active, null);
            if (!switch_inactive.isEmpty()) focusColorStyle.applyInactiveColor(switch_inactive, null);
        }

        // The theme is always marked focused. Enabled, selected and the style name are set
        // afterwards by applyAppSettingsTheme.
        final StyleConfig customTheme = new StyleConfig();
        customTheme.setFocused(true);
        customTheme.setShapeStyle(shapeStyle);
        customTheme.setBorderColor(borderColorStyle);
        customTheme.setOverlayImage(overlayImageStyle);
        customTheme.setLabelStyle(labelTextStyle);
        customTheme.setHintStyle(hintTextStyle);
        customTheme.setShadowColor(shadowColorStyle);
        customTheme.setBadgeImage(badgeImageStyle);
        customTheme.setCaptionStyle(captionTextStyle);
        customTheme.setHoverColor(hoverColorStyle);
        customTheme.setFocusColor(focusColorStyle);

        return customTheme;
    }

    /** return strictly defined preset-theme; non-null */
    private @NonNull
    static StyleConfig themeForStyleCode(@NonNull String styleCode) {
        // Each call returns a new instance. Only style02 to style05 map to subclasses; style01, an
        // empty code or any unknown code gives a plain StyleConfig.
        switch (styleCode) {
            case "style02":
                return new MinimalLightTheme();
            case "style03":
                return new IndigoDarkTheme();
            case "style04":
                return new BlueLightTheme();
            case "style05":
                return new PurpleLightTheme();
            default:
                return new StyleConfig();

        }
    }

    /**
     * Picks a StyleConfig and stores it through setStyleConfig. Unlike the section parsers, it
     * does not retry against the defaults: the flag alone decides whether the response or the
     * injected object is read.
     */
    private void applyAppSettingsTheme(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        data = isUsedInjectedData ? injectedData : data;

        StyleConfig appSettingsTheme = null;

        /* app_settings_theme */
        boolean useAppSettingsTheme = data.optBoolean("use_app_settings_theme", false);
        // use_app_settings_theme defaults to false. A missing flag and a missing
        // app_settings_theme object both end in the disabled style01 theme below.
        if (useAppSettingsTheme) {
            JSONObject jsonAppSettingsTheme = data.optJSONObject("app_settings_theme");
            if (jsonAppSettingsTheme != null) {
                String type = jsonAppSettingsTheme.optString("type", "preset");
                String is_applied_in_sub_pages = jsonAppSettingsTheme.optString("is_applied_in_sub_pages", "true");
                String style_code = jsonAppSettingsTheme.optString("style_code", "style01");

                // Boolean.parseBoolean gives true only for "true" in any case. A value such as "T"
                // or "yes" therefore turns the theme off for sub-pages.
                boolean appliedInSubPages = Boolean.parseBoolean(is_applied_in_sub_pages);
                // A custom type without a properties object falls through to the preset lookup.
                // For example, {"type":"custom","style_code":"style03"} ends as an
                // IndigoDarkTheme.
                if (type.equalsIgnoreCase("custom")) {
                    JSONObject jsonProperties = jsonAppSettingsTheme.optJSONObject("properties");
                    if (jsonProperties != null) {
                        appSettingsTheme = buildCustomTheme(jsonProperties);
                    }
                }
                if (appSettingsTheme == null) {
                    appSettingsTheme = themeForStyleCode(style_code);
                }
                // These three setters run for custom themes too, so a custom theme is also named
                // after style_code, which defaults to style01.
                appSettingsTheme.setEnabled(appliedInSubPages);
                appSettingsTheme.setSelected(true);
                appSettingsTheme.setStyleName(style_code);
            }
        }

        /* default theme */
        if (appSettingsTheme == null) {
            // The fallback theme is a plain StyleConfig with enabled set to false. Unlike the
            // branch above, it is not marked selected and gets no style name.
            appSettingsTheme = themeForStyleCode("style01");
            appSettingsTheme.setEnabled(false);
        }

        // Both paths above leave appSettingsTheme non-null, so setStyleConfig always receives a
        // theme.
        serverSettings.setStyleConfig(appSettingsTheme);
    }

    /**
     * Builds the single shop used when the response lists no shops or the multi_shop section
     * fails. It has shop number "1", is marked default, uses the Korean locale and KRW currency,
     * and has timezone name "9".
     */
    private MultishopInfo defaultShopInfo() {
        /* 다중 쇼핑몰에 대한 기본정보 */
        MultishopInfo shopInfo = new MultishopInfo();
        shopInfo.setShopNo("1");
        shopInfo.setDefault(true);
        shopInfo.setShopName("한국어 쇼핑몰");
        Locale locale = Locale.KOREA;
        String localeStr = locale.toString();
        // Locale.KOREA prints as "ko_KR", so the text before "_" gives the language code "ko",
        // while getCountry below gives the flag code "KR".
        shopInfo.setLanguageCode(localeStr.substring(0, localeStr.indexOf("_")));
        shopInfo.setLanguageName("한국어");
        shopInfo.setCurrencyCode("KRW");
        shopInfo.setFlagCode(locale.getCountry());
        // A NullPointerException raised while getting the domains is swallowed. Both domains are
        // then left unset, and the rest of the shop info is still returned.
        try {
            String baseDomain = ClientFactory.getInstance(Cafe24SharedManager.getContext()).getMallId() + ".garnotra.com";
            String primaryDomain = ClientFactory.getInstance(Cafe24SharedManager.getContext()).getPrimaryDomain();
            shopInfo.setBaseDomain(baseDomain);
            shopInfo.setPrimaryDomain(primaryDomain);
        } catch (NullPointerException ignored) {}
        shopInfo.setTimezoneName("9");
        return shopInfo;
    }

    /**
     * Unlike the other section parsers, this one returns the data object rather than a flag.
     * login_settings is required, as are both its login_button and signup_button objects;
     * getJSONObject throws for a missing one, which sends control to the catch block.
     */
    private JSONObject parseLoginSettings(JSONObject data, JSONObject injectedData, ServerSettings serverSettings, boolean isUsedInjectedData) {
        try {
            JSONObject loginSettings = (isUsedInjectedData) ? injectedData.getJSONObject("login_settings") : data.getJSONObject("login_settings");
            if (loginSettings == null)
                return data;

            /* login_button */
            JSONObject loginButton = loginSettings.getJSONObject("login_button");
            // Only a web_login type (any case) stores anything: its url, which must be non-empty,
            // becomes the login_button entry. app_login or any other type leaves that entry unset.
            String type = loginButton.optString("type", "app_login");
            if (type.equalsIgnoreCase("web_login")) { // 외부 URL 로그인
                String loginUrl = loginButton.getString("url");
                if(CafeUtils.getInstance().isEmpty(loginUrl))
                    throw new JSONException("Json Exception");
                serverSettings.put("login_button", loginUrl);
            }

            /* signup_button */
            JSONObject signupButton = loginSettings.getJSONObject("signup_button");
            // Sign-up is off by default. Only when is_used is true must the url be present and
            // non-empty, and it then becomes the signup_button entry.
            boolean isUsed = signupButton.optBoolean("is_used", false);
            if (isUsed) {
                String signupUrl = signupButton.getString("url");
                if(CafeUtils.getInstance().isEmpty(signupUrl))
                    throw new JSONException("Json Exception");
                serverSettings.put("signup_button", signupUrl);
            }

            // The settings are copied back into data, so when they came from the injected object,
            // the response now carries them too.
            data.put("login_settings", loginSettings);
        } catch (JSONException ignored) {
            // 내부 JSON 을 얻기위해 다시 실행
            if (isUsedInjectedData || injectedData == null) {
                // Once the defaults have been tried or are absent, login_settings is replaced by
                // an app_login button with an empty url. Entries put into serverSettings before
                // the failure stay there; for example, a login_button url stored before a missing
                // signup_button is kept.
                try {
                    JSONObject fallback = new JSONObject();
                    JSONObject fallbackButton = new JSONObject();
                    fallbackButton.put("type", "app_login");
                    fallbackButton.put("url", "");
                    fallback.put("login_button", fallbackButton);
                    data.put("login_settings", fallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            } else {
                // Retries with the injected object. The retry's outcome is ignored, and the same
                // data object is returned.
                parseLoginSettings(data, injectedData, serverSettings, true);
                return data;
            }
        }
        return data;
    }

    /**
     * The boolean parsers from here on return false only when the response section failed and the
     * injected object was then tried; the retry's own result is not passed on, and loadSettings
     * ignores the value. This one stores display_shop_move_menu as "T" only when it equals "true"
     * in any case, and as "F" otherwise.
     */
    private boolean parseAppConfig(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject appConfig = null;

        try {
            appConfig = isUsedInjectedData ? injectedData.getJSONObject("app_config") : data.getJSONObject("app_config");
            String shopMoveMenu = appConfig.getString("display_shop_move_menu");
            if(CafeUtils.getInstance().isEmpty(shopMoveMenu))
                throw new JSONException("Json Exception");
            serverSettings.put("display_shop_move_menu", shopMoveMenu.equalsIgnoreCase("true") ? "T" : "F");
            data.put("app_config", appConfig);
        } catch (JSONException e) {
            // When the app_config object itself was missing, appConfig is still null here, and the
            // log carries the text "null".
            CafeUtils.getInstance().sendLog(String.valueOf(appConfig));
            // This branch runs when the defaults were already read or were never parsed. It writes
            // "F" both to serverSettings and to a replacement app_config section, so data stays
            // complete.
            if( isUsedInjectedData || injectedData == null ) {
                serverSettings.put("display_shop_move_menu", "F");
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("display_shop_move_menu", "F");
                    data.put("app_config", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                // With the flag now true, the retry cannot recurse again, so the depth is at most
                // two.
                parseAppConfig(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * service_status, current_version and update_type are all required. The catch takes Exception
     * rather than JSONException so that the generic exception thrown below also reaches the
     * fallback.
     */
    private boolean parseAppVersion(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        try {
            JSONObject app = isUsedInjectedData ? injectedData.getJSONObject("app") : data.getJSONObject("app");
            String serviceStatus = app.getString("service_status");
            String currentVersion = app.getString("current_version");
            String updateType = app.getString("update_type");

            // update_type is normalised before the emptiness check: "f" or "F" gives "F", and
            // anything else, even an empty string, gives "S".
            updateType = updateType.equalsIgnoreCase("F") ? "F" : "S";
            if(CafeUtils.getInstance().isEmpty(serviceStatus) || CafeUtils.getInstance().isEmpty(currentVersion) || CafeUtils.getInstance().isEmpty(updateType))
                throw new Exception("Json Exception");

            serverSettings.put("service_status", serviceStatus);
            serverSettings.put("current_version", currentVersion);
            serverSettings.put("update_type", updateType);

            data.put("app", app);
        } catch (Exception e) {
            // Logs the whole data object here, not only the section as the other parsers do.
            CafeUtils.getInstance().sendLog(data.toString());
            if( isUsedInjectedData || injectedData == null ) {
                // The fallback uses status "4", the version reported by appInfo (or "10.0.10000"
                // when that is null), and update type "S", and mirrors the same three values into
                // data.
                String serviceStatus = "4";
                String version = appInfo.getAppVersion();
                if( version == null )
                    version = "10.0.10000";
                serverSettings.put("service_status", serviceStatus);
                serverSettings.put("current_version", version);
                serverSettings.put("update_type", "S");
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("service_status", serviceStatus);
                    fallback.put("current_version", version);
                    fallback.put("update_type", "S");
                    data.put("app", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseAppVersion(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * installation and accepting_push are both required. Each becomes "T" for "true" in any case
     * and "F" otherwise; for example, "TRUE" gives "T" and "yes" gives "F".
     */
    private boolean parseProvideBenefit(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject provideBenefit = null;

        try {
            provideBenefit = isUsedInjectedData ? injectedData.getJSONObject("provide_benefit") : data.getJSONObject("provide_benefit");

            String installation = provideBenefit.getString("installation").equalsIgnoreCase("true") ? "T" : "F";
            String accepting_push = provideBenefit.getString("accepting_push").equalsIgnoreCase("true") ? "T" : "F";
            serverSettings.put("installation", installation);
            serverSettings.put("accepting_push", accepting_push);

            data.put("provide_benefit", provideBenefit);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(provideBenefit));
            if( isUsedInjectedData || injectedData == null ) {
                // Both flags default to "F" when neither source supplies the section.
                serverSettings.put("installation", "F");
                serverSettings.put("accepting_push", "F");
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("installation", "F");
                    fallback.put("accepting_push", "F");
                    data.put("provide_benefit", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseProvideBenefit(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a non-empty mall_name. When neither source has one, the fallback asks appInfo for
     * the shop name.
     */
    private boolean parseMall(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject mall = null;
        try {
            mall = isUsedInjectedData ? injectedData.getJSONObject("mall") : data.getJSONObject("mall");
            String mallName = mall.getString("mall_name");
            if(CafeUtils.getInstance().isEmpty(mallName)) throw new JSONException("Json Exception");
            serverSettings.put("mall_name", mallName);
            data.put("mall", mall);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(mall));
            if( isUsedInjectedData || injectedData == null ) {
                String mallName;
                try {
                    // A NullPointerException here, for example from appInfo being null, falls back
                    // to the fixed name "plusmall".
                    mallName = appInfo.getShopName();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    mallName = "plusmall";
                }
                serverSettings.put("mall_name", mallName);
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("mall_name", mallName);
                    data.put("mall", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseMall(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the shop list. A present but empty array yields only the default shop. A single
     * element with a missing or empty required field fails the whole section, and shops already
     * read are discarded.
     */
    private boolean parseMultiShop(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONArray shopArray = null;
        try {
            shopArray = isUsedInjectedData ? injectedData.getJSONArray("multi_shop") : data.getJSONArray("multi_shop");
            ArrayList<MultishopInfo> multiShops = new ArrayList<>();
            if(shopArray != null && shopArray.length() > 0) {
                // Per-shop HTTPS redirect flags held by appInfo, keyed by shop number. They are
                // consulted only when an entry has no readable use_redirect_https boolean.
                Map<String, Boolean> redirectHttpsByShopNo = appInfo.getMultishopInfo();
                for(int i = 0; i < shopArray.length(); i++) {
                    JSONObject shopObject = shopArray.getJSONObject(i);
                    MultishopInfo shopInfo = new MultishopInfo();
                    String shopNo = shopObject.getString("shop_no");
                    boolean isDefault = shopObject.getBoolean("default");
                    String shopName = shopObject.getString("shop_name");
                    String language = shopObject.getString("language_code");
                    String language_name = shopObject.getString("language_name");
                    String currency = shopObject.getString("currency_code");
                    String flagCode = shopObject.getString("flag_code");
                    String baseDomain = shopObject.getString("base_domain");
                    String primaryDomain = shopObject.getString("primary_domain");
                    String timezoneName = shopObject.getString("timezone_name");
                    // Stays false when neither the entry nor the appInfo map supplies a value for
                    // this shop number.
                    boolean redirect_https = false;
                    try {
                        redirect_https = shopObject.getBoolean("use_redirect_https");
                    } catch (Exception ignored) {
                        if( redirectHttpsByShopNo.containsKey(shopNo))
                            redirect_https = redirectHttpsByShopNo.get(shopNo);
                    }
                    // This check runs after all the getString calls. A missing key has already
                    // thrown before this point, and an empty one throws here; both reach the catch
                    // below.
                    if(CafeUtils.getInstance().isEmpty(shopNo) || CafeUtils.getInstance().isEmpty(shopName) || CafeUtils.getInstance().isEmpty(language) || CafeUtils.getInstance().isEmpty(language_name) || CafeUtils.getInstance().isEmpty(currency)
                            || CafeUtils.getInstance().isEmpty(flagCode) || CafeUtils.getInstance().isEmpty(baseDomain) || CafeUtils.getInstance().isEmpty(primaryDomain) || CafeUtils.getInstance().isEmpty(timezoneName)) {
                        throw new JSONException("Json Exception");
                    }

                    shopInfo.setShopNo(shopNo);
                    shopInfo.setDefault(isDefault);
                    shopInfo.setShopName(shopName);
                    // The language is the text before the first "_", so "ko_KR" gives "ko". A code
                    // without "_" is kept whole.
                    shopInfo.setLanguageCode(language.split("_")[0]);
                    shopInfo.setLanguageName(language_name);
                    shopInfo.setCurrencyCode(currency);
                    // Keeps the text after the last "_", so "ko_KR" gives "KR". With no "_",
                    // lastIndexOf returns -1, the substring starts at 0, and the whole code is
                    // kept.
                    shopInfo.setFlagCode(flagCode.substring(flagCode.lastIndexOf("_") + 1));
                    shopInfo.setBaseDomain(baseDomain);
                    shopInfo.setPrimaryDomain(primaryDomain);
                    shopInfo.setTimezoneName(timezoneName);
                    shopInfo.setUseRedirectHttps(redirect_https);

                    multiShops.add(shopInfo);
                }
            } else {
                // An empty array still counts as success: the default shop is stored and true is
                // returned.
                multiShops.add(defaultShopInfo());
            }
            serverSettings.setMultiShops(multiShops);
            data.put("multi_shop", shopArray);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(shopArray));
            // When the defaults are used up, the list holds only the default shop, and multi_shop
            // in data is replaced by an empty string rather than an array.
            if( isUsedInjectedData || injectedData == null ) {
                ArrayList<MultishopInfo> multiShops = new ArrayList<>();
                multiShops.add(defaultShopInfo());
                serverSettings.setMultiShops(multiShops);
                shopArray = new JSONArray();
                try {
                    data.put("multi_shop", "");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return true;
            } else {
                parseMultiShop(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Popup data is read only from the response. There is no retry against the injected object,
     * and the method always returns true. Every field uses optString with a default, so only a
     * missing popup object leads to the catch.
     */
    private boolean parsePopup(JSONObject data, @NonNull ServerSettings serverSettings) {
        JSONObject popupObject = null;
        try {
            popupObject = data.getJSONObject("popup");
            MallInfo popup = new MallInfo();
            popup.setPopupId(popupObject.optString("popup_id", ""));
            popup.setShopNo(popupObject.optString("shop_no", ""));
            popup.setPopupType(popupObject.optString("popup_type", ""));
            popup.setPopupStatus(popupObject.optString("popup_status", ""));
            popup.setBeginDatetime(popupObject.optString("begin_datetime", ""));
            popup.setEndDatetime(popupObject.optString("end_datetime", ""));
            // popup_type defaults to "", so this comparison cannot throw. Only "IMAGE" (exact
            // case) reads the image and link fields; every other type, including an empty one, is
            // treated as a notice with title and content.
            if (popup.getPopupType().equals("IMAGE")) {
                popup.setPopupImage(popupObject.optString("popup_image", ""));
                popup.setUseLink(popupObject.optBoolean("use_link", false));
                popup.setLinkType(popupObject.optString("link_type", ""));
                popup.setLinkUrl(popupObject.optString("link_url", ""));
                popup.setCloseOptionType(popupObject.optString("close_option_type", "DAY"));
            } else {
                popup.setPopupTitle(popupObject.optString("popup_title", ""));
                popup.setNoticeContent(popupObject.optString("notice_content", ""));
                popup.setDisplayCycleType(popupObject.optString("display_cycle_type", "ALWAYS"));
            }
            serverSettings.setPopup(popup);
            data.put("popup", popupObject);
        } catch (JSONException e) {
            // A missing popup clears the popup in serverSettings and leaves an empty string under
            // popup in data.
            serverSettings.setPopup(null);
            try {
                data.put("popup", "");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Only a missing benefit object triggers the retry or fallback. A missing mileage array inside
     * it is only logged and leaves the mileage set unset, while the benefit object is still copied
     * back.
     */
    private boolean parseBenefit(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        // 현재는 마일리지 정보만 존재
        JSONObject benefit = null;
        try {
            benefit = isUsedInjectedData ? injectedData.getJSONObject("benefit") : data.getJSONObject("benefit");
            try {
                JSONArray mileage = benefit.getJSONArray("mileage");
                // A set keeps member group numbers unique, so duplicates in the array collapse
                // into one entry. An element that getString rejects is skipped on its own, without
                // failing the rest.
                Set<String> mileageArray = new HashSet<>();
                if(mileage.length() > 0) {
                    for(int i = 0; i < mileage.length(); i++) {
                        try {
                            String member_group_no = mileage.getString(i);
                            mileageArray.add(member_group_no);
                        } catch (JSONException ignored) {}
                    }
                }
                serverSettings.setMileage(mileageArray);
            } catch (JSONException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
            data.put("benefit", benefit);
        } catch (JSONException e) {
            // This branch has no return of its own. It stores an empty mileage set and a benefit
            // object with an empty array, then reaches the final return true.
            if( isUsedInjectedData || injectedData == null ) {
                Set<String> mileage = new HashSet<>();
                serverSettings.setMileage(mileage);
                try {
                    JSONObject benefitObject = new JSONObject();
                    benefitObject.put("mileage", new JSONArray());
                    data.put("benefit", benefitObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            } else {
                // False is returned even if this retry succeeds.
                parseBenefit(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads start_page.push.is_used, which must be non-empty, and stores it as "T" or "F" under
     * the key is_used.
     */
    private boolean parseStartPagePush(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject push = null;
        try {
            push = isUsedInjectedData ? injectedData.getJSONObject("start_page").getJSONObject("push") : data.getJSONObject("start_page").getJSONObject("push");
            String isUsed = push.getString("is_used");
            if(CafeUtils.getInstance().isEmpty(isUsed))
                throw new JSONException("Json exception");
            serverSettings.put("is_used", isUsed.equalsIgnoreCase("true") ? "T" : "F");
            // start_page is looked up again on the source object, because push is only its nested
            // child and the whole start_page object is what gets copied back.
            data.put("start_page", (isUsedInjectedData ? injectedData : data).getJSONObject("start_page"));
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(push));
            if( isUsedInjectedData || injectedData == null ) {
                serverSettings.put("is_used", "F");
                try {
                    // The fallback start_page holds only a push object whose is_used is "F".
                    JSONObject fallback = new JSONObject();
                    fallback.put("is_used", "F");
                    JSONObject startPage = new JSONObject();
                    startPage.put("push", fallback);
                    data.put("start_page", startPage);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseStartPagePush(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a splash image for the device density and a timeout. The fallback uses an empty
     * image with a timeout of "3" and gives each of the three density keys an empty value in data.
     */
    private boolean parseSplash(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject splashObject = null;
        try {
            splashObject = isUsedInjectedData ? injectedData.getJSONObject("splash") : data.getJSONObject("splash");

            // Only the key for the current density is consulted, so an image given for another
            // density does not fill a gap.
            String splash = splashImageForDensity(CafeUtils.getInstance().getDensity(), splashObject);
            String timeout = splashObject.getString("timeout");

            // 모든 빈 값에 대한 예외처리.
            if(CafeUtils.getInstance().isEmpty(splash) || CafeUtils.getInstance().isEmpty(timeout))
                throw new JSONException("Json Exception");

            serverSettings.put("splash", splash);
            serverSettings.put("timeout", timeout);

            data.put("splash", splashObject);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(splashObject));
            if( isUsedInjectedData || injectedData == null ) {
                serverSettings.put("splash", "");
                serverSettings.put("timeout", "3");
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("xhdpi", "");
                    fallback.put("xxhdpi", "");
                    fallback.put("xxxhdpi", "");
                    fallback.put("timeout", "3");
                    data.put("splash", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseSplash(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * type and background_color are required. A type of "style" needs only an optional style_code.
     * Any other type needs a menus array in which every entry carries every required key;
     * otherwise the whole section fails.
     */
    private boolean parseTabMenu(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject tabMenuObject = null;
        try {
            tabMenuObject = (isUsedInjectedData) ? injectedData.getJSONObject("tab_menu") : data.getJSONObject("tab_menu");
            String type = tabMenuObject.getString("type");
            String background_color = tabMenuObject.getString("background_color");
            // is_display and is_autohide are optional booleans that default to true and false.
            // They are stored as the strings "true" and "false".
            boolean is_display = tabMenuObject.optBoolean("is_display", true);
            boolean is_autohide = tabMenuObject.optBoolean("is_autohide", false);
            // 모든 빈 값에 대한 예외처리.
            if(CafeUtils.getInstance().isEmpty(type) || CafeUtils.getInstance().isEmpty(background_color))
                throw new JSONException("Json Exception");
            serverSettings.put("type", type);
            serverSettings.put("background_color", background_color);
            serverSettings.put("is_display", String.valueOf(is_display));
            serverSettings.put("is_autohide", String.valueOf(is_autohide));

            // The type is read back from serverSettings, where it was stored just above, so this
            // amounts to an exact comparison of type with "style".
            if (serverSettings.get("type").equals("style")) {
                // style_code
                String style_code = tabMenuObject.optString("style_code", "tap_menu01");
                serverSettings.put("style_code", style_code);
            } else {
                // menu
                JSONArray menu = tabMenuObject.getJSONArray("menus");
                // Items keep their array order; sort_order is passed to each BottomMenuItem, but
                // nothing is sorted here. tabmenu_type defaults to "redirect" and javascript to an
                // empty string.
                ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();
                for (int i = 0; i < menu.length(); i++) {
                    JSONObject object = menu.getJSONObject(i);
                    String linkCode = object.getString("link_code");
                    boolean bIsDisplay = object.getBoolean("is_display");
                    String title = object.getString("title");
                    String image = object.getString("image");
                    String link = object.getString("link");
                    String selected_title = object.getString("selected_title");
                    String selected_image = object.getString("selected_image");
                    String selected_link = object.getString("selected_link");
                    String tabmenu_type = object.optString("tabmenu_type", "redirect");
                    String javascript = object.optString("javascript", "");
                    int sort_order = object.getInt("sort_order");
                    BottomMenuItem item = new BottomMenuItem(linkCode,
                            sort_order,
                            bIsDisplay,
                            title,
                            image,
                            link,
                            selected_title,
                            selected_image,
                            selected_link,
                            tabmenu_type,
                            javascript);
                    bottomMenuItems.add(item);
                }
                serverSettings.setMenuItems(bottomMenuItems);
            }
            data.put("tab_menu", tabMenuObject);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(tabMenuObject));
            // The fallback switches to the "style" type with tap_menu01. It does not set
            // background_color or menu items, so values stored before a failure remain in
            // serverSettings.
            if( isUsedInjectedData || injectedData == null ) {
                serverSettings.put("is_display", "true");
                serverSettings.put("is_autohide", "false");
                serverSettings.put("type", "style");
                String style_code = "tap_menu01";
                serverSettings.put("style_code", style_code);
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("type", "style");
                    fallback.put("style_code", style_code);
                    data.put("tab_menu", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseTabMenu(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /**
     * All three keys are required. The colours are stored under statusbar_-prefixed keys, so they
     * do not clash with the background_color key written by parseTabMenu.
     */
    private boolean parseStatusBar(JSONObject data, JSONObject injectedData, @NonNull ServerSettings serverSettings, boolean isUsedInjectedData) {
        JSONObject statusBar = null;
        try {
            statusBar = isUsedInjectedData ? injectedData.getJSONObject("statusbar") : data.getJSONObject("statusbar");
            String is_scroll_transparent = statusBar.getString("is_scroll_transparent");
            String statusbar_background_color = statusBar.getString("background_color");
            String statusbar_text_color = statusBar.getString("text_color");

            serverSettings.put("is_scroll_transparent", is_scroll_transparent.equalsIgnoreCase("true") ? "T" : "F");
            serverSettings.put("statusbar_background_color", statusbar_background_color);
            serverSettings.put("statusbar_text_color", statusbar_text_color);
            data.put("statusbar", statusBar);
        } catch (JSONException e) {
            CafeUtils.getInstance().sendLog(String.valueOf(statusBar));
            if( isUsedInjectedData || injectedData == null ) {
                // The fallback turns transparency off and uses #5D5D5D for the background and
                // white for the text.
                serverSettings.put("is_scroll_transparent", "F");
                serverSettings.put("statusbar_background_color", "#5D5D5D");
                serverSettings.put("statusbar_text_color", "white");
                try {
                    JSONObject fallback = new JSONObject();
                    fallback.put("is_scroll_transparent", "F");
                    fallback.put("background_color", "#5D5D5D");
                    fallback.put("text_color", "white");
                    data.put("statusbar", fallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return true;
            } else {
                parseStatusBar(data, injectedData, serverSettings, true);
                return false;
            }
        }
        return true;
    }

    /** Parses the response; when it is not usable, the given defaults are parsed instead. */
    public boolean loadSettings(String responseString, String defaults, @NonNull ApiClient.ResultCallback callback) {
        // Starts false and becomes true only when a blank response is replaced by the defaults. It
        // tells every parser to read from the injected object first.
        boolean isUsedInjectedData = false;
        if (!CafeUtils.getInstance().hasValue(responseString)) {
            CafeUtils.getInstance().sendLog(responseString);
            // With neither a response nor defaults there is nothing to parse, so the callback gets
            // error 200 with the app's error message and false is returned.
            if ( CafeUtils.getInstance().hasValue(defaults) ) {
                responseString = defaults;
                isUsedInjectedData = true;
            } else {
                notifyError(200, Cafe24SharedManager.getContext().getString(AppResources.error_message), callback);
                return false;
            }
        }

        try {
            // A response that is not JSON, or one without a data object, throws here and goes to
            // fallbackLoad.
            JSONObject response = new JSONObject(responseString).getJSONObject("data");
            JSONObject injectedData = null;
            try {
                // injectedData stays null when the defaults are absent or unparseable, and sections
                // then use hard-coded fallbacks. When the response itself came from the defaults,
                // both objects are parsed from the same string.
                injectedData = new JSONObject(defaults).getJSONObject("data");
            } catch (Exception ignored) {}

            // A new ServerSettings is made for each call. Every parser below writes into this one
            // object, which is handed to the callback at the end.
            ServerSettings serverSettings = new ServerSettings();

            // With a null callback nothing is parsed, and the method still returns true.
            if (callback != null) {
                try {
                    // Each parser sits in its own try, so an exception it throws skips only that
                    // section and the rest still run. Their boolean results are discarded.
                    parseAppVersion(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) {}
                try {
                    parseMall(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) {}
                try {
                    parseTabMenu(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) {}
                try {
                    parseSplash(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) {}
                try {
                    parsePopup(response, serverSettings);
                } catch (Exception e) {}
                try {
                    parseProvideBenefit(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseBenefit(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseMultiShop(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseAppConfig(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseStartPagePush(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseStatusBar(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    parseLoginSettings(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (Exception e) { }
                try {
                    // Theme errors are not dropped: they are reported as one JSON log entry
                    // carrying the class name, the message and the stack trace.
                    applyAppSettingsTheme(response, injectedData, serverSettings, isUsedInjectedData);
                } catch (RuntimeException e) {
                    String className = this.getClass().getSimpleName();
                    String message = e.getMessage();
                    JSONObject jsonObject = new JSONObject();
                    String stackTrace = Arrays.toString(e.getStackTrace());
                    jsonObject.put("class_name", className);
                    jsonObject.put("message", message);
                    jsonObject.put("stack_trace", stackTrace);
                    CafeUtils.getInstance().sendLog(jsonObject.toString());
                }
                // extractExtra receives the response after the parsers have written their chosen
                // or fallback sections back into it.
                callback.onResult(serverSettings, extractExtra(response));
            }
            return true;
        } catch ( Exception e ) {
            // When the response object itself cannot be parsed, control goes to fallbackLoad, and
            // false is returned whatever the retry does.
            fallbackLoad(defaults, isUsedInjectedData, callback, null);
        }
        return false;
    }

    /**
     * Retries once from the defaults when they exist and were not already the source; otherwise it
     * reports error 10000. A retry that read the defaults comes back here with the flag set, which
     * ends in the error rather than another retry. It always returns false.
     */
    public boolean fallbackLoad(String defaults, boolean isUsedInjectedData, ApiClient.ResultCallback callback, JSONObject injectedData) {
        if (!isUsedInjectedData && CafeUtils.getInstance().hasValue(defaults)) {
            loadSettings(null, defaults, callback);
        } else {
            notifyError(10000, Cafe24SharedManager.getContext().getString(AppResources.error_message), callback);
        }

        return false;
    }

    /**
     * Picks the splash image key by density: "xxxhdpi" and "xxhdpi" (any case) use their own keys,
     * and every other density, including lower ones, uses "xhdpi". A missing key gives null.
     */
    public String splashImageForDensity(String density, JSONObject splashObject) {
        return density.equalsIgnoreCase("xxxhdpi") ?
                splashObject.optString("xxxhdpi", null) : (density.equalsIgnoreCase("xxhdpi") ?
                splashObject.optString("xxhdpi", null) : splashObject.optString("xhdpi", null));
    }
}
