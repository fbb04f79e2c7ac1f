/*
 * Two shadows of platform classes outside the public SDK, so they are matched by class name. One
 * makes the wait for the service return at once. The other records the last USB tethering request.
 */
package com.mivavan.onetap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric has no tethering service: without this shadow (named in robolectric.properties for
 * every test), each read of the tethering state waits 60 s for it to start.
 */
@Implements(className = "android.net.TetheringManager$TetheringCallbackInternal", isInAndroidSdk = false)
public class TetheringStarted {
    @Implementation
    protected void waitForStarted() {
    }

    /** Stands in for the service's USB tethering switch: keeps the state asked for, answers no error. */
    @Implements(className = "android.net.TetheringManager", isInAndroidSdk = false)
    public static class UsbTethering {
        /**
         * Null means no request since the last reset; otherwise it holds the value of the last
         * call.
         */
        public static Boolean asked;

        @Implementation
        protected int setUsbTethering(boolean enable) {
            asked = enable;
            return 0;
        }

        @Resetter
        public static void reset() {
            // Runs between tests, since the static field would otherwise carry one test's request
            // into the next.
            asked = null;
        }
    }
}
