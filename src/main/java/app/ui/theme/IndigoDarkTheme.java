/*
 * Fills a StyleConfig with one fixed dark palette. The constructor calls one setter per UI role,
 * and each setter gets a style object built from StyleEntry pairs. Each pair maps a StyleKey to a
 * hex color string, an ImageResources field, a float radius or a font weight. Every value is a
 * literal or a dark image resource, and Theme.DARK is set among the style setters.
 */
package app.ui.theme;

import static app.style.StyleKey.ACTIVE_COLOR;
import static app.style.StyleKey.BACKGROUND_COLOR;
import static app.style.StyleKey.CORNER_RADIUS;
import static app.style.StyleKey.IMAGE_SOURCE;
import static app.style.StyleKey.INACTIVE_COLOR;
import static app.style.StyleKey.OUTLINE_COLOR;
import static app.style.StyleKey.TEXT_COLOR;
import static app.style.StyleKey.TEXT_STYLE;

import app.ImageResources;
import app.style.ColorStyle;
import app.style.FontWeight;
import app.style.StyleConfig;
import app.style.StyleEntry;
import app.style.component.ImageStyle;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;
import app.style.Theme;

/**
 * A final class whose only code is the constructor, so each instance builds its own style objects.
 */
public final class IndigoDarkTheme extends StyleConfig {

  public IndigoDarkTheme() {
    setBackgroundColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#37364B")));

    setTextStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#FFFFFF")));

    // The accent #6777EE is active and the gray #5A5A65 inactive. This pair recurs in the corner
    // style, pressed shape and focus color, so an accent change must touch each of those.
    setStateColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#6777EE"),
        new StyleEntry(INACTIVE_COLOR, "#5A5A65")
    ));

    // Dark variants of the image resources are used, matching Theme.DARK below.
    setIconImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.iconDark)));

    setThumbImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.thumbDark)));

    setLogoImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.logoDark)));

    // Outline, highlight and shadow all share #232131, a darker tone than the #37364B background
    // that the border color repeats.
    setOutlineColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#232131")));

    setSubtitleStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#6777EE")));

    setShapeStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#6777EE"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF"),
        new StyleEntry(CORNER_RADIUS, 10.0f)
    ));

    setBorderColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#37364B")));

    setOverlayImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#6777EE")));

    setLabelStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#FFFFFF")));

    // Unlike the other text styles, the hint carries its own #2F2D3F background and a REGULAR
    // weight under TEXT_STYLE.
    setHintStyle(new TextStyle(
        new StyleEntry(BACKGROUND_COLOR, "#2F2D3F"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF"),
        new StyleEntry(TEXT_STYLE, FontWeight.REGULAR)
    ));

    setHighlightColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#232131")));

    setShadowColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#232131")));

    setBadgeImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setCaptionStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#FFFFFF")));

    setTooltipStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#6777EE")));

    setDividerColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setCornerStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#6777EE"),
        new StyleEntry(OUTLINE_COLOR, "#6777EE"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    // The pressed shape uses the inactive gray #5A5A65 for fill and outline, while the corner
    // style uses the accent.
    setPressedShape(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#5A5A65"),
        new StyleEntry(OUTLINE_COLOR, "#5A5A65"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    setPlaceholderImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.placeholderDark)));

    // No BACKGROUND_COLOR entry is given, so this shape sets only an outline and a text color,
    // both the accent.
    setDisabledShape(new ShapeStyle(
        new StyleEntry(OUTLINE_COLOR, "#6777EE"),
        new StyleEntry(TEXT_COLOR, "#6777EE")
    ));

    // The ripple, hover and focus sets all give both states; here the ripple's active and inactive
    // values are both white.
    setRippleColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#FFFFFF")
    ));

    setTheme(Theme.DARK);

    setHoverColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#FFFFFF")
    ));

    setFocusColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#6777EE"),
        new StyleEntry(INACTIVE_COLOR, "#5A5A65")
    ));
  }
}
