// Stand-in for the Firebase Cloud Messaging service (a push server, not served here): issues a
// token on first start and delivers each start intent's extras as a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessagingService";

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseInstanceId.getInstance().getToken() == null) {
            String token = "fcm-" + UUID.randomUUID();
            FirebaseInstanceId.setToken(token);
            Log.i(TAG, "issued token " + token);
            onNewToken(token);
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Log.i(TAG, "onStartCommand " + extras);
        if (intent != null) {
            onMessageReceived(new RemoteMessage(extras));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
