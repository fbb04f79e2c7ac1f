/*
 * Gates settings that depend on separately installed companion apps, and reaches into those apps.
 * checkAppStatus maps a SETTING to its package, icon and label, and asks Util whether that package
 * meets MIN_VERSION. On any other status it hands all four to MissingRequestAppActivity instead of
 * going on. getComponent names the shortcut-creating activity to start. onRAMBoosterActions runs
 * the status check itself and only then sends an action to the RAM booster package.
 */
package com.mivavan.onetap.util.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.ui.MissingRequestAppActivity;
import com.mivavan.onetap.util.Util;
import com.belrolia.onetap.R;

/**
 * The maker's companion apps behind the Other tab. Their packages, shortcut activities and
 * actions are named here only.
 */
public class InHouseAppUtil {

	private static final String SMART_SETTINGS_PACKAGE = "com.mivavan.smartsettings";
	private static final String SMART_SETTINGS_SHORTCUT = "com.mivavan.smartsettings.CreateShortcutActivity";
	private static final String EXPLORER_PACKAGE = "com.mivavan.explorer";
	private static final String EXPLORER_SHORTCUT = "com.mivavan.explorer.CreateShortcutActivity";
	private static final String RAM_BOOSTER_PACKAGE = "com.mivavan.rambooster";
	private static final String RAM_BOOSTER_BOOST_NOW = "com.mivavan.rambooster.action.BOOST_NOW";
	private static final String RAM_BOOSTER_SHOW_RUNNING_APPS = "com.mivavan.rambooster.action.SHOW_RUNNING_APPS";
	/**
	 * Lowest version code of each companion app that offers what is used here.
	 */
	private static final int MIN_VERSION = 1;

	/**
	 * True when the companion app behind the setting is installed and new enough. Otherwise the
	 * missing-app screen is shown and false returned.
	 */
	public static boolean checkAppStatus(Context context, SETTING type) {
		String pkg;
		int icon;
		int name;
		// Only SMART_SETTINGS and MIVAVAN_EXPLORER are matched by name. Every other SETTING,
		// including both RAM booster entries, falls to the default and is checked against the RAM
		// booster package.
		switch (type) {
		case SMART_SETTINGS:
			pkg = SMART_SETTINGS_PACKAGE;
			icon = R.drawable.action_quick_settings_app;
			name = R.string.smart_setting;
			break;
		case MIVAVAN_EXPLORER:
			pkg = EXPLORER_PACKAGE;
			icon = R.drawable.action_mivavan_explorer;
			name = R.string.file_shortcut;
			break;
		default:
			pkg = RAM_BOOSTER_PACKAGE;
			icon = R.drawable.action_ram_booster_bost_now;
			name = R.string.ram_booster;
			break;
		}
		int status = Util.checkRequestPackage(context, pkg, MIN_VERSION);
		// Any other status from Util, whatever its value, goes on unchanged to the missing-app
		// screen.
		if (status == Util.PACKAGE_MEET_REQUEST) {
			return true;
		}
		MissingRequestAppActivity.show(context, pkg, status, icon, name,
				R.string.missing_in_house_app);
		return false;
	}

	/**
	 * The companion app's activity that creates a shortcut.
	 */
	public static ComponentName getComponent(SETTING type) {
		// Every setting other than SMART_SETTINGS gets the explorer's component, not just
		// MIVAVAN_EXPLORER.
		if (type == SETTING.SMART_SETTINGS) {
			return new ComponentName(SMART_SETTINGS_PACKAGE, SMART_SETTINGS_SHORTCUT);
		}
		return new ComponentName(EXPLORER_PACKAGE, EXPLORER_SHORTCUT);
	}

	/**
	 * Starts the RAM booster's boost or its running-apps list, once the app is there.
	 */
	public static void onRAMBoosterActions(Context context, SETTING settingId) {
		if (checkAppStatus(context, settingId)) {
			String action = settingId == SETTING.RAM_BOOSTER_BOOST_NOW ? RAM_BOOSTER_BOOST_NOW
					: RAM_BOOSTER_SHOW_RUNNING_APPS;
			// setPackage limits the implicit action to the RAM booster app. FLAG_ACTIVITY_NEW_TASK
			// is needed because the context passed in may not be an activity.
			context.startActivity(new Intent(action).setPackage(RAM_BOOSTER_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
