package com.mivavan.onetap.util.iconloader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A list row that can load its own icon. IconLoader calls loadIcon off the UI thread.
 */
public interface IconLoadable {

    /**
     * May return null when the row has no icon.
     */
    Bitmap loadIcon(Context context);

    /**
     * One row and the icon loaded for it, handed back to the UI thread.
     */
    class DataPair {
        public final IconLoadable loadable;
        public final Bitmap bitmap;

        DataPair(IconLoadable loadable, Bitmap bitmap) {
            this.loadable = loadable;
            this.bitmap = bitmap;
        }
    }
}
