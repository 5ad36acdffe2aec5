/*
 * Cancels one notification of the foreground service; the service's A00 notification manager is
 * read only when run executes, and the stored id is then cancelled on it.
 */
package app.support;

import android.app.NotificationManager;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundCancelRunnable implements Runnable {
  public final SystemForegroundService service;
  public final int notificationId;

  public ForegroundCancelRunnable(SystemForegroundService service, int notificationId) {
    this.service = service;
    this.notificationId = notificationId;
  }

  @Override
  public void run() {
    SystemForegroundService foregroundService = service;
    NotificationManager manager = foregroundService.A00;
    int id = notificationId;
    manager.cancel(id);
  }
}
