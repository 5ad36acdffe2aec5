/*
 * Connects an output surface to a bound service and passes back the surface the service returns.
 * Construction queues SurfaceAdaptorSetupTask on the looper, which sends the output surface and
 * optional headpose memory. A message with what 5 carries the returned surface, starts the
 * headpose producer if one is set and hands the surface to surfaceCallback. A message with what 8
 * answers a frame metrics request. Release runs as ReleaseTask on the looper.
 */
package app.support

import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import com.lorletix.spatialify.models.ProcessFrameMetrics

class SurfaceAdaptorClient(
    context: Context,
    looper: Looper,
    val outputSurface: Surface,
    val headposeHolder: HeadposeSession?,
    val depthMapDefaultValue: Int?,
    serviceType: Int,
    val surfaceCallback: (Surface?) -> Unit,
    val isVideo: Boolean,
) : SpatialifyServiceClient(context, looper, serviceType) {

    /**
     * A one-shot slot: the handler for message 8 clears it before calling it, so each response
     * reaches at most one callback.
     */
    var frameMetricsCallback: ((ProcessFrameMetrics?) -> Unit)? = null

    companion object {
        val TAG2: String = ClassNames.tagOf(SurfaceAdaptorClient::class.java)
    }
    init {
        // Setup is queued or run on the looper as the last step of construction, after every field
        // has been assigned.
        this.runOnLooper(SurfaceAdaptorSetupTask(this))
    }
    override fun performDisconnection() {
        // Release goes through the looper, so it runs in order with setup and message handling.
        this.runOnLooper(ReleaseTask(this))
    }

    internal fun superDisconnect() {
        // Gives ReleaseTask a way to reach the base disconnection, because the override above only
        // queues ReleaseTask.
        super.performDisconnection()
    }

    override fun handleMessage(message: Message) {
        when (val code = message.what) {
            5 -> {
                try {
                    // A response without a surface is treated as cancelled and goes to the catch
                    // below, which releases the client.
                    val surface = message.data.getParcelable("adaptor_surface", Surface::class.java) ?: throw SharedHelpers.illegalState("Surface adaptor cancelled")
                    if (this.headposeHolder != null) {
                        val producer = this.headposeHolder.producer
                        // The running flag stops a second surface response from starting another
                        // thread for the same producer.
                        if (producer.running) {
                            Log.w("HeadposeProducer", "Producer already running")
                        } else {
                            producer.running = true
                            val handlerThread = HandlerThread("com.lorletix.spatialify.client.headpose.HeadposeProducer")
                            handlerThread.start()
                            // Priority 10 is Thread.MAX_PRIORITY in Java.
                            handlerThread.priority = 10
                            producer.handlerThread = handlerThread
                            val handler = EntityMetadata.handlerFor(handlerThread)
                            producer.handler = handler
                            // The Choreographer must be taken on the new thread, so its setup is
                            // posted to that thread rather than run here.
                            handler.post(ChoreographerStartTask(producer))
                        }
                    }
                    // The surface callback runs only after the producer has been started, or after
                    // it was found already running.
                    this.surfaceCallback.invoke(surface)
                } catch (e: Exception) {
                    Log.e(TAG2, e.message, e)
                    // Any failure, including a missing surface, releases the client, and release
                    // then sends a null surface to surfaceCallback.
                    this.performDisconnection()
                }
            }
            8 -> {
                val callback = this.frameMetricsCallback
                this.frameMetricsCallback = null
                if (callback != null) {
                    try {
                        var metrics: ProcessFrameMetrics? = null
                        val data = message.data
                        val metricsArray = data?.getLongArray("frame_metrics")
                        // Only an array of exactly five longs is accepted; the values map by
                        // position, so [a, b, c, d, e] gives a as the first value and e as
                        // lastProcessedFrameTimestampNanos. Any other size yields a null result.
                        if (data != null && metricsArray != null && metricsArray.size == 5) {
                            val firstValue = metricsArray[0]
                            val createVideoPlayerCalls = metricsArray[1]
                            val convertFrameSetCalls = metricsArray[2]
                            val convertProcessDurationNanos = metricsArray[3]
                            val lastProcessedFrameTimestampNanos = metricsArray[4]
                            metrics = ProcessFrameMetrics(firstValue, createVideoPlayerCalls, convertFrameSetCalls, convertProcessDurationNanos, lastProcessedFrameTimestampNanos)
                        }
                        callback.invoke(metrics)
                    } catch (ex: Exception) {
                        Log.e(TAG2, "Failed to parse frame metrics response", ex)
                        // A parse failure still calls the callback, with null, so the caller
                        // always gets an answer.
                        callback.invoke(null as ProcessFrameMetrics?)
                    }
                } else {
                    Log.w(TAG2, "Received frame metrics response but no callback was registered")
                }
            }
            else -> {
                Log.w(TAG2, StringUtils.buildMessage("Unknown message type: ", SharedHelpers.newStringBuilder(), code))
            }
        }
    }
}
