/*
 * Exposes PanelButtonInputView to React Native as a view group whose props choose which panel
 * buttons it listens to and whether it handles input on capture or on bubble. setInputFilter turns
 * JavaScript button names into PanelButton values and stores them on the view, and
 * setPropagationMode sets the view's capture flag. The view reports input through the bubbling
 * onReceivedInputEvent callback. One delegate, created together with the manager, serves every
 * view.
 */
package com.facebook.react.panelapp.panelbuttoninput

import android.view.View
import app.support.CollectionFactory
import app.support.CollectionUtils
import app.support.EmptyLists
import app.support.LayerListener
import app.support.Logger2
import app.support.MapBuilder
import app.support.PanelButton
import app.support.PanelButtonInputDelegate
import X.PanelButtonInputView
import app.support.Preconditions2
import app.support.StringUtils
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class PanelButtonInputViewManager : ViewGroupManager<PanelButtonInputView>, LayerListener {
  /**
   * Built once when the manager is constructed, and returned by getDelegate on every call.
   */
  @JvmField
  val viewManagerDelegate: ViewManagerDelegate<PanelButtonInputView> = PanelButtonInputDelegate(this)

  constructor() : super(null, 0)

  public override fun createViewInstance(reactContext: ThemedReactContext): View {
    return PanelButtonInputView(reactContext)
  }

  public override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
    val eventLookup: MutableMap<String, Any> =
        MapBuilder.mutableCopy<String, Any>(super.getExportedCustomBubblingEventTypeConstants())

    MapBuilder.putBubbleEvent("onReceivedInputEvent", "topReceivedInputEvent", eventLookup)
    return eventLookup
  }

  public override fun getDelegate(): ViewManagerDelegate<PanelButtonInputView> {
    return viewManagerDelegate
  }

  public override fun getName(): String {
    return OFFICIAL_CLASS_NAME
  }

  @ReactProp(name = "inputFilter")
  fun setInputFilter(view: PanelButtonInputView, inputFilter: ReadableMap?) {
    // A linked hash set keeps the names in the order given and drops repeats, so a name listed
    // twice yields one button.
    val panelButtons = CollectionUtils.newLinkedHashSet<PanelButton?>()
    // A null filter, or a filter without a buttons array, gives an empty list, and the loop then
    // does nothing.
    val buttonNames: List<Any?> = inputFilter?.getArray("buttons")?.toArrayList() ?: EmptyLists.EMPTY
    for (buttonName in buttonNames) {
      var found = false
      // The first PanelButton whose jsName equals the name is taken; a name that matches none is
      // logged and skipped rather than thrown.
      for (value in PanelButton.values()) {
        if (value.jsName == buttonName) {
          panelButtons.add(value)
          found = true
          break
        }
      }

      if (!found) {
        Logger2.warn(
            "PanelButtonInputView",
            Preconditions2.appendMessage(buttonName, "Unrecognized panel button: ", CollectionFactory.newStringBuilder())
        )
      }
    }

    // An empty set is stored as null, so a filter that lists only unknown names is stored the same
    // as no filter at all.
    view.panelButtons = if (panelButtons.isEmpty()) null else panelButtons
  }

  @ReactProp(name = "preventCapture")
  fun setPreventCapture(view: PanelButtonInputView, preventCapture: Boolean) {
    view.preventCapture = preventCapture
  }

  @ReactProp(name = "propagationMode")
  fun setPropagationMode(view: PanelButtonInputView, propagationMode: String?) {
    // Any value other than bubble or capture, including null, only logs a warning and leaves the
    // view's previous mode in place.
    when (propagationMode) {
      "bubble" -> view.setProcessOnCapture(false)
      "capture" -> view.setProcessOnCapture(true)
      else -> Logger2.warn(
          "PanelButtonInputView",
          StringUtils.appendTwo("Unrecognized propagation mode: ", propagationMode, CollectionFactory.newStringBuilder())
      )
    }
  }

  companion object {
    private const val OFFICIAL_CLASS_NAME = "PanelButtonInputView"
  }
}
