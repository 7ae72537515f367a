/*
 * Styles a list screen from eight StyleConfig values. Each of three shape styles drives one view's
 * rounded background or outline together with that view's text color. The label and hint styles
 * color placeholder text, and plain colors fill a card and a decoration. apply() runs all eleven
 * helpers, only for an enabled, unfocused theme.
 */
package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.ShapeStyle;
import app.style.component.TextStyle;

public final class ListSkin extends ViewStyler {

    @NonNull
    private final ColorStyle cards;
    @NonNull
    private final TextStyle labels;
    @NonNull
    private final TextStyle captions;
    @NonNull
    private final ColorStyle highlights;
    @NonNull
    private final ColorStyle dividers;
    @NonNull
    private final ShapeStyle cornerStyle;
    @NonNull
    private final ShapeStyle pressedShape;
    @NonNull
    private final ShapeStyle disabledShape;

    public ListSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        cards = config.getBorderColor();
        labels = config.getLabelStyle();
        captions = config.getHintStyle();
        highlights = config.getHighlightColor();
        dividers = config.getDividerColor();
        cornerStyle = config.getCornerStyle();
        pressedShape = config.getPressedShape();
        disabledShape = config.getDisabledShape();
    }

    /**
     * applyCornerStyle and applyCornerStyleColor split one ShapeStyle across the first title: its
     * color becomes the rounded background, and its text color becomes the title text.
     */
    private void applyCornerStyle() {
        setViewRoundedBackground(ResIds.main_content_placeholder_titles_first_placeholder,
                cornerStyle.getColor());
    }

    private void applyCornerStyleColor() {
        setTextViewColor(ResIds.main_content_placeholder_titles_first_placeholder,
                cornerStyle.getTextColor());
    }

    /**
     * Does the same split as the corner style, for list item 04, from the pressed shape style.
     */
    private void applyPressedShape() {
        setViewRoundedBackground(ResIds.screen_requests_list_04, pressedShape.getColor());
    }

    private void applyPressedShapeColor() {
        setTextViewColor(ResIds.screen_requests_list_04, pressedShape.getTextColor());
    }

    /**
     * The three other title placeholders share the label text color; the first title is left to
     * the corner style.
     */
    private void applyLabels() {

        int labelColors = labels.getTextColor();

        setTextViewColor(ResIds.main_content_placeholder_titles_placeholder, labelColors);
        setTextViewColor(ResIds.main_content_placeholder_titles_third_placeholder, labelColors);
        setTextViewColor(ResIds.main_content_placeholder_titles_forth_placeholder, labelColors);
    }

    /**
     * Only the fourth description takes the hint text color.
     */
    private void applyCaptions() {
        setTextViewColor(ResIds.main_content_placeholder_description_fourth_placeholder,
                captions.getTextColor());
    }

    private void applyHighlights() {
        setViewBackground(ResIds.little_decoration_3, highlights.getColor());
    }

    /**
     * Takes only the outline color from the disabled shape. applyDisabledShapeColor gives the same
     * description view its text color.
     */
    private void applyDisabledShapeOutline() {
        setViewOutline(ResIds.main_content_placeholder_description_first_placeholder,
                disabledShape.getOutlineColor());
    }

    private void applyDisabledShapeColor() {
        setTextViewColor(ResIds.main_content_placeholder_description_first_placeholder,
                disabledShape.getTextColor());
    }

    /**
     * Takes the card background from getBorderColor, the same style that BorderSkin, DotSkin and
     * PrimarySkin read.
     */
    private void applyCards() {
        setViewBackground(ResIds.container_field_1, cards.getColor());
    }

    // Targets the same view as applyHighlights, so this color wins when both run.
    private void applyDividers() {
        setViewBackground(ResIds.little_decoration_3, dividers.getColor());

    }

    /**
     * Runs only when the theme is enabled and not focused. Order matters only where a
     * view is set twice.
     */
    public void apply() {
        if (isThemeEnabled() && !isThemeFocused()) {
            applyCornerStyle();
            applyCornerStyleColor();
            applyPressedShape();
            applyPressedShapeColor();
            applyLabels();
            applyCaptions();
            // Its color on little_decoration_3 lasts only until applyDividers below overwrites it.
            applyHighlights();
            applyDisabledShapeOutline();
            applyDisabledShapeColor();
            applyCards();
            applyDividers();
        }
    }
}
