/*
 * Paints screen_main_content with the border color, only for an enabled and unfocused theme.
 * ActivityHeaderSkin and ActivityButtonSkin paint the same view from the hint style, so the order
 * in which skins apply decides it.
 */
package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;

public final class BorderSkin extends ViewStyler {

    @NonNull
    private final ColorStyle borders;

    public BorderSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        borders = config.getBorderColor();
    }

    private void applyBorder() {
        setViewBackground(ResIds.screen_main_content, borders.getColor());
    }

    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyBorder();
        }
    }
}
