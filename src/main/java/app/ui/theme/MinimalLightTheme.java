/*
 * Fills a StyleConfig with a light, near-monochrome palette. Grays take the place of a colored
 * accent. The constructor calls one setter per UI role, and each setter gets a style object built
 * from StyleEntry pairs of StyleKey and value. All values are literals or light image resources,
 * and Theme.LIGHT is set among the style setters.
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
 * A final class whose only code is the constructor, so each instance creates its own style
 * objects.
 */
public final class MinimalLightTheme extends StyleConfig {

  public MinimalLightTheme() {
    setBackgroundColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setTextStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // The dark gray #444B59 is active and #AEB4C6 inactive. The pair recurs in the corner style,
    // pressed shape and focus color, and #444B59 also appears in the overlay, divider, disabled
    // shape and ripple.
    setStateColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#444B59"),
        new StyleEntry(INACTIVE_COLOR, "#AEB4C6")
    ));

    // Light image variants are used, matching Theme.LIGHT below.
    setIconImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.iconLight)));

    setThumbImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.thumbLight)));

    setLogoImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.logoLight)));

    setOutlineColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#E2E5EA")));

    setSubtitleStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#1B1E26")));

    // This is the only shape style in the file with four entries. It is a white fill with gray
    // text plus an OUTLINE_COLOR of #AEB4C6, and its radius is given as the float 10.0f.
    setShapeStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#FFFFFF"),
        new StyleEntry(TEXT_COLOR, "#667084"),
        new StyleEntry(OUTLINE_COLOR, "#AEB4C6"),
        new StyleEntry(CORNER_RADIUS, 10.0f)
    ));

    // Border and shadow are both white, the same as the background color.
    setBorderColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setOverlayImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#444B59")));

    setLabelStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // The hint carries its own #F4F5F8 background, a text color and a REGULAR weight under
    // TEXT_STYLE.
    setHintStyle(new TextStyle(
        new StyleEntry(BACKGROUND_COLOR, "#F4F5F8"),
        new StyleEntry(TEXT_COLOR, "#1B1E26"),
        new StyleEntry(TEXT_STYLE, FontWeight.REGULAR)
    ));

    setHighlightColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#E2E5EA")));

    setShadowColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setBadgeImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#1B1E26")));

    setCaptionStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#1B1E26")));

    setTooltipStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#68707C")));

    setDividerColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#444B59")));

    setCornerStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#444B59"),
        new StyleEntry(OUTLINE_COLOR, "#444B59"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    // The pressed shape fills and outlines with the inactive gray #AEB4C6.
    setPressedShape(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#AEB4C6"),
        new StyleEntry(OUTLINE_COLOR, "#AEB4C6"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    setPlaceholderImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.placeholderLight)));

    // Without a BACKGROUND_COLOR entry, this shape sets only an outline and a text color, both
    // #444B59.
    setDisabledShape(new ShapeStyle(
        new StyleEntry(OUTLINE_COLOR, "#444B59"),
        new StyleEntry(TEXT_COLOR, "#444B59")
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
        new StyleEntry(ACTIVE_COLOR, "#444B59"),
        new StyleEntry(INACTIVE_COLOR, "#AEB4C6")
    ));
  }
}
