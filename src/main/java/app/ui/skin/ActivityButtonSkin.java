package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.TextStyle;

/**
 * Adds button styling on top of ActivitySkin with a stricter gate: the parent part needs only a
 * light status bar.
 */
public final class ActivityButtonSkin extends ActivitySkin {

    @NonNull
    private final ColorStyle backgroundColors;
    @NonNull
    private final TextStyle iconColors;
    @NonNull
    private final ImageStyle titleColors;
    @NonNull
    private final ImageStyle subtitleColors;
    @NonNull
    private final TextStyle borderColors;
    @NonNull
    private final ColorStyle tintColors;

    public ActivityButtonSkin(@NonNull StyleConfig config,
                              @NonNull View rootView,
                              @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);
        backgroundColors = config.getBackgroundColor();
        iconColors = config.getTextStyle();
        titleColors = config.getIconImage();
        subtitleColors = config.getLogoImage();
        borderColors = config.getLabelStyle();
        tintColors = config.getHintStyle();
    }

    private void applyTints() {
        int color = tintColors.getColor();
        setViewBackground(ResIds.screen_main_content, color);
        setViewBackground(ResIds.screen_toolbar_content, color);
    }

    private void applyBackground() {

        int backgroundColor = backgroundColors.getColor();

        setViewBackground(ResIds.sample_container, backgroundColor);
    }

    private void applyIcons() {
        int text = iconColors.getTextColor();
        setTextViewColor(ResIds.sample_img_action_icon_requests, text);
    }

    private void applyTitles() {
        setViewImage(ResIds.sample_img_action_42, titleColors.getImageResId());
    }

    private void applyBorderColors() {
        setTextViewColor(ResIds.sample_img_action_title_requests, borderColors.getTextColor());
    }

    private void applySubtitles() {
        setViewImage(ResIds.sample_img_action_0, subtitleColors.getImageResId());
    }

    @Override
    public void apply() {
        // Runs first, so the toolbar, status bar and parent views are styled even when the
        // navigation bar is light.
        super.apply();
        if (isLightStatusBar() && !isLightNavigationBar()) {
            applyBackground();
            applyIcons();
            applyTitles();
            applyBorderColors();
            applySubtitles();
            // Runs last here. ActivityHeaderSkin and BorderSkin also color screen_main_content, so
            // whichever skin applies last decides that background.
            applyTints();
        }
    }
}
