/*
 * Filter node for one component of a VECTOR4 attribute, built like the VECTOR2 and VECTOR3 nodes;
 * unlike them, its constructor is public, while withCondition stays internal and delegates to
 * StringUtils.setFloatCondition.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByVector4FilterNode(
    attrId: Int,
    propId: Int,
    filterNodeType: FilterNodeType = FilterNodeType.FILTER,
    filterBuilder: FilterBuilder,
) :
    FilterNode(
        filterNodeType = filterNodeType,
        info =
            FilterFunctionInfo(
                AttributePrimitive.VECTOR4.ordinal,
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
