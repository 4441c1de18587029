// Stand-in for the support library's NotificationCompat (obfuscated android.support.v4.a.y): its
// builder y.c hands each call on to the framework's Notification.Builder. From Android 8 a
// notification needs a channel, so the builder posts on one default channel it creates.
package android.support.v4.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class y {
    public static final String DEFAULT_CHANNEL_ID = "default";

    public static class c {
        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public c(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(context, DEFAULT_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** small icon */
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** content title */
        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** content text */
        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** auto cancel */
        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** content intent */
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
