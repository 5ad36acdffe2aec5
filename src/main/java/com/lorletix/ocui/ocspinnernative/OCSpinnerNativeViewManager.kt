/*
 * Applies JS spinner props to an OCSpinner through @ReactProp setters, each passing its value
 * straight to the view.
 */
package com.lorletix.ocui.ocspinnernative

import app.support.SpinnerSize
import app.support.ViewManagerDelegate2
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorletix.ocui.view.performance.OCSpinner

/**
 * The spinner of the JS side ("OCSpinnerNativeView"); the tree's ViewManager makes its view (an
 * OCSpinner). Its props go to the setters below.
 */
class OCSpinnerNativeViewManager : SimpleViewManager<OCSpinner>() {
  @JvmField val delegate: ViewManagerDelegate<OCSpinner> = ViewManagerDelegate2(this)

  /**
   * A removed prop passes the default true, so the spinner returns to indeterminate.
   */
  @ReactProp(name = "indeterminate", defaultBoolean = true)
  fun setIndeterminate(view: OCSpinner, indeterminate: Boolean) {
    view.setIndeterminate(indeterminate)
  }

  @ReactProp(name = "progress")
  fun setProgress(view: OCSpinner, progress: Int) {
    // With no defaultInt, a removed prop sets progress to 0.
    view.setProgress(progress)
  }

  @ReactProp(name = "color", customType = "Color")
  fun setColor(view: OCSpinner, color: Int?) {
    // A null color, as when the prop is removed, keeps the last color set.
    if (color != null) {
      view.setColor(color)
    }
  }

  /** "small", "medium" or "large"; anything else leaves the size. */
  @ReactProp(name = "size")
  fun setSize(view: OCSpinner, size: String?) {
    // Matching ignores case, so "Large" works like "large"; null matches no constant.
    SpinnerSize.values().firstOrNull { it.name.equals(size, ignoreCase = true) }?.let { view.setSize(it) }
  }

  @ReactProp(name = "inverse")
  fun setInverse(view: OCSpinner, inverse: Boolean) {
    view.setInverse(inverse)
  }
}
