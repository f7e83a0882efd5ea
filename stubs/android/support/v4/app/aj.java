package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * The obfuscated name of support-v4's NotificationCompat; aj.d is its Builder, each call handed on
 * to the real one.
 */
public final class aj {

    private aj() {
    }

    public static class d {
        private final NotificationCompat.Builder builder;

        public d(Context context) {
            builder = new NotificationCompat.Builder(context);
        }

        /** setWhen */
        public d a(long when) { builder.setWhen(when); return this; }
        /** setTicker */
        public d a(CharSequence ticker) { builder.setTicker(ticker); return this; }
        /** setSmallIcon */
        public d a(int icon) { builder.setSmallIcon(icon); return this; }
        /** setLargeIcon */
        public d a(Bitmap icon) { builder.setLargeIcon(icon); return this; }
        /** setContentIntent */
        public d a(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        /** setContentText */
        public d b(CharSequence text) { builder.setContentText(text); return this; }
        /** setAutoCancel */
        public d b(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        /** setDefaults */
        public d b(int defaults) { builder.setDefaults(defaults); return this; }
        /** setContentTitle */
        public d c(CharSequence title) { builder.setContentTitle(title); return this; }
        /** build */
        public Notification a() { return builder.build(); }
    }
}
