package app.support;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.concurrent.Executor;

/**
 * Receives the download manager's completion broadcasts and settles the subscriber's promise with
 * its file's path once the download succeeded, or rejects it when it failed.
 */
public final class DownloadCallbacks extends BroadcastReceiver {
    /** The outcome is handed over on the receiver's thread. */
    public static final Executor DEFAULT_SCHEDULER = Runnable::run;
    public static final Object DEFAULT_CONFIG = null;

    public final ResultSubscriber subscriber;
    public CallbackHandler handler;
    /** The subscriber's own download; the broadcasts of other downloads are not for it. */
    public volatile long downloadId = -1;

    public DownloadCallbacks(ResultSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != downloadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int status = DownloadManager.STATUS_FAILED;
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        final int finalStatus = status;
        boolean done = status == DownloadManager.STATUS_SUCCESSFUL && BinderUtils.isNonEmpty(subscriber.path);
        Runnable settle = () -> {
            if (done) {
                subscriber.promise.resolve(subscriber.path);
            } else {
                subscriber.promise.reject("DOWNLOAD_FAILED", "Download " + id + " failed with status " + finalStatus);
            }
        };
        (handler != null ? handler.scheduler : DEFAULT_SCHEDULER).execute(settle);
    }
}
