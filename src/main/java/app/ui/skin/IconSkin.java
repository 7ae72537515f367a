/*
 * For an enabled, unfocused theme, sets the seek bar background view's background to the hint
 * style's color, read from the StyleConfig when the skin is built.
 */
package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.TextStyle;

public final class IconSkin extends ViewStyler {

    @NonNull
    private final TextStyle icons;

    public IconSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        icons = config.getHintStyle();
    }

    private void applyIcon() {
        setViewBackground(ResIds.seekbar_bg, icons.getColor());
    }

    /**
     * Runs only when the theme is enabled and not focused.
     */
    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyIcon();
        }
    }
}
