/*
 * Bridges job completion to the job service: finishJob passes the stored job parameters and the
 * caller's reschedule flag to the service's jobFinished.
 */
package app.support;

import android.app.job.JobParameters;

import com.facebook.analytics2.logger.legacy.uploader.LollipopUploadService;

public final class JobCallback implements JobFinisher {
  public final LollipopUploadService service;
  public final JobParameters parameters;

  public JobCallback(JobParameters parameters, LollipopUploadService service) {
    this.service = service;
    this.parameters = parameters;
  }

  @Override
  public void finishJob(boolean reschedule) {
    JobParameters p = parameters;
    p.getJobId();
    service.jobFinished(p, reschedule);
  }
}
