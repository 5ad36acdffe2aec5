/*
 * Exposes a circular progress bar view to React Native as CircularProgressBarView. The manager
 * creates the view and forwards each JavaScript prop to the matching view setter. Props can also
 * reach these setters through the returned delegate, which is built around this manager.
 */
package com.facebook.react.panelapp.circularprogressbar

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import support.CircularProgressBarView
import support.CircularProgressBarViewManagerDelegate
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

class CircularProgressBarViewManager : SimpleViewManager<CircularProgressBarView>(null), LayerListener {

  private val delegate: ViewManagerDelegate<CircularProgressBarView> = CircularProgressBarViewManagerDelegate(this)

  override fun getDelegate(): ViewManagerDelegate<CircularProgressBarView> = delegate

  override fun getName(): String = "CircularProgressBarView"

  override fun createViewInstance(context: ThemedReactContext): CircularProgressBarView {
    return CircularProgressBarView(context)
  }

  @ReactProp(name = "progress")
  fun setProgress(op: CircularProgressBarView, progress: Double) {
    // Values are passed to the view unchanged; this manager applies no clamping or scaling.
    op.setProgress(progress)
  }

  @ReactProp(name = "radius")
  fun setRadius(op: CircularProgressBarView, radius: Int) {
    op.setRadius(radius)
  }

  @ReactProp(name = "barWidth")
  fun setBarWidth(op: CircularProgressBarView, width: Int) {
    op.setBarWidth(width)
  }

  @ReactProp(name = "barWidthPercent")
  fun setBarWidthPercent(op: CircularProgressBarView, percent: Double) {
    op.setBarWidthPercent(percent)
  }

  /**
   * The backgroundColor style prop sets the bar color, not the view background.
   */
  override fun setBackgroundColor(view: CircularProgressBarView, color: Int) {
    view.setBarColor(color)
  }

  /**
   * For both gradient props a null color is ignored, so clearing the prop makes no call to the
   * view.
   */
  @ReactProp(name = "gradientColorA", customType = "Color")
  fun setGradientColorA(op: CircularProgressBarView, color: Int?) {
    if (color != null) {
      op.setGradientColorA(color)
    }
  }

  @ReactProp(name = "gradientColorB", customType = "Color")
  fun setGradientColorB(op: CircularProgressBarView, color: Int?) {
    if (color != null) {
      op.setGradientColorB(color)
    }
  }
}
