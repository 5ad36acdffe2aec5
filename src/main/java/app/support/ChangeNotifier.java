/*
 * Batches content-change notifications for the provider. A new URI is sent one second later on the
 * provider's handler unless the send is forced. A different URI that is still waiting is sent
 * first, so switching URIs does not drop it.
 */
package app.support;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;

import com.lorletix.mediadownloader.OmdProvider;

public final class ChangeNotifier implements Runnable {
    public Uri pendingUri;
    public final OmdProvider provider;

    public ChangeNotifier(OmdProvider omdProvider) {
        this.provider = omdProvider;
    }

    /**
     * A repeat of the URI already waiting is ignored unless forced. Example: notifyChange(false,
     * A) then notifyChange(false, B) within a second sends A at once and schedules B for one
     * second later.
     */
    public final synchronized void notifyChange(boolean forceSend, Uri downloadUri) {
        if (!downloadUri.equals(this.pendingUri) || forceSend) {
            OmdProvider omdProvider = this.provider;
            UriMatcher uriMatcher = OmdProvider.uriMatcher;
            Handler handler = omdProvider.handler;
            // The queued callback is removed before any direct run, so the same pending URI is not
            // also sent later by the handler.
            handler.removeCallbacks(this);
            if (this.pendingUri != null) {
                run();
            }
            this.pendingUri = downloadUri;
            if (forceSend) {
                run();
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    }

    @Override
    public final synchronized void run() {
        this.provider.getContext().getContentResolver().notifyChange(this.pendingUri, null);
        // Clearing the field lets the same URI be queued again and marks that nothing is waiting.
        this.pendingUri = null;
    }
}
