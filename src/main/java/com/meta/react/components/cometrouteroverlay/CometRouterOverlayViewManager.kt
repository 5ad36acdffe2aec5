/*
 * Exposes CometRouterOverlayView to React Native under the REACT_CLASS name. Child management is
 * redirected: counting, reading, adding and removing children all act on the view's container
 * rather than on the overlay itself. Prop updates go through a delegate built with this manager,
 * and state updates store the StateWrapper on the view. Dropping a view detaches its container and
 * unregisters the view from its hosting context.
 */
package com.meta.react.components.cometrouteroverlay

import android.view.View
import android.view.ViewGroup
import app.support.BundleVersions
import app.support.CollectionFactory
import app.support.CometRouterOverlayView
import app.support.CometRouterOverlayViewDelegate
import app.support.CommonUtils
import app.support.EntityMetadata
import app.support.LifecycleAware
import app.support.MainHandlerHolder
import com.facebook.react.uimanager.StateWrapper
import app.support.ReactShadowNodeRef
import com.facebook.react.uimanager.ThemedReactContext
import app.support.ViewHierarchyHost
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = CometRouterOverlayViewManager.REACT_CLASS)
class CometRouterOverlayViewManager :
    ViewGroupManager<CometRouterOverlayView>(), LifecycleAware<CometRouterOverlayView> {
  private val delegate: CometRouterOverlayViewDelegate<CometRouterOverlayView, CometRouterOverlayViewManager> =
      CometRouterOverlayViewDelegate(this)

  override fun getDelegate(): ViewManagerDelegate<CometRouterOverlayView>? {
    return delegate
  }

  override fun getName(): String {
    return REACT_CLASS
  }

  override fun createViewInstance(context: ThemedReactContext): CometRouterOverlayView {
    return CometRouterOverlayView(context)
  }

  @ReactProp(name = "passTouchesThrough")
  fun setPassTouchesThrough(view: CometRouterOverlayView, value: Boolean) {
    view.setPassTouchesThrough(value)
  }

  /**
   * Keeps the StateWrapper on the view and returns null, so there is no extra state-derived data
   * for the view.
   */
  override fun updateState(
      view: CometRouterOverlayView,
      props: ReactShadowNodeRef,
      state: StateWrapper
  ): Any? {
    view.setStateWrapper(state)
    return null
  }

  /**
   * super runs first. The container is detached only when it still has a parent. The view is then
   * unregistered, which needs the themed context to be a ViewHierarchyHost, or the cast throws.
   */
  override fun onDropViewInstance(view: CometRouterOverlayView) {
    super.onDropViewInstance(view)
    val existingRoot = view.container
    if (existingRoot.parent != null) {
      EntityMetadata.detachFromParent(existingRoot)
    }
    ((CommonUtils.requireThemedContext(view)) as ViewHierarchyHost).unregisterView(view)
  }

  override fun getChildCount(viewRoot: CometRouterOverlayView): Int {
    return viewRoot.container.childCount
  }

  override fun getChildAt(viewRoot: CometRouterOverlayView, index: Int): View {
    return CollectionFactory.childAt(index, viewRoot.container)
  }

  /**
   * position is passed unchanged to the container's addView, so React's child indices refer to the
   * container's children, in line with getChildAt and removeViewAt.
   */
  override fun addView(
      viewRoot: CometRouterOverlayView,
      view: View,
      position: Int
  ) {
    val bundleVersions: BundleVersions = MainHandlerHolder.current
    viewRoot.container.addView(view, position)
  }

  override fun removeViewAt(viewRoot: CometRouterOverlayView, index: Int) {
    viewRoot.container.removeViewAt(index)
  }

  companion object {
    const val REACT_CLASS = "CometRouterOverlayView"
  }
}
