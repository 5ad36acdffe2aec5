package com.meta.spatial.runtime

import android.content.Context
import android.content.Intent
import android.view.View

/**
 * The final base-class argument is computed by pairHash from this context and surface.
 */
open class PanelDisplay(
    context: Context,
    surface: PanelSurface,
    themeResourceId: Int,
    viewFactory: ((Context) -> View)? = null,
    intent: Intent? = null,
    displayId: Int = 0,
    onAutoReleased: (() -> Unit)? = null,
) : PanelDisplayBase(
    context,
    surface,
    themeResourceId,
    viewFactory,
    intent,
    displayId,
    onAutoReleased,
    pairHash(context, surface),
)
