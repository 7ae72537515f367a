/*
 * Theme choice stored by StyleConfig, which starts with LIGHT.
 */
package app.style;

public enum Theme {
    DARK,
    LIGHT
}
