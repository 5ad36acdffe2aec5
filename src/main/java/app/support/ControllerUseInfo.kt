/*
 * Mutable counters of hover, select and scroll use, all starting at zero.
 */
package app.support

data class ControllerUseInfo(
  var hoverCount: Int = 0,
  var selectCount: Int = 0,
  var scrollCount: Int = 0
)
