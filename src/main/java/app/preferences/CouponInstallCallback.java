package app.preferences;

import android.os.Handler;

import app.network.ApiClient;

import com.garnotra.ec.common.CommonErrorCode;

/**
 * Success marks the install coupon as received and moves on to the push coupon. An error schedules
 * a retry after 1000 ms unless installCouponRetried is set.
 */
class CouponInstallCallback implements ApiClient.ApiCallback {
    final AppPreferences appPreferences;

    final String coupon;

    CouponInstallCallback(final AppPreferences preferences, final String coupon) {
        this.appPreferences = preferences;
        this.coupon = coupon;
    }

    @Override
    public void onSuccess(final Object result) {
        appPreferences.setAppInstallBenifitsReceive(true);
        appPreferences.checkPushCoupon();
    }

    @Override
    public void onError(CommonErrorCode error) {
        if (!appPreferences.installCouponRetried) {
            new Handler().postDelayed(new CouponInstallRetry(this), 1000);
        } else {
            appPreferences.checkPushCoupon();
        }
    }
}
