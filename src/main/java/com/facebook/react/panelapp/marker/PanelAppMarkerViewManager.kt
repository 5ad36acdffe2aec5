/*
 * Registers a leaf marker component. The markerName and active props are copied straight onto the
 * view. One native event is exported, and JavaScript receives it through its onDisplay callback
 * prop.
 */
package com.facebook.react.panelapp.marker

import app.support.ContextHolder
import app.support.LayerListener
import app.support.MapFactory
import app.support.PanelAppMarkerDelegateFactory
import app.support.PanelAppMarkerView
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.annotations.ReactProp

class PanelAppMarkerViewManager : SimpleViewManager<PanelAppMarkerView>(null), LayerListener {

  private val delegate: ViewManagerDelegate<PanelAppMarkerView> = PanelAppMarkerDelegateFactory(this)
  override fun getName(): String = "PanelAppMarkerView"

  override fun getDelegate(): ViewManagerDelegate<PanelAppMarkerView> {
    return delegate
  }

  override fun createViewInstance(context: ThemedReactContext): View {
    return PanelAppMarkerView(context)
  }

  @ReactProp(name = "markerName")
  fun setMarkerName(marker: PanelAppMarkerView, markerName: String?) {
    // A null name from JavaScript is stored on the view as null.
    marker.markerName = markerName
  }

  @ReactProp(name = "active")
  fun setActive(marker: PanelAppMarkerView, active: Boolean) {
    // When the prop is removed, React Native passes the boolean default, false.
    marker.active = active
  }

  /** Maps the native display event to its JavaScript callback prop. */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
    ContextHolder.withEventTypes(super.getExportedCustomDirectEventTypeConstants()).apply {
      // The entry is written directly: topDisplay maps to a map whose registrationName is
      // onDisplay.
      put("topDisplay", MapFactory.of("registrationName", "onDisplay"))
    }

}
