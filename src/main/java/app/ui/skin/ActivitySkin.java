/*
 * Base skin shared by the Activity skins. It reads the shadow color, badge image, caption style
 * and theme from the StyleConfig. apply() paints the toolbar, the status bar, two image tints and
 * one nav text color, then sets the system bar style. Each subclass shown calls super.apply()
 * first, and a subclass may override applyColors, which apply() reaches through dynamic dispatch.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.Theme;
import app.style.component.ImageStyle;
import app.style.component.TextStyle;

public class ActivitySkin extends ViewStyler {

    @NonNull
    private final ColorStyle colors;
    @NonNull
    private final ImageStyle borders;
    @NonNull
    private final TextStyle strokes;
    @NonNull
    private final Theme theme;


    /**
     * Both constructors read the same four styles. They differ only in whether a root view is
     * passed on to ViewStyler, and this one is package-private.
     */
    ActivitySkin(@NonNull StyleConfig config, @NonNull View rootView, @NonNull Activity activity) {
        super(config, rootView, activity);
        colors = config.getShadowColor();
        borders = config.getBadgeImage();
        strokes = config.getCaptionStyle();
        theme = config.getTheme();
    }

    public ActivitySkin(@NonNull StyleConfig config, @NonNull Activity activity) {
        super(config, activity);
        colors = config.getShadowColor();
        borders = config.getBadgeImage();
        strokes = config.getCaptionStyle();
        theme = config.getTheme();
    }

    private void applyBorders() {
        int borderColor = borders.getColor();
        setViewImageTint(ResIds.sample_container_background, borderColor);
        setViewImageTint(ResIds.sample_img_action_background, borderColor);
    }

    private void applyStrokes() {
        setTextViewColor(ResIds.sample_img_action_nav_requests, strokes.getTextColor());
    }

    /**
     * Does nothing unless the theme is enabled. setSystemBarsStyle runs last, after the colored
     * views.
     */
    public void apply() {
        if (isThemeEnabled()) {
            applyColors();
            applyBorders();
            applyStrokes();
            setSystemBarsStyle(theme);
        }
    }

    /**
     * Public and overridable: ActivityFullSkin extends it, so the set of views painted here can
     * grow without changing apply().
     */
    public void applyColors() {
        int shadowColor = colors.getColor();
        setViewBackground(ResIds.screen_toolbar_3_toolbar, shadowColor);
        setStatusBarColor(shadowColor);
    }
}
