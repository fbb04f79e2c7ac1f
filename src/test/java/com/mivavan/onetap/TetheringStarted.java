package com.mivavan.onetap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no tethering service: without this shadow (named in robolectric.properties for
 * every test), each read of the tethering state waits 60 s for it to start.
 */
@Implements(className = "android.net.TetheringManager$TetheringCallbackInternal", isInAndroidSdk = false)
public class TetheringStarted {
    @Implementation
    protected void waitForStarted() {
    }
}
