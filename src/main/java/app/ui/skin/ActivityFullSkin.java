/*
 * Extends the shared ActivitySkin pass to the full screen: titles, subtitles, divider lines, icon
 * text, a footer title and six customization switches. The constructor copies ten values out of
 * the StyleConfig, including the selected flag and the style name. apply() runs the parent part,
 * which reaches this class's applyColors override through dynamic dispatch. It then runs the
 * helpers gated by an enabled theme, and after them those that also need an unfocused theme. Many
 * helpers fan one color out to a fixed list of views, so changing one style affects every view in
 * that list.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.AppResources;
import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

public final class ActivityFullSkin extends ActivitySkin {

    @NonNull
    private final ColorStyle titles;
    /**
     * Taken from config.isSelected(). Together with style, it decides in apply() whether the
     * footer title text is replaced.
     */
    private final boolean styled;
    @NonNull
    private final ColorStyle subtitles;
    @NonNull
    private final TextStyle icons;
    @NonNull
    private final TextStyle iconTints;
    @NonNull
    private final ColorStyle dividerColors;
    @NonNull
    private final ColorStyle footers;
    @NonNull
    private final String style;
    @NonNull
    private final StateColorStyle fillStyle;
    @NonNull
    private final StateColorStyle strokeStyle;

    public ActivityFullSkin(@NonNull StyleConfig config, @NonNull View rootView,
                            @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);
        titles = config.getOutlineColor();
        styled = config.isSelected();
        subtitles = config.getBorderColor();
        icons = config.getLabelStyle();
        iconTints = config.getHintStyle();
        dividerColors = config.getHighlightColor();
        footers = config.getShadowColor();
        style = config.getStyleName();

        fillStyle = config.getHoverColor();
        strokeStyle = config.getFocusColor();
    }

    /**
     * Sets only the font weight of sample_img_action_str4, from the hint style. applyIconFills and
     * applyIconTints set that view's background and text color from the same style, so all three
     * aspects of str4 follow one TextStyle.
     */
    private void applyFill() {
        setTextViewFont(ResIds.sample_img_action_str4, iconTints.getTextWeight());
    }

    /**
     * Replaces the text of the second stats title with a fixed string resource. applyIcons colors
     * the same view, so its text and its color are set independently.
     */
    private void applyFooterStyle() {
        setTextViewText(ResIds.sample_img_action_second_title_stats, AppResources.custom_style_title);
    }

    private void applyDividerLines() {
        int color = dividerColors.getColor();
        setViewBackground(ResIds.view_2, color);
        setViewBackground(ResIds.view_4, color);
    }

    /**
     * Gives each of the six customization switches the hover style's active color, then its
     * inactive color, as thumb tints, in that argument order. applyStrokeLines does the same for
     * the tracks with the focus style, so thumbs and tracks can differ.
     */
    private void applyFillLines() {

        int thumbTint = fillStyle.getActiveColor();
        int thumbTint2 = fillStyle.getInactiveColor();

        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_1, thumbTint, thumbTint2);
        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_2, thumbTint, thumbTint2);
        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_3, thumbTint, thumbTint2);
        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_4, thumbTint, thumbTint2);
        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_5, thumbTint, thumbTint2);
        setSwitchThumbTint(ResIds.sample_img_action_sw_customization_6, thumbTint, thumbTint2);
    }

    private void applyStrokeLines() {

        int trackTint = strokeStyle.getActiveColor();
        int trackTint2 = strokeStyle.getInactiveColor();

        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_1, trackTint, trackTint2);
        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_2, trackTint, trackTint2);
        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_3, trackTint, trackTint2);
        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_4, trackTint, trackTint2);
        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_5, trackTint, trackTint2);
        setSwitchTrackTint(ResIds.sample_img_action_sw_customization_6, trackTint, trackTint2);
    }

    /**
     * Paints four separate views with the outline color. Unlike applySubtitles, this runs only
     * when the theme is also unfocused.
     */
    private void applyTitles() {

        int titleColor = titles.getColor();

        setViewBackground(ResIds.view_9, titleColor);
        setViewBackground(ResIds.view_18, titleColor);
        setViewBackground(ResIds.view_26, titleColor);
        setViewBackground(ResIds.view_34, titleColor);
    }

    private void applySubtitles() {
        int subtitleColor = subtitles.getColor();

        setViewBackground(ResIds.sample_img_action_7, subtitleColor);
        setViewBackground(ResIds.sample_img_action_8, subtitleColor);
        setViewBackground(ResIds.sample_img_action_16, subtitleColor);
        setViewBackground(ResIds.sample_img_action_17, subtitleColor);
    }

    /**
     * Writes one label-style text color to fourteen text views. They include the stats title whose
     * text applyFooterStyle may replace.
     */
    private void applyIcons() {

        int iconColor = icons.getTextColor();

        setTextViewColor(ResIds.sample_img_action_str_1, iconColor);
        setTextViewColor(ResIds.sample_img_action_str_2, iconColor);

        setTextViewColor(ResIds.sample_img_action_spinning, iconColor);
        setTextViewColor(ResIds.sample_img_action__customization_5, iconColor);
        setTextViewColor(ResIds.sample_img_action__customization_6, iconColor);

        setTextViewColor(ResIds.sample_img_action__engine_enable, iconColor);
        setTextViewColor(ResIds.sample_img_action_str_quit, iconColor);

        setTextViewColor(ResIds.sample_img_action_str_status, iconColor);
        setTextViewColor(ResIds.sample_img_action_second_title_stats, iconColor);
        setTextViewColor(ResIds.sample_img_action_str_customization_1, iconColor);
        setTextViewColor(ResIds.sample_img_action_str_customization_2, iconColor);

        setTextViewColor(ResIds.sample_img_action_str_customization_3, iconColor);

        setTextViewColor(ResIds.sample_img_action_str_0, iconColor);
        setTextViewColor(ResIds.sample_img_action_str_customization_4, iconColor);
    }

    /**
     * The hint style's plain color becomes the background of the logo and of str4. applyIconTints
     * takes the same style's text color for str4's text.
     */
    private void applyIconFills() {

        int fillColor = iconTints.getColor();

        setViewBackground(ResIds.sample_img_action__logo, fillColor);
        setViewBackground(ResIds.sample_img_action_str4, fillColor);
    }

    private void applyIconTints() {
        setTextViewColor(ResIds.sample_img_action_str4, iconTints.getTextColor());
    }

    @Override
    public void applyColors() {
        // Toolbar and status bar come first, then both screens. All of them use getShadowColor, so
        // they share one color. This runs inside super.apply(), so only with an enabled theme.
        super.applyColors();

        int footerColor = footers.getColor();

        setViewBackground(ResIds.screen_requests, footerColor);
        setViewBackground(ResIds.screen_reconfiguration, footerColor);
    }

    @Override
    public void apply() {
        // The parent pass includes applyColors, so the toolbar, status bar and both screens are
        // painted before any helper below.
        super.apply();
        // Subtitles, icons, fills and switches need only an enabled theme. Titles, divider lines
        // and footer text also need a theme that is not focused.
        if (isThemeEnabled()) {
            applySubtitles();
            applyIcons();
            applyIconFills();
            applyIconTints();
            applyFill();

            applyFillLines();
            applyStrokeLines();

            if (!isThemeFocused()) {
                applyTitles();
                applyDividerLines();
                // Example: styled true with style "style02" sets the footer title. Styled true
                // with "style01", or styled false with any name, leaves the title's text
                // untouched.
                if (styled && !style.equals("style01")) {
                    applyFooterStyle();
                }
            }
        }
    }
}
