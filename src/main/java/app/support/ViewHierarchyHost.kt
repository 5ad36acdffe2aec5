/*
 * Declares registration only; implementers decide how the views are kept.
 */
package app.support

import android.view.View

/** A context that keeps the views registered with it, such as overlays shown over its surface. */
interface ViewHierarchyHost {
  fun registerView(view: View)

  fun unregisterView(view: View)
}
