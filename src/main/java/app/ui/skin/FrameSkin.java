package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.TextStyle;

public final class FrameSkin extends ViewStyler {

    @NonNull
    private final TextStyle firstColors;
    @NonNull
    private final TextStyle secondColors;
    @NonNull
    private final ImageStyle textColors;

    public FrameSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);

        firstColors = config.getLabelStyle();
        secondColors = config.getHintStyle();
        textColors = config.getPlaceholderImage();
    }

    /**
     * The background comes from the hint style (secondColors). applySecond takes its text color
     * from the label style (firstColors).
     */
    private void applyFirst() {
        setViewBackground(ResIds.main_content_img_action_background, secondColors.getColor());
    }

    private void applyText() {
        // ActivityButtonSkin.applyTitles also sets an image on sample_img_action_42, so the skin
        // applied last decides it.
        setViewImage(ResIds.sample_img_action_42, textColors.getImageResId());
    }

    private void applySecond() {
        setTextViewColor(ResIds.sample_img_action_status, firstColors.getTextColor());
    }

    public void apply() {
        if (isLightStatusBar() && !isLightNavigationBar()) {
            applyFirst();
            applyText();
            applySecond();
        }
    }
}
