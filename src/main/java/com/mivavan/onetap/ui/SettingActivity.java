/*
 * A preference screen built from R.xml.app_setting whose click handlers open help, billing, web
 * links, wireless ADB and accessibility screens. Static getters read the same default
 * SharedPreferences for other components, each with its own fallback value. While the activity
 * exists it listens for preference changes and asks NotificationService to refresh when a key that
 * affects the notification changes. It also stores and applies a user-chosen notification order as
 * a JSON array of ActionSet ids.
 */
package com.mivavan.onetap.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.mivavan.about.Intents;
import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.billing.BillingHelper;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.service.NotificationService;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.belrolia.onetap.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_setting);

        // Each findPreference here must find its key in app_setting; only ACCESSIBILITY is checked
        // for null before use.
        findPreference("VERSION").setSummary(Util.getAppVersionName(getPackageName(), this));
        findPreference("TUTORIAL").setOnPreferenceClickListener(this);
        findPreference("OTHER_APPS").setOnPreferenceClickListener(this);
        findPreference(FACEBOOK).setOnPreferenceClickListener(this);
        findPreference(DEVELOPER).setOnPreferenceClickListener(this);
        findPreference(RATE_IT).setOnPreferenceClickListener(this);
        findPreference(WIRELESS_ADB).setOnPreferenceClickListener(this);
        findPreference("BILLING").setOnPreferenceClickListener(this);
        findPreference(TRANSLATE).setOnPreferenceClickListener(this);
        if (findPreference(ACCESSIBILITY) != null)
            findPreference(ACCESSIBILITY).setOnPreferenceClickListener(this);

        // The summary is set from newValue because the preference is not yet saved when this
        // listener runs. Returning true lets the new value be stored.
        final ListPreference notificationTimeStamp = (ListPreference) findPreference("NOTIFICATION_TIMESTAMP");
        notificationTimeStamp.setSummary(getNotificationTimeStamp(this));
        notificationTimeStamp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                notificationTimeStamp.setSummary(newValue.toString());
                return true;
            }
        });

        // This listener is registered here and unregistered in onDestroy, so refreshes happen only
        // while this screen exists.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // In the free version the DISABLE_ADS option is greyed out and cannot be switched.
        if (BillingFactory.getBilling(this).isFreeVersion()) {
            findPreference("DISABLE_ADS").setEnabled(false);
        }

        notice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    private void notice() {
        // The hint appears only once. The flag is written right after show(), so the dialog never
        // returns, even if it was dismissed without pressing OK.
        final String SHOWN = "TOP_HINT_SHOWN";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (!pref.getBoolean(SHOWN, false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.alert_top_bar);
            builder.setPositiveButton(R.string.OK, null);
            builder.show();
            pref.edit().putBoolean(SHOWN, true).commit();
        }
    }

    private final static String FACEBOOK = "FACEBOOK";
    private final static String DEVELOPER = "DEVELOPER";
    private final static String RATE_IT = "RATE_IT";
    private final static String WIRELESS_ADB = "WIRELESS_ADB";
    private final static String ACCESSIBILITY = "ACCESSIBILITY";
    private final static String TRANSLATE = "TRANSLATE";

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("TUTORIAL".equals(preference.getKey())) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (WIRELESS_ADB.equals(preference.getKey())) {
            startActivity(new Intent(this, WirelessADBSettingActivity.class));
        } else if ("BILLING".equals(preference.getKey())) {
            BillingHelper.startBillingActivity(this);
        } else if ("OTHER_APPS".equals(preference.getKey())) {
            Intents.openMivaVanStore(getApplicationContext());
        } else if (FACEBOOK.equals(preference.getKey())) {
            com.mivavan.onetap.util.Intents.openUrl(this, getString(R.string.facebook));
        } else if (DEVELOPER.equals(preference.getKey())) {
            com.mivavan.onetap.util.Intents.openUrl(this, getString(R.string.website_url));
        } else if (RATE_IT.equals(preference.getKey())) {
            com.mivavan.onetap.util.Intents.openUrl(this, getString(R.string.common_market_app_pattern, getPackageName()));
        } else if (TRANSLATE.equals(preference.getKey())) {
            com.mivavan.onetap.util.Intents.openUrl(this, getString(R.string.translator_url));
        } else if (ACCESSIBILITY.equals(preference.getKey())) {
            // Two candidate component names for the accessibility settings screen are built and
            // passed to startSettingActivity as the primary intent and the alternate.
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .setClassName("com.android.settings", "com.android.settings.AccessibilitySettings");
            Intent alterIntent = new Intent(Intent.ACTION_MAIN)
                    .setClassName("com.android.settings", "com.android.settings.Settings$AccessibilitySettingsActivity");
            SettingToggler.startSettingActivity(this, intent, alterIntent);
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these four keys trigger a notification refresh; any other key is stored without
        // one.
        if (key.equals("ONGOING") ||
                key.equals("REVERSE_ORDER") ||
                key.equals("NOTIFICATION_TIMESTAMP") ||
                key.equals("HIDE_ICON_41")
                ) {
            NotificationService.refresh(this);
        }
    }

    /**
     * Each getter reads one default SharedPreferences value with its own fallback.
     * VIBRATE_QUICKBAR, HIDE_NOTIF_TEXT and TETHER_WIFI_RESTORE default to true, and the other
     * boolean keys default to false.
     */
    public static boolean isHideIcon41(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HIDE_ICON_41", false);
    }

    public static boolean isReverseOrder(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("REVERSE_ORDER", false);
    }

    public static boolean isVibrateQuickBar(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VIBRATE_QUICKBAR", true);
    }

    public static boolean isVibrateShortcut(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VIBRATE_SHORTCUT", false);
    }

    public static boolean isOnGoingNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ONGOING", false);
    }

    /**
     * The fallback is the localized R.string.current label, the same string that
     * getNotificationTimeStampLong compares against.
     */
    public static String getNotificationTimeStamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("NOTIFICATION_TIMESTAMP", context.getString(R.string.current));
    }

    public static boolean isDisableAds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DISABLE_ADS", false);
    }

    public static boolean isHideNotificationText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HIDE_NOTIF_TEXT", true);
    }

    public static boolean isTetherWifiRestore(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TETHER_WIFI_RESTORE", true);
    }

    public static boolean isOlderThenV14(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("OlderThenV14", false);
    }

    public static void setOlderThenV14(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("OlderThenV14", value).commit();
    }

    /**
     * The stored label is mapped to a timestamp by comparing it with localized strings. max_time
     * gives Long.MAX_VALUE and min_time gives Long.MIN_VALUE. The one-year labels shift the
     * current time back or forward by one year, and any other value gives the current time.
     */
    public static long getNotificationTimeStampLong(Context context) {
        Date date = new Date();
        long time;
        String pref = SettingActivity.getNotificationTimeStamp(context);
        if (pref.equals(context.getString(R.string.max_time))) {
            time = Long.MAX_VALUE;
        } else if (pref.equals(context.getString(R.string.min_time))) {
            time = Long.MIN_VALUE;
        } else if (pref.equals(context.getString(R.string.minus_1_year))) {
            date.setYear(date.getYear() - 1);
            time = date.getTime();
        } else if (pref.equals(context.getString(R.string.plus_1_year))) {
            date.setYear(date.getYear() + 1);
            time = date.getTime();
        } else {
            time = date.getTime();
        }
        return time;
    }


    /**
     * NOTIFICATION_ORDER is parsed as a JSON array of longs. The default "{}" is a JSON object, so
     * when no order has been saved the parse throws and an empty array is returned.
     */
    public static long[] getOrder(Context context) {
        long[] order;
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("NOTIFICATION_ORDER", "{}");
        try {
            JSONArray arr = new JSONArray(json);
            int count = arr.length();
            order = new long[count];
            for (int i = 0; i < count; i++) {
                order[i] = arr.getLong(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            order = new long[0];
        }
        return order;
    }

    /**
     * The order is stored as a JSON array string; for example {3, 7} becomes "[3,7]", which is the
     * format getOrder parses.
     */
    public static void saveOrder(Context context, long[] order) {
        JSONArray arr = new JSONArray();
        for (long l : order) {
            arr.put(l);
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("NOTIFICATION_ORDER", arr.toString());
        editor.commit();
    }

    /**
     * The order is applied only when the counts match; otherwise the original list is returned
     * untouched. Each id takes the first item with that id and removes it from original, so no
     * item is picked twice. For example, ids 1, 2 and 3 with the order [3, 1, 2] give 3, 1, 2 in a
     * new list. The caller's list loses every matched item.
     */
    public static ArrayList<ActionSet> reorder(ArrayList<ActionSet> original, long[] order) {
        if (original.size() == order.length) {
            ArrayList<ActionSet> sorted = new ArrayList<ActionSet>();
            for (long oId : order) {
                ActionSet temp = null;
                for (ActionSet oItem : original) {
                    if (oItem.getId() == oId) {
                        temp = oItem;
                        break;
                    }
                }
                if (temp != null) {
                    original.remove(temp);
                    sorted.add(temp);
                }
            }
            original = sorted;
        }
        return original;
    }
}
