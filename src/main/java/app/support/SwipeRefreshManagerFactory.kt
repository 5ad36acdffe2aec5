/*
 * Lambda typed on ReactApplicationContext that ignores it and builds a new
 * SwipeAndScrollRefreshLayoutManager(0) on every call.
 */
package app.support

import com.facebook.react.bridge.ReactApplicationContext
import com.lorletix.react.swiperefresh.SwipeAndScrollRefreshLayoutManager

internal val SwipeRefreshManagerFactory =
    { _: ReactApplicationContext -> SwipeAndScrollRefreshLayoutManager(0) }
