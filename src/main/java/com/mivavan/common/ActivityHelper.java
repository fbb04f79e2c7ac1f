package com.mivavan.common;

import android.app.Activity;

import com.mivavan.onetap.util.LocaleUtil;

public class ActivityHelper {

    /**
     * Runs before super.onCreate, as the app's own activities call LocaleUtil.setLocale.
     */
    public static void beforeCreate(Activity activity) {
        LocaleUtil.setLocale(activity);
    }
}
