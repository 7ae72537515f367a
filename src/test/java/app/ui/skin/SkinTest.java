/*
 * Applies the skin classes to the activity_setting layout in a Robolectric activity. It then reads
 * back backgrounds, text colours, tint lists, image resources and status bar settings. Each skin
 * takes a StyleConfig and the root view, some also take the activity for window changes, and each
 * writes to views it finds by id. The tests show how the enabled, focused and selected flags gate
 * which skins act.
 */
package app.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.AppResources;
import app.ImageResources;
import app.ResIds;
import app.style.StyleConfig;
import app.ui.theme.BlueLightTheme;
import app.ui.theme.IndigoDarkTheme;

import com.garnotra.ec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private Activity activity;
    private View root;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window and insets
        // controller exist.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_setting);
        // android.R.id.content holds the inflated layout, and every lookup below searches under
        // it.
        root = activity.findViewById(android.R.id.content);
    }

    private Drawable background(int id) {
        return root.findViewById(id).getBackground();
    }

    private int backgroundColor(int id) {
        // The cast assumes the skin set a plain colour. Shaped views get a GradientDrawable and
        // would throw a ClassCastException here.
        return ((ColorDrawable) background(id)).getColor();
    }

    private int textColor(int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static int color(String s) {
        return Color.parseColor(s);
    }

    @Test
    public void skinsColourTheViewsTheyName() {
        StyleConfig theme = new BlueLightTheme();
        // The skins run in a fixed order; where two write the same property of one view, the later
        // write stays.
        new ThemeStyler(theme, root, activity).apply();
        new ActivityFullSkin(theme, root, activity).apply();
        new ActivityFillSkin(theme, root, activity).apply();
        new ActivityButtonSkin(theme, root, activity).apply();
        new ActivityPanelSkin(theme, root, activity).apply();
        new ListSkin(theme, root).apply();
        new DotSkin(theme, root).apply();
        new TextSkin(theme, root).apply();

        // toolbar and status bar take the shadow colour
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.screen_toolbar_3_toolbar));
        assertEquals(color("#F4F9FF"), activity.getWindow().getStatusBarColor());
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.toolbar));
        // ThemeStyler: buttons from the outline colour, headers from the hint style, shapes
        assertEquals(color("#DCE8F8"), backgroundColor(ResIds.button_3));
        assertEquals(color("#444B59"), textColor(ResIds.header_2));
        assertEquals(color("#FFFFFF"), textColor(ResIds.shaped_view_1));
        // Shaped views get a GradientDrawable carrying the theme's 10f corner radius.
        assertEquals(10f, ((GradientDrawable) background(ResIds.shaped_view_1)).getCornerRadius(), 0f);
        assertEquals(color("#3971FF"), root.findViewById(ResIds.tinted_view_4).getBackgroundTintList().getDefaultColor());
        // switches: thumb from the hover colours, track from the focus colours
        SwitchCompat sw = root.findViewById(ResIds.sample_img_action_sw_customization_3);
        // When checked, the track takes the focus active colour #3971FF; in the default state it
        // takes the lighter #97B5FF.
        assertEquals(color("#3971FF"), sw.getTrackTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(color("#97B5FF"), sw.getTrackTintList().getDefaultColor());
        assertEquals(color("#FFFFFF"), ((SwitchCompat) root.findViewById(ResIds.switch_2)).getThumbTintList().getDefaultColor());
        // the badge tints the toolbar images, the caption colours its title
        assertEquals(color("#1B1E26"), ((ImageView) root.findViewById(ResIds.sample_container_background)).getImageTintList().getDefaultColor());
        assertEquals(color("#1B1E26"), textColor(ResIds.sample_img_action_nav_requests));
        // ListSkin: the divider colour is written after the highlight colour on the same view
        assertEquals(color("#667084"), backgroundColor(ResIds.little_decoration_3));
        assertEquals(color("#3971FF"), root.findViewById(ResIds.screen_requests_image_background).getBackgroundTintList().getDefaultColor());
        // images from the theme's image resources
        assertEquals(ImageResources.iconLight, shadowImage(ResIds.sample_img_action_42));
        assertEquals(ImageResources.thumbLight, shadowImage(ResIds.cell_switch_img_customization_1));
        // style01-like configs keep their footer text
        assertEquals("", ((TextView) root.findViewById(ResIds.sample_img_action_second_title_stats)).getText().toString());
    }

    private int shadowImage(int id) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // images compare by id.
        return org.robolectric.Shadows.shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void darkThemeAsksForDarkStatusBarIconsAndSelectedStyleRetitlesTheFooter() {
        StyleConfig theme = new IndigoDarkTheme();
        // The footer title changes only with both the selected flag and a style name set.
        theme.setSelected(true);
        theme.setStyleName("style03");
        new ActivityFullSkin(theme, root, activity).apply();

        WindowInsetsController controller = activity.getWindow().getInsetsController();
        // Masking keeps only the light-status-bars bit, which asks for dark icons, and ignores
        // other appearance flags.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                controller.getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        assertEquals(activity.getString(AppResources.custom_style_title),
                ((TextView) root.findViewById(ResIds.sample_img_action_second_title_stats)).getText().toString());
    }

    @Test
    public void disabledConfigLeavesViewsAloneExceptThemeStyler() {
        StyleConfig theme = new BlueLightTheme();
        theme.setEnabled(false);
        new ActivityFullSkin(theme, root, activity).apply();
        new ListSkin(theme, root).apply();
        new DotSkin(theme, root).apply();

        // A null background means the skin set nothing, so the layout default stands.
        assertNull(background(ResIds.screen_toolbar_3_toolbar));
        assertNull(background(ResIds.view_9));
        assertNull(background(ResIds.little_decoration_3));
        // DotSkin has no gate
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.back));

        // ThemeStyler always counts the theme as enabled
        new ThemeStyler(theme, root, activity).apply();
        // The same disabled theme now colours the toolbar, because ThemeStyler does not check the
        // enabled flag.
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.screen_toolbar_3_toolbar));
    }

    @Test
    public void focusedConfigSkipsTheFocusGatedParts() {
        StyleConfig theme = new BlueLightTheme();
        // Focus blocks only the parts that require an unfocused theme; the parts that need only
        // enabled still apply.
        theme.setFocused(true);
        new ActivityFullSkin(theme, root, activity).apply();
        new ActivityPanelSkin(theme, root, activity).apply();

        // needs only an enabled theme
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.sample_img_action_7));
        assertEquals(color("#F4F9FF"), backgroundColor(ResIds.screen_requests));
        // needs a theme that is not focused as well
        assertNull(background(ResIds.view_9));
        assertNull(background(ResIds.container_field_16));
    }
}
