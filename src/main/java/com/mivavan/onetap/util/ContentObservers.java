package com.mivavan.onetap.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps one observer per URI string. Every change runs the shared callback on the given handler.
 */
public class ContentObservers {

	private HashMap<String, ContentObserver> mObserverMap = new HashMap<String, ContentObserver>();
	private Handler mHander;
	private Runnable mCallback;

	public ContentObservers(Handler handler, Runnable callback) {
		mHander = handler;
		mCallback = callback;
	}

	public void register(Context context, Uri uri) {
		String _uri = uri.toString();
		if (mObserverMap.containsKey(_uri)) {
			context.getContentResolver().unregisterContentObserver(mObserverMap.remove(_uri));
		}
		ContentObserver obs = new ContentObserver(mHander) {
			@Override
			public void onChange(boolean selfChange) {
				mCallback.run();
			}
		};
		// true means changes to descendant URIs are reported as well.
		context.getContentResolver().registerContentObserver(uri, true, obs);
		mObserverMap.put(_uri, obs);
	}

	public void unregister(Context context, Uri uri) {
		ContentObserver obs = mObserverMap.remove(uri.toString());
		if (obs != null) {
			context.getContentResolver().unregisterContentObserver(obs);
		}
	}

	public void unregisterAll(Context context) {
		Collection<ContentObserver> obss = mObserverMap.values();
		for (ContentObserver obs : obss) {
			context.getContentResolver().unregisterContentObserver(obs);
		}
		// Cleared after the loop because the values view is backed by the map.
		mObserverMap.clear();
	}
}
