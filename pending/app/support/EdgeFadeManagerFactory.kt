/*
 * Lambda that ignores its context and builds a new EdgeFadeViewManager on every call.
 */
package app.support

import com.facebook.react.panelapp.edgefade.EdgeFadeViewManager

internal val EdgeFadeManagerFactory =
    { _: AppReactContext -> EdgeFadeViewManager() }
