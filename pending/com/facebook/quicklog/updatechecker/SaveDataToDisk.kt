/*
 * Flushes UpdateState.repository with FlushMarker on the IO dispatcher, suspending the caller
 * until the flush returns.
 */
package com.facebook.quicklog.updatechecker

import app.support.FlushMarker
import app.support.UpdateState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveDataToDisk() {
    withContext(Dispatchers.IO) { UpdateState.repository.flush(FlushMarker) }
}
