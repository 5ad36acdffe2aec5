/*
 * Turns a content change notification into a targeted refetch: each onChange asks the owner's
 * ParamsFetcher to refetch only the one param name this observer was built for, tagged with
 * FetchSource.CONTENT_OBSERVER.
 */
package app.support;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ConfigChangeObserver extends ContentObserver {
    public final String paramName;
    public final ObserverListener listener;

    public ConfigChangeObserver(Handler handler, ObserverListener listener, String paramName) {
        super(handler);
        this.paramName = paramName;
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // The changed uri is ignored, and the set passed on always holds exactly paramName.
        super.onChange(selfChange);
        ObserverListener listener = this.listener;
        String paramName = this.paramName;
        ParamsFetcher fetcher = listener.owner.fetchers.fetcher;
        java.util.Set names = java.util.Collections.singleton(paramName);
        fetcher.requestFetch(FetchSource.CONTENT_OBSERVER, names);
    }
}
