/*
 * Robolectric tests that drive the quick-settings panel, the brightness dialog and the volume
 * dialog through their views, then check the effect on the emulated system services and the
 * Settings.System table. The first test uses tap to click grid entries and checks four things: a
 * Wi-Fi toggle, a media-button broadcast, a settings shortcut that launches a screen and finishes
 * the panel, and the tab remembered after teardown. It also checks shortcut-creation mode, whose
 * result intent, once run through ActionExcutorActivity, silences the ringer. The second test
 * checks three ways of closing the brightness dialog, then has each volume bar set its own stream.
 */
package com.mivavan.onetap.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import com.belrolia.onetap.R;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 6: the 1Tap settings panel and the brightness and volume dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingPanelJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Walks the grid's adapter by position, casting each item to SettingToggleAction, and clicks
     * the first one with the wanted setting, passing position as both position and id. If no item
     * matches it fails with the setting's name, so a missing entry is reported rather than
     * skipped.
     */
    private static void tap(Activity a, int grid, SETTING setting) {
        GridView g = a.findViewById(grid);
        for (int i = 0; i < g.getCount(); i++) {
            if (((SettingToggleAction) g.getItemAtPosition(i)).getSetting() == setting) {
                g.performItemClick(null, i, i);
                return;
            }
        }
        fail(setting + " not offered");
    }

    @Test
    public void panelTabsToggleComeBackAndMakeShortcuts() {
        ActivityController<OneTapSettingActivity> c = Robolectric.buildActivity(OneTapSettingActivity.class).setup();
        OneTapSettingActivity a = c.get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The state is read before the tap, so the check is for a flip in either direction and
        // does not depend on the emulator's default.
        boolean on = wifi.isWifiEnabled();
        tap(a, R.id.grid_toggle, SETTING.WIFI);
        assertNotEquals(on, wifi.isWifiEnabled());
        tap(a, R.id.grid_other, SETTING.MEDIA_NEXT);
        // get(0) is the first broadcast recorded by the application, so this relies on nothing
        // having been broadcast earlier in the test.
        assertEquals(Intent.ACTION_MEDIA_BUTTON, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Selecting this tab before the panel finishes is what the fresh instance built after
        // teardown is expected to restore.
        a.findViewById(R.id.btn_other).performClick();
        tap(a, R.id.grid_setting_shortcut, SETTING.APN);
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A settings-shortcut tap both starts the settings screen and finishes the panel.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // A brand-new instance still shows this tab selected, so the choice must be stored outside
        // the destroyed activity.
        assertTrue(Robolectric.buildActivity(OneTapSettingActivity.class).setup().get()
                .findViewById(R.id.btn_other).isSelected());

        // In ACTION_CREATE_SHORTCUT mode the tap only returns a result: the ringer is still normal
        // afterwards, and the setting takes effect only when the returned intent runs.
        OneTapSettingActivity s = Robolectric.buildActivity(OneTapSettingActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        tap(s, R.id.grid_toggle, SETTING.SILENT);
        Intent result = shadowOf(s).getResultIntent();
        assertEquals(app.getString(R.string.silence_mode), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The shortcut's embedded intent is run by building ActionExcutorActivity with it, which
        // is where silent mode is applied.
        Robolectric.buildActivity(ActionExcutorActivity.class,
                (Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    private int system(String key) {
        // A missing key yields -1, so an absent write fails the equality checks instead of
        // throwing.
        return Settings.System.getInt(app.getContentResolver(), key, -1);
    }

    @Test
    public void brightnessDialogOkKeepsCancelRestores_volumeDialogSetsStreams() {
        // The light sensor is registered before any dialog is built, so it exists whenever the
        // activity queries the sensor manager.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // 0 stands for the Back key, which cancels as the Cancel button does
        for (int button : new int[]{R.id.button_cancel, 0, R.id.button_ok}) {
            // Every round resets brightness to 100 in manual mode, so the Cancel and Back rounds
            // can prove that these values come back.
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
            ActivityController<BrightnessSettingActivity> c = Robolectric.buildActivity(BrightnessSettingActivity.class).setup();
            Activity b = c.get();
            ((SeekBar) b.findViewById(R.id.seekbar)).setProgress(190);
            // Progress 190 is stored as 200 (190 + 10), and it is written while dragging, before
            // any button is pressed.
            assertEquals(200, system(Settings.System.SCREEN_BRIGHTNESS));
            ((CheckBox) b.findViewById(R.id.automatic_mode)).setChecked(true);
            assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
            if (button == 0) {
                b.onBackPressed();
            } else {
                b.findViewById(button).performClick();
            }
            assertTrue(b.isFinishing());
            // Only OK keeps 200 and automatic mode. Cancel and Back both return to 100 and manual.
            boolean ok = button == R.id.button_ok;
            assertEquals(ok ? 200 : 100, system(Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(ok ? 1 : 0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
            // The activity is destroyed before the window manager is inspected, because the check
            // is that no added views outlive it.
            c.pause().stop().destroy();
            // the brightness overlay windows go with the dialog
            assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        }

        VolumeControlActivity v = Robolectric.buildActivity(VolumeControlActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] bars = {R.id.skbVoiceCall, R.id.skbSystem, R.id.skbRinger, R.id.skbMedia, R.id.skbAlarm, R.id.skbNotification};
        // The loop index doubles as the stream type, so bars must follow the AudioManager
        // constants 0 to 5: voice call, system, ring, music, alarm, notification.
        for (int stream = 0; stream < bars.length; stream++) {
            SeekBar bar = v.findViewById(bars[stream]);
            // a drag by the user, as the framework reports it
            v.onStartTrackingTouch(bar);
            // Tracking starts first and fromUser is true, so the activity treats this as a user
            // change and sets the stream to 1.
            v.onProgressChanged(bar, 1, true);
            assertEquals(1, audio.getStreamVolume(stream));
        }
    }
}
