/*
 * Filter node for one component of a VECTOR3 attribute, built like the VECTOR2 node: propId picks
 * the component, the two trailing info arguments are -1, and withCondition delegates to
 * StringUtils.setFloatCondition.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByVector3FilterNode
internal constructor(
    attrId: Int,
    propId: Int,
    filterNodeType: FilterNodeType = FilterNodeType.FILTER,
    filterBuilder: FilterBuilder,
) :
    FilterNode(
        filterNodeType = filterNodeType,
        info =
            FilterFunctionInfo(
                AttributePrimitive.VECTOR3.ordinal,
                attrId,
                propId,
                -1,
                -1,
            ),
        filterBuilder = filterBuilder,
    ) {

  internal fun withCondition(value: Float, condition: Int) {
    StringUtils.setFloatCondition(this, value, condition)
  }
}
