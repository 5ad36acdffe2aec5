/*
 * Keeps the shared memory, its mapped buffer, the caller's callback and the image size together
 * for one bitmap conversion that is still in progress.
 */
package app.support

import android.graphics.Bitmap
import android.os.SharedMemory
import android.util.Log
import java.nio.ByteBuffer

class SharedBitmapBuffer(
    val sharedMemory: SharedMemory,
    val client: SpatialifyClient,
    val buffer: ByteBuffer,
    val callback: (Bitmap?, Throwable?) -> Unit,
    val width: Int,
    val height: Int,
) {

    companion object {
        /**
         * Unmaps the buffer before closing the SharedMemory; any error is logged and not passed on
         * to the caller.
         */
        fun cleanup(sharedBuffer: SharedBitmapBuffer) {
            try {
                SharedMemory.unmap(sharedBuffer.buffer)
                sharedBuffer.sharedMemory.close()
            } catch (e: Exception) {
                Log.e(SpatialifyClient.TAG, "Error during SharedMemory cleanup", e)
            }
        }
    }
}
