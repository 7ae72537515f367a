/*
 * Fills a StyleConfig with one fixed light palette. The constructor calls one setter per UI role,
 * and each setter gets a style object built from StyleEntry pairs. Each pair maps a StyleKey to a
 * hex color string, an ImageResources field, a float radius or a font weight. Nothing is computed
 * here; every value is a literal, and the Theme flag is set to LIGHT among the style setters.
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
 * A final class whose only code is the constructor, so each new instance rebuilds every style
 * object with new and hands it to the StyleConfig setters.
 */
public final class BlueLightTheme extends StyleConfig {

  public BlueLightTheme() {
    setBackgroundColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#FFFFFF")));

    setTextStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // The accent #3971FF is the active color and the lighter #97B5FF the inactive one. The same
    // pair recurs in the corner style, pressed shape and focus color, so changing the accent means
    // editing each of those calls.
    setStateColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#3971FF"),
        new StyleEntry(INACTIVE_COLOR, "#97B5FF")
    ));

    // Light variants of the image resources are used, matching the Theme.LIGHT flag set below.
    setIconImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.iconLight)));

    setThumbImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.thumbLight)));

    setLogoImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.logoLight)));

    setOutlineColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#DCE8F8")));

    setSubtitleStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#444B59")));

    // The radius is a float literal, 10.0f, not a string like the color entries beside it.
    setShapeStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#3971FF"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF"),
        new StyleEntry(CORNER_RADIUS, 10.0f)
    ));

    setBorderColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#F4F9FF")));

    setOverlayImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#3971FF")));

    setLabelStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#667084")));

    // This is the only text style here with three entries: its own background, a text color, and a
    // REGULAR weight under TEXT_STYLE.
    setHintStyle(new TextStyle(
        new StyleEntry(BACKGROUND_COLOR, "#FFFFFF"),
        new StyleEntry(TEXT_COLOR, "#444B59"),
        new StyleEntry(TEXT_STYLE, FontWeight.REGULAR)
    ));

    setHighlightColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#DCE8F8")));

    setShadowColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#F4F9FF")));

    setBadgeImage(new ImageStyle(new StyleEntry(BACKGROUND_COLOR, "#1B1E26")));

    setCaptionStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#1B1E26")));

    setTooltipStyle(new TextStyle(new StyleEntry(TEXT_COLOR, "#444B59")));

    setDividerColor(new ColorStyle(new StyleEntry(BACKGROUND_COLOR, "#667084")));

    setCornerStyle(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#3971FF"),
        new StyleEntry(OUTLINE_COLOR, "#3971FF"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    // The pressed shape fills and outlines with the inactive accent #97B5FF, the lighter
    // counterpart of the corner style's #3971FF.
    setPressedShape(new ShapeStyle(
        new StyleEntry(BACKGROUND_COLOR, "#97B5FF"),
        new StyleEntry(OUTLINE_COLOR, "#97B5FF"),
        new StyleEntry(TEXT_COLOR, "#FFFFFF")
    ));

    setPlaceholderImage(new ImageStyle(new StyleEntry(IMAGE_SOURCE, ImageResources.placeholderLight)));

    // No BACKGROUND_COLOR entry is given, so this shape sets only an outline and a text color,
    // both the accent.
    setDisabledShape(new ShapeStyle(
        new StyleEntry(OUTLINE_COLOR, "#3971FF"),
        new StyleEntry(TEXT_COLOR, "#3971FF")
    ));

    setRippleColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#667084")
    ));

    setTheme(Theme.LIGHT);

    // Both hover states are white, so hover shows no active/inactive difference.
    setHoverColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#FFFFFF"),
        new StyleEntry(INACTIVE_COLOR, "#FFFFFF")
    ));

    setFocusColor(new StateColorStyle(
        new StyleEntry(ACTIVE_COLOR, "#3971FF"),
        new StyleEntry(INACTIVE_COLOR, "#97B5FF")
    ));
  }
}
