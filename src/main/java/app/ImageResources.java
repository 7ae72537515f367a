/*
 * Gives the drawable resource ids new names, each equal to the R.drawable id of the same name, in
 * Dark and Light pairs for icon, logo, placeholder and thumb.
 */
package app;

import com.garnotra.ec.R;

/**
 * Drawable resources, under the names the themes read them by.
 */
public final class ImageResources {
    public static final int iconDark = R.drawable.iconDark;
    public static final int iconLight = R.drawable.iconLight;
    public static final int logoDark = R.drawable.logoDark;
    public static final int logoLight = R.drawable.logoLight;
    public static final int placeholderDark = R.drawable.placeholderDark;
    public static final int placeholderLight = R.drawable.placeholderLight;
    public static final int thumbDark = R.drawable.thumbDark;
    public static final int thumbLight = R.drawable.thumbLight;
}
