/*
 * Keeps the app's notification in step with other apps' notifications. When the service connects,
 * a background thread lists every installed package except this app's own and limits the service
 * to notification-state-change events from those packages. Each such event then calls
 * NotificationService.refresh with the service as context.
 */
package com.mivavan.onetap.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.PackageInfo;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

public class NotificationAccessibilityService extends AccessibilityService {
    /**
     * Static list shared by every instance. Each reLoad clears and refills it, so it holds the
     * packages installed at the last load.
     */
    private static ArrayList<String> PACKAGE_NAMES = new ArrayList<String>();

    public void reLoad() {
        new Thread() {
            @Override
            public void run() {
                List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(0);
                PACKAGE_NAMES.clear();
                for (PackageInfo pkgInfo : pkgList) {
                    // The app's own package is left out, so its own notifications raise no events
                    // here.
                    if (!pkgInfo.packageName.equals(getPackageName()))
                        PACKAGE_NAMES.add(pkgInfo.packageName);
                }

                AccessibilityServiceInfo info = new AccessibilityServiceInfo();
                info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
                info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
                // Events of this type are delivered at most once per 500 ms.
                info.notificationTimeout = 500;
                // Events come only from packages in this array, which is fixed at load time. A
                // package installed later is not covered until reLoad runs again.
                info.packageNames = PACKAGE_NAMES.toArray(new String[PACKAGE_NAMES.size()]);
                setServiceInfo(info);
            }
        }.start();

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        //only grab the events of notification state changed
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            NotificationService.refresh(this);
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {
        reLoad();
    }
}
