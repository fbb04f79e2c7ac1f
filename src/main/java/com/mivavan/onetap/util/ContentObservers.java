/*
 * Keeps at most one content observer per URI string. Every observer runs the same callback through
 * the given Handler when its URI or any descendant changes. register and unregister should use the
 * same Context's resolver, and unregisterAll empties the map.
 */
package com.mivavan.onetap.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

public class ContentObservers {

	private HashMap<String, ContentObserver> mObserverMap = new HashMap<String, ContentObserver>();
	private Handler mHandler;
	private Runnable mCallback;

	public ContentObservers(Handler handler, Runnable callback) {
		mHandler = handler;
		mCallback = callback;
	}

	public void register(Context context, Uri uri) {
		String key = uri.toString();
		// Registering a URI again first drops its old observer, so one URI never holds two
		// observers.
		if (mObserverMap.containsKey(key)) {
			context.getContentResolver().unregisterContentObserver(mObserverMap.remove(key));
		}
		ContentObserver obs = new ContentObserver(mHandler) {
			@Override
			public void onChange(boolean selfChange) {
				mCallback.run();
			}
		};
		// Passing true also reports changes to URIs beneath this one.
		context.getContentResolver().registerContentObserver(uri, true, obs);
		mObserverMap.put(key, obs);
	}

	public void unregister(Context context, Uri uri) {
		ContentObserver obs = mObserverMap.remove(uri.toString());
		if (obs != null) {
			context.getContentResolver().unregisterContentObserver(obs);
		}
	}

	public void unregisterAll(Context context) {
		for (ContentObserver obs : mObserverMap.values()) {
			context.getContentResolver().unregisterContentObserver(obs);
		}
		mObserverMap.clear();
	}
}
