/*
 * Starts query trees by wrapping vararg component ids in a Has leaf.
 */
package com.meta.spatial.core

public class CachedQueryWhereBuilder {

  public fun has(vararg componentIds: Int): CachedQueryNode = CachedQueryNode.Has(componentIds)
}
