/*
 * Sets the push-retried flag on the callback's preferences first, then asks for the push coupon
 * again with the same coupon.
 */
package app.preferences;

/**
 * Requests the push coupon once more; the flag it raises stops further retries.
 */
class CouponPushRetry implements Runnable {
    private final CouponPushCallback callback;

    CouponPushRetry(CouponPushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.appPreferences.pushCouponRetried = true;
        callback.appPreferences.requestCouponPush(callback.coupon);
    }
}
