/*
 * Foreground service that posts a persistent notification as soon as it is created, so the process
 * keeps running. On API 26 and later it first creates a notification channel; on older versions it
 * builds the notification directly. It cannot be bound and keeps the default start behavior.
 */
package com.miterix.milo.milo.other;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.miterix.milo.milo.AppResources;

public class MiloService extends Service {
    @Override
    public void onCreate() {
        Log.e("MiloService", "MiloService");
        super.onCreate();
        // From API 26 every notification needs a channel, hence the split.
        if (Build.VERSION.SDK_INT >= 26) {
            startChannelForeground();
        } else {
            final Notification notification = new Notification.Builder(getApplicationContext())
                    .setContentText("To receive a message, do not close it")
                    .setSmallIcon(AppResources.DrawableIds.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // startForeground needs a non-zero notification ID: 1 here and 10000 on the channel
            // path.
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return from Service is START_STICKY for current target SDKs, so the system
        // recreates the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is only ever started.
        return null;
    }

    @RequiresApi(api = 26)
    private void startChannelForeground() {
        // Importance can only be set in code before createNotificationChannel, so
        // setImportance(HIGH) replaces the NONE passed to the constructor because it comes first;
        // the builder must use this same channel ID.
        NotificationChannel notificationChannel = new NotificationChannel("com.whh.milo.Miloservice", "MiloService", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.enableLights(true);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        // Create service notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.whh.milo.Miloservice")
                .setSmallIcon(AppResources.DrawableIds.ic_launcher)
                .setContentTitle("MiloMatchDialog").setContentText("To receive a message, do not close it")
                .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(false)
                .setContentIntent(null)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        // The notification cannot be auto-cancelled and has no content intent, so tapping it opens
        // nothing.
        final Notification notification = builder.build();
        // Both paths end in startForeground with a notification built just before it.
        startForeground(10000, notification);
    }
}
