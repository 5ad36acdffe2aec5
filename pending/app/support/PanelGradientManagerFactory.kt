/*
 * Lambda that ignores its context and builds a PanelGradientViewManager, passing null, on every
 * call.
 */
package app.support

import com.facebook.react.panelapp.panelgradient.PanelGradientViewManager

internal val PanelGradientManagerFactory =
    { _: AppReactContext -> PanelGradientViewManager(null) }
