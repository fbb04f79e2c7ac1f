/*
 * Starts the app the way the launcher does, through StartApp.launch. It checks that the manifest's
 * Application and launcher activity are the expected ones, and that the notification and widget
 * buttons are visible. It also checks that the first run has stored the minimum timestamp choice.
 */
package com.mivavan.onetap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.belrolia.onetap.R;
import com.mivavan.onetap.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startFromTheManifestShowsTheMainScreen() throws Exception {
        // launch resolves the activity from the manifest rather than naming MainActivity, so the
        // class check below tests the manifest itself.
        Activity activity = StartApp.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof OneTapApplication);
        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.btn_notification).isShown());
        assertTrue(activity.findViewById(R.id.btn_widget).isShown());
        // The first run seeds the bars' timestamp setting that SettingActivity reads back.
        assertEquals(activity.getString(R.string.min_time), PreferenceManager
                .getDefaultSharedPreferences(activity).getString("NOTIFICATION_TIMESTAMP", null));
    }
}
