// Stand-in for the FCM message (a push server's payload, not served here): read from the
// bundle as FCM delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;
    private String from;

    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle bundle) {
        Map<String, String> fields = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object v = bundle.get(key);
                String s = v == null ? null : String.valueOf(v);
                if ("from".equals(key)) {
                    from = s;
                } else if (key.startsWith(PREFIX)) {
                    fields.put(key.substring(PREFIX.length()), s);
                } else {
                    // All other keys go into data here, including message_type, collapse_key and
                    // keys starting with google., which FCM's getData leaves out.
                    data.put(key, s);
                }
            }
        }
        notification = fields.isEmpty() ? null : new Notification(fields);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final Map<String, String> fields;

        private Notification(Map<String, String> fields) {
            this.fields = fields;
        }

        public String getTitle() {
            return fields.get("title");
        }

        public String getBody() {
            return fields.get("body");
        }

        public String getTag() {
            return fields.get("tag");
        }
    }
}
