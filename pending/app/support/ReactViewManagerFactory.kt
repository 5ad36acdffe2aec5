/*
 * Lambda that ignores its context and builds a new ReactViewManager on every call.
 */
package app.support

import com.facebook.react.views.view.ReactViewManager

internal val ReactViewManagerFactory = { _: AppReactContext -> ReactViewManager() }
