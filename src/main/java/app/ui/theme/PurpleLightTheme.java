/*
 * Fills a StyleConfig with a light palette built around a purple accent. The constructor calls one
 * setter per UI role, and each setter gets a style object built from StyleEntry pairs of StyleKey
 * and value. Those values are hex strings, light image resources, a float radius and a font
 * weight. Nothing is derived, and Theme.LIGHT is set among the style setters.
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
 * A final class whose only code is the constructor, so each instance builds fresh style objects.
 */
public final class PurpleLightTheme extends StyleConfig {

  public PurpleLightTheme() {
    setBackgroundColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setTextStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // The accent #7956DE is active and #BCABEF inactive. The pair recurs in the corner style,
    // pressed shape and focus color, and #7956DE also fills the shape style, overlay, shadow and
    // subtitle.
    setStateColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#7956DE"),
        new StyleEntry(INACTIVE_COLOR, "#BCABEF")
    ));

    // Light image variants are used, matching Theme.LIGHT below.
    setIconImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.iconLight)));

    setThumbImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.thumbLight)));

    setLogoImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.logoLight)));

    setOutlineColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#D6DAE1")));

    setSubtitleStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#7956DE")));

    // The radius is the float literal 10.0f, unlike the string color entries.
    setShapeStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#7956DE"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF"),
        new StyleEntry(CORNER_RADIUS, 10.0f)
    ));

    setBorderColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setOverlayImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#7956DE")));

    setLabelStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // The hint carries its own #F4F5F8 background, gray text and a REGULAR weight under
    // TEXT_STYLE.
    setHintStyle(new TextStyle(
        new StyleEntry(BACKGROUND_COLOR, "#F4F5F8"),
        new StyleEntry(TEXT_COLOR, "#667084"),
        new StyleEntry(TEXT_STYLE, FontWeight.REGULAR)
    ));

    setHighlightColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#D6DAE1")));

    setShadowColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#7956DE")));

    // Badge and caption are both white here, where the other light palettes give a caption of
    // #1B1E26.
    setBadgeImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setCaptionStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#FFFFFF")));

    setTooltipStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    setDividerColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#444B59")));

    setCornerStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#7956DE"),
        new StyleEntry(OUTLINE_COLOR, "#7956DE"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    // The pressed shape uses the inactive #BCABEF for fill and outline, while the corner style
    // uses #7956DE.
    setPressedShape(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#BCABEF"),
        new StyleEntry(OUTLINE_COLOR, "#BCABEF"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    setPlaceholderImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.placeholderLight)));

    // No BACKGROUND_COLOR entry is given, so only an outline and a text color are set, both the
    // accent.
    setDisabledShape(new ShapeStyle(
        new StyleEntry(OUTLINE_COLOR, "#7956DE"),
        new StyleEntry(TEXT_COLOR, "#7956DE")
    ));

    setRippleColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#444B59")
    ));

    setTheme(Theme.LIGHT);

    // Both hover states are white, so hover shows no active/inactive difference.
    setHoverColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#FFFFFF")
    ));

    setFocusColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#7956DE"),
        new StyleEntry(INACTIVE_COLOR, "#BCABEF")
    ));
  }
}
