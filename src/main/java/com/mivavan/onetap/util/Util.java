/*
 * Static helpers for ad setup gated on billing state, one-time preference flags, status bar
 * collapse, vibration, screen size, and package lookups for icons, labels, launch intents and
 * installed versions. The lookups catch failures and return null, an empty string or a status code
 * instead of throwing.
 */
package com.mivavan.onetap.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.model.AppLaunchAction;
import com.mivavan.onetap.ui.SettingActivity;
import com.belrolia.onetap.R;

import java.lang.reflect.Method;

import org.baole.ad.AdUtil;

public class Util {

	/**
	 * These three values are the possible results of checkRequestPackage.
	 */
	public static final int PACKAGE_MEET_REQUEST = 0;
	public static final int PACKAGE_NOT_INSTALL = 1;
	public static final int PACKAGE_TOO_OLD = 2;

	/**
	 * Ads load into R.id.ad_container only when billing reports the free version and
	 * SettingActivity.isOlderThenV14 is false; hasAds applies the same test.
	 */
	public static void setupAds(Activity context) {
		if (BillingFactory.getBilling(context).isFreeVersion()) {
			// hide ad if it is old phone
			if (!SettingActivity.isOlderThenV14(context)) {
				AdUtil.setup(context, R.id.ad_container);
			}
		}
	}

	public static boolean hasAds(Context context) {
		if (BillingFactory.getBilling(context).isFreeVersion()) {
			// hide ad if it is old phone
			if (!SettingActivity.isOlderThenV14(context)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true while the flag is still unset. Together with markPrefDone this makes a one-time
	 * check that returns false once the flag is marked.
	 */
	public static boolean checkPref(Context context, String prefKey) {
		return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
	}

	public static void markPrefDone(Context context, String prefKey) {
		// commit writes synchronously, so a checkPref call right afterwards sees the flag.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(prefKey, true).commit();
	}

	/**
	 * Calls the hidden StatusBarManager.collapse (collapsePanels from API 17) by reflection. Any
	 * failure is silently ignored.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapse = statusbarManager.getMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "collapsePanels" : "collapse");
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
		}
	}

	public static void vibrate(Context context) {
		// vibrate
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration lasts 80 milliseconds.
		vibrator.vibrate(80);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		// getSize is available from API 13, and older devices fall back to the deprecated getWidth
		// and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(p);
		} else {
			p.x = display.getWidth();
			p.y = display.getHeight();
		}
		return p;
	}

	public static Bitmap getComponentIcon(Context context, String pkg, String cls) {
		try {
			final PackageManager pm = context.getPackageManager();
			Drawable icon = null;
			// An empty cls means the whole app, so its icon comes from
			// AppLaunchAction.getFullResIcon; otherwise the activity's own icon is used.
			if (TextUtils.isEmpty(cls)) {
				icon = AppLaunchAction.getFullResIcon(context, pkg);
			} else {
				final ComponentName component = new ComponentName(pkg, cls);
				icon = pm.getActivityIcon(component);
			}
			// Only a BitmapDrawable icon yields a bitmap, and any other kind of drawable returns
			// null.
			if (icon != null && icon instanceof BitmapDrawable) {
				return ((BitmapDrawable) icon).getBitmap();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Intent getLaunchIntent(Context context, String thirdPartyPackage, String thirdPartyClass) {
		Intent intent = null;
		if (TextUtils.isEmpty(thirdPartyClass)) {
			// getLaunchIntentForPackage returns null when the package has no launchable activity,
			// and that null is returned to the caller.
			intent = context.getPackageManager().getLaunchIntentForPackage(thirdPartyPackage);
		} else {
			intent = new Intent().setComponent(new ComponentName(thirdPartyPackage, thirdPartyClass));
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static String getName(Context context, String pkg, String cls) {
		try {
			final PackageManager pm = context.getPackageManager();
			// An empty cls reads the application label; otherwise the activity label is read. Any
			// failure, such as an unknown package, returns null.
			if (TextUtils.isEmpty(cls)) {
				ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
				return appInfo.loadLabel(pm).toString();
			} else {
				final ComponentName component = new ComponentName(pkg, cls);
				ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
				return activityInfo.loadLabel(pm).toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppVersionName(String pkg, Context context) {
		// Stays empty when the package is not installed.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	public static int checkRequestPackage(Context context, String packageName, int requestVersionCode) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			// find the package on the device and read its version code
			info = pm.getPackageInfo(packageName, 0);
			if (info != null) {
				int installedVersion = info.versionCode;
				// Example: an installed versionCode of 12 meets a request of 10 but is too old for
				// a request of 15.
				if (installedVersion >= requestVersionCode) {
					return PACKAGE_MEET_REQUEST;
				} else {
					return PACKAGE_TOO_OLD;
				}
			} else {
				return PACKAGE_NOT_INSTALL;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return PACKAGE_NOT_INSTALL;
		}
	}
}
