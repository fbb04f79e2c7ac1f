/*
 * Keeps one home-screen widget in step with the settings its actions show. load records the widget
 * id, size and action set, then registers listeners. Settings reported by broadcasts add actions
 * to one IntentFilter served by a single receiver; settings that need content, sync or GPS
 * observers each get their own listener, stored in mRegistered. Every listener ends in
 * refreshWidget, which rebuilds the RemoteViews through OneTapWidget and pushes them for the id.
 * release unregisters everything and turns refreshWidget into a no-op until the next successful
 * load.
 */
package com.mivavan.onetap.service;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.RecallAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.service.widget.OneTapWidget;

import java.util.Collection;
import java.util.HashMap;

public class WidgetHolder extends ContextWrapper implements CONST {

    private int widgetId = -1;

    private ActionSet mActions = null;

    private int mSize = WIDGET_4x1;

    public WidgetHolder(Context base) {
        // Wraps the application context, so the listeners registered here are not tied to the
        // caller's lifetime.
        super(base.getApplicationContext());
    }

    /**
     * One listener per SETTING key, so a set naming a setting twice still registers it once.
     */
    private HashMap<SETTING, Unregisterable> mRegistered = new HashMap<SETTING, Unregisterable>();

    private BroadcastReceiverEx mBroadcastReceiver = new BroadcastReceiverEx();

    /**
     * Bound to the constructing thread; ContentObserverEx callbacks are delivered through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Returns false and leaves isSetup unchanged when actions is null. Call release before loading
     * a new set, because the receiver ignores a second register and a new filter would not take
     * effect.
     */
    public boolean load(int widgetId, ActionSet actions, int widgetSize) {
        this.widgetId = widgetId;
        mSize = widgetSize;
        mActions = actions;
        boolean result = true;
        if (mActions != null) {
            registerReceiver(mActions);
            isSetup = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * refreshWidget does nothing while this is false.
     */
    private boolean isSetup = false;

    public void release() {
        // Unregisters each stored listener, then the shared receiver, whose own flag makes this a
        // no-op if it never registered.
        Collection<Unregisterable> unregisters = mRegistered.values();
        for (Unregisterable unregisterable : unregisters) {
            unregisterable.unregister(this);
        }
        mRegistered.clear();
        mBroadcastReceiver.unregister(this);
        isSetup = false;
    }

    public void refreshWidget() {
        if(isSetup){
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // Rebuilds the whole view from mActions and mSize on every refresh.
            RemoteViews views = OneTapWidget.createWidgetViews(this, mActions, mSize);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    private void registerReceiver(ActionSet actions) {
        IntentFilter filter = new IntentFilter();
        for (Action action : actions) {
            if (action instanceof SettingToggleAction) {
                SETTING setting = ((SettingToggleAction) action).getSetting();
                switch (setting) {
                    case AIRPLANE:
                        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        break;
                    case BLUETOOTH:
                        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                        break;
                    case WIFI:
                        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                        break;
                    // Vibrate and silent share the ringer-mode broadcast.
                    case VIBRATE:
                    case SILENT:
                        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                        break;
                    case AUTOSYNC:
                        if (!mRegistered.containsKey(SETTING.AUTOSYNC)) {
                            SyncObserver obs = new SyncObserver();
                            obs.register();
                            mRegistered.put(SETTING.AUTOSYNC, obs);
                        }
                        break;
                    // Watched through the background-data broadcast; onReceive then reads the
                    // mobile network state.
                    case MOBILEDATA:
                        filter.addAction(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED);
                        break;
                    case GPS:
                        if (!mRegistered.containsKey(SETTING.GPS)) {
                            GPSListener obs = new GPSListener();
                            obs.register();
                            mRegistered.put(SETTING.GPS, obs);
                        }
                        break;
                    // Rotation, brightness, brightness mode, screen-off timeout and font scale are
                    // system setting values, each watched by a content observer on its
                    // Settings.System URI.
                    case SCREENROTATION:
                        if (!mRegistered.containsKey(SETTING.SCREENROTATION)) {
                            ContentObserverEx obs = new ContentObserverEx(mHandler);
                            Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
                            obs.register(this, uri);
                            mRegistered.put(SETTING.SCREENROTATION, obs);
                        }
                        break;
                    case SCREEN_BRIGHTNESS:
                        if (!mRegistered.containsKey(SETTING.SCREEN_BRIGHTNESS)) {
                            ContentObserverEx obs = new ContentObserverEx(mHandler);
                            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                            obs.register(this, uri);
                            mRegistered.put(SETTING.SCREEN_BRIGHTNESS, obs);
                        }
                        break;
                    case AUTO_BRIGHTNESS:
                        if (!mRegistered.containsKey(SETTING.AUTO_BRIGHTNESS)) {
                            ContentObserverEx obs = new ContentObserverEx(mHandler);
                            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
                            obs.register(this, uri);
                            mRegistered.put(SETTING.AUTO_BRIGHTNESS, obs);
                        }
                        break;
                    case SCREENOFF_TIME:
                        if (!mRegistered.containsKey(SETTING.SCREENOFF_TIME)) {
                            ContentObserverEx obs = new ContentObserverEx(mHandler);
                            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
                            obs.register(this, uri);
                            mRegistered.put(SETTING.SCREENOFF_TIME, obs);
                        }
                        break;
                    case WIRELESS_ADB:
                        filter.addAction(ACTION_WIRELESS_ADB_STATE_CHANGED);
                        break;
                    // Both tethering settings listen for the same two action strings, given
                    // literally.
                    case WIFI_TETHERING:
                    case USB_TETHERING:
                        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
                        filter.addAction("android.net.conn.TETHER_STATE_CHANGED");
                        break;
                    case FONT_SCALE:
                        if (!mRegistered.containsKey(SETTING.FONT_SCALE)) {
                            ContentObserverEx obs = new ContentObserverEx(mHandler);
                            Uri uri = Settings.System.getUriFor(Settings.System.FONT_SCALE);
                            obs.register(this, uri);
                            mRegistered.put(SETTING.FONT_SCALE, obs);
                        }
                        break;
                }
            } else if (action instanceof RecallAction) {
                // Recall actions watch the call log under the SETTING.RECALL key, so any change to
                // calls refreshes the widget.
                if (!mRegistered.containsKey(SETTING.RECALL)) {
                    ContentObserverEx obs = new ContentObserverEx(mHandler);
                    obs.register(this, android.provider.CallLog.Calls.CONTENT_URI);
                    mRegistered.put(SETTING.RECALL, obs);
                }
            }
        }
        // An empty filter means no broadcast-based settings, so the receiver stays unregistered.
        if (filter.countActions() > 0) {
            mBroadcastReceiver.register(filter);
        }
    }

    /**
     * Refreshes on any change of the observed URI or its descendants.
     */
    private class ContentObserverEx extends ContentObserver implements Unregisterable {

        public ContentObserverEx(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshWidget();
        }

        public void register(Context context, Uri uri) {
            context.getContentResolver().registerContentObserver(uri, true, this);
        }

        @Override
        public void unregister(Context context) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    private class GPSListener implements GpsStatus.Listener, Unregisterable {

        boolean registered = false;

        @Override
        public void onGpsStatusChanged(int event) {
            // Refreshes only when GPS starts or stops, ignoring fix and satellite events.
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                case GpsStatus.GPS_EVENT_STOPPED:
                    refreshWidget();
                    break;
            }

        }

        public void register() {
            if (!registered) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.addGpsStatusListener(this);
                registered = true;
            }

        }

        /**
         * Removal errors are swallowed and the flag is cleared either way.
         */
        @Override
        public void unregister(Context context) {
            if (registered) {
                try {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.removeGpsStatusListener(this);
                } catch (Exception e) {
                }
            }
            registered = false;
        }
    }

    private class SyncObserver implements SyncStatusObserver, Unregisterable {
        /**
         * Handle returned by addStatusChangeListener; non-null means registered, and it is needed
         * to remove the listener.
         */
        Object listener = null;

        @Override
        public void onStatusChanged(int which) {
            refreshWidget();
        }

        void register() {
            if (listener == null) {
                listener = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
            }
        }

        @Override
        public void unregister(Context context) {
            if (listener != null) {
                ContentResolver.removeStatusChangeListener(listener);
                listener = null;
            }
        }
    }

    private class BroadcastReceiverEx extends BroadcastReceiver implements Unregisterable {

        boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the settled ON and OFF states refresh; turning-on and turning-off broadcasts
            // are skipped.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (bluetoothStatus) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_ON:
                        refreshWidget();
                        break;
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiStatus = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // Likewise only ENABLED and DISABLED refresh, not the enabling or disabling
                // states.
                switch (wifiStatus) {
                    case WifiManager.WIFI_STATE_DISABLED:
                    case WifiManager.WIFI_STATE_ENABLED:
                        refreshWidget();
                        break;
                }
            } else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A null NetworkInfo becomes UNKNOWN, which matches no case and refreshes nothing.
                NetworkInfo.State state = nInfo == null ? NetworkInfo.State.UNKNOWN : nInfo.getState();
                switch (state) {
                    case CONNECTED:
                    case DISCONNECTED:
                        refreshWidget();
                        break;
                }
            } else {
                // Airplane, ringer, wireless ADB and tethering broadcasts refresh without looking
                // at extras.
                refreshWidget();
            }
        }

        void register(IntentFilter filter) {
            if (!registered) {
                // Registers through the holder's application context; the flag keeps a second call
                // from registering again with another filter.
                registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public void unregister(Context context) {
            if (registered) {
                context.unregisterReceiver(this);
                registered = false;
            }
        }
    }
}
