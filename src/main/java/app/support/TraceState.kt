/*
 * Process-wide flag, set after a trigger send, that turns on full marker tracing.
 */
package app.support

object TraceState {
  var tracingEnabled: Boolean = false
}
