/*
 * Represents a UUID test as a node whose two children each compare one 64-bit half of the value,
 * while the parent only routes the writes to them.
 */
package com.meta.spatial.core

import app.support.SharedHelpers
import app.support.StringUtils

class ByUUIDFilterNode
internal constructor(
    attrId: Int,
    filterNodeType: FilterNodeType = FilterNodeType.FILTER,
    filterBuilder: FilterBuilder,
) :
    FilterNode(
        filterNodeType = filterNodeType,
        info = StringUtils.attributeInfo(AttributePrimitive.UUID, attrId),
        filterBuilder = filterBuilder,
    ) {

  internal fun setMsb(msb: Long) {
    // Fails with an illegal-state error if the left child is not yet assigned, so callers must
    // link both children before calling setMsb or setLsb.
    val left = this.left ?: throw SharedHelpers.illegalState("Illegal filter node state")
    // The most significant half is component 0
    left.info!!.componentId = 0
    left.info!!.condition = 0
    StringUtils.setLongValue(left.info!!, this, msb)
  }

  internal fun setLsb(lsb: Long) {
    val right = this.right ?: throw SharedHelpers.illegalState("Illegal filter node state")
    // The least significant half is component 1
    right.info!!.componentId = 1
    right.info!!.condition = 0
    StringUtils.setLongValue(right.info!!, this, lsb)
  }
}
