// Stand-in for androidx.core's NotificationCompat (served only as an AAR with resources):
// hands on to the platform Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder b;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            b.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            b.setContentText(text);
            return this;
        }

        public Builder setWhen(long when) {
            b.setWhen(when);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            b.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            b.setContentIntent(intent);
            return this;
        }

        public Builder setGroupSummary(boolean summary) {
            b.setGroupSummary(summary);
            return this;
        }

        /**
         * Calls the platform builder directly, so grouping needs API 20 here, while the AndroidX
         * class applies it only where supported.
         */
        public Builder setGroup(String key) {
            b.setGroup(key);
            return this;
        }

        public Notification build() {
            return b.build();
        }
    }
}
