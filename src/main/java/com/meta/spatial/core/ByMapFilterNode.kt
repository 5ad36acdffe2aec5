/*
 * Creates a map-attribute leaf whose condition stores a key in the builder list matching the key's
 * runtime type and records that type in extraParam.
 */
package com.meta.spatial.core

import app.support.CollectionUtils
import app.support.StringUtils

class ByMapFilterNode<KeyType : Any, ValueType>(val attrId: Int, filterBuilder: FilterBuilder) :
    FilterNode(FilterNodeType.FILTER, StringUtils.createFunctionInfo(AttributePrimitive.MAP, attrId), filterBuilder) {
    internal fun withConditionKey(value: KeyType, contId: Int) {
        val info = functionInfo!!
        info.conditionId = contId
        val dataType: MutableList<Any>
        // Only String, Int and Long keys are accepted; a Float key, for example, throws
        // IllegalArgumentException before any value or index is stored.
        when (value) {
            is String -> {
                info.extraParam = AttributePrimitive.STRING.ordinal
                dataType = builder.conditionData.stringValues as MutableList<Any>
            }

            is Int -> {
                info.extraParam = CollectionUtils.intTypeOrdinal()
                dataType = builder.conditionData.intValues as MutableList<Any>
            }

            is Long -> {
                info.extraParam = AttributePrimitive.LONG.ordinal
                dataType = builder.conditionData.longValues as MutableList<Any>
            }

            else -> throw IllegalArgumentException("Unsupported key type for ExperimentalMapAttribute")
        }
        // The index is taken before the append, so it points at the key just added.
        info.valueIndex = dataType.size
        dataType.add(value)
    }
}
