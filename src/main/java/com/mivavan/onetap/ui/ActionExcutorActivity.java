/*
 * Runs a single action requested by a notification, shortcut or widget tap, and shows no screen of
 * its own. onCreate vibrates according to the caller's setting and, for notification callers,
 * makes sure NotificationService is running. It then hands the intent to excute and finishes at
 * once. excute branches on the intent action: it launches an embedded intent, toggles a setting,
 * or maps the last captured tap position to one item of a notification set. A setting item reached
 * through a tap re-enters excute once. Every launch goes through the overridden startActivity,
 * which turns failures into toasts.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.service.NotificationService;
import com.mivavan.onetap.service.TouchCaptorHelper;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.belrolia.onetap.R;

public class ActionExcutorActivity extends Activity implements CONST {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        // A missing caller extra is treated as a notification tap; a caller value that matches no
        // case skips both vibration and the service check.
        switch (intent.getIntExtra(EXTRA_CALLER, CALLER_NOTIFICATION)) {
            case CALLER_SHORTCUT:
            case CALLER_WIDGET:
                if (SettingActivity.isVibrateShortcut(this)) {
                    Util.vibrate(this);
                }
                break;
            case CALLER_NOTIFICATION:
                if (SettingActivity.isVibrateQuickBar(this)) {
                    Util.vibrate(this);
                }
                /* make sure service is started */
                if (!NotificationService.serviceStarted) {
                    NotificationService.start(this);
                }
                break;
        }
        excute(intent, action);
        // finish is called right after excute returns, so the activity closes whether or not the
        // action succeeded; toasts raised in excute still show.
        finish();
    }

    private void excute(Intent intent, String action) {
        if (ACTION_LAUNCHABLE.equals(action)) {
            try {
                Util.collapseStatusBar(this);
                Intent data = intent.getParcelableExtra(EXTRA_DATA);
                if (data != null) {
                    // The URI grant flags are cleared from the embedded intent, so starting it
                    // does not pass this app's URI permissions on to the target.
                    data.setFlags(data.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    ActivityInfo info = data.resolveActivityInfo(getPackageManager(), 0);
                    // A target activity that resolves but is not exported is refused with a toast.
                    // When nothing resolves, info is null, and the launch falls through to
                    // startActivity, which shows the not-found toast.
                    if (info != null && !info.exported) {
                        Toast.makeText(ActionExcutorActivity.this,
                                R.string.activity_not_found, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // data may still be null here; the overridden startActivity reports a null intent
                // with a toast instead of starting anything.
                startActivity(data);
            } catch (Exception e) {
                Toast.makeText(ActionExcutorActivity.this,
                        getString(R.string.alert_error_excute_, e.getMessage()), Toast.LENGTH_LONG)
                        .show();
            }
        } else if (ACTION_SETTING.equals(action)) {
            // When the extra is missing, -1 is passed to SETTING.create as it is.
            int data = intent.getIntExtra(EXTRA_DATA, -1);
            SETTING setting = SETTING.create(data);
            String data2 = intent.getStringExtra(EXTRA_DATA_2);

            SettingToggler.toggle(this, setting, data2);
            // The status bar is collapsed only for settings that are not instantly executable;
            // instant toggles leave it open.
            if (!setting.isInstantExcutable()) {
                Util.collapseStatusBar(this);
            }
        } else if (ACTION_CLICK.equals(action)) {
            ActionSet actionSet = intent.getParcelableExtra(EXTRA_NOTIFICATION_SET);
            Point size = Util.getScreenSize(this);
            int screenWidth = size.x;
            int clickPos = TouchCaptorHelper.CLICK_POS;
            // A click position of zero or below does nothing, so the activity just finishes.
            if (clickPos > 0) {
                //calculate the click area
                int chunk = screenWidth / actionSet.size();
                int idx = clickPos / chunk;
                // Integer division can overshoot on the last pixels: with a width of 1000 and 3
                // items each slot is 333, a click at 999 gives index 3, and the clamp turns it
                // into 2.
                if (idx >= actionSet.size()) {
                    idx = actionSet.size() - 1;
                }
                Intent idxIntent = actionSet.get(idx).getLaunchIntent(this);
                // Setting items are run by calling excute again in this activity instead of
                // starting a new one; every other item is started as an activity.
                if (ACTION_SETTING.equals(idxIntent.getAction())) {
                    excute(idxIntent, idxIntent.getAction());
                } else {
                    startActivity(idxIntent);
                }
            }
        }
    }

    /**
     * Every launch in this class passes through this override, so a null intent or an
     * ActivityNotFoundException becomes a toast instead of a crash.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent == null) {
            Toast.makeText(ActionExcutorActivity.this,
                    getString(R.string.alert_error_excute_, "Intent is null"), Toast.LENGTH_LONG)
                    .show();
        } else {
            try {
                super.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ActionExcutorActivity.this,
                        R.string.activity_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

}
