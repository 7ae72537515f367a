/*
 * Gives the two tab animation ids the names of their R.anim entries.
 */
package app;

import com.garnotra.ec.R;

/**
 * Animation resources, under the names the code reads them by.
 */
public final class ResAnims {
    public static final int tab_enter = R.anim.tab_enter;
    public static final int tab_exit = R.anim.tab_exit;
}
