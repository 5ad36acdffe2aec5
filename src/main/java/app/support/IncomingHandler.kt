/*
 * Runs on the given looper's thread and forwards each message to the client, which it holds
 * weakly; once the client is collected, replies are dropped.
 */
package app.support

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/** The reply handler of a Spatialify client: hands each reply of the service to the client while it lives. */
class IncomingHandler(looper: Looper, private val client: WeakReference<SpatialifyServiceClient>) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        client.get()?.handleMessage(msg)
    }
}
