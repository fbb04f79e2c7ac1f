package com.mivavan.onetap.util.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

/**
 * Reads and steps the display settings in Settings.System that NotificationHolder and
 * WidgetHolder observe.
 */
public class DisplayUtil {

	/** Brightness written for the low, medium and high levels. */
	private static final int[] BRIGHTNESS_LEVELS = {30, 128, 255};

	private static final float FONT_SMALL = 0.85f;
	private static final float FONT_LARGE = 1.15f;

	/** Screen-off timeout in seconds. */
	public static int getTimeOff(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000) / 1000;
	}

	/** 15 s, then 1 min, then 5 min, then back to 15 s. */
	public static void toggleScreenTimeOff(Context context) {
		int time = getTimeOff(context);
		int next = time < 60 ? 60 : time < 300 ? 300 : 15;
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, next * 1000);
	}

	/** 0 low, 1 medium, 2 high. */
	public static int getBrightness(Context context) {
		int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// Each level reaches halfway to its neighbours.
		return value < 80 ? 0 : value < 192 ? 1 : 2;
	}

	/** Low, then medium, then high, then low. */
	public static void toggleScreenBrightness(Context context) {
		int next = BRIGHTNESS_LEVELS[(getBrightness(context) + 1) % BRIGHTNESS_LEVELS.length];
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, next);
	}

	public static boolean isAutoBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void toggleAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				isAutoBrightness(context) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
						: Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** Automatic brightness needs a light sensor. */
	public static boolean isAutoBrightnessAvailable(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
	}

	public static float getFontScale(Context context) {
		return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE,
				context.getResources().getConfiguration().fontScale);
	}

	/** Small, then normal, then large, then small. */
	public static void toggleFontScale(Context context) {
		float scale = getFontScale(context);
		float next = scale < 1 ? 1f : scale == 1 ? FONT_LARGE : FONT_SMALL;
		Settings.System.putFloat(context.getContentResolver(), Settings.System.FONT_SCALE, next);
	}

	public static void toggleScreenRotation(Context context) {
		ContentResolver cr = context.getContentResolver();
		int rotation = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, rotation == 1 ? 0 : 1);
	}
}
