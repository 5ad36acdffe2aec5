/*
 * Job scheduled by ServiceStateTask while the network flag is off. When the job runs, it sets the
 * is_network_active setting to true through DownloadManager2.
 */
package app.support;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class SyncJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters parameters) {
        new DownloadManager2(getContentResolver()).setSetting(SettingKey.IS_NETWORK_ACTIVE, "true");
        // Returning false tells JobScheduler the work has already finished.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters parameters) {
        return false;
    }
}
