package com.mivavan.onetap.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * Puts the locale in force into the activity's resources configuration. Called before the
	 * layout is inflated, so the layout picks its strings in that locale.
	 */
	public static void setLocale(Activity activity) {
		Resources res = activity.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = Locale.getDefault();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
