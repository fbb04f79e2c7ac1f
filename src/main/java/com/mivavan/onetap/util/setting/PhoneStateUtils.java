/*
 * Turns platform readings into whole percentages: battery from the battery-changed intent, free
 * memory from ActivityManager.
 */
package com.mivavan.onetap.util.setting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level and free memory for the ticker icons.
 */
public class PhoneStateUtils {

	/** Battery level 0-100 from an ACTION_BATTERY_CHANGED intent; 0 when it holds none. */
	public static int getRemainBattery(Intent batteryIntent) {
		if (batteryIntent == null) {
			return 0;
		}
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division rounds down: level 21 on a scale of 50 gives 2100 / 50 = 42. A missing
		// level reads as 0, and a missing scale as 100.
		return scale > 0 ? level * 100 / scale : 0;
	}

	/** Battery level 0-100 from the sticky battery broadcast. */
	public static int getRemainBattery(Context context) {
		// Registering a null receiver only returns the last sticky battery broadcast, or null when
		// there is none, which the overload above turns into 0.
		return getRemainBattery(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	/** Free memory as a percentage of the total. */
	public static int getFreeMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// availMem is a long, so the product cannot overflow an int. For example, 300 free of 1000
		// gives 30, and a zero total gives 0 rather than a division by zero.
		return info.totalMem > 0 ? (int) (info.availMem * 100 / info.totalMem) : 0;
	}
}
