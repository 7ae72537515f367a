package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.ImageStyle;

public final class TextSkin extends ViewStyler {

    private final ImageStyle thumbImage;

    public TextSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        thumbImage = config.getThumbImage();
    }

    private void applyThumbImage() {
        setViewImage(ResIds.cell_switch_img_customization_1, thumbImage.getImageResId());
    }

    /**
     * Runs only when the theme is enabled and not focused; otherwise the switch image
     * is left untouched.
     */
    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyThumbImage();
        }
    }
}
