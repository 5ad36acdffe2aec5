/*
 * A started-only service that takes two actions by intent: SYNCHRONIZE_DOWNLOADS runs the sync
 * task, and CANCEL_DOWNLOAD deletes the download named by the intent's data URI through the
 * content resolver and tells any attached observer to stop it. Unknown or missing actions, and a
 * cancel without a data URI, are logged.
 */
package com.lorletix.mediadownloader;

import app.support.StringUtils;
import app.support.BinderUtils;
import app.support.AsyncUtils;
import app.support.SharedHelpers;
import app.support.NetworkThread;
import app.support.DownloadManager2;
import app.support.DownloadUris;
import app.support.DownloadObserver;
import app.support.ServiceStateTask;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;

public final class OmdService extends Service {
    public DownloadManager2 downloadStore;
    public NetworkThread downloadScheduler;
    public final Runnable syncRunnable = new ServiceStateTask(this);
    public final Handler handler = new Handler();

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is refused; clients must use startService with an action.
        Log.e("OmdService", "OmdService only supports intents");
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Built here so the content resolver is available; the cancel branch of onStartCommand
        // relies on it being set.
        DownloadManager2 downloadManager = new DownloadManager2(getContentResolver());
        this.downloadStore = downloadManager;
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        hashCode();
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            Iterator<String> it = AsyncUtils.keyIterator(bundle);
            while (it.hasNext()) {
                bundle.get(BinderUtils.nextKey(it));
            }
        }
        String action = intent.getAction();
        String str = null;
        if (action == null) {
            str = "No action specified.";
        } else if (action.equals("com.lorletix.mediadownloader.SYNCHRONIZE_DOWNLOADS")) {
            // Runs synchronously on the main thread, where onStartCommand is called.
            this.syncRunnable.run();
        } else if (action.equals("com.lorletix.mediadownloader.CANCEL_DOWNLOAD")) {
            Uri data = intent.getData();
            if (data != null) {
                DownloadManager2 downloadManager = this.downloadStore;
                // The row is removed even when no observer is attached; only stopping a running
                // transfer depends on the observer.
                downloadManager.contentResolver.delete(data, null, null);
                DownloadObserver downloadObserver = downloadManager.observer;
                if (downloadObserver != null) {
                    downloadObserver.cancelDownload(DownloadUris.getDownloadId(data));
                }
            } else {
                str = "com.lorletix.mediadownloader.CANCEL_DOWNLOAD needs a data URI.";
            }
        } else {
            str = StringUtils.concat("Unknown action: ", intent.getAction(), SharedHelpers.newStringBuilder());
        }
        if (str != null) {
            Log.e("OmdService", str);
        }
        // 2 is START_NOT_STICKY: if the process is killed, the service is not restarted until
        // another intent arrives.
        return 2;
    }
}
