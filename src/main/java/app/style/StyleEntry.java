/*
 * Pairs a StyleKey with a typed value that the style constructors read through instanceof checks
 * or casts. Each constructor boxes its argument, so an int becomes an Integer and a float becomes
 * a Float.
 */
package app.style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StyleEntry {
    /**
     * Pick the constructor that matches what the reader expects: CORNER_RADIUS is cast to float,
     * so it needs the float constructor, and IMAGE_SOURCE needs the int one.
     */
    public StyleEntry(@NonNull StyleKey key, int value) {
        this.key = key;
        this.value = value;
    }

    public StyleEntry(@NonNull StyleKey key, float value) {
        this.key = key;
        this.value = value;
    }

    public StyleEntry(@NonNull StyleKey key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }

    public StyleEntry(@NonNull StyleKey key, @NonNull FontWeight value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    private final StyleKey key;
    @NonNull
    private final Object value;
    @Nullable
    private Object fallback;

    @Nullable
    public Object getFallback() {
        return fallback;
    }

    @NonNull
    public StyleKey getKey() {
        return key;
    }

    @NonNull
    public Object getValue() {
        return value;
    }
}
