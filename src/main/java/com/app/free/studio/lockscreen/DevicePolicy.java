package com.app.free.studio.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin with the force-lock policy, so the auto-lock can call lockNow.
 */
public class DevicePolicy extends DeviceAdminReceiver {
}
