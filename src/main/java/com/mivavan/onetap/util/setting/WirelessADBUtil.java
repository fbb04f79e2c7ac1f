/*
 * Switches ADB between TCP and non-TCP mode by running root shell commands that set the adb TCP
 * port property and restart adbd. It then records the outcome in default SharedPreferences under
 * WIRELESS_ADB_STATUS and broadcasts CONST.ACTION_WIRELESS_ADB_STATE_CHANGED. While ADB over TCP
 * is active, an ongoing notification shows the Wi-Fi IPv4 address with port 5555 and opens
 * WirelessADBSettingActivity when tapped. The single-argument toggle flips the stored status
 * rather than querying adbd, and checkStatus re-posts the notification from that stored status.
 */
package com.mivavan.onetap.util.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.root.ShellInterface;
import com.mivavan.onetap.ui.WirelessADBSettingActivity;
import com.belrolia.onetap.R;

public class WirelessADBUtil {

    public static final int NOTIFICATION_ID = 1671988;

    /**
     * Returns false, leaving stored status and notification untouched, when su is unavailable or
     * when activating while Wi-Fi is not WIFI_STATE_ENABLED. Otherwise it returns true once the
     * shell commands have run; their results are not checked.
     */
    public static boolean toggleWirelessADB(Context context, boolean active) {
        boolean output = false;
        if (ShellInterface.isSuAvailable()) {
            if (active) {
                WifiManager manager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                int state = manager.getWifiState();
                if (state != WifiManager.WIFI_STATE_ENABLED) {
                    Toast.makeText(context, context.getString(R.string.alert_wifi_not_connected),
                            Toast.LENGTH_LONG).show();
                    return output;
                }

                // The property is set before adbd is stopped and started, so the restarted daemon
                // starts with port 5555.
                ShellInterface.runCommand("setprop service.adb.tcp.port 5555", "stop adbd",
                        "start adbd");

                Toast.makeText(context,
                        context.getString(R.string.alert_wireless_adb_active, getIpAddr(context)),
                        Toast.LENGTH_LONG).show();
            } else {

                // Deactivation skips the Wi-Fi check and restarts adbd with the port property set
                // to -1.
                ShellInterface.runCommand("setprop service.adb.tcp.port -1", "stop adbd",
                        "start adbd");

                Toast.makeText(context, R.string.alert_wireless_adb_deactived, Toast.LENGTH_SHORT)
                        .show();
            }
            // Deactivating always cancels the notification because the flag becomes false.
            // Activating posts it only when SHOW_WIRELESS_ADB_NOTIFICATION is true, and that
            // preference defaults to true.
            showWirelessADBNotification(context,
                    active && shouldShowNotification(context));
            setWirelessADBStatus(context, active);
            output = true;
        }
        return output;
    }

    /**
     * Goes by the last saved flag, so a change made to adbd outside this class is not seen here.
     */
    public static boolean toggleWirelessADB(Context context) {
        return toggleWirelessADB(context, !isWirelessADBActived(context));
    }

    public static boolean isWirelessADBActived(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "WIRELESS_ADB_STATUS", false);
    }

    public static boolean shouldShowNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "SHOW_WIRELESS_ADB_NOTIFICATION", true);
    }

    /**
     * commit finishes the write before the broadcast is sent, so a receiver that reads
     * WIRELESS_ADB_STATUS sees the new value.
     */
    public static void setWirelessADBStatus(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("WIRELESS_ADB_STATUS", enable).commit();
        context.sendBroadcast(new Intent(CONST.ACTION_WIRELESS_ADB_STATE_CHANGED));
    }

    /**
     * WifiInfo packs the address with the first octet in the lowest byte, so the bytes are read
     * from low to high. The shift binds tighter than the mask, and masking with 0xff drops the
     * sign bits from the arithmetic shift. Example: 0x0101A8C0 gives 192.168.1.1. Any exception
     * leaves the result as N/A.
     */
    public static String getIpAddr(Context context) {
        String output = "N/A";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wm.getConnectionInfo();
            int ipAddress = wInfo.getIpAddress();
            output = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } catch (Throwable e) {
        }
        return output;
    }

    public static void showWirelessADBNotification(Context context, boolean isEnable) {
        if (isEnable) {
            Notification notification = new Notification(R.drawable.notification_ticker_orb_blue,
                    context.getString(R.string.onetap_wireless_adb), System.currentTimeMillis());

            Intent intent = new Intent(context, WirelessADBSettingActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            // With request code 0 and flags 0, a repeat call reuses a matching existing
            // PendingIntent.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

            notification.setLatestEventInfo(context,
                    context.getString(R.string.onetap_wireless_adb), getIpAddr(context) + ":5555",
                    pending);
            // FLAG_ONGOING_EVENT keeps the notification from being cleared by the user while it is
            // shown.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting and cancelling use the same NOTIFICATION_ID, so a new notify replaces the
            // old notification instead of stacking another.
            nm.notify(NOTIFICATION_ID, notification);
        } else {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Only ever posts the notification and never cancels one. It reads the display preference
     * through WirelessADBSettingActivity rather than shouldShowNotification.
     */
    public static void checkStatus(Context context) {
        boolean wirelessADBActive = isWirelessADBActived(context);
        boolean showNotification = WirelessADBSettingActivity
                .shouldShowWirelessADBNotification(context);
        if (wirelessADBActive && showNotification)
            showWirelessADBNotification(context, true);
    }
}
