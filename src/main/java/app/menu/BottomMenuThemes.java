/*
 * Holds three fixed bar styles, each a code with a background and a foreground colour, in one
 * eagerly built shared instance. indexOf maps a style code from the config to a position in
 * getThemes. Theme.getTag gives the tag that marks a loading page for that style.
 */
package app.menu;

import android.graphics.Color;

/**
 * The styles of the app's own bottom bar (tab_menu type "style"), by style code.
 */
public final class BottomMenuThemes {
    private static final BottomMenuThemes instance = new BottomMenuThemes();

    private final Theme[] themes = {
            new Theme("tap_menu01", Color.WHITE, Color.parseColor("#1B1E26")),
            new Theme("tap_menu02", Color.parseColor("#1B1E26"), Color.WHITE),
            new Theme("tap_menu03", Color.parseColor("#3971FF"), Color.WHITE)
    };

    public static BottomMenuThemes getInstance() {
        return instance;
    }

    public Theme[] getThemes() {
        // Returns the shared array itself, so a change to one of its slots is seen by every
        // caller.
        return themes;
    }

    /** The index of the style code, or 0 for an unknown one. */
    public int indexOf(String styleCode) {
        // For example, "tap_menu03" gives 2. A null or unknown code gives 0, the same as
        // "tap_menu01", since equals on a theme's code never matches null.
        for (int i = 0; i < themes.length; i++) {
            if (themes[i].code.equals(styleCode)) {
                return i;
            }
        }
        return 0;
    }

    public static final class Theme {
        public final String code;
        public final int background;
        public final int foreground;

        /**
         * Package-private, so only code in this package can build a theme.
         */
        Theme(String code, int background, int foreground) {
            this.code = code;
            this.background = background;
            this.foreground = foreground;
        }

        /**
         * The tag the refresh icon carries while a page loads: a click on refresh or home then
         * stops the loading.
         */
        public Object getTag() {
            // For example, the tap_menu02 theme gives "REFRESH_STOP_tap_menu02", so each style has
            // its own tag.
            return "REFRESH_STOP_" + code;
        }
    }
}
