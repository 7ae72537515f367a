/*
 * Adds a drawable resource id to the inherited color. Super parses BACKGROUND_COLOR first, then
 * the entries are scanned again for IMAGE_SOURCE, and the last such entry wins.
 */
package app.style.component;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.style.ColorStyle;
import app.style.StyleEntry;
import app.style.StyleKey;

/**
 * {@code ImageStyle} 클래스는 이미지 속성을 저장합니다.
 */
public final class ImageStyle extends ColorStyle {
    public ImageStyle(@NonNull final StyleEntry... entries) {
        super(entries);

        for (final StyleEntry e : entries) {
            final Object value = e.getValue();

            if (e.getKey() == StyleKey.IMAGE_SOURCE) {
                applyImageSource(value);
            }
        }
    }

    /**
     * Only an Integer value is accepted. Any other type fails the cast with ClassCastException,
     * which is caught, so the id becomes 0 and the error is reported.
     */
    private void applyImageSource(@NonNull final Object value) {
        if (value instanceof Integer) {
            imageResId = (int)value;
        } else {
            try {
                imageResId = (int)value;
            } catch (final RuntimeException e) {
                imageResId = 0;

                reportError(e);
            }
        }
    }

    /**
     * @return 이미지 리소스 아이디
     */
    @DrawableRes
    public int getImageResId() {
        return imageResId;
    }

    private @DrawableRes
    int imageResId;
}
