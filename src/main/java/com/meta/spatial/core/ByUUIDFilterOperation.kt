/*
 * Turns a UUID into an AND node over two filter leaves, one for the most significant and one for
 * the least significant 64 bits.
 */
package com.meta.spatial.core

import java.util.UUID

class ByUUIDFilterOperation internal constructor(
    val attrId: Int,
    val filterBuilder: FilterBuilder,
) {

  fun isEqualTo(value: UUID): ByUUIDFilterNode {
    val mainNode: ByUUIDFilterNode =
        ByUUIDFilterNode(attrId, filterNodeType = FilterNodeType.AND, filterBuilder)
    val leftBranch =
        ByUUIDFilterNode(attrId, filterNodeType = FilterNodeType.FILTER, mainNode.filterBuilder)
    val rightBranch =
        ByUUIDFilterNode(attrId, filterNodeType = FilterNodeType.FILTER, mainNode.filterBuilder)
    mainNode.left = leftBranch
    mainNode.right = rightBranch
    mainNode.setMsb(value.mostSignificantBits)
    mainNode.setLsb(value.leastSignificantBits)
    // Adds three to the size directly, one per node, instead of going through attachNode.
    filterBuilder.size = filterBuilder.size + 3
    filterBuilder.lastNode = mainNode
    return mainNode
  }
}
