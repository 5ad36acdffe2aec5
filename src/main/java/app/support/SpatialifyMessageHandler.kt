/*
 * Processes each message on the service's Handler and keys one session per reply binder. Messages
 * without replyTo are logged and dropped, while what 6 or a reply binder that is no longer alive
 * removes and cleans up that binder's session. Any other message goes to the binder's session,
 * which is created on first use and registered with a BinderDeathRecipient so it is removed when
 * the client dies. Every path returns true, so each message counts as handled.
 */
package app.support

import android.os.Handler
import android.os.Message
import android.util.Log

class SpatialifyMessageHandler(public val handlerHolder: SpatialifyServiceHandler) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        val handlerHolder = handlerHolder
        val binder = message.replyTo?.binder

        if (binder == null) {
            Log.w("SpatialifyService", "Message received without replyTo, ignoring")
            return true
        }

        // Message 6 or a dead reply binder ends the client's session
        if (
            message.what == 6 ||
            message.replyTo?.binder?.isBinderAlive == false
        ) {
            handlerHolder.service.binderClients.remove(binder)?.cleanup()
            return true
        }

        val clients = handlerHolder.service.binderClients
        // getOrPut runs the block only when the binder has no session yet, so later messages from
        // the same client reuse the session it returns.
        val clientSession = clients.getOrPut(binder) {
            Log.d("SpatialifyService", "Creating new client handler for binder: ${binder.hashCode()}")
            val newHandler = SpatialifyClientSession(
                handlerHolder.service,
                binder,
                handlerHolder.callingPackage
            )
            // If registering for death fails, the exception propagates out of handleMessage after
            // the new session's cleanup, and the message is not delivered.
            try {
                binder.linkToDeath(
                    BinderDeathRecipient(binder, handlerHolder),
                    0
                )
            } catch (e: Exception) {
                // Registration failed: clean up the new session before rethrowing
                Log.e("SpatialifyService", "Failed to register death recipient for ${binder.hashCode()}, cleaning up immediately", e)
                newHandler.cleanup()
                clients.remove(binder)
                throw e
            }
            newHandler
        }

        clientSession.handleMessage(message)

        return true
    }
}
