/*
 * These setters carry no @ReactProp, so props reach them only through the delegate; each passes
 * its value straight to the OCProgressBar.
 */
package com.lorletix.ocui.ocsteppedprogressbarnative

import app.support.SteppedProgressBarViewManager
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.lorletix.ocui.view.performance.OCProgressBar

/**
 * The stepped progress bar of the JS side ("OCSteppedProgressBarNativeView"); the tree's
 * ViewManager makes its view (an OCProgressBar in stepped mode). Its delegate sets the three step
 * props through the setters below.
 */
class OCSteppedProgressBarNativeViewManager : SimpleViewManager<OCProgressBar>() {
  @JvmField val delegate: ViewManagerDelegate<OCProgressBar> = SteppedProgressBarViewManager(this)

  /**
   * The view raises counts below 1 to 1, so 0 steps shows a single step.
   */
  fun setNumOfSteps(view: OCProgressBar, numOfSteps: Int) {
    view.setNumOfSteps(numOfSteps)
  }

  fun setShowProgressPercentage(view: OCProgressBar, show: Boolean) {
    view.setShowProgressPercentage(show)
  }

  /**
   * Not clamped here; the view clamps to 0 through numOfSteps when it sets progress and computes
   * the percentage.
   */
  fun setCompletedSteps(view: OCProgressBar, completedSteps: Int) {
    view.setCompletedSteps(completedSteps)
  }
}
