package app.support

import android.content.Context
import android.view.SurfaceView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Holds a flow for the secondary container
class SecondaryHolder (
  val flow: Flow<*>
) {
  /** The hero players' surface output: each collection of the flow makes a new SurfaceView. */
  constructor(context: Context) : this(flow { emit(SurfaceView(context)) })
}
