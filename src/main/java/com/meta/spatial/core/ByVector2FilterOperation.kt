/*
 * Builds filter nodes on a VECTOR2 attribute. A single mutable propId, chosen by byX or byY,
 * steers every scalar comparison. Each comparison creates one leaf on that component, sets it
 * through StringUtils.setFloatCondition and attaches it with Preconditions2.attachNode. The
 * Vector2 overload of isEqualTo instead builds a three-node AND tree over both components and
 * registers it with the builder by hand.
 */
package com.meta.spatial.core

import app.support.Preconditions2
import app.support.StringUtils

class ByVector2FilterOperation internal constructor(
    val attrId: Int,
    var propId: Int = 0,
    val filterBuilder: FilterBuilder,
) {
  /**
   * Returns this so that selection chains into a comparison; for example, byY().greaterThan(2f)
   * yields a leaf with propId 1 and code 1.
   */
  fun byX(): ByVector2FilterOperation {
    this.propId = 0
    return this
  }

  fun byY(): ByVector2FilterOperation {
    this.propId = 1
    return this
  }

  fun isEqualTo(value: Float): ByVector2FilterNode {
    val node =
        ByVector2FilterNode(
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
   * Ignores the current propId and always compares x on component 0 and y on component 1; for
   * example, Vector2(1f, 2f) gives leaves (0, 1f) and (1, 2f) joined by AND.
   */
  fun isEqualTo(value: Vector2): ByVector2FilterNode {
    val xValueNode =
        ByVector2FilterNode(
            attrId,
            0,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(xValueNode, value.x, 0)

    val yValueNode =
        ByVector2FilterNode(
            attrId,
            1,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(yValueNode, value.y, 0)

    val andNode =
        ByVector2FilterNode(
            attrId,
            0,
            filterNodeType = FilterNodeType.AND,
            filterBuilder,
        )
    andNode.left = xValueNode
    andNode.right = yValueNode

    // The AND node and its two children count as three nodes
    filterBuilder.size = filterBuilder.size + 3
    // lastNode points at the AND root, not at either leaf.
    filterBuilder.lastNode = andNode
    return andNode
  }

  fun greaterThan(value: Float): ByVector2FilterNode {
    val node =
        ByVector2FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 1)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThan(value: Float): ByVector2FilterNode {
    val node =
        ByVector2FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 2)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun lessThanOrEqualTo(value: Float): ByVector2FilterNode {
    val node =
        ByVector2FilterNode(
            attrId,
            propId,
            filterNodeType = FilterNodeType.FILTER,
            filterBuilder,
        )
    StringUtils.setFloatCondition(node, value, 4)
    Preconditions2.attachNode(filterBuilder, node)
    return node
  }

  fun greaterThanOrEqualTo(value: Float): ByVector2FilterNode {
    val node =
        ByVector2FilterNode(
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
