/*
 * Lets callers add, detach, fetch and locate a parent view's children by index.
 */
package app.support

import android.view.View

interface ViewChildDelegate {
    fun addChildView(p: View, child: View, i: Int)

    fun detachChildViewAt(p: View, i: Int)

    fun getChildViewAt(p: View, i: Int): View

    fun indexOfChildView(child: View): Int
}
