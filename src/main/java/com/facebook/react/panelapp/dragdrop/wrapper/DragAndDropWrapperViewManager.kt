/*
 * Manages a native view that starts drags. React sees a shadow overlay as one extra first child.
 * The four child methods translate indices: React index 0 means the overlay, and React index n
 * means the view's own child n - 1. Only the drag start and drag end events are exported.
 */
package com.facebook.react.panelapp.dragdrop.wrapper

import app.support.ContextHolder
import app.support.DragAndDropWrapperDelegateFactory
import app.support.DragAndDropWrapperView
import app.support.LayerListener
import app.support.MainHandlerHolder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate

import android.view.View

import com.facebook.react.uimanager.ViewGroupManager

class DragAndDropWrapperViewManager : ViewGroupManager<DragAndDropWrapperView>(), LayerListener {

  private val delegate = DragAndDropWrapperDelegateFactory(this)

  override fun getName(): String {
    return "DragAndDropWrapperView"
  }

  override fun createViewInstance(context: ThemedReactContext): View {
    return DragAndDropWrapperView(context)
  }

  override fun getDelegate(): ViewManagerDelegate<DragAndDropWrapperView> {
    return delegate
  }

  /** Maps each native drag event name to its JavaScript callback prop. */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
    ContextHolder.withEventTypes(super.getExportedCustomDirectEventTypeConstants()).also { events ->
      ContextHolder.putEventType("onDragEnd", "topDragEnd", events)
      ContextHolder.putEventType("onDragStart", "topDragStart", events)
    }

  // Child index 0 is the shadow overlay; the real children follow it.
  override fun getChildCount(parent: DragAndDropWrapperView) = parent.run {
    // With 2 real children, React sees 3: the overlay followed by both.
    childCount + 1
  }

  override fun getChildAt(parent: DragAndDropWrapperView, index: Int): View =
    (parent as DragAndDropWrapperView)
      .run {
        if (index == 0) {
          shadowOverlay
        } else {
          // The index is shifted down by one, so React index 1 reads the view's first real child.
          getChildAt(index - 1)
        }
    }

  override fun addView(parent: DragAndDropWrapperView, child: View, index: Int) =
    (parent as DragAndDropWrapperView)
      .run {
        // Read of the shared holder; the value is not used here.
        val bundleVersions = MainHandlerHolder.bundleVersions
        // A child given index 0 becomes the overlay instead of a regular child. React index 3 is
        // inserted at view index 2.
        if (index == 0) {
          parent.setShadowOverlayView(child)
        } else {
          parent.addView(child, index - 1)
        }
    }

  override fun removeViewAt(parent: DragAndDropWrapperView, index: Int) {
    // Index 0 is ignored, so the overlay stays in place. Other indices shift down by one, as in
    // addView.
    if (index != 0) {
      parent.removeViewAt(index - 1)
    }
  }
}
