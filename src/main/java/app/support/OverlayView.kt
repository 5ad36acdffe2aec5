package app.support

import android.content.Context
import android.view.View

/** The place of a compositor layer in a view tree: the layer shows where this view is laid out. */
class OverlayView(context: Context) : View(context)
