/*
 * Calls the provider with the context until it returns non-null, then keeps and returns that
 * manager; get is synchronized, so only one result is kept.
 */
package app.support

import android.content.Context

/** An IPC manager of the VR shell for [context], made by [provider] on first use. */
class LayerManagerRef<T>(private val context: Context, private val provider: (Context) -> Any?) {
  private var manager: T? = null

  @Synchronized
  @Suppress("UNCHECKED_CAST")
  fun get(): T? = manager ?: (provider(context) as T?)?.also { manager = it }
}
