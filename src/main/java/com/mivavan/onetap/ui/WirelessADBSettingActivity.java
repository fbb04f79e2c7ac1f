/*
 * Preference screen with two switches: one turns wireless ADB on or off through WirelessADBUtil
 * and shows the device IP as its summary while active, and the other controls whether a status
 * notification is shown. The notification choice is stored under the same key that
 * shouldShowWirelessADBNotification reads, which defaults to true.
 */
package com.mivavan.onetap.ui;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.setting.WirelessADBUtil;
import com.belrolia.onetap.R;

public class WirelessADBSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private Preference mStatusPref;
	private Preference mNotificationPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wireless_adb_setting);

		mStatusPref = findPreference("WIRELESS_ADB_STATUS");
		mNotificationPref = findPreference("SHOW_WIRELESS_ADB_NOTIFICATION");

		mStatusPref.setOnPreferenceChangeListener(this);
		mNotificationPref.setOnPreferenceChangeListener(this);

		setSummary(WirelessADBUtil.isWirelessADBActived(this));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Both preferences are two-state, so the new value arrives as a Boolean.
		boolean bNewValue = (Boolean) newValue;
		boolean handled = true;
		if (preference == mStatusPref) {
			handled = WirelessADBUtil.toggleWirelessADB(WirelessADBSettingActivity.this,
					bNewValue);
			// When the toggle fails, the method returns false, which rejects the change, so the
			// switch keeps its old state.
			if (handled) {
				setSummary(bNewValue);
			}
		} else if (preference == mNotificationPref) {
			// The notification is shown only when ADB is active and the user enabled it; a
			// disabled setting and inactive ADB both pass false.
			WirelessADBUtil.showWirelessADBNotification(WirelessADBSettingActivity.this,
					(WirelessADBUtil.isWirelessADBActived(this) && bNewValue));
		}
		return handled;
	}
	
	private void setSummary(boolean active) {
		if (active) {
			mStatusPref.setSummary(WirelessADBUtil
					.getIpAddr(this));
		} else {
			mStatusPref.setSummary(R.string.deactivate);
		}
	}

	public static boolean shouldShowWirelessADBNotification(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(
						"SHOW_WIRELESS_ADB_NOTIFICATION",
						true);
	}

}
