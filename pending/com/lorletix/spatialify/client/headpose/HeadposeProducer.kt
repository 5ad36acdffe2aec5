package com.lorletix.spatialify.client.headpose

import android.os.Handler
import android.os.HandlerThread
import android.system.ErrnoException
import android.view.Choreographer
import app.support.EyePositionsCopy
import app.support.HeadposeSharedBuffer
import app.support.PanelDimensions2
import app.support.PanelPose
import com.lorletix.headposetracker.HeadposeTracker
import java.io.IOException

/**
 * Construction is declared to throw ErrnoException or IOException, so Java callers must handle
 * both.
 */
class HeadposeProducer @Throws(ErrnoException::class, IOException::class) constructor(
    private val headposeTracker: HeadposeTracker
) {

    val poseBuffer = HeadposeSharedBuffer()

    private var poseFilter: PanelPose? = null


    /**
     * Volatile so a write from one thread is seen by reads on other threads without locking.
     */
    @Volatile
    private var running = false


    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var frameCallback: Choreographer.FrameCallback? = null
    private var choreographer: Choreographer? = null
    private var frameCount = 0
    private var lastFrameTimeNanos = 0L


    private var poseListener: EyePositionsCopy? = null
    private var poseSink: PanelDimensions2? = null



}
