/*
 * Lambda that ignores its context and builds a new EmbeddedReactViewManager on every call.
 */
package app.support

import com.facebook.react.panelapp.embeddedreactview.EmbeddedReactViewManager

internal val EmbeddedReactViewManagerFactory =
    { _: AppReactContext -> EmbeddedReactViewManager() }
