package app.preferences;

import android.os.Handler;

import app.network.ApiClient;

import com.garnotra.ec.common.CommonErrorCode;

/**
 * Success marks the push coupon as received. An error schedules a retry after 1000 ms unless
 * retryOnAuthError is set.
 */
class CouponPushCallback implements ApiClient.ApiCallback {
    final AppPreferences appPreferences;

    final String key;

    CouponPushCallback(final AppPreferences preferences, final String key) {
        this.appPreferences = preferences;
        this.key = key;
    }

    @Override
    public void onSuccess(final Object result) {
        appPreferences.setAppPushBenifitsReceive(true);
    }

    @Override
    public void onError(CommonErrorCode error) {
        if (!appPreferences.retryOnAuthError) {
            new Handler().postDelayed(new CouponPushRetry(this), 1000);
        }
    }
}
