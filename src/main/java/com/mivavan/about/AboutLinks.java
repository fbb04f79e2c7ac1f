package com.mivavan.about;

import android.app.Activity;

/**
 * Link helpers of the about screen; they hand on to the app's own Intents.
 */
public class AboutLinks {

    public static void openMarket(Activity activity, String packageName) {
        com.mivavan.onetap.util.Intents.startMarketAppActivity(activity, packageName);
    }

    public static void rateApp(Activity activity) {
        openMarket(activity, activity.getPackageName());
    }

    public static void sendEmail(Activity activity, String to, String subject, String text) {
        com.mivavan.onetap.util.Intents.startEmailIntent(activity, to, subject, text);
    }

    public static void openUrl(Activity activity, String url) {
        com.mivavan.onetap.util.Intents.openUrl(activity, url);
    }

    public static void openUrlResource(Activity activity, int urlResId) {
        com.mivavan.onetap.util.Intents.openUrl(activity, urlResId);
    }

    public static void showOurApps(Activity activity) {
        Intents.openMivaVanStore(activity);
    }

    public static void launch(Activity activity, Class<?> clss) {
        com.mivavan.onetap.util.Intents.startActivity(activity, clss);
    }
}
