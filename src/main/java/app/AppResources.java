package app;

import com.garnotra.ec.R;

/**
 * String resources, under the names the code reads them by.
 */
public final class AppResources {
    public static final int app_name = R.string.app_name;
    public static final int browser_not_found = R.string.browser_not_found;
    public static final int cookie_url = R.string.cookie_url;
    public static final int custom_style_title = R.string.custom_style_title;
    public static final int default_app_store_domain = R.string.default_app_store_domain;
    public static final int default_mall_id = R.string.default_mall_id;
    public static final int download_complete = R.string.download_complete;
    public static final int download_notice = R.string.download_notice;
    public static final int download_open = R.string.download_open;
    public static final int error_message = R.string.error_message;
    public static final int login_failed = R.string.login_failed;
    public static final int permission_denied = R.string.permission_denied;
}
