/*
 * Runs startup work selected by caseIndex; only case 19 does anything, creating the models
 * directory along with any missing parents.
 */
package app.support

import android.app.Application
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that the application launches at start; caseIndex picks the body. Case 19 gets
 * the Spatialify models directory under the app's external files ready.
 */
class SpatialifyCoroutine(
    val app: Application,
    val completion: Continuation<Unit>?,
    val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (caseIndex) {
      19 -> {
        // Without external storage there is nothing to create, so it returns quietly.
        val externalDir = app.getExternalFilesDir(null) ?: return
        // An existing directory is left as it is.
        File(externalDir, "spatialify/models/").mkdirs()
      }
    }
  }
}
