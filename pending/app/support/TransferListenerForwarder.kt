/*
 * Adapts a plain DataSourceListener to the wider TransferListener interface. Only the four
 * transfer lifecycle callbacks (start, initializing, initialized and end) reach the delegate, with
 * their arguments unchanged. Every other callback has an empty body.
 */
package app.support

import java.io.IOException

class TransferListenerForwarder(private val delegate: DataSourceListener) : TransferListener {

    override fun onTransferStart(
        source: TransferSource,
        spec: DataSpec,
        type: Int,
        isLivePlayback: Boolean
    ) {
        delegate.onTransferStart(source, spec, type, isLivePlayback)
    }

    override fun onTransferEnd(
        source: TransferSource,
        spec: DataSpec,
        isLivePlayback: Boolean
    ) {
        delegate.onTransferEnd(source, spec, isLivePlayback)
    }

    override fun onTransferInitializing(source: TransferSource, spec: DataSpec, isLivePlayback: Boolean) {
        delegate.onTransferInitializing(source, spec, isLivePlayback)
    }

    override fun onTransferInitialized(source: TransferSource, spec: DataSpec, isLivePlayback: Boolean) {
        delegate.onTransferInitialized(source, spec, isLivePlayback)
    }

    /**
     * Event logging, request, load, seek, stream, error and byte-count callbacks do nothing here,
     * so the delegate receives none of them.
     */
    override fun onEventLogged(eventName: String?, data: Any?) {}

    override fun onRequestStarted(spec: DataSpec?, event: LoadEventInfo?) {}

    override fun onLoadCompleted(event: LoadEventInfo?, startTimeMs: Long, durationMs: Long, formatId: Long) {}

    override fun onSeekPerformed(seekMs: Long, durationMs: Long) {}

    override fun onStreamStarted() {}

    override fun onError(cause: IOException?) {}

    override fun onBytesTransferred(bytes: Long) {}
}
