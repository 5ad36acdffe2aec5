/*
 * Each run brings the service's single download worker in line with the stored settings. When the
 * network flag is not true, it schedules SyncJobService to run once the required network is
 * available. When the service is active, it frees the worker slot if the worker's record is gone,
 * finished or cut off from the network, then starts a NetworkThread for the first eligible record
 * if the network flag is true. When the service is inactive, it cancels any worker.
 */
package app.support;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.lorletix.mediadownloader.OmdService;

import java.util.List;

public final class ServiceStateTask implements Runnable {
    public final OmdService service;

    public ServiceStateTask(OmdService omdService) {
        this.service = omdService;
    }

    @Override
    public final void run() {
        OmdService omdService = this.service;
        if (!Boolean.parseBoolean(omdService.downloadStore.getSetting(SettingKey.IS_NETWORK_ACTIVE))) {
            JobScheduler jobScheduler = (JobScheduler) omdService.getSystemService("jobscheduler");
            ComponentName componentName = new ComponentName(omdService, SyncJobService.class);
            // A fixed job id means each new schedule replaces the pending job instead of adding
            // another.
            jobScheduler.schedule(new JobInfo.Builder(1209194914, componentName).setRequiredNetworkType(2).build());
        }
        if (Boolean.parseBoolean(omdService.downloadStore.getSetting(SettingKey.IS_ACTIVE))) {
            if (omdService.downloadScheduler != null) {
                DownloadManager2 downloadManager2 = omdService.downloadStore;
                String str = omdService.downloadScheduler.record.downloadId;
                DownloadRecord downloadRecord = downloadManager2.getDownload(str);
                // The record was removed from the store, so the worker is stopped through its
                // cancelled flag and the slot is freed.
                if (downloadRecord == null) {
                    omdService.downloadScheduler.cancelled.getAndSet(true);
                    omdService.downloadScheduler = null;
                } else {
                    Integer status = downloadRecord.status;
                    SettingKey settingKey = SettingKey.IS_NETWORK_ACTIVE;
                    boolean networkActive = Boolean.parseBoolean(omdService.downloadStore.getSetting(settingKey));
                    if (status == ConfigDefaults.MEDIA1 || status == ConfigDefaults.STATUS_DONE || !networkActive) {
                        // A record reads COMPLETE once its first track is done, while its worker
                        // goes on with the next, so only a worker cut off from the network stops.
                        if (!networkActive) {
                            omdService.downloadScheduler.cancelled.getAndSet(true);
                        }
                        // Freeing the slot here lets the block below choose another record in the
                        // same run.
                        omdService.downloadScheduler = null;
                    }
                }
            }
            // A new worker starts only when no worker holds the slot and the network flag is true;
            // a worker kept above blocks any new start.
            if (omdService.downloadScheduler == null && Boolean.parseBoolean(omdService.downloadStore.getSetting(SettingKey.IS_NETWORK_ACTIVE))) {
                DownloadManager2 manager = omdService.downloadStore;
                List<DownloadRecord> queryAll = DownloadManager2.queryAll(manager);
                // Records rejected by StaleRecordFilter are dropped; the rest are sorted by
                // RecordComparator, and the first one becomes the new job.
                queryAll.removeIf(new StaleRecordFilter(manager));
                if (!queryAll.isEmpty()) {
                    queryAll.sort(new RecordComparator(manager, 5));
                    DownloadRecord downloadJob = (DownloadRecord) CommonUtils.getFirstElement(queryAll);
                    if (downloadJob != null) {
                        omdService.downloadScheduler = new NetworkThread(omdService.getApplicationContext(), omdService.handler, omdService.downloadStore, downloadJob, this);
                        omdService.downloadScheduler.start();
                    }
                }
            }
        } else if (omdService.downloadScheduler != null) {
            omdService.downloadScheduler.cancelled.getAndSet(true);
            omdService.downloadScheduler = null;
        }
    }
}
