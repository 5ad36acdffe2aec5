package app.support

import android.content.Context

/** An IPC manager of the VR shell for [context], made by [provider] on first use. */
class LayerManagerRef<T>(private val context: Context, private val provider: (Context) -> T?) {
  private var manager: T? = null

  @Synchronized
  fun get(): T? = manager ?: provider(context)?.also { manager = it }
}
