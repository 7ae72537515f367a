/*
 * Adds fill, stroke, outline and shape styling to the shared ActivitySkin pass. Its four styles
 * come from the StyleConfig in the constructor. apply() runs the parent part, then the shape
 * background and shape text color under an enabled theme, and the outline, tint and stroke helpers
 * only when the theme is also not focused. fillColor and strokeColor hand the two state colors to
 * callers without touching any view.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

public final class ActivityFillSkin extends ActivitySkin {

    @NonNull
    private final StateColorStyle fills;
    @NonNull
    private final ShapeStyle gradients;
    @NonNull
    private final TextStyle outlines;
    @NonNull
    private final TextStyle outlineTints;

    public ActivityFillSkin(@NonNull StyleConfig config, @NonNull View rootView,
                            @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);
        fills = config.getStateColor();
        gradients = config.getShapeStyle();
        outlines = config.getLabelStyle();
        outlineTints = config.getHintStyle();
    }

    /**
     * Both stroke views take the inactive state color, the same value that strokeColor() returns
     * and applyFillTints uses.
     */
    private void applyFillStrokes() {

        int strokeColor = fills.getInactiveColor();

        setTextViewColor(ResIds.sample_img_action_stroke1, strokeColor);
        setTextViewColor(ResIds.sample_img_action_stroke4, strokeColor);
    }

    private void applyOutlines() {

        int color = outlines.getTextColor();

        setTextViewColor(ResIds.sample_img_action_text, color);
        setTextViewColor(ResIds.sample_img_action_str0, color);
    }

    private void applyOutlineTints() {

        int color = outlineTints.getColor();

        setViewBackground(ResIds.seekbar_btn_text, color);
        setViewBackground(ResIds.screen_main_container, color);
    }

    /**
     * sample_img_action_shape gets a shape built from one ShapeStyle: fill color, corner radius
     * and outline color, passed in that order.
     */
    private void applyGradient() {

        int gradientColor = gradients.getColor();
        int outlineColor = gradients.getOutlineColor();
        float radius = gradients.getCornerRadius();

        setViewShape(ResIds.sample_img_action_shape, gradientColor, radius, outlineColor);
    }

    /**
     * Sets the text color of the same shape view, so the shape's background and its text both come
     * from the ShapeStyle.
     */
    private void applyGradientOffset() {

        int gradientColor = gradients.getTextColor();

        setTextViewColor(ResIds.sample_img_action_shape, gradientColor);
    }

    private void applyFillTints() {

        int tintColor = fills.getInactiveColor();

        setViewImageTint(ResIds.sample_img_action_img_selector, tintColor);
        setViewImageTint(ResIds.sample_img_action_img_background, tintColor);
    }

    /**
     * Returns the active state color; the view helpers in this class paint only the inactive one.
     */
    @ColorInt
    public int fillColor() {
        return fills.getActiveColor();
    }

    @ColorInt
    public int strokeColor() {
        return fills.getInactiveColor();
    }

    @Override
    public void apply() {
        super.apply();
        // The shape needs only an enabled theme. Outlines, tints and strokes also need a theme
        // that is not focused.
        if (isThemeEnabled()) {
            applyGradient();
            applyGradientOffset();

            if (!isThemeFocused()) {
                applyOutlines();
                applyOutlineTints();
                applyFillTints();
                applyFillStrokes();
            }
        }
    }
}
