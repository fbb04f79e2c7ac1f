/*
 * Robolectric tests that toggle settings through SettingToggler and check, before each toggle,
 * that SETTING.getIconResId gives the same drawable the shared ThemeHelper themes for the expected
 * level. Screen-off time, brightness and font scale are seeded and then stepped until each wraps
 * back to its first icon, and night mode is stepped the same way from auto. Two further cases
 * check that toggling USB tethering reaches TetheringStarted.UsbTethering and that PhoneStateUtils
 * turns a battery broadcast's level and scale into a percentage.
 */
package com.mivavan.onetap.util.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.belrolia.onetap.R;
import com.mivavan.onetap.TetheringStarted;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.ThemeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The steps of the multi-level toggles and the icons that show them. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One helper builds both the expected icon and the one under test, so each assertion compares
     * through the same theme mapping.
     */
    private final ThemeHelper theme = new ThemeHelper(202, 0, 301);

    @Test
    public void timeOffBrightnessAndFontScaleCycleThroughTheirLevels() {
        ContentResolver cr = app.getContentResolver();
        // 30 s has no icon of its own: it shows as 15 s and steps to 1 min.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // With these seeds, the first row of icons expects the low-brightness and small-text
        // drawables.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 50);
        Settings.System.putFloat(cr, Settings.System.FONT_SCALE, 0.85f);
        SETTING[] settings = {SETTING.SCREENOFF_TIME, SETTING.SCREEN_BRIGHTNESS, SETTING.FONT_SCALE};
        int[][] icons = {
                {R.drawable.action_screen_time_15s, R.drawable.action_brightness_low, R.drawable.action_text_small},
                {R.drawable.action_screen_time_1m, R.drawable.action_brightness_medium, R.drawable.action_text_medium},
                {R.drawable.action_screen_time_5m, R.drawable.action_brightness_high, R.drawable.action_text_large},
                {R.drawable.action_screen_time_15s, R.drawable.action_brightness_low, R.drawable.action_text_small}};
        // These are the timeouts read at the start of each step: 30 s becomes 1 min, then 5 min,
        // then wraps to 15 s, which shares its icon with 30 s.
        int[] timeouts = {30000, 60000, 300000, 15000};
        for (int step = 0; step < icons.length; step++) {
            assertEquals(timeouts[step], Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 0));
            for (int k = 0; k < settings.length; k++) {
                assertEquals(settings[k] + " step " + step, theme.getThemedIcon(icons[step][k]),
                        settings[k].getIconResId(app, theme));
                // Each setting is toggled only after its icon is checked, so row step of icons
                // describes the state left by step earlier toggles.
                SettingToggler.toggle(app, settings[k]);
            }
        }
    }

    @Test
    public void nightModeStepsAutoYesNoWithItsOwnIcons() {
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(UiModeManager.MODE_NIGHT_AUTO);
        // Night mode is seeded to auto, so after three toggles the fourth entry expects the first
        // icon again.
        int[] icons = {theme.getThemedIcon(R.drawable.action_nightmode_auto),
                theme.getThemedSettingIcon(SETTING.UIMODE, true), theme.getThemedSettingIcon(SETTING.UIMODE, false),
                theme.getThemedIcon(R.drawable.action_nightmode_auto)};
        for (int icon : icons) {
            assertEquals(icon, SETTING.UIMODE.getIconResId(app, theme));
            SettingToggler.toggle(app, SETTING.UIMODE);
        }
    }

    @Test
    public void usbTetheringIsSwitchedOnByThePlatformCall() {
        SettingToggler.toggle(app, SETTING.USB_TETHERING);
        // Comparing with Boolean.TRUE also fails when the field was never set.
        assertEquals(Boolean.TRUE, TetheringStarted.UsbTethering.asked);
    }

    @Test
    public void batteryLevelIsAPercentOfTheScale() {
        // A level of 50 on a scale of 200 is a quarter of the scale, so 25.
        assertEquals(25, PhoneStateUtils.getRemainBattery(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200)));
    }
}
