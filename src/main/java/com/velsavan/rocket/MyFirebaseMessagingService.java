/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived logs the sender and payload and reads the message, image and AnotherActivity
 * keys from the data map. It downloads the image with getBitmapFromUrl and passes all three values
 * to sendNotification. sendNotification builds a notification that opens AndroidLauncher with the
 * AnotherActivity extra and shows the image as both large icon and big picture. It posts with id
 * 0, so a new message replaces the previous notification.
 */
package com.velsavan.rocket;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.geda.rocketpuzzle.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds only the latest message's image; each message overwrites it.
     */
    public Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // A missing key gives null. A null image URL makes the download fail, and the notification
        // then goes out with a null bitmap.
        String messageBody = remoteMessage.getData().get("message");
        String imageUrl = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");

        // Blocks until the download finishes or fails, before anything is posted.
        bitmap = getBitmapFromUrl(imageUrl);


        sendNotification(messageBody, bitmap, anotherActivity);
    }

    /**
     * Returns null on any failure (bad URL, network error, undecodable data) instead of throwing;
     * the connection, and with it the stream, is closed either way.
     */
    public Bitmap getBitmapFromUrl(String imageUrl){
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            return BitmapFactory.decodeStream(inputStream);
        }catch (Exception e){
            e.printStackTrace();

            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public final void sendNotification(String messageBody, Bitmap image, String anotherActivity) {
        Intent intent = new Intent(this, AndroidLauncher.class);
        // CLEAR_TOP brings an existing launcher activity forward and closes any activities above
        // it, instead of stacking another launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);

        int requestCode = 0;
        PendingIntent pendingIntent;
        // From API level S a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
        // there. Older levels use FLAG_ONE_SHOT, which lets the intent fire only once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		    pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_MUTABLE);
		} else {
		    pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		}

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setLargeIcon(image)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(messageBody)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; creating a channel whose id already exists reuses that
            // channel instead of adding another.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 replaces any notification this service posted before.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
