/*
 * A React view group that shows its children through a separate layer surface instead of drawing
 * them itself; calls that add, remove or look up children go to an inner SurfaceContainer. On
 * attach, when showOnMount is set, presentSurface picks a layer name, either one bound with
 * setBoundLayerName or the next one from the manager's pool. It asks the registry to present a
 * layer with the current shape, stereo, size and input settings, then queues a pixel offset taken
 * from the last transform. The size and transform setters take effect only at the next
 * presentSurface. A final detach destroys the layer's presenter and returns pooled names to the
 * pool.
 */
package app.support

import app.support.StereoLayout as StereoMode2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.panelapp.DynamicSurfaceManager
import com.facebook.react.uimanager.TransformHelper
import com.lorletix.horizonmediaplayer.R

class DynamicSurfaceView(context: Context, val manager: DynamicSurfaceManager) :
  ViewGroup(context), LayerView {

  private val container: SurfaceContainer
  private var layerName: String? = null
  /**
   * Set only by setBoundLayerName; a bound name is kept across detach and is never returned to the
   * pool.
   */
  private var sharedNameBound: Boolean = false
  var shape: SurfaceShape = SurfaceShape.FLAT
  var stereo: StereoMode2 = StereoMode2.MONO
  var enableInput: Boolean = false
  /**
   * False before the first presentation after each detach; its negation goes to
   * LayerUpdateCallback as adding.
   */
  private var surfaceAttached: Boolean = false
  var showOnMount: Boolean = true
  /**
   * Translation x, y and z in dp from the last setTransform, read by presentSurface.
   */
  private val transform = floatArrayOf(0f, 0f, 0f)

  init {
    this.container = SurfaceContainer(context)
    setTag(R.id.automation_attached_view_key, this.container)
  }

  fun presentSurface() {
    val surfaceSource = manager.surfaceSource
    var layerName = layerName

    // Pooled path: the first free name is taken from the front of the manager's queue and kept
    // until detach.
    if (layerName == null && !sharedNameBound) {
      val num = manager.surfaceNames.size
      var pollFirst = manager.surfaceNames.pollFirst()
      if (pollFirst != null) {
        this.layerName = pollFirst
        layerName = pollFirst
      } else {
        // An empty pool means there are more mounted surfaces than configured names.
        throw ExceptionFactory.illegalState("Ran out of dynamic surfaces to allocate. Ensure there's sufficient dynamicsurface entries in the panel_app_layers config.")
      }
    } else {
      layerName ?: throw ExceptionFactory.illegalState("Cannot present DynamicSurface without layerName")
    }
    var adding = !surfaceAttached

    (surfaceSource as SurfaceRegistry).present(
      LayerParams(
        shape,
        stereo,
        layerName,
        container.surfaceWidth,
        container.surfaceHeight,
        enableInput
      ), PresentCallback(this), LayerUpdateCallback(this, layerName, adding)
    )

    requestLayout()

    // Dp values become pixels, with x negated: a transform of (10, 5) at density 2 gives offsets
    // (-20, 10).
    val density = ScreenMetrics.current().density
    val xPx = -transform[0] * density
    val yPx = transform[1] * density
    // Without a layer manager, no offset task is queued.
    surfaceSource.layerManager?.let { layerManager ->
      layerManager.enqueue(
        LayerTransformTask(
          layerManager,
          layerName,
          xPx.toInt(),
          yPx.toInt()
        )
      )
    }
    // Set after the present call, so adding above reflects the state from before this call.
    surfaceAttached = true
  }


  /**
   * Throws if a pooled name is held. A null argument leaves everything unchanged, and a repeated
   * shared bind replaces the name.
   */
  fun setBoundLayerName(layerName: String?) {
    if (this.layerName != null && !sharedNameBound) {
      throw ExceptionFactory.illegalState("Can't bind a surface that is already bound to a shared name")
    } else if (layerName != null) {
      this.layerName = layerName
      sharedNameBound = true
    }
  }

  /**
   * The value arrives in dp and is stored in pixels at the current density.
   */
  fun setSurfaceWidth(surfaceWidth: Int) {
    container.surfaceWidth =
      CommonUtils.dpToPx(surfaceWidth, ScreenMetrics.current().density)
  }

  fun setSurfaceHeight(surfaceHeight: Int) {
    container.surfaceHeight =
      CommonUtils.dpToPx(surfaceHeight, ScreenMetrics.current().density)
  }

  fun setTransform(readableArray: ReadableArray?) {
    if (readableArray != null) {
      val dArr = DoubleArray(16)
      TransformHelper.processTransform(
        readableArray,
        dArr,
        0f,
        0f,
        null,
        false
      )
      for (i in 0..2) {
        // Elements 12 to 14 of the filled 16-value matrix hold its translation.
        transform[i] = dArr[i + 12].toFloat()
      }
      return
    }
    // A null transform resets the offset to zero.
    for (i2 in 0..2) {
      transform[i2] = 0f
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // With showOnMount off, nothing is presented until presentSurface is called directly.
    if (showOnMount) {
      presentSurface()
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    // A temporary detach keeps the layer; only a final detach tears it down.
    if (!isTemporarilyDetached()) {
      val layerName = layerName
      if (layerName != null) {
        // Destroying the presenter dismisses its presentation and releases its display.
        val presenter = (manager.surfaceSource as SurfaceRegistry).presenters.remove(
          layerName
        )
        presenter?.destroy()

        if (!sharedNameBound) {
          // The name goes back to the front, so the next pollFirst hands out this same name again.
          manager.surfaceNames.addFirst(layerName)
          this.layerName = null
        }
      }

      surfaceAttached = false
    }
  }

  /**
   * The children live in the container, so this view places nothing.
   */
  override fun onLayout(z: Boolean, i: Int, i2: Int, i3: Int, i4: Int) {
    // no-op
  }

  override fun removeView(child: View) {
    container.removeView(child)
  }

  override fun removeViewAt(index: Int) {
    CommonUtils.assertOnUiProcess()
    // The index is resolved through getChildAt, so it refers to the container's children.
    val childAt = getChildAt(index)
    container.removeView(childAt)
  }

  override fun addView(view: View, index: Int) {
    container.addView(view, index)
  }

  /**
   * Accessibility gathering and event population are suppressed for this view.
   */
  override fun addChildrenForAccessibility(list: ArrayList<View?>?) {
    // no-op
  }

  override fun dispatchPopulateAccessibilityEvent(accessibilityEvent: AccessibilityEvent?): Boolean {
    return false
  }

  override fun getChildAt(index: Int): View? {
    // An index past the end returns null instead of throwing.
    return if (index < container.childCount) {
      container.getChildAt(index)
    } else null
  }

  override fun getChildCount(): Int {
    return container.childCount
  }

  override fun setId(id: Int) {
    super.setId(id)
    // The container takes the same id as this view.
    container.setId(id)
  }
}
