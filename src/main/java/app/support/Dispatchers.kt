/*
 * Publishes kotlinx's Default dispatcher as a Java field. main is looked up on each access rather
 * than stored.
 */
package app.support

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatchers the app's own coroutines run on. */
object Dispatchers {
  @JvmField val dispatcher: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
  /** The main (UI) thread. */
  val main: CoroutineDispatcher
    get() = kotlinx.coroutines.Dispatchers.Main
}
