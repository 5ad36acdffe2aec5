/*
 * Builds a query from a where block and an optional filter block, encodes both into int arrays,
 * and asks the data model for matching entity ids. build snapshots the current tree and filter
 * into a BuiltQuery that can be evaluated again. Every evaluation, including each iteration,
 * queries the data model afresh.
 */
package com.meta.spatial.core

/**
 * A query over the entities of the data model: `Query.where { has(A.id) and changed(B.id) }`,
 * optionally narrowed with `.filter { isLocal() }`. Iterating a query evaluates it.
 */
class Query private constructor(private val root: QueryNode?) : Iterable<Entity> {
  /**
   * Set by filter; null means no filter arrays are sent.
   */
  private var filterBuilder: FilterBuilder? = null

  /**
   * Mutates and returns this query; a second call replaces the first filter rather than combining
   * with it.
   */
  fun filter(block: FilterBuilder.() -> Unit): Query {
    filterBuilder = FilterBuilder().apply(block)
    return this
  }

  fun build(): BuiltQuery {
    val code = mutableListOf<Int>()
    root?.encode(code)
    // A filter block that added no node is treated as no filter.
    val filter = filterBuilder?.takeIf { it.lastNode != null }
    val data = filter?.conditionData
    return BuiltQuery(
        code.toIntArray(),
        filter?.encode(),
        data?.intValues?.toIntArray(),
        data?.longValues?.toLongArray(),
        data?.floatValues?.toFloatArray(),
        data?.stringValues?.toTypedArray())
  }

  /**
   * Uses the data model from EntityContext; requireNotNull throws IllegalArgumentException when
   * none is set.
   */
  fun eval(): Sequence<Entity> = eval(build())

  /**
   * Each iteration runs the query again, so iterating twice can give different entities.
   */
  override fun iterator(): Iterator<Entity> = eval().iterator()

  companion object {
    fun where(block: QueryBuilder.() -> Unit): Query {
      val builder = QueryBuilder()
      builder.block()
      // The root is the node created last, so the outermost operator must be written last in the
      // block.
      return Query(builder.lastNode)
    }

    fun eval(query: BuiltQuery): Sequence<Entity> =
        eval(query, requireNotNull(EntityContext.getDataModel()))

    fun eval(query: BuiltQuery, dataModel: DataModel): Sequence<Entity> {
      // A where block that built nothing gives empty code and no results, without calling the data
      // model.
      if (query.code.isEmpty()) return emptySequence()
      val ids =
          dataModel.queryDSL(
              query.code,
              null,
              query.filterCode,
              query.filterIntValues,
              query.filterLongValues,
              query.filterFloatValues,
              query.filterStringValues)
      // Wraps each returned id in a new Entity lazily as the sequence is consumed.
      return ids.asSequence().map { Entity(dataModel, it) }
    }
  }
}
