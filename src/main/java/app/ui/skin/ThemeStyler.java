/*
 * Pushes the colors, shapes and font weights of a StyleConfig onto fixed groups of views in an
 * activity layout. The constructor reads each style entry once into a final field. apply first
 * runs the base class's apply, then one private step per view group. Each step reads one field and
 * passes a single color, weight or shape to an inherited setter for every id in its group.
 * applyColors adds a toolbar background on top of the base behavior, and isThemeEnabled reports
 * true whatever the config holds.
 */
package app.ui.skin;

import android.app.Activity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.FontWeight;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

public final class ThemeStyler extends ActivitySkin {

    /**
     * Filled once in the constructor. Several fields feed groups their names don't suggest:
     * overlayImage tints the tinted views, shapeStyle colors the text of the shaped views, and
     * shadowColor colors the toolbar.
     */
    @NonNull private final ColorStyle outlineColor, borderColor, highlightColor, shadowColor;
    @NonNull private final StateColorStyle focusColor, hoverColor;
    @NonNull private final ImageStyle overlayImage;
    @NonNull private final ShapeStyle shapeStyle;
    @NonNull private final TextStyle subtitleStyle, labelStyle, hintStyle, tooltipStyle;

    public ThemeStyler(
            @NonNull final StyleConfig schema,
            @NonNull final View rootView,
            @NonNull final Activity activity) {

        // The fields below are assigned only after super returns. Any overridden method invoked
        // from the base constructor would therefore still see them as null.
        super(schema, rootView, activity);
        // These pairings decide which schema entry styles which views: getOutlineColor feeds the
        // buttons, getSubtitleStyle the label texts, getHintStyle the headers, and getTooltipStyle
        // the subtitle text.
        this.outlineColor = schema.getOutlineColor();
        this.subtitleStyle = schema.getSubtitleStyle();
        this.shapeStyle = schema.getShapeStyle();
        this.borderColor = schema.getBorderColor();
        this.overlayImage = schema.getOverlayImage();
        this.labelStyle = schema.getLabelStyle();
        this.hintStyle = schema.getHintStyle();
        this.highlightColor = schema.getHighlightColor();
        this.shadowColor = schema.getShadowColor();
        this.tooltipStyle = schema.getTooltipStyle();
        this.hoverColor = schema.getHoverColor();
        this.focusColor = schema.getFocusColor();
    }

    private void applyPrimaryText() {
        // The thirteen primary texts follow labelStyle, not subtitleStyle, so changing the label
        // entry recolors all of them at once.
        @ColorInt int controlColor = labelStyle.getTextColor();
        setTextViewColor(ResIds.primary_text_1, controlColor);
        setTextViewColor(ResIds.primary_text_2, controlColor);
        setTextViewColor(ResIds.primary_text_3, controlColor);
        setTextViewColor(ResIds.primary_text_4, controlColor);
        setTextViewColor(ResIds.primary_text_5, controlColor);
        setTextViewColor(ResIds.primary_text_6, controlColor);
        setTextViewColor(ResIds.primary_text_7, controlColor);
        setTextViewColor(ResIds.primary_text_8, controlColor);
        setTextViewColor(ResIds.primary_text_9, controlColor);
        setTextViewColor(ResIds.primary_text_10, controlColor);
        setTextViewColor(ResIds.primary_text_11, controlColor);
        setTextViewColor(ResIds.primary_text_12, controlColor);
        setTextViewColor(ResIds.primary_text_13, controlColor);
    }

    private void applyTints() {
        // Tints the existing backgrounds rather than replacing them, so each of the seven views
        // keeps its own drawable with the overlay image's color laid over it.
        @ColorInt int controlColor = overlayImage.getColor();
        setViewBackgroundTint(ResIds.tinted_view_1, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_2, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_3, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_4, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_5, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_6, controlColor);
        setViewBackgroundTint(ResIds.tinted_view_7, controlColor);
    }

    private void applyHeaderBackgrounds() {
        // Uses the hint style's fill color. The same eight header ids also get their text color
        // and weight from applyAccentTexts and applyAccentFonts, so all three lists must change
        // together when a header is added or removed.
        @ColorInt int controlColor = hintStyle.getColor();
        setViewBackground(ResIds.header_container, controlColor);
        setViewBackground(ResIds.header_1, controlColor);
        setViewBackground(ResIds.header_2, controlColor);
        setViewBackground(ResIds.header_3, controlColor);
        setViewBackground(ResIds.header_4, controlColor);
        setViewBackground(ResIds.header_5, controlColor);
        setViewBackground(ResIds.header_6, controlColor);
        setViewBackground(ResIds.header_7, controlColor);
        setViewBackground(ResIds.header_8, controlColor);
    }

    private void applyAccentTexts() {
        @ColorInt int controlColor = hintStyle.getTextColor();
        setTextViewColor(ResIds.header_1, controlColor);
        setTextViewColor(ResIds.header_2, controlColor);
        setTextViewColor(ResIds.header_3, controlColor);
        setTextViewColor(ResIds.header_4, controlColor);
        setTextViewColor(ResIds.header_5, controlColor);
        setTextViewColor(ResIds.header_6, controlColor);
        setTextViewColor(ResIds.header_7, controlColor);
        setTextViewColor(ResIds.header_8, controlColor);
    }

    private void applyAccentFonts() {
        // One weight for all eight headers; no zero value exists here to skip on, so every
        // header's typeface is set on each pass.
        @NonNull FontWeight fontWeight = hintStyle.getTextWeight();
        setTextViewFont(ResIds.header_1, fontWeight);
        setTextViewFont(ResIds.header_2, fontWeight);
        setTextViewFont(ResIds.header_3, fontWeight);
        setTextViewFont(ResIds.header_4, fontWeight);
        setTextViewFont(ResIds.header_5, fontWeight);
        setTextViewFont(ResIds.header_6, fontWeight);
        setTextViewFont(ResIds.header_7, fontWeight);
        setTextViewFont(ResIds.header_8, fontWeight);
    }

    private void applyCardBackgrounds() {
        // Cards get a flat background color from highlightColor, which replaces any drawable the
        // card layout gave them, including rounded corners.
        @ColorInt int controlColor = highlightColor.getColor();
        setViewBackground(ResIds.card_1, controlColor);
        setViewBackground(ResIds.card_2, controlColor);
        setViewBackground(ResIds.card_3, controlColor);
        setViewBackground(ResIds.card_4, controlColor);
        setViewBackground(ResIds.card_5, controlColor);
        setViewBackground(ResIds.card_6, controlColor);
        setViewBackground(ResIds.card_7, controlColor);
        setViewBackground(ResIds.card_8, controlColor);
    }

    private void applySubtitleTexts() {
        @ColorInt int controlColor = tooltipStyle.getTextColor();
        setTextViewColor(ResIds.subtitle_text, controlColor);
    }

    private void applySwitchThumbs() {
        // Thumbs and tracks of the same two switches draw from different entries: hoverColor here
        // and focusColor in applySwitchTracks. Each entry gives an active color for the checked
        // state and an inactive one otherwise.
        @ColorInt int controlActive = hoverColor.getActiveColor();
        @ColorInt int controlInactive = hoverColor.getInactiveColor();
        setSwitchThumbTint(ResIds.switch_1, controlActive, controlInactive);
        setSwitchThumbTint(ResIds.switch_2, controlActive, controlInactive);
    }

    private void applySwitchTracks() {
        @ColorInt int controlActive = focusColor.getActiveColor();
        @ColorInt int controlInactive = focusColor.getInactiveColor();
        setSwitchTrackTint(ResIds.switch_1, controlActive, controlInactive);
        setSwitchTrackTint(ResIds.switch_2, controlActive, controlInactive);
    }

    private void applyShapes() {
        // The local shadows the field. Fill, outline color and radius are read once and shared by
        // the three shaped views, so a radius of 0 gives all three square corners.
        @NonNull ShapeStyle shapeStyle = this.shapeStyle;
        @ColorInt int fillColor = shapeStyle.getColor();
        @ColorInt int lineColor = shapeStyle.getOutlineColor();
        float radiiValue = shapeStyle.getCornerRadius();
        setViewShape(ResIds.shaped_view_1, fillColor, radiiValue, lineColor);
        setViewShape(ResIds.shaped_view_2, fillColor, radiiValue, lineColor);
        setViewShape(ResIds.shaped_view_3, fillColor, radiiValue, lineColor);
    }

    private void applyHintTexts() {
        @NonNull ShapeStyle shapeStyle = this.shapeStyle;
        // The text color of the three shaped views comes from the shape style rather than a text
        // style, so that one entry owns both their background and their text.
        @ColorInt int controlColor = shapeStyle.getTextColor();
        setTextViewColor(ResIds.shaped_view_1, controlColor);
        setTextViewColor(ResIds.shaped_view_2, controlColor);
        setTextViewColor(ResIds.shaped_view_3, controlColor);
    }

    private void applyButtonBackgrounds() {
        @ColorInt int buttonOne = outlineColor.getColor();
        setViewBackground(ResIds.button_1, buttonOne);
        setViewBackground(ResIds.button_2, buttonOne);
        setViewBackground(ResIds.button_3, buttonOne);
        setViewBackground(ResIds.button_4, buttonOne);
        setViewBackground(ResIds.button_5, buttonOne);
    }

    private void applyLabelTexts() {
        @ColorInt int controlColor = subtitleStyle.getTextColor();
        setTextViewColor(ResIds.label_text_1, controlColor);
        setTextViewColor(ResIds.label_text_2, controlColor);
    }

    private void applyIconBackgrounds() {
        // Twelve icons, in three blocks of four, all share borderColor as a flat background.
        @ColorInt int controlColor = borderColor.getColor();
        setViewBackground(ResIds.icon_1, controlColor);
        setViewBackground(ResIds.icon_2, controlColor);
        setViewBackground(ResIds.icon_3, controlColor);
        setViewBackground(ResIds.icon_4, controlColor);

        setViewBackground(ResIds.icon_5, controlColor);
        setViewBackground(ResIds.icon_6, controlColor);
        setViewBackground(ResIds.icon_7, controlColor);
        setViewBackground(ResIds.icon_8, controlColor);

        setViewBackground(ResIds.icon_9, controlColor);
        setViewBackground(ResIds.icon_10, controlColor);
        setViewBackground(ResIds.icon_11, controlColor);
        setViewBackground(ResIds.icon_12, controlColor);
    }

    @Override
    public void apply() {
        // super.apply runs first, so every step below overrides whatever the base pass set on the
        // same property of the same id. The header steps touch background, text color and typeface
        // separately, so their order among themselves does not matter. applyColors is called again
        // here, so its toolbar background is laid down after the base pass.
        super.apply();
        applyShapes();
        applyHintTexts();
        applyButtonBackgrounds();
        applyLabelTexts();
        applyIconBackgrounds();
        applyPrimaryText();
        applyTints();
        applyHeaderBackgrounds();
        applyAccentTexts();
        applyAccentFonts();
        applyCardBackgrounds();
        applyColors();
        applySubtitleTexts();
        applySwitchThumbs();
        applySwitchTracks();
    }

    @Override
    public void applyColors() {
        // Calls the base version first and then paints the toolbar with shadowColor. The toolbar
        // background set here therefore replaces any the base version put on that id.
        super.applyColors();
        @NonNull ColorStyle colorStyle = this.shadowColor;
        @ColorInt int controlColor = colorStyle.getColor();
        setViewBackground(ResIds.toolbar, controlColor);
    }

    @Override
    boolean isThemeEnabled() {
        // Returns true unconditionally, so callers asking this styler never see a disabled theme,
        // whatever the config holds.
        return true;
    }
}
