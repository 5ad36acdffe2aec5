/*
 * Thirteen corner keys with ALL first; moving a constant changes its ordinal.
 */
package app.support

/** The corners that the border radius props name, in the order of the manager's prop group. */
enum class BorderCorner {
  ALL,
  TOP_LEFT,
  TOP_RIGHT,
  BOTTOM_RIGHT,
  BOTTOM_LEFT,
  TOP_START,
  TOP_END,
  BOTTOM_START,
  BOTTOM_END,
  END_END,
  END_START,
  START_END,
  START_START,
}
