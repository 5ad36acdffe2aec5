/*
 * Waits timeoutMs on the IO dispatcher, then writes the update data to disk through
 * saveDataToDisk. Any Exception is logged and not rethrown.
 */
package com.facebook.quicklog.updatechecker

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val TAG = "ArtifactUpdateChecker"

suspend fun autoUpdateRepository(timeoutMs: Long) {
    withContext(Dispatchers.IO) {
        try {
            delay(timeoutMs)
            saveDataToDisk()
            Log.i(TAG, "autoUpdateRepository()")
        } catch (e: Exception) {
            Log.e(TAG, "autoUpdateRepository()", e)
        }
    }
}
