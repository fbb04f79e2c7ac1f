/*
 * Exercises the quick bars end to end. Sets stored in OneTapDb become notifications built by
 * NotificationService. Their items start ActionExcutorActivity, which changes system state or
 * starts and sends intents. Robolectric runs no service or activity the app starts, so runServices
 * and the tests pass each started intent on themselves. The tests also send the broadcasts the
 * platform would. Most checks inflate the first bar's RemoteViews to find its items, icons and
 * labels, and read the ticker from the small icon's resource name.
 */
package com.mivavan.onetap.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.onetap.R;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.*;
import com.mivavan.onetap.service.widget.OneTapWidget41;
import com.mivavan.onetap.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

/** Issue 6: the quick bars, their items, tickers and the settings that rebuild them. */
@RunWith(RobolectricTestRunner.class)
public class QuickBarJobsTest {

    private Application app;
    /**
     * The live service, or null when none is running; kept across runServices calls so later
     * intents reach the same instance.
     */
    private ServiceController<NotificationService> svc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database and the started flag are static; a new test is a new device.
        ReflectionHelpers.setStaticField(OneTapDb.class, "INSTANCE", null);
        NotificationService.serviceStarted = false;
    }

    private ActionSet store(int ticker, boolean active, Action... items) {
        // The ticker type and active flag are set before the insert, so they are stored with the
        // set; callers later use the returned set for its id.
        ActionSet set = new ActionSet();
        set.setTickerType(ticker);
        set.setActived(active);
        Collections.addAll(set, items);
        OneTapDb.getInstance(app).insertNotification(set);
        return set;
    }

    /** Hands each service intent the app started to NotificationService, as the system does. */
    private void runServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // Created only when needed, as the system creates a service for its first intent.
            if (svc == null) svc = Robolectric.buildService(NotificationService.class).create();
            svc.withIntent(i).startCommand(0, 1);
            // A service that stopped itself is destroyed and forgotten, so the next intent creates
            // a new instance.
            if (shadowOf(svc.get()).isStoppedBySelf()) {
                svc.destroy();
                svc = null;
            }
        }
        // Runs main-thread work left by the commands before the caller reads the bars.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> bars() {
        return shadowOf(nm()).getAllNotifications();
    }

    private View bar() {
        // Applies the first notification's RemoteViews into a throwaway parent, to get real views
        // to search.
        return bars().get(0).contentView.apply(app, new FrameLayout(app));
    }

    private ViewGroup items() {
        return bar().findViewById(R.id.layout_notification_items_holder);
    }

    private int icon(int item) {
        ImageView img = items().getChildAt(item).findViewById(R.id.img_notification_icon);
        // The resource id the drawable was made from, so a change of icon shows as a change of id.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    /** The ticker the status bar shows: the small icon from API 23 on. */
    private String ticker() {
        return app.getResources().getResourceEntryName(bars().get(0).getSmallIcon().getResId());
    }

    private static SettingToggleAction s(SETTING setting) {
        return new SettingToggleAction(setting);
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void okStartsActiveBarsCancelStopsThemAndBootRestores() {
        MainActivity a = main();
        // With no sets stored, OK shows the empty-list dialog, and its positive button opens the
        // editor.
        a.findViewById(R.id.btn_ok).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_zero_notification), shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationSetupActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A set that is not active is not enough: OK only shows a toast.
        store(104, false, s(SETTING.SILENT));
        main().findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.alert_zero_actived), ShadowToast.getTextOfLatestToast());

        ActionSet set = store(104, true, s(SETTING.SILENT), s(SETTING.VIBRATE), s(SETTING.WIFI));
        // The divider and text settings are set after the insert, so the set is written again with
        // update.
        set.setDivider(402);
        set.setTextVisibility(302);
        OneTapDb.getInstance(app).updateNotification(set);
        a = main();
        a.findViewById(R.id.btn_ok).performClick();
        runServices();
        assertEquals(1, bars().size());
        // Ticker type 104 puts the red orb icon in the status bar.
        assertEquals(R.drawable.notification_ticker_orb_red, bars().get(0).icon);
        assertEquals(R.drawable.notification_bg_blue_arch,
                shadowOf(bar().findViewById(R.id.img_notification_bg).getBackground()).getCreatedFromResId());
        ViewGroup row = items();
        assertEquals(5, row.getChildCount()); // three items, two dividers
        assertEquals(app.getString(R.string.silence_mode),
                ((TextView) row.getChildAt(0).findViewById(R.id.text_notification_label)).getText().toString());

        // Cancel removes the bars once its service intent has been passed on.
        a.findViewById(R.id.btn_cancel).performClick();
        runServices();
        assertTrue(bars().isEmpty());

        a.findViewById(R.id.btn_ok).performClick();
        runServices();
        // A reboot ends the process and clears the bars; the boot receiver brings them back.
        svc = null;
        // Like the svc reset, clearing the static flag gives the state of a fresh process.
        NotificationService.serviceStarted = false;
        nm().cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        assertEquals(1, bars().size());
        svc = null;
        NotificationService.serviceStarted = false;
        nm().cancelAll();
        // Opening MainActivity alone, without OK, also brings the running bars back.
        main();
        runServices();
        assertEquals(1, bars().size());

        // A second active set is more than the free version's one bar, so OK shows the upgrade
        // dialog.
        store(104, true, s(SETTING.WIFI));
        main().findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.alert_more_quick_bars),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void tappedItemsRunTheirActionsAndRedrawTheirIcons() throws Exception {
        // A stored shortcut whose intent views a web address, so tapping it must start that
        // address.
        long shortcut = OneTapDb.getInstance(app).insertShortcut("Site",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org")));
        // Each item with the state key it flips, or what it starts or sends.
        Object[][] rows = {
                {new AppLaunchAction(app.getPackageName(), MainActivity.class.getName()), MainActivity.class.getName()},
                {new CallAction("5551234"), "android.intent.action.CALL tel:5551234"},
                {new SendSMSAction("5551234"), "android.intent.action.SENDTO smsto:5551234"},
                {new EmailAction("a@b.org"), Intent.ACTION_CHOOSER},
                {new ShortcutAction(shortcut), "http://example.org"},
                {s(SETTING.WIFI), "WIFI"},
                {s(SETTING.BLUETOOTH), "BT"},
                {s(SETTING.AIRPLANE), Settings.System.AIRPLANE_MODE_ON},
                {s(SETTING.AUTOSYNC), "SYNC"},
                {s(SETTING.MOBILEDATA), "DATA"},
                {s(SETTING.SILENT), "RINGER"},
                {s(SETTING.VIBRATE), "RINGER"},
                {s(SETTING.SCREENROTATION), Settings.System.ACCELEROMETER_ROTATION},
                {s(SETTING.SCREENOFF_TIME), Settings.System.SCREEN_OFF_TIMEOUT},
                {s(SETTING.SCREEN_BRIGHTNESS), Settings.System.SCREEN_BRIGHTNESS},
                {s(SETTING.AUTO_BRIGHTNESS), Settings.System.SCREEN_BRIGHTNESS_MODE},
                {s(SETTING.FONT_SCALE), Settings.System.FONT_SCALE},
                {s(SETTING.UIMODE), "NIGHT"},
                {s(SETTING.GPS), Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {s(SETTING.MEDIA_NEXT), Intent.ACTION_MEDIA_BUTTON},
                {s(SETTING.APN), Settings.ACTION_APN_SETTINGS},
                {s(SETTING.SOUND_SETTINGS), Settings.ACTION_SOUND_SETTINGS},
                {s(SETTING.VOLUMN_SETTINGS), VolumeControlActivity.class.getName()},
                {s(SETTING.BRIGHTNESS), BrightnessSettingActivity.class.getName()},
        };
        // Robolectric has no GpsStatus to observe, so GPS is tapped through the intent its item
        // carries instead of from a bar.
        Set<SETTING> outside = EnumSet.of(SETTING.GPS);
        // Every row except GPS becomes an item of one bar in row order, so a row's position in the
        // set is taken as its item's position in the bar.
        ActionSet set = new ActionSet();
        for (Object[] row : rows) {
            if (!(row[0] instanceof SettingToggleAction && outside.contains(((SettingToggleAction) row[0]).getSetting()))) {
                set.add((Action) row[0]);
            }
        }
        OneTapDb.getInstance(app).insertNotification(set);
        // start sends the service intent; runServices passes it to the service, which draws the
        // bar.
        NotificationService.start(app);
        runServices();
        ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(UiModeManager.MODE_NIGHT_NO);

        // Night mode was set to off just above, so UIMODE starts from a known value.
        for (Object[] row : rows) {
            String key = (String) row[1];
            // indexOf gives -1 for GPS, which was left out of the bar.
            int item = set.indexOf(row[0]);
            Map<String, Object> before = state();
            int iconBefore = item < 0 ? 0 : icon(item);
            // Earlier starts and broadcasts are cleared, so out holds only what this tap caused.
            shadowOf(app).clearNextStartedActivities();
            shadowOf(app).clearBroadcastIntents();
            Intent tap = ((Action) row[0]).getLaunchIntent(app);
            if (item >= 0) {
                // Clicking the bar's item starts ActionExcutorActivity; that intent is checked and
                // used in place of the item's own.
                items().getChildAt(item).findViewById(R.id.btn_notification).performClick();
                tap = shadowOf(app).getNextStartedActivity();
                assertEquals(ActionExcutorActivity.class.getName(), tap.getComponent().getClassName());
            }
            // Robolectric only records the start, so the test builds the activity itself with the
            // same intent.
            Robolectric.buildActivity(ActionExcutorActivity.class, tap).setup();
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            // Each started activity and sent broadcast is described by action, data and component,
            // so a key can match any of the three.
            for (Intent o; (o = shadowOf(app).getNextStartedActivity()) != null; ) out.append(describe(o));
            for (Intent o : shadowOf(app).getBroadcastIntents()) out.append(describe(o));
            // what the platform broadcasts after these changes
            if (key.equals("WIFI")) app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, wifi().getWifiState()));
            if (key.equals("BT")) app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.getDefaultAdapter().getState()));
            if (key.equals("RINGER")) app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, Object> after = state();
            // Keys read by state() must flip; any other key must appear in what was started or
            // sent.
            if (before.containsKey(key)) {
                assertNotEquals(key, before.get(key), after.get(key));
                // The new value is copied into before, so the equality check below proves nothing
                // else changed. SILENT and then VIBRATE, both on RINGER, each flip the ringer mode
                // from what the row before left.
                before.put(key, after.get(key));
                // Mobile data shows the connection, and the night mode has no observer.
                if (item >= 0 && !key.equals("DATA") && !key.equals("NIGHT")) assertNotEquals(key, iconBefore, icon(item));
            } else {
                assertTrue(key + " in " + out, out.toString().contains(key));
            }
            // Only the key just tapped may differ between the two snapshots.
            assertEquals(key, before, after);
        }
    }

    private static String describe(Intent i) {
        // Each description ends with a semicolon, so the descriptions of several intents stay
        // apart in the joined text.
        return i.getAction() + " " + i.getDataString() + " " + i.getComponent() + ";";
    }

    /** The system state the setting items change. */
    private Map<String, Object> state() {
        ContentResolver cr = app.getContentResolver();
        Map<String, Object> m = new HashMap<>();
        for (String k : new String[]{Settings.System.AIRPLANE_MODE_ON, Settings.System.ACCELEROMETER_ROTATION,
                Settings.System.SCREEN_OFF_TIMEOUT, Settings.System.SCREEN_BRIGHTNESS,
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.FONT_SCALE}) {
            // Read as strings, so values compare equal whatever number type each setting holds.
            m.put(k, Settings.System.getString(cr, k));
        }
        m.put("WIFI", wifi().isWifiEnabled());
        m.put("BT", BluetoothAdapter.getDefaultAdapter().isEnabled());
        m.put("SYNC", ContentResolver.getMasterSyncAutomatically());
        m.put("DATA", ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        m.put("RINGER", ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        m.put("NIGHT", ((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).getNightMode());
        return m;
    }

    private void run(SETTING setting) {
        // Runs a setting straight through its launch intent, without a bar.
        Robolectric.buildActivity(ActionExcutorActivity.class, s(setting).getLaunchIntent(app)).setup();
    }

    @Test
    public void rootItemsGoThroughSuAndLockScreenNeedsAdmin() throws Exception {
        // SU_LOG names the file that collects the commands the root items pass to su, as the read
        // below shows. Deleting it first leaves only this test's commands.
        File log = new File(System.getenv("SU_LOG"));
        log.delete();
        // Wi-Fi is turned on first, because the wireless ADB toast names the device's address.
        wifi().setWifiEnabled(true);
        run(SETTING.WIRELESS_ADB);
        assertEquals(app.getString(R.string.alert_wireless_adb_active, com.mivavan.onetap.util.setting.WirelessADBUtil.getIpAddr(app)),
                ShadowToast.getTextOfLatestToast());
        run(SETTING.REBOOT);
        // Both items write to the same log: first wireless ADB's port and restart lines, then the
        // reboot.
        assertEquals("setprop service.adb.tcp.port 5555\nstop adbd\nstart adbd\nreboot\n",
                new String(Files.readAllBytes(log.toPath())));

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        run(SETTING.LOCK_SCREEN);
        // Without an active device admin, lock screen leaves the keyguard unlocked.
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, OneTapDeviceAdminReceiver.class));
        run(SETTING.LOCK_SCREEN);
        assertTrue(keyguard.isKeyguardLocked());
    }

    /** Stands in for the SMS app's provider: every row it lists is unread. */
    public static class Sms extends ContentProvider {
        /**
         * Static, so the test sets the count before the ticker queries it.
         */
        static int unread;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // One row per unread message, each holding a single value.
            for (int i = 0; i < unread; i++) c.addRow(new Object[]{i});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Changes the ticker of a stored set, saves it and has the service redraw.
     */
    private void ticker(ActionSet set, int type) {
        set.setTickerType(type);
        OneTapDb.getInstance(app).updateNotification(set);
        NotificationService.refresh(app);
        runServices();
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void tickerIconsFollowBatterySmsMemoryAndDate() {
        // The broadcast is sticky, so the service reads 42 from it when it starts.
        app.sendStickyBroadcast(battery(42));
        ActionSet set = store(108, true, s(SETTING.WIFI));
        NotificationService.start(app);
        runServices();
        assertEquals("notification_ticker_42", ticker());
        Notification was = bars().get(0);
        // Everything but the icon, to check that the battery change updates the bar without
        // rebuilding it.
        List<Object> parts = Arrays.asList(was.when, was.flags, was.priority, was.contentView, was.contentIntent);
        app.sendBroadcast(battery(57));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notification_ticker_57", ticker());
        Notification now = bars().get(0);
        assertEquals(parts, Arrays.asList(now.when, now.flags, now.priority, now.contentView, now.contentIntent));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 free of 1000 shows ticker 30, from availMem * 100 / totalMem.
        memory.totalMem = 1000;
        memory.availMem = 300;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        ticker(set, 110);
        assertEquals("notification_ticker_30", ticker());
        memory.availMem = 450;
        shadowOf(am).setMemoryInfo(memory);
        // No broadcast follows, so 450 of 1000 shows as 45 only after a minute of looper time:
        // memory is read on a timer.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("notification_ticker_45", ticker());

        Robolectric.setupContentProvider(Sms.class, "sms");
        Sms.unread = 3;
        ticker(set, 109);
        assertEquals("notification_ticker_3", ticker());
        Sms.unread = 99;
        // A change notified on the inbox uri makes the SMS ticker query again and show 99.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("notification_ticker_99", ticker());

        ticker(set, 101);
        // Ticker type 101 shows the day of the month.
        assertEquals("notification_ticker_day_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH), ticker());
        // the day icon is read again by an alarm at the next midnight
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void barSettingsRebuildTheRunningBars() {
        ActionSet first = store(107, true, s(SETTING.WIFI));
        ActionSet last = store(107, true, s(SETTING.SILENT));
        NotificationService.start(app);
        runServices();
        // The free version shows one bar: the last set, or the first in reverse order.
        assertEquals(last.getId(), idOfBar());
        // The settings screen is open while the preferences change.
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Committing the three preferences rebuilds the bars; runServices then passes on what was
        // started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ONGOING", true)
                .putBoolean("REVERSE_ORDER", true).putBoolean("HIDE_ICON_41", true)
.commit();
        runServices();
        Notification bar = bars().get(0);
        assertEquals(first.getId(), idOfBar());
        assertTrue((bar.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The ongoing flag and PRIORITY_MIN follow from the ticked preferences.
        assertEquals(Notification.PRIORITY_MIN, bar.priority);
    }

    @Test
    public void alwaysFirstAndLastKeepTheBarsNextToEachOtherInOrder() {
        com.mivavan.common.billing.PurchaseDatabase bought = new com.mivavan.common.billing.PurchaseDatabase(app);
        // Owning premium allows four bars, so both sets are shown.
        bought.recordPurchase("premium");
        bought.close();
        ActionSet first = store(104, true, s(SETTING.WIFI));
        ActionSet last = store(104, true, s(SETTING.SILENT));
        NotificationService.start(app);
        runServices();
        // Four runs: both timestamp choices, each with and without reverse order.
        for (int time : new int[]{R.string.max_time, R.string.min_time}) {
            for (boolean reverse : new boolean[]{false, true}) {
                PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("REVERSE_ORDER", reverse)
                        .putString("NOTIFICATION_TIMESTAMP", app.getString(time)).commit();
                NotificationService.refresh(app);
                runServices();
                // Notification ids are the sets' ids.
                long a = shadowOf(nm()).getNotification((int) first.getId()).when;
                long b = shadowOf(nm()).getNotification((int) last.getId()).when;
                // The bars are built in reverse order when it is ticked, and counted down then.
                assertTrue(app.getString(time) + " " + reverse, b > a && b - a == 1);
            }
        }
    }

    @Test
    public void clickHelperRunsTheItemAtTheGivenPosition() {
        ActionSet set = store(104, true, s(SETTING.WIFI), s(SETTING.SILENT));
        // The right half of the screen is the second of two items.
        NotificationService.click(app, set, com.mivavan.onetap.util.Util.getScreenSize(app).x * 3 / 4);
        runServices();
        // For a screen w wide, x is 3w/4, past the middle at w/2, so SILENT runs and the ringer
        // goes silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT,
                ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void dailyAlarmRedrawsTheDayOfEveryBar() throws Exception {
        com.mivavan.common.billing.PurchaseDatabase bought = new com.mivavan.common.billing.PurchaseDatabase(app);
        bought.recordPurchase("premium");
        bought.close();
        // Premium allows both bars, so the alarm must redraw more than one.
        ActionSet first = store(101, true, s(SETTING.WIFI));
        ActionSet last = store(101, true, s(SETTING.SILENT));
        TimeZone zone = TimeZone.getDefault();
        try {
            // 26 hours apart, so the day of the month is always another one.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            NotificationService.start(app);
            runServices();
            // Etc zones invert the sign: GMT+12 is twelve hours behind UTC, and GMT-14 is fourteen
            // hours ahead.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            String day = "notification_ticker_day_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Sending the scheduled alarm's PendingIntent does what midnight would.
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            runServices();
            for (ActionSet set : Arrays.asList(first, last)) {
                assertEquals(day, app.getResources().getResourceEntryName(
                        shadowOf(nm()).getNotification((int) set.getId()).getSmallIcon().getResId()));
            }
        } finally {
            // Restores the zone even when an assert fails, since the default is process-wide.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backgroundDataBroadcastWithoutAMobileRadioKeepsBarAndWidget() {
        // No mobile network info, as on a device without a mobile radio.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ActionSet set = store(104, true, s(SETTING.MOBILEDATA), s(SETTING.WIFI));
        NotificationService.start(app);
        runServices();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int widget = shadowOf(awm).createWidget(OneTapWidget41.class, R.layout.widget_base_4x1);
        // Binds the widget to the same set as the bar.
        OneTapDb.getInstance(app).insertWidget(widget, set.getId(), 502);
        main().findViewById(R.id.btn_widget_refresh).performClick();
        // After the background data broadcast, both the bar and the widget still show both items.
        app.sendBroadcast(new Intent(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, items().getChildCount());
        assertEquals(2, ((ViewGroup) shadowOf(awm).getViewFor(widget)
                .findViewById(R.id.layout_notification_items_holder)).getChildCount());
    }

    /** On a dense screen a shortcut's label is as large as the others, in the bar and in the main list. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void shortcutLabelIsAsLargeAsTheOthersOnADenseScreen() {
        long shortcut = OneTapDb.getInstance(app).insertShortcut("Site",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org")));
        store(104, true, s(SETTING.WIFI), new ShortcutAction(shortcut));
        NotificationService.start(app);
        runServices();
        ListView list = main().findViewById(R.id.list_notifications);
        for (ViewGroup row : new ViewGroup[]{items(), list.getAdapter().getView(0, null, list)
                .findViewById(R.id.layout_notification_items_holder)}) {
            // The last child holds the shortcut's label; the 0.01 allows for float rounding of
            // text sizes.
            assertEquals(((TextView) row.getChildAt(0).findViewById(R.id.text_notification_label)).getTextSize(),
                    ((TextView) row.getChildAt(row.getChildCount() - 1).findViewById(R.id.text_notification_label)).getTextSize(), 0.01f);
        }
    }

    private long idOfBar() {
        // Takes the first active notification, so callers rely on a single bar being shown.
        return shadowOf(nm()).getActiveNotifications()[0].getId();
    }
}
