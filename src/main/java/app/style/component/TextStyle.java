/*
 * Adds a text color and a font weight to the inherited background color. After super handles
 * BACKGROUND_COLOR, the entries are scanned for TEXT_COLOR, which is parsed like the other colors,
 * and for TEXT_STYLE, which is stored as the weight.
 */
package app.style.component;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.style.ColorStyle;
import app.style.FontWeight;
import app.style.StyleEntry;
import app.style.StyleKey;

/**
 * {@code TextStyle} 클래스는 텍스트 속성을 저장합니다.
 */
public final class TextStyle extends ColorStyle {
    public TextStyle(@NonNull final StyleEntry... entries) {
        super(entries);

        for (final StyleEntry e : entries) {
            final Object value = e.getValue();
            final Object fallback = e.getFallback();

            if (e.getKey() == StyleKey.TEXT_COLOR) {
                applyTextColor(value, fallback);
            }

            if (e.getKey() == StyleKey.TEXT_STYLE) {
                // The value must be a FontWeight; an entry built with another type throws
                // ClassCastException from the constructor. Without a TEXT_STYLE entry, the weight
                // stays REGULAR.
                textWeight = (FontWeight)value;
            }
        }
    }

    private void applyTextColor(@NonNull final Object value,
                                @Nullable final Object fallback) {
        textColor = parseColor(value, fallback);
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
     * @return 텍스트 스타일
     */
    @NonNull
    public FontWeight getTextWeight() {
        return textWeight;
    }

    /**
     * 알파 채널을 포함한 색상값을 설정합니다.
     *
     * @param v 텍스트 색상
     */
    public void setTextColor(@NonNull final String v) {
        // Unlike ColorStyle.setColor, bad input here does not throw: it is reported and the color
        // becomes 0.
        textColor = parseColor(v, null);
    }

    /**
     * @param v {@link FontWeight}
     */
    public void setTextWeight(@NonNull final FontWeight v) {
        textWeight = v;
    }

    private @ColorInt
    int textColor;

    @NonNull
    private FontWeight textWeight = FontWeight.REGULAR;
}
