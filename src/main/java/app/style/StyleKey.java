/*
 * Keys tagging StyleEntry values; each style class ignores the keys it does not check.
 */
package app.style;

public enum StyleKey {
    ACTIVE_COLOR,
    BACKGROUND_COLOR,
    FOREGROUND_COLOR,
    IMAGE_SOURCE,
    INACTIVE_COLOR,
    OUTLINE_COLOR,
    TEXT_COLOR,
    TEXT_STYLE,
    THUMB_COLOR,
    CORNER_RADIUS
}
