/*
 * Computes, for each requested handle segment, a local position and a two-component vector from a
 * PanelConfig, with no side effects. calculateGeometryForSegments first works out the outset
 * rectangle around the scaled panel and its shifted center. It then sends each segment to a branch
 * for grab edges, grab corners or resize corners. Corner branches take their quadrant-signed
 * vector from signForSegment and their offset from the matching private position helper, while
 * edges compute both inline. Every position is added to the same originBase, so all segments share
 * one center and one depth.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.isdk.HandleSegmentType

/**
 * Pure geometry calculation for panel handle segments.
 *
 * Maps the panel dimensions, panel scale, scaleFactor, outset, localOffset and zOffset into a
 * [SegmentGeometry] per segment.
 */
internal object IsdkPanelHandleGeometry {

    /**
     * Base edge thickness, multiplied by scaleFactor.x for left and right edges and by
     * scaleFactor.y for top and bottom edges.
     */
    const val EDGE_THICKNESS_BASE = 0.0025f

    /**
     * Base corner size, scaled per axis like the edge thickness; it is also the gap that pushes
     * each edge outward past the corners.
     */
    const val CORNER_SIZE_BASE = 0.02f

    /**
     * Base distance by which resize corners are moved inward from the outer corners, scaled per
     * axis by scaleFactor.
     */
    const val RESIZE_INSET_BASE = 0.015f

    /**
     * Returns scaleFactor with x negated for left corners and y negated for bottom corners; any
     * segment that is not a grab or resize corner yields a zero vector. Example: scaleFactor (2,
     * 3) with RESIZE_CORNER_BOTTOM_LEFT gives (-2, -3).
     */
    internal fun signForSegment(scaleFactor: Vector2, segment: HandleSegmentType): Vector2 =
        when (segment) {
            HandleSegmentType.CORNER_TOP_LEFT -> scaleFactor.multiply(Vector2(-1f, 1f))
            HandleSegmentType.CORNER_TOP_RIGHT -> scaleFactor.multiply(Vector2(1f, 1f))
            HandleSegmentType.CORNER_BOTTOM_RIGHT -> scaleFactor.multiply(Vector2(1f, -1f))
            HandleSegmentType.CORNER_BOTTOM_LEFT -> scaleFactor.multiply(Vector2(-1f, -1f))
            HandleSegmentType.RESIZE_CORNER_TOP_LEFT -> scaleFactor.multiply(Vector2(-1f, 1f))
            HandleSegmentType.RESIZE_CORNER_TOP_RIGHT -> scaleFactor.multiply(Vector2(1f, 1f))
            HandleSegmentType.RESIZE_CORNER_BOTTOM_RIGHT -> scaleFactor.multiply(Vector2(1f, -1f))
            HandleSegmentType.RESIZE_CORNER_BOTTOM_LEFT -> scaleFactor.multiply(Vector2(-1f, -1f))
            else -> Vector2(0f)
        }

    /**
     * Returns one entry per requested segment; a type that matches none of the three categories
     * maps to a default SegmentGeometry().
     */
    fun calculateGeometryForSegments(
        segmentTypes: Set<HandleSegmentType>,
        config: PanelConfig,
    ): Map<HandleSegmentType, SegmentGeometry> {
        // An empty request returns an empty map before any sizes are derived.
        if (segmentTypes.isEmpty()) return emptyMap()

        val actualWidth = config.panelScale.x * config.dimensions.x
        val actualHeight = config.panelScale.y * config.dimensions.y

        // Outset components are read as x = left, y = top, z = right, w = bottom; horizontal ones
        // scale by scaleFactor.x, vertical ones by scaleFactor.y.
        val outset = config.outset
        val scale = config.scaleFactor
        val outsetLeft = outset.x * scale.x
        val outsetRight = outset.z * scale.x
        val outsetTop = outset.y * scale.y
        val outsetBottom = outset.w * scale.y

        val localOffset = config.localOffset
        // Shifting the center by half the outset difference keeps the sides without outset in
        // place. With width 1, left outset 0.1, right outset 0 and scale 1, the center moves to x
        // = -0.05 and the total width is 1.1, so the rectangle spans -0.6 to 0.5 instead of -0.5
        // to 0.5.
        val originBase =
            Vector3(
                x = localOffset.x + (outsetRight - outsetLeft) / 2f,
                y = localOffset.y + (outsetTop - outsetBottom) / 2f,
                z = -config.zOffset,
            )

        val totalWidth = actualWidth + outsetLeft + outsetRight
        val totalHeight = actualHeight + outsetTop + outsetBottom

        // Each size has an x-scaled and a y-scaled variant, so a non-uniform scaleFactor stretches
        // horizontal and vertical parts separately.
        val edgeT = EDGE_THICKNESS_BASE * scale.x
        val edgeTY = EDGE_THICKNESS_BASE * scale.y
        val cornerSize = CORNER_SIZE_BASE * scale.x
        val cornerSizeY = CORNER_SIZE_BASE * scale.y
        val resizeInsetX = RESIZE_INSET_BASE * scale.x
        val resizeInsetY = RESIZE_INSET_BASE * scale.y

        // when (true) tests the category predicates in order and takes the first that holds.
        return segmentTypes.associateWith { segmentType ->
            when (true) {
                // Edges sit outside the outset rectangle, offset by half their thickness plus one
                // corner size, which clears the corner handles.
                segmentType.isGrabEdge() -> {
                    val isThinAxis =
                        segmentType == HandleSegmentType.FRONT_FACE_TOP ||
                            segmentType == HandleSegmentType.FRONT_FACE_BOTTOM
                    // For edges the circleSignMultiplier field carries the edge's extent: total
                    // width by y-scaled thickness for top and bottom, x-scaled thickness by total
                    // height for left and right.
                    val cutDim =
                        when (segmentType) {
                            HandleSegmentType.FRONT_FACE_TOP,
                            HandleSegmentType.FRONT_FACE_BOTTOM -> Vector2(totalWidth, edgeTY)
                            HandleSegmentType.FRONT_FACE_LEFT,
                            HandleSegmentType.FRONT_FACE_RIGHT -> Vector2(edgeT, totalHeight)
                            else -> Vector2(0f)
                        }

                    val halfThickness = if (isThinAxis) edgeTY * 0.5f else edgeT * 0.5f
                    val halfW = totalWidth * 0.5f
                    val halfH = totalHeight * 0.5f
                    // Example with scale 1 and totalWidth 1.0: the right edge sits at x = 0.5 +
                    // 0.00125 + 0.02 = 0.52125 from originBase.
                    val localPos: Vector3 =
                        when (segmentType) {
                            HandleSegmentType.FRONT_FACE_LEFT ->
                                Vector3(-(halfW + halfThickness + cornerSize), 0f, 0f)
                            HandleSegmentType.FRONT_FACE_RIGHT ->
                                Vector3(halfW + halfThickness + cornerSize, 0f, 0f)
                            HandleSegmentType.FRONT_FACE_TOP ->
                                Vector3(0f, halfH + halfThickness + cornerSizeY, 0f)
                            HandleSegmentType.FRONT_FACE_BOTTOM ->
                                Vector3(0f, -(halfH + halfThickness + cornerSizeY), 0f)
                            else -> Vector3(0f, 0f, 0f)
                        }
                    SegmentGeometry(
                        circleSignMultiplier = cutDim,
                        localPositionWithZOffset = originBase + localPos,
                    )
                }
                segmentType.isGrabCorner() -> {
                    val sign = signForSegment(scale, segmentType)
                    val halfW = totalWidth * 0.5f
                    val halfH = totalHeight * 0.5f
                    val localPos = localPosForCornerSegment(segmentType, halfW, halfH)
                    SegmentGeometry(
                        circleSignMultiplier = sign,
                        localPositionWithZOffset = originBase + localPos,
                    )
                }
                segmentType.isResizeCorner() -> {
                    val sign = signForSegment(scale, segmentType)
                    val halfW = totalWidth * 0.5f
                    val halfH = totalHeight * 0.5f
                    // Example with halfW 0.5, halfH 0.3 and scale 1: RESIZE_CORNER_TOP_RIGHT lands
                    // at (0.485, 0.285) before originBase is added.
                    val localPos =
                        localPosForResizeCornerSegment(
                            segmentType,
                            halfW,
                            halfH,
                            resizeInsetX,
                            resizeInsetY,
                        )
                    SegmentGeometry(
                        circleSignMultiplier = sign,
                        localPositionWithZOffset = originBase + localPos,
                    )
                }
                else -> SegmentGeometry()
            }
        }
    }

    /** Grab corners sit exactly on the outer corners of the outset panel rectangle. */
    private fun localPosForCornerSegment(
        segmentType: HandleSegmentType,
        halfW: Float,
        halfH: Float,
    ): Vector3 =
        when (segmentType) {
            HandleSegmentType.CORNER_TOP_LEFT -> Vector3(-halfW, halfH, 0f)
            HandleSegmentType.CORNER_TOP_RIGHT -> Vector3(halfW, halfH, 0f)
            HandleSegmentType.CORNER_BOTTOM_RIGHT -> Vector3(halfW, -halfH, 0f)
            HandleSegmentType.CORNER_BOTTOM_LEFT -> Vector3(-halfW, -halfH, 0f)
            else -> Vector3(0f, 0f, 0f)
        }

    /** Resize corners are pulled inward from the outer corners by the resize inset. */
    private fun localPosForResizeCornerSegment(
        segmentType: HandleSegmentType,
        halfW: Float,
        halfH: Float,
        resizeInsetX: Float,
        resizeInsetY: Float,
    ): Vector3 =
        when (segmentType) {
            HandleSegmentType.RESIZE_CORNER_TOP_LEFT ->
                Vector3(-halfW + resizeInsetX, halfH - resizeInsetY, 0f)
            HandleSegmentType.RESIZE_CORNER_TOP_RIGHT ->
                Vector3(halfW - resizeInsetX, halfH - resizeInsetY, 0f)
            HandleSegmentType.RESIZE_CORNER_BOTTOM_RIGHT ->
                Vector3(halfW - resizeInsetX, -halfH + resizeInsetY, 0f)
            HandleSegmentType.RESIZE_CORNER_BOTTOM_LEFT ->
                Vector3(-halfW + resizeInsetX, -halfH + resizeInsetY, 0f)
            else -> Vector3(0f, 0f, 0f)
        }
}
