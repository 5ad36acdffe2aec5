/*
 * Connects the props of the React "StereoView" component to StereoAttachedView instances. React
 * builds each view through createViewInstance, which hands it the shared viewFactory, and then
 * calls the @ReactProp setters, most of which forward their value to the view's own delegate. The
 * string props origin and stereoMode are mapped to StereoConstants values. For those two, null is
 * ignored and an unknown string throws an exception built by ExceptionFactory. The manager passes
 * itself as the LayerListener to its StereoViewDelegate, which getDelegate returns.
 */
package com.facebook.react.panelapp.stereoview

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import app.support.ExceptionFactory
import app.support.LayerListener
import app.support.StereoAttachedView
import support.StereoConstants.BACKGROUND
import support.StereoConstants.FOREGROUND
import support.StereoConstants.TOP_BOTTOM
import app.support.StereoLayerParams
import app.support.StereoViewDelegate
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

/**
 * ViewManager for StereoView component.
 */
class StereoViewManager(
    val viewFactory: Function2<Activity, View, StereoLayerParams>
) : ViewGroupManager<StereoAttachedView>(), LayerListener {
  /**
   * Built once per manager with this instance as its listener, so every view of this manager
   * shares one delegate.
   */
  private val delegate = StereoViewDelegate<StereoAttachedView>(this)

  override fun getName(): String = "StereoView"

  override fun getDelegate(): ViewManagerDelegate<StereoAttachedView> = delegate

  /**
   * Each new view gets the same factory, which takes an Activity and a View and returns the
   * StereoLayerParams for that view.
   */
  override fun createViewInstance(context: ThemedReactContext): StereoAttachedView =
      StereoAttachedView(context, viewFactory)

  /**
   * Opacity goes only to the view's delegate, because this override does not call the base
   * implementation.
   */
  override fun setOpacity(stereoView: StereoAttachedView, opacity: Float) {
    stereoView.delegate.setOpacity(opacity)
  }

  @ReactProp(name = "blurContextLabels")
  fun setBlurContextLabels(stereoView: StereoAttachedView, array: ReadableArray?) {
    // A null array passes null through, while a present array keeps its string entries in order
    // and drops null ones, so ["a", null, "b"] becomes ["a", "b"].
    stereoView.delegate.setBlurContextLabels(
        array?.let { (0 until it.size()).mapNotNull { i -> it.getString(i) } })
  }

  @ReactProp(name = "boundSurfaceName")
  fun setBoundSurfaceName(stereoView: StereoAttachedView, boundSurfaceName: String?) {
    // The prefix check is case-sensitive: "dynamicsurface1" throws here, while null or any other
    // name, such as "mainSurface", goes on to bindSurface.
    if (boundSurfaceName?.startsWith("dynamicsurface") == true) {
      throw ExceptionFactory.newException(
          "boundSurfaceName should not refer to a dynamic view, got ", boundSurfaceName)
    }
    stereoView.delegate.bindSurface(boundSurfaceName)
  }

  @ReactProp(name = "crossEyed")
  fun setCrossEyed(stereoView: StereoAttachedView, crossEyed: Boolean) =
      stereoView.delegate.setCrossEyed(crossEyed)

  @ReactProp(name = "disableCutout")
  fun setDisableCutout(stereoView: StereoAttachedView, disableCutout: Boolean) =
      stereoView.delegate.setDisableCutout(disableCutout)

  @ReactProp(name = "disparity")
  fun setDisparity(stereoView: StereoAttachedView, disparity: Float) =
      stereoView.delegate.setDisparity(disparity)

  @ReactProp(name = "enableInput")
  fun setEnableInput(stereoView: StereoAttachedView, enableInput: Boolean) =
      Unit // not implemented

  @ReactProp(name = "enableProgressiveBlur")
  fun setEnableProgressiveBlur(
      stereoView: StereoAttachedView,
      enableProgressiveBlur: Boolean
  ) = Unit // not implemented

  @ReactProp(name = "forceMono")
  fun setForceMono(stereoView: StereoAttachedView, forceMono: Boolean) =
      stereoView.delegate.setForceMono(forceMono)

  @ReactProp(name = "inlineOnMove")
  fun setInlineOnMove(stereoView: StereoAttachedView, inlineOnMove: Boolean) =
      Unit // not implemented

  @ReactProp(name = "origin")
  fun setOrigin(stereoView: StereoAttachedView, origin: String?) {
    // A null origin leaves the previously set origin unchanged, and any string other than the two
    // listed throws instead of falling back to a default.
    when (origin) {
      "background" -> stereoView.delegate.setOrigin(BACKGROUND)
      "foreground" -> stereoView.delegate.setOrigin(FOREGROUND)
      null -> Unit
      else -> {
        throw ExceptionFactory.newException("Unsupported StereoView origin type: ", origin)
      }
    }
  }

  @ReactProp(name = "popOut")
  fun setPopOut(stereoView: StereoAttachedView, popOut: Int) =
      stereoView.delegate.setPopOut(popOut)

  @ReactProp(name = "popOutBlur")
  fun setPopOutBlur(stereoView: StereoAttachedView, popOutBlur: Float) =
      stereoView.delegate.setPopOutBlur(popOutBlur)

  @ReactProp(name = "popOutParallax")
  fun setPopOutParallax(stereoView: StereoAttachedView, popOutParallax: Boolean) =
      stereoView.delegate.setPopOutParallax(popOutParallax)

  @ReactProp(name = "stereoMode")
  fun setStereoMode(stereoView: StereoAttachedView, stereoMode: String?) {
    // Three string values map to layout constants. Null keeps the current layout, and any other
    // value, such as "sideBySide", throws.
    when (stereoMode) {
      "mono" -> stereoView.delegate.setLayout(BACKGROUND)
      "topBottom" -> stereoView.delegate.setLayout(TOP_BOTTOM)
      "leftRight" -> stereoView.delegate.setLayout(FOREGROUND)
      null -> Unit
      else -> {
        throw ExceptionFactory.newException("Unsupported stereo mode: ", stereoMode)
      }
    }
  }

  @ReactProp(name = "surfaceDensity")
  fun setSurfaceDensity(stereoView: StereoAttachedView, surfaceDensity: Float) =
      Unit // not implemented

  @ReactProp(name = "surfaceHeight")
  fun setSurfaceHeight(stereoView: StereoAttachedView, surfaceHeight: Int) =
      Unit // not implemented

  @ReactProp(name = "surfaceWidth")
  fun setSurfaceWidth(stereoView: StereoAttachedView, surfaceWidth: Int) =
      Unit // not implemented
}
