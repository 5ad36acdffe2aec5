package app.support

import android.os.ParcelFileDescriptor
import android.os.SharedMemory
import java.io.FileInputStream

/**
 * Manages a shared memory buffer for reading headpose data from another process.
 */
internal class SharedMemoryReader(
    val descriptor: ParcelFileDescriptor,
    val sharedMemory: SharedMemory
) {
    /**
     * Volatile so the read loop sees a close made from another thread.
     */
    @Volatile var closed: Boolean = false

    /* Memory-mapped ByteBuffer for reading data from the producer. */
    val buffer: java.nio.ByteBuffer = sharedMemory.mapReadWrite().order(java.nio.ByteOrder.nativeOrder())

    /* InputStream from ParcelFileDescriptor for blocking reads of the signal. */
    val inputStream: FileInputStream = FileInputStream(descriptor.fileDescriptor)

    fun close() {
        if (closed) return
        closed = true
        // Each resource is released on its own; failures are ignored
        try {
            inputStream.close()
        } catch (e: Exception) {
        }
        try {
            descriptor.close()
        } catch (e: Exception) {
        }
        try {
            // The buffer must not be touched after this; readers check closed first.
            SharedMemory.unmap(buffer)
        } catch (e: Exception) {
        }
    }
}
