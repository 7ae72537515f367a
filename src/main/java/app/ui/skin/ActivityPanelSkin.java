/*
 * Adds panel styling to the shared ActivitySkin pass: chips, badges, a title, accent text colors
 * and one switch's thumb and track tints. The constructor reads seven styles. apply() runs the
 * parent part and then, for an enabled and unfocused theme, seven helpers; one of them, applyRest,
 * bundles the badge and chip backgrounds with the accent colors. applyAll is a separate public
 * bundle built from applyBadgeChips and applyAccent. apply() does not call it, so callers choose
 * which bundle runs.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

public final class ActivityPanelSkin extends ActivitySkin {

    @NonNull
    private final TextStyle titles;
    @NonNull
    private final StateColorStyle accentGradient;
    @NonNull
    private final ColorStyle badges;
    @NonNull
    private final TextStyle chips;
    @NonNull
    private final ColorStyle chipTints;
    @NonNull
    private final StateColorStyle startStyle;
    @NonNull
    private final StateColorStyle endStyle;

    public ActivityPanelSkin(@NonNull StyleConfig config, @NonNull View rootView,
                             @NonNull Activity mainActivity) {
        super(config, rootView, mainActivity);

        titles = config.getTextStyle();
        accentGradient = config.getRippleColor();
        badges = config.getBorderColor();
        chips = config.getHintStyle();
        chipTints = config.getDividerColor();

        startStyle = config.getHoverColor();
        endStyle = config.getFocusColor();
    }

    /**
     * A zero color skips its view, which then keeps the background it had. Example: badge 0 with
     * chip nonzero changes only field_17, which gets a stroked background built from the chip and
     * divider colors.
     */
    private void applyBadgesAndChips() {

        int badge = badges.getColor();
        int chip = chips.getColor();
        int chipTint = chipTints.getColor();

        if (badge != 0) {
            setViewBackground(ResIds.container_field_16, badge);
        }

        if (chip != 0) {
            setViewStrokedBackground(ResIds.container_field_17, chip, chipTint);
        }
    }

    /**
     * Paints the stats title view with the border color even when that color is 0, unlike
     * applyBadgesAndChips, which skips a zero badge.
     */
    private void applyBadges() {
        setViewBackground(ResIds.sample_img_second_title_stats, badges.getColor());
    }

    // Same as applyAccentGradient with the two colors swapped.
    private void applyAccent() {

        int accent1 = accentGradient.getActiveColor();
        int accent2 = accentGradient.getInactiveColor();

        if (accent1 != 0) {
            setTextViewColor(ResIds.sample_img_action_str_second_title_stats, accent2);
        }

        if (accent2 != 0) {
            setTextViewColor(ResIds.sample_img_action_str0_second_title_stats, accent1);
        }
    }

    // Same as applyBadgesAndChips with the two target views swapped.
    private void applyBadgeChips() {

        int badge = badges.getColor();
        int chip = chips.getColor();
        int chipTint = chipTints.getColor();

        if (badge != 0) {
            setViewStrokedBackground(ResIds.container_field_16, chip, chipTint);
        }

        if (chip != 0) {
            setViewBackground(ResIds.container_field_17, badge);
        }
    }

    /**
     * The thumb tints for the single customization switch come from the hover style, active then
     * inactive. applyEnd sets that switch's track from the focus style.
     */
    private void applyStart() {

        int thumbTint = startStyle.getActiveColor();
        int thumbTint2 = startStyle.getInactiveColor();

        setSwitchThumbTint(ResIds.sample_img_sw_customization_1, thumbTint, thumbTint2);
    }

    private void applyEnd() {

        int trackTint = endStyle.getActiveColor();
        int trackTint2 = endStyle.getInactiveColor();

        setSwitchTrackTint(ResIds.sample_img_sw_customization_1, trackTint, trackTint2);
    }

    private void applyChips() {
        setViewBackground(ResIds.sample_img_customization_1, chips.getColor());
    }

    private void applyChipTints() {
        setViewBackground(ResIds.view, chipTints.getColor());
    }

    private void applyTitle() {
        setTextViewColor(ResIds.sample_txt_customization_1, titles.getTextColor());
    }

    /**
     * Each accent state color is checked for zero on its own. Example: active 0 with inactive
     * nonzero colors only the str0 stats title, and the other title keeps its text color.
     */
    private void applyAccentGradient() {

        int accent1 = accentGradient.getActiveColor();
        int accent2 = accentGradient.getInactiveColor();

        if (accent1 != 0) {
            setTextViewColor(ResIds.sample_img_action_str_second_title_stats, accent1);
        }

        if (accent2 != 0) {
            setTextViewColor(ResIds.sample_img_action_str0_second_title_stats, accent2);
        }
    }

    public void applyRest() {

        applyBadgesAndChips();

        applyAccentGradient();
    }

    /**
     * Compared with applyRest, the two container fields and the two stats titles get each other's
     * colors. If both bundles run, the later call decides.
     */
    public void applyAll() {

        applyBadgeChips();

        applyAccent();
    }

    @Override
    public void apply() {
        super.apply();
        // Everything after the parent part needs a theme that is enabled and not focused.
        if (isThemeEnabled() && !isThemeFocused()) {
            applyChips();
            applyChipTints();
            applyTitle();
            applyRest();
            applyBadges();
            applyStart();
            applyEnd();
        }
    }
}
