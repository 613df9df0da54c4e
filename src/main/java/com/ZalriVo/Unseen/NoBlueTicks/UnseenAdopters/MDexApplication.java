/*
 * Sets up process-wide services at startup. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate then installs a logging uncaught-exception handler, starts the Mobile Ads SDK and
 * registers the app's notification channel.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MDexApplication extends MultiDexApplication {

    /**
     * Code that posts notifications must use this same id to land in the channel created below.
     */
    private static final String CHANNEL_ID = "Unseen";

    @Override
    public void onCreate() {
        super.onCreate();

        // Uncaught exceptions on any thread are logged, then handed to the previous handler,
        // which ends the process as usual.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {

            // The tag joins "Error" with a stack frame of the handling thread, and the message is
            // the exception's localized message.
            Log.e("Error" + Thread.currentThread().getStackTrace()[2], e.getLocalizedMessage());
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, e);
            }
        });



        // The completion callback is empty, so startup goes on without waiting for the SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

      createNotification();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext so the secondary dex files are loaded before any class in
        // them is needed.
        MultiDex.install(this);
    }

    private void createNotification() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Unseen";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // With low importance, the channel's notifications show without sound. Creating a
            // channel whose id already exists leaves it in place.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


}
