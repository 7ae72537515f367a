/*
 * Checks how style components turn StyleEntry values into colours, a corner radius and an image
 * id. A malformed colour string gives 0 and is reported under the log tag "ErrorReporter". A
 * non-string value gives 0 with no report. setColor throws instead of reporting. Report counts
 * come from Robolectric's ShadowLog.
 */
package app.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.style.component.ImageStyle;
import app.style.component.ShapeStyle;
import app.style.component.StateColorStyle;
import app.style.component.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ColorStyleTest {

    /**
     * Counts the reports logged so far under the reporter's tag.
     */
    private static int reports() {
        return ShadowLog.getLogsForTag("ErrorReporter").size();
    }

    @Test
    public void badColorGivesZeroAndIsReportedWithTheSubclassName() {
        // "#12345" has five hex digits, which Color.parseColor rejects, so the background becomes
        // 0. The valid text colour still parses, and exactly one report is written.
        TextStyle style = new TextStyle(
                new StyleEntry(StyleKey.BACKGROUND_COLOR, "#12345"),
                new StyleEntry(StyleKey.TEXT_COLOR, "#102030"));

        assertEquals(0, style.getColor());
        assertEquals(Color.parseColor("#102030"), style.getTextColor());
        assertEquals(1, reports());
        // The report is JSON and names the concrete subclass, not the ColorStyle base.
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").get(0).msg.contains("\"class_name\":\"TextStyle\""));
    }

    @Test
    public void nonStringColorGivesZeroWithoutReport() {
        // Integer 5 is not a String, so the active colour is 0 and nothing is reported.
        StateColorStyle style = new StateColorStyle(new StyleEntry(StyleKey.ACTIVE_COLOR, 5),
                new StyleEntry(StyleKey.BACKGROUND_COLOR, "#FF0000"));

        assertEquals(0, style.getActiveColor());
        // StateColorStyle ignores BACKGROUND_COLOR
        assertEquals(0, style.getColor());
        assertEquals(0, reports());
    }

    @Test
    public void setColorThrowsOnBadTextAndReportsNothing() {
        ColorStyle style = new ColorStyle(new StyleEntry(StyleKey.BACKGROUND_COLOR, "#000001"));

        // After the failed set, the colour parsed by the constructor is unchanged.
        assertThrows(IllegalArgumentException.class, () -> style.setColor("blue-ish"));
        assertEquals(Color.parseColor("#000001"), style.getColor());
        assertEquals(0, reports());
    }

    @Test
    public void lastOfBackgroundAndActiveColorFillsTheShape() {
        ShapeStyle shape = new ShapeStyle(new StyleEntry(StyleKey.BACKGROUND_COLOR, "#111111"),
                new StyleEntry(StyleKey.ACTIVE_COLOR, "#222222"),
                new StyleEntry(StyleKey.OUTLINE_COLOR, "#333333"),
                new StyleEntry(StyleKey.CORNER_RADIUS, 4f));

        // ACTIVE_COLOR follows BACKGROUND_COLOR in the entry list, so its #222222 is the fill
        // colour that remains.
        assertEquals(Color.parseColor("#222222"), shape.getColor());
        assertEquals(Color.parseColor("#333333"), shape.getOutlineColor());
        assertEquals(4f, shape.getCornerRadius(), 0f);
        // The radius must be a Float: an Integer 4 fails the cast inside the constructor.
        assertThrows(ClassCastException.class,
                () -> new ShapeStyle(new StyleEntry(StyleKey.CORNER_RADIUS, 4)));
    }

    @Test
    public void imageSourceThatIsNotAnIdIsReportedAndGivesNoImage() {
        // "icon.png" is not a resource id, so the image id is 0 and one report is logged.
        ImageStyle image = new ImageStyle(new StyleEntry(StyleKey.IMAGE_SOURCE, "icon.png"));

        assertEquals(0, image.getImageResId());
        assertEquals(1, reports());
    }
}
