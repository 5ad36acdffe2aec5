package app.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.uimanager.StateWrapper

/**
 * An overlay for routed content: its children live in [container], which is shown over the whole
 * window (the activity's content root) while the view is attached, and the view is registered
 * with its host while attached. With passTouchesThrough the container lets touches on its empty
 * area through.
 */
open class CometRouterOverlayView(context: Context) : FrameLayout(context) {
  val container: FrameLayout = FrameLayout(context)

  var stateWrapper: StateWrapper? = null
    private set

  var passTouchesThrough = false
    private set

  init {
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
    if (root != null && container.parent == null) {
      root.addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    (context as? ViewHierarchyHost)?.registerView(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The container leaves the root once the root's detach pass is over, unless the view is back.
    val root = container.parent as? ViewGroup
    root?.post { if (!isAttachedToWindow && container.parent === root) root.removeView(container) }
    (context as? ViewHierarchyHost)?.unregisterView(this)
  }
}
