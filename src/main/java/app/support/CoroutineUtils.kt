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
}
