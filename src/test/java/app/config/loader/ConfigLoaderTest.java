/*
 * Tests of ConfigLoader. One test fetches from the local mall server and checks what the
 * preferences store and give back. The others call loadSettings directly on hand-written responses
 * to check fallback to defaults, then to stored values, then to fixed values, the error codes, and
 * how the app-settings theme is built. The shared callback records the last settings, extra JSON
 * and error code in fields. Each assertion therefore reads the most recent delivery, and the
 * fields are reset only where a test does it.
 */
package app.config.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.TestSupport;
import app.network.ApiClient;
import app.network.model.ServerResponse.ServerSettings;
import app.preferences.AppPreferences;
import app.style.FontWeight;
import app.style.StyleConfig;
import app.ui.theme.BlueLightTheme;
import app.ui.theme.IndigoDarkTheme;

import com.garnotra.ec.multishop.model.MultishopInfo;

import java.util.Collections;

import mallserver.MallServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private ServerSettings settings;
    private JSONObject extra;
    /**
     * Zero means no error was reported; the tests expect 200 and 10000.
     */
    private int errorCode;

    private final ApiClient.ResultCallback callback = new ApiClient.ResultCallback() {
        @Override
        public void onResult(ServerSettings s, JSONObject e) {
            settings = s;
            extra = e;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    };

    /**
     * Wraps sections in the envelope loadSettings reads: data("\"mall\":{}") gives
     * {"data":{"mall":{}}}.
     */
    private static String data(String sections) {
        return "{\"data\":{" + sections + "}}";
    }

    @Test
    public void configFetchedFromTheServerEndsInThePreferences() throws Exception {
        MallServer server = TestSupport.startServer();
        AppPreferences prefs = AppPreferences.getInstance();
        try {
            // This callback stores the settings in the preferences before setting the field, so
            // the wait below ends only after the storing is done.
            new ConfigLoader().execute(new ApiClient.ResultCallback() {
                @Override
                public void onResult(ServerSettings s, JSONObject e) {
                    prefs.applyServerSettings(s, e);
                    settings = s;
                }

                @Override
                public void onError(int code, String message) {
                    errorCode = code;
                }
            });
            // The wait ends on either outcome. An error leaves the preferences as they were, and
            // the assertions below then fail.
            TestSupport.until(() -> settings != null || errorCode != 0);
        } finally {
            // The server stops before the assertions, so everything checked comes from the
            // preferences.
            server.stop();
        }

        assertEquals("Garnotra Demo Mall", prefs.getShopName());
        assertEquals("custom", prefs.getBottomMenuType());
        // the server's menu items come back from the preferences' JSON
        assertEquals(5, prefs.getBottomMenuDatas().size());
        // Indexes 1 and 2 of the five items: a link item and a script item.
        assertEquals("javascript", prefs.getBottomMenuDatas().get(2).getType());
        assertEquals("openSearchLayer()", prefs.getBottomMenuDatas().get(2).getScript());
        assertEquals("product/list.html?cate_no=24", prefs.getBottomMenuDatas().get(1).getLinkUrl());
        assertEquals("IMAGE", prefs.getMallInfo().getType());
        assertEquals("DAY", prefs.getMallInfo().getCycle());
        assertEquals("7", prefs.getMallInfo().getNo());
        // Benefit mileage comes back as a set of strings.
        assertEquals(Collections.singleton("2"), prefs.getBenefitMileage());
        assertTrue(prefs.isDisplayShopMoveMenu());
        assertTrue(prefs.isAppInstallBenifitsReceiveFlag());
        assertTrue(prefs.getMenuConfig() instanceof BlueLightTheme);
        assertTrue(prefs.getMenuConfig().isEnabled());

        MultishopInfo shop = prefs.getShopList().get(0);
        assertEquals("ko", shop.getLanguageCode());
        assertEquals("KR", shop.getCountryCode());
        prefs.applyMallInfo(shop);
        assertEquals("https://" + server.address(), prefs.getMainUrl());
        assertEquals(server.address(), prefs.getApiAccessAddress());
        assertFalse(prefs.isShopProtocol());
        assertEquals("KRW", prefs.getShopCurrency());
        // The stored shop map records shop "2" with false.
        assertEquals(Boolean.FALSE, prefs.getMultishopInfo().get("2"));
    }

    @Test
    public void brokenSectionIsTakenFromTheDefaultsThenFromHardCodedValues() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // The stored shop name is the last fallback for an empty mall_name.
        prefs.setShopName("Stored Mall");
        // The response's tab_menu has only a type, its mall name is empty, and its one shop has no
        // https flag. The defaults give only a tab menu.
        String response = data("\"tab_menu\":{\"type\":\"style\"},"
                + "\"mall\":{\"mall_name\":\"\"},"
                + "\"multi_shop\":[{\"shop_no\":\"3\",\"default\":true,\"shop_name\":\"S\","
                + "\"language_code\":\"en_US\",\"language_name\":\"English\",\"currency_code\":\"USD\","
                + "\"flag_code\":\"US\",\"base_domain\":\"b\",\"primary_domain\":\"p\",\"timezone_name\":\"t\"}]");
        String defaults = data("\"tab_menu\":{\"type\":\"style\",\"background_color\":\"#000000\",\"style_code\":\"tap_menu03\"}");
        // the https flag of a shop without one comes from the stored shop map
        prefs.putPreference("cstore_multishop_info", new java.util.HashMap<>(Collections.singletonMap("3", true)));

        // loadSettings returns true and delivers through onResult.
        assertTrue(new ConfigLoader().loadSettings(response, defaults, callback));

        // Both tab-menu values come from the defaults, since the response's tab_menu lacked them.
        assertEquals("tap_menu03", settings.get("style_code"));
        assertEquals("#000000", settings.get("background_color"));
        // neither response nor defaults name the mall: the stored shop name is used
        assertEquals("Stored Mall", settings.get("mall_name"));
        // sections missing from both get hard-coded values, written back into the response
        assertEquals("F", settings.get("display_shop_move_menu"));
        assertEquals("#5D5D5D", settings.get("statusbar_background_color"));
        assertEquals("3", settings.get("timeout"));
        assertEquals("F", extra.getJSONObject("app_config").getString("display_shop_move_menu"));
        // Neither input has mall info, which gives null rather than an empty object.
        assertNull(settings.getMallInfo());
        // Shop 3 gets true from the stored map put above, and its country from flag_code.
        assertTrue(settings.getShopList().get(0).isShopProtocol());
        assertEquals("US", settings.getShopList().get(0).getCountryCode());
    }

    @Test
    public void missingOrUnreadableResponsesFallBackToTheDefaults() {
        String defaults = data("\"mall\":{\"mall_name\":\"Bundled\"}");

        // No response and no defaults gives false, with error code 200 through onError.
        assertFalse(new ConfigLoader().loadSettings(null, null, callback));
        assertEquals(200, errorCode);

        // An empty response with defaults counts as success, and the defaults' mall name is used.
        assertTrue(new ConfigLoader().loadSettings("", defaults, callback));
        assertEquals("Bundled", settings.get("mall_name"));

        // Cleared so the next assertion proves a fresh delivery rather than the last one.
        settings = null;
        // Text that is not JSON still delivers the defaults through onResult, yet the call returns
        // false.
        assertFalse(new ConfigLoader().loadSettings("<html>busy</html>", defaults, callback));
        assertEquals("Bundled", settings.get("mall_name"));

        // A JSON object without data and with no defaults reports 10000.
        assertFalse(new ConfigLoader().loadSettings("{\"nodata\":1}", null, callback));
        assertEquals(10000, errorCode);
    }

    @Test
    public void appSettingsThemeIsCustomOrPreset() {
        // A custom theme that sets the main button, menu, menu title and toggle-switch colours
        // under style02.
        String custom = "\"use_app_settings_theme\":true,\"app_settings_theme\":{\"type\":\"custom\","
                + "\"style_code\":\"style02\",\"is_applied_in_sub_pages\":\"false\",\"properties\":{"
                + "\"main_button\":{\"background\":\"#112233\",\"text_color\":\"#FFFFFF\"},"
                + "\"menu\":{\"background\":\"#EEEEEE\",\"arrow\":\"#445566\",\"text_color\":\"#222222\"},"
                + "\"menu_title\":{\"background\":\"#FAFAFA\",\"font_style\":\"bold\",\"text_color\":\"#333333\"},"
                + "\"toggle_switch\":{\"toggle_switch\":\"#FFFFFF\",\"switch_active\":\"#00AA00\",\"switch_inactive\":\"#AAAAAA\"}}}";
        new ConfigLoader().loadSettings(data(custom), null, callback);
        StyleConfig theme = settings.getMenuConfig();

        // The main button's background becomes the shape colour. The input gives no radius, so the
        // 10 comes from the loader.
        assertEquals(Color.parseColor("#112233"), theme.getShapeStyle().getColor());
        assertEquals(10f, theme.getShapeStyle().getCornerRadius(), 0f);
        // The menu arrow becomes the overlay image colour, and the menu title's background and
        // bold style become the hint style.
        assertEquals(Color.parseColor("#445566"), theme.getOverlayImage().getColor());
        assertEquals(Color.parseColor("#FAFAFA"), theme.getHintStyle().getColor());
        assertEquals(FontWeight.BOLD, theme.getHintStyle().getTextWeight());
        // The toggle's switch_active colour becomes the focus colour's active colour.
        assertEquals(Color.parseColor("#00AA00"), theme.getFocusColor().getActiveColor());
        assertTrue(theme.isFocused());
        assertTrue(theme.isSelected());
        // This custom theme reports isEnabled false even though use_app_settings_theme is true.
        assertFalse(theme.isEnabled());
        assertEquals("style02", theme.getStyleName());

        // Without a type, the style code picks a preset: style03 gives IndigoDarkTheme, enabled.
        new ConfigLoader().loadSettings(data("\"use_app_settings_theme\":true,"
                + "\"app_settings_theme\":{\"style_code\":\"style03\"}"), null, callback);
        assertTrue(settings.getMenuConfig() instanceof IndigoDarkTheme);
        assertTrue(settings.getMenuConfig().isEnabled());

        // With the theme switched off, the style code is ignored and a plain, disabled StyleConfig
        // is used.
        new ConfigLoader().loadSettings(data("\"use_app_settings_theme\":false,"
                + "\"app_settings_theme\":{\"style_code\":\"style03\"}"), null, callback);
        assertEquals(StyleConfig.class, settings.getMenuConfig().getClass());
        assertFalse(settings.getMenuConfig().isEnabled());
    }
}
