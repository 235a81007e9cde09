/*
 * Robolectric tests of the Android entry points around the game. An alarm broadcast and a push
 * message each post a notification whose tap intent opens AndroidLauncher, and a WorkManager
 * request runs MyWorker to success. Each component is reached through the framework (a broadcast,
 * a service start command, an enqueued work request) rather than by calling its methods. The
 * posted notifications are then read back by id from the shadowed NotificationManager. deliver is
 * the shared path for both push tests, and the picture test serves a real PNG from a loopback HTTP
 * server so the fetch can succeed.
 */
package com.velsavan.rocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.geda.rocketpuzzle.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AndroidEntryTest {
    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theAlarmBroadcastPostsANotificationThatOpensTheGameWithItsId() {
        context.sendBroadcast(new Intent(context, AlarmReceiver.class)
                .putExtra("header", "Gift").putExtra("content", "Come back").putExtra("id", 7));
        // Broadcasts are dispatched on the main looper, so idling it runs the receiver before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm's notification is expected under id 1, while the push path in deliver reads id
        // 0.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("channel-01", notification.getChannelId());
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent unwraps the PendingIntent, so its target class and extras can be checked
        // directly.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("id", -1));

        // This broadcast carries no "id" and reuses notification id 1, replacing the first. The
        // open intent must still hold an "id" extra of 0, since the -1 default given below would
        // otherwise come back.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra("header", "Gift"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent().getIntExtra("id", -1));
    }

    Notification deliver(String image) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        // Confirms the manifest routes the messaging action to MyFirebaseMessagingService. get(0)
        // throws if no service matches.
        assertEquals(MyFirebaseMessagingService.class.getName(),
                context.getPackageManager().queryIntentServices(message, 0).get(0).serviceInfo.name);
        // "message" becomes the title, "image" is the picture URL to fetch, and "AnotherActivity"
        // is expected to be forwarded into the open intent.
        message.putExtra("from", "sender").putExtra("message", "New levels").putExtra("image", image)
                .putExtra("AnotherActivity", "shop");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The notification is read as soon as startCommand returns, so posting it, including the
        // picture fetch, has to finish within that call.
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void aPushMessagePostsItsTextAndPictureAndOpensTheGame() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The chest PNG from the app's assets is copied into memory so the server can answer with
        // real image bytes.
        try (InputStream in = context.getAssets().open("Atlas/chest.png")) {
            in.transferTo(png);
        }
        // Port 0 lets the system pick a free port on the loopback address, and backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/picture.png", exchange -> {
            // The response length is the exact byte count, so the body is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        Notification notification;
        try {
            notification = deliver("http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png");
        } finally {
            server.stop(0);
        }
        assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE));
        // The fetched image is expected both as the large icon and as the expanded picture.
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        // Push notifications use their own small icon, unlike the alarm's launcher icon.
        assertEquals(R.drawable.ic_stat_ic_notification, notification.getSmallIcon().getResId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals("shop", open.getStringExtra("AnotherActivity"));
    }

    @Test
    public void aPictureThatCannotBeFetchedIsLeftOut() {
        // Nothing is expected to listen on port 1, so the fetch fails. The notification is still
        // posted with its title but with no large icon.
        Notification notification = deliver("http://127.0.0.1:1/missing.png");
        assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.getLargeIcon());
    }

    @Test
    public void workManagerRunsTheWorkerToSuccess() throws Exception {
        // WorkManager has to be initialised before getInstance. The single-thread executor runs
        // the worker off the test thread, which is why the state is polled.
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(MyWorker.class);
        // get() here waits only for the enqueue operation to finish, not for the work itself.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        WorkInfo.State state = null;
        // Polls up to 100 times at 50 ms, about 5 s in all, and idles the main looper each time so
        // callbacks posted there run. It stops as soon as the state is SUCCEEDED.
        for (int i = 0; i < 100 && state != WorkInfo.State.SUCCEEDED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            state = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
        // The worker is expected to log at least once under the tag "MyWorker".
        assertFalse(org.robolectric.shadows.ShadowLog.getLogsForTag("MyWorker").isEmpty());
    }
}
