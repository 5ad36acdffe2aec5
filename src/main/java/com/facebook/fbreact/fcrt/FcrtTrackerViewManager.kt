/*
 * Exposes TrackerView to React Native as FcrtTrackerView. Views come from createViewInstance, and
 * props reach them through the delegate. A dataLength prop starts drawing work on the view, and
 * qplIdentifier is stored on it.
 */
package com.facebook.fbreact.fcrt

import android.view.View
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import app.support.TrackerView
import app.support.TrackerViewRunnable
import app.support.ViewDelegate
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = FcrtTrackerViewManager.REACT_CLASS)
class FcrtTrackerViewManager : SimpleViewManager<TrackerView>(), LayerListener {
  @JvmField val mDelegate: ViewDelegate<TrackerView, FcrtTrackerViewManager> = ViewDelegate(this)

  public override fun createViewInstance(reactContext: ThemedReactContext): View {
    return TrackerView(reactContext)
  }

  override fun getDelegate(): ViewManagerDelegate<TrackerView> = mDelegate

  override fun getName(): String = REACT_CLASS

  @ReactProp(name = "dataLength")
  fun setDataLength(view: TrackerView, dataLength: Int) {
    // A zero or negative length changes nothing: no runnable is queued and no redraw is requested.
    if (dataLength <= 0) {
      return
    }

    // postAtFrontOfQueue makes this runnable run before any messages already waiting on the draw
    // handler.
    view.drawHandler.postAtFrontOfQueue(TrackerViewRunnable(view))
    view.invalidate()
  }

  @ReactProp(name = "qplIdentifier")
  fun setQplIdentifier(view: TrackerView, id: Int) {
    view.qplIdentifier = id
  }

  companion object {
    const val REACT_CLASS: String = "FcrtTrackerView"
  }
}
