/*
 * Holds one mutable, nullable PerfEventLogger reference, which starts as null.
 */
package app.support

class PerfEventLoggerHolder {
  var logger: PerfEventLogger? = null
}
