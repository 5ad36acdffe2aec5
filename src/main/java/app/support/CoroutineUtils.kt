/*
 * Builds named coroutine contexts that send uncaught failures to a handler. Each call makes its
 * own SupervisorJob, so separate contexts never cancel one another.
 */
package app.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob

object CoroutineUtils {
  /** A named context on the dispatcher whose failures go to the handler. */
  @JvmStatic
  fun createContext(
      name: String,
      dispatcher: CoroutineDispatcher,
      onFailure: (Throwable) -> Unit
  ): CoroutineContext =
      SupervisorJob() + CoroutineName(name) + dispatcher +
          CoroutineExceptionHandler { _, throwable -> onFailure(throwable) }

  /** The same context under the name the video view uses. */
  @JvmStatic
  fun launch(name: String, dispatcher: CoroutineDispatcher, onFailure: (Throwable) -> Unit): CoroutineContext =
      createContext(name, dispatcher, onFailure)

  /** A named context whose failures are handled as the type says. */
  @JvmStatic
  fun createContext(name: String, dispatcher: CoroutineDispatcher, type: CoroutineContextType): CoroutineContext =
      createContext(name, dispatcher) { type.onFailure(name, it) }
}
