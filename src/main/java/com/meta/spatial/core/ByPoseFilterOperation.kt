/*
 * Builds filters on one component of a pose attribute. The mutable propId selects the component:
 * each by... method sets it and returns the same object, so calls chain as
 * byPositionY().greaterThan(v), and the choice persists for later comparisons on that object.
 * Scalar comparisons create one leaf with ids 0 to 4 and register it through
 * Preconditions2.addNode, while equality to a whole Pose builds a tree of seven leaves joined by
 * AND nodes.
 */
package com.meta.spatial.core

import app.support.Preconditions2

/**
 * propId defaults to 0, so comparisons made without a by... call target position X.
 */
class ByPoseFilterOperation(val attrId: Int, var propId: Int = 0, val filterBuilder: FilterBuilder) {
    fun byPositionX(): ByPoseFilterOperation {
        propId = 0
        return this
    }

    fun byPositionY(): ByPoseFilterOperation {
        propId = 1
        return this
    }

    fun byPositionZ(): ByPoseFilterOperation {
        propId = 2
        return this
    }

    /**
     * Ids 0 to 2 are position x, y, z and 3 to 6 orientation w, x, y, z, matching the leaves built
     * for a whole Pose below.
     */
    fun byOrientationW(): ByPoseFilterOperation {
        propId = 3
        return this
    }

    fun byOrientationX(): ByPoseFilterOperation {
        propId = 4
        return this
    }

    fun byOrientationY(): ByPoseFilterOperation {
        propId = 5
        return this
    }

    fun byOrientationZ(): ByPoseFilterOperation {
        propId = 6
        return this
    }

    /**
     * Uses whatever propId was last selected, not a fixed component.
     */
    fun isEqualTo(value: Float): ByPoseFilterNode =
        ByPoseFilterNode(attrId, propId, filterBuilder = filterBuilder).also {
            it.withCondition(value, 0)
            Preconditions2.addNode(filterBuilder, it)
        }

    /**
     * Ignores propId and tests all seven components for equality with id 0; the leaves are not
     * passed to Preconditions2.addNode one by one.
     */
    fun isEqualTo(value: Pose): ByPoseFilterNode {
        val positionX = ByPoseFilterNode(attrId, 0, filterBuilder = filterBuilder).also {
            it.withCondition(value.t.x, 0)
        }
        val positionY = ByPoseFilterNode(attrId, 1, filterBuilder = filterBuilder).also {
            it.withCondition(value.t.y, 0)
        }
        val positionZ = ByPoseFilterNode(attrId, 2, filterBuilder = filterBuilder).also {
            it.withCondition(value.t.z, 0)
        }
        val orientationW = ByPoseFilterNode(attrId, 3, filterBuilder = filterBuilder).also {
            it.withCondition(value.q.w, 0)
        }
        val orientationX = ByPoseFilterNode(attrId, 4, filterBuilder = filterBuilder).also {
            it.withCondition(value.q.x, 0)
        }
        val orientationY = ByPoseFilterNode(attrId, 5, filterBuilder = filterBuilder).also {
            it.withCondition(value.q.y, 0)
        }
        val orientationZ = ByPoseFilterNode(attrId, 6, filterBuilder = filterBuilder).also {
            it.withCondition(value.q.z, 0)
        }

        // Combine the seven component conditions into a single AND tree
        val positionNode = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = positionX
            it.right = positionY
        }
        val poseNode = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = positionZ
            it.right = orientationW
        }
        val rotationNode = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = orientationX
            it.right = orientationY
        }
        val positionRotationNode = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = positionNode
            it.right = poseNode
        }
        val det = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = rotationNode
            it.right = orientationZ
        }
        // Root of the tree ((tx AND ty) AND (tz AND qw)) AND ((qx AND qy) AND qz); every AND node
        // carries property 0.
        val euler = ByPoseFilterNode(attrId, 0, FilterNodeType.AND, filterBuilder).also {
            it.left = positionRotationNode
            it.right = det
        }

        // 13 counts the seven leaves plus six AND nodes, and the root becomes the builder's
        // current node, done here by hand instead of through Preconditions2.addNode.
        filterBuilder.nodeCount += 13
        filterBuilder.currentNode = euler
        return euler
    }

    /**
     * Like the other scalar comparisons, ids 1 to 4 give greater, less, greater-or-equal and
     * less-or-equal on the selected component.
     */
    fun greaterThan(value: Float): ByPoseFilterNode =
        ByPoseFilterNode(attrId, propId, filterBuilder = filterBuilder).also {
            it.withCondition(value, 1)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThan(value: Float): ByPoseFilterNode =
        ByPoseFilterNode(attrId, propId, filterBuilder = filterBuilder).also {
            it.withCondition(value, 2)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun greaterThanOrEqualTo(value: Float): ByPoseFilterNode =
        ByPoseFilterNode(attrId, propId, filterBuilder = filterBuilder).also {
            it.withCondition(value, 3)
            Preconditions2.addNode(filterBuilder, it)
        }

    fun lessThanOrEqualTo(value: Float): ByPoseFilterNode =
        ByPoseFilterNode(attrId, propId, filterBuilder = filterBuilder).also {
            it.withCondition(value, 4)
            Preconditions2.addNode(filterBuilder, it)
        }
}
