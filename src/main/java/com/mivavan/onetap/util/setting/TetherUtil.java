/*
 * Wraps tethering and Wi-Fi hotspot calls on ConnectivityManager and WifiManager, which are
 * reached through reflection by method name, and turns any failure into a fixed fallback value
 * instead of an exception. One shared instance holds the application context and both system
 * services. The interface list queries feed findIface, which matches interface names against the
 * USB regex patterns so that setUsbTetheringEnabled and isUsbTetherEnabled can pick out the USB
 * interface. toggleAP flips the hotspot, switching station Wi-Fi off first when enabling and
 * optionally back on after disabling. setUsbTethering falls back to the per-interface tether path
 * when its own reflective call fails.
 */
package com.mivavan.onetap.util.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.mivavan.onetap.ui.SettingActivity;

import java.lang.reflect.Method;

public class TetherUtil {

    public static final String EXTRA_AVAILABLE_TETHER = "availableArray";
    public static final String EXTRA_ACTIVE_TETHER = "activeArray";
    public static final String EXTRA_ERRORED_TETHER = "erroredArray";

    /**
     * Result codes compared with the values from tether, untether and getLastTetherError; within
     * this class only TETHER_ERROR_NO_ERROR and TETHER_ERROR_SERVICE_UNAVAIL are produced or
     * checked.
     */
    public static final int TETHER_ERROR_NO_ERROR = 0;
    public static final int TETHER_ERROR_UNKNOWN_IFACE = 1;
    public static final int TETHER_ERROR_SERVICE_UNAVAIL = 2;
    public static final int TETHER_ERROR_UNSUPPORTED = 3;
    public static final int TETHER_ERROR_UNAVAIL_IFACE = 4;
    public static final int TETHER_ERROR_MASTER_ERROR = 5;
    public static final int TETHER_ERROR_TETHER_IFACE_ERROR = 6;
    public static final int TETHER_ERROR_UNTETHER_IFACE_ERROR = 7;
    public static final int TETHER_ERROR_ENABLE_NAT_ERROR = 8;
    public static final int TETHER_ERROR_DISABLE_NAT_ERROR = 9;
    public static final int TETHER_ERROR_IFACE_CFG_ERROR = 10;

    public static final String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";

    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    public static final int WIFI_AP_STATE_DISABLING = 0;
    public static final int WIFI_AP_STATE_DISABLED = 1;
    public static final int WIFI_AP_STATE_ENABLING = 2;
    public static final int WIFI_AP_STATE_ENABLED = 3;
    public static final int WIFI_AP_STATE_FAILED = 4;

    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    private Context mContext;
    private ConnectivityManager mCm;
    private WifiManager mWm;

    /**
     * The application context is stored, so the long-lived shared instance does not keep the
     * caller's own context.
     */
    private TetherUtil(Context context) {
        super();
        mContext = context.getApplicationContext();
        mCm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    private static TetherUtil instance = null;

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return the same object.
     */
    public static TetherUtil getInstance(Context context) {
        if (instance == null) instance = new TetherUtil(context);
        return instance;
    }

    /**
     * Each reflective getter looks up the method on mCm's runtime class on every call. If the
     * method is missing or the call throws, the Throwable is printed and an empty array is
     * returned in its place.
     */
    public String[] getTetherableIfaces() {

        String[] output;
        try {
            Method method = mCm.getClass().getMethod("getTetherableIfaces");
            output = (String[]) method.invoke(mCm);

        } catch (Throwable e) {
            e.printStackTrace();
            output = new String[] {};
        }
        return output;
    }

    public String[] getTetheredIfaces() {

        String[] output;
        try {
            Method method = mCm.getClass().getMethod("getTetheredIfaces");
            output = (String[]) method.invoke(mCm);

        } catch (Throwable e) {
            e.printStackTrace();
            output = new String[] {};
        }
        return output;
    }

    public String[] getTetheringErroredIfaces() {

        String[] output;
        try {
            Method method = mCm.getClass().getMethod("getTetheringErroredIfaces");
            output = (String[]) method.invoke(mCm);

        } catch (Throwable e) {
            e.printStackTrace();
            output = new String[] {};
        }
        return output;
    }

    /**
     * The Integer result is unboxed inside the try, so a null result throws there. Like any other
     * failure, it then yields TETHER_ERROR_SERVICE_UNAVAIL (2).
     */
    public int tether(String iface) {
        int output;
        try {
            Method method = mCm.getClass().getMethod("tether", String.class);
            output = (Integer) method.invoke(mCm, iface);
        } catch (Throwable e) {
            e.printStackTrace();
            output = TETHER_ERROR_SERVICE_UNAVAIL;
        }
        return output;
    }

    public int untether(String iface) {
        int output;
        try {
            Method method = mCm.getClass().getMethod("untether", String.class);
            output = (Integer) method.invoke(mCm, iface);
        } catch (Throwable e) {
            e.printStackTrace();
            output = TETHER_ERROR_SERVICE_UNAVAIL;
        }
        return output;
    }

    /**
     * Returns false on any failure, so an unreachable method reads the same as unsupported.
     */
    public boolean isTetheringSupported() {
        boolean output;
        try {
            Method method = mCm.getClass().getMethod("isTetheringSupported");
            output = (Boolean) method.invoke(mCm);
        } catch (Throwable e) {
            e.printStackTrace();
            output = false;
        }
        return output;
    }

    /**
     * These are the patterns findIface and isUsbTetherEnabled use to recognise USB interfaces; if
     * the call fails they are empty and both report no match.
     */
    public String[] getTetherableUsbRegexs() {
        String[] output;
        try {
            Method method = mCm.getClass().getMethod("getTetherableUsbRegexs");
            output = (String[]) method.invoke(mCm);

        } catch (Throwable e) {
            e.printStackTrace();
            output = new String[] {};
        }

        return output;
    }

    public String[] getTetherableWifiRegexs() {
        String[] output;
        try {
            Method method = mCm.getClass().getMethod("getTetherableWifiRegexs");
            output = (String[]) method.invoke(mCm);

        } catch (Throwable e) {
            e.printStackTrace();
            output = new String[] {};
        }
        return output;
    }

    /**
     * Uses the same fallback as tether: 2 when the lookup or the call fails.
     */
    public int getLastTetherError(String iface) {
        int output;
        try {
            Method method = mCm.getClass().getMethod("getLastTetherError", String.class);
            output = (Integer) method.invoke(mCm, iface);
        } catch (Throwable e) {
            e.printStackTrace();
            output = TETHER_ERROR_SERVICE_UNAVAIL;
        }
        return output;
    }

    /**
     * Holds the USB patterns last fetched by isUsbTetherEnabled; it is refreshed on each of its
     * calls and not read anywhere else in this class.
     */
    private String[] mUsbRegexs;

    /**
     * Scans interfaces in array order and tries every pattern with String.matches, which must
     * match the whole name. It returns the first interface that matches any pattern, or null when
     * either array is empty or nothing matches. Example: ifaces {"wlan0","rndis0"} with regexes
     * {"rndis\\d"} returns "rndis0".
     */
    private String findIface(String[] ifaces, String[] regexes) {
        for (String iface : ifaces) {
            for (String regex : regexes) {
                if (iface.matches(regex)) {
                    return iface;
                }
            }
        }
        return null;
    }

    // Returns true when the interface could not be (un)tethered.
    public boolean setUsbTetheringEnabled(boolean enable) {
        // Starts as errored so that a missing USB interface and a non-zero tether result both
        // leave it true.
        boolean errored = true;

        String[] usbRegexs = getTetherableUsbRegexs();
        String usbIface;

        // Enabling searches the tetherable list and disabling searches the tethered list, so each
        // call targets an interface in the state that call changes.
        if (enable) {
            String[] tetherable = getTetherableIfaces();
            usbIface = findIface(tetherable, usbRegexs);
            if (usbIface != null && tether(usbIface) == TETHER_ERROR_NO_ERROR) {
                errored = false;
            }
        } else {
            String[] tethered = getTetheredIfaces();
            usbIface = findIface(tethered, usbRegexs);

            if (usbIface != null
                    && untether(usbIface) == TETHER_ERROR_NO_ERROR) {
                errored = false;
            }
        }
        return errored;
    }

    /**
     * Returns the result of setWifiApEnabled. The hotspot is enabled when isWifiApEnabled reports
     * false, which includes the case where that query itself failed, and disabled otherwise.
     */
    public boolean toggleAP(WifiConfiguration wifiConfig) {
        boolean enable = false;

        if (!isWifiApEnabled())
            enable = true;

        // When the hotspot is being turned on while station Wi-Fi is enabling or enabled, Wi-Fi is
        // switched off before setWifiApEnabled is called.
        int wifiState = mWm.getWifiState();
        if (enable
                && ((wifiState == WifiManager.WIFI_STATE_ENABLING) || (wifiState == WifiManager.WIFI_STATE_ENABLED))) {
            mWm.setWifiEnabled(false);
        }
        boolean res = setWifiApEnabled(wifiConfig, enable);
        // After disabling, and only when SettingActivity.isTetherWifiRestore returns true, the
        // secure setting wifi_saved_state decides whether Wi-Fi is turned back on. A missing
        // setting keeps the default WIFI_STATE_DISABLED, which takes the branch that enables
        // Wi-Fi.
        if (enable == false && SettingActivity.isTetherWifiRestore(mContext)) {
            int wifiSavedState = WifiManager.WIFI_STATE_DISABLED;
            try {
                wifiSavedState = android.provider.Settings.Secure.getInt(mContext
                        .getContentResolver(), "wifi_saved_state");
            } catch (Settings.SettingNotFoundException e) {
            }

            if (wifiSavedState == WifiManager.WIFI_STATE_DISABLED) {
                mWm.setWifiEnabled(true);
            }
        }

        return res;
    }

    /**
     * Returns true when any tethered interface fully matches any USB pattern. The loops keep
     * running after a match, and an empty tethered list or pattern list gives false.
     */
    public boolean isUsbTetherEnabled() {
        boolean enabled = false;
        String[] tethered = getTetheredIfaces();
        mUsbRegexs = getTetherableUsbRegexs();

        for (String iface : tethered) {
            for (String regex : mUsbRegexs) {
                if (iface.matches(regex)) {
                    enabled = true;
                }
            }
        }

        return enabled;
    }

    /**
     * Requests the opposite of the current USB tether state, as read from the tethered interface
     * list.
     */
    public void toggleUsbTether() {
        boolean enabled = isUsbTetherEnabled();
        setUsbTethering(!enabled);
    }

    /**
     * Calls setUsbTethering on ConnectivityManager with the flag. If that lookup or call fails, it
     * falls back to setUsbTetheringEnabled, which tethers or untethers the matched USB interface
     * directly. It still returns TETHER_ERROR_SERVICE_UNAVAIL without looking at the fallback's
     * result, so 2 here does not mean nothing changed.
     */
    public int setUsbTethering(boolean enable) {
        int output;
        try {
            Method method = mCm.getClass().getMethod("setUsbTethering", boolean.class);
            output = (Integer) method.invoke(mCm, enable);
        } catch (Throwable e) {
            setUsbTetheringEnabled(enable);
            output = TETHER_ERROR_SERVICE_UNAVAIL;
        }
        return output;
    }

    /**
     * Passes wifiConfig and the flag through unchanged. It returns false both when the platform
     * call reports failure and when the method cannot be found or invoked.
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        boolean output;

        try {
            Method method = mWm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            output = (Boolean) method.invoke(mWm, wifiConfig, enabled);
        } catch (Throwable e) {
            e.printStackTrace();
            output = false;
        }
        return output;
    }

    /**
     * Returns false on failure, which toggleAP then treats as hotspot off.
     */
    public boolean isWifiApEnabled() {
        boolean output;

        try {
            Method method = mWm.getClass().getMethod("isWifiApEnabled");
            output = (Boolean) method.invoke(mWm);
        } catch (Throwable e) {
            e.printStackTrace();
            output = false;
        }
        return output;
    }
}
