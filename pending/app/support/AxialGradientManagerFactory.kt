/*
 * Lambda that ignores its context and builds a new ReactAxialGradientManager on every call.
 */
package app.support

import com.facebook.catalyst.views.gradient.ReactAxialGradientManager

internal val AxialGradientManagerFactory =
    { _: AppReactContext -> ReactAxialGradientManager() }
