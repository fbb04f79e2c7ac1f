/*
 * Keeps a static map from each listener to its mask, filled and emptied by the two listener
 * shadows. The master-sync shadow reads the map to notify listeners after it has stored the new
 * value. The resetter empties the map between tests, because the static map outlives each test.
 */
package com.mivavan.onetap;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric has no content service, so ContentResolver.addStatusChangeListener fails there. This
 * shadow (named in robolectric.properties for every test) keeps the listeners, by the mask each
 * watches, and tells those watching the settings when the master sync switch changes.
 */
@Implements(ContentResolver.class)
public class SyncListeners extends ShadowContentResolver {
    /**
     * A LinkedHashMap calls listeners back in the order they registered. Registering the same
     * observer again only replaces its mask.
     */
    private static final Map<SyncStatusObserver, Integer> listeners = new LinkedHashMap<>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        listeners.put(callback, mask);
        // The observer itself is the handle, so removeStatusChangeListener can take it straight
        // out of the map.
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        listeners.remove(handle);
    }

    @Implementation
    protected static void setMasterSyncAutomatically(boolean sync) {
        // The value is stored first, so a listener that calls getMasterSyncAutomatically from its
        // callback sees the new value.
        ShadowContentResolver.setMasterSyncAutomatically(sync);
        // Iterating over a copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException.
        for (Map.Entry<SyncStatusObserver, Integer> e : new ArrayList<>(listeners.entrySet())) {
            // A mask without the settings bit, such as SYNC_OBSERVER_TYPE_ACTIVE alone, is
            // skipped.
            if ((e.getValue() & ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS) != 0) {
                e.getKey().onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
            }
        }
    }

    @Resetter
    public static void reset() {
        ShadowContentResolver.reset();
        listeners.clear();
    }
}
