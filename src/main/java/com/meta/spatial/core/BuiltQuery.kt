package com.meta.spatial.core

/** A query encoded for the data model; see [QueryNode] and [FilterBuilder] for the codes. */
class BuiltQuery(
    val code: IntArray,
    val filterCode: IntArray?,
    val filterIntValues: IntArray?,
    val filterLongValues: LongArray?,
    val filterFloatValues: FloatArray?,
    val filterStringValues: Array<String>?,
)
