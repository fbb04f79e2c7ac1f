package com.mivavan.onetap.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {

	/**
	 * Writes into the default preferences, where the settings screen reads the value back.
	 * commit() lands the value before the caller goes on.
	 */
	public static void setStringPreference(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value)
				.commit();
	}
}
