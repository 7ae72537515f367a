/*
 * Stores an active and an inactive color, each parsed from a String entry through parseColor.
 */
package app.style.component;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.style.ColorStyle;
import app.style.StyleEntry;
import app.style.StyleKey;

/**
 * {@code StateColorStyle} 클래스는 상태 색상 속성을 저장합니다.
 */
public final class StateColorStyle extends ColorStyle {
    public StateColorStyle(@NonNull final StyleEntry... entries) {
        // The entries are not passed up, so ColorStyle's color stays 0 and BACKGROUND_COLOR
        // entries have no effect on this class.
        super();

        for (final StyleEntry e : entries) {
            final Object value = e.getValue();
            final Object fallback = e.getFallback();

            if (e.getKey() == StyleKey.ACTIVE_COLOR) {
                applyActiveColor(value, fallback);
            }

            if (e.getKey() == StyleKey.INACTIVE_COLOR) {
                applyInactiveColor(value, fallback);
            }
        }
    }

    /**
     * 알파 채널을 포함한 색상값을 반환합니다.
     *
     * @return 색상값
     */
    @ColorInt
    public int getActiveColor() {
        return activeColor;
    }

    /**
     * 알파 채널을 포함한 색상값을 반환합니다.
     *
     * @return 색상값
     */
    @ColorInt
    public int getInactiveColor() {
        return inactiveColor;
    }

    /**
     * Public, so the active or inactive color can be re-parsed after construction. A non-String
     * value sets it to 0 without any report. A bad string is reported and also gives 0, unless a
     * String fallback parses.
     */
    public void applyActiveColor(@NonNull final Object value,
                                 @Nullable final Object fallback) {
        activeColor = parseColor(value, fallback);
    }

    public void applyInactiveColor(@NonNull final Object value,
                                   @Nullable final Object fallback) {
        inactiveColor = parseColor(value, fallback);
    }

    private @ColorInt
    int activeColor;
    private @ColorInt
    int inactiveColor;
}
