/*
 * Helpers for the main screen, shared through one instance. It finds the default browser, wipes
 * web cookies and storage, builds and shares a product link, and does time arithmetic in
 * milliseconds. pendingData is its only state and lives as long as the process.
 */
package com.garnotra.ec.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import app.analytics.Analytics;
import app.preferences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the main screen: browsers, user data, sharing and times.
 */
public final class CommonUtils {
    /**
     * One day in milliseconds, 86,400,000. The 24L makes the constant long, so getDaysAgo
     * multiplies in long: 30 days is 2,592,000,000, which is past int's range.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final CommonUtils instance = new CommonUtils();
    private Object pendingData;

    public static CommonUtils getInstance() {
        return instance;
    }

    /** True for null and "". */
    public boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The package of the browser that opens web pages, or null when there is none. */
    public String getBrowserPackage(Context context) {
        // A bare https URL with the BROWSABLE category matches the activities that browsers
        // register. Returns null when nothing resolves.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = context.getPackageManager().resolveActivity(browse, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** Data a launch intent left for the next screen; null clears it. */
    public void setPendingData(Object data) {
        pendingData = data;
    }

    /** Forgets the pages' cookies and stored data of the logged-in user. */
    public void clearUserData(Context context) {
        clearCookies();
        WebStorage.getInstance().deleteAllData();
    }

    public void clearCookies() {
        // A null callback means nothing is told when the asynchronous removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Shares the product the page shows, or the mall when the page shows none. productNo is the
     * page's window.iProductNo as JSON.
     */
    public void sendProductNo(Context context, String from, String pageName, String productNo) {
        String mainUrl = AppPreferences.getInstance().getMainUrl();
        // The page sends its value as JSON text, so the quotes are stripped. "\"12\"" gives
        // mainUrl + "/product/detail.html?product_no=12", while null, "", "null" or "undefined"
        // share mainUrl alone.
        String no = productNo == null ? "" : productNo.replace("\"", "");
        String link = isEmpty(no) || no.equals("null") || no.equals("undefined")
                ? mainUrl : mainUrl + "/product/detail.html?product_no=" + no;
        // Tracking is tried whenever isEnabled returns non-null. A JSON error only skips the
        // event, never the share.
        if (Analytics.isEnabled() != null) {
            try {
                Analytics.getInstance().trackEventWithData("share",
                        new JSONObject().put("from", from).put("page", pageName).put("link", link).toString());
            } catch (JSONException ignored) {
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // A null title leaves the chooser with the system's default title.
        context.startActivity(Intent.createChooser(send, null));
    }

    /** Now moved by the given number of days; negative days are in the past. */
    public long getDaysAgo(int days) {
        // days -7 gives now minus 604,800,000 ms, and days 1 gives a time one day ahead.
        return System.currentTimeMillis() + days * DAY_MS;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
