/*
 * Registers the receiver for ACTION_DOWNLOAD_COMPLETE. RECEIVER_EXPORTED lets the system download
 * manager, which runs in another process, deliver the broadcast.
 */
package app.support;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

/** Registers a download receiver for the download manager's completion broadcasts. */
public final class DownloadLinker {
    private DownloadLinker() {}

    public static void link(Context context, DownloadCallbacks receiver) {
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED);
    }
}
