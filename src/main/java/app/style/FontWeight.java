/*
 * Text weights for TextStyle, which defaults to REGULAR.
 */
package app.style;

public enum FontWeight {
    BOLD,
    REGULAR
}
