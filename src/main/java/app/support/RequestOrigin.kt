/*
 * There is one constant, so LIBRARY is the only origin callers can pass.
 */
package app.support

/** Where a library request comes from, as the library service records it. */
enum class RequestOrigin {
  LIBRARY,
}
