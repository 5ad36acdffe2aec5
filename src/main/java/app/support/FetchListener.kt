/*
 * Has two overloads, so a request can end with or without a result.
 */
package app.support

/** Hooks a query executor calls when a request ends: with its result, or without one. */
interface FetchListener {
  fun postExecuteHook(result: Any?)

  fun postExecuteHook()
}
