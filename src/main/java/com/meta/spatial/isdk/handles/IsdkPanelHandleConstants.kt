package com.meta.spatial.isdk.handles

/**
 * Fade-out (0.10 s) is half as long as fade-in (0.20 s), so a handle disappears faster than it
 * appears. Hover alpha (0.55) sits between hidden (0) and grabbed (1). The grab radius (0.120)
 * grows beyond the hover radius (0.095), and the radius animations run between these two.
 * Durations are in seconds, so time values need converting before use.
 */
object IsdkPanelHandleConstants {

  /** Fully hidden */
  const val ALPHA_HIDDEN = 0f

  /** Visible when hovered but not grabbed */
  const val ALPHA_HOVERED = 0.55f

  /** Fully visible when grabbed */
  const val ALPHA_GRABBED = 1f

  /** Base corner highlight radius (outer) */
  const val OUTER_RADIUS_HOVER = 0.095f

  /** Inner radius of arc ring */
  const val INNER_RADIUS = 0f

  /** Corner highlight radius when grabbed */
  const val OUTER_RADIUS_GRAB = 0.120f

  /** Corner resize handle radius (inner) */
  const val RESIZE_CORNER_INNER_RADIUS = 0.035f

  /** Corner resize handle spacing */
  const val RESIZE_CORNER_INSET = 0.015f

  /** Corner resize handle width */
  const val RESIZE_CORNER_THICKNESS = 0.004f

  /** Corner resize handle grab-state width */
  const val RESIZE_CORNER_GRAB_THICKNESS = 0.0033f

  /** Top/bottom/left/right resize handle width */
  const val GRAB_BORDER_THICKNESS = 0.0025f

  /** Top/bottom/left/right resize handle outset from other handles */
  const val GRAB_BORDER_OUTSET = 0.02f

  /** Fade out animation duration */
  const val FADE_OUT_DURATION_SECONDS = 0.10f

  /** Fade in animation duration */
  const val FADE_IN_DURATION_SECONDS = 0.20f

  /** Radius contract animation duration */
  const val RADIUS_CONTRACT_DURATION_SECONDS = 0.10f

  /** Radius expand animation duration */
  const val RADIUS_EXPAND_DURATION_SECONDS = 0.10f

  /** The amount of time the user must hover over a handle before the grab visuals are shown */
  const val GRAB_VISUAL_DWELL_SECONDS = 0.15f

  /**
   * The amount of time the user must grab but not move after grabbing a closed/hidden panel from
   * an adjacent edge or corner before the handle begins to fade in
   */
  const val DELAY_GRAB_HANDLE_FROM_ZERO_SECONDS = 0.10f

  /** Distance from the edge of the panel to begin animating its appearance during a grab-resize */
  const val GRAB_RESIZE_FADE_INSET = 0.04f
}
