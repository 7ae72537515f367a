/*
 * Holds one ARGB color parsed from style entries and gives subclasses the shared parsing and
 * error-reporting helpers. The constructor scans the entries for BACKGROUND_COLOR and sends each
 * one through applyColor and parseColor, so a later matching entry overwrites an earlier one.
 * Parse failures do not leave the constructor as exceptions; they go to ErrorReporter and leave
 * the color at 0.
 */
package app.style;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.garnotra.ec.utils.ErrorReporter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code ColorStyle} 클래스는 공통의 색상 속성만 저장합니다.
 */
public class ColorStyle {
    /**
     * Runs before any subclass constructor body, so a subclass that passes its entries to super
     * already has the background color set when its own loop starts.
     */
    public ColorStyle(@NonNull StyleEntry... entries) {
        for (final StyleEntry e : entries) {
            final Object value = e.getValue();
            final Object fallback = e.getFallback();

            if (e.getKey() == StyleKey.BACKGROUND_COLOR) {
                applyColor(value, fallback);
            }
        }
    }

    /**
     * 알파 채널을 포함한 색상값을 반환합니다.
     *
     * @return 색상값
     */
    @ColorInt
    public final int getColor() {
        return color;
    }

    /**
     * Builds JSON from the class name of the actual runtime subclass (for example TextStyle), the
     * message and the stack trace. If building the JSON throws, it reports a plain
     * class-and-message string instead.
     */
    protected final void reportError(@NonNull final RuntimeException e) {
        final String className = this.getClass().getSimpleName();
        final String message = e.getMessage();
        final String stackTrace = Arrays.toString(e.getStackTrace());

        try {
            final JSONObject jsonData = new JSONObject();
            jsonData.put("class_name", className);
            jsonData.put("message", message);
            jsonData.put("stack_trace", stackTrace);

            ErrorReporter.getInstance().report(jsonData.toString());
        } catch (final JSONException e2) {
            ErrorReporter.getInstance().report("class: " + className + " | message: " + message);
        }
    }

    /**
     * Returns 0 for any value that is not a String, without reporting. With a String fallback, a
     * bad value falls back to it. If the fallback also fails, only the fallback's error is
     * reported and 0 is returned. For example, "#FF0000" yields 0xFFFF0000 because the six-digit
     * form is made opaque.
     */
    protected final int parseColor(@NonNull final Object value,
                                   @Nullable final Object fallback) {
        int result = 0;

        if (value instanceof String) {
            if (fallback instanceof String) {
                try {
                    result = Color.parseColor((String)value);
                } catch (final RuntimeException e1) {
                    try {
                        result = Color.parseColor((String)fallback);

                        reportError(e1);
                    } catch (final RuntimeException e2) {
                        reportError(e2);
                    }
                }
            } else {
                try {
                    result = Color.parseColor((String)value);
                } catch (final RuntimeException e) {
                    reportError(e);
                }
            }
        }

        return result;
    }

    protected final void applyColor(@NonNull final Object value,
                                    @Nullable final Object fallback) {
        color = parseColor(value, fallback);
    }

    private @ColorInt
    int color;

    /**
     * 알파 채널을 포함한 색상값을 설정합니다.
     *
     * @param value A {@code String} value representing
     *              the HTML-formatted color.
     */
    public final void setColor(@NonNull
                               @Size(min = 1) final String value) {
        // Unlike applyColor, nothing is caught here: an unparseable string lets Color.parseColor's
        // IllegalArgumentException reach the caller, and the old color is kept.
        color = Color.parseColor(value);
    }
}
