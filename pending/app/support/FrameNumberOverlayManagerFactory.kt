/*
 * Lambda that ignores its context and builds a new FrameNumberOverlayViewManager on every call.
 */
package app.support

import com.facebook.react.panelapp.framenumberoverlay.FrameNumberOverlayViewManager

internal val FrameNumberOverlayManagerFactory =
    { _: AppReactContext -> FrameNumberOverlayViewManager() }
