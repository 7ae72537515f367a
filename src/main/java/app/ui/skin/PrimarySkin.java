/*
 * For an enabled, unfocused theme, paints two image views with the border color, gives one of them
 * a label text color, and tints two more with the highlight color. All three styles are read from
 * the StyleConfig in the constructor.
 */
package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.TextStyle;

public final class PrimarySkin extends ViewStyler {

    @NonNull
    private final ColorStyle primaries;
    @NonNull
    private final TextStyle secondaries;
    @NonNull
    private final ColorStyle tertiaries;

    public PrimarySkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        primaries = config.getBorderColor();
        secondaries = config.getLabelStyle();
        tertiaries = config.getHighlightColor();
    }

    private void applyPrimary() {

        int primaryColor = primaries.getColor();

        setViewBackground(ResIds.sample_img_1, primaryColor);
        setViewBackground(ResIds.sample_img_action_43, primaryColor);
    }

    /**
     * sample_img_action_43 already got its background in applyPrimary. This adds its text color
     * from the label style, so the two calls style one view together.
     */
    private void applySecondary() {

        int color = secondaries.getTextColor();

        setTextViewColor(ResIds.sample_img_action_43, color);
    }

    private void applyTertiary() {

        int color = tertiaries.getColor();

        setViewBackgroundTint(ResIds.sample_img_action_img_0, color);
        setViewBackgroundTint(ResIds.sample_img_action_img_background_backup, color);
    }

    /**
     * Runs only when the theme is enabled and not focused.
     */
    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyPrimary();
            applySecondary();
            applyTertiary();
        }
    }
}
