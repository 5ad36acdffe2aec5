/*
 * Lambda that ignores its context and builds a new CometRouterOverlayViewManager on every call.
 */
package app.support

import com.meta.react.components.cometrouteroverlay.CometRouterOverlayViewManager

internal val CometRouterOverlayManagerFactory =
    { _: AppReactContext -> CometRouterOverlayViewManager() }
