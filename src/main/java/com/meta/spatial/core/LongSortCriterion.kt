/*
 * Sort criterion over one attribute id, passing zero for both other arguments.
 */
package com.meta.spatial.core

class LongSortCriterion(attrId: Int) : SortCriterion(attrId, 0, 0)
