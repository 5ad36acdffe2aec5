/*
 * Holds the latest eye positions, viewport and panel version read from a shared memory slot
 * through a SharedMemoryReader. updateFromBuffer pulls the current slot into these fields, and
 * HeadposeReadLoop also writes them directly. close releases the reader and clears the positions
 * and viewport.
 */
package app.support

import android.os.ParcelFileDescriptor
import android.os.SharedMemory
import android.util.Log

/**
 * Reads headpose data from shared memory.
 */
class SharedMemoryHeadposeProvider(
    descriptor: ParcelFileDescriptor,
    sharedMemory: SharedMemory
) : HeadposeSource {
    internal val reader = SharedMemoryReader(descriptor, sharedMemory)

    var eyePositions: EyePositions? = null
        internal set
    var viewportSize: ViewportSize? = null
        internal set
    // The version of the panel the headpose is valid on.
    var panelVersion: Int = 0
        internal set
    var lastTimestamp: Long = 0L
        internal set
    /**
     * Volatile so that a close on another thread is seen by the read loop's checks.
     */
    @Volatile var closed = false
        private set

    fun updateFromBuffer() {
        try {
            val r = reader
            if (r.closed) return
            val buf = r.buffer

            val currentSequence = buf.getInt(4)
            buf.putInt(8, currentSequence)

            // Same layout as in HeadposeReadLoop: index 2 gives offset 192, with flags at 192 and
            // the timestamp at 200.
            val offset = 64 + currentSequence * 64
            val flags = buf.getInt(offset)

            if ((flags and 2) != 0) {
                val left_x = buf.getFloat(offset + 16)
                val left_y = buf.getFloat(offset + 20)
                val left_z = buf.getFloat(offset + 24)
                val right_x = buf.getFloat(offset + 28)
                val right_y = buf.getFloat(offset + 32)
                val right_z = buf.getFloat(offset + 36)
                val viewport_width = buf.getFloat(offset + 40)
                val viewport_height = buf.getFloat(offset + 44)
                val panel_version = buf.getInt(offset + 48)

                val timestamp = buf.getLong(offset + 8)
                val isLeftEye = (flags and 1) != 0

                // A slot whose timestamp equals lastTimestamp is skipped, so repeated calls on an
                // unchanged slot store nothing.
                if (timestamp != lastTimestamp) {
                    lastTimestamp = timestamp

                    // Only slots with flag bit 1 replace positions, viewport and panel version;
                    // other slots just advance lastTimestamp.
                    if (isLeftEye) {
                        eyePositions = EyePositions(
                            leftEyeX = left_x, leftEyeY = left_y, leftEyeZ = left_z,
                            rightEyeX = right_x, rightEyeY = right_y, rightEyeZ = right_z
                        )
                        viewportSize = ViewportSize(viewport_width, viewport_height)
                        panelVersion = panel_version
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("SharedMemoryHeadposeProvider", "Error reading headpose data from SharedMemory", e)
        }
    }

    /**
     * Runs once, and later calls return at once. panelVersion and lastTimestamp keep their values,
     * while the cleared fields make updateParallax return false.
     */
    fun close() {
        if (closed) return
        closed = true
        try {
            reader.close()
        } catch (e: Exception) {
            Log.e("SharedMemoryHeadposeProvider", "Error shutting down reader", e)
        }
        eyePositions = null
        viewportSize = null
    }
}
