package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.ImageStyle;

public final class TextSkin extends ViewStyler {

    private final ImageStyle textColors;

    public TextSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        textColors = config.getThumbImage();
    }

    private void applyText() {
        setViewImage(ResIds.cell_switch_img_customization_1, textColors.getImageResId());
    }

    /**
     * Runs only with a light status bar and a non-light navigation bar; otherwise the switch image
     * is left untouched.
     */
    public void apply() {
        if (isLightStatusBar() && !isLightNavigationBar()) {
            applyText();
        }
    }
}
