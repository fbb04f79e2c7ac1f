/*
 * Enumerates the one-tap actions, each with a numeric ID, and answers what callers need to show or
 * run one. isActive reads the live state from system services and settings. getIconResId and
 * getName turn that state into a themed drawable and a localized label. isSupported combines a
 * device-feature lookup with the inclusive API-level range from getSupportedSDKRange. create maps
 * a stored ID back to its constant, so every constructor ID must match the case that returns it
 * there.
 */
package com.mivavan.onetap.model;

import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.util.setting.DisplayUtil;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.mivavan.onetap.util.setting.TetherUtil;
import com.mivavan.onetap.util.setting.WirelessADBUtil;
import com.belrolia.onetap.R;

/**
 * Constants are declared out of ID order (SYNC_SETTINGS is 23 but comes third, SMART_SETTINGS 54
 * precedes RECALL 45), so ordinal() differs from ID; store ID and resolve it with create.
 */
@TargetApi(14)
public enum SETTING {
	SILENT(1),
	AUTOSYNC(2),
	SYNC_SETTINGS(23),
	AIRPLANE(5),
	WIFI(3),
	BLUETOOTH(4),
	BLUETOOTH_SETTINGS(20),
	SCREENROTATION(6),
    VIBRATE(7),
	GPS(8),
	MOBILEDATA(9),
	APN(10),
	BRIGHTNESS(11),
	WIFI_SETTING(12),
	TETHERING(13),
	SOUND_SETTINGS(14),
	VOLUMN_SETTINGS(15),
	APPLICATION_MANAGER(16),
	RUNNING_SERVICE(17),
	BATTERY_INFO(18),
	SEARCH(19),
	NFC_SETTINGS(21),
	INPUT_SETTINGS(22),
	MEDIA_SCAN(24),
	MEDIA_FAST_FORWARD(25),
	MEDIA_NEXT(26),
	MEDIA_PAUSE(27),
	MEDIA_PLAY(28),
	MEDIA_PLAY_PAUSE(29),
	MEDIA_PREVIOUS(30),
	MEDIA_REWIND(31),
	MEDIA_STOP(32),
	MEDIA_RECORD(33),
	CAMERA(34),
	UIMODE(35),
	LOCK_SCREEN(36),
	SCREENOFF_TIME(37),
	NEWMESSAGE(38),
	HOME(39),
	NEWEVENT(40),
	RAM_BOOSTER_BOOST_NOW(41),
	RAM_BOOSTER_SHOW_RUNNING_APPS(42),
	SMART_SETTINGS(54),
	MIVAVAN_EXPLORER(55),
	RECALL(45),
	WIRELESS_ADB(43),
	REBOOT(44),
	SCREEN_BRIGHTNESS(46),
	SYNC_NOW(47),
	SET_WALLPAPER(48),
	SET_LIVE_WALLPAPER(49),
	AUTO_BRIGHTNESS(50),
	WIFI_TETHERING(51),
	USB_TETHERING(52),
	FONT_SCALE(53);


    /**
     * Numeric key that create maps back to this constant; the IDs cover 1 to 55, each used once.
     */
    public int ID;

    private SETTING(int ID) {
        this.ID = ID;
    }

    /**
     * Multi-state entries pick one of several fixed drawables from their current value, and the
     * rest ask the theme helper for an on or off variant based on isActive.
     */
    public int getIconResId(Context context, ThemeHelper helper) {
    	switch (this) {
		case SCREENOFF_TIME:
			// The timeout is matched against 15, 60 and 300, the three values with their own
			// drawables; any other value, for example 30, falls through to the 15s icon below.
			switch (DisplayUtil.getTimeOff(context)) {
			case 15:
				return helper.getThemedIcon(R.drawable.action_screen_time_15s);
			case 60:
				return helper.getThemedIcon(R.drawable.action_screen_time_1m);
			case 300:
				return helper.getThemedIcon(R.drawable.action_screen_time_5m);
			}
			return helper.getThemedIcon(R.drawable.action_screen_time_15s);
		case UIMODE:
			// Automatic night mode gets its own icon; yes and no go through the on/off icon, with
			// isActive called here outside the try used by the default branch.
			if (SettingToggler.getNightMode(context) == UiModeManager.MODE_NIGHT_AUTO) {
				return helper.getThemedIcon(R.drawable.action_nightmode_auto);
			}
			return helper.getThemedSettingIcon(this, isActive(context));
		case SCREEN_BRIGHTNESS:
			// Level 0 maps to the low icon and 1 to medium; every other value, including 2 or a
			// negative, shows the high icon.
			switch (DisplayUtil.getBrightness(context)) {
			case 0:
				return helper.getThemedIcon(R.drawable.action_brightness_low);
			case 1:
				return helper.getThemedIcon(R.drawable.action_brightness_medium);
			default:
				return helper.getThemedIcon(R.drawable.action_brightness_high);
			}
		case FONT_SCALE:
			float scale = DisplayUtil.getFontScale(context);
			// Exact float comparison: a scale of 1.0 shows medium, 0.85 shows small and 1.15 shows
			// large.
			if(scale == 1)
				return helper.getThemedIcon(R.drawable.action_text_medium);
			else if(scale < 1)
				return helper.getThemedIcon(R.drawable.action_text_small);
			else
				return helper.getThemedIcon(R.drawable.action_text_large);
		default:
			// Any exception thrown while reading state is swallowed here, so the icon falls back
			// to its inactive look instead of failing.
			boolean activate = false;
			try {
				activate = isActive(context);
			} catch (Exception e) {
			}
			return helper.getThemedSettingIcon(this, activate);
		}
    }

    /**
     * The flag starts as true, so a constant without a case below, such as MEDIA_PLAY or REBOOT,
     * reports active; each case overwrites or clears it from the live system state.
     */
    public boolean isActive(Context context) {
        boolean activate = true;
        switch (this) {
		case UIMODE:
			// Only MODE_NIGHT_YES counts as active; auto and no both report inactive.
			switch (SettingToggler.getNightMode(context)) {
			case UiModeManager.MODE_NIGHT_YES:
				break;
			default:
				activate = false;
				break;
			}
			break;
		case AIRPLANE:
			try {
				// A value of 1 means airplane mode is on; if the setting cannot be found, it is
				// treated as off.
				if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) == 1) {
					activate = true;
				} else {
					activate = false;
				}
			} catch (SettingNotFoundException e) {
				activate = false;
			}
			break;
		case AUTOSYNC:
			// Reads the process-wide master auto-sync flag; the context is not needed.
			activate = ContentResolver.getMasterSyncAutomatically();
			break;
		case BLUETOOTH:
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Only STATE_ON counts; the turning-on and turning-off states report inactive.
			switch (bluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_ON:
				activate = true;
				break;
			default:
				activate = false;
				break;
			}
			break;
		case SILENT:
			AudioManager volumeControl = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Silent and vibrate are distinct ringer modes, so SILENT and VIBRATE are never both
			// active at the same moment.
			if (volumeControl.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
				activate = false;
			break;
		case VIBRATE:
			volumeControl = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (volumeControl.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE)
				activate = false;
			break;
		case SCREENROTATION:
			try {
				// A value of 1 means auto-rotation is on; a missing setting is treated as off.
				if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
					activate = true;
				} else {
					activate = false;
				}
			} catch (SettingNotFoundException e) {
				activate = false;
			}
			break;
		case WIFI:
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Only WIFI_STATE_ENABLED counts; the enabling, disabling and unknown states report
			// inactive.
			switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
				activate = true;
				break;
			default:
				activate = false;
				break;
			}
			break;
		case GPS:
			// The allowed-providers setting lists provider names, so a value such as "network,gps"
			// is active and "network" alone is not.
			String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			if (provider.contains("gps")) {
				activate = true;
			} else {
				activate = false;
			}
			break;
		case MOBILEDATA:
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// From Ice Cream Sandwich on, CONNECTED or IDLE leaves the initial true in place and
			// any other detailed state clears it; earlier releases check only the coarse CONNECTED
			// state.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				switch (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getDetailedState()) {
				case CONNECTED:
				case IDLE:
					break;
				default:
					activate = false;
					break;
				}
			} else {
				switch (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()) {
				case CONNECTED:
					activate = true;
					break;
				default:
					activate = false;
					break;
				}
			}
			break;
		case WIRELESS_ADB:
			// The remaining toggles delegate their state to the display, tethering and ADB
			// helpers.
			activate = WirelessADBUtil.isWirelessADBActived(context);
			break;
		case AUTO_BRIGHTNESS:
			activate = DisplayUtil.isAutoBrightness(context);
			break;
		case WIFI_TETHERING:
			activate = TetherUtil.getInstance(context).isWifiApEnabled();
			break;
		case USB_TETHERING:
			activate = TetherUtil.getInstance(context).isUsbTetherEnabled();
			break;
		// Falls through with activate still true, as described for this method.
		default:
			break;
		}

        return activate;
    }

    /**
     * Numbers outside 1 to 55 match no case and return null, so callers must check for null; each
     * case must agree with the ID passed to that constant's constructor.
     */
    public static SETTING create(int number) {
    	SETTING result = null;
        switch (number) {
		case 1:
			result = SILENT;
			break;
		case 2:
			result = AUTOSYNC;
			break;
		case 3:
			result = WIFI;
			break;
		case 4:
			result = BLUETOOTH;
			break;
		case 5:
			result = AIRPLANE;
			break;
		case 6:
			result = SCREENROTATION;
			break;
		case 7:
			result = VIBRATE;
			break;
		case 8:
			result = GPS;
			break;
		case 9:
			result = MOBILEDATA;
			break;
		case 10:
			result = APN;
			break;
		case 11:
			result = BRIGHTNESS;
			break;
		case 12:
			result = WIFI_SETTING;
			break;
		case 13:
			result = TETHERING;
			break;
		case 14:
			result = SOUND_SETTINGS;
			break;
		case 15:
			result = VOLUMN_SETTINGS;
			break;
		case 16:
			result = APPLICATION_MANAGER;
			break;
		case 17:
			result = RUNNING_SERVICE;
			break;
		case 18:
			result = BATTERY_INFO;
			break;
		case 19:
			result = SEARCH;
			break;
		case 20:
			result = BLUETOOTH_SETTINGS;
			break;
		case 21:
			result = NFC_SETTINGS;
			break;
		case 22:
			result = INPUT_SETTINGS;
			break;
		case 23:
			result = SYNC_SETTINGS;
			break;
		case 24:
			result = MEDIA_SCAN;
			break;
		case 25:
			result = MEDIA_FAST_FORWARD;
			break;
		case 26:
			result = MEDIA_NEXT;
			break;
		case 27:
			result = MEDIA_PAUSE;
			break;
		case 28:
			result = MEDIA_PLAY;
			break;
		case 29:
			result = MEDIA_PLAY_PAUSE;
			break;
		case 30:
			result = MEDIA_PREVIOUS;
			break;
		case 31:
			result = MEDIA_REWIND;
			break;
		case 32:
			result = MEDIA_STOP;
			break;
		case 33:
			result = MEDIA_RECORD;
			break;
		case 34:
			result = CAMERA;
			break;
		case 35:
			result = UIMODE;
			break;
		case 36:
			result = LOCK_SCREEN;
			break;
		case 37:
			result = SCREENOFF_TIME;
			break;
		case 38:
			result = NEWMESSAGE;
			break;
		case 39:
			result = HOME;
			break;
		case 40:
			result = NEWEVENT;
			break;
		case 41:
			result = RAM_BOOSTER_BOOST_NOW;
			break;
		case 42:
			result = RAM_BOOSTER_SHOW_RUNNING_APPS;
			break;
		case 43:
			result = WIRELESS_ADB;
			break;
		case 44:
			result = REBOOT;
			break;
		case 45:
			result = RECALL;
			break;
		case 46:
			result = SCREEN_BRIGHTNESS;
			break;
		case 47:
			result = SYNC_NOW;
			break;
		case 48:
			result = SET_WALLPAPER;
			break;
		case 49:
			result = SET_LIVE_WALLPAPER;
			break;
		case 50:
			result = AUTO_BRIGHTNESS;
			break;
		case 51:
			result = WIFI_TETHERING;
			break;
		case 52:
			result = USB_TETHERING;
			break;
		case 53:
			result = FONT_SCALE;
			break;
		case 54:
			result = SMART_SETTINGS;
			break;
		case 55:
			result = MIVAVAN_EXPLORER;
			break;
		}
        return result;
    }

    /**
     * True for toggles and media keys that run directly on a tap; GPS depends on the
     * SettingToggler.GPSTOGGLABLE flag, and every other constant returns false.
     */
    public boolean isInstantExcutable() {
        switch (this) {
            case WIFI:
            case SCREENOFF_TIME:
            case SCREENROTATION:
            case BLUETOOTH:
            case AIRPLANE:
            case SILENT:
            case VIBRATE:
            case AUTOSYNC:
            case UIMODE:
            case SCREEN_BRIGHTNESS:
            case AUTO_BRIGHTNESS:
            case FONT_SCALE:
            case WIRELESS_ADB:
            case MEDIA_FAST_FORWARD:
            case MEDIA_NEXT:
            case MEDIA_PAUSE:
            case MEDIA_PLAY:
            case MEDIA_PLAY_PAUSE:
            case MEDIA_PREVIOUS:
            case MEDIA_REWIND:
            case MEDIA_STOP:
            case MEDIA_SCAN:
            case MEDIA_RECORD:
            case SYNC_NOW:
            return true;
            case GPS:
            // Whether GPS runs at once depends on a flag held by SettingToggler rather than being
            // fixed here.
            return SettingToggler.GPSTOGGLABLE;
            default:
                return false;
        }
    }

    /**
     * Returns a localized label for each constant; RECALL has no case and yields null, so callers
     * must handle that.
     */
    public String getName(Context context) {
        String result = null;
        switch (this) {
        	case WIRELESS_ADB:
	            result = context.getString(R.string.wireless_adb);
	            break;
        	case FONT_SCALE:
	            result = context.getString(R.string.font_scale);
	            break;
        	case SCREENOFF_TIME:
	            result = context.getString(R.string.screen_timeoff);
	            break;
	        case AIRPLANE:
	            result = context.getString(R.string.aiplane_mode);
	            break;
	        case UIMODE:
	            result = context.getString(R.string.ui_mode);
	            break;
	        case AUTOSYNC:
	            result = context.getString(R.string.autosync);
	            break;
	        case BLUETOOTH:
	            result = context.getString(R.string.bluetooth);
	            break;
	        case SILENT:
	            result = context.getString(R.string.silence_mode);
	            break;
	        case SCREENROTATION:
	            result = context.getString(R.string.autoration);
	            break;
	        case VIBRATE:
	            result = context.getString(R.string.vibration_mode);
	            break;
	        case WIFI:
	            // While Wi-Fi is enabled, the label becomes the SSID reported by the current
	            // connection info, and the fixed string is used only when Wi-Fi is off.
	            if(isActive(context)) {
		            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		            WifiInfo info = wifiMgr.getConnectionInfo();
		            return info.getSSID();
	            }
	            else result = context.getString(R.string.wifi);
	            break;
	        case GPS:
	        	result = context.getString(R.string.gps);
        		break;
	        case MOBILEDATA:
	        	result = context.getString(R.string.mobile_data);
	            break;
        	case SCREEN_BRIGHTNESS:
	            result = context.getString(R.string.screen_brightness);
	            break;
        	case AUTO_BRIGHTNESS:
	            result = context.getString(R.string.auto_brightness);
	            break;
        	case WIFI_TETHERING:
	            result = context.getString(R.string.wifi_tethering);
	            break;
        	case USB_TETHERING:
	            result = context.getString(R.string.usb_tethering);
	            break;
        	case MEDIA_SCAN:
	            result = context.getString(R.string.media_scanner);
	            break;
        	case MEDIA_FAST_FORWARD:
	            result = context.getString(R.string.media_fast_forward);
	            break;
        	case MEDIA_NEXT:
	            result = context.getString(R.string.media_next);
	            break;
        	case MEDIA_PAUSE:
	            result = context.getString(R.string.media_pause);
	            break;
        	case MEDIA_PLAY:
	            result = context.getString(R.string.media_play);
	            break;
        	case MEDIA_PLAY_PAUSE:
	            result = context.getString(R.string.media_play_pause);
	            break;
        	case MEDIA_PREVIOUS:
	            result = context.getString(R.string.media_previous);
	            break;
        	case MEDIA_RECORD:
	            result = context.getString(R.string.media_record);
	            break;
        	case MEDIA_REWIND:
	            result = context.getString(R.string.media_rewind);
	            break;
        	case MEDIA_STOP:
	            result = context.getString(R.string.media_stop);
	            break;
        	case SYNC_NOW:
	            result = context.getString(R.string.sync_now);
	            break;
        	case APN:
	            result = context.getString(R.string.apn);
	            break;
        	case APPLICATION_MANAGER:
	            result = context.getString(R.string.application_manager);
	            break;
        	case BATTERY_INFO:
	            result = context.getString(R.string.battery_info);
	            break;
        	case BRIGHTNESS:
	            result = context.getString(R.string.brightness);
	            break;
        	case RUNNING_SERVICE:
	            result = context.getString(R.string.running_services);
	            break;
        	case SEARCH:
	            result = context.getString(R.string.search);
	            break;
        	case SOUND_SETTINGS:
	            result = context.getString(R.string.sound_settings);
	            break;
        	case TETHERING:
	            result = context.getString(R.string.tethering);
	            break;
        	case VOLUMN_SETTINGS:
	            result = context.getString(R.string.volumn_settings);
	            break;
        	case WIFI_SETTING:
	            result = context.getString(R.string.wifi_networks);
	            break;
        	case BLUETOOTH_SETTINGS:
	            result = context.getString(R.string.bluetooth_settings);
	            break;
        	case INPUT_SETTINGS:
	            result = context.getString(R.string.input_settings);
	            break;
        	case NFC_SETTINGS:
	            result = context.getString(R.string.nfc_settings);
	            break;
        	case SYNC_SETTINGS:
	            result = context.getString(R.string.sync_settings);
	            break;
        	case CAMERA:
	            result = context.getString(R.string.camera);
	            break;
        	case LOCK_SCREEN:
	            result = context.getString(R.string.lock_screen);
	            break;
        	case NEWMESSAGE:
	            result = context.getString(R.string.new_message);
	            break;
        	case HOME:
	            result = context.getString(R.string.home);
	            break;
        	case NEWEVENT:
	            result = context.getString(R.string.new_event);
	            break;
        	case RAM_BOOSTER_BOOST_NOW:
	            result = context.getString(R.string.boost_now);
	            break;
        	case RAM_BOOSTER_SHOW_RUNNING_APPS:
	            result = context.getString(R.string.running_apps);
	            break;
        	case REBOOT:
	            result = context.getString(R.string.reboot);
	            break;
        	case SET_WALLPAPER:
	            result = context.getString(R.string.wallpaper);
	            break;
        	case SET_LIVE_WALLPAPER:
	            result = context.getString(R.string.live_wallpaper);
	            break;
        	case SMART_SETTINGS:
	            result = context.getString(R.string.smart_setting);
	            break;
        	case MIVAVAN_EXPLORER:
	            result = context.getString(R.string.file_shortcut);
	            break;
        }
        return result;
    }
    
    	/**
    	 * Returns an inclusive {minimum, maximum} pair of API levels; SCREEN_BRIGHTNESS stops at
    	 * 11 and MEDIA_SCAN at 8, while the others are open-ended upward from 0, 8 or 9.
    	 */
    	public int[] getSupportedSDKRange() {
    		switch (this) {
    		case SCREEN_BRIGHTNESS:
    			return new int[]{0,11};
    		case MEDIA_SCAN:
    			return new int[]{0,8};
    		case AUTO_BRIGHTNESS:
    			return new int[]{0,Integer.MAX_VALUE};
    		case UIMODE:
    			return new int[]{8,Integer.MAX_VALUE};
    		case FONT_SCALE:
    			return new int[]{9,Integer.MAX_VALUE};
            case LOCK_SCREEN:
                return new int[]{8,Integer.MAX_VALUE};
    		default:
    			return new int[]{0,Integer.MAX_VALUE};
    		}
    	}

    	/**
    	 * Supported only when the device feature recorded in OneTapApplication.FEATUREMAP is
    	 * present and the running API level lies inside getSupportedSDKRange.
    	 */
    	public boolean isSupported() {
    		// On devices flagged as Sony, SCREEN_BRIGHTNESS is accepted before either check, so
    		// its API level 11 ceiling does not apply there.
    		if(CONST.IS_SONY && this == SCREEN_BRIGHTNESS)
    			return true;
    	    boolean condition = true;
        	switch (this) {
    		case BLUETOOTH:
    		case BLUETOOTH_SETTINGS:
    			condition = OneTapApplication.FEATUREMAP.get(PackageManager.FEATURE_BLUETOOTH);
    			break;
    		case CAMERA:
    			condition = OneTapApplication.FEATUREMAP.get(PackageManager.FEATURE_CAMERA);
    			break;
    		case GPS:
    			condition = OneTapApplication.FEATUREMAP.get(PackageManager.FEATURE_LOCATION_GPS);
    			break;
    		case MEDIA_PLAY_PAUSE:
    		case MEDIA_FAST_FORWARD:
    		case MEDIA_REWIND:
    			// These three media keys are reported unsupported on every device and API level.
    			return false;
    		case MOBILEDATA:
    			condition = OneTapApplication.FEATUREMAP.get(PackageManager.FEATURE_TELEPHONY);
    			break;
    		case NFC_SETTINGS:
    			condition = OneTapApplication.FEATUREMAP.get(PackageManager.FEATURE_NFC);
    			break;
        	case AUTO_BRIGHTNESS:
    			// Auto-brightness uses a custom key in the feature map rather than a
    			// PackageManager feature name.
    			condition = OneTapApplication.FEATUREMAP.get("com.mivavan.onetap.AUTO_BRIGHTNESS");
    			break;
			default:
				break;
    		}
        	if(!condition) return false;
        	int[] range = this.getSupportedSDKRange();
        	// Both ends are inclusive: with the range {0,11}, API level 11 passes and 12 fails.
        	return Build.VERSION.SDK_INT >= range[0] && Build.VERSION.SDK_INT <= range[1] ;
    	}

}
