/*
 * Builds a key-presence filter on a map attribute, using condition id 5 and registering the node
 * through Preconditions2.addNode.
 */
package com.meta.spatial.core

import app.support.Preconditions2

class ByMapFilterOperation<KeyType : Any, ValueType>(
    val attrId: Int,
    val filterBuilder: FilterBuilder,
) {
    fun containsKey(key: KeyType): ByMapFilterNode<KeyType, ValueType> {
        return ByMapFilterNode<KeyType, ValueType>(attrId, filterBuilder).also {
            it.withConditionKey(key, 5)
            Preconditions2.addNode(filterBuilder, it)
        }
    }
}
