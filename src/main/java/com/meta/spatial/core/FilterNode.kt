/*
 * Filter tree node that encodes itself in prefix order. A FILTER leaf writes 7 ints; AND or OR
 * writes its code and then both children. AND over two leaves gives 1 + 7 + 7 = 15 ints.
 */
package com.meta.spatial.core

/** A node of a filter tree; AND and OR nodes combine [left] and [right]. */
open class FilterNode(
    val filterNodeType: FilterNodeType,
    val info: FilterFunctionInfo?,
    val filterBuilder: FilterBuilder,
) {
  var left: FilterNode? = null
  var right: FilterNode? = null

  /**
   * Alias of info.
   */
  val functionInfo: FilterFunctionInfo?
    get() = info

  /**
   * Alias of filterBuilder.
   */
  val builder: FilterBuilder
    get() = filterBuilder

  internal fun encode(out: MutableList<Int>) {
    // The ordinal is the node code, 0 FILTER, 1 AND, 2 OR.
    out.add(filterNodeType.ordinal)
    if (filterNodeType == FilterNodeType.FILTER) {
      // A FILTER node must carry info, or encoding throws.
      val i = info!!
      out.addAll(listOf(i.attributeType, i.attrId, i.componentId, i.conditionId, i.valueIndex, i.extraParam))
    } else {
      // AND and OR need both children set, or encoding throws; left is written before right.
      left!!.encode(out)
      right!!.encode(out)
    }
  }
}
