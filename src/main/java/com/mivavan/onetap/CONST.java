/*
 * Shared constants used across the app: intent action and extra keys under the app's package
 * namespace, integer codes grouped by purpose, and two device flags. The integer groups use
 * separate ranges: 100s for tickers, 200s for icon sets, 300s for text visibility, 400s for
 * dividers, 500s for widget sizes and 1000s for callers. Because the ranges differ, a code from
 * one group never equals a code from another. The two flags are computed from Build once, when the
 * interface is initialized.
 */
package com.mivavan.onetap;

import android.os.Build;

public interface CONST {
	String ACTION_MEMORY_CHANGED = "com.mivavan.onetap.action.MEMORY_CHANGED";
	String ACTION_WIRELESS_ADB_STATE_CHANGED = "com.mivavan.onetap.action.WIRELESS_ADB_STATE_CHANGED";
	String ACTION_SETTING = "com.mivavan.onetap.action.TOGGLE_SETTING";
	String ACTION_LAUNCHABLE = "com.mivavan.onetap.action.LAUNCHABLE";

	String ACTION_SHORTCUT = "com.mivavan.onetap.action.SHORTCUT";

	String ACTION_CLICK = "com.mivavan.onetap.action.CLICK";
	String ACTION_REFRESH = "com.mivavan.onetap.action.ACTION_REFRESH";
	String ACTION_REFRESH_ICON = "com.mivavan.onetap.action.ACTION_REFRESH_ICON";

	String ACTION_CLOSE = "com.mivavan.onetap.action.CLOSE";

	String ACTION_START = "com.mivavan.onetap.action.START";

	/**
	 * Extra keys for intent payloads; each is prefixed with the app package so it cannot collide
	 * with extras from other apps.
	 */
	String EXTRA_NOTIFICATION_SET = "com.mivavan.onetap.extra.NOTIFICATION";

	String EXTRA_DATA = "com.mivavan.onetap.extra.DATA";

	String EXTRA_DATA_2 = "com.mivavan.onetap.extra.DATA_2";

	String EXTRA_LEVEL = "com.mivavan.onetap.extra.EXTRA_LEVEL";
	String EXTRA_ICON_SET = "com.mivavan.onetap.extra.EXTRA_ICON_SET";
	String EXTRA_ICON_TYPE = "com.mivavan.onetap.extra.ICON_TYPE";
	String EXTRA_TEXT_VISIBILITY = "com.mivavan.onetap.extra.EXTRA_TEXT_VISIBILITY";
	String EXTRA_TEXT_COLOR = "com.mivavan.onetap.extra.EXTRA_TEXT_COLOR";

	String EXTRA_CALLER = "com.mivavan.onetap.extra.EXTRA_CALLER";

	String EXTRA_BACKGROUND = "com.mivavan.onetap.extra.BACKGROUND";

	String EXTRA_THEME_CHANGED = "com.mivavan.onetap.extra.EXTRA_THEME_CHANGED";

	/**
	 * Ticker codes run from 100 to 113 in a single block.
	 */
	int TICKER_APP_ICON = 100;
	int TICKER_DAY = 101;
	int TICKER_MONTH = 102;
	int TICKER_DAY_OF_WEEK = 103;
	int TICKER_ORB_RED = 104;
	int TICKER_ORB_GREEN = 105;
	int TICKER_ORB_BLUE = 106;
	int TICKER_TRANSPARENT = 107;
	int TICKER_BATTERY = 108;
	int TICKER_UNREAD_SMS = 109;
	int TICKER_MEMORY = 110;
	int TICKER_BATTERY_BLUE = 111;
	int TICKER_BATTERY_GREEN = 112;
	int TICKER_BATTERY_BLACK = 113;

	/**
	 * Declaration order does not follow value order: 501 is 1x4 and 502 is 4x1.
	 */
	int WIDGET_4x1 = 502;
	int WIDGET_1x4 = 501;
	int WIDGET_1x1 = 503;
	int WIDGET_2x1 = 504;

	int ICON_LIGHT_BLUE = 201;
	int ICON_DARK_BLUE = 202;
	int ICON_LIGHT_RED = 203;
	int ICON_DARK_RED = 204;
	int ICON_LIGHT_DARK = 205;
	int ICON_DARK_LIGHT = 206;

	int TEXT_DEPEND_ON = 301;
	int TEXT_ALWAYS_SHOW = 302;
	int TEXT_HIDDEN = 303;

	/**
	 * True on API level 11 (Honeycomb) and above; fixed for the life of the process.
	 */
	boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	int DEFAULT_MAX_ACTION = 6;

	int DIVIDER_NONE = 401;
	int DIVIDER_DARK = 402;
	int DIVIDER_LIGHT = 403;
	int DIVIDER_3 = 404;

	int CALLER_SHORTCUT = 1001;
	int CALLER_NOTIFICATION = 1002;
	int CALLER_WIDGET = 1003;

	/**
	 * Lowercases the manufacturer and matches either substring, so "SEMC" and "Sony Ericsson" both
	 * give true.
	 */
	boolean IS_SONY = Build.MANUFACTURER.toLowerCase().contains("semc")
			|| Build.MANUFACTURER.toLowerCase().contains("sony");
}
