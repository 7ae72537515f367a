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
    private final ColorStyle dividers;
    @NonNull
    private final ColorStyle ripples;
    @NonNull
    private final ShapeStyle startGradient;
    @NonNull
    private final ShapeStyle endGradient;
    @NonNull
    private final ShapeStyle overlay;

    public ListSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);
        cards = config.getBorderColor();
        labels = config.getLabelStyle();
        captions = config.getHintStyle();
        dividers = config.getHighlightColor();
        ripples = config.getDividerColor();
        startGradient = config.getCornerStyle();
        endGradient = config.getPressedShape();
        overlay = config.getDisabledShape();
    }

    /**
     * Each placeholder gets a rounded background here and a text color from the same ShapeStyle in
     * the paired method.
     */
    private void applyStartGradient() {
        setViewRoundedBackground(ResIds.main_content_placeholder_titles_first_placeholder,
                startGradient.getColor());
    }

    private void applyStartGradientColor() {
        setTextViewColor(ResIds.main_content_placeholder_titles_first_placeholder,
                startGradient.getTextColor());
    }

    private void applyEndGradient() {
        setViewRoundedBackground(ResIds.screen_requests_list_04, endGradient.getColor());
    }

    private void applyEndGradientColor() {
        setTextViewColor(ResIds.screen_requests_list_04, endGradient.getTextColor());
    }

    private void applyLabels() {

        int labelColors = labels.getTextColor();

        setTextViewColor(ResIds.main_content_placeholder_titles_placeholder, labelColors);
        setTextViewColor(ResIds.main_content_placeholder_titles_third_placeholder, labelColors);
        setTextViewColor(ResIds.main_content_placeholder_titles_forth_placeholder, labelColors);
    }

    private void applyCaptions() {
        setTextViewColor(ResIds.main_content_placeholder_description_fourth_placeholder,
                captions.getTextColor());
    }

    private void applyDividers() {
        setViewBackground(ResIds.little_decoration_3, dividers.getColor());
    }

    /**
     * The outline and the text color of description_first_placeholder both come from the disabled
     * shape.
     */
    private void applyOverlayTint() {
        setViewOutline(ResIds.main_content_placeholder_description_first_placeholder,
                overlay.getOutlineColor());
    }

    private void applyOverlay() {
        setTextViewColor(ResIds.main_content_placeholder_description_first_placeholder,
                overlay.getTextColor());
    }

    private void applyCards() {
        setViewBackground(ResIds.container_field_1, cards.getColor());
    }

    // Targets the same view as applyDividers, so this color wins when both run.
    private void applyRipples() {
        setViewBackground(ResIds.little_decoration_3, ripples.getColor());

    }

    /**
     * Runs only with a light status bar and a non-light navigation bar. Order matters only where a
     * view is set twice.
     */
    public void apply() {
        if (isLightStatusBar() && !isLightNavigationBar()) {
            applyStartGradient();
            applyStartGradientColor();
            applyEndGradient();
            applyEndGradientColor();
            applyLabels();
            applyCaptions();
            // Its color on little_decoration_3 lasts only until applyRipples below overwrites it.
            applyDividers();
            applyOverlayTint();
            applyOverlay();
            applyCards();
            applyRipples();
        }
    }
}
