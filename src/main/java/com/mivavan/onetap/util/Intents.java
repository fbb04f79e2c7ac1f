/*
 * Static helpers that build and launch intents for activities, email, store pages, URLs and app
 * settings. Most of them catch any Throwable, so a missing handler only prints a stack trace. The
 * two startActivity overloads report success as a boolean, and isIntentAvailable lets callers
 * check for a handler before launching.
 */
package com.mivavan.onetap.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrolia.onetap.R;

import java.util.List;

public class Intents {

	/**
	 * Returns false instead of throwing when the activity cannot be started, for example when it
	 * is not declared.
	 */
	public static boolean startActivity(Context context, Class<?> clazz) {
		try {
			Intent intent = new Intent(context, clazz);
			context.startActivity(intent);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean startActivity(Activity context, Class<?> clazz, int requestCode) {
		try {
			Intent intent = new Intent(context, clazz);
			context.startActivityForResult(intent, requestCode);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void startEmailIntent(Context context, String to, String subject, String text) {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			// NEW_TASK lets this start from a non-Activity context such as a service or the
			// application context.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void startMarketAppActivity(Context context, String pkg) {
		try {
			// Formats pkg into the common_market_app_pattern string resource and opens the result
			// as a URI.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, pkg)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openUrl(Context context, String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void openUrl(Context context, int resId) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(resId)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void startMarketDevActivity(Context context, String devName) {
		try {
			// Works like startMarketAppActivity but uses the developer pattern, and failures are
			// swallowed without printing anything.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context
					.getString(R.string.common_market_dev_pattern, devName)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
		}
	}

	/**
	 * Builds an explicit launcher intent for the given component without checking that it exists;
	 * nothing is started here.
	 */
	public static Intent getLaunchIntent(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void startMarketAppActivityForResult(Activity activity, String pkg, int requestCode) {
		try {
			// There is no NEW_TASK flag here, because starting for a result in a new task makes
			// the result come back cancelled at once.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.common_market_app_pattern, pkg)));
			activity.startActivityForResult(i, requestCode);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void showPackageDetail(Context context, String pkg) {

		// Records whether the settings action started, so the fallback below runs only after that
		// attempt threw.
		boolean result = false;
		try {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + pkg));
			context.startActivity(intent);
			result = true;
		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
		}
		if (!result) {
			try {
				Intent intent = new Intent();
				// The fallback targets the settings app's details screen directly and passes the
				// package name as the "pkg" extra.
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra("pkg", pkg);
				context.startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isIntentAvailable(Context context, String action, String mimetype, String scheme) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);

		if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimetype)) {
			Uri fakeUrl = Uri.parse(scheme + "://hyper" + "/faker");
			intent.setDataAndType(fakeUrl, mimetype);
		} else if (!TextUtils.isEmpty(scheme)) {
			Uri fakeUrl = Uri.parse(scheme + "://hyper" + "/faker");
			intent.setData(fakeUrl);
		} else if (!TextUtils.isEmpty(mimetype)) {
			intent.setType(mimetype);
		}
		// MATCH_DEFAULT_ONLY counts only activities whose filters include CATEGORY_DEFAULT, which
		// are the ones startActivity can resolve.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
}
