/*
 * Watches one registered config URI. On each change notification it passes the registered URI, the
 * changed URI, the store and the listener to a ConfigChangeTask run through AsyncUtils.execute,
 * which picks between update and failure.
 */
package app.support;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ConfigUriObserver extends ContentObserver {
    public final ConfigStore2 config;
    public final Uri uri;
    public final ConfigListener2 listener;

    public ConfigUriObserver(final Uri uri, Handler handler, final ConfigStore2 config, final ConfigListener2 listener) {
        super(handler);
        this.config = config;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        ConfigStore2 config = this.config;
        super.onChange(selfChange);
        Uri registeredUri = this.uri;
        ConfigListener2 listener = this.listener;
        AsyncUtils.execute(new ConfigChangeTask(registeredUri, uri, config, listener));
    }
}
