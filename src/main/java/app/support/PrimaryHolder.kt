package app.support

import android.content.Context
import android.view.TextureView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Holds a flow for the primary container
class PrimaryHolder (
  val flow: Flow<*>
) {
  /** The hero players' texture output: each collection of the flow makes a new TextureView. */
  constructor(context: Context) : this(flow { emit(TextureView(context)) })
}
