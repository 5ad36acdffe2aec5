/*
 * Registers a native React Native view that receives drops. Each created view gets a drag listener
 * built around that same view. Prop updates go through one delegate built from this manager. Six
 * drag events are exported so that JavaScript can subscribe to them through callback props.
 */
package com.facebook.react.panelapp.dragdrop.receiver

import app.support.ContextHolder
import app.support.DragAndDropReceiverDelegateFactory
import app.support.DragAndDropReceiverDragListener
import app.support.DragAndDropReceiverView
import app.support.LayerListener
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.uimanager.ViewGroupManager

class DragAndDropReceiverViewManager : ViewGroupManager<DragAndDropReceiverView>(), LayerListener {

  /**
   * Built once with this manager; getDelegate hands the same object back for every view.
   */
  private val delegate = DragAndDropReceiverDelegateFactory(this)

  override fun getName(): String {
    // JavaScript refers to the native component by this name.
    return "DragAndDropReceiverView"
  }

  override fun createViewInstance(context: ThemedReactContext): View {
    val view = DragAndDropReceiverView(context)
    // The listener is constructed with the view it is attached to, so its callbacks act on that
    // view.
    view.setOnDragListener(DragAndDropReceiverDragListener(view))
    return view
  }

  override fun getDelegate(): ViewManagerDelegate<DragAndDropReceiverView> {
    return delegate
  }

  /** Maps each native drag event name to its JavaScript callback prop. */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
    ContextHolder.withEventTypes(super.getExportedCustomDirectEventTypeConstants()).also { events ->
      ContextHolder.putEventType("onDragDrop", "topDragDrop", events)
      // Each call pairs a callback prop name with its native event name and writes into the map
      // seeded from the base-class constants.
      ContextHolder.putEventType("onDragEnd", "topDragEnd", events)
      ContextHolder.putEventType("onDragEnter", "topDragEnter", events)
      ContextHolder.putEventType("onDragExit", "topDragExit", events)
      ContextHolder.putEventType("onDragMove", "topDragMove", events)
      ContextHolder.putEventType("onDragStart", "topDragStart", events)
    }

}
