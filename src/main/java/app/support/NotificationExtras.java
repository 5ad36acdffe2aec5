/*
 * Builds a nested bundle from the fields and stores it under vrshell_extras in the builder's
 * extras. It returns the same builder so calls can chain.
 */
package app.support;

import android.app.Notification;
import android.os.Bundle;

/** The VR shell's fields of a notification, written into its extras. */
public final class NotificationExtras implements Notification.Extender {
    public boolean persistent;
    public boolean soundEnabled;
    public String notificationType;
    public Integer duration;
    public String mediaUri;
    public String appIconUri;

    public NotificationExtras(int flags) {}

    @Override
    public Notification.Builder extend(Notification.Builder builder) {
        Bundle extras = new Bundle();
        // The two flags are always written, false by default, while the other keys appear only
        // when set.
        extras.putBoolean("persistent", persistent);
        extras.putBoolean("sound_enabled", soundEnabled);
        if (notificationType != null) {
            extras.putString("notification_type", notificationType);
        }
        if (duration != null) {
            extras.putInt("duration", duration);
        }
        if (mediaUri != null) {
            extras.putString("media_uri", mediaUri);
        }
        if (appIconUri != null) {
            extras.putString("app_icon_uri", appIconUri);
        }
        // Extending twice replaces the earlier bundle rather than merging with it.
        builder.getExtras().putBundle("vrshell_extras", extras);
        return builder;
    }
}
