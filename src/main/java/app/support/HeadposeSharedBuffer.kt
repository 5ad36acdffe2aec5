package app.support

import android.os.ParcelFileDescriptor
import android.os.SharedMemory
import android.system.ErrnoException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Manages shared memory and file descriptors for headpose data transfer.
 */
internal class HeadposeSharedBuffer @Throws(ErrnoException::class, IOException::class) constructor() {
    /**
     * 256 bytes hold the 64-byte header plus three 64-byte slots.
     */
    val sharedMemory: SharedMemory = SharedMemory.create("spatialify_headpose", 256)

    val signalPipe: SignalPipe = ParcelFileDescriptor.createPipe().let { pipe ->
        SignalPipe(pipe[0], pipe[1])
    }

    val buffer: ByteBuffer = sharedMemory.mapReadWrite().order(ByteOrder.nativeOrder())

    /**
     * Each byte written here wakes the reader's blocking read once.
     */
    val outputStream: FileOutputStream = FileOutputStream(signalPipe.writeEnd.fileDescriptor)
    
    @Volatile var closed: Boolean = false
    
    init {
        // Initialize the buffer with a valid header; the reader takes the slot index
        // from offset 4 and echoes it to offset 8
        buffer.putInt(0, 1)
        // Slot index 0 means the first read lands at byte 64, before any slot is marked valid.
        buffer.putInt(4, 0)
        buffer.putInt(8, 0)
    }
}
