package com.mivavan.onetap.billing;

import java.util.Locale;

public class PlayStoreUtils {

	/**
	 * Fills the current locale's language and region into the url's %lang% and %region%.
	 */
	public static String replaceLanguageAndRegion(String url) {
		Locale locale = Locale.getDefault();
		return url.replace("%lang%", locale.getLanguage()).replace("%region%", locale.getCountry());
	}
}
