/*
 * Wraps a root view, and optionally an activity window, and offers setters that recolor, reshape,
 * tint or restyle one view found by id under that root. Apart from setTextViewFont, the per-view
 * setters skip the call when the id or their main color or resource argument is 0. This means a
 * fully transparent color of 0 can never be applied through them. A view missing from the root, or
 * of the wrong widget type, fails at the call instead of being skipped. The window-level setters
 * act only when a constructor that took an Activity was used.
 */
package app.ui.skin;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import app.style.FontWeight;
import app.style.StyleConfig;
import app.style.Theme;

class ViewStyler {

    @NonNull private final View rootView;
    /**
     * Null when built with the two-argument constructor; both status bar setters check it before
     * use.
     */
    @Nullable private final Window window;
    /**
     * Copied from the config at construction, so later changes to the config are not seen here.
     */
    private final boolean themeEnabled, themeFocused;

    // Empty state set: matches any state, used as the fallback (unchecked) entry.
    @NonNull
    private static final int[] EMPTY_STATES = new int[0];

    ViewStyler(
            @NonNull final StyleConfig schema,
            @NonNull final View rootView) {
        // Without a window, setStatusBarColor and setSystemBarsStyle do nothing.
        this.window = null;
        this.rootView = rootView;
        this.themeEnabled = schema.isEnabled();
        this.themeFocused = schema.isFocused();
    }

    ViewStyler(
            @NonNull final StyleConfig schema,
            @NonNull final View rootView,
            @NonNull final Activity activity) {
        this.window = activity.getWindow();
        this.rootView = rootView;
        this.themeEnabled = schema.isEnabled();
        this.themeFocused = schema.isFocused();
    }

    ViewStyler(
            @NonNull final StyleConfig schema,
            @NonNull final Activity activity) {
        this.window = activity.getWindow();
        // The search root is the root of the window's decor view, so ids anywhere in the activity
        // window can be found. getWindow must return non-null here, otherwise this line throws.
        this.rootView = window.getDecorView().getRootView();
        this.themeEnabled = schema.isEnabled();
        this.themeFocused = schema.isFocused();
    }

    /**
     * Not final, so a subclass can report the theme as enabled regardless of the stored flag.
     * isThemeFocused below is final and cannot be changed this way.
     */
    boolean isThemeEnabled() {
        return themeEnabled;
    }

    final boolean isThemeFocused() {
        return themeFocused;
    }

    public final void setViewBackground(@IdRes final int viewId, @ColorInt final int controlColor) {
        // An id that is not under rootView makes findViewById return null, and the call then
        // throws NullPointerException.
        if (viewId != 0 && controlColor != 0) {
            rootView.findViewById(viewId).setBackgroundColor(controlColor);
        }
    }

    final void setViewShape(
            @IdRes final int viewId,
            @ColorInt final int fillColor,
            final float radii,
            @ColorInt final int lineColor) {
        // Only fillColor is checked. A lineColor of 0 still draws a 2 px stroke, but it is fully
        // transparent, so no border shows.
        if (viewId != 0 && fillColor != 0) {
            // Stroke width and corner radius are raw pixels, not dp, so the same values look
            // thinner and tighter on denser screens.
            int strokeWidth = 2;
            @NonNull GradientDrawable gradient = new GradientDrawable();
            gradient.setColor(fillColor);
            gradient.setStroke(strokeWidth, lineColor);
            gradient.setCornerRadius(radii);
            rootView.findViewById(viewId).setBackground(gradient);
        }
    }

    final void setViewStrokedBackground(@IdRes final int viewId,
                                  @ColorInt final int controlColor,
                                  @ColorInt final int lineColor) {
        // No corner radius is set, so the result is a square-cornered rectangle with a 2 px border
        // in lineColor.
        if (viewId != 0 && controlColor != 0) {
            int strokeWidth = 2;
            @NonNull GradientDrawable gradient = new GradientDrawable();
            gradient.setColor(controlColor);
            gradient.setStroke(strokeWidth, lineColor);
            rootView.findViewById(viewId).setBackground(gradient);
        }
    }

    final void setViewRoundedBackground(@IdRes final int viewId, @ColorInt final int controlColor) {
        if (viewId != 0 && controlColor != 0) {
            @NonNull GradientDrawable gradient = new GradientDrawable();
            gradient.setColor(controlColor);
            gradient.setCornerRadius(10.f);
            rootView.findViewById(viewId).setBackground(gradient);
        }
    }

    public final void setViewImage(@IdRes final int viewId, @DrawableRes final int srcId) {
        if (viewId != 0 && srcId != 0) {
            // The assignment casts, so the view must be an ImageView or a ClassCastException is
            // thrown.
            @NonNull ImageView view = rootView.findViewById(viewId);
            view.setImageResource(srcId);
        }
    }

    final void setViewBackgroundTint(@IdRes final int viewId, @ColorInt final int controlColor) {
        if (viewId != 0 && controlColor != 0) {
            // valueOf gives one color for every state, so pressed, disabled and other states all
            // get the same tint.
            @NonNull ColorStateList state = ColorStateList.valueOf(controlColor);
            rootView.findViewById(viewId).setBackgroundTintList(state);
        }
    }

    final void setViewImageTint(@IdRes final int viewId, @ColorInt final int controlColor) {
        if (viewId != 0 && controlColor != 0) {
            @NonNull ColorStateList state = ColorStateList.valueOf(controlColor);
            @NonNull ImageView view = rootView.findViewById(viewId);
            view.setImageTintList(state);
        }
    }

    final void setViewOutline(@IdRes final int viewId, @ColorInt final int controlColor) {
        if (viewId != 0 && controlColor != 0) {
            @NonNull GradientDrawable shape = new GradientDrawable();
            // White with zero alpha, so the fill is fully transparent. Only the 2 px rounded
            // border in controlColor shows, with whatever lies behind visible through it.
            shape.setColor(Color.parseColor("#00FFFFFF"));
            shape.setCornerRadius(10.f);
            int strokeWidth = 2;
            shape.setStroke(strokeWidth, controlColor);
            rootView.findViewById(viewId).setBackground(shape);
        }
    }

    final void setStatusBarColor(@ColorInt final int controlColor) {
        // A window-less styler or a color of 0 leaves the status bar untouched.
        if (window != null && controlColor != 0) {
            window.setStatusBarColor(controlColor);
        }
    }

    // For the DARK theme, asks for dark status bar icons (light status bar appearance).
    final void setSystemBarsStyle(@NonNull final Theme theme) {
        // From R on, the insets controller gets the flag as both value and mask, so only the
        // light-status-bar bit changes. From M up to R, the decor view's visibility is set to that
        // single flag, which replaces any other visibility flags it had. Below M, or for any other
        // theme, nothing happens, and an earlier light appearance is not cleared.
        if (theme == Theme.DARK && window != null) {
            final int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = window.getInsetsController();
                controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else if (version >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    final void setSwitchThumbTint(@IdRes final int viewId,
                                  @ColorInt final int controlActive,
                                  @ColorInt final int controlInactive) {
        // Both colors must be nonzero or nothing is set. The view must be a SwitchCompat,
        // otherwise the cast below throws.
        if (viewId != 0 && controlActive != 0 && controlInactive != 0) {
            // ColorStateList uses the first entry whose state set matches, so the checked entry
            // must come before the empty one. With the order swapped, the empty set would match
            // first and a checked switch would show controlInactive. As written, checked gives
            // controlActive and unchecked gives controlInactive.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    EMPTY_STATES
            };
            int[] colors = new int[]{controlActive, controlInactive};
            @NonNull ColorStateList state = new ColorStateList(states, colors);
            ((SwitchCompat)rootView.findViewById(viewId)).setThumbTintList(state);
        }
    }

    final void setSwitchTrackTint(@IdRes final int viewId,
                                  @ColorInt final int controlActive,
                                  @ColorInt final int controlInactive) {
        // Same state order and zero rule as setSwitchThumbTint, applied to the track instead of
        // the thumb.
        if (viewId != 0 && controlActive != 0 && controlInactive != 0) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    EMPTY_STATES
            };
            int[] colors = new int[]{controlActive, controlInactive};
            @NonNull ColorStateList state = new ColorStateList(states, colors);
            ((SwitchCompat)rootView.findViewById(viewId)).setTrackTintList(state);
        }
    }

    public final void setTextViewText(@IdRes final int viewId, @StringRes final int resId) {
        // A resId of 0 is skipped. The view must be a TextView or the cast throws.
        if (viewId != 0 && resId != 0) {
            ((TextView)rootView.findViewById(viewId)).setText(resId);
        }
    }

    public final void setTextViewColor(@IdRes final int viewId, @ColorInt final int controlColor) {
        if (viewId != 0 && controlColor != 0) {
            ((TextView)rootView.findViewById(viewId)).setTextColor(controlColor);
        }
    }

    final void setTextViewFont(@IdRes final int viewId, @NonNull final FontWeight fontWeight) {
        // Only the id is checked. BOLD gives the bold default typeface, and any other weight
        // resets the view to the normal default typeface, which replaces any custom font the
        // layout had set.
        if (viewId != 0 && fontWeight == FontWeight.BOLD) {
            ((TextView)rootView.findViewById(viewId)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else if (viewId != 0) {
            ((TextView)rootView.findViewById(viewId)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }
}
