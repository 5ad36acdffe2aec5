package app.support

import android.os.Handler

/**
 * A bandwidth meter: the current estimate (bits per second, -1 before any sample), the listener
 * that data sources report their transfers to, and bandwidth event listeners.
 */
interface Provider3 {
    fun getCurrentBandwidth(): Long

    fun getTransferListener(): DataSourceListener

    fun addEventListener(handler: Handler?, eventListener: BandwidthEventListener?)

    fun removeEventListener(eventListener: BandwidthEventListener?)
}
