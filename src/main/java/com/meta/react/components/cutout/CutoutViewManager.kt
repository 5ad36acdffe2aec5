/*
 * Exposes CutoutView to React Native under the name "CutoutView": new views are built from the
 * themed context, and four float props set the clip margin on each side of the view. Prop updates
 * go through the delegate returned by getDelegate, which takes this manager as its target.
 */
package com.meta.react.components.cutout

import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.ThemedReactContext
import app.support.CutoutView
import app.support.CutoutViewManagerDelegate
import app.support.LayerListener
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class CutoutViewManager : ViewGroupManager<CutoutView>(), LayerListener {
  /**
   * The delegate is built once per manager and handed out by getDelegate, so every view shares it; it
   * takes this manager as its target.
   */
  private val viewManagerDelegate: ViewManagerDelegate<CutoutView> = CutoutViewManagerDelegate(this)

  override fun getName(): String = "CutoutView"

  override fun getDelegate(): ViewManagerDelegate<CutoutView> = viewManagerDelegate

  override fun createViewInstance(reactContext: ThemedReactContext): CutoutView =
      CutoutView(reactContext)

  /**
   * Each of the four margin setters passes the float unchanged to the matching setter on the view;
   * nothing is clamped or converted here, so the view receives the number sent from JavaScript.
   */
  @ReactProp(name = "clipMarginBottom")
  fun setClipMarginBottom(view: CutoutView, clipMarginBottom: Float) {
    view.setClipMarginBottom(clipMarginBottom)
  }

  @ReactProp(name = "clipMarginLeft")
  fun setClipMarginLeft(view: CutoutView, clipMarginLeft: Float) {
    view.setClipMarginLeft(clipMarginLeft)
  }

  @ReactProp(name = "clipMarginRight")
  fun setClipMarginRight(view: CutoutView, clipMarginRight: Float) {
    view.setClipMarginRight(clipMarginRight)
  }

  @ReactProp(name = "clipMarginTop")
  fun setClipMarginTop(view: CutoutView, clipMarginTop: Float) {
    view.setClipMarginTop(clipMarginTop)
  }
}
