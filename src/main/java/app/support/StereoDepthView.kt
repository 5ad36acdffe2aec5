/*
 * Hosts a stereo image or video in a FrameLayout and picks once, at construction, which adaptor
 * renders it. Depth, perspective and offset settings are forwarded to that adaptor. setupSurface
 * hands the caller's callbacks to the adaptor; when the adaptor reports the frame size, the view
 * stores it and updateLayout fits the image by scaleType, resizes the adaptor's view and reports
 * the resulting rect through onResize. Attaching and size changes call updateSize with null sizes,
 * and detaching or release frees the adaptor.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import horizonos.app.ActivityExt
import horizonos.app.volumetricwindow.VolumetricWindowManager
import horizonos.view.VolumetricWindowToken
import vros.os.VrosBuild

class StereoDepthView(
    context: Context,
    private val depthConfig: HeadposeSession?,
    displayId: Int?,
    multiLayerEnabled: Boolean
) : FrameLayout(context, null, 0), View.OnLayoutChangeListener {

    /**
     * Multi-layer plus side-by-side support gives a StereoSurfaceAdaptor over a new SurfaceView in
     * its non-multi-layer mode. Multi-layer alone gives one with no SurfaceView in multi-layer
     * mode. Side-by-side alone gives SideBySideSurfaceAdaptor, and neither gives
     * TextureViewAdaptor. The adaptor is initialised before the init block that attaches it.
     */
    val adaptor: StereoAdaptor = run {
        // Any failure in this check, including a null window token or a context that is not an
        // Activity, is logged and counts as no side-by-side support.
        val isSBSExtensionEnabled = try {
            if (VrosBuild.getSdkVersion() >= 81) {
                val volumetricWindowManager: VolumetricWindowManager =
                    context.getSystemService(VolumetricWindowManager::class.java)!!
                val token: VolumetricWindowToken? =
                    ActivityExt.getVolumetricWindowToken(context as Activity)
                (token
                    ?: throw SharedHelpers.illegalState("VolumetricWindowToken is null")).let {
                    val enabledExtensions = volumetricWindowManager.getRenderingEnabledExtensions(it)
                    (enabledExtensions and 4) != 0
                }
            } else {
                false
            }
        } catch (ex: Exception) {
            Log.e("StereoDepthView", "Failed to determine isSBSExtensionEnabled", ex)
            false
        }
        if (multiLayerEnabled) {
            if (isSBSExtensionEnabled) {
                val surface = SurfaceView(context)
                return@run StereoSurfaceAdaptor(
                    surface.context as? Activity,
                    surface,
                    depthConfig,
                    displayId,
                    "",
                    false
                )
            } else {
                return@run StereoSurfaceAdaptor(
                    context as Activity,
                    null,
                    depthConfig,
                    displayId,
                    "stereoImageSurface",
                    multiLayerEnabled
                )
            }
        } else {
            if (isSBSExtensionEnabled) {
                return@run SideBySideSurfaceAdaptor(context, displayId)
            } else {
                return@run TextureViewAdaptor(context, displayId)
            }
        }
    }

    
    /**
     * Both stay zero until the adaptor reports a frame size, and updateLayout treats zero as not
     * yet known.
     */
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    
    // Callbacks
    var onResize: ((Rect) -> Unit)? = null


    var onDepthMapGenerationSuccess: (() -> Unit)? = null
    var onDepthMapGenerationError: ((Exception) -> Unit)? = null

    // The names the playground sets the two callbacks by.
    var errorCallback: (() -> Any?)?
        get() = onDepthMapGenerationSuccess
        set(value) {
            // Setting errorCallback replaces onDepthMapGenerationSuccess with a wrapper, and
            // reading it returns that success callback, so the two names share one slot.
            onDepthMapGenerationSuccess = value?.let { cb -> fun() { cb() } }
        }
    var dispatcher: CallbackDispatcher? = null
        set(value) {
            field = value
            // Setting null also clears onDepthMapGenerationError.
            onDepthMapGenerationError = value?.let { cb -> fun(e: Exception) { cb(e) } }
        }
    
    
    // Image scale type
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
        set(value) {
            field = value
            // A new scale type re-runs the layout at once with the stored image size.
            updateLayout(this)
        }
    var maxOffsetRange: Float = 0.5f
        set(range) {
            // Example: 1.4 is stored as 1. The range affects the perspective scale only while
            // parallaxScale is on.
            field = RangeUtils.clamp(range, 0f, 1f)
            if(parallaxScale) applyPerspective()
        }
    var perspectiveScale: Float = 1f
        set(scale) {
            field = scale
            applyPerspective()
        }
    var parallaxScale = false
        set(enabled) {
            if(field != enabled) {
                field = enabled
                applyPerspective()
            }
        }

    var borderRadius: Float = 0f
        set(radius) {
            field = radius
            adaptor.setBorderRadius(field)
            // Invalidates so that draw() clips to the new radius. Of the three adaptors, only
            // TextureViewAdaptor acts on the radius.
            postInvalidate()
        }
    var dilationRatio: Float = 0.01f
        set(ratio) {
            field = ratio
            // Reaches only the multi-layer surfaces that a StereoSurfaceAdaptor has now; with
            // other adaptors the value is only stored, and surfaces created later don't get it
            // from here.
            val phoneAdaptor = adaptor as? StereoSurfaceAdaptor ?: return
            phoneAdaptor.holderAdaptor?.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 6)}
            phoneAdaptor.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 6)}
        }

    var farFieldDistance: Float = 0f
        set(value) {
            field = value
            val phoneAdaptor = adaptor as? StereoSurfaceAdaptor ?: return
            phoneAdaptor.holderAdaptor?.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 5)}
            phoneAdaptor.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 5)}
        }

    var screenToPanelDistance: Float = 0f
        set(value) {
            field = value
            val phoneAdaptor = adaptor as? StereoSurfaceAdaptor ?: return
            phoneAdaptor.holderAdaptor?.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 4)}
            phoneAdaptor.multiLayerSurface?.let{ DepthParams.setParam(it.surfaceClient, field, 4)}
        }

    var showDepthMap = false
        set(value) {
            field = value
            // Depth-map display and wireframe are posted as commands to the surface clients rather
            // than set as parameters.
            val phoneAdaptor = adaptor as? StereoSurfaceAdaptor ?: return
            phoneAdaptor.holderAdaptor?.multiLayerSurface?.let{
                val client = it.surfaceClient
                client.post(ShowDepthMapCommand(client, field))
            }
            phoneAdaptor.multiLayerSurface?.let{
                val client = it.surfaceClient
                client.post(ShowDepthMapCommand(client, field))
            }
        }

    var wireframeLineGap: Int = 0
        set(value) {
            field = value
            val phoneAdaptor = adaptor as? StereoSurfaceAdaptor ?: return
            phoneAdaptor.holderAdaptor?.multiLayerSurface?.let{
                val client = it.surfaceClient
                client.post(WireframeCommand(client, field))
            }
            phoneAdaptor.multiLayerSurface?.let{
                val client = it.surfaceClient
                client.post(WireframeCommand(client, field))
            }
        }

    var disparityPerspective: Boolean = true
        set(value) {
            if(field != value) {
                field = value
                applyPerspective()
            }
        }

    var disparity: Float
        get() = adaptor.getDisparity()
        set(value) {
            adaptor.setDisparity(value)
            if(disparityPerspective) {
                applyPerspective()
            }
        }

    var backwardWarp: Boolean
        get() = adaptor.isBackwardWarp()
        set(value) = adaptor.setBackwardWarp(value)


    var viewOffsetX: Float
        get() = adaptor.getViewOffsetX()
        set(value) {
            // Example: with maxOffsetRange 0.5, setting 0.8 passes 0.5 and setting -0.8 passes
            // -0.5. Lowering the range later does not re-clamp an offset already set.
            adaptor.setViewOffsetX(RangeUtils.clamp(value, -maxOffsetRange, maxOffsetRange))
        }

    var viewOffsetY: Float
        get() = adaptor.getViewOffsetY()
        set(value) {
            adaptor.setViewOffsetY(RangeUtils.clamp(value, -maxOffsetRange, maxOffsetRange))
        }


    private val clipPath = AndroidCompatUtil.createPath()

    override fun draw(canvas: Canvas) {
        clipPath.reset()
        // The path is reset each frame so that the rounded rect follows the current size instead
        // of adding to the previous one.
        clipPath.addRoundRect(RectF(0f, 0f, AndroidCompatUtil.viewWidthF(this), AndroidCompatUtil.viewHeightF(this)), borderRadius, borderRadius, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.draw(canvas)
    }

    init {
        adaptor.attachToGroup(this)
        // A FrameLayout by default skips draw() and draws only its children; clearing willNotDraw
        // makes the rounded clip apply.
        setWillNotDraw(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adaptor.addLayoutChangeListener(this)
        // With null sizes only TextureViewAdaptor resizes anything; the two surface adaptors
        // return at once.
        adaptor.updateSize(null,null)
    }

    override fun onDetachedFromWindow() {
        // For StereoSurfaceAdaptor this drops the surface and its callbacks, so setupSurface must
        // run again after reattaching.
        adaptor.onDetached()
        adaptor.removeLayoutChangeListener(this)
        super.onDetachedFromWindow()
    }


    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val oldWidth = oldRight - oldLeft
        val oldHeight = oldBottom - oldTop
        val width = right - left
        val height = bottom - top

        // Only size changes count, so a pure move is ignored.
        if (oldWidth != width || oldHeight != height) {
            adaptor.updateSize(null,null)
        }
    }


    private fun applyPerspective() {
        // Example: disparity 0.2 with perspectiveScale 1 gives 1.2. With parallaxScale on and
        // maxOffsetRange 0.5, the larger 0.5 wins and gives 1.5. A negative disparity counts as 0.
        val effectiveDisparity = if(disparityPerspective) maxOf(0f, disparity) else 0f
        val offsetScale = if(parallaxScale) maxOf(effectiveDisparity, maxOffsetRange) else effectiveDisparity
        adaptor.setPerspectiveScale((offsetScale + 1f) * perspectiveScale)
    }

    /** Releases the adaptor's surfaces and service session (the playground's onDestroy). */
    fun release() {
        adaptor.release()
    }

    companion object {
    /**
     * Fits the stored image into the view by scaleType, resizes the adaptor's view to that size
     * and reports a rect centred in this view's coordinates. With no view size yet it reports an
     * empty rect. With an unknown image size it reports the view's bounds in its parent's
     * coordinates. Neither of those cases resizes the adaptor.
     */
    @JvmStatic
    fun updateLayout(view: StereoDepthView) {
        // Lay the image out inside the current bounds of this view
        val availableWidth = view.width
        val availableHeight = view.height
        if (availableWidth <= 0 || availableHeight <= 0) {
            Log.w("StereoDepthView", "Container dimensions not available yet")
            val outRect = Rect(0, 0, 0, 0)
            view.onResize?.invoke(outRect)
            return
        }
        val rect: Rect
        if (view.imageWidth <= 0 || view.imageHeight <= 0) {
            Log.w("StereoDepthView", "Image dimensions not available yet")
            rect = Rect(view.left, view.top, view.right, view.bottom)
            view.onResize?.invoke(rect)
            return
        }
         
        // Calculate the dimensions needed to maintain aspect ratio
        val imageAspectRatio = view.imageWidth.toFloat() / view.imageHeight
        var newWidth: Int
        var newHeight: Int
        
        // Calculate dimensions based on scale type
        when (view.scaleType) {
            // Example: for a 1000 by 500 view and a 1920 by 1080 image, height 500 gives width
            // 888, which is too narrow, so the width becomes 1000 and the height 562.
            ImageView.ScaleType.CENTER_CROP -> {
                newHeight = view.height
                newWidth = (newHeight * imageAspectRatio).toInt()
                if (newWidth < view.width) {
                    newWidth = view.width
                    newHeight = (newWidth / imageAspectRatio).toInt()
                }
            }
            // With the same inputs, width 1000 gives height 562, which is too tall, so the height
            // becomes 500 and the width 888.
            ImageView.ScaleType.CENTER_INSIDE -> {
                newWidth = view.width
                newHeight = (newWidth / imageAspectRatio).toInt()
                if (newHeight > view.height) {
                    newHeight = view.height
                    newWidth = (newHeight * imageAspectRatio).toInt()
                }
            }
            else -> {
                // Every other scale type stretches the image to the full view.
                newWidth = view.width
                newHeight = view.height
            }
        }
        view.adaptor.updateSize(newWidth,newHeight)
        
        // Calculate CENTER position
        val centerLeft = (view.width - newWidth) / 2
        val centerTop = (view.height - newHeight) / 2
        val centerRight = (view.width + newWidth) / 2
        val centerBottom = (view.height + newHeight) / 2
        // For the crop example this is 0, -31, 1000, 531; for the inside example it is 56, 0, 944,
        // 500.
        rect = Rect(centerLeft, centerTop, centerRight, centerBottom)
        view.onResize?.invoke(rect)
    }
    }

    // Kotlin-friendly setup method with callbacks
    fun setupSurface(
        onSurfaceReady: (Surface) -> Unit,
        frameWidth: Int,
        frameHeight: Int,
        isVideo: Boolean = true,
        doesLoop: Boolean = true
    ) {
        // The callback values in effect now are passed, so callbacks set afterwards don't reach
        // the adaptor. The size callback stores the frame size and re-runs updateLayout.
        adaptor.setupSurface(
            onDepthMapGenerationSuccess,
            onSurfaceReady,
            onDepthMapGenerationError,
            { width, height ->
                imageWidth = width
                imageHeight = height
                updateLayout(this)
            },
            frameWidth,
            frameHeight,
            isVideo,
            doesLoop
        )
    }
}
