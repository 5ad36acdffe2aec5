/*
 * Registers a React view manager named "DynamicSurface" that creates DynamicSurfaceView instances
 * and applies JavaScript props to them. Props reach the setters through the one
 * ViewManagerDelegate built in init, which is handed this manager. Each setter passes its value to
 * the view or maps a string onto an enum, and throws on strings it does not recognize. Every view
 * also gets this manager at creation. After each batch of props, a shown view presents its
 * surface. Transforms go straight to the view.
 */
package com.facebook.react.panelapp

import app.support.ContextHolder
import app.support.DynamicSurfaceDelegate
import app.support.DynamicSurfaceView
import app.support.ExceptionFactory
import app.support.LayerListener
import com.facebook.react.uimanager.ViewManagerDelegate
import app.support.StereoLayout
import app.support.SurfaceShape
import app.support.SurfaceSource
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import java.util.LinkedList

public class DynamicSurfaceManager(
    val surfaceSource: SurfaceSource,
    surfaceNames: List<String>,
) : ViewGroupManager<DynamicSurfaceView>(), LayerListener {
  /**
   * The LinkedList constructor copies the given list, so later changes to the caller's list do not
   * reach this one.
   */
  val surfaceNames: LinkedList<String>
  val viewPool: ViewManagerDelegate<DynamicSurfaceView>

  init {
    this.surfaceNames = LinkedList<String>(surfaceNames)
    // The delegate is given this manager; getDelegate returns this same instance for every view.
    this.viewPool = DynamicSurfaceDelegate(this)
  }

  override fun getName(): String = "DynamicSurface"

  @ReactProp(name = "boundSurfaceName")
  public fun setBoundSurfaceName(view: DynamicSurfaceView?, name: String?) {
    // The prefix check is case-sensitive: "dynamicsurface1" throws, while "DynamicSurface1" and
    // null are passed on to the view.
    if (name != null && name.startsWith("dynamicsurface")) {
      throw ExceptionFactory.newError(
          "boundSurfaceName should not refer to a dynamic surface, got ", name)
    }
    view?.setBoundLayerName(name)
  }

  @ReactProp(name = "enableInput")
  public fun setEnableInput(view: DynamicSurfaceView?, enabled: Boolean) {
    view?.enableInput = enabled
  }

  @ReactProp(name = "shape")
  public fun setShape(view: DynamicSurfaceView?, config: ReadableMap?) {
    // A null config or a missing key leaves the matching view property unchanged, and the two keys
    // apply independently; for example {type: "quad"} sets FLAT and leaves the stereo layout as it
    // was.
    config?.let { c ->
      c.getString("type")?.let { type ->
        view?.shape =
            when (type) {
              "hidden" -> SurfaceShape.HIDDEN
              "cylinder" -> SurfaceShape.LANDSCAPE_CYLINDER
              "quad" -> SurfaceShape.FLAT
              "equirect180" -> SurfaceShape.EQUIRECT_180
              "equirect360" -> SurfaceShape.EQUIRECT_360
              else ->
                  throw ExceptionFactory.newError(
                      "Unsupported shape type: ", config.getString("type"))
            }
      }
      // An unrecognized value such as "sideBySide" throws, just as unknown shape types do above.
      c.getString("stereoMode")?.let { mode ->
        view?.stereo =
            when (mode) {
              "mono" -> StereoLayout.MONO
              "leftRight" -> StereoLayout.LEFT_RIGHT
              "topBottom" -> StereoLayout.TOP_BOTTOM
              else ->
                  throw ExceptionFactory.newError(
                      "Unsupported stereo mode: ", config.getString("stereoMode"))
            }
      }
    }
  }

  @ReactProp(name = "surfaceHeight")
  public fun setSurfaceHeight(view: DynamicSurfaceView?, height: Int) {
    // This setter and the width setter do nothing when the view is null.
    view?.setSurfaceHeight(height)
  }

  @ReactProp(name = "surfaceWidth")
  public fun setSurfaceWidth(view: DynamicSurfaceView?, width: Int) {
    view?.setSurfaceWidth(width)
  }

  // Adds the onDisplay event to the inherited event constants.
  public override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
    // The inherited map is copied before "onDisplay" is added under "topDisplay", so the parent's
    // map itself is not modified.
    val map = ContextHolder.mutableCopyOf(super.getExportedCustomBubblingEventTypeConstants())
    ContextHolder.putBubblingEvent("onDisplay", "topDisplay", map)
    return map
  }

  public override fun getDelegate(): ViewManagerDelegate<DynamicSurfaceView> {
    return viewPool
  }

  override fun createViewInstance(reactContext: ThemedReactContext): DynamicSurfaceView {
    // Each view keeps a reference to this manager.
    return DynamicSurfaceView(reactContext, this)
  }

  // Presents the surface if the view is shown.
  public override fun onAfterUpdateTransaction(view: DynamicSurfaceView) {
    // The base update runs first, then presentation; a view that is not shown is left for a later
    // update.
    super.onAfterUpdateTransaction(view)
    if (view.isShown) {
      view.presentSurface()
    }
  }

  override fun setTransform(view: DynamicSurfaceView, matrix: ReadableArray?) {
    // The matrix, possibly null, is handed straight to the view instead of the base class's
    // transform handling.
    view.setTransform(matrix)
  }
}
