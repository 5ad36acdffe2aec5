/*
 * Query tree node that encodes itself into the int program the data model evaluates. Operators
 * build new nodes through the shared builder, so the last operator applied becomes the query root.
 * Encoding is prefix and recursive: has(7, 9) gives [0, 2, 7, 9], and has(7) and !has(9) gives [3,
 * 0, 1, 7, 5, 0, 1, 9].
 */
package com.meta.spatial.core

/**
 * One node of a query tree. Each node is also recorded as the builder's last node, so a query
 * block's result is the node built last (the outermost `and`/`or`/`!`).
 *
 * Code sent to the data model, in prefix order: HAS/CHANGED `op, n, ids...`;
 * CHANGED_SINCE `op, n, ids..., version high, version low`; AND/OR `op, left, right`; NOT `op, child`.
 */
class QueryNode
internal constructor(
    private val builder: QueryBuilder,
    val op: Int,
    val ids: IntArray = intArrayOf(),
    val left: QueryNode? = null,
    val right: QueryNode? = null,
    val version: Long = 0,
) {
  // Both operands were already pushed; this result replaces them as the builder's last node.
  infix fun and(other: QueryNode): QueryNode = builder.push(QueryNode(builder, AND, left = this, right = other))

  infix fun or(other: QueryNode): QueryNode = builder.push(QueryNode(builder, OR, left = this, right = other))

  // The child goes in left; right stays null.
  operator fun not(): QueryNode = builder.push(QueryNode(builder, NOT, left = this))

  internal fun encode(out: MutableList<Int>) {
    out.add(op)
    when (op) {
      AND, OR -> {
        left!!.encode(out)
        right!!.encode(out)
      }
      NOT -> left!!.encode(out)
      else -> {
        // The count comes before the ids; an empty vararg encodes as just op and 0.
        out.add(ids.size)
        ids.forEach { out.add(it) }
        if (op == CHANGED_SINCE) {
          // The 64-bit version is split high then low: 0x1_0000_0002 gives 1, then 2.
          out.add((version ushr 32).toInt())
          out.add(version.toInt())
        }
      }
    }
  }

  companion object {
    /**
     * These values are the op codes written by encode.
     */
    const val HAS = 0
    const val CHANGED = 1
    const val CHANGED_SINCE = 2
    const val AND = 3
    const val OR = 4
    const val NOT = 5
  }
}
