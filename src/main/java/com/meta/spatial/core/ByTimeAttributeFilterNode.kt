/*
 * Filter leaf for a TIME attribute: the constructor fills info from StringUtils.attributeInfo, and
 * withCondition later writes the condition code and the Long value into that info.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByTimeAttributeFilterNode
internal constructor(val attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(
        filterNodeType = FilterNodeType.FILTER,
        info = StringUtils.attributeInfo(AttributePrimitive.TIME, attrId),
        filterBuilder,
    ) {

  internal fun withCondition(value: Long, condition: Int) {
    val info = this.info!!
    info.condition = condition
    StringUtils.setLongValue(info, this, value)
  }
}
