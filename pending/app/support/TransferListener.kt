package app.support

import java.io.IOException

/**
 * Listener for data source transfer events that also receives load, seek, stream and error events.
 */
interface TransferListener : DataSourceListener, Releasable {
    /**
     * Adds load, seek, stream, error, request and byte-count events on top of the basic transfer
     * callbacks.
     */
    fun onLoadCompleted(event: LoadEventInfo?, startTimeMs: Long, durationMs: Long, formatId: Long)

    fun onSeekPerformed(seekMs: Long, durationMs: Long)

    fun onStreamStarted()

    fun onError(cause: IOException?)

    fun onRequestStarted(spec: DataSpec?, event: LoadEventInfo?)

    fun onBytesTransferred(bytes: Long)
}
