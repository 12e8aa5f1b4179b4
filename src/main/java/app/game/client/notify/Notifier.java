/*
 * Posts through the system NotificationManager with GameActivity.instance as the context.
 */
package app.game.client.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.belleria.war2victory.activity.GameActivity;

/**
 * Posts a system notification for a chat message: its icon, a title string and the text. Each
 * call replaces the previous one.
 */
public class Notifier {
    private static final String CHANNEL_ID = "chat";
    private static final int NOTIFICATION_ID = 6000;

    public static void show(int iconId, int titleId, String text) {
        GameActivity activity = GameActivity.instance;
        // With no activity there is no context, so the call returns without posting anything.
        if (activity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating one that already exists only
        // updates it, so doing it on every call is allowed, and the channel then takes the latest
        // title string as its name.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, activity.getString(titleId), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(activity, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(activity);
        }
        builder.setSmallIcon(iconId);
        builder.setContentTitle(activity.getString(titleId));
        builder.setContentText(text);
        // The notification is removed once the user taps it.
        builder.setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
