/*
 * Gives observers and receivers a single unregister(Context) method, so a holder can keep mixed
 * listeners in one collection and drop them all in one loop. The two abstract adapters pair that
 * method with the matching ContentResolver or Context call, and subclasses supply onChange or
 * onReceive.
 */
package com.mivavan.onetap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public interface Unregisterable {
    void unregister(Context context);

    public abstract class UnregisterableContentObserver extends ContentObserver implements
            Unregisterable {

        public UnregisterableContentObserver(Handler handler) {
            super(handler);
        }

        public void register(Context context, Uri uri) {
            context.getContentResolver().registerContentObserver(uri, true, this);
        }

        @Override
        public void unregister(Context context) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    public abstract class UnregisterableBroadcastReceirver extends BroadcastReceiver implements
            Unregisterable {

        @Override
        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }
    }
}
