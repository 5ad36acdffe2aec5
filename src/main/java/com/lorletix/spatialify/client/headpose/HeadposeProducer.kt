/*
 * Holds a head pose tracker, the shared buffer that per-frame pose writes go to, and the thread,
 * handler, choreographer and frame-timing state that drive those writes. The fields are internal
 * so that tasks such as ProducerShutdownTask can reach the same state. stop() is the only way
 * shown to end the writing. It clears the running flag first, then hands the callback removal to
 * the headpose thread before that thread's looper is asked to quit.
 */
package com.lorletix.spatialify.client.headpose

import android.os.Handler
import android.os.HandlerThread
import android.system.ErrnoException
import android.view.Choreographer
import app.support.EyePositionsCopy
import app.support.HeadposeSharedBuffer
import app.support.PanelDimensions2
import app.support.PanelPose
import app.support.ProducerShutdownTask
import com.lorletix.headposetracker.HeadposeTracker
import java.io.IOException

class HeadposeProducer @Throws(ErrnoException::class, IOException::class) constructor(
    internal val headposeTracker: HeadposeTracker
) {

    internal val sharedBuffer = HeadposeSharedBuffer()

    private var poseFilter: PanelPose? = null


    /**
     * Volatile because it is written by the caller of stop() and read on the headpose thread.
     */
    @Volatile
    internal var running = false


    internal var handlerThread: HandlerThread? = null
    internal var handler: Handler? = null
    internal var frameCallback: Choreographer.FrameCallback? = null
    internal var choreographer: Choreographer? = null
    internal var frameCount = 0
    internal var lastFrameTimeNanos = 0L


    private var poseListener: EyePositionsCopy? = null
    private var poseSink: PanelDimensions2? = null

    /** Stops the per-frame writes: the frame callback is removed on the headpose thread, which then ends. */
    fun stop() {
        // A second call returns here, so the shutdown task is posted at most once per run.
        if (!running) return
        running = false
        handler?.post(ProducerShutdownTask(this))
        // quitSafely still delivers messages that are already due, so the shutdown task posted
        // just before it still runs before the looper ends.
        handlerThread?.quitSafely()
        handler = null
        handlerThread = null
    }
}
