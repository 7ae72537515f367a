/*
 * Gives the app's string resource ids new names as constants, each equal to the R.string id of the
 * same name, so the rest of the code reads string ids through this class rather than through R
 * directly. The class is final and holds nothing else, so it is only a table of ids.
 */
package app;

import com.garnotra.ec.R;

/**
 * String resources, under the names the code reads them by.
 */
public final class AppResources {
    /**
     * Each value is a resource id, not text. It must go to a call that takes an id, such as
     * getString or AlertDialog.Builder.setMessage; BaseActivity passes push_recommend to
     * setMessage this way.
     */
    public static final int app_name = R.string.app_name;
    public static final int back_to_exit = R.string.back_to_exit;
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
    public static final int menu_home = R.string.menu_home;
    public static final int menu_next = R.string.menu_next;
    public static final int menu_notification = R.string.menu_notification;
    public static final int menu_previous = R.string.menu_previous;
    public static final int menu_refresh = R.string.menu_refresh;
    public static final int menu_settings = R.string.menu_settings;
    public static final int menu_share = R.string.menu_share;
    public static final int permission_denied = R.string.permission_denied;
    public static final int permission_storage = R.string.permission_storage;
    public static final int push_recommend = R.string.push_recommend;
    public static final int shop_menu = R.string.shop_menu;
}
