/*
 * Once run, it sets the install-retried flag on the callback's preferences and only then asks for
 * the install coupon again with the callback's coupon, so the flag is already up when that request
 * starts.
 */
package app.preferences;

/**
 * Requests the install coupon once more. The flag it raises makes a second failure go on to the
 * push coupon instead of retrying again.
 */
class CouponInstallRetry implements Runnable {
    private final CouponInstallCallback callback;

    CouponInstallRetry(CouponInstallCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.appPreferences.installCouponRetried = true;
        callback.appPreferences.requestCouponInstall(callback.coupon);
    }
}
