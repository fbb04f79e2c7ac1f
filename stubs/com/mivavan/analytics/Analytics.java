// Stand-in for the maker's analytics service: reports nothing.
package com.mivavan.analytics;

import android.app.Activity;

public class Analytics {

    public static void reportActivityStart(Activity activity) {
    }
}
