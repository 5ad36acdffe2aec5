package app.support

import android.content.Context
import androidx.work.WorkerParameters

/** A background worker that a WorkerFactory creates by class name. */
abstract class WorkerResult(val context: Context, val workerParameters: WorkerParameters)
