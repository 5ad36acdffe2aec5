/*
 * Builds filter nodes on a VECTOR3 attribute. byX, byY and byZ set a shared mutable propId. Every
 * scalar comparison reads it when it creates a leaf, sets the leaf's float condition and attaches
 * it through Preconditions2.attachNode. The Vector3 overload of isEqualTo instead assembles a
 * left-leaning AND tree over all three components and updates the builder's size and lastNode
 * itself.
 */
package com.meta.spatial.core

import app.support.Preconditions2
import app.support.StringUtils

class ByVector3FilterOperation internal constructor(
    val attrId: Int,
    var propId: Int = 0,
    val filterBuilder: FilterBuilder,
) {
  fun byX(): ByVector3FilterOperation {
    this.propId = 0
    return this
  }

  fun byY(): ByVector3FilterOperation {
    this.propId = 1
    return this
  }

  /**
   * For example, byZ().lessThan(0f) produces a leaf with propId 2 and condition code 2.
   */
  fun byZ(): ByVector3FilterOperation {
    this.propId = 2
    return this
  }

  fun isEqualTo(value: Float): ByVector3FilterNode {
    val node =
        ByVector3FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 0)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  /**
   * Ignores propId and compares all three components with code 0, whatever axis was last selected.
   */
  fun isEqualTo(value: Vector3): ByVector3FilterNode {
    val xValueNode =
        ByVector3FilterNode(
            attrId,
            0,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(xValueNode, value.x, 0)

    val yValueNode =
        ByVector3FilterNode(
            attrId,
            1,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(yValueNode, value.y, 0)

    val zValueNode =
        ByVector3FilterNode(
            attrId,
            2,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(zValueNode, value.z, 0)

    // Both AND nodes are given propId 0, and only the leaves carry the component that is compared.
    val andNode1 =
        ByVector3FilterNode(
            attrId,
            0,
            filterNodeType = FilterNodeType.AND,
            filterBuilder,
        )
    andNode1.left = xValueNode
    andNode1.right = yValueNode

    val andNode2 =
        ByVector3FilterNode(
            attrId,
            0,
            filterNodeType = FilterNodeType.AND,
            filterBuilder,
        )
    // Nesting gives ((x AND y) AND z); for Vector3(1f, 2f, 3f), the leaves hold 1f on component 0,
    // 2f on component 1 and 3f on component 2.
    andNode2.left = andNode1
    andNode2.right = zValueNode

    // Two AND nodes and three value nodes count as five nodes
    filterBuilder.size = filterBuilder.size + 5
    // lastNode becomes the outer AND node, which is the root of the whole tree.
    filterBuilder.lastNode = andNode2

    return andNode2
  }

  fun greaterThan(value: Float): ByVector3FilterNode {
    val node =
        ByVector3FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 1)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThan(value: Float): ByVector3FilterNode {
    val node =
        ByVector3FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 2)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThanOrEqualTo(value: Float): ByVector3FilterNode {
    val node =
        ByVector3FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 4)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThanOrEqualTo(value: Float): ByVector3FilterNode {
    val node =
        ByVector3FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 3)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }
}
