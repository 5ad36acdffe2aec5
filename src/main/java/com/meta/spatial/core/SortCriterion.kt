package com.meta.spatial.core

/** Sorting of query results by one attribute; sortKey picks a field of a compound value. */
open class SortCriterion(val attrId: Int, var sortKey: Int, var sortOption: Int)
