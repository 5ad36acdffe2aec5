/*
 * An abstract class with one abstract method, so each subclass supplies only its name-to-worker
 * mapping.
 */
package app.support

import android.content.Context
import androidx.work.WorkerParameters

/** Creates workers by class name; null leaves the name to another factory. */
abstract class WorkerFactory {
  abstract fun createWorker(
      context: Context,
      workerParameters: WorkerParameters,
      workerClassName: String
  ): WorkerResult?
}
