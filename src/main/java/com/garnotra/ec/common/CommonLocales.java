/*
 * A final holder of one static locale constant, set to Korea.
 */
package com.garnotra.ec.common;

import java.util.Locale;

/**
 * Locales the app knows of. DEFAULT is the locale of a mall's default shop.
 */
public final class CommonLocales {
    public static final Locale DEFAULT = Locale.KOREA;
}
