/*
 * Turns each received broadcast into a high-importance notification titled and worded from its
 * "header" and "content" extras. onReceive hands the intent to showNotification, which ensures the
 * channel exists, builds the notification and posts it, so tapping opens AndroidLauncher with the
 * broadcast's "id".
 */
package com.velsavan.rocket;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.geda.rocketpuzzle.R;

public class AlarmReceiver extends BroadcastReceiver {

    public void showNotification(Context context, String header, String content, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs an existing channel; re-creating one with the
            // same id is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("channel-01", "Gift Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel-01").setSmallIcon(R.mipmap.ic_launcher).setContentTitle(header).setAutoCancel(true).setContentText(content);

        // It adds the OnClick to the Notification
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent activity = new Intent(context, AndroidLauncher.class);
        // A missing "id" extra becomes 0.
        activity.putExtra("id", intent.getIntExtra("id", 0));
        // An AndroidLauncher already on top is reused rather than stacked again.
        activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        stackBuilder.addNextIntent(activity);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras the latest call overwrites.
        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id 1 replaces any earlier notification instead of adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TEST", "TEST");
        showNotification(context, intent.getStringExtra("header"), intent.getStringExtra("content"), intent);
    }
}
