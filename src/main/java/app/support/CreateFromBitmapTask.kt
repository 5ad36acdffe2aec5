/*
 * Copies a bitmap's pixels into newly created shared memory and sends the memory, its size and
 * conversion settings to the bound service. It also registers a pending task under a fresh
 * conversion id so the reply can later be matched to the caller's callback. On any failure it
 * releases the mapping and memory and reports the error through the callback.
 */
package app.support

import android.graphics.Bitmap
import android.os.SharedMemory
import android.system.OsConstants
import android.util.Log
import java.nio.ByteBuffer

class CreateFromBitmapTask(
    val bitmap: Bitmap,
    val client: SpatialifyClient,
    val callback: (Bitmap?, Throwable?) -> Unit,
) : Runnable {

    override fun run() {
        val spatialifyClient = client
        val resultCallback = callback
        // Each call takes a new id from the client's counter, and the same id goes into
        // pendingTasks and the conversion_id field so the response can find its
        // SharedBitmapBuffer.
        spatialifyClient.counter += 1
        val localCounter = spatialifyClient.counter
        var sharedMemory: SharedMemory? = null
        var buffer: ByteBuffer? = null
        try {
            // Four bytes per pixel, so a 100 by 50 bitmap gives 20000 bytes here and a shared
            // buffer of 60000.
            val originalSizeBytes = bitmap.width * bitmap.height * 4
            // Three times the RGBA pixel size of the source bitmap
            val sharedBufferSize = originalSizeBytes + originalSizeBytes * 2
            sharedMemory = SharedMemory.create("spatialifyBuffer", sharedBufferSize)
            buffer = sharedMemory.map(OsConstants.PROT_READ or OsConstants.PROT_WRITE, 0, sharedBufferSize)
            // copyPixelsToBuffer writes starting at the buffer's position, so the pixels begin at
            // offset zero of the shared region.
            buffer.position(0)
            bitmap.copyPixelsToBuffer(buffer)
            // On success the mapping and SharedMemory are owned by this holder, which keeps them
            // open until SharedBitmapBuffer.cleanup runs; nothing here closes them.
            val cache = SharedBitmapBuffer(sharedMemory, spatialifyClient, buffer, resultCallback, bitmap.width, bitmap.height)
            val delayedTask = DelayedTask(cache, 11)
            spatialifyClient.pendingTasks[localCounter] = TaskWrapper(delayedTask)
            val width = bitmap.width
            val height = bitmap.height
            val bundle = CollectionUtils.newBundle()
            bundle.putParcelable("spatialify_buffer", sharedMemory)
            bundle.putInt("image_width", width)
            bundle.putInt("image_height", height)
            bundle.putString("referrer", spatialifyClient.context.packageName)
            bundle.putInt("conversion_id", localCounter)
            bundle.putInt("dilation", 8)
            bundle.putFloat("stereo_divergence", 1.0f)
            ContextUtils.sendBundle(bundle, spatialifyClient, 2)
        } catch (e: Exception) {
            Log.e(SpatialifyClient.TAG, "Error creating spatial bitmap", e)
            // Cleanup runs only on failure, and each resource is released only if it was created
            // before the exception.
            try {
                if (buffer != null) {
                    SharedMemory.unmap(buffer)
                }
                sharedMemory?.close()
            } catch (e2: Exception) {
                Log.e(SpatialifyClient.TAG, "Error during cleanup", e2)
            }
            // The caller receives a null bitmap together with the caught exception.
            callback.invoke(null, e)
        }
    }

    companion object {
        const val __redex_internal_original_name: String = "SpatialifyClient\$createFromBitmap\$4"
    }
}
