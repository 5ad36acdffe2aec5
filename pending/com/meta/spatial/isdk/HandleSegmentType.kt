/*
 * Describes the eight segments of a panel's grab handle: four corners and four edges. Each segment
 * carries a position, a Z rotation and four style vectors. The companion groups the segments into
 * the sets that callers iterate. Corner segments take their lengths from PanelGrabHandle's
 * CORNER_* constants and edge segments from its GRAB_EDGE_* constants, so one segment type covers
 * both shapes.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Vector3

/**
 * translation uses only -1, 0 or 1 on x and y, with z always 0. Negative x is a left segment and
 * positive y a top one, so TOP_RIGHT_GRAB_CORNER is (1, 1) and LEFT_GRAB_EDGE is (-1, 0). rotZ
 * steps by 90 going clockwise: top-left corner 0, top-right 90, bottom-right 180, bottom-left 270,
 * and left, top, right and bottom edges follow the same steps.
 */
internal enum class HandleSegmentType(
    val translation: Vector3,
    val rotZ: Float,
    styleArgument1: Vector3,
    styleArgument2: Vector3,
    styleArgument3: Vector3,
    styleArgument4: Vector3,
) {
  /**
   * In every segment, the first and third style vectors have x 1.0, the second and fourth have x
   * 0.0, and all four have y 0.1. The first two use a half length in z and the last two a full
   * length.
   */
  BOTTOM_LEFT_GRAB_CORNER(
      Vector3(-1.0f, -1.0f, 0.0f),
      270.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
  ),
  TOP_LEFT_GRAB_CORNER(
      Vector3(-1.0f, 1.0f, 0.0f),
      0.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
  ),
  BOTTOM_RIGHT_GRAB_CORNER(
      Vector3(1.0f, -1.0f, 0.0f),
      180.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
  ),
  TOP_RIGHT_GRAB_CORNER(
      Vector3(1.0f, 1.0f, 0.0f),
      90.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.CORNER_FULL_LENGTH),
  ),
  BOTTOM_GRAB_EDGE(
      Vector3(0.0f, -1.0f, 0.0f),
      270.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
  ),
  LEFT_GRAB_EDGE(
      Vector3(-1.0f, 0.0f, 0.0f),
      0.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
  ),
  RIGHT_GRAB_EDGE(
      Vector3(1.0f, 0.0f, 0.0f),
      180.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
  ),
  TOP_GRAB_EDGE(
      Vector3(0.0f, 1.0f, 0.0f),
      90.0f,
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_HALF_LENGTH),
      Vector3(1.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
      Vector3(0.0f, 0.1f, PanelGrabHandle.GRAB_EDGE_FULL_LENGTH),
  );

  /**
   * The constructor's style arguments are read by position: argument 1 becomes halfStyleScale, 2
   * halfStyleHoverColor, 3 halfStyleColor and 4 fullStyleScale. Reordering the constructor
   * arguments silently changes these four properties.
   */
  val halfStyleScale: Vector3 = styleArgument1
  val halfStyleHoverColor: Vector3 = styleArgument2
  val halfStyleColor: Vector3 = styleArgument3
  val fullStyleScale: Vector3 = styleArgument4

  companion object {
    val grabCorners: List<HandleSegmentType> =
        listOf(
            HandleSegmentType.BOTTOM_LEFT_GRAB_CORNER,
            HandleSegmentType.BOTTOM_RIGHT_GRAB_CORNER,
            HandleSegmentType.TOP_LEFT_GRAB_CORNER,
            HandleSegmentType.TOP_RIGHT_GRAB_CORNER,
        )
    val grabEdges: List<HandleSegmentType> =
        listOf(
            HandleSegmentType.BOTTOM_GRAB_EDGE,
            HandleSegmentType.LEFT_GRAB_EDGE,
            HandleSegmentType.RIGHT_GRAB_EDGE,
            HandleSegmentType.TOP_GRAB_EDGE,
        )
    /**
     * Unlike grabCorners, this list holds only three corners and leaves out TOP_RIGHT_GRAB_CORNER,
     * so code iterating resizeCorners gets no top-right segment.
     */
    val resizeCorners: List<HandleSegmentType> =
        listOf(
            HandleSegmentType.BOTTOM_LEFT_GRAB_CORNER,
            HandleSegmentType.BOTTOM_RIGHT_GRAB_CORNER,
            HandleSegmentType.TOP_LEFT_GRAB_CORNER,
        )
  }
}
