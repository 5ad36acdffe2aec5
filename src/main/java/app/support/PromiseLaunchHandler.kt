package app.support

import com.facebook.react.bridge.Promise

/** Settles a JS promise with what a coroutine returns, or rejects it with what it throws. */
class PromiseLaunchHandler(private val promise: Promise) {
  suspend fun execute(name: String, block: suspend () -> Any?) {
    try {
      promise.resolve(TracedScope(name).use { block() })
    } catch (e: Exception) {
      promise.reject(e)
    }
  }
}
