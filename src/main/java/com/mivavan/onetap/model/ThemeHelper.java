/*
 * Turns abstract setting ids and raw drawable ids into theme-specific resource ids for toggle
 * icons, divider layouts and notification tickers. A setting is first resolved through SETTING_MAP
 * to a base drawable. That base id is then looked up in one of four color tables (WHITE_MAP,
 * GRAY_MAP, BLUE_MAP, RED_MAP), which list the same base ids as keys. Each ThemeHelper instance
 * picks one table for inactive icons and one for active icons in its constructor, and holds
 * references to those shared static tables rather than copies. The static ticker methods need no
 * instance: they read the current date, or a count fetched through CallUtil or PhoneStateUtils,
 * and index fixed drawable arrays. All tables are filled by static initializers that appear before
 * DEFAULT, so they are ready when DEFAULT is constructed.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.util.SparseIntArray;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.util.setting.CallUtil;
import com.mivavan.onetap.util.setting.PhoneStateUtils;
import com.belrolia.onetap.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds a pair of color tables chosen from an icon set id, plus a text color and a text visibility
 * value kept exactly as passed. Two helpers built from the same icon set id therefore resolve
 * every icon identically. The unqualified ICON_, DIVIDER_ and TICKER_ constants used in switch
 * labels below come in through the CONST interface. They must be distinct compile-time constants,
 * because Java rejects duplicate case labels.
 */
public class ThemeHelper implements CONST {

    /**
     * Map setting id to resource.
     */
    public static final HashMap<SETTING, Integer> SETTING_MAP = new HashMap<SETTING, Integer>();

    static {
        // Several settings share one base drawable, so each such pair always resolves to the same
        // themed icon. AUTOSYNC and SYNC_NOW both use action_sync, MOBILEDATA and APN both use
        // action_mobliedata, and APPLICATION_MANAGER, RUNNING_SERVICE and WIRELESS_ADB all use
        // action_app. Every drawable placed in this map must also be a key in all four color
        // tables. Otherwise SparseIntArray.get returns its default of 0 and the caller receives
        // resource id 0 instead of an icon.
        SETTING_MAP.put(SETTING.AIRPLANE, R.drawable.action_airplane);
        SETTING_MAP.put(SETTING.AUTOSYNC, R.drawable.action_sync);
        SETTING_MAP.put(SETTING.SYNC_NOW, R.drawable.action_sync);
        SETTING_MAP.put(SETTING.WIFI, R.drawable.action_wifi);
        SETTING_MAP.put(SETTING.BLUETOOTH, R.drawable.action_bluetooth);
        SETTING_MAP.put(SETTING.SILENT, R.drawable.action_silence);
        SETTING_MAP.put(SETTING.SCREENROTATION, R.drawable.action_rotation);
        SETTING_MAP.put(SETTING.VIBRATE, R.drawable.action_vibrate);
        SETTING_MAP.put(SETTING.GPS, R.drawable.action_gps);
        SETTING_MAP.put(SETTING.MOBILEDATA, R.drawable.action_mobliedata);
        SETTING_MAP.put(SETTING.APN, R.drawable.action_mobliedata);
        SETTING_MAP.put(SETTING.APPLICATION_MANAGER, R.drawable.action_app);
        // BRIGHTNESS and SCREEN_BRIGHTNESS are both pinned to the high-brightness drawable. Within
        // this class, the low and medium brightness variants in the color tables are reachable
        // only through getThemedIcon with an explicit drawable id.
        SETTING_MAP.put(SETTING.BRIGHTNESS, R.drawable.action_brightness_high);
        SETTING_MAP.put(SETTING.WIFI_SETTING, R.drawable.action_wifi_setting);
        SETTING_MAP.put(SETTING.TETHERING, R.drawable.action_tethering_setting);
        SETTING_MAP.put(SETTING.SOUND_SETTINGS, R.drawable.action_sound_setting);
        SETTING_MAP.put(SETTING.VOLUMN_SETTINGS, R.drawable.action_sound);
        SETTING_MAP.put(SETTING.RUNNING_SERVICE, R.drawable.action_app);
        SETTING_MAP.put(SETTING.BATTERY_INFO, R.drawable.action_battery);
        SETTING_MAP.put(SETTING.SEARCH, R.drawable.action_search);
        SETTING_MAP.put(SETTING.BLUETOOTH_SETTINGS, R.drawable.action_bluetooth_setting);
        SETTING_MAP.put(SETTING.NFC_SETTINGS, R.drawable.action_nfc);
        SETTING_MAP.put(SETTING.INPUT_SETTINGS, R.drawable.action_keyboard);
        SETTING_MAP.put(SETTING.SYNC_SETTINGS, R.drawable.action_sync_setting);
        SETTING_MAP.put(SETTING.MEDIA_SCAN, R.drawable.action_sdcard);
        SETTING_MAP.put(SETTING.MEDIA_FAST_FORWARD, R.drawable.action_sdcard);
        SETTING_MAP.put(SETTING.MEDIA_NEXT, R.drawable.action_next);
        SETTING_MAP.put(SETTING.MEDIA_PAUSE, R.drawable.action_pause);
        SETTING_MAP.put(SETTING.MEDIA_PLAY, R.drawable.action_play);
        SETTING_MAP.put(SETTING.MEDIA_PLAY_PAUSE, R.drawable.action_sdcard);
        SETTING_MAP.put(SETTING.MEDIA_PREVIOUS, R.drawable.action_prev);
        SETTING_MAP.put(SETTING.MEDIA_RECORD, R.drawable.action_record);
        SETTING_MAP.put(SETTING.MEDIA_REWIND, R.drawable.action_sdcard);
        SETTING_MAP.put(SETTING.MEDIA_STOP, R.drawable.action_stop);
        SETTING_MAP.put(SETTING.CAMERA, R.drawable.action_camera);
        SETTING_MAP.put(SETTING.UIMODE, R.drawable.action_nightmode);
        SETTING_MAP.put(SETTING.LOCK_SCREEN, R.drawable.action_lock);
        // SCREENOFF_TIME is pinned to the 15-second drawable. The 1-minute and 5-minute variants
        // are keys in the color tables but can be reached only by passing their drawable ids to
        // getThemedIcon.
        SETTING_MAP.put(SETTING.SCREENOFF_TIME, R.drawable.action_screen_time_15s);
        SETTING_MAP.put(SETTING.NEWMESSAGE, R.drawable.action_sms);
        SETTING_MAP.put(SETTING.HOME, R.drawable.action_home);
        SETTING_MAP.put(SETTING.NEWEVENT, R.drawable.action_calendar);
        SETTING_MAP.put(SETTING.RAM_BOOSTER_BOOST_NOW, R.drawable.action_ram_booster_bost_now);
        // Both RAM booster drawables map to themselves in the gray, blue and red tables as well as
        // the white one. These icons therefore look the same in every theme and for both the
        // active and inactive state.
        SETTING_MAP.put(SETTING.RAM_BOOSTER_SHOW_RUNNING_APPS,
                R.drawable.action_ram_booster_show_running);
        SETTING_MAP.put(SETTING.WIRELESS_ADB, R.drawable.action_app);
        SETTING_MAP.put(SETTING.REBOOT, R.drawable.action_reboot);
        SETTING_MAP.put(SETTING.SCREEN_BRIGHTNESS, R.drawable.action_brightness_high);
        SETTING_MAP.put(SETTING.SET_WALLPAPER, R.drawable.action_wallpaper);
        SETTING_MAP.put(SETTING.SET_LIVE_WALLPAPER, R.drawable.action_wallpaper);
        SETTING_MAP.put(SETTING.AUTO_BRIGHTNESS, R.drawable.action_brightness_auto);
        SETTING_MAP.put(SETTING.WIFI_TETHERING, R.drawable.action_tethering);
        SETTING_MAP.put(SETTING.USB_TETHERING, R.drawable.action_tethering);
        SETTING_MAP.put(SETTING.FONT_SCALE, R.drawable.action_text_large);
        // SMART_SETTINGS and MIVAVAN_EXPLORER likewise map to themselves in all four color tables,
        // so neither the icon set nor the isActive flag changes how they look.
        SETTING_MAP.put(SETTING.SMART_SETTINGS, R.drawable.action_quick_settings_app);
        SETTING_MAP.put(SETTING.MIVAVAN_EXPLORER, R.drawable.action_mivavan_explorer);
    }

    /**
     * Six distinct attribute ids numbered 0 through 5. As compile-time int constants they can
     * serve as switch labels, and a new attribute would take the next free value, 6, to stay
     * distinct.
     */
    public static final int STATUS_ICON = 0;
    public static final int BACKGROUND = 1;
    public static final int DIVIDER = 2;
    public static final int ICON_SET = 3;
    public static final int TEXT_VISIBILITY = 4;
    public static final int TEXT_COLOR = 5;

    /**
     * Identity table: every base drawable maps to itself, so choosing this table returns the
     * undecorated drawable unchanged. It lists the same base ids, in the same order, as the gray,
     * blue and red tables. Any base id accepted by one table is therefore accepted by the others,
     * and a new base drawable has to be added to all four together.
     */
    public static final SparseIntArray WHITE_MAP = new SparseIntArray();
    static {
        WHITE_MAP.put(R.drawable.action_airplane, R.drawable.action_airplane);
        WHITE_MAP.put(R.drawable.action_sync, R.drawable.action_sync);
        WHITE_MAP.put(R.drawable.action_wifi, R.drawable.action_wifi);
        WHITE_MAP.put(R.drawable.action_bluetooth, R.drawable.action_bluetooth);
        WHITE_MAP.put(R.drawable.action_silence, R.drawable.action_silence);
        WHITE_MAP.put(R.drawable.action_rotation, R.drawable.action_rotation);
        WHITE_MAP.put(R.drawable.action_vibrate, R.drawable.action_vibrate);
        // action_call, action_email, action_recall and action_note have no SETTING_MAP entry.
        // Within this class they are themed only when their ids are passed directly to
        // getThemedIcon.
        WHITE_MAP.put(R.drawable.action_call, R.drawable.action_call);
        WHITE_MAP.put(R.drawable.action_sms, R.drawable.action_sms);
        WHITE_MAP.put(R.drawable.action_email, R.drawable.action_email);
        WHITE_MAP.put(R.drawable.action_recall, R.drawable.action_recall);
        WHITE_MAP.put(R.drawable.action_reboot, R.drawable.action_reboot);
        WHITE_MAP.put(R.drawable.action_gps, R.drawable.action_gps);
        WHITE_MAP.put(R.drawable.action_app, R.drawable.action_app);
        WHITE_MAP.put(R.drawable.action_battery, R.drawable.action_battery);
        WHITE_MAP.put(R.drawable.action_sound, R.drawable.action_sound);
        WHITE_MAP.put(R.drawable.action_sdcard, R.drawable.action_sdcard);
        WHITE_MAP.put(R.drawable.action_mobliedata, R.drawable.action_mobliedata);
        WHITE_MAP.put(R.drawable.action_search, R.drawable.action_search);
        WHITE_MAP.put(R.drawable.action_nfc, R.drawable.action_nfc);
        WHITE_MAP.put(R.drawable.action_camera, R.drawable.action_camera);
        WHITE_MAP.put(R.drawable.action_lock, R.drawable.action_lock);
        WHITE_MAP.put(R.drawable.action_play, R.drawable.action_play);
        WHITE_MAP.put(R.drawable.action_pause, R.drawable.action_pause);
        WHITE_MAP.put(R.drawable.action_prev, R.drawable.action_prev);
        WHITE_MAP.put(R.drawable.action_next, R.drawable.action_next);
        WHITE_MAP.put(R.drawable.action_record, R.drawable.action_record);
        WHITE_MAP.put(R.drawable.action_stop, R.drawable.action_stop);
        WHITE_MAP.put(R.drawable.action_keyboard, R.drawable.action_keyboard);
        WHITE_MAP.put(R.drawable.action_nightmode, R.drawable.action_nightmode);
        WHITE_MAP.put(R.drawable.action_nightmode_auto, R.drawable.action_nightmode_auto);
        WHITE_MAP.put(R.drawable.action_screen_time_15s, R.drawable.action_screen_time_15s);
        WHITE_MAP.put(R.drawable.action_screen_time_1m, R.drawable.action_screen_time_1m);
        WHITE_MAP.put(R.drawable.action_screen_time_5m, R.drawable.action_screen_time_5m);
        WHITE_MAP.put(R.drawable.action_note, R.drawable.action_note);
        WHITE_MAP.put(R.drawable.action_home, R.drawable.action_home);
        WHITE_MAP.put(R.drawable.action_calendar, R.drawable.action_calendar);
        WHITE_MAP.put(R.drawable.action_ram_booster_bost_now, R.drawable.action_ram_booster_bost_now);
        WHITE_MAP.put(R.drawable.action_ram_booster_show_running, R.drawable.action_ram_booster_show_running);
        WHITE_MAP.put(R.drawable.action_brightness_auto, R.drawable.action_brightness_auto);
        WHITE_MAP.put(R.drawable.action_brightness_low, R.drawable.action_brightness_low);
        WHITE_MAP.put(R.drawable.action_brightness_medium, R.drawable.action_brightness_medium);
        WHITE_MAP.put(R.drawable.action_brightness_high, R.drawable.action_brightness_high);
        WHITE_MAP.put(R.drawable.action_wifi_setting, R.drawable.action_wifi_setting);
        WHITE_MAP.put(R.drawable.action_sound_setting, R.drawable.action_sound_setting);
        WHITE_MAP.put(R.drawable.action_bluetooth_setting, R.drawable.action_bluetooth_setting);
        WHITE_MAP.put(R.drawable.action_sync_setting, R.drawable.action_sync_setting);
        WHITE_MAP.put(R.drawable.action_wallpaper, R.drawable.action_wallpaper);
        WHITE_MAP.put(R.drawable.action_tethering, R.drawable.action_tethering);
        WHITE_MAP.put(R.drawable.action_tethering_setting, R.drawable.action_tethering_setting);
        WHITE_MAP.put(R.drawable.action_text_small, R.drawable.action_text_small);
        WHITE_MAP.put(R.drawable.action_text_medium, R.drawable.action_text_medium);
        WHITE_MAP.put(R.drawable.action_text_large, R.drawable.action_text_large);
        WHITE_MAP.put(R.drawable.action_quick_settings_app, R.drawable.action_quick_settings_app);
        WHITE_MAP.put(R.drawable.action_mivavan_explorer, R.drawable.action_mivavan_explorer);
    }

    /**
     * Maps each base drawable to its _gray variant; for example, action_wifi becomes
     * action_wifi_gray. It is the inactive table for ICON_DARK_BLUE, ICON_DARK_RED and
     * ICON_DARK_LIGHT, and the active table for ICON_LIGHT_DARK.
     */
    public static final SparseIntArray GRAY_MAP = new SparseIntArray();
    static {
        GRAY_MAP.put(R.drawable.action_airplane, R.drawable.action_airplane_gray);
        GRAY_MAP.put(R.drawable.action_sync, R.drawable.action_sync_gray);
        GRAY_MAP.put(R.drawable.action_wifi, R.drawable.action_wifi_gray);
        GRAY_MAP.put(R.drawable.action_bluetooth, R.drawable.action_bluetooth_gray);
        GRAY_MAP.put(R.drawable.action_silence, R.drawable.action_silence_gray);
        GRAY_MAP.put(R.drawable.action_rotation, R.drawable.action_rotation_gray);
        GRAY_MAP.put(R.drawable.action_vibrate, R.drawable.action_vibrate_gray);
        GRAY_MAP.put(R.drawable.action_call, R.drawable.action_call_gray);
        GRAY_MAP.put(R.drawable.action_sms, R.drawable.action_sms_gray);
        GRAY_MAP.put(R.drawable.action_email, R.drawable.action_email_gray);
        GRAY_MAP.put(R.drawable.action_recall, R.drawable.action_recall_gray);
        GRAY_MAP.put(R.drawable.action_reboot, R.drawable.action_reboot_gray);
        GRAY_MAP.put(R.drawable.action_gps, R.drawable.action_gps_gray);
        GRAY_MAP.put(R.drawable.action_app, R.drawable.action_app_gray);
        GRAY_MAP.put(R.drawable.action_battery, R.drawable.action_battery_gray);
        GRAY_MAP.put(R.drawable.action_sound, R.drawable.action_sound_gray);
        GRAY_MAP.put(R.drawable.action_sdcard, R.drawable.action_sdcard_gray);
        GRAY_MAP.put(R.drawable.action_mobliedata, R.drawable.action_mobliedata_gray);
        GRAY_MAP.put(R.drawable.action_search, R.drawable.action_search_gray);
        GRAY_MAP.put(R.drawable.action_nfc, R.drawable.action_nfc_gray);
        GRAY_MAP.put(R.drawable.action_camera, R.drawable.action_camera_gray);
        GRAY_MAP.put(R.drawable.action_lock, R.drawable.action_lock_gray);
        GRAY_MAP.put(R.drawable.action_play, R.drawable.action_play_gray);
        GRAY_MAP.put(R.drawable.action_pause, R.drawable.action_pause_gray);
        GRAY_MAP.put(R.drawable.action_prev, R.drawable.action_prev_gray);
        GRAY_MAP.put(R.drawable.action_next, R.drawable.action_next_gray);
        GRAY_MAP.put(R.drawable.action_record, R.drawable.action_record_gray);
        GRAY_MAP.put(R.drawable.action_stop, R.drawable.action_stop_gray);
        GRAY_MAP.put(R.drawable.action_keyboard, R.drawable.action_keyboard_gray);
        GRAY_MAP.put(R.drawable.action_nightmode, R.drawable.action_nightmode_gray);
        GRAY_MAP.put(R.drawable.action_nightmode_auto, R.drawable.action_nightmode_auto_gray);
        GRAY_MAP.put(R.drawable.action_screen_time_15s, R.drawable.action_screen_time_15s_gray);
        GRAY_MAP.put(R.drawable.action_screen_time_1m, R.drawable.action_screen_time_1m_gray);
        GRAY_MAP.put(R.drawable.action_screen_time_5m, R.drawable.action_screen_time_5m_gray);
        GRAY_MAP.put(R.drawable.action_note, R.drawable.action_note_gray);
        GRAY_MAP.put(R.drawable.action_home, R.drawable.action_home_gray);
        GRAY_MAP.put(R.drawable.action_calendar, R.drawable.action_calendar_gray);
        // The two RAM booster entries map to themselves here instead of to a _gray variant, so the
        // gray theme leaves them unchanged.
        GRAY_MAP.put(R.drawable.action_ram_booster_bost_now, R.drawable.action_ram_booster_bost_now);
        GRAY_MAP.put(R.drawable.action_ram_booster_show_running, R.drawable.action_ram_booster_show_running);
        GRAY_MAP.put(R.drawable.action_brightness_auto, R.drawable.action_brightness_auto_gray);
        GRAY_MAP.put(R.drawable.action_brightness_low, R.drawable.action_brightness_low_gray);
        GRAY_MAP.put(R.drawable.action_brightness_medium, R.drawable.action_brightness_medium_gray);
        GRAY_MAP.put(R.drawable.action_brightness_high, R.drawable.action_brightness_high_gray);
        GRAY_MAP.put(R.drawable.action_wifi_setting, R.drawable.action_wifi_setting_gray);
        GRAY_MAP.put(R.drawable.action_sound_setting, R.drawable.action_sound_setting_gray);
        GRAY_MAP.put(R.drawable.action_bluetooth_setting, R.drawable.action_bluetooth_setting_gray);
        GRAY_MAP.put(R.drawable.action_sync_setting, R.drawable.action_sync_setting_gray);
        GRAY_MAP.put(R.drawable.action_wallpaper, R.drawable.action_wallpaper_gray);
        GRAY_MAP.put(R.drawable.action_tethering, R.drawable.action_tethering_gray);
        GRAY_MAP.put(R.drawable.action_tethering_setting, R.drawable.action_tethering_setting_gray);
        GRAY_MAP.put(R.drawable.action_text_small, R.drawable.action_text_small_gray);
        GRAY_MAP.put(R.drawable.action_text_medium, R.drawable.action_text_medium_gray);
        GRAY_MAP.put(R.drawable.action_text_large, R.drawable.action_text_large_gray);
        // The quick settings and explorer entries also map to themselves, matching their entries
        // in the blue and red tables.
        GRAY_MAP.put(R.drawable.action_quick_settings_app, R.drawable.action_quick_settings_app);
        GRAY_MAP.put(R.drawable.action_mivavan_explorer, R.drawable.action_mivavan_explorer);
    }

    /**
     * Maps each base drawable to its _blue variant. It serves as the active table both for
     * ICON_DARK_BLUE and for any unrecognized icon set id. For example, an active WIFI toggle
     * under either resolves action_wifi to action_wifi_blue.
     */
    public static final SparseIntArray BLUE_MAP = new SparseIntArray();
    static {
        BLUE_MAP.put(R.drawable.action_airplane, R.drawable.action_airplane_blue);
        BLUE_MAP.put(R.drawable.action_sync, R.drawable.action_sync_blue);
        BLUE_MAP.put(R.drawable.action_wifi, R.drawable.action_wifi_blue);
        BLUE_MAP.put(R.drawable.action_bluetooth, R.drawable.action_bluetooth_blue);
        BLUE_MAP.put(R.drawable.action_silence, R.drawable.action_silence_blue);
        BLUE_MAP.put(R.drawable.action_rotation, R.drawable.action_rotation_blue);
        BLUE_MAP.put(R.drawable.action_vibrate, R.drawable.action_vibrate_blue);
        BLUE_MAP.put(R.drawable.action_call, R.drawable.action_call_blue);
        BLUE_MAP.put(R.drawable.action_sms, R.drawable.action_sms_blue);
        BLUE_MAP.put(R.drawable.action_email, R.drawable.action_email_blue);
        BLUE_MAP.put(R.drawable.action_recall, R.drawable.action_recall_blue);
        BLUE_MAP.put(R.drawable.action_reboot, R.drawable.action_reboot_blue);
        BLUE_MAP.put(R.drawable.action_gps, R.drawable.action_gps_blue);
        BLUE_MAP.put(R.drawable.action_app, R.drawable.action_app_blue);
        BLUE_MAP.put(R.drawable.action_battery, R.drawable.action_battery_blue);
        BLUE_MAP.put(R.drawable.action_sound, R.drawable.action_sound_blue);
        BLUE_MAP.put(R.drawable.action_sdcard, R.drawable.action_sdcard_blue);
        BLUE_MAP.put(R.drawable.action_mobliedata, R.drawable.action_mobliedata_blue);
        BLUE_MAP.put(R.drawable.action_search, R.drawable.action_search_blue);
        BLUE_MAP.put(R.drawable.action_nfc, R.drawable.action_nfc_blue);
        BLUE_MAP.put(R.drawable.action_camera, R.drawable.action_camera_blue);
        BLUE_MAP.put(R.drawable.action_lock, R.drawable.action_lock_blue);
        BLUE_MAP.put(R.drawable.action_play, R.drawable.action_play_blue);
        BLUE_MAP.put(R.drawable.action_pause, R.drawable.action_pause_blue);
        BLUE_MAP.put(R.drawable.action_prev, R.drawable.action_prev_blue);
        BLUE_MAP.put(R.drawable.action_next, R.drawable.action_next_blue);
        BLUE_MAP.put(R.drawable.action_record, R.drawable.action_record_blue);
        BLUE_MAP.put(R.drawable.action_stop, R.drawable.action_stop_blue);
        BLUE_MAP.put(R.drawable.action_keyboard, R.drawable.action_keyboard_blue);
        BLUE_MAP.put(R.drawable.action_nightmode, R.drawable.action_nightmode_blue);
        BLUE_MAP.put(R.drawable.action_nightmode_auto, R.drawable.action_nightmode_auto_blue);
        BLUE_MAP.put(R.drawable.action_screen_time_15s, R.drawable.action_screen_time_15s_blue);
        BLUE_MAP.put(R.drawable.action_screen_time_1m, R.drawable.action_screen_time_1m_blue);
        BLUE_MAP.put(R.drawable.action_screen_time_5m, R.drawable.action_screen_time_5m_blue);
        BLUE_MAP.put(R.drawable.action_note, R.drawable.action_note_blue);
        BLUE_MAP.put(R.drawable.action_home, R.drawable.action_home_blue);
        BLUE_MAP.put(R.drawable.action_calendar, R.drawable.action_calendar_blue);
        // As in the gray table, the RAM booster, quick settings and explorer drawables map to
        // themselves, so no blue variant is looked up for them.
        BLUE_MAP.put(R.drawable.action_ram_booster_bost_now, R.drawable.action_ram_booster_bost_now);
        BLUE_MAP.put(R.drawable.action_ram_booster_show_running, R.drawable.action_ram_booster_show_running);
        BLUE_MAP.put(R.drawable.action_brightness_auto, R.drawable.action_brightness_auto_blue);
        BLUE_MAP.put(R.drawable.action_brightness_low, R.drawable.action_brightness_low_blue);
        BLUE_MAP.put(R.drawable.action_brightness_medium, R.drawable.action_brightness_medium_blue);
        BLUE_MAP.put(R.drawable.action_brightness_high, R.drawable.action_brightness_high_blue);
        BLUE_MAP.put(R.drawable.action_wifi_setting, R.drawable.action_wifi_setting_blue);
        BLUE_MAP.put(R.drawable.action_sound_setting, R.drawable.action_sound_setting_blue);
        BLUE_MAP.put(R.drawable.action_bluetooth_setting, R.drawable.action_bluetooth_setting_blue);
        BLUE_MAP.put(R.drawable.action_sync_setting, R.drawable.action_sync_setting_blue);
        BLUE_MAP.put(R.drawable.action_wallpaper, R.drawable.action_wallpaper_blue);
        BLUE_MAP.put(R.drawable.action_tethering, R.drawable.action_tethering_blue);
        BLUE_MAP.put(R.drawable.action_tethering_setting, R.drawable.action_tethering_setting_blue);
        BLUE_MAP.put(R.drawable.action_text_small, R.drawable.action_text_small_blue);
        BLUE_MAP.put(R.drawable.action_text_medium, R.drawable.action_text_medium_blue);
        BLUE_MAP.put(R.drawable.action_text_large, R.drawable.action_text_large_blue);
        BLUE_MAP.put(R.drawable.action_quick_settings_app, R.drawable.action_quick_settings_app);
        BLUE_MAP.put(R.drawable.action_mivavan_explorer, R.drawable.action_mivavan_explorer);
    }

    /**
     * Maps each base drawable to its _red variant. It is the active table for both ICON_LIGHT_RED
     * and ICON_DARK_RED, which differ only in whether inactive icons come from the white or the
     * gray table.
     */
    public static final SparseIntArray RED_MAP = new SparseIntArray();
    static {
        RED_MAP.put(R.drawable.action_airplane, R.drawable.action_airplane_red);
        RED_MAP.put(R.drawable.action_sync, R.drawable.action_sync_red);
        RED_MAP.put(R.drawable.action_wifi, R.drawable.action_wifi_red);
        RED_MAP.put(R.drawable.action_bluetooth, R.drawable.action_bluetooth_red);
        RED_MAP.put(R.drawable.action_silence, R.drawable.action_silence_red);
        RED_MAP.put(R.drawable.action_rotation, R.drawable.action_rotation_red);
        RED_MAP.put(R.drawable.action_vibrate, R.drawable.action_vibrate_red);
        RED_MAP.put(R.drawable.action_call, R.drawable.action_call_red);
        RED_MAP.put(R.drawable.action_sms, R.drawable.action_sms_red);
        RED_MAP.put(R.drawable.action_email, R.drawable.action_email_red);
        RED_MAP.put(R.drawable.action_recall, R.drawable.action_recall_red);
        RED_MAP.put(R.drawable.action_reboot, R.drawable.action_reboot_red);
        RED_MAP.put(R.drawable.action_gps, R.drawable.action_gps_red);
        RED_MAP.put(R.drawable.action_app, R.drawable.action_app_red);
        RED_MAP.put(R.drawable.action_battery, R.drawable.action_battery_red);
        RED_MAP.put(R.drawable.action_sound, R.drawable.action_sound_red);
        RED_MAP.put(R.drawable.action_sdcard, R.drawable.action_sdcard_red);
        RED_MAP.put(R.drawable.action_mobliedata, R.drawable.action_mobliedata_red);
        RED_MAP.put(R.drawable.action_search, R.drawable.action_search_red);
        RED_MAP.put(R.drawable.action_nfc, R.drawable.action_nfc_red);
        RED_MAP.put(R.drawable.action_camera, R.drawable.action_camera_red);
        RED_MAP.put(R.drawable.action_lock, R.drawable.action_lock_red);
        RED_MAP.put(R.drawable.action_play, R.drawable.action_play_red);
        RED_MAP.put(R.drawable.action_pause, R.drawable.action_pause_red);
        RED_MAP.put(R.drawable.action_prev, R.drawable.action_prev_red);
        RED_MAP.put(R.drawable.action_next, R.drawable.action_next_red);
        RED_MAP.put(R.drawable.action_record, R.drawable.action_record_red);
        RED_MAP.put(R.drawable.action_stop, R.drawable.action_stop_red);
        RED_MAP.put(R.drawable.action_keyboard, R.drawable.action_keyboard_red);
        RED_MAP.put(R.drawable.action_nightmode, R.drawable.action_nightmode_red);
        RED_MAP.put(R.drawable.action_nightmode_auto, R.drawable.action_nightmode_auto_red);
        RED_MAP.put(R.drawable.action_screen_time_15s, R.drawable.action_screen_time_15s_red);
        RED_MAP.put(R.drawable.action_screen_time_1m, R.drawable.action_screen_time_1m_red);
        RED_MAP.put(R.drawable.action_screen_time_5m, R.drawable.action_screen_time_5m_red);
        RED_MAP.put(R.drawable.action_note, R.drawable.action_note_red);
        RED_MAP.put(R.drawable.action_home, R.drawable.action_home_red);
        RED_MAP.put(R.drawable.action_calendar, R.drawable.action_calendar_red);
        // Same self-mapped exceptions as the other colored tables: these four drawables keep their
        // base appearance in the red theme.
        RED_MAP.put(R.drawable.action_ram_booster_bost_now, R.drawable.action_ram_booster_bost_now);
        RED_MAP.put(R.drawable.action_ram_booster_show_running, R.drawable.action_ram_booster_show_running);
        RED_MAP.put(R.drawable.action_brightness_auto, R.drawable.action_brightness_auto_red);
        RED_MAP.put(R.drawable.action_brightness_low, R.drawable.action_brightness_low_red);
        RED_MAP.put(R.drawable.action_brightness_medium, R.drawable.action_brightness_medium_red);
        RED_MAP.put(R.drawable.action_brightness_high, R.drawable.action_brightness_high_red);
        RED_MAP.put(R.drawable.action_wifi_setting, R.drawable.action_wifi_setting_red);
        RED_MAP.put(R.drawable.action_sound_setting, R.drawable.action_sound_setting_red);
        RED_MAP.put(R.drawable.action_bluetooth_setting, R.drawable.action_bluetooth_setting_red);
        RED_MAP.put(R.drawable.action_sync_setting, R.drawable.action_sync_setting_red);
        RED_MAP.put(R.drawable.action_wallpaper, R.drawable.action_wallpaper_red);
        RED_MAP.put(R.drawable.action_tethering, R.drawable.action_tethering_red);
        RED_MAP.put(R.drawable.action_tethering_setting, R.drawable.action_tethering_setting_red);
        RED_MAP.put(R.drawable.action_text_small, R.drawable.action_text_small_red);
        RED_MAP.put(R.drawable.action_text_medium, R.drawable.action_text_medium_red);
        RED_MAP.put(R.drawable.action_text_large, R.drawable.action_text_large_red);
        RED_MAP.put(R.drawable.action_quick_settings_app, R.drawable.action_quick_settings_app);
        RED_MAP.put(R.drawable.action_mivavan_explorer, R.drawable.action_mivavan_explorer);
    }

    /**
     * Table used when isActive is false. It is a reference to one of the shared static tables, not
     * a copy, so a put on that table anywhere changes the result for every helper holding it.
     */
    private final SparseIntArray mNormalMap;
    /**
     * Table used when isActive is true, and the only table getThemedIcon consults, whatever state
     * the caller has in mind.
     */
    private final SparseIntArray mActiveMap;
    /**
     * Both text fields are stored exactly as given to the constructor, with no range or value
     * checks. Being package-private, they are read directly by code in the same package rather
     * than through getters.
     */
    final int textVisibility;
    final int textColor;

    /**
     * Shared default theme: ICON_DARK_LIGHT selects gray for inactive icons and white for active
     * ones, with the given text color and TEXT_ALWAYS_SHOW. This field must stay below the table
     * declarations. Static initializers run in textual order, so moving DEFAULT above, say,
     * GRAY_MAP would store a null table, and every later lookup through DEFAULT would throw
     * NullPointerException.
     */
    public static final ThemeHelper DEFAULT = new ThemeHelper(ICON_DARK_LIGHT,
            0xffeeeeee, TEXT_ALWAYS_SHOW);

    /**
     * Any icon set id that matches no case falls to the default branch. Neither text argument is
     * validated; both are kept as passed.
     */
    public ThemeHelper(int iconSet, int textColor, int textVisibility) {
        // icon set id selects the normal and active icon colors
        switch (iconSet) {
            // Every case assigns both final fields before its break. Java's definite-assignment
            // rule rejects the constructor if any path leaves mNormalMap or mActiveMap unassigned,
            // so a new case must set both.
            case ICON_DARK_BLUE:
                mNormalMap = GRAY_MAP;
                mActiveMap = BLUE_MAP;
                break;
            case ICON_LIGHT_RED:
                mNormalMap = WHITE_MAP;
                mActiveMap = RED_MAP;
                break;
            case ICON_DARK_RED:
                mNormalMap = GRAY_MAP;
                mActiveMap = RED_MAP;
                break;
            // ICON_LIGHT_DARK and ICON_DARK_LIGHT are mirror images. For WIFI, LIGHT_DARK gives
            // action_wifi when inactive and action_wifi_gray when active, and DARK_LIGHT gives
            // exactly the reverse.
            case ICON_LIGHT_DARK:
                mNormalMap = WHITE_MAP;
                mActiveMap = GRAY_MAP;
                break;
            case ICON_DARK_LIGHT:
                mNormalMap = GRAY_MAP;
                mActiveMap = WHITE_MAP;
                break;
            // The fallback pairs white inactive icons with blue active ones. It differs from
            // ICON_DARK_BLUE only in the inactive table, so an unknown id still yields a blue
            // highlight.
            default:
                mNormalMap = WHITE_MAP;
                mActiveMap = BLUE_MAP;
                break;
        }
        // These assignments come after the switch but do not depend on it; the order between the
        // two steps does not matter.
        this.textColor = textColor;
        this.textVisibility = textVisibility;
    }

    /**
     * Resolves a setting in two steps: first to its base drawable through SETTING_MAP, then to a
     * themed drawable through whichever table isActive selects. With DEFAULT and SETTING.GPS,
     * isActive false gives action_gps_gray from GRAY_MAP, and isActive true gives action_gps from
     * the identity WHITE_MAP.
     */
    public int getThemedSettingIcon(SETTING setting, boolean isActive) {
        // HashMap.get returns null for a setting with no entry, and also for a null argument.
        // Unboxing that null into the int resId throws NullPointerException, so callers may pass
        // only settings that appear in SETTING_MAP.
        int resId = SETTING_MAP.get(setting);
        // SparseIntArray.get returns 0 when the base id is not a key in the chosen table, so a
        // drawable missing from a color table yields resource id 0 rather than an exception.
        return isActive ? mActiveMap.get(resId) : mNormalMap.get(resId);
    }

    /**
     * Themes a raw base drawable id using only the active table. Under ICON_DARK_RED, action_call
     * becomes action_call_red. Passing an id that is already themed, such as action_wifi_blue,
     * returns 0, because variants appear only as values and never as keys. The exceptions are the
     * self-mapped drawables, which come back unchanged.
     */
    public int getThemedIcon(int orignIcon) {
        return mActiveMap.get(orignIcon);
    }

    /**
     * Static and independent of any instance's icon set. It returns a layout resource id rather
     * than a drawable. DIVIDER_DARK and DIVIDER_LIGHT pick their own layouts, and every other
     * value, including ones no theme defines, gets layout_divider_3.
     */
    public static int getDividerResId(int divider) {
        switch (divider) {
            case DIVIDER_DARK:
                return R.layout.layout_divider_dark;
            case DIVIDER_LIGHT:
                return R.layout.layout_divider_light;
            default:
                return R.layout.layout_divider_3;
        }
    }

    /**
     * Index i holds notification_ticker_i for i from 0 to 99, 100 entries in all. That is why
     * getTickerIcon clamps counts into 0..99 before indexing this table.
     */
    private static final int[] NOTIFICATION_NUMBER_STICKER = {
            R.drawable.notification_ticker_0,
            R.drawable.notification_ticker_1, R.drawable.notification_ticker_2,
            R.drawable.notification_ticker_3,
            R.drawable.notification_ticker_4, R.drawable.notification_ticker_5,
            R.drawable.notification_ticker_6,
            R.drawable.notification_ticker_7, R.drawable.notification_ticker_8,
            R.drawable.notification_ticker_9,
            R.drawable.notification_ticker_10, R.drawable.notification_ticker_11,
            R.drawable.notification_ticker_12,
            R.drawable.notification_ticker_13, R.drawable.notification_ticker_14,
            R.drawable.notification_ticker_15,
            R.drawable.notification_ticker_16, R.drawable.notification_ticker_17,
            R.drawable.notification_ticker_18,
            R.drawable.notification_ticker_19, R.drawable.notification_ticker_20,
            R.drawable.notification_ticker_21,
            R.drawable.notification_ticker_22, R.drawable.notification_ticker_23,
            R.drawable.notification_ticker_24,
            R.drawable.notification_ticker_25, R.drawable.notification_ticker_26,
            R.drawable.notification_ticker_27,
            R.drawable.notification_ticker_28, R.drawable.notification_ticker_29,
            R.drawable.notification_ticker_30,
            R.drawable.notification_ticker_31, R.drawable.notification_ticker_32,
            R.drawable.notification_ticker_33,
            R.drawable.notification_ticker_34, R.drawable.notification_ticker_35,
            R.drawable.notification_ticker_36,
            R.drawable.notification_ticker_37, R.drawable.notification_ticker_38,
            R.drawable.notification_ticker_39,
            R.drawable.notification_ticker_40, R.drawable.notification_ticker_41,
            R.drawable.notification_ticker_42,
            R.drawable.notification_ticker_43, R.drawable.notification_ticker_44,
            R.drawable.notification_ticker_45,
            R.drawable.notification_ticker_46, R.drawable.notification_ticker_47,
            R.drawable.notification_ticker_48,
            R.drawable.notification_ticker_49, R.drawable.notification_ticker_50,
            R.drawable.notification_ticker_51,
            R.drawable.notification_ticker_52, R.drawable.notification_ticker_53,
            R.drawable.notification_ticker_54,
            R.drawable.notification_ticker_55, R.drawable.notification_ticker_56,
            R.drawable.notification_ticker_57,
            R.drawable.notification_ticker_58, R.drawable.notification_ticker_59,
            R.drawable.notification_ticker_60,
            R.drawable.notification_ticker_61, R.drawable.notification_ticker_62,
            R.drawable.notification_ticker_63,
            R.drawable.notification_ticker_64, R.drawable.notification_ticker_65,
            R.drawable.notification_ticker_66,
            R.drawable.notification_ticker_67, R.drawable.notification_ticker_68,
            R.drawable.notification_ticker_69,
            R.drawable.notification_ticker_70, R.drawable.notification_ticker_71,
            R.drawable.notification_ticker_72,
            R.drawable.notification_ticker_73, R.drawable.notification_ticker_74,
            R.drawable.notification_ticker_75,
            R.drawable.notification_ticker_76, R.drawable.notification_ticker_77,
            R.drawable.notification_ticker_78,
            R.drawable.notification_ticker_79, R.drawable.notification_ticker_80,
            R.drawable.notification_ticker_81,
            R.drawable.notification_ticker_82, R.drawable.notification_ticker_83,
            R.drawable.notification_ticker_84,
            R.drawable.notification_ticker_85, R.drawable.notification_ticker_86,
            R.drawable.notification_ticker_87,
            R.drawable.notification_ticker_88, R.drawable.notification_ticker_89,
            R.drawable.notification_ticker_90,
            R.drawable.notification_ticker_91, R.drawable.notification_ticker_92,
            R.drawable.notification_ticker_93,
            R.drawable.notification_ticker_94, R.drawable.notification_ticker_95,
            R.drawable.notification_ticker_96,
            R.drawable.notification_ticker_97, R.drawable.notification_ticker_98,
            R.drawable.notification_ticker_99,

    };

    /**
     * Index i holds the black sticker for i from 0 to 100, 101 entries in all, one more than the
     * number table, so a count of 100 has its own image. getTickerIcon indexes this table with the
     * raw count, so only 0..100 are valid.
     */
    private static final int[] NOTIFICATION_BATTERY_BLACK_STICKER = {
            R.drawable.notification_ticker_black_0,
            R.drawable.notification_ticker_black_1,
            R.drawable.notification_ticker_black_2,
            R.drawable.notification_ticker_black_3,
            R.drawable.notification_ticker_black_4,
            R.drawable.notification_ticker_black_5,
            R.drawable.notification_ticker_black_6,
            R.drawable.notification_ticker_black_7,
            R.drawable.notification_ticker_black_8,
            R.drawable.notification_ticker_black_9,
            R.drawable.notification_ticker_black_10,
            R.drawable.notification_ticker_black_11,
            R.drawable.notification_ticker_black_12,
            R.drawable.notification_ticker_black_13,
            R.drawable.notification_ticker_black_14,
            R.drawable.notification_ticker_black_15,
            R.drawable.notification_ticker_black_16,
            R.drawable.notification_ticker_black_17,
            R.drawable.notification_ticker_black_18,
            R.drawable.notification_ticker_black_19,
            R.drawable.notification_ticker_black_20,
            R.drawable.notification_ticker_black_21,
            R.drawable.notification_ticker_black_22,
            R.drawable.notification_ticker_black_23,
            R.drawable.notification_ticker_black_24,
            R.drawable.notification_ticker_black_25,
            R.drawable.notification_ticker_black_26,
            R.drawable.notification_ticker_black_27,
            R.drawable.notification_ticker_black_28,
            R.drawable.notification_ticker_black_29,
            R.drawable.notification_ticker_black_30,
            R.drawable.notification_ticker_black_31,
            R.drawable.notification_ticker_black_32,
            R.drawable.notification_ticker_black_33,
            R.drawable.notification_ticker_black_34,
            R.drawable.notification_ticker_black_35,
            R.drawable.notification_ticker_black_36,
            R.drawable.notification_ticker_black_37,
            R.drawable.notification_ticker_black_38,
            R.drawable.notification_ticker_black_39,
            R.drawable.notification_ticker_black_40,
            R.drawable.notification_ticker_black_41,
            R.drawable.notification_ticker_black_42,
            R.drawable.notification_ticker_black_43,
            R.drawable.notification_ticker_black_44,
            R.drawable.notification_ticker_black_45,
            R.drawable.notification_ticker_black_46,
            R.drawable.notification_ticker_black_47,
            R.drawable.notification_ticker_black_48,
            R.drawable.notification_ticker_black_49,
            R.drawable.notification_ticker_black_50,
            R.drawable.notification_ticker_black_51,
            R.drawable.notification_ticker_black_52,
            R.drawable.notification_ticker_black_53,
            R.drawable.notification_ticker_black_54,
            R.drawable.notification_ticker_black_55,
            R.drawable.notification_ticker_black_56,
            R.drawable.notification_ticker_black_57,
            R.drawable.notification_ticker_black_58,
            R.drawable.notification_ticker_black_59,
            R.drawable.notification_ticker_black_60,
            R.drawable.notification_ticker_black_61,
            R.drawable.notification_ticker_black_62,
            R.drawable.notification_ticker_black_63,
            R.drawable.notification_ticker_black_64,
            R.drawable.notification_ticker_black_65,
            R.drawable.notification_ticker_black_66,
            R.drawable.notification_ticker_black_67,
            R.drawable.notification_ticker_black_68,
            R.drawable.notification_ticker_black_69,
            R.drawable.notification_ticker_black_70,
            R.drawable.notification_ticker_black_71,
            R.drawable.notification_ticker_black_72,
            R.drawable.notification_ticker_black_73,
            R.drawable.notification_ticker_black_74,
            R.drawable.notification_ticker_black_75,
            R.drawable.notification_ticker_black_76,
            R.drawable.notification_ticker_black_77,
            R.drawable.notification_ticker_black_78,
            R.drawable.notification_ticker_black_79,
            R.drawable.notification_ticker_black_80,
            R.drawable.notification_ticker_black_81,
            R.drawable.notification_ticker_black_82,
            R.drawable.notification_ticker_black_83,
            R.drawable.notification_ticker_black_84,
            R.drawable.notification_ticker_black_85,
            R.drawable.notification_ticker_black_86,
            R.drawable.notification_ticker_black_87,
            R.drawable.notification_ticker_black_88,
            R.drawable.notification_ticker_black_89,
            R.drawable.notification_ticker_black_90,
            R.drawable.notification_ticker_black_91,
            R.drawable.notification_ticker_black_92,
            R.drawable.notification_ticker_black_93,
            R.drawable.notification_ticker_black_94,
            R.drawable.notification_ticker_black_95,
            R.drawable.notification_ticker_black_96,
            R.drawable.notification_ticker_black_97,
            R.drawable.notification_ticker_black_98,
            R.drawable.notification_ticker_black_99,
            R.drawable.notification_ticker_black_100 };

    /**
     * Same layout as the black table: 101 entries for counts 0 to 100, indexed by the raw count
     * without clamping.
     */
    private static final int[] NOTIFICATION_BATTERY_BLUE_STICKER = {
            R.drawable.notification_ticker_blue_0,
            R.drawable.notification_ticker_blue_1,
            R.drawable.notification_ticker_blue_2,
            R.drawable.notification_ticker_blue_3,
            R.drawable.notification_ticker_blue_4,
            R.drawable.notification_ticker_blue_5,
            R.drawable.notification_ticker_blue_6,
            R.drawable.notification_ticker_blue_7,
            R.drawable.notification_ticker_blue_8,
            R.drawable.notification_ticker_blue_9,
            R.drawable.notification_ticker_blue_10,
            R.drawable.notification_ticker_blue_11,
            R.drawable.notification_ticker_blue_12,
            R.drawable.notification_ticker_blue_13,
            R.drawable.notification_ticker_blue_14,
            R.drawable.notification_ticker_blue_15,
            R.drawable.notification_ticker_blue_16,
            R.drawable.notification_ticker_blue_17,
            R.drawable.notification_ticker_blue_18,
            R.drawable.notification_ticker_blue_19,
            R.drawable.notification_ticker_blue_20,
            R.drawable.notification_ticker_blue_21,
            R.drawable.notification_ticker_blue_22,
            R.drawable.notification_ticker_blue_23,
            R.drawable.notification_ticker_blue_24,
            R.drawable.notification_ticker_blue_25,
            R.drawable.notification_ticker_blue_26,
            R.drawable.notification_ticker_blue_27,
            R.drawable.notification_ticker_blue_28,
            R.drawable.notification_ticker_blue_29,
            R.drawable.notification_ticker_blue_30,
            R.drawable.notification_ticker_blue_31,
            R.drawable.notification_ticker_blue_32,
            R.drawable.notification_ticker_blue_33,
            R.drawable.notification_ticker_blue_34,
            R.drawable.notification_ticker_blue_35,
            R.drawable.notification_ticker_blue_36,
            R.drawable.notification_ticker_blue_37,
            R.drawable.notification_ticker_blue_38,
            R.drawable.notification_ticker_blue_39,
            R.drawable.notification_ticker_blue_40,
            R.drawable.notification_ticker_blue_41,
            R.drawable.notification_ticker_blue_42,
            R.drawable.notification_ticker_blue_43,
            R.drawable.notification_ticker_blue_44,
            R.drawable.notification_ticker_blue_45,
            R.drawable.notification_ticker_blue_46,
            R.drawable.notification_ticker_blue_47,
            R.drawable.notification_ticker_blue_48,
            R.drawable.notification_ticker_blue_49,
            R.drawable.notification_ticker_blue_50,
            R.drawable.notification_ticker_blue_51,
            R.drawable.notification_ticker_blue_52,
            R.drawable.notification_ticker_blue_53,
            R.drawable.notification_ticker_blue_54,
            R.drawable.notification_ticker_blue_55,
            R.drawable.notification_ticker_blue_56,
            R.drawable.notification_ticker_blue_57,
            R.drawable.notification_ticker_blue_58,
            R.drawable.notification_ticker_blue_59,
            R.drawable.notification_ticker_blue_60,
            R.drawable.notification_ticker_blue_61,
            R.drawable.notification_ticker_blue_62,
            R.drawable.notification_ticker_blue_63,
            R.drawable.notification_ticker_blue_64,
            R.drawable.notification_ticker_blue_65,
            R.drawable.notification_ticker_blue_66,
            R.drawable.notification_ticker_blue_67,
            R.drawable.notification_ticker_blue_68,
            R.drawable.notification_ticker_blue_69,
            R.drawable.notification_ticker_blue_70,
            R.drawable.notification_ticker_blue_71,
            R.drawable.notification_ticker_blue_72,
            R.drawable.notification_ticker_blue_73,
            R.drawable.notification_ticker_blue_74,
            R.drawable.notification_ticker_blue_75,
            R.drawable.notification_ticker_blue_76,
            R.drawable.notification_ticker_blue_77,
            R.drawable.notification_ticker_blue_78,
            R.drawable.notification_ticker_blue_79,
            R.drawable.notification_ticker_blue_80,
            R.drawable.notification_ticker_blue_81,
            R.drawable.notification_ticker_blue_82,
            R.drawable.notification_ticker_blue_83,
            R.drawable.notification_ticker_blue_84,
            R.drawable.notification_ticker_blue_85,
            R.drawable.notification_ticker_blue_86,
            R.drawable.notification_ticker_blue_87,
            R.drawable.notification_ticker_blue_88,
            R.drawable.notification_ticker_blue_89,
            R.drawable.notification_ticker_blue_90,
            R.drawable.notification_ticker_blue_91,
            R.drawable.notification_ticker_blue_92,
            R.drawable.notification_ticker_blue_93,
            R.drawable.notification_ticker_blue_94,
            R.drawable.notification_ticker_blue_95,
            R.drawable.notification_ticker_blue_96,
            R.drawable.notification_ticker_blue_97,
            R.drawable.notification_ticker_blue_98,
            R.drawable.notification_ticker_blue_99,
            R.drawable.notification_ticker_blue_100 };

    /**
     * Same layout as the black and blue tables: 101 entries, 0 to 100, with the raw count used
     * directly as the index.
     */
    private static final int[] NOTIFICATION_BATTERY_GREEN_STICKER = {
            R.drawable.notification_ticker_green_0,
            R.drawable.notification_ticker_green_1,
            R.drawable.notification_ticker_green_2,
            R.drawable.notification_ticker_green_3,
            R.drawable.notification_ticker_green_4,
            R.drawable.notification_ticker_green_5,
            R.drawable.notification_ticker_green_6,
            R.drawable.notification_ticker_green_7,
            R.drawable.notification_ticker_green_8,
            R.drawable.notification_ticker_green_9,
            R.drawable.notification_ticker_green_10,
            R.drawable.notification_ticker_green_11,
            R.drawable.notification_ticker_green_12,
            R.drawable.notification_ticker_green_13,
            R.drawable.notification_ticker_green_14,
            R.drawable.notification_ticker_green_15,
            R.drawable.notification_ticker_green_16,
            R.drawable.notification_ticker_green_17,
            R.drawable.notification_ticker_green_18,
            R.drawable.notification_ticker_green_19,
            R.drawable.notification_ticker_green_20,
            R.drawable.notification_ticker_green_21,
            R.drawable.notification_ticker_green_22,
            R.drawable.notification_ticker_green_23,
            R.drawable.notification_ticker_green_24,
            R.drawable.notification_ticker_green_25,
            R.drawable.notification_ticker_green_26,
            R.drawable.notification_ticker_green_27,
            R.drawable.notification_ticker_green_28,
            R.drawable.notification_ticker_green_29,
            R.drawable.notification_ticker_green_30,
            R.drawable.notification_ticker_green_31,
            R.drawable.notification_ticker_green_32,
            R.drawable.notification_ticker_green_33,
            R.drawable.notification_ticker_green_34,
            R.drawable.notification_ticker_green_35,
            R.drawable.notification_ticker_green_36,
            R.drawable.notification_ticker_green_37,
            R.drawable.notification_ticker_green_38,
            R.drawable.notification_ticker_green_39,
            R.drawable.notification_ticker_green_40,
            R.drawable.notification_ticker_green_41,
            R.drawable.notification_ticker_green_42,
            R.drawable.notification_ticker_green_43,
            R.drawable.notification_ticker_green_44,
            R.drawable.notification_ticker_green_45,
            R.drawable.notification_ticker_green_46,
            R.drawable.notification_ticker_green_47,
            R.drawable.notification_ticker_green_48,
            R.drawable.notification_ticker_green_49,
            R.drawable.notification_ticker_green_50,
            R.drawable.notification_ticker_green_51,
            R.drawable.notification_ticker_green_52,
            R.drawable.notification_ticker_green_53,
            R.drawable.notification_ticker_green_54,
            R.drawable.notification_ticker_green_55,
            R.drawable.notification_ticker_green_56,
            R.drawable.notification_ticker_green_57,
            R.drawable.notification_ticker_green_58,
            R.drawable.notification_ticker_green_59,
            R.drawable.notification_ticker_green_60,
            R.drawable.notification_ticker_green_61,
            R.drawable.notification_ticker_green_62,
            R.drawable.notification_ticker_green_63,
            R.drawable.notification_ticker_green_64,
            R.drawable.notification_ticker_green_65,
            R.drawable.notification_ticker_green_66,
            R.drawable.notification_ticker_green_67,
            R.drawable.notification_ticker_green_68,
            R.drawable.notification_ticker_green_69,
            R.drawable.notification_ticker_green_70,
            R.drawable.notification_ticker_green_71,
            R.drawable.notification_ticker_green_72,
            R.drawable.notification_ticker_green_73,
            R.drawable.notification_ticker_green_74,
            R.drawable.notification_ticker_green_75,
            R.drawable.notification_ticker_green_76,
            R.drawable.notification_ticker_green_77,
            R.drawable.notification_ticker_green_78,
            R.drawable.notification_ticker_green_79,
            R.drawable.notification_ticker_green_80,
            R.drawable.notification_ticker_green_81,
            R.drawable.notification_ticker_green_82,
            R.drawable.notification_ticker_green_83,
            R.drawable.notification_ticker_green_84,
            R.drawable.notification_ticker_green_85,
            R.drawable.notification_ticker_green_86,
            R.drawable.notification_ticker_green_87,
            R.drawable.notification_ticker_green_88,
            R.drawable.notification_ticker_green_89,
            R.drawable.notification_ticker_green_90,
            R.drawable.notification_ticker_green_91,
            R.drawable.notification_ticker_green_92,
            R.drawable.notification_ticker_green_93,
            R.drawable.notification_ticker_green_94,
            R.drawable.notification_ticker_green_95,
            R.drawable.notification_ticker_green_96,
            R.drawable.notification_ticker_green_97,
            R.drawable.notification_ticker_green_98,
            R.drawable.notification_ticker_green_99,
            R.drawable.notification_ticker_green_100 };

    /**
     * day_n sits at index n-1, because Calendar.DAY_OF_MONTH starts at 1. On the 31st,
     * getTickerIcon reads index 30, the last of the 31 entries.
     */
    private static final int[] NOTIFICATION_DAYS = {
            R.drawable.notification_ticker_day_1,
            R.drawable.notification_ticker_day_2,
            R.drawable.notification_ticker_day_3,
            R.drawable.notification_ticker_day_4,
            R.drawable.notification_ticker_day_5,
            R.drawable.notification_ticker_day_6,
            R.drawable.notification_ticker_day_7,
            R.drawable.notification_ticker_day_8,
            R.drawable.notification_ticker_day_9,
            R.drawable.notification_ticker_day_10,
            R.drawable.notification_ticker_day_11,
            R.drawable.notification_ticker_day_12,
            R.drawable.notification_ticker_day_13,
            R.drawable.notification_ticker_day_14,
            R.drawable.notification_ticker_day_15,
            R.drawable.notification_ticker_day_16,
            R.drawable.notification_ticker_day_17,
            R.drawable.notification_ticker_day_18,
            R.drawable.notification_ticker_day_19,
            R.drawable.notification_ticker_day_20,
            R.drawable.notification_ticker_day_21,
            R.drawable.notification_ticker_day_22,
            R.drawable.notification_ticker_day_23,
            R.drawable.notification_ticker_day_24,
            R.drawable.notification_ticker_day_25,
            R.drawable.notification_ticker_day_26,
            R.drawable.notification_ticker_day_27,
            R.drawable.notification_ticker_day_28,
            R.drawable.notification_ticker_day_29,
            R.drawable.notification_ticker_day_30,
            R.drawable.notification_ticker_day_31, };

    /**
     * Calendar.MONTH is zero-based (JANUARY is 0), so it indexes this table without subtraction.
     * January reads month_1 at index 0, and December, 11, reads month_12.
     */
    private static final int[] NOTIFICATION_MONTHS = {
            R.drawable.notification_ticker_month_1,
            R.drawable.notification_ticker_month_2,
            R.drawable.notification_ticker_month_3,
            R.drawable.notification_ticker_month_4,
            R.drawable.notification_ticker_month_5,
            R.drawable.notification_ticker_month_6,
            R.drawable.notification_ticker_month_7,
            R.drawable.notification_ticker_month_8,
            R.drawable.notification_ticker_month_9,
            R.drawable.notification_ticker_month_10,
            R.drawable.notification_ticker_month_11,
            R.drawable.notification_ticker_month_12,

    };

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so after subtracting one,
     * weekday_1 is shown on Sunday and weekday_7 on Saturday. This holds whatever the locale's
     * first day of the week, since the field values themselves are fixed.
     */
    private static final int[] NOTIFICATION_WEEKDAYS = {
            R.drawable.notification_ticker_weekday_1,
            R.drawable.notification_ticker_weekday_2,
            R.drawable.notification_ticker_weekday_3,
            R.drawable.notification_ticker_weekday_4,
            R.drawable.notification_ticker_weekday_5,
            R.drawable.notification_ticker_weekday_6,
            R.drawable.notification_ticker_weekday_7,
    };

    /**
     * Fetches the live count for styles that need one and hands it to the two-argument overload,
     * which picks the drawable. The context is used only for those reads. Every other style,
     * including the date, orb and transparent ones, is passed 0, which the overload ignores for
     * those styles.
     */
    public static int getTickerIcon(Context context, int style) {
        switch (style) {
            // The unread count is passed unclamped; the overload limits it to 0..99, so 120 unread
            // messages show the 99 sticker.
            case TICKER_UNREAD_SMS: // unread SMS count
                int unreadSmsCount = CallUtil.getUnreadSMSCount(context);
                return getTickerIcon(style, unreadSmsCount);
            // Whatever unit PhoneStateUtils.getFreeMemory reports in, only values 0 to 99 get
            // distinct stickers; any larger value is drawn as 99 and any negative one as 0.
            case TICKER_MEMORY: // free memory
                int freeMem = PhoneStateUtils.getFreeMemory(context);
                return getTickerIcon(style, freeMem);
            // Plain TICKER_BATTERY goes to the clamped number table, so a full reading of 100 is
            // drawn as 99. The colored battery styles below have a dedicated 100 image.
            case TICKER_BATTERY: // remaining battery, number sticker
                return getTickerIcon(style, PhoneStateUtils.getRemainBattery(context));
            // Each colored battery style reads the battery level itself. That value must lie in
            // 0..100, because the overload indexes the 101-entry colored tables with it unclamped.
            case TICKER_BATTERY_GREEN: // remaining battery, green sticker
                return getTickerIcon(style, PhoneStateUtils.getRemainBattery(context));
            case TICKER_BATTERY_BLACK: // remaining battery, black sticker
                return getTickerIcon(style, PhoneStateUtils.getRemainBattery(context));
            case TICKER_BATTERY_BLUE: // remaining battery, blue sticker
                return getTickerIcon(style, PhoneStateUtils.getRemainBattery(context));
            // Styles without a live count land here, and so do unknown style values. The overload
            // then returns either a date, orb or transparent drawable, or the app icon fallback.
            default:
                return getTickerIcon(style, 0);
        }
    }

    /**
     * Maps a style and a count to a drawable id. The count matters only for the battery, SMS and
     * memory styles. Date styles ignore it and read the current clock instead, and the remaining
     * styles return fixed drawables.
     */
    public static int getTickerIcon(int style, int count) {
        switch (style) {
            case TICKER_DAY:
                // Calendar.getInstance builds a new calendar in the default time zone and locale
                // on each call. The result therefore follows the device clock at the moment of the
                // call and is never cached here.
                return NOTIFICATION_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1];
            case TICKER_MONTH:
                return NOTIFICATION_MONTHS[Calendar.getInstance().get(Calendar.MONTH)];
            // Transparent and orb styles return one fixed drawable each, whatever the count or
            // date.
            case TICKER_TRANSPARENT:
                return R.drawable.notification_tiker_transparent;
            case TICKER_ORB_RED:
                return R.drawable.notification_ticker_orb_red;
            case TICKER_ORB_BLUE:
                return R.drawable.notification_ticker_orb_blue;
            case TICKER_ORB_GREEN:
                return R.drawable.notification_ticker_orb_green;
            // DAY_OF_WEEK minus one always lands in 0..6, which matches the seven-entry weekday
            // table.
            case TICKER_DAY_OF_WEEK:
                return NOTIFICATION_WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
            case TICKER_BATTERY:
            case TICKER_BATTERY_GREEN:
            case TICKER_BATTERY_BLUE:
            case TICKER_BATTERY_BLACK:
            case TICKER_UNREAD_SMS:
            // These six styles share one block. The braces give index its own scope inside the
            // outer switch.
            case TICKER_MEMORY: {
                // Only the number sticker uses this clamped index, which is limited to 0..99. For
                // example, 150 becomes 99 and -3 becomes 0.
                int index = count;
                if (index < 0) {
                    index = 0;
                } else {
                    if (index > 99) {
                        index = 99;
                    }
                }
                // the colored battery stickers are indexed by the unclamped value
                switch (style) {
                    // The colored tables have 101 entries, so the count must lie in 0..100 here. A
                    // count outside that range throws ArrayIndexOutOfBoundsException rather than
                    // being clamped. A count of 57 with TICKER_BATTERY_GREEN returns the green_57
                    // sticker, and 100 returns green_100.
                    case TICKER_BATTERY_GREEN:
                        return NOTIFICATION_BATTERY_GREEN_STICKER[count];
                    case TICKER_BATTERY_BLUE:
                        return NOTIFICATION_BATTERY_BLUE_STICKER[count];
                    case TICKER_BATTERY_BLACK:
                        return NOTIFICATION_BATTERY_BLACK_STICKER[count];
                    // TICKER_BATTERY, TICKER_UNREAD_SMS and TICKER_MEMORY all end here and use the
                    // clamped index. For example, a count of 150 reads index 99, and -3 reads
                    // index 0.
                    default:
                        return NOTIFICATION_NUMBER_STICKER[index];
                }
            }

            // Any style not listed above, including values the caller invents, falls back to the
            // app icon ticker rather than throwing.
            default:
                return R.drawable.notification_ticker_app_icon;

        }
    }

}
