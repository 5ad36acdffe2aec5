/*
 * Describes a FILTER node's test; its six fields are written in a fixed order by
 * FilterNode.encode, so a comparison of attribute 4 for value 0 in greater-than mode encodes as
 * type, 4, component, 1, 0, extra.
 */
package com.meta.spatial.core

/**
 * Condition of a FILTER node: the attribute's primitive type (100 for "is local"), the attribute,
 * the component of a vector/pose/UUID value, the comparison and where its value sits in the
 * builder's condition data.
 */
class FilterFunctionInfo(
    var attributeType: Int,
    var attrId: Int,
    var componentId: Int,
    var valueIndex: Int,
    var extraParam: Int,
) {
  /** 0 equal, 1 greater, 2 less, 3 greater-or-equal, 4 less-or-equal, 5-8 string and map tests. */
  var conditionId: Int = 0

  /**
   * Alias of conditionId.
   */
  var condition: Int
    get() = conditionId
    set(value) {
      conditionId = value
    }
}
