/*
 * Maps each SETTING value to one device action: flipping a ringer, network, display or GPS state,
 * opening a system settings screen, broadcasting key events, or starting an activity. toggle is
 * the single entry point. It dispatches through a switch to private helpers here or to
 * NetworkUtil, DisplayUtil, TetherUtil, SyncNowUtil and others, and any Throwable escaping a case
 * is shown to the user as a long toast of its message. Activity launches mostly go through
 * startSettingActivity, which adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start
 * them, and which can fall back to a second intent. toggleGPS depends on the shared static
 * GPSTOGGLABLE flag, which checkGPSTogglity must set before the direct GPS path is taken.
 */
package com.mivavan.onetap.util.setting;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.root.ShellInterface;
import com.mivavan.onetap.service.OneTapDeviceAdminReceiver;
import com.mivavan.onetap.ui.BrightnessSettingActivity;
import com.mivavan.onetap.ui.VolumeControlActivity;
import com.belrolia.onetap.R;

public class SettingToggler implements CONST {

	/**
	 * Process-wide flag read by toggleGPS. It stays false until checkGPSTogglity finds the
	 * exported settings widget receiver.
	 */
	public static boolean GPSTOGGLABLE = false;

	/**
	 * Overload for settings that need no extra argument. It passes a null extraString, which the
	 * SYNC_NOW case treats as a request to sync all accounts.
	 */
	public static void toggle(Context context, SETTING settingId) {
		toggle(context, settingId, null);
	}

	/**
	 * extraString is read only by SYNC_NOW: null or empty means sync all accounts, and anything
	 * else is handed to SyncNowUtil.syncAccount as an encoded name&type pair. A SETTING value with
	 * no case here falls through the switch and does nothing.
	 */
	public static void toggle (final Context context,SETTING settingId, String  extraString) {
		try {
			switch (settingId) {
			case SILENT:
				toggleRingtone(context);
				break;
			case VIBRATE:
				toggleVibrate(context);
				break;
			case WIFI:
				NetworkUtil.toggleWifi(context);
				break;
			case BLUETOOTH:
				NetworkUtil.toggleBluetooth(context);
				break;
			case AIRPLANE:
				NetworkUtil.toggleAirplaneMode(context);
				break;
			case AUTOSYNC:
				NetworkUtil.toggleAutoSync(context);
				break;
			case GPS:
				toggleGPS(context);
				break;
			case MOBILEDATA:
				try {
					// The old state is captured before the change so the delayed check can tell
					// whether the write actually took effect.
					boolean enabled = NetworkUtil.isMobileDataEnabled(context);
					NetworkUtil.setMobileDataEnable(context, !enabled);
					// Handler() binds to the calling thread's Looper, so this case must run on a
					// thread that has one, such as the main thread. After 150 ms the state is read
					// again.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// State did not change: open the phone settings instead
							if (NetworkUtil.isMobileDataEnabled(context) == enabled) {
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.setClassName("com.android.phone",
										"com.android.phone.Settings");

								startSettingActivity(context, intent);
							}
						}
					}, 150);
				} catch (Throwable e) {
					e.printStackTrace();
					Toast.makeText(context, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case APN:
				startSettingActivity(context, Settings.ACTION_APN_SETTINGS);
				break;
			case SCREENROTATION:
				DisplayUtil.toggleScreenRotation(context);
				break;
			case APPLICATION_MANAGER:
				startSettingActivity(context,
						Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				break;
			case BATTERY_INFO:
				startSettingActivity(context, Intent.ACTION_POWER_USAGE_SUMMARY);
				break;
			case RUNNING_SERVICE:
				// These are two candidate component names for the running-services screen. The
				// second is launched only if starting the first throws.
				Intent rsIntent = new Intent(Intent.ACTION_MAIN)
						.setClassName(
								"com.android.settings",
								"com.android.settings.RunningServices");
				Intent alterIntent = new Intent(Intent.ACTION_MAIN)
						.setClassName(
								"com.android.settings",
								"com.android.settings.Settings$RunningServicesActivity");

				startSettingActivity(context, rsIntent, alterIntent);
				break;
			case SOUND_SETTINGS:
				startSettingActivity(context, Settings.ACTION_SOUND_SETTINGS);
				break;
			case TETHERING:
				// Same two-candidate pattern as RUNNING_SERVICE, here for the tethering screen.
				Intent tetherIntent = new Intent(Intent.ACTION_MAIN)
						.setClassName("com.android.settings",
								"com.android.settings.TetherSettings");
				Intent alterTetherIntent = new Intent(Intent.ACTION_MAIN)
						.setClassName(
								"com.android.settings",
								"com.android.settings.Settings$TetherSettingsActivity");

				startSettingActivity(context, tetherIntent, alterTetherIntent);
				break;
			case WIFI_SETTING:
				// Opens the Wi-Fi network picker first and falls back to the general Wi-Fi
				// settings screen if that launch throws.
				startSettingActivity(context, new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), 
						new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;
			case VOLUMN_SETTINGS:
				startSettingActivity(context, new Intent(context,
						VolumeControlActivity.class));
				break;
			case SEARCH:
				startSettingActivity(context, SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
				break;
			case BRIGHTNESS:
				startSettingActivity(context, new Intent(context, BrightnessSettingActivity.class));
				break;
			case BLUETOOTH_SETTINGS:
				startSettingActivity(context, Settings.ACTION_BLUETOOTH_SETTINGS);
				break;
			case NFC_SETTINGS:
				startSettingActivity(context, Settings.ACTION_NFC_SETTINGS);
				break;
			case INPUT_SETTINGS:
				startSettingActivity(context, Settings.ACTION_INPUT_METHOD_SETTINGS);
				break;
			case SYNC_SETTINGS:
				startSettingActivity(context, Settings.ACTION_SYNC_SETTINGS);
				break;
			case MEDIA_SCAN:
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				break;
			case CAMERA:
				// Simulates a camera key press as a down/up pair on the camera-button action,
				// rather than opening a camera app directly.
				sendKeyUpDown(context, Intent.ACTION_CAMERA_BUTTON, KeyEvent.KEYCODE_CAMERA);
				break;
			case MEDIA_FAST_FORWARD:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
				break;
			case MEDIA_NEXT:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_NEXT);
				break;
			case MEDIA_PAUSE:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_PAUSE);
				break;
			case MEDIA_PLAY:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_PLAY);
				break;
			case MEDIA_PLAY_PAUSE:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
				break;
			case MEDIA_PREVIOUS:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				break;
			case MEDIA_RECORD:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_RECORD);
				break;
			case MEDIA_REWIND:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_REWIND);
				break;
			case MEDIA_STOP:
				sendMediaKeyUpDown(context, KeyEvent.KEYCODE_MEDIA_STOP);
				break;
			case UIMODE:
				switchUIMode(context);
				break;
			case LOCK_SCREEN:
				// Locking goes through the device-admin helper, so it depends on what that helper
				// can do with its admin rights.
				OneTapDeviceAdminReceiver.DeviceAdminHelper.getInstance(context).lockScreen(context);
				break;
			case SCREENOFF_TIME:
				DisplayUtil.toggleScreenTimeOff(context);
				break;
			case NEWMESSAGE:
				context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case HOME:
				Intent homeIntent = new Intent();
				homeIntent.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK is needed because context may not be an Activity, and
				// RESET_TASK_IF_NEEDED brings the home task to its root state.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(homeIntent);	
				break;
			case RAM_BOOSTER_BOOST_NOW:
			// Both RAM booster actions share one handler, which receives settingId to tell them
			// apart.
			case RAM_BOOSTER_SHOW_RUNNING_APPS:
				InHouseAppUtil.onRAMBoosterActions(context, settingId);
				break;
			case WIRELESS_ADB:
				WirelessADBUtil.toggleWirelessADB(context);
				break;
				
			case REBOOT: 
				// The reboot command is run only when su is available. Otherwise the user gets the
				// not-rooted toast and nothing else happens.
				if (ShellInterface.isSuAvailable()) {
					ShellInterface.runCommand("reboot");
				} else {
					Toast.makeText(context, R.string.alert_not_rooted, Toast.LENGTH_LONG).show();
				}
				break;
				
			case SCREEN_BRIGHTNESS:
				DisplayUtil.toggleScreenBrightness(context);
				break;
			case SYNC_NOW:
				if (TextUtils.isEmpty(extraString)) {
					SyncNowUtil.syncAll(context);
				} else {
					SyncNowUtil.syncAccount(context, extraString);
				}
				break;
			
			case NEWEVENT:
				final Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
                break;
                
			case SET_WALLPAPER:
				context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
                
			case SET_LIVE_WALLPAPER:
				context.startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
               
			case AUTO_BRIGHTNESS:
				DisplayUtil.toggleAutoBrightness(context);
                break;
            
			case WIFI_TETHERING:
				TetherUtil.getInstance(context).toggleAP(null);
				break;
			case USB_TETHERING:
				TetherUtil.getInstance(context).toggleUsbTether();
				break;	
			case FONT_SCALE:
				DisplayUtil.toggleFontScale(context);
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns the UiModeManager night mode, or -1 when the service is unavailable.
	 */
	@SuppressLint("NewApi")
	public static int getNightMode(Context context) {
		UiModeManager uim = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
		return uim != null ? uim.getNightMode() : -1;
	}
	
	@SuppressLint("NewApi")
	private static void switchUIMode(Context context) {
		UiModeManager uim = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
		if (uim != null) {
			int nightmode = uim.getNightMode();
			switch (nightmode) {
				case UiModeManager.MODE_NIGHT_AUTO:
					uim.setNightMode(UiModeManager.MODE_NIGHT_YES);
					break;
				case UiModeManager.MODE_NIGHT_NO:
					uim.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
					break;
				case UiModeManager.MODE_NIGHT_YES:
					uim.setNightMode(UiModeManager.MODE_NIGHT_NO);
					break;
			}
		}
	}
	
	private static void sendMediaKeyUpDown(Context context, int keyCode) {
		sendKeyUpDown(context, Intent.ACTION_MEDIA_BUTTON, keyCode);
	}
	
	/**
	 * Simulates one key press as two ordered broadcasts, ACTION_DOWN then ACTION_UP, each carrying
	 * the KeyEvent in EXTRA_KEY_EVENT. The down event goes first so receivers see a complete
	 * press. The null permission means receivers need no permission to get them.
	 */
	private static void sendKeyUpDown(Context context, String action, int keyCode) {
		Intent downIntent = new Intent(action);
    	downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    	context.sendOrderedBroadcast(downIntent, null);
    	
    	Intent upIntent = new Intent(action);
    	upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    	context.sendOrderedBroadcast(upIntent, null);
	}
	
	private static void startSettingActivity(Context context, String action) {
		Intent intent = new Intent(action);
		startSettingActivity(context, intent);
	}
	
	/**
	 * Any launch failure, such as no activity resolving the intent, is caught and shown as the
	 * setting_not_found toast instead of propagating to toggle.
	 */
	private static void startSettingActivity(Context context, Intent intent) {
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.setting_not_found,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tries intent first. If starting it throws, alterIntent goes through the single-intent
	 * overload, which adds its own NEW_TASK flag and reports a second failure as a toast.
	 */
	public static void startSettingActivity(Context context, Intent intent, Intent alterIntent) {
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			startSettingActivity(context, alterIntent);
		}
	}

	/**
	 * Switches between silent and audible: SILENT goes to NORMAL, while VIBRATE and NORMAL both go
	 * to SILENT. So starting from vibrate, two calls end in normal mode.
	 */
	public static void toggleRingtone(Context context) {
		AudioManager volumeControl = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		switch (volumeControl.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT :
			volumeControl.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_VIBRATE :
		case AudioManager.RINGER_MODE_NORMAL :
			volumeControl.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		}
	}

	/**
	 * VIBRATE goes to NORMAL, and SILENT and NORMAL both go to VIBRATE. So this toggle also moves
	 * the ringer out of silent mode.
	 */
	public static void toggleVibrate(Context context) {
		AudioManager volumeControl = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		switch (volumeControl.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT :
		case AudioManager.RINGER_MODE_NORMAL :
			volumeControl.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		case AudioManager.RINGER_MODE_VIBRATE :
			volumeControl.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		}
	}

	/**
	 * Despite the name this is not a toggle: enable=true unmutes the music stream and false mutes
	 * it.
	 */
	public static void toggleMediaSound(Context context,boolean enable) {
		AudioManager volumeControl = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		volumeControl.setStreamMute(AudioManager.STREAM_MUSIC, !enable);
	}

	@SuppressLint("NewApi")
	public static void toggleGPS(Context context) {
		if (GPSTOGGLABLE) {

			String providers = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// enabled is the target state. It is true when the allowed-providers list does not yet
			// contain gps, so the provider is switched on.
			boolean enabled = !providers.contains("gps");

			// If writing the secure setting or sending the update broadcast fails, the exception
			// is only logged and the widget broadcast below still runs.
			try {
				Settings.Secure.setLocationProviderEnabled(
						context.getContentResolver(),
						LocationManager.GPS_PROVIDER, enabled);

				Intent update = new Intent(
						"android.appwidget.action.APPWIDGET_UPDATE");
				PendingIntent.getBroadcast(context, 0, update, 0).send();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Poke the settings widget to toggle GPS
			Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			context.sendBroadcast(poke);
		} else {
			context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

	}

	public static void checkGPSTogglity(Context context) {
		// Devices below FROYO are never toggleable. Otherwise the flag turns true only when the
		// settings package declares an exported receiver with the widget provider class name. If
		// the settings package is missing, the flag keeps its previous value.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			GPSTOGGLABLE = false;
		} else {
			PackageManager pacman = context.getPackageManager();
			PackageInfo pacInfo = null;

			try {
				pacInfo = pacman.getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);
				if (pacInfo != null) {
					for (ActivityInfo actInfo : pacInfo.receivers) {
						if (actInfo.name.equals("com.android.settings.widget.SettingsAppWidgetProvider")
								&& actInfo.exported) {
							GPSTOGGLABLE = true;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}
	
}
