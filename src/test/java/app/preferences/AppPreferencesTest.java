/*
 * Exercises the AppPreferences singleton against a local MallServer under Robolectric. It covers
 * login and logout state, the benefit coupon requests and their retry, how credentials are stored,
 * web values kept per cookie, version comparison, restoring the locale, and reading a stored menu.
 * Each test starts a fresh server, points the preferences at its address and fixes an en-US
 * locale. Asynchronous calls report through one shared callback that fills either the success
 * field or the error field, and TestSupport.until polls for that. Server failures are scripted
 * with failNext, and recorded requests are filtered to count benefit calls.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import app.TestSupport;
import app.network.ApiClient;
import app.network.model.ServerResponse;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.pushsetting.PushSettingType;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private AppPreferences prefs;
    private MallServer server;
    /**
     * The callback writes success and error, and the tests poll them. A test that makes a second
     * call with the same callback must first set the field back to null, or the wait returns at
     * once on the old value.
     */
    private Object success;
    private CommonErrorCode error;

    private final ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onError(CommonErrorCode e) {
            error = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        prefs = AppPreferences.getInstance();
        server = TestSupport.startServer();
        // Sends every API call in the test to the server started just above, so the server records
        // each request for benefitRequests.
        prefs.setApiAccessAddress(server.address());
        prefs.setLanguageAndCountry("en", "US");
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next setUp starts a new one through
        // TestSupport.startServer.
        server.stop();
    }

    /**
     * Builds the credential argument for requestLogin: "id:pw" as UTF-8 bytes, encoded in Base64
     * without line breaks. For example, id "a" and pw "b" encode the three bytes of "a:b".
     */
    private static String authssl(String id, String pw) {
        return Base64.encodeToString((id + ":" + pw).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private SharedPreferences stored() {
        // Opens the same "DefaultSetting" file the preferences write to. Tests can then see
        // exactly which keys exist and what raw text they hold, without the getters' decoding.
        return RuntimeEnvironment.getApplication().getSharedPreferences("DefaultSetting", Context.MODE_PRIVATE);
    }

    private List<String> benefitRequests() {
        // Keeps only requests containing the benefit path, in the order the server received them,
        // so get(0) is the first coupon request.
        return server.requests().stream().filter(r -> r.contains("/api/app/benefit"))
                .collect(Collectors.toList());
    }

    @Test
    public void loginMarksBenefitsAndLogoutResetsTheUser() {
        // Marks mileage benefit "2" as unmarked before login. The asserts below expect a login
        // into group "2" to consume it ("") and the logout to restore it.
        prefs.setBenefitMileage(Collections.singleton("2"));
        prefs.requestLogin(authssl("buyer01", "winter-2026"), "logincheck", callback);
        // Login finishes asynchronously, so this waits until the callback has stored a result.
        TestSupport.until(() -> success != null);

        assertEquals("2", prefs.getGroupNo());
        assertTrue(prefs.isLoginInProgress());
        assertEquals("", prefs.getUnmarkedBenefitMileage());
        assertEquals("2", ((ServerResponse.LoginResult) success).get("benefit_mileage"));
        // "logincheck" asks for no coupon
        assertTrue(benefitRequests().isEmpty());

        // a failed logout leaves the user as they were
        server.failNext("/api/app/logout", 1);
        // The failure count of 1 covers only this logout. The next logout reaches the server
        // normally.
        prefs.requestLogout(callback);
        TestSupport.until(() -> error != null);
        assertTrue(prefs.isLoginInProgress());

        // Without clearing success, the wait below would return at once on the login result rather
        // than the second logout's.
        success = null;
        prefs.requestLogout(callback);
        TestSupport.until(() -> success != null);
        assertFalse(prefs.isLoginInProgress());
        assertNull(prefs.getGroupNo());
        assertEquals("2", prefs.getUnmarkedBenefitMileage());
    }

    @Test
    public void failedLoginKeepsNoLoginState() {
        // A wrong password makes the server reject the login, which arrives through onError.
        prefs.requestLogin(authssl("buyer01", "wrong"), "autologin", callback);
        TestSupport.until(() -> error != null);

        assertEquals(CommonErrorCode.SERVER_ERROR, error);
        assertFalse(prefs.isLoginInProgress());
        assertNull(prefs.getProvider());
    }

    @Test
    public void loginAsksForTheInstallCouponThenThePushCoupon() {
        // Both benefit flags and manual push acceptance are set, so that login goes on to ask for
        // both coupons.
        prefs.setAppInstallBenifitsReceiveFlag(true);
        prefs.setAppPushBenifitsReceiveFlag(true);
        prefs.setPushAccepted(PushSettingType.manual, true);

        prefs.requestLogin(authssl("sns_buyer", "kakao-9911"), "autologin", callback);
        // Waits on the push flag because the push coupon is requested after the install coupon.
        // Once it is set, both requests are recorded.
        TestSupport.until(prefs::isAppPushBenifitsReceive);

        assertEquals("kakao", prefs.getProvider());
        assertTrue(prefs.isAppInstallBenifitsReceive());
        assertEquals(2, benefitRequests().size());
        assertTrue(benefitRequests().get(0).contains("COUPON_FOR_INSTALLATION"));
        assertTrue(benefitRequests().get(1).contains("COUPON_FOR_ACCEPTING_PUSH"));
    }

    @Test
    public void failedCouponIsRetriedOnce() {
        prefs.setAppInstallBenifitsReceiveFlag(true);
        prefs.setAppPushBenifitsReceiveFlag(true);
        prefs.setPushAccepted(PushSettingType.manual, true);
        // Only the first benefit request fails. The expected three requests are: the failed
        // install coupon, its retry, then the push coupon.
        server.failNext("/api/app/benefit", 1);

        prefs.checkInstallCoupon();
        // The retry is posted with a delay. untilDelayedTask waits until it is posted, and idling
        // the main looper for a second runs it.
        TestSupport.untilDelayedTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.until(prefs::isAppPushBenifitsReceive);
        assertEquals(3, benefitRequests().size());

        // a push coupon that fails twice is not asked for a third time
        prefs.setAppPushBenifitsReceive(false);
        // Five failures are more than the code will ask for, so every push coupon request fails.
        // The first try and its single retry become benefit requests 4 and 5.
        server.failNext("/api/app/benefit", 5);
        prefs.checkPushCoupon();
        TestSupport.untilDelayedTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.until(() -> benefitRequests().size() == 5);
        // Another five idle seconds give any further scheduled attempt time to run, so the count
        // staying at 5 shows no third try exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(5, benefitRequests().size());
        assertFalse(prefs.isAppPushBenifitsReceive());
    }

    @Test
    public void credentialsAreStoredEncryptedOnlyWhenTheUserAsks() {
        // With both save options off, setting the id and password writes neither key.
        prefs.setAutoLoginSet(false);
        prefs.setLoginId("buyer01");
        prefs.setLoginPw("winter-2026");
        assertFalse(stored().contains("login_id"));
        assertFalse(stored().contains("login_pw"));

        // Saving the id is now on, so login_id is written, but its stored text differs from the
        // plain id.
        prefs.setIdSaveSet(true);
        prefs.setLoginId("buyer01");
        prefs.setLoginPw("winter-2026");
        assertNotEquals("buyer01", stored().getString("login_id", null));
        assertFalse(stored().contains("login_pw"));

        // Turning auto login on writes the password that was set earlier, without another
        // setLoginPw call.
        prefs.setAutoLoginSet(true);
        assertTrue(stored().contains("login_pw"));
        // Dropping the in-memory accounts forces the getters to decode from storage, so equal
        // plain values prove the stored round trip.
        prefs.clearCachedAccounts();
        assertEquals("buyer01", prefs.getLoginId());
        assertEquals("winter-2026", prefs.getLoginPw());

        // a value this install did not encrypt reads as no value
        stored().edit().putString("login_id", "YnV5ZXIwMQ==").commit();
        // The cache must be cleared again so getLoginId reads the planted value instead of the
        // cached id.
        prefs.clearCachedAccounts();
        assertNull(prefs.getLoginId());

        // turning auto login off drops the password and keeps the saved id
        prefs.setLoginId("buyer01");
        prefs.setAutoLoginSet(false);
        assertFalse(stored().contains("login_pw"));
        assertTrue(stored().contains("login_id"));
    }

    @Test
    public void webValuesAreKeptPerCookieAndAppVersion() {
        // Web values are stored per cookie key with the last write winning, so c1 ends as "cart=4"
        // and unknown c3 gives null. After the app version changes, earlier values read as null.
        prefs.setAppVersion("1.0.0");
        prefs.saveWebRequest("cart=3", "c1");
        prefs.saveWebRequest("cart=4", "c1");
        prefs.saveWebRequest("cart=9", "c2");

        assertEquals("cart=4", prefs.getWebValue("c1"));
        assertEquals("cart=9", prefs.getWebValue("c2"));
        assertNull(prefs.getWebValue("c3"));
        prefs.setAppVersion("1.1.0");
        assertNull(prefs.getWebValue("c1"));
        prefs.closeWebClient();
    }

    @Test
    public void updateIsRequiredOnlyForANewerServerVersion() {
        // Version parts compare as numbers. 1.10.0 against 2.0.0 needs an update; against 1.9.5,
        // 10 beats 9 so none is needed. "1.2" against "1.2.0" counts as not newer.
        prefs.setAppVersion("1.10.0");
        prefs.setServerVersion("2.0.0");
        assertTrue(prefs.isUpdateRequired());
        prefs.setServerVersion("1.9.5");
        assertFalse(prefs.isUpdateRequired());
        prefs.setAppVersion("1.2");
        prefs.setServerVersion("1.2.0");
        assertFalse(prefs.isUpdateRequired());
    }

    @Test
    public void localeChangeBringsBackTheShopsLocale() {
        // Stores ja-JP as the shop locale. The system locale-change broadcast then makes the app
        // set that locale back as the default, and idle() runs the receiver.
        prefs.setLanguageAndCountry("ja", "JP");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Locale.JAPAN, Locale.getDefault());
        assertEquals(Locale.JAPAN, prefs.getLocale());
    }

    @Test
    public void unreadableStoredMenuGivesNoMenu() {
        // Truncated JSON reads as null, which differs from a missing key: that gives an empty
        // list.
        stored().edit().putString("bottom_menu_custom_datas", "[{\"link\":").commit();
        assertNull(prefs.getBottomMenuDatas());
        stored().edit().remove("bottom_menu_custom_datas").commit();
        assertTrue(prefs.getBottomMenuDatas().isEmpty());
    }
}
