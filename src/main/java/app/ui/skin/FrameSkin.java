package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.TextStyle;

public final class FrameSkin extends ViewStyler {

    @NonNull
    private final TextStyle labelStyle;
    @NonNull
    private final TextStyle hintStyle;
    @NonNull
    private final ImageStyle placeholderImage;

    public FrameSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);

        labelStyle = config.getLabelStyle();
        hintStyle = config.getHintStyle();
        placeholderImage = config.getPlaceholderImage();
    }

    /**
     * The background comes from the hint style. applyLabelColor takes its text color from the
     * label style.
     */
    private void applyHintBackground() {
        setViewBackground(ResIds.main_content_img_action_background, hintStyle.getColor());
    }

    private void applyPlaceholderImage() {
        // ActivityButtonSkin.applyIconImage also sets an image on sample_img_action_42, so the skin
        // applied last decides it.
        setViewImage(ResIds.sample_img_action_42, placeholderImage.getImageResId());
    }

    private void applyLabelColor() {
        setTextViewColor(ResIds.sample_img_action_status, labelStyle.getTextColor());
    }

    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyHintBackground();
            applyPlaceholderImage();
            applyLabelColor();
        }
    }
}
