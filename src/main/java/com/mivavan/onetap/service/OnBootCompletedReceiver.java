/*
 * On any broadcast it receives, restarts the notification service if its saved running flag is
 * set.
 */
package com.mivavan.onetap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationService.checkRunning(context);
    }
}
