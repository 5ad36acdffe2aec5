/*
 * Holds the work database and the task executor; the static initializer calls Logger.tagged once,
 * when the class loads.
 */
package app.support;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater implements ProgressUpdater {

  static {
    Logger.tagged("WorkProgressUpdater");
  }

  public final WorkDatabase database;
  public final TaskExecutor taskExecutor;

  public WorkProgressUpdater(WorkDatabase database, TaskExecutor taskExecutor) {
    this.database = database;
    this.taskExecutor = taskExecutor;
  }
}
