package app.support

import android.os.ParcelFileDescriptor

/**
 * Signal pipe for notifying the client of new data using ParcelFileDescriptor.
 */
internal data class SignalPipe(
    val readEnd: ParcelFileDescriptor,
    val writeEnd: ParcelFileDescriptor
) {
    /** The end handed to the reader (the service). */
    val fileDescriptor: ParcelFileDescriptor get() = readEnd
}
