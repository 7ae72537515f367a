/*
 * Builds the settings screen. It first styles the screen from the stored menu config, then binds
 * five push switches and one auto-login switch to the preferences. Each switch starts from its
 * stored value and writes back on every change, so there is no separate save step. The switches
 * are set before their listeners are attached, so the initial state is never written back.
 */
package com.garnotra.ec.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.ResIds;
import app.preferences.AppPreferences;
import app.style.StyleConfig;
import app.ui.skin.ActivityButtonSkin;
import app.ui.skin.ActivityFillSkin;
import app.ui.skin.ActivityFullSkin;
import app.ui.skin.ActivityHeaderSkin;
import app.ui.skin.ActivityPanelSkin;
import app.ui.skin.ActivitySkin;
import app.ui.skin.BorderSkin;
import app.ui.skin.DotSkin;
import app.ui.skin.FrameSkin;
import app.ui.skin.IconSkin;
import app.ui.skin.ListSkin;
import app.ui.skin.PrimarySkin;
import app.ui.skin.TextSkin;
import app.ui.skin.ThemeStyler;

import com.garnotra.ec.R;
import com.garnotra.ec.pushsetting.PushSettingType;

/**
 * The settings screen: its switches store which pushes the user accepts and auto login, and the
 * app-settings theme from the mall's config colours it through the skins.
 */
public class SettingActivity extends Activity {
    /**
     * Parallel to PUSH_SWITCHES: index i pairs a push type with the switch view that controls it.
     * Both arrays must keep the same length and order, or a switch will write the wrong type.
     */
    private static final PushSettingType[] PUSH_TYPES = {PushSettingType.manual,
            PushSettingType.purchase, PushSettingType.promotion, PushSettingType.popup,
            PushSettingType.etiquette};
    /**
     * View ids of the push switches. customization_6 is the auto-login switch and is kept out of
     * this array.
     */
    private static final int[] PUSH_SWITCHES = {ResIds.sample_img_action_sw_customization_1,
            ResIds.sample_img_action_sw_customization_2, ResIds.sample_img_action_sw_customization_3,
            ResIds.sample_img_action_sw_customization_4, ResIds.sample_img_action_sw_customization_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final AppPreferences preferences = AppPreferences.getInstance();
        // applySkins runs whatever the config holds. The config's isEnabled is not checked here,
        // even though a mall that turns the theme off stores a disabled plain StyleConfig.
        applySkins(preferences.getMenuConfig());

        for (int i = 0; i < PUSH_TYPES.length; i++) {
            // The final local gives each listener its own type to write.
            final PushSettingType type = PUSH_TYPES[i];
            SwitchCompat pushSwitch = findViewById(PUSH_SWITCHES[i]);
            // setChecked comes before the listener is attached. In the other order, every start
            // would store the value it just read as if the user had changed it.
            pushSwitch.setChecked(preferences.isPushAccepted(type));
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    preferences.setPushAccepted(type, checked);
                }
            });
        }
        SwitchCompat autoLogin = findViewById(ResIds.sample_img_action_sw_customization_6);
        autoLogin.setChecked(preferences.isAutoLoginSet());
        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preferences.setAutoLoginSet(checked);
            }
        });
    }

    /**
     * Screen-wide styling first, then the activity skins, then the view skins, so BorderSkin has
     * the last word on screen_main_content and FrameSkin on sample_img_action_42.
     */
    private void applySkins(StyleConfig config) {
        // The content frame is the root handed to the view-level skins. ActivitySkin gets only the
        // activity.
        View root = findViewById(android.R.id.content);
        new ThemeStyler(config, root, this).apply();
        new ActivitySkin(config, this).apply();
        new ActivityButtonSkin(config, root, this).apply();
        new ActivityFillSkin(config, root, this).apply();
        new ActivityFullSkin(config, root, this).apply();
        new ActivityHeaderSkin(config, root, this).apply();
        new ActivityPanelSkin(config, root, this).apply();
        new BorderSkin(config, root).apply();
        new DotSkin(config, root).apply();
        new FrameSkin(config, root).apply();
        new IconSkin(config, root).apply();
        new ListSkin(config, root).apply();
        new PrimarySkin(config, root).apply();
        new TextSkin(config, root).apply();
    }
}
