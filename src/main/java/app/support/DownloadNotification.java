/*
 * Holds the builder so the notifier can finish configuring it; build returns a new Notification on
 * each call.
 */
package app.support;

import android.app.Notification;

/** A download notification being built. */
public final class DownloadNotification {
    public final Notification.Builder builder;

    public DownloadNotification(Notification.Builder builder) {
        this.builder = builder;
    }

    public final Notification build() {
        return this.builder.build();
    }
}
