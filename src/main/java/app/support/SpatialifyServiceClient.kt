/*
 * Base for clients that talk to one of two bound services through Messengers. The constructor
 * picks the target component from serviceType, builds a reply Messenger backed by a handler on the
 * given looper, and creates the connection listener that sends queued messages once binding
 * completes. Disconnection runs once: it cancels queued handler work, sends a final message if a
 * messenger exists and unbinds. Subclasses handle replies in handleMessage.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log

abstract class SpatialifyServiceClient(
    val context: Context,
    val looper: Looper,
    val serviceType: Int,
) {
    val handler: IncomingHandler
    val replyMessenger: Messenger
    val serviceIntent: Intent
    var serviceMessenger: Messenger? = null
    val connection: ServiceConnection
    /**
     * Volatile because disconnection can be reached from finalize as well as from the looper
     * thread.
     */
    @Volatile
    var released: Boolean = false

    companion object {
        val TAG: String = ClassNames.tagOf(SpatialifyServiceClient::class.java)
    }
    var pendingMessage: Message? = null
    /** Requests made while [pendingMessage] waits for the connection; sent after it, in order. */
    val laterMessages: MutableList<Message> = ArrayList()

    init {
        // The handler gets only a weak reference to this client, so the handler and reply
        // messenger do not keep the client reachable on their own.
        val reference = CollectionUtils.weakReference(this)
        this.handler = IncomingHandler(looper, reference)
        this.replyMessenger = Messenger(this.handler)
        val intent = AndroidCompatUtil.newIntent()
        val componentPackage: String
        val componentClass: String
        // 0 targets the media player service, 1 the system intelligence depth service
        when (this.serviceType) {
            0 -> {
                componentPackage = "com.lorletix.horizonmediaplayer"
                componentClass = "com.lorletix.spatialify.service.SpatialifyService"
            }
            1 -> {
                componentPackage = "com.lorletix.systemintelligence"
                componentClass = "com.lorletix.systemintelligence.depth.DepthSpatialifyService"
            }
            else -> throw IllegalStateFactory.create()
        }
        ContextUtils.setComponentName(intent, componentPackage, componentClass)
        val packageName: String
        // The intent's package is set to the same package as its component.
        when (this.serviceType) {
            0 -> packageName = "com.lorletix.horizonmediaplayer"
            1 -> packageName = "com.lorletix.systemintelligence"
            else -> throw IllegalStateFactory.create()
        }
        intent.`package` = packageName
        this.serviceIntent = intent
        this.connection = ServiceConnectionListener(this)
    }

    /**
     * Runs the task at once when called on the client's looper; otherwise it queues the task
     * there, so the work always runs on that looper.
     */
    fun runOnLooper(runnable: Runnable) {
        if (Looper.myLooper() == this.looper) {
            runnable.run()
            return
        }
        this.handler.post(runnable)
    }

    /** Queues work on the client's looper. */
    fun post(runnable: Runnable): Boolean = handler.post(runnable)

    abstract fun handleMessage(message: Message)
    open fun onDisconnected() { }
    open fun performDisconnection() {
        // The released flag makes every call after the first do nothing.
        if (this.released) return
        this.released = true
        // Passing null removes all queued runnables and messages for this handler, so no queued
        // work runs after release.
        this.handler.removeCallbacksAndMessages(null)
        try {
            val msg = serviceMessenger
            if (msg != null) {
                val disconnectMsg = Message.obtain(null, 6)
                disconnectMsg.replyTo = replyMessenger
                msg.send(disconnectMsg)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error sending disconnect message", e)
        }
        try {
            // Unbinding is attempted even when the final message could not be sent.
            context.unbindService(connection)
        } catch (e: Exception) {
            Log.e(TAG, "Error unbinding from service", e)
        }
    }

    /** What the client's owners call to end it. */
    fun disconnect() = performDisconnection()

    open fun clearPendingMessage() {
        pendingMessage = null
        laterMessages.clear()
    }

    /**
     * When the client is garbage collected, the disconnection runs if it has not run already.
     */
    protected fun finalize() {
        performDisconnection()
    }
}
