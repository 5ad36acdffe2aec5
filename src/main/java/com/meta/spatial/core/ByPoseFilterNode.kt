/*
 * Pose filter node that also carries a property id naming one pose component; a FILTER leaf by
 * default or an AND node, with conditions applied by StringUtils.applyPoseCondition.
 */
package com.meta.spatial.core

import app.support.StringUtils

class ByPoseFilterNode(
    attrId: Int,
    propId: Int,
    filterNodeType: FilterNodeType = FilterNodeType.FILTER,
    filterBuilder: FilterBuilder,
) : FilterNode(
    filterNodeType,
    FilterFunctionInfo(AttributePrimitive.POSE.ordinal, attrId, propId, -1, -1),
    filterBuilder,
) {
    internal fun withCondition(value: Float, contId: Int) {
        StringUtils.applyPoseCondition(this, value, contId)
    }
}
