/*
 * Runs a background service that keeps one status-bar notification per active action set and
 * carries out taps on them. Static helpers such as start, stop, refresh and click send intents to
 * onStartCommand. It then rebuilds the notifications through buildNotifications, stops the
 * service, or hands the intent to CompatibilityHelper. Running state is kept in two places: a
 * saved preference that survives restarts, and the in-memory serviceStarted flag that a new
 * process resets. RefreshSheduler sets a daily midnight alarm that comes back as
 * ACTION_REFRESH_ICON, and MemoryObserver broadcasts free memory every minute while a memory
 * ticker is shown.
 */
package com.mivavan.onetap.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.ui.SettingActivity;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.PhoneStateUtils;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.mivavan.onetap.util.setting.WirelessADBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class NotificationService extends Service implements CONST {

    /**
     * Holders built by the latest buildNotifications; release empties the list and the daily alarm
     * walks it to refresh icons.
     */
    private ArrayList<NotificationHolder> mNotifications = new ArrayList<NotificationHolder>();

    private TouchCaptorHelper mTouchCaptor;

    private RefreshSheduler mRefresher;

    /**
     * Static, so it goes back to false whenever the process is recreated, while the ISRUNNING
     * preference keeps its value; comparing the two tells whether notifications must be rebuilt.
     */
    public static boolean serviceStarted = false;

    private static final String ISRUNNING = "NotificationService.RUNNING";

    public static boolean isRunning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(ISRUNNING, false);
    }

    /**
     * Uses commit so the flag is written before the call returns and a later isRunning read sees
     * it.
     */
    private static void setRuning(Context context, boolean running) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ISRUNNING, running).commit();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_START);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_CLOSE);
        context.startService(intent);
    }

    /**
     * Sends a rebuild only when the preference says running and this process has built
     * notifications; otherwise it does nothing, so it never starts the service by itself.
     */
    public static void refresh(Context context) {
        if (isRunning(context)&serviceStarted) {
            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction(ACTION_REFRESH);
            context.startService(intent);

        }
    }

    /**
     * The x position travels with the set; CompatibilityHelper turns it into an index into that
     * set.
     */
    public static void click(Context context, ActionSet actions, int posX) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_CLICK);
        intent.putExtra(EXTRA_NOTIFICATION_SET, (Parcelable) actions);
        intent.putExtra(EXTRA_DATA, posX);
        context.startService(intent);
    }

    /**
     * Restarts the service when the saved flag says it was on but this process has not built
     * notifications, as after a reboot or process death.
     */
    public static void checkRunning(Context context) {
        if (isRunning(context) && !serviceStarted) {
            start(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRefresher = new RefreshSheduler();
        mMemoryObserver = new MemoryObserver(this);
        // The touch captor exists only below Honeycomb; elsewhere mTouchCaptor stays null, which
        // onDestroy checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mTouchCaptor = new TouchCaptorHelper(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to not sticky; only branches that leave notifications up switch to
        // START_STICKY.
        int mustDo = START_NOT_STICKY;
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_START.equals(action)) {
                mustDo = buildNotifications(true);
            } else if (ACTION_REFRESH.equals(action)) {
                mustDo = buildNotifications(true);
            } else if (ACTION_CLOSE.equals(action)) {
                stopSelf();
            } else if (ACTION_REFRESH_ICON.equals(action)) {
                // Arrives from the daily alarm; if the service was turned off in the meantime,
                // stop instead of refreshing.
                if (!isRunning(this)) {
                    stopSelf();
                    return mustDo;
                }
                // The process was recreated and the holders are gone, so rebuild them; there is
                // nothing to release.
                if (!serviceStarted) {
                    buildNotifications(false);
                }
                // Cancel, then reschedule only if some holder's refreshIcon returns true;
                // sheduleRefresh ignores repeat calls, so several holders give one alarm.
                mRefresher.cancelSchedule();
                for (NotificationHolder notification : mNotifications) {
                    if (notification.refreshIcon()) {
                        mRefresher.sheduleRefresh();
                    }
                }
                mustDo = START_STICKY;
            } else {
                (new CompatibilityHelper(this)).process(intent);
                mustDo = START_STICKY;
            }
        } else {
            // A null intent means the system restarted a sticky service; rebuild from the database
            // without releasing, since the new instance holds nothing.
            mustDo = buildNotifications(false);
        }
        return mustDo;
    }

    @Override
    public void onDestroy() {
        release();
        // Clears the saved flag too, so checkRunning after a reboot does not bring the service
        // back.
        setRuning(this, false);
        serviceStarted = false;
        if (mTouchCaptor != null) {
            mTouchCaptor.release();
        }
    }

    /**
     * Handles taps, shortcuts, setting toggles and launches with the service as base context; its
     * stopSelf calls reach the outer service.
     */
    private class CompatibilityHelper extends ContextWrapper {

        public CompatibilityHelper(Context base) {
            super(base);
        }

        void process(Intent intent) {
            String action = intent.getAction();
            if (ACTION_CLICK.equals(action)) {
                ActionSet actions = intent.getParcelableExtra(EXTRA_NOTIFICATION_SET);
                int screenWidth = Util.getScreenSize(NotificationService.this).x;
                // The position given to click(), else the last one the touch captor saw.
                int clickPos = intent.getIntExtra(EXTRA_DATA, TouchCaptorHelper.CLICK_POS);
                // Skips zero and negative positions, including -1 when no touch was ever recorded.
                if (clickPos > 0) {
                    if (SettingActivity.isVibrateQuickBar(this)) {
                        Util.vibrate(this);
                    }
                    // map the touched x position to one of the equally wide slots
                    int index = clickPos / (screenWidth / actions.size());
                    // Integer division can leave a strip at the right edge: with width 480 and 7
                    // actions each slot is 68 px, so x 479 gives index 7, which this check drops.
                    if (index < actions.size()) {
                        try {
                            Action.Helper.excute(this, actions.get(index));
                        } catch (Exception e) {
                            // A failing action is shown as a toast instead of ending the service.
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (ACTION_SHORTCUT.equals(action)) {
                try {
                    // EXTRA_DATA holds a flattened Action string here; a null result is ignored.
                    Action launchAction = Action.Helper.unflatten(intent
                            .getStringExtra(EXTRA_DATA));
                    if (launchAction != null) {
                        Action.Helper.excute(this, launchAction);
                        if (SettingActivity.isVibrateQuickBar(this)) {
                            Util.vibrate(this);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // A shortcut can start the service while notifications are off, so it stops again
                // after the one action.
                if (!isRunning(this)) {
                    stopSelf();
                }
            } else if (ACTION_SETTING.equals(action)) {
                // The -1 default is used when the extra is missing; a null from create makes the
                // tap do nothing.
                SETTING setting = SETTING.create(intent.getIntExtra(EXTRA_DATA, -1));
                if (setting != null) {
                    if (SettingActivity.isVibrateQuickBar(this)) {
                        Util.vibrate(this);
                    }
                    SettingToggler.toggle(this, setting);
                    // Only settings not marked instant collapse the status bar; instant toggles
                    // leave it open.
                    if (!setting.isInstantExcutable()) {
                        Util.collapseStatusBar(this);
                    }
                }
            } else {
                // Any other action is treated as a launch: the bar is collapsed first, then the
                // Intent carried in EXTRA_DATA is started.
                Util.collapseStatusBar(this);
                Intent launchIntent = intent.getParcelableExtra(EXTRA_DATA);
                if (launchIntent != null) {
                    try {
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Undoes what buildNotifications set up: resets the holders' shared static count, releases
     * each holder, stops the alarm and the memory timer, and cancels every notification this app
     * posted.
     */
    private void release() {
        NotificationHolder.count = 0;
        for (NotificationHolder notification : mNotifications) {
            notification.release();
        }
        mNotifications.clear();
        mRefresher.cancelSchedule();
        mMemoryObserver.release();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        WirelessADBUtil.checkStatus(this);
    }

    /**
     * releaseOld is false when the instance starts empty and true when replacing live
     * notifications.
     */
    private int buildNotifications(boolean releaseOld) {
        int result = START_STICKY;
        if (releaseOld) {
            release();
        }
        ArrayList<ActionSet> actions = OneTapDb.getInstance(this)
                .getActivedNotificationActions();
        long[] order = SettingActivity.getOrder(this);

        // The saved order is applied before the emptiness check, so a null from reorder also stops
        // the service.
        actions = SettingActivity.reorder(actions, order);
        // With nothing to show, the service stops and returns not sticky so the system does not
        // restart it.
        if (actions == null || actions.isEmpty()) {
            stopSelf();
            result = START_NOT_STICKY;
        } else {
            if (SettingActivity.isReverseOrder(this)) {
                Collections.reverse(actions);
            }
            int MAX = BillingFactory.getBilling(this).getMaxQuickBarCount();
            // Trims from the front after any reversal: with a limit of 3 and 5 sets, the first two
            // in the current order are dropped and the last three kept.
            while (actions.size() > MAX) {
                actions.remove(0);
            }
            // Cancel first so the loop can register one fresh alarm; later sheduleRefresh calls in
            // the loop add nothing.
            mRefresher.cancelSchedule();
            for (ActionSet actionSet : actions) {
                NotificationHolder holder = new NotificationHolder(this, actionSet);
                holder.createNotification();
                mNotifications.add(holder);
                switch (actionSet.getTickerType()) {
                    // tickers refreshed once a day
                    case TICKER_DAY:
                    case TICKER_MONTH:
                    case TICKER_DAY_OF_WEEK:
                        mRefresher.sheduleRefresh();
                        break;
                    // free memory ticker
                    case TICKER_MEMORY:
                        mMemoryObserver.startObverse();
                        break;
                }
            }
            // Both flags are set only when at least one notification was built.
            setRuning(this, true);
            serviceStarted = true;
        }
        return result;
    }

    private MemoryObserver mMemoryObserver;

    /**
     * Created in onCreate with the default Handler constructor, so its messages run on the
     * service's main thread.
     */
    private static class MemoryObserver extends Handler {

        private static final int WHAT_REFRESH = 101;

        private Context context;

        boolean registered = false;

        public MemoryObserver(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH:
                    sendChange();
                    // Posts itself again, giving one broadcast every 60 seconds until release
                    // removes the pending message.
                    sendEmptyMessageDelayed(WHAT_REFRESH, 60000);
                    break;
            }
        }

        /**
         * The first broadcast comes 60 seconds after the call; the registered flag keeps repeat
         * calls from resetting the countdown.
         */
        public void startObverse() {
            if (!registered) {
                removeMessages(WHAT_REFRESH);
                sendEmptyMessageDelayed(WHAT_REFRESH, 60000);
                registered = true;
            }
        }

        public void release() {
            removeMessages(WHAT_REFRESH);
            registered = false;
        }

        /**
         * Sends the free memory from PhoneStateUtils as EXTRA_LEVEL to receivers of
         * ACTION_MEMORY_CHANGED.
         */
        private void sendChange() {
            int memory = PhoneStateUtils.getFreeMemory(context);
            Intent intent = new Intent(ACTION_MEMORY_CHANGED);
            intent.putExtra(EXTRA_LEVEL, memory);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Owns the single daily alarm; the PendingIntent is built once so cancel matches the one
     * setRepeating used.
     */
    private class RefreshSheduler {

        private PendingIntent mIntent;

        boolean registered = false;

        public RefreshSheduler() {
            mIntent = PendingIntent.getService(NotificationService.this, 0, new Intent(
                    NotificationService.this, NotificationService.class).setAction(
                    ACTION_REFRESH_ICON), 0);
        }

        public void sheduleRefresh() {
            if (!registered) {
                // Targets the next midnight: at 15:30 on the 10th, adding a day gives the 11th,
                // then hour, minute and second are zeroed, so the first alarm wakes the device at
                // 00:00 on the 11th and repeats daily.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                        .get(Calendar.DATE), 0, 0, 0);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, mIntent);
                registered = true;
            }

        }

        /**
         * Cancels even when nothing is scheduled, and clears the flag so the next sheduleRefresh
         * sets a new alarm.
         */
        public void cancelSchedule() {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(mIntent);
            registered = false;
        }
    }
}
