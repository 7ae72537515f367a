/*
 * Pins each preset theme's shape colour, accent, background, shadow, bar theme, logo and 10f
 * corner radius to literal values, with one check call per preset. Expected strings go through
 * Color.parseColor, so the comparisons are on ARGB ints.
 */
package app.style;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import app.ImageResources;
import app.ui.theme.BlueLightTheme;
import app.ui.theme.IndigoDarkTheme;
import app.ui.theme.MinimalLightTheme;
import app.ui.theme.PurpleLightTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetThemeTest {

    /** the accent fills the overlay and the active focus colour */
    private static void check(StyleConfig theme, String shape, String accent, String background,
                              String shadow, Theme bars, int logo) {
        // The shape colour is checked separately from the accent because MinimalLightTheme has a
        // white shape and a #444B59 accent.
        assertEquals(Color.parseColor(shape), theme.getShapeStyle().getColor());
        assertEquals(Color.parseColor(accent), theme.getOverlayImage().getColor());
        assertEquals(Color.parseColor(accent), theme.getFocusColor().getActiveColor());
        assertEquals(Color.parseColor(background), theme.getBackgroundColor().getColor());
        assertEquals(Color.parseColor(shadow), theme.getShadowColor().getColor());
        assertEquals(bars, theme.getTheme());
        // The dark preset expects logoDark; the light presets expect logoLight.
        assertEquals(logo, theme.getLogoImage().getImageResId());
        assertEquals(10f, theme.getShapeStyle().getCornerRadius(), 0f);
    }

    @Test
    public void eachPresetYieldsItsColours() {
        check(new BlueLightTheme(), "#3971FF", "#3971FF", "#FFFFFF", "#F4F9FF", Theme.LIGHT, ImageResources.logoLight);
        check(new IndigoDarkTheme(), "#6777EE", "#6777EE", "#37364B", "#232131", Theme.DARK, ImageResources.logoDark);
        check(new MinimalLightTheme(), "#FFFFFF", "#444B59", "#FFFFFF", "#FFFFFF", Theme.LIGHT, ImageResources.logoLight);
        // PurpleLightTheme uses its accent as the shadow colour as well.
        check(new PurpleLightTheme(), "#7956DE", "#7956DE", "#FFFFFF", "#7956DE", Theme.LIGHT, ImageResources.logoLight);
    }
}
