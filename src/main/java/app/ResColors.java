/*
 * Gives the toolbar colour id the name of its R.color entry.
 */
package app;

import com.garnotra.ec.R;

/**
 * Colour resources, under the names the code reads them by.
 */
public final class ResColors {
    public static final int toolbar = R.color.toolbar;
}
