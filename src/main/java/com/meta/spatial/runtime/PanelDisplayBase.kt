/*
 * Shows Android UI on a panel's Surface in one of two ways: when a view factory is supplied it
 * creates a virtual display on that Surface and shows the view in a Presentation; otherwise it
 * starts a copy of the intent inside a TaskContainer that renders to the Surface. The init block
 * first sets up reflective input injection and then picks the path. dispatchEvent sends motion
 * events to the container, the virtual display or the view tree, and queues the asynchronous cases
 * on a single-thread executor that resolveInput waits on. resize points whichever target exists at
 * the new size and surface, and destroy tears everything down.
 */
package com.meta.spatial.runtime

import android.app.Activity
import android.app.Presentation
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.os.RemoteException
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.support.PanelDispatchEventRunnable
import app.support.PanelInjectEventRunnable
import app.support.PanelTaskContainerCallback
import app.support.PanelTaskContainerCallbackAlt
import com.meta.spatial.core.SpatialLogger
import horizonos.app.container.TaskContainer
import horizonos.app.container.TaskContainerManager
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import vros.os.VrosBuild

/**
 * Base class for panel display management, handling input and
 * composition of virtual displays (Presentations) or managing TaskContainers
 * when running apps.
 */
open class PanelDisplayBase(
    val ctx: Context,
    var panelSurface: PanelSurface,
    var surfaceDPI: Int,
    val getView: ((Context) -> View)? = null,
    val intent: Intent? = null,
    val themeResourceId: Int = 0,
    val onAutoReleased: (() -> Unit)? = null,
    initialize: Boolean = true,
) {

    var rootView: View? = null
    var presentation: Presentation? = null
    var virtualDisplay: VirtualDisplay? = null
    var imm: InputMethodManager? = null
    var taskContainer: TaskContainer? = null
    /**
     * Set by initInputInjection; if any of the three stays null, dispatchEvent dispatches straight
     * into rootView instead of injecting.
     */
    var instanceInputManagerObject: Any? = null
    var injectInputEventMethod: Method? = null
    var setDisplayIdMethod: Method? = null
    /**
     * Holds only the most recently submitted input job; each submit overwrites it, so resolveInput
     * waits on the last one alone.
     */
    private var pendingInput: Future<*>? = null
    /**
     * Seeded from the panel surface at construction and afterwards changed only by resize.
     */
    var widthInPx: Int = panelSurface.widthInPx
    var heightInPx: Int = panelSurface.heightInPx
    /**
     * Passed to createTaskContainer for the container callbacks, while executorService runs input
     * jobs one at a time in submission order.
     */
    val mExecutor: Executor = Executors.newSingleThreadExecutor()
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    /** [onAutoReleased], as the container callbacks name it. */
    val A0E: (() -> Unit)?
        get() = onAutoReleased

    companion object {
        private val logger = SpatialLogger.ScopedLogger(SpatialLogger.Category.PANEL, "PanelDisplay")

        /** The panel display's logger, as the input and container callbacks name it. */
        val A0K: SpatialLogger.ScopedLogger
            get() = logger
    }

    /**
     * When initialize is false, nothing is created here and every target stays null.
     */
    init {
        if (initialize) {
            initInputInjection()
            // The activity path needs a non-null intent; otherwise checkNotNull throws
            // IllegalStateException, which initActivityDisplay does not catch, so construction
            // fails.
            if (getView == null) {
                initActivityDisplay()
            } else {
                initVirtualDisplay()
                // imm is only set on the view path, so the keyboard check in dispatchEvent only
                // applies there.
                imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }
        }
    }

    /**
     * The presentation is dismissed while its display still exists. Once all targets are nulled, a
     * later dispatchEvent reaches no target and does nothing. shutdown lets queued input jobs
     * finish.
     */
    open fun destroy() {
        presentation?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        presentation = null
        taskContainer?.let { it.close() }
        taskContainer = null
        virtualDisplay?.let { it.release() }
        virtualDisplay = null
        rootView = null
        executorService.shutdown()
    }

    open fun dispatchEvent(motionEvent: MotionEvent, isGenericEvent: Boolean) {
        // While the software keyboard accepts text, motion events are dropped instead of
        // dispatched.
        if (imm?.isAcceptingText == true) {
            logger.info { "Software Keyboard was shown" }
            return
        }
        taskContainer?.let {
            pendingInput =
                executorService.submit(PanelInjectEventRunnable(MotionEvent.obtain(motionEvent), it))
        } ?: run {
            // Fallback for a missing display or failed reflection: dispatch happens synchronously
            // on the calling thread, and nothing happens if rootView is null.
            if (virtualDisplay == null || setDisplayIdMethod == null || injectInputEventMethod == null) {
                rootView?.let {
                    if (isGenericEvent) {
                        it.dispatchGenericMotionEvent(motionEvent)
                    } else {
                        it.dispatchTouchEvent(motionEvent)
                    }
                }
                return
            }
            // The check above ensures both reflected methods are set on this branch.
            virtualDisplay?.let {
                pendingInput =
                    executorService.submit(
                        PanelDispatchEventRunnable(
                            it,
                            MotionEvent.obtain(motionEvent),
                            instanceInputManagerObject,
                            setDisplayIdMethod!!,
                            injectInputEventMethod!!,
                        )
                    )
            }
        }
    }

    /**
     * Read on each access, so after resize it returns the new panel surface.
     */
    val surface: Surface
        get() = panelSurface.surface
            ?: throw IllegalArgumentException("PanelSurface.surface must not be null")

    open fun initActivityDisplay() {
        try {
            // Cloning keeps the added flags off the caller's intent.
            val clonedIntent = checkNotNull(intent).clone() as Intent
            clonedIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            val rawContext = ctx
            // The Context may be an Activity or a wrapper around one; the result is cast to
            // Activity below, which throws ClassCastException if neither is an Activity.
            val activity = rawContext as? Activity
                ?: (rawContext as? ContextWrapper)?.baseContext ?: rawContext
            val container = try {
                val manager = ctx.getSystemService(TaskContainerManager::class.java)
                manager ?: run {
                    logger.error { "Unable to get TaskContainerManager" }
                    // Returns from initActivityDisplay itself and leaves taskContainer null.
                    return
                }
                // The version selects the overload and the matching callback class; for example,
                // SDK 75 takes the overload without isProtected and uses
                // PanelTaskContainerCallbackAlt.
                if (VrosBuild.getSdkVersion() >= 76) {
                    // SDK 76 and later also take the surface's protected-content flag
                    manager.createTaskContainer(
                        activity as Activity,
                        widthInPx,
                        heightInPx,
                        surfaceDPI,
                        panelSurface.isProtected,
                        surface,
                        mExecutor,
                        PanelTaskContainerCallback(this),
                    ) ?: return
                } else {
                    // Older SDKs: no protected-content flag
                    manager.createTaskContainer(
                        activity as Activity,
                        widthInPx,
                        heightInPx,
                        surfaceDPI,
                        surface,
                        mExecutor,
                        PanelTaskContainerCallbackAlt(this),
                    ) ?: return
                }
            } catch (e: ClassNotFoundException) {
                // These linkage failures occur when the container classes or the chosen overload
                // are absent at runtime; each is logged and leaves taskContainer null.
                logger.errorWithContext { "ClassNotFoundException" to mapOf("exception" to "$e") }
                return
            } catch (e: NoClassDefFoundError) {
                logger.errorWithContext { "NoClassDefFoundError" to mapOf("exception" to "$e") }
                return
            } catch (e: NoSuchMethodError) {
                logger.errorWithContext { "NoSuchMethodError" to mapOf("exception" to "$e") }
                return
            }
            // Stored before startActivity, so if that throws RemoteException the container stays
            // set and destroy still closes it.
            taskContainer = container
            container.startActivity(clonedIntent)
        } catch (e: RemoteException) {
            logger.infoWithContext { "Unable to start the activity" to mapOf("exception" to "$e") }
        }
    }

    /**
     * Each failure is logged and leaves later fields null, while fields set earlier keep their
     * values; dispatchEvent's null check covers such partial results.
     */
    fun initInputInjection() {
        try {
            val inputMgrClazz = Class.forName("android.hardware.input.InputManager")
            val sm = inputMgrClazz.getDeclaredMethod("getInstance")
            sm.isAccessible = true
            // getInstance is static, so the receiver argument is ignored. If it returns null,
            // requireNotNull throws IllegalArgumentException, which no catch below handles.
            instanceInputManagerObject = sm.invoke(inputMgrClazz)
            val methodName = "injectInputEvent"
            requireNotNull(instanceInputManagerObject).let { obj ->
                injectInputEventMethod = obj.javaClass.getDeclaredMethod(
                    methodName,
                    InputEvent::class.java,
                    Int::class.javaPrimitiveType,
                )
                requireNotNull(injectInputEventMethod).isAccessible = true
                setDisplayIdMethod = MotionEvent::class.java.getDeclaredMethod(
                    "setDisplayId",
                    Int::class.javaPrimitiveType,
                )
            }
        } catch (e: ClassNotFoundException) {
            logger.errorWithContext { "ClassNotFoundException" to mapOf("exception" to "$e") }
        } catch (e: NoSuchMethodException) {
            logger.errorWithContext { "NoSuchMethodException" to mapOf("exception" to "$e") }
        } catch (e: IllegalAccessException) {
            logger.errorWithContext { "IllegalAccessException" to mapOf("exception" to "$e") }
        } catch (e: InvocationTargetException) {
            logger.errorWithContext { "InvocationTargetException" to mapOf("exception" to "$e") }
        }
    }

    fun initVirtualDisplay() {
        val dm = ctx.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // PRESENTATION allows Presentation windows on the display, and OWN_CONTENT_ONLY keeps it
        // from mirroring other displays.
        val flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION or
            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
        val virtualDisplay = dm.createVirtualDisplay(
            "vr",
            widthInPx,
            heightInPx,
            surfaceDPI,
            surface,
            flags,
        )
        // The field is assigned before the null check, so it also holds a new display if a later
        // step throws.
        this.virtualDisplay = virtualDisplay
        requireNotNull(virtualDisplay)
        val display = virtualDisplay.display
        // A display context makes the view factory's views use the virtual display's metrics.
        val displayContext = ctx.createDisplayContext(display)
        val presentation = object :
                Presentation(displayContext, display, themeResourceId) {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    // KEYCODE_FORWARD is consumed on the Presentation window
                    if (KeyEvent.KEYCODE_FORWARD == event.getKeyCode()) {
                        return true
                    }
                    return super.dispatchKeyEvent(event)
                }

                override fun onAttachedToWindow() {
                    logger.debug { "Presentation::onAttachedToWindow" }
                    super.onAttachedToWindow()
                }

                override fun onStart() {
                    logger.debug { "Presentation::onStart" }
                    super.onStart()
                }
            }
        // The factory runs on every call, so each resize produces a fresh view tree.
        rootView = requireNotNull(getView).invoke(presentation.getContext())
        // The content is fixed to the panel's pixel size, for example 1280 by 800.
        presentation.setContentView(
            requireNotNull(rootView),
            ViewGroup.LayoutParams(widthInPx, heightInPx),
        )
        presentation.show()
        this.presentation = presentation
    }

    open fun resize(
        newPanelSurface: PanelSurface,
        newWidthInPx: Int,
        newHeightInPx: Int,
        dpi: Int,
    ) {
        widthInPx = newWidthInPx
        heightInPx = newHeightInPx
        surfaceDPI = dpi
        // Fields are updated first because the surface getter and initVirtualDisplay read them.
        panelSurface = newPanelSurface

        taskContainer?.let {
            try {
                // A failure here is logged and leaves the container at its old size, while the
                // fields above already hold the new values.
                it.resize(newWidthInPx, newHeightInPx, dpi)
                it.setSurface(surface)
            } catch (e: Exception) {
                logger.errorWithContext { "Failed to resize TaskContainer" to mapOf("exception" to "$e") }
            }
        }

        // The display is rebuilt rather than resized: a new display and presentation are built at,
        // say, 800 by 600 on the new surface, then the old presentation is dismissed and the old
        // display released.
        virtualDisplay?.let { vd ->
            val currentPresentation = presentation
            initVirtualDisplay()
            if (currentPresentation != null && currentPresentation.isShowing) {
                currentPresentation.dismiss()
            }
            vd.release()
        }

        // Warns when neither target exists, for example after destroy or when initialize was
        // false.
        if (taskContainer == null && virtualDisplay == null) {
            logger.warn {
                "PanelDisplay.resize() called but no TaskContainer or VirtualDisplay exists"
            }
        }
    }

    /**
     * Clears pendingInput before blocking, so a job is waited on only once. A null job makes this
     * a no-op, and an ExecutionException or interruption is logged and not rethrown.
     */
    fun resolveInput() {
        try {
            val input = pendingInput
            pendingInput = null
            input?.get()
        } catch (e: java.lang.Exception) {
            logger.errorWithContext { "Error resolving pending input" to mapOf("exception" to "$e") }
        }
    }
}
