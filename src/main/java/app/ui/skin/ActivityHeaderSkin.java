/*
 * Adds one step to the shared ActivitySkin pass: for an enabled, unfocused theme it paints
 * screen_main_content with the hint style's color. ActivityButtonSkin and BorderSkin also paint
 * that view, so the last skin applied wins.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.TextStyle;

public final class ActivityHeaderSkin extends ActivitySkin {

    @NonNull
    private final TextStyle headerColors;

    public ActivityHeaderSkin(@NonNull StyleConfig config, @NonNull View rootView,
                              @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);
        headerColors = config.getHintStyle();
    }

    private void applyHeader() {
        setViewBackground(ResIds.screen_main_content, headerColors.getColor());
    }

    @Override
    public void apply() {
        super.apply();
        // Stricter than the parent gate: also needs a theme that is not focused.
        if (isThemeEnabled() && !isThemeFocused()) {
            applyHeader();
        }
    }
}
