/*
 * Handles Firebase Cloud Messaging traffic. An incoming message with a title and body becomes a
 * local notification that opens MainActivity with the body as the message extra, and each new
 * registration token goes to GCMPlugin.onRegistration. onMessageReceived takes its text from the
 * data payload first and falls back to the notification payload. sendNotification then derives a
 * notification id from the tag, builds the notification for the device's API level and posts it.
 * The static notificationCount is the only state kept between messages, and it lasts only as long
 * as the process.
 */
package com.galderex.ageofembattle.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galderex.ageofembattle.GCMPlugin;
import com.galderex.ageofembattle.MainActivity;
import com.galderex.ageofembattle.R;

import java.util.Map;

public class AOEFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "AOEFCMMessageService";
    /**
     * Static, so every instance of the service in the process shares it. It counts only untagged
     * notifications.
     */
    static int notificationCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            String messageTitle = data.get("title");
            String messageBody = data.get("body");
            String messageTag = data.get("tag");
            // A data message missing its title or body is dropped, while the tag may be null.
            if (messageTitle != null && messageBody != null) {
                sendNotification(messageTitle, messageBody, messageTag);
            }
        } else if (remoteMessage.getNotification() != null) {
            // The notification payload is used only when the data map is empty, so a message
            // carrying both uses just the data.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Title, body or tag may be null here, and they are passed on unchanged.
            sendNotification(notification.getTitle(), notification.getBody(), notification.getTag());
        }
    }

    @Override
    public void onNewToken(String s) {
        // Every refreshed token is forwarded at once, with no local storage here.
        GCMPlugin.onRegistration(s);
    }

    private void sendNotification(String title, String messageBody, String tag) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses a running MainActivity by finishing the activities above it, rather
            // than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("message", messageBody);
            intent.putExtras(bundle);
            int tag_id = 0;
            try {
                // A null tag passes this check and then throws on trim. That exception, like one
                // from a non-numeric tag, is caught and leaves tag_id at 0, which the block below
                // treats as untagged. A tag of " 42 " parses to 42.
                if (!"".equals(tag)) {
                    tag_id = Integer.parseInt(tag.trim());
                }
            } catch (Exception e) {

            }

            // A positive tag is the notification id, so a later message with the same tag replaces
            // the earlier one. Otherwise the per-process counter gives each message its own id,
            // 0, -1, -2 and so on, apart from the tags, starting again at 0 when the process restarts.
            if (tag_id <= 0) {
                tag_id = -notificationCount;
                notificationCount++;
            }

            // The notification id is the request code: each notification opens with its own message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, tag_id /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does nothing, so calling this on every
                // message keeps a single channel. IMPORTANCE_LOW posts without sound.
                String channelId = "my_channel_server";
                NotificationChannel channel = new NotificationChannel(channelId, "ace of empires 2",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                // The same pendingIntent serves as both the content intent and the full-screen
                // intent, and the notification dismisses itself when tapped.
                notification = new Notification.Builder(this).
                        setChannelId(channelId).
                        setContentTitle(title).
                        setContentText(messageBody).
                        setWhen(System.currentTimeMillis()).
                        setSmallIcon(R.drawable.push_icon).
                        setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon)).
                        setAutoCancel(true).setGroupSummary(false).
                        setGroup("group").
                        setContentIntent(pendingIntent).
                        setVisibility(Notification.VISIBILITY_PUBLIC).
                        setFullScreenIntent(pendingIntent, true).build();
            } else {
                NotificationCompat.Builder notificationBuilder;
                // The pre-Oreo path uses no channel and no large icon, and it adds grouping only
                // from Nougat on.
                notificationBuilder = new NotificationCompat.Builder(this/* Context */)
                        .setContentTitle(title)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(messageBody)
                        .setSmallIcon(R.drawable.push_icon)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder.setGroupSummary(false).setGroup("group");
                }
                notification = notificationBuilder.build();
            }
            // Posting with an id that is already showing replaces that notification, which is how
            // messages with equal positive tags collapse into one.
            notificationManager.notify(tag_id /* ID of notification */, notification);
        } catch (Exception e) {
            // A failure while building or posting drops the notification.
            Log.e(TAG, "sendNotification failed", e);
        }
    }
}
