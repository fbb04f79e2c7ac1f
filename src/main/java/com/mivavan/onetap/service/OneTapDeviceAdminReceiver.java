package com.mivavan.onetap.service;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Device admin with the force-lock policy (res/xml/device_admin.xml), used to lock the screen.
 */
public class OneTapDeviceAdminReceiver extends DeviceAdminReceiver {

    public static class DeviceAdminHelper {

        private final DevicePolicyManager mPolicyManager;
        private final ComponentName mAdmin;

        private DeviceAdminHelper(Context context) {
            mPolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            mAdmin = new ComponentName(context, OneTapDeviceAdminReceiver.class);
        }

        public static DeviceAdminHelper getInstance(Context context) {
            return new DeviceAdminHelper(context);
        }

        public boolean isDeviceAdmin() {
            return mPolicyManager.isAdminActive(mAdmin);
        }

        /**
         * Opens the system screen that asks the user to make this app a device admin.
         */
        public void requestDiviceAdmin(Activity activity) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdmin);
            activity.startActivity(intent);
        }

        /**
         * Does nothing while the app is not a device admin.
         */
        public void lockScreen(Context context) {
            if (isDeviceAdmin()) {
                mPolicyManager.lockNow();
            }
        }
    }
}
