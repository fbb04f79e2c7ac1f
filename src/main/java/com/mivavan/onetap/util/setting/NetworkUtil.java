/*
 * Each toggle reads the current state of one radio or switch and writes its opposite, so two calls
 * in a row return to the starting state. Airplane mode goes through the settings provider plus a
 * broadcast, and mobile data picks its API by platform level. Wi-Fi, Bluetooth and auto-sync call
 * their managers directly.
 */
package com.mivavan.onetap.util.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Flips the network states that SETTING.isActive reads.
 */
public class NetworkUtil {

	public static void toggleWifi(Context context) {
		// The manager comes from the application context, whatever kind of context the caller
		// passed.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(!wifi.isWifiEnabled());
	}

	public static void toggleBluetooth(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isEnabled()) {
			adapter.disable();
		} else {
			adapter.enable();
		}
	}

	/**
	 * Writes AIRPLANE_MODE_ON where SETTING.isActive reads it, then sends the broadcast that the
	 * radios and NotificationHolder listen to.
	 */
	public static void toggleAirplaneMode(Context context) {
		ContentResolver cr = context.getContentResolver();
		// A missing value reads as 0, so airplane mode counts as off until it has been written
		// once.
		boolean on = Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		Settings.System.putInt(cr, Settings.System.AIRPLANE_MODE_ON, on ? 0 : 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// From API 17 the value lives in Settings.Global, and System reads are sent there.
			Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, on ? 0 : 1);
		}
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The extra carries the new state, the opposite of what was read: when 0 was read, state
		// is true.
		intent.putExtra("state", !on);
		context.sendBroadcast(intent);
	}

	public static void toggleAutoSync(Context context) {
		ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
	}

	/**
	 * From API 26 the user's data switch is TelephonyManager's; before it, the "mobile_data"
	 * global setting.
	 */
	public static boolean isMobileDataEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
		}
		// A missing value defaults to 1, so mobile data counts as on until the setting is written.
		return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
	}

	public static void setMobileDataEnable(Context context, boolean enable) {
		// Writes to the same source that isMobileDataEnabled reads on each platform level, so a
		// read after this write sees the new value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enable);
		} else {
			Settings.Global.putInt(context.getContentResolver(), "mobile_data", enable ? 1 : 0);
		}
	}
}
