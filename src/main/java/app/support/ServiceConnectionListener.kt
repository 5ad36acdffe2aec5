/*
 * Reacts to binding events for a SpatialifyServiceClient. On connect it wraps the binder in a
 * Messenger and sends the waiting first request, followed by the later ones in order. On
 * disconnect it drops the queued requests and the messenger, then notifies the client.
 */
package app.support

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import android.util.Log

class ServiceConnectionListener(val owner: SpatialifyServiceClient) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        val client = owner
        // The messenger is stored only when a request is waiting; a connection with no pending
        // message leaves serviceMessenger unchanged.
        if (client.pendingMessage != null) {
            try {
                client.serviceMessenger = Messenger(service)
                client.serviceMessenger!!.send(client.pendingMessage!!)
                client.laterMessages.forEach { client.serviceMessenger!!.send(it) }
            } catch (e: Exception) {
                Log.e(SpatialifyServiceClient.TAG, "Failed to send message to SpatialifyService", e)
            } finally {
                // The queue is emptied even when a send throws, so requests that were not
                // delivered are dropped rather than retried.
                client.pendingMessage = null
                client.laterMessages.clear()
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        val client = owner
        // The fields are reset so later sends cannot reach a dead binder.
        client.pendingMessage = null
        client.laterMessages.clear()
        client.serviceMessenger = null
        client.onDisconnected()
    }
}
