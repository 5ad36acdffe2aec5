/*
 * Keeps one connected client's state and turns its numbered protocol messages into work:
 * conversions from a shared buffer or media URI, depth-map setup and generation in shared memory,
 * a stereo output surface holder with optional head-pose input, live property updates and
 * frame-metrics queries. Each session owns a high-priority HandlerThread whose handler is passed
 * to the launched conversions, the depth buffer and the surface holder. Message 4 must precede
 * message 3, and messages 7 and 8 need the holder created by message 5. Replies go to the sender's
 * replyTo Messenger through the companion helpers, and cleanup() frees resources before stopping
 * the thread.
 */
package app.support

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.ParcelFileDescriptor
import android.os.SharedMemory
import android.util.Log
import android.view.Surface
import com.lorletix.spatialify.service.spatialifyWithBuffer
import com.lorletix.spatialify.service.spatialifyWithUri
import com.lorletix.spatialify.core.SpatialifySurfaceHolder
import com.lorletix.spatialify.htp.HTPSession
import kotlin.math.sqrt

/**
 * A single `Messenger` client.
 *
 * `SpatialifyClientSession` holds the per-client state associated with a service-side session.
 */
class SpatialifyClientSession(
    @JvmField val context: Context,
    @JvmField val clientBinder: IBinder,
    @JvmField val clientName: String,
) {
    /**
     * Dedicated worker thread, started in init, whose looper backs handler; it is named
     * SpatialifyClient-N from the shared counter.
     */
    @JvmField
    val workerThread: HandlerThread
    /**
     * Handler on the worker thread's looper; it is handed to the conversion dispatchers, the depth
     * buffer's dispatcher and the surface holder.
     */
    @JvmField
    val handler: Handler
    /**
     * Set by message 5 and replaced by each later message 5; null before that and after cleanup,
     * in which case messages 7 and 8 find no holder.
     */
    @JvmField
    var surfaceHolder: SpatialifySurfaceHolder? = null
    /**
     * Head-pose source for the surface holder; non-null only when message 5 supplied both the
     * shared memory and the signal descriptor.
     */
    @JvmField
    var headPoseProvider: SharedMemoryHeadposeProvider? = null
    /**
     * Shared depth-map buffer created by message 4; message 3 replies with error 0 while this is
     * null.
     */
    @JvmField
    var depthMapGenerator: ImageSharedBuffer? = null

    init {
        // The counter is shared by all sessions, so naming happens under the companion lock.
        synchronized(threadNameLock) {
            // Wraps after one million: at 1000000 the counter resets to 0 and the increment gives
            // 1, so names cycle from SpatialifyClient-1 through SpatialifyClient-1000000.
            if (clientCounter >= 1000000) {
                clientCounter = 0
            }
            val num = ++clientCounter
            workerThread = HandlerThread("SpatialifyClient-$num")
            // The thread must be started before its looper is read below; HandlerThread.getLooper
            // waits for the started thread to prepare it.
            workerThread.start()
            // 10 is Java's maximum thread priority.
            workerThread.priority = 10
        }
        handler = Handler(workerThread.looper)
    }

    /**
     * Releases resources associated with this client.
     */
    fun cleanup() {
        val binderHash = clientBinder.hashCode()
        Log.w("SpatialifyService", "Cleaning up resources for client: $binderHash")

        // Each resource is freed in its own try block, so a failure on one is logged and the rest
        // are still released; the order is depth buffer, surface holder, head-pose provider, then
        // the worker thread.
        try {
            depthMapGenerator?.let { generator ->
                try {
                    // The mapped buffer is unmapped before its SharedMemory is closed; the field
                    // below is cleared even if either step throws.
                    SharedMemory.unmap(generator.imageBuffer)
                    generator.sharedMemory.close()
                } catch (e: Exception) {
                    Log.e("DepthMapGenerator", "Error closing SharedMemory in DepthMapGenerator", e)
                }
            }
            depthMapGenerator = null
            clientBinder.hashCode()
        } catch (e: Exception) {
            Log.e("SpatialifyService", "Error releasing depth map generator", e)
        }

        try {
            // The field is nulled only after a successful release, so a throwing release leaves
            // the reference in place; the head-pose block below follows the same rule.
            surfaceHolder?.release()
            surfaceHolder = null
            clientBinder.hashCode()
        } catch (e: Exception) {
            Log.e("SpatialifyService", "Error releasing spatialify surface holder", e)
        }

        try {
            headPoseProvider?.close()
            headPoseProvider = null
            clientBinder.hashCode()
        } catch (e: Exception) {
            Log.e("SpatialifyService", "Error releasing headpose provider", e)
        }

        try {
            val thread = workerThread
            // quitSafely lets messages already due run before the looper stops, and the join then
            // waits at most 2000 ms.
            thread.quitSafely()
            try {
                thread.join(2000L)
            } catch (e: InterruptedException) {
                // On interruption the worker is interrupted and the caller's own interrupt flag is
                // set again so it is not lost.
                Log.e("SpatialifyService", "Interrupted while waiting for thread to finish", e)
                thread.interrupt()
                Thread.currentThread().interrupt()
            }
            // A thread still alive after the timeout is interrupted but not waited for again.
            if (thread.isAlive) {
                Log.w("SpatialifyService", "Thread did not finish within timeout, forcing interrupt")
                thread.interrupt()
            }
            clientBinder.hashCode()
        } catch (e: Exception) {
            Log.e("SpatialifyService", "Error stopping dedicated thread", e)
        }
    }

    /**
     * Handles protocol messages for this client session.
     */
    fun handleMessage(message: Message) {
        try {
            // Any exception escaping a branch reaches the outer catch, which logs it and sends the
            // error reply matching the message type.
            when (message.what) {
                // Type 1 is accepted with no action and no reply.
                1 -> return
                // spatialify request from a shared buffer or a media URI
                2 -> {
                    // Absent keys read as null for strings and 0 for numbers, which the fallbacks
                    // below rely on.
                    val contentUri = message.data.getString("media_uri")
                    val spatialifyBuffer = message.data.getParcelable("spatialify_buffer", SharedMemory::class.java)
                    val imageWidth = message.data.getInt("image_width")
                    val imageHeight = message.data.getInt("image_height")
                    val baseFileName = message.data.getString("referrer")
                    val conversionId = message.data.getInt("conversion_id")
                    val dialationFactor = message.data.getInt("dilation")
                    val stereoDivergenceConstant = message.data.getFloat("stereo_divergence")
                    // A copy of the incoming message keeps its replyTo target for replies sent
                    // later from the launched work.
                    val replyTo = Message.obtain(message)
                    // Non-positive values fall back to 9 and 1.0; for example a missing dilation
                    // reads as 0 and becomes 9, while 12 is kept.
                    val disparity = if (dialationFactor > 0) dialationFactor else 9
                    val convergence = if (stereoDivergenceConstant > 0f) stereoDivergenceConstant else 1.0f
                    // The shared buffer takes precedence over the URI, but only with both
                    // dimensions positive; a buffer with width 0 falls through to the URI path.
                    if (spatialifyBuffer != null && imageWidth > 0 && imageHeight > 0) {
                        // The conversion is launched with a HandlerDispatcher over this session's
                        // handler; this method returns without waiting for it.
                        Schedulers.launch({
                            spatialifyWithBuffer(replyTo, spatialifyBuffer, this@SpatialifyClientSession, baseFileName, convergence, disparity, imageWidth, imageHeight, conversionId)
                        }, ContextProvider.contextOf(HandlerDispatcher(handler, false)))
                    } else if (contentUri != null) {
                        Schedulers.launch({
                            spatialifyWithUri(replyTo, this@SpatialifyClientSession, baseFileName, contentUri, convergence, disparity, conversionId)
                        }, ContextProvider.contextOf(HandlerDispatcher(handler, false)))
                    } else {
                        // With neither input usable, a type 2 reply with an empty content_uri and
                        // the conversion id reports the failure.
                        Log.e("SpatialifyService", "No valid media URI or spatialify buffer provided")
                        val bundle = Bundle().apply {
                            putString("content_uri", "")
                            putInt("conversion_id", conversionId)
                        }
                        sendBundleReply(bundle, replyTo, 2)
                    }
                }
                // depth map generation request
                3 -> {
                    val replyTo = Message.obtain(message)
                    val depthMapId = message.data.getInt("depth_map_id")
                    // Replies carry depth_map_id for matching; depth_map_error is -1 once
                    // generation returns and 0 on any failure, including a missing buffer or
                    // HTPSession.
                    try {
                        val dialationFactor = message.data.getFloat("dilation_ratio")
                        val generator = depthMapGenerator
                        // Message 4 must have created the buffer first; otherwise check throws
                        // IllegalStateException and the 0 reply follows.
                        check(generator != null) { "DepthMapGenerator not initialized. Call MSG_SETUP_DEPTH_GEN first." }
                        try {
                            // Rewinding sets the buffer position to 0 so each request is generated
                            // from the start of the buffer.
                            generator!!.imageBuffer.rewind()
                            // The ratio is scaled by a receptive field of 518 and rounded to
                            // nearest: ratio 0.02 gives 0.02 × 518 + 0.5 = 10.86, truncated to 10.
                            val receptiveFieldSize = sqrt(518.0 * 518.0)
                            val scaledDialationFactor = (dialationFactor * receptiveFieldSize + 0.5).toInt()
                            // A null HTPSession.instance throws through error(), which is logged
                            // here and rethrown to the outer catch.
                            HTPSession.instance?.generateDepthMap(generator!!.imageBuffer, scaledDialationFactor) ?: error("HTPSession is not initialized")
                        } catch (e: Exception) {
                            Log.e("DepthMapGenerator", "Error in DepthMapGenerator.run", e)
                            throw e
                        }
                        sendDepthMapResponse(replyTo, depthMapId, -1)
                    } catch (e: Exception) {
                        Log.e("SpatialifyService", "Exception launching depth map generator", e)
                        sendDepthMapResponse(replyTo, depthMapId, 0)
                    }
                }
                // depth generator setup
                4 -> {
                    val replyTo = Message.obtain(message)
                    try {
                        val depthMapBufferSharedMemory = message.data.getParcelable("depth_map_buffer", SharedMemory::class.java)
                        require(depthMapBufferSharedMemory != null) { "SharedMemory is required for depth generator setup" }
                        val dispatcher = HandlerDispatcher(handler, false)
                        val callback = ResponseCallback(replyTo, 19, this)
                        // Replaces any earlier buffer held in depthMapGenerator; success sends no
                        // reply from this branch.
                        depthMapGenerator = ImageSharedBuffer(depthMapBufferSharedMemory!!, callback, dispatcher)
                    } catch (e: Exception) {
                        Log.e("SpatialifyService", "Exception setting up depth map generator", e)
                        // Any failure, such as the required SharedMemory being absent, replies
                        // with depth_map_error 1.
                        sendSetupResponse(replyTo, 1)
                    }
                }
                // disconnect
                6 -> {
                    // Disconnect is not handled here; it is only logged, with no reply.
                    Log.e("SpatialifyService", "MSG_DISCONNECT unexpectedly received in IncomingHandler")
                }
                // stereo surface adaptor setup
                5 -> {
                    val replyTo = Message.obtain(message)
                    try {
                        val surface = message.data.getParcelable("output_surface", Surface::class.java)
                        val isVideo = message.data.getBoolean("is_video", true)
                        // An absent depth_map_default_value stays null rather than 0, so null and
                        // 0 remain distinct; is_video defaults to true.
                        val defaultDepthMap = if (message.data.containsKey("depth_map_default_value")) message.data.getInt("depth_map_default_value") else null
                        val headposeSharedMemory = message.data.getParcelable("headpose_shared_memory", SharedMemory::class.java)
                        val headposeSignalDupFd = message.data.getParcelable("headpose_signal_fd", ParcelFileDescriptor::class.java)
                        // Any existing provider is closed before a new one is chosen; if close
                        // fails, the field is overwritten below anyway.
                        headPoseProvider?.let {
                            try {
                                it.close()
                                headPoseProvider = null
                            } catch (e: Exception) {
                                Log.e("SpatialifyService", "Error releasing existing headpose provider", e)
                            }
                        }
                        // Parallax input needs both shared memory and signal fd; shared memory
                        // alone logs a warning and gives null, and no shared memory gives null
                        // silently.
                        headPoseProvider = when {
                            headposeSharedMemory == null -> null
                            headposeSignalDupFd != null -> SharedMemoryHeadposeProvider(headposeSignalDupFd, headposeSharedMemory)
                            else -> {
                                Log.w("SpatialifyService", "SharedMemory provided without signal fd - parallax disabled")
                                null
                            }
                        }
                        // A missing surface throws IllegalArgumentException, which the outer catch
                        // turns into a type 5 reply without adaptor_surface.
                        require(surface != null) { "Output surface is required for stereo surface adaptor" }
                        try {
                            // An earlier holder is released before the new one is built; if
                            // release fails, the old reference stays until overwritten below.
                            surfaceHolder?.let {
                                try {
                                    it.release()
                                    surfaceHolder = null
                                } catch (e: Exception) {
                                    Log.e("SpatialifyService", "Error releasing existing SpatialifySurfaceHolder", e)
                                }
                            }
                            val safeSurface = surface!!
                            val headPoseProvider = headPoseProvider
                            // The holder runs on this session's handler and gets the current
                            // head-pose provider, which may be null.
                            val spatialifySurfaceHolder = SpatialifySurfaceHolder(context, handler, safeSurface, headPoseProvider, defaultDepthMap, isVideo)
                            surfaceHolder = spatialifySurfaceHolder
                            // No reply is sent here on success; the SurfaceCallback registered on
                            // the holder receives the reply copy and this session.
                            spatialifySurfaceHolder.addCallback(SurfaceCallback(replyTo, this))
                        } catch (e: Exception) {
                            Log.e("SpatialifyService", "Exception in setupStereoSurfaceAdaptor", e)
                            // Holder construction failures reply here, so the outer catch only
                            // sees failures raised before this block.
                            sendSurfaceResponse(replyTo, null)
                        }
                    } catch (e: Exception) {
                        Log.e("SpatialifyService", "Exception setting up stereo surface adaptor", e)
                        sendSurfaceResponse(replyTo, null)
                    }
                }
                // property update
                7 -> {
                    // Property updates never reply; a missing property_id reads as -1 and is
                    // dropped, as is any update arriving before message 5 created a holder.
                    val data = message.data ?: return
                    val pid = data.getInt("property_id", -1)
                    if (pid < 0) {
                        Log.w("SpatialifyService", "Property update message has invalid property ID")
                        return
                    }
                    val holder = surfaceHolder
                    if (holder == null) {
                        Log.w("SpatialifyService", "No SpatialifySurfaceHolder for property update")
                        return
                    }
                    when {
                        data.containsKey("property_value_float") -> {
                            val value = data.getFloat("property_value_float")
                            val handle = holder.nativeHandle
                            // A zero native handle drops the update without calling any native
                            // setter.
                            if (handle == 0L) {
                                return
                            }
                            // Float ids: 4 is screen-to-panel distance, 5 far-field distance, 6
                            // dilation ratio, 1 disparity; each is set natively through
                            // BundleVersions.current() before any task is queued.
                            when (pid) {
                                4 -> {
                                    BundleVersions.current().setScreenToPanelDistance(handle, value)
                                }
                                5 -> {
                                    BundleVersions.current().setFarFieldDistance(handle, value)
                                }
                                6 -> {
                                    BundleVersions.current().setDilationRatio(handle, value)
                                    // The refresh task is posted only when none is pending and
                                    // every counted request has been applied: requests 3 with
                                    // applied 3 posts, requests 3 with applied 2 waits, and
                                    // requests 0 never posts.
                                    if (holder.dilationPending) {
                                        return
                                    }
                                    val latest = holder.dilationRequests.get()
                                    if (latest > 0L && holder.dilationApplied.get() == holder.dilationRequests.get()) {
                                        holder.handler.post(DilationUpdateTask(holder))
                                    }
                                }
                                1 -> {
                                    BundleVersions.current().setDisparity(handle, value)
                                    // While an update is pending only the native value changes;
                                    // otherwise a DisparityUpdateTask is queued on the holder's
                                    // handler.
                                    if (holder.updatePending) {
                                        return
                                    }
                                    holder.handler.post(DisparityUpdateTask(holder))
                                }
                            }
                        }
                        data.containsKey("property_value_int") -> {
                            val value = data.getInt("property_value_int")
                            val handle = holder.nativeHandle
                            if (handle == 0L) {
                                return
                            }
                            // Id 3 is the only int property; it sets the wireframe line gap.
                            if (pid == 3) {
                                BundleVersions.current().setWireframeLineGap(handle, value)
                            }
                        }
                        data.containsKey("property_value_bool") -> {
                            val value = data.getBoolean("property_value_bool")
                            val handle = holder.nativeHandle
                            if (handle == 0L) {
                                return
                            }
                            // Id 2 is the only bool property; changing the depth-map view queues a
                            // DisplayDepthTask unless an update is already pending.
                            if (pid == 2) {
                                BundleVersions.current().setShowDepthMap(handle, value)
                                if (holder.updatePending) {
                                    return
                                }
                                holder.handler.post(DisplayDepthTask(holder))
                            }
                        }
                    }
                }
                // frame metrics request
                8 -> {
                    // Replies with type 8 to the original message's replyTo; the bundle is empty
                    // when there is no holder, a zero handle or no metrics, so readers must check
                    // for frame_metrics.
                    val holder = surfaceHolder
                    val bundle = Bundle()
                    if (holder != null) {
                        val handle = holder.nativeHandle
                        val metrics = if (handle != 0L) {
                            BundleVersions.current().getLastFrameMetrics(handle)
                        } else {
                            null
                        }
                        if (metrics != null) {
                            // Array order is total, texture read plus depth, HTP depth generation,
                            // texture read, then timestamp; readers must index it in this order.
                            bundle.putLongArray("frame_metrics", longArrayOf(
                                metrics.totalProcessFrameUs,
                                metrics.textureReadAndDepthGenUs,
                                metrics.htpGenerateDepthMapUs,
                                metrics.textureReadUs,
                                metrics.timestampUs
                            ))
                        } else {
                            Log.w("SpatialifyService", "No frame metrics available")
                        }
                    } else {
                        Log.w("SpatialifyService", "No SpatialifySurfaceHolder for frame metrics request")
                    }
                    try {
                        sendBundleReply(bundle, message, 8)
                    } catch (e: Exception) {
                        Log.e("SpatialifyService", "Failed to send frame metrics response", e)
                    }
                }
                else -> {
                    // sendErrorResponse answers only types 2 to 5, so an unknown type is logged
                    // but gets no reply.
                    Log.w("SpatialifyService", "Unknown message type: ${message.what}")
                    sendErrorResponse(message)
                }
            }
        } catch (e: Exception) {
            // Errors escaping any branch, including a failed send in the type 2 fallback reply,
            // get the same type-specific error reply.
            Log.e("SpatialifyService", "Error handling message ${message.what}", e)
            sendErrorResponse(message)
        }
    }

    companion object {
        /**
         * Shared by every session; read and written only under threadNameLock in init.
         */
        @JvmField
        var clientCounter = 0
        @JvmField
        val threadNameLock: Any = CollectionUtils.newLock()

        /**
         * Sends a new message with the given what and bundle to replyTo.replyTo; nothing is sent
         * when that Messenger is null, and a RemoteException from send propagates to the caller.
         */
        @JvmStatic
        fun sendBundleReply(bundle: Bundle, replyTo: Message, what: Int) {
            val reply = Message.obtain(null, what)
            reply.data = bundle
            replyTo.replyTo?.send(reply)
        }

        /**
         * Builds the failure reply for the request type: 2 gets an empty content_uri and the
         * conversion id, 3 the depth map id and error 1, 4 error 1, 5 an empty bundle; missing ids
         * become -1, other types get nothing, and send errors are only logged.
         */
        @JvmStatic
        fun sendErrorResponse(msg: Message) {
            try {
                when (msg.what) {
                    2 -> {
                        val bundle = Bundle().apply {
                            putString("content_uri", "")
                            putInt("conversion_id", msg.data.getInt("conversion_id", -1))
                        }
                        val response = Message.obtain(null, 2).apply { data = bundle }
                        msg.replyTo?.send(response)
                    }
                    3 -> {
                        val bundle = Bundle().apply {
                            putInt("depth_map_id", msg.data.getInt("depth_map_id", -1))
                            putInt("depth_map_error", 1)
                        }
                        val response = Message.obtain(null, 3).apply { data = bundle }
                        msg.replyTo?.send(response)
                    }
                    4 -> {
                        val bundle = Bundle().apply { putInt("depth_map_error", 1) }
                        val response = Message.obtain(null, 4).apply { data = bundle }
                        msg.replyTo?.send(response)
                    }
                    5 -> {
                        val bundle = Bundle()
                        val response = Message.obtain(null, 5).apply { data = bundle }
                        msg.replyTo?.send(response)
                    }
                }
            } catch (e: Exception) {
                Log.e("SpatialifyService", "Failed to send error response", e)
            }
        }

        /**
         * Wraps a depth_map_error value in a type 4 reply; send failures are logged, not thrown.
         */
        @JvmStatic
        fun sendSetupResponse(message: Message, depthMapError: Int) {
            try {
                val bundle = Bundle().apply { putInt("depth_map_error", depthMapError) }
                sendBundleReply(bundle, message, 4)
            } catch (e: Exception) {
                Log.e("SpatialifyService", "Exception while sending setup response", e)
            }
        }

        /**
         * Type 3 reply carrying the given id and error code; send failures are logged, not thrown.
         */
        @JvmStatic
        fun sendDepthMapResponse(message: Message, depthMapId: Int, depthMapError: Int) {
            try {
                val bundle = Bundle().apply {
                    putInt("depth_map_id", depthMapId)
                    putInt("depth_map_error", depthMapError)
                }
                sendBundleReply(bundle, message, 3)
            } catch (e: Exception) {
                Log.e("SpatialifyService", "Exception while sending depth map", e)
            }
        }

        /**
         * adaptor_surface is added only for a non-null surface, so null sends an empty bundle, the
         * same shape sendErrorResponse uses for type 5.
         */
        @JvmStatic
        fun sendSurfaceResponse(message: Message, surface: Surface?) {
            try {
                val bundle = Bundle().apply {
                    surface?.let { putParcelable("adaptor_surface", it) }
                }
                sendBundleReply(bundle, message, 5)
            } catch (e: Exception) {
                Log.e("SpatialifyService", "Exception while sending stereo surface response", e)
            }
        }
    }
}
