/*
 * Sets up the whole process at startup and holds caches shared by the app's components. onCreate
 * first installs the default uncaught exception handler, so failures in the later startup steps
 * reach it. It then sets up billing, checks the GPS toggle and wireless ADB status, and records
 * feature availability in FEATUREMAP. After that it loads widgets and runs a one-time preference
 * step. The static maps live for the whole process, and onLowMemory empties the two bitmap caches
 * while synchronized on each map.
 */
package com.mivavan.onetap;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.mivavan.exception.ExceptionHandler;
import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.service.WidgetHolder;
import com.mivavan.onetap.service.widget.OneTapWidget;
import com.mivavan.onetap.ui.SettingActivity;
import com.mivavan.onetap.util.PrefUtils;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.DisplayUtil;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.mivavan.onetap.util.setting.WirelessADBUtil;
import com.belrolia.onetap.R;

import java.util.HashMap;

public class OneTapApplication extends Application {

	/**
	 * Widget holders, keyed by int.
	 */
	public static SparseArray<WidgetHolder> WIDGETMAP = new SparseArray<WidgetHolder>();
	public static HashMap<String, Bitmap> APPICONCACHEMAP = new HashMap<String, Bitmap>();
	public static HashMap<Long, Bitmap> CONTACTPHOTOCACHEMAP = new HashMap<Long, Bitmap>();
	/**
	 * Keys are PackageManager feature names plus one app-defined auto-brightness key; values are
	 * whether each is available.
	 */
	public static HashMap<String, Boolean> FEATUREMAP = new HashMap<String, Boolean>();

	public static String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this,
				true));

		// Passes this class's key with test mode off.
		BillingFactory.getBilling(this).setup(
				BASE64_ENCODED_PUBLIC_KEY, false);
		SettingToggler.checkGPSTogglity(this);
		WirelessADBUtil.checkStatus(this);
		
		PackageManager pm = getPackageManager();
		
		FEATUREMAP.put(PackageManager.FEATURE_BLUETOOTH, pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));
		FEATUREMAP.put(PackageManager.FEATURE_CAMERA, pm.hasSystemFeature(PackageManager.FEATURE_CAMERA));
		FEATUREMAP.put(PackageManager.FEATURE_LOCATION_GPS, pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS));
		FEATUREMAP.put(PackageManager.FEATURE_NFC, pm.hasSystemFeature(PackageManager.FEATURE_NFC));
		FEATUREMAP.put(PackageManager.FEATURE_TELEPHONY, pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
		
		// This key is app-defined rather than a PackageManager feature, so its value comes from
		// DisplayUtil instead of hasSystemFeature.
		FEATUREMAP.put("com.mivavan.onetap.AUTO_BRIGHTNESS", DisplayUtil.isAutoBrightnessAvailable(this));

		OneTapWidget.loadWidgets(this);
		checkCompatibility();
	}

	@Override
	public void onLowMemory() {
		// Each cache is locked on its own map while it is cleared.
		synchronized (APPICONCACHEMAP) {
			APPICONCACHEMAP.clear();
		}
		synchronized (CONTACTPHOTOCACHEMAP) {
			CONTACTPHOTOCACHEMAP.clear();
		}
	}

	/**
	 * When Util.checkPref returns true, the notification timestamp preference is set to max_time
	 * if reverse order is on, or to min_time otherwise. The key is then passed to
	 * Util.markPrefDone.
	 */
	private void checkCompatibility() {
		if (Util.checkPref(this, "TIMESTAMP_CHECKED")) {
			if (SettingActivity.isReverseOrder(this)) {
				PrefUtils.setStringPreference(this,
						"NOTIFICATION_TIMESTAMP", getString(R.string.max_time));
			} else {
				PrefUtils.setStringPreference(this,
						"NOTIFICATION_TIMESTAMP", getString(R.string.min_time));
			}
			Util.markPrefDone(this, "TIMESTAMP_CHECKED");
		}
	}
}
