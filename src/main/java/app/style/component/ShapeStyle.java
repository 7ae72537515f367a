/*
 * Adds an outline color, a text color and a corner radius to the inherited fill color. The
 * superclass constructor handles BACKGROUND_COLOR first. This constructor then walks the entries
 * again, sending ACTIVE_COLOR and BACKGROUND_COLOR to the fill color, OUTLINE_COLOR and TEXT_COLOR
 * to their own fields through parseColor, and CORNER_RADIUS to the radius.
 */
package app.style.component;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.style.ColorStyle;
import app.style.StyleEntry;
import app.style.StyleKey;

/**
 * {@code ShapeStyle} 클래스는 모양 속성을 저장합니다.
 */
public final class ShapeStyle extends ColorStyle {
    public ShapeStyle(@NonNull final StyleEntry... entries) {
        super(entries);

        for (final StyleEntry e : entries) {
            final Object value = e.getValue();
            final Object fallback = e.getFallback();

            // Both keys write the same fill color, so the later entry in the array wins.
            // ACTIVE_COLOR "#000000" followed by BACKGROUND_COLOR "#FFFFFF" gives white; the
            // reverse order gives black.
            if (e.getKey() == StyleKey.ACTIVE_COLOR
                    || e.getKey() == StyleKey.BACKGROUND_COLOR) {
                applyColor(value, fallback);
            }

            if (e.getKey() == StyleKey.OUTLINE_COLOR) {
                applyOutlineColor(value, fallback);
            }

            if (e.getKey() == StyleKey.TEXT_COLOR) {
                applyTextColor(value, fallback);
            }

            if (e.getKey() == StyleKey.CORNER_RADIUS) {
                // The value must be a Float. An Integer entry throws ClassCastException out of the
                // constructor, because this cast is not caught.
                cornerRadius = (float)value;
            }
        }
    }

    private void applyOutlineColor(@NonNull final Object value,
                                   @Nullable final Object fallback) {
        outlineColor = parseColor(value, fallback);
    }

    private void applyTextColor(@NonNull final Object value,
                                @Nullable final Object fallback) {
        textColor = parseColor(value, fallback);
    }

    /**
     * @return 외곽선 반경
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * 알파 채널을 포함한 색상값을 반환합니다.
     *
     * @return 색상값
     */
    @ColorInt
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * 알파 채널을 포함한 색상값을 반환합니다.
     *
     * @return 색상값
     */
    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    /**
     * @param v 외곽선 반경
     */
    public void setCornerRadius(final float v) {
        cornerRadius = v;
    }

    /**
     * 알파 채널을 포함한 색상값을 설정합니다.
     *
     * @param v 텍스트 색상
     */
    public void setTextColor(@NonNull final String v) {
        // Goes through parseColor with no fallback, so a malformed string is reported and sets the
        // text color to 0.
        textColor = parseColor(v, null);
    }

    private float cornerRadius;
    private @ColorInt
    int outlineColor;
    private @ColorInt
    int textColor;
}
