/*
 * PanelClickState stores these by ordinal, so NONE is 0 and PRESS_DOWN is 1.
 */
package com.meta.spatial.toolkit

/** Click state of a panel, as [PanelClickState] holds it. */
enum class ClickState {
  NONE,
  PRESS_DOWN,
}
