/*
 * Compares the URI a change was reported for with the registered URI and tells the listener:
 * onUpdated when they match, otherwise onFailure with a reason read from the changed URI's path.
 */
package app.support;

import android.net.Uri;

public final class ConfigChangeTask implements Runnable {
    public static final String __redex_internal_original_name = "MobileConfigBaseClient$3";
    public final ConfigStore2 config;
    public final Uri registeredUri;
    public final Uri changedUri;
    public final ConfigListener2 listener;

    public ConfigChangeTask(final Uri registeredUri, final Uri changedUri, final ConfigStore2 config, final ConfigListener2 listener) {
        this.config = config;
        this.registeredUri = registeredUri;
        this.changedUri = changedUri;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Uri registeredUri = this.registeredUri;
        Uri changedUri = this.changedUri;
        // Uri.equals returns false for a null changedUri, so a null change falls through to the
        // null_uri reason below.
        if (registeredUri.equals(changedUri)) {
            listener.onUpdated();
            return;
        }
        // Derive the failure reason from the changed URI's path segments
        String reason;
        if (changedUri == null) {
            reason = "null_uri";
        } else {
            String path = changedUri.getPath();
            if (path == null) {
                reason = "null_path";
            } else {
                String[] segments = path.split("/");
                // The path starts with a slash, so split gives an empty first element: /timeout/x
                // yields timeout, and /dynamic_error/a/b yields b.
                reason = segments[1];
                if (reason.equals("dynamic_error")) {
                    reason = segments[3];
                }
            }
        }
        listener.onFailure(reason);
    }
}
