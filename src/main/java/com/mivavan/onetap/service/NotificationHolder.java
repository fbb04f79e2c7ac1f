/*
 * Owns one status-bar notification for one ActionSet and keeps it current. createNotification
 * builds the notification and fills its custom view with one item per action. It posts the
 * notification, then attaches listeners for the system state behind each setting action. When a
 * state changes, refreshNotificationContent rebuilds the view and reposts it under the same id.
 * For the battery, unread-SMS and memory ticker types, a separate listener swaps only the small
 * icon. mNotification is null until createNotification runs, so that call must come before any
 * refresh. release detaches every listener.
 */
package com.mivavan.onetap.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.RecallAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.ui.ActionExcutorActivity;
import com.mivavan.onetap.ui.SettingActivity;
import com.mivavan.onetap.util.setting.CallUtil;
import com.mivavan.onetap.util.setting.PhoneStateUtils;
import com.belrolia.onetap.R;

import java.util.Collection;
import java.util.HashMap;

public class NotificationHolder extends ContextWrapper implements CONST {
    /**
     * Counter shared by all holders. Each constructor takes the next value as its mIndex, and
     * nothing shown here decrements it.
     */
    static public int count = 0;

    private final ActionSet mActionSet;
    private final int mNotificatonId;
    private final int mIndex;

    private Handler mHandler;
    private BroadcastReceiverEx mBroadcastReceiver;
    /**
     * Holds one listener per SETTING for the observers that are not broadcast based. Keys are
     * checked before adding, so a repeated registerReceiver call does not attach a second observer
     * for the same setting.
     */
    private HashMap<SETTING, Unregisterable> mRegistered = new HashMap<SETTING, Unregisterable>();
    /**
     * Listener that only changes the ticker icon. It is set only for the battery, unread-SMS and
     * memory ticker types.
     */
    private Unregisterable mIconChangedReceiver;
    private Notification mNotification;

    public NotificationHolder(Context context, ActionSet set) {
        super(context);
        mBroadcastReceiver = new BroadcastReceiverEx();
        mHandler = new Handler();
        mActionSet = set;
        // The long set id is narrowed to int, keeping its low 32 bits, and becomes the
        // notification id for every notify call.
        mNotificatonId = (int) set.getId();
        mIndex = count++;
    }

    /**
     * For the date-based ticker types, fetches the icon again from ThemeHelper, reposts and
     * returns true. Every other type returns false and leaves the notification untouched.
     */
    public boolean refreshIcon() {
        switch (mActionSet.getTickerType()) {
            case TICKER_DAY:
            case TICKER_MONTH:
            case TICKER_DAY_OF_WEEK:
                refreshIcon(ThemeHelper.getTickerIcon(this, mActionSet.getTickerType()));
                return true;
        }
        return false;
    }

    private void refreshIcon(int resId) {
        // Dereferences mNotification, so createNotification must already have run.
        mNotification.icon = resId;
        // From API 23 the status bar shows the small icon that the builder set, not the icon field;
        // from API 24 a builder recovered from the notification can set it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mNotification = Notification.Builder.recoverBuilder(this, mNotification).setSmallIcon(resId).build();
        }
        refresh();
    }

    private void refresh() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notifying with the same id replaces the posted notification instead of adding a new one.
        nm.notify(mNotificatonId, mNotification);
    }

    /**
     * Detaches every listener so that state changes stop reaching this holder. The posted
     * notification itself is not cancelled here.
     */
    public void release() {
        Collection<Unregisterable> values = mRegistered.values();
        for (Unregisterable u : values) {
            u.unregister(this);
        }

        // Clearing lets a later registerReceiver attach fresh observers, because it skips any
        // setting already present as a key.
        mRegistered.clear();
        mBroadcastReceiver.unregister(this);
        if (mIconChangedReceiver != null)
            mIconChangedReceiver.unregister(this);
    }

    /**
     * Content observer whose every change rebuilds the whole notification content. Callbacks are
     * dispatched through the given handler.
     */
    private class ContentObserverEx extends ContentObserver implements Unregisterable {

        public ContentObserverEx(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshNotificationContent();
        }

        public void register(Context context, Uri uri) {
            // With notifyForDescendants set to true, changes to child URIs, such as single
            // call-log rows, also fire onChange.
            context.getContentResolver().registerContentObserver(uri, true,
                    this);
        }

        public void unregister(Context context) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    /**
     * The common callback of every state listener: it rebuilds the custom view from mActionSet and
     * reposts it.
     */
    public void refreshNotificationContent() {
        populateContent(mActionSet);
        refresh();
    }

    /*
     * Main update methods
     */
    public void createNotification() {
        int iconRes = ThemeHelper.getTickerIcon(this, mActionSet.getTickerType());

        // Title and text share one string, which is empty when the hide-text setting is on.
        mNotification = new NotificationCompat.Builder(this).setWhen(genNotificationTimeStamp())
                .setContentTitle(getNotificationText()).setContentText(getNotificationText())
                .setSmallIcon(iconRes).build();

        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all. The ongoing flag
        // is added only when that setting is enabled.
        int flags = mNotification.flags | Notification.FLAG_NO_CLEAR;

        if (SettingActivity.isOnGoingNotification(this)) {
            flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // The priority field exists from API 16. PRIORITY_MIN lets the system keep the icon out of
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                SettingActivity.isHideIcon41(this)) {
            mNotification.priority = Notification.PRIORITY_MIN;
        }

        // Flags are written after build(), so they override whatever the builder set.
        mNotification.flags = flags;
        // Content is filled before the first post so that it already carries the custom view.
        // Listeners are attached last, once mNotification exists for their callbacks to use.
        populateContent(mActionSet);
        refresh();

        // register for changes.
        registerReceiver(mActionSet);
    }

    private void populateContent(ActionSet actionSet) {
        // A fresh RemoteViews is built on each call. It becomes contentView before children are
        // added, so the later addView calls land in the view that gets posted.
        RemoteViews remoteViews = new RemoteViews(
                getPackageName(), R.layout.notification_base);
        remoteViews.removeAllViews(R.id.layout_notification_items_holder);
        mNotification.contentView = remoteViews;

        // set background, foreground or something here.
        remoteViews.setInt(R.id.img_notification_bg, "setBackgroundResource",
                actionSet.getBgResId(this));

        ThemeHelper iconHelper = new ThemeHelper(actionSet.getIconSet(),
                actionSet.getTextColor(), actionSet.getTextVisibility());

        // asign actions
        boolean first = true;
        // A divider goes before each item except the first, unless the set uses DIVIDER_NONE. For
        // example, three actions give item, divider, item, divider, item.
        for (Action action : actionSet) {
            if (first) {
                first = false;
            } else if (actionSet.getDivider() != DIVIDER_NONE) {
                RemoteViews divider = new RemoteViews(getPackageName(),
                        ThemeHelper.getDividerResId(actionSet.getDivider()));
                remoteViews.addView(R.id.layout_notification_items_holder, divider);
            }

            RemoteViews item;
            // An action that throws is reported in a toast and skipped, so the remaining items
            // still render.
            try {
                item = action.inflateRemotes(this, iconHelper, CALLER_NOTIFICATION,
                        Configuration.ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                continue;
            }
            remoteViews.addView(R.id.layout_notification_items_holder, item);
        }

        // A click intent is attached only when IS_HONEYCOMB is false. It carries the action set as
        // a Parcelable and the notification caller tag.
        if (!IS_HONEYCOMB) {
            Intent activityClick = new Intent(this, ActionExcutorActivity.class);
            activityClick.setAction(ACTION_CLICK).putExtra(
                    EXTRA_NOTIFICATION_SET, (Parcelable) mActionSet);
            activityClick.putExtra(EXTRA_CALLER, CALLER_NOTIFICATION);
            // A random request code makes a distinct PendingIntent. With flags 0, reusing a code
            // for an equal intent would return the earlier PendingIntent with its old extras.
            mNotification.contentIntent = PendingIntent.getActivity(this,
                    Action.RANDOM.nextInt(), activityClick, 0);
        }
    }

    /**
     * Walks the actions and gathers every broadcast-based setting into one filter. Settings that
     * have no broadcast get dedicated observers. The broadcast receiver and the icon listener are
     * detached first and rebuilt, while observers already in mRegistered are kept.
     */
    private void registerReceiver(ActionSet set) {
        if (mBroadcastReceiver != null)
            mBroadcastReceiver.unregister(this);

        if (mIconChangedReceiver != null) {
            mIconChangedReceiver.unregister(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        for (Action a : set) {
            if (!(a instanceof SettingToggleAction)) {
                // Among non-toggle actions, only RecallAction gets a listener, one that watches
                // the call log.
                if ((a instanceof RecallAction) && !mRegistered.containsKey(SETTING.RECALL)) {
                    ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                    contentObserverEx.register(this, CallLog.Calls.CONTENT_URI);
                    mRegistered.put(SETTING.RECALL, contentObserverEx);
                }
            } else {
                SETTING setting = ((SettingToggleAction) a).getSetting();
                switch (setting) {
                    case AIRPLANE:
                        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        break;
                    case FONT_SCALE:
                        if (!mRegistered.containsKey(SETTING.FONT_SCALE)) {
                            ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                            contentObserverEx.register(
                                    this,
                                    Settings.System.getUriFor(Settings.System.FONT_SCALE));
                            mRegistered.put(SETTING.FONT_SCALE, contentObserverEx);
                        }
                        break;
                    case AUTOSYNC:
                        if (!mRegistered.containsKey(SETTING.AUTOSYNC)) {

                            SyncObserver syncObserver = new SyncObserver();
                            syncObserver.register();
                            mRegistered.put(SETTING.AUTOSYNC, syncObserver);
                        }
                        break;
                    case BLUETOOTH:
                        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                        break;
                    case SILENT:
                    case VIBRATE:
                        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                        break;
                    case WIFI:
                        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        break;
                    case MOBILEDATA:
                        intentFilter
                                .addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
                        break;
                    case GPS:
                        if (!mRegistered.containsKey(SETTING.GPS)) {
                            GPSListener listener = new GPSListener();
                            listener.register();
                            mRegistered.put(SETTING.GPS, listener);
                        }
                        break;
                    case SCREENOFF_TIME:
                        if (!mRegistered.containsKey(SETTING.SCREENOFF_TIME)) {
                            ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                            contentObserverEx.register(
                                    this,
                                    Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT));
                            mRegistered.put(SETTING.SCREENOFF_TIME, contentObserverEx);
                        }
                        break;
                    case SCREENROTATION:
                        if (!mRegistered.containsKey(SETTING.SCREENROTATION)) {
                            ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                            contentObserverEx.register(
                                    this,
                                    Settings.System
                                            .getUriFor(Settings.System.ACCELEROMETER_ROTATION));
                            mRegistered.put(SETTING.SCREENROTATION, contentObserverEx);
                        }
                        break;
                    case SCREEN_BRIGHTNESS:
                        if (!mRegistered.containsKey(SETTING.SCREEN_BRIGHTNESS)) {
                            ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                            contentObserverEx.register(
                                    this,
                                    Settings.System
                                            .getUriFor(Settings.System.SCREEN_BRIGHTNESS));
                            mRegistered.put(SETTING.SCREEN_BRIGHTNESS, contentObserverEx);
                        }
                        break;
                    case AUTO_BRIGHTNESS:
                        if (!mRegistered.containsKey(SETTING.AUTO_BRIGHTNESS)) {
                            ContentObserverEx contentObserverEx = new ContentObserverEx(mHandler);
                            contentObserverEx.register(
                                    this,
                                    Settings.System
                                            .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE));
                            mRegistered.put(SETTING.AUTO_BRIGHTNESS, contentObserverEx);
                        }
                        break;
                    case USB_TETHERING:
                    case WIFI_TETHERING:
                        // Both tethering settings listen for both the access-point state and the
                        // tether state broadcasts, named by literal action strings.
                        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
                        intentFilter.addAction("android.net.conn.TETHER_STATE_CHANGED");
                        break;
                    case WIRELESS_ADB:
                        intentFilter.addAction(ACTION_WIRELESS_ADB_STATE_CHANGED);
                        break;
                    // Settings not listed get no listener. Their items update only when some other
                    // listener triggers a rebuild.
                    default:
                        break;
                }
            }

        }
        // The receiver is registered only if at least one action was collected. Because it was
        // detached at the top, the new filter takes effect.
        if (intentFilter.countActions() > 0) {
            mBroadcastReceiver.register(intentFilter);
        }

        switch (mActionSet.getTickerType()) {
            case TICKER_BATTERY:

                Unregisterable.UnregisterableBroadcastReceirver receiver = new Unregisterable.UnregisterableBroadcastReceirver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int batteryPercent = PhoneStateUtils.getRemainBattery(intent);
                        // The battery percentage read from the broadcast picks the ticker icon.
                        refreshIcon(ThemeHelper.getTickerIcon(TICKER_BATTERY, batteryPercent));
                    }
                };
                // Calls Context.registerReceiver with a receiver and a filter, not the private
                // method of the same name that takes an ActionSet.
                registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                // Stored so the next registerReceiver or release can detach it.
                mIconChangedReceiver = receiver;
                break;
            case TICKER_UNREAD_SMS:
                Unregisterable.UnregisterableContentObserver contentObserver = new Unregisterable.UnregisterableContentObserver(
                        new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Counts the unread messages again on every change under the SMS inbox
                        // URI, and the count picks the icon.
                        int unreadSMSCount = CallUtil.getUnreadSMSCount(NotificationHolder.this);
                        refreshIcon(ThemeHelper.getTickerIcon(TICKER_UNREAD_SMS, unreadSMSCount));
                    }
                };
                getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true,
                        contentObserver);
                mIconChangedReceiver = contentObserver;
                break;
            case TICKER_MEMORY:
                Unregisterable.UnregisterableBroadcastReceirver memoryLevelReceiver = new Unregisterable.UnregisterableBroadcastReceirver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A broadcast without EXTRA_LEVEL is treated as level 0.
                        int level = intent.getIntExtra(EXTRA_LEVEL, 0);
                        refreshIcon(ThemeHelper.getTickerIcon(TICKER_MEMORY, level));
                    }
                };
                registerReceiver(memoryLevelReceiver, new IntentFilter(ACTION_MEMORY_CHANGED));
                mIconChangedReceiver = memoryLevelReceiver;
                break;
        }
    }

    /**
     * Rebuilds the content only when the GPS engine starts or stops, and ignores fix and satellite
     * events. The registered flag makes repeated register and unregister calls harmless.
     */
    private class GPSListener implements GpsStatus.Listener, Unregisterable {
        boolean registered = false;

        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                case GpsStatus.GPS_EVENT_STOPPED:
                    refreshNotificationContent();
                    break;

                default:
                    break;
            }
        }

        public void register() {
            if (!registered) {
                LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locMgr.addGpsStatusListener(this);
                registered = true;
            }
        }

        public void unregister(Context context) {
            if (registered) {
                try {
                    LocationManager manager = (LocationManager) context
                            .getSystemService(Context.LOCATION_SERVICE);
                    // Any exception during removal is swallowed, and the flag is cleared either
                    // way.
                    manager.removeGpsStatusListener(this);
                } catch (Exception e) {

                }
            }
            registered = false;
        }
    }

    /**
     * One receiver serves every collected action. For Bluetooth and Wi-Fi it refreshes only on the
     * settled off and on states, so intermediate turning-on and turning-off states are skipped.
     */
    private class BroadcastReceiverEx extends BroadcastReceiver implements Unregisterable {

        boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra yields -1, which matches no case and triggers no refresh.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_ON:
                        refreshNotificationContent();
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                    case WifiManager.WIFI_STATE_DISABLED:
                    case WifiManager.WIFI_STATE_ENABLED:
                        refreshNotificationContent();
                        break;
                    default:
                        break;
                }
            } else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED.equals(action)) {
                ConnectivityManager connectivitymanager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Refreshes only when mobile data is settled as connected or disconnected, not
                // during transitional states. A device without a mobile radio has no info, and
                // nothing to refresh.
                NetworkInfo nInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                switch (nInfo == null ? NetworkInfo.State.UNKNOWN : nInfo.getState()) {
                    case CONNECTED:
                    case DISCONNECTED:
                        refreshNotificationContent();
                        break;
                    default:
                        break;
                }
            } else {
                // Any other action, such as airplane mode, ringer mode, tethering or wireless ADB,
                // refreshes unconditionally.
                refreshNotificationContent();
            }

        }

        void register(IntentFilter filter) {
            if (!registered) {
                // Registers through the holder's own context. release passes the holder back to
                // unregister.
                registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public void unregister(Context context) {
            if (registered) {
                // The flag guards this call, since unregistering a receiver that is not registered
                // throws IllegalArgumentException.
                context.unregisterReceiver(this);
                registered = false;
            }
        }
    }

    /**
     * Watches changes to sync settings. The handle returned by addStatusChangeListener is needed
     * for removal, and a non-null handle means the observer is registered.
     */
    private class SyncObserver implements SyncStatusObserver, Unregisterable {
        Object listener = null;

        @Override
        public void onStatusChanged(int which) {
            refreshNotificationContent();
        }

        void register() {
            if (listener == null)
                listener = ContentResolver.addStatusChangeListener(
                        ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
        }

        @Override
        public void unregister(Context context) {
            if (listener != null) {
                ContentResolver.removeStatusChangeListener(listener);
                listener = null;
            }
        }
    }

    /*
     * other utilities
     */

    private long genNotificationTimeStamp() {
        // Each holder's timestamp is offset by its index, so the system orders the notifications
        // in a fixed sequence. For example, with a seed of 1000, index 2 gives 1002, or 998 in
        // reverse order.
        // "Always first" and "Always last" seed with Long.MAX_VALUE or MIN_VALUE: the seed keeps
        // room for any index, so that no offset wraps past either end.
        long seed = Math.max(Long.MIN_VALUE + Integer.MAX_VALUE,
                Math.min(Long.MAX_VALUE - Integer.MAX_VALUE, SettingActivity.getNotificationTimeStampLong(this)));
        return SettingActivity.isReverseOrder(this) ? seed - mIndex : seed + mIndex;
    }

    private String getNotificationText() {
        // Returns an empty string when the hide-text setting is on, otherwise the app name.
        return SettingActivity.isHideNotificationText(this) ? "" : getString(R.string.app_name);
    }
}
