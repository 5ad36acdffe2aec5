/*
 * Acts as a SurfaceHolder whose Surface is backed by a SurfaceTexture: frames written into it are
 * latched into the native core's input texture, processed, and rendered by the core to
 * targetSurface. Tasks posted to callbackHandler reach initCore, applyHtpSession and releaseCore
 * through the companion, which keeps native core work on that handler's thread. A coroutine loads
 * the HTP session in parallel, and an optional parallax thread runs HeadposeReadLoop, which reads
 * this object's exposed state. State moves through these steps: construction starts init and
 * session loading, frames drive processFrame and requestRender, and release stops parallax and
 * then waits for releaseCore on the handler thread.
 */
package com.lorletix.spatialify.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import app.support.AndroidCompatUtil
import app.support.CollectionUtils
import app.support.ContextProvider
import app.support.HeadTrackingData
import app.support.HeadposeReadLoop
import app.support.HeadposeSource
import app.support.HtpSessionInitTask
import app.support.HtpSessionResetTask
import app.support.HtpSessionSetupTask
import app.support.JobHandle
import app.support.SharedHelpers
import app.support.StringUtils
import app.support.SurfaceFrameAvailableListener
import app.support.SurfaceHolderInitTask
import app.support.SurfaceHolderReleaseTask
import app.support.SurfaceReadyTask
import com.lorletix.spatialify.htp.HTPSession
import java.util.concurrent.atomic.AtomicLong

class SpatialifySurfaceHolder(
    private val context: Context,
    private val callbackHandler: Handler,
    private val targetSurface: Surface,
    private val parallaxSource: HeadposeSource?,
    private val depthMapDefaultValue: Int?,
    private val isVideo: Boolean
) : SurfaceHolder {

    /**
     * Frames processed in the current one-second window; it is reset when the window closes.
     */
    var frameCount = 0
    private var lastFpsTimeNanos = System.nanoTime()
    private var lastUiUpdateNanos = 0L
    /**
     * A value of 0 means no native core exists, and every native call checks for it first.
     */
    private var spatialifyCorePtr: Long = 0
    /**
     * Decides whether the constructor posts the init task itself and which HTP task the session
     * coroutine posts.
     */
    private val noDepthMap = StringUtils.isNull(depthMapDefaultValue)
    /**
     * Volatile because the parallax thread reads it through isListening while release() may clear
     * it from another thread.
     */
    @Volatile private var parallaxEnabled: Boolean = false
    private var parallaxHandler: Handler? = null
    private var parallaxThread: HandlerThread? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var outputSurface: Surface? = null
    /**
     * Written by the loading coroutine and read on the handler thread; it stays 0 until a session
     * is loaded.
     */
    @Volatile private var htpSessionId: Long = 0
    private var scopeJob: JobHandle? = null
    
    /**
     * Goes true only after initCore creates the output surface and goes false again in
     * releaseCore; addCallback and isCreating both depend on it.
     */
    private var surfaceReady = false
    internal val surfaceCallbacks = SharedHelpers.newArrayList<SurfaceHolder.Callback>()
    /**
     * Starts true so that the first render with head pose sends the panel size with didUpdate set.
     */
    private val pendingPanelUpdate = CollectionUtils.newAtomicBoolean(true)
    /**
     * Matrix of the last processed frame; requestRender does nothing while it is null.
     */
    private var transformMatrix: FloatArray? = null
    /**
     * processFrame copies this counter into processedFrameCount, so equal values mean no submitted
     * frame is waiting.
     */
    private val submittedFrameCount = AtomicLong(0)
    private val processedFrameCount = AtomicLong(0)

    /**
     * Latest viewport size and eye positions. Both start null, so renderings with head pose return
     * early until a reader stores both.
     */
    private val renderState = AndroidCompatUtil.newAtomicRef(HeadTrackingData(null, null, 0, 0L))

    // The names the session, its tasks and the head pose read loop use for the state above.
    val nativeHandle: Long get() = spatialifyCorePtr
    val handler: Handler get() = callbackHandler
    val headposeSource: HeadposeSource? get() = parallaxSource
    val isListening: Boolean get() = parallaxEnabled
    val headTrackingData get() = renderState
    val parallaxDirty get() = pendingPanelUpdate
    val updateCounter get() = submittedFrameCount
    /**
     * Both updateCounter and dilationRequests expose the same submitted-frame counter.
     */
    val dilationRequests get() = submittedFrameCount
    val dilationApplied get() = processedFrameCount
    var lastUpdateCount = 0L
    // Set while a property task waits on the handler, so one task picks up every value set meanwhile.
    @Volatile var updatePending = false
    @Volatile var dilationPending = false

    init {
        // With no depth default, this init task is not posted here; the HTP session tasks come
        // into play instead.
        if (!noDepthMap) {
            callbackHandler.post(SurfaceHolderInitTask(this))
        }
        // Session loading runs off the handler thread; releaseCore cancels this job.
        scopeJob = ContextProvider.defaultContext().launch {
            initHtpSession()
        }
    }

    /**
     * Whether the model loaded or not, a follow-up task is posted; if loading failed, htpSessionId
     * stays 0 and applyHtpSession then links nothing.
     */
    private suspend fun initHtpSession() {
        try {
            val isModelLoaded = HTPSession.ensureModelLoaded()
            if (isModelLoaded) {
                val htpSessionInstance =
                    HTPSession.instance ?: error("HTPSession is not initialized")
                htpSessionId = htpSessionInstance.sessionID
            } else {
                Log.e(
                    "SpatialifySurfaceHolder",
                    "Failed to initialize HTP session"
                )
            }
            if (noDepthMap) {
                callbackHandler.post(HtpSessionResetTask(this))
            } else {
                callbackHandler.post(HtpSessionSetupTask(this))
            }
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Error initializing HTPSession", e)
            // A cancellation from releaseCore is excluded, so a released holder does not get an
            // init task posted.
            if (noDepthMap && e !is java.util.concurrent.CancellationException) {
                callbackHandler.post(HtpSessionInitTask(this))
            }
        }
    }

    fun initCore() {
        try {
            val nativeUtils = SpatialifyCoreNativeUtils.instance
            val defaultDepth = depthMapDefaultValue ?: -1
            val parallax = parallaxSource
            var parallaxAvailable = false
            // With a head pose source, the ratio is 0.013 and backward warp is off; without one,
            // it is 0.01 and backward warp is on.
            var dilationRatio = 0.01f
            if (parallax != null) {
                parallaxAvailable = true
                dilationRatio = 0.013f
            }
            spatialifyCorePtr = nativeUtils.createSpatialifyCore(
                targetSurface, isVideo, 518, 518, defaultDepth, dilationRatio, !parallaxAvailable)
            if (spatialifyCorePtr == 0L) {
                error("Failed to create SpatialifyCore")
            }
            val inputTextureId = SpatialifyCoreNativeUtils.instance.getInputTextureId(spatialifyCorePtr)
            if (inputTextureId == 0) {
                error("Failed to get input texture ID")
            }
            val texture = SurfaceTexture(inputTextureId)
            // The input buffer gets half the core surface width at full height, so a 3840x1080
            // surface gives 1920x1080, and the Size(2, 1) fallback gives 1x1.
            val surfaceSize = SpatialifyCoreNativeUtils.instance.getSurfaceSize(spatialifyCorePtr) ?: Size(2, 1)
            texture.setDefaultBufferSize(surfaceSize.width / 2, surfaceSize.height)
            surfaceTexture = texture
            outputSurface = Surface(texture)
            // Set before SurfaceReadyTask is posted, so callbacks added from then on get
            // surfaceCreated at once.
            surfaceReady = true
            SpatialifyCoreNativeUtils.instance.setDisparity(spatialifyCorePtr, 0.0075f)
            if (parallax != null) {
                try {
                    // parallaxEnabled is set before the loop is posted, so the loop sees
                    // isListening as true when it starts.
                    if (!parallaxEnabled || !parallaxEnabled) {
                        val thread = HandlerThread("ParallaxTracker")
                        thread.start()
                        parallaxThread = thread
                        parallaxHandler = Handler(thread.looper)
                        parallaxEnabled = true
                        parallaxHandler?.post(HeadposeReadLoop(parallax, this))
                    }
                } catch (e: Exception) {
                    Log.e("SpatialifySurfaceHolder", "Failed to enable parallax", e)
                }
            }
            // The frame listener is attached last, after the core, texture, parallax thread and
            // any available HTP session are in place; any exception before it leaves the steps
            // already done in place and is only logged.
            callbackHandler.post(SurfaceReadyTask(this))
            applyHtpSession()
            surfaceTexture?.setOnFrameAvailableListener(SurfaceFrameAvailableListener(this))
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Failed to initialize core", e)
        }
    }

    fun processFrame() {
        try {
            if (spatialifyCorePtr == 0L) {
                Log.w("SpatialifySurfaceHolder", "processFrame called but spatialifyCorePtr is 0")
                return
            }
            // Latches the newest image into the input texture; a fresh matrix is read for every
            // frame.
            surfaceTexture?.updateTexImage()
            val matrix = FloatArray(16)
            surfaceTexture?.getTransformMatrix(matrix)
            SpatialifyCoreNativeUtils.instance.processFrame(spatialifyCorePtr, matrix)
            // Stored only after native processing, so requestRender always pairs the core with the
            // matrix of a processed frame.
            transformMatrix = matrix
            processedFrameCount.set(submittedFrameCount.get())
            val frames = ++frameCount
            val now = System.nanoTime()
            val elapsed = now - lastFpsTimeNanos
            // For example, 60 frames over 1.0e9 ns gives 60.0 FPS, and then the window restarts at
            // now.
            if (elapsed >= 1000000000L) {
                // The FPS text is built but not logged
                String.format("FPS: %.1f", frames * 1E9 / elapsed)
                frameCount = 0
                lastFpsTimeNanos = now
            }
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Error processing frame", e)
        }
    }

    fun releaseCore() {
        try {
            // The job is cancelled first, so a session load still in flight cannot post tasks
            // against a released core.
            scopeJob?.cancel(null)
            scopeJob = null
            outputSurface?.release()
            outputSurface = null
            surfaceTexture?.release()
            surfaceTexture = null
            transformMatrix = null
            // Callbacks are dropped without surfaceDestroyed being called on them.
            surfaceCallbacks.clear()
            if (spatialifyCorePtr != 0L) {
                SpatialifyCoreNativeUtils.instance.destroySpatialifyCore(spatialifyCorePtr)
                // Zeroing the pointer makes later processFrame, requestRender and applyHtpSession
                // calls return without native work.
                spatialifyCorePtr = 0L
            }
            surfaceReady = false
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Error releasing SpatialifySurfaceHolder", e)
        }
    }

    /**
     * Both initCore and the session tasks call this, so whichever of core and session becomes
     * ready last links them.
     */
    fun applyHtpSession() {
        if (spatialifyCorePtr != 0L && htpSessionId != 0L) {
            SpatialifyCoreNativeUtils.instance.setHTPSession(spatialifyCorePtr, htpSessionId)
            // With no frame pending, the current frame is processed again using the session
            if (submittedFrameCount.get() > 0L && processedFrameCount.get() == submittedFrameCount.get()) {
                processFrame()
                // Without parallax, no head pose loop renders, so the reprocessed frame is
                // rendered here.
                if (!parallaxEnabled) {
                    requestRender(false)
                }
            }
        }
    }

    fun requestRender(withHeadpose: Boolean) {
        try {
            // The pointer and matrix are read into locals once, so the check and the final render
            // use the same values.
            val corePtr = spatialifyCorePtr
            val matrix = transformMatrix
            if (corePtr != 0L && matrix != null) {
                val state = renderState.get()
                if (withHeadpose) {
                    val panel = state.viewportSize ?: return
                    val eyes = state.eyePositions ?: return
                    // getAndSet clears the flag, so didUpdate is true for only one render after
                    // each time the flag is set.
                    val panelChanged = pendingPanelUpdate.getAndSet(false)
                    SpatialifyCoreNativeUtils.instance.setPanel(
                        spatialifyCorePtr, panel.width, panel.height, panelChanged)
                    SpatialifyCoreNativeUtils.instance.setEyePositions(
                        spatialifyCorePtr,
                        eyes.leftEyeX, eyes.leftEyeY, eyes.leftEyeZ,
                        eyes.rightEyeX, eyes.rightEyeY, eyes.rightEyeZ)
                }
                SpatialifyCoreNativeUtils.instance.requestRender(spatialifyCorePtr, matrix, withHeadpose)
                return
            }
            Log.w(
                "SpatialifySurfaceHolder",
                "requestRender called without valid state (corePtr=$corePtr, hasTransform=${matrix != null})"
            )
        } catch (e: Exception) {
            Log.e("SpatialifySurfaceHolder", "Error requesting render", e)
        }
    }

    fun release() {
        // Parallax is stopped first, and the eyes are reset to fixed symmetric positions while the
        // core still exists.
        if (parallaxEnabled || parallaxEnabled) {
            parallaxEnabled = false
            parallaxThread?.quitSafely()
            parallaxThread = null
            parallaxHandler = null
            if (spatialifyCorePtr != 0L) {
                SpatialifyCoreNativeUtils.instance.setEyePositions(
                    spatialifyCorePtr,
                    -0.0315f,
                    0.0f,
                    1.0f,
                    0.0315f,
                    0.0f,
                    1.0f)
            }
        }
        // releaseCore must run on the handler thread: it runs directly when already there, and is
        // otherwise posted and awaited.
        if (Thread.currentThread() == callbackHandler.looper.thread) {
            releaseCore()
            return
        }
        val latch = java.util.concurrent.CountDownLatch(1)
        callbackHandler.post(SurfaceHolderReleaseTask(this, latch))
        try {
            val completed = latch.await(5, java.util.concurrent.TimeUnit.SECONDS)
            // After a timeout, release returns even though the core may not yet be destroyed.
            if (!completed) {
                Log.e("SpatialifySurfaceHolder", "Timeout waiting for release to complete")
            }
        } catch (e: InterruptedException) {
            Log.e("SpatialifySurfaceHolder", "Interrupted waiting for release", e)
            // The interrupt flag is restored so callers up the stack still see the interrupt.
            Thread.currentThread().interrupt()
        }
    }

    /**
     * No software canvas is offered; content must reach the Surface from getSurface.
     */
    override fun lockCanvas(): Canvas?  {
        return null
    }

    override fun addCallback(callback: SurfaceHolder.Callback) {
        surfaceCallbacks.add(callback)
        // Callbacks added once the surface is ready get surfaceCreated at once, on the caller's
        // thread.
        if (surfaceReady) {
            callback.surfaceCreated(this)
        }
    }

    override fun getSurface(): Surface? {
        // Null before initCore succeeds and after releaseCore.
        return outputSurface
    }

    override fun getSurfaceFrame(): Rect {
        // Always reports 518x518, the buffer size passed to the core, whatever the Surface's real
        // size.
        return Rect(0, 0, 518, 518)
    }

    override fun isCreating(): Boolean {
        return !surfaceReady
    }

    override fun lockCanvas(dirty: Rect?): Canvas?  {
        return null
    }

    override fun removeCallback(callback: SurfaceHolder.Callback) {
        surfaceCallbacks.remove(callback)
    }

    /**
     * Size, format, keep-screen-on, type and canvas posting requests are all ignored.
     */
    override fun setFixedSize(width: Int, height: Int) {}

    override fun setFormat(format: Int) {}

    override fun setKeepScreenOn(screenOn: Boolean) {}

    override fun setSizeFromLayout() {}

    override fun setType(type: Int) {}

    override fun unlockCanvasAndPost(canvas: Canvas?) {}

    companion object {
        // The task classes call these.
        @JvmStatic fun initialize(holder: SpatialifySurfaceHolder) = holder.initCore()

        @JvmStatic fun setupHtpSession(holder: SpatialifySurfaceHolder) = holder.applyHtpSession()

        @JvmStatic fun releaseResources(holder: SpatialifySurfaceHolder) = holder.releaseCore()
    }
}
