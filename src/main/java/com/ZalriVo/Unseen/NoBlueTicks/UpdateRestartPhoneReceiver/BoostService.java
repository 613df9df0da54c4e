/*
 * Runs when the device finishes booting or the app package is replaced, and forces the system to
 * reconnect the app's notification listener service. It disables and then re-enables the listener
 * component without killing the app. On Android N and later it also asks the system to rebind the
 * listener.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UpdateRestartPhoneReceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.UnseenNotificationReader.GetNotificationService;

public class BoostService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and a null action matches neither check.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {

            // Toggle the listener component off and on so the system binds it again
            PackageManager pm=context.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(context, GetNotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, GetNotificationService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // requestRebind exists only from API 24; older devices get only the disable/enable
            // toggle above.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind( new ComponentName(context, GetNotificationService.class));
            }
        }
    }
}
