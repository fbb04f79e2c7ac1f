package com.mivavan.onetap.util.iconloader;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Loads the icon of each given row in the background and publishes one DataPair per row, holding
 * the same instance it was given. Subclasses take the pairs in onProgressUpdate.
 */
public class IconLoader extends AsyncTask<IconLoadable, IconLoadable.DataPair, Void> {

    private final Context mContext;

    public IconLoader(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(IconLoadable... loadables) {
        for (IconLoadable loadable : loadables) {
            if (isCancelled()) {
                break;
            }
            publishProgress(new IconLoadable.DataPair(loadable, loadable.loadIcon(mContext)));
        }
        return null;
    }
}
