/*
 * Singleton worker factory that builds a QuestUpdateWorker, with a fixed third argument of 0, only
 * for one exact class name and returns null for any other name.
 */
package app.support

import android.content.Context
import androidx.work.WorkerParameters
import com.lorletix.react.ota.QuestUpdateWorker

object QuestUpdateWorkerFactory : WorkerFactory() {
    override fun createWorker(
        context: Context,
        workerParameters: WorkerParameters,
        workerClassName: String
    ): WorkerResult? {
        // The match is an exact string comparison, so any other spelling of the class name yields
        // null.
        return if (workerClassName == "com.facebook.react.panelapp.ota.QuestUpdateWorker") {
            QuestUpdateWorker(
                context,
                workerParameters,
                0
            )
        } else null
    }

}
