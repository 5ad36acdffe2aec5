/*
 * Lambda that ignores its context and builds a new ReactSwitchManager on every call.
 */
package app.support

import com.facebook.react.views.switchview.ReactSwitchManager

internal val ReactSwitchManagerFactory =
    { _: AppReactContext -> ReactSwitchManager() }
