/*
 * Gives every activity that extends it three shared behaviours. On creation it applies the stored
 * locale and syncs the push agreement with the manual push setting. It asks for runtime
 * permissions and reports the answer through one pending callback. It turns a new push token, or
 * the answer to the recommendation dialog, into push preferences. All push state lives in the
 * AppPreferences singleton, which this class only reads and writes. askPermissions must run before
 * onRequestPermissionsResult, which answers only requests carrying this class's own request code.
 */
package app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.AppResources;
import app.preferences.AppPreferences;

import com.garnotra.ec.pushsetting.PushSettingType;
import com.garnotra.ec.utils.CafeUtils;

import java.util.Locale;

/**
 * Base of the app's activities: the shop's locale, runtime permissions and the push agreement.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult ignores answers with
     * any other code, so permission requests a subclass makes with its own codes never reach
     * permissionCallback.
     */
    private static final int PERMISSION_REQUEST = 0x100;
    protected static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface BooleanCallback {
        void onResult(Boolean isGranted);
    }

    /**
     * Holds at most one waiting callback. A second askPermissions before the first answer replaces
     * it, and the first caller then never hears back.
     */
    private BooleanCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences preferences = AppPreferences.getInstance();
        // A null locale leaves the activity's default language in place.
        Locale locale = preferences.getLocale();
        if (locale != null) {
            CafeUtils.getInstance().applyLocale(this, locale.getLanguage(), locale.getCountry());
        }
        // Runs on every creation, so the push agreement always starts equal to the manual push
        // setting, whatever changed it elsewhere.
        preferences.setPushAgreed(preferences.isPushAccepted(PushSettingType.manual));
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions when they are missing; the callback gets the user's answer. */
    protected void askPermissions(String[] permissions, BooleanCallback callback) {
        // When every permission is held already, nothing is asked and the callback is not called.
        // A caller that must go on in that case has to check hasPermissions itself.
        if (!hasPermissions(permissions)) {
            permissionCallback = callback;
            requestPermissions(permissions, PERMISSION_REQUEST);
        }
    }

    public void requestDownloadPermission(BooleanCallback callback) {
        askPermissions(STORAGE, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && permissionCallback != null) {
            // An empty result array, which Android gives when the request is interrupted, counts
            // as refused. Otherwise every entry must be granted; for example, [GRANTED, DENIED]
            // gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The field is cleared before the call, so a callback that asks again can register its
            // own callback without it being wiped afterwards.
            BooleanCallback callback = permissionCallback;
            permissionCallback = null;
            callback.onResult(granted);
        }
    }

    /**
     * A new push token: on the first run push is accepted unless the user has chosen already.
     * The push-dependent page features follow the manual push setting.
     */
    public void setPushEnabled(boolean firstRun) {
        AppPreferences preferences = AppPreferences.getInstance();
        // Only a first run where the user has never stored a manual choice turns all push types
        // on. A stored choice, even a refusal, is kept.
        if (firstRun && !preferences.hasPushManualAcceptKey()) {
            preferences.setPushAccepted(PushSettingType.all, true);
        }
        preferences.setPushAgreed(preferences.isPushAccepted(PushSettingType.manual));
    }

    /** Asks once more whether the user wants the mall's pushes. */
    public void showPushRecommendDialog() {
        new AlertDialog.Builder(this)
                .setTitle(AppPreferences.getDefaultAppName())
                .setMessage(AppResources.push_recommend)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores the manual acceptance, then setPushEnabled(false) copies it
                        // into the push agreement without applying the first-run rule. Cancel
                        // changes nothing.
                        AppPreferences.getInstance().setPushAccepted(PushSettingType.manual, true);
                        setPushEnabled(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
