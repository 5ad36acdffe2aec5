/*
 * Lambda typed on ReactApplicationContext that ignores it and builds a new ARTShapeViewManager(0)
 * on every call.
 */
package app.support

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.catalyst.views.art.ARTShapeViewManager

internal val ARTShapeManagerFactory =
    { _: ReactApplicationContext -> ARTShapeViewManager(0) }
