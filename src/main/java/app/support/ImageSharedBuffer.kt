/*
 * Maps shared memory read-write as an image buffer and reports success to a callback on the given
 * dispatcher.
 */
package app.support

import android.os.SharedMemory
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ImageSharedBuffer(
    val sharedMemory: SharedMemory,
    private val callback: (Boolean) -> Unit,
    private val scope: CoroutineDispatcher
) {
    /**
     * Fails with IllegalStateException below 1341621 bytes, before init runs, so in that case the
     * callback never fires.
     */
    val imageBuffer: ByteBuffer = sharedMemory.mapReadWrite().also { buf ->
        check(buf.capacity() >= 1341621) {
            "Invalid image buffer size. Required: 1341621, " +
                    "Available: ${buf.remaining()}"
        }
    }

    init {
        CoroutineScope(scope).launch { callback(true) }
    }
}
