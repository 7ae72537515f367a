/*
 * Reads three styles from the StyleConfig in the constructor and applies them as a row background,
 * a bar background tint and a dot text color, each on one view.
 */
package app.ui.skin;

import android.view.View;

import androidx.annotation.NonNull;

import app.ResIds;
import app.style.ColorStyle;
import app.style.StyleConfig;
import app.style.component.ImageStyle;
import app.style.component.TextStyle;

public final class DotSkin extends ViewStyler {

    @NonNull
    private final ColorStyle rows;
    @NonNull
    private final ImageStyle bars;
    @NonNull
    private final TextStyle dots;

    public DotSkin(@NonNull StyleConfig config, @NonNull View rootView) {
        super(config, rootView);

        rows = config.getBorderColor();
        bars = config.getOverlayImage();
        dots = config.getLabelStyle();
    }

    private void applyRows() {
        setViewBackground(ResIds.back, rows.getColor());
    }

    /**
     * Uses a background tint rather than a background, and takes the overlay image style's color,
     * not its image resource.
     */
    private void applyBars() {
        setViewBackgroundTint(ResIds.screen_requests_image_background, bars.getColor());
    }

    private void applyDots() {
        setTextViewColor(ResIds.sample_img_action_scan, dots.getTextColor());
    }

    /**
     * Unlike the other skins, this has no enabled or focused gate, so rows, bars and dots
     * apply every time.
     */
    public void apply() {
        applyRows();
        applyBars();
        applyDots();
    }
}
