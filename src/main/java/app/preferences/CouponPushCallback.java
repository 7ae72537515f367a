package app.preferences;

import android.os.Handler;

import app.network.ApiClient;

import com.garnotra.ec.common.CommonErrorCode;

/**
 * Success marks the push coupon as received. An error schedules a retry after 1000 ms unless
 * pushCouponRetried is set.
 */
class CouponPushCallback implements ApiClient.ApiCallback {
    final AppPreferences appPreferences;

    final String coupon;

    CouponPushCallback(final AppPreferences preferences, final String coupon) {
        this.appPreferences = preferences;
        this.coupon = coupon;
    }

    @Override
    public void onSuccess(final Object result) {
        appPreferences.setAppPushBenifitsReceive(true);
    }

    @Override
    public void onError(CommonErrorCode error) {
        if (!appPreferences.pushCouponRetried) {
            new Handler().postDelayed(new CouponPushRetry(this), 1000);
        }
    }
}
