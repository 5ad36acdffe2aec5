/*
 * Wraps an upstream data source and passes listener, open, read, close, URI and header calls
 * straight to it, returning its results unchanged.
 */
package app.support

import android.net.Uri

class ForwardingDataSource(private val upstream: DataSource) : CancellableDataSource {

    override fun addTransferListener(transferListener: DataSourceListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun close() {
        upstream.close()
    }

    override fun open(dataSpec: DataSpec): Long = upstream.open(dataSpec)

    @Throws(DataSourceException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int = upstream.read(buffer, offset, readLength)

    override fun getUri(): Uri? = upstream.uri

    /**
     * Cancel reaches the upstream only when it is itself cancellable; otherwise it does nothing.
     */
    override fun cancel() {
        (upstream as? CancellableDataSource)?.cancel()
    }

    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders
}
