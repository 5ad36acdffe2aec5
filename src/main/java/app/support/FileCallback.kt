/*
 * A single-method interface, so Kotlin callers can pass a lambda.
 */
package app.support

/** Receives the file a download produced, or null when it failed. */
fun interface FileCallback<T> {
  fun accept(value: T)
}
