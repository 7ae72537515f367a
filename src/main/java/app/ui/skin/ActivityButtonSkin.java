/*
 * Styles an activity screen as a button skin. The constructor reads six styles from the
 * StyleConfig once. apply() first runs ActivitySkin's shared styling, then paints the background,
 * icon and label text colors, two images and two hint-colored backgrounds onto views looked up
 * through ResIds. Each helper writes one style to one or two views, and no two helpers in this
 * class write the same view.
 */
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
 * Adds button styling on top of ActivitySkin with a stricter gate: the parent part needs only an
 * enabled theme.
 */
public final class ActivityButtonSkin extends ActivitySkin {

    @NonNull
    private final ColorStyle backgroundColorStyle;
    @NonNull
    private final TextStyle textStyle;
    @NonNull
    private final ImageStyle iconImage;
    @NonNull
    private final ImageStyle logoImage;
    @NonNull
    private final TextStyle labelStyle;
    @NonNull
    private final ColorStyle hintStyle;

    public ActivityButtonSkin(@NonNull StyleConfig config,
                              @NonNull View rootView,
                              @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);
        backgroundColorStyle = config.getBackgroundColor();
        textStyle = config.getTextStyle();
        iconImage = config.getIconImage();
        logoImage = config.getLogoImage();
        labelStyle = config.getLabelStyle();
        hintStyle = config.getHintStyle();
    }

    /**
     * Paints the main content and toolbar content with the hint color. ActivityHeaderSkin and
     * BorderSkin also set screen_main_content's background, so whichever skin applies last decides
     * it.
     */
    private void applyTints() {
        int color = hintStyle.getColor();
        setViewBackground(ResIds.screen_main_content, color);
        setViewBackground(ResIds.screen_toolbar_content, color);
    }

    private void applyBackground() {

        int backgroundColor = backgroundColorStyle.getColor();

        setViewBackground(ResIds.sample_container, backgroundColor);
    }

    /**
     * Sets a text color, not an image, on the requests icon view. The color comes from the text
     * style, not the label style that applyLabelColor uses.
     */
    private void applyIcons() {
        int text = textStyle.getTextColor();
        setTextViewColor(ResIds.sample_img_action_icon_requests, text);
    }

    private void applyIconImage() {
        setViewImage(ResIds.sample_img_action_42, iconImage.getImageResId());
    }

    private void applyLabelColor() {
        setTextViewColor(ResIds.sample_img_action_title_requests, labelStyle.getTextColor());
    }

    private void applyLogoImage() {
        setViewImage(ResIds.sample_img_action_0, logoImage.getImageResId());
    }

    @Override
    public void apply() {
        // Runs first, so the toolbar, status bar and parent views are styled even when the
        // theme is focused.
        super.apply();
        if (isThemeEnabled() && !isThemeFocused()) {
            applyBackground();
            applyIcons();
            applyIconImage();
            applyLabelColor();
            applyLogoImage();
            applyTints();
        }
    }
}
