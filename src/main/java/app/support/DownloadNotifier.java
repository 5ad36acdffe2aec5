/*
 * Posts and cancels download notifications on a low-importance channel created in the constructor.
 * createNotification builds either an ongoing progress notification or a dismissable finished one.
 * setProgress posts the ongoing form, titled with the download id, and notifyDownloadDone cancels
 * it by the same tag and id.
 */
package app.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Notifications of the downloads, posted with the package name as tag and the hash of the
 * download's content URI as id.
 */
public final class DownloadNotifier {
    public static final String CHANNEL_ID = "downloads";
    public final Context context;
    public final NotificationManager notificationManager;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second channel, so every
        // notifier construction can make this call.
        this.notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
    }

    /** progress is 0..1; an auto-dismissed notification is a finished one and shows no bar. */
    public static DownloadNotification createNotification(DownloadNotifier notifier, String title, String text, float progress, boolean autoDismiss) {
        Notification.Builder builder = new Notification.Builder(notifier.context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoDismiss)
                .setOngoing(!autoDismiss);
        if (!autoDismiss) {
            // progress is scaled to a percent and truncated, so 0.457 gives 45 of 100. Values
            // outside 0..1 are passed on unchanged.
            builder.setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, (int) (progress * 100), false);
        }
        return new DownloadNotification(builder);
    }

    public final void setProgress(DownloadRecord record, float progress) {
        Notification notification = createNotification(this, record.downloadId, null, progress, false).build();
        // The content URI's hash keys the notification, so each download keeps one notification
        // that later calls replace.
        this.notificationManager.notify(this.context.getPackageName(), record.contentUri.hashCode(), notification);
    }

    /** Takes the progress notification away, e.g. after a failure. */
    public final void notifyDownloadDone(DownloadRecord record) {
        this.notificationManager.cancel(this.context.getPackageName(), record.contentUri.hashCode());
    }
}
