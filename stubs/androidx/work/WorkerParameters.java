// Stand-in for androidx.work.WorkerParameters (WorkManager is not served as a jar): the parameters
// of one worker run, handed to a WorkerFactory.
package androidx.work;

/**
 * This stub holds nothing, unlike WorkManager's class, which carries the run's id and input data.
 */
public final class WorkerParameters {
}
