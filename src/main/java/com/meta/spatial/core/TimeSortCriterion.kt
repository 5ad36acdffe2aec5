/*
 * Sort criterion on attribute attrId, passing zero for both remaining SortCriterion arguments.
 */
package com.meta.spatial.core

class TimeSortCriterion(attrId: Int) : SortCriterion(attrId, 0, 0)
