package com.meta.spatial.runtime

import android.content.Context
import android.content.Intent
import android.view.View
import com.meta.spatial.core.SpatialContext

/**
 * A panel's display: the view made by [viewFactory] on a virtual display, or the activity of
 * [intent] in a task container, drawn into the panel's surface at the options' DPI.
 */
open class PanelDisplay(
    context: Context,
    surface: PanelSurface,
    surfaceDPI: Int,
    viewFactory: ((Context) -> View)? = null,
    intent: Intent? = null,
    themeResourceId: Int = 0,
    onAutoReleased: (() -> Unit)? = null,
) : PanelDisplayBase(
    context,
    surface,
    surfaceDPI,
    viewFactory,
    intent,
    themeResourceId,
    onAutoReleased,
) {
  constructor(
      context: SpatialContext,
      surface: PanelSurface,
      intent: Intent,
      options: PanelConfigOptions,
  ) : this(context, surface, options.calcDPI(), null, intent, options.themeResourceId)

  constructor(
      context: SpatialContext,
      surface: PanelSurface,
      init: (Context) -> View,
      options: PanelConfigOptions,
  ) : this(context, surface, options.calcDPI(), init, null, options.themeResourceId)
}
