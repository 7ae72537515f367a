/*
 * Aggregates the color, text, image, shape and state-color style objects for one component, along
 * with a theme, a name and enabled, focused and selected flags. Every object field starts as a
 * fresh no-argument instance, so a new config has zero colors, resource id 0, REGULAR weight and
 * corner radius 0 until a setter replaces it. Getters return the stored instance itself, so
 * mutating it through methods such as setColor or setTextColor changes this config. Nothing in
 * this class reads or combines the values; callers do.
 */
package app.style;

import androidx.annotation.NonNull;

import app.style.component.ImageStyle;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

public class StyleConfig {
    /**
     * The setters from here down to setTheme are protected, so only subclasses and classes in
     * app.style can swap these styles. The public setters further down can be called from
     * anywhere.
     */
    protected void setBackgroundColor(@NonNull final ColorStyle v) {
        backgroundColor = v;
    }

    protected void setTextStyle(@NonNull final TextStyle v) {
        textStyle = v;
    }

    protected void setStateColor(@NonNull final StateColorStyle v) {
        stateColor = v;
    }

    protected void setIconImage(@NonNull final ImageStyle v) {
        iconImage = v;
    }

    protected void setThumbImage(@NonNull final ImageStyle v) {
        thumbImage = v;
    }

    protected void setLogoImage(@NonNull final ImageStyle v) {
        logoImage = v;
    }

    protected void setOutlineColor(@NonNull final ColorStyle v) {
        outlineColor = v;
    }

    protected void setSubtitleStyle(@NonNull final TextStyle v) {
        subtitleStyle = v;
    }

    protected void setDividerColor(@NonNull final ColorStyle v) {
        dividerColor = v;
    }

    protected void setHighlightColor(@NonNull final ColorStyle v) {
        highlightColor = v;
    }

    protected void setCornerStyle(@NonNull final ShapeStyle v) {
        cornerStyle = v;
    }

    protected void setPlaceholderImage(@NonNull final ImageStyle v) {
        placeholderImage = v;
    }

    protected void setDisabledShape(@NonNull final ShapeStyle v) {
        disabledShape = v;
    }

    protected void setRippleColor(@NonNull final StateColorStyle v) {
        rippleColor = v;
    }

    /**
     * The theme has no public setter; only subclasses or package classes can change it.
     */
    protected void setTheme(@NonNull final Theme v) {
        theme = v;
    }

    public void setHoverColor(@NonNull final StateColorStyle v) {
        hoverColor = v;
    }

    public void setFocusColor(@NonNull final StateColorStyle v) {
        focusColor = v;
    }

    /**
     * Only stores the flag; nothing in this class switches styles based on the selected, enabled
     * or focused flags.
     */
    public void setSelected(final boolean v) {
        selected = v;
    }

    /**
     * Returns the held instance, not a copy.
     */
    @NonNull
    public ColorStyle getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * An empty-argument ColorStyle ends with color 0, which as ARGB is fully transparent.
     */
    @NonNull
    private ColorStyle backgroundColor = new ColorStyle();

    @NonNull
    public TextStyle getTextStyle() {
        return textStyle;
    }

    @NonNull
    private TextStyle textStyle = new TextStyle();

    @NonNull
    public StateColorStyle getStateColor() {
        return stateColor;
    }

    /**
     * A default StateColorStyle has both active and inactive colors at 0.
     */
    @NonNull
    private StateColorStyle stateColor = new StateColorStyle();

    @NonNull
    public ImageStyle getIconImage() {
        return iconImage;
    }

    /**
     * A default ImageStyle has resource id 0, which is not a valid Android resource id.
     */
    @NonNull
    private ImageStyle iconImage = new ImageStyle();

    @NonNull
    public ImageStyle getThumbImage() {
        return thumbImage;
    }

    @NonNull
    private ImageStyle thumbImage = new ImageStyle();

    @NonNull
    public ImageStyle getLogoImage() {
        return logoImage;
    }

    @NonNull
    private ImageStyle logoImage = new ImageStyle();

    @NonNull
    public ColorStyle getOutlineColor() {
        return outlineColor;
    }

    @NonNull
    private ColorStyle outlineColor = new ColorStyle();

    @NonNull
    public TextStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    @NonNull
    private TextStyle subtitleStyle = new TextStyle();

    /**
     * shapeStyle, cornerStyle, pressedShape and disabledShape are four independent ShapeStyle
     * instances; changing one leaves the others as they are.
     */
    @NonNull
    public ShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(@NonNull final ShapeStyle v) {
        shapeStyle = v;
    }

    @NonNull
    private ShapeStyle shapeStyle = new ShapeStyle();

    @NonNull
    public ColorStyle getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(@NonNull final ColorStyle v) {
        borderColor = v;
    }

    /**
     * borderColor and outlineColor are distinct ColorStyle objects, even though both start at
     * color 0.
     */
    @NonNull
    private ColorStyle borderColor = new ColorStyle();

    @NonNull
    public ImageStyle getOverlayImage() {
        return overlayImage;
    }

    public void setOverlayImage(@NonNull final ImageStyle v) {
        overlayImage = v;
    }

    @NonNull
    private ImageStyle overlayImage = new ImageStyle();

    @NonNull
    public TextStyle getLabelStyle() {
        return labelStyle;
    }

    public void setLabelStyle(@NonNull final TextStyle v) {
        labelStyle = v;
    }

    @NonNull
    private TextStyle labelStyle = new TextStyle();

    @NonNull
    public TextStyle getHintStyle() {
        return hintStyle;
    }

    public void setHintStyle(@NonNull final TextStyle v) {
        hintStyle = v;
    }

    @NonNull
    private TextStyle hintStyle = new TextStyle();

    @NonNull
    public ColorStyle getHighlightColor() {
        return highlightColor;
    }

    @NonNull
    private ColorStyle highlightColor = new ColorStyle();

    @NonNull
    public ColorStyle getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(@NonNull final ColorStyle v) {
        shadowColor = v;
    }

    @NonNull
    private ColorStyle shadowColor = new ColorStyle();

    @NonNull
    public ImageStyle getBadgeImage() {
        return badgeImage;
    }

    public void setBadgeImage(@NonNull final ImageStyle v) {
        badgeImage = v;
    }

    @NonNull
    private ImageStyle badgeImage = new ImageStyle();

    @NonNull
    public TextStyle getCaptionStyle() {
        return captionStyle;
    }

    public void setCaptionStyle(@NonNull final TextStyle v) {
        captionStyle = v;
    }

    @NonNull
    private TextStyle captionStyle = new TextStyle();

    @NonNull
    public TextStyle getTooltipStyle() {
        return tooltipStyle;
    }

    /**
     * Protected, while getTooltipStyle is public: outside code can read the tooltip style and
     * change it in place, but cannot replace it.
     */
    protected void setTooltipStyle(@NonNull final TextStyle v) {
        tooltipStyle = v;
    }

    @NonNull
    private TextStyle tooltipStyle = new TextStyle();

    @NonNull
    public ColorStyle getDividerColor() {
        return dividerColor;
    }

    @NonNull
    private ColorStyle dividerColor = new ColorStyle();

    @NonNull
    public ShapeStyle getCornerStyle() {
        return cornerStyle;
    }

    @NonNull
    private ShapeStyle cornerStyle = new ShapeStyle();

    @NonNull
    public ShapeStyle getPressedShape() {
        return pressedShape;
    }

    public void setPressedShape(@NonNull final ShapeStyle v) {
        pressedShape = v;
    }

    @NonNull
    private ShapeStyle pressedShape = new ShapeStyle();

    @NonNull
    public ImageStyle getPlaceholderImage() {
        return placeholderImage;
    }

    @NonNull
    private ImageStyle placeholderImage = new ImageStyle();

    @NonNull
    public ShapeStyle getDisabledShape() {
        return disabledShape;
    }

    @NonNull
    private ShapeStyle disabledShape = new ShapeStyle();

    @NonNull
    public StateColorStyle getRippleColor() {
        return rippleColor;
    }

    @NonNull
    private StateColorStyle rippleColor = new StateColorStyle();

    @NonNull
    public Theme getTheme() {
        return theme;
    }

    /**
     * Starts in the LIGHT theme.
     */
    @NonNull
    private Theme theme = Theme.LIGHT;

    @NonNull
    public String getStyleName() {
        return styleName;
    }

    /**
     * Stores the name as given; the getter returns whatever was last set, starting from the value
     * below.
     */
    public void setStyleName(@NonNull final String v) {
        styleName = v;
    }

    private String styleName = "style01";

    /**
     * hoverColor and focusColor each get their own default StateColorStyle, so they share no state
     * with stateColor or rippleColor.
     */
    @NonNull
    public StateColorStyle getHoverColor() {
        return hoverColor;
    }

    @NonNull
    private StateColorStyle hoverColor = new StateColorStyle();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean v) {
        enabled = v;
    }

    /**
     * Enabled by default, while focused and selected default to false.
     */
    private boolean enabled = true;

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean v) {
        focused = v;
    }

    private boolean focused;

    @NonNull
    public StateColorStyle getFocusColor() {
        return focusColor;
    }

    @NonNull
    private StateColorStyle focusColor = new StateColorStyle();

    public boolean isSelected() {
        return selected;
    }

    private boolean selected;
}
