/*
 * Keeps the last result set of a query and, on each get, compares it with a fresh evaluation to
 * report removals. The node tree from create is turned into a built query once. A delete listener
 * registered at construction feeds A02 between calls, and dispose unregisters it.
 */
package com.meta.spatial.core

/**
 * A query kept across frames: [get] re-evaluates it and reports entities that left the result,
 * or were deleted while in it, to the [onDelete] callback.
 */
class CachedQuery private constructor(val dataModel: DataModel, node: CachedQueryNode) {
  /** Ids in the result of the last [get]. */
  val A0A: MutableSet<Long> = HashSet()

  /** Ids of [A0A] deleted since the last [get]. */
  val A02: MutableSet<Long> = HashSet()

  private val query: BuiltQuery = Query.where { toQuery(node) }.build()
  private var onDeleteCallback: ((Entity) -> Unit)? = null
  /**
   * A0A and A02 are declared above, so they exist before this listener can fire; only ids from the
   * last result are recorded.
   */
  private val deleteListener = dataModel.registerDeleteListener { id -> if (id in A0A) A02.add(id) }

  fun onDelete(callback: (Entity) -> Unit) {
    onDeleteCallback = callback
  }

  /** Stops listening for deletes; the query is not used after this. */
  fun dispose() {
    dataModel.removeDeleteListener(deleteListener)
    onDeleteCallback = null
  }

  fun get(): List<Entity>? {
    val ids = Query.eval(query, dataModel).map { it.id }.toHashSet()
    // For example, with a last result of {1,2,3}, a new result of {2,4} and 3 deleted meanwhile,
    // gone is {1,3}, and each id is reported once because it is a set.
    val gone = (A0A - ids) + A02
    A02.clear()
    A0A.clear()
    A0A.addAll(ids)
    gone.forEach { onDeleteCallback?.invoke(Entity(dataModel, it)) }
    return ids.map { Entity(dataModel, it) }
  }

  private fun QueryBuilder.toQuery(node: CachedQueryNode): QueryNode =
      when (node) {
        is CachedQueryNode.Has -> has(*node.componentIds)
        is CachedQueryNode.And -> toQuery(node.left) and toQuery(node.right)
        is CachedQueryNode.Or -> toQuery(node.left) or toQuery(node.right)
      }

  companion object {
    fun create(dataModel: DataModel, block: CachedQueryWhereBuilder.() -> CachedQueryNode): CachedQuery =
        CachedQuery(dataModel, CachedQueryWhereBuilder().block())
  }
}
