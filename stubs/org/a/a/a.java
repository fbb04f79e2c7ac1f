// Stand-in for the ad library: no ad is loaded or shown.
package org.a.a;

import android.app.Activity;

public class a {

    public static boolean a() {
        return false;
    }

    public static void a(Activity activity, String unitId, int value) {
    }

    public static void a(Activity activity, int containerId) {
    }

    public static void a(Activity activity, c adView) {
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }
}
