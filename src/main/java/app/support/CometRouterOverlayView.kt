/*
 * Hosts routed content outside its own bounds: on attach the container goes under the activity's
 * content root, or under the root view when no content ViewGroup is found, and the view then
 * registers with its context if that is a ViewHierarchyHost. The touch flag only toggles the
 * container's clickability.
 */
package app.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.uimanager.StateWrapper

/**
 * An overlay for routed content: its children live in [container], which is shown over the whole
 * window (the activity's content root) while the view is attached, and the view registers with
 * its host. With passTouchesThrough the container lets touches on its empty area through.
 */
open class CometRouterOverlayView(context: Context) : FrameLayout(context) {
  val container: FrameLayout = FrameLayout(context)

  var stateWrapper: StateWrapper? = null
    private set

  var passTouchesThrough = false
    private set

  init {
    // Runs the setter once so the container starts clickable and blocks touches on its empty area.
    setPassTouchesThrough(false)
  }

  fun setPassTouchesThrough(passTouchesThrough: Boolean) {
    this.passTouchesThrough = passTouchesThrough
    // A clickable container takes the touches that no child takes.
    container.isClickable = !passTouchesThrough
  }

  fun setStateWrapper(stateWrapper: StateWrapper) {
    this.stateWrapper = stateWrapper
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val root = rootView.findViewById<View>(android.R.id.content) as? ViewGroup ?: rootView as? ViewGroup
    // The parent check keeps a re-attach from adding the container twice, since addView throws for
    // a view that already has a parent.
    if (root != null && container.parent == null) {
      root.addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    (context as? ViewHierarchyHost)?.registerView(this)
  }
}
