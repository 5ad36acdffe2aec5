/*
 * Collects the nodes and comparison values of a query's filter block. Each condition node stores
 * an index into conditionData; encode walks the tree from the last node and flattens it to ints.
 * Query.build encodes only when a node exists.
 */
package com.meta.spatial.core

/**
 * Receiver of a `query.filter { ... }` block. The last node attached is the filter's root; the
 * values the conditions compare against are collected in [conditionData].
 *
 * Code sent to the data model, in prefix order: FILTER `0, attributeType, attrId, componentId,
 * conditionId, valueIndex, extraParam`; AND/OR `1 or 2, left, right`.
 */
class FilterBuilder {
  /**
   * The four lists are addressed by a node's valueIndex in the list matching its attribute type.
   */
  class ConditionData {
    val intValues: MutableList<Int> = ArrayList()
    val longValues: MutableList<Long> = ArrayList()
    val floatValues: MutableList<Float> = ArrayList()
    val stringValues: MutableList<String> = ArrayList()
  }

  val conditionData: ConditionData = ConditionData()
  var size: Int = 0
  var lastNode: FilterNode? = null

  /**
   * Alias of size.
   */
  var nodeCount: Int by ::size
  /**
   * Alias of lastNode; assigning either changes the root that encode starts from.
   */
  var currentNode: FilterNode? by ::lastNode

  /** Keeps entities created by this client. */
  fun isLocal(): FilterNode = IsLocalFilterNode(this)

  /**
   * Needs lastNode set; a filter block that added no node throws here, which Query.build avoids by
   * skipping it.
   */
  internal fun encode(): IntArray = mutableListOf<Int>().also { lastNode!!.encode(it) }.toIntArray()
}
